/*
 * Stateless static helpers. Three wrap a FragmentManager's back stack and transactions, and two
 * drive the soft keyboard through InputMethodManager. The rest read screen geometry from the
 * Display and from system dimension resources, returning 0 where a resource is absent.
 */
package com.meltavik.meltavik1.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

/**
 * Fragment, keyboard and screen helpers shared by the activities and fragments.
 */
public class Methods {

    public static int InStackFragments(FragmentManager fragmentManager) {
        return fragmentManager.getBackStackEntryCount();
    }

    /**
     * Pops every entry of the back stack, so the next replace starts from an empty stack.
     */
    public static void ClearBackStackFragments(FragmentManager fragmentManager) {
        // A null name with the inclusive flag pops all entries. The pop is asynchronous and takes
        // effect when the manager runs its pending transactions.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Puts fragment, with bundle as its arguments, in place of whatever the container holds.
     * With addToBackStack the replaced screen comes back on back.
     */
    public static void ReplaceFragment(int container, Fragment fragment, Bundle bundle, String tag,
                                       FragmentManager fragmentManager, boolean addToBackStack) {
        // Arguments are set before the transaction so the fragment sees them from onCreate on.
        fragment.setArguments(bundle);
        FragmentTransaction transaction = fragmentManager.beginTransaction().replace(container, fragment, tag);
        if (addToBackStack) {
            // The tag doubles as the back stack entry's name.
            transaction.addToBackStack(tag);
        }
        // This is commit, not commitAllowingStateLoss, so calling it after the activity saved its
        // state throws.
        transaction.commit();
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Falls back to the decor view when nothing has focus, so a window token is always there.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A toggle: calling it while the keyboard is already up hides it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * True when the display has room beyond the app's area, which is where soft navigation keys
     * are drawn.
     */
    public static boolean hasSoftKeys(WindowManager windowManager, Context context) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        // getRealMetrics counts the whole panel, getMetrics only the app's area. For example, a
        // real height of 1920 against a usable 1794 gives true.
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        return real.widthPixels > usable.widthPixels || real.heightPixels > usable.heightPixels;
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the system has no such dimension, and the result is then 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * The whole screen in pixels, width first.
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * For example 1572864 bytes gives "1.50 MB".
     */
    public static String getBytesToMBString(long bytes) {
        // Binary megabytes; Locale.US keeps the decimal point a dot.
        return String.format(Locale.US, "%.2f MB", bytes / (1024.0 * 1024.0));
    }
}
