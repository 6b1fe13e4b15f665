/*
 * Builds its whole screen in code as one padded TextView, filled from the SETTINGS preferences.
 * They are read fresh in each onCreate, so the screen shows the values as stored when it opens.
 */
package com.meltavik.meltavik1;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.meltavik.meltavik1.Utils.Constants;

/**
 * Shows the settings that MainActivity stored: the screen and the storage permission.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settings = getSharedPreferences(Constants.SETTINGS_SHARED_PREFERENCES, MODE_PRIVATE);
        TextView text = new TextView(this);
        // 16 dp in pixels: a density of 2.0 gives 32.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        // Missing keys show as unknown and not granted.
        text.setText("Resolution : " + settings.getString(Constants.SETTINGS_PHONE_RESOLUTION, "unknown")
                + "\nStorage permission : "
                + (settings.getBoolean(Constants.SETTINGS_STORAGE_PERMISSIONS, false) ? "granted" : "not granted"));
        setContentView(text);
    }
}
