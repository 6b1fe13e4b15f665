/*
 * Launch-level checks: the first screen's toolbar, tabs and first grid page, and the screen size
 * that the launch writes to the SETTINGS preferences. It also checks the settings screen's text
 * before and after the storage permission is granted through Dexter's request activity.
 */
package com.meltavik.meltavik1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;
import com.meltavik.meltavik1.Utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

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
        // The resolution is the two stored values joined by x; for example, 1080 and 1920 give
        // 1080x1920.
        assertEquals(width + "x" + height, settings.getString(Constants.SETTINGS_PHONE_RESOLUTION, null));
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, Integer.parseInt(width));
    }

    @Test
    public void theSettingsItemOpensTheStoredSettings() {
        // Earlier tests leave Dexter's permission request open in its static instance.
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        MainActivity activity = startMain();
        // The first started activity is Dexter's permission request; it is kept here and replayed
        // below instead of being skipped.
        Intent request = shadowOf(activity).getNextStartedActivity();
        String resolution = activity.getSharedPreferences(Constants.SETTINGS_SHARED_PREFERENCES, 0)
                .getString(Constants.SETTINGS_PHONE_RESOLUTION, null);
        String text = settingsText(activity);
        assertTrue(text.contains("Resolution : " + resolution));
        // Before any grant, the stored flag reads as not granted.
        assertTrue(text.contains("Storage permission : not granted"));

        // The user grants the storage permission that the launch asked for.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        // The shadow application is granted the permission before the result arrives, so any check
        // of the granted state agrees with the result.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dexter.onRequestPermissionsResult(42, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // settingsText opens a new SettingsActivity that reads the preferences again, so the grant
        // must by now be stored there.
        assertTrue(settingsText(activity).contains("Storage permission : granted"));
    }

    /** Opens the settings from the menu and gives the text that they show. */
    private static String settingsText(MainActivity activity) {
        // clickMenuItem goes through the activity's options menu handling.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent intent = nextStarted(activity);
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // SettingsActivity sets a bare TextView as its content view, so that view is the content
        // frame's first child.
        return ((TextView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }
}
