/*
 * Builds the home screen: up to three deal strips (flights, shows, hotels), filled from the
 * app-wide content held by BeltefenApp and stacked in the order given by the server's main
 * components list, plus a bottom tab bar that opens each module's own screen. onCreate sets up
 * headers, tabs, section order, ads and the three lists. onResume may reload the catalogs through
 * AppContentProvider when the last stamp is more than seven minutes old. The reload answers
 * through onDataReceived, which reapplies configuration and rebuilds all lists, or through
 * onError, which shows an error popup that finishes the activity. onResume also acts on push,
 * landing-page and deep-link extras of the launching intent, marking or removing them so a later
 * resume does not repeat them. Static fields hold the homepage lists, component indexes, the
 * chosen hotel deal, and the BACK_FROM and noMoreSwitching state that decides whether deep links
 * are still followed.
 */
package com.obmevex.beltefen;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.tabs.TabLayout;
import com.beltefen.adapters.FlightsHomepageAdapter;
import com.beltefen.adapters.HotelsHomepageAdapter;
import com.beltefen.adapters.ShowsHomepageAdapter;
import com.beltefen.enteties.app_content.AppContent;
import com.beltefen.enteties.app_content.Configuration;
import com.beltefen.enteties.app_content.Init;
import com.beltefen.enteties.app_content.InnerModule;
import com.beltefen.enteties.app_content.MainComponent;
import com.beltefen.enteties.flights.FlightsInfo;
import com.beltefen.events.Event;
import com.beltefen.events.EventDetailsActivity;
import com.beltefen.flights.FlightDetails;
import com.beltefen.helpers.AdviewHelper;
import com.beltefen.helpers.CrashlyticsHelper;
import com.beltefen.helpers.FacebookLogsHelper;
import com.beltefen.helpers.FirebaseAnalyticsHelper;
import com.beltefen.helpers.GlideHelper;
import com.beltefen.hotels.Hotel;
import com.beltefen.hotels.HotelDetailsActivity;
import com.beltefen.providers.AppContentProvider;
import com.beltefen.utils.Consts;
import com.beltefen.utils.DeepLinkUtil;
import com.beltefen.utils.Logger;
import com.beltefen.utils.Utils;
import com.beltefen.webview.WebViewLandingPage;
import com.beltefen.webview.WebViewLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for the header buttons, the loader dialog's show event, the catalog
 * reload result and item taps from the three homepage adapters, so every one of these callbacks
 * runs on this single instance.
 */
public class NewMainActivity extends FragmentActivity implements View.OnClickListener, DialogInterface.OnShowListener, AppContentProvider.OnDataReceived<AppContent>, FlightsHomepageAdapter.ItemClickListener, ShowsHomepageAdapter.EventItemClickListener, HotelsHomepageAdapter.HotelItemClickListener{

    // region ========================================= PROPERTIES ===========================================

    private static final String TAG = "NewMainActivity";
    /**
     * Position of the VACATIONS entry in the main components list, or -1 when absent. It is
     * static, so the last computed value is shared by all instances and outlives this one. Both
     * setComponentsIndexesAndSetEnabled and initViews recompute it.
     */
    public static int flights_component_index = -1;
    /**
     * Position of the HOTELS entry, or -1; static like the flights index and recomputed by the
     * same two methods.
     */
    public static int hotels_component_index = -1;
    /**
     * Instance field, unlike the two indexes above; it stays -1 until a SHOWS component is found.
     */
    private int events_component_index = -1;
    // endregion

    // region ======================================= CRITICAL VARIABLES =============================================
    private boolean mIsForeground = false;
    /**
     * Set only while onDataReceived applies fresh content outside onCreate and onResume, and
     * cleared right after init returns.
     */
    private boolean reloadCatalog = false;
    /**
     * Private preferences file named "reload". Its single long entry, also keyed "reload", holds
     * the last time in milliseconds at which the catalogs counted as fresh. onResume compares the
     * current time against it.
     */
    private SharedPreferences mPrefs = null;
    /**
     * One field holds whichever dialog is current: the loader from showDialog or the popup from
     * showErrorDialog. Creating either one replaces the reference to the other.
     */
    private Dialog mDialog = null;
    /**
     * Image inside the loader dialog. onShow starts its frame animation, so it must be looked up
     * before the dialog is shown.
     */
    private ImageView mLoader = null;
    /**
     * True for the whole of onCreate. manageTabSelection and onDataReceived read it to tell
     * lifecycle work apart from user taps and network callbacks.
     */
    private boolean inOnCreate;
    /**
     * Plays the same role as inOnCreate, but for onResume.
     */
    private boolean inOnresume;
    // endregion


    // region
    private TextView tv_flights_header_first_text, tv_flights_header_second_text;
    private TextView tv_shows_header_first_text, tv_shows_header_second_text;
    private TextView tv_hotels_header_first_text, tv_hotels_header_second_text;
    /**
     * onClick compares the clicked view against these buttons by reference. A button stays null
     * when its component is missing from the main components list.
     */
    private ImageButton ib_flights_header_more, ib_shows_header_more, ib_hotels_header_more;
    private ImageView iv_flights_header_icon, iv_shows_header_icon, iv_hotels_header_icon;
    // endregion

    //region ====================================== HOMEPAGE FLIGHTS ===========================================
    public static List<FlightsInfo> flights_list_homepage;
    /**
     * A new adapter is created on each successful populateFlights. It stays null only until the
     * first time a flight qualifies, and refreshShowsAndFlights checks for that before notifying.
     */
    private FlightsHomepageAdapter flights_adapter;
    private RecyclerView recyclerViewFlights;
    /**
     * FLIGHTS child of the vacations group, captured in populateFlights. homePageFlightClicked
     * later sends its id as the PositionIndex extra.
     */
    private InnerModule mTabData;
    /**
     * Filled from the intent by getIntentExtrasParams. handleDeepLinks branches on which of this
     * and deepLinkDataId are non-null.
     */
    private String deepLinkDataModule;
    private String deepLinkDataId;
    //endregion

    //region ====================================== HOMEPAGE SHOWS ===========================================
    public static List<Event> shows_list_homepage;
    private ShowsHomepageAdapter events_adapter;
    private RecyclerView recyclerViewEvents;
    //endregion

    //region ====================================== HOMEPAGE HOTELS ===========================================
    public static List<Hotel> hotels_list_homepage;
    private HotelsHomepageAdapter hotels_adapter;
    /**
     * Index of the first available deal of the hotel last tapped on the homepage. It is set in
     * onItemClick and sent with the HotelDetailsActivity intent.
     */
    public static int dealIndex;
    /**
     * Analytics parameters of the last hotel tap. reportHotelToFirebase builds them, and
     * homePageHotelClicked also passes them as an intent extra, so they must be filled before the
     * intent is built.
     */
    private HashMap<String, String> parametersMap;
    private RecyclerView recyclerViewHotels;
    private Hotel selected_hotel;
    private String selected_hotel_name;
    private String selected_deal_price;
    private String selected_deal_vacduration;
    /**
     * Position of the tapped hotel in the hotels manager's full list, not in the ten-item homepage
     * list. It is -1 when no id matches.
     */
    private int hotel_index_in_all_deals;
    //endregion

    //region ==================================== Dynamic UI ===============================================
    private ArrayList<Integer> arr_sections_order;
    //endregion

    public static BackFrom BACK_FROM;
    /**
     * Only handleDeepLinks sets this, and nothing here resets it, so once true it stays true in
     * this process. From then on onResume skips handleDeepLinks entirely.
     */
    public static boolean noMoreSwitching = false;
    /**
     * Set from the enabled flag of the SHOWS component by setComponentsIndexesAndSetEnabled, which
     * only ever sets it to true. It gates switchToEvents and the specific_event deep link.
     */
    private boolean events_enabled;
    /**
     * Same rule as events_enabled, for the HOTELS component. It gates switchToHotels and the
     * specific_hotel deep link.
     */
    private boolean hotels_enabled;
    //region  =================================== bottom navigation bar =====================================
    private TabLayout mNavigationBarTabLayout;
    /**
     * Kept as a field so that one listener instance is the one registered on the tab layout.
     */
    private TabLayout.OnTabSelectedListener mNavItemSelectListener;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With a saved state the screen is not restored from the bundle: restartApplication
        // finishes it and relaunches Splash, while the rest of onCreate still runs against the
        // current app content. Without one, the reload stamp and the deep-link fields are set
        // before super.onCreate.
        inOnCreate = true;
        Logger.d(TAG,"mylog - onCreate");
        if (savedInstanceState != null) {
            Logger.d(TAG,"mylog - onCreate - savedInstanceState");
            restartApplication();
        } else {
            initActivityParams();
        }
        super.onCreate(savedInstanceState);
        Logger.d(TAG,"mylog - onCreate - before initViews");
        setContentView(R.layout.new_main_page_beltefen);


        // Enabled flags must exist before the tabs and sections are built, because the switch
        // methods and the deep links depend on them. The steps after setContentView go headers,
        // tabs, section order, ads and then the three lists.
        setComponentsIndexesAndSetEnabled();
        initViews();//find view by id for each main component in the homepage: shows, flights and hotels.
        initBottomNavigationBar();
        setSectionsOrder(BeltefenApp.getInstance().getAppContentObject().getInit());//rearrange shows, flights and hotels
        loadAds();
        populateFlights();
        populateShows();
        populateHotels();

