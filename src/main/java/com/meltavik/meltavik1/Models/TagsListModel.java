/*
 * Gson model for one tag, its name read only through getTagName.
 */
package com.meltavik.meltavik1.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Tag entry from the API, its name under the upper-case key TAGNAME.
 */
public class TagsListModel {
    @SerializedName("TAGNAME")
    @Expose
    private String tAGNAME;

    public String getTagName() {
        return tAGNAME;
    }
}
