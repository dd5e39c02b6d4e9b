/*
 * Shows the settings menu screen: six tappable rows that open the home screen, the personal area,
 * or a web page for about, FAQ, terms or privacy policy, plus a bottom tab bar for switching
 * sections. onCreate inflates the layout and wires the rows to onClick. It then builds the tab bar
 * from the app-wide content object's main components and attaches a selection listener. Tab
 * selections go through manageTabSelection, which matches the lowercased tab text and reports the
 * choice to two analytics helpers; for every case but Menu it also starts the target activity and
 * finishes this one. The inOnCreate and inOnresume flags are shared with that method so it ignores
 * selections fired while those callbacks run.
 */
package com.obmevex.beltefen;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.beltefen.enteties.app_content.Init;
import com.beltefen.enteties.app_content.MainComponent;
import com.beltefen.helpers.FacebookLogsHelper;
import com.beltefen.helpers.FirebaseAnalyticsHelper;
import com.beltefen.helpers.GlideHelper;
import com.beltefen.utils.Logger;

/**
 * Acts as its own click listener; onClick tells the rows apart by comparing the clicked view with
 * the stored container fields.
 */
public class SettingsMenu extends BeltefenFragmentActivity implements View.OnClickListener {
    private static final String TAG = "SettingsMenu";
    /**
     * Tabs are built once in initBottomNavigationBar, and their text later drives routing in
     * manageTabSelection, so tab text must stay in step with the switch cases there.
     */
    private TabLayout mNavigationBarTabLayout;
    private TabLayout.OnTabSelectedListener mNavItemSelectListener;

    private RelativeLayout rl_settings_main_container;
    private RelativeLayout rl_settings_personal_info_container;
    private RelativeLayout rl_settings_about_container;
    private RelativeLayout rl_settings_faq_container;
    private RelativeLayout rl_settings_regulations_container;
    private RelativeLayout rl_settings_privacy_policy_container;

