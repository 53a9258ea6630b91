package com.welrevan.muslimsislamicapp.settings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.welrevan.muslimsislamicapp.AzanScheduleService;
import com.welrevan.muslimsislamicapp.AzanTimeReceiver;
import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.fragments.HomeFragment;
import com.welrevan.muslimsislamicapp.timing.AzanReceiver;
import com.welrevan.muslimsislamicapp.timing.BeforeAzanReceiver;
import com.welrevan.muslimsislamicapp.utils.Utils;

/**
 * Prayer timing settings: calculation method, Asr method and high-latitude adjustment (spinner
 * positions are the ids PrayTime takes) and the six prayer alarms. Saving stores them and
 * reschedules the azan alarms and the prayer alert chain.
 */
public class TimingSettingActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String[] PRAYER_KEYS = {"fajar", "shrouk", "zohr", "asr", "magrib", "isha"};
    private static final int[] PRAYER_CHECKS = {R.id.check_fajar, R.id.check_shrouk, R.id.check_zohr,
            R.id.check_asr, R.id.check_magrib, R.id.check_isha};
    private SharedPreferences ifarzSharedPref;
    private Spinner methodSpinner, juristicSpinner, latitudesSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing_setting);
        setTitle(R.string.lbl_prayer_timing_settings);
        Utils.colorSystemBarUI(this);
        ifarzSharedPref = getSharedPreferences("ifarz", Context.MODE_PRIVATE);
        // the defaults are those of the readers (HomeFragment, AzanScheduleService, AzanReceiver)
        methodSpinner = setSpinner(R.id.spinner_method, R.array.calculation_methods, "calculation_method", 1);
        juristicSpinner = setSpinner(R.id.spinner_juristic, R.array.juristic_methods, "juristic_method", 0);
        latitudesSpinner = setSpinner(R.id.spinner_latitudes, R.array.latitudes_methods, "latitudes_method", 0);
        for (int i = 0; i < PRAYER_KEYS.length; i++)
            ((CheckBox) findViewById(PRAYER_CHECKS[i])).setChecked(ifarzSharedPref.getBoolean(PRAYER_KEYS[i], false));
        findViewById(R.id.btn_save_timing).setOnClickListener(this);
    }

    private Spinner setSpinner(int spinnerId, int arrayId, String key, int defaultValue) {
        Spinner spinner = (Spinner) findViewById(spinnerId);
        spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(arrayId)));
        spinner.setSelection(ifarzSharedPref.getInt(key, defaultValue));
        return spinner;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences.Editor editor = ifarzSharedPref.edit();
        editor.putInt("calculation_method", methodSpinner.getSelectedItemPosition());
        editor.putInt("juristic_method", juristicSpinner.getSelectedItemPosition());
        editor.putInt("latitudes_method", latitudesSpinner.getSelectedItemPosition());
        for (int i = 0; i < PRAYER_KEYS.length; i++)
            editor.putBoolean(PRAYER_KEYS[i], ((CheckBox) findViewById(PRAYER_CHECKS[i])).isChecked());
        editor.commit();
        // AzanScheduleService sets only the prayers that are on: cancel the azan and reminder
        // alarms of those switched off (its request codes 0-4: fajr, dhuhr, asr, maghrib, isha).
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        for (int i = 0; i < PRAYER_KEYS.length; i++)
            if (i != 1 && !ifarzSharedPref.getBoolean(PRAYER_KEYS[i], false)) {
                int slot = i == 0 ? 0 : i - 1;
                am.cancel(PendingIntent.getBroadcast(this, slot, new Intent(this, AzanTimeReceiver.class), 0));
                am.cancel(PendingIntent.getBroadcast(this, slot, new Intent(this, BeforeAzanReceiver.class), 0));
            }
        // Store the new timings AzanReceiver reads, then reschedule the azan alarms and the alert
        // chain: a blank "azan" matches no prayer, so AzanReceiver only sets its next alarm.
        HomeFragment.getPrayerTimes(ifarzSharedPref);
        startService(new Intent(this, AzanScheduleService.class));
        sendBroadcast(new Intent(this, AzanReceiver.class).putExtra("azan", ""));
        finish();
    }
}
