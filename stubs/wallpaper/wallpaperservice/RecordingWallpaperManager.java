/*
 * Stand-in for the phone's wallpaper service, a part of the app's host that is not rebuilt.
 * Robolectric 4.18.1's own ShadowWallpaperManager can't load on SDK 35 (it names
 * android.app.wallpaper.WallpaperDescription, an SDK 36 class), so every run of the app under
 * Robolectric uses this shadow instead (src/test/resources/robolectric.properties, shadows=).
 * It keeps the bitmap set for each screen, home (FLAG_SYSTEM) and lock (FLAG_LOCK).
 */
package wallpaperservice;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

@Implements(WallpaperManager.class)
public class RecordingWallpaperManager {
    private final Map<Integer, Bitmap> set = new HashMap<>();

    /**
     * Crop and allowBackup are ignored and the result is always 1, unlike Android, which applies
     * the crop and returns the new wallpaper's id.
     */
    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect crop, boolean allowBackup, int which) {
        for (int flag : new int[]{WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK}) {
            if ((which & flag) != 0) {
                set.put(flag, bitmap);
            }
        }
        return 1;
    }

    /** The bitmap last set on the screen which (FLAG_SYSTEM or FLAG_LOCK), or null. */
    public Bitmap getBitmap(int which) {
        return set.get(which);
    }
}
