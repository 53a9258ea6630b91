package com.welrevan.muslimsislamicapp.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.iid.InstanceID;
import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.fragments.AzkarFragment;
import com.welrevan.muslimsislamicapp.fragments.ContestsFragment;
import com.welrevan.muslimsislamicapp.fragments.CountriesPrayerTimesSettingsDialogFragment;
import com.welrevan.muslimsislamicapp.fragments.FastingTimingsFragment;
import com.welrevan.muslimsislamicapp.fragments.HomeFragment;
import com.welrevan.muslimsislamicapp.fragments.LanguageFragment;
import com.welrevan.muslimsislamicapp.fragments.NearbyMosquesFragment;
import com.welrevan.muslimsislamicapp.fragments.PostsFragment;
import com.welrevan.muslimsislamicapp.fragments.PrayerTimingsFragment;
import com.welrevan.muslimsislamicapp.fragments.QiblaDirectionFragment;
import com.welrevan.muslimsislamicapp.fragments.QuraanFragment;
import com.welrevan.muslimsislamicapp.fragments.QuraanListenFavFragment;
import com.welrevan.muslimsislamicapp.fragments.QuraanReadFavFragment;
import com.welrevan.muslimsislamicapp.fragments.RingtonesFragment;
import com.welrevan.muslimsislamicapp.fragments.WallpapersFragment;
import com.welrevan.muslimsislamicapp.receiver.RestartReceiver;
import com.welrevan.muslimsislamicapp.settings.DateConversionActivity;
import com.welrevan.muslimsislamicapp.settings.GeneralSettingActivity;
import com.welrevan.muslimsislamicapp.settings.TimingSettingActivity;
import com.welrevan.muslimsislamicapp.timing.AzanReceiver;
import com.welrevan.muslimsislamicapp.utils.LocationManager;
import com.welrevan.muslimsislamicapp.utils.Utils;
import com.welrevan.muslimsislamicapp.webservices.Retro;
import com.prirovex.mahads.MAHAdsDlgExit;
import com.prirovex.mahads.tools.MAHAdsController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainScreen extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, DialogInterface.OnDismissListener,
        MAHAdsDlgExit.MAHAdsDlgExitListener {
    /**
     * Starts empty and is filled from R.string.banner_id by showAds, so anything that reads it
     * must run after showAds.
     */
    public String AD_UNIT_ID = "";
    /**
     * Decoded once when the class loads; it is passed as the config location to
     * MAHAdsController.init at the end of onCreate.
     */
    public static final String CONFIG_URL_DOWNLOAD = new String(Base64.decode("aHR0cDovL3d3dy5hbGxjaGVhdHNhbmRyb2lkLmNvbS9RdXJhYW4v", Base64.DEFAULT));
    private AdView adView;
    LinearLayout adLayout;
    private InterstitialAd interstitial;
    private static long back_pressed;

    SharedPreferences sharedPreferences;

    private Fragment currentFragment, prevFragment;
    public List<Fragment> fragmentsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Change locale
        LocationManager.setLocale(this, LocationManager.getLanguage(this));

        setContentView(R.layout.activity_main_screen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Colorize system bar UI
        Utils.colorSystemBarUI(this);

        // The same preferences file holds "first_time_open" and "is_country_selected", read below.
        sharedPreferences = getSharedPreferences("ifarz", Context.MODE_PRIVATE);

        showAds();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The layout is expected to contain the drawer. The asserts are not enforced at runtime,
        // so a missing view fails at the next call.
        assert drawer != null;
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        fragmentsList = new ArrayList<>();

        // Open home screen at launch
        currentFragment = new HomeFragment();
        // The back stack is kept by hand in fragmentsList, not by the fragment manager. The last
        // entry is the shown fragment, and Home is added at launch and is only ever moved, never
        // dropped.
        Utils.replaceFragment(this, currentFragment, R.id.mainContainer);
        // Add home fragment to fragments list
        fragmentsList.add(currentFragment);

        NavigationView navigationView = findViewById(R.id.nav_view);
        assert navigationView != null;
        navigationView.setNavigationItemSelectedListener(this);

        // Set current nav item as selected
        navigationView.getMenu().getItem(0).setChecked(true);

        // Initialize InterstitialAd
        interstitial = new InterstitialAd(this);
        // Uses the banner id that showAds put into AD_UNIT_ID, so showAds must stay ahead of this
        // line in onCreate.
        interstitial.setAdUnitId(AD_UNIT_ID);
        interstitial.loadAd(new AdRequest.Builder().build());

        // If first time opening the app
        boolean isFirstTime = sharedPreferences.getBoolean("first_time_open", true);
        // Only the language dialog is shown on first launch. The country dialog below waits for a
        // later creation, for example the recreate() that follows a dismiss.
        if (isFirstTime) {
            LanguageFragment languageDialogFragment = LanguageFragment.newInstance();
            languageDialogFragment.show(getSupportFragmentManager(), "test");
        }

        // If country is not yet selected
        if (!isFirstTime && !sharedPreferences.getBoolean("is_country_selected", false)) {
            // Setting fragment
            CountriesPrayerTimesSettingsDialogFragment settingsDialogFragment = new CountriesPrayerTimesSettingsDialogFragment();
            settingsDialogFragment.show(getSupportFragmentManager(), "countries_fragment");
        }

        // At this point the list holds only Home, so a new PostsFragment is created and stacked
        // above Home. Back then returns to Home.
        if (getIntent().getBooleanExtra("from_notif", false)) {
            currentFragment = getFragmentByType(PostsFragment.class);
            if (currentFragment == null) {
                currentFragment = new PostsFragment();
            } else {
                // If fragment is not null, remove it from list and add it again at it's position at the end of list
                fragmentsList.remove(currentFragment);
            }
            Utils.replaceFragment(this, currentFragment, R.id.mainContainer);
            // Add current fragment in fragments list
            fragmentsList.add(currentFragment);
        }

        // Start the azkar reminders (AzanOldService) and the prayer alert chain; a blank "azan"
        // matches no prayer, so AzanReceiver only sets its next alarm.
        sendBroadcast(new Intent(RestartReceiver.ACTION_RESTART_SERVICE));
        sendBroadcast(new Intent(this, AzanReceiver.class).putExtra("azan", ""));

        // Send this install's push token to the backend once; getToken blocks, so off the main thread.
        if (!sharedPreferences.getBoolean("device_token_sent", false)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String token = InstanceID.getInstance(MainScreen.this).getToken(getString(R.string.gcm_defaultSenderId), "GCM");
                        if (Retro.getAPI().sendDeviceToken(token).execute().isSuccessful())
                            sharedPreferences.edit().putBoolean("device_token_sent", true).commit();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        // Initialize ads config
        MAHAdsController.init(this,
                CONFIG_URL_DOWNLOAD,
                "HAd_featured.json", "HAd_list.json"
        );
    }


    /**
     * Builds the banner in code and adds it to the ad layout. This also sets AD_UNIT_ID, which the
     * interstitial setup relies on.
     */
    private void showAds() {
        AD_UNIT_ID = this.getResources().getString(R.string.banner_id);
        adLayout = findViewById(R.id.adlayout);
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
        adLayout.addView(adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);

    }


    /**
     * An open drawer is closed first. On Home, back opens the exit dialog. Anywhere else it pops
     * the top of fragmentsList and shows the new top.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        if (drawer != null) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else if (frag instanceof HomeFragment) {
                MAHAdsController.callExitDialog(this);
            } else {
                // Safe to pop because the shown fragment is not Home and Home is always in the
                // list, so at least one entry remains to show.
                fragmentsList.remove(fragmentsList.size() - 1);
                Utils.replaceFragment(this, fragmentsList.get(fragmentsList.size() - 1), R.id.mainContainer);
                // Keeps the drawer's checked item in step with the fragment that is now on top.
                resetDrawerSelectedItem();
            }
        }
    }

    /**
     * Checks the drawer item for the fragment on top of fragmentsList. The list must not be empty;
     * after onCreate it always holds at least Home.
     */
    public void resetDrawerSelectedItem() {
        prevFragment = fragmentsList.get(fragmentsList.size() - 1);
        if (prevFragment != null) {
            int index = 0;
            NavigationView navigationView = findViewById(R.id.nav_view);
            // These numbers are positions in the drawer menu, not item ids, so reordering the menu
            // means updating them. Positions 2 and 7 never get a fragment here, and any type not
            // listed falls back to 0.
            if (prevFragment instanceof HomeFragment) {
                index = 0;
            } else if (prevFragment instanceof QuraanFragment) {
                index = 1;
            } else if (prevFragment instanceof PostsFragment) {
                index = 3;
            } else if (prevFragment instanceof QuraanListenFavFragment) {
                index = 4;
            } else if (prevFragment instanceof QuraanReadFavFragment) {
                index = 5;
            } else if (prevFragment instanceof PrayerTimingsFragment) {
                index = 6;
            } else if (prevFragment instanceof FastingTimingsFragment) {
                index = 8;
            } else if (prevFragment instanceof NearbyMosquesFragment) {
                index = 9;
            } else if (prevFragment instanceof QiblaDirectionFragment) {
                index = 10;
            } else if (prevFragment instanceof AzkarFragment) {
                index = 11;
            } else if (prevFragment instanceof RingtonesFragment) {
                index = 12;
            } else if (prevFragment instanceof ContestsFragment) {
                index = 13;
            } else if (prevFragment instanceof WallpapersFragment) {
                index = 14;
            }

            navigationView.getMenu().getItem(index).setChecked(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the checked drawer item after returning from one of the activities started from
        // the drawer.
        resetDrawerSelectedItem();
        // Home follows settings changed meanwhile (e.g. the prayer timing settings).
        updatePrayerTimes();
    }

    /**
     * Shows the interstitial only if it has finished loading. Otherwise it does nothing and does
     * not retry.
     */
    public void showInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Fragment entries reuse an existing instance of the same type: it is removed from the
        // list and re-added at the end. The list therefore holds at most one instance per type,
        // and back never shows the same screen twice. Entries that start an activity leave the
        // list untouched.
        switch (item.getItemId()) {
            case R.id.nav_home:
                // If Home is picked while other screens are stacked, Home moves to the top and the
                // rest stay below it. Back on Home then opens the exit dialog instead of returning
                // to them.
                currentFragment = getFragmentByType(HomeFragment.class);
                if (currentFragment == null) {
                    currentFragment = new HomeFragment();
                } else {
                    // If fragment is not null, remove it from list and add it again at it's position at the end of list
                    fragmentsList.remove(currentFragment);
                }
                Utils.replaceFragment(this, currentFragment, R.id.mainContainer);
                // Add current fragment in fragments list
                fragmentsList.add(currentFragment);
                break;
            case R.id.nav_quraan:
                currentFragment = getFragmentByType(QuraanFragment.class);
                if (currentFragment == null) {
                    currentFragment = new QuraanFragment();
                } else {
                    // If fragment is not null, remove it from list and add it again at it's position at the end of list
                    fragmentsList.remove(currentFragment);
                }
                Utils.replaceFragment(this, currentFragment, R.id.mainContainer);
                // Add current fragment in fragments list
                fragmentsList.add(currentFragment);
                break;
            case R.id.nav_tasbeeh:
                startActivity(new Intent(this, TasbeehActivity.class));
                break;
            case R.id.nav_posts:
                currentFragment = getFragmentByType(PostsFragment.class);
                if (currentFragment == null) {
                    currentFragment = new PostsFragment();
                } else {
                    // If fragment is not null, remove it from list and add it again at it's position at the end of list
                    fragmentsList.remove(currentFragment);
                }
                Utils.replaceFragment(this, currentFragment, R.id.mainContainer);
                // Add current fragment in fragments list
                fragmentsList.add(currentFragment);
                break;
            case R.id.nav_listen_fav:
                currentFragment = getFragmentByType(QuraanListenFavFragment.class);
                if (currentFragment == null) {
                    currentFragment = new QuraanListenFavFragment();
                } else {
                    // If fragment is not null, remove it from list and add it again at it's position at the end of list
                    fragmentsList.remove(currentFragment);
                }
                Utils.replaceFragment(this, currentFragment, R.id.mainContainer);
                // Add current fragment in fragments list
                fragmentsList.add(currentFragment);
                break;
            case R.id.nav_read_fav:
                currentFragment = getFragmentByType(QuraanReadFavFragment.class);
                if (currentFragment == null) {
                    currentFragment = new QuraanReadFavFragment();
                } else {
                    // If fragment is not null, remove it from list and add it again at it's position at the end of list
                    fragmentsList.remove(currentFragment);
                }
                Utils.replaceFragment(this, currentFragment, R.id.mainContainer);
                // Add current fragment in fragments list
                fragmentsList.add(currentFragment);
                break;
            case R.id.nav_prayer_time:
                currentFragment = getFragmentByType(PrayerTimingsFragment.class);
                if (currentFragment == null) {
                    currentFragment = new PrayerTimingsFragment();
                } else {
                    // If fragment is not null, remove it from list and add it again at it's position at the end of list
                    fragmentsList.remove(currentFragment);
                }
                Utils.replaceFragment(this, currentFragment, R.id.mainContainer);
                // Add current fragment in fragments list
                fragmentsList.add(currentFragment);
                break;
            case R.id.nav_prayer_table:
                startActivity(new Intent(this, PrayersTable.class));
                break;
            case R.id.nav_fast_time:
                currentFragment = getFragmentByType(FastingTimingsFragment.class);
                if (currentFragment == null) {
                    currentFragment = new FastingTimingsFragment();
                } else {
                    // If fragment is not null, remove it from list and add it again at it's position at the end of list
                    fragmentsList.remove(currentFragment);
                }
                Utils.replaceFragment(this, currentFragment, R.id.mainContainer);
                // Add current fragment in fragments list
                fragmentsList.add(currentFragment);
                break;
            case R.id.nav_near_mosque:
                currentFragment = getFragmentByType(NearbyMosquesFragment.class);
                if (currentFragment == null) {
                    currentFragment = new NearbyMosquesFragment();
                } else {
                    // If fragment is not null, remove it from list and add it again at it's position at the end of list
                    fragmentsList.remove(currentFragment);
                }

                Utils.replaceFragment(this, currentFragment, R.id.mainContainer);
                // Add current fragment in fragments list
                fragmentsList.add(currentFragment);
                break;
            case R.id.nav_qibla_dir:
                currentFragment = getFragmentByType(QiblaDirectionFragment.class);
                if (currentFragment == null) {
                    currentFragment = new QiblaDirectionFragment();
                } else {
                    // If fragment is not null, remove it from list and add it again at it's position at the end of list
                    fragmentsList.remove(currentFragment);
                }
                Utils.replaceFragment(this, currentFragment, R.id.mainContainer);
                // Add current fragment in fragments list
                fragmentsList.add(currentFragment);
                break;
            case R.id.nav_azkar:
                currentFragment = getFragmentByType(AzkarFragment.class);
                if (currentFragment == null) {
                    currentFragment = new AzkarFragment();
                } else {
                    // If fragment is not null, remove it from list and add it again at it's position at the end of list
                    fragmentsList.remove(currentFragment);
                }
                Utils.replaceFragment(this, currentFragment, R.id.mainContainer);
                // Add current fragment in fragments list
                fragmentsList.add(currentFragment);
                break;
            case R.id.nav_ring_tones:
                currentFragment = getFragmentByType(RingtonesFragment.class);
                if (currentFragment == null) {
                    currentFragment = new RingtonesFragment();
                } else {
                    // If fragment is not null, remove it from list and add it again at it's position at the end of list
                    fragmentsList.remove(currentFragment);
                }
                Utils.replaceFragment(this, currentFragment, R.id.mainContainer);
                // Add current fragment in fragments list
                fragmentsList.add(currentFragment);
                break;
            case R.id.nav_contests:
                currentFragment = getFragmentByType(ContestsFragment.class);
                if (currentFragment == null) {
                    currentFragment = new ContestsFragment();
                } else {
                    // If fragment is not null, remove it from list and add it again at it's position at the end of list
                    fragmentsList.remove(currentFragment);
                }
                Utils.replaceFragment(this, currentFragment, R.id.mainContainer);
                // Add current fragment in fragments list
                fragmentsList.add(currentFragment);
                break;
            case R.id.nav_wallpapers:
                currentFragment = getFragmentByType(WallpapersFragment.class);
                if (currentFragment == null) {
                    currentFragment = new WallpapersFragment();
                } else {
                    // If fragment is not null, remove it from list and add it again at it's position at the end of list
                    fragmentsList.remove(currentFragment);
                }
                Utils.replaceFragment(this, currentFragment, R.id.mainContainer);
                // Add current fragment in fragments list
                fragmentsList.add(currentFragment);
                break;
            case R.id.nav_settings:
                Intent settings = new Intent(this, GeneralSettingActivity.class);
                startActivity(settings);
                break;
            case R.id.nav_date_convert:
                Intent intent = new Intent(this, DateConversionActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.nav_more:
                MAHAdsController.callProgramsDialog(this);
                break;
            default:
                break;
        }

        // The drawer closes for every item, including the default case, and true marks the item as
        // selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        assert drawer != null;
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its fonts to every view this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dialog that reports its dismissal here rebuilds the activity. onCreate then runs
        // again, which reapplies the locale and repeats the first-run and country checks.
        recreate();
    }

    /**
     * Returns the first entry that is an instance of the given class, or null if none matches.
     * Subclasses also match, because isInstance is used.
     */
    public Fragment getFragmentByType(Class fragmentClass) {
        Fragment myFragment = null;
        for (int i = 0; i < fragmentsList.size(); i++) {
            if (fragmentClass.isInstance(fragmentsList.get(i))) {
                myFragment = fragmentsList.get(i);
                break;
            }
        }
        return myFragment;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission results go only to the fragment on top of the list, which is the one being
        // shown. With an empty list they are dropped.
        if (!fragmentsList.isEmpty())
            fragmentsList.get(fragmentsList.size() - 1).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded the same way, only to the top fragment.
        if (!fragmentsList.isEmpty())
            fragmentsList.get(fragmentsList.size() - 1).onActivityResult(requestCode, resultCode, data);
    }

    // Recalculate prayer times if the home screen is shown.
    public void updatePrayerTimes() {
        // Recalculates only while Home is on top of the list; on any other screen this does
        // nothing.
        if (!fragmentsList.isEmpty() && fragmentsList.get(fragmentsList.size() - 1) instanceof HomeFragment) {
            ((HomeFragment) fragmentsList.get(fragmentsList.size() - 1)).calculatePrayerTimes();
        }
    }

    // Open the prayer times settings screen.
    public void openPrayerTimesSettingsFragment() {
        Intent intent = new Intent(this, TimingSettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onYes() {

    }

    @Override
    public void onNo() {

    }

    @Override
    public void onExitWithoutExitDlg() {

    }

    @Override
    public void onEventHappened(String event) {

    }
}
