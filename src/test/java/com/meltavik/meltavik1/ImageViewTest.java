/*
 * Drives ImageViewActivity under Robolectric. view() launches it with an ACTION_VIEW intent
 * carrying an image path and keeps the activity in the viewer field, which assertChooser then
 * reads, so view must run first. One test writes a real 300x500 JPEG into the app's Pictures
 * folder and waits for the subsampling view to report that size. It then checks each toolbar
 * action, the share button and the details dialog against that file and its content URI, and ends
 * with the back arrow. The other test points at a file that does not exist and expects a toast
 * naming its path.
 */
package com.meltavik.meltavik1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.widget.Button;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.meltavik.meltavik1.Utils.Constants;
import com.meltavik.meltavik1.Utils.Methods;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageViewTest extends AppTestBase {

    /**
     * Set by view() on every launch; assertChooser and the tests read the last activity started.
     */
    private ImageViewActivity viewer;

    /** Opens the viewer on path, as the download helpers do. */
    private ImageViewActivity view(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra(Constants.IMAGE_PATH_INTENT, path);
        ActivityController<ImageViewActivity> viewerController = Robolectric.buildActivity(ImageViewActivity.class, intent);
        return viewer = viewerController.setup().get();
    }

    /** Checks that the viewer's last start is a chooser titled title for action on uri; gives its intent. */
    private Intent assertChooser(String title, String action, Uri uri) throws Exception {
        // Idles briefly so the start triggered by the menu action or click has happened before the
        // started intents are read.
        idleFor(50);
        Intent chooser = nextStarted(viewer);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        // A chooser carries the real request in EXTRA_INTENT, so the action and data are checked
        // on that inner intent, not on the chooser.
        Intent chosen = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, chosen.getAction());
        assertEquals(uri, chosen.getData());
        return chosen;
    }

    @Test
    public void theViewerShowsASavedImageAndOffersSetAsOpenWithDetailsAndShare() throws Exception {
        // Same folder that the provider URI below maps to as pictures/APPNAME; the URI is built by
        // hand, so a change to the provider's authority or path mapping makes these asserts fail.
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/" + Constants.APPNAME);
        folder.mkdirs();
        File file = new File(folder, "wall-300x500.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Only the pixel size matters: a blank 300x500 bitmap at JPEG quality 90 gives a file
            // whose bounds the viewer and the details dialog must report as 300x500.
            Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri uri = Uri.parse("content://com.meltavik.meltavik1.provider/pictures/" + Constants.APPNAME + "/" + file.getName());

        view(file.getPath());
        final SubsamplingScaleImageView image = viewer.findViewById(R.id.subscaleview);
        // The subsampling view reports the source size only after it has decoded the file, so this
        // wait also proves the path was readable.
        idleUntil("the image", () -> image.getSWidth() == 300 && image.getSHeight() == 500);

        Toolbar toolbar = viewer.findViewById(R.id.imageViewToolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_setAs, 0);
        assertChooser("Set Wallpaper", Intent.ACTION_ATTACH_DATA, uri);
        toolbar.getMenu().performIdentifierAction(R.id.action_OpenWith, 0);
        assertChooser("Open With", Intent.ACTION_VIEW, uri);
        viewer.findViewById(R.id.ShareButton).performClick();
        // The share chooser must carry the same URI twice, as the intent's data and as
        // EXTRA_STREAM.
        assertEquals(uri, assertChooser("Share Image", Intent.ACTION_SEND, uri).getParcelableExtra(Intent.EXTRA_STREAM));

        toolbar.getMenu().performIdentifierAction(R.id.action_imageDetials, 0);
        idleFor(50);
        // ShadowDialog.getLatestDialog returns the dialog shown most recently, which is the
        // details dialog opened just above.
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Path : " + file.getPath(), ((Button) details.findViewById(R.id.ImagePath)).getText().toString());
        // The expected text uses the app's own getBytesToMBString on the real file length, so the
        // test follows that formatting rather than fixing a number.
        assertEquals("Size : " + Methods.getBytesToMBString(file.length()),
                ((Button) details.findViewById(R.id.ImageSize)).getText().toString());
        assertEquals("Resolution : 300x500", ((Button) details.findViewById(R.id.ImageResolution)).getText().toString());

        pressBackArrow(toolbar);
        // The back arrow must finish the viewer itself, not only pop a fragment.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aMissingFileIsReported() {
        // Nothing in the test creates this file, so the viewer has to take its missing-file
        // branch.
        String missing = new File(Environment.getExternalStorageDirectory(), "Pictures/none.jpg").getPath();
        view(missing);
        assertEquals("Image Does Not Exists " + missing, ShadowToast.getTextOfLatestToast());
    }
}
