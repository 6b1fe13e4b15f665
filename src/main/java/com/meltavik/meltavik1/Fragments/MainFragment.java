/*
 * Builds the home screen's pager for one category. onCreate reads the category from the arguments
 * and fills pagers with the latest and popular tab names. onViewCreated hands both to an
 * LprAdapter, links the TabLayout to the pager, and reports each selected tab to the activity's
 * SharedViewModel. Arguments holding CATEGORY_NAME are required, since getArguments() is used
 * without a null check.
 */
package com.meltavik.meltavik1.Fragments;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltavik.meltavik1.Adapters.LprAdapter;
import com.meltavik.meltavik1.Models.SharedViewModel;
import com.meltavik.meltavik1.R;
import com.meltavik.meltavik1.Utils.Constants;

import java.util.ArrayList;

/**
 * Home screen: one tab per order, each a grid of the category named in the arguments.
 */
public class MainFragment extends Fragment {

    private String category;
    /**
     * Tab names in page order: pager position i is pagers.get(i), which the page listener relies
     * on.
     */
    private ArrayList<String> pagers = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = getArguments().getString(Constants.CATEGORY_NAME);
        pagers.add(Constants.PAGER_LATEST);
        pagers.add(Constants.PAGER_POPULAR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so the pager set below is visible to everything else that takes
        // SharedViewModel from the same activity.
        final SharedViewModel sharedViewModel = ViewModelProviders.of(getActivity()).get(SharedViewModel.class);
        ViewPager viewPager = view.findViewById(R.id.MainViewPager);
        viewPager.setAdapter(new LprAdapter(getActivity(), getChildFragmentManager(), pagers, category));
        ((TabLayout) view.findViewById(R.id.TabLayout)).setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // ViewPager does not call this for the first page shown, so nothing is written
                // until the tab changes.
                sharedViewModel.setCurrentPager(pagers.get(position));
            }
        });
    }
}
