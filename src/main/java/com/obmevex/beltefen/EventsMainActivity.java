/*
 * Shows the events held by the app-wide events manager in a RecyclerView and narrows them with
 * three spinners for time, area and category. Each spinner selection stores its filter key and
 * calls fireFilter. fireFilter joins the three keys with "-&-" and passes the string to the
 * adapter's Filter, and the result count decides which of the no-events, one-event or list layouts
 * is visible. A bottom TabLayout is built from the app content's main components, and tapping a
 * tab opens another screen. The inOnCreate and inOnresume flags keep tab events from navigating
 * while the screen is being set up. The static events_component_index is found once and then used
 * for the header texts, the no-deals message and the availability popup.
 */
package com.obmevex.beltefen;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.beltefen.enteties.app_content.Init;
import com.beltefen.enteties.app_content.MainComponent;
import com.beltefen.events.Event;
import com.beltefen.events.EventDetailsActivity;
import com.beltefen.events.EventFilter;
import com.beltefen.events.EventsAdapter;
import com.beltefen.events.FilterArrayAdapter;
import com.beltefen.events.MoreEventsPagerAdapter;
import com.beltefen.helpers.FacebookLogsHelper;
import com.beltefen.helpers.FirebaseAnalyticsHelper;
import com.beltefen.helpers.GlideHelper;
import com.beltefen.utils.Logger;
import com.beltefen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for browsing and filtering events. It receives banner picks through onBannerPicked and
 * routes bottom-navigation taps to the other main screens.
 */
public class EventsMainActivity extends BeltefenFragmentActivity implements EventsAdapter.EventsonItemClicked {

    private static final String TAG = "EventsMainActivity";

    private TabLayout mNavigationBarTabLayout;
    private TabLayout.OnTabSelectedListener mNavItemSelectListener;

    /**
     * Set to true only for the length of onResume, and checked by manageTabSelection to ignore tab
     * callbacks fired meanwhile.
     */
    private boolean inOnresume;
    /**
     * Set to true only for the length of onCreate, for the same purpose as inOnresume.
     */
    private boolean inOnCreate;
    private EventsAdapter mEventsAdapter;
    /**
     * Count the selection callbacks of each spinner. The first callback comes from the initial
     * setSelection in setFilters, so analytics are sent only from the second callback on, which is
     * a user choice.
     */
    int check_location_filter = 0;
    int check_time_filter = 0;
    int check_category_filter = 0;

    /**
     * Filter keys for the three spinners. Each stays null until its spinner first reports a
     * selection, or for good if that spinner is hidden, and String.format then writes "null" for
     * it.
     */
    private String mLocationFilterString;
    private String mTimeFilterString;
    private String mCategoryFilterString;
    /**
     * Last combined filter string, for example "T-&-null-&-null" when only the time spinner has
     * reported a key T.
     */
    private String mCompleteFilerString;

    private TextView tv_events_activity_first_text;
    private TextView tv_events_activity_second_text;

    /**
     * Index of the SHOWS entry in the app content's main components, or -1 if not yet resolved or
     * not found. Being static, it keeps its value across instances of this activity.
     */
    public static int events_component_index = -1;

    public static boolean goToMainActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Raised before super.onCreate so any tab callback fired during creation is ignored.
        inOnCreate = true;

        super.onCreate(savedInstanceState);
        Logger.d(TAG, "mylog onCreate");

        NewMainActivity.BACK_FROM = NewMainActivity.BackFrom.BACK_FROM_EVENTS;

        BeltefenApp.getInstance().setWasInEventModeOnce(true);
        BeltefenApp.getInstance().setInEventsMode(true);

        // Must come before setContentView, or the framework throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_events_main);

