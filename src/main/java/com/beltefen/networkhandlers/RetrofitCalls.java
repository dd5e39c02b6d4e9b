/*
 * Declares the Retrofit endpoints: the app content file at a fixed path under the base URL, and a
 * raw-body GET to any URL the caller passes.
 */
package com.beltefen.networkhandlers;

import com.beltefen.enteties.app_content.AppContent;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface RetrofitCalls {
    @GET("appcontent/sandbox/android/v3.2/appcontent.js")
    Call<AppContent> getAppContent();

    @GET
    Call<ResponseBody> getJson(@Url String url);
}
