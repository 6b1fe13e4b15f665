/*
 * Hosts a navigation drawer and one content frame, which is swapped between a main list fragment,
 * a search fragment and a wallpaper viewer. On create it asks for storage permission, stores
 * device metrics in shared preferences, builds the view and loads the home category. The drawer's
 * category entries come from the API the first time the drawer opens, and picking one reloads the
 * main fragment with that entry's title. Fragments call back through the implemented interfaces to
 * open a wallpaper, go back or lock the drawer. Opening search or a wallpaper hides the action bar
 * and locks the drawer, and back unlocks it and shows the bar again.
 */
package com.meltavik.meltavik1;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.meltavik.meltavik1.Api.ApiClient;
import com.meltavik.meltavik1.Api.ApiInterface;
import com.meltavik.meltavik1.Fragments.MainFragment;
import com.meltavik.meltavik1.Fragments.SearchFragment;
import com.meltavik.meltavik1.Fragments.WallpaperFragment;
import com.meltavik.meltavik1.Helpers.HttpCacheHelper;
import com.meltavik.meltavik1.Interfaces.lockDrawer;
import com.meltavik.meltavik1.Interfaces.onImageSelected;
import com.meltavik.meltavik1.Interfaces.onWallpaperBack;
import com.meltavik.meltavik1.Models.ApiModel;
import com.meltavik.meltavik1.Models.CategoriesListModel;
import com.meltavik.meltavik1.Models.ImageModel;
import com.meltavik.meltavik1.Models.SharedViewModel;
import com.meltavik.meltavik1.Utils.Constants;
import com.meltavik.meltavik1.Utils.Methods;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import static com.meltavik.meltavik1.Utils.Constants.*;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        onImageSelected, onWallpaperBack,lockDrawer {

    private String TAG = MainActivity.class.getSimpleName();

    /**
     * STORAGE_PERMISSIONS is set by the permission listener. SideNavigation turns true only after
     * a successful category response has filled the drawer menu, so the menu is built at most once
     * after success.
     */
    private boolean
            STORAGE_PERMISSIONS = false,
            SideNavigation = false;

    /**
     * Bound in SideNavigation, so it is null until the drawer has opened once.
     */
    public ProgressBar NavigationProgress;

    private ApiInterface apiInterface;
    private Call<ApiModel> call;
    private SharedPreferences sharedPreferences;
    /**
     * Assigned in LoadMainFragment, which onCreate calls, so onImageSelected can rely on it
     * afterwards.
     */
    private SharedViewModel sharedViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        // Settings runs before the sharedPreferences field is assigned, so it opens its own
        // preferences instance.
        Settings();

        // Must be set before ViewCreate, whose posted runnable reads the soft-key flag from this
        // field.
        sharedPreferences = getSharedPreferences(SETTINGS_SHARED_PREFERENCES, MODE_PRIVATE);

        ViewCreate();

        LoadMainFragment(HOME_KEY);

        // When the activity is recreated with saved state, it finishes and starts a fresh copy
        // from the same intent. The home fragment loaded just above still runs in this instance
        // first.
        if (savedInstanceState != null) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    public void ViewCreate() {
        setContentView(R.layout.activity_main);

        setTitle(NAVIGATION_HOME);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Unlocked here because search, wallpaper and lockDrawer set LOCK_MODE_LOCKED_CLOSED,
        // which blocks both swipes and the toggle.
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View v) {
                super.onDrawerClosed(v);
            }

            @Override
            public void onDrawerOpened(View v) {
                super.onDrawerOpened(v);
                // The category menu is loaded lazily on the first opening. After a failure the
                // flag stays false, so the next opening tries again.
                if (!SideNavigation) {
                    SideNavigation();
                }
            }
        };
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        View headerLayout = navigationView.getHeaderView(0);
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wallpapers.example"));
                startActivity(in);
            }
        });
        navigationView.setNavigationItemSelectedListener(this);

        // Posting defers the window changes until the current message, including the rest of
        // onCreate, has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    // On devices with soft keys, translucent navigation is cleared so content is
                    // not drawn behind the navigation bar. onImageSelected sets the flag again for
                    // the wallpaper view.
                    if (sharedPreferences.getBoolean(Constants.SETTINGS_SOFT_KEY,false)) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    }
                    // Layout fullscreen and stable let content draw under the status bar, which is
                    // then given the translucent colour.
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    getWindow().setStatusBarColor(ContextCompat.getColor(MainActivity.this,R.color.colorTranslucent));
                }
            }
        });
    }

    public void SideNavigation() {

        NavigationProgress = findViewById(R.id.NavigationProgress);
        NavigationProgress.setVisibility(View.VISIBLE);
        NavigationView navigationView = findViewById(R.id.nav_view);
        final Menu menu = navigationView.getMenu();

        // A fresh Retrofit call is built on each drawer opening until the menu has been filled
        // once.
        apiInterface = ApiClient.getApiClientRetrofit(this).create(ApiInterface.class);
        call = apiInterface.CategoriesList();

        if (!SideNavigation) {
            call.enqueue(new retrofit2.Callback<ApiModel>() {
                @Override
                public void onResponse(Call<ApiModel> call, Response<ApiModel> response) {
                    // Entries are added only when both the HTTP code and the body status are 1-OK.
                    // Otherwise only the progress bar is hidden, and the flag stays false so a
                    // later opening retries.
                    if (response.code() == HTTP_OK) {
                        if (response.body().getStatus() == 1) {
                            // The home entry is added by title, so selecting it passes
                            // NAVIGATION_HOME, not HOME_KEY, as the category.
                            menu.add(NAVIGATION_HOME);
                            SubMenu topChannelMenu = menu.addSubMenu(NAVIGATION_CATEGORY_HEADING);
                            for (CategoriesListModel category : response.body().getCategoriesList()) {
                                topChannelMenu.add(category.getCATNAME());
                            }
                            SideNavigation = true;
                        }
                        NavigationProgress.setVisibility(View.GONE);
                    } else {
                        NavigationProgress.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<ApiModel> call, Throwable t) {
                    // UnknownHostException is a subclass of IOException, so it must be tested
                    // first or it would fall into the cache branch.
                    if (t instanceof UnknownHostException) {
                        Toast.makeText(MainActivity.this, "Bad Internet Connection", Toast.LENGTH_SHORT).show();
                    } else if (t instanceof IOException) {
                        new HttpCacheHelper(MainActivity.this).execute();
                    }
                    NavigationProgress.setVisibility(View.GONE);
                }
            });
        }
    }

    public void LoadMainFragment(String category) {

        // Any stacked search or wallpaper fragments are cleared so the new main fragment starts
        // from an empty back stack.
        if (Methods.InStackFragments(getSupportFragmentManager()) > 0) {
            Methods.ClearBackStackFragments(getSupportFragmentManager());
        }

        sharedViewModel = ViewModelProviders.of(MainActivity.this).get(SharedViewModel.class);
        // Resets the shared list state so the new category starts at the top, on the default
        // pager, with auto-scroll on and no wallpaper being set.
        sharedViewModel.setRecyclerPosition(0);
        sharedViewModel.setCurrentPager(Constants.DEFAULT_PAGER);
        sharedViewModel.setisSettingWallpaper(false);
        sharedViewModel.setRecyclerAutoScroll(true);

        Bundle MainBundle = new Bundle();
        MainBundle.putString(FRAGMENT_NAME, Constants.MAIN_FRAGMENT_KEY);
        MainBundle.putString(CATEGORY_NAME, category);
        // The final argument is false here, while search and wallpaper pass true.
        Methods.ReplaceFragment(
                MAIN_FRAME,
                new MainFragment(),
                MainBundle,
                Constants.MAIN_FRAGMENT_KEY,
                getSupportFragmentManager(),
                false);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (Methods.InStackFragments(getSupportFragmentManager()) > 0) {
            Methods.ClearBackStackFragments(getSupportFragmentManager());
        }

        // The item title is both the category sent to the main fragment and the toolbar title. For
        // example, an entry titled with a category name loads that category and shows that name.
        String category = item.getTitle().toString();
        LoadMainFragment(category);

        setTitle(category);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Closes without animation because the content has already been replaced.
        drawer.closeDrawer(GravityCompat.START, false);
        return true;
    }

    @Override
    public void onBackPressed() {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // Undoes the lock that search, wallpaper or lockDrawer set, whichever screen is being
        // left.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // Window flags and the keyboard are restored after the back press has been handled, in the
        // same way ViewCreate first set them.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = MainActivity.this.getWindow();
                    if (sharedPreferences.getBoolean(Constants.SETTINGS_SOFT_KEY,false)) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    }
                    MainActivity.this.getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(),R.color.colorTranslucent));
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
                Methods.hideKeyboard(MainActivity.this);
            }
        });
        // An open drawer takes the back press. Only when it is closed are the action bar restored
        // and the default back run, which pops the back stack or finishes.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            getSupportActionBar().show();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Settings returns true at once. The search branch falls through to the superclass result.
        if (id == R.id.action_settings) {
            Intent i = new Intent(this, SettingsActivity.class);
            startActivity(i);
            return true;
        }

        if (id == R.id.action_search) {

            // Hiding the bar and locking the drawer are posted, so they happen after the menu
            // callback returns. onBackPressed reverses both.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    getSupportActionBar().hide();
                    DrawerLayout drawer = findViewById(R.id.drawer_layout);
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            });

            Bundle SearchBundle = new Bundle();
            SearchBundle.putString(FRAGMENT_NAME, Constants.SEARCH_FRAGMENT_KEY);
            Methods.ReplaceFragment(
                    MAIN_FRAME,
                    new SearchFragment(),
                    SearchBundle,
                    Constants.SEARCH_FRAGMENT_KEY,
                    getSupportFragmentManager(),
                    true);
            // The keyboard is shown straight away for the search fragment's input.
            Methods.showKeyboard(this);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onImageSelected(int position, String imageP, String thumbM,final List<ImageModel> items) {
        // A null list means there is nothing to show, so no state changes and no fragment is
        // added.
        if (items == null)
            return;
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        getSupportActionBar().hide();

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // For the full-screen viewer, translucent navigation is turned back on where
                // ViewCreate had cleared it for soft-key devices.
                if (sharedPreferences.getBoolean(Constants.SETTINGS_SOFT_KEY,false) && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    MainActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }
                Methods.hideKeyboard(MainActivity.this);
            }
        });

        if (sharedViewModel.getCurrentPager() != Constants.SEARCH_FRAGMENT_KEY) {
            sharedViewModel.setRecyclerAutoScroll(true);
        }
        Fragment fragment = new WallpaperFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        // The list must be an ArrayList of Parcelable models because of this cast. The same bundle
        // is set as arguments and passed to ReplaceFragment.
        bundle.putParcelableArrayList(ImageModel.ImageModelParcel, (ArrayList<? extends Parcelable>) items);
        fragment.setArguments(bundle);

        Methods.ReplaceFragment(Constants.MAIN_FRAME, fragment, bundle, Constants.WALLPAPER_FRAGMENT_KEY, getSupportFragmentManager(), true);
    }

    @Override
    public void onWallpaperBack() {
        // Sends the viewer's back request through onBackPressed so the drawer and action bar are
        // restored in the same way as a hardware back.
        onBackPressed();
    }

    public void Settings() {
        // check() runs asynchronously. The listener's callbacks set the permission flag and
        // persist it.
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        STORAGE_PERMISSIONS = true;
                        // A grant from the request dialog comes after the flag below was stored.
                        getSharedPreferences(SETTINGS_SHARED_PREFERENCES, MODE_PRIVATE).edit()
                                .putBoolean(SETTINGS_STORAGE_PERMISSIONS, true).apply();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        Toast.makeText(getApplicationContext(), "Please Enable Storage Permissions To Display Images", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        Toast.makeText(getApplicationContext(), "Storage Permission Need", Toast.LENGTH_SHORT).show();
                        // Continues to the system dialog after the toast, so the user is still
                        // asked.
                        token.continuePermissionRequest();
                    }
                }).check();

        SharedPreferences sharedPreferences = getSharedPreferences(SETTINGS_SHARED_PREFERENCES, MODE_PRIVATE);

        final SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean(SETTINGS_STORAGE_PERMISSIONS, STORAGE_PERMISSIONS).apply();
        // Each value is written on every launch with a separate apply, so the stored soft-key flag
        // and bar heights follow the current window.
        editor.putBoolean(SETTINGS_SOFT_KEY, Methods.hasSoftKeys(getWindowManager(), this)).apply();
        editor.putInt(SETTINGS_NAV_HEIGHT, Methods.getNavigationBarHeight(this)).apply();
        editor.putInt(SETTINGS_STATUS_HEIGHT, Methods.getStatusBarHeight(this)).apply();

        // Defaults to true, so a missing key counts as the first run. The key is then set to
        // false, so screen size is stored only once per install.
        boolean firstRun = sharedPreferences.getBoolean(Constants.SETTINGS_FIRST_RUN, true);
        if (firstRun) {
            editor.putBoolean(Constants.SETTINGS_FIRST_RUN, false).apply();
            int[] screenSize = Methods.getScreenSize(this);
            editor.putString(SETTINGS_PHONE_WIDTH, String.valueOf(screenSize[0])).apply();
            editor.putString(SETTINGS_PHONE_HEIGHT, String.valueOf(screenSize[1])).apply();
            // Built from the two stored dimensions, for example a width of 1080 and a height of
            // 1920 give "1080x1920".
            String phoneResolution = screenSize[0]+"x"+screenSize[1];
            editor.putString(SETTINGS_PHONE_RESOLUTION,phoneResolution).apply();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Glide's memory cache is cleared at every trim level, and the runtime is then asked to
        // finalize and collect garbage.
        Glide.get(this).clearMemory();
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard before the activity leaves the foreground so that search input
        // does not leave it showing.
        Methods.hideKeyboard(this);
        super.onPause();
    }

    @Override
    public void lockDrawer() {
        // Lets a fragment keep the drawer shut and ignore swipes. onBackPressed unlocks it again.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }
}
