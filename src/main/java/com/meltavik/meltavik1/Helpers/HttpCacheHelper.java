/*
 * Recursively deletes everything under the cache's http-cache folder, depth first, but keeps the
 * folder itself.
 */
package com.meltavik.meltavik1.Helpers;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

/**
 * Empties, off the main thread, the HTTP cache folder that ApiClient gives OkHttp, so a broken
 * cache entry can't fail the next request too.
 */
public class HttpCacheHelper extends AsyncTask {
    private File cacheDir;

    public HttpCacheHelper(Context context) {
        cacheDir = new File(context.getCacheDir() + "/http-cache");
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        delete(cacheDir.listFiles());
        return null;
    }

    private void delete(File[] files) {
        // listFiles gives null for a missing folder or a plain file, which ends the recursion.
        if (files == null) {
            return;
        }
        for (File file : files) {
            delete(file.listFiles());
            file.delete();
        }
    }
}
