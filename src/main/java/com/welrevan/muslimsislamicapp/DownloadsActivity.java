/*
 * Lists the audio files in the app's Quran audio folder on external storage, one row per file with
 * a play button and a delete button. From API 23, if write permission is missing, onCreate
 * requests it with code 1. onRequestPermissionsResult then loads the list on grant, or shows a
 * toast and finishes on denial; otherwise the list loads at once. LoadDownloads rebuilds every row
 * from the folder, and the delete handler calls it again after each deletion. Each button stores
 * the file name up to its first dot under tag_id, and the click handlers build the playback intent
 * or file path from that tag.
 */
package com.welrevan.muslimsislamicapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.welrevan.muslimsislamicapp.utils.Utils;

import java.io.File;

public class DownloadsActivity extends Activity {

	LinearLayout container;
	private SharedPreferences ifarzSharedPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloads);
		Utils.colorSystemBarUI(this);
		ifarzSharedPref = getSharedPreferences("ifarz", Activity.MODE_PRIVATE);
		container = (LinearLayout) findViewById(R.id.container);

		// Runtime permission checks apply only from Marshmallow; earlier versions grant at install
		// time, so the list loads directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Marshmallow+
			if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// Should we show an explanation?
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					// Both branches send the same request, and the answer arrives in
					// onRequestPermissionsResult with request code 1.
					ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
		
				} else {
					
					// No explanation needed, we can request the permission.
		
					ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
				}
		
			} else {
				LoadDownloads();
			}

		}
		else {
			LoadDownloads();
		}


	}

	private void LoadDownloads() {
		// Clearing first keeps repeated calls, after a grant or a delete, from duplicating rows.
		container.removeAllViews();
		String path = Environment.getExternalStorageDirectory().getPath() + "/MuslimsIslamicApp/Quran/Audio/";
		File f = new File(path);
		// listFiles returns null when the folder is missing or unreadable; the guard then leaves
		// the container empty.
		File[] files = f.listFiles();
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				LinearLayout cont = new LinearLayout(this);
				cont.setOrientation(LinearLayout.HORIZONTAL);
				Button btn = new Button(this);
				ImageButton btnFav = new ImageButton(this);
				// The dot is escaped because split takes a regex; index 0 keeps the text before
				// the first dot, so "Yaseen.mp3" becomes "Yaseen", and a name without a dot stays
				// whole.
				btn.setTag(R.id.tag_id, files[i].getName().split("\\.")[0]);
				btnFav.setTag(R.id.tag_id, files[i].getName().split("\\.")[0]);
				btn.setBackgroundResource(R.drawable.ques_btns_selector);
				btnFav.setBackgroundResource(R.drawable.ques_btns_selector);
				btnFav.setImageResource(R.drawable.delete);
				btn.setTextColor(Color.parseColor("#000000"));
				btn.setTypeface(null, Typeface.BOLD);

				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 25, 0, 0);
				cont.setLayoutParams(params);

				LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params2.setMargins(10, 0, 0, 0);
				// Fixes the delete button at 50 dp, converted to pixels for this screen.
				params2.width = DownloadsActivity.dpToPx(this, 50);
				btnFav.setLayoutParams(params2);

				btn.setText(files[i].getName().split("\\.")[0]);

				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(DownloadsActivity.this, SurahYaseen.class);
						// Both extras come from the same tag: the remote URL uses the name as both
						// folder and file name, and "surah" gets the bare name.
						intent.putExtra("name", "http://audio-host.example/Quraan/Estmaa/" + v.getTag(R.id.tag_id).toString() + "/" + v.getTag(R.id.tag_id).toString() + ".mp3");
						intent.putExtra("surah", v.getTag(R.id.tag_id).toString());
						startActivity(intent);
					}
				});


				btnFav.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
			            // The path is rebuilt from the tag plus a fixed extension. The boolean
			            // from delete is ignored, and the list is reloaded either way.
			            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/MuslimsIslamicApp/Quran/Audio/" + v.getTag(R.id.tag_id).toString() + ".dmp3");
			            file.delete();
			            LoadDownloads();
					}
				});

				cont.addView(btn);
				cont.addView(btnFav);
				container.addView(cont);
			}
		}
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel: 50 dp at density 1.5 is 75.5,
	 * which gives 75.
	 */
	public static int dpToPx(Context c, int dp) {
		DisplayMetrics displayMetrics = c.getResources().getDisplayMetrics();
		int px = (int) (dp * displayMetrics.density + 0.5f);
		return px;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1: {
				// An empty grantResults, as when the request is interrupted, counts as a denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					LoadDownloads();
				} else {
					Toast.makeText(getBaseContext(), "Sorry, You must allow this permission !", Toast.LENGTH_LONG).show();
					// Closes the screen, since the folder cannot be listed without the permission.
					finish();
				}
		
				return;
			}
		
		}
	}
}
