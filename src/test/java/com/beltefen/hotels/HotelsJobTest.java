package com.beltefen.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltefen.utils.DBClass;
import com.google.gson.JsonObject;
import com.obmevex.beltefen.AppRun;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.NewMainActivity;
import com.obmevex.beltefen.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Hotel details with its share, and the booking from the pax screen to the confirmation page.
 * Native graphics: the description's "more" link shows only when the text is really ellipsized.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HotelsJobTest {

    /**
     * JUnit 4 makes a new test instance for every test method, so each test gets its own AppRun
     * and server.
     */
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        // Runs after every test, even one whose assertion failed, and ends the run that
        // detailsFromHome launched.
        run.stop();
    }

    /** From the start (a returning user) to the details of the first hotel card on the home page. */
    private HotelDetailsActivity detailsFromHome() {
        // Written with commit(), which writes synchronously, before launch, so the app's start
        // already reads the stored terms version.
        RuntimeEnvironment.getApplication().getSharedPreferences("MinimalTermsVersion", Context.MODE_PRIVATE)
                .edit().putString("MinimalTermsVersion", "1").commit();
        run.launch();
        NewMainActivity home = run.waitFor(NewMainActivity.class);
        // Settling lets the home lists fill. findViewHolderForAdapterPosition returns null for a
        // position that has not been laid out, and the click on it would then throw.
        run.settle();
        RecyclerView strip = home.findViewById(R.id.rv_hotels);
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        HotelDetailsActivity details = run.waitFor(HotelDetailsActivity.class);
        run.settle();
        return details;
    }

    /**
     * Only for ids of TextViews or their subclasses; any other view type throws
     * ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Casts to EditText, so it serves only editable fields.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Repeats the tap to push counters up to and past their limits; each tap finds the view again
     * by id.
     */
    private static void tap(Activity a, int id, int times) {
        for (int i = 0; i < times; i++) {
            a.findViewById(id).performClick();
        }
    }

    /** Taps a row of a list (row 0 = the row itself) once the screen has settled. */
    private void tapRow(Activity a, int recycler, int position, int child) {
        run.settle();
        // Settles first, for the same null view holder reason as on the home strip. child 0 taps
        // the row's itemView itself, and any other id taps that view inside the row. For example,
        // (rv_room_payments, 1, 0) taps the whole second row.
        View row = ((RecyclerView) a.findViewById(recycler)).findViewHolderForAdapterPosition(position).itemView;
        (child == 0 ? row : row.findViewById(child)).performClick();
    }

    @Test
    public void detailsShowTheDealDescriptionGalleryFacilitiesAndShareTheDealLink() {
        HotelDetailsActivity d = detailsFromHome();
        Hotel hotel = BeltefenApp.getInstance().getmHotelsManager().getHotels().get(0);
        Deal deal = hotel.getDeals().get(0);
        assertEquals(hotel.getHotelName(), text(d, R.id.tv_hotel_name));
        // startsWith, because more text follows the duration title after the opening parenthesis.
        assertTrue(text(d, R.id.tv_hotels_date_information).startsWith(deal.getLongDates() + " (" + deal.getVacDurationTitle()));
        assertEquals(Arrays.asList(deal.getBoardBase(), hotel.getHotelAddress(), "₪900"),
                Arrays.asList(text(d, R.id.tv_board_base), text(d, R.id.tv_hotel_location), text(d, R.id.tv_hotel_selling_price)));

        TextView description = d.findViewById(R.id.tv_hotel_more_information);
        // The description starts collapsed at three lines. The link's first tap opens it to 50
        // lines and relabels the link, and the second tap returns it to three.
        assertEquals(3, description.getMaxLines());
        d.findViewById(R.id.tv_hotel_more_information_click).performClick();
        assertEquals(50, description.getMaxLines());
        assertEquals("פחות מידע", text(d, R.id.tv_hotel_more_information_click));
        d.findViewById(R.id.tv_hotel_more_information_click).performClick();
        assertEquals(3, description.getMaxLines());

        // The fourth gallery tile reads "+1" while the gallery list holds five images.
        assertEquals("+1", text(d, R.id.iv_hotel_gallery_four_of_four_images_number_of_images));
        d.findViewById(R.id.cl_hotel_galery_container).performClick();
        run.settle();
        RecyclerView gallery = d.findViewById(R.id.rv_hotels_image_gallery);
        assertTrue(gallery.isShown());
        assertEquals(5, gallery.getAdapter().getItemCount());
        // The gallery is closed with its back arrow before the facilities are opened, and
        // facilities are closed the same way before the share.
        d.findViewById(R.id.iv_back_arrow_image_gallary).performClick();
        d.findViewById(R.id.ll_hotel_facilities_container).performClick();
        run.settle();
        assertTrue(AppRun.texts(d).containsAll(hotel.getfacilities()));
        d.findViewById(R.id.iv_back_arrow_facilities).performClick();

        d.findViewById(R.id.iv_hotel_share_icon).performClick();
        // The share link arrives asynchronously, so the loop steps the run up to 300 times until
        // an intent leaves the app. The intent that leaves is a wrapper whose EXTRA_INTENT holds
        // the actual share.
        for (int i = 0; i < 300 && run.outsideIntents.isEmpty(); i++) {
            run.step();
        }
        Intent share = run.outsideIntents.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        // The deal link is percent-encoded twice: "/" becomes "%2F", then that "%" becomes "%25".
        // So "travel.example/hotel/<id>" shows as "travel.example%252Fhotel%252F<id>".
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("travel.example%252Fhotel%252F" + deal.getId()));
    }

    @Test
    public void bookingTwoRoomsIsRefusedUntilTheCardIsAcceptedThenConfirmedAndStored() {
        // One kid is added to the first room, then a second room, before continuing. The room
        // feeds below read "2 מבוגרים + ילד" and "2 מבוגרים".
        detailsFromHome().findViewById(R.id.cl_continue_button_container).performClick();
        HotelPaxActivity pax = run.waitFor(HotelPaxActivity.class);
        pax.findViewById(R.id.hotel_pax_first_room_kids_counter_plus).performClick();
        pax.findViewById(R.id.tv_add_room_btn_container).performClick();
        pax.findViewById(R.id.cl_continue_button_container_pax).performClick();

        RoomsFeedActivity rooms = run.waitFor(RoomsFeedActivity.class);
        assertEquals("2 מבוגרים + ילד", text(rooms, R.id.tv_rooms_feed_room_1_pax));
        // The first room is chosen through its more-info screen, whose continue leads to the feed
        // for the second room.
        tapRow(rooms, R.id.rv_rooms_recyclerview, 0, R.id.tv_rooms_feed_more_info);
        RoomMoreInformation info = run.waitFor(RoomMoreInformation.class);
        assertEquals(Arrays.asList("חדר סטנדרט", "₪1,100"), Arrays.asList(text(info, R.id.tv_room_name), text(info, R.id.tv_room_selling_price)));
        info.findViewById(R.id.cl_continue_button_container).performClick();
        SecondRoomsFeedActivity second = run.waitFor(SecondRoomsFeedActivity.class);
        assertEquals("2 מבוגרים", text(second, R.id.tv_rooms_feed_room_2_pax));
        tapRow(second, R.id.rv_rooms_recyclerview, 0, R.id.tv_btn_want_this_room_continue);

        HotelPaymentOneActivity one = run.waitFor(HotelPaymentOneActivity.class);
        // The total covers both rooms together, not the first room's ₪1,100 alone.
        assertEquals("₪2,000", text(one, R.id.tv_rooms_payment_total_amount));
        type(one, R.id.et_rooms_payment_customer_name, "Dana Levi");
        type(one, R.id.et_rooms_payment_customer_email, "dana@example.com");
        type(one, R.id.et_rooms_payment_customer_phone, "0521234567");
        one.findViewById(R.id.cl_continue_button_container).performClick();

        HotelPaymentTwoActivity two = run.waitFor(HotelPaymentTwoActivity.class);
        run.settle();
        // Continuing with nothing filled must show all four error views at once.
        two.findViewById(R.id.cl_continue_button_container).performClick();
        for (int error : new int[]{R.id.tv_rooms_payment_two_credit_error, R.id.tv_rooms_payment_two_cvv_error,
                R.id.tv_rooms_payment_customer_id_error, R.id.tv_rooms_payments_error}) {
            assertTrue(two.findViewById(error).isShown());
        }
        type(two, R.id.et_rooms_payment_two_credit_card, "4580000000000000");
        type(two, R.id.et_rooms_payment_credit_card_cvv, "123");
        // a valid ID of eight digits (012345674) is taken
        type(two, R.id.et_rooms_payment_customer_id, "12345674");
        two.findViewById(R.id.cl_continue_button_container).performClick();
        // The eight-digit ID passes the ID check, so its error view hides. The later 000000018 is
        // the ID actually sent with the payment.
        assertFalse(two.findViewById(R.id.tv_rooms_payment_customer_id_error).isShown());
        type(two, R.id.et_rooms_payment_customer_id, "000000018");
        ((Spinner) two.findViewById(R.id.sp_rooms_payment_credit_card_month)).setSelection(4);
        two.findViewById(R.id.ll_rooms_payment_number_of_payments_field).performClick();
        // Position 1 is the second row of the payment plans: ₪2,000 in two payments gives "2
        // תשלומים של ₪1,000".
        tapRow(two, R.id.rv_room_payments, 1, 0);
        assertEquals("2 תשלומים של ₪1,000", text(two, R.id.tv_rooms_payment_number_of_payments));

        two.findViewById(R.id.cl_continue_button_container).performClick();
        run.settle();
        // The refusal ends in a popup with the server error text, a first log entry carrying the
        // refusal message, and no order on the server.
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertEquals(two.getString(R.string.server_error_url), ((TextView) refused.findViewById(R.id.textView2)).getText().toString());
        assertEquals("כרטיס האשראי סורב", run.server.getLogEntries().get(0).getAsJsonObject("Body").get("Message").getAsString());
        assertTrue(run.server.getOrders().isEmpty());

        refused.findViewById(R.id.ButtonExitPopUp).performClick();
        // Once the popup is closed and the server accepts cards, the same continue press reaches
        // the confirmation page.
        run.server.acceptCards(true);
        two.findViewById(R.id.cl_continue_button_container).performClick();
        HotelConfirmationPage done = run.waitFor(HotelConfirmationPage.class);
        run.settle();
        List<String> shown = AppRun.texts(done);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("ההזמנה אושרה", "מלון הים האדום",
                "חדר 1 (2 מבוגרים + ילד, חדר סטנדרט)", "חדר 2 (2 מבוגרים, חדר סטנדרט)")));
        // The stored order matches the screen: total 2000 with two payments. Its view link is also
        // the one saved in the local vacations table.
        JsonObject order = run.server.getOrders().get(0);
        assertEquals(2000, order.get("Total").getAsInt());
        assertEquals(2, order.getAsJsonObject("Request").get("NumOfPayments").getAsInt());
        String[] stored = new DBClass(done).GetAllVcation()[0];
        assertEquals(Arrays.asList("מלון הים האדום", "8", order.get("OrderViewUrl").getAsString()),
                Arrays.asList(stored[1], stored[2], stored[3]));
    }

    @Test
    public void paxCountersKeepTheirLimitsAndContactDetailsAreValidated() {
        detailsFromHome().findViewById(R.id.cl_continue_button_container).performClick();
        HotelPaxActivity pax = run.waitFor(HotelPaxActivity.class);
        // Three minus taps leave one adult and one minus tap leaves no kids, so the adults bottom
        // out at 1 and the kids at 0.
        tap(pax, R.id.hotel_pax_first_room_adult_counter_minus, 3);
        tap(pax, R.id.hotel_pax_first_room_kids_counter_minus, 1);
        assertEquals(Arrays.asList("1", "0"), Arrays.asList(text(pax, R.id.tv_hotel_pax_first_room_adult_number),
                text(pax, R.id.tv_hotel_pax_first_room_kids_number)));
        // Ten plus taps on each counter stop at 9.
        tap(pax, R.id.hotel_pax_first_room_adult_counter_plus, 10);
        tap(pax, R.id.hotel_pax_first_room_kids_counter_plus, 10);
        tap(pax, R.id.hotel_pax_first_room_infants_counter_plus, 10);
        assertEquals(Arrays.asList("9", "9", "9"), Arrays.asList(text(pax, R.id.tv_hotel_pax_first_room_adult_number),
                text(pax, R.id.tv_hotel_pax_first_room_kids_number), text(pax, R.id.tv_hotel_pax_first_room_infants_number)));

        // With nine of each no room fits. The popup's ok keeps the user on the pax screen.
        pax.findViewById(R.id.cl_continue_button_container_pax).performClick();
        run.settle();
        Dialog noRoom = ShadowDialog.getLatestDialog();
        assertEquals("אין חדר מתאים", ((TextView) noRoom.findViewById(R.id.textView1)).getText().toString());
        noRoom.findViewById(R.id.btn_popup_ok).performClick();
        run.settle();
        assertTrue(run.current() == pax);

        // From 9, seven taps leave 2 adults, and nine taps bring kids and infants back to 0, a
        // party that the room feed serves.
        tap(pax, R.id.hotel_pax_first_room_adult_counter_minus, 7);
        tap(pax, R.id.hotel_pax_first_room_kids_counter_minus, 9);
        tap(pax, R.id.hotel_pax_first_room_infants_counter_minus, 9);
        pax.findViewById(R.id.cl_continue_button_container_pax).performClick();
        RoomsFeedActivity rooms = run.waitFor(RoomsFeedActivity.class);
        tapRow(rooms, R.id.rv_rooms_recyclerview, 0, R.id.tv_btn_want_this_room_continue);
        HotelPaymentOneActivity one = run.waitFor(HotelPaymentOneActivity.class);

        // Each case is name, email and phone, followed by the three expected error texts. Empty
        // fields get the "please fill" texts. A one-word name, an email without a domain or
        // without "@", and a phone of 9 or 11 digits get the "looks wrong" texts; the valid phone
        // elsewhere has 10 digits.
        String[][] cases = {
                {"", "", "", "נא לרשום את שם המזמין", "נא למלא כתובת אימייל", "נא למלא מספר טלפון נייד"},
                {"Dana", "dana@", "052123456", "נראה שמשהו לא תקין בשם שלך", "נראה כי ישנה טעות בכתובת המייל", "נראה כי ישנה טעות במספר הטלפון"},
                {"D Levi", "dana.example.com", "05212345678", "נראה שמשהו לא תקין בשם שלך", "נראה כי ישנה טעות בכתובת המייל", "נראה כי ישנה טעות במספר הטלפון"},
        };
        for (String[] c : cases) {
            type(one, R.id.et_rooms_payment_customer_name, c[0]);
            type(one, R.id.et_rooms_payment_customer_email, c[1]);
            type(one, R.id.et_rooms_payment_customer_phone, c[2]);
            one.findViewById(R.id.cl_continue_button_container).performClick();
            assertEquals(Arrays.asList(c[3], c[4], c[5]), Arrays.asList(text(one, R.id.tv_rooms_payment_customer_name_error),
                    text(one, R.id.tv_rooms_payment_customer_email_error), text(one, R.id.tv_rooms_payment_customer_phone_error)));
        }
        // After all three cases the user is still on the first payment screen, since no case
        // passed validation.
        run.settle();
        assertTrue(run.current() == one);
    }
}
