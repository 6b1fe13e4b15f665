/*
 * Tests the full-screen wallpaper screen opened by tapping a cell of MainActivity's grid. open()
 * remembers the catalog wallpaper shown at that position, optionally stops the server, taps the
 * cell and returns the WallpaperFragment found by its tag. Helpers reach the pager's page
 * fragments, the activity-scoped SharedViewModel flags, the stored phone resolution and the
 * Pictures/APPNAME folder where downloads and shares land. The tests cover showing, swiping and
 * tapping, setting the wallpaper with background tasks held back, downloading both sizes, failing
 * with the server down, and sharing.
 */
package com.meltavik.meltavik1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import com.meltavik.meltavik1.Adapters.WallpaperPagerAdapter;
import com.meltavik.meltavik1.Fragments.WallpaperFragment;
import com.meltavik.meltavik1.Fragments.WallpaperPagerFragment;
import com.meltavik.meltavik1.Models.ImageModel;
import com.meltavik.meltavik1.Models.SharedViewModel;
import com.meltavik.meltavik1.Utils.Constants;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import apiserver.WallpaperApiServer;
import apiserver.WallpaperApiServer.Wallpaper;
import wallpaperservice.RecordingWallpaperManager;

public class WallpaperTest extends AppTestBase {

    private MainActivity activity;
    /**
     * The catalog entry shown at the tapped position; later asserts compare its picname with what
     * the screen and saved files show.
     */
    private Wallpaper tapped;

    /** Starts the app, waits for the grid and taps the wallpaper at position. */
    private WallpaperFragment open(int position) throws Exception {
        return open(position, false);
    }

    /** The same, with the server stopped before the tap when serverDown. */
    private WallpaperFragment open(int position, boolean serverDown) throws Exception {
        activity = startMain();
        final RecyclerView grid = grid(activity);
        tapped = shownAt(grid, position);
        if (serverDown) {
            // Stopped before the tap, so every load made by the wallpaper screen fails; the field
            // stays null until the test itself starts a new server.
            server.stop();
            server = null;
        }
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        idleFor(100);
        // Null if the tap did not open the wallpaper screen.
        return (WallpaperFragment) activity.getSupportFragmentManager().findFragmentByTag(Constants.WALLPAPER_FRAGMENT_KEY);
    }

