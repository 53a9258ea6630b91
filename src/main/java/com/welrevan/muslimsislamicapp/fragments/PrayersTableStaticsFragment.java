/*
 * Lets the user pick a from date and a to date, and shows prayer statistics for that range from
 * the database helper. Both ends start at today, and today's statistics are shown once the
 * activity is created. Tapping any year, month or day field of either end opens a date picker, and
 * requestCode records which end the picked date goes to. onDateSet then stores that date and
 * updates its three fields. The view-result button builds dates from the stored values and fills
 * the five result fields again.
 */
package com.welrevan.muslimsislamicapp.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.databases.DatabaseHelper;
import com.welrevan.muslimsislamicapp.model.PrayStatics;
import com.welrevan.muslimsislamicapp.utils.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Date;

public class PrayersTableStaticsFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private TextView monthTv;
    private TextView dayTv;
    private TextView yearTv;
    private TextView month2Tv;
    private TextView day2Tv;
    private TextView year2Tv;
    private Button viewResultButton;
    private TextView imposedPercentTv;
    private TextView imposedTotalTv;
    private TextView imposedOutTv;
    private TextView imposedMosqueTv;
    private TextView sunan;
    /**
     * Created in onActivityCreated, so the query in onClick relies on that having run.
     */
    private DatabaseHelper databaseHelper;
    /**
     * 0 means the next picked date sets the from end, and 1 the to end; onClick sets it before the
     * picker opens and onDateSet reads it.
     */
    int requestCode = 0;
    /**
     * From end of the range; month is 1 to 12, not the zero-based Calendar month.
     */
    int year,month,day;
    /**
     * To end of the range, kept in the same form as the from end.
     */
    int year2,month2,day2;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prayers_table_statics, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        databaseHelper = new DatabaseHelper(getActivity());
        // Both ends start at today, so the first query covers a single day.
        Calendar calendar = Calendar.getInstance();

        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so 1 is added; a March date gives 2 and is stored as 3.
        month =calendar.get(Calendar.MONTH)+1;
        year= calendar.get(Calendar.YEAR);
        day2 = day;
        month2 = month;
        year2 = year;
        Date fromDate = Utils.getDateObject(year,month,day);
        Date toDate = Utils.getDateObject(year2,month2,day2);
        PrayStatics prayStatics = databaseHelper.getPrayStatics(fromDate,toDate);
        imposedMosqueTv.setText(prayStatics.getImposedMosque());
        imposedOutTv.setText(prayStatics.getImposedOUT());
        imposedTotalTv.setText(prayStatics.getImposedTotal());
        imposedPercentTv.setText(prayStatics.getPrayMosquePercent());
        sunan.setText(prayStatics.getSunan());

        // The fields show the same date just stored, read again from the same calendar.
        yearTv.setText(""+calendar.get(Calendar.YEAR));
        monthTv.setText(""+(calendar.get(Calendar.MONTH)+1));
        dayTv.setText(""+calendar.get(Calendar.DAY_OF_MONTH));

        year2Tv.setText(""+calendar.get(Calendar.YEAR));
        month2Tv.setText(""+(calendar.get(Calendar.MONTH)+1));
        day2Tv.setText(""+calendar.get(Calendar.DAY_OF_MONTH));
    }

    private void initViews(View view) {
        sunan = (TextView) view.findViewById(R.id.sunan);
        yearTv = (TextView) view.findViewById(R.id.year_tv);
        monthTv = (TextView) view.findViewById(R.id.month_tv);
        dayTv = (TextView) view.findViewById(R.id.day_tv);
        year2Tv = (TextView) view.findViewById(R.id.year2_tv);
        month2Tv = (TextView) view.findViewById(R.id.month2_tv);
        day2Tv = (TextView) view.findViewById(R.id.day2_tv);

        viewResultButton = (Button) view.findViewById(R.id.view_result_button);

        imposedPercentTv = (TextView) view.findViewById(R.id.imposed_percent_tv);
        imposedTotalTv = (TextView) view.findViewById(R.id.imposed_total_tv);
        imposedOutTv = (TextView) view.findViewById(R.id.imposed_out_tv);
        imposedMosqueTv = (TextView) view.findViewById(R.id.imposed_mosque_tv);

        yearTv.setOnClickListener(this);
        year2Tv.setOnClickListener(this);

        monthTv.setOnClickListener(this);
        month2Tv.setOnClickListener(this);

        dayTv.setOnClickListener(this);
        day2Tv.setOnClickListener(this);

        viewResultButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The picker always opens at today's date, not at the stored date of the end being
        // changed.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        switch (view.getId()){
            case R.id.year_tv:
            case R.id.month_tv:
            case R.id.day_tv:
                 // Any of the three from fields leads to the same picker; only requestCode tells
                 // the two ends apart.
                 requestCode = 0;
                dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
                break;
            case R.id.year2_tv:
            case R.id.month2_tv:
            case R.id.day2_tv:
                requestCode = 1;
                dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
                break;
            case R.id.view_result_button:
                // Uses the stored values, so a newly picked date changes the results only after
                // this button is pressed.
                Date fromDate = Utils.getDateObject(year,month,day);
                Date toDate = Utils.getDateObject(year2,month2,day2);
                PrayStatics prayStatics = databaseHelper.getPrayStatics(fromDate,toDate);
                imposedMosqueTv.setText(prayStatics.getImposedMosque());
                imposedOutTv.setText(prayStatics.getImposedOUT());
                imposedTotalTv.setText(prayStatics.getImposedTotal());
                imposedPercentTv.setText(prayStatics.getPrayMosquePercent());
                sunan.setText(prayStatics.getSunan());
                break;
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Any code other than 0 goes to the to end.
        if (requestCode == 0){
            day = dayOfMonth;
            // The picker gives months from 0, as Calendar does, so 1 is added to match the stored
            // form.
            month = monthOfYear + 1;
            this.year = year;
            yearTv.setText("" + year);
            monthTv.setText("" + month);
            dayTv.setText("" + day);
        }else{
            day2 = dayOfMonth;
            month2 = monthOfYear + 1;
            year2 = year;
            year2Tv.setText("" + year2);
            month2Tv.setText("" + month2);
            day2Tv.setText("" + day2);
        }
    }
}
