package com.meltavik.meltavik1.Adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.meltavik.meltavik1.Fragments.WallpaperPagerFragment;
import com.meltavik.meltavik1.Models.ImageModel;

import java.util.List;

public class WallpaperPagerAdapter extends FragmentPagerAdapter {


    private Context context;
    private List<ImageModel> images;
    private int size=0;

    public WallpaperPagerAdapter(Context context, FragmentManager fm,List<ImageModel> images) {
        super(fm);
        this.context=context;
        this.images=images;
    }

    @Override
    public int getCount() {
        // The first call records images.size(). Later calls return that number even if the list
        // changes, unless it was 0. For example, 20 images at the first call and 40 later still
        // gives 20. size is set before notifyDataSetChanged, whose observer calls getCount again.
        if (size==0){
            size=images.size();
            notifyDataSetChanged();
            return images.size();
        }else {
            return size;
        }

    }

    @Override
    public Fragment getItem(int position) {
        return WallpaperPagerFragment.newInstance(position,images.get(position).toString(),context,images.get(position));

    }
    @Override
    public String getPageTitle(int position) {
        return images.get(position).toString();
    }
}
