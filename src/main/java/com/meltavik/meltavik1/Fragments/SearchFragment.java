/*
 * Shows a search screen: a toolbar with an autocomplete box whose suggestions come from a tag list
 * fetched from the API, and a three-column grid of images for the chosen keyword. Picking a
 * suggestion or pressing the keyboard action resets paging through refreshitems, then LoadImages
 * fetches page 1 and builds a new adapter. Scrolling near the end calls pagination for the next
 * page, which appends to that same adapter. The tag names and loaded images are kept in cachedTags
 * and cachedImages, so when the view is rebuilt on the same fragment instance neither is fetched
 * again, and the grid scrolls back to the position held in the shared view model.
 */
package com.meltavik.meltavik1.Fragments;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavik.meltavik1.Adapters.LprRecylerAdapter;
import com.meltavik.meltavik1.Api.ApiClient;
import com.meltavik.meltavik1.Api.ApiInterface;
import com.meltavik.meltavik1.Helpers.HttpCacheHelper;
import com.meltavik.meltavik1.Interfaces.lockDrawer;
import com.meltavik.meltavik1.Interfaces.onImageSelected;
import com.meltavik.meltavik1.Interfaces.onWallpaperBack;
import com.meltavik.meltavik1.Models.ApiModel;
import com.meltavik.meltavik1.Models.ImageModel;
import com.meltavik.meltavik1.Models.SharedViewModel;
import com.meltavik.meltavik1.Models.TagsListModel;
import com.meltavik.meltavik1.R;
import com.meltavik.meltavik1.Utils.Constants;
import com.meltavik.meltavik1.Utils.Methods;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends Fragment {

    public Context context;
    public onWallpaperBack listener;
    public onImageSelected onImageSelectedlistener;
    public lockDrawer lockDrawer;
    public Activity activity;
    public GridLayoutManager gridlayoutManager;
    public LprRecylerAdapter adapter;
    /**
     * Copy of every image shown for the current keyword, page 1 plus each appended page; null
     * until a search succeeds and set back to null by refreshitems. When not null, onViewCreated
     * refills the grid from it instead of searching again.
     */
    public List<ImageModel> cachedImages;
    /**
     * Filtered tag names from the first successful tag request; once set, onViewCreated builds the
     * suggestion adapter from it without calling the API.
     */
    public ArrayList<String> cachedTags;

    public RecyclerView recyclerView;
    public AutoCompleteTextView SearchQuery;
    public ProgressBar ToolbarProgressBar;

    public ProgressBar BottomProgressBar;
    public Button ClearText;

    /**
     * Last submitted keyword; pagination reuses it, so later pages always belong to the keyword
     * that LoadImages fetched.
     */
    public String SearchKeyword = null;
    /**
     * Number of the last requested page. LoadImages always asks for page 1, and pagination raises
     * it by one before each request and lowers it again when that request fails.
     */
    public int Page = 1;

    private List<ImageModel> images;
    private ApiInterface apiInterface;
    private ApiClient apiClient;
    private Call<ApiModel> call;
    /** The page request in flight; a new search drops it, so its late answer is ignored. */
    private Call<ApiModel> pageCall;

    public SharedPreferences sharedPreferences;

    //Pagination Variables
    private int previousTotal;
    private int visibleItemsCount;
    private int pastVisibleItems;
    private int totalItemCount;
    /**
     * Starts true so that the first scroll after page 1 only records the item count. The scroll
     * listener clears it once the adapter holds more items than previousTotal, and a failed page
     * request clears it as well.
     */
    boolean isLoading = true;
    /**
     * Margin, in items, before the end at which the next page is requested; with 0 a page is asked
     * for only once the last item is visible.
     */
    private int view_thershold = 0;

    private Toolbar toolbar;

    public SharedViewModel sharedViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = getContext();
        activity = getActivity();
        // These three casts throw ClassCastException unless the host activity implements each
        // interface.
        listener = (onWallpaperBack) getActivity();
        onImageSelectedlistener = (onImageSelected) getActivity();
        lockDrawer = (com.meltavik.meltavik1.Interfaces.lockDrawer) getActivity();

        sharedPreferences = getActivity().getSharedPreferences(Constants.SETTINGS_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // The view model is scoped to the activity, so the values set here outlive this fragment's
        // views.
        sharedViewModel = ViewModelProviders.of(getActivity()).get(SharedViewModel.class);
        sharedViewModel.setRecyclerAutoScroll(false);
        sharedViewModel.setCurrentPager(Constants.SEARCH_FRAGMENT_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Looks up the views that the listeners in onViewCreated use, so it must run before any of
     * them is set. The toolbar spinner starts visible and is hidden once tags are shown or their
     * request ends.
     */
    public void initView(View v) {
        ToolbarProgressBar = v.findViewById(R.id.ToolbarProgressBar);
        ToolbarProgressBar.setVisibility(View.VISIBLE);
        recyclerView = v.findViewById(R.id.RecyclerView);
        BottomProgressBar = v.findViewById(R.id.BottomProgressBar);
        SearchQuery = v.findViewById(R.id.SearchQuery);
        toolbar = v.findViewById(R.id.search_fragment_toolbar);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.inflateMenu(R.menu.searchfragment);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Clears the box and opens the keyboard on a posted runnable, so it runs only
                    // after the menu click has been handled.
                    case R.id.action_clear: {

                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                SearchQuery.setText(null);
                                SearchQuery.setCursorVisible(true);
                                Methods.showKeyboard(activity);
                            }
                        });

                    }
                    default:
                        break;
                }
                return false;
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onWallpaperBack();
            }
        });

        lockDrawer.lockDrawer();

        // Tags are fetched only once per fragment instance, and a rebuilt view reuses cachedTags.
        // Threshold 1 makes suggestions appear after a single typed character, and the dropdown
        // spans the full screen width.
        if (cachedTags != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                            android.R.layout.simple_dropdown_item_1line, cachedTags);
                    SearchQuery.dismissDropDown();
                    SearchQuery.setDropDownWidth(getResources().getDisplayMetrics().widthPixels);
                    SearchQuery.setThreshold(1);
                    ToolbarProgressBar.setVisibility(View.GONE);
                    SearchQuery.setAdapter(adapter);
                }
            });
        } else {
            apiInterface = ApiClient.getApiClientRetrofit(context).create(ApiInterface.class);
            call = apiInterface.TagsList();
            call.enqueue(new Callback<ApiModel>() {
                @Override
                public void onResponse(Call<ApiModel> call, final Response<ApiModel> response) {
                    // Only an HTTP OK answer with status 1 fills the suggestions; the list itself
                    // is built on a runnable posted to the main thread.
                    if (response.code() == Constants.HTTP_OK) {
                        if (response.body().getStatus() == 1) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    List<String> tagsList = new ArrayList<String>();
                                    // A tag is left out when its name contains any of the listed
                                    // substrings. contains is case-sensitive, so "Tv Series" is
                                    // dropped by the "Tv" check while "tv series" and "Gaming" are
                                    // kept.
                                    for (TagsListModel tags : response.body().getTagsList()) {
                                        boolean check = true;
                                        if (tags.getTagName().contains("Movies")) {
                                            check = false;
                                        }

                                        if (tags.getTagName().contains("Movie")) {
                                            check = false;
                                        }

                                        if (tags.getTagName().contains("Games")) {
                                            check = false;
                                        }

                                        if (tags.getTagName().contains("Tv Shows")) {
                                            check = false;
                                        }

                                        if (tags.getTagName().contains("Tv Show")) {
                                            check = false;
                                        }

                                        if (tags.getTagName().contains("Tv")) {
                                            check = false;
                                        }

                                        if (tags.getTagName().contains("Sexy")) {
                                            check = false;
                                        }

                                        if (tags.getTagName().contains("Sex Tape")) {
                                            check = false;
                                        }

                                        if (check) {
                                            tagsList.add(tags.getTagName());
                                        }
                                    }

                                    // The answer can arrive after the fragment has left its
                                    // activity. getActivity() is null then, so no adapter is built
                                    // and cachedTags stays null, which makes the next view fetch
                                    // the tags again.
                                    if (getActivity() != null) {
                                        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                                                android.R.layout.simple_dropdown_item_1line, tagsList);
                                        SearchQuery.setDropDownWidth(getResources().getDisplayMetrics().widthPixels);
                                        SearchQuery.setThreshold(1);
                                        SearchQuery.setAdapter(adapter);
                                        ToolbarProgressBar.setVisibility(View.GONE);
                                        cachedTags = new ArrayList<>();
                                        cachedTags.addAll(tagsList);
                                    }
                                }
                            });
                        }
                    }
                    // Without tags the spinner stops here; with them, once the adapter is set.
                    if (response.code() != Constants.HTTP_OK || response.body().getStatus() != 1) {
                        ToolbarProgressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<ApiModel> call, Throwable t) {
                    // UnknownHostException is a kind of IOException, so it must be tested first;
                    // otherwise it would take the HttpCacheHelper branch instead of showing the
                    // toast.
                    if (t instanceof UnknownHostException) {
                        Toast.makeText(context, "Bad Internet Connection", Toast.LENGTH_SHORT).show();
                    } else if (t instanceof IOException) {
                        new HttpCacheHelper(context).execute();
                    }
                    ToolbarProgressBar.setVisibility(View.GONE);
                }
            });
        }

        // Three columns; the paging check in the scroll listener reads its child and item counts
        // from this manager.
        gridlayoutManager = new GridLayoutManager(context, 3);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridlayoutManager);

        SearchQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchQuery.setCursorVisible(true);
            }
        });

        SearchQuery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, final int i, long l) {
                // The grid is hidden at once and shown again only when LoadImages gets results.
                // refreshitems runs before the new keyword is stored, so paging starts over from
                // page 1.
                recyclerView.setVisibility(View.GONE);

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        SearchQuery.setCursorVisible(false);
                        Methods.hideKeyboard(activity);

                        refreshitems();

                        SearchKeyword = adapterView.getItemAtPosition(i).toString();
                        LoadImages(SearchKeyword);
                    }
                });
            }
        });

        SearchQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView textView, int actionId, KeyEvent keyEvent) {

                // Any editor action, whatever its actionId, submits the typed text, and an empty
                // box is sent as an empty keyword. Returning false leaves the default action
                // handling in place.
                recyclerView.setVisibility(View.GONE);

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        SearchQuery.dismissDropDown();
                        SearchQuery.setCursorVisible(false);
                        Methods.hideKeyboard(activity);

                        refreshitems();

                        SearchKeyword = textView.getText().toString();
                        LoadImages(SearchKeyword);
                    }
                });

                return false;
            }
        });

        // Runs when the view is rebuilt on a fragment that already loaded results. adapter is not
        // null here, because LoadImages sets it together with cachedImages. The 200 ms delay lets
        // the grid lay out before it scrolls to the position stored in the view model.
        if (cachedImages != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    adapter.clearImages();
                    adapter.addImages(cachedImages);
                    recyclerView.setAdapter(adapter);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.smoothScrollToPosition(sharedViewModel.getRecyclerPosition());
                        }
                    }, 200);
                }
            });
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemsCount = gridlayoutManager.getChildCount();
                totalItemCount = gridlayoutManager.getItemCount();
                pastVisibleItems = gridlayoutManager.findFirstVisibleItemPosition();

                // Only downward scrolls count. Example: page 1 gives 30 items while previousTotal
                // is 0 and isLoading is true, so the first scroll sets isLoading false and
                // previousTotal to 30. With 12 children visible and the first at position 18, 30 -
                // 12 <= 18 + 0 holds, so isLoading turns true and page 2 is requested. It stays
                // true until appended items push the count above 30.
                if (dy > 0) {
                    if (isLoading) {
                        if (totalItemCount > previousTotal) {
                            isLoading = false;
                            previousTotal = totalItemCount;
                        }
                    }

                    if (!isLoading && (totalItemCount - visibleItemsCount) <= (pastVisibleItems + view_thershold)) {
                        isLoading = true;
                        Page = Page + 1;
                        pagination(SearchKeyword);
                    }
                }

            }
        });
    }

    /**
     * Always requests page 1 and puts a new adapter over the returned list, so results from an
     * earlier keyword are not kept. A non-OK HTTP code shows no message but still hides the
     * spinner, and the grid then stays hidden, as it does when status is not 1.
     */
    private void LoadImages(String Query) {
        ToolbarProgressBar.setVisibility(View.VISIBLE);
        apiInterface = ApiClient.getApiClientRetrofit(context).create(ApiInterface.class);
        call = apiInterface.TagsImages(Constants.RECORDS_PER_PAGE, 1, Query);
        call.enqueue(new Callback<ApiModel>() {
            @Override
            public void onResponse(Call<ApiModel> call, Response<ApiModel> response) {
                if (response.code() == Constants.HTTP_OK) {
                    if (response.body().getStatus() == 1) {
                        images = response.body().getImages();
                        // cachedImages is a separate list copied from images; pagination appends
                        // each later page to it as well.
                        cachedImages = new ArrayList<>();
                        cachedImages.addAll(images);
                        adapter = new LprRecylerAdapter(images, context, onImageSelectedlistener);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(context, "No Results Found", Toast.LENGTH_SHORT).show();
                    }
                }

                ToolbarProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ApiModel> call, Throwable t) {
                if (t instanceof UnknownHostException) {
                    Toast.makeText(context, "Bad Internet Connection", Toast.LENGTH_SHORT).show();
                } else if (t instanceof IOException) {
                    new HttpCacheHelper(context).execute();
                }

                ToolbarProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requests Page for the given keyword and appends the results to the current adapter and to
     * cachedImages, so LoadImages must already have set both. Each callback returns early unless
     * its call is still pageCall.
     */
    private void pagination(String Query) {
        BottomProgressBar.setVisibility(View.VISIBLE);
        apiInterface = ApiClient.getApiClientRetrofit(context).create(ApiInterface.class);
        pageCall = apiInterface.TagsImages(Constants.RECORDS_PER_PAGE, Page, Query);
        pageCall.enqueue(new Callback<ApiModel>() {
            @Override
            public void onResponse(Call<ApiModel> call, Response<ApiModel> response) {
                if (call != pageCall) {
                    return;
                }
                if (response.code() == Constants.HTTP_OK) {
                    if (response.body().getStatus() == 1) {
                        images = response.body().getImages();
                        cachedImages.addAll(images);
                        adapter.addImages(images);
                    } else {
                        Toast.makeText(context, "No More Content", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // On a non-OK HTTP code the page number is rolled back and loading is cleared,
                    // so the next downward scroll asks for the same page again.
                    isLoading = false;
                    Page = Page - 1;
                }

                BottomProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ApiModel> call, Throwable t) {
                if (call != pageCall) {
                    return;
                }
                BottomProgressBar.setVisibility(View.GONE);

                isLoading = false;
                Page = Page - 1;

                if (t instanceof UnknownHostException) {
                    Toast.makeText(context, "Bad Internet Connection", Toast.LENGTH_SHORT).show();
                } else if (t instanceof IOException) {
                    new HttpCacheHelper(context).execute();
                }
            }
        });
    }

    /**
     * Resets paging so that a new keyword starts at page 1. It does nothing before the first
     * successful search: images is null then, there is no adapter to clear, and the counters still
     * hold their starting values.
     */
    private void refreshitems() {
        if (images != null) {
            adapter.clearImages();
            cachedImages = null;
            // Dropping pageCall makes the callbacks of a page request still in flight return
            // early.
            pageCall = null;
            Page = 1;
            isLoading = true;
            previousTotal = 0;
            visibleItemsCount = 0;
            pastVisibleItems = 0;
            totalItemCount = 0;
            view_thershold = 0;
        }
    }
}
