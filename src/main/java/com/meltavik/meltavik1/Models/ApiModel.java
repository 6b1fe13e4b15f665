/*
 * Gson target for an API response: the status code and three lists are filled from the JSON keys
 * named in @SerializedName. A key absent from the response leaves its list null. Only getters
 * exist, so instances are read-only after parsing.
 */
package com.meltavik.meltavik1.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiModel {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("images")
    @Expose
    private List<ImageModel> images = null;
    @SerializedName("categories_list")
    @Expose
    private List<CategoriesListModel> categoriesList = null;
    @SerializedName("tags_list")
    @Expose
    private List<TagsListModel> tagsList = null;

    public List<TagsListModel> getTagsList() {
        return tagsList;
    }

    public Integer getStatus() {
        return status;
    }

    public List<ImageModel> getImages() {
        return images;
    }

    public List<CategoriesListModel> getCategoriesList() {
        return categoriesList;
    }

}
