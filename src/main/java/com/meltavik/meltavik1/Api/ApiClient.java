/*
 * Builds a Retrofit instance for the image API that parses JSON with Gson. Each call creates a new
 * OkHttpClient and response cache, so callers get fresh objects every time.
 */
package com.meltavik.meltavik1.Api;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    public static Retrofit getApiClientRetrofit(Context context){
        int cacheSize = 100 * 1024 * 1024; // 100 MiB
        // Responses are cached up to 100 MiB in an http-cache folder under the app's cache
        // directory; connect, read and write each time out after 60 seconds.
        Cache cache = new Cache(new File(context.getCacheDir()+"/http-cache"), cacheSize);

        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .cache(cache)
                .writeTimeout(60,TimeUnit.SECONDS)
                .readTimeout(60,TimeUnit.SECONDS)
                .connectTimeout(60,TimeUnit.SECONDS)
                .build();

        Retrofit  retrofit = new Retrofit.Builder()
              .baseUrl("http://api.example/")
              .client(mOkHttpClient)
              .addConverterFactory(GsonConverterFactory.create())
              .build();
        return retrofit;


    }
}
