/*
 * Declares the image API's endpoints, all on one path where the req query picks the operation.
 * Image lists are paged by records per page and a page number, order_by receives the caller's
 * pager name, and every call returns an ApiModel.
 */
package com.meltavik.meltavik1.Api;

import com.meltavik.meltavik1.Models.ApiModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {
    @GET("public/api5?req=categories_list")
    Call<ApiModel> CategoriesList();

    @GET("public/api5?req=images")
    Call<ApiModel> LatestImages(@Query("records")int records,@Query("page")int page,@Query("order_by") String pager);


    @GET("public/api5?req=images")
    Call<ApiModel> CategoryImages(@Query("records")int records,@Query("category")String category,@Query("page")int page,@Query("order_by") String pager);


    //tags request
    @GET("public/api5?req=tags_list")
    Call<ApiModel> TagsList();

    @GET("public/api5?req=tags_images")
    Call<ApiModel> TagsImages(@Query("records")int records,@Query("page")int page,@Query("tag")String tag);

}
