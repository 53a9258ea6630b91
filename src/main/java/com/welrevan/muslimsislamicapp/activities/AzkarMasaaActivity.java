/*
 * Shows the evening azkar by handing its title and string array to AzkarSabahActivity.showAzkar.
 */
package com.welrevan.muslimsislamicapp.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.welrevan.muslimsislamicapp.R;

/**
 * The evening azkar.
 */
public class AzkarMasaaActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showAzkar sets both the title and the whole content view, so no layout is set here.
        AzkarSabahActivity.showAzkar(this, R.string.azkar_masaa_title, R.array.azkar_masaa);
    }
}
