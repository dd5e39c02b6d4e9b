/*
 * Shows one destination module as a three-column grid of destination items grouped into
 * categories, loaded from the app content by the module id in the fragment arguments. Both
 * onCreateView and onSelected go through resetUiToDefault, whose setDataAndFilters picks a layout
 * by category count: none shows an error, one shows the grid directly, two shows a pair of tabs,
 * and more shows a spinner. Every non-empty path ends in initRecyclerViewAndUpdateLocationSpinner.
 * That method moves the "all_destinations" item to the "more" label, fills the grid and builds the
 * location autocomplete from the other titles. Picking an item, the label or a location sends an
 * analytics event and opens the destination in an external browser or in the inherited web view.
 */
package com.beltefen.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.R;
import com.beltefen.adapters.DestinationAdapter;
import com.beltefen.enteties.app_content.InnerModule;
import com.beltefen.enteties.destination.DestinationCategory;
import com.beltefen.enteties.destination.DestinationItem;
import com.beltefen.helpers.FirebaseAnalyticsHelper;
import com.beltefen.utils.Logger;
import com.beltefen.views.MyAutoCompleteTextView;
import com.beltefen.views.MySpinner;
import com.beltefen.views.RtlGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the grid adapter's click listener, as the back listener handed to initWebView, and as
 * the click listener of the two tab containers.
 */
public class DestinationModuleFragment extends WebFragment implements DestinationAdapter.ItemClickListener, WebFragment.OnBackPressesWhenWebViewCantGoBack, View.OnClickListener {

    private static final String TAG = "DestinationModuleFragment";

    WebView mWebView;
    List<DestinationCategory> mCategories;
    DestinationAdapter mAdapter;
    /**
     * Items shown in the grid, without the "all_destinations" item; the adapter is built from this
     * same list, so adapter positions index it directly.
     */
    private List<DestinationItem> mCurrentList;
    View mFirstOptionHighLight;
    View mSecondOptionHighLight;
    TextView mFirstOptionText;
    TextView mSecondOptionText;
    Typeface mBoldFont;
    Typeface mRegularFont;
    TextView mMoreItemsTv;
    RecyclerView mRecyclerView;
    MySpinner mSpinner;
    MyAutoCompleteTextView mAutoCompleteTextView;
    /**
     * True only while onCreateView runs, so the tab click performed while building the view sends
     * no tab analytics event.
     */
    private boolean inOnCreateView;
    /**
     * Static, so shared by every instance; holds the lowercased group name of the last clicked
     * tab, or the empty string if no tab was ever clicked, and is read when naming analytics
     * events.
     */
    public static String group_location="";

    /**
     * On create view.
     *
     * @return the view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before resetUiToDefault, because the first tab's performClick in initTabs runs
        // onClick synchronously inside this method.
        inOnCreateView = true;
        Logger.d(TAG, "mylog - DestinationModuleFragment - onCreateView");
        mRootView = inflater.inflate(R.layout.fragment_destination_module, container, false);
        mWebView = mRootView.findViewById(R.id.destination_module_web_view);
        mSpinner = mRootView.findViewById(R.id.spinner_spinner);
        mAutoCompleteTextView = mRootView.findViewById(R.id.auto_complete_text);
        mFirstOptionText = mRootView.findViewById(R.id.destination_first_option_text);
        mSecondOptionText = mRootView.findViewById(R.id.destination_second_option_text);
        // If loading a font throws, the typeface fields stay null and onClick then skips the
        // typeface change for both tabs.
        try {
            mBoldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/arial_bold.ttf");
            mRegularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/arial.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle args = getArguments();
        if (args != null) {
            String destination = args.getString("object");
            // The module is looked up in the vacations group by the id string stored under
            // "object".
            mTabData = (InnerModule) BeltefenApp.getInstance().getAppContentObject().getVacationsGroup().getModuleById(destination);
            // Builds the grid and filters, or shows an error when the module has no data.
            resetUiToDefault();

        } else {
            Logger.d(TAG, "mylog - 3 showError: ");
            // Without arguments there is no module id to look up.
            showError(true);
        }
        inOnCreateView = false;
        return mRootView;
    }

    /**
     * Called when a category is picked from the spinner.
     *
     * @param category the category
     */
    private void onCategorySelected(String category) {
        // Exact text match; the loop does not break, so if two categories share a text the last
        // one wins, and an unknown text leaves the grid unchanged.
        DestinationCategory cat = null;
        for (DestinationCategory destinationCategory : mCategories) {
            if (destinationCategory.getText().equals(category)) {
                cat = destinationCategory;
            }
        }
        if (cat != null) {
            initRecyclerViewAndUpdateLocationSpinner(cat.getItems());
        }
    }

