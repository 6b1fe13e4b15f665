/*
 * Launches the app once, as a runner rather than a check, and makes no assertions of its own. It
 * waits for the first grid to fill, prints the toolbar title, the tabs with the selected one
 * marked, and the grid's item and on-screen counts, then draws the window into a PNG.
 */
package com.meltavik.meltavik1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (mvn test -Dtest=StartApp): the host's part only. It launches MainActivity as
 * the launcher does, against the stand-in API server, waits for the first grid, prints what the
 * screen holds and writes a screenshot to target/home.png.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = startMain();
        final RecyclerView grid = grid(activity);
        idleUntil("the first grid", () -> count(grid) > 0);
        idleFor(1000);

        System.out.println("Title: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = activity.findViewById(R.id.TabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + tabs.getTabAt(i).getText() + (tabs.getSelectedTabPosition() == i ? " (selected)" : ""));
        }
        // count is the number of adapter items, while getChildCount is only the rows laid out on
        // screen, so the first can be larger.
        System.out.println("Wallpapers in the grid: " + count(grid) + ", on screen: " + grid.getChildCount());

        View root = activity.getWindow().getDecorView();
        // Sized to the laid-out decor view; Bitmap.createBitmap throws IllegalArgumentException if
        // the window has not been laid out and has a zero width or height.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        idleFor(1000); // the thumbnails' cross-fade, started by the first drawing
        // Drawing again over the same bitmap replaces the first frame with the finished state
        // after the fade.
        root.draw(new Canvas(screen));
        // Relative path, resolved against the working directory; FileOutputStream throws if the
        // target folder does not exist.
        try (OutputStream out = new FileOutputStream("target/home.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }
}