        // Cleared only after every populate call has finished, so any tab callback fired during
        // setup is ignored by manageTabSelection.
        inOnCreate = false;
    }

    /**
     * Stamps the current time under "reload", rereads the deep-link extras into fields and starts
     * AppsFlyer tracking. Mode 0 is Context.MODE_PRIVATE. It runs on a fresh onCreate and on every
     * onResume, after that method's stale check, so the seven-minute test always measures from the
     * previous create or resume.
     */
    private void initActivityParams() {
        mPrefs = getApplicationContext().getSharedPreferences("reload", 0);
        mPrefs.edit().putLong("reload", System.currentTimeMillis()).apply();
        getIntentExtrasParams();
        appsFlyerSetCurrencyAndStartTracking();
    }

    /**
     * Turns off the enter transition each time the activity becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        overridePendingTransition(0, 0);
    }

    /**
     * Order matters here. The stale-catalog check reads the stamp before initActivityParams
     * overwrites it. Push and landing-page extras are handled once each, guarded by the "used"
     * extra. Deep links come last and only while noMoreSwitching is false.
     */
    @Override
    protected void onResume() {
        inOnresume = true;
        super.onResume();
        // mPrefs is still null here when onCreate took the restart path, which skips
        // initActivityParams.
        if (mPrefs ==null)
        {
            mPrefs = getApplicationContext().getSharedPreferences("reload", 0);
        }
        // 420000 ms = 7 × 60 × 1000. With a stamp at time t, a resume at t + 400000 skips the
        // reload. A resume at t + 430000 refreshes the stamp, shows the loader and reloads the
        // catalogs, with this activity as both the context and the result callback.
        if (System.currentTimeMillis() - mPrefs.getLong("reload",0)> 420000L) { //7 min since the last reload
            Logger.d(TAG,"mylog onResume - reloadCatalogs-");
            mPrefs.edit().putLong("reload", System.currentTimeMillis()).apply();

            // The loader is shown before the request so that onDataReceived or onError has a
            // dialog to dismiss.
            showDialog();
            AppContentProvider.reloadCatalogs(this, this);
        }

        initActivityParams();
        // A "Module" extra takes priority over "LandingPage". Either one is skipped once its
        // handler has put used=true on the intent.
        if (getIntent().getExtras()!=null && getIntent().getExtras().getString("Module")!=null && !getIntent().getExtras().getBoolean("used", false))
        {
            handleCustomPush();
        } else if (getIntent().getExtras()!=null && getIntent().getExtras().getString("LandingPage")!=null && !getIntent().getExtras().getBoolean("used", false))
        {
            landingPageSupport();
        }
        Logger.d(TAG,"mylog - 101 deeplinkBackground onResume");
        if(noMoreSwitching==false){
            handleDeepLinks();
        }
        inOnresume = false;

    }

    /**
     * Records where VACATIONS, SHOWS and HOTELS sit in the main components list and sets
     * events_enabled and hotels_enabled when those components are enabled. Modules with other
     * names are ignored, and a later duplicate overwrites the earlier index. The flags are never
     * set back to false here.
     */
    private void setComponentsIndexesAndSetEnabled() {
        List<MainComponent> mainComponents = BeltefenApp.getInstance().getAppContentObject().getInit().getMainComponents();

        for (int i = 0; i < mainComponents.size(); i++) {
            String current_module = mainComponents.get(i).getModule();
            switch (current_module) {
                case "VACATIONS":
                    flights_component_index = i;
                    break;
                case "SHOWS":
                    events_component_index = i;
                    if (mainComponents.get(i).getEnabled()){
                        events_enabled = true;
                    }
                    break;
                case "HOTELS":
                    hotels_component_index = i;
                    if (mainComponents.get(i).getEnabled()){
                        hotels_enabled = true;
                    }
                    break;
            }
        }
    }

    /**
     * Rebuilds whichever homepage lists are requested. Each populate call may attach a new
     * adapter. The notify goes to whatever adapter the field holds afterwards and is skipped only
     * while that adapter has never been created.
     */
    private void refreshShowsAndFlights(boolean refresh_flights, boolean refresh_shows, boolean refresh_hotels)
    {
        if (refresh_flights) {
            populateFlights();
            if (flights_adapter!=null) {
                flights_adapter.notifyDataSetChanged();
            }
        }
        if (refresh_shows) {
            populateShows();
            if (events_adapter!=null) {
                events_adapter.notifyDataSetChanged();
            }
        }
        if (refresh_hotels) {
            populateHotels();
            if (hotels_adapter!=null) {
                hotels_adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the hotels strip when the hotels manager has any hotel at all. Otherwise it hides the
     * list and shows the empty view with server or default text.
     */
    private void populateHotels() {
        ArrayList<Hotel> hotels = BeltefenApp.getInstance().getmHotelsManager().getHotels();
        if (hotels.size() > 0) {
            Logger.d(TAG, "mylog - valid hotels");
            ((RecyclerView) findViewById(R.id.rv_hotels)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.rl_empty_hotels_view)).setVisibility(View.GONE);

            // Keeps the first ten hotels, in manager order, that have at least one deal not marked
            // unavailable; the inner break adds each hotel at most once. Example: A (all deals
            // unavailable), B (second deal available), C (first deal available) give [B, C].
            // onItemClick relies on every listed hotel having an available deal.
            hotels_list_homepage = new ArrayList<>();
            for (int i = 0; i < hotels.size(); i++) {
                if (hotels_list_homepage.size() < 10) {
                    Hotel current_hotel = hotels.get(i);
                    for (int j = 0 ; j < current_hotel.getDeals().size(); j++){
                        if (!current_hotel.getDeals().get(j).getUnavailable()) {
                            hotels_list_homepage.add(current_hotel);
                            break;
                        }
                    }
                }
            }
            // A fresh adapter is attached each time, and initHotelsRecyclerView resets the layout
            // manager before it is set.
            hotels_adapter = new HotelsHomepageAdapter(this);
            hotels_adapter.setClickListener(this);
            initHotelsRecyclerView();
            recyclerViewHotels.setAdapter(hotels_adapter);
        } else {
            Logger.d(TAG, "mylog - no hotels");
            ((RecyclerView) findViewById(R.id.rv_hotels)).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.rl_empty_hotels_view)).setVisibility(View.VISIBLE);
            setHotelsTitleAndSubTitle();
        }
    }

    /**
     * Each of the two lines is chosen on its own: server text wins when it is non-null and
     * non-empty, otherwise the bundled string resource is used.
     */
    private void setHotelsTitleAndSubTitle() {
        TextView tv_no_hotels_first_text = (TextView) findViewById(R.id.tv_no_hotels_first_text);
        TextView tv_no_hotels_second_text = (TextView) findViewById(R.id.tv_no_hotels_second_text);

        String no_hotels_first_text_from_server = BeltefenApp.getInstance().getAppContentObject().getConfiguration().getHPHotelsNoDealsMessageTitle();
        String no_hotels_second_text_from_server = BeltefenApp.getInstance().getAppContentObject().getConfiguration().getHPHotelsNoDealsMessageSubtitle();

        if (no_hotels_first_text_from_server != null && !no_hotels_first_text_from_server.isEmpty()) {
            tv_no_hotels_first_text.setText(no_hotels_first_text_from_server);
        } else {
            tv_no_hotels_first_text.setText(R.string.everything_is_gone);
        }

        if (no_hotels_second_text_from_server != null && !no_hotels_second_text_from_server.isEmpty()) {
            tv_no_hotels_second_text.setText(no_hotels_second_text_from_server);
        } else {
            tv_no_hotels_second_text.setText(R.string.beltefen_is_looking_new_hotels);
        }
    }

    /**
     * Horizontal grid with one span, so it behaves like a single scrolling row. reverseLayout
     * places item 0 at the end edge instead of the start edge.
     */
    private void initHotelsRecyclerView() {
        Logger.d(TAG, "mylog - printHotels  initHotelsRecyclerView");
        recyclerViewHotels = findViewById(R.id.rv_hotels);
        int span_count = 1;
        int orientation = RecyclerView.HORIZONTAL;
        boolean reverseLayout = true;
        GridLayoutManager horizontalLayoutManager  = new GridLayoutManager(NewMainActivity.this, span_count, orientation, reverseLayout);
        recyclerViewHotels.setLayoutManager(horizontalLayoutManager);
    }

    /**
     * Finishes this activity and starts Splash in a new task without history. The caller keeps
     * running after this returns, because finish only takes effect later.
     */
    private void restartApplication() {
        finish();
        Intent i = new Intent(this, Splash.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /* Reads the deep link extras from the launching intent */
    private void getIntentExtrasParams() {
        if (getIntent()!=null) {
            deepLinkDataModule = getIntent().getStringExtra("DeepLinkDataModule");
            deepLinkDataId = getIntent().getStringExtra("DeepLinkDataId");

            if (deepLinkDataModule != null) {
                Logger.d(TAG, "mylog - 41 deeplinkBackground getIntentExtrasParams deepLinkDataModule " + deepLinkDataModule);
            }
            if (deepLinkDataId!= null) {
                Logger.d(TAG, "mylog - 42 deeplinkBackground getIntentExtrasParams deepLinkDataId " + deepLinkDataId);
            }
        }
    }

    /**
     * Only production builds set the ILS currency, start AppsFlyer with the application and log an
     * Openapp event. This runs on each fresh create, each resume and each init after a reload.
     */
    private void appsFlyerSetCurrencyAndStartTracking() {
        if (Consts.BUILD.equals(Consts.BuildType.PRODUCTION)) {
            AppsFlyerLib.getInstance().setCurrencyCode("ILS");
            AppsFlyerLib.getInstance().start(getApplication(), "YOUR_APPSFLYER_DEV_KEY");
            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "Openapp", null);
        }
    }

    /**
     * Recomputes the three component indexes without looking at enabled flags. It then fills each
     * present section header with the server's title, title color, subtitle and icon.
     * Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
     * IllegalArgumentException otherwise. init calls this again after a reload, so the headers
     * follow new content.
     */
    private void initViews() {
        Logger.d(TAG, "mylog - initViews");
        List<MainComponent> mainComponents = BeltefenApp.getInstance().getAppContentObject().getInit().getMainComponents();
        // Reset first, so a module missing from fresh content leaves its index at -1 instead of
        // keeping the old position.
        flights_component_index = -1;
        events_component_index = -1;
        hotels_component_index = -1;
        for (int i = 0; i < mainComponents.size(); i++) {
            String current_module = mainComponents.get(i).getModule();
            if (current_module.equals("VACATIONS")) {
                flights_component_index = i;
                continue;
            } else if (current_module.equals("SHOWS")) {
                events_component_index = i;
                continue;
            } else if (current_module.equals("HOTELS")) {
                hotels_component_index = i;
            }
        }

        // Both typefaces are loaded from assets on each call. The bold one is used for titles and
        // the regular one for subtitles.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/arial_bold.ttf");
        Typeface regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
        if (flights_component_index != -1) {
            Logger.d(TAG, "mylog - initViews - flights_component_index " + flights_component_index);
            MainComponent flights_main_component = mainComponents.get(flights_component_index);

            tv_flights_header_first_text = (TextView) findViewById(R.id.tv_flights_header_first_text);
            tv_flights_header_first_text.setText(flights_main_component.getTitle());
            int flights_main_compnent_titlecolor = Color.parseColor(flights_main_component.getTitleColor());
            tv_flights_header_first_text.setTextColor(flights_main_compnent_titlecolor);
            tv_flights_header_first_text.setTypeface(myTypeface);

            tv_flights_header_second_text = (TextView) findViewById(R.id.tv_flights_header_second_text);
            tv_flights_header_second_text.setText(flights_main_component.getSubTitle());
            tv_flights_header_second_text.setTypeface(regularTypeface);

            ib_flights_header_more = (ImageButton) findViewById(R.id.ib_flights_header_more);
            ib_flights_header_more.setOnClickListener(this);

            iv_flights_header_icon = (ImageView) findViewById(R.id.iv_flights_header_icon);
            final RequestManager requestManager = Glide.with(this);
            GlideHelper.loadImage(requestManager, flights_main_component.getIconUrl(), iv_flights_header_icon, R.drawable.ic_flights_icon_empty);

        }
        if (events_component_index != -1) {
            Logger.d(TAG, "mylog - initViews - events_component_index " + events_component_index);
            MainComponent events_main_component = mainComponents.get(events_component_index);

            tv_shows_header_first_text = (TextView) findViewById(R.id.tv_shows_header_first_text);
            int events_main_compnent_titlecolor = Color.parseColor(events_main_component.getTitleColor());
            tv_shows_header_first_text.setTextColor(events_main_compnent_titlecolor);
            tv_shows_header_first_text.setText(events_main_component.getTitle());
            tv_shows_header_first_text.setTypeface(myTypeface);

            tv_shows_header_second_text = (TextView) findViewById(R.id.tv_shows_header_second_text);
            tv_shows_header_second_text.setText(events_main_component.getSubTitle());
            tv_shows_header_second_text.setTypeface(regularTypeface);

            ib_shows_header_more = (ImageButton) findViewById(R.id.ib_shows_header_more);
            ib_shows_header_more.setOnClickListener(this);

            iv_shows_header_icon = (ImageView) findViewById(R.id.iv_shows_header_icon);
            final RequestManager requestManager = Glide.with(this);
            GlideHelper.loadImage(requestManager, events_main_component.getIconUrl(), iv_shows_header_icon, R.drawable.ic_events_icon);
        }
        if (hotels_component_index != -1){
            Logger.d(TAG, "mylog - initViews - hotels_component_index " + hotels_component_index);
            MainComponent hotels_main_component = mainComponents.get(hotels_component_index);

            tv_hotels_header_first_text = (TextView) findViewById(R.id.tv_hotels_header_first_text);
            int hotels_main_compnent_titlecolor = Color.parseColor(hotels_main_component.getTitleColor());
            tv_hotels_header_first_text.setTextColor(hotels_main_compnent_titlecolor);
            tv_hotels_header_first_text.setText(hotels_main_component.getTitle());
            tv_hotels_header_first_text.setTypeface(myTypeface);

            tv_hotels_header_second_text = (TextView) findViewById(R.id.tv_hotels_header_second_text);
            tv_hotels_header_second_text.setText(hotels_main_component.getSubTitle());
            tv_hotels_header_second_text.setTypeface(regularTypeface);

            ib_hotels_header_more = (ImageButton) findViewById(R.id.ib_hotels_header_more);
            ib_hotels_header_more.setOnClickListener(this);

            iv_hotels_header_icon = (ImageView) findViewById(R.id.iv_hotels_header_icon);
            final RequestManager requestManager = Glide.with(this);
            GlideHelper.loadImage(requestManager, hotels_main_component.getIconUrl(), iv_hotels_header_icon, R.drawable.ic_events_icon);
        }

    }

    /**
     * Hides the selected-tab indicator by giving it zero height, then adds the tabs and registers
     * the listener. Because the listener comes after the tabs, adding them triggers no selection
     * callback here.
     */
    private void initBottomNavigationBar() {
        Logger.d(TAG, "mylog - initBottomNavigationBar ");
        mNavigationBarTabLayout = findViewById(R.id.tl_homepage_bottom_navigation_bar);
        mNavigationBarTabLayout.setSelectedTabIndicatorHeight(0);
        addTabsToTabLayout(BeltefenApp.getInstance().getAppContentObject().getInit());
        setTabListener();
    }

    /**
     * Tab order is MENU, then the main components from last to first, then HOME. A component tab's
     * text is its module name, which manageTabSelection lowercases to pick the action. Example:
     * [VACATIONS, SHOWS enabled, HOTELS disabled] gives MENU, SHOWS, VACATIONS, HOME.
     */
    private void addTabsToTabLayout(Init init) {
        // getStaticTabView(1) gives the menu icon; getStaticTabView(0) gives the home icon.
        addTab(mNavigationBarTabLayout.newTab().setText("MENU"), getStaticTabView(1));

        for (int i = init.getMainComponents().size()-1; i >= 0 ; i--) { //set tab (with icon and text) for each main component; VACATIONS is always shown
            MainComponent current_component = init.getMainComponents().get(i);
            TabLayout.Tab tab = mNavigationBarTabLayout.newTab().setText(current_component.getModule());
            if (current_component.getModule().equals("VACATIONS")){
                addTab(tab, getTabView(i));
            } else if (current_component.getEnabled()){
                addTab(tab, getTabView(i));
            }
        }
        addTab(mNavigationBarTabLayout.newTab().setText("HOME"), getStaticTabView(0));
    }

    /**
     * Attaches the inflated icon view as the tab's custom view, then appends the tab at the end of
     * the bar.
     */
    private void addTab(TabLayout.Tab tab, View tabView) {
        tab.setCustomView(tabView);
        mNavigationBarTabLayout.addTab(tab);
    }


    private void setTabListener() { //set 'OnTabSelectedListener' with a switch to handle bottom navigation bar click or reclick in MainActivity
        // Select and reselect both go to manageTabSelection, so tapping the tab that is already
        // selected repeats its action.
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
     * Builds arr_sections_order from the main components in server order. VACATIONS is always
     * included; SHOWS and HOTELS are included and made visible only when enabled, and are hidden
     * with GONE otherwise. Other module names are skipped.
     */
    private void setMainComponentsOrderMap(Init init) {
        Logger.d(TAG, "mylog - printHotels setMainComponentsOrderMap ");
        RelativeLayout rl_current_component ;
        List<MainComponent> mainComponents = init.getMainComponents();
        arr_sections_order = new ArrayList<>();
        for (int i = 0; i < mainComponents.size(); i++) {
            if (mainComponents.get(i).getModule().equals("VACATIONS")) {
                arr_sections_order.add(R.id.rl_flights_section);
                continue;
            }
            if (init.getMainComponents().get(i).getModule().equals("SHOWS")) {
                rl_current_component = findViewById(R.id.rl_shows_section);
                if (mainComponents.get(i).getEnabled()){
                    arr_sections_order.add(R.id.rl_shows_section);
                    rl_current_component.setVisibility(View.VISIBLE);
                } else{
                    rl_current_component.setVisibility(View.GONE);
                }
                continue;
            }
            if (mainComponents.get(i).getModule().equals("HOTELS")) {
                rl_current_component = findViewById(R.id.rl_hotels_section);
                if (mainComponents.get(i).getEnabled()){
                    arr_sections_order.add(R.id.rl_hotels_section);
                    rl_current_component.setVisibility(View.VISIBLE);
                } else{
                    rl_current_component.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setSectionsOrder(Init init) { //re-order the main sections: shows, flights and hotels
        // Each section after the first is anchored BELOW the one before it. Example:
        // [rl_hotels_section, rl_flights_section] puts hotels at the parent top, flights below
        // hotels and the big ad container below flights. The list needs at least one entry, which
        // a VACATIONS component provides.
        setMainComponentsOrderMap(init);
        int current_rl_section_id;
        for (int i = 0; i < arr_sections_order.size(); i++) {
            current_rl_section_id = arr_sections_order.get(i);
            if (i == 0) {
                setFirstSection(current_rl_section_id);
                continue;
            }
            int previous_rl_section_id = arr_sections_order.get(i-1);
            setSectionBelowSection(previous_rl_section_id, current_rl_section_id);
        }

        //set big adview banner below last section
        setAdviewBelowLastSection(arr_sections_order.get(arr_sections_order.size()-1));
    }

    /**
     * Adds a BELOW rule to the existing layout params and assigns them back, which makes the view
     * lay out again.
     */
    private void setAdviewBelowLastSection(int rl_last_section_id){
        final RelativeLayout rl_homepage_bigbanner = (RelativeLayout) findViewById(R.id.rl_main_container_adViewBig);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_homepage_bigbanner.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, rl_last_section_id);
        rl_homepage_bigbanner.setLayoutParams(layoutParams);
    }

    /**
     * Loads a medium-rectangle banner, using the homepage tag from configuration, into the big ad
     * container that setAdviewBelowLastSection positioned.
     */
    private void loadAds() {
        AdviewHelper.loadAdViewKubiaMain(this,AdSize.MEDIUM_RECTANGLE, BeltefenApp.getInstance().getAppContentObject().getConfiguration().gethPKubiaTag(),
                findViewById(R.id.ll_container_adViewBig), findViewById(R.id.rl_main_container_adViewBig));
    }

    /**
     * Takes the FLIGHTS child of the vacations group; the loop does not break, so the last match
     * wins. It then keeps at most ten flights that have seats left and a destination not already
     * kept, in server order.
     */
    private void populateFlights() {
        List<InnerModule> vacationsGroup_objects = BeltefenApp.getInstance().getAppContentObject().getVacationsGroup().getChildren();

        for (int i = 0; i < vacationsGroup_objects.size(); i++) {
            InnerModule current_inner_module = vacationsGroup_objects.get(i);
            if (current_inner_module.getModule().equals("FLIGHTS")){
                mTabData = current_inner_module;
            }
        }

        if (mTabData.getFlightsModule().getFlightsInfos().size() > 0) {
            ((RecyclerView) findViewById(R.id.rv_flights)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.rl_empty_flights_view)).setVisibility(View.GONE);

            // Example: X (3 seats), X (5 seats), Y (0 seats), Z (2 seats) give [first X, Z],
            // because the second X repeats a destination and Y has no seats.
            // flights_list_homepage_size grows only together with add, so it equals the list size.
            flights_list_homepage = new ArrayList<>();
            int flights_list_homepage_size = 0;
            for (int i = 0; i < mTabData.getFlightsModule().getFlightsInfos().size(); i++) {
                if (flights_list_homepage.size() < 10) {
                    FlightsInfo current_flight_deal = mTabData.getFlightsModule().getFlightsInfos().get(i);
                    if (current_flight_deal.getAvailableSeats() > 0){
                        if (!destinationInList(flights_list_homepage, current_flight_deal.getDestination())) {
                            flights_list_homepage.add(current_flight_deal);
                            flights_list_homepage_size++;
                        }
                    }
                }
            }

            // A non-empty source list can still give nothing after filtering, and that case shows
            // the empty view too.
            if (flights_list_homepage_size>0) { //there are valid flights
                // Besides the context, the adapter gets the module's background URL template.
                flights_adapter = new FlightsHomepageAdapter(NewMainActivity.this, mTabData.getBackgroundUrlTemplate());
                flights_adapter.setClickListener(this);
                initFlightsRecyclerViewGrid();
                recyclerViewFlights.setAdapter(flights_adapter);
            } else{
                no_flights_message();
            }
        } else {
            no_flights_message();
        }
    }

    /**
     * Hides the flights list, shows the empty-state view and fills its two texts.
     */
    private void no_flights_message() {
        ((RecyclerView) findViewById(R.id.rv_flights)).setVisibility(View.GONE);
        ((RelativeLayout) findViewById(R.id.rl_empty_flights_view)).setVisibility(View.VISIBLE);
        setFlightsTitleAndSubtitle();
    }

    /**
     * Same rule as the hotels empty state: each line uses the server text when it is non-null and
     * non-empty, otherwise its string resource.
     */
    private void setFlightsTitleAndSubtitle() {
        TextView tv_no_flights_first_text = (TextView) findViewById(R.id.tv_no_flights_first_text);
        TextView tv_no_flights_second_text = (TextView) findViewById(R.id.tv_no_flights_second_text);

        String no_flights_first_text_from_server = BeltefenApp.getInstance().getAppContentObject().getConfiguration().getHPFlightsNoDealsMessageTitle();
        String no_flights_second_text_from_server = BeltefenApp.getInstance().getAppContentObject().getConfiguration().getHPFlightsNoDealsMessageSubtitle();

        if (no_flights_first_text_from_server != null && !no_flights_first_text_from_server.isEmpty()) {
            tv_no_flights_first_text.setText(no_flights_first_text_from_server);
        } else {
            tv_no_flights_first_text.setText(R.string.everything_is_gone);
        }

        if (no_flights_second_text_from_server != null && !no_flights_second_text_from_server.isEmpty()) {
            tv_no_flights_second_text.setText(no_flights_second_text_from_server);
        } else {
            tv_no_flights_second_text.setText(R.string.beltefen_is_looking_new_flights);
        }
    }

    /**
     * Needs at least two events from the events manager. It keeps up to ten with amount left above
     * zero, then drops the last one when the count is odd, so the two-span grid fills whole
     * columns. Example: 7 qualifying events give 6, shown as 3 columns of two. The empty view is
     * chosen from the raw event count, so with none qualifying the list stays visible but has no
     * items.
     */
    private void populateShows() {
        ArrayList<Event> events = BeltefenApp.getInstance().getmEventsManager().getEvents();
        if (events.size() > 1) {
            Logger.d(TAG, "mylog - valid shows");
            ((RecyclerView) findViewById(R.id.rv_shows)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.rl_empty_shows_view)).setVisibility(View.GONE);

            shows_list_homepage = new ArrayList<>();
            for (int i = 0; i < events.size(); i++) {
               if (shows_list_homepage.size() < 10) {
                   Event current_event = events.get(i);
                   if (current_event.getAmountLeft() > 0){
                       shows_list_homepage.add(current_event);
                   }
                }
            }
            if (shows_list_homepage.size()%2 == 1){
                shows_list_homepage.remove(shows_list_homepage.size()-1);
            }

            events_adapter = new ShowsHomepageAdapter(NewMainActivity.this);
            events_adapter.setClickListener(this);
            initEventsRecyclerView();
            recyclerViewEvents.setAdapter(events_adapter);
        } else {
            Logger.d(TAG, "mylog - no shows");
            ((RecyclerView) findViewById(R.id.rv_shows)).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.rl_empty_shows_view)).setVisibility(View.VISIBLE);
            setShowsTitleAndSubtitle();
        }
    }

    /**
     * Same server-or-resource rule as the flights and hotels empty states.
     */
    private void setShowsTitleAndSubtitle() {
        TextView tv_no_shows_first_text = (TextView) findViewById(R.id.tv_no_shows_first_text);
        TextView tv_no_shows_second_text = (TextView) findViewById(R.id.tv_no_shows_second_text);

        String no_shows_first_text_from_server = BeltefenApp.getInstance().getAppContentObject().getConfiguration().getHPShowsNoDealsMessageTitle();
        String no_shows_second_text_from_server = BeltefenApp.getInstance().getAppContentObject().getConfiguration().getHPShowsNoDealsMessageSubtitle();

        if (no_shows_first_text_from_server != null && !no_shows_first_text_from_server.isEmpty()) {
            tv_no_shows_first_text.setText(no_shows_first_text_from_server);
        } else {
            tv_no_shows_first_text.setText(R.string.everything_is_gone);
        }

        if (no_shows_second_text_from_server != null && !no_shows_second_text_from_server.isEmpty()) {
            tv_no_shows_second_text.setText(no_shows_second_text_from_server);
        } else {
            tv_no_shows_second_text.setText(R.string.beltefen_is_looking_new_shows);
        }
    }

    /**
     * Builds a translucent full-screen dialog with the preloader layout. Registering this class as
     * the show listener makes onShow start the animation once the dialog is on screen.
     */
    private void showDialog() {
        mDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.setContentView(R.layout.preloader_anim);
        mLoader =  (ImageView) mDialog.findViewById(R.id.pre_loder);
        mDialog.setOnShowListener(this);
        mDialog.show();
    }

    /**
     * Marks the intent as used before anything else, so onResume skips it next time even if
     * parsing throws. Consts.Module.valueOf throws for null or for a name outside the enum, and
     * either case is logged and sent to Crashlytics.
     */
    private void handleCustomPush() {
        getIntent().putExtra("used", true);

        try {
            // an unknown module name throws and is reported below
            Consts.Module.valueOf(getIntent().getExtras().getString("Module"));
        } catch (Exception ex) {
            Logger.e(TAG, "mylog - Handle custom push failed " + ex.toString());
            CrashlyticsHelper.sendCrashlyticsExeption(this, ex);
        }
    }

    /**
     * Opens the "LandingPage" URL according to the "mode" extra. BROWSER hands it to an
     * ACTION_VIEW intent; WEBVIEW_FULL uses WebViewLandingPage; WEBVIEW_REG and any other value
     * use WebViewLayout with the app bar hidden. A missing or unknown mode, or a failing
     * startActivity such as no app to view the URL, ends in the catch, which opens that same
     * WebViewLayout.
     */
    private void landingPageSupport() {
        getIntent().putExtra("used", true);
        try {
            Consts.LandingPageMode mode = Consts.LandingPageMode.valueOf(getIntent().getExtras().getString("mode"));
            switch (mode) {
                case BROWSER:
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getExtras().getString("LandingPage")));
                    startActivity(intent1);
                    break;
                case WEBVIEW_REG:
                    Intent intent2 = new Intent(this, WebViewLayout.class);
                    intent2.putExtra("WebViewUrl", getIntent().getExtras().getString("LandingPage"));
                    intent2.putExtra("HideAppBar", true);
                    startActivity(intent2);
                    break;
                case WEBVIEW_FULL:
                    Intent intent3 = new Intent(this, WebViewLandingPage.class);
                    intent3.putExtra("WebViewUrl", getIntent().getExtras().getString("LandingPage"));
                    startActivity(intent3);
                    break;
                default:
                    Intent intent4 = new Intent(this, WebViewLayout.class);
                    intent4.putExtra("WebViewUrl", getIntent().getExtras().getString("LandingPage"));
                    intent4.putExtra("HideAppBar", true);
                    startActivity(intent4);
            }
        } catch (Exception ex) {
            CrashlyticsHelper.sendCrashlyticsExeption(this, ex);
            Logger.e(TAG, "mylog - Open landingpage failed " + ex.toString());
            Intent intent0 = new Intent(this, WebViewLayout.class);
            intent0.putExtra("HideAppBar", true);
            intent0.putExtra("WebViewUrl", getIntent().getExtras().getString("LandingPage"));
            startActivity(intent0);
        }
    }

    /**
     * Picks one of four paths. First, an earlier stay in flights or events mode, or a BACK_FROM
     * value for a show, flight or hotel, turns off all further deep-link handling. Second, a
     * module without an id opens that module's tab. Third, a module with an id opens the specific
     * item, or falls back to its tab with a popup. Fourth, with no deep link at all, every
     * component flagged showOnLoad is opened.
     */
    private void handleDeepLinks() {
        Logger.d(TAG, "mylog - 102 deeplinkBackground handleDeepLinks");

        if (BeltefenApp.getInstance().getWasInFlightModeOnce() || BeltefenApp.getInstance().wasInEventModeOnce() || BACK_FROM== NewMainActivity.BackFrom.BACK_FROM_SHOW || BACK_FROM==NewMainActivity.BackFrom.BACK_FROM_FLIGHT || BACK_FROM==NewMainActivity.BackFrom.BACK_FROM_HOTEL ) {
            Logger.d(TAG, "mylog - 8 deeplinkBackground setting noMoreSwitching to true");
            // Static, so it carries over into later instances. After this, onResume never calls
            // this method again.
            noMoreSwitching = true;
            removeAllDeepLinks();
            BACK_FROM = BackFrom.BACK_FROM_NONE;
            return;
        } else if (deepLinkDataModule!=null && deepLinkDataId==null) {
            Logger.d(TAG, "mylog - 9 deeplinkBackground handleDeepLinks continue");

            // The events tab needs both the configuration's event-section flag and, inside
            // switchToEvents, events_enabled. The hotels and flights tabs are not checked against
            // configuration here.
            if (deepLinkDataModule.equals("general_events_tab") && BeltefenApp.getInstance().getAppContentObject().getConfiguration().getEventSectionEnable()) {
                Logger.d(TAG, "mylog - deeplinkBackground mainActivity - onResume - general_events_tab");
                switchToEvents(false);
            } else if (deepLinkDataModule.equals("general_hotels_tab")) {
                Logger.d(TAG, "mylog - deeplinkBackground mainActivity - onResume - general_hotels_tab");
                switchToHotels(false);
            }
            else if (deepLinkDataModule.equals("general_flights_tab")) {
                Logger.d(TAG, "mylog - deeplinkBackground mainActivity - onResume - general_flights_tab");
                switchToFlights(false);
            }
        } else if (deepLinkDataModule!=null && deepLinkDataId!=null) {
            if (deepLinkDataModule.equals("specific_flight")) {
                Logger.d(TAG, "mylog - 10 deeplinkBackground specific_flight");
                // searchFlight returns null for an unknown id. Otherwise its moduleIndex and
                // moduleKey values become PositionIndexFlight and PositionIndex, the same extras
                // homePageFlightClicked sends.
                final Map<String, String> deeplink_flight_hashmap = DeepLinkUtil.getInstance().searchFlight(deepLinkDataId);
                if (deeplink_flight_hashmap != null) {
                    Logger.d(TAG, "mylog - 11 deeplinkBackground NewMainActivity valid flight, open flight details");
                    Intent intent4 = new Intent(this, FlightDetails.class);
                    intent4.putExtra("PositionIndexFlight", deeplink_flight_hashmap.get("moduleIndex"));
                    intent4.putExtra("PositionIndex", deeplink_flight_hashmap.get("moduleKey"));
                    intent4.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent4);
                    overridePendingTransition(0, 0);
                } else {
                    Logger.d(TAG, "mylog - 12 deeplinkBackground NewMainActivity not valid flight id, switch to Flights feed");
                    // Passing true asks the target screen for its popup; this is the fallback each
                    // time a specific item cannot be found.
                    switchToFlights(true);
                }
            } else if (deepLinkDataModule.equals("specific_event") && BeltefenApp.getInstance().getAppContentObject().getConfiguration().getEventSectionEnable() && events_enabled) {
                // getEventById returns null for an unknown id. A found event is sent as the
                // "event" extra together with the original deep-link values.
                Event event = DeepLinkUtil.getInstance().getEventById(deepLinkDataId);
                if (event != null) {
                    Logger.d(TAG, "mylog - 11 deeplinkBackground event");
                    Intent intent0 = new Intent(this, EventsMainActivity.class);
                    intent0.putExtra("DeepLinkDataModule", getIntent().getExtras().getString("DeepLinkDataModule"));
                    intent0.putExtra("DeepLinkDataId", getIntent().getExtras().getString("DeepLinkDataId"));
                    intent0.putExtra("event", event);
                    intent0.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent0);
                    overridePendingTransition(0, 0);
                } else {
                    Logger.d(TAG, "mylog - 12 deeplinkBackground the specific event is missing, open the events tab ");
                    switchToEvents(true);
                }
            } else if (deepLinkDataModule.equals("specific_hotel")){
                Logger.d(TAG, "mylog - 120 deeplinkBackground the specific specific_hotel ");
                // With hotels disabled the link is dropped without opening anything.
                if(hotels_enabled){
                    Logger.d(TAG, "mylog - 121 deeplinkBackground the specific specific_hotel, hotels_enabled = true");
                    // getHotelById returns the position in the hotels manager's list, or -1. The
                    // hotel id and index are sent as strings, whereas homePageHotelClicked sends
                    // hotelIndex as an int.
                    int hotelIndex = DeepLinkUtil.getInstance().getHotelById(deepLinkDataId);
                    if (hotelIndex != -1) {
                        Logger.d(TAG, "mylog - 11 deeplinkBackground hotel is ok and is not nul");
                        Intent intent0 = new Intent(this, HotelsMainActivity.class);
                        intent0.putExtra("DeepLinkDataId", getIntent().getExtras().getString("DeepLinkDataId"));
                        Hotel wantedHotel = BeltefenApp.getInstance().getmHotelsManager().getHotels().get(hotelIndex);
                        intent0.putExtra("hotelId", String.valueOf(wantedHotel.getHotelId()));
                        intent0.putExtra("hotelIndex", String.valueOf(hotelIndex));

                        intent0.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent0);
                        overridePendingTransition(0, 0);
                    } else {
                        Logger.d(TAG, "mylog - 12 deeplinkBackground the specific hotel is missing, open the hotels tab ");
                        switchToHotels(true);
                    }
                }
            }
        } else {
            Logger.d(TAG, "mylog - 13 deeplinkBackground clean and if showOnLoad == true, switch to this module");
            /* code to switch to default according to config  */
            List<MainComponent> mainComponents  = BeltefenApp.getInstance().getAppContentObject().getInit().getMainComponents();
            for (int i = 0; i < mainComponents.size(); i++) {
                if(mainComponents.get(i).getShowOnLoad()){
                    if(mainComponents.get(i).getModule().toLowerCase().equals("vacations"))
                    {
                        switchToFlights(false);
                    }  else if (mainComponents.get(i).getModule().toLowerCase().equals("shows"))
                    {
                        switchToEvents(false);
                    }  else if (mainComponents.get(i).getModule().toLowerCase().equals("hotels"))
                    {
                        switchToHotels(false);
                    }
                }
            }
        }

        // Removing the extras matters because each onResume rereads them through
        // initActivityParams; otherwise the same link would fire again on the next resume.
        removeAllDeepLinks();
        Logger.d(TAG, "mylog - after removeAllDeepLinks");

    }

    private void printInitAndConfiguration() {
        {
            BeltefenApp.getInstance().getAppContentObject().getInit();
            Logger.d(TAG, "mylog - FlightsMainActivity - onResume - PrintInit: " +
                    "-------------   Init information can be printed here ------------ ");
        }
    }

    /**
     * Strips the two deep-link strings and the "event" extra from this activity's intent. Removing
     * a key that is not there changes nothing.
     */
    private void removeAllDeepLinks() {
        if (getIntent()!=null) {
            if (getIntent().getStringExtra("DeepLinkDataModule")!=null) {
                getIntent().removeExtra("DeepLinkDataModule");
            }
            if (getIntent().getStringExtra("DeepLinkDataId")!=null) {
                getIntent().removeExtra("DeepLinkDataId");
            }
            getIntent().removeExtra("event");
        }
    }

    /**
     * Linear scan that compares destinations with equals. A null list or a null destination counts
     * as not present, so a flight with a null destination is never dropped as a duplicate.
     */
    private boolean destinationInList(List<FlightsInfo> flights_homepage, String flight_destination) {


        if (flights_homepage != null && flight_destination != null) {
            for (int i = 0; i < flights_homepage.size(); i++) {
                if (flights_homepage.get(i).getDestination().equals(flight_destination)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Two spans on a horizontal grid stack two events in each column, matching the even count that
     * populateShows enforces.
     */
    private void initEventsRecyclerView() {
        Logger.d(TAG, "mylog - initEventsRecyclerView");
        recyclerViewEvents = findViewById(R.id.rv_shows);
        int span_count = 2;
        int orientation = RecyclerView.HORIZONTAL;
        boolean reverseLayout = true;
        GridLayoutManager horizontalLayoutManager  = new GridLayoutManager(NewMainActivity.this, span_count, orientation, reverseLayout);
        recyclerViewEvents.setLayoutManager(horizontalLayoutManager);
    }

    /**
     * Eleven spans per column let the sizes 11, 5+6 and 6+5 each fill a column exactly.
     */
    private void initFlightsRecyclerViewGrid() {
        Logger.d(TAG, "mylog - initFlightsRecyclerViewGrid: initializing recyclerview.");
        recyclerViewFlights = findViewById(R.id.rv_flights);
        int span_count = 11;
        int orientation = RecyclerView.HORIZONTAL;
        boolean reverseLayout = true;
        GridLayoutManager horizontalLayoutManager  = new GridLayoutManager(NewMainActivity.this, span_count, orientation, reverseLayout);
        horizontalLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                int spans_to_take = 11;
                if (position < flights_list_homepage.size()) //positions beyond the flights list take the full row
                {
                    // Sizes repeat every five items: position 0 takes 11 (a full column), 1 and 2
                    // take 5 and 6 (sharing a column), 3 and 4 take 6 and 5 (sharing a column).
                    // Positions 5 to 9 repeat the pattern of 0 to 4.
                    int divided = position % 5;

                    switch (divided) {
                        case 0:
                            spans_to_take = 11;
                            break;
                        case 1:
                            spans_to_take = 5;
                            break;
                        case 2:
                            spans_to_take = 6;
                            break;
                        case 3:
                            spans_to_take = 6;
                            break;
                        case 4:
                            spans_to_take = 5;
                            break;
                        default:
                            Logger.e(TAG,"mylog - NewMainActivity - wrong, got to default value " + position);
                            spans_to_take = 11;
                            break;
                    }

                    //a last item that would be left alone in a shared row takes the whole row
                    if (position != 0 && position == flights_list_homepage.size() - 1 && (divided == 1 || divided == 3)) {
                        spans_to_take = 11;
                    }


                }

                return spans_to_take;
            }
        });

        recyclerViewFlights.setLayoutManager(horizontalLayoutManager);
    }

    /**
     * Makes the section visible and pins it to the top of its parent.
     */
    private void setFirstSection(int rl_first_section_id) {
        final RelativeLayout rl_first_section = (RelativeLayout) findViewById(rl_first_section_id);
        rl_first_section.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_first_section.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl_first_section.setLayoutParams(layoutParams);
    }

    /**
     * Makes the second section visible and places it directly below the first.
     */
    private void setSectionBelowSection(int rl_first_section_id, int rl_second_section_id){
        final RelativeLayout rl_second_section = (RelativeLayout) findViewById(rl_second_section_id);
        rl_second_section.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_second_section.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, rl_first_section_id);
        rl_second_section.setLayoutParams(layoutParams);
    }

    /**
     * Acts only when neither onCreate nor onResume is running and the tab has text. The lowercased
     * text picks the action: "home" only reports analytics, "vacations", "shows" and "hotels"
     * report and open their module screens, and "menu" opens SettingsMenu. Any other text does
     * nothing.
     */
    private void manageTabSelection(TabLayout.Tab tab) {
        Logger.d(TAG, "mylog - 2 mNavigationBarTabLayout clicked on  ");
        if (!inOnresume && !inOnCreate && tab.getText() != null) {
            switch (String.valueOf(tab.getText()).toLowerCase()) {
                case "home":
                    Logger.d(TAG, "mylog - mNavigationBarTabLayout case 4");
                    reportBottomNavigationToFacebook("HP");
                    FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(NewMainActivity.this, "bottom_navigation", "TabName","HP");
                    break;
                case "vacations":
                    Logger.d(TAG, "mylog - mNavigationBarTabLayout case 1 vacations");
                    reportBottomNavigationToFacebook("Flights");
                    FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(NewMainActivity.this, "bottom_navigation", "TabName","Flights");
                    switchToFlights(false);
                    break;
                case "shows":
                    Logger.d(TAG, "mylog - mNavigationBarTabLayout case 2");
                    reportBottomNavigationToFacebook("Shows");
                    FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(NewMainActivity.this, "bottom_navigation", "TabName","Shows");
                    switchToEvents(false);
                    break;
                case "hotels":
                    Logger.d(TAG, "mylog - mNavigationBarTabLayout case 3");
                    reportBottomNavigationToFacebook("Hotels");
                    FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(NewMainActivity.this, "bottom_navigation", "TabName","Hotels");
                    switchToHotels(false);
                    break;
                case "menu":
                    Logger.d(TAG, "mylog - mNavigationBarTabLayout case 0");
                    reportBottomNavigationToFacebook("Menu");
                    FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(NewMainActivity.this, "bottom_navigation", "TabName","Menu");
                    Intent intent = new Intent(NewMainActivity.this, SettingsMenu.class);

                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    break;
            }
        }
    }

    //report the selected bottom navigation tab to facebook
    private void reportBottomNavigationToFacebook(String tab_name) {
        Bundle bundle = new Bundle();
        bundle.putString("TabName", tab_name);
        FacebookLogsHelper.sendEventToFacebook("BottomNavigation", bundle);
    }

    /**
     * Inflates the shared bottom-bar tab layout with a fixed icon. 0 gives the home icon, 1 the
     * menu icon, and any other value keeps the layout's default image.
     */
    public View getStaticTabView(int tab_icon_position) {
        Logger.d(TAG, "mylog - getStaticTabView "+tab_icon_position +": ");
        View tab_view = LayoutInflater.from(this).inflate(R.layout.tablayout_bar_bottom_navigation, null);
        ImageView icon = (ImageView) tab_view.findViewById(R.id.iv_tab_image_bottom_navigation_bar);

        if(tab_icon_position ==0){
            icon.setImageResource(R.drawable.ic_beltefen_main_tab_home_page);
        } else if (tab_icon_position ==1){
            icon.setImageResource(R.drawable.ic_menu_gray_tab);
        }

        return tab_view;
    }

    /**
     * position indexes the current main components list. The component's nav icon is loaded with a
     * default drawable and then turned gray.
     */
    public View getTabView(int position) {
        View tab_view = LayoutInflater.from(this).inflate(R.layout.tablayout_bar_bottom_navigation, null);
        ImageView tab_image = (ImageView) tab_view.findViewById(R.id.iv_tab_image_bottom_navigation_bar);
        MainComponent current_component = BeltefenApp.getInstance().getAppContentObject().getInit().getMainComponents().get(position);

        final RequestManager requestManager = Glide.with(this);
        GlideHelper.loadImage(requestManager, current_component.getNavIcon(), tab_image, R.drawable.general_selected);
        colorImageGray(tab_image);

        return tab_view;
    }

    /**
     * Saturation 0 turns every pixel gray. The filter stays on the ImageView, so it also applies
     * to the image Glide sets later.
     */
    private void colorImageGray(ImageView img) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        img.setColorFilter(filter);
    }

    /**
     * Back finishes this activity and every activity below it in the task that shares its
     * affinity, leaving the app instead of going to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        Logger.d(TAG, "mylog - onBackPressed");
        finishAffinity();


    }

    /**
     * Finds the header button by reference. Fields left null for missing sections never match a
     * real view.
     */
    @Override
    public void onClick(View v) {
        if (v==ib_flights_header_more){
            Logger.d(TAG, "mylog - onClick ib_flights_header_more");
            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(NewMainActivity.this, "all_flights_button", "Upper_Button", "Upper_Button");
            switchToFlights(false);
        } else if (v==ib_shows_header_more){
            Logger.d(TAG, "mylog - onClick ib_shows_header_more");
            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(NewMainActivity.this, "all_shows_button", "Upper_Button", "Upper_Button");
            switchToEvents(false);
        } else if (v==ib_hotels_header_more){
            Logger.d(TAG, "mylog - onClick ib_hotels_header_more");
            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(NewMainActivity.this, "all_hotels_button", "Upper_Button", "Upper_Button");
            switchToHotels(false);
        }
    }

    /**
     * Flights open without any enabled check. The show_popup extra is added only when true, so
     * otherwise the target sees no such extra. Transitions are turned off both by flag and by
     * overridePendingTransition.
     */
    private void switchToFlights(boolean show_popup) {
        Logger.d(TAG, "mylog - switchToFlights");
        Intent intent = new Intent(NewMainActivity.this, FlightsMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        if (show_popup==true) {
            intent.putExtra("show_popup", true);
        }

        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Does nothing unless the SHOWS component was enabled.
     */
    private void switchToEvents(boolean show_popup) {
        if (events_enabled) {
            Logger.d(TAG, "mylog - switchToEvents");
            Intent intent0 = new Intent(NewMainActivity.this, EventsMainActivity.class);
            intent0.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            if (show_popup == true) {
                intent0.putExtra("show_popup", true);
            }
            startActivity(intent0);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Does nothing unless the HOTELS component was enabled.
     */
    private void switchToHotels(boolean show_popup) {
        if (hotels_enabled){
            Logger.d(TAG, "mylog - switchToHotels");
            Intent intent0 = new Intent(NewMainActivity.this, HotelsMainActivity.class);
            intent0.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            if (show_popup == true) {
                intent0.putExtra("show_popup", true);
            }
            startActivity(intent0);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Called when the catalog reload fails. It closes the loader and shows the server-error popup,
     * which finishes the activity when its button is tapped.
     */
    @Override
    public void onError() {
        Logger.d(TAG, "mylog - onError");
        dismissLoader();
        showErrorDialog(getString(R.string.server_error), true);
    }

    /**
     * Posts to the UI thread so it can be called from any thread; runOnUiThread runs the code at
     * once when already on that thread.
     */
    private void dismissLoader() {
        runOnUiThread(new Runnable() {
            public void run() {
                if(mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
    }

    /**
     * Shows nothing when mIsForeground is false, which init alone changes, or when the current
     * dialog is still showing. Otherwise it replaces mDialog with a popup whose exit button
     * dismisses it and, when isFinish is true, finishes the activity. The popup is not shown if
     * the activity is already finishing.
     */
    private void showErrorDialog(final String errorMsg, final boolean isFinish) {
        Logger.e(TAG, "mylog - NMA showErrorDialog fired");
        if (!mIsForeground) {
            return;
        }
        if(mDialog != null && mDialog.isShowing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            public void run() {
                mDialog = new Dialog(NewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                mDialog.setContentView(R.layout.popup_message);

                final TextView msgTextView = (TextView) mDialog.findViewById(R.id.textView2);
                msgTextView.setText(errorMsg);

                (mDialog.findViewById(R.id.ButtonExitPopUp))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clearing the field lets a later call build a new popup.
                                if(mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                    mDialog = null;
                                }
                                if(isFinish) {
                                    finish();
                                }
                            }
                        });

                if(!isFinishing()) {
                    mDialog.show();
                    // Non-cancelable, so neither back nor an outside tap closes it; only the exit
                    // button does.
                    mDialog.setCancelable(false);
                }
            }
        });
    }

    /**
     * Handles the reload result on the UI thread. It applies the configuration, reruns init
     * (headers, extras, tracking), dismisses the loader and rebuilds all three lists. Any
     * exception is reported and turns into the finishing error popup.
     */
    @Override
    public void onDataReceived(final AppContent data) {
        Logger.d(TAG, "mylog - onDataReceived");
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // A result that arrives while onCreate or onResume is still running leaves
                    // reloadCatalog false.
                    if (!inOnCreate && !inOnresume) {
                        reloadCatalog = true;
                    }
                    handleAppContent(NewMainActivity.this);
                    init();
                    reloadCatalog = false;

                    dismissLoader();
                    // The lists are rebuilt after init, so the headers and the lists come from the
                    // same content.
                    refreshShowsAndFlights(true, true, true);
                } catch (Exception ex) {
                    CrashlyticsHelper.sendCrashlyticsExeption(getApplicationContext(), ex);
                    Logger.e(TAG, "mylog - onDataReceived " + ex.toString());
                    showErrorDialog(getString(R.string.server_error), true);
                }
            }
        });
    }

    /**
     * Copies configuration values into the BeltefenApp singleton, using hard-coded or resource
     * fallbacks where a value is null. It is static and uses the context only for string resources
     * and crash reports.
     */
    static void handleAppContent(android.content.Context context) {
        Configuration configuration = BeltefenApp.getInstance().getAppContentObject().getConfiguration();

        // The value returned by Utils.decrypt replaces the configured push key. If that call
        // throws, the literal four-character text "null" is stored, not a null reference.
        String decrypted = configuration.getPushServiceApiKey();
        try {
            decrypted = Utils.decrypt(decrypted);
            configuration.setPushServiceApiKey(decrypted);
        } catch (Exception ex) {
            CrashlyticsHelper.sendCrashlyticsExeption(context, ex);
            Logger.e(TAG, "mylog - PushServiceApiKey decrypt error. " + ex.toString());
            configuration.setPushServiceApiKey("null");
        }

        BeltefenApp.getInstance().setShowInsuranceSection(configuration.getShowInsuranceSection());
        BeltefenApp.getInstance().setInsuranceMessage(configuration.getInsuranceMessage(context));
        if (configuration.getInsurancePopUpText() != null) {
            BeltefenApp.getInstance().setInsurancePopUpText(configuration.getInsurancePopUpText());
        } else {
            // Without server text, the popup text is the resource string with a fixed literal
            // appended to it.
            String default_insurance_pop_up_text = context.getString(R.string.insurance_pop_up_text_default);
            default_insurance_pop_up_text += "\u05e9\u05d9\u05d7\u05ea \u05d8\u05dc\u05e4\u05d5\u05df \u05d0\u05d7\u05ea \u05d5\u05d9\u05e9 \u05e4\u05ea\u05e8\u05d5\u05df \u05db\u05dc \u05d1\u05e2\u05d9\u05d4. \u05e1\u05de\u05df \u05db\u05d3\u05d9 \u05e9\u05e0\u05e6\u05d9\u05d2 \u05d1\u05d9\u05d8\u05d5\u05d7 \u05e0\u05e1\u05d9\u05e2\u05d5\u05ea \u05d9\u05d9\u05e6\u05d5\u05e8 \u05d0\u05ea\u05da \u05e7\u05e9\u05e8.";
            BeltefenApp.getInstance().setInsurancePopUpText(default_insurance_pop_up_text);
        }
        if (configuration.getInsuranceButtonText()!=null) {
            BeltefenApp.getInstance().setInsuranceButtonText(configuration.getInsuranceButtonText());
        } else {
            // These fallback literals apply only when the configuration value is null; an empty
            // string from the server is kept as it is.
            BeltefenApp.getInstance().setInsuranceButtonText("לפרטים >>");
        }
        if (configuration.getInsurancePopUpTitle() != null) {
            BeltefenApp.getInstance().setInsurancePopUpTitle(configuration.getInsurancePopUpTitle());
        }else {
            BeltefenApp.getInstance().setInsurancePopUpTitle("הסכמה לקבל הצעה לביטוח נסיעות");
        }
        if (configuration.getCreditGuardEndpointURL() != null) {
            BeltefenApp.getInstance().setCreditGuardUrl(configuration.getCreditGuardEndpointURL());
        }
        if (configuration.getAndroidFlightDetailsAdvertisementTag() != null) {
            BeltefenApp.getInstance().setFlightDetailsBannerId(configuration.getAndroidFlightDetailsAdvertisementTag());
        }
        if (configuration.getCreditGuardTerminalNumber() != null) {
            BeltefenApp.getInstance().setCreditGuardTerminalNumber(configuration.getCreditGuardTerminalNumber());
        }
        //General API error settings
        if (configuration.getErrorPopupTitle() != null) {
            BeltefenApp.getInstance().setErrorPopupTitle(configuration.getErrorPopupTitle());
        } else {
            BeltefenApp.getInstance().setErrorPopupTitle("אופס");
        }
        // The same getErrorPopupButtonText value feeds both setErrorPopupButton here and
        // setErrorPopupButtonText below; only their fallback literals differ.
        if (configuration.getErrorPopupButtonText() != null) {
            BeltefenApp.getInstance().setErrorPopupButton(configuration.getErrorPopupButtonText());
        } else {
            BeltefenApp.getInstance().setErrorPopupButton("המשך");
        }
        if (configuration.getGeneralApiErrorMessage() != null) {
            BeltefenApp.getInstance().setGeneralApiErrorMessage(configuration.getGeneralApiErrorMessage());
        } else {
            BeltefenApp.getInstance().setGeneralApiErrorMessage("ארעה תקלה");
        }
        //Credit Guard settings
        if (configuration.getCreditGuardTokenizeErrorMessage() != null) {
            BeltefenApp.getInstance().setCreditGuardTokenizeErrorMessage(configuration.getCreditGuardTokenizeErrorMessage());
        } else {
            BeltefenApp.getInstance().setCreditGuardTokenizeErrorMessage("ארעה תקלה");
        }
        if (configuration.getErrorPopupButtonText() != null) {
            BeltefenApp.getInstance().setErrorPopupButtonText(configuration.getErrorPopupButtonText());
        } else {
            BeltefenApp.getInstance().setErrorPopupButtonText("הבנתי");
        }
        // The homepage no-deals texts are stored on BeltefenApp here. The empty-state views above
        // read them straight from configuration and also treat empty strings as missing.
        if(configuration.getHPFlightsNoDealsMessageTitle()!=null){
            BeltefenApp.getInstance().setHPFlightsNoDealsMessageTitle(configuration.getHPFlightsNoDealsMessageTitle());
        } else {
            BeltefenApp.getInstance().setHPFlightsNoDealsMessageTitle(context.getString(R.string.everything_is_gone));
        }
        if(configuration.getHPFlightsNoDealsMessageSubtitle()!=null) {
            BeltefenApp.getInstance().setHPFlightsNoDealsMessageSubtitle(configuration.getHPFlightsNoDealsMessageSubtitle());
        } else {
            BeltefenApp.getInstance().setHPFlightsNoDealsMessageSubtitle(context.getString(R.string.beltefen_is_looking_new_flights));
        }
        if(configuration.getHPHotelsNoDealsMessageTitle()!=null){
            BeltefenApp.getInstance().setHPHotelsNoDealsMessageTitle(configuration.getHPHotelsNoDealsMessageTitle());
        } else {
            BeltefenApp.getInstance().setHPHotelsNoDealsMessageTitle(context.getString(R.string.everything_is_gone));
        }
        if(configuration.getHPHotelsNoDealsMessageSubtitle()!=null) {
            BeltefenApp.getInstance().setHPHotelsNoDealsMessageSubtitle(configuration.getHPHotelsNoDealsMessageSubtitle());
        } else {
            BeltefenApp.getInstance().setHPHotelsNoDealsMessageSubtitle(context.getString(R.string.beltefen_is_looking_new_hotels));
        }
        if(configuration.getHPShowsNoDealsMessageTitle()!=null){
            BeltefenApp.getInstance().setHPShowsNoDealsMessageTitle(configuration.getHPShowsNoDealsMessageTitle());
        } else {
            BeltefenApp.getInstance().setHPShowsNoDealsMessageTitle(context.getString(R.string.everything_is_gone));
        }
        if(configuration.getHPShowsNoDealsMessageSubtitle()!=null) {
            BeltefenApp.getInstance().setHPShowsNoDealsMessageSubtitle(configuration.getHPShowsNoDealsMessageSubtitle());
        } else {
            BeltefenApp.getInstance().setHPShowsNoDealsMessageSubtitle(context.getString(R.string.beltefen_is_looking_new_shows));
        }
    }

    /**
     * Refreshes the headers from current content, rereads the deep-link extras and restarts
     * tracking, then marks the activity as foreground so error popups may appear. An exception is
     * printed, reported and sent to showErrorDialog.
     */
    public void init() {
        Logger.d(TAG, "mylog -  init()");

        try {
            Logger.d(TAG, "mylog - init() - before initViews");
            initViews();

            Logger.d(TAG, "mylog - onCreate 12deeplinkBackground getIntentExtrasParams");
            getIntentExtrasParams();
            appsFlyerSetCurrencyAndStartTracking();

            mIsForeground = true;
            Logger.d(TAG, "mylog -  webviewIcon mTabItems: ----------  mTabItems can be print here!!!!! ----------");
        } catch (Exception ex) {
            Logger.e(TAG, "mylog - NewMainActivity exception caught");
            ex.printStackTrace();
            CrashlyticsHelper.sendCrashlyticsExeption(this, ex);
            showErrorDialog(getString(R.string.server_error), true);
        }
    }

    /**
     * Runs when the loader dialog appears. The loder_anim drawable is cast to AnimationDrawable,
     * so it must be a frame animation.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        mLoader.setBackgroundResource(R.drawable.loder_anim);

        AnimationDrawable frameAnimation =
                (AnimationDrawable) mLoader.getBackground();
        frameAnimation.start();
    }

    /**
     * Public with a single View parameter, the form Android needs for a handler named in a
     * layout's android:onClick. The "Big_Button" label sets it apart from the header button's
     * "Upper_Button" report.
     */
    public void ClickedOnFlightsMoreDeals(View view){
        Logger.d(TAG, "mylog -  ClickedOnFlightsMoreDeals ");
        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(NewMainActivity.this, "all_flights_button", "Big_Button", "Big_Button");
        switchToFlights(false);
    }

    public void ClickedOnEventsMoreDeals(View view){
        Logger.d(TAG, "mylog -  ClickedOnEventsMoreDeals");
        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(NewMainActivity.this, "all_shows_button", "Big_Button", "Big_Button");
        switchToEvents(false);
    }

    public void ClickedOnHotelsMoreDeals(View view) {
        Logger.d(TAG, "mylog -  ClickedOnHotelsMoreDeals");
        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(NewMainActivity.this, "all_hotels_button", "Big_Button", "Big_Button");
        switchToHotels(false);
    }

    /**
     * One click callback serves all three adapters. The clicked view's id picks the adapter, and
     * position indexes into that adapter.
     */
    @Override
    public void onItemClick(View view, int position) {
        int view_id = view.getId();
        if (view_id == R.id.cv_flight_item){
            /* flights item clicked */
            homePageFlightClicked(flights_adapter.getItem(position));
        } else if (view_id == R.id.cv_event_item) {
            /* events item clicked */
            homePageEventClicked(events_adapter.getItem(position));
        } else if (view_id == R.id.cv_hotel_item) {
            /* hotels item clicked */
            selected_hotel = hotels_adapter.getItem(position);
            // Starts at the first deal and skips unavailable ones. populateHotels lists only
            // hotels with at least one available deal, so the loop stops inside the list. Example:
            // deals [unavailable, available] give dealIndex 1.
            dealIndex = 0;
            while (selected_hotel.getDeals().get(dealIndex).getUnavailable()) dealIndex++;
            homePageHotelClicked();
        }
    }

    /**
     * Sends the tap to Firebase and Facebook, then opens the details screen with the Event as an
     * extra. Category is the last entry of the event's category list, which therefore must not be
     * empty.
     */
    private void homePageEventClicked(Event item) {
        Logger.d(TAG, "mylog - homePageEventClicked you clicked on: " + "cv_event_item" + item.getName());
        HashMap<String, String> params = new HashMap<>();
        params.put("ShowName", item.getName());
        params.put("price", String.valueOf(item.getCurrentPrice()));
        params.put("Category", item.getCategory().get(item.getCategory().size() - 1));
        params.put("ShowID", item.getId());
        params.put("Weekday",item.getWeekday());
        params.put("ProducerName", item.getProducerName());
        params.put("CityOfTheShowLat", item.getLat()+"");
        params.put("CityOfTheShowLon", item.getLon()+"");
        params.put("ProducerID", item.getProducerID());
        params.put("Currency",item.getPriceCurrencySign());
        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(NewMainActivity.this, "hp_click_on_show", params);
        Bundle bundle = new Bundle();
        bundle.putString("ShowName", String.valueOf(item.getName()));
        bundle.putString("TotalPrice", String.valueOf(item.getCurrentPrice()));
        bundle.putString("Category", item.getCategory().get(item.getCategory().size() - 1));
        bundle.putString("CityOfTheShow", String.valueOf(item.getShowCity()));
        bundle.putString("WeekDay", String.valueOf(item.getWeekday()));
        bundle.putString("CityOfTheShowLat", item.getLat()+"");
        bundle.putString("CityOfTheShowLon", item.getLon()+"");

        FacebookLogsHelper.sendEventToFacebook("HpClickOnShow", bundle);
        Intent intent = new Intent(this, EventDetailsActivity.class);
        intent.putExtra("event", item);
        startActivity(intent);
    }

    /**
     * Reports the tap, then opens FlightDetails with the flight id, the FLIGHTS module id from
     * mTabData and the Module value stored under that id in the app's flight container.
     */
    private void homePageFlightClicked(FlightsInfo item) {
        Logger.d(TAG, "mylog - homePageFlightClicked you clicked on: " + item.getDestination());
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("DestinationName", item.getDealDestinationName());
        map.put("Price", String.valueOf(item.getSalePrice()));
        map.put("Weekday", String.valueOf(item.getWeekday()));
        map.put("Currency", item.getSalePriceCurrency());
        map.put("VacDurations", item.getVacDurations());
        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(NewMainActivity.this, "hp_click_on_flight", map);
        Bundle bundle = new Bundle();
        bundle.putString("DestinationName", item.getDealDestinationName());
        bundle.putString("TotalPrice", String.valueOf(item.getSalePrice()));
        bundle.putString("WeekDay", String.valueOf(item.getWeekday()));
        bundle.putString("Currency", item.getSalePriceCurrency());
        FacebookLogsHelper.sendEventToFacebook("HpClickOnFlight", bundle);

        Intent intent = new Intent(NewMainActivity.this, FlightDetails.class);

        intent.putExtra("PositionIndexFlight", item.getId());
        String mainKey = mTabData.getId();
        intent.putExtra("PositionIndex", mainKey);
        intent.putExtra("Module", BeltefenApp.getInstance().getFlightContainer().get(mainKey).Module);

        startActivity(intent);
    }

    /**
     * Reads the name, price and vacation duration of the deal at dealIndex and reports them. It
     * then finds the hotel's position in the full hotels list by id (the last match wins, -1 if
     * none) and opens HotelDetailsActivity with that position, the deal index and the analytics
     * map.
     */
    private void homePageHotelClicked() {
        selected_hotel_name = selected_hotel.getHotelName();
        selected_deal_price = String.valueOf(selected_hotel.getDeals().get(dealIndex).getSellingPrice());
        selected_deal_vacduration = selected_hotel.getDeals().get(dealIndex).getVacDurationTitle();

        Logger.d(TAG, "mylog - homePageHotelClicked you clicked on: " + "hotel: "+ selected_hotel_name);
        reportHotelToFirebase();
        Bundle bundle = new Bundle();
        bundle.putString("HotelName", selected_hotel_name);
        bundle.putString("Price", selected_deal_price);
        bundle.putString("VacDuration", selected_deal_vacduration);
        FacebookLogsHelper.sendEventToFacebook("HpClickOnHotel", bundle);


        ArrayList<Hotel> hotels = BeltefenApp.getInstance().getmHotelsManager().getHotels();
        hotel_index_in_all_deals = -1;
        for (int i = 0; i < hotels.size(); i++) {
            // intValue compares numbers; == on two boxed Integers would compare object identity
            // outside the small cached range.
            if (selected_hotel.getHotelId().intValue()==hotels.get(i).getHotelId().intValue()){
                hotel_index_in_all_deals = i;
            }
        }
        Intent intent = new Intent(this, HotelDetailsActivity.class);
        intent.putExtra("hotelIndex", hotel_index_in_all_deals);
        intent.putExtra("dealIndex", dealIndex);
        intent.putExtra("parametersMap", parametersMap);
        startActivity(intent);
    }

    /**
     * Fills parametersMap as a side effect. homePageHotelClicked sends that same map as an intent
     * extra, so this must run before the intent is built.
     */
    private void reportHotelToFirebase() {
        parametersMap = new HashMap<>();
        parametersMap.put("HotelName", selected_hotel_name);
        parametersMap.put("Price", selected_deal_price);
        parametersMap.put("VacDuration", selected_deal_vacduration);
        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(NewMainActivity.this, "hp_click_on_hotel", parametersMap);
    }

    /**
     * Values for the static BACK_FROM field. handleDeepLinks treats BACK_FROM_SHOW,
     * BACK_FROM_FLIGHT and BACK_FROM_HOTEL as a reason to stop deep-link handling, then sets the
     * field to BACK_FROM_NONE.
     */
    public enum BackFrom{
        BACK_FROM_FLIGHT,
        BACK_FROM_EVENTS,
        BACK_FROM_SHOW,
        BACK_FROM_HOTEL,
        BACK_FROM_NONE
    }
}
