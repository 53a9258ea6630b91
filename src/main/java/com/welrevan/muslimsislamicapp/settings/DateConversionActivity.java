/*
 * Reads three number fields and, depending on which button was pressed, treats them either as a
 * Gregorian date to show in Hijri or as a Hijri date to show as a long Gregorian date.
 */
package com.welrevan.muslimsislamicapp.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.dateconversion.HijriCalendar;

import java.text.DateFormat;

/**
 * Converts the typed day, month and year from Gregorian to Hijri or from Hijri to Gregorian.
 */
public class DateConversionActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText dayEt, monthEt, yearEt;
    private TextView resultTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_conversion);
        dayEt = (EditText) findViewById(R.id.day_et);
        monthEt = (EditText) findViewById(R.id.month_et);
        yearEt = (EditText) findViewById(R.id.year_et);
        resultTv = (TextView) findViewById(R.id.result_tv);
        findViewById(R.id.to_hijri_button).setOnClickListener(this);
        findViewById(R.id.to_gregorian_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int day, month, year;
        // If any field is empty or not an integer, the click ends with a toast and no result is
        // shown.
        try {
            day = Integer.parseInt(dayEt.getText().toString());
            month = Integer.parseInt(monthEt.getText().toString());
            year = Integer.parseInt(yearEt.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(this, R.string.date_not_number, Toast.LENGTH_LONG).show();
            return;
        }
        HijriCalendar hijriCalendar = new HijriCalendar();
        if (view.getId() == R.id.to_hijri_button) {
            // The array is ordered year, month, day: the year is at index 0 and the day at index
            // 2.
            int[] hijri = hijriCalendar.toHijri(year, month, day);
            // Months run from 1, so month 9 shows element 8 of hijri_months; the text reads as
            // day, month name, year.
            resultTv.setText(hijri[2] + " " + getResources().getStringArray(R.array.hijri_months)[hijri[1] - 1] + " " + hijri[0]);
        } else {
            // toGregorian gives a Calendar, and its instant is formatted in long style for the
            // device's default locale.
            resultTv.setText(DateFormat.getDateInstance(DateFormat.LONG).format(hijriCalendar.toGregorian(year, month, day).getTime()));
        }
    }
}
