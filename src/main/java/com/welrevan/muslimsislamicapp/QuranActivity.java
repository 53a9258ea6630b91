/*
 * Builds one row for each entry of the Quran string array, each with a button that opens the
 * reading screen and a favourite toggle, then adds a banner ad. Rows are numbered from 1, and the
 * number is stored under tag_id on both buttons. The read button sends that number as the "name"
 * extra. The toggle adds or removes the number's decimal string in the comma-joined "reading_favs"
 * preference and swaps its icon between delete, meaning already a favourite, and heart.
 */
package com.welrevan.muslimsislamicapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welrevan.muslimsislamicapp.activities.SurahReadActivity;
import com.welrevan.muslimsislamicapp.common.ConstantsClass;
import com.welrevan.muslimsislamicapp.utils.Utils;

import java.util.List;

public class QuranActivity extends Activity {
	
	/**
	 * Replaced in onCreate with the banner_id resource before the ad view is given it.
	 */
	public String AD_UNIT_ID = "";

    private AdView adView;
    /**
     * One-based row number, incremented at the end of each loop pass.
     */
    int index;
	LinearLayout container;
	private SharedPreferences ifarzSharedPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quran);
		Utils.colorSystemBarUI(this);
	
		AD_UNIT_ID = this.getResources().getString(R.string.banner_id);
		// Makes the volume keys adjust the media stream while this screen is showing.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ifarzSharedPref = getSharedPreferences("ifarz", Activity.MODE_PRIVATE);
		container = (LinearLayout) findViewById(R.id.container);

		String[] quran = this.getResources().getStringArray(R.array.Quran);

		index = 1;
		for (String surah : quran) {
			LinearLayout cont = new LinearLayout(this);
			cont.setOrientation(LinearLayout.HORIZONTAL);
			Button btn = new Button(this);
			ImageButton btnFav = new ImageButton(this);
			btn.setTag(R.id.tag_id, index);
			btnFav.setTag(R.id.tag_id, index);
			btn.setBackgroundResource(R.drawable.ques_btns_selector);
			btnFav.setBackgroundResource(R.drawable.ques_btns_selector);
			// The preference is read and parsed again for every row, which gives the state at
			// creation time.
			List<String> favs = ConstantsClass.StringToList(ifarzSharedPref.getString("reading_favs", ""), ",");

			// Favourites are stored as strings, so the number is converted before lookup: row 3
			// matches "3".
			if (favs.indexOf(String.valueOf(index)) > -1)
				btnFav.setImageResource(R.drawable.delete);
			else
				btnFav.setImageResource(R.drawable.heart);
			btn.setTextColor(Color.parseColor("#000000"));
			btn.setTypeface(null, Typeface.BOLD);

			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 25, 0, 0);
			cont.setLayoutParams(params);

			LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params2.setMargins(10, 0, 0, 0);
			params2.width = QuranActivity.dpToPx(this, 50);
			btnFav.setLayoutParams(params2);

			btn.setText(surah);

			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(QuranActivity.this, SurahReadActivity.class);
					// The tag holds an Integer; toString followed by parseInt turns it into an int
					// extra.
					intent.putExtra("name", Integer.parseInt(v.getTag(R.id.tag_id).toString()));
					startActivity(intent);
				}
			});

			
			btnFav.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					SharedPreferences.Editor prefEditor = ifarzSharedPref.edit();
					// Read again at tap time, so taps already committed from other rows are
					// included.
					List<String> favs = ConstantsClass.StringToList(ifarzSharedPref.getString("reading_favs", ""), ",");
					if(favs.indexOf(v.getTag(R.id.tag_id).toString()) > -1)
					{
						// Removes by the position found with indexOf, which takes out only the
						// first matching entry.
						favs.remove(favs.indexOf(v.getTag(R.id.tag_id).toString()));
						((ImageButton) v).setImageResource(R.drawable.heart);
					}
					else
					{
						favs.add(v.getTag(R.id.tag_id).toString());
						((ImageButton) v).setImageResource(R.drawable.delete);
					}
					// An empty list is stored directly as an empty string instead of being joined.
					if(favs.isEmpty())
						prefEditor.putString("reading_favs","");
					else
						prefEditor.putString("reading_favs",ConstantsClass.ListToString(favs, ','));
					// commit writes synchronously; its success flag is ignored.
					prefEditor.commit();
				}
			});

			cont.addView(btn);
			cont.addView(btnFav);
			container.addView(cont);
			index++;
		}
		// Built in code and placed in the adlayout container after all rows exist.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
		layout.addView(adView);

		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);
	}

	/**
	 * Same rounding as DownloadsActivity.dpToPx: 50 dp at density 2.0 gives 100.5, which becomes
	 * 100.
	 */
	public static int dpToPx(Context c, int dp) {
		DisplayMetrics displayMetrics = c.getResources().getDisplayMetrics();
		int px = (int) (dp * displayMetrics.density + 0.5f);
		return px;
	}


}
