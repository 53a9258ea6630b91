/*
 * Builds the shared two-tab screen. show sets the tab layout, pairs each fragment with its title
 * by position, and links the TabLayout to the pager so tab labels come from getPageTitle. The
 * constructor is private, so adapters are made only through show.
 */
package com.welrevan.muslimsislamicapp.adapter;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.welrevan.muslimsislamicapp.R;

/**
 * The Today and Statistics tabs of the tasbeeh and the prayers register screens.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {
    /**
     * Indexed together with titles: position 0 is today and position 1 is statistics.
     */
    private final Fragment[] fragments;
    private final String[] titles;

    private TabsPagerAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    /** Shows the two fragments as the activity's tabs. */
    public static void show(AppCompatActivity activity, Fragment today, Fragment statics) {
        activity.setContentView(R.layout.activity_tabs);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The activity's support fragment manager owns the tab fragments.
        pager.setAdapter(new TabsPagerAdapter(activity.getSupportFragmentManager(), new Fragment[]{today, statics},
                new String[]{activity.getString(R.string.tab_today), activity.getString(R.string.tab_statics)}));
        ((TabLayout) activity.findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance passed to show; FragmentPagerAdapter asks for it when it holds no
        // fragment for that position.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
