/*
 * Shows which prayer's time has come, named by the "azan" extra, until the close button finishes
 * the activity. A known English name is shown as the localized prayer name at the same position.
 */
package com.welrevan.muslimsislamicapp.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.fragments.PrayerTimingsFragment;

import java.util.Arrays;

/**
 * Tells which prayer's time it is (extra "azan", as AzanReceiver names them) until closed.
 */
public class AlertActivity extends AppCompatActivity {
    /**
     * Same order as PrayerTimingsFragment.PRAYER_NAMES, so entry i here picks name i there.
     */
    private static final String[] AZAN_NAMES = {"Fajr", "Shrouk", "Zohr", "Asr", "Magrib", "Isha"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
        String azan = getIntent().getStringExtra("azan");
        // indexOf gives -1 for an unknown or null extra, and then the extra is shown as it came;
        // "Asr" gives 3, the asr string.
        int index = Arrays.asList(AZAN_NAMES).indexOf(azan);
        ((TextView) findViewById(R.id.alert_text)).setText(getString(R.string.alert_prayer_time,
                index < 0 ? azan : getString(PrayerTimingsFragment.PRAYER_NAMES[index])));
        findViewById(R.id.alert_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
