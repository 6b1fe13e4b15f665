/*
 * Shows one wallpaper in a pager: a small thumbnail taken from the fragment arguments appears
 * first, then a full image whose URL is built from the thumbnail URL and the phone resolution
 * saved in settings, sized to the saved width and height. Setup follows lifecycle order: onAttach
 * gets the preferences, onCreate reads them and derives the URLs, onViewCreated finds the views,
 * and onResume starts both Glide loads. onStop clears both image views, so each resume loads them
 * again, and a failed full load shows a retry button that repeats it.
 */
package com.meltavik.meltavik1.Fragments;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.meltavik.meltavik1.Models.ImageModel;
import com.meltavik.meltavik1.Models.SharedViewModel;
import com.meltavik.meltavik1.R;
import com.meltavik.meltavik1.Utils.Constants;

public class WallpaperPagerFragment extends Fragment {

    public Context context;
    public ImageView ImageView;
    public ImageView ThumbView;
    public ProgressBar ProgressBar;
    public Button RetryButton;
    public View view;

    public SharedPreferences sharedPreferences;
    public SharedViewModel sharedViewModel;

    public String adaptedImage;
    public String PhoneWidth;
    public String PhoneHeight;
    public String thumbnail;
    public String PhoneRes;

    /**
     * Set true once the full image has loaded; nothing here sets it back to false.
     */
    public Boolean ImageLoad = false;

    /**
     * Only the image's medium thumbnail URL is stored in the arguments, which survive recreation
     * of the fragment; onCreate derives everything else from it.
     */
    public static Fragment newInstance(int position, String url, Context context, ImageModel image) {
        WallpaperPagerFragment pagerFragment = new WallpaperPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.THUMB_IMAGE, image.getThumbM());
        pagerFragment.setArguments(bundle);

        return pagerFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        sharedPreferences = getActivity().getSharedPreferences(Constants.SETTINGS_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        sharedViewModel = ViewModelProviders.of(getActivity()).get(SharedViewModel.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Both Glide targets are cleared while stopped to release their images. onResume loads
        // both again.
        Glide.with(view.findViewById(R.id.ImageView).getContext()).clear((View) view.findViewById(R.id.ImageView));
        Glide.with(view.findViewById(R.id.ThumbView).getContext()).clear((View) view.findViewById(R.id.ThumbView));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, because onStop cleared both images.
        // The thumbnail is forced to 200x300 and kept out of the memory cache. It only stands in
        // until the full image loads.
        Glide.with(context)
                .load(thumbnail)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(new RequestOptions().placeholder(R.color.colorPrimary)
                        .dontTransform().override(200, 300).skipMemoryCache(true))
                .into(ThumbView);

        LoadOriginalImage();
    }

    public String CacheImagesDir;
    public String CacheImagesPath;
    public String ImageName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onAttach runs before onCreate, so sharedPreferences is already set here. The defaults
        // apply when settings hold no values, and width and height must be decimal integer strings
        // because LoadOriginalImage parses them with Integer.parseInt.
        PhoneWidth = sharedPreferences.getString(Constants.SETTINGS_PHONE_WIDTH, "1080");
        PhoneHeight = sharedPreferences.getString(Constants.SETTINGS_PHONE_HEIGHT, "1920");
        PhoneRes = sharedPreferences.getString(Constants.SETTINGS_PHONE_RESOLUTION, "1080x1920");
        CacheImagesDir = sharedPreferences.getString(Constants.SETTINGS_CACHE_IMAGES_DIR, null);

        thumbnail = getArguments().getString(Constants.THUMB_IMAGE);
        // Example: a thumbnail ending in walls/thumb/abc.jpg with PhoneRes 1080x1920 becomes
        // download/abc-1080x1920.jpg. replace changes every occurrence, so a ".jpg" anywhere else
        // in the URL would also get the suffix.
        adaptedImage = thumbnail.replace("walls/thumb","download").replace(".jpg","-" + PhoneRes + ".jpg");

        // ImageName is the full-image URL with the Constants.DOWNLOAD_URL_START prefix removed,
        // and it is joined to the cache directory read from settings.
        ImageName = adaptedImage.replace(Constants.DOWNLOAD_URL_START, "");
        CacheImagesPath = CacheImagesDir + Constants.DIRECTORY_SEPARATOR + ImageName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wallpaper_pager, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ThumbView = view.findViewById(R.id.ThumbView);
        ImageView = view.findViewById(R.id.ImageView);
        ProgressBar = view.findViewById(R.id.ProgressBar);
        RetryButton = view.findViewById(R.id.RetryButton);

        // The spinner stays until the full image loads or fails; onResume, which follows
        // onViewCreated, starts that load.
        ProgressBar.setVisibility(View.VISIBLE);

        RetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ProgressBar.setVisibility(View.VISIBLE);
                RetryButton.setVisibility(View.GONE);

                LoadOriginalImage();
            }
        });
    }

    /**
     * Looks up ImageView again from the view inflated in onCreateView, then loads the full image
     * at the saved phone size with a 30000 ms timeout, skipping the memory cache.
     */
    public void LoadOriginalImage() {
        ImageView = view.findViewById(R.id.ImageView);
        Log.e("tag", "load original image called");


        Glide.with(context)
                .asDrawable()
                .load(adaptedImage)
                .apply(new RequestOptions().dontTransform().override(Integer.parseInt(PhoneWidth), Integer.parseInt(PhoneHeight))
                        .timeout(30000).dontTransform().skipMemoryCache(true))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        ProgressBar.setVisibility(View.GONE);
                        RetryButton.setVisibility(View.VISIBLE);

                        Log.e("tag", "image failed " + adaptedImage);

                        // Returning false lets Glide carry on with its own failure handling for
                        // the target, after the retry button has been shown.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        RetryButton.setVisibility(View.GONE);
                        ProgressBar.setVisibility(View.GONE);

                        ImageLoad = true;

                        Log.e("tag", "image loaded " + adaptedImage);

                        // Returning false lets Glide set the image on the view; the listener only
                        // updates the buttons and the flag.
                        return false;
                    }
                })
                .into(ImageView);
    }
}
