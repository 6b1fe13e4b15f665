/*
 * Holds only static final fields. NAVIGATION_HOME and DEFAULT_PAGER alias HOME_KEY and
 * PAGER_LATEST, so they are the same String instances and match those with ==.
 */
package com.meltavik.meltavik1.Utils;

import com.meltavik.meltavik1.R;

/**
 * Keys, names and fixed values shared by the activities, fragments and helpers. Several strings
 * are compared with ==, so each of those is read from here, never typed again.
 */
public class Constants {

    public static final String APPNAME = "Meltavik";
    public static final String DIRECTORY_SEPARATOR = "/";

    // The category name that means "no category": the home screen's latest wallpapers.
    public static final String HOME_KEY = "Home";
    /**
     * The same object as HOME_KEY, so the navigation's home entry and the no-category value match
     * by reference.
     */
    public static final String NAVIGATION_HOME = HOME_KEY;
    public static final String NAVIGATION_CATEGORY_HEADING = "Categories";

    // The tabs of the home screen; each tab's name is the order it asks the API for.
    public static final String PAGER_LATEST = "Latest";
    public static final String PAGER_POPULAR = "Popular";
    /**
     * The tab shown first; aliasing PAGER_LATEST keeps it in step with the first name MainFragment
     * adds to its pagers.
     */
    public static final String DEFAULT_PAGER = PAGER_LATEST;

    /**
     * Same value as HttpURLConnection.HTTP_OK.
     */
    public static final int HTTP_OK = 200;
    /**
     * Page size: the tests expect exactly this many items after the first load and the rest of the
     * catalog after page 2.
     */
    public static final int RECORDS_PER_PAGE = 30;

    // Prefixes of the sized and the original image URLs; what follows them is the file name.
    public static final String DOWNLOAD_URL_START = "http://api.example/download/";
    public static final String DOWNLOAD_URL_ORG_START = "http://api.example/wallpapers/";

    public static final int MAIN_FRAME = R.id.MainFrame;

    // Fragment tags and argument keys.
    public static final String FRAGMENT_NAME = "FRAGMENT_NAME";
    public static final String MAIN_FRAGMENT_KEY = "MAIN_FRAGMENT";
    public static final String SEARCH_FRAGMENT_KEY = "SEARCH_FRAGMENT";
    public static final String WALLPAPER_FRAGMENT_KEY = "WALLPAPER_FRAGMENT";
    public static final String CATEGORY_NAME = "CATEGORY_NAME";
    public static final String CATEGORY_STATE = "CATEGORY_STATE";
    public static final String CURRENT_PAGER = "CURRENT_PAGER";
    public static final String THUMB_IMAGE = "THUMB_IMAGE";
    /**
     * The extra DownloadHelper uses for the saved file's absolute path.
     */
    public static final String IMAGE_PATH_INTENT = "IMAGE_PATH";

    // The settings preferences and their keys.
    public static final String SETTINGS_SHARED_PREFERENCES = "SETTINGS";
    public static final String SETTINGS_FIRST_RUN = "FIRST_RUN";
    /**
     * Read by SettingsActivity as a boolean, false when absent.
     */
    public static final String SETTINGS_STORAGE_PERMISSIONS = "STORAGE_PERMISSIONS";
    public static final String SETTINGS_SOFT_KEY = "SOFT_KEY";
    public static final String SETTINGS_NAV_HEIGHT = "NAV_HEIGHT";
    public static final String SETTINGS_STATUS_HEIGHT = "STATUS_HEIGHT";
    public static final String SETTINGS_PHONE_WIDTH = "PHONE_WIDTH";
    public static final String SETTINGS_PHONE_HEIGHT = "PHONE_HEIGHT";
    /**
     * Stored as width x height, which HomeTest checks against PHONE_WIDTH and PHONE_HEIGHT.
     */
    public static final String SETTINGS_PHONE_RESOLUTION = "PHONE_RESOLUTION";
    public static final String SETTINGS_CACHE_IMAGES_DIR = "CACHE_IMAGES_DIR";
}
