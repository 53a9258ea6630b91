/*
 * Runs the app's home screen. It works out today's prayer times from the coordinates and
 * calculation settings kept in the "ifarz" preferences, shows them along with the prayer that
 * comes next, shows the next Islamic event date, and sends taps on to other screens. onCreateView
 * registers for location updates, binds views in initView, then calls calculatePrayerTimes. That
 * method gets the list from getPrayerTimes, fills the time labels, runs getNextPray and starts
 * AzanScheduleService. Each location fix stores new coordinates and repeats that chain, and each
 * onResume runs GetNextFasting, whose background step sets calendarObj and dateTimeObj before
 * setScreenViews reads them on the UI thread.
 */
package com.welrevan.muslimsislamicapp.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.welrevan.muslimsislamicapp.AzanScheduleService;
import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.activities.MainScreen;
import com.welrevan.muslimsislamicapp.activities.PrayersTable;
import com.welrevan.muslimsislamicapp.activities.TasbeehActivity;
import com.welrevan.muslimsislamicapp.settings.GeneralSettingActivity;
import com.welrevan.muslimsislamicapp.timing.PrayTime;
import com.welrevan.muslimsislamicapp.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.joda.time.Chronology;
import org.joda.time.DateTime;
import org.joda.time.chrono.IslamicChronology;

