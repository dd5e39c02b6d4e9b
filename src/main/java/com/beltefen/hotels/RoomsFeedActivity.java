/*
 * Lists the room offers for the first requested room of a hotel deal and sends the user on
 * according to how many rooms were requested. onCreate builds the list from the first entry of
 * BeltefenApp.available_rooms, then reads the hotel and deal indices and the analytics map from
 * the intent, fills the header and guest text, and logs a page view. Each item click first stores
 * the chosen offer in BeltefenApp.selected_room_1, which RoomMoreInformation and later screens
 * read. With one requested room the continue button goes to payment, with two it goes to
 * SecondRoomsFeedActivity, and the more-info button opens RoomMoreInformation with a matching
 * order_stage.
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

public class RoomsFeedActivity extends Activity implements View.OnClickListener, DealsFeedAdapter.ItemClickListener {

    private static final String TAG = "RoomsFeedActivity";

    private TextView tv_rooms_feed_room_1_select_room;
    private TextView tv_rooms_feed_room_1_pax;
    private TextView tv_rooms_feed_hotel_name;
    private TextView tv_rooms_feed_room_1_duration;
    private TextView tv_rooms_feed_room_1_board_base;

    private ImageView iv_hotel_back_icon;
    private int hotel_index;
    private int deal_index;
    private Hotel hotel;
    private Deal deal;
    private DealsFeedAdapter adapter;
    private int room_one_adults;
    private int room_one_childrens;
    private int room_one_infants;
    private String first_room_pax = "";
    private boolean inOnCreate;

    /**
     * Analytics parameters read from the intent in setHotelInformation; they are attached to each
     * event and forwarded to the next activity.
     */
    private HashMap<String, String> parametersMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        inOnCreate = true;
        Logger.d(TAG, "mylog -HotelPaxActivity onCreate");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rooms_feed);


        if (savedInstanceState != null) {
            // recreated from saved state: start over from the splash screen
            finish();
            final Intent i = new Intent(this, Splash.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } else {
            findViewsAndSetListeners();
            // The list depends only on static room data; reportToFirebase must come after
            // setHotelInformation because that is where parametersMap is read.
            setDealsList();
            setHotelInformation();
            setPaxFirstRoom();
            reportToFirebase();
        }

        inOnCreate = false;
    }

    private void reportToFirebase() {

        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(
                this,
                "rooms_feed_stage_two",
                parametersMap);

    }

    /**
     * Shows the capacity of the first requested room, the same room whose offers fill the list.
     */
    private void setPaxFirstRoom() {
        tv_rooms_feed_room_1_pax.setText(BeltefenApp.available_rooms.getHotelRooms().get(0).getCapacity());
    }

    @Override
    public void onItemClick(View view, int position) {

        // position indexes the first room's offers, the same list given to DealsFeedAdapter. The
        // selection is stored before the clicked view is checked, so both the continue and the
        // more-info paths see it.
        BeltefenApp.selected_room_1 = BeltefenApp.available_rooms.getHotelRooms().get(0).getAvailableRooms().get(position);

        if (view.getId() == R.id.tv_btn_want_this_room_continue) {
            Logger.d(TAG, "mylog - clicked tv_btn_want_this_room_continue");
            // A single requested room goes straight to payment, and two rooms go to choosing the
            // second room; any other count does nothing.
            if (BeltefenApp.available_rooms.getHotelRooms().size() == 1) {

                // Added only for this event and removed before the map is forwarded; "Feed" tells
                // this path apart from the "Room" value sent by RoomMoreInformation.
                parametersMap.put("FeedOrRoom", "Feed");
                FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(
                        this.getApplicationContext(),
                        "hotel_continue_to_payment_level_one",
                        parametersMap
                );
                parametersMap.remove("FeedOrRoom");

                Bundle bundle = new Bundle();
                bundle.putString("HotelName", this.hotel.getHotelName());
                bundle.putString("Price", String.valueOf(this.deal.getSellingPrice()));
                bundle.putString("VacDuration", this.deal.getVacDurationTitle());
                FacebookLogsHelper.sendEventToFacebook("HotelsContinueToPaymentLevelOne", bundle);

                Intent intent_hotel = new Intent(this, HotelPaymentOneActivity.class);
                intent_hotel.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent_hotel.putExtra("hotelIndex", hotel_index);
                intent_hotel.putExtra("dealIndex", deal_index);
                intent_hotel.putExtra("parametersMap", parametersMap);

                this.startActivity(intent_hotel);
                this.overridePendingTransition(0, 0);

            } else if (BeltefenApp.available_rooms.getHotelRooms().size() == 2) {

                Logger.d(TAG, "mylog - clicked tv_btn_want_this_room_continue two rooms, need to switch to select second room");

                FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(
                        this.getApplicationContext(),
                        "hotel_continue_to_select_rooms_two",
                        parametersMap
                );

                // This intent carries no no-animation flag; overridePendingTransition(0, 0) below
                // still suppresses the transition.
                Intent intent_rooms = new Intent(this, SecondRoomsFeedActivity.class);
                intent_rooms.putExtra("hotelIndex", hotel_index);
                intent_rooms.putExtra("dealIndex", deal_index);
                intent_rooms.putExtra("parametersMap", parametersMap);

                this.startActivity(intent_rooms);
                this.overridePendingTransition(0, 0);
            }
        } else if (view.getId() == R.id.tv_rooms_feed_more_info) {
            Logger.d(TAG, "mylog - clicked tv_rooms_feed_more_info");

            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(
                    this.getApplicationContext(),
                    "room_details",
                    parametersMap
            );

            Intent rooms_more_info = new Intent(this, RoomMoreInformation.class);

            // FLAG_ACTIVITY_NO_HISTORY drops RoomMoreInformation from the back stack once the user
            // leaves it, so going back from the next screen returns here.
            rooms_more_info.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NO_HISTORY);
            rooms_more_info.putExtra("hotelIndex", hotel_index);
            rooms_more_info.putExtra("dealIndex", deal_index);
            rooms_more_info.putExtra("parametersMap", parametersMap);
            // RoomMoreInformation reads this stage: "one_of_two" makes its continue button open
            // the second-room list, and "one_of_one" makes it go to payment. Both values show
            // selected_room_1.
            if (BeltefenApp.available_rooms.getHotelRooms().size() > 1) {
                rooms_more_info.putExtra("order_stage", "one_of_two");
            } else
                rooms_more_info.putExtra("order_stage", "one_of_one");

            this.startActivity(rooms_more_info);
            this.overridePendingTransition(0, 0);
        }
    }

    private void setDealsList() {
        Logger.d(TAG, "mylog - HotelRoomsList ");

        RecyclerView recyclerView = findViewById(R.id.rv_rooms_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DealsFeedAdapter(this, BeltefenApp.available_rooms.getHotelRooms().get(0).getAvailableRooms(), this);
        recyclerView.setAdapter(adapter);
    }

    private void findViewsAndSetListeners() {
        tv_rooms_feed_hotel_name = findViewById(R.id.tv_rooms_feed_hotel_name);
        tv_rooms_feed_room_1_duration = findViewById(R.id.tv_rooms_feed_room_1_duration);
        tv_rooms_feed_room_1_board_base = findViewById(R.id.tv_rooms_feed_room_1_board_base);
        tv_rooms_feed_room_1_select_room = findViewById(R.id.tv_rooms_feed_room_1_select_room);
        tv_rooms_feed_room_1_pax = findViewById(R.id.tv_rooms_feed_room_1_pax);
        iv_hotel_back_icon = findViewById(R.id.iv_hotel_back_icon);

        iv_hotel_back_icon.setOnClickListener(this);
    }

    /**
     * When the extras are present, reads the indices into the hotels manager's list and that
     * hotel's deals, then fills the header. The duration line joins the deal's duration title and
     * long dates with a space.
     */
    private void setHotelInformation() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            hotel_index = getIntent().getExtras().getInt("hotelIndex");
            deal_index = getIntent().getExtras().getInt("dealIndex");
            parametersMap = (HashMap<String, String>) getIntent().getSerializableExtra("parametersMap");

            Logger.d(TAG, "mylog - rooms feed str_hotel_index and str_deal_index: " + hotel_index + "   " + deal_index);

            hotel = BeltefenApp.getInstance().getmHotelsManager().getHotels().get(hotel_index);
            deal = hotel.getDeals().get(deal_index);
        }

        tv_rooms_feed_hotel_name.setText(hotel.getHotelName());
        String duration = deal.getVacDurationTitle() + " " + deal.getLongDates();
        tv_rooms_feed_room_1_duration.setText(duration);

        // The room-1 heading text is replaced only when two rooms were requested; otherwise the
        // layout's text stays.
        if (BeltefenApp.available_rooms.getHotelRooms().size() == 2) {
            tv_rooms_feed_room_1_select_room.setText("בחירת חדר 1");
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back icon has this listener, so other views never reach here.
        if (view.getId() == R.id.iv_hotel_back_icon) {
            this.onBackPressed();
        }
    }
}
