/*
 * Tests the search screen of MainActivity against the wallpaper server. openSearch presses the
 * search action and waits until SearchFragment is attached under its tag with tag suggestions
 * loaded into its SearchQuery box. Expected counts come from the server's catalog through
 * tagged(), so the tests follow whatever catalog the server reads rather than fixed numbers. The
 * tests cover the suggestion list and leaving search, picking a suggestion and paging to the end,
 * typed searches including one with no match and the clear action, and tapping a result into the
 * pager.
 */
package com.meltavik.meltavik1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.meltavik.meltavik1.Fragments.SearchFragment;
import com.meltavik.meltavik1.Utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class SearchTest extends AppTestBase {

    /**
     * Set by openSearch; search() looks the fragment up through it, so search() works only after
     * openSearch.
     */
    private MainActivity activity;

    /** Starts the app, presses the search action and waits for the tags. */
    private SearchFragment openSearch() throws Exception {
        activity = startMain();
        shadowOf(activity).clickMenuItem(R.id.action_search);
        // search() gives null until the fragment is added, and the adapter appears only once the
        // tag list has arrived, so all three are checked in turn.
        idleUntil("the search screen", () -> search() != null && search().SearchQuery != null
                && search().SearchQuery.getAdapter() != null);
        return search();
    }

    private SearchFragment search() {
        return (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag(Constants.SEARCH_FRAGMENT_KEY);
    }

    private int results(SearchFragment search) {
        // A list the fragment has hidden counts as no results, even if its adapter still holds the
        // items of an earlier search.
        return search.recyclerView.getVisibility() != View.VISIBLE ? 0 : count(search.recyclerView);
    }

    private int tagged(String tag) {
        int tagged = 0;
        // Exact, case-sensitive match on each catalog entry's tag list: a search for HD counts
        // only entries tagged exactly HD.
        for (apiserver.WallpaperApiServer.Wallpaper wallpaper : server.getCatalog()) {
            tagged += wallpaper.tags.contains(tag) ? 1 : 0;
        }
        return tagged;
    }

    @Test
    public void searchShowsTheTagsWithoutTheFilteredWordsAndBackReturnsHome() throws Exception {
        SearchFragment search = openSearch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // While search is open, the main action bar is hidden and the navigation drawer is locked
        // shut; the back arrow must undo both.
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(android.view.Gravity.START));

        ListAdapter adapter = search.SearchQuery.getAdapter();
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            tags.add(adapter.getItem(i).toString());
        }
        assertTrue(tags.contains("HD"));
        assertTrue(tags.contains("Wildlife"));
        // The assert message is the tag itself, so a failure names the word that reached the
        // suggestions.
        for (String dropped : new String[]{"Movies", "Movie Posters", "Games", "Tv Shows", "Sexy"}) {
            assertFalse(dropped, tags.contains(dropped));
        }

        Toolbar toolbar = search.getView().findViewById(R.id.search_fragment_toolbar);
        pressBackArrow(toolbar);
        idleFor(100);
        // Back must remove the search fragment entirely and leave the main fragment with its view
        // in place.
        assertNull(search());
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(android.view.Gravity.START));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(Constants.MAIN_FRAGMENT_KEY).getView());
    }

    @Test
    public void pickingATagShowsItsWallpapersPageByPageToTheEnd() throws Exception {
        final SearchFragment search = openSearch();
        search.SearchQuery.setText("H");
        idleFor(100);
        // Typing alone does not open the popup under Robolectric's idle loop, so showDropDown
        // forces it before the first row is read.
        search.SearchQuery.showDropDown();
        assertEquals("HD", search.SearchQuery.getAdapter().getItem(0).toString());
        // AutoCompleteTextView keeps its popup in the private field mPopup; reading it by
        // reflection lets the test click a row as a user would, and breaks if the framework
        // renames that field.
        ListPopupWindow dropDown = ReflectionHelpers.getField(search.SearchQuery, "mPopup");
        ListView list = dropDown.getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Exactly one page first, then all of the tag's entries after one scroll: this needs the
        // catalog to hold more than one page and at most two pages of HD wallpapers.
        idleUntil("the tag's first page", () -> results(search) == Constants.RECORDS_PER_PAGE);
        assertEquals("HD", search.SearchKeyword);

        // A scroll far past the end reaches the bottom of whatever is loaded, which asks the
        // fragment for the next page.
        search.recyclerView.scrollBy(0, 100000);
        idleUntil("the tag's second page", () -> count(search.recyclerView) == tagged("HD"));
        search.recyclerView.scrollBy(0, 100000);
        // A third scroll finds no more pages; the toast is the only sign, and the count must stay
        // at the catalog total.
        idleUntil("the end", () -> "No More Content".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(tagged("HD"), count(search.recyclerView));

        // A new search while the next page is on its way drops that page.
        search.SearchQuery.setText("HD");
        search.SearchQuery.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil("the tag's first page again", () -> results(search) == Constants.RECORDS_PER_PAGE);
        // The scroll starts loading the second HD page, and the Stars search is sent before that
        // page arrives.
        search.recyclerView.scrollBy(0, 100000);
        search.SearchQuery.setText("Stars");
        search.SearchQuery.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil("the new tag's wallpapers", () -> results(search) > 0);
        // Extra idling gives the dropped HD page time to land, so an equal count afterwards shows
        // it was not appended to the Stars results.
        idleFor(500);
        assertEquals(tagged("Stars"), results(search));
    }

    @Test
    public void typingATagSearchesItAndClearEmptiesTheBox() throws Exception {
        final SearchFragment search = openSearch();
        search.SearchQuery.setText("Stars");
        search.SearchQuery.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil("the tag's wallpapers", () -> results(search) > 0);
        assertEquals(tagged("Stars"), results(search));
        // The first row's wallpaper must list the searched tag first, tying the results to the
        // query and not just to their count.
        assertEquals("Stars", shownAt(search.recyclerView, 0).tags.get(0));

        search.SearchQuery.setText("Nothing Like This");
        search.SearchQuery.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A tag with no catalog entries yields the toast and an empty or hidden list.
        idleUntil("no results", () -> "No Results Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, results(search));

        Toolbar toolbar = search.getView().findViewById(R.id.search_fragment_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_clear, 0);
        idleFor(100);
        assertEquals("", search.SearchQuery.getText().toString());
    }

    @Test
    public void tappingAResultOpensThePagerOnIt() throws Exception {
        final SearchFragment search = openSearch();
        search.SearchQuery.setText("Forest");
        search.SearchQuery.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // At least three rows are needed, since the tap below is on position 2.
        idleUntil("the tag's wallpapers", () -> results(search) > 2);

        search.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        idleFor(100);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertNotNull(pager);
        // The pager opens on the same index as the tapped result.
        assertEquals(2, pager.getCurrentItem());
    }
}
