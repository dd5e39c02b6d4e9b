/*
 * Runs the flights (vacations) section of the app. On creation it builds a bottom navigation bar
 * from the app content's main components and fills two title texts from the component whose module
 * is "VACATIONS". On each first resume, and on each resume after a pause, it waits 150 ms on a
 * worker thread and then builds the upper tab layout and view pager on the UI thread. Choosing
 * Home, Menu, Shows or Hotels in the bottom bar starts that activity and finishes this one. The
 * inInit and inOnresume flags keep that navigation from running during setup, and onPause removes
 * the upper listeners, which the next reload adds back.
 */
package com.obmevex.beltefen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.beltefen.adapters.MainPagerAdapter;
import com.beltefen.enteties.MyTabItem;
import com.beltefen.enteties.app_content.Init;
import com.beltefen.enteties.app_content.InnerModule;
import com.beltefen.enteties.app_content.MainComponent;
import com.beltefen.enteties.web_items.Item;
import com.beltefen.fragments.DestinationModuleFragment;
import com.beltefen.helpers.CrashlyticsHelper;
import com.beltefen.helpers.FacebookLogsHelper;
import com.beltefen.helpers.FirebaseAnalyticsHelper;
import com.beltefen.helpers.GlideHelper;
import com.beltefen.utils.Logger;
import com.beltefen.utils.Utils;
import com.beltefen.views.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class FlightsMainActivity extends BeltefenFragmentActivity implements DialogInterface.OnShowListener {

    private static final String TAG = "FlightsMainActivity";
    /**
     * Static, so every instance of this activity shares it. It holds the index of the "VACATIONS"
     * entry in the main components list, and -1 means it has not been found. Once set,
     * initTexttitles does not search again.
     */
    public static int flights_component_index = -1;
    // UI components.
    private ImageView mLoader = null;
    /**
     * Upper tab strip. It is linked to mViewPager only when initTablayoutAndViewPager runs with
     * inInit true.
     */
    private TabLayout mTabLayout;
    private MainPagerAdapter mMainPagerAdapter;
    private MyViewPager mViewPager;
    /**
     * Tab items from the app content. The pager adapter gets one page per item, and
     * reportCurrentTabAnalytics reads them by the selected tab position.
     */
    private List<MyTabItem> mTabItems = new ArrayList<>();
    /**
     * Read from the "DeepLinkDataModule" intent extra. It is null when the extra is missing.
     */
    private String deepLinkDataModule;
    private String deepLinkDataId;
    /**
     * Starts at -1. Until it is set above 0, initTablayoutAndViewPager picks the starting page
     * from the tab items' expanded flags.
     */
    private int lastPagerPosition = -1;
    /**
     * While true, reportCurrentTabAnalytics sends no tab events.
     */
    public  boolean reloadCatalog = false;
    /**
     * True while the activity is setting up. manageTabSelection ignores bottom-bar selections
     * while it is set, and initTablayoutAndViewPager links the tabs and adds listeners only while
     * it is set.
     */
    public boolean inInit;

    /**
     * Cleared by sendFlightsHpEventToFirebase on the first call that has a non-general deep link
     * or a non-expanded last tab.
     */
    private boolean firstSwitchToOtherContent = true;
    private TabLayout.OnTabSelectedListener mNavItemSelectListener;
    /**
     * Set after the first successful pager load. From then on, onResume reloads only if wasPaused
     * is set.
     */
    public boolean completed_loading_at_least_once = false;
    private TabLayout mNavigationBarTabLayout;
    private boolean no_item_show_popup; // set from the "show_popup" intent extra
    private LinearLayout v_empty_padding_for_pager;
    private TextView tv_flights_activity_first_text, tv_flights_activity_second_text;
    /**
     * True only for the length of onResume, so tab selections fired during resume are ignored.
     */
    private boolean inOnresume = false;
    private Long oldCurrentTimeMs;
    /**
     * Set in onPause and cleared after the reload it triggers in onResume.
     */
    private boolean wasPaused = false;

    /**
     * Contract for the pager's fragments. onSelected is called when a page becomes current. onBack
     * returns true when the fragment handled the back press itself, which keeps the activity open.
     */
    public interface FragmentBaseInterface {
        void onSelected();
        boolean onBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "mylog - lifecycle onCreate");
        Utils.printDuration("NMA 33: FlightsMainActivity onCreate ", System.currentTimeMillis());
        // The base class is set up before anything else. The flight-mode flag is then recorded on
        // the application object.
        super.onCreate(savedInstanceState);

        BeltefenApp.getInstance().setWasInFlightModeOnce(true);

        // A saved state means the system is rebuilding this activity. No layout is set in that
        // case, and the app is sent back through Splash.
        if(savedInstanceState != null){
            Logger.d(TAG, "mylog - onCreate - savedInstanceState");
            restartApplication(); // restored from a saved state: restart from the splash screen
        } else {
            // Setup is marked as running so that init builds the bottom bar and manageTabSelection
            // ignores selections. onResume clears the flag again.
            inInit = true;
            completed_loading_at_least_once = false;
            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(FlightsMainActivity.this, "flights_hp");
            setContentView(R.layout.main_page_beltefen);
            init();
        }
    }

    /**
     * Reads the intent extras, loads the tab items, builds the bottom bar (only while inInit) and
     * sets the title texts. Any exception raised here, such as a bad number or colour in the
     * content, is reported to Crashlytics and shown as a server error dialog.
     */
    public void init() {
        Logger.d(TAG, "mylog -  init()");
        try {
            getIntentExtrasParams();
            mTabItems = BeltefenApp.getInstance().getAppContentObject().getVacationsTabs();

            Logger.d(TAG, "mylog -  webviewIcon mTabItems: ----------  mTabItems can be print here!!!!! ----------");

            if(inInit) {
                initBottomNavigationBar();
            }
            initTexttitles();
        } catch (Exception e) {
            Logger.e(TAG, "mylog - FlightsMainActivity exception caught ");
            e.printStackTrace();
            CrashlyticsHelper.sendCrashlyticsExeption(this, e);
            showErrorDialog(getString(R.string.server_error), true, false);

        }
    }


    /**
     * Finds the flights component once, then sets the two title TextViews from it. If no component
     * has module "VACATIONS", the index stays -1 and the titles are left untouched.
     */
    private void initTexttitles(){
        List<MainComponent> main_components_list = BeltefenApp.getInstance().getAppContentObject().getInit().getMainComponents();
        if(flights_component_index == -1){
            setFlightComponentIndex(main_components_list);
        }
        Typeface boldFont = Typeface.createFromAsset(getAssets(), "fonts/arial_bold.ttf");
        Typeface regularFont = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
        if(flights_component_index != -1) {
            Logger.d(TAG, "mylog - initViews - flights_component_index "+ flights_component_index);
            MainComponent this_main_component = main_components_list.get(flights_component_index);

            tv_flights_activity_first_text = findViewById(R.id.tv_flights_activity_first_text);
            tv_flights_activity_first_text.setText(this_main_component.getCategoryTitle());
            // Color.parseColor throws IllegalArgumentException on an unknown format. That
            // exception reaches init's catch, which shows the error dialog.
            int color = Color.parseColor(this_main_component.getTitleColor());
            tv_flights_activity_first_text.setTextColor(color);
            tv_flights_activity_first_text.setTypeface(boldFont);

            tv_flights_activity_second_text = findViewById(R.id.tv_flights_activity_second_text);
            tv_flights_activity_second_text.setText(this_main_component.getCategorySubtitle());
            tv_flights_activity_second_text.setTypeface(regularFont);
        }
    }

    /**
     * Scans the main components for the first one whose module equals "VACATIONS" and stores its
     * index. It also copies its banner settings into static fields on BeltefenApp. An empty string
     * picks a default: start 4, interval 8, max 0. Otherwise the string is parsed, so "6" gives a
     * start index of 6, and a non-numeric value throws NumberFormatException up to init's catch.
     */
    private void setFlightComponentIndex(List<MainComponent> main_components_list) {
        flights_component_index = -1;
        for (int i = 0; i< main_components_list.size(); i++){
            if (main_components_list.get(i).getModule().equals("VACATIONS")) {
                flights_component_index = i;
                MainComponent this_main_component = main_components_list.get(i);
                if(this_main_component.getFlightsFirstBannerLocation().isEmpty()){
                    BeltefenApp.flight_banners_start_index = 4;
                }else{
                    BeltefenApp.flight_banners_start_index = Integer.valueOf(this_main_component.getFlightsFirstBannerLocation());
                }
                if(this_main_component.getFlightsBannerInterval().isEmpty()){
                    BeltefenApp.flight_banners_interval = 8;
                }else {
                    BeltefenApp.flight_banners_interval = Integer.valueOf(this_main_component.getFlightsBannerInterval());
                }
                if(this_main_component.getFlightsMaxNumberOfBanners().isEmpty()){
                    BeltefenApp.flight_banners_max = 0;
                }else {
                    BeltefenApp.flight_banners_max = Integer.valueOf(this_main_component.getFlightsMaxNumberOfBanners());
                }
                Logger.d(TAG, "mylog - flight_banners_start_index, flight_banners_interval, flight_banners_max "+ BeltefenApp.flight_banners_start_index +", " +BeltefenApp.flight_banners_interval +", "+ BeltefenApp.flight_banners_max);
                // Only the first match is used.
                break;
            }
        }
    }

    /**
     * Builds the bottom bar tabs and then adds the selection listener. The listener is added last,
     * so adding the tabs does not trigger navigation.
     */
    private void initBottomNavigationBar() {
        Logger.d(TAG, "mylog - initBottomNavigationBar ");
        mNavigationBarTabLayout = findViewById(R.id.tl_main_bottom_navigation_bar);
        mNavigationBarTabLayout.setSelectedTabIndicatorHeight(0); // Get rid of tab indicator

        addTabsToTabLayout(BeltefenApp.getInstance().getAppContentObject().getInit());
        setTabListener();
    }

    /**
     * Adds Menu first, then the main components from last to first, then Home. Each tab's text is
     * its module name, and manageTabSelection matches on that text. Example: components A,
     * VACATIONS, C, with A and C enabled, give the order Menu, C, VACATIONS, A, Home. The
     * VACATIONS tab is added with the static flights icon even when it is disabled. Other disabled
     * components get no tab.
     */
    private void addTabsToTabLayout(Init init) {
        TabLayout.Tab menuTab = mNavigationBarTabLayout.newTab().setText("Menu");
        View tabMenuView = getStaticTabView(0); // 0 means menu
        addTab(menuTab, tabMenuView);

        for (int i = init.getMainComponents().size() - 1; i >= 0; i--) {
            MainComponent currentMainComponent = init.getMainComponents().get(i);
            TabLayout.Tab tab = mNavigationBarTabLayout.newTab().setText(currentMainComponent.getModule());
            if (currentMainComponent.getModule().equals("VACATIONS")) {
                View tabView = getStaticTabView(2); // means vacation icon
                addTab(tab, tabView);

            } else {
                if(currentMainComponent.getEnabled()) {
                    View tabView = getTabView(i);
                    addTab(tab, tabView);
                }
            }
        }
        TabLayout.Tab homeTab = mNavigationBarTabLayout.newTab().setText("Home");
        View tabHomeView = getStaticTabView(1); // means home
        addTab(homeTab, tabHomeView);
    }

    /**
     * The custom view is set before the tab is added, so the tab appears with its icon straight
     * away.
     */
    private void addTab(TabLayout.Tab tab, View tabView) {
        tab.setCustomView(tabView);

        mNavigationBarTabLayout.addTab(tab);
    }

    private void setTabListener() {
        Logger.d(TAG, "mylog - mNavigationBarTabLayout: initBottomNavigationBar");

        // Selecting a tab and tapping an already selected tab both go through manageTabSelection,
        // so tapping the current tab again also navigates.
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
     * Lowercases the tab text and switches on it. Example: a component tab whose module is
     * "HOTELS" becomes "hotels" and opens the hotels activity. Text that matches no case, and any
     * selection made while inInit or inOnresume is true, does nothing.
     */
    private void manageTabSelection(TabLayout.Tab tab) {
        Logger.d(TAG, "mylog - FMA manageTabSelection");
        // ignore selections made while the activity is initializing or resuming
        if(!inOnresume) {
            if (!inInit) {
                if (tab.getText() != null) {
                    // Tab text is the module name or "Menu"/"Home", so matching is done
                    // case-insensitively through lowercasing.
                    String selectedTabTitle = String.valueOf(tab.getText()).toLowerCase();
                    Logger.d(TAG, "mylog - 2 mNavigationBarTabLayout clicked on  " + selectedTabTitle);
                    switch(selectedTabTitle) {
                        case "hotels":
                            Logger.d(TAG, "mylog - mNavigationBarTabLayout case 3");
                            reportBottomNavigationToFacebook("Hotels");
                            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(FlightsMainActivity.this, "bottom_navigation", "TabName", "Hotels");
                            switchToHotels();
                            // The activity is finished after starting hotels, so going back does
                            // not return here.
                            finish();
                            break;
                        case "vacations":
                            // The flights tab only sends its analytics events. The activity stays
                            // open.
                            Logger.d(TAG, "mylog - mNavigationBarTabLayout case vacations");
                            reportBottomNavigationToFacebook("Flights");
                            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(FlightsMainActivity.this, "bottom_navigation", "TabName", "Flights");
                            // already in flights - nothing to switch
                            break;
                        case "home":
                            Logger.d(TAG, "mylog - FMA - mNavigationBarTabLayout case HOME");
                            reportBottomNavigationToFacebook("HP");
                            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(FlightsMainActivity.this, "bottom_navigation", "TabName", "HP");
                            Intent intentHP = new Intent(FlightsMainActivity.this, NewMainActivity.class);
                            // NO_HISTORY keeps the home activity off the back stack once the user
                            // leaves it.
                            intentHP.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intentHP);
                            overridePendingTransition(0, 0); //for no animation on change to flights activity transissions
                            finish();
                            break;
                        case "menu":
                            Logger.d(TAG, "mylog - mNavigationBarTabLayout case menu");
                            reportBottomNavigationToFacebook("Menu");
                            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(FlightsMainActivity.this, "bottom_navigation", "TabName", "Menu");
                            Intent intentMenu = new Intent(FlightsMainActivity.this, SettingsMenu.class);
                            intentMenu.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intentMenu);
                            overridePendingTransition(0, 0); //for no animation on change to flights activity transissions
                            finish();
                            break;
                        case "shows":
                            Logger.d(TAG, "mylog - mNavigationBarTabLayout case shows");
                            reportBottomNavigationToFacebook("Shows");
                            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(FlightsMainActivity.this, "bottom_navigation", "TabName", "Shows");
                            Intent intentShows = new Intent(FlightsMainActivity.this, EventsMainActivity.class);
                            intentShows.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intentShows);
                            overridePendingTransition(0, 0); //for no animation on change to flights activity transissions
                            finish();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Starts the hotels activity without a transition animation. The caller finishes this activity
     * afterwards.
     */
    private void switchToHotels() {
        Logger.d(TAG,"mylog - SettingsMenu switchToHotels");
        Intent intentHotels = new Intent(FlightsMainActivity.this, HotelsMainActivity.class);
        intentHotels.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intentHotels);
        overridePendingTransition(0, 0); //for no animation on change to flights activity transissions
    }

    /**
     * Sends a "BottomNavigation" event to Facebook with the tab label under the "TabName" key.
     */
    private void reportBottomNavigationToFacebook(String whatTab){
        Bundle bundle = new Bundle();
        bundle.putString("TabName", whatTab); //Hotels
        FacebookLogsHelper.sendEventToFacebook("BottomNavigation", bundle);
    }

    /**
     * Inflates the bottom-bar tab layout with a fixed icon. Mode 2 gives the flights icon, mode 0
     * the menu icon, and any other value the grey homepage icon.
     */
    public View getStaticTabView(int static_tab_mode) { // meant only when tab is static (homepage, menu and flights)
        Logger.d(TAG, "mylog - getStaticTabView " + static_tab_mode + ": ");

        LayoutInflater inflater = LayoutInflater.from(FlightsMainActivity.this);
        View v = inflater.inflate(R.layout.tablayout_bar_bottom_navigation, null);

        ImageView iv_tab_image_bottom_navigation_bar = v.findViewById(R.id.iv_tab_image_bottom_navigation_bar);
        if (static_tab_mode == 2) { //vacations
            iv_tab_image_bottom_navigation_bar.setImageResource(R.drawable.ic_flights_tab);
        } else if (static_tab_mode == 0) { //menu
            iv_tab_image_bottom_navigation_bar.setImageResource(R.drawable.ic_menu_gray_tab);
        }
        else { //homepage
            iv_tab_image_bottom_navigation_bar.setImageResource(R.drawable.ic_tab_homepage_grey);
        }
        return v;
    }

    /**
     * Gives the same view as getStaticTabView(2): the bottom-bar layout with the flights icon.
     */
    public View getFlightsStaticTabView() {
        Logger.d(TAG, "mylog - getFlightsStaticTabView ");

        LayoutInflater inflater = LayoutInflater.from(FlightsMainActivity.this);
        View v = inflater.inflate(R.layout.tablayout_bar_bottom_navigation, null);

        ImageView iv_tab_image_bottom_navigation_bar = v.findViewById(R.id.iv_tab_image_bottom_navigation_bar);
        iv_tab_image_bottom_navigation_bar.setImageResource(R.drawable.ic_flights_tab);
        return v;
    }

    /**
     * Loads the component's selected or normal nav icon into a bottom-bar view through Glide, with
     * general_selected as the fallback drawable. The unselected form is also turned grey with a
     * zero-saturation filter. The log line reads mTabItems at the same position, so position must
     * be valid in both mTabItems and the main components list.
     */
    public View getTabView(int position, boolean tabSelected) { // meant only for non-static tabs (not homepage or menu)
        Logger.d(TAG, "mylog - getTabView - url for position " + position + ": " + mTabItems.get(position).getImageUrl());

        LayoutInflater inflater = LayoutInflater.from(FlightsMainActivity.this);
        View v = inflater.inflate(R.layout.tablayout_bar_bottom_navigation, null);

        ImageView iv_tab_image_bottom_navigation_bar = (v.findViewById(R.id.iv_tab_image_bottom_navigation_bar));
        MainComponent mainComponent = BeltefenApp.getInstance().getAppContentObject().getInit().getMainComponents().get(position);
        if(tabSelected) {
            GlideHelper.loadImage(Glide.with(this),  mainComponent.getNavIconSelected(), iv_tab_image_bottom_navigation_bar, R.drawable.general_selected);
        } else {
            GlideHelper.loadImage(Glide.with(this), mainComponent.getNavIcon(), iv_tab_image_bottom_navigation_bar, R.drawable.general_selected);
            // Saturation 0 removes all colour, so the unselected icon shows in greyscale.
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);

            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            iv_tab_image_bottom_navigation_bar.setColorFilter(filter);
        }
        return v;
    }

    /**
     * Used by addTabsToTabLayout. position is the index in the main components list, and the icon
     * is always shown grey.
     */
    public View getTabView(int position) { // meant only for non-static tabs (not homepage or menu)
        LayoutInflater inflater = LayoutInflater.from(FlightsMainActivity.this);
        View v = inflater.inflate(R.layout.tablayout_bar_bottom_navigation, null);

        ImageView iv_tab_image_bottom_navigation_bar = (v.findViewById(R.id.iv_tab_image_bottom_navigation_bar));
        MainComponent mainComponent = BeltefenApp.getInstance().getAppContentObject().getInit().getMainComponents().get(position);
        GlideHelper.loadImage(Glide.with(this),  mainComponent.getNavIcon(), iv_tab_image_bottom_navigation_bar, R.drawable.general_selected);
        colorImageGray(iv_tab_image_bottom_navigation_bar);
        return v;
    }

    /**
     * Applies a zero-saturation colour matrix, which draws the image in greyscale.
     */
    private void colorImageGray(ImageView img){
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        img.setColorFilter(filter);
    }

    /**
     * Builds the pager adapter from mTabItems, picks the starting page and sets each upper tab's
     * custom view and border. Only when inInit is true does it link the tabs to the pager and add
     * the tab and page listeners. The tab items are expected to be non-empty, since the last item
     * is read directly.
     */
    private void initTablayoutAndViewPager() {
        Logger.d(TAG, "mylog - initTablayoutAndViewPager ");

        mMainPagerAdapter = new MainPagerAdapter(FlightsMainActivity.this, getSupportFragmentManager(), mTabItems);
        mViewPager = findViewById(R.id.main_fragments_pager);
        mViewPager.setAdapter(mMainPagerAdapter);  // set up the view pager adapter

        mTabLayout = findViewById(R.id.main_fragments_tab);
        mTabLayout.setSelectedTabIndicatorHeight(0); // Get rid of tab indicator

        if (inInit) {
            // setupWithViewPager rebuilds the tabs from the adapter. This step is skipped when
            // inInit is false, so the tabs are not linked again.
            mTabLayout.setupWithViewPager(mViewPager); // CREATES FIRST CUSTOM VIEW for tabs
        }

        int listSize = mMainPagerAdapter.getCount();
        // The off-screen limit equals the page count, so every page stays in memory and keeps its
        // state while the user switches tabs.
        mViewPager.setOffscreenPageLimit(listSize);

        // The last page is the default selection. The loop below changes it when an expanded item
        // is found.
        int currentIndex = mMainPagerAdapter.getCount() - 1;
        if (lastPagerPosition > 0) {
            mViewPager.setCurrentItem(lastPagerPosition);
        } else { // if the last tab is not expanded select the expanded tab, otherwise the first place
            MyTabItem lastItem = mTabItems.get(mTabItems.size() - 1);
            // Every expanded item is made current in turn, so the last expanded item is the one
            // that stays. Example: 4 items, only item 1 expanded, last item not expanded, gives
            // page 1 and currentIndex 1.
            if (lastItem != null && lastItem.isExpended() == false) {
                boolean inSellectedTabLoop = false;
                for (int i = 0; i < mTabItems.size(); i++) {
                    if (mTabItems.get(i) != null && mTabItems.get(i).isExpended()) {
                        mViewPager.setCurrentItem(i);
                        currentIndex = i;
                        inSellectedTabLoop = true;
                        set_border_view(mTabLayout.getTabAt(i).getCustomView(), true);
                    } else {
                        set_border_view(mTabLayout.getTabAt(i).getCustomView(), false);
                    }
                }
                // Reached when no item is expanded. It goes to setViewPagerAtFirstPlace, and
                // currentIndex stays at the last index.
                if (!inSellectedTabLoop) { // no expanded tab - show the first place
                    setViewPagerAtFirstPlace();
                }
            } else {
                // Reached when the last item is expanded. setCurrentItem(count) is clamped by
                // ViewPager to the last page, which matches the default currentIndex. Example:
                // with 4 items both are index 3.
                setViewPagerAtFirstPlace();
            }


            // Each tab's custom view is replaced with the adapter's view for its state. The
            // borders set above were on the old views, so the border is set again, only for
            // currentIndex.
            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(mMainPagerAdapter.getTabView(i, currentIndex)); //i - the tab, currentIndex - the selected tab
                    if (currentIndex == i) {
                        set_border_view(tab.getCustomView(), true);
                    }
                }
            }
        }
        // Listeners are added only during setup. onPause clears them, and the next reload sets
        // inInit so they are added once more.
        if (inInit) {
            setUpperTabListener();
            setPagerListener();
        }
    }

    /**
     * A selected tab gets a grey background with its left and right lines shown and its bottom
     * line hidden. An unselected tab gets a white background with only the bottom line. A null
     * view is logged and ignored.
     */
    private void set_border_view(View custom_view_to_update, boolean is_selected_tab) {
        Logger.d(TAG, "mylog - set_border_view");
        if(custom_view_to_update != null) {
            if (is_selected_tab) {
                custom_view_to_update.setBackgroundColor(ContextCompat.getColor(FlightsMainActivity.this, R.color.vacation_tabs_gray_background));
                custom_view_to_update.findViewById(R.id.v_bottom_line_border).setVisibility(View.GONE);
                custom_view_to_update.findViewById(R.id.v_left_line_border).setVisibility(View.VISIBLE);
                custom_view_to_update.findViewById(R.id.v_right_line_border).setVisibility(View.VISIBLE);
            } else {
                custom_view_to_update.setBackgroundColor(Color.WHITE);
                custom_view_to_update.findViewById(R.id.v_bottom_line_border).setVisibility(View.VISIBLE);
                custom_view_to_update.findViewById(R.id.v_left_line_border).setVisibility(View.GONE);
                custom_view_to_update.findViewById(R.id.v_right_line_border).setVisibility(View.GONE);
            }
        } else {
            Logger.e(TAG, "mylog - set_border_view - view is null");
        }
    }

    /**
     * Notifies the fragment of the current page when a page gets selected.
     */
    private void setPagerListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            @Override
            public void onPageSelected(int position) {
                Logger.d(TAG, "mylog - onPageSelected " + position);

                try {
                    // Asks the adapter for the current page's item and casts it. A page that does
                    // not implement FragmentBaseInterface, or any other failure, is logged and not
                    // passed on.
                    FragmentBaseInterface fragmentBase = (FragmentBaseInterface) mViewPager.getAdapter().instantiateItem(mViewPager, mViewPager.getCurrentItem());
                    fragmentBase.onSelected();
                }catch(Exception e){
                    Logger.e(TAG, "mylog - "+ e.getMessage());
                    e.printStackTrace();
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

    /**
     * Keeps the upper tab look in step with the selection: selected and reselected tabs lose the
     * grey filter and get the border, and unselected tabs turn grey and lose it. Selected and
     * reselected tabs also send analytics.
     */
    private void setUpperTabListener() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Logger.d(TAG, "mylog - defaultTab webviewIcon onTabSelected " + tab.getPosition());
                reportCurrentTabAnalytics(inInit);

                View view = tab.getCustomView();

                if (view != null) {
                    // This ID belongs to the adapter's upper-tab view and is a different ID from
                    // the bottom bar icon.
                    ImageView iv_tab_image_vacations_tablayout = view.findViewById(R.id.iv_tab_image_vacations_tablayout);
                    iv_tab_image_vacations_tablayout.clearColorFilter();

                    set_border_view(view, true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Logger.d(TAG, "mylog - defaultTab - webviewIcon onTabU\u05deselected " + tab.getPosition());

                View view = tab.getCustomView();
                if (view != null) {
                    ColorMatrix matrix = new ColorMatrix();
                    matrix.setSaturation(0);

                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                    ImageView iv_tab_image_vacations_tablayout = view.findViewById(R.id.iv_tab_image_vacations_tablayout);
                    iv_tab_image_vacations_tablayout.setColorFilter(filter);
                    set_border_view(view, false);
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Logger.d(TAG, "mylog - defaultTab: - webviewIcon onTabReselected " + tab.getPosition());
                reportCurrentTabAnalytics(inInit);

                View view = tab.getCustomView();

                if (view != null) {
                    ImageView iv_tab_image_vacations_tablayout = view.findViewById(R.id.iv_tab_image_vacations_tablayout);
                    iv_tab_image_vacations_tablayout.clearColorFilter();
                    set_border_view(view, true);
                }
            }
        });
    }

    /**
     * Does nothing until both the pager and its adapter exist. setCurrentItem(count) is clamped by
     * ViewPager to the last page, while the border goes on upper tab 0.
     */
    public void setViewPagerAtFirstPlace() {
        if (mViewPager != null && mMainPagerAdapter!= null) {

            mViewPager.setCurrentItem(mMainPagerAdapter.getCount());
            set_border_view(mTabLayout.getTabAt(0).getCustomView(), true);
        }
    }

    /**
     * Sends an analytics event for the selected upper tab, and nothing while reloadCatalog is
     * true. A web tab sends "modules_tab_" plus its event label. Any other tab sends
     * "modules_tab_" plus its GA screen name, all lowercased. Example: "CarsRental" gives
     * "modules_tab_carsrental" and also sets the destination fragment's group_location to
     * "carsrental".
     */
    private void reportCurrentTabAnalytics(boolean inInit) {
        Logger.d(TAG, "mylog - reportCurrentTabAnalytics ");

        if (mTabItems != null && mTabLayout != null) {
            MyTabItem tab = mTabItems.get(mTabLayout.getSelectedTabPosition());
            if (tab.isWebModule()) {
                Item webTab = tab.getWebTab();
                if (webTab != null && webTab.getAnalyticsEvent() != null) {
                    if (webTab.getAnalyticsEvent() != null && reloadCatalog == false) {
                        Logger.d(TAG, "mylog - isWebModule - report FirebaseAnalyticsEvent " + webTab.getAnalyticsEvent().getLabel());
                        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "modules_tab_" + webTab.getAnalyticsEvent().getLabel());
                    }
                }
            } else {
                InnerModule module = tab.getTabData();
                if (module != null && module.getGAScreenName() != null && reloadCatalog == false) { // the GA screen name may be null - so check that before reporting to firebase
                    String GAScreenName = "modules_tab_" + module.getGAScreenName();
                    if (module.getGAScreenName().toLowerCase().equals("carsrental")) {
                        DestinationModuleFragment.group_location = "carsrental";
                    }
                    GAScreenName = GAScreenName.toLowerCase();
                    Logger.d(TAG, "mylog - reportFirebaseAnalyticsEvent " + GAScreenName);
                    FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, GAScreenName);
                }
            }
        }
    }


    /**
     * The flags start Splash in a new task and keep it off the back stack. This activity is
     * finished first, so it does not stay under the restarted flow.
     */
    private void restartApplication(){
        finish();
        Intent restartIntent = new Intent(this, Splash.class);
        restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(restartIntent);
    }

    @Override
    protected void onStart() {
        Logger.d(TAG, "mylog - lifecycle onStart");
        // This extra is written before super.onStart, so it is already in the intent when the base
        // class's onStart runs.
        getIntent().putExtra(getResources().getString(R.string.HpContextNameKey), getResources().getString(R.string.main_activity_apppulse));

        super.onStart();

        // Passing 0, 0 removes the transition animation when this activity appears.
        overridePendingTransition(0, 0); //for no animation on change to flights activity transissions
    }

    @Override
    protected void onPause() {
        Logger.d(TAG, "mylog - lifecycle onPause");
        // Makes the next onResume reload the tabs and pager.
        wasPaused = true;
        hideKeyboard();

        if(mTabLayout != null) {
            // Removes the upper tab listeners, including the one added by setupWithViewPager. The
            // next loadFragmentsBackground links the tabs again and adds its own listeners back.
            mTabLayout.clearOnTabSelectedListeners();
        }

        if(mViewPager != null) {
            mViewPager.clearOnPageChangeListeners();
        }

        super.onPause();
    }

    /**
     * Closes the soft keyboard for whichever view has focus. If nothing has focus, it does
     * nothing.
     */
    private void hideKeyboard(){
        View v = getCurrentFocus();
        if(v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * inOnresume is held true across the whole method, so tab callbacks fired here are ignored.
     * Both flags are cleared at the end. The delayed pager load sets inInit again on its own when
     * it runs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(TAG, "mylog - lifecycle onResume");
        inOnresume = true;

        // When need_to_refresh is set, the main activity is started with no history and no
        // animation. This activity is not finished in that case.
        if (need_to_refresh) {
            Logger.d(TAG, "mylog onResume - after 7 min in background need to reloadCatalogs");
            Intent intentNMA = new Intent(FlightsMainActivity.this, NewMainActivity.class);
            intentNMA.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intentNMA);
            overridePendingTransition(0, 0); //for no animation on change to regular activity transissions
        } else {
            Logger.d(TAG, "mylog onResume - no refresh");
            // The first load always runs. Later resumes reload only if onPause ran in between.
            if (!completed_loading_at_least_once) { // first load, done with a delay of 150 ms
                loadFragmentsBackground();
            } else {
                if (wasPaused == true) { // reload only after the activity was paused
                    loadFragmentsBackground();
                    wasPaused = false;
                }
            }

            // The extras are read again here, because onNewIntent may have replaced the intent
            // since onCreate.
            getIntentExtrasParams(); //must be prior to -sendFlightsHpEventToFirebase ()
            sendFlightsHpEventToFirebase();

            // show the deal availability popup requested through the intent
            if(no_item_show_popup) {
                no_item_show_popup = false; // Reset so we only show once
                                                getIntent().removeExtra("show_popup");

                MainComponent currentMainComponent = BeltefenApp.getInstance().getAppContentObject().getInit().getMainComponents().get(flights_component_index);
                String buttonText = currentMainComponent.getFlightsDealAvailabilityButton();
                String message = currentMainComponent.getFlightsDealAvailabilityMessage();
                String title = currentMainComponent.getFlightsDealAvailabilitySubject();
                Logger.d(TAG, "mylog - the buttonText " + buttonText);

                // A missing or empty button label falls back to a fixed label.
                if(buttonText != null && !buttonText.isEmpty()) {
                    showErrorDialogWithButton(title, message, buttonText, false, true, "pink");
                } else {
                    showErrorDialogWithButton(title, message, "אוקיי", false, true, "pink");
                }
            }
        }
        inInit = false;
        inOnresume = false;
    }

    /**
     * Hides the loading panel once the pager is ready.
     */
    private void hideLoaderView(){
        findViewById(R.id.rl_loadingPanel).setVisibility(View.GONE);
    }

    /**
     * Removes both deep-link extras if present, so a later getIntentExtrasParams reads null for
     * them.
     */
    private void removeAllDeepLinks(){
        if(getIntent() != null) {
            if (getIntent().getStringExtra("DeepLinkDataModule") != null) {
                getIntent().removeExtra("DeepLinkDataModule");
            }
            if (getIntent().getStringExtra("DeepLinkDataId") != null) {
                getIntent().removeExtra("DeepLinkDataId");
            }
        }
    }

    /**
     * Waits briefly in a background thread, then sets up the tabs and the view pager on the UI thread and hides the loader.
     */
    private void loadFragmentsBackground() {
        // The 150 ms sleep runs off the UI thread. An interruption is printed and the load goes
        // ahead anyway.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                FlightsMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(TAG, "mylog - loadFragmentsBackground I am the UI thread");
                        // inInit is set around the build so that the tabs are linked and the
                        // listeners added. It is cleared right after, because this runs after
                        // onResume has already cleared it.
                        inInit = true;
                        initTablayoutAndViewPager();
                        inInit = false;
                        v_empty_padding_for_pager = findViewById(R.id.v_empty_padding_for_pager);
                        v_empty_padding_for_pager.setVisibility(View.VISIBLE);
                        hideLoaderView();
                        // Recorded last, after the loader is hidden. Later resumes then reload
                        // only after a pause.
                        completed_loading_at_least_once = true;
                    }
                });
            }
        }).start();
    }

    /**
     * Only updates firstSwitchToOtherContent. A deep link to any module other than
     * "general_flights_tab" clears it. Without such a link, it is cleared when the last tab item
     * is not expanded and it is still true. Otherwise it only logs. The method sends no analytics
     * call itself.
     */
    private void sendFlightsHpEventToFirebase() {
        Logger.d(TAG, "mylog - sendFlightsHpEventToFirebase ");

        if (deepLinkDataModule != null && !deepLinkDataModule.equals("general_flights_tab")) {
            firstSwitchToOtherContent = false;
            Logger.d(TAG, "mylog - onResume - need switch to events mode for the first time - do not send firebase event flights_hp");
        } else {
            if (mTabItems.size() > 0 && !mTabItems.get(mTabItems.size() - 1).isExpended() && firstSwitchToOtherContent) {
                firstSwitchToOtherContent = false;
            } else {
                Logger.e(TAG, "mylog - onResume - sendFlightsHpEventToFirebase, maybe return from background and it is ok not to send firebase event");
            }
        }
    }

    /**
     * Reads the deep-link module and ID and the "show_popup" flag from the current intent. Missing
     * extras give null, null and false.
     */
    private void getIntentExtrasParams() {
        if (getIntent() != null) {
            deepLinkDataModule = getIntent().getStringExtra("DeepLinkDataModule");
            deepLinkDataId = getIntent().getStringExtra("DeepLinkDataId");
            no_item_show_popup = getIntent().getBooleanExtra("show_popup" , false);
            Logger.d(TAG, "mylog - DeepLinkDataModule / DeepLinkDataId / no_item_show_popup: " + deepLinkDataModule + " " + deepLinkDataId + " " + no_item_show_popup);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so that getIntent() in the following onResume reads its extras
        // instead of the old ones.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        Logger.d(TAG, "mylog - onBackPressed");
        boolean handled = false;
        try {
            FragmentBaseInterface fragmentBase = (FragmentBaseInterface) mViewPager.getAdapter().instantiateItem(mViewPager, mViewPager.getCurrentItem());
            handled = fragmentBase.onBack();  // let the current fragment handle back first
        }catch(Exception e){
            CrashlyticsHelper.sendCrashlyticsExeption(this, e);
            e.printStackTrace();
        }
        if (!handled) {
            finish();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (mLoader == null) {
            return;
        }
        mLoader.setBackgroundResource(R.drawable.loder_anim);
        AnimationDrawable drawable = (AnimationDrawable) mLoader.getBackground();
        drawable.start();
    }


}
