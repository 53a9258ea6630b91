/*
 * Counts taps of a chosen phrase: the spinner selects one of the phrases, and each tap on the
 * count button raises that phrase's stored counter in ConstantsClass and adds a one-count row for
 * today to DatabaseHelper under that phrase's column. The stored counter is kept per spinner
 * position and is what the button shows. Reset clears it for the selected phrase only, and
 * changing the selection shows the counter saved for the new phrase. A banner ad is created in
 * code and placed in the layout's ad container.
 */
package com.welrevan.muslimsislamicapp.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.common.ConstantsClass;
import com.welrevan.muslimsislamicapp.databases.DatabaseHelper;
import com.welrevan.muslimsislamicapp.utils.Utils;

import java.util.Calendar;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TasbeehTodayFragment extends Fragment{
	Spinner tsbee7Spinner;
	Button btnTasbeeh, btnReset;
	String azkar[];
	DatabaseHelper databaseHelper;
	/**
	 * Today's date, taken again at each tap, so taps after midnight go under the new day.
	 */
	int day,month,year;
	public String AD_UNIT_ID = "";
    private com.google.android.gms.ads.AdView adView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tasbeeh_screen, container, false);
		azkar=getResources().getStringArray(R.array.tsbee7);
		databaseHelper=new DatabaseHelper(getActivity());
		
		btnTasbeeh=(Button)rootView.findViewById(R.id.btnTasbeeh);
		btnReset=(Button)rootView.findViewById(R.id.btnReset);
		tsbee7Spinner=(Spinner)rootView.findViewById(R.id.tsbee7Spinner);
		
		btnTasbeeh.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar cal = Calendar.getInstance();
				day=cal.get(Calendar.DATE);
				month=cal.get(Calendar.MONTH) + 1;
				year=cal.get(Calendar.YEAR);
				// Read, add 1, write back: a stored 4 at position 2 becomes 5, and the button
				// shows 5.
				int counter=ConstantsClass.GetTasbee7(getActivity(), tsbee7Spinner.getSelectedItemPosition());
				ConstantsClass.SetTasbee7(getActivity(), tsbee7Spinner.getSelectedItemPosition(), counter+1);
				btnTasbeeh.setText(""+(counter+1));
				// Position n puts 1 in the nth count argument and 0 in the others, so each tap
				// records a single count; position 2, for example, gives (date, 0, 0, 1, 0, 0, 0).
				// A position past 5 raises the stored counter but writes no row.
				switch (tsbee7Spinner.getSelectedItemPosition()){
				case 0:
					databaseHelper.insertTasbeeh(Utils.getDateObject(year, month, day), 1, 0, 0, 0, 0, 0);
					break;
				case 1:
					databaseHelper.insertTasbeeh(Utils.getDateObject(year, month, day), 0, 1, 0, 0, 0, 0);
					break;
				case 2:
					databaseHelper.insertTasbeeh(Utils.getDateObject(year, month, day), 0, 0, 1, 0, 0, 0);
					break;
				case 3:
					databaseHelper.insertTasbeeh(Utils.getDateObject(year, month, day), 0, 0, 0, 1, 0, 0);
					break;
				case 4:
					databaseHelper.insertTasbeeh(Utils.getDateObject(year, month, day), 0, 0, 0, 0, 1, 0);
					break;
				case 5:
					databaseHelper.insertTasbeeh(Utils.getDateObject(year, month, day), 0, 0, 0, 0, 0,1);
					break;

				}
			}
		});
		btnReset.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This handler makes no database call, so rows from earlier taps are not removed
				// here; only the button's stored counter goes back to 0.
				ConstantsClass.SetTasbee7(getActivity(), tsbee7Spinner.getSelectedItemPosition(), 0);
				btnTasbeeh.setText("0");
			}
		});
		tsbee7Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int pos, long id) {
            	// Also fires for the initial selection when the spinner is laid out, which puts
            	// the first phrase's saved count on the button.
            	int counter=ConstantsClass.GetTasbee7(getActivity(), pos);
				btnTasbeeh.setText(""+counter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
		
		// The unit id comes from a string resource. Because the ad view is built in code, it is
		// added to adlayout by hand before the request is sent.
		AD_UNIT_ID = getActivity().getResources().getString(R.string.banner_id);
		adView = new com.google.android.gms.ads.AdView(getActivity());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
        LinearLayout layout= (LinearLayout) rootView.findViewById(R.id.adlayout);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
		return rootView;
	}
}
