/*
 * Shows a swipeable pager of wallpapers and lets the user share, set or download the image on the
 * current page. The image list and start index come from the fragment arguments in onCreate, and
 * the phone resolution comes from settings preferences. Share, set and adapted download each turn
 * the page's thumbnail URL into a resolution-specific URL and load it as a bitmap with Glide
 * before acting on it. An activity-scoped SharedViewModel holds the current page position and busy
 * flags for setting and downloading, so a second request made while one is running only shows a
 * "please wait" alert. Tapping the pager without a horizontal swipe toggles the toolbar, the
 * bottom options bar and the system bars.
 */
package com.meltavik.meltavik1.Fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.meltavik.meltavik1.Adapters.WallpaperPagerAdapter;
import com.meltavik.meltavik1.Helpers.DownloadHelper;
import com.meltavik.meltavik1.Helpers.PrDownloadHelper;
import com.meltavik.meltavik1.Helpers.SetWallpaperHelper;
import com.meltavik.meltavik1.Interfaces.onWallpaperBack;
import com.meltavik.meltavik1.Models.ImageModel;
import com.meltavik.meltavik1.Models.SharedViewModel;
import com.meltavik.meltavik1.R;
import com.meltavik.meltavik1.Utils.Constants;
import com.tapadoo.alerter.Alerter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * A full-screen wallpaper viewer that relies on the host activity for its back action, its shared
 * view model and its preference-driven layout sizes.
 */
public class WallpaperFragment extends Fragment {

    private Activity activity;
    private Context context;
    /**
     * The host activity cast to the callback type, called when the toolbar's navigation icon is
     * pressed.
     */
    public onWallpaperBack listener;
    private List<ImageModel> images;
    /**
     * Page to open first, read from the "index" argument and applied only when the adapter has at
     * least one page.
     */
    private Integer index;
    /**
     * Resolution string used as a URL suffix, together with the width and height strings that are
     * parsed as Glide's target size; the width and height must hold decimal integers, or
     * Integer.parseInt throws.
     */
    public String PhoneRes;
    public String PhoneWidth;
    public String PhoneHeight;
    public String CacheImagesDir;
    public SharedPreferences sharedPreferences;
    /**
     * Scoped to the activity, so it outlives page changes and is shared with whatever else the
     * activity hosts; it carries the page position and the two busy flags.
     */
    public SharedViewModel sharedViewModel;
    private WallpaperPagerAdapter wallpaperPagerAdapter;
    private ViewPager viewPager;

