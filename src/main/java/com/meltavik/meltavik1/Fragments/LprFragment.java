/*
 * Shows one pager's images in a three-column grid, loading the first page when the view is created
 * and further pages as the user scrolls down. Latest images are fetched when the category name
 * equals the home key, otherwise images of that category. Fetched images are copied into
 * cachedImages, which outlives the view, so a recreated view refills the grid from it instead of
 * calling the server. A swipe refresh resets paging state, clears the cache and detaches then
 * reattaches the fragment, which rebuilds the view and fetches page one again. Taps on thumbnails
 * go to the host activity through onImageSelected.
 */
package com.meltavik.meltavik1.Fragments;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.meltavik.meltavik1.Adapters.LprRecylerAdapter;
import com.meltavik.meltavik1.Api.ApiClient;
import com.meltavik.meltavik1.Api.ApiInterface;
import com.meltavik.meltavik1.Helpers.HttpCacheHelper;
import com.meltavik.meltavik1.Interfaces.onImageSelected;
import com.meltavik.meltavik1.Models.ApiModel;
import com.meltavik.meltavik1.Models.ImageModel;
import com.meltavik.meltavik1.Models.SharedViewModel;
import com.meltavik.meltavik1.R;
import com.meltavik.meltavik1.Utils.Constants;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LprFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    private String TAG = LprFragment.class.getSimpleName();
    /**
     * Request for the first page; replaced on every fresh load.
     */
    private Call<ApiModel>call;
    /** The page request in flight; a refresh drops it, so its late answer is ignored. */
    private Call<ApiModel> pageCall;
    private ApiInterface apiInterface;
    public Context context;
    public RecyclerView recyclerView;
    public LprRecylerAdapter adapter;
    public ProgressBar CenterProgressBar, BottomProgressBar;
    public SwipeRefreshLayout swipeLayout;
    public GridLayoutManager gridlayoutManager;
    public onImageSelected listener;
    public String currentPager;
    public Boolean category;
    private List<ImageModel> images;
    private List<ImageModel>cachedImages;
    private ApiClient apiClient;
    public int Page =1;
    /**
     * Starts true so the first downward scroll only records the item count of the loaded first
     * page before any further page can be requested.
     */
    boolean isLoading = true;
    public String categoryName;
    /**
     * previousTotal is the item count after the last completed load, and view_thershold is how
     * many rows before the end a new load starts.
     */
    private int pastVisibleItems, visibleItemsCount, totalItemCount,previousTotal,view_thershold=0;
    public SharedViewModel sharedViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=getActivity();
        // The host activity must implement onImageSelected, otherwise this cast throws
        // ClassCastException on attach.
        listener=(onImageSelected)getActivity();
        // Scoped to the activity, so every pager fragment reads the same auto-scroll flag, current
        // pager and saved position.
        sharedViewModel = ViewModelProviders.of(getActivity()).get(SharedViewModel.class);

    }

    @Override

    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lpr,container,false);
    }

    public static Fragment newInstance(int pagePosition,String currentPager,Context mContext,  String categoryName){
        Bundle bundle= new Bundle();
        bundle.putString(Constants.CURRENT_PAGER,currentPager);
        // Marks whether this pager is a category list; the stored name is also what onViewCreated
        // compares with the home key to choose the endpoint.
        if (categoryName==Constants.HOME_KEY){
            bundle.putBoolean(Constants.CATEGORY_STATE,false);
        }else {
            bundle.putBoolean(Constants.CATEGORY_STATE,true);
        }
        bundle.putString(Constants.CATEGORY_NAME,categoryName);
        Fragment fragment=new LprFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args= getArguments();
        category = args.getBoolean(Constants.CATEGORY_STATE);
        currentPager=args.getString(Constants.CURRENT_PAGER);
        categoryName =args.getString(Constants.CATEGORY_NAME);
        // Fields read here survive a detach and attach, which does not run onCreate again.
        getArguments().clear();

    }
    public void initView(View view){
        recyclerView=view.findViewById(R.id.RecyclerView);
        CenterProgressBar=view.findViewById(R.id.CenterProgressBar);
        BottomProgressBar=view.findViewById(R.id.BottomProgressBar);
        swipeLayout = view.findViewById(R.id.swipe_containers);
        swipeLayout.setOnRefreshListener(this);


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        gridlayoutManager=new GridLayoutManager(context,3);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridlayoutManager);
        // Built over images, which is still null before the first successful load; the fetch
        // branch replaces it on success, and the cached branch uses it with images holding the
        // last fetched list.
        adapter=new LprRecylerAdapter(images,context,listener);
        // cachedImages is null until the first page arrives and again after a refresh, so this
        // chooses between a network load and refilling from the cache.
        if (cachedImages ==null) {
            CenterProgressBar.setVisibility(View.VISIBLE);
            apiInterface = ApiClient.getApiClientRetrofit(context).create(ApiInterface.class);
            if (categoryName.equals (Constants.HOME_KEY)){
                call = apiInterface.LatestImages(Constants.RECORDS_PER_PAGE,Page,currentPager);
            }else{
                call = apiInterface.CategoryImages(Constants.RECORDS_PER_PAGE, categoryName,Page,currentPager);
            }

            call.enqueue(new Callback<ApiModel>() {
                @Override
                public void onResponse(Call<ApiModel> call, Response<ApiModel> response) {

                    if (response.code() == Constants.HTTP_OK) {
                        // Only status 1 counts as success; other statuses and non-200 codes leave
                        // the grid empty and just hide the spinner.
                        if (response.body().getStatus() == 1) {
                            images = response.body().getImages();
                            // A separate copy: the adapter works on images itself, so its
                            // clearImages in the cached branch empties that list but not this one.
                            cachedImages =new ArrayList<>();
                            cachedImages.addAll(images);
                            adapter=new LprRecylerAdapter(images,context,listener);
                            recyclerView.setAdapter(adapter);


                        }
                    }

                    CenterProgressBar.setVisibility(View.GONE);

                }

                @Override
                public void onFailure(Call<ApiModel> call, Throwable t) {



                    // UnknownHostException is itself an IOException, so it has to be tested first
                    // to show the connection message instead of starting HttpCacheHelper.
                    if (t instanceof UnknownHostException) {
                        //Bad Host Connection
                        Toast.makeText(context, "Bad Internet Connection", Toast.LENGTH_SHORT).show();

                    } else if (t instanceof IOException ) {
                        new HttpCacheHelper(context).execute();

                    }

                    CenterProgressBar.setVisibility(View.GONE);
                }
            });
        }else{

            // Posted to run after the current view setup finishes; the adapter's list is emptied,
            // refilled from the cache and then attached.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    adapter.clearImages();
                    adapter.addImages(cachedImages);
                    recyclerView.setAdapter(adapter);

                  if(sharedViewModel.getRecyclerAutoScroll()){
                   String pagerPosition=sharedViewModel.getCurrentPager();
                   // Only the pager the shared model names as current scrolls back to the saved
                   // position, after a 200 ms delay.
                   if (currentPager==pagerPosition){
                       new Handler().postDelayed(new Runnable() {
                           @Override
                           public void run() {
                               recyclerView.smoothScrollToPosition(sharedViewModel.getRecyclerPosition());
                           }
                       },200);


                   }

               }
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

             // Only downward scrolls can start a load.
             if (dy > 0){
                 //checking for scroll direction

                 if (isLoading){
                     //check if previous loading set
                     if (totalItemCount >previousTotal){
                         //check if all the contents of recyler view loaded check by number of content before and now
                         isLoading=false;
                         // An item count larger than the last total means the previous page has
                         // arrived, which re-enables loading.
                         previousTotal=totalItemCount;
                         //after loading finishes set previous counting to current count of all recyler view content

                     }
                 }

                 //checking for visible items difference such that if hit bottom difference will be zero

                 if (!isLoading && (totalItemCount - visibleItemsCount) <= (pastVisibleItems + view_thershold) ){
                     // Example with view_thershold 0: 30 items, 12 visible and the first visible
                     // at 18 gives 30 - 12 = 18 <= 18, so page 2 is requested; isLoading then
                     // stays true until a scroll sees more than 30 items.
                     isLoading=true;
                     //load the next page
                     Page=Page+1;
                     // Page is raised before the request so pagination sends the next page number;
                     // failures lower it again.
                     pagination();

                 }
             }






         }
     });


    }

    /**
     * Requests page Page and appends its images to both the cache and the adapter; it expects
     * cachedImages to be non-null, as it is once the first page has loaded.
     */
    private void pagination(){

           BottomProgressBar.setVisibility(View.VISIBLE);
            apiInterface = ApiClient.getApiClientRetrofit(context).create(ApiInterface.class);
            if (categoryName.equals (Constants.HOME_KEY)){
                pageCall = apiInterface.LatestImages(Constants.RECORDS_PER_PAGE,Page,currentPager);
            }else{
                pageCall = apiInterface.CategoryImages(Constants.RECORDS_PER_PAGE, categoryName,Page,currentPager);
            }
            pageCall.enqueue(new Callback<ApiModel>() {
                @Override
                public void onResponse(Call<ApiModel> call, Response<ApiModel> response) {
                    // Answers for any call other than the latest pageCall, including one dropped
                    // by refreshitems, are ignored so they cannot add stale items or roll back the
                    // page counter.
                    if (call != pageCall) {
                        return;
                    }

                    if (response.code()==Constants.HTTP_OK){
                        if (response.body().getStatus()==1){
                            images =response.body().getImages();
                            cachedImages.addAll(images);
                            adapter.addImages(images);

                        }

                    } else {
                        // Non-200 answers roll back the page number and re-enable loading, so the
                        // next downward scroll retries the same page.
                        isLoading=false;
                        Page = Page-1;
                    }

                    BottomProgressBar.setVisibility(View.GONE);

                }

                @Override
                public void onFailure(Call<ApiModel> call, Throwable t) {
                    if (call != pageCall) {
                        return;
                    }
                    BottomProgressBar.setVisibility(View.GONE);
                    // Reset before the error checks so a failed page is retried on the next
                    // scroll, whatever the error type.
                    isLoading=false;
                    Page=Page-1;

                    if (t instanceof UnknownHostException) {
                        //Bad Host Connection
                        Toast.makeText(context, "Bad Internet Connection", Toast.LENGTH_SHORT).show();


                    } else if (t instanceof IOException ) {
                        new HttpCacheHelper(context).execute();

                    }

                }
            });
        }

       @Override
        public void onRefresh() {
           // The swipe spinner stops at once; the reload shows the centre progress bar instead.
           swipeLayout.setRefreshing(false);
           refreshitems();
           // Detach and attach rebuild the view without re-running onCreate, so onViewCreated runs
           // again and, with cachedImages cleared, fetches page one.
           getFragmentManager()
                   .beginTransaction()
                   .detach(LprFragment.this)
                   .attach(LprFragment.this)
                   .commit();

        }

    private void refreshitems() {
        // images is null only if nothing has ever loaded; then cachedImages is null too and
        // onViewCreated fetches anyway.
        if (images !=null){
            adapter.clearImages();
            cachedImages =null;
            // Dropping pageCall makes any page answer still in flight fail the identity check in
            // pagination's callbacks.
            pageCall = null;
            Page =1;
            isLoading=true;
            pastVisibleItems= 0;
            visibleItemsCount= 0;
            totalItemCount= 0;
            previousTotal=0;
            view_thershold=0;

        }

    }
}
