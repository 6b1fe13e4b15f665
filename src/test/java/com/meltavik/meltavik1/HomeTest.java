package com.meltavik.meltavik1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavik.meltavik1.Utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTestBase {

    @Test
    public void startShowsTabsAndTheLatestGridAndStoresTheScreen() throws Exception {
        final MainActivity activity = startMain();
        assertEquals("Home", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.TabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Latest", tabs.getTabAt(0).getText().toString());
        assertEquals("Popular", tabs.getTabAt(1).getText().toString());

        final RecyclerView grid = grid(activity);
        idleUntil("the first page", () -> count(grid) > 0);
        assertEquals(Constants.RECORDS_PER_PAGE, count(grid));

        SharedPreferences settings = activity.getSharedPreferences(Constants.SETTINGS_SHARED_PREFERENCES, 0);
        String width = settings.getString(Constants.SETTINGS_PHONE_WIDTH, null);
        String height = settings.getString(Constants.SETTINGS_PHONE_HEIGHT, null);
        assertEquals(width + "x" + height, settings.getString(Constants.SETTINGS_PHONE_RESOLUTION, null));
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, Integer.parseInt(width));
    }

    @Test
    public void theSettingsItemOpensTheStoredSettings() {
        MainActivity activity = startMain();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent intent = nextStarted(activity);
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        TextView text = (TextView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        String resolution = activity.getSharedPreferences(Constants.SETTINGS_SHARED_PREFERENCES, 0)
                .getString(Constants.SETTINGS_PHONE_RESOLUTION, null);
        assertTrue(text.getText().toString().contains("Resolution : " + resolution));
        assertTrue(text.getText().toString().contains("Storage permission : not granted"));
    }
}
