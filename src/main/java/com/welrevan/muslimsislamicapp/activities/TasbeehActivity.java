/*
 * The tasbeeh screen: TabsPagerAdapter.show builds two tabs, today's counting first and the
 * statistics second, on the activity's own fragment manager.
 */
package com.welrevan.muslimsislamicapp.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.welrevan.muslimsislamicapp.adapter.TabsPagerAdapter;
import com.welrevan.muslimsislamicapp.fragments.TasbeehStaticsFragment;
import com.welrevan.muslimsislamicapp.fragments.TasbeehTodayFragment;

public class TasbeehActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabsPagerAdapter.show(this, new TasbeehTodayFragment(), new TasbeehStaticsFragment());
    }
}
