/*
 * Shows the morning azkar. Its static showAzkar builds the screen for both azkar activities from a
 * title resource and a string array resource, one entry a row.
 */
package com.welrevan.muslimsislamicapp.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welrevan.muslimsislamicapp.R;

/**
 * The morning azkar.
 */
public class AzkarSabahActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAzkar(this, R.string.azkar_sabah_title, R.array.azkar_sabah);
    }

    /** Shows the title and the azkar of the array, one a row. */
    static void showAzkar(AppCompatActivity activity, int titleId, int azkarId) {
        activity.setTitle(titleId);
        // The list is built in code and becomes the whole content view, so no layout file is
        // involved.
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                activity.getResources().getStringArray(azkarId)));
        activity.setContentView(list);
    }
}
