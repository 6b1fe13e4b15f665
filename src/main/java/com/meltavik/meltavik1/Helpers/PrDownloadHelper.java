/*
 * Replaces only write(): instead of compressing a bitmap, it copies the HTTP response body of url
 * into the stream the parent opened. File creation, deletion on failure and the result alerts all
 * still come from DownloadHelper.
 */
package com.meltavik.meltavik1.Helpers;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the original file at url itself, byte for byte, and saves it as DownloadHelper does.
 */
public class PrDownloadHelper extends DownloadHelper {
    private String url;

    public PrDownloadHelper(String url, String name, Activity activity) {
        super(null, name, activity);
        this.url = url;
    }

    @Override
    protected void write(OutputStream out) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        try {
            // Any status other than 200 becomes an IOException, so the parent deletes the empty
            // file and reports failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        } finally {
            connection.disconnect();
        }
    }
}
