/*
 * Shows one image file, whose path comes in the launching intent, in a zoomable view and lets the
 * user share it, pass it to "set as" targets through ACTION_ATTACH_DATA, open it in another app,
 * or see its path, size and resolution. All wiring happens in onCreate: the path is read once and
 * captured by every listener and posted task, and layout offsets come from the settings
 * preferences (status bar height, navigation bar height, soft key flag). Several steps are posted
 * to a Handler on the main thread, so they run after onCreate returns. A tap on the image shows or
 * hides the toolbar, the bottom share bar and the system bars together, with the toolbar's
 * visibility as the only state.
 */
package com.meltavik.meltavik1;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.meltavik.meltavik1.Utils.Constants;
import com.meltavik.meltavik1.Utils.Methods;
import com.tapadoo.alerter.Alerter;

import java.io.File;

/**
 * Full screen viewer; it keeps no state between launches beyond what the intent and the shared
 * preferences supply.
 */
public class ImageViewActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate from the layout; its click sends the image through ACTION_SEND.
     */
    public Button ShareButton;
    public View view;
    /**
     * Zoomable image view; its click listener drives the show and hide toggle at the end of
     * onCreate.
     */
    SubsamplingScaleImageView imageView;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded first because the toolbar margin, the share bar height and the window flags below
        // all read from these preferences.
        sharedPreferences = getSharedPreferences(Constants.SETTINGS_SHARED_PREFERENCES, MODE_PRIVATE);

        setContentView(R.layout.activity_image_view);
        imageView = findViewById(R.id.subscaleview);


        // Declared final so the anonymous listeners and runnables can capture it. The launching
        // intent must carry this extra, since new File with a null path throws
        // NullPointerException.
        final String imagePath = getIntent().getStringExtra(Constants.IMAGE_PATH_INTENT);


        try {
            File imageFile = new File(imagePath);
            // Only existence is checked; a missing file shows a toast with the path, and the view
            // stays empty while the menus and share button still act on the same path.
            if (imageFile.exists()) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImage(ImageSource.uri(imagePath));
                    }
                });

            } else {
                Toast.makeText(this, "Image Does Not Exists " + imagePath, Toast.LENGTH_SHORT).show();
            }
        } catch (OutOfMemoryError e) {
            // The alert stays for 2500 ms and can be swiped away.
            Alerter.create(this)
                    .setTitle("Out Of RAM !")
                    .setIcon(R.drawable.check_icon)
                    .setDuration(2500)
                    .enableSwipeToDismiss()
                    .setBackgroundColorRes(R.color.colorDanger)
                    .show();
        }


        // A double tap zooms to scale 1, one image pixel per screen pixel.
        imageView.setDoubleTapZoomScale(1);


        final Toolbar toolbar = findViewById(R.id.imageViewToolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // The menu's items are told apart by id in the click listener set below.
        toolbar.inflateMenu(R.menu.image_view);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow closes this activity and returns to whatever launched it.
                finish();
            }
        });

        // Push the toolbar below the translucent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The cast holds only while the toolbar's parent in the layout is a CoordinatorLayout;
            // any other parent throws ClassCastException here.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) toolbar.getLayoutParams();
            params.topMargin = sharedPreferences.getInt(Constants.SETTINGS_STATUS_HEIGHT, -1);
            toolbar.setLayoutParams(params);
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each id is tested in its own if, so only the matching block posts work.
                int id = item.getItemId();

                if (id == R.id.action_setAs) {

                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // ACTION_ATTACH_DATA offers the image to apps that can take it as
                            // their own data, under a chooser titled for wallpapers.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
                            // Below Android N a file Uri may be handed to other apps; from N on
                            // that throws FileUriExposedException, so a content Uri from
                            // FileProvider is used. Its authority, package name plus ".provider",
                            // must match a provider declared in the manifest whose paths cover the
                            // image.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
                            } else {
                                intent.setDataAndType(FileProvider.getUriForFile(ImageViewActivity.this,getPackageName()+".provider",new File(imagePath)), "image/*");
                            }
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.putExtra("mimeType", "image/*");
                            // Lets the chosen app read the content Uri without holding storage
                            // permission itself.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);



                            // The chooser asks the user for a target every time instead of using a
                            // default app.
                            startActivity(Intent.createChooser(intent, "Set Wallpaper"));
                        }
                    });

                }

                if (id == R.id.action_OpenWith) {

                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Same Uri choice and read grant as for "set as", but with ACTION_VIEW
                            // so any image viewer can open it.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
                            } else {
                                intent.setDataAndType(FileProvider.getUriForFile(ImageViewActivity.this,getPackageName()+".provider",new File(imagePath)), "image/*");
                            }
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            startActivity(Intent.createChooser(intent, "Open With"));
                        }
                    });
                }

                if (id == R.id.action_imageDetials) {
                    // Posted with a 10 ms delay on the main thread; runOnUiThread inside then runs
                    // at once, since it is already on the UI thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {


                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ImageViewActivity.this);

                                    // Inflated with a null parent because the dialog supplies the
                                    // container when the view is set.
                                    View dialogView = getLayoutInflater().inflate(R.layout.image_details_dialog, null);


                                    Button imageResloution = dialogView.findViewById(R.id.ImageResolution);
                                    Button imageSize = dialogView.findViewById(R.id.ImageSize);
                                    Button imagePathButton = dialogView.findViewById(R.id.ImagePath);
                                    imagePathButton.setText("Path : " + imagePath);
                                    // File.length gives 0 for a file that does not exist, so the
                                    // size line then shows the converted form of zero bytes.
                                    imageSize.setText("Size : " + Methods.getBytesToMBString(new File(imagePath).length()));

                                    // Read only the image bounds, without decoding the pixels
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = true;


                                    File file = new File(Uri.fromFile(new File(imagePath)).getPath());
                                    // With inJustDecodeBounds set, decodeFile returns null and
                                    // only fills outWidth and outHeight; if the file cannot be
                                    // decoded both stay -1, showing "-1x-1".
                                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                                    int imageHeight = options.outHeight;
                                    int imageWidth = options.outWidth;

                                    // For example a 1080 wide, 1920 high image reads "Resolution :
                                    // 1080x1920".
                                    imageResloution.setText("Resolution : " + imageWidth + "x" + imageHeight);


                                    builder.setView(dialogView);
                                    builder.create().show();
                                }
                            });

                        }
                    }, 10);
                }


                // Returning false reports the menu click as not consumed.
                return false;
            }

        });

        final CoordinatorLayout BottomShareBar = findViewById(R.id.BottomShareBar);
        ShareButton = findViewById(R.id.ShareButton);

        // Runs after onCreate returns, reapplying the toolbar margin and then sizing the share
        // bar.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) toolbar.getLayoutParams();
                    params.topMargin = sharedPreferences.getInt(Constants.SETTINGS_STATUS_HEIGHT, -1);
                    toolbar.setLayoutParams(params);
                    toolbar.setVisibility(View.VISIBLE);
                } else {
                    toolbar.setVisibility(View.VISIBLE);
                }
                // Make room for the soft navigation keys under the share bar
                if (sharedPreferences.getBoolean(Constants.SETTINGS_SOFT_KEY, true)) {
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) BottomShareBar.getLayoutParams();
                    // Height is twice the stored navigation bar height plus 50: a stored 48 gives
                    // 146, and a missing key falls back to 1, giving 52.
                    params.height = (sharedPreferences.getInt(Constants.SETTINGS_NAV_HEIGHT, 1) * 2) + 50;
                    BottomShareBar.setLayoutParams(params);
                }
            }
        });

        ShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // ACTION_SEND with the image as a stream; setType is overwritten by
                        // setDataAndType with the same type.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        intent.setType("image/*");

                        intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
                        } else {
                            intent.setDataAndType(FileProvider.getUriForFile(ImageViewActivity.this,getPackageName()+".provider",new File(imagePath)), "image/*");
                        }
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.putExtra("mimeType", "image/*");
                        // EXTRA_STREAM is what ACTION_SEND receivers read for the attached image:
                        // the same URI as the data, the provider's from N on.
                        intent.putExtra(Intent.EXTRA_STREAM, intent.getData());

                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        // Adds a caption for receivers that accept text along with the image.
                        intent.putExtra(Intent.EXTRA_TEXT, "Shared By link.example/walls (wallapp)");


                        startActivity(Intent.createChooser(intent, "Share Image"));
                    }
                });

            }
        });


        // Window styling, posted like the other setup steps so it runs after onCreate returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    Window win = ImageViewActivity.this.getWindow();


                    // Here the soft key setting defaults to false, so translucent navigation is
                    // only requested when the setting was stored as true.
                    if (sharedPreferences.getBoolean(Constants.SETTINGS_SOFT_KEY, false)) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            ImageViewActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                        }

                    }


                    // Lets content draw behind the status bar while keeping insets stable, which
                    // is why the toolbar needs the stored status height as its top margin.
                    win.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                    // The status bar gets the colorTranslucent color so the image shows through
                    // it.
                    ImageViewActivity.this.getWindow().setStatusBarColor(ContextCompat.getColor(ImageViewActivity.this, R.color.colorTranslucent));
                }

            }
        });

        // Tapping the image toggles the toolbar, the share bar and the system bars
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's visibility is the toggle state: hidden means the next tap shows
                // everything, visible means it hides everything.
                if (toolbar.getVisibility() != View.VISIBLE) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        new Handler().postDelayed(new Runnable() {
                            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                            @Override
                            public void run() {
                                // Drops the hide flags so the status and navigation bars return,
                                // while the layout flags keep content placed as before so the
                                // image does not jump.
                                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                                toolbar.setVisibility(View.VISIBLE);
                                BottomShareBar.setVisibility(View.VISIBLE);
                            }
                        }, 10);

                    } else {
                        toolbar.setVisibility(View.VISIBLE);
                        BottomShareBar.setVisibility(View.VISIBLE);
                    }


                } else {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        new Handler().postDelayed(new Runnable() {
                            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                            @Override
                            public void run() {

                                // Hides both system bars in immersive mode; a swipe from the edge
                                // brings them back, but the toolbar and share bar stay gone until
                                // the next tap.
                                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                                toolbar.setVisibility(View.GONE);
                                BottomShareBar.setVisibility(View.GONE);
                            }
                        }, 10);



                    } else {
                        // Before Lollipop only the app's own toolbar and share bar are hidden; the
                        // system bars are left as they are.
                        toolbar.setVisibility(View.GONE);
                        BottomShareBar.setVisibility(View.GONE);
                    }


                }

            }
        });


    }

}
