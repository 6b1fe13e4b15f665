/*
 * Sets a bitmap as the device wallpaper on a background thread and reports the outcome on the UI
 * thread. The constructor fixes the bitmap, the host context and a target code, and fetches the
 * activity-scoped SharedViewModel. doInBackground then writes the wallpaper through
 * WallpaperManager and posts a runnable to the main looper. That runnable replaces any visible
 * Alerter banner with a success or error banner and clears the view model's setting-wallpaper
 * flag. The task returns no result, and onPostExecute adds nothing beyond the base class.
 */
package com.meltavik.meltavik1.Helpers;

import android.app.Activity;
import android.app.WallpaperManager;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.meltavik.meltavik1.Models.SharedViewModel;
import com.meltavik.meltavik1.R;
import com.tapadoo.alerter.Alerter;

import java.io.IOException;

public class SetWallpaperHelper extends AsyncTask {
    private Bitmap bitmap;
    /**
     * Must be a FragmentActivity: the constructor casts it for the view model lookup, and every
     * posted runnable casts it to Activity to show the banner.
     */
    Context context;
    /**
     * Target code: 0 writes the home and lock screens, 1 the home screen, 2 the lock screen. Any
     * other value matches no case, so nothing is written, no banner appears and the flag is left
     * as it was.
     */
    public int condition;
    /**
     * Comes from the activity's ViewModelProvider, so it is the same instance any other lookup of
     * this class on that activity returns; this task only writes to it, to clear the
     * setting-wallpaper flag.
     */
    public SharedViewModel sharedViewModel;
    public SetWallpaperHelper(Bitmap res,Context context,int condition) {
        this.bitmap = res;
        this.context  = context;
        this.condition = condition;
        // A context that is not a FragmentActivity fails here with a ClassCastException, before
        // the task is ever executed.
        sharedViewModel  = ViewModelProviders.of((FragmentActivity) context).get(SharedViewModel.class);
    }

