/*
 * Lets the user set how many adults, kids and infants will stay in one room, or in two, for a
 * hotel deal picked on an earlier screen, then asks the server which rooms fit. The hotel and deal
 * are found by their list indices in the hotel list held by the app singleton. Each plus or minus
 * tap changes one counter field and its label. Adding a room shows the second room's counters and
 * sets the flag that puts that room into the request. Continue shows a blocking loader, builds the
 * request JSON from the counters and posts it; on success the parsed rooms go into a static field
 * and the rooms feed opens, and on failure a popup can send the user back to the hotels tab.
 */
package com.beltefen.hotels;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obmevex.beltefen.HotelsMainActivity;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.R;
import com.obmevex.beltefen.Splash;
import com.google.gson.Gson;
import com.beltefen.helpers.FacebookLogsHelper;
import com.beltefen.helpers.FirebaseAnalyticsHelper;
import com.beltefen.utils.Logger;
import com.beltefen.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so every button on the screen is routed through onClick
 * and told apart by view id.
 */
public class HotelPaxActivity
        extends Activity
        implements View.OnClickListener{

    private static final String TAG = "HotelPaxActivity";

    // here we save the relevant Hotels.Deal details (index) to access relevant details
    private int hotel_index;
    /**
     * Read from the "dealIndex" extra and passed on unchanged to the rooms feed, together with the
     * hotel index.
     */
    private int deal_index;
    /**
     * Looked up once in setHotelInformation; both objects stay null when the intent has no extras.
     */
    private Hotel hotel;
    private Deal deal;
    /**
     * True from setDialog until stopLoader runs. While it is true, onClick and onBackPressed
     * return early, so a second request or a leave cannot start while one is in flight.
     */
    private boolean loader_is_running = false;

    //dialog & loader's vars
    private Dialog mDialog;
    /**
     * The loader's animated image. It stays null until the first setDialog, and stopLoader uses
     * that null to tell that no loader was ever built.
     */
    private ImageView mIcon;

    /**
     * Holds the generic server error text loaded from resources just before the popup shows it.
     */
    private String StrErrorServer;

    private String[] PAX;
    private JSONObject SendDealDetail;

    // Firebase Event's vars
    private HashMap<String, String> parametersMap;

    // Views (Layouts, textViews)

    // Views - general
    private TextView tv_add_room_btn_container;
    private FrameLayout fl_second_room_header_and_delete;
    private ConstraintLayout cl_continue_button_container_pax;
    private ImageView iv_hotel_back_icon;

    // Views - first room's info
    private TextView tv_hotel_pax_first_room;

    /**
     * Plus, count label and minus for the first room's adults; the other two triples below work
     * the same way for kids and infants.
     */
    private ImageView hotel_pax_first_room_adult_counter_plus;
    private TextView tv_hotel_pax_first_room_adult_number;
    private ImageView hotel_pax_first_room_adult_counter_minus;

    private ImageView hotel_pax_first_room_kids_counter_plus;
    private TextView tv_hotel_pax_first_room_kids_number;
    private ImageView hotel_pax_first_room_kids_counter_minus;

    private ImageView hotel_pax_first_room_infants_counter_plus;
    private TextView tv_hotel_pax_first_room_infants_number;
    private ImageView hotel_pax_first_room_infants_counter_minus;

    // Views - second room's info
    private ConstraintLayout cl_hotel_pax_second_room_adult_counter;
    private ConstraintLayout cl_hotel_pax_second_room_kids_counter;
    private ConstraintLayout cl_hotel_pax_second_room_infants_counter;

    private ImageView hotel_pax_second_room_adult_counter_plus;
    private TextView tv_hotel_pax_second_room_adult_number;
    private ImageView hotel_pax_second_room_adult_counter_minus;

    private ImageView hotel_pax_second_room_kids_counter_plus;
    private TextView tv_hotel_pax_second_room_kids_number;
    private ImageView hotel_pax_second_room_kids_counter_minus;

    private ImageView hotel_pax_second_room_infants_counter_plus;
    private TextView tv_hotel_pax_second_room_infants_number;
    private ImageView hotel_pax_second_room_infants_counter_minus;

    // this is the pax request
    private JSONObject room1, room2;
    /**
     * Rebuilt on every Continue tap by createPaxArrAndJson, so an earlier request never leaks into
     * a later one.
     */
    private JSONArray jsonArray;
    /**
     * Request body read by getHotelRoomsByPax; it must be built first, or the request goes out
     * with a null or stale body.
     */
    private JSONObject roomsRequest;

    // according to this boolean we know if we sending to the api only one room or two
    private boolean added_room = false;

    // vars - first room's counters
    private int room_one_number_of_adults = 2;
    private int room_one_number_of_kids = 0;
    private int room_one_number_of_infants = 0;

    // var - second room's counters
    private int room_two_number_of_adults = 2;
    private int room_two_number_of_kids = 0;
    private int room_two_number_of_infants = 0;

    /**
     * True only while onCreate is running.
     */
    private boolean inOnCreate;
    //----------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before any other work in onCreate and cleared at its end, so it is true for every
        // call made from onCreate.
        inOnCreate = true;
        Logger.d(TAG, "mylog -HotelPaxActivity onCreate");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hotel_pax);

        // A non-null bundle means the activity is being recreated. It then finishes and restarts
        // from Splash instead of reading the indices again, since they point into the in-memory
        // hotel list held by the app singleton.
        if (savedInstanceState != null) {
            finish();
            Intent i = new Intent(this, Splash.class);
            // NO_HISTORY keeps Splash off the back stack; NEW_TASK lets it start as the root of a
            // task.
            i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } else {
            // Views and listeners are wired before the hotel is loaded, and the analytics event
            // goes last so that parametersMap has already been read from the intent.
            findViewsAndSetListeners();
            setHotelInformation();
            reportToFirebase();
        }

        inOnCreate = false;
    }

    //----------------------------------------------------------------------------------------------------
    private void reportToFirebase(){
        // Sent once per fresh creation, with whatever parameter map came in the intent.
        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "hotel_pax_stage_one", parametersMap);
    }
    //----------------------------------------------------------------------------------------------------
    private void findViewsAndSetListeners() {

        // Views - first room pax
        hotel_pax_first_room_adult_counter_plus = (ImageView)findViewById(R.id.hotel_pax_first_room_adult_counter_plus);
        tv_hotel_pax_first_room_adult_number = (TextView)findViewById(R.id.tv_hotel_pax_first_room_adult_number);
        hotel_pax_first_room_adult_counter_minus = (ImageView) findViewById(R.id.hotel_pax_first_room_adult_counter_minus);

        hotel_pax_first_room_kids_counter_plus = (ImageView)findViewById(R.id.hotel_pax_first_room_kids_counter_plus);
        tv_hotel_pax_first_room_kids_number = (TextView)findViewById(R.id.tv_hotel_pax_first_room_kids_number);
        hotel_pax_first_room_kids_counter_minus = (ImageView)findViewById(R.id.hotel_pax_first_room_kids_counter_minus);

        hotel_pax_first_room_infants_counter_plus = (ImageView)findViewById(R.id.hotel_pax_first_room_infants_counter_plus);
        tv_hotel_pax_first_room_infants_number = (TextView)findViewById(R.id.tv_hotel_pax_first_room_infants_number);
        hotel_pax_first_room_infants_counter_minus = (ImageView)findViewById(R.id.hotel_pax_first_room_infants_counter_minus);

        // Views - general
        tv_add_room_btn_container = (TextView)findViewById(R.id.tv_add_room_btn_container);
        fl_second_room_header_and_delete = (FrameLayout)findViewById(R.id.fl_second_room_header_and_delete);
        cl_continue_button_container_pax = (ConstraintLayout)findViewById(R.id.cl_continue_button_container_pax);
        iv_hotel_back_icon = (ImageView)findViewById(R.id.iv_hotel_back_icon);
        tv_hotel_pax_first_room = (TextView)findViewById(R.id.tv_hotel_pax_first_room);

        // Views - second room pax
        cl_hotel_pax_second_room_adult_counter = (ConstraintLayout)findViewById(R.id.cl_hotel_pax_second_room_adult_counter);
        cl_hotel_pax_second_room_kids_counter = (ConstraintLayout)findViewById(R.id.cl_hotel_pax_second_room_kids_counter);
        cl_hotel_pax_second_room_infants_counter = (ConstraintLayout)findViewById(R.id.cl_hotel_pax_second_room_infants_counter);

        hotel_pax_second_room_adult_counter_plus = (ImageView)findViewById(R.id.hotel_pax_second_room_adult_counter_plus);
        tv_hotel_pax_second_room_adult_number = (TextView)findViewById(R.id.tv_hotel_pax_second_room_adult_number);
        hotel_pax_second_room_adult_counter_minus = (ImageView)findViewById(R.id.hotel_pax_second_room_adult_counter_minus);

        hotel_pax_second_room_kids_counter_plus = (ImageView)findViewById(R.id.hotel_pax_second_room_kids_counter_plus);
        tv_hotel_pax_second_room_kids_number = (TextView)findViewById(R.id.tv_hotel_pax_second_room_kids_number);
        hotel_pax_second_room_kids_counter_minus = (ImageView)findViewById(R.id.hotel_pax_second_room_kids_counter_minus);

        hotel_pax_second_room_infants_counter_plus = (ImageView)findViewById(R.id.hotel_pax_second_room_infants_counter_plus);
        tv_hotel_pax_second_room_infants_number = (TextView)findViewById(R.id.tv_hotel_pax_second_room_infants_number);
        hotel_pax_second_room_infants_counter_minus = (ImageView)findViewById(R.id.hotel_pax_second_room_infants_counter_minus);

        // Click listeners - general
        cl_continue_button_container_pax.setOnClickListener(this);
        iv_hotel_back_icon.setOnClickListener(this);
        
        // Click listeners - first room pax
        hotel_pax_first_room_adult_counter_plus.setOnClickListener(this);
        hotel_pax_first_room_adult_counter_minus.setOnClickListener(this);
        hotel_pax_first_room_kids_counter_plus.setOnClickListener(this);
        hotel_pax_first_room_kids_counter_minus.setOnClickListener(this);
        hotel_pax_first_room_infants_counter_plus.setOnClickListener(this);
        hotel_pax_first_room_infants_counter_minus.setOnClickListener(this);

        // Click listeners - general
        tv_add_room_btn_container.setOnClickListener(this);
        fl_second_room_header_and_delete.setOnClickListener(this);

        // Click listeners - second room pax
        hotel_pax_second_room_adult_counter_plus.setOnClickListener(this);
        hotel_pax_second_room_adult_counter_minus.setOnClickListener(this);
        hotel_pax_second_room_kids_counter_plus.setOnClickListener(this);
        hotel_pax_second_room_kids_counter_minus.setOnClickListener(this);
        hotel_pax_second_room_infants_counter_plus.setOnClickListener(this);
        hotel_pax_second_room_infants_counter_minus.setOnClickListener(this);
    }

    //----------------------------------------------------------------------------------------------------
    private void setHotelInformation() {


        //get the relevant Hotels.Deal from the intent extras
        if (getIntent() != null && getIntent().getExtras() != null) {

            // Bundle.getInt returns 0 when the key is absent, so a missing "hotelIndex" selects
            // the first hotel in the list.
            hotel_index = getIntent().getExtras().getInt("hotelIndex");
            deal_index = getIntent().getExtras().getInt("dealIndex");
            parametersMap = (HashMap<String, String>) getIntent().getSerializableExtra("parametersMap");

            Logger.d(TAG, "mylog - str_hotel_index and str_deal_index: " + hotel_index + "   " + deal_index);

            //saving the wanted hotel and relevant hotel deal
            hotel = BeltefenApp.getInstance().getmHotelsManager().getHotels().get(hotel_index);
            deal = hotel.getDeals().get(deal_index);
        }
    }


    //----------------------------------------------------------------------------------------------------

    // BUTTONS HANDLING
    @Override
    public void onClick(View v) {


        // disabling clicks
        if (loader_is_running) {
            Logger.d(TAG, "mylog loader is running - disabled clicks");
            return;
        } else {
            // Logs the id's resource name, for example "hotel_pax_first_room_kids_counter_plus",
            // which needs the view to have an id set.
            Logger.d(TAG, "mylog HotelPaxActivity onClick " + v.getResources().getResourceEntryName(v.getId()));
        }


        // Plus buttons pass true and minus buttons pass false to the same handler for that room
        // and age group.
        switch (v.getId()) {

            case R.id.hotel_pax_first_room_adult_counter_plus:
                clickedPlusAdult(true);
                break;

            case R.id.hotel_pax_first_room_adult_counter_minus:
                clickedPlusAdult(false);
                break;

            case R.id.hotel_pax_first_room_kids_counter_plus:
                clickedPlusKids(true);
                break;

            case R.id.hotel_pax_first_room_kids_counter_minus:
                clickedPlusKids(false);
                break;

            case R.id.hotel_pax_first_room_infants_counter_plus:
                clickedPlusInfants(true);
                break;

            case R.id.hotel_pax_first_room_infants_counter_minus:
                clickedPlusInfants(false);
                break;

            case R.id.tv_add_room_btn_container:
                clickedAddRoom();
                break;

            case R.id.fl_second_room_header_and_delete:
                clickedRemoveRoom();
                break;

            case R.id.hotel_pax_second_room_adult_counter_plus:
                clickedRoomTwoPlusAdults(true);
                break;

            case R.id.hotel_pax_second_room_adult_counter_minus:
                clickedRoomTwoPlusAdults(false);
                break;

            case R.id.hotel_pax_second_room_kids_counter_plus:
                clickedRoomTwoPlusKids(true);
                break;

            case R.id.hotel_pax_second_room_kids_counter_minus:
                clickedRoomTwoPlusKids(false);
                break;

            case R.id.hotel_pax_second_room_infants_counter_plus:
                clickedRoomTwoPlusInfants(true);
                break;

            case R.id.hotel_pax_second_room_infants_counter_minus:
                clickedRoomTwoPlusInfants(false);
                break;

            case R.id.cl_continue_button_container_pax:

                // The loader goes up first, so loader_is_running already blocks further taps
                // before the request is queued.
                setDialog();

                FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this,"hotel_continue_to_rooms_feed",parametersMap);
                // The Facebook event carries the hotel name, the deal's selling price turned into
                // a string, and the stay length title.
                Bundle bundle = new Bundle();
                bundle.putString("HotelName",hotel.getHotelName());
                bundle.putString("Price",String.valueOf(deal.getSellingPrice()));
                bundle.putString("VacDuration",deal.getVacDurationTitle());
                FacebookLogsHelper.sendEventToFacebook("HotelsContinueToRoomsFeed",bundle);

                // The body must be built before the request is created, because getHotelRoomsByPax
                // passes roomsRequest to the Volley constructor.
                createPaxArrAndJson();
                getHotelRoomsByPax();


                break;

            case R.id.iv_hotel_back_icon:
                // Routed through the override below, so the back icon is blocked by the loader in
                // the same way as the system back key.
                onBackPressed();
                break;
        }
    }
    //----------------------------------------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        // Back is ignored while a request is in flight; the loader dialog itself is also made
        // non-cancelable in setDialog.
        if (loader_is_running) {
            return;
        }
        super.onBackPressed();
    }


    //----------------------------------------------------------------------------------------------------
    private void setDialog() { // Dialog loader
            Logger.d(TAG, "mylog - HotelConfirmationPage setDialog");
        loader_is_running = true;
        mDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.setContentView(R.layout.preloader_anim);
        mIcon = (ImageView) mDialog.findViewById(R.id.pre_loder);
        // The animation starts in onShow, once the dialog is on screen, because it is the image's
        // background that is cast to AnimationDrawable and started.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Logger.d(TAG, "mylog - HotelConfirmationPage setDialog");
                mIcon.setBackgroundResource(R.drawable.loder_anim);
                AnimationDrawable frameAnimation = (AnimationDrawable) mIcon.getBackground();
                frameAnimation.start();

            }
        });
        // Showing a dialog for a finishing activity can fail, so show is skipped in that case.
        if (!isFinishing()) {
            mDialog.show();
            mDialog.setCancelable(false);
        }
    }

    //----------------------------------------------------------------------------------------------------
    //switching to the RoomsFeed activity
    private void switchToRoomsFeedActivity() {
        Logger.d(TAG, "mylog - HotelDetailsActivity switchToPaxActivity");
        Intent intent = new Intent(this, RoomsFeedActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("hotelIndex", hotel_index);
        intent.putExtra("dealIndex", deal_index);
        intent.putExtra("parametersMap",parametersMap);
        startActivity(intent);
        // Passing 0, 0 removes the open animation, along with FLAG_ACTIVITY_NO_ANIMATION.
        overridePendingTransition(0, 0);
    }

    //----------------------------------------------------------------------------------------------------
    private void createPaxArrAndJson() {

        Logger.d(TAG, "mylog createPaxArrAndJson");

        //pax and json arrays and objects required for the rooms by pax api request
        room1 = new JSONObject();

        // put infos from room1
        try {
            room1.put("adults", room_one_number_of_adults);
            room1.put("children", room_one_number_of_kids);
            room1.put("infants", room_one_number_of_infants);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        jsonArray = new JSONArray();
        jsonArray.put(room1);

        // The second room is added only while the add-room flag is set; after a remove, its zeroed
        // counters are never sent.
        if (added_room){

            room2 = new JSONObject();
            try {
                room2.put("adults", room_two_number_of_adults);
                room2.put("children", room_two_number_of_kids);
                room2.put("infants", room_two_number_of_infants);
                jsonArray.put(room2);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Besides the pax list, the body carries the hotel id, check-in and check-out dates and
        // the board base id, all taken from the selected hotel and deal.
        roomsRequest = new JSONObject();

        try {
            roomsRequest.put("paxList", jsonArray);
            roomsRequest.put("hotelId", hotel.getHotelId());
            roomsRequest.put("checkInDate", deal.getCheckinDate());
            roomsRequest.put("checkOutDate", deal.getCheckoutDate());
            roomsRequest.put("boardBaseId", deal.getBoardBaseId());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //----------------------------------------------------------------------------------------------------
    // the main "getHotelRoomsByPaxUrl" api request method
    private void getHotelRoomsByPax() {

        Logger.d(TAG, "mylog - GetHotelRoomsByPax");
        BeltefenApp app = BeltefenApp.getInstance();

        String getHotelRoomsByPaxUrl = app.getmHotelsManager().getGetHotelRoomsByPax();
        Logger.d(TAG, "mylog - GetHotelRoomsByPax api url " + getHotelRoomsByPaxUrl);

        JsonObjectRequest mRequest =
                new JsonObjectRequest(getHotelRoomsByPaxUrl, roomsRequest,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            stopLoader();
                            try {
                                Logger.d(TAG, "mylog - GetHotelRoomsByPax - onResponse: " + response.toString());


                                // isNull is true when "Error" is missing or holds JSON null;
                                // either case counts as success.
                                if (response.isNull("Error")) {
                                    Logger.d(TAG, "mylog - GetHotelRoomsByPax onResponse - no error message");


                                    // The whole response is turned back into a string and mapped
                                    // by Gson onto HotelRoomsList, then kept in a static field for
                                    // the next screen.
                                    BeltefenApp.available_rooms = new Gson().fromJson(String.valueOf(response), HotelRoomsList.class);
                                    //switch to next screen
                                    switchToRoomsFeedActivity();

                                } else {
                                    Logger.d(TAG, "mylog - GetHotelRoomsByPax - onResponse failure");
                                    // Any missing key in the error object, including StayInScreen,
                                    // throws a JSONException that the outer catch turns into the
                                    // generic popup.
                                    JSONObject errorJson = response.getJSONObject("Error");
                                    String title = errorJson.getString("Title");
                                    String message = errorJson.getString("Message");
                                    String button = errorJson.getString("ButtonText");
                                    // The popup gets either "StayInScreen" or "Abort". With
                                    // StayInScreen false the value becomes "Abort", and closing
                                    // the popup then opens the hotels tab; with true the user
                                    // stays here and can change the counts.
                                    String stayInScreen = "StayInScreen";

                                    if(!errorJson.getBoolean(stayInScreen)) { //If StayInScreen = false
                                        stayInScreen = "Abort"; //return to previous screen
                                    }

                                    showErrorPopUp(title, message, button, stayInScreen);
                                }
                            } catch (Exception ex) {
                                Logger.e(TAG, "mylog - 2 - GetHotelRoomsByPax RESPONSE: " + ex.toString());
                                StrErrorServer = getString(R.string.server_error_url);
                                showErrorPopUp("לידיעתך", StrErrorServer,null, null);
                            }
                        }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Logger.e(TAG, "mylog - 3 - GetHotelRoomsByPax RESPONSE: " + error.getMessage());
                                stopLoader();
                                StrErrorServer = getString(R.string.server_error_url);
                                showErrorPopUp("לידיעתך", StrErrorServer,null, null);
                            }
                        });
        Logger.d(TAG, "mylog - GetHotelRoomsByPax request:  " + mRequest.toString());
        // Queued on the app's shared Volley queue; the callbacks run later on the main thread.
        app.addToRequestQueue(mRequest);
}


    //----------------------------------------------------------------------------------------------------
    private void switchToHotels() { // Going back to hotels tab after invoking "Abort" returned from server

        Logger.d(TAG, "mylog - from pax switchToHotels");

        Intent intent = new Intent(this, HotelsMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
    //----------------------------------------------------------------------------------------------------
    private void showErrorPopUp(String title, String message, String btn_txt ,final String stay_in_screen) {
        Logger.e(TAG, "mylog - 2 HotelPaxActivity showErrorPopUp " + title + " " + message);

        final Dialog ErrorPopUp = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        ErrorPopUp.setContentView(R.layout.popup_message);

        TextView tv_massage_txt = (TextView) ErrorPopUp.findViewById(R.id.textView2);

        Button tv_btn =(Button) ErrorPopUp.findViewById(R.id.btn_popup_ok);

        if(btn_txt != null) {
            tv_btn.setText(btn_txt);
        } else {
            tv_btn.setText("הבנתי");
        }

        tv_btn.setVisibility(View.VISIBLE);
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ErrorPopUp.dismiss();
                // A null stay_in_screen, as sent by the network and parsing error paths, always
                // keeps the user on this screen.
                if(stay_in_screen != null && stay_in_screen.equals("Abort")){
                    switchToHotels();
                }
            }
        });

        TextView tv_title_txt = (TextView) ErrorPopUp.findViewById(R.id.textView1);
        tv_title_txt.setText(title);
        tv_massage_txt.setText(message);

        // The exit control repeats the OK button's behaviour, so both ways of closing lead to the
        // same place.
        ErrorPopUp.findViewById(R.id.ButtonExitPopUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ErrorPopUp.dismiss();
                if(stay_in_screen != null && stay_in_screen.equals("Abort")){
                    switchToHotels();
                }
            }
        });

        // Not cancelable, so back or an outside tap cannot close it without the Abort check
        // running.
        ErrorPopUp.setCancelable(false);
        ErrorPopUp.show();
    }

    //----------------------------------------------------------------------------------------------------

    //handling second room's pax after clicking on "remove button"
    private void clickedRemoveRoom() {
        // The first room's heading is shown only while two rooms are listed, so it is hidden again
        // here.
        tv_hotel_pax_first_room.setVisibility(View.GONE);
        added_room = false;
        tv_add_room_btn_container.setVisibility(View.VISIBLE);
        fl_second_room_header_and_delete.setVisibility(View.GONE);
        cl_hotel_pax_second_room_adult_counter.setVisibility(View.GONE);
        cl_hotel_pax_second_room_kids_counter.setVisibility(View.GONE);
        cl_hotel_pax_second_room_infants_counter.setVisibility(View.GONE);

        room_two_number_of_adults = 0;
        room_two_number_of_kids = 0;
        room_two_number_of_infants = 0;

    }

    //----------------------------------------------------------------------------------------------------

    //handling second room's pax after clicking on "add button"
    private void clickedAddRoom() {
        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "add_a_room", parametersMap);
        tv_hotel_pax_first_room.setVisibility(View.VISIBLE);
        added_room = true;
        room_two_number_of_adults = 2;
        room_two_number_of_kids = 0;
        room_two_number_of_infants = 0;
        tv_hotel_pax_second_room_adult_number.setText(String.valueOf(room_two_number_of_adults));
        tv_hotel_pax_second_room_kids_number.setText(String.valueOf(room_two_number_of_kids));
        tv_hotel_pax_second_room_infants_number.setText(String.valueOf(room_two_number_of_infants));
        tv_add_room_btn_container.setVisibility(View.GONE);
        fl_second_room_header_and_delete.setVisibility(View.VISIBLE);
        cl_hotel_pax_second_room_adult_counter.setVisibility(View.VISIBLE);
        cl_hotel_pax_second_room_kids_counter.setVisibility(View.VISIBLE);
        cl_hotel_pax_second_room_infants_counter.setVisibility(View.VISIBLE);
    }
    //----------------------------------------------------------------------------------------------------

    //handling second room's pax after clicking on "plus/minus" adult button
    private void clickedRoomTwoPlusAdults(boolean button) {
        if (button) {
            if (room_two_number_of_adults < 9) {
                room_two_number_of_adults++;
            }
        } else {
            if (room_two_number_of_adults > 1) {
                room_two_number_of_adults--;
            }
        }
        tv_hotel_pax_second_room_adult_number.setText(room_two_number_of_adults + "");

    }

    //----------------------------------------------------------------------------------------------------

    //handling second room's pax after clicking on "plus/minus" kids button
    private void clickedRoomTwoPlusKids(boolean button) {
        if (button) {
            if (room_two_number_of_kids < 9) {
                room_two_number_of_kids++;
            }
        } else {
            if (room_two_number_of_kids > 0) {
                room_two_number_of_kids--;
            }
        }
        tv_hotel_pax_second_room_kids_number.setText(room_two_number_of_kids + "");
    }

    //----------------------------------------------------------------------------------------------------
    //handling second room's pax after clicking on "plus/minus" infant button
    private void clickedRoomTwoPlusInfants(boolean button) {
        if (button) {
            if (room_two_number_of_infants < 9) {
                room_two_number_of_infants++;
            }
        } else {
            if (room_two_number_of_infants > 0) {
                room_two_number_of_infants--;
            }
        }
        tv_hotel_pax_second_room_infants_number.setText(room_two_number_of_infants + "");
    }

    //----------------------------------------------------------------------------------------------------
    private void stopLoader(){
        Logger.d(TAG, "mylog - HotelConfirmationPage stopLoader");
        loader_is_running = false;

        // A null icon means setDialog never ran, so there is no animation to stop and no dialog to
        // dismiss.
        if (mIcon != null) {
            AnimationDrawable frameAnimation = (AnimationDrawable) mIcon.getBackground();
            frameAnimation.stop();
            // Dismissal goes through the helper rather than calling dismiss directly on the
            // dialog.
            Utils.dismissDialogWithCheck(mDialog);
        }

    }

    //----------------------------------------------------------------------------------------------------

    // handling first room's pax after clicking on "plus/minus" adult button
    private void clickedPlusAdult(boolean button) {
        if (button){
            if (room_one_number_of_adults < 9){
                room_one_number_of_adults++;
            }
        }
        else {
            if (room_one_number_of_adults > 1) {
                room_one_number_of_adults--;
            }
        }
        tv_hotel_pax_first_room_adult_number.setText(room_one_number_of_adults+ "");
    }
    //----------------------------------------------------------------------------------------------------

    //handling first room's pax after clicking on "plus/minus" kid button
    private void clickedPlusKids(boolean button) {
        if (button){
            if (room_one_number_of_kids < 9){
                room_one_number_of_kids++;
            }
        }
        else {
            if (room_one_number_of_kids > 0) {
                room_one_number_of_kids--;
            }
        }
        tv_hotel_pax_first_room_kids_number.setText(room_one_number_of_kids+ "");
    }
    //----------------------------------------------------------------------------------------------------

    //handling first room's pax after clicking on "plus/minus" infant button
    private void clickedPlusInfants(boolean button) {
        if (button){
            if (room_one_number_of_infants < 9){
                room_one_number_of_infants++;
            }
        }
        else {
            if (room_one_number_of_infants > 0) {
                room_one_number_of_infants--;
            }
        }
        tv_hotel_pax_first_room_infants_number.setText(room_one_number_of_infants+ "");
    }
}
