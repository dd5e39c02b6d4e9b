/*
 * Resolves a page address for a view-pager page from the fragment arguments and loads it into a
 * WebView when the page is selected. onCreateView looks up the module id passed under "object" in
 * the app's vacations group. An Item supplies its webview URL and open-in-browser flag, a String
 * is used directly as the URL, and anything else shows the error state. onSelected finds the
 * WebView again and initializes it with the stored url. Back presses go to the WebView while it is
 * visible; onBackPressesWhenWebViewCantGoBack moves a hosting FlightsMainActivity's pager to its
 * first page.
 */
package com.beltefen.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obmevex.beltefen.FlightsMainActivity;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.R;
import com.beltefen.enteties.web_items.Item;
import com.beltefen.utils.Logger;

public class WebModuleFragment extends WebFragment implements WebFragment.OnBackPressesWhenWebViewCantGoBack {

    private static final String TAG = "WebModuleFragment";

    private Item webItem;

    /**
     * It starts true, so onCreateView only finds the WebView and leaves the loading to onSelected.
     */
    boolean loadUrlOnlyWhenSelected = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(TAG,"mylog - onCreateView 24");
        mRootView = inflater.inflate(R.layout.fragment_web_module, container, false);

        // get web item
        Bundle bundle = this.getArguments();
        if(bundle != null) {
            // The lookup result can be an Item, a String URL or anything else, including null, and
            // each case is handled below.
            Object tempModuleObject = BeltefenApp.getInstance().getAppContentObject().getVacationsGroup().getModuleById(bundle.getString("object"));
            if(tempModuleObject != null && tempModuleObject instanceof Item){
                webItem = (Item)tempModuleObject;
                // An Item without a webview URL leaves url at its inherited value and shows the
                // error state instead.
                if(webItem.getWebviewUrl() != null) {
                    url = webItem.getWebviewUrl();
                    isOpenInBrowser  = webItem.getIsOpenInBrowser();
                }
                else
                {
                    showError();
                    Logger.e(TAG,"webItem is null !");
                }
                }
            else if(tempModuleObject instanceof String){
                // A plain String result is the URL itself, and isOpenInBrowser keeps its inherited
                // value.
                url = (String)tempModuleObject;
            }
            else
            {
                // Reached for null and for any type other than Item or String.
                showError();
            }
        }

        // init webivew
        webview = (WebView) mRootView.findViewById(R.id.web_module_web_view);

        // load url on creation unless it waits for selection
        if(!loadUrlOnlyWhenSelected)
            initWebView(webview, url, this, isOpenInBrowser);




            return mRootView;
        }



    @Override
    public void onBackPressesWhenWebViewCantGoBack() {
        // The instanceof check also covers a detached fragment, because getActivity() returns null
        // then.
        if(getActivity()!=null && getActivity() instanceof FlightsMainActivity){
            ((FlightsMainActivity) getActivity()).setViewPagerAtFirstPlace();
        }
    }

    @Override
    public boolean onBack() {
        // A missing or hidden WebView falls back to WebFragment's default back handling; otherwise
        // handleOnBackPressed gets this fragment as the callback.
        if(webview == null || webview.getVisibility()!= View.VISIBLE) {
            return super.onBack();
        }
        else
        {
            return handleOnBackPressed(this);
        }
    }

    @Override
    public void onSelected(){
        // Needs the view built in onCreateView and a resolved url; without them only
        // super.onSelected runs.
        if(mRootView != null && url != null) {
            webview = (WebView) mRootView.findViewById(R.id.web_module_web_view);
            // This three-argument initWebView is called without isOpenInBrowser.
            initWebView(webview, url, this);
        }
        super.onSelected();
    }
}
