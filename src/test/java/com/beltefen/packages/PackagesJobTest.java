/*
 * Drives the packages flow end to end through the app's real screens with AppRun. Each test
 * reaches the packages tab of the vacations screen from the launcher, reads the deal list by
 * laying out its RecyclerView, and then filters it or taps it. Taps that start work are followed
 * by settle or waitFor, so the main looper and the network finish before the next read. The
 * booking test goes through room choice, passengers, contact details, coupon, insurance and
 * payment, then checks the order the server recorded and the row stored in the local database.
 */
package com.beltefen.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beltefen.enteties.MyTabItem;
import com.beltefen.payments.PaymentDetailsScreen;
import com.beltefen.utils.DBClass;
import com.beltefen.views.MyAutoCompleteTextView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.obmevex.beltefen.AppRun;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.FlightsMainActivity;
import com.obmevex.beltefen.NewMainActivity;
import com.obmevex.beltefen.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Browse and filter packages, package details, book a package: from the launcher against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PackagesJobTest {

    /**
     * The group titles the server's package data yields; lists are compared against them in
     * display order, Rhodes above Batumi.
     */
    private static final String RHODES = "חופשה ברודוס", BATUMI = "חופשה בבטומי";

    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void packagesTabGroupsDealsByPackageFiltersThemAndOpensTheTappedDeal() {
        View tab = packagesTab();
        // With no filter, both package groups show.
        assertEquals(Arrays.asList(RHODES, BATUMI), groups(tab));

        tab.findViewById(R.id.rl_calendar_view_filter).performClick();
        // Only Batumi has a date matching today's cell, so this tap leaves one group; the delete
        // icon below clears the date so the destination filter starts from both groups again.
        dayCell(tab, LocalDate.now().getDayOfMonth()).performClick();
        run.settle();
        assertEquals(Collections.singletonList(BATUMI), groups(tab));
        tab.findViewById(R.id.iv_date_picker_delete).performClick();
        run.settle();

        MyAutoCompleteTextView destination = tab.findViewById(R.id.auto_complete_text);
        for (int i = 0; i < destination.getAdapter().getCount(); i++) {
            if (RHODES.equals(destination.getAdapter().getItem(i))) {
                // The pick goes through the adapter's own row view and onItemClick, as a user's
                // tap on the suggestion would; it fires for each adapter entry equal to RHODES.
                destination.onItemClick(null, destination.getAdapter().getView(i, null, (AdapterView<?>) null), i, i);
            }
        }
        run.settle();
        assertEquals(Collections.singletonList(RHODES), groups(tab));

        Spinner price = tab.findViewById(R.id.spinner_flights_price_filter);
        // Price option 1 leaves no Rhodes deal, so the error layout shows; option 0 brings the
        // list back for the tap that follows.
        price.setSelection(1);
        run.settle();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.error_layout).getVisibility());
        price.setSelection(0);
        run.settle();

        tapGroup(tab, RHODES);
        PackageDetailsActivity details = run.waitFor(PackageDetailsActivity.class);
        // The tapped deal's ids ride in the intent extras; these are the ids the server gives the
        // Rhodes package.
        assertEquals("2001", details.getIntent().getStringExtra("packageId"));
        assertEquals("12", details.getIntent().getStringExtra("catalogId"));
    }

    @Test
    public void packageDetailsShowTheHotelItsFacilitiesMapAndFlights() {
        PackageDetailsActivity details = openPackage(RHODES);
        List<String> texts = AppRun.texts(details);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("מלון קולוסוס", "חצי פנסיון", "כולל העברות משדה התעופה למלון וחזרה")));
        // Star views show the hotel's rating: the fourth is visible and the fifth gone, so four
        // stars.
        assertEquals(View.VISIBLE, details.findViewById(R.id.ivstar4).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.ivstar5).getVisibility());
        ViewPager gallery = details.findViewById(R.id.packagevp).findViewById(R.id.view_pager);
        // The gallery pager holds one page per hotel image, three for this package.
        assertEquals(3, gallery.getAdapter().getCount());

        details.findViewById(R.id.about_hotel).performClick();
        assertTrue(AppRun.texts(run.waitFor(AboutHotelInPackage.class)).toString().contains("בריכה חיצונית ומגלשות מים"));
        details.findViewById(R.id.in_hotel).performClick();
        HotelPackageFacilities facilities = run.waitFor(HotelPackageFacilities.class);
        assertEquals(3, ((GridView) facilities.findViewById(R.id.gvFacilities)).getAdapter().getCount());
        assertEquals(2, ((GridView) facilities.findViewById(R.id.gvFacilitiesRoom)).getAdapter().getCount());
        details.findViewById(R.id.map_location).performClick();
        run.settle();
        // The map tap builds a geo URI from the hotel's coordinates; no app activity answers it,
        // so AppRun files it under outsideIntents.
        assertEquals("geo:36.3403,28.2063?q=36.3403,28.2063", run.outsideIntents.get(0).getDataString());
        details.findViewById(R.id.flight_info).performClick();
        List<String> flights = AppRun.texts(run.waitFor(PackageFlightActivity.class));
        assertTrue(flights.toString(), flights.containsAll(Arrays.asList("6H751 - ישראייר", "6H752 - ישראייר")));

        details.findViewById(R.id.next).performClick();
        // Before the passenger count screen, "next" shows the package comment in a dialog; closing
        // it moves on.
        Dialog comment = ShadowDialog.getLatestDialog();
        assertEquals("החבילה כוללת מזוודה של 20 ק\"ג לאדם", ((TextView) comment.findViewById(R.id.textView2)).getText().toString());
        comment.findViewById(R.id.ButtonExitPopUp).performClick();
        run.waitFor(PackagepassengerNumberActivity.class);
    }

    @Test
    public void bookingAPackageGoesFromTheRoomToTheConfirmedOrderInMyArea() {
        Context app = RuntimeEnvironment.getApplication();
        // Stored name and email prefill the contact screen, as the asserts on full_name and email
        // check later.
        app.getSharedPreferences("Notification", 0).edit().putString("PersonalFirstName", "Dana").putString("PersonalLastName", "Levi").commit();
        app.getSharedPreferences("PersonDetail", 0).edit().putString("PersonEmail", "dana@example.com").commit();
        openPackage(BATUMI).findViewById(R.id.next).performClick();
        PackagepassengerNumberActivity room = run.waitFor(PackagepassengerNumberActivity.class);
        // The second room pattern has children, so the child age range shows.
        room.findViewById(R.id.second_pattern).performClick();
        assertEquals("ילד: מגיל 2 עד 16", text(room, R.id.tvChildRange));
        // An infant is added on top of that room's adults and children.
        room.findViewById(R.id.ButtonPlusInfant).performClick();
        room.findViewById(R.id.next).performClick();

        // the family room (2 adults, 2 children, plus an infant) counts children up to 16, by the return date
        LocalDate back = LocalDate.now().plusDays(3);
        // Picker bounds are midnight epoch millis, as day() builds them. With the return three
        // days ahead, an adult is born 79 to 16 years before it, a child from the day after the
        // 16-year mark up to the 2-year mark, and an infant from the day after that. The ranges
        // meet without overlap, so someone who is 16 on the return day counts as an adult.
        assertEquals(Arrays.asList(day(back.minusYears(79)), day(back.minusYears(16))), passenger("Dana", "Levi"));
        // The second adult; only the first adult's bounds are checked.
        passenger("Avi", "Levi");
        assertEquals(Arrays.asList(day(back.minusYears(16).plusDays(1)), day(back.minusYears(2))), passenger("Noa", "Levi"));
        passenger("Tom", "Levi");
        // Only the infant's lower bound is checked.
        assertEquals(day(back.minusYears(2).plusDays(1)), (long) passenger("Lia", "Levi").get(0));

        PackageContactDetailsActivity contact = run.waitFor(PackageContactDetailsActivity.class);
        assertEquals("Dana Levi", text(contact, R.id.full_name));
        assertEquals("dana@example.com", text(contact, R.id.email));
        contact.findViewById(R.id.next).performClick();
        run.settle();
        // "next" with an empty phone does not move on; the phone field's hint turns into the error
        // hint.
        assertEquals(contact.getString(R.string.phone_error_hint), ((EditText) contact.findViewById(R.id.phone)).getHint().toString());
        ((EditText) contact.findViewById(R.id.phone)).setText("0521234567");
        // An unknown code is answered in a dialog with the not-found text.
        assertEquals("קוד הקופון אינו קיים", sendCoupon(contact, "NOPE").getText().toString());
        contact.findViewById(R.id.ivCouponStatus).performClick();
        sendCoupon(contact, "SUMMER10");
        // The discount is 10% of the 2690 total, 269, so the price after the coupon is 2690 - 269
        // = 2421.
        assertEquals("הקופון הופעל, הנחה של ₪269", text(contact, R.id.tvCouponStatus));
        contact.findViewById(R.id.next).performClick();

        PackageBookingDetailsActivity booking = run.waitFor(PackageBookingDetailsActivity.class);
        assertEquals("אלה פרטי הזמנתך על סך ₪2690", text(booking, R.id.UnderHelloPayText));
        assertTrue(text(booking, R.id.tvAfterCoupon).contains("2421"));
        booking.findViewById(R.id.insuranceCheckBox).performClick();
        // back to the contact details and on again: the box stays ticked, and the request asks for insurance
        booking.onBackPressed();
        contact.findViewById(R.id.next).performClick();
        run.settle();
        // Coming back to the contact screen and pressing "next" again builds a new booking screen;
        // the ticked insurance box carries over to it.
        assertTrue(run.current() != booking);
        booking = (PackageBookingDetailsActivity) run.current();
        assertTrue(((CheckBox) booking.findViewById(R.id.insuranceCheckBox)).isChecked());
        booking.findViewById(R.id.imageButton1).performClick();
        run.settle();
        ((ListView) booking.findViewById(R.id.listview)).performItemClick(null, 0, 0);

        PaymentDetailsScreen payment = run.waitFor(PaymentDetailsScreen.class);
        ((EditText) payment.findViewById(R.id.CardName)).setText("Dana Levi");
        ((EditText) payment.findViewById(R.id.CardNumber)).setText("4580000000000000");
        ((EditText) payment.findViewById(R.id.CardCvv)).setText("123");
        ((EditText) payment.findViewById(R.id.CardId)).setText("000000018");
        payment.findViewById(R.id.next).performClick();
        run.settle();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        // The first attempt is refused; the refusal shows in a dialog and in the server log, then
        // acceptCards lets the second attempt through.
        assertTrue(run.server.getLogEntries().toString().contains("כרטיס האשראי סורב"));
        refused.dismiss();
        run.server.acceptCards(true);
        payment.findViewById(R.id.next).performClick();
        run.settle();
        // Activities that AppRun builds one by one do not pass results to each other, so the
        // payment screen's result code and data are handed to the booking screen here.
        shadowOf(booking).receiveResult(payment.getIntent(), shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());

        PackageConfirmationActivity confirmation = run.waitFor(PackageConfirmationActivity.class);
        run.settle();
        JsonObject order = run.server.getOrders().get(0);
        // The confirmation shows the order number the server assigned to its first recorded order.
        assertTrue(AppRun.texts(confirmation).contains("מספר הזמנה: " + order.get("OrderId").getAsString()));
        // the booked rooms and their price
        assertTrue(confirmation.findViewById(R.id.edit_package_price).isShown());
        assertTrue(text(confirmation, R.id.edit_package_price).endsWith(" - ₪2,421"));
        // The order the server recorded carries the discounted total and the insurance flag set on
        // the booking screen.
        assertEquals(2421, order.get("Total").getAsInt());
        assertTrue(order.getAsJsonObject("Request").get("ApproveInsurance").getAsBoolean());
        String[][] myOrders = new DBClass(app).GetAllVcation();
        assertEquals("6", myOrders[0][2]);
        // The booked vacation is also saved in the local database, with the order's view URL in
        // column 3.
        assertEquals(order.get("OrderViewUrl").getAsString(), myOrders[0][3]);
    }

    /** Home, the flights "more" button, then the PACKAGES tab of the vacations screen; returns the tab's view. */
    private View packagesTab() {
        // Stored terms version "1" lets launch go on to the home screen instead of the terms
        // screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("MinimalTermsVersion", Context.MODE_PRIVATE)
                .edit().putString("MinimalTermsVersion", "1").commit();
        run.launch();
        NewMainActivity home = run.waitFor(NewMainActivity.class);
        run.settle();
        home.findViewById(R.id.ib_flights_header_more).performClick();
        FlightsMainActivity vacations = run.waitFor(FlightsMainActivity.class);
        run.settle();
        List<MyTabItem> tabs = BeltefenApp.getInstance().getAppContentObject().getVacationsTabs();
        for (int i = 0; i < tabs.size(); i++) {
            // The tab index follows the position in the app content's vacation tabs; web-module
            // tabs are skipped, even if their module name is PACKAGES.
            if (!tabs.get(i).isWebModule() && "PACKAGES".equals(tabs.get(i).getTabData().getModule())) {
                ((TabLayout) vacations.findViewById(R.id.main_fragments_tab)).getTabAt(i).select();
            }
        }
        run.settle();
        ViewPager pager = vacations.findViewById(R.id.main_fragments_pager);
        // For the current page, instantiateItem returns the fragment already shown, so its view
        // holds the live list.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    private PackageDetailsActivity openPackage(String name) {
        tapGroup(packagesTab(), name);
        PackageDetailsActivity details = run.waitFor(PackageDetailsActivity.class);
        run.settle();
        return details;
    }

    /** The deal rows of the list, laid out as on a phone (here the tab row above the pager takes its height). */
    private static RecyclerView list(View tab) {
        RecyclerView rv = tab.findViewById(R.id.flight_module_rv);
        // Without a measured layout the RecyclerView creates no child rows, so its rows are laid
        // out here before they are read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 2000);
        return rv;
    }

    private static List<String> groups(View tab) {
        List<String> names = new ArrayList<>();
        RecyclerView rv = list(tab);
        // Only group header rows carry the name view; other children return null and are skipped.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.atvb_flight_data_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static void tapGroup(View tab, String name) {
        RecyclerView rv = list(tab);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView row = rv.getChildAt(i).findViewById(R.id.atvb_flight_data_name);
            if (row != null && row.getText().toString().equals(name)) {
                // Tapping the row's small container opens the deal; each row whose name matches
                // gets the tap.
                rv.getChildAt(i).findViewById(R.id.item_expandable_parent_small_container).performClick();
            }
        }
    }

    private static View dayCell(View tab, int day) {
        MaterialCalendarView calendar = tab.findViewById(R.id.materialCalendarView);
        ArrayList<View> cells = new ArrayList<>();
        // Text search also matches cells whose text contains the number, so day 1 finds 10 to 19
        // and more; the exact match and the click listener narrow it to the tappable day.
        calendar.findViewsWithText(cells, String.valueOf(day), View.FIND_VIEWS_WITH_TEXT);
        for (View cell : cells) {
            if (cell.hasOnClickListeners() && ((TextView) cell).getText().toString().equals(String.valueOf(day))) {
                return cell;
            }
        }
        throw new AssertionError("no day " + day);
    }

    /** Fills the current passenger screen, picks the birth date the picker offers; returns the picker's [min, max]. */
    private List<Long> passenger(String first, String last) {
        PackagePassengerDetailsActivity screen = run.waitFor(PackagePassengerDetailsActivity.class);
        ((EditText) screen.findViewById(R.id.first_name)).setText(first);
        ((EditText) screen.findViewById(R.id.last_name)).setText(last);
        screen.findViewById(R.id.birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        List<Long> bounds = Arrays.asList(picker.getDatePicker().getMinDate(), picker.getDatePicker().getMaxDate());
        // The positive button accepts the date the picker offers; the bounds are read before the
        // dialog closes.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.settle();
        screen.findViewById(R.id.next).performClick();
        run.settle();
        return bounds;
    }

    private TextView sendCoupon(Activity contact, String code) {
        ((EditText) contact.findViewById(R.id.etCoupon)).setText(code);
        contact.findViewById(R.id.btnSendCoupon).performClick();
        run.settle();
        // The reply comes back in the latest dialog's text view.
        return ShadowDialog.getLatestDialog().findViewById(R.id.textView1);
    }

    private static long day(LocalDate date) {
        // Midnight in the device's zone, as epoch millis, the unit DatePicker bounds use.
        return date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
