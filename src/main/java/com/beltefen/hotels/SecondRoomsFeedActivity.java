/*
 * Shows the second-room step of a two-room hotel booking. It reads the chosen hotel and deal by
 * the indexes in the launching intent, shows the first room's name and capacity, and lists the
 * offers for the second room from the shared BeltefenApp room data. Tapping an offer stores it in
 * BeltefenApp.selected_room_2, then opens either payment or a room details screen, passing on the
 * same indexes and the analytics parameter map. onCreate must find the views before the fill-in
 * methods run, since those methods write to the TextView fields.
 */
package com.beltefen.hotels;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.R;
import com.obmevex.beltefen.Splash;
import com.beltefen.helpers.FacebookLogsHelper;
import com.beltefen.helpers.FirebaseAnalyticsHelper;
import com.beltefen.utils.Logger;

import java.util.HashMap;
import java.util.List;

public class SecondRoomsFeedActivity extends Activity implements View.OnClickListener, DealsFeedAdapter.ItemClickListener {

    private static final String TAG = "SecondRoomsFeedActivity";

    /**
     * Analytics parameters taken from the intent extra; they are sent with each event and
     * forwarded to the next screen.
     */
    private HashMap<String, String> parametersMap;

    private boolean inOnCreate;
    private DealsFeedAdapter adapter;

    private TextView tv_rooms_feed_hotel_name,  tv_rooms_feed_room_1_duration, tv_rooms_feed_room_1_board_base, tv_rooms_feed_room_1_board_base_2, tv_rooms_feed_room_2_pax;

    private Hotel hotel;

    /**
     * Positions of the hotel in the hotels manager list and of the deal inside that hotel; they
     * come from the intent and are passed on so the next screen can find the same objects.
     */
    private int hotel_index;
    private int deal_index;

    private Deal deal;

    private ImageView iv_hotel_back_icon;

