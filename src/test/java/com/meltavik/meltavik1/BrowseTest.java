/*
 * End-to-end browsing checks: each tab's sort order, paging by scrolling and by refresh, rollback
 * and cache clearing once the server is gone, category filtering from the drawer, and the header's
 * link. Expected values are computed from server.getCatalog(), so the tests follow whatever
 * catalog the server holds.
 */
package com.meltavik.meltavik1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.meltavik.meltavik1.Fragments.LprFragment;
import com.meltavik.meltavik1.Utils.Constants;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import apiserver.WallpaperApiServer.Wallpaper;

public class BrowseTest extends AppTestBase {

    /**
     * Sorts a copy, so the server's catalog keeps its own order.
     */
    private Wallpaper first(Comparator<Wallpaper> order) {
        List<Wallpaper> catalog = new ArrayList<>(server.getCatalog());
        Collections.sort(catalog, order);
        return catalog.get(0);
    }

    @Test
    public void eachTabShowsItsOwnOrder() throws Exception {
        MainActivity activity = startMain();
        // Latest means newest date first, and the grid's first thumbnail must be that wallpaper.
        assertEquals(first((a, b) -> b.date.compareTo(a.date)).picname, shownAt(grid(activity), 0).picname);

        ((TabLayout) activity.findViewById(R.id.TabLayout)).getTabAt(1).select();
        RecyclerView popular = grid(activity);
        // Popular means most downloads first; b minus a sorts in descending order.
        assertEquals(first((a, b) -> b.downloads - a.downloads).picname, shownAt(popular, 0).picname);
        assertEquals(Constants.PAGER_POPULAR, lpr(activity).currentPager);
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageAndRefreshReloadsPageOne() throws Exception {
        MainActivity activity = startMain();
        final RecyclerView grid = grid(activity);
        idleUntil("page 1", () -> count(grid) == Constants.RECORDS_PER_PAGE);

        // Scrolling far past the end asks for the next page, which is expected to bring in the
        // rest of the catalog.
        grid.scrollBy(0, 100000);
        idleUntil("page 2", () -> count(grid) == server.getCatalog().size());
        assertEquals(2, lpr(activity).Page);

        // onRefresh is called directly, and the grid is looked up again afterwards rather than
        // reusing the old reference.
        lpr(activity).onRefresh();
        final RecyclerView reloaded = grid(activity);
        idleUntil("page 1 again", () -> count(reloaded) == Constants.RECORDS_PER_PAGE);
        assertEquals(1, lpr(activity).Page);

        // A refresh while the next page is on its way drops that page.
        LprFragment fragment = lpr(activity);
        reloaded.scrollBy(0, 100000);
        // Page rises as soon as the scroll asks for page 2, before its response arrives, which
        // lets the refresh overlap it.
        assertEquals(2, fragment.Page);
        fragment.onRefresh();
        final RecyclerView refreshed = grid(activity);
        idleUntil("page 1 once more", () -> count(refreshed) == Constants.RECORDS_PER_PAGE);
        // The extra 500 ms gives a late page-2 response time to arrive, so the count shows it was
        // dropped, not merely pending.
        idleFor(500);
        assertEquals(Constants.RECORDS_PER_PAGE, count(refreshed));
        assertEquals(1, lpr(activity).Page);
    }

    @Test
    public void aFailedPageRollsBackAndAFailedLoadEmptiesTheHttpCache() throws Exception {
        MainActivity activity = startMain();
        final RecyclerView grid = grid(activity);
        idleUntil("page 1", () -> count(grid) == Constants.RECORDS_PER_PAGE);
        final File planted = new File(activity.getCacheDir(), "http-cache/planted");
        // A file planted in the http-cache folder marks whether HttpCacheHelper ran.
        assertTrue(planted.createNewFile());
        server.stop();
        // Nulled so stopServer does not stop it a second time.
        server = null;

        final LprFragment fragment = lpr(activity);
        grid.scrollBy(0, 100000);
        // Waits for both the bottom spinner to hide and the cache to empty; Page must then be back
        // at 1 and the grid still hold its first page.
        idleUntil("the failed page", () -> fragment.BottomProgressBar.getVisibility() == View.GONE
                && !planted.exists());
        assertEquals(1, fragment.Page);
        assertEquals(Constants.RECORDS_PER_PAGE, count(grid));

        // With the server still down, a fresh grid's first load fails as well.
        planted.createNewFile();
        fragment.onRefresh();
        idleUntil("the failed load", () -> !planted.exists()
                && lpr(activity).CenterProgressBar.getVisibility() == View.GONE);
        assertEquals(0, count(grid(activity)));
    }

    @Test
    public void theDrawerListsCategoriesAndOneShowsOnlyItsWallpapers() throws Exception {
        MainActivity activity = startMain();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // Opened without animation so the menu can be read at once.
        drawer.openDrawer(GravityCompat.START, false);
        final Menu menu = navigation.getMenu();
        // The menu is filled after launch, so the test waits for it.
        idleUntil("the categories", () -> menu.size() > 0);
        assertEquals("Home", menu.getItem(0).getTitle().toString());
        MenuItem heading = menu.getItem(1);
        assertEquals("Categories", heading.getTitle().toString());
        List<String> categories = new ArrayList<>();
        for (int i = 0; i < heading.getSubMenu().size(); i++) {
            categories.add(heading.getSubMenu().getItem(i).getTitle().toString());
        }
        // The server's catalog is expected to span exactly five categories.
        assertEquals(5, categories.size());
        assertTrue(categories.contains("Space"));

        ((MenuBuilder) menu).performItemAction(heading.getSubMenu().getItem(categories.indexOf("Space")), 0);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("Space", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        final RecyclerView grid = grid(activity);
        idleUntil("the category's wallpapers", () -> count(grid) > 0);
        int inSpace = 0;
        for (Wallpaper wallpaper : server.getCatalog()) {
            inSpace += wallpaper.category.equals("Space") ? 1 : 0;
        }
        // The category grid must hold every wallpaper in Space and no others.
        assertEquals(inSpace, count(grid));
        assertEquals("Space", shownAt(grid, 0).category);

        ((MenuBuilder) menu).performItemAction(menu.getItem(0), 0);
        assertEquals("Home", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        final RecyclerView home = grid(activity);
        // Going back to Home restores the latest order's full first page.
        idleUntil("the latest again", () -> count(home) == Constants.RECORDS_PER_PAGE);
    }

    @Test
    public void theDrawerHeaderOpensTheWebsite() throws Exception {
        MainActivity activity = startMain();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://wallpapers.example", intent.getDataString());
    }
}
