/*
 * doInBackground gets the directory from folder(), streams write() into a new file there and
 * returns that File. On any IOException it deletes the partial file and returns null.
 * onPostExecute turns null into the failure alert, and a File into the success alert plus
 * ImageViewActivity. Subclasses replace only write(), so file creation and cleanup stay here. The
 * view model is fetched once in the constructor, so the FragmentActivity cast fails there if
 * activity is not one.
 */
package com.meltavik.meltavik1.Helpers;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import com.meltavik.meltavik1.ImageViewActivity;
import com.meltavik.meltavik1.Models.SharedViewModel;
import com.meltavik.meltavik1.R;
import com.meltavik.meltavik1.Utils.Constants;
import com.tapadoo.alerter.Alerter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves a wallpaper as Pictures/APPNAME/name on external storage off the main thread, then, on
 * the main thread, clears the shared downloading flag, alerts the result and opens the saved file
 * in ImageViewActivity. activity must be a FragmentActivity.
 */
public class DownloadHelper extends AsyncTask {
    /**
     * May be null when a subclass overrides write(), as PrDownloadHelper does.
     */
    private Bitmap bitmap;
    private String name;
    private Activity activity;
    private SharedViewModel sharedViewModel;

    public DownloadHelper(Bitmap bitmap, String name, Activity activity) {
        this.bitmap = bitmap;
        this.name = name;
        this.activity = activity;
        sharedViewModel = ViewModelProviders.of((FragmentActivity) activity).get(SharedViewModel.class);
    }

    /**
     * Pictures/APPNAME on external storage, created when missing. Shared images are written there
     * too.
     */
    public static File folder() {
        File folder = new File(Environment.getExternalStorageDirectory().toString() +
                Constants.DIRECTORY_SEPARATOR + "Pictures" +
                Constants.DIRECTORY_SEPARATOR + Constants.APPNAME);
        // The mkdirs result is ignored: it is false both when the folder exists and when creation
        // fails, and a failure surfaces later as an IOException from FileOutputStream.
        folder.mkdirs();
        return folder;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        File folder = folder();
        // name is used as given, so an existing file of that name is overwritten.
        File image = new File(folder, name);
        try {
            OutputStream out = new FileOutputStream(image);
            try {
                write(out);
            } finally {
                out.close();
            }
            return image;
        } catch (IOException e) {
            // Removes a truncated file; the null return tells onPostExecute the save failed.
            image.delete();
            return null;
        }
    }

    /**
     * Writes the wallpaper's bytes: here the bitmap as a JPEG at quality 100.
     */
    protected void write(OutputStream out) throws IOException {
        // compress reports failure by returning false rather than throwing, so that result is
        // turned into an IOException to reach the same cleanup.
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
            throw new IOException("bitmap not compressed");
        }
    }

    @Override
    protected void onPostExecute(Object image) {
        // Cleared before either branch, so the flag resets after a failure too.
        sharedViewModel.setIsDownloadingWallpaper(false);
        // Any alert still showing is dismissed so the result alert takes its place.
        if (Alerter.isShowing()) {
            Alerter.hide();
        }
        if (image == null) {
            Alerter.create(activity)
                    .setTitle("Downloading Failed")
                    .setDuration(1000)
                    .setIcon(R.drawable.error_icon)
                    .enableSwipeToDismiss()
                    .setBackgroundColorRes(R.color.colorDanger)
                    .show();
            return;
        }
        Alerter.create(activity)
                .setTitle("downloaded")
                .setDuration(1000)
                .setIcon(R.drawable.check_icon)
                .enableSwipeToDismiss()
                .setBackgroundColorRes(R.color.colorPrimary)
                .show();
        Intent intent = new Intent(activity, ImageViewActivity.class);
        // The extra carries the absolute path as a String, not the File.
        intent.putExtra(Constants.IMAGE_PATH_INTENT, ((File) image).getAbsolutePath());
        activity.startActivity(intent);
    }
}