    private String second_room_pax = "";
    private String first_room_pax = "";
    private int room_two_childrens;
    private int room_two_infants;
    private int room_two_adults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        inOnCreate = true;
        Logger.d(TAG,"mylog -HotelPaxActivity onCreate");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_second_rooms_feed);

        // A non-null state means the system recreated this screen. Instead of rebuilding it from
        // the shared static data, the screen closes and restarts the app at Splash as a new task,
        // keeping Splash out of history.
        if (savedInstanceState != null) {
            finish();
            Intent intent = new Intent(this, Splash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            // Views are looked up first because the next three calls write into the fields filled
            // here.
            findViewsAndSetListeners();
            setHotelInformation();
            setDealsList();
            setPaxSecondRoom();
        }
        inOnCreate = false;
    }

    /**
     * Index 1 of the hotel rooms list is the second requested room and index 0 is the first, so
     * both entries must exist.
     */
    private void setPaxSecondRoom() {

        tv_rooms_feed_room_2_pax.setText(BeltefenApp.available_rooms.getHotelRooms().get(1).getCapacity());

        //room 1 pax
        first_room_pax = BeltefenApp.available_rooms.getHotelRooms().get(0).getCapacity();

        // The first room's label is a fixed prefix followed by the name of the room chosen on the
        // previous step.
        String room1 = (new StringBuilder().append("\u05d7\u05d3\u05e8 1 ").append(BeltefenApp.selected_room_1.getRoomName())).toString();;
        int firstI = room1.length() + first_room_pax.length();

        // Truncate the room title so title and pax fit in 45 characters
        if (firstI > 45) {
            // Example: a 50-character label with a 10-character capacity gives 60 > 45, so the
            // label is cut to 35 characters and then gets an ellipsis, 38 characters in all.
            int j = 45 - first_room_pax.length();
            room1 = room1.substring(0, j);
            room1 += "...";
        }

        // The capacity is shown in its own view, wrapped in parentheses.
        String room_1_pax = " (" + first_room_pax + ")";

        tv_rooms_feed_room_1_board_base.setText(room1);
        tv_rooms_feed_room_1_board_base_2.setText(room_1_pax);
    }

    private void setDealsList() {
        Logger.d(TAG,"mylog - HotelRoomsList ");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_rooms_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list shows the second room's available offers, so an adapter position indexes the
        // same list that onItemClick reads.
        adapter = new DealsFeedAdapter(this, BeltefenApp.available_rooms.getHotelRooms().get(1).getAvailableRooms(), this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {

        // The offer at the tapped position is stored as the second room choice before either
        // branch runs, so both the payment screen and the details screen see it.
        HotelRoom selected_room_cato_2 = BeltefenApp.available_rooms.getHotelRooms().get(1);

        List<AvailableRoom> test = selected_room_cato_2.getAvailableRooms();
        BeltefenApp.selected_room_2 =  test.get(position);

        if (view.getId() == R.id.tv_btn_want_this_room_continue){
            Logger.d(TAG,"mylog - clicked tv_btn_want_this_room and this is the second room, continue to payment");

            // FeedOrRoom is added only for this event and removed right after, so the map
            // forwarded to payment does not carry it.
            parametersMap.put("FeedOrRoom", "Room");
            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext(), "hotel_continue_to_payment_level_one", parametersMap);
            parametersMap.remove("FeedOrRoom");

            Bundle params = new Bundle();
            params.putString("HotelName", hotel.getHotelName());
            params.putString("Price", String.valueOf(deal.getSellingPrice()));
            params.putString("VacDuration", deal.getVacDurationTitle());
            FacebookLogsHelper.sendEventToFacebook("HotelsContinueToPaymentLevelOne", params);

            // Payment gets the hotel and deal indexes and the parameter map. NO_ANIMATION together
            // with overridePendingTransition(0,0) switches screens with no transition.
            Intent payment_one = new Intent(this, HotelPaymentOneActivity.class);
            payment_one.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            payment_one.putExtra("hotelIndex", hotel_index);
            payment_one.putExtra("dealIndex", deal_index);
            payment_one.putExtra("parametersMap", parametersMap);
            startActivity(payment_one);
            overridePendingTransition(0,0);

        } else if (view.getId() == R.id.tv_rooms_feed_more_info) {

            Logger.d(TAG,"mylog - clicked tv_btn_want_this_room_continue one room, need to switch to order room");

            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext(), "room_details", parametersMap);

            Intent room_more_info = new Intent(this, RoomMoreInformation.class);
            // NO_HISTORY keeps the details screen off the back stack once it is left; order_stage
            // tells it this is the second of two rooms.
            room_more_info.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            room_more_info.putExtra("hotelIndex", hotel_index);
            room_more_info.putExtra("dealIndex", deal_index);
            room_more_info.putExtra("parametersMap", parametersMap);
            room_more_info.putExtra("order_stage", "two_of_two");
            startActivity(room_more_info);
            overridePendingTransition(0,0);
        }
    }

    private void findViewsAndSetListeners() {
        tv_rooms_feed_hotel_name = (TextView) findViewById(R.id.tv_rooms_feed_hotel_name);
        tv_rooms_feed_room_1_duration = (TextView) findViewById(R.id.tv_rooms_feed_room_1_duration);
        tv_rooms_feed_room_1_board_base = (TextView) findViewById(R.id.tv_rooms_feed_room_1_board_base);
        tv_rooms_feed_room_1_board_base_2 = (TextView) findViewById(R.id.tv_rooms_feed_room_1_board_base_2);
        tv_rooms_feed_room_2_pax = (TextView) findViewById(R.id.tv_rooms_feed_room_2_pax);

        iv_hotel_back_icon = (ImageView) findViewById(R.id.iv_hotel_back_icon);
        iv_hotel_back_icon.setOnClickListener(this);
    }

    private void setHotelInformation() {

        // Without extras, the indexes and map keep their defaults and hotel and deal stay unset,
        // so the lines after this block depend on the intent carrying both indexes.
        if (getIntent() != null && getIntent().getExtras() != null) {

            hotel_index = getIntent().getExtras().getInt("hotelIndex");
            deal_index = getIntent().getExtras().getInt("dealIndex");
            parametersMap = (HashMap<String, String>)getIntent().getSerializableExtra("parametersMap");
            Logger.d(TAG,"mylog - rooms feed str_hotel_index and str_deal_index: " + hotel_index + "   " + deal_index);
            hotel =  BeltefenApp.getInstance().getmHotelsManager().getHotels().get(hotel_index);
            deal = hotel.getDeals().get(deal_index);
        }

        tv_rooms_feed_hotel_name.setText(hotel.getHotelName());

        // The duration line joins the deal's duration title and its long dates with a space.
        String duration = deal.getVacDurationTitle() + " " + deal.getLongDates();

        tv_rooms_feed_room_1_duration.setText(duration);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_hotel_back_icon:
                onBackPressed();
                break;

        }
    }
}
