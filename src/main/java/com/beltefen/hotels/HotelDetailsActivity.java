/*
 * Shows one hotel deal, chosen from the app-wide hotel list by two indices in the launching
 * Intent. From this screen the user can open overlays for the photo gallery, the facilities and
 * the important comments, share the deal, go back to the hotels feed, or continue to passenger
 * selection. onCreate finds the views first, then setHotelInformation loads the hotel and deal and
 * stores the image list and count, which every later setup step reads. Each overlay is a
 * full-screen container shown in place of the scroll view, and onBackPressed or the back arrows
 * switch visibility back. All clicks go through onClick by view id, and most actions send a
 * Firebase event carrying the parameters map from the Intent.
 */
package com.beltefen.hotels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Layout;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.obmevex.beltefen.HotelsMainActivity;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.NewMainActivity;
import com.obmevex.beltefen.R;
import com.obmevex.beltefen.Splash;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.beltefen.helpers.FacebookLogsHelper;
import com.beltefen.helpers.FirebaseAnalyticsHelper;
import com.beltefen.helpers.GlideHelper;
import com.beltefen.helpers.ShareHelper;
import com.beltefen.utils.Consts;
import com.beltefen.utils.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity is the listener for all of its own clickable views, so every view registered in
 * findViewsAndSetListeners needs a matching case in onClick.
 */
public class HotelDetailsActivity extends Activity implements View.OnClickListener{