/**
 * Must be hosted by MainScreen: onClick casts getActivity() to it for every tile that opens a
 * fragment, so any other host throws ClassCastException on those taps.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, LocationListener {

    private FrameLayout mainQuraan, mainPray, mainTasbeeh, mainMosques, mainQibla;
    private FrameLayout mainTones, mainAzan, mainPosts, mainContests, mainAzkar;
    private FrameLayout mainWallpaper, mainSettings;
    private FrameLayout displayAll;
    private LinearLayout mainIconsLayout;
    private TextView azkarBar;
    /**
     * Label and time of the upcoming prayer; only getNextPray writes them.
     */
    TextView prayerTypeTV, prayerTimeTV;
    /**
     * The five time labels show the strings from getPrayerTimes as they come, suffixes included.
     * prayerDateTV shows today's date as dd/MM/yyyy.
     */
    TextView ishaTimeTV, maghribTimeTV, asrTimeTV, zohrTimeTV, fajrTimeTV, prayerDateTV;
    /**
     * fastingNameTV and fastingTimeTV are written by setScreenViews. goPrayTimesTV acts as a link
     * to the prayer timings fragment.
     */
    TextView fastingNameTV, fastingTimeTV, goPrayTimesTV;
    private HorizontalScrollView horizontalScroll;
    private HorizontalScrollView prayerTimesScroll;
    private ProgressDialog loadingProgressBar;
    /**
     * Written by GetNextFasting.doInBackground and read by setScreenViews once onPostExecute runs,
     * so they stay null until the first resume's task finishes.
     */
    private Calendar calendarObj;
    private DateTime dateTimeObj;
    /**
     * Entry i of eventsNamesArray must name the event that getEventDate returns for index i,
     * because setScreenViews pairs the two by index.
     */
    private String[] eventsNamesArray;
    private String[] eventsDescsArray;
    private String[] monthsNameArray;
    /**
     * The "ifarz" store. onResume and calculatePrayerTimes assign it, and getNextPray passes it
     * back to getPrayerTimes.
     */
    private SharedPreferences sharedPreferences;
    LinearLayout adLayout;
    ImageView prayerImg, mainShare, socialGPlus, socialFB, socialYoutube, socialTwitter;
    /**
     * Shared between calculatePrayerTimes, which stores the strings exactly as computed, and
     * getNextPray. getNextPray overwrites them with suffix-free strings, with asr, maghrib, isha
     * and a p.m. zohr in 24-hour form.
     */
    String ishaTime, maghribTime, asrTime, zohrTime, fajrTime, shroukTime;
    /**
     * Read at indices 0 fajr, 1 shrouk, 2 zohr, 3 asr, 4 maghrib and 6 isha; index 5 is never read
     * in this class.
     */
    private List<String> prayersTimes;
    private AdView adView;

    private boolean doubleBackToExitPressedOnce = false;

    public String AD_UNIT_ID = "";

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        // Registers this fragment for location updates before the view exists, so that later fixes
        // reach onLocationChanged and refresh the times.
        LocationManager locationManager = (LocationManager)
                getActivity().getSystemService(Context.LOCATION_SERVICE);
        Utils.requestLocationUpdates(locationManager, this);

        View rootView = inflater.inflate(R.layout.home_screen, container, false);
        // Must come before calculatePrayerTimes below, which writes into the TextViews that
        // initView looks up.
        initView(rootView);
        adLayout = (LinearLayout) rootView.findViewById(R.id.adlayout);

        AD_UNIT_ID = getActivity().getResources().getString(R.string.banner_id);

        azkarBar.setSelected(true); // Set focus to the textview

        if (!com.welrevan.muslimsislamicapp.utils.LocationManager.getLanguage(getActivity()).equals("ar"))
            horizontalScroll.postDelayed(new Runnable() {
                public void run() {
                    horizontalScroll.fullScroll(View.FOCUS_RIGHT);
                    prayerTimesScroll.fullScroll(View.FOCUS_RIGHT);
                }
            }, 0L);
        else
            horizontalScroll.postDelayed(new Runnable() {
                public void run() {
                    horizontalScroll.fullScroll(View.FOCUS_RIGHT);
                    prayerTimesScroll.fullScroll(View.FOCUS_RIGHT);
                }
            }, 0L);

        // The first fill uses whatever coordinates are stored. If none are stored yet,
        // getPrayerTimes falls back to 0,0 until a fix arrives.
        calculatePrayerTimes();
        return rootView;
    }

    @Override
    public void onResume() {
        sharedPreferences = getActivity().getSharedPreferences("ifarz", Context.MODE_PRIVATE);
        // Runs on each resume, so the event label follows the date when the screen comes back on a
        // later day.
        new GetNextFasting().execute();

        super.onResume();
    }

    /**
     * Looks up every view the fragment touches and routes all tiles, the link and the social icons
     * to onClick, which tells them apart by view id.
     */
    private void initView(View view) {
        horizontalScroll = (HorizontalScrollView) view.findViewById(R.id.horizontalScroll);
        prayerTimesScroll = (HorizontalScrollView) view.findViewById(R.id.prayerTimesScroll);
        mainQuraan = (FrameLayout) view.findViewById(R.id.main_quraan);
        mainPray = (FrameLayout) view.findViewById(R.id.main_pray);
        mainTasbeeh = (FrameLayout) view.findViewById(R.id.main_tasbeeh);
        mainMosques = (FrameLayout) view.findViewById(R.id.main_mousqes);
        mainQibla = (FrameLayout) view.findViewById(R.id.main_qibla);
        mainTones = (FrameLayout) view.findViewById(R.id.main_tones);
        mainAzan = (FrameLayout) view.findViewById(R.id.main_azan);
        mainPosts = (FrameLayout) view.findViewById(R.id.main_posts);
        mainContests = (FrameLayout) view.findViewById(R.id.main_contests);
        mainAzkar = (FrameLayout) view.findViewById(R.id.main_azkar);
        mainWallpaper = (FrameLayout) view.findViewById(R.id.main_wallpapers);
        mainSettings = (FrameLayout) view.findViewById(R.id.main_settings);
        displayAll = (FrameLayout) view.findViewById(R.id.display_all);

        azkarBar = (TextView) view.findViewById(R.id.azkar_bar);
        prayerTypeTV = (TextView) view.findViewById(R.id.prayerTypeTV);
        prayerTimeTV = (TextView) view.findViewById(R.id.prayerTimeTV);

        ishaTimeTV = (TextView) view.findViewById(R.id.isha_time_tv);
        maghribTimeTV = (TextView) view.findViewById(R.id.maghrib_time_tv);
        asrTimeTV = (TextView) view.findViewById(R.id.asr_time_tv);
        zohrTimeTV = (TextView) view.findViewById(R.id.zohr_time_tv);
        fajrTimeTV = (TextView) view.findViewById(R.id.fajr_time_tv);
        prayerDateTV = (TextView) view.findViewById(R.id.prayerDateTV);

        fastingNameTV = (TextView) view.findViewById(R.id.fating_name_tv);
        fastingTimeTV = (TextView) view.findViewById(R.id.fasting_time_tv);
        goPrayTimesTV = (TextView) view.findViewById(R.id.go_pray_times_tv);
        prayerImg=(ImageView) view.findViewById(R.id.prayerImg);

        mainShare = (ImageView) view.findViewById(R.id.main_share);
        socialGPlus = (ImageView) view.findViewById(R.id.social_gplus);
        socialFB = (ImageView) view.findViewById(R.id.social_fb);
        socialYoutube = (ImageView) view.findViewById(R.id.social_youtube);
        socialTwitter = (ImageView) view.findViewById(R.id.social_twitter);

        mainQuraan.setOnClickListener(this);
        mainPray.setOnClickListener(this);
        mainTasbeeh.setOnClickListener(this);
        mainMosques.setOnClickListener(this);
        mainQibla.setOnClickListener(this);
        mainTones.setOnClickListener(this);
        mainAzan.setOnClickListener(this);
        mainPosts.setOnClickListener(this);
        mainContests.setOnClickListener(this);
        mainAzkar.setOnClickListener(this);
        mainWallpaper.setOnClickListener(this);
        mainSettings.setOnClickListener(this);
        displayAll.setOnClickListener(this);
        goPrayTimesTV.setOnClickListener(this);

        mainShare.setOnClickListener(this);
        socialGPlus.setOnClickListener(this);
        socialFB.setOnClickListener(this);
        socialYoutube.setOnClickListener(this);
        socialTwitter.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        Fragment currentFragment;

        switch (v.getId()) {
            // Fragment tiles share one pattern. Reuse the instance MainScreen already tracks, or
            // make a new one, and remove it from fragmentsList before adding it again, so it
            // appears once and last. Then swap it into mainContainer and clear the drawer
            // selection.
            case R.id.display_all:
                currentFragment = ((MainScreen) getActivity()).getFragmentByType(FastingTimingsFragment.class);
                if (currentFragment == null) {
                    currentFragment = new FastingTimingsFragment();
                } else {
                    ((MainScreen) getActivity()).fragmentsList.remove(currentFragment);
                }
                Utils.replaceFragment(getActivity(), currentFragment, R.id.mainContainer);
                ((MainScreen) getActivity()).fragmentsList.add(currentFragment);
                ((MainScreen) getActivity()).resetDrawerSelectedItem();

                break;
            case R.id.go_pray_times_tv:
                // go_pray_times_tv and main_azan both open PrayerTimingsFragment through the same
                // reuse steps.
                currentFragment = ((MainScreen) getActivity()).getFragmentByType(PrayerTimingsFragment.class);
                if (currentFragment == null) {
                    currentFragment = new PrayerTimingsFragment();
                } else {
                    ((MainScreen) getActivity()).fragmentsList.remove(currentFragment);
                }
                Utils.replaceFragment(getActivity(), currentFragment, R.id.mainContainer);
                ((MainScreen) getActivity()).fragmentsList.add(currentFragment);
                ((MainScreen) getActivity()).resetDrawerSelectedItem();

                break;
            case R.id.main_quraan:
                currentFragment = ((MainScreen) getActivity()).getFragmentByType(QuraanFragment.class);
                if (currentFragment == null) {
                    currentFragment = new QuraanFragment();
                } else {
                    ((MainScreen) getActivity()).fragmentsList.remove(currentFragment);
                }
                Utils.replaceFragment(getActivity(), currentFragment, R.id.mainContainer);
                ((MainScreen) getActivity()).fragmentsList.add(currentFragment);
                ((MainScreen) getActivity()).resetDrawerSelectedItem();

                break;
            case R.id.main_pray:
                // Prayers table and tasbeeh open as separate activities, so they never enter
                // fragmentsList.
                getActivity().startActivity(new Intent(getActivity(), PrayersTable.class));
                break;
            case R.id.main_tasbeeh:
                startActivity(new Intent(getActivity(), TasbeehActivity.class));

                break;
            case R.id.main_mousqes:
                currentFragment = ((MainScreen) getActivity()).getFragmentByType(NearbyMosquesFragment.class);
                if (currentFragment == null) {
                    currentFragment = new NearbyMosquesFragment();
                } else {
                    ((MainScreen) getActivity()).fragmentsList.remove(currentFragment);
                }
                Utils.replaceFragment(getActivity(), currentFragment, R.id.mainContainer);
                ((MainScreen) getActivity()).fragmentsList.add(currentFragment);
                ((MainScreen) getActivity()).resetDrawerSelectedItem();

                break;
            case R.id.main_qibla:
                currentFragment = ((MainScreen) getActivity()).getFragmentByType(QiblaDirectionFragment.class);
                if (currentFragment == null) {
                    currentFragment = new QiblaDirectionFragment();
                } else {
                    ((MainScreen) getActivity()).fragmentsList.remove(currentFragment);
                }
                Utils.replaceFragment(getActivity(), currentFragment, R.id.mainContainer);
                ((MainScreen) getActivity()).fragmentsList.add(currentFragment);
                ((MainScreen) getActivity()).resetDrawerSelectedItem();

                break;
            case R.id.main_tones:
                currentFragment = ((MainScreen) getActivity()).getFragmentByType(RingtonesFragment.class);
                if (currentFragment == null) {
                    currentFragment = new RingtonesFragment();
                } else {
                    ((MainScreen) getActivity()).fragmentsList.remove(currentFragment);
                }
                Utils.replaceFragment(getActivity(), currentFragment, R.id.mainContainer);
                ((MainScreen) getActivity()).fragmentsList.add(currentFragment);
                ((MainScreen) getActivity()).resetDrawerSelectedItem();

                break;
            case R.id.main_azan:
                currentFragment = ((MainScreen) getActivity()).getFragmentByType(PrayerTimingsFragment.class);
                if (currentFragment == null) {
                    currentFragment = new PrayerTimingsFragment();
                } else {
                    ((MainScreen) getActivity()).fragmentsList.remove(currentFragment);
                }
                Utils.replaceFragment(getActivity(), currentFragment, R.id.mainContainer);
                ((MainScreen) getActivity()).fragmentsList.add(currentFragment);
                ((MainScreen) getActivity()).resetDrawerSelectedItem();

                break;
            case R.id.main_posts:
                currentFragment = ((MainScreen) getActivity()).getFragmentByType(PostsFragment.class);
                if (currentFragment == null) {
                    currentFragment = new PostsFragment();
                } else {
                    ((MainScreen) getActivity()).fragmentsList.remove(currentFragment);
                }
                Utils.replaceFragment(getActivity(), currentFragment, R.id.mainContainer);
                ((MainScreen) getActivity()).fragmentsList.add(currentFragment);
                ((MainScreen) getActivity()).resetDrawerSelectedItem();

                break;
            case R.id.main_contests:
                currentFragment = ((MainScreen) getActivity()).getFragmentByType(ContestsFragment.class);
                if (currentFragment == null) {
                    currentFragment = new ContestsFragment();
                } else {
                    ((MainScreen) getActivity()).fragmentsList.remove(currentFragment);
                }
                Utils.replaceFragment(getActivity(), currentFragment, R.id.mainContainer);
                ((MainScreen) getActivity()).fragmentsList.add(currentFragment);
                ((MainScreen) getActivity()).resetDrawerSelectedItem();

                break;
            case R.id.main_azkar:
                currentFragment = ((MainScreen) getActivity()).getFragmentByType(AzkarFragment.class);
                if (currentFragment == null) {
                    currentFragment = new AzkarFragment();
                } else {
                    ((MainScreen) getActivity()).fragmentsList.remove(currentFragment);
                }
                Utils.replaceFragment(getActivity(), currentFragment, R.id.mainContainer);
                ((MainScreen) getActivity()).fragmentsList.add(currentFragment);
                ((MainScreen) getActivity()).resetDrawerSelectedItem();

                break;
            case R.id.main_wallpapers:
                currentFragment = ((MainScreen) getActivity()).getFragmentByType(WallpapersFragment.class);
                if (currentFragment == null) {
                    currentFragment = new WallpapersFragment();
                } else {
                    ((MainScreen) getActivity()).fragmentsList.remove(currentFragment);
                }
                Utils.replaceFragment(getActivity(), currentFragment, R.id.mainContainer);
                ((MainScreen) getActivity()).fragmentsList.add(currentFragment);
                ((MainScreen) getActivity()).resetDrawerSelectedItem();

                break;
            case R.id.social_twitter:
                // The social icons open a web page with ACTION_VIEW. startActivity throws
                // ActivityNotFoundException if no installed app handles the link.
                Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/app-page"));
                startActivity(twitterIntent);

                break;
            case R.id.social_youtube:
                Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/app-page"));
                startActivity(youtubeIntent);

                break;
            case R.id.social_fb:
                Intent fBIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/app-page"));
                startActivity(fBIntent);

                break;
            case R.id.social_gplus:
                Intent gPlusIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/app-page"));
                startActivity(gPlusIntent);

                break;
            case R.id.main_share:
                String shareBody = "https://share.example/app";
                // Sends the share text as text/plain through a chooser, so the user picks the
                // target app.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Islami Shamel App \n(Open it in Google Play Store to Download the Application)");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));

                break;
            case R.id.main_settings:
                // Changes made in settings are read again only on the next calculatePrayerTimes
                // call, which onResume does not make.
                Intent settings = new Intent(getActivity(), GeneralSettingActivity.class);
                startActivity(settings);
                break;
        }
    }

    /**
     * Finds which prayer comes next by comparing the clock time with today's times and writes its
     * name, time and image. It relies on calculatePrayerTimes having filled prayersTimes and the
     * time labels first, and it returns without doing anything when the fragment is detached.
     */
    private void getNextPray() {
        Activity activity = getActivity();
        // Check if fragment is attached
        if (activity != null) {
            try {
                // Keeps the previous fajr string so the refreshed list below can be checked for a
                // change.
                fajrTime = prayersTimes.get(0);
                prayersTimes = getPrayerTimes(sharedPreferences);

                // The labels are rewritten only when fajr changed, for example on a new day. When
                // this runs straight after calculatePrayerTimes the two lists match and the labels
                // stay as they were set.
                if (!fajrTime.equals(prayersTimes.get(0))) {
                    fajrTimeTV.setText(prayersTimes.get(0));
                    zohrTimeTV.setText(prayersTimes.get(2));
                    asrTimeTV.setText(prayersTimes.get(3));
                    maghribTimeTV.setText(prayersTimes.get(4));
                    ishaTimeTV.setText(prayersTimes.get(6));
                }

                fajrTime = prayersTimes.get(0);
                shroukTime = prayersTimes.get(1);
                zohrTime = prayersTimes.get(2);
                asrTime = prayersTimes.get(3);
                maghribTime = prayersTimes.get(4);
                ishaTime = prayersTimes.get(6);
                // Zohr is converted only when it carries "p.m.", since a morning value like "11:55
                // a.m." must keep its hour. For example, "1:05 p.m." becomes "13:05", and "12:10
                // p.m." stays "12:10".
                if (zohrTime.contains("p.m.")) {
                    zohrTime = zohrTime.replace(" a.m.", "");
                    zohrTime = zohrTime.replace(" p.m.", "");
                    zohrTime = changeTimeTo24Mode(zohrTime);
                }
                // Removes the suffixes so every string parses with the "HH:mm" pattern. Fajr and
                // shrouk keep their morning hours unchanged.
                fajrTime = fajrTime.replace(" a.m.", "");
                shroukTime = shroukTime.replace(" a.m.", "");
                zohrTime = zohrTime.replace(" a.m.", "");
                asrTime = asrTime.replace(" a.m.", "");
                maghribTime = maghribTime.replace(" a.m.", "");
                ishaTime = ishaTime.replace(" a.m.", "");
                fajrTime = fajrTime.replace(" p.m.", "");
                shroukTime = shroukTime.replace(" p.m.", "");
                zohrTime = zohrTime.replace(" p.m.", "");
                asrTime = asrTime.replace(" p.m.", "");
                maghribTime = maghribTime.replace(" p.m.", "");
                ishaTime = ishaTime.replace(" p.m.", "");
                // Asr, maghrib and isha are taken to be afternoon times. After the suffixes are
                // stripped, 12 is added below hour 12, e.g. "3:30" becomes "15:30".
                asrTime = changeTimeTo24Mode(asrTime);
                maghribTime = changeTimeTo24Mode(maghribTime);
                ishaTime = changeTimeTo24Mode(ishaTime);
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm",Locale.US);
                // Formatting and then parsing drops the date and the seconds, which places the
                // current clock time on the same epoch day as the parsed prayer times. For
                // example, 14:07:45 becomes 14:07, so Date comparisons compare time of day only.
                Date currentTime = dateFormat.parse(dateFormat.format(new Date()));
                Date[] prays = new Date[6];
                prays[0] = dateFormat.parse(fajrTime);
                prays[1] = dateFormat.parse(shroukTime);
                prays[2] = dateFormat.parse(zohrTime);
                prays[3] = dateFormat.parse(asrTime);
                prays[4] = dateFormat.parse(maghribTime);
                prays[5] = dateFormat.parse(ishaTime);


                // Each branch covers the range [prays[i], prays[i+1]) and shows prayer i+1. At
                // 14:07, with zohr at 12:10 and asr at 15:30, the asr branch shows "3:30 PM". The
                // final else covers isha and later, and anything before fajr, and shows fajr.
                if ((currentTime.after(prays[0]) && currentTime.before(prays[1]))
                        || currentTime.equals(prays[0])) {

                    prayerTypeTV.setText(getResources().getString(R.string.shrouk));
                    // Appends " AM" to the stripped shrouk string, so "5:40" is shown as "5:40
                    // AM".
                    prayerTimeTV.setText(shroukTime + " AM");
                } else if ((currentTime.after(prays[1]) && currentTime.before(prays[2])) ||
                        currentTime.equals(prays[1])) {

                    prayerTypeTV.setText(getResources().getString(R.string.duhr));
                    // zohrTime is in 24-hour form here, so its hour can be 12 or more.
                    String[] time=zohrTime.split(":");
                    int hour=Integer.valueOf(time[0]);
                    int minute=Integer.valueOf(time[1]);
                    Calendar calendar = new GregorianCalendar();
                    calendar.set(Calendar.HOUR_OF_DAY,hour);
                    calendar.set(Calendar.MINUTE,minute);
                    // Takes the hour back to 12-hour form. Hour 12 stays 12, so "12:10" becomes
                    // "12:10".
                    if(hour>12)
                    {
                        hour-=12;
                    }
                    // AM or PM is chosen from the parsed time, not the hour: "13:05" gives "1:05
                    // PM", "12:10" gives "12:10 PM" and "11:50" gives "11:50 AM".
                    if(prays[2].after(dateFormat.parse("11:59"))){
                        zohrTime=String.format(Locale.US, "%d:%02d PM", hour, minute);
                    }else
                    {
                        zohrTime=String.format(Locale.US, "%d:%02d AM", hour, minute);
                    }

                    prayerTimeTV.setText(zohrTime);
                    prayerImg.setImageResource(R.drawable.duhr);
                } else if ((currentTime.after(prays[2]) && currentTime.before(prays[3])) ||
                        currentTime.equals(prays[2])) {

                    prayerTypeTV.setText(getActivity().getResources().getString(R.string.asr));
                    // asrTime, maghribTime and ishaTime were turned into 24-hour form above, which
                    // is the input changeTimeTo12Mode expects.
                    prayerTimeTV.setText(changeTimeTo12Mode(asrTime));
                    prayerImg.setImageResource(R.drawable.asr);
                } else if ((currentTime.after(prays[3]) && currentTime.before(prays[4])) ||
                        currentTime.equals(prays[3])) {

                    prayerTypeTV.setText(getActivity().getResources().getString(R.string.maghrib));
                    prayerTimeTV.setText(changeTimeTo12Mode(maghribTime));
                    prayerImg.setImageResource(R.drawable.maghrib);
                } else if ((currentTime.after(prays[4]) && currentTime.before(prays[5])) ||
                        currentTime.equals(prays[4])) {

                    prayerTypeTV.setText(getActivity().getResources().getString(R.string.eshaa));
                    prayerTimeTV.setText(changeTimeTo12Mode(ishaTime));
                    prayerImg.setImageResource(R.drawable.eshaa);
                } else {
                    // Fajr is formatted through "HH:mm", which pads the hour, so "4:05" is shown
                    // as "04:05 AM".
                    String[] time=fajrTime.split(":");
                    int hour=Integer.valueOf(time[0]);
                    int minute=Integer.valueOf(time[1]);
                    Calendar calendar = new GregorianCalendar();
                    calendar.set(Calendar.HOUR_OF_DAY,hour);
                    calendar.set(Calendar.MINUTE,minute);

                    prayerTimeTV.setText(dateFormat.format(calendar.getTime()) + " AM");
                    prayerTypeTV.setText(getResources().getString(R.string.fagr));
                    prayerImg.setImageResource(R.drawable.fagr);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always subtracts 12 and appends " PM". The input must be a 24-hour time with hour 12 or
     * more, e.g. "15:30" gives "3:30 PM" and "15:00" gives "3:00 PM".
     */
    private String changeTimeTo12Mode(String timeArg) {
        String[] time=timeArg.split(":");
        int hour=Integer.valueOf(time[0]);
        int minute=Integer.valueOf(time[1]);
            hour-=12;
            return String.format(Locale.US, "%d:%02d PM", hour, minute);
    }

    /**
     * Adds 12 below hour 12 and takes a 12-hour time with no suffix, e.g. "3:30" gives "15:30" and
     * "12:10" stays. Callers pass only afternoon times.
     */
    private String changeTimeTo24Mode(String timeArg)
    {
        String[] time=timeArg.split(":");
        int hour=Integer.valueOf(time[0]);
        int minute=Integer.valueOf(time[1]);
            if (hour < 12) hour+=12;
            return String.format(Locale.US, "%d:%02d", hour, minute);
        }

        /**
         * Shows the nearest upcoming Islamic event. getEventDate lists events in date order, so
         * the first one that is not earlier than now is the nearest.
         */
        private void setScreenViews() {
        monthsNameArray = getResources().getStringArray(R.array.months_name_array);
        eventsNamesArray = getResources().getStringArray(R.array.events_names_array);

        for (int eventIndex = 0; eventIndex < eventsNamesArray.length; eventIndex++) {
            GregorianCalendar eventDate = getEventDate(dateTimeObj, eventIndex);

            // Because dateTimeObj is created just after calendarObj and withDate keeps its time of
            // day, an event on today's Islamic date still counts as not earlier than now. For
            // example, on 20 of month 9, indices 0 to 5 are earlier, and index 6 (month 9, day 27)
            // is shown.
            if (eventDate == null || eventDate.compareTo(calendarObj) >= 0) {
                fastingNameTV.setText(eventsNamesArray[eventIndex]);
                fastingTimeTV.setText(getConvertedDateString(eventDate));
                break;
            }
        }
    }

    /**
     * Calendar.MONTH counts from 0, so monthsNameArray must hold twelve names starting with
     * January. A March date reads entry 2, then the day of month and the year.
     */
    private String getConvertedDateString(GregorianCalendar convertedDate) {
        return monthsNameArray[convertedDate.get(GregorianCalendar.MONTH)] + " " +
                convertedDate.get(GregorianCalendar.DAY_OF_MONTH) + ", " +
                convertedDate.get(GregorianCalendar.YEAR);
    }

    /**
     * Maps an event index to a date in the Islamic calendar of dateTimeObj, converted to a
     * GregorianCalendar at the same instant. withDate changes only year, month and day, keeping
     * the time of day and the UTC zone. Indices 0 to 8 fall in the current Islamic year, and any
     * index outside 0 to 17 gives null.
     */
    public static GregorianCalendar getEventDate(DateTime dateTimeObj, int eventIndex) {

        if (eventIndex == 0) {
            return dateTimeObj.withDate(dateTimeObj.getYear(), 1, 1).toGregorianCalendar(); //muharram
        } else if (eventIndex == 1) {
            return dateTimeObj.withDate(dateTimeObj.getYear(), 1, 10).toGregorianCalendar(); //ashura
        } else if (eventIndex == 2) {
            return dateTimeObj.withDate(dateTimeObj.getYear(), 3, 12).toGregorianCalendar(); //Rabi al-Awwal 12
        } else if (eventIndex == 3) {
            return dateTimeObj.withDate(dateTimeObj.getYear(), 7, 27).toGregorianCalendar(); //Israa Wal Meraj
        } else if (eventIndex == 4) {
            return dateTimeObj.withDate(dateTimeObj.getYear(), 8, 15).toGregorianCalendar(); //Shaban 15
        } else if (eventIndex == 5) {
            return dateTimeObj.withDate(dateTimeObj.getYear(), 9, 1).toGregorianCalendar();
        } else if (eventIndex == 6) {
            return dateTimeObj.withDate(dateTimeObj.getYear(), 9, 27).toGregorianCalendar();
        } else if (eventIndex == 7) {
            return dateTimeObj.withDate(dateTimeObj.getYear(), 10, 1).toGregorianCalendar();
        }  else if (eventIndex == 8) {
            return dateTimeObj.withDate(dateTimeObj.getYear(), 12, 10).toGregorianCalendar(); //Eid Al-Adha
        } else if (eventIndex == 9) {
            // Indices 9 to 17 repeat the month and day pairs of 0 to 8 one Islamic year later, so
            // an event already past this year still has an upcoming date.
            return dateTimeObj.withDate(dateTimeObj.getYear() + 1, 1, 1).toGregorianCalendar(); //muharram
        } else if (eventIndex == 10) {
            return dateTimeObj.withDate(dateTimeObj.getYear() + 1, 1, 10).toGregorianCalendar(); //ashura
        } else if (eventIndex == 11) {
            return dateTimeObj.withDate(dateTimeObj.getYear() + 1, 3, 12).toGregorianCalendar(); //Rabi al-Awwal 12
        } else if (eventIndex == 12) {
            return dateTimeObj.withDate(dateTimeObj.getYear() + 1, 7, 27).toGregorianCalendar(); //Israa Wal Meraj
        } else if (eventIndex == 13) {
            return dateTimeObj.withDate(dateTimeObj.getYear() + 1, 8, 15).toGregorianCalendar(); //Shaban 15
        } else if (eventIndex == 14) {
            return dateTimeObj.withDate(dateTimeObj.getYear() + 1, 9, 1).toGregorianCalendar();
        } else if (eventIndex == 15) {
            return dateTimeObj.withDate(dateTimeObj.getYear() + 1, 9, 27).toGregorianCalendar();
        } else if (eventIndex == 16) {
            return dateTimeObj.withDate(dateTimeObj.getYear() + 1, 10, 1).toGregorianCalendar();
        } else if (eventIndex == 17) {
            return dateTimeObj.withDate(dateTimeObj.getYear() + 1, 12, 10).toGregorianCalendar(); //Eid Al-Adha
        }

        return null;
    }

    /**
     * Saves the fix and recomputes. The coordinates are stored as floats because getPrayerTimes
     * reads them back with getFloat.
     */
    @Override
    public void onLocationChanged(Location location) {

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ifarz", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat("lat", (float) location.getLatitude());
        editor.putFloat("lng", (float) location.getLongitude());
        // The coordinates are written before calculatePrayerTimes, because getPrayerTimes reads
        // lat and lng from this same store.
        editor.commit();
        calculatePrayerTimes();

        // Update the timings
        getActivity().startService(new Intent(getActivity(), AzanScheduleService.class));

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    /**
     * Provider enable and disable events both register again through the same call as
     * onCreateView.
     */
    @Override
    public void onProviderEnabled(String s) {
        // Recall request
        LocationManager locationManager = (LocationManager)
                getActivity().getSystemService(Context.LOCATION_SERVICE);
        Utils.requestLocationUpdates(locationManager, this);

    }

    @Override
    public void onProviderDisabled(String s) {
        // Recall request
        LocationManager locationManager = (LocationManager)
                getActivity().getSystemService(Context.LOCATION_SERVICE);
        Utils.requestLocationUpdates(locationManager, this);

    }

    /**
     * Builds a PrayTime from the stored settings, with defaults 1, 0, 0 and 1 when a key is
     * missing, and computes times for the current moment at the stored coordinates (0,0 when
     * unset). Other components read the results from the stored keys, and callers use the returned
     * list.
     */
    public static ArrayList<String> getPrayerTimes(SharedPreferences sharedPreferences) {
        ArrayList<String> prayersTimes;
        PrayTime prayerTimeCalculator = new PrayTime();

        prayerTimeCalculator.setCalcMethod(sharedPreferences.getInt("calculation_method", 1));
        prayerTimeCalculator.setAsrJuristic(sharedPreferences.getInt("juristic_method", 0));
        prayerTimeCalculator.setAdjustHighLats(sharedPreferences.getInt
                ("latitudes_method", 0));
        prayerTimeCalculator.setTimeFormat(sharedPreferences.getInt("time_formate",
                1));
        prayersTimes = prayerTimeCalculator.getPrayerTimes(Calendar.getInstance
                        (), sharedPreferences.getFloat("lat", 0),
                sharedPreferences.getFloat("lng", 0),
                PrayTime.getBaseTimeZone(), false);

        // Index 5 is skipped and isha is stored from index 6. Any exception while storing, such as
        // a list shorter than seven, is printed, and the list is still returned. apply() writes to
        // disk in the background.
        try {
            SharedPreferences.Editor prefEditor = sharedPreferences.edit();
            // Store the timings for other components
            prefEditor.putString("fajar_timing", prayersTimes.get(0));
            prefEditor.putString("shrouk_timing", prayersTimes.get(1));
            prefEditor.putString("zohr_timing", prayersTimes.get(2));
            prefEditor.putString("asr_timing", prayersTimes.get(3));
            prefEditor.putString("magrib_timing", prayersTimes.get(4));
            prefEditor.putString("isha_timing", prayersTimes.get(6));

            prefEditor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return prayersTimes;
    }

    /**
     * Must run while attached and after initView, because it calls getActivity() and writes into
     * the bound TextViews. It ends by choosing the next prayer and starting AzanScheduleService.
     */
    public void calculatePrayerTimes() {
        // Load preferences
        sharedPreferences = getActivity().getSharedPreferences("ifarz", Context.MODE_PRIVATE);

        prayersTimes = getPrayerTimes(sharedPreferences);
        fajrTime = prayersTimes.get(0);
        shroukTime = prayersTimes.get(1);
        zohrTime = prayersTimes.get(2);
        asrTime = prayersTimes.get(3);
        maghribTime = prayersTimes.get(4);
        ishaTime = prayersTimes.get(6);

        Log.e("prayers", fajrTime + "\n" + shroukTime + "\n" + zohrTime + "\n" + asrTime
                + "\n" + maghribTime + "\n" + ishaTime);
        // Shows the strings as computed, suffixes included; getNextPray later works on stripped
        // copies.
        fajrTimeTV.setText(fajrTime);
        zohrTimeTV.setText(zohrTime);
        asrTimeTV.setText(asrTime);
        maghribTimeTV.setText(maghribTime);
        ishaTimeTV.setText(ishaTime);

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy",Locale.US);
        String date = df.format(c.getTime());
        prayerDateTV.setText(date);
        // getNextPray calls getPrayerTimes once more, so one pass through this method computes and
        // stores the times twice.
        getNextPray();
        getActivity().startService(new Intent(getActivity(), AzanScheduleService.class));



    }

    @Override
    public void onDestroy() {
        LocationManager locationManager = (LocationManager)
                getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Stops location updates, so onLocationChanged no longer runs for a fragment that is being
        // destroyed.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    /**
     * Builds the current date objects on a worker thread, then applies the event label on the UI
     * thread in onPostExecute.
     */
    private class GetNextFasting extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            // calendarObj must be created before dateTimeObj; setScreenViews relies on that order
            // so a same-day event compares as not earlier.
            calendarObj = Calendar.getInstance();
            Chronology islamicCalendar = IslamicChronology.getInstanceUTC();
            // The Islamic chronology in UTC makes getYear, and the month and day used in
            // getEventDate, refer to Islamic calendar fields.
            dateTimeObj = new DateTime(islamicCalendar);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Exceptions from setScreenViews are swallowed, so the event labels keep whatever they
            // showed before.
            try {
                setScreenViews();
            } catch (Exception e) {
            }
            super.onPostExecute(result);
        }
    }


}
