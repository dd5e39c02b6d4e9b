/*
 * Shows the details of one room picked earlier: its name, description, price, guest counts,
 * facilities grid and image gallery. It then sends the user either to payment or to picking a
 * second room. onCreate calls the setup helpers in a fixed order. setRoomInformation picks
 * availableRoom and room_number from the order_stage extra, and the price, facilities, pax and
 * gallery helpers all read them. setRoomGalleryRecyclerView sets number_of_images before
 * setGalleryView reads it. Data comes from intent extras and from static state on BeltefenApp, and
 * onClick and onBackPressed switch between a full-screen gallery container and the scroll view.
 */
package com.beltefen.hotels;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.NewMainActivity;
import com.obmevex.beltefen.R;
import com.obmevex.beltefen.Splash;
import com.beltefen.helpers.FacebookLogsHelper;
import com.beltefen.helpers.FirebaseAnalyticsHelper;
import com.beltefen.helpers.GlideHelper;
import com.beltefen.utils.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class RoomMoreInformation extends Activity implements View.OnClickListener {
    
    private static final String TAG = "RoomMoreInformation";
    
    /**
     * Feeds the full-screen image list that cl_room_galery_container opens.
     */
    private HotelGalleryImagesAdapter gallery_adapter;
    private RoomFacilitiesAdapter facilities_adapter;
    private AvailableRoom availableRoom;
    private ScrollView room_scroll_view;

    private ImageView iv_back_arrow_image_gallary;
    private ImageView iv_room_back_arrow_image_gallary;
    private ImageView iv_room_first_image;
    private ImageView iv_room_gallery_main_first_of_four_images;
    private ImageView iv_room_gallery_second_of_four_images;
    private ImageView iv_room_gallery_third_of_four_images;
    private ImageView iv_room_gallery_four_of_four_images;
    private ImageView iv_room_gallery_four_of_four_images_black_opacity;
    private TextView iv_room_gallery_four_of_four_images_number_of_images;
    private ConstraintLayout cl_hotel_images_recyclerview_container;
    private ConstraintLayout cl_room_galery_container;
    private ConstraintLayout cl_continue_button_container;
    private RecyclerView rv_rooms_facilities_list_right;
    private TextView tv_room_name;
    private TextView tv_room_selling_price;
    private TextView tv_text_about_the_room;
    private TextView tv_rooms_str_adults;
    private TextView tv_rooms_str_childs;
    private TextView tv_rooms_str_infants;
    /**
     * The stage extra: "one_of_one" or "one_of_two" shows selected_room_1, and any other value,
     * such as "two_of_two", shows selected_room_2; it also decides where the continue button
     * leads.
     */
    private String order_stage;
    private int hotel_index;
    private int deal_index;
    private Hotel hotel;
    private Deal deal;
    /**
     * Index into BeltefenApp.available_rooms.getHotelRooms() used for guest counts: 0 when showing
     * the first room, 1 for the second.
     */
    private int room_number;
    private ArrayList<String> list_of_deal_images;
    /**
     * Number of room images, or 0 when the room has none; setGalleryView picks its layout from
     * this count.
     */
    private int number_of_images;
    private LinearLayout ll_room_gallery_four_images;
    private LinearLayout ll_room_gallery_second_row;
    private Group group_pax_children;
    private Group group_pax_infants;
    private boolean inOnCreate;

    /**
     * Analytics parameters received from the previous screen; they are reused for each event here
     * and passed on to the next activity.
     */
    private HashMap<String, String> parametersMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        inOnCreate = true;
        Logger.d(TAG, "mylog -RoomMoreInformation onCreate");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_room_more_information);

        // Set before the saved-state check, so the main activity's static marker is updated on
        // both paths.
        NewMainActivity.BACK_FROM = NewMainActivity.BackFrom.BACK_FROM_HOTEL;

        if (savedInstanceState != null) {
            // recreated from saved state: start over from the splash screen
            finish();
            final Intent i = new Intent(this, Splash.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } else {
            // Order matters: views must be bound first, and setRoomInformation must run before the
            // helpers that read availableRoom, room_number and parametersMap.
            findViewsAndSetListeners();
            setRoomInformation();
            setSellingAndMarketPrice();
            setFacilitiesRecyclerView();
            setPaxViews();
            setRoomGalleryRecyclerView();
            setGalleryView();
            reportToFirebase();
        }

        inOnCreate = false;
    }

    /**
     * Page-view event; it relies on parametersMap, which setRoomInformation has already read from
     * the intent.
     */
    private void reportToFirebase() {

        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "room_page_stage_three", parametersMap);
    }

    /**
     * Chooses the layout from number_of_images: 0 shows the default drawable in the single view, 1
     * loads that one image into it, 2 or 3 show only the first two images in the top row, and 4 or
     * more fill both rows. For example, 7 images show four tiles, with a "+3" label over the
     * darkened fourth tile.
     */
    private void setGalleryView() {
        if (this.number_of_images == 0) {
            iv_room_first_image.setVisibility(View.VISIBLE);
            ll_room_gallery_four_images.setVisibility(View.GONE);
            iv_room_first_image.setImageResource(R.drawable.default_hotel_room);
            return;
        }

        if (this.number_of_images == 1) {
            iv_room_first_image.setVisibility(View.VISIBLE);
            ll_room_gallery_four_images.setVisibility(View.GONE);
            GlideHelper.loadImageSignature(Glide.with(this), list_of_deal_images.get(0),
                    iv_room_first_image, R.drawable.default_hotel_room);
            return;
        }

        // From here on there are at least two images, so indexes 0 and 1 exist.
        iv_room_first_image.setVisibility(View.GONE);
        ll_room_gallery_four_images.setVisibility(View.VISIBLE);
        GlideHelper.loadImageSignature(Glide.with(this), list_of_deal_images.get(0),
                iv_room_gallery_main_first_of_four_images, R.drawable.default_hotel_room);
        GlideHelper.loadImageSignature(Glide.with(this), list_of_deal_images.get(1),
                iv_room_gallery_second_of_four_images, R.drawable.default_hotel_room);

        if (this.number_of_images == 2 || this.number_of_images == 3) {
            ll_room_gallery_second_row.setVisibility(View.GONE);
            return;
        }

        // Only reached with four or more images, so indexes 2 and 3 exist.
        ll_room_gallery_second_row.setVisibility(View.VISIBLE);
        GlideHelper.loadImageSignature(Glide.with(this), list_of_deal_images.get(2),
                iv_room_gallery_third_of_four_images, R.drawable.default_hotel_room);
        GlideHelper.loadImageSignature(Glide.with(this), list_of_deal_images.get(3),
                iv_room_gallery_four_of_four_images, R.drawable.default_hotel_room);

        if (this.number_of_images > 4) {
            // Counts the images not shown as tiles; with 6 images this gives "+2".
            String text = "+" + (this.number_of_images - 4);
            iv_room_gallery_four_of_four_images_number_of_images.
                    setText(text);
            iv_room_gallery_four_of_four_images_black_opacity.
                    setVisibility(View.VISIBLE);
            iv_room_gallery_four_of_four_images_number_of_images.
                    setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reads the room's images into the shared list and count. When getImages() returns null, the
     * count becomes 0 and the list field is left unassigned. The cast requires the returned list
     * to be an ArrayList.
     */
    private void setRoomGalleryRecyclerView() {
        if (availableRoom.getImages() != null) {
            list_of_deal_images = (ArrayList<String>) availableRoom.getImages();
            number_of_images = list_of_deal_images.size();
        } else {
            number_of_images = 0;
        }

        RecyclerView recyclerView = findViewById(R.id.rv_rooms_image_gallery);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        gallery_adapter = new HotelGalleryImagesAdapter(this, list_of_deal_images);
        recyclerView.setAdapter(gallery_adapter);
    }

    /**
     * Reads the adult, child and infant counts for room_number from the requested-rooms list. Each
     * count uses the singular word when it is exactly 1 and the plural word otherwise, so 2 adults
     * give "2 מבוגרים". The adults line is always shown, while the children and infants groups are
     * hidden when their count is 0.
     */
    private void setPaxViews() {
        Logger.d(TAG, "mylog -setPaxViews onCreate");
        int number_of_adults = BeltefenApp.available_rooms.getHotelRooms().get(room_number).getNumberOfAdults();
        int number_of_childrens = BeltefenApp.available_rooms.getHotelRooms().get(room_number).getNumberOfChildren();
        int number_of_infants = BeltefenApp.available_rooms.getHotelRooms().get(room_number).getNumberOfInfants();

        String word_adults = (number_of_adults == 1) ? "מבוגר" : "מבוגרים";
        tv_rooms_str_adults.setText(String.format("%d %s", number_of_adults, word_adults));

        if (number_of_childrens == 0) {
            group_pax_children.setVisibility(View.GONE);
        } else {
            String word_childrens = (number_of_childrens == 1) ? "ילד" : "ילדים";
            tv_rooms_str_childs.setText(String.format("%d %s", number_of_childrens, word_childrens));
        }

        if (number_of_infants == 0) {
            group_pax_infants.setVisibility(View.GONE);
        } else {
            String word_infants = (number_of_infants == 1) ? "תינוק" : "תינוקות";
            tv_rooms_str_infants.setText(String.format("%d %s", number_of_infants, word_infants));
        }
    }

    /**
     * Expects the intent to carry the order_stage, hotelIndex, dealIndex and parametersMap extras.
     * The indices point into the hotels manager's list and that hotel's deals, and hotel and deal
     * are later used for the payment analytics event.
     */
    private void setRoomInformation() {
        order_stage = getIntent().getExtras().getString("order_stage");

        hotel_index = getIntent().getExtras().getInt("hotelIndex");
        deal_index = getIntent().getExtras().getInt("dealIndex");
        parametersMap = (HashMap<String, String>) getIntent().getSerializableExtra("parametersMap");

        hotel = BeltefenApp.getInstance().getmHotelsManager().getHotels().get(hotel_index);
        deal = hotel.getDeals().get(deal_index);

        // The first-room stages show the room stored as selected_room_1 with pax index 0; every
        // other stage shows selected_room_2 with pax index 1.
        if (order_stage.equals("one_of_one") || order_stage.equals("one_of_two")) {
            availableRoom = BeltefenApp.selected_room_1;
            room_number = 0;
        } else {
            availableRoom = BeltefenApp.selected_room_2;
            room_number = 1;
        }

        tv_room_name.setText(availableRoom.getRoomName());
        tv_text_about_the_room.setText(availableRoom.getRoomDescription());
    }

    /**
     * Formats the room's selling price with thousands grouping and no fraction digits, then
     * prefixes the currency sign: 12345 becomes "12,345" and is shown after the sign.
     */
    private void setSellingAndMarketPrice() {
        DecimalFormat format = new DecimalFormat("#,###,###");
        String final_price = format.format(availableRoom.getSellingPrice());
        tv_room_selling_price.setText(availableRoom.getCurrencySign() + final_price);
    }

    /**
     * Binds every view field and routes clicks on the continue button, the gallery preview and
     * both back arrows to onClick, which tells them apart by view id.
     */
    private void findViewsAndSetListeners() {
        tv_room_name = findViewById(R.id.tv_room_name);
        tv_room_selling_price = findViewById(R.id.tv_room_selling_price);
        rv_rooms_facilities_list_right = findViewById(R.id.rv_rooms_facilities_list_right);
        tv_text_about_the_room = findViewById(R.id.tv_text_about_the_room);
        group_pax_children = findViewById(R.id.group_pax_children);
        group_pax_infants = findViewById(R.id.group_pax_infants);
        tv_rooms_str_adults = findViewById(R.id.tv_rooms_str_adults);
        tv_rooms_str_childs = findViewById(R.id.tv_rooms_str_childs);
        tv_rooms_str_infants = findViewById(R.id.tv_rooms_str_infants);
        cl_continue_button_container = findViewById(R.id.cl_continue_button_container);
        iv_room_first_image = findViewById(R.id.iv_room_first_image);
        ll_room_gallery_four_images = findViewById(R.id.ll_room_gallery_four_images);
        ll_room_gallery_second_row = findViewById(R.id.ll_room_gallery_second_row);
        iv_room_gallery_four_of_four_images_black_opacity = findViewById(R.id.iv_room_gallery_four_of_four_images_black_opacity);
        iv_room_gallery_four_of_four_images_number_of_images = findViewById(R.id.iv_room_gallery_four_of_four_images_number_of_images);
        iv_room_gallery_main_first_of_four_images = findViewById(R.id.iv_room_gallery_main_first_of_four_images);
        iv_room_gallery_second_of_four_images = findViewById(R.id.iv_room_gallery_second_of_four_images);
        iv_room_gallery_third_of_four_images = findViewById(R.id.iv_room_gallery_third_of_four_images);
        iv_room_gallery_four_of_four_images = findViewById(R.id.iv_room_gallery_four_of_four_images);
        cl_room_galery_container = findViewById(R.id.cl_room_galery_container);
        room_scroll_view = findViewById(R.id.room_scroll_view);
        iv_room_back_arrow_image_gallary = findViewById(R.id.iv_room_back_arrow_image_gallary);
        // This field is bound to the cl_room_images_recyclerview_container id, the full-screen
        // gallery that onClick and onBackPressed show and hide.
        cl_hotel_images_recyclerview_container = findViewById(R.id.cl_room_images_recyclerview_container);
        iv_back_arrow_image_gallary = findViewById(R.id.iv_back_arrow_image_gallary);


        cl_continue_button_container.setOnClickListener(this);
        cl_continue_button_container.setOnClickListener(this);
        iv_back_arrow_image_gallary.setOnClickListener(this);
        cl_room_galery_container.setOnClickListener(this);
        iv_room_back_arrow_image_gallary.setOnClickListener(this);
    }

    /**
     * two-column grid laid out right to left
     */
    private void setFacilitiesRecyclerView() {
        // Overriding isLayoutRTL forces right-to-left placement whatever the device locale, so the
        // first facility lands in the right-hand column.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2) {
            @Override
            protected boolean isLayoutRTL() {
                return true;
            }
        };

        rv_rooms_facilities_list_right.setLayoutManager(layoutManager);
        // Facilities come from the room chosen in setRoomInformation, so this must run after it.
        facilities_adapter = new RoomFacilitiesAdapter(this, availableRoom.getRoomFacilities());
        rv_rooms_facilities_list_right.setAdapter(facilities_adapter);
    }

    @Override
    public void onClick(View view) {
        Resources res = view.getResources();
        // The resource entry name is only used for the log line.
        String id_name = res.getResourceEntryName(view.getId());
        Logger.d(TAG, "mylog RoomMoreInformation onClick " + id_name);

        switch (view.getId()) {
            // The gallery preview opens the full image list and hides the scroll view; the gallery
            // back arrow or the system back button reverses this.
            case R.id.cl_room_galery_container:
                cl_hotel_images_recyclerview_container.setVisibility(View.VISIBLE);
                room_scroll_view.setVisibility(View.GONE);
                break;

            case R.id.cl_continue_button_container:
                // "one_of_one" and "two_of_two" mean the last room has been chosen, so the flow
                // goes to payment; "one_of_two" goes on to pick the second room. Any other stage
                // does nothing.
                if (order_stage.equals("one_of_one") ||
                        order_stage.equals("two_of_two"))
                    switchToHotelPaymentOne();
                else if (order_stage.equals("one_of_two"))
                    switchToSecondRoomOrder();
                break;

            // This arrow behaves exactly like the system back button, including closing the open
            // gallery first.
            case R.id.iv_room_back_arrow_image_gallary:
                onBackPressed();
                break;

            case R.id.iv_back_arrow_image_gallary:
                hideImagesGallery();
                break;
        }
    }

    /**
     * Restores the room details after the full-screen gallery has been open.
     */
    private void hideImagesGallery() {
        cl_hotel_images_recyclerview_container.setVisibility(View.GONE);
        room_scroll_view.setVisibility(View.VISIBLE);
    }

    /**
     * Only makes the scroll view visible; onBackPressed calls it before hideImagesGallery.
     */
    private void hideImportantInformation() {
        room_scroll_view.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the continue-to-payment events and opens HotelPaymentOneActivity with the same hotel
     * and deal indices and analytics map. The Facebook event reports the deal's selling price, not
     * the room's.
     */
    private void switchToHotelPaymentOne() {

        Logger.d(TAG, "mylog - clicked tv_btn_want_this_room_continue two rooms, need to switch to select second room");

        // FeedOrRoom is added just for this event and removed afterwards, so the map passed to the
        // next screen does not carry it. RoomsFeedActivity uses "Feed" for the same event.
        parametersMap.put("FeedOrRoom", "Room");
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

        Intent intent_rooms = new Intent(this, HotelPaymentOneActivity.class);
        intent_rooms.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent_rooms.putExtra("hotelIndex", hotel_index);
        intent_rooms.putExtra("dealIndex", deal_index);
        intent_rooms.putExtra("parametersMap", parametersMap);

        this.startActivity(intent_rooms);
        // Together with FLAG_ACTIVITY_NO_ANIMATION, passing zero resources removes the transition
        // animation.
        this.overridePendingTransition(0, 0);
    }

    /**
     * Passes the same indices and analytics map to the second-room list; unlike the payment path,
     * it sends no analytics event.
     */
    private void switchToSecondRoomOrder() {

        Logger.d(TAG, "mylog - clicked tv_btn_want_this_room_continue two rooms, need to switch to select second room");

        Intent intent_rooms = new Intent(this, SecondRoomsFeedActivity.class);
        intent_rooms.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent_rooms.putExtra("hotelIndex", hotel_index);
        intent_rooms.putExtra("dealIndex", deal_index);
        intent_rooms.putExtra("parametersMap", parametersMap);

        this.startActivity(intent_rooms);
        this.overridePendingTransition(0, 0);
    }

    /**
     * When the full-screen gallery is showing, back closes it and returns to the room details
     * instead of leaving the activity; otherwise the default back behaviour runs.
     */
    @Override
    public void onBackPressed() {
        boolean popped = false;

        if (cl_hotel_images_recyclerview_container.getVisibility() == View.VISIBLE) {
                hideImportantInformation();
                hideImagesGallery();
                popped = true;
        }

        if (!popped) {
            super.onBackPressed();
        }
    }
}