    /**
     * Each is true only for the span of onResume or onCreate; while either is true,
     * manageTabSelection ignores tab events.
     */
    private boolean inOnresume = false;
    private boolean inOnCreate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Raised before any setup so that a tab selection fired while the tab bar is being built
        // is not treated as navigation.
        inOnCreate = true;
        Logger.d(TAG, "mylog - onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_menu);
        initViews();
        initBottomNavigationBar();

        // Cleared only once the views and tab bar exist; from here on, tab events navigate.
        inOnCreate = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout; all six rows
     * share the single onClick handler.
     */
    private void initViews() {
        rl_settings_main_container = findViewById(R.id.rl_settings_main_container);
        rl_settings_personal_info_container = findViewById(R.id.rl_settings_personal_info_container);
        rl_settings_about_container = findViewById(R.id.rl_settings_about_container);
        rl_settings_faq_container = findViewById(R.id.rl_settings_faq_container);
        rl_settings_regulations_container = findViewById(R.id.rl_settings_regulations_container);
        rl_settings_privacy_policy_container = findViewById(R.id.rl_settings_privacy_policy_container);

        rl_settings_main_container.setOnClickListener(this);
        rl_settings_personal_info_container.setOnClickListener(this);
        rl_settings_about_container.setOnClickListener(this);
        rl_settings_faq_container.setOnClickListener(this);
        rl_settings_regulations_container.setOnClickListener(this);
        rl_settings_privacy_policy_container.setOnClickListener(this);
    }

    private void initBottomNavigationBar() {
        Logger.d(TAG, "mylog - initBottomNavigationBar ");

        mNavigationBarTabLayout = findViewById(R.id.tl_settings_bottom_navigation_bar);
        //make the default indicator hide
        mNavigationBarTabLayout.setSelectedTabIndicatorHeight(0);
        // Tabs come from the Init part of the app content singleton, so that content must already
        // be loaded when this screen opens.
        addTabsToTabLayout(BeltefenApp.getInstance().getAppContentObject().getInit());
        // The listener is attached only after every tab exists, so adding the tabs, including the
        // automatic selection of the first one, never reaches manageTabSelection.
        setTabListener();
    }

    /**
     * Adds tabs left to right in this order: a fixed Menu tab, then the main components from the
     * last index down to the first, then a fixed Home tab. For example, components [VACATIONS,
     * SHOWS, HOTELS] with SHOWS disabled give Menu, HOTELS, VACATIONS, Home.
     */
    private void addTabsToTabLayout(Init init) {

        addTab(mNavigationBarTabLayout.newTab().setText("Menu"), getStaticTabView(1));

        // Counts down, so components appear in reverse list order; i is passed to getTabView,
        // which reads the same list at that index to pick the icon.
        for (int i = init.getMainComponents().size() - 1; i >= 0; i--) {
            MainComponent mc = init.getMainComponents().get(i);
            TabLayout.Tab t = mNavigationBarTabLayout.newTab().setText(mc.getModule());
            // A VACATIONS component is added whether or not it is enabled; any other module
            // appears only when getEnabled is true.
            if (mc.getModule().equals("VACATIONS")) {
                addTab(t, getTabView(i));
            } else if (mc.getEnabled()) {
                addTab(t, getTabView(i));
            }
        }

        addTab(mNavigationBarTabLayout.newTab().setText("Home"), getStaticTabView(0));

    }

    /**
     * The custom view only replaces how the tab looks; the text set on the tab is kept and is what
     * manageTabSelection reads.
     */
    private void addTab(TabLayout.Tab tab, View tabView) {
        tab.setCustomView(tabView);
        mNavigationBarTabLayout.addTab(tab);
    }

    private void setTabListener() {
        // Both selection and reselection route to manageTabSelection, so tapping the already
        // selected tab navigates again; unselection needs no action.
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
     * Builds the icon view for the main component at pos in the Init list; pos must be a valid
     * index into that list. The component's nav icon is loaded through the Glide helper, which
     * also receives the general_selected drawable.
     */
    public View getTabView(int pos) {
        View v = LayoutInflater.from(this).inflate(R.layout.tablayout_bar_bottom_navigation, null);
        ImageView imageView = v.findViewById(R.id.iv_tab_image_bottom_navigation_bar);
        MainComponent mc = BeltefenApp.getInstance().getAppContentObject().getInit().getMainComponents().get(pos);

        GlideHelper.loadImage(Glide.with(this), mc.getNavIcon(), imageView, R.drawable.general_selected);
        // The gray filter is set on the ImageView itself, so it also applies to whatever image
        // Glide puts there later.
        colorImageGray(imageView);
        return v;
    }

    /**
     * With saturation set to 0, the color matrix maps each pixel to its gray value, so the icon is
     * drawn in grayscale.
     */
    private void colorImageGray(ImageView img) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        img.setColorFilter(filter);
    }

    public View getStaticTabView(int pos) {
        Logger.d(TAG, "mylog - getStaticTabView " + pos + ": ");
        View v = LayoutInflater.from(this).inflate(R.layout.tablayout_bar_bottom_navigation, null);
        ImageView imageView = v.findViewById(R.id.iv_tab_image_bottom_navigation_bar);
        // Only pos 0 gives the gray home icon; every other value gives the selected menu icon,
        // which marks Menu as the current screen.
        if (pos == 0) {
            imageView.setImageResource(R.drawable.ic_tab_homepage_grey);
        } else {
            imageView.setImageResource(R.drawable.ic_tab_menu_selected);
        }
        return v;
    }

    private void manageTabSelection(TabLayout.Tab tab) {
        // Ignores events while onCreate or onResume is running, so selections the tab bar fires
        // during setup or resume never start another activity.
        if (!inOnresume && !inOnCreate) {
            if (tab.getText() != null) {
                // Routing is by lowercased tab text. For example, a component module of VACATIONS
                // yields vacations, and the tab titled Home yields home. Text that matches no case
                // does nothing.
                String tabTitle = String.valueOf(tab.getText()).toLowerCase();
                Logger.d(TAG, "mylog - 2 mNavigationBarTabLayout clicked on  " + tabTitle);
                switch (tabTitle) {
                    // Menu is this screen, so the tab is only reported, with no navigation and no
                    // finish.
                    case "menu":
                        Logger.d(TAG, "mylog - mNavigationBarTabLayout case 0");
                        reportBottomNavigationToFacebook("Menu");
                        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "bottom_navigation", "TabName", "Menu");

                        break;
                    // The vacations tab is reported under the name Flights and opens the flights
                    // screen.
                    case "vacations": {
                        Logger.d(TAG, "mylog - mNavigationBarTabLayout case 1");
                        reportBottomNavigationToFacebook("Flights");
                        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "bottom_navigation", "TabName", "Flights");
                        Intent vacationIntent = new Intent(SettingsMenu.this, FlightsMainActivity.class);
                        vacationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(vacationIntent);
                        // Zero for both the enter and exit animation, together with the
                        // NO_ANIMATION flag, makes the switch between sections instant.
                        overridePendingTransition(0, 0);
                        // Finishing keeps this menu out of the back stack once another section is
                        // chosen.
                        finish();
                        break;
                    }
                    case "shows":
                        Logger.d(TAG, "mylog - mNavigationBarTabLayout case 2");
                        reportBottomNavigationToFacebook("Shows");
                        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "bottom_navigation", "TabName", "Shows");
                        Intent eventsIntent = new Intent(SettingsMenu.this, EventsMainActivity.class);
                        eventsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(eventsIntent);
                        overridePendingTransition(0, 0);
                        finish();
                        break;
                    case "hotels":
                        Logger.d(TAG, "mylog - mNavigationBarTabLayout case 3");
                        reportBottomNavigationToFacebook("Hotels");
                        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "bottom_navigation", "TabName", "Hotels");
                        switchToHotels();
                        // switchToHotels only starts the hotels screen, so this screen is finished
                        // here.
                        finish();
                        break;
                    case "home":
                        Logger.d(TAG, "mylog - mNavigationBarTabLayout case 3");
                        reportBottomNavigationToFacebook("HP");
                        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "bottom_navigation", "TabName", "HP");
                        Intent newMainActivityIntent = new Intent(SettingsMenu.this, NewMainActivity.class);
                        // NO_HISTORY keeps the home screen out of the history once it is left, and
                        // NEW_TASK launches it as a new-task start.
                        newMainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(newMainActivityIntent);
                        overridePendingTransition(0, 0);
                        finish();
                        break;
                }
            }
        }
    }

    /**
     * Starts the hotels screen without animation; it does not finish this activity, so its caller
     * must.
     */
    private void switchToHotels() {
        Logger.d(TAG, "mylog - SettingsMenu switchToHotels");
        Intent hotelIntent = new Intent(this, HotelsMainActivity.class);
        hotelIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(hotelIntent);
        overridePendingTransition(0, 0);
    }

    /**
     * Sends a BottomNavigation event with a single TabName parameter through the event helper.
     */
    private void reportBottomNavigationToFacebook(String action) {
        Bundle params = new Bundle();
        params.putString("TabName", action);
        FacebookLogsHelper.sendEventToFacebook("BottomNavigation", params);
    }

    @Override
    public void onClick(View view) {
        // Rows are told apart by reference identity, which works because initViews stored each row
        // in its own field.
        if (view == rl_settings_main_container) {
            Logger.d(TAG, "mylog - clicked main (home) button");
            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "click_on_menu", "screen_name", "hp");
            Intent homeIntent = new Intent(SettingsMenu.this, NewMainActivity.class);
            // setFlags replaces any existing flags rather than adding to them. Unlike the Home
            // tab, this row does not finish the menu, so the menu stays beneath the home screen.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
            overridePendingTransition(0, 0);
        } else if (view == rl_settings_personal_info_container) {
            Logger.d(TAG, "mylog - clicked personal settings button");
            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "click_on_menu", "screen_name", "my_area");
            Intent personalAreaIntent = new Intent(this, PrivateArea.class);
            startActivity(personalAreaIntent);
            overridePendingTransition(0, 0);
        } else if (view == rl_settings_about_container) {
            Logger.d(TAG, "mylog - clicked about button");
            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "click_on_menu", "screen_name", "about");
            Intent webViewActivityIntent = new Intent(this, WebViewRegulations.class);
            // Each web page row passes the same three extras to WebViewRegulations: a URL from the
            // app configuration, a title string, and SlideMenu set to false. Only the URL getter,
            // the title and the analytics name differ between rows.
            webViewActivityIntent.putExtra("WebViewUrl", BeltefenApp.getInstance().getAppContentObject().getConfiguration().getAboutPageUrl());
            webViewActivityIntent.putExtra("Title", getString(R.string.about));
            webViewActivityIntent.putExtra("SlideMenu", false);
            startActivity(webViewActivityIntent);
            overridePendingTransition(0, 0);
        } else if (view == rl_settings_faq_container) {
            Logger.d(TAG, "mylog - clicked FAQ button");
            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "click_on_menu", "screen_name", "faq");
            Intent webViewActivityIntent = new Intent(this, WebViewRegulations.class);
            webViewActivityIntent.putExtra("WebViewUrl", BeltefenApp.getInstance().getAppContentObject().getConfiguration().getFaqPageUrl());
            webViewActivityIntent.putExtra("Title", getString(R.string.faq));
            webViewActivityIntent.putExtra("SlideMenu", false);
            startActivity(webViewActivityIntent);
            overridePendingTransition(0, 0);
        } else if (view == rl_settings_regulations_container) {
            Logger.d(TAG, "mylog - clicked regulation button");
            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "click_on_menu", "screen_name", "terms");
            Intent webViewActivityIntent = new Intent(this, WebViewRegulations.class);
            webViewActivityIntent.putExtra("WebViewUrl", BeltefenApp.getInstance().getAppContentObject().getConfiguration().getTermsAndConditionsPageUrl());
            webViewActivityIntent.putExtra("Title", getString(R.string.regulations));
            webViewActivityIntent.putExtra("SlideMenu", false);
            startActivity(webViewActivityIntent);
            overridePendingTransition(0, 0);
        } else if (view == rl_settings_privacy_policy_container) {
            Logger.d(TAG, "mylog - clicked privacy policy button");
            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "click_on_menu", "screen_name", "privacy_policy");
            Intent webViewActivityIntent = new Intent(this, WebViewRegulations.class);
            webViewActivityIntent.putExtra("WebViewUrl", BeltefenApp.getInstance().getAppContentObject().getConfiguration().getPrivacyPolicyPageUrl());
            webViewActivityIntent.putExtra("Title", getString(R.string.privacy_policy));
            webViewActivityIntent.putExtra("SlideMenu", false);
            startActivity(webViewActivityIntent);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onResume() {
        // Set before super.onResume so that tab events fired while resuming are ignored by
        // manageTabSelection.
        inOnresume = true;
        super.onResume();
        // need_to_refresh is inherited from the base activity; when it is set, the home screen is
        // launched over this one, which is not finished and so stays in the stack.
        if (need_to_refresh) {
            Logger.d(TAG, "mylog onResume - after 7 min in background need to reloadCatalogs");
            Intent intent = new Intent(this, NewMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
        // Cleared at the end of resume, so later taps navigate again.
        inOnresume = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Also set in onStart, so no transition animation plays when this screen becomes visible.
        overridePendingTransition(0,0);
    }
}