    /**
     * Adds nothing: the result is always null, and all reporting is posted from doInBackground
     * instead.
     */
    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
    }

    /**
     * Runs on a worker thread. Each handled outcome posts one runnable to the main looper, because
     * Alerter and Toast touch views that only the UI thread may change. The flag reset lives
     * inside those runnables, so it happens only when the main thread gets to them.
     */
    @Override
    protected Object doInBackground(Object[] objects) {
        WallpaperManager myWallpaperManager
                = WallpaperManager.getInstance(this.context);
        switch (condition){
            case 0: //set on home and lock screen
                // API 24 (N) added the flag overload of setBitmap. Below it only the plain
                // overload exists, which writes the system wallpaper, so on older devices case 0
                // and case 1 behave the same.
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    try {
                        // A null crop hint uses the whole bitmap, and true allows the wallpaper to
                        // be backed up; FLAG_SYSTEM targets the home screen.
                        myWallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                        // Both are written before the success alert. If this throws, the catch
                        // below posts the error alert alone.
                        myWallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {

                                if(Alerter.isShowing()){
                                    Alerter.hide();
                                }
                                // Shown for 1000 ms and dismissible by swipe; the cast requires
                                // the context to be an Activity.
                                Alerter.create((Activity) context)
                                        .setTitle("wallpaper set")
                                        .setDuration(1000)
                                        .setIcon(R.drawable.check_icon)
                                        .enableSwipeToDismiss()
                                        .setBackgroundColorRes(R.color.colorPrimary)
                                        .show();

                                // Cleared only after the outcome is shown, so a flag the caller
                                // set stays true until the main thread runs this runnable.
                                sharedViewModel.setisSettingWallpaper(false);
                            }
                        });
                    } catch (Exception e) {
                        // Catches Exception, so a SecurityException for a missing wallpaper
                        // permission or any other runtime failure also ends here with the error
                        // banner.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if(Alerter.isShowing()){
                                    Alerter.hide();
                                }
                                Alerter.create((Activity) context)
                                        .setTitle("error occured while setting wallpaper")
                                        .setDuration(1000)
                                        .setIcon(R.drawable.error_icon)
                                        .enableSwipeToDismiss()
                                        .setBackgroundColorRes(R.color.colorDanger)
                                        .show();

                                sharedViewModel.setisSettingWallpaper(false);
                            }
                        });
                    }
                }else{
                    try {
                        // The plain overload writes the system (home) wallpaper.
                        myWallpaperManager.setBitmap(bitmap);

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if(Alerter.isShowing()){
                                    Alerter.hide();
                                }
                                Alerter.create((Activity) context)
                                        .setTitle("wallpaper set")
                                        .setDuration(1000)
                                        .setIcon(R.drawable.check_icon)
                                        .enableSwipeToDismiss()
                                        .setBackgroundColorRes(R.color.colorPrimary)
                                        .show();

                                sharedViewModel.setisSettingWallpaper(false);
                            }
                        });

                    } catch (IOException e) {
                        // Only IOException, the checked exception this overload declares, is
                        // caught on this path.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if(Alerter.isShowing()){
                                    Alerter.hide();
                                }
                                Alerter.create((Activity) context)
                                        .setTitle("error occured while setting wallpaper")
                                        .setDuration(1000)
                                        .setIcon(R.drawable.error_icon)
                                        .enableSwipeToDismiss()
                                        .setBackgroundColorRes(R.color.colorDanger)
                                        .show();

                                sharedViewModel.setisSettingWallpaper(false);
                            }
                        });
                    }
                }
                break;
            case 1: //set on home screen
                // Same version split as case 0, but only FLAG_SYSTEM is written, so the lock
                // screen keeps its current wallpaper.
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    try {
                        myWallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if(Alerter.isShowing()){
                                    Alerter.hide();
                                }
                                Alerter.create((Activity) context)
                                        .setTitle("wallpaper set")
                                        .setDuration(1000)
                                        .setIcon(R.drawable.check_icon)
                                        .enableSwipeToDismiss()
                                        .setBackgroundColorRes(R.color.colorPrimary)
                                        .show();

                                sharedViewModel.setisSettingWallpaper(false);

                            }
                        });
                    } catch (Exception e) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if(Alerter.isShowing()){
                                    Alerter.hide();
                                }
                                Alerter.create((Activity) context)
                                        .setTitle("error occured while setting wallpaper")
                                        .setDuration(1000)
                                        .setIcon(R.drawable.error_icon)
                                        .enableSwipeToDismiss()
                                        .setBackgroundColorRes(R.color.colorDanger)
                                        .show();

                                sharedViewModel.setisSettingWallpaper(false);
                            }
                        });
                    }
                }else{
                    try {
                        // Identical to the pre-N branch of case 0.
                        myWallpaperManager.setBitmap(bitmap);

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if(Alerter.isShowing()){
                                    Alerter.hide();
                                }
                                Alerter.create((Activity) context)
                                        .setTitle("wallpaper set")
                                        .setDuration(1000)
                                        .setIcon(R.drawable.check_icon)
                                        .enableSwipeToDismiss()
                                        .setBackgroundColorRes(R.color.colorPrimary)
                                        .show();

                                sharedViewModel.setisSettingWallpaper(false);

                            }
                        });

                    } catch (IOException e) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if(Alerter.isShowing()){
                                    Alerter.hide();
                                }
                                Alerter.create((Activity) context)
                                        .setTitle("error occured while setting wallpaper")
                                        .setDuration(1000)
                                        .setIcon(R.drawable.error_icon)
                                        .enableSwipeToDismiss()
                                        .setBackgroundColorRes(R.color.colorDanger)
                                        .show();

                                sharedViewModel.setisSettingWallpaper(false);
                            }
                        });
                    }
                }
                break;
            case 2: //set in lock
                // The lock screen can only be addressed through the flag overload, so below N
                // nothing is written.
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    try {
                        // FLAG_LOCK writes the lock screen only; the home screen is left
                        // unchanged.
                        myWallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if(Alerter.isShowing()){
                                    Alerter.hide();
                                }
                                Alerter.create((Activity) context)
                                        .setTitle("wallpaper set")
                                        .setDuration(1000)
                                        .setIcon(R.drawable.check_icon)
                                        .enableSwipeToDismiss()
                                        .setBackgroundColorRes(R.color.colorPrimary)
                                        .show();

                                sharedViewModel.setisSettingWallpaper(false);

                            }
                        });

                    } catch (Exception e) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if(Alerter.isShowing()){
                                    Alerter.hide();
                                }
                                Alerter.create((Activity) context)
                                        .setTitle("error occured while setting wallpaper")
                                        .setDuration(1000)
                                        .setIcon(R.drawable.error_icon)
                                        .enableSwipeToDismiss()
                                        .setBackgroundColorRes(R.color.colorDanger)
                                        .show();

                                sharedViewModel.setisSettingWallpaper(false);
                            }
                        });
                    }
                }else{
                    // Reports the unsupported case with both an Alerter banner and a Toast, still
                    // on the main thread, and still clears the flag.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if(Alerter.isShowing()){
                                Alerter.hide();
                            }
                            Alerter.create((Activity) context)
                                    .setTitle("lock wallpaper not supported only in Android N or Above")
                                    .setDuration(1000)
                                    .setIcon(R.drawable.error_icon)
                                    .enableSwipeToDismiss()
                                    .setBackgroundColorRes(R.color.colorDanger)
                                    .show();
                            Toast.makeText(context,"lock wallpaper not supported only in Android N or Above",Toast.LENGTH_SHORT).show();
                            sharedViewModel.setisSettingWallpaper(false);

                        }
                    });
                }
                break;
        }
        // No result is produced; callers see completion only through the banner and the view model
        // flag.
        return null;

    }
}