    /**
     * Runs before onCreate, so the preferences read in onCreate are already available; the host
     * activity must implement onWallpaperBack, or the cast throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        sharedPreferences =
                getActivity().getSharedPreferences(Constants.SETTINGS_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        listener = (onWallpaperBack) getActivity();
        sharedViewModel = ViewModelProviders.of(getActivity()).get(SharedViewModel.class);
    }

    /**
     * Keeps the activity for Alerter and for the wallpaper and download helpers; context was
     * already stored in onAttach.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
    }

    /**
     * Expects arguments holding the ImageModel parcelable list and an "index" int; a missing
     * bundle makes getArguments() return null and the first line throws.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        images = bundle.getParcelableArrayList(ImageModel.ImageModelParcel);
        index = bundle.getInt("index");
        // After the list and index are copied into fields, the arguments bundle is emptied, so
        // from here on these fields are the only copy.
        getArguments().clear();
        // The defaults describe a 1080x1920 screen and apply when the settings have never stored a
        // resolution.
        PhoneRes = sharedPreferences.getString(Constants.SETTINGS_PHONE_RESOLUTION, "1080x1920");
        PhoneWidth = sharedPreferences.getString(Constants.SETTINGS_PHONE_WIDTH, "1080");
        PhoneHeight = sharedPreferences.getString(Constants.SETTINGS_PHONE_HEIGHT, "1920");
        CacheImagesDir = sharedPreferences.getString(Constants.SETTINGS_CACHE_IMAGES_DIR, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallpaper, container, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Toolbar toolbar = view.findViewById(R.id.fragment_toolbar);
        toolbar.inflateMenu(R.menu.fragment_wallpaper);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // Starts hidden and is shown by the posted runnable below, once its top margin has been
        // set.
        toolbar.setVisibility(View.GONE);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_Share:
                        // Builds the full-size URL from the thumbnail URL; for example
                        // ".../walls/thumb/abc.jpg" with PhoneRes "1080x1920" becomes
                        // ".../download/abc-1080x1920.jpg".
                        String imageUrl = images.get(viewPager.getCurrentItem()).getThumbM().
                                replace("walls/thumb", "download").
                                replace(".jpg", "-" + PhoneRes + ".jpg");
                        // The file name is the URL with every occurrence of DOWNLOAD_URL_START
                        // removed.
                        final String imageName = imageUrl.replace(Constants.DOWNLOAD_URL_START, "");
                        // onlyRetrieveFromCache(true) with skipMemoryCache(true) means nothing is
                        // fetched from the network: the load succeeds only if Glide's disk cache
                        // can serve this URL, and otherwise it ends in onLoadFailed.
                        Glide.with(context).asBitmap().load(imageUrl).apply(new RequestOptions()
                                .dontTransform().
                                        timeout(30000)
                                .onlyRetrieveFromCache(true)
                                .skipMemoryCache(true).override(
                                        Integer.parseInt(PhoneWidth), Integer.parseInt(PhoneHeight)))
                                .listener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                                Target<Bitmap> target, boolean isFirstResource) {
                                        Alerter.create(activity)
                                                .setTitle("try again after image loaded completely")
                                                .setDuration(1000)
                                                .setIcon(R.drawable.error_icon)
                                                .enableSwipeToDismiss()
                                                .setBackgroundColorRes(R.color.colorDanger)
                                                .show();
                                        // Returning false leaves Glide's normal failure handling
                                        // in place after the alert.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model,
                                                                   Target<Bitmap> target,
                                                                   DataSource dataSource, boolean isFirstResource) {
                                        // The Pictures/APPNAME folder is created when missing, as
                                        // on a fresh install before any download.
                                        File folder = DownloadHelper.folder();
                                        // The JPEG is written at quality 100 into the shared
                                        // folder under the derived name, replacing any file
                                        // already there.
                                        File image = new File(folder, imageName);
                                        try {
                                            OutputStream fOut = new FileOutputStream(image);
                                            resource.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                                            fOut.close();
                                            if (image.exists()) {
                                                Intent intent = new Intent(Intent.ACTION_SEND);
                                                intent.setFlags(
                                                        Intent.FLAG_ACTIVITY_NEW_TASK
                                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                intent.setType("image/*");
                                                intent.setDataAndType(Uri.fromFile(image), "image/*");
                                                // Below N a plain file URI is used; from N on, the
                                                // else branch replaces it with a content URI from
                                                // FileProvider.
                                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                                    intent.setDataAndType(Uri.fromFile(image), "image/*");
                                                } else {
                                                    // The authority "<package>.provider" must match the
                                                    // provider declared in the manifest, or
                                                    // getUriForFile throws and the share fails.
                                                    intent.setDataAndType(FileProvider.getUriForFile(
                                                            context, context.getPackageName() +
                                                                    ".provider", image), "image/*");
                                                }
                                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                intent.putExtra("mimeType", "image/*");
                                                // The same URI as the data: the provider's from N on.
                                                intent.putExtra(Intent.EXTRA_STREAM, intent.getData());
                                                intent.putExtra(Intent.EXTRA_TEXT,
                                                        "Shared By links.example/share (wallpaper app)");
                                                // Lets the app chosen in the chooser read the
                                                // content URI granted by FileProvider.
                                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                startActivity(Intent.createChooser(intent, "Share Image"));
                                            }
                                        } catch (Exception e) {
                                            Alerter.create(activity)
                                                    .setTitle("Sharing Failed")
                                                    .setDuration(1000)
                                                    .setIcon(R.drawable.error_icon)
                                                    .enableSwipeToDismiss()
                                                    .setBackgroundColorRes(R.color.colorDanger)
                                                    .show();
                                        }
                                        // Returning true tells Glide the bitmap has been handled
                                        // here, so the request's target is not notified of it.
                                        return true;
                                    }
                                }).submit();
                        break;
                }
                // Returning false reports the menu item as not consumed, even after a share has
                // been started.
                return false;
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity decides what going back from the viewer means.
                listener.onWallpaperBack();
            }
        });

        final CoordinatorLayout BottomOptionsBar = view.findViewById(R.id.BottomOptionsBar);
        // Posting defers the layout changes until after the current message has been handled, so
        // they apply to views that are already attached.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CoordinatorLayout.LayoutParams layoutParams =
                            (CoordinatorLayout.LayoutParams) toolbar.getLayoutParams();
                    // Pushes the toolbar below the status bar using the stored height; if no
                    // height was stored the default of -1 becomes the margin.
                    layoutParams.topMargin =
                            sharedPreferences.getInt(Constants.SETTINGS_STATUS_HEIGHT, -1);
                    toolbar.setLayoutParams(layoutParams);
                    toolbar.setVisibility(View.VISIBLE);
                } else {
                    toolbar.setVisibility(View.VISIBLE);
                }
                // Only when the soft-key setting is on (the default) is the bottom bar resized to
                // clear the navigation bar.
                if (sharedPreferences.getBoolean(Constants.SETTINGS_SOFT_KEY, true)) {
                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)
                            BottomOptionsBar.getLayoutParams();
                    // Height is twice the stored navigation bar height plus 50 pixels; for example
                    // a stored 48 gives 146, and the default of 1 gives 52.
                    layoutParams.height =
                            (sharedPreferences.getInt(Constants.SETTINGS_NAV_HEIGHT, 1) * 2) + 50;
                    BottomOptionsBar.setLayoutParams(layoutParams);
                }
            }
        });

        // Child fragment manager is used because the page fragments are nested inside this
        // fragment.
        wallpaperPagerAdapter = new WallpaperPagerAdapter(context,
                getChildFragmentManager(), images);
        wallpaperPagerAdapter.notifyDataSetChanged();
        int total = wallpaperPagerAdapter.getCount();
        viewPager = view.findViewById(R.id.viewPager);

        // With an empty list no adapter is set, so the pager shows nothing and getCurrentItem()
        // below returns 0.
        if (total > 0) {
            viewPager.setAdapter(wallpaperPagerAdapter);
            // Keeps one page on each side of the current page alive.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setCurrentItem(index);
        }
        // Publishes the starting page at once, since onPageSelected does not fire for the initial
        // setCurrentItem before the listener is added.
        sharedViewModel.setRecyclerPosition(viewPager.getCurrentItem());
        final Button DlButton = view.findViewById(R.id.DlButton);
        final Button SetButton = view.findViewById(R.id.SetButton);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any scroll re-enables both buttons, which are disabled while a set or download
                // is starting.
                DlButton.setEnabled(true);
                SetButton.setEnabled(true);
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the shared position in step with the page the user settles on.
                sharedViewModel.setRecyclerPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // On N and later the user chooses home (1), lock (2) or both (0) in a dialog; the root
        // view is passed so setWallpaper can find SetButton within it.
        SetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            View dialog_view =
                                    getLayoutInflater().inflate(R.layout.set_wallpaper_dialog, null);
                            builder.setView(dialog_view);
                            final AlertDialog dialog = builder.create();
                            final Button HomeScreen = dialog_view.findViewById(R.id.HomeScreen);
                            final Button LockScreen = dialog_view.findViewById(R.id.LockScreen);
                            final Button BothScreen = dialog_view.findViewById(R.id.BothScreen);
                            HomeScreen.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    setWallpaper(view, 1);
                                }
                            });
                            LockScreen.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    setWallpaper(view, 2);
                                }
                            });
                            BothScreen.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    setWallpaper(view, 0);
                                }
                            });
                            dialog.show();
                        } else {
                            // Below N there is no choice, and condition 0 (both) is always used.
                            setWallpaper(view, 0);
                        }
                    }
                });

            }
        });

        // The clicked view is the download button itself, which downloadWallpaper looks up again
        // by id.
        DlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View clickedView) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        final LayoutInflater inflater = getLayoutInflater();
                        // Lollipop and later use one dialog layout and older versions use the
                        // api19 layout; both expose the same Adapted (quality 0) and Original
                        // (quality 1) buttons with the same handlers.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            View dialog_view =
                                    inflater.inflate(R.layout.download_wallpaper_dialog, null);
                            builder.setView(dialog_view);
                            final AlertDialog dialog = builder.create();
                            final Button Adpated = dialog_view.findViewById(R.id.Adapted);
                            final Button Original = dialog_view.findViewById(R.id.Original);
                            Adpated.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    downloadWallpaper(clickedView, 0);
                                }
                            });
                            Original.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    downloadWallpaper(clickedView, 1);
                                }
                            });
                            dialog.show();
                        } else {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            View dialog_view =
                                    inflater.inflate(R.layout.download_wallpaper_dialog_api19, null);
                            builder.setView(dialog_view);
                            final AlertDialog dialog = builder.create();
                            final Button Adpated = dialog_view.findViewById(R.id.Adapted);
                            final Button Original = dialog_view.findViewById(R.id.Original);
                            Adpated.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    downloadWallpaper(clickedView, 0);
                                }
                            });
                            Original.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    downloadWallpaper(clickedView, 1);
                                }
                            });
                            dialog.show();
                        }
                    }
                });
            }
        });

        // A tap (almost no horizontal movement) toggles the toolbar, options bar and system bars
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            // Touch state for this listener only: the X position at finger down and at finger up.
            float oldX = 0f;
            float newX = 0f;
            // Largest horizontal movement, in pixels, that still counts as a tap.
            float sens = 5f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Returning false on down lets the pager still see the gesture start, so
                    // swipes keep working.
                    case MotionEvent.ACTION_DOWN:
                        oldX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        newX = event.getX();
                        // For example, a finger down at X=200 and up at X=203 moves 3 pixels,
                        // which is under 5 and toggles the UI; an up at X=260 is a swipe and is
                        // left to the pager.
                        if (Math.abs(oldX - newX) < sens) {
                            if (toolbar.getVisibility() == View.VISIBLE) {
                                toolbar.setVisibility(View.GONE);
                                BottomOptionsBar.setVisibility(View.GONE);
                                // Hidden state: immersive mode hides the status and navigation
                                // bars while the content stays laid out full screen; it is posted
                                // with a 1 ms delay so it runs after the visibility changes.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    new Handler().postDelayed(new Runnable() {
                                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                        @Override
                                        public void run() {
                                            activity.getWindow().getDecorView().setSystemUiVisibility(
                                                    View.SYSTEM_UI_FLAG_IMMERSIVE
                                                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                                                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                                        }
                                    }, 1);
                                }
                            } else {
                                toolbar.setVisibility(View.VISIBLE);
                                BottomOptionsBar.setVisibility(View.VISIBLE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    new Handler().postDelayed(new Runnable() {
                                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                        @Override
                                        public void run() {
                                            // Visible state keeps only the layout flags, so the
                                            // system bars come back while content is still laid
                                            // out behind them, which the toolbar's status-bar
                                            // margin allows for.
                                            activity.getWindow().getDecorView().setSystemUiVisibility(
                                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                                        }
                                    }, 1);
                                }
                            }
                            // The tap's up event is consumed here, so the pager does not also
                            // handle it as a click.
                            return true;
                        } else {
                            // A swipe clears the stored positions and falls through to return
                            // false, letting the pager finish the gesture.
                            oldX = 0f;
                            newX = 0f;
                            break;
                        }
                }
                return false;
            }
        });
    }

    /**
     * condition selects the target: 0 for both screens, 1 for home, 2 for lock; it picks the alert
     * text and is passed unchanged to SetWallpaperHelper.
     */
    private void setWallpaper(View view, final int condition) {
        final Button SetButton = view.findViewById(R.id.SetButton);
        // Disabled at once, even when the busy check below fails, and re-enabled only on load
        // failure or when the pager next scrolls.
        SetButton.setEnabled(false);
        // The shared flag allows one wallpaper set at a time; only the load-failure path in this
        // method clears it again.
        if (!sharedViewModel.getisSettingWallpaper()) {
            sharedViewModel.setisSettingWallpaper(true);
            // Hides any earlier alert so the progress message is not queued behind it.
            if (Alerter.isShowing()) {
                Alerter.hide();
            }
            SetButton.setEnabled(false);
            switch (condition) {
                case 0:
                    Alerter.create(activity)
                            .setTitle("setting wallpaper")
                            .setDuration(8000)
                            .setIcon(R.drawable.wallpaper_icon)
                            .enableSwipeToDismiss()
                            .setBackgroundColorRes(R.color.colorPrimaryDark)
                            .show();
                    break;
                case 1:
                    Alerter.create(activity)
                            .setTitle("setting home wallpaper")
                            .setDuration(8000)
                            .setIcon(R.drawable.wallpaper_icon)
                            .enableSwipeToDismiss()
                            .setBackgroundColorRes(R.color.colorPrimaryDark)
                            .show();
                    break;
                case 2:
                    Alerter.create(activity)
                            .setTitle("setting lock wallpaper")
                            .setDuration(8000)
                            .setIcon(R.drawable.wallpaper_icon)
                            .enableSwipeToDismiss()
                            .setBackgroundColorRes(R.color.colorPrimaryDark)
                            .show();
                    break;
            }
            // The same full-size URL rule as in sharing, based on the page showing when the set
            // was requested.
            String imageUrl = images.get(viewPager.getCurrentItem()).getThumbM().
                    replace("walls/thumb", "download").
                    replace(".jpg", "-" + PhoneRes + ".jpg");

            // Unlike sharing, this load may reach the network; the memory cache is skipped, and
            // the bitmap is sized to the phone's width and height.
            Glide.with(context).asBitmap().load(imageUrl).apply(new RequestOptions()
                    .dontTransform().
                            timeout(30000)
                    .skipMemoryCache(true)
                    .override(Integer.parseInt(PhoneWidth), Integer.parseInt(PhoneHeight)))
                    .listener(new RequestListener<Bitmap>() {

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Bitmap> target, boolean isFirstResource) {
                            Alerter.create(activity)
                                    .setTitle("error occured while setting wallpaper")
                                    .setDuration(1000)
                                    .setIcon(R.drawable.error_icon)
                                    .enableSwipeToDismiss()
                                    .setBackgroundColorRes(R.color.colorDanger)
                                    .show();
                            // Clearing the flag and re-enabling the button lets the user retry
                            // right after a failed load.
                            sharedViewModel.setisSettingWallpaper(false);
                            SetButton.setEnabled(true);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final Bitmap resource, Object model,
                                                       Target<Bitmap> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            // Posting moves creation and start of the helper onto the thread that
                            // owns this Handler, instead of running them inside Glide's callback.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    switch (condition) {
                                        case 0:
                                            new SetWallpaperHelper(resource, activity, 0).execute();
                                            break;
                                        case 1:
                                            new SetWallpaperHelper(resource, activity, 1).execute();
                                            break;
                                        case 2:
                                            new SetWallpaperHelper(resource, activity, 2).execute();
                                            break;
                                    }
                                }
                            });
                            // Returning true marks the bitmap as handled here, so the request's
                            // target is not notified.
                            return true;
                        }
                    }).submit();
        } else {
            // A set is already running, so only a short warning is shown.
            Alerter.create(activity)
                    .setTitle("please wait !")
                    .setDuration(1000)
                    .setIcon(R.drawable.error_icon)
                    .enableSwipeToDismiss()
                    .setBackgroundColorRes(R.color.colorDanger)
                    .show();
        }
    }

    /**
     * Quality 0 downloads the resolution-specific image through Glide and hands the bitmap to
     * DownloadHelper; quality 1 passes the original image's URL to PrDownloadHelper; both share
     * one busy flag in the view model.
     */
    private void downloadWallpaper(View view, int Quality) {
        // The passed view is the download button, and findViewById on a view also checks the view
        // itself, so this returns that same button.
        final Button DlButton = view.findViewById(R.id.DlButton);
        DlButton.setEnabled(false);
        switch (Quality) {
            case 0:
                if (!sharedViewModel.getIsDownloadingWallpaper()) {
                    sharedViewModel.setIsDownloadingWallpaper(true);
                    // The "downloading" alert is posted so it appears after any alert hidden just
                    // before it.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (Alerter.isShowing()) {
                                Alerter.hide();
                            }
                            Alerter.create(activity)
                                    .setTitle("downloading")
                                    .setIcon(R.drawable.download_icon)
                                    .enableSwipeToDismiss()
                                    .setDuration(8000)
                                    .setBackgroundColorRes(R.color.colorPrimaryDark)
                                    .show();
                        }
                    });
                    // For example ".../walls/thumb/abc.jpg" with "1080x1920" becomes
                    // ".../download/abc-1080x1920.jpg", and the file name is this URL without
                    // DOWNLOAD_URL_START.
                    String imageUrl = images.get(viewPager.getCurrentItem()).getThumbM().
                            replace("walls/thumb", "download").
                            replace(".jpg", "-" + PhoneRes + ".jpg");
                    final String imageName = imageUrl.
                            replace(Constants.DOWNLOAD_URL_START, "");

                    // Both caches are allowed, so an image already loaded at this URL and size can
                    // be reused without a new network fetch.
                    Glide.with(context).asBitmap().load(imageUrl)
                            .apply(new RequestOptions().dontTransform().
                                    timeout(30000)
                                    .onlyRetrieveFromCache(false)
                                    .skipMemoryCache(false)
                                    .override(Integer.parseInt(PhoneWidth),
                                            Integer.parseInt(PhoneHeight)))

                            .listener(new RequestListener<Bitmap>() {

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                            Target<Bitmap> target, boolean isFirstResource) {
                                    if (Alerter.isShowing()) {
                                        Alerter.hide();
                                    }
                                    Alerter.create(activity)
                                            .setTitle("Downloading Failed")
                                            .setDuration(1000)
                                            .setIcon(R.drawable.error_icon)
                                            .enableSwipeToDismiss()
                                            .setBackgroundColorRes(R.color.colorDanger)
                                            .show();
                                    // On failure the flag is cleared and the button re-enabled so
                                    // the download can be retried.
                                    sharedViewModel.setIsDownloadingWallpaper(false);
                                    DlButton.setEnabled(true);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(final Bitmap resource, Object model,
                                                               Target<Bitmap> target, DataSource dataSource,
                                                               boolean isFirstResource) {
                                    // DownloadHelper is started 20 ms later on this Handler's
                                    // thread, with the bitmap and the derived file name.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            new DownloadHelper(resource, imageName, activity).execute();
                                        }
                                    }, 20);
                                    // Returning false lets Glide also deliver the bitmap to the
                                    // request's target.
                                    return false;
                                }
                            }).submit();
                } else {
                    // The warning is delayed 100 ms and run on the UI thread, then posted again so
                    // it follows the hide of any alert already showing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (Alerter.isShowing()) {
                                        Alerter.hide();
                                    }
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Alerter.create(activity)
                                                    .setTitle("please wait !")
                                                    .setDuration(1000)
                                                    .setIcon(R.drawable.error_icon)
                                                    .enableSwipeToDismiss()
                                                    .setBackgroundColorRes(R.color.colorDanger)
                                                    .show();
                                        }
                                    });
                                }
                            });
                        }
                    }, 100);
                }
                break;
            case 1:
                // For the original, the URL keeps no resolution suffix: ".../walls/thumb/abc.jpg"
                // becomes ".../wallpapers/abc.jpg".
                if (!sharedViewModel.getIsDownloadingWallpaper()) {
                    sharedViewModel.setIsDownloadingWallpaper(true);
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            String imageUrl = images.get(viewPager.getCurrentItem()).getThumbM().
                                    replace("walls/thumb", "wallpapers");
                            // The file name is the original URL with every occurrence of
                            // DOWNLOAD_URL_ORG_START removed.
                            final String orgImageName = imageUrl.
                                    replace(Constants.DOWNLOAD_URL_ORG_START, "");
                            // PrDownloadHelper gets the URL rather than a bitmap, so Glide plays
                            // no part in this path.
                            new PrDownloadHelper(imageUrl, orgImageName, activity).execute();
                        }
                    });
                    break;
                } else {
                    // A download is already running, so the warning is shown directly, without the
                    // delay used for quality 0.
                    Alerter.create(activity)
                            .setTitle("please wait !")
                            .setDuration(1000)
                            .setIcon(R.drawable.error_icon)
                            .enableSwipeToDismiss()
                            .setBackgroundColorRes(R.color.colorDanger)
                            .show();
                }
                break;
        }
    }
}