    private static final String TAG = "HotelDetailsActivity";
    /**
     * Copied from hotel.getMainImageUrl() in setHotelInformation. It is loaded as the first
     * gallery tile, sent to checkValidBackgroundUrl, and used for sharing unless it is empty or
     * the literal "empty".
     */
    private String main_hotel_image_background_url;
    /**
     * Positions in the hotels manager list and in that hotel's deals. They are read from the
     * extras and passed unchanged to HotelPaxActivity so that screen can find the same deal.
     */
    private int hotel_index, deal_index;
    /**
     * Analytics parameters from the "parametersMap" extra. They are attached to most Firebase
     * events here and forwarded to the pax screen.
     */
    private HashMap<String, String> parametersMap;
    private Hotel hotel;
    private Deal deal;
    /**
     * Holds the list returned by hotel.getImages(), cast to ArrayList. The gallery adapter later
     * receives this same list after the main image has been appended.
     */
    private ArrayList<String> list_of_deal_images;
    /**
     * Size of the image list taken in setHotelInformation, before the main image is appended, or 0
     * when the hotel has no image list. setGalleryView chooses its layout from this value.
     */
    private int number_of_images;
    private TextView tv_hotel_more_information, tv_hotel_more_information_click, tv_hotel_more_hotels_click,
            tv_hotel_selling_price, tv_hotel_name, tv_hotel_location,tv_hotels_date_information,tv_board_base,
            tv_hotel_important_information_text, iv_hotel_gallery_four_of_four_images_number_of_images;
    private ImageView iv_hotel_first_image, iv_hotel_gallery_main_first_of_four_images,
            iv_hotel_gallery_second_of_four_images, iv_hotel_gallery_third_of_four_images,
            iv_hotel_gallery_four_of_four_images, iv_back_arrow_image_gallary,iv_back_arrow_important_comment,
            iv_back_arrow_facilities,iv_hotel_gallery_four_of_four_images_black_opacity,
            iv_hotel_share_icon, iv_hotel_back_icon;
    private View v_line_separator_facilities_comments;
    private LinearLayout ll_hotel_gallery_four_images, ll_hotel_gallery_second_row,ll_hotel_facilities_container,
            ll_hotel_comments_container,ll_facilities_only_container, ll_facilities_and_important_container;
    private HotelGalleryImagesAdapter gallery_adapter;
    private HotelFacilitiesAdapter facilities_adapter;
    private RecyclerView rv_hotel_facilities;
    private ConstraintLayout cl_hotel_galery_container, cl_hotel_images_recyclerview_container,
            cl_continue_button_container, cl_hotel_important_information_recyclerview_container,
            cl_deal_continue_container,cl_hotel_facilities_recyclerview_container;
    private ScrollView hotel_scroll_view;
    /**
     * backgroundUrlValid is written from the background HEAD-request thread. inOnCreate is true
     * only while onCreate runs.
     */
    private boolean backgroundUrlValid, inOnCreate;
    /**
     * Current maximum line count for the description. moreInformationClicked toggles it between 3
     * (collapsed) and 50 (expanded).
     */
    private int more_info_max_lines = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        inOnCreate = true;
        Logger.d(TAG, "mylog -" + this.TAG + " onCreate");
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_hotel_details);

        // Records in NewMainActivity's static field that the user is coming back from a hotel
        // screen. The same value is set again at the end of onCreate.
        NewMainActivity.BACK_FROM = NewMainActivity.BackFrom.BACK_FROM_HOTEL;

        if (savedInstanceState != null) {
            // Restored after process death: restart the app from the splash screen
            finish();
            // finish() only schedules this activity to close, so the Splash start below still
            // runs. NO_HISTORY keeps the splash out of the back stack once the user leaves it.
            Intent intent = new Intent(this, Splash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            // Order matters here. Views must be found before setHotelInformation writes into them.
            // setHotelInformation sets hotel, deal, the image list and number_of_images, which all
            // later steps use.
            findViewsAndSetListeners();
            setHotelInformation();
            // Queued to run after layout, so it measures the description text that
            // setHotelInformation has just set.
            setMoreCommentsVisibility();
            checkBackgroundUrl();
            checkCommentsView();
            // setGalleryView must run before setGalleryRecyclerViewImages. It reads
            // number_of_images and list indices 0 to 2 before the main image is appended to the
            // list.
            setGalleryView();
            setGalleryRecyclerViewImages();
            setFacilitiesRecyclerView();

            reportToFirebase();

            reportToAppsFlyer();
        }
        NewMainActivity.BACK_FROM = NewMainActivity.BackFrom.BACK_FROM_HOTEL;
        inOnCreate = false;
    }

    private void setMoreCommentsVisibility() {
        // post() delays the check until after the next layout pass, when getLayout() reflects the
        // newly set text.
        this.tv_hotel_more_information.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = tv_hotel_more_information.getLayout();
                // If there is still no layout or no lines, the link keeps whatever visibility the
                // layout file gave it.
                if(layout != null){
                    int lines = layout.getLineCount();
                    if(lines > 0){
                        // Ellipsized characters on the last laid-out line mean the description was
                        // cut short, so the more/less link is shown. Otherwise the whole text fits
                        // and the link is removed.
                        int ellipsisCount = layout.getEllipsisCount(lines-1);
                        if(ellipsisCount > 0){
                            Logger.d(TAG, "mylog - Text is ellipsized");
                            tv_hotel_more_information_click.setVisibility(View.VISIBLE);
                        }else {
                            tv_hotel_more_information_click.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    private void reportToAppsFlyer() {
        // The AppsFlyer event is sent only in production builds, while the Firebase event in
        // reportToFirebase goes out in every build type.
        if (Consts.BUILD.equals(Consts.BuildType.PRODUCTION)) {
            Context context = getApplicationContext();
            AppsFlyerLib.getInstance().logEvent(context, "clickonhotels", null);
        }
    }

    private void reportToFirebase() {
        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(HotelDetailsActivity.this, "hotel_details", parametersMap);
    }

    private void findViewsAndSetListeners() {
        ll_hotel_facilities_container = findViewById(R.id.ll_hotel_facilities_container);
        ll_hotel_comments_container = findViewById(R.id.ll_hotel_comments_container);
        tv_hotel_more_information_click = findViewById(R.id.tv_hotel_more_information_click);
        tv_hotel_more_hotels_click = findViewById(R.id.tv_hotel_more_hotels_click);
        cl_continue_button_container = findViewById(R.id.cl_continue_button_container);
        tv_hotel_more_information = findViewById(R.id.tv_hotel_more_information);
        v_line_separator_facilities_comments = findViewById(R.id.v_line_separator_facilities_comments);
        iv_hotel_share_icon = findViewById(R.id.iv_hotel_share_icon);
        iv_hotel_back_icon = findViewById(R.id.iv_hotel_back_icon);

        ll_facilities_only_container = findViewById(R.id.ll_facilities_only_container);
        ll_facilities_and_important_container = findViewById(R.id.ll_facilities_and_important_container);
        hotel_scroll_view = findViewById(R.id.hotel_scroll_view);
        tv_hotel_name = findViewById(R.id.tv_hotel_name);
        tv_hotels_date_information = findViewById(R.id.tv_hotels_date_information);
        tv_board_base = findViewById(R.id.tv_board_base);
        tv_hotel_location = findViewById(R.id.tv_hotel_location);
        tv_hotel_more_information = findViewById(R.id.tv_hotel_more_information);
        tv_hotel_selling_price = findViewById(R.id.tv_hotel_selling_price);
        iv_hotel_first_image = findViewById(R.id.iv_hotel_first_image);
        ll_hotel_gallery_four_images = findViewById(R.id.ll_hotel_gallery_four_images);
        ll_hotel_gallery_second_row = findViewById(R.id.ll_hotel_gallery_second_row);
        iv_hotel_gallery_four_of_four_images_black_opacity = findViewById(R.id.iv_hotel_gallery_four_of_four_images_black_opacity);
        iv_hotel_gallery_four_of_four_images_number_of_images = findViewById(R.id.iv_hotel_gallery_four_of_four_images_number_of_images);
        iv_hotel_gallery_main_first_of_four_images = findViewById(R.id.iv_hotel_gallery_main_first_of_four_images);
        iv_hotel_gallery_second_of_four_images = findViewById(R.id.iv_hotel_gallery_second_of_four_images);
        iv_hotel_gallery_third_of_four_images = findViewById(R.id.iv_hotel_gallery_third_of_four_images);
        iv_hotel_gallery_four_of_four_images = findViewById(R.id.iv_hotel_gallery_four_of_four_images);
        cl_hotel_galery_container = findViewById(R.id.cl_hotel_galery_container);
        cl_hotel_images_recyclerview_container = findViewById(R.id.cl_hotel_images_recyclerview_container);
        iv_back_arrow_image_gallary = findViewById(R.id.iv_back_arrow_image_gallary);
        cl_hotel_important_information_recyclerview_container = findViewById(R.id.cl_hotel_important_information_recyclerview_container);
        tv_hotel_important_information_text = findViewById(R.id.tv_hotel_important_information_text);
        cl_deal_continue_container = findViewById(R.id.cl_deal_continue_container);
        iv_back_arrow_important_comment = findViewById(R.id.iv_back_arrow_important_comment);
        cl_hotel_facilities_recyclerview_container = findViewById(R.id.cl_hotel_facilities_recyclerview_container);
        rv_hotel_facilities = findViewById(R.id.rv_hotel_facilities);
        iv_back_arrow_facilities = findViewById(R.id.iv_back_arrow_facilities);

        // Both ll_hotel_facilities_container and ll_facilities_only_container open the facilities
        // overlay. checkCommentsView decides which of the two rows is visible.
        ll_hotel_facilities_container.setOnClickListener(this);
        ll_hotel_comments_container.setOnClickListener(this);
        tv_hotel_more_information_click.setOnClickListener(this);
        tv_hotel_more_hotels_click.setOnClickListener(this);
        cl_continue_button_container.setOnClickListener(this);
        ll_facilities_only_container.setOnClickListener(this);
        iv_hotel_share_icon.setOnClickListener(this);
        cl_hotel_galery_container.setOnClickListener(this);
        iv_back_arrow_image_gallary.setOnClickListener(this);
        iv_back_arrow_important_comment.setOnClickListener(this);
        iv_back_arrow_facilities.setOnClickListener(this);
        iv_hotel_back_icon.setOnClickListener(this);
    }

    /**
     * Shows the facilities in a vertical list inside the facilities overlay. The adapter gets
     * whatever hotel.getfacilities() returns.
     */
    private void setFacilitiesRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.rv_hotel_facilities);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        facilities_adapter = new HotelFacilitiesAdapter(this, hotel.getfacilities());
        recyclerView.setAdapter(facilities_adapter);
    }

    /**
     * Fills the full-screen gallery list and appends the main image only if it is not already
     * present, which avoids a duplicate. For example, images [a, b] plus main image m give
     * number_of_images 2 and a gallery of a, b, m.
     */
    private void setGalleryRecyclerViewImages() {
        RecyclerView recyclerView = findViewById(R.id.rv_hotels_image_gallery);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        if (!list_of_deal_images.contains(hotel.getMainImageUrl())){
            list_of_deal_images.add(hotel.getMainImageUrl());
        }
        gallery_adapter = new HotelGalleryImagesAdapter(this, list_of_deal_images);
        recyclerView.setAdapter(gallery_adapter);
    }

    @Override
    public void onBackPressed(){
        // Close any open overlay first; leave the screen only when none was open
        cl_deal_continue_container.setVisibility(View.VISIBLE);
        boolean condition = false;
        // The gallery branch also calls hideImportantInformation, so the important-comments check
        // below then finds that overlay already GONE and skips it.
        if (cl_hotel_images_recyclerview_container.getVisibility()==View.VISIBLE){
            hideImportantInformation();
            hideImagesGallery();
            condition=true;
        }
        // These are the same steps as hideImportantInformation minus the continue bar, which was
        // already made visible above.
        if (cl_hotel_important_information_recyclerview_container.getVisibility()==View.VISIBLE){
            cl_hotel_important_information_recyclerview_container.setVisibility(View.GONE);
            hotel_scroll_view.setVisibility(View.VISIBLE);
            condition=true;
        }
        if (cl_hotel_facilities_recyclerview_container.getVisibility()==View.VISIBLE){
            hideFacilities();
            condition=true;
        }

        // The default back handling runs only when none of the three overlays was open. For
        // example, with only the facilities overlay open, the third check sets condition and the
        // screen stays.
        if (!condition){
            super.onBackPressed();
        }
    }

    /**
     * The gallery layout depends on number_of_images. With 0, the bundled default room picture is
     * shown alone. With 1, the main image URL fills the single large view. With 2 or 3, the main
     * image and list item 0 form the top row and the second row is hidden. With 4 or more, list
     * items 1 and 2 also fill the second row.
     */
    private void setGalleryView() {
        if (number_of_images==0) {
            iv_hotel_first_image.setVisibility(View.VISIBLE);
            ll_hotel_gallery_four_images.setVisibility(View.GONE);
            iv_hotel_first_image.setImageResource(R.drawable.default_hotel_room);
        } else {
        if (number_of_images==1) {
            iv_hotel_first_image.setVisibility(View.VISIBLE);
            ll_hotel_gallery_four_images.setVisibility(View.GONE);

            // With one image the large view shows the main image URL, not list item 0. The default
            // room drawable is the placeholder given to GlideHelper.
            GlideHelper.loadImageSignature(Glide.with(this), main_hotel_image_background_url, iv_hotel_first_image, R.drawable.default_hotel_room);
        } else {
            iv_hotel_first_image.setVisibility(View.GONE);
            ll_hotel_gallery_four_images.setVisibility(View.VISIBLE);

            GlideHelper.loadImageSignature(Glide.with(this), main_hotel_image_background_url, iv_hotel_gallery_main_first_of_four_images, R.drawable.default_hotel_room);
            // List item 0 goes into the second tile because the first tile always shows the main
            // image URL.
            GlideHelper.loadImageSignature(Glide.with(this), list_of_deal_images.get(0), iv_hotel_gallery_second_of_four_images, R.drawable.default_hotel_room);

            if(number_of_images == 2 || number_of_images == 3){
                ll_hotel_gallery_second_row.setVisibility(View.GONE);
            }else {
                ll_hotel_gallery_second_row.setVisibility(View.VISIBLE);

                GlideHelper.loadImageSignature(Glide.with(this), list_of_deal_images.get(1), iv_hotel_gallery_third_of_four_images, R.drawable.default_hotel_room);
                GlideHelper.loadImageSignature(Glide.with(this), list_of_deal_images.get(2), iv_hotel_gallery_four_of_four_images, R.drawable.default_hotel_room);

                // Only counts above four get the dark overlay and counter. At exactly four, these
                // two views keep the visibility set in the layout file.
                if(number_of_images > 4){
                    // Counts the images beyond the four tiles. For example, 7 images produce "+3".
                    String number = "+" + (number_of_images - 4);
                    iv_hotel_gallery_four_of_four_images_number_of_images.setText(number);
                    iv_hotel_gallery_four_of_four_images_black_opacity.setVisibility(View.VISIBLE);
                    iv_hotel_gallery_four_of_four_images_number_of_images.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    }

    /**
     * An empty main URL marks the background invalid at once. Otherwise the HEAD request runs on
     * its own thread and sets the flag later, after onCreate has finished.
     */
    private void checkBackgroundUrl() {
        try {
            if (!main_hotel_image_background_url.isEmpty()) {
                checkValidBackgroundUrl(main_hotel_image_background_url);
            } else {
                backgroundUrlValid = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void checkCommentsView() {
        // Without a deal comment, the facilities-only row replaces the combined
        // facilities-and-comments row and the separator is hidden. When a comment exists, nothing
        // is changed here.
        if (deal.getComment().isEmpty()){
            ll_facilities_only_container.setVisibility(View.VISIBLE);
            ll_facilities_and_important_container.setVisibility(View.GONE);
            v_line_separator_facilities_comments.setVisibility(View.GONE);
        }
    }

    private void setHotelInformation() {
            // The extras carry hotelIndex, dealIndex and parametersMap. Bundle.getInt returns 0
            // for a missing key, so a missing index selects the first hotel or the first deal.
            if(getIntent() != null && getIntent().getExtras() != null){

                hotel_index = getIntent().getExtras().getInt("hotelIndex");
                deal_index = getIntent().getExtras().getInt("dealIndex");
                parametersMap = (HashMap<String, String>)getIntent().getSerializableExtra("parametersMap");

                Logger.d(TAG, "mylog - str_hotel_index and str_deal_index: " + hotel_index + "   " + deal_index);

                // Looks up the hotel in the list the hotels manager holds now, so the index must
                // still point at the same hotel the feed showed.
                hotel = BeltefenApp.getInstance().getmHotelsManager().getHotels().get(hotel_index);
                deal = hotel.getDeals().get(deal_index);
            }
            tv_hotel_name.setText(hotel.getHotelName());
            // Produces the long dates, then the duration title in parentheses, then a trailing
            // space.
            String datesInfo = deal.getLongDates() + " (" + deal.getVacDurationTitle() + ") ";
            tv_hotels_date_information.setText(datesInfo);
            tv_board_base.setText(deal.getBoardBase());
            tv_hotel_location.setText(hotel.getHotelAddress());
            tv_hotel_more_information.setText(hotel.getHotelDescription());
            // The pattern groups thousands and shows no decimals, so a price of 1234567 becomes
            // "1,234,567" with the currency sign in front. The grouping symbol follows the default
            // locale.
            DecimalFormat formatter = new DecimalFormat("#,###,###");
            tv_hotel_selling_price.setText(deal.getCurrencySign() + formatter.format(deal.getSellingPrice()));
            main_hotel_image_background_url = hotel.getMainImageUrl();

            // When getImages() is null, number_of_images is 0 and list_of_deal_images is not
            // assigned here.
            if(hotel.getImages() != null){
                list_of_deal_images = (ArrayList<String>) hotel.getImages();
                number_of_images = list_of_deal_images.size();
            }else {
                number_of_images=0;
            }
    }

    /**
     * Opens the hotels feed with no transition animation. This activity is not finished, so it
     * remains in the back stack below the feed.
     */
    private void switchToHotels() {
        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(HotelDetailsActivity.this, "back_to_hotels_feed", parametersMap);
        Logger.d(TAG, "mylog - " + this.TAG + " switchToHotels");
        Intent intent = new Intent(this, HotelsMainActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Sends a HEAD request, which fetches only headers. The flag becomes true only on status 200,
     * and any other status, redirects included, sets it false. A malformed URL or an IOException
     * leaves the flag as it was.
     */
    private void checkValidBackgroundUrl(final String backgroundUrl) throws IOException{

        // Sends a HEAD request in the background to see whether the image URL answers with 200
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HttpURLConnection httpURLConnection = null;
                    try {
                        // FirebasePerfUrlConnection.instrument wraps the connection so Firebase
                        // Performance Monitoring records the request.
                        httpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument((new URL(backgroundUrl)).openConnection());
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    // This is reached with a null connection only after a MalformedURLException.
                    // The thread ends without touching the flag.
                    if (httpURLConnection == null) {
                        return;
                    }
                    httpURLConnection.setRequestMethod("HEAD");
                    int responseCode = httpURLConnection.getResponseCode();

                    if (responseCode == 200) {
                        backgroundUrlValid = true;
                        Logger.d(TAG, "mylog - main_hotel_image_background_url is valid: " + backgroundUrl);
                    } else {
                        backgroundUrlValid = false;
                        Logger.d(TAG, "mylog - main_hotel_image_background_url is not valid: " + backgroundUrl);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {

        // The entry name is used only for logging and is passed on to shareDeal, which logs it
        // too.
        String viewResourceName = v.getResources().getResourceEntryName(v.getId());

        Logger.d(TAG, "mylog " + TAG + " onClick " + viewResourceName);

        switch(v.getId()){

            case R.id.cl_continue_button_container:
                switchToPaxActivity();
                break;

            case R.id.ll_hotel_facilities_container:
                openFacilities();
                break;

            case R.id.ll_hotel_comments_container:
                openImportantInformation();
                break;

            case R.id.tv_hotel_more_information_click:
                moreInformationClicked();
                break;

            case R.id.iv_hotel_share_icon:
                shareDeal(viewResourceName);
                break;

            case R.id.ll_facilities_only_container:
                openFacilities();
                break;

            case R.id.tv_hotel_more_hotels_click:
                switchToHotels();
                break;

            case R.id.cl_hotel_galery_container:
                // The gallery overlay opens without hiding the continue bar, unlike the facilities
                // and important-comments overlays.
                cl_hotel_images_recyclerview_container.setVisibility(View.VISIBLE);
                hotel_scroll_view.setVisibility(View.GONE);
                break;

            case R.id.iv_back_arrow_image_gallary:
                hideImagesGallery();
                break;

            case R.id.iv_back_arrow_important_comment:
                hideImportantInformation();
                break;

            case R.id.iv_back_arrow_facilities:
                hideFacilities();
                break;

            case R.id.iv_hotel_back_icon:
                Logger.d(TAG, "mylog - iv_hotel_back_icon clicked");
                // The header back icon reuses onBackPressed, so it closes any open overlay before
                // it leaves the screen.
                onBackPressed();
                break;

            default:
                break;
        }

    }

    /**
     * Logs to Firebase and, through FacebookLogsHelper, the hotel name, the price as a string and
     * the duration. It then starts HotelPaxActivity with the same indices and parameters map so
     * the next screen finds the same hotel and deal.
     */
    private void switchToPaxActivity() {
        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(HotelDetailsActivity.this, "hotel_continue_to_pax_no", parametersMap);
        Bundle facebookLogsBundle = new Bundle();
        facebookLogsBundle.putString("HotelName", hotel.getHotelName());
        facebookLogsBundle.putString("Price", String.valueOf(deal.getSellingPrice()));
        facebookLogsBundle.putString("VacDuration", deal.getVacDurationTitle());
        FacebookLogsHelper.sendEventToFacebook("HotelsContinueToPaxNo", facebookLogsBundle);
        Logger.d(TAG, "mylog - " + this.TAG + " switchToPaxActivity");
        Intent intent = new Intent(this, HotelPaxActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("hotelIndex", hotel_index);
        intent.putExtra("dealIndex", deal_index);
        intent.putExtra("parametersMap", parametersMap);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Hides both the scroll view and the continue bar. hideFacilities, or onBackPressed, restores
     * both.
     */
    private void openFacilities() {
        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(HotelDetailsActivity.this, "hotel_facilities", parametersMap);
        cl_hotel_facilities_recyclerview_container.setVisibility(View.VISIBLE);
        hotel_scroll_view.setVisibility(View.GONE);
        cl_deal_continue_container.setVisibility(View.GONE);
    }

    private void hideFacilities() {
        cl_hotel_facilities_recyclerview_container.setVisibility(View.GONE);
        hotel_scroll_view.setVisibility(View.VISIBLE);
        cl_deal_continue_container.setVisibility(View.VISIBLE);
    }

    private void hideImportantInformation() {
        cl_hotel_important_information_recyclerview_container.setVisibility(View.GONE);
        hotel_scroll_view.setVisibility(View.VISIBLE);
        cl_deal_continue_container.setVisibility(View.VISIBLE);
    }

    private void openImportantInformation() {
        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(HotelDetailsActivity.this, "hotel_important_comments", parametersMap);
        // A ScrollingMovementMethod lets the comment TextView scroll by itself inside the overlay.
        // The text is set fresh from the deal on every open.
        tv_hotel_important_information_text.setMovementMethod(new ScrollingMovementMethod());
        tv_hotel_important_information_text.setText(deal.getComment());
        cl_hotel_important_information_recyclerview_container.setVisibility(View.VISIBLE);
        hotel_scroll_view.setVisibility(View.GONE);
        cl_deal_continue_container.setVisibility(View.GONE);
    }

    private void hideImagesGallery() {
        cl_hotel_images_recyclerview_container.setVisibility(View.GONE);
        hotel_scroll_view.setVisibility(View.VISIBLE);
    }

    private void moreInformationClicked() {
        // A value of 3 means collapsed. The first click sets 50 lines and relabels the link with
        // the "less" string, and the next click restores 3 and the "more" label. Each direction
        // sends its own Firebase event.
        if(this.more_info_max_lines == 3){
            this.more_info_max_lines = 50;
            this.tv_hotel_more_information_click.setText(getResources().getString(R.string.hotel_less_info));
            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(HotelDetailsActivity.this, "hotel_more_details", parametersMap);
        }else {
            this.more_info_max_lines = 3;
            this.tv_hotel_more_information_click.setText(getResources().getString(R.string.str_hotel_more_information));
            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(HotelDetailsActivity.this, "hotel_less_details", parametersMap);
        }
        this.tv_hotel_more_information.setMaxLines(this.more_info_max_lines);
        // The underline flag is OR-ed into the current paint flags after the relabel, so the link
        // stays underlined whichever label it shows.
        this.tv_hotel_more_information_click.setPaintFlags(this.tv_hotel_more_information_click.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    private void shareDeal(String viewResourceName) {
        Logger.d(TAG, "mylog iv_share_show onClick " + viewResourceName);
        Logger.d(TAG, "mylog - the main_hotel_image_background_url " + main_hotel_image_background_url);
        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "share_button",
                "share_type", "hotels", "hotel_name", hotel.getHotelName());
        // Builds the shared deep link from a fixed scheme and path followed by the deal id.
        String deepLinkUrl = "travelapp://travel.example/hotel/" + deal.getId();

        // Shares with the main image when its URL is non-empty and not the literal "empty".
        // Otherwise ShareHelper sends a text-only share with the same deep link.
        if ((main_hotel_image_background_url.length() > 0) && (!main_hotel_image_background_url.equals("empty"))) {
            Logger.d(TAG, "mylog - the main_hotel_image_background_url 1 " + main_hotel_image_background_url);

            ShareHelper.shareItem(HotelDetailsActivity.this, main_hotel_image_background_url, deepLinkUrl, "deal", "");
        } else {
            Logger.d(TAG, "mylog - the main_hotel_image_background_url is empty or null ");
            ShareHelper.shareNoImage(HotelDetailsActivity.this, deepLinkUrl, "deal", "");
        }
    }
}
