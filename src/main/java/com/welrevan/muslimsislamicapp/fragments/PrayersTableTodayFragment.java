/*
 * Records one day's prayers. The user picks a date, marks each of five obligatory prayers as
 * prayed in the mosque or outside, types counts of extra prayers, and registers them through the
 * database helper. The register handler counts the checked radio buttons into imposedMosque and
 * imposedOut and sums the typed counts into sunan. It then builds a date from the picked year,
 * month and day and calls insertPray, whose result of 1 or 2 picks one of two messages. Tapping
 * the date fields opens a date picker, and onDateSet stores and shows the chosen date.
 */
package com.welrevan.muslimsislamicapp.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.databases.DatabaseHelper;
import com.welrevan.muslimsislamicapp.utils.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Date;

public class PrayersTableTodayFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private TextView dayTv;
    private TextView monthTv;
    private TextView yearTv;

    /**
     * Count fields; when registering, each is read as an integer and added to sunan.
     */
    private EditText fagrSunanBefore;
    /**
     * Each prayer has a radio group with a mosque button and an out button; the group's checked id
     * decides which counter grows.
     */
    private RadioGroup fagrRadioGroup;
    private RadioButton fagrOutRadioButton;
    private RadioButton fagrMosqueRadioButton;

    private EditText duhaaPray;
    private EditText duhrSunanAfter;
    private EditText duhrSunanBefore;
    private RadioGroup duhrRadioGroup;
    private RadioButton duhrOutRadioButton;
    private RadioButton duhrMosqueRadioButton;

    private RadioGroup asrRadioGroup;
    private RadioButton asrOutRadioButton;
    private RadioButton asrMosqueRadioButton;

    private EditText maghribSunanAfter;
    private EditText maghribSunanBefore;
    private RadioGroup maghribRadioGroup;
    private RadioButton maghribOutRadioButton;
    private RadioButton maghribMosqueRadioButton;

    private EditText eshaaSunanAfter;
    private EditText eshaaSunanBefore;
    private RadioGroup eshaaRadioGroup;
    private RadioButton eshaaOutRadioButton;
    private RadioButton eshaaMosqueRadioButton;
    private EditText witrPray;

    private Button registerButton;
    /**
     * Picked date; month is 1 to 12, and all three start at today in onActivityCreated.
     */
    int year;
    int month,day;
    private DatabaseHelper databaseHelper;
    /**
     * Totals for the latest register press; they are reset to 0 at the start of each press so
     * repeated presses do not add up.
     */
    int imposedMosque = 0;
    int imposedOut = 0;
    int sunan = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prayers_table_today, container, false);
        initViews(view);
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Calendar calendar = Calendar.getInstance();

        // Calendar.MONTH counts from 0, so 1 is added; January gives 0 and is stored as 1.
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month =calendar.get(Calendar.MONTH)+1;
        year= calendar.get(Calendar.YEAR);

        yearTv.setText(""+calendar.get(Calendar.YEAR));
        monthTv.setText(""+(calendar.get(Calendar.MONTH)+1));
        dayTv.setText(""+calendar.get(Calendar.DAY_OF_MONTH));

        // Created after the views, so the insert in onClick relies on this having run.
        databaseHelper = new DatabaseHelper(getActivity());
    }

    private void initViews(View view) {
        yearTv = (TextView) view.findViewById(R.id.year_tv);
        monthTv = (TextView) view.findViewById(R.id.month_tv);
        dayTv = (TextView) view.findViewById(R.id.day_tv);

        fagrSunanBefore = (EditText) view.findViewById(R.id.fagr_sunan_befor);
        fagrRadioGroup = (RadioGroup) view.findViewById(R.id.fagr_radio_group);
        fagrOutRadioButton = (RadioButton) view.findViewById(R.id.fagr_out_radio_button);
        fagrMosqueRadioButton = (RadioButton) view.findViewById(R.id.fagr_mosque_radio_button);

        duhaaPray = (EditText) view.findViewById(R.id.duhaa_pray);

        duhrSunanAfter = (EditText) view.findViewById(R.id.duhr_sunan_after);
        duhrSunanBefore = (EditText) view.findViewById(R.id.duhr_sunan_befor);
        duhrRadioGroup = (RadioGroup) view.findViewById(R.id.duhr_radio_group);
        duhrOutRadioButton = (RadioButton) view.findViewById(R.id.duhr_out_radio_button);
        duhrMosqueRadioButton = (RadioButton) view.findViewById(R.id.duhr_mosque_radio_button);

        asrRadioGroup = (RadioGroup) view.findViewById(R.id.asr_radio_group);
        asrOutRadioButton = (RadioButton) view.findViewById(R.id.asr_out_radio_button);
        asrMosqueRadioButton = (RadioButton) view.findViewById(R.id.asr_mosque_radio_button);

        maghribSunanAfter = (EditText) view.findViewById(R.id.maghrib_sunan_after);
        maghribSunanBefore = (EditText) view.findViewById(R.id.maghrib_sunan_befor);
        maghribRadioGroup = (RadioGroup) view.findViewById(R.id.maghrib_radio_group);
        maghribOutRadioButton = (RadioButton) view.findViewById(R.id.maghrib_out_radio_button);
        maghribMosqueRadioButton = (RadioButton) view.findViewById(R.id.maghrib_mosque_radio_button);

        eshaaSunanAfter = (EditText) view.findViewById(R.id.eshaa_sunan_after);
        eshaaSunanBefore = (EditText) view.findViewById(R.id.eshaa_sunan_befor);
        eshaaRadioGroup = (RadioGroup) view.findViewById(R.id.eshaa_radio_group);
        eshaaOutRadioButton = (RadioButton) view.findViewById(R.id.eshaa_out_radio_button);
        eshaaMosqueRadioButton = (RadioButton) view.findViewById(R.id.eshaa_mosque_radio_button);

        witrPray = (EditText) view.findViewById(R.id.witer_pray);
        registerButton = (Button) view.findViewById(R.id.register_button);

        // Only the date fields and the register button have listeners; the radio groups and count
        // fields are read only when registering.
        yearTv.setOnClickListener(this);
        monthTv.setOnClickListener(this);
        dayTv.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The picker always opens at today's date, not at the stored one.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        switch (view.getId()){
            // All three date fields open the same picker, which sets the whole date at once.
            case R.id.year_tv:
                dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
                break;
            case R.id.month_tv:
                dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
                break;
            case R.id.day_tv:
                dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
                break;
            case R.id.register_button:
                imposedMosque = 0;
                imposedOut = 0;
                sunan = 0;

                // getCheckedRadioButtonId gives -1 when nothing is checked, which matches neither
                // button, so an unmarked prayer adds to no counter. For example, fagr marked
                // mosque, duhr marked out and the rest unmarked gives imposedMosque 1 and
                // imposedOut 1.
                int fagrStatus = fagrRadioGroup.getCheckedRadioButtonId();
                if (fagrStatus == fagrMosqueRadioButton.getId()) {
                    imposedMosque++;
                } else if (fagrStatus == fagrOutRadioButton.getId()) {
                    imposedOut++;
                }

                int duhrStatus = duhrRadioGroup.getCheckedRadioButtonId();
                if (duhrStatus == duhrMosqueRadioButton.getId()) {
                    imposedMosque++;
                } else if (duhrStatus == duhrOutRadioButton.getId()) {
                    imposedOut++;
                }

                int asrStatus = asrRadioGroup.getCheckedRadioButtonId();
                if (asrStatus == asrMosqueRadioButton.getId()) {
                    imposedMosque++;
                } else if (asrStatus == asrOutRadioButton.getId()) {
                    imposedOut++;
                }

                int maghribStatus = maghribRadioGroup.getCheckedRadioButtonId();
                if (maghribStatus == maghribMosqueRadioButton.getId()) {
                    imposedMosque++;
                } else if (maghribStatus == maghribOutRadioButton.getId()) {
                    imposedOut++;
                }

                int eshaaStatus = eshaaRadioGroup.getCheckedRadioButtonId();
                if (eshaaStatus == eshaaMosqueRadioButton.getId()) {
                    imposedMosque++;
                } else if (eshaaStatus == eshaaOutRadioButton.getId()) {
                    imposedOut++;
                }

                // The counts are read as text here and parsed only below.
                String fagrSunanB = fagrSunanBefore.getText().toString();

                String duhaSunan = duhaaPray.getText().toString();
                String duhrSunanB = duhrSunanBefore.getText().toString();
                String duhrSunanA = duhrSunanAfter.getText().toString();

                String maghribSunnaB = maghribSunanBefore.getText().toString();
                String maghribSunnaA = maghribSunanAfter.getText().toString();

                String eshaaSunnaB = eshaaSunanBefore.getText().toString();
                String eshaaSunnaA = eshaaSunanAfter.getText().toString();
                String witr = witrPray.getText().toString();


                // Blank or whitespace-only fields add nothing. Other text is parsed trimmed, so it
                // must be a plain integer; anything else shows a message and registers nothing.
                try {
                // For example, "2", " 4 " and a blank field add up to 6.
                if(! fagrSunanB.trim().isEmpty()){
                    sunan += Integer.valueOf(fagrSunanB.trim());
                }
                if(! duhaSunan.trim().isEmpty()){
                    sunan += Integer.valueOf(duhaSunan.trim());
                }
                if(! duhrSunanB.trim().isEmpty()){
                    sunan += Integer.valueOf(duhrSunanB.trim());
                }
                if(! duhrSunanA.trim().isEmpty()){
                    sunan += Integer.valueOf(duhrSunanA.trim());
                }

                if(! maghribSunnaB.trim().isEmpty()){
                    sunan += Integer.valueOf(maghribSunnaB.trim());
                }
                if(! maghribSunnaA.trim().isEmpty()){
                    sunan += Integer.valueOf(maghribSunnaA.trim());
                }

                if(! eshaaSunnaB.trim().isEmpty()){
                    sunan += Integer.valueOf(eshaaSunnaB.trim());
                }
                if(! eshaaSunnaA.trim().isEmpty()){
                    sunan += Integer.valueOf(eshaaSunnaA.trim());
                }
                if(! witr.trim().isEmpty()){
                    sunan += Integer.valueOf(witr.trim());
                }
                } catch (NumberFormatException e) {
                    // The break leaves the switch, so nothing is inserted. sunan keeps whatever
                    // was added before the bad field until the next press resets it.
                    Toast.makeText(getActivity(), R.string.sunan_not_number, Toast.LENGTH_LONG).show();
                    break;
                }

                // Uses the picked date, or today if none was picked.
                Date date = Utils.getDateObject(year,month,day);
                int result = databaseHelper.insertPray(date,imposedMosque , imposedOut, sunan);
                // 1 and 2 select two different messages; any other result shows nothing.
                if (result == 1 ){
                    Toast.makeText(getActivity() ,R.string.you_register_today_pray , Toast.LENGTH_LONG).show();
                }else if(result == 2){
                    Toast.makeText(getActivity() ,R.string.today_pray_registerd , Toast.LENGTH_LONG).show();
                    databaseHelper.getPrayStatics(date,date);
                }

                break;
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
         // The picker's month counts from 0, so 1 is added before it is stored and shown.
         day = dayOfMonth;
        this.year = year;
        month = monthOfYear + 1;
        yearTv.setText(""+year);
        monthTv.setText(""+(monthOfYear+1));
        dayTv.setText(""+dayOfMonth);
    }
}