        // A restored instance does not rebuild its list. It finishes and restarts the app at
        // Splash, and NO_HISTORY keeps Splash off the back stack.
        if (savedInstanceState != null) {
            finish();
            Intent intent = new Intent(EventsMainActivity.this, Splash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {

            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext(), "shows_hp");

            // The spinner listeners call fireFilter, which needs mEventsAdapter. This works
            // because spinner selection callbacks arrive on a later layout pass, after the adapter
            // below has been assigned, and not inside setSelection.
            setFilters();

            // Also resolves events_component_index and the banner globals on BeltefenApp before
            // the adapter is built.
            initEventsHeadersText();

            // Load Shows data from BeltefenApp.getInstance().getmEventsManager()
            mEventsAdapter = new EventsAdapter(BeltefenApp.getInstance().getmEventsManager().getEvents(), EventsMainActivity.this, this);
            RecyclerView lv = (RecyclerView) findViewById(R.id.resultsListView);

            LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
            lv.setHasFixedSize(true);
            lv.setLayoutManager(llm);

            lv.setItemAnimator(new DefaultItemAnimator());
            lv.setAdapter(mEventsAdapter);

            mEventsAdapter.notifyDataSetChanged();

            getIntent().getBooleanExtra("restartMainActivity", false);

            // Built last while inOnCreate is still true, so no selection made during setup starts
            // navigation.
            initBottomNavigationBar();
        }
        inOnCreate = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Tabs are added before the listener is attached, so the automatic selection of the first
     * added tab never reaches manageTabSelection.
     */
    private void initBottomNavigationBar() {
        Logger.d(TAG, "mylog - initBottomNavigationBar ");
        mNavigationBarTabLayout = (TabLayout) findViewById(R.id.tl_shows_bottom_navigation_bar);
        // With a zero-height indicator, the tab icons alone show which screen is current.
        mNavigationBarTabLayout.setSelectedTabIndicatorHeight(0);

        addTabsToTabLayout(BeltefenApp.getInstance().getAppContentObject().getInit());

        setTabListener();
    }

    /**
     * The custom view is set before the tab is added, so the tab is first drawn with its icon
     * layout rather than the default text layout.
     */
    private void addTab(TabLayout.Tab tab, View tabView) {
        tab.setCustomView(tabView);
        mNavigationBarTabLayout.addTab(tab);
    }

    /**
     * The position argument is a code chosen by addTabsToTabLayout, not a tab index. 0 gives the
     * grey home icon, 3 gives the selected shows icon and any other value gives the grey menu
     * icon, so the Menu tab passes 1.
     */
    public View getStaticTabView(int position) {
        Logger.d(TAG, "mylog - getStaticTabView " + position + ": ");
        View v = LayoutInflater.from(this).inflate(R.layout.tablayout_bar_bottom_navigation, null);
        ImageView iv = (ImageView) v.findViewById(R.id.iv_tab_image_bottom_navigation_bar);

        if (position == 0) {
            iv.setImageResource(R.drawable.ic_tab_homepage_grey);
        } else if (position == 3) {
            iv.setImageResource(R.drawable.ic_shows_tab_selected_local);
        } else {
            iv.setImageResource(R.drawable.ic_menu_gray_tab);
        }
        return v;
    }

    /**
     * Builds the tabs as Menu, then the main components from last to first, then Home. For
     * components [A, B, C], all enabled, the order is Menu, C, B, A, Home. The tab text is the
     * component's module name, which manageTabSelection later matches in lower case.
     */
    private void addTabsToTabLayout(Init initObject) {
        addTab(mNavigationBarTabLayout.newTab().setText("Menu"), getStaticTabView(1));
        for (int i = initObject.getMainComponents().size() - 1; i >= 0; i--) {
            MainComponent mainComponent = initObject.getMainComponents().get(i);
            TabLayout.Tab tab = mNavigationBarTabLayout.newTab().setText(mainComponent.getModule());
            // VACATIONS is added even when its component is disabled. Any other disabled component
            // gets no tab.
            if (mainComponent.getModule().equals("VACATIONS")) {
                addTab(tab, getTabView(i));
            } else if (mainComponent.getEnabled()) {
                // SHOWS is this screen, so it uses the local selected icon instead of the
                // downloaded one.
                if (mainComponent.getModule().equals("SHOWS"))
                    addTab(tab, getStaticTabView(3));
                else
                    addTab(tab, getTabView(i));
            }
        }
        addTab(mNavigationBarTabLayout.newTab().setText("Home"), getStaticTabView(0));
    }

    /**
     * Gives the same view as getStaticTabView(3), without the position log.
     */
    public View getStaticTabViewShows() {
        View v = LayoutInflater.from(this).inflate(R.layout.tablayout_bar_bottom_navigation, null);
        ImageView iv = (ImageView) v.findViewById(R.id.iv_tab_image_bottom_navigation_bar);
        Logger.d(TAG, "mylog - printHotels getStaticTabView shows ");
        iv.setImageResource(R.drawable.ic_shows_tab_selected_local);
        return v;
    }

    /**
     * The position must be a valid index into the main components list, or get throws. The
     * component's nav icon is loaded through GlideHelper, with general_selected as the drawable
     * argument, and then shown in grey.
     */
    public View getTabView(int position) {
        View v = LayoutInflater.from(this).inflate(R.layout.tablayout_bar_bottom_navigation, null);
        ImageView iv = (ImageView) v.findViewById(R.id.iv_tab_image_bottom_navigation_bar);
        MainComponent mainComponent = BeltefenApp.getInstance().getAppContentObject().getInit().getMainComponents().get(position);
        GlideHelper.loadImage(Glide.with(this), mainComponent.getNavIcon(), iv, R.drawable.general_selected);

        colorImageGray(iv);

        return v;
    }

    /**
     * Saturation 0 turns the colour matrix to grayscale. The filter is set on the ImageView, so it
     * also applies to the image that Glide sets later.
     */
    private void colorImageGray(ImageView iv) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        iv.setColorFilter(filter);
    }

