/*
 * Supplies one LprFragment page per entry in pagers, titled by that entry's toString and built
 * with the shared category, so tab labels and pages come from the same list.
 */
package com.meltavik.meltavik1.Adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.meltavik.meltavik1.Fragments.LprFragment;

import java.util.ArrayList;

public class LprAdapter extends FragmentPagerAdapter{
    private Context context;
    private ArrayList pagers;
    private int size=0;
    private String category;


    public LprAdapter(Context context, FragmentManager fragmentManager,ArrayList pagers,String category){
        super(fragmentManager);
        this.context=context;
        this.pagers=pagers;
        this.category=category;
    }

    @Override
    public int getCount() {
        // size starts at 0 and nothing here assigns it, so the count follows the list's current
        // size.
        return size == 0 ? pagers.size() : size;

    }

    @Override
    public Fragment getItem(int position) {
        return LprFragment.newInstance(position,pagers.get(position).toString(),context,category);
    }
    @Override
    public String getPageTitle(int position) {
        return pagers.get(position).toString();
    }
}
