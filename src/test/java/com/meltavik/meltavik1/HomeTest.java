package com.meltavik.meltavik1;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.meltavik.meltavik1.Utils.Constants;

import org.junit.Test;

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
    }
}