    /**
     * Sets up the "more" button from the "all destinations" item.
     *
     * @param destinationItem the destination item
     */
    void setMoreText(final DestinationItem destinationItem) {
        // Each call replaces the label's text and click listener, so switching category moves the
        // label to the new category's item.
        mMoreItemsTv.setText(destinationItem.getTitle());

        mMoreItemsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d(TAG, "mylog - DestinationModuleFragment.setMoreText - onClick: " + destinationItem.getAnalyticsEvent().getAction());
                String event_name="";
                // Event by group: "carsrental" sends a fixed name, the two hotel groups build one,
                // e.g. "HOTELS_ABROAD" gives "tab_hotels_abroad_all_destinations", and any other
                // group sends no event but still opens the item.
                if (group_location.equalsIgnoreCase("carsrental")) {
                    Logger.d(TAG, "mylog - setMoreText CarRental: " + destinationItem.getAnalyticsEvent().getAction());
                    FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getContext() ,"tab_car_all_destination");
                } else if (group_location.equalsIgnoreCase("HOTELS_DOMESTIC")) {
                    Logger.d(TAG, "mylog - setMoreText : hotels " + destinationItem.getAnalyticsEvent().getAction());
                    event_name = "tab_" + group_location.toLowerCase()+"_all_destinations";
                    FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getContext() ,event_name);
                } else  if (group_location.equalsIgnoreCase("HOTELS_ABROAD")) {
                    Logger.d(TAG, "mylog - setMoreText : hotels " + destinationItem.getAnalyticsEvent().getAction());
                    event_name = "tab_" + group_location.toLowerCase()+"_all_destinations";
                    FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getContext() ,event_name);
                } else {
                    Logger.d(TAG, "mylog - setMoreText : unknown " + destinationItem.getAnalyticsEvent().getAction());
                }
                openDestination(destinationItem);
            }
        });

    }

    /**
     * Call this method whenever there's a change in data or filters.
     */
    private void setDataAndFilters() {
        Logger.d(TAG, "mylog - setDataAndFilters");
        // Layout chosen by category count; e.g. with three categories the spinner shows, the tabs
        // hide, and the grid starts with the first category's items.
        switch (mCategories.size()) {
            case 0:
                showError();
                break;
            case 1:
                // With a single category there is nothing to choose, so both selectors are hidden.
                mRootView.findViewById(R.id.destination_tabs_container).setVisibility(View.GONE);
                mRootView.findViewById(R.id.destination_spinner_container).setVisibility(View.GONE);
                initRecyclerViewAndUpdateLocationSpinner(mCategories.get(0).getItems());
                break;
            case 2:
                mRootView.findViewById(R.id.destination_spinner_container).setVisibility(View.GONE);
                mRootView.findViewById(R.id.destination_tabs_container).setVisibility(View.VISIBLE);
                // initTabs fills the grid itself by clicking the first tab.
                initTabs(mCategories);
                break;
            default:
                mRootView.findViewById(R.id.destination_spinner_container).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.destination_tabs_container).setVisibility(View.GONE);
                initCategoriesFilter(mCategories);
                // The spinner starts on the first category, so the grid shows its items.
                initRecyclerViewAndUpdateLocationSpinner(mCategories.get(0).getItems());
        }
    }

    /**
     * Shows the given items in the list and the location filter.
     *
     * @param items the items
     */
    private void initRecyclerViewAndUpdateLocationSpinner(List<DestinationItem> items) {
        // A new list on every call keeps mCurrentList equal to the list the adapter is built from
        // next.
        mCurrentList = new ArrayList<>();
        for (DestinationItem item : items) {
            // If several items carry this subtitle, the last one sets the label; if none does, the
            // label keeps whatever text and listener it had before.
            if (item.getSubtitle().equals("all_destinations")) {
                setMoreText(item);
            } else {
                mCurrentList.add(item);
            }
        }
        // Grid and location filter are built from the same filtered list, so a selected location
        // is always searched among the shown items.
        initRecyclerView(mCurrentList);
        initSecondaryFilter(mCurrentList);
    }

    /**
     * Filter by location.
     *
     * @param categories the categories
     */
    private void initSecondaryFilter(final List<DestinationItem> categories) {
        // Unique titles in first-seen order, e.g. Rome, Paris, Rome gives Rome, Paris; these are
        // the autocomplete suggestions.
        List<String> locations = new ArrayList<>();
        for (final DestinationItem category : categories) {
            if (!locations.contains(category.getTitle())) {
                locations.add(category.getTitle());
            }
        }
        final String[] items = locations.toArray(new String[0]);
        final View myAutoCompleteTextViewContainer = mRootView.findViewById(R.id.auto_complete_container);
        View autoCompleteRight = mRootView.findViewById(R.id.auto_complete_delete);
        mAutoCompleteTextView.showDeleteWhenFocused(true);
        mAutoCompleteTextView.setResetTextOnClose(true);
        if (mTabData != null) {
            mAutoCompleteTextView.setErrorMessage(mTabData.getNoResultsAutoCompleteMessage(getResources()));
        }
        mAutoCompleteTextView.setDefaultBackground(R.color.vacation_tabs_gray_background);

        View autoCompleteMagnifier = mRootView.findViewById(R.id.auto_complete_magnifier);
        mAutoCompleteTextView.setHint(mTabData.getAutoCompletePlaceholder());
        // Wires the text field to its container, delete button and magnifier, with the titles as
        // suggestions and the callbacks below.
        mAutoCompleteTextView.init(myAutoCompleteTextViewContainer, autoCompleteRight, autoCompleteMagnifier, items, false, new MyAutoCompleteTextView.OnItemSelected() {
            @Override
            public void onItemSelected(String location) {
                Logger.d(TAG, "mylog - DestinationModuleFragment - onItemSelected " + location);
                String event_name = "search_destination_";
                // E.g. group "hotels_domestic" gives "search_destination_hotels_domestic"; when no
                // tab was clicked, group_location is empty and the name is just the prefix.
                if (group_location.equals("carsrental")) {
                    event_name = "search_destination_cars_abroad";
                }else{
                    event_name = "search_destination_" + group_location;
                }
                FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getContext(),event_name,"DestinationName",location);

                // Opens the matching destination first; the typed text is cleared half a second
                // later.
                onLocationSelected(location);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAutoCompleteTextView.clearText();
                    }
                }, 500);
            }

            @Override
            public void OnItemNoFound(String text) {
                Logger.d(TAG, "mylog - old easyTracker (GaHelper.reportEvent) event 32");
            }

            @Override
            public void OnViewClicked(String text) {
                Logger.d(TAG, "mylog - OnViewClicked event 32");
            }
        });
        // Runs after a delay so the layout pass has given both containers their widths; the
        // drop-down is shifted left by three times the tabs container width, e.g. 300 px gives an
        // offset of -900.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final int horizontalOffset = -1 * mRootView.findViewById(R.id.destination_tabs_container).getWidth();

                final int widthdropDown = myAutoCompleteTextViewContainer.getWidth();
                mAutoCompleteTextView.setHorizontalOffset(horizontalOffset * 3);
                mAutoCompleteTextView.setWidthfordropdown(widthdropDown);

            }
        }, 200);

        // The delete button clears the text and also leaves edit mode.
        autoCompleteRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAutoCompleteTextView.clearText();
                mAutoCompleteTextView.handleCloseEditMode();
            }
        });


    }


    private String getListLocation() {
        String text = "search_destination_";
        if (mCurrentList.get(0) != null) {
            if (mCurrentList.get(0).getAnalyticsEvent().getCategory().toLowerCase().contains("domestic")) {
                text = text + "hotels_domestic";
            } else {
                text = text + "hotels_abroad";
            }
        }
        return text;
    }

    /**
     * In case of more than two tabs we use this method for the categories selection.
     *
     * @param categories the categories
     */
    private void initCategoriesFilter(List<DestinationCategory> categories) {
        // Unique category texts in order; a duplicated text appears once and onCategorySelected
        // maps it to the last category with that text.
        List<String> categoriesList = new ArrayList<>();
        for (final DestinationCategory category : categories) {
            if (!categoriesList.contains(category.getText())) {
                categoriesList.add(category.getText());
            }
        }
        final String[] items = categoriesList.toArray(new String[0]);
        final View spinnerContainer = mRootView.findViewById(R.id.spinner_container);
        // A spinner selection refills the grid through onCategorySelected; no analytics event is
        // sent for it.
        mSpinner.init(spinnerContainer, items, new MyAutoCompleteTextView.OnItemSelected() {
            @Override
            public void onItemSelected(String category) {
                Logger.d(TAG, "mylog - old easyTracker (GaHelper.reportEvent) event 33 - category " + category);
                onCategorySelected(category);
            }

            @Override
            public void OnViewClicked(String text) {
                Logger.d(TAG, "mylog - OnViewClicked event 32");

            }

            @Override
            public void OnItemNoFound(String text) {

            }
        });
        mSpinner.setContainerParent(mRootView.findViewById(R.id.destination_filters_container));

    }

    /**
     * In case of exactly 2 tabs, we use this method to initialize it.
     *
     * @param categories the categories
     */
    private void initTabs(List<DestinationCategory> categories) {
        Logger.d(TAG, "mylog - initTabs ");
        // setDataAndFilters only calls this with two categories; any other size shows an error.
        if (categories.size() == 2) {
            ((TextView) mRootView.findViewById(R.id.destination_first_option_text)).setText(categories.get(0).getText());
            ((TextView) mRootView.findViewById(R.id.destination_second_option_text)).setText(categories.get(1).getText());
            // Both containers use this fragment's onClick, which tells the tabs apart by view id.
            mRootView.findViewById(R.id.destination_first_option_container).setOnClickListener(this);
            mRootView.findViewById(R.id.destination_second_option_container).setOnClickListener(this);
            mFirstOptionHighLight = mRootView.findViewById(R.id.destination_first_option_selected);
            mSecondOptionHighLight = mRootView.findViewById(R.id.destination_second_option_selected);
            // Selects the first tab and fills the grid; during onCreateView its event is skipped,
            // but when called from onSelected the tab event is sent.
            mRootView.findViewById(R.id.destination_first_option_container).performClick();
        } else {
            showError();
        }
    }

    /**
     * Inits the recycler view and sets the click listener.
     *
     * @param items the items
     */
    private void initRecyclerView(List<DestinationItem> items) {
        // get the view from xml
        mRecyclerView = mRootView.findViewById(R.id.destination_module_rv);
        // rtl support.
        RtlGridLayoutManager glm = new RtlGridLayoutManager(getActivity(), 3);
        // Three columns, laid out right to left.
        mRecyclerView.setLayoutManager(glm);
        // set up the RecyclerView
        mAdapter = new DestinationAdapter(getActivity(), items);
        // The adapter reports clicks to onItemClick with the item's position.
        mAdapter.setClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Destination click.
     *
     * @param position the position
     */
    @Override
    public void onItemClick(View view, int position) {
        // The position indexes mCurrentList, the list the adapter was built from.
        DestinationItem item = mCurrentList.get(position);
        Logger.d(TAG, "mylog - 8 onItemClick destination : "+item);

        String destinationName = item.getTitle();
        // E.g. group "hotels_abroad" gives "click_on_hotels_abroad", with the item title as
        // DestinationName.
        String event_name = "click_on_"+group_location;
        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getContext(),event_name,"DestinationName",destinationName);
        openDestination(item);
    }

    /**
     * Opens the destination in the browser or in the web view.
     */
    private void openDestination(final DestinationItem destinationItem) {
        // Items without a URL are ignored; otherwise the item's flag chooses an external view
        // intent or the in-app web view.
        if (destinationItem != null && destinationItem.getWebviewUrl() != null) {
            if (destinationItem.getIsOpenInBrowser()) {
                Logger.d(TAG, "mylog - browser is already open" + " - url: " + destinationItem.getWebviewUrl());
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(destinationItem.getWebviewUrl())));
            } else {
                Logger.d(TAG, "mylog - browser is not open" + ", url: " + destinationItem.getWebviewUrl());
                // The web view is shown at once and the page loads after 300 ms, with this
                // fragment as the listener for back presses the web view cannot handle.
                mWebView.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initWebView(mWebView, destinationItem.getWebviewUrl(), DestinationModuleFragment.this);
                    }
                }, 300);
            }
        }
    }

    /**
     * On back pressed when web view cant go back.
     */
    @Override
    public void onBackPressesWhenWebViewCantGoBack() {
        // Called from handleOnBackPressed: blanks the page and hides the web view, leaving the
        // grid visible.
        webview.loadUrl("about:blank");
        webview.setVisibility(View.GONE);
    }

    /**
     * On click.
     *
     * @param view the view
     */
    @Override
    public void onClick(View view) {
        Logger.d(TAG, "mylog - onClick mTabData         ----- can print tab data here ------------");
        int categoryIndex = 0;
        switch (view.getId()) {
            case R.id.destination_first_option_container:
                categoryIndex = 0;
                // Typefaces change only when both fonts loaded, so the two tabs never end up with
                // one custom and one default font.
                if (mBoldFont != null && mRegularFont != null) {
                    mFirstOptionText.setTypeface(mBoldFont);
                    mSecondOptionText.setTypeface(mRegularFont);
                }
                mFirstOptionHighLight.setVisibility(View.VISIBLE);
                mSecondOptionHighLight.setVisibility(View.GONE);
                mFirstOptionText.setTextColor(getResources().getColor(R.color.purple));
                mSecondOptionText.setTextColor(getResources().getColor(R.color.destination_text_gray));

                Logger.d(TAG, "mylog - switch to the first tab of hotel location" + ", (currently domestic)");

                // Refills the grid before group_location is updated; the event name below is built
                // from the group name itself.
                initRecyclerViewAndUpdateLocationSpinner(mCategories.get(categoryIndex).getItems());

                // Lowercased, e.g. "HOTELS_DOMESTIC" becomes "hotels_domestic", which is the form
                // the event names use.
                group_location = mCategories.get(categoryIndex).getGroupName().toLowerCase();
                sendEventHotesLocation(categoryIndex);

                break;
            case R.id.destination_second_option_container:
                categoryIndex = 1;
                if (mBoldFont != null && mRegularFont != null) {
                    mSecondOptionText.setTypeface(mBoldFont);
                    mFirstOptionText.setTypeface(mRegularFont);
                }
                mFirstOptionHighLight.setVisibility(View.GONE);
                mSecondOptionHighLight.setVisibility(View.VISIBLE);
                mSecondOptionText.setTextColor(getResources().getColor(R.color.purple));
                mFirstOptionText.setTextColor(getResources().getColor(R.color.destination_text_gray));

                Logger.d(TAG, "mylog - switch to the first tab of hotel location" + ", (currently abroad)");

                initRecyclerViewAndUpdateLocationSpinner(mCategories.get(categoryIndex).getItems());

                group_location = mCategories.get(categoryIndex).getGroupName().toLowerCase();
                sendEventHotesLocation(categoryIndex);

                break;
        }
    }

    private void sendEventHotesLocation(int categoryIndex) {
        if (!inOnCreateView) {
            // send firebase event
            String event_name = "modules_tab_" + mCategories.get(categoryIndex).getGroupName().toLowerCase();
            Logger.d(TAG, "mylog - DestinationModuleFragment - event_name " + event_name);
            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getContext(), event_name);
        }

    }



    /**
     * On back.
     *
     * @return true, if successful
     */
    @Override
    public boolean onBack() {
        // While the web view is visible, back is always consumed here: it goes back in web history
        // or hides the view, so the host does not navigate away.
        if (webview != null && webview.getVisibility() == View.VISIBLE) {
            boolean b = handleOnBackPressed(this);
            if (!b) {
                webview.setVisibility(View.GONE);
            }
            return true;
        }
        // With no visible web view, back handling is left to the base fragment.
        return super.onBack();
    }

    /**
     * On selected.
     */
    @Override
    public void onSelected() {
        // Re-selecting the module hides any open destination and rebuilds the grid before the base
        // class handles selection.
        resetUiToDefault();

        super.onSelected();
    }

    // Hides the web view and reloads the data and filters.
    private void resetUiToDefault() {
        // mRootView is null before onCreateView, so a selection that comes earlier shows the error
        // state.
        if (mRootView != null && mTabData != null && mTabData.hasData()) {
            if (webview != null) {
                // Loads a blank page before hiding, so a previously opened destination is not left
                // in the web view.
                webview.loadUrl("about:blank");
                webview.setVisibility(View.GONE);
            }
            mMoreItemsTv = mRootView.findViewById(R.id.destination_module_tv);
            // Categories are re-read from the module on every reset, so the layout follows the
            // current content.
            mCategories = mTabData.getDestinationModule().getCategories();
            setDataAndFilters();

        } else {
            showError(false);
        }
    }

    /**
     * Opens the destinations whose title matches the selected location.
     *
     * @param location the location
     */
    private void onLocationSelected(String location) {
        // Every item whose title equals the location is opened, so duplicate titles open each in
        // turn.
        for (DestinationItem item : mCurrentList) {
            if (item.getTitle().equals(location)) {
                openDestination(item);
            }
        }
    }

    /**
     * Returns "israel" when the current list is a domestic one, otherwise an empty string.
     */
    private String getLocationCategory() {
        if (mCurrentList.get(0).getAnalyticsEvent().getCategory().contains("Domestic")) {
            Logger.d(TAG, "mylog - 2 destinationItem domestic " + mCurrentList.get(0).getAnalyticsEvent().getCategory());
            return "israel";
        } else {
            return "";
        }
    }
}
