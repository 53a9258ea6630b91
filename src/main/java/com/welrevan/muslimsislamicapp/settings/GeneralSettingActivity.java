/*
 * Shows and saves general settings: language, two numbers, three switches and two times of day,
 * all kept in the private "ifarz" preferences. onCreate adds a banner ad, fills the language
 * spinner and links a button to TimingSettingActivity; setScreenViews then loads stored values
 * into the form. Tapping a time field opens a 12-hour picker whose listener writes the formatted
 * time back into that field. Save commits the switches first, then the numbers and times, and
 * closes the screen only if both numbers parse.
 */
package com.welrevan.muslimsislamicapp.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.utils.LocationManager;
import com.welrevan.muslimsislamicapp.utils.Utils;

import java.util.Calendar;

public class GeneralSettingActivity extends Activity implements View.OnClickListener {
    private Spinner langSpinner;
    private EditText editTextAlarmBefore;
    private EditText editTextTzker;
    TextView editTextSba7;
    TextView editTextMsa2;
    /**
     * Ids passed to showDialog; onCreateDialog maps 999 to the sba7 picker and 998 to the msa2
     * picker.
     */
    static final int TIME_DIALOG_ID = 999;
    static final int TIME_DIALOG_ID2 = 998;
    private Button btnBack;
    private SharedPreferences ifarzSharedPref;
    /**
     * Hour (0–23) and minute are captured once in onCreate. Both pickers open at this time, not at
     * the time already shown in their fields.
     */
    private int hour;
    private int minute;
    private ToggleButton duaToggle;
    private ToggleButton azkarToggle;
    private ToggleButton azkarWindowToggle;
    private Button btSaveSetting;
    public String AD_UNIT_ID = "";
    private AdView adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ifarzSharedPref = getSharedPreferences("ifarz", Context.MODE_PRIVATE);
        setContentView(R.layout.activity_alarm_setting);
        AD_UNIT_ID = getResources().getString(R.string.banner_id);
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
        Utils.colorSystemBarUI(this);
        // The lookup works only after setContentView; the banner is placed in the adlayout
        // container, and its size and unit id are set before loadAd.
        LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        Calendar c = Calendar.getInstance();
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        langSpinner = (Spinner) findViewById(R.id.lang_spinner);
// Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (
                        this, android.R.layout.simple_list_item_1,
                        getResources().getStringArray(R.array.languages)
                );