    /**
     * Selection and reselection share one handler, so tapping the tab that is already selected
     * still navigates. Unselection is ignored.
     */
    private void setTabListener() {
        mNavItemSelectListener = new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Logger.d(TAG, "mylog - mNavigationBarTabLayout onTabSelected " + tab.getPosition());
                manageTabSelection(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Logger.d(TAG, "mylog - mNavigationBarTabLayout onTabReselected ");
                manageTabSelection(tab);
            }
        };
        mNavigationBarTabLayout.addOnTabSelectedListener(mNavItemSelectListener);
    }

    /**
     * Dispatches on the lower-cased tab text. Texts that match none of the cases, such as a module
     * name not listed here, do nothing.
     */
    private void manageTabSelection(TabLayout.Tab tab) {
        Logger.d(TAG, "mylog - 2 mNavigationBarTabLayout clicked on  ");
        // Tab events fired while the activity is being created or resumed are ignored
        if (!inOnresume && !inOnCreate) {
            Logger.d(TAG, "mylog -manageTabSelection cont  ");
            if (tab.getText() != null) {
                Intent intent;
                // Module names are matched in lower case, so the tab text "VACATIONS" hits the
                // "vacations" case.
                switch (String.valueOf(tab.getText()).toLowerCase()) {
                    case "menu":
                        Logger.d(TAG, "mylog - mNavigationBarTabLayout case 0");
                        reportBottomNavigationToFacebook("Menu");
                        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "bottom_navigation", "TabName", "Menu");
                        intent = new Intent(this, SettingsMenu.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        // Passing zero enter and exit animations right after startActivity
                        // suppresses the window transition.
                        this.overridePendingTransition(0, 0);
                        // Finishing keeps this screen off the back stack, so Back from the new
                        // screen does not return here.
                        this.finish();
                        break;
                    case "vacations":
                        Logger.d(TAG, "mylog - mNavigationBarTabLayout case 1");
                        // The vacations tab is reported to analytics under the name "Flights".
                        reportBottomNavigationToFacebook("Flights");
                        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "bottom_navigation", "TabName", "Flights");

                        intent = new Intent(this, FlightsMainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        this.overridePendingTransition(0, 0);
                        this.finish();

                        break;

                    // This screen is already the shows screen, so the tap is only logged and
                    // reported.
                    case "shows":
                        Logger.d(TAG, "mylog - mNavigationBarTabLayout case 2");
                        reportBottomNavigationToFacebook("Shows");
                        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "bottom_navigation", "TabName", "Shows");
                        break;
                    case "hotels":
                        Logger.d(TAG, "mylog - mNavigationBarTabLayout case 3");
                        reportBottomNavigationToFacebook("Hotels");
                        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "bottom_navigation", "TabName", "Hotels");
                        // switchToHotels does not finish this activity, so it is finished here.
                        switchToHotels();
                        this.finish();
                        break;
                    case "home":
                        Logger.d(TAG, "mylog - mNavigationBarTabLayout case 3");
                        reportBottomNavigationToFacebook("HP");
                        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "bottom_navigation", "TabName", "HP");
                        Intent intentNewMainActivity = new Intent(this, NewMainActivity.class);
                        // NEW_TASK with NO_HISTORY starts the home screen in its own task and
                        // keeps it off the history once the user leaves it.
                        intentNewMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intentNewMainActivity);
                        overridePendingTransition(0, 0);
                        finish();
                        break;
                }
            }
        }
    }

    /**
     * Logs a "BottomNavigation" event whose TabName parameter holds the analytics name of the tab.
     */
    private void reportBottomNavigationToFacebook(String id) {
        Bundle parameters = new Bundle();
        parameters.putString("TabName", id);
        FacebookLogsHelper.sendEventToFacebook("BottomNavigation", parameters);
    }

    /**
     * Starts the hotels screen without animation. Finishing this activity is left to the caller.
     */
    private void switchToHotels() {
        Logger.d(TAG, "mylog - EventsMainActivity switchToHotels");
        Intent intentHotels = new Intent(this, HotelsMainActivity.class);
        intentHotels.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intentHotels);
        this.overridePendingTransition(0, 0);
    }

    /**
     * A null bannerUrl throws at equals. A URL that URLUtil accepts, such as http or https, opens
     * with ACTION_VIEW. A custom-scheme link other than the excluded one fails isValidUrl and is
     * only logged.
     */
    @Override
    public void onBannerPicked(String bannerUrl) {

        Logger.d(TAG, "mylog - onBannerPicked - url: " + bannerUrl);

        // The flights deep link is not handled on this screen
        if (!bannerUrl.equals("hulyoapp://beltefen.co.il/flights")) {
            if (URLUtil.isValidUrl(bannerUrl)) {
                Logger.d(TAG, "mylog - onBannerPicked - valid url: " + bannerUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerUrl));
                startActivity(intent);
            } else {
                Logger.d(TAG, "mylog - onBannerPicked - not valid url and not deeplink: " + bannerUrl);
            }
        }

    }

    /**
     * The second argument is not read. The icon mapping here differs from the one-argument
     * version: -2 gives the selected shows icon, 0 gives the grey menu icon and any other value
     * gives the grey home icon.
     */
    public View getStaticTabView(int position, int didntwork) {
        Logger.d(TAG, "mylog - getStaticTabView " + position + ": ");
        View v = LayoutInflater.from(this).inflate(R.layout.tablayout_bar_bottom_navigation, null);
        ImageView iv = (ImageView) v.findViewById(R.id.iv_tab_image_bottom_navigation_bar);

        if (position == -2) {
            iv.setImageResource(R.drawable.ic_shows_tab_selected_local);
        } else if (position == 0) {
            iv.setImageResource(R.drawable.ic_menu_gray_tab);
        } else {
            iv.setImageResource(R.drawable.ic_tab_homepage_grey);
        }
        return v;
    }

    /**
     * For the current tab, the component's selected icon is shown in colour. For the other tabs,
     * its normal icon is shown in grey, using the same matrix as colorImageGray.
     */
    public View getTabView(int position, boolean currentTab) {
        View v = LayoutInflater.from(this).inflate(R.layout.tablayout_bar_bottom_navigation, null);
        ImageView iv = (ImageView) v.findViewById(R.id.iv_tab_image_bottom_navigation_bar);
        MainComponent mainComponent = BeltefenApp.getInstance().getAppContentObject().getInit().getMainComponents().get(position);

        if (currentTab) {
            GlideHelper.loadImage(Glide.with(this), mainComponent.getNavIconSelected(), iv, R.drawable.general_selected);
        } else {
            GlideHelper.loadImage(Glide.with(this), mainComponent.getNavIcon(), iv, R.drawable.general_selected);
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            iv.setColorFilter(filter);
        }
        return v;
    }

    /**
     * Fills the two header texts from the SHOWS component. If no SHOWS component exists, the index
     * stays -1 and the layout's header views are left as they are.
     */
    private void initEventsHeadersText() {
        List<MainComponent> main_components_list = BeltefenApp.getInstance().getAppContentObject().getInit().getMainComponents();

        // Because the index is static, the lookup and the banner globals it sets are computed only
        // on the first creation in a process.
        if (EventsMainActivity.events_component_index == -1) {
            setEventsComponentIndex(main_components_list);
        }

        // Each call loads the fonts again from assets. A missing asset makes createFromAsset throw
        // a RuntimeException.
        Typeface text_bold = Typeface.createFromAsset(getAssets(), "fonts/arial_bold.ttf");
        Typeface text_regular = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");


        if (events_component_index != -1) {

            Logger.d(TAG, "mylog - initViews - flights_component_index " + events_component_index);

            MainComponent show_component = main_components_list.get(events_component_index);

            tv_events_activity_first_text = (TextView) findViewById(R.id.tv_events_activity_first_text);
            tv_events_activity_first_text.setText(show_component.getCategoryTitle());

            // getTitleColor must return a string that Color.parseColor accepts, such as "#RRGGBB",
            // or an IllegalArgumentException is thrown.
            int color = Color.parseColor(show_component.getTitleColor());
            tv_events_activity_first_text.setTextColor(color);
            tv_events_activity_first_text.setTypeface(text_bold);

            tv_events_activity_second_text = (TextView) findViewById(R.id.tv_events_activity_second_text);
            tv_events_activity_second_text.setText(show_component.getCategorySubtitle());
            tv_events_activity_second_text.setTypeface(text_regular);
        }
    }


    /**
     * Takes the first component whose module is "SHOWS" and copies its banner settings into the
     * BeltefenApp globals. An empty setting gets a default: start 4, interval 8, max 0. For
     * example, a first location of "3" and an empty interval give start 3 and interval 8. The
     * getters must not return null, and a non-numeric value makes Integer.valueOf throw
     * NumberFormatException.
     */
    private void setEventsComponentIndex(List<MainComponent> mainComponents) {
        events_component_index = -1;

        for (int i = 0; i < mainComponents.size(); i++) {

            MainComponent main_component = mainComponents.get(i);

            if (main_component.getModule().equals("SHOWS")) {
                events_component_index = i;

                MainComponent show_component = mainComponents.get(events_component_index);

                if (show_component.getShowsFirstBannerLocation().isEmpty()) {
                    BeltefenApp.events_banners_start_index = 4;
                } else {
                    BeltefenApp.events_banners_start_index = Integer.valueOf(show_component.getShowsFirstBannerLocation());
                }

                if (show_component.getShowsBannerInterval().isEmpty()) {
                    BeltefenApp.events_banners_interval = 8;
                } else {
                    BeltefenApp.events_banners_interval = Integer.valueOf(show_component.getShowsBannerInterval());
                }

                if (show_component.getShowsMaxNumberOfBanners().isEmpty()) {
                    BeltefenApp.events_banners_max = 0;
                } else {
                    BeltefenApp.events_banners_max = Integer.valueOf(show_component.getShowsMaxNumberOfBanners());
                }

                Logger.d(TAG, "mylog -  genericBanners EVENTS " +
                        "events_banners_start_index, " +
                        "events_banners_interval, " +
                        "events_banners_max " + BeltefenApp.events_banners_start_index
                        + ", " + BeltefenApp.events_banners_interval + ", " + BeltefenApp.events_banners_max);
                // Stops at the first match. With no match, the index stays -1 and the banner
                // globals keep their earlier values.
                break;
            }
        }
    }

    /**
     * Sets up the spinners in the order time, area, category. A spinner whose filter list is
     * absent from the manager is hidden, and its part of the filter string stays null.
     */
    private void setFilters() {
        setTimeFilter();
        setAreaFilter();
        setCategoryFilter();
    }

    /**
     * Binds the CATEGORIES filters to categorySpinner. The chosen key goes to
     * mCategoryFilterString, the last part of the filter string.
     */
    private void setCategoryFilter() {
        Spinner spinner = (Spinner) findViewById(R.id.categorySpinner);
        final ArrayList<EventFilter> filters = BeltefenApp.getInstance().getmEventsManager().getEventFilters().get(EventFilter.FilterTypes.CATEGORIES);
        if (filters != null) {
            final FilterArrayAdapter categoryAdapter = new FilterArrayAdapter(this, R.layout.event_filter_spinner_text, filters);
            categoryAdapter.setDropDownViewResource(R.layout.event_filter_spinner_dropdown);
            spinner.setAdapter(categoryAdapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                    Logger.d(TAG, "mylog - events main activity 3");

                    for (int i = 0; i < categoryAdapter.getCount(); i++) {
                        // Marks only the chosen EventFilter as default, so the filter objects from
                        // the manager's map record the current choice.
                        categoryAdapter.getItem(i).setDefault(position == i);
                        if (position == i) {
                            mCategoryFilterString = categoryAdapter.getItem(position).key;
                            fireFilter();

                            Logger.d(TAG, "mylog - selected event category " + mCategoryFilterString);
                            check_category_filter++;
                            if (check_category_filter > 1) {
                                FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext(), "shows_category_filter", "CategoryName", mCategoryFilterString);
                                Logger.d(TAG, "mylog - 2 insied the if  inOnCreate");
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Starts on the manager's original default index. This selection later produces the
            // first onItemSelected callback, which the counter keeps out of analytics.
            spinner.setSelection(BeltefenApp.getInstance().getmEventsManager().getOriginalEventDefault(EventFilter.FilterTypes.CATEGORIES));
        } else {
            // With no category filters, mCategoryFilterString stays null and appears as "null" in
            // the filter string.
            spinner.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as the category spinner, for LOCATIONS. The chosen key goes to
     * mLocationFilterString, the middle part of the filter string.
     */
    private void setAreaFilter() {
        Spinner areaSpinner = (Spinner) findViewById(R.id.areaSpinner);
        final ArrayList<EventFilter> filters = BeltefenApp.getInstance().getmEventsManager().getEventFilters().get(EventFilter.FilterTypes.LOCATIONS);

        if (filters != null) {
            final FilterArrayAdapter areaAdapter = new FilterArrayAdapter(this, R.layout.event_filter_spinner_text, filters);
            areaAdapter.setDropDownViewResource(R.layout.event_filter_spinner_dropdown);
            areaSpinner.setAdapter(areaAdapter);

            areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                    Logger.d(TAG, "mylog - events main activity 2 ");
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                    for (int i = 0; i < areaAdapter.getCount(); i++) {
                        // Keeps exactly one location filter flagged as default: the one at the
                        // chosen position.
                        areaAdapter.getItem(i).setDefault(position == i);
                        if (position == i) {
                            mLocationFilterString = areaAdapter.getItem(position).key;
                            fireFilter();
                            Logger.d(TAG, "mylog - OnItemSelected: " + mLocationFilterString);
                            check_location_filter++;
                            if (check_location_filter > 1) {
                                FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext(), "shows_location_filter", "LocationValue", mLocationFilterString);
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Starts on the manager's original default index for LOCATIONS, which also triggers
            // the first, unreported callback.
            areaSpinner.setSelection(BeltefenApp.getInstance().getmEventsManager().getOriginalEventDefault(EventFilter.FilterTypes.LOCATIONS));
        } else {
            areaSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern for TIME_CATEGORIES, with the first part of the filter string. The selected
     * label is also restyled: its compound drawables are cleared, it may wrap, and its text is
     * passed through Utils.replaceLast with a space and the line separator.
     */
    private void setTimeFilter() {
        Spinner timeSpinner = (Spinner) findViewById(R.id.timeSpinner);
        final ArrayList<EventFilter> filters = BeltefenApp.getInstance().getmEventsManager().getEventFilters().get(EventFilter.FilterTypes.TIME_CATEGORIES);


        if (filters != null) {
            final FilterArrayAdapter timeAdapter = new FilterArrayAdapter(this, R.layout.event_filter_spinner_text, filters);
            timeAdapter.setDropDownViewResource(R.layout.event_filter_spinner_dropdown);

            timeSpinner.setAdapter(timeAdapter);

            timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Logger.d(TAG, "mylog - EventsMainActivity - onItemSelected");

                    ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                    ((TextView) parent.getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    ((TextView) parent.getChildAt(0)).setSingleLine(false);
                    ((TextView) parent.getChildAt(0)).setText(Utils.replaceLast(String.valueOf(((TextView) parent.getChildAt(0)).getText()), " ", System.getProperty("line.separator")));
                    for (int i = 0; i < timeAdapter.getCount(); i++) {
                        // Keeps exactly one time filter flagged as default: the one at the chosen
                        // position.
                        timeAdapter.getItem(i).setDefault(position == i);
                        if (position == i) {
                            mTimeFilterString = timeAdapter.getItem(position).key;
                            fireFilter();
                            Logger.d(TAG, "mylog - 7 OnItemSelected: " + mTimeFilterString);
                            check_time_filter++;
                            if (check_time_filter > 1) {
                                FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext(), "shows_time_filter", "TimeValue", mTimeFilterString);
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Starts on the manager's original default index for TIME_CATEGORIES.
            timeSpinner.setSelection(BeltefenApp.getInstance().getmEventsManager().getOriginalEventDefault(EventFilter.FilterTypes.TIME_CATEGORIES));
        } else {
            timeSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Builds "time-&-location-&-category". For example, the keys W, N and M give "W-&-N-&-M". The
     * adapter's Filter does its work off the main thread and calls the listener on the main thread
     * with the number of matching events.
     */
    private void fireFilter() {
        mCompleteFilerString = String.format("%s%s%s%s%s", mTimeFilterString, "-&-", mLocationFilterString, "-&-", mCategoryFilterString);
        mEventsAdapter.getFilter().filter(mCompleteFilerString);
        mEventsAdapter.getFilter().filter(mCompleteFilerString, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int i) {

                // Zero matches: shows the no-events message and hides the list and the
                // single-event view.
                if (i <= 0) {
                    Logger.d(TAG, "mylog - LayoutParamsTest fireFilter no events");
                    setNoEventsErorrMsgFromAppconten();
                    findViewById(R.id.noEvents).setVisibility(View.VISIBLE);
                    findViewById(R.id.resultsListView).setVisibility(View.GONE);
                    findViewById(R.id.oneEvent).setVisibility(View.GONE);

                    // If the manager holds any events at all, they are offered in a pager with one
                    // dot per page.
                    if (BeltefenApp.getInstance().getmEventsManager().getEvents().size() > 0) {
                        findViewById(R.id.moreEventsContainer).setVisibility(View.VISIBLE);
                        ((LinearLayout) findViewById(R.id.noEvents)).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                        ViewPager pager = (ViewPager) findViewById(R.id.moreEventsViewPager);
                        final MoreEventsPagerAdapter adapter = new MoreEventsPagerAdapter(EventsMainActivity.this, BeltefenApp.getInstance().getmEventsManager().getEvents());
                        pager.setAdapter(adapter);
                        // Opens on the last page, which matches the last dot being selected below.
                        pager.setCurrentItem(adapter.getCount() - 1);
                        // The (int) cast applies to density before the multiplication, so at
                        // density 2.625 the margin is 2 * 8 = 16 px.
                        pager.setPageMargin((int) getResources().getDisplayMetrics().density * 8);

                        final LinearLayout eventsDotsContainer = (LinearLayout) findViewById(R.id.eventsDotsContainer);
                        ((LinearLayout) findViewById(R.id.eventsDotsContainer)).removeAllViews();
                        // Each dot is tagged with its page's event so the page listener can find
                        // it. The old dots are removed first, so repeated filtering does not add
                        // more of them.
                        for (int j = 0; j < adapter.getCount(); j++) {
                            ImageView dotView = new ImageView(EventsMainActivity.this);
                            int dimensions = (int) getResources().getDisplayMetrics().density * 6;
                            int margins = (int) getResources().getDisplayMetrics().density * 2;
                            Logger.d(TAG, "mylog - LayoutParamsTest 0");
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dimensions, dimensions);
                            layoutParams.setMargins(margins, margins, margins, margins);
                            dotView.setLayoutParams(layoutParams);
                            dotView.setImageResource(R.drawable.events_tab_selector);
                            dotView.setTag(adapter.getEventAt(j));
                            eventsDotsContainer.addView(dotView);
                        }
                        // Needs at least one page. The events list was checked as non-empty above.
                        eventsDotsContainer.getChildAt(adapter.getCount() - 1).setSelected(true);
                        // On each page change, every dot whose tag equals the event on the new
                        // page is selected and all other dots are cleared.
                        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int i, float v, int i1) {

                            }

                            @Override
                            public void onPageSelected(int i) {
                                for (int j = 0; j < eventsDotsContainer.getChildCount(); j++) {
                                    ImageView iv = (ImageView) eventsDotsContainer.getChildAt(j);
                                    if (iv.getTag().equals(adapter.getEventAt(i))) {
                                        iv.setSelected(true);
                                    } else {
                                        iv.setSelected(false);
                                    }
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int i) {

                            }
                        });
                    } else {
                        ((LinearLayout) findViewById(R.id.eventsDotsContainer)).removeAllViews();
                        // The manager has no events at all, so only the no-events message stays
                        // visible.
                        findViewById(R.id.moreEventsContainer).setVisibility(View.GONE);
                    }
                } else if (i == 1) {
                    // One match: the list stays visible next to the single-event view, and the
                    // large ad is hidden.
                    Logger.d(TAG, "mylog -LayoutParamsTest fireFilter one event");
                    findViewById(R.id.oneEvent).setVisibility(View.VISIBLE);
                    findViewById(R.id.noEvents).setVisibility(View.GONE);
                    // The ad view is not present in every layout, so each use is null-checked.
                    if (findViewById(R.id.adViewBig_events_kubia) != null)
                        findViewById(R.id.adViewBig_events_kubia).setVisibility(View.GONE);
                    findViewById(R.id.resultsListView).setVisibility(View.VISIBLE);
                } else {
                    // Two or more matches: the list and the large ad are shown, and the no-events
                    // views and the pager dots are cleared.
                    Logger.d(TAG, "mylog - LayoutParamsTest - several events");
                    ((LinearLayout) findViewById(R.id.eventsDotsContainer)).removeAllViews();
                    findViewById(R.id.oneEvent).setVisibility(View.GONE);
                    findViewById(R.id.noEvents).setVisibility(View.GONE);
                    if (findViewById(R.id.adViewBig_events_kubia) != null)
                        findViewById(R.id.adViewBig_events_kubia).setVisibility(View.VISIBLE);
                    findViewById(R.id.moreEventsContainer).setVisibility(View.GONE);
                    findViewById(R.id.resultsListView).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Uses the SHOWS component's no-deals title and subtitle, falling back to the string resources
     * when a value is null or empty. It needs events_component_index to be a valid index, since
     * get(-1) throws.
     */
    private void setNoEventsErorrMsgFromAppconten() {

        List<MainComponent> main_components_list = BeltefenApp.getInstance().getAppContentObject().getInit().getMainComponents();
        MainComponent show_component = main_components_list.get(events_component_index);

        TextView tv_Title = (TextView) findViewById(R.id.tv_shows_no_deals_msg_title);
        TextView tv_Subtitle = (TextView) findViewById(R.id.tv_shows_no_deals_msg_subtitle);

        String title = show_component.getShowsNoDealsMessageTitle();
        String subtitle = show_component.getShowsNoDealsMessageSubtitle();

        if (title == null || title.isEmpty()) {
            tv_Title.setText(getString(R.string.shows_feed_everything_is_gone_title));
        } else {
            tv_Title.setText(title);
        }
        if (subtitle == null || subtitle.isEmpty()) {
            tv_Subtitle.setText(getString(R.string.shows_feed_everything_is_gone_subtitle));
        } else {
            tv_Subtitle.setText(subtitle);
        }
    }

    /**
     * The body runs with inOnresume raised, so tab callbacks fired meanwhile are ignored.
     */
    @Override
    public void onResume() {
        inOnresume = true;

        Logger.d(TAG, "mylog - deeplink onResume");

        super.onResume();

        // need_to_refresh is inherited. When it is set, the home screen is started without
        // finishing this activity.
        if (need_to_refresh) {
            Logger.d(TAG, "mylog onResume - after 7 min in background need to reloadCatalogs");
            Intent intentNewMainActivity = new Intent(this, NewMainActivity.class);
            intentNewMainActivity.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intentNewMainActivity);
            overridePendingTransition(0, 0);
        } else {
            if (getIntent() != null) {
                if (getIntent().getExtras() != null) {
                    // Removing the extra keeps the popup from showing again on a later resume of
                    // the same intent. If the intent also holds a deep link, the link is opened on
                    // a later resume, once show_popup is gone.
                    if (getIntent().getBooleanExtra("show_popup", false)) {
                        getIntent().removeExtra("show_popup");

                        MainComponent show_component = BeltefenApp.getInstance().getAppContentObject().getInit().getMainComponents().get(events_component_index);

                        String buttonText = show_component.getShowsDealAvailabilityButton();
                        String msg = show_component.getShowsDealAvailabilityMessage();
                        String title = show_component.getShowsDealAvailabilitySubject();

                        if (buttonText == null || buttonText.isEmpty()) {
                            // An empty or null button text from the content falls back to a fixed
                            // default label. The title and message are passed as they are.
                            showErrorDialogWithButton(title, msg, "אוקיי", false, false, "red");
                        } else {
                            showErrorDialogWithButton(title, msg, buttonText, false, false, "red");
                        }
                    } else if (getIntent().getExtras().getString("DeepLinkDataModule") != null) {
                        Logger.d(TAG, "mylog open deep link event");
                        // Removing the module and id extras makes the deep link open only once.
                        // The "event" extra is read afterwards and is left on the intent.
                        getIntent().removeExtra("DeepLinkDataModule");
                        getIntent().removeExtra("DeepLinkDataId");
                        Intent intent = new Intent(this, EventDetailsActivity.class);
                        Event deepLinkEvent = getIntent().getParcelableExtra("event");
                        intent.putExtra("event", deepLinkEvent);
                        this.startActivity(intent);
                    }
                }
            }
        }
        inOnresume = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Suppresses the transition animation each time the activity becomes visible.
        overridePendingTransition(0, 0);
    }

    /**
     * setContentView runs in onCreate before the restore check, so resultsListView exists here
     * even when the activity finished itself to restart at Splash.
     */
    @Override
    protected void onDestroy() {
        // the adapter's detach cancels the rows' expiration timers
        ((RecyclerView) findViewById(R.id.resultsListView)).setAdapter(null);
        super.onDestroy();
    }

}
