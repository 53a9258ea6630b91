/*
 * Shows how many times each of six phrases was counted between a from-date and a to-date, read
 * from DatabaseHelper as one TasbeehStatic. onCreateView finds the views and wires their clicks,
 * then onActivityCreated sets both dates to today, loads and shows today's totals and writes the
 * dates into the six date labels. Tapping any from-date or to-date label opens one date picker,
 * and requestCode records which side was tapped so onDateSet stores the picked date in the right
 * fields. The result button rebuilds both Date objects from the stored fields and queries again.
 */
package com.welrevan.muslimsislamicapp.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.databases.DatabaseHelper;
import com.welrevan.muslimsislamicapp.model.TasbeehStatic;
import com.welrevan.muslimsislamicapp.utils.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Date;

public class TasbeehStaticsFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private DatabaseHelper databaseHelper;
    private TextView yearTv;
    private TextView monthTv;
    private TextView dayTv;
    private TextView year2Tv;
    private TextView month2Tv;
    private TextView day2Tv;
    private TextView viewResultButton;
    /**
     * Chosen from-date, with month running 1 to 12 rather than Calendar's 0 to 11, because every
     * place that sets it adds 1.
     */
    int day, month, year;
    /**
     * Chosen to-date, with the same 1-based month; both dates start equal, so the first query
     * covers only today.
     */
    int day2, month2, year2;
    private TextView subhanAllahCount;
    private TextView hamdullahAllahTv;
    private TextView laElahaElaEllahCount;
    private TextView allahAkbarTv;
    private TextView astghfrAllahTv;
    private TextView subhanAllahWbehamdhCount;
    /**
     * Tells onDateSet which date the open picker fills: 0 for the from-date, 1 for the to-date.
     * onClick sets it before the dialog is shown.
     */
    int requestCode = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_tasbeeh_statics, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        databaseHelper = new DatabaseHelper(getActivity());

        Calendar cal = Calendar.getInstance();
        day = cal.get(Calendar.DATE);
        // Calendar.MONTH counts from 0, so March reads as 2 and is stored as 3.
        month = cal.get(Calendar.MONTH) + 1;
        year = cal.get(Calendar.YEAR);

        day2 = day;
        month2 = month;
        year2 = year;

        Date toDate, fromDate;
        fromDate = Utils.getDateObject(year, month, day);
        toDate = Utils.getDateObject(year2, month2, day2);

        // Both Date objects are built from the same day, so this asks for today's totals.
        TasbeehStatic tasbeehStatic = databaseHelper.getTasbeehStatics(fromDate, toDate);
        // When no data is found, the count labels keep their layout text and only a log line is
        // written.
        if (tasbeehStatic.isAvailable()) {
            subhanAllahCount.setText(tasbeehStatic.getSubhanAllah());
            hamdullahAllahTv.setText(tasbeehStatic.getHamdullah());
            laElahaElaEllahCount.setText(tasbeehStatic.getLaelahelaAllah());
            allahAkbarTv.setText(tasbeehStatic.getAllahAkbr());
            astghfrAllahTv.setText(tasbeehStatic.getAstghferAllah());
            subhanAllahWbehamdhCount.setText(tasbeehStatic.getSubhanAllahAzim());
        } else {
            Log.e("Tasbeeh", "not available");
        }


        // These labels repeat the values just stored in the fields, so the screen and the dates
        // used by the first query agree.
        yearTv.setText("" + cal.get(Calendar.YEAR));
        monthTv.setText("" + (cal.get(Calendar.MONTH) + 1));
        dayTv.setText("" + cal.get(Calendar.DATE));
        year2Tv.setText("" + cal.get(Calendar.YEAR));
        month2Tv.setText("" + (cal.get(Calendar.MONTH) + 1));
        day2Tv.setText("" + cal.get(Calendar.DATE));


    }

    /**
     * Must run before onActivityCreated writes to these views; onCreateView calls it, and
     * onCreateView comes first.
     */
    private void initViews(View rootView) {
        yearTv = (TextView) rootView.findViewById(R.id.year_tv);
        monthTv = (TextView) rootView.findViewById(R.id.month_tv);
        dayTv = (TextView) rootView.findViewById(R.id.day_tv);
        year2Tv = (TextView) rootView.findViewById(R.id.year2_tv);
        month2Tv = (TextView) rootView.findViewById(R.id.month2_tv);
        day2Tv = (TextView) rootView.findViewById(R.id.day2_tv);
        // The cast to Button still fits the TextView field, because Button is a TextView.
        viewResultButton = (Button) rootView.findViewById(R.id.view_result_button);

        subhanAllahCount = (TextView) rootView.findViewById(R.id.subhan_allah_count);
        hamdullahAllahTv = (TextView) rootView.findViewById(R.id.hamdullah_allah_tv);
        laElahaElaEllahCount = (TextView) rootView.findViewById(R.id.la_elaha_ela_ellah_count);
        allahAkbarTv = (TextView) rootView.findViewById(R.id.allah_akbar_tv);
        astghfrAllahTv = (TextView) rootView.findViewById(R.id.astghfr_allah_tv);
        subhanAllahWbehamdhCount = (TextView) rootView.findViewById(R.id.subhan_allah_wbehamdh_count);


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
        Calendar cal = Calendar.getInstance();
        // The picker always opens on today's date, not on the date already picked. It takes a
        // 0-based month, so the Calendar value goes in unchanged.
        DatePickerDialog dpd = DatePickerDialog.newInstance(this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        switch (view.getId()) {
            case R.id.year_tv:
            case R.id.month_tv:
            case R.id.day_tv:
                // Marks the from-date before showing the dialog, because the same listener serves
                // both dates.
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
                Date toDate, fromDate;
                // Built from the fields last set by onDateSet, or from today's date if nothing was
                // picked.
                fromDate = Utils.getDateObject(year, month, day);
                toDate = Utils.getDateObject(year2, month2, day2);

                TasbeehStatic tasbeehStatic = databaseHelper.getTasbeehStatics(fromDate, toDate);
                subhanAllahCount.setText(tasbeehStatic.getSubhanAllah());
                hamdullahAllahTv.setText(tasbeehStatic.getHamdullah());
                laElahaElaEllahCount.setText(tasbeehStatic.getLaelahelaAllah());
                allahAkbarTv.setText(tasbeehStatic.getAllahAkbr());
                astghfrAllahTv.setText(tasbeehStatic.getAstghferAllah());
                subhanAllahWbehamdhCount.setText(tasbeehStatic.getSubhanAllahAzim());
                break;

        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // Any code other than 0 is treated as the to-date. For example, a pick with monthOfYear 0
        // (January) and dayOfMonth 5 gives day2 = 5 and month2 = 1.
        if (requestCode == 0) {
            day = dayOfMonth;
            month = monthOfYear + 1;
            // Needs this. because the year parameter hides the field; the other fields have names
            // that differ from their parameters.
            this.year = year;

            yearTv.setText("" + year);
            monthTv.setText("" + month);
            dayTv.setText("" + day);
        } else {
            day2 = dayOfMonth;
            month2 = monthOfYear + 1;
            year2 = year;

            year2Tv.setText("" + year2);
            month2Tv.setText("" + month2);
            day2Tv.setText("" + day2);
        }
    }
}
