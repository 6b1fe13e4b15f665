/*
 * startServer starts a WallpaperApiServer before each test, startMain builds and sets up
 * MainActivity into controller, and stopServer tears down the activity, the server and Glide
 * afterwards. The waiting helpers step the main looper 10 ms at a time while also sleeping in real
 * time, so work on other threads and delayed main-thread work both get to finish. Wallpapers are
 * recognised on screen by colour: shown matches an image's centre pixel to the colour
 * WallpaperApiServer.colour gives each catalog entry.
 */
package com.meltavik.meltavik1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meltavik.meltavik1.Fragments.LprFragment;
import com.meltavik.meltavik1.Utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import apiserver.WallpaperApiServer;

/**
 * Runs each test against a fresh stand-in API server, with the app started as its launcher
 * starts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    protected WallpaperApiServer server;
    /**
     * Set by startMain; stays null in tests that never start the activity, which stopServer
     * checks.
     */
    protected ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        // FileProvider keeps each provider's roots in a static map, which would otherwise hold
        // an earlier test's external storage folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        server = WallpaperApiServer.start();
    }

    @After
    public void stopServer() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // A test may stop the server itself and null it, hence the check.
        if (server != null) {
            server.stop();
        }
        // Glide keeps a static instance; tearing it down gives the next test a fresh one.
        Glide.tearDown();
    }

    protected MainActivity startMain() {
        // setup runs create, start, resume and visible, as a launch does.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * The next activity that activity started, past the storage permission request that Dexter
     * starts on launch, or null.
     */
    protected static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Intents without a component are returned as they are, so implicit ones such as
        // ACTION_VIEW end the loop.
        while (intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().startsWith("com.karumi.dexter")) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    /** Lets the main looper run, its clock going on, until condition holds; fails after ten seconds. */
    protected static void idleUntil(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, while idleFor moves the looper's own clock. A condition
        // that never holds fails with what in the message after ten real seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The real sleep gives work on other threads time to post its results.
            Thread.sleep(10);
        }
    }

    /** Lets the given time pass on the main looper's clock, running posted and delayed work. */
    protected static void idleFor(long millis) throws Exception {
        // Runs in 10 ms steps, so 500 runs fifty steps; 5 still runs one step and 15 runs two,
        // rounding up.
        for (long passed = 0; passed < millis; passed += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** The current tab's grid fragment of the home screen, once pending work has run. */
    protected static LprFragment lpr(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.MainViewPager);
        Fragment main = activity.getSupportFragmentManager().findFragmentByTag(Constants.MAIN_FRAGMENT_KEY);
        // Looks the page up by the android:switcher:<pager id>:<position> tag, the form
        // FragmentPagerAdapter uses; if no page has that tag, the result is null.
        return (LprFragment) main.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.MainViewPager + ":" + pager.getCurrentItem());
    }

    /** The current tab's grid. */
    protected static RecyclerView grid(MainActivity activity) {
        return lpr(activity).recyclerView;
    }

    protected static int count(RecyclerView grid) {
        // A grid with no adapter yet counts as empty.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
    }

    /**
     * The catalog's wallpaper that an image view shows, told by its colour, or null while the
     * view shows no loaded image.
     */
    protected WallpaperApiServer.Wallpaper shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable instanceof TransitionDrawable) {
            // A cross-fade shows the new image as layer 1, so that layer is the one checked.
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Only the centre pixel is sampled, and the catalog entry with the smallest summed channel
        // distance wins. For example, pixel (200,10,10) is 30 from (180,20,10) and 220 from
        // (10,20,30). On a tie the earlier entry stays.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        WallpaperApiServer.Wallpaper nearest = null;
        int best = Integer.MAX_VALUE;
        for (WallpaperApiServer.Wallpaper wallpaper : server.getCatalog()) {
            int colour = WallpaperApiServer.colour(wallpaper).getRGB();
            int distance = Math.abs(Color.red(pixel) - Color.red(colour))
                    + Math.abs(Color.green(pixel) - Color.green(colour))
                    + Math.abs(Color.blue(pixel) - Color.blue(colour));
            if (distance < best) {
                best = distance;
                nearest = wallpaper;
            }
        }
        return nearest;
    }

    /** The wallpaper that the grid shows at a visible position, once its thumbnail has loaded. */
    protected WallpaperApiServer.Wallpaper shownAt(final RecyclerView grid, final int position) throws Exception {
        // Waits for a loaded image as well as the holder, since the holder appears before its
        // thumbnail does.
        idleUntil("the thumbnail at " + position, () -> grid.findViewHolderForAdapterPosition(position) != null
                && shown((ImageView) grid.findViewHolderForAdapterPosition(position).itemView) != null);
        return shown((ImageView) grid.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Presses a toolbar's navigation button, the back arrow. */
    protected static void pressBackArrow(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // On a toolbar the navigation button is an ImageButton child, so clicking those
            // presses it.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /** True when a TextView under root shows exactly text, as an alert's title does. */
    protected static boolean shows(View root, String text) {
        // Searches the view tree depth first; the match is exact and case sensitive.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
