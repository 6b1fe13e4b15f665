/*
 * Holds UI state that outlives configuration changes and is shared by everything that fetches this
 * ViewModel from the same activity. SetWallpaperHelper clears the setting-wallpaper flag here once
 * it has reported its result. The other fields are plain get-and-set slots.
 */
package com.meltavik.meltavik1.Models;

import android.arch.lifecycle.ViewModel;
import android.graphics.Bitmap;

public class SharedViewModel extends ViewModel {

    private int recyclerPosition= 0;
    private int pagerPosition = 0;
    /**
     * The boolean getters unbox these fields, so passing null to their setters makes the next get
     * throw a NullPointerException.
     */
    private Boolean isSettingWallpaper = false;
    private Boolean isDownloadingWallpaper = false;
    /**
     * Starts null; nothing here gives it a default.
     */
    private String currentPager;
    private Boolean recyclerAutoScroll = true;
    /**
     * Public and never cleared by this class, so a Bitmap stored here stays in memory as long as
     * the view model does.
     */
    public Bitmap resource;

    public void setRecyclerAutoScroll(Boolean recyclerAutoScroll) {
        this.recyclerAutoScroll = recyclerAutoScroll;
    }

    public Boolean getRecyclerAutoScroll() {
        return recyclerAutoScroll;
    }


    public void setIsDownloadingWallpaper(Boolean isDownloadingWallpaper) {
        this.isDownloadingWallpaper = isDownloadingWallpaper;
    }

    public boolean getIsDownloadingWallpaper() {
        return this.isDownloadingWallpaper;
    }

    public void setisSettingWallpaper(Boolean isSettingWallpaper) {
        this.isSettingWallpaper = isSettingWallpaper;
    }

    public boolean getisSettingWallpaper() {
        return this.isSettingWallpaper;
    }

    public void setCurrentPager(String currentPager) {
        this.currentPager = currentPager;
    }

    public String getCurrentPager() {
        return currentPager;
    }

    public void setRecyclerPosition(int recyclerPosition) {
        this.recyclerPosition = recyclerPosition;
    }

    public int getRecyclerPosition() {
        return recyclerPosition;
    }

    public void setPagerPosition(int pagerPosition) {
        this.pagerPosition = pagerPosition;
    }

    public int getPagerPosition() {
        return pagerPosition;
    }
}
