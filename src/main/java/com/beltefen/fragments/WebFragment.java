/*
 * Gives subclasses a configured WebView: initWebView stores the view, URL and back listener, then
 * applies settings, installs clients and loads the URL. The first page that finishes loading after
 * each init is kept in firstLoadedUrl. handleOnBackPressed uses it to choose between going back in
 * history and blanking the page and handing control to the listener. Back key presses on the
 * WebView take the same path.
 */
package com.beltefen.fragments;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beltefen.utils.Logger;
import com.beltefen.utils.Utils;

/**
 * WebFragment offers web view functionality.
 */
public class WebFragment extends BaseFragment {
    /**
     * Null until initWebView runs; subclasses check it before use.
     */
    WebView webview;
    String url;
    /**
     * Empty until the first page finishes loading after an init.
     */
    String firstLoadedUrl = "";
    private OnBackPressesWhenWebViewCantGoBack listener;
    /**
     * When true, links followed inside the page open in an external activity; only the
     * four-argument init sets it, the three-argument one keeps the previous value.
     */
    protected boolean isOpenInBrowser;

    /**
     * On create.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    /**
     * The Interface OnBackPressesWhenWebViewCantGoBack.
     */
    interface OnBackPressesWhenWebViewCantGoBack {

        /**
         * On back presses when web view cant go back.
         */
        void onBackPressesWhenWebViewCantGoBack();
    }

    /**
     * Inits the web view.
     *
     * @param webview          the webview
     * @param url              the url
     * @param fromDestinations the listener called when the web view can't go back
     */
    public void initWebView(WebView webview, String url, OnBackPressesWhenWebViewCantGoBack fromDestinations) {
        Logger.d(TAG, "mylog - initWebView called with url : " + url);
        // Cleared so the next finished page becomes the starting point for back handling.
        firstLoadedUrl = "";
        this.webview = webview;
        this.url = url;
        listener = fromDestinations;
        initWebView();
    }
    public void initWebView(WebView webview, String url, OnBackPressesWhenWebViewCantGoBack fromDestinations, boolean isOpenInBrowser) {
        Logger.d(TAG, "mylog - initWebView called with url : " + url);
        firstLoadedUrl = "";
        this.webview = webview;
        this.url = url;
        listener = fromDestinations;
        this.isOpenInBrowser = isOpenInBrowser;
        initWebView();
    }

    /**
     * Inits the web view.
     */
    private void initWebView() {
        // Remote debugging of page contents is turned on only for debuggable builds.
        if ((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Divides by the user's font scale, e.g. a scale of 1.5 gives 12 and a scale of 0.85 gives
        // 21 after truncation.
        int fontSize = (int) (18 / getResources().getConfiguration().fontScale);

        webSettings.setDefaultFontSize(fontSize);

        // Pages are always fetched fresh rather than taken from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setBuiltInZoomControls(true);

        webSettings.setDomStorageEnabled(true);

        webview.requestFocusFromTouch();
        webSettings.setBuiltInZoomControls(true);

        webSettings.setSupportZoom(false);

        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        // Set the WebViewClient so that URLs load within the WebView
        webview.setWebViewClient(new WebViewClient() {

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.d(TAG, "mylog - WF onPageStarted : " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d(TAG, "mylog - WebFragment - shouldOverrideUrlLoading : " + url);
                // Returning true stops the WebView from loading the link; if starting the activity
                // throws, the link is not loaded at all.
                if (isOpenInBrowser) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception ex) {

                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView mWebView, String url) {
                // Only the first finished page is kept; later pages leave it unchanged until the
                // next init.
                if (firstLoadedUrl.equals("")) {
                    firstLoadedUrl = url;
                }
                Logger.d(TAG, "onPageFinished : " + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error, the view is blanked and the fragment's error state is shown.
                webview.loadUrl("about:blank");
                showError();
            }

        });
        // Make sure we are able to see js exceptions if needed.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                Logger.d(TAG, "mylog - " + message + " -- From line " + lineNumber + " of " + sourceID);
            }
        });

        // Loaded after both clients are installed, so this load reports to them.
        webview.loadUrl(url);
        Logger.d(TAG, "load url : " + url);
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        setOnBackHandler();
    }

    /**
     * Sets the on back handler.
     */
    private void setOnBackHandler() {
        webview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    Logger.d(TAG, "onKey down called");
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        handleOnBackPressed(listener);
                    }
                }
                // Consumes both down and up events of the back key, so the WebView never handles
                // back itself; other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    /**
     * Handle on back pressed. Returns false only when no web view is set.
     */
    public boolean handleOnBackPressed(OnBackPressesWhenWebViewCantGoBack listener) {
        // sanity check
        if (webview == null) {
            return false;
        }
        // Before any page has finished, there is no start page to return to, so the view is
        // blanked and the listener is called.
        if (!Utils.isStringValid(firstLoadedUrl)) {
            webview.loadUrl("about:blank");
            listener.onBackPressesWhenWebViewCantGoBack();
        } else {
            Logger.d(TAG, "handleOnBackPressed called with current url : " + webview.getUrl());
            // E.g. start page A, now on B: back goes to A in history. Back from A itself blanks
            // the page and calls the listener, even if older history exists.
            if (!webview.getUrl().equals(firstLoadedUrl)) {
                if (webview.canGoBack()) {
                    webview.goBack();
                    return true;
                }
            }
            webview.loadUrl("about:blank");
            listener.onBackPressesWhenWebViewCantGoBack();
        }
        // Returns true in every case except a missing web view.
        return true;
    }
}