// Apply the adapter to the spinner
        langSpinner.setAdapter(adapter);

        // Maps the stored code to a spinner position, assuming R.array.languages lists Arabic,
        // English and French at positions 0, 1 and 2. Any other code leaves the spinner on its
        // first entry.
        String currentlang = LocationManager.getLanguage(GeneralSettingActivity.this);

        if (currentlang.equals("ar")) {
            langSpinner.setSelection(0);
        } else if (currentlang.equals("en")) {
            langSpinner.setSelection(1);
        } else if (currentlang.equals("fr")) {
            langSpinner.setSelection(2);

        }


        // Uses the same position-to-code mapping in reverse and passes the code to
        // LocationManager.setLocale; positions above 2 do nothing.
        langSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                switch (position) {
                    case 0:

                        LocationManager.setLocale(GeneralSettingActivity.this, "ar");
                        break;
                    case 1:
                        LocationManager.setLocale(GeneralSettingActivity.this, "en");

                        break;
                    case 2:
                        LocationManager.setLocale(GeneralSettingActivity.this, "fr");
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        Button btnSetTime = (Button) findViewById(R.id.btn_set_time);
        btnSetTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GeneralSettingActivity.this, TimingSettingActivity.class);
                startActivity(intent);
            }
        });

        // Must run after setContentView, since it looks up views, and after the preferences are
        // opened, since it reads from them.
        setScreenViews();
    }


    private void setScreenViews() {

        editTextAlarmBefore = (EditText) findViewById(R.id.edittext_alar_before);
        editTextTzker = (EditText) findViewById(R.id.edittext_tzker);
        editTextSba7 = (TextView) findViewById(R.id.edittext_sba7);
        editTextMsa2 = (TextView) findViewById(R.id.edittext_msa2);
        editTextSba7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(TIME_DIALOG_ID);

            }
        });


        editTextMsa2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(TIME_DIALOG_ID2);

            }
        });

        duaToggle = (ToggleButton) findViewById(R.id.toggleBtnDua);
        azkarToggle = (ToggleButton) findViewById(R.id.toggleBtnAzkar);
        azkarWindowToggle = (ToggleButton) findViewById(R.id.toggleBtnAzkarWindow);
        btSaveSetting = (Button) findViewById(R.id.btn_save_other_setting);
        btSaveSetting.setOnClickListener(this);

        // Defaults apply on first run: 0 and 1 for the two numbers, dua off, azkar on, window off,
        // and "09:00:00 a.m." and "09:00:00 p.m." for the times. An exception skips every field
        // after the one that failed.
        try {
            editTextAlarmBefore.setText(String.valueOf(ifarzSharedPref.getInt("alarm_before", 0)));
            editTextTzker.setText(String.valueOf(ifarzSharedPref.getInt("tzker_every", 1)));
            duaToggle.setChecked(ifarzSharedPref.getBoolean("dua_setting", false));
            azkarToggle.setChecked(ifarzSharedPref.getBoolean("azkar_setting", true));
            azkarWindowToggle.setChecked(ifarzSharedPref.getBoolean("azkar_window", false));
            editTextSba7.setText(ifarzSharedPref.getString("sba7_time", "09:00:00 a.m."));
            editTextMsa2.setText(ifarzSharedPref.getString("msa2_time", "09:00:00 p.m."));
        } catch (Exception e) {
        }

    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View clickedView) {
        if (clickedView == btnBack) {
            finish();
        } else if (clickedView == btSaveSetting) {


            // Each switch is committed on its own as soon as it is read, so these three stay saved
            // even if number parsing below fails.
            try {
                if (duaToggle.isChecked()) {
                    ifarzSharedPref.edit().putBoolean("dua_setting", true).commit();
                } else {
                    ifarzSharedPref.edit().putBoolean("dua_setting", false).commit();

                }
                if (azkarToggle.isChecked()) {
                    ifarzSharedPref.edit().putBoolean("azkar_setting", true).commit();
                } else {
                    ifarzSharedPref.edit().putBoolean("azkar_setting", false).commit();
                }
                if (azkarWindowToggle.isChecked()) {
                    ifarzSharedPref.edit().putBoolean("azkar_window", true).commit();
                } else {
                    ifarzSharedPref.edit().putBoolean("azkar_window", false).commit();
                }
            } catch (Exception e) {
            }
            // These match the loading defaults, so a blank field saves 0 or 1.
            int alarmBefore = 0;
            int tzkerEvery = 1;
            try {
                // Integer.valueOf throws for text such as "5a" or a number past the int range.
                // Then neither number nor either time is saved, a toast appears and the screen
                // stays open.
                if (!editTextAlarmBefore.getText().toString().trim().equals("")) {
                    alarmBefore = Integer.valueOf(editTextAlarmBefore.getText().toString().trim());
                }
                if (!editTextTzker.getText().toString().trim().equals("")) {
                    tzkerEvery = Integer.valueOf(editTextTzker.getText().toString().trim());
                }

                // Reached only after both numbers parse, so a bad second field also keeps the
                // first one from being stored. Times are stored exactly as shown, e.g. "03:05:00
                // p.m.".
                ifarzSharedPref.edit().putInt("alarm_before", alarmBefore).commit();
                ifarzSharedPref.edit().putInt("tzker_every", tzkerEvery).commit();
                ifarzSharedPref.edit().putString("sba7_time", editTextSba7.getText().toString()).commit();
                ifarzSharedPref.edit().putString("msa2_time", editTextMsa2.getText().toString()).commit();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.settings_not_saved, Toast.LENGTH_SHORT).show();
                return;
            }
            // Runs only when the numbers were saved.
            finish();

        }

    }


    /**
     * Called by showDialog the first time an id is requested; the Activity keeps the returned
     * dialog and reuses it for later calls with that id. An unknown id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {

            // The false argument gives the 12-hour picker layout, matching the a.m./p.m. text
            // written by the listeners.
            case TIME_DIALOG_ID:
                // set time picker as current time
                dialog = new TimePickerDialog(this, timePickerListener, hour, minute,
                        false);
                break;
            case TIME_DIALOG_ID2:
                // set time picker as current time
                dialog = new TimePickerDialog(this, timePickerListener2, hour, minute,
                        false);
                break;

        }
        return dialog;
    }

    /**
     * Writes the chosen time into the sba7 field as hh:mm:00 plus a suffix. For example, 15:05
     * becomes "03:05:00 p.m." and 0:30 becomes "12:30:00 a.m.".
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int selectedHour,
                              int selectedMinute) {

            editTextSba7.setText(new StringBuilder()
                    .append(padding_str(selectedHour, true)).append(":")
                    .append(padding_str(selectedMinute, false)).append(":")
                    .append("00")
                    .append(selectedHour >= 12 ? " p.m." : " a.m."));


        }
    };
    /**
     * Same format for the msa2 field. 12:00 stays "12:00:00 p.m." because padding_str only reduces
     * hours above 12.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener2 = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int selectedHour,
                              int selectedMinute) {


            editTextMsa2.setText(new StringBuilder()
                    .append(padding_str(selectedHour, true)).append(":")
                    .append(padding_str(selectedMinute, false)).append(":")
                    .append("00")
                    .append(selectedHour >= 12 ? " p.m." : " a.m."));


        }
    };

    /**
     * Pads to two digits. When isHour is set, hours above 12 are reduced by 12 and 0 becomes 12:
     * (15, true) gives "03", (7, false) gives "07", (45, false) gives "45".
     */
    private static String padding_str(int value, boolean isHour) {
        // Midnight is shown as 12. This runs first so that the value 12 then passes the later
        // checks unchanged.
        if (isHour && value == 0) value = 12;
        if (value >= 10) {
            // Hours 13–23 become 1–11. The second check is needed because the reduced value may
            // now be one digit: 15 becomes 3 and is returned as "03".
            if (isHour && value > 12) {
                value -= 12;
            }
            if (value >= 10) {
                return String.valueOf(value);
            } else {
                return "0" + String.valueOf(value);
            }
        } else {
            return "0" + String.valueOf(value);
        }

    }
}
