/*
 * Builds one shared Retrofit client for the RetrofitCalls interface on first use and returns that
 * same instance afterward. It targets a fixed base URL, parses bodies with a default Gson, and
 * uses an OkHttp client whose setup depends on the build type.
 */
package com.beltefen.networkhandlers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.beltefen.utils.Consts;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHandler {
    static RetrofitCalls sRetrofitCallsInstance;
    /**
     * The instance is created lazily on the first call and cached in the static field, so later
     * calls reuse it.
     */
    public static RetrofitCalls getInstance() {
        if(sRetrofitCallsInstance == null) {
            Gson gson = new GsonBuilder()
                    .create();
            Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl("https://api.travel-content.example")
                        .client(createOkHttpClient())
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();
            sRetrofitCallsInstance = retrofit.create(RetrofitCalls.class);
        }
          return sRetrofitCallsInstance;
    }

    /**
     * Builds other than production log full request and response bodies. Both paths use 60-second
     * read and connect timeouts.
     */
    private static OkHttpClient createOkHttpClient() {
        // Requests logging
        if (!Consts.BUILD.equals(Consts.BuildType.PRODUCTION)) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(httpLoggingInterceptor);
            return builder.build();
        }
        // Default builder
        return new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

    }
}