    private WallpaperPagerFragment page(WallpaperFragment wallpaper, int position) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<item id>", and the
        // item id is the position unless the adapter overrides getItemId. Only pages the pager has
        // created are found, which are the current page and its neighbours.
        return (WallpaperPagerFragment) wallpaper.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
    }

    private SharedViewModel shared() {
        // ViewModelProviders.of(activity) gives the activity-scoped instance, the same one the
        // app's fragments share, so its flags show the app's own state.
        return ViewModelProviders.of(activity).get(SharedViewModel.class);
    }

    private String setting(String key) {
        // Mode 0 is MODE_PRIVATE; the result is null if the app has not stored the key yet.
        return activity.getSharedPreferences(Constants.SETTINGS_SHARED_PREFERENCES, 0).getString(key, null);
    }

    private File saved(String name) {
        // saved("") is the folder itself, which the tests use to check that the folder exists or
        // is empty.
        return new File(Environment.getExternalStorageDirectory(), "Pictures/" + Constants.APPNAME + "/" + name);
    }

    /** Presses a bottom bar button and then the dialog's button. */
    private void choose(WallpaperFragment wallpaper, int button, int choice) throws Exception {
        wallpaper.getView().findViewById(button).performClick();
        idleFor(50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails early if the button opened no dialog, instead of clicking inside a stale one.
        assertTrue(dialog.isShowing());
        dialog.findViewById(choice).performClick();
    }

    private void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, sharing one down time, form a single tap
        // for the pager's touch handling.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void theTappedWallpaperShowsSizedForTheScreenAndSwipesTapsAndBackWork() throws Exception {
        final WallpaperFragment wallpaper = open(4);
        final ViewPager pager = wallpaper.getView().findViewById(R.id.viewPager);
        assertEquals(4, pager.getCurrentItem());
        assertEquals(4, shared().getRecyclerPosition());
        final WallpaperPagerFragment page = page(wallpaper, 4);
        idleUntil("the sized image", () -> page.ImageLoad);
        assertEquals(tapped.picname, shown(page.ThumbView).picname);
        assertEquals(tapped.picname, shown(page.ImageView).picname);
        Bitmap sized = ((BitmapDrawable) page.ImageView.getDrawable()).getBitmap();
        // The stored resolution has the form WIDTHxHEIGHT, so the loaded bitmap must match it
        // exactly: a 1080x1920 setting needs a 1080 by 1920 bitmap.
        assertEquals(setting(Constants.SETTINGS_PHONE_RESOLUTION), sized.getWidth() + "x" + sized.getHeight());
        assertEquals(View.GONE, page.ProgressBar.getVisibility());
        // A new adapter set straight on a pager, which asks for its count first.
        ViewPager fresh = new ViewPager(activity);
        fresh.setAdapter(new WallpaperPagerAdapter(activity, wallpaper.getChildFragmentManager(),
                ReflectionHelpers.<List<ImageModel>>getField(wallpaper, "images")));
        // Both adapters share the fragment's images list, so their counts must agree.
        assertEquals(pager.getAdapter().getCount(), fresh.getAdapter().getCount());

        pager.beginFakeDrag();
        // A left drag of 60% of the page width passes the halfway point, so the pager settles on
        // the next page, 4 to 5, and the shared position must follow.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        idleFor(1000);
        assertEquals(5, pager.getCurrentItem());
        assertEquals(5, shared().getRecyclerPosition());

        Toolbar toolbar = wallpaper.getView().findViewById(R.id.fragment_toolbar);
        View bottomBar = wallpaper.getView().findViewById(R.id.BottomOptionsBar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        // Each tap on the pager toggles the toolbar and the bottom bar together: the first hides
        // both, the second shows them again.
        tap(pager);
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(View.GONE, bottomBar.getVisibility());
        tap(pager);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, bottomBar.getVisibility());

        pressBackArrow(toolbar);
        idleFor(100);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(Constants.WALLPAPER_FRAGMENT_KEY));
        assertTrue(activity.getSupportActionBar().isShowing());
        final RecyclerView grid = grid(activity);
        // After returning, the grid holds exactly one page again.
        idleUntil("the grid again", () -> count(grid) == Constants.RECORDS_PER_PAGE);
    }

    @Test
    public void setPutsTheSizedImageOnTheChosenScreenAndASecondSetWaits() throws Exception {
        final List<Runnable> background = new ArrayList<>();
        // AsyncTask work is queued in background instead of being run, so the test decides when
        // the set finishes; finally restores a real thread pool so later tests run their tasks.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        try {
            WallpaperFragment wallpaper = open(0);
            RecordingWallpaperManager manager = Shadow.extract(WallpaperManager.getInstance(activity));
            int[] choices = {R.id.LockScreen, R.id.HomeScreen, R.id.BothScreen};
            // Which screens each choice sets: lock, home, both.
            boolean[][] changes = {{false, true}, {true, false}, {true, true}};
            Bitmap[] before = {null, null};
            for (int i = 0; i < choices.length; i++) {
                choose(wallpaper, R.id.SetButton, choices[i]);
                assertTrue(shared().getisSettingWallpaper());
                // Waits until the set task has been queued; it stays unrun until the test runs it
                // below.
                idleUntil("the sized image to set", () -> !background.isEmpty());

                // A second set while the first is still pending must show the please-wait message.
                choose(wallpaper, R.id.SetButton, R.id.BothScreen);
                idleFor(50);
                assertTrue(shows(activity.getWindow().getDecorView(), "please wait !"));

                // Runs the held set task; afterwards the flag must clear and the done message must
                // show.
                background.remove(0).run();
                idleFor(50);
                assertFalse(shared().getisSettingWallpaper());
                assertTrue(shows(activity.getWindow().getDecorView(), "wallpaper set"));
                Bitmap[] after = {manager.getBitmap(WallpaperManager.FLAG_SYSTEM), manager.getBitmap(WallpaperManager.FLAG_LOCK)};
                for (int screen = 0; screen < 2; screen++) {
                    // This compares references, so a screen counts as changed only when getBitmap
                    // returns a different object than in the round before.
                    assertEquals(changes[i][screen], after[screen] != before[screen]);
                }
                // Safe to read after[1] in every round because the first round sets the lock
                // screen; in the home-only round it is still the bitmap from round 0.
                assertEquals(setting(Constants.SETTINGS_PHONE_RESOLUTION),
                        after[1].getWidth() + "x" + after[1].getHeight());
                // Carries this round's bitmaps forward so the next round compares against them.
                before = after;
            }
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
        }
    }

    private boolean alerted(String title) {
        return shows(activity.getWindow().getDecorView(), title);
    }

    private String boundsOf(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile read only the header and fill outWidth and outHeight
        // without building pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options.outWidth + "x" + options.outHeight;
    }

    private void assertViewerOpensOn(File file) {
        Intent viewer = nextStarted(activity);
        // The viewer is started by explicit component, with the saved file's absolute path as its
        // extra.
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), viewer.getStringExtra(Constants.IMAGE_PATH_INTENT));
    }

    @Test
    public void downloadSavesTheAdaptedOrTheOriginalImageAndOpensTheViewer() throws Exception {
        WallpaperFragment wallpaper = open(1);
        String resolution = setting(Constants.SETTINGS_PHONE_RESOLUTION);

        choose(wallpaper, R.id.DlButton, R.id.Adapted);
        assertTrue(shared().getIsDownloadingWallpaper());
        idleUntil("the adapted download", () -> !shared().getIsDownloadingWallpaper());
        // The adapted file name adds the resolution: a picname p with resolution 1080x1920 is
        // saved as p-1080x1920.jpg, and the original as p.jpg.
        File adapted = saved(tapped.picname + "-" + resolution + ".jpg");
        assertEquals(resolution, boundsOf(adapted));
        assertTrue(alerted("downloaded"));
        assertViewerOpensOn(adapted);

        choose(wallpaper, R.id.DlButton, R.id.Original);
        assertTrue(shared().getIsDownloadingWallpaper());
        idleUntil("the original download", () -> !shared().getIsDownloadingWallpaper());
        File original = saved(tapped.picname + ".jpg");
        // The original download must keep the server's full size, not the screen size.
        assertEquals(WallpaperApiServer.ORIGINAL_WIDTH + "x" + WallpaperApiServer.ORIGINAL_HEIGHT, boundsOf(original));
        assertTrue(alerted("downloaded"));
        assertViewerOpensOn(original);
    }

    @Test
    public void withTheServerDownRetryShowsAndDownloadsFail() throws Exception {
        WallpaperFragment wallpaper = open(3, true);
        final WallpaperPagerFragment page = page(wallpaper, 3);
        // With the server down, the page must give up loading, show Retry and hide the progress
        // bar.
        idleUntil("the failed image", () -> page.RetryButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.ProgressBar.getVisibility());

        for (int quality : new int[]{R.id.Adapted, R.id.Original}) {
            choose(wallpaper, R.id.DlButton, quality);
            idleUntil("the failed download", () -> !shared().getIsDownloadingWallpaper());
            idleFor(50);
            assertTrue(alerted("Downloading Failed"));
        }
        // File.list returns null for a folder that does not exist, so this needs the folder to
        // exist after the failed downloads and to be empty.
        assertEquals(0, saved("").list().length);
        // A failed download must not open the viewer.
        assertNull(nextStarted(activity));

        // A fresh server on the same port lets Retry load the same wallpaper.
        server = WallpaperApiServer.start();
        page.RetryButton.performClick();
        idleUntil("the image on retry", () -> page.ImageLoad);
        assertEquals(View.GONE, page.RetryButton.getVisibility());
        assertEquals(tapped.picname, shown(page.ImageView).picname);
    }

    @Test
    public void shareWritesTheLoadedImageAndOffersItThroughTheFileProvider() throws Exception {
        WallpaperFragment wallpaper = open(2);
        final WallpaperPagerFragment page = page(wallpaper, 2);
        idleUntil("the sized image", () -> page.ImageLoad);
        // Nothing has been saved yet, so the share below has to create the folder itself.
        assertFalse(saved("").exists());

        Toolbar toolbar = wallpaper.getView().findViewById(R.id.fragment_toolbar);
        // A file where the folder goes: the write fails, and says so.
        saved("").getParentFile().mkdirs();
        // An empty file at the folder's path keeps the folder from being created, so the write
        // that sharing does cannot succeed.
        assertTrue(saved("").createNewFile());
        toolbar.getMenu().performIdentifierAction(R.id.action_Share, 0);
        idleFor(100);
        assertTrue(alerted("Sharing Failed"));
        assertNull(nextStarted(activity));
        // Removing the blocking file lets the second share create the folder and write the image.
        assertTrue(saved("").delete());

        toolbar.getMenu().performIdentifierAction(R.id.action_Share, 0);
        idleFor(100);
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Sharing saves under the adapted name, picname plus resolution, in the same folder as
        // downloads.
        File shared = saved(tapped.picname + "-" + setting(Constants.SETTINGS_PHONE_RESOLUTION) + ".jpg");
        assertTrue(shared.exists());
        assertEquals(Uri.parse("content://com.meltavik.meltavik1.provider/pictures/" + Constants.APPNAME + "/"
                + shared.getName()), share.getData());
        // The share must carry the same content URI as its data and as EXTRA_STREAM.
        assertEquals(share.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
