/*
 * Shared base for the app's fragments. It gives them a log tag named after the class, an error or
 * empty-state display inside the root view, and default handlers for the tab-selection and back
 * callbacks of FlightsMainActivity.FragmentBaseInterface.
 */
package com.beltefen.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obmevex.beltefen.FlightsMainActivity;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.R;
import com.beltefen.enteties.app_content.InnerModule;
import com.beltefen.enteties.app_content.MainComponent;
import com.beltefen.utils.Logger;
import com.beltefen.utils.Utils;

public class BaseFragment extends Fragment implements FlightsMainActivity.FragmentBaseInterface{
    /**
     * Empty until onCreate replaces it with the runtime class's simple name, so the first log line
     * in onCreate carries an empty tag.
     */
    public String TAG = "";
    public static final String ARG_OBJECT = "object";

    /**
     * showError reads the root view and the tab data, but nothing in this class assigns them; with
     * a null root view, showError does nothing.
     */
    View mRootView;
    InnerModule mTabData;



    public BaseFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "mylog BaseFragment onCreate");
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
    }

    public void showError() {
        Logger.d(TAG, "mylog - base showError: " );

        showError(false);
    }

    public void showError(boolean serverError) {
        Logger.d(TAG, "mylog - 2 showError: " );

        if (mRootView != null) {
            ViewGroup group = (ViewGroup) mRootView.findViewById(R.id.error_layout);
            // A forced server error, missing tab data or an invalid empty-catalog message each
            // show the generic pop-up with the server error text.
            if (serverError
                    || mTabData == null
                    || !Utils.isStringValid(mTabData.getEmptyCatalogMessage())) {
                Logger.d(TAG, "mylog - 14 showError: " );
                View errorLayout = group.findViewById(R.id.error_pop_up_layout);
                errorLayout.setVisibility(View.VISIBLE);
                TextView text = (TextView) errorLayout.findViewById(R.id.textView2);
                text.setText(getString(R.string.server_error));

            } else {
                // Otherwise only a FLIGHTS module gets content: the error image plus the no-deals
                // message from the flights main component, or a built-in fallback text when that
                // message is null or empty. Other modules leave the inner views as they were.
                if (mTabData.getModule() != null) {
                    if (mTabData.getModule().equals("FLIGHTS")) {
                    Logger.d(TAG, "mylog - 13 showError: " );
                    group.findViewById(R.id.error_image).setVisibility(View.VISIBLE);
                    TextView text = (TextView) group.findViewById(R.id.error_text);
                    MainComponent mainData = (MainComponent) BeltefenApp.getInstance().getAppContentObject().getInit()
                            .getMainComponents().get(FlightsMainActivity.flights_component_index);
                    if (mainData.getFlightsNoDealsMessage() != null
                            && !mainData.getFlightsNoDealsMessage().isEmpty()) {
                        text.setText(mainData.getFlightsNoDealsMessage());
                    } else {
                        text.setText(R.string.flights_feed_everything_is_gone);
                    }
                    }
                }
            }
            // The error container is made visible in every branch once a root view exists.
            group.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSelected() {
        Logger.d(TAG, "on selected : " + TAG);
    }

    @Override
    public boolean onBack() {
        //if true - consume back, if false action will be executed

        return false;
    }
}
