package com.beltefen.flights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.appsflyer.AppsFlyerLib;
import com.beltefen.fragments.FlightsAndPacksFragment;
import com.beltefen.payments.PaymentDetailsScreen;
import com.beltefen.utils.DBClass;
import com.beltefen.views.MyAutoCompleteTextView;
import com.beltefen.webview.WebViewLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obmevex.beltefen.AppRun;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.FlightsMainActivity;
import com.obmevex.beltefen.NewMainActivity;
import com.obmevex.beltefen.R;
import com.obmevex.beltefen.WebViewBookingConfirmation;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The flights jobs from the app's start against the stand-in server, in Hebrew (the app's locale).
 * A tall screen lays out every row of the vacations list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "iw-h2000dp")
public class FlightsJobTest {

    private final AppRun run = new AppRun();

    @After
    public void stop() {
        // the session timer is a java.util.Timer thread, which would outlive this test's app
        for (FlightLastSecond module : BeltefenApp.getInstance().getFlightContainer().values()) {
            if (module.SessionClientDetail.timer != null) {
                module.SessionClientDetail.CancelTime();
            }
        }
        run.stop();
    }

    private NewMainActivity home() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MinimalTermsVersion", Context.MODE_PRIVATE)
                .edit().putString("MinimalTermsVersion", "1").commit();
        run.launch();
        NewMainActivity home = run.waitFor(NewMainActivity.class);
        run.settle();
        return home;
    }

    /** Home, then the "more flights" footer of the home flights list. */
    private FlightsMainActivity vacations() {
        return vacations(home());
    }

    private FlightsMainActivity vacations(NewMainActivity home) {
        RecyclerView homeList = home.findViewById(R.id.rv_flights);
        int more = homeList.getAdapter().getItemCount() - 1;
        homeList.scrollToPosition(more);
        run.settle();
        homeList.findViewHolderForAdapterPosition(more).itemView.performClick();
        FlightsMainActivity fma = run.waitFor(FlightsMainActivity.class);
        run.settle();
        return fma;
    }

    private static FlightsAndPacksFragment tab(FlightsMainActivity fma) {
        ViewPager pager = fma.findViewById(R.id.main_fragments_pager);
        return (FlightsAndPacksFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    /** The shown texts of each row of the list. */
    private static List<List<String>> rows(RecyclerView list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            rows.add(texts);
        }
        return rows;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** From the start to the first deal of the vacations list (Athens, 149, its remarks in a popup). */
    private FlightDetails details() {
        FlightsMainActivity fma = vacations();
        tab(fma).mRecyclerView.getChildAt(0).findViewById(R.id.item_expandable_parent_small_container).performClick();
        FlightDetails details = run.waitFor(FlightDetails.class);
        run.settle();
        return details;
    }

    /** Continue on the details, then close the remarks popup. */
    private FlightPassengerNumber passengerNumber(FlightDetails details) {
        click(details, R.id.cont_button);
        run.settle();
        Dialog remarks = ShadowDialog.getLatestDialog();
        assertEquals("המחיר כולל מזוודה של 20 ק\"ג. יש להגיע לשדה שלוש שעות לפני הטיסה.", text(remarks.findViewById(R.id.textView2)));
        remarks.findViewById(R.id.ButtonExitPopUp).performClick();
        return run.waitFor(FlightPassengerNumber.class);
    }

    /** Types the passenger's names and picks the birth date in the date picker that a tap on the field opens. */
    private void passenger(Activity screen, String first, String last, LocalDate born) {
        type(screen, R.id.TEXT2, first);
        type(screen, R.id.TEXT3, last);
        View birthDay = screen.findViewById(R.id.TEXT4);
        if (birthDay.isFocused()) {
            birthDay.performClick();
        } else {
            birthDay.requestFocus();
        }
        run.settle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(born.getYear(), born.getMonthValue() - 1, born.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.settle();
    }

    /** The contact screen with a phone and an email (the name comes from the first passenger). */
    private void contact(FlightContactDetails contact) {
        type(contact, R.id.phone, "0501234567");
        type(contact, R.id.email, "israel@example.com");
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** A call straight at the stand-in server, as another customer's app makes it. */
    private String post(String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(run.server.getBaseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String popupText() {
        return text(ShadowDialog.getLatestDialog().findViewById(R.id.textView2));
    }

    @Test
    public void browseFlights() {
        NewMainActivity home = home();
        FlightsMainActivity fma = vacations(home);

        // one row per destination, the cheapest deal with seats on top, a banner at the third place, the footer
        RecyclerView list = tab(fma).mRecyclerView;
        List<List<String>> rows = rows(list);
        assertEquals(6, rows.size());
        assertEquals("אתונה", rows.get(0).get(0));
        assertTrue(rows.get(0).toString(), rows.get(0).containsAll(List.of("6 אחרונים", "₪149", "עוד 2 טיסות לאתונה")));
        assertTrue(rows.get(1).containsAll(List.of("לרנקה", "₪119")));
        assertTrue(rows.get(2).isEmpty());
        assertTrue(rows.get(3).containsAll(List.of("רומא", "₪195")));
        assertTrue(rows.get(4).containsAll(List.of("בודפשט", "₪175")));

        View athens = list.getChildAt(0);
        athens.findViewById(R.id.item_expandable_parent_toggle_container).performClick();
        run.settle();
        List<String> others = new ArrayList<>();
        collect(athens.findViewById(R.id.ll_child_items), others);
        assertTrue(others.toString(), others.containsAll(List.of("אזל המלאי", "₪189", "₪229")));

        list.getChildAt(2).findViewById(R.id.ll_container_imageview).performClick();
        run.settle();
        assertEquals(run.server.getBaseUrl() + "/pages/flights-banner.html", run.outsideIntents.get(0).getDataString());

        // the home's bottom vacations tab opens the same screen
        TabLayout bottom = home.findViewById(R.id.tl_homepage_bottom_navigation_bar);
        for (int i = 0; i < bottom.getTabCount(); i++) {
            if ("VACATIONS".equals(String.valueOf(bottom.getTabAt(i).getText()))) {
                bottom.getTabAt(i).select();
            }
        }
        run.settle();
        assertTrue(run.current() instanceof FlightsMainActivity && run.current() != fma);
    }

    /**
     * Opens the calendar from the date filter and taps the day (after the month header's next button when the day
     * is in the next month); returns whether the day carries the dot of a day with flights.
     */
    private boolean tapDay(View tab, LocalDate day) {
        tab.findViewById(R.id.rl_calendar_view_filter).performClick();
        if (day.getMonthValue() != LocalDate.now().getMonthValue()) {
            tab.findViewById(R.id.ib_next_month_calendar).performClick();
        }
        ViewGroup calendar = tab.findViewById(R.id.materialCalendarView);
        boolean dot = false;
        for (int r = 1; r < calendar.getChildCount(); r++) {
            ViewGroup week = (ViewGroup) calendar.getChildAt(r);
            for (int c = 0; c < week.getChildCount(); c++) {
                TextView cell = (TextView) week.getChildAt(c);
                if (text(cell).equals(String.valueOf(day.getDayOfMonth()))) {
                    dot = ((Spanned) cell.getText()).getSpans(0, cell.length(), DotSpan.class).length > 0;
                    cell.performClick();
                }
            }
        }
        run.settle();
        return dot;
    }

    @Test
    public void filterFlights() {
        FlightsAndPacksFragment f = tab(vacations());
        View tab = f.getView();
        RecyclerView list = f.mRecyclerView;

        Spinner price = tab.findViewById(R.id.spinner_flights_price_filter);
        price.setSelection(2);
        run.settle();
        assertTrue(rows(list).get(0).toString(), rows(list).get(0).containsAll(List.of("אתונה", "₪229")));
        assertTrue(rows(list).get(3).containsAll(List.of("רומא", "₪279")));

        MyAutoCompleteTextView destination = tab.findViewById(R.id.auto_complete_text);
        destination.performClick();
        destination.setText("רומ");
        run.settle();
        // the one suggestion left; its drop-down does not show here (Robolectric gives the window no visibility),
        // so the tap on its row goes straight to the row listener
        assertEquals(1, destination.getAdapter().getCount());
        View suggestion = destination.getAdapter().getView(0, null, (ViewGroup) tab);
        destination.getOnItemClickListener().onItemClick(null, suggestion, 0, 0);
        run.settle();
        assertEquals(2, rows(list).size());
        assertTrue(rows(list).get(0).containsAll(List.of("רומא", "3 אחרונים", "₪279")));
        // the calendar marks Rome's days only: tomorrow's flights go to Larnaca and Budapest
        assertFalse(tapDay(tab, LocalDate.now().plusDays(1)));
        assertEquals(2, rows(list).size());
        click(f.getActivity(), R.id.iv_calendar_view_close);

        price.setSelection(1);
        run.settle();
        assertEquals(2, rows(list).size());
        assertTrue(rows(list).get(0).contains("₪195"));
        assertFalse(rows(list).get(0).contains("עוד 1 טיסות לרומא"));
        price.setSelection(0);
        run.settle();
        assertTrue(rows(list).get(0).containsAll(List.of("₪195", "עוד 1 טיסות לרומא")));

        // a day with a Rome flight out narrows the list to it; a day with none is not taken
        LocalDate day = LocalDate.now().plusDays(2);
        assertTrue(tapDay(tab, day));
        String chosen = day.getDayOfMonth() + "/" + day.getMonthValue() + "/" + (day.getYear() - 2000);
        assertEquals(chosen, text(tab.findViewById(R.id.iv_calendar_view_text)));
        assertEquals(2, rows(list).size());
        assertTrue(rows(list).get(0).contains("₪279"));
        assertFalse(tapDay(tab, LocalDate.now().plusDays(3)));
        assertEquals(chosen, text(tab.findViewById(R.id.iv_calendar_view_text)));
        assertTrue(rows(list).get(0).contains("₪279"));

        // Back, with the search field still focused, leaves the screen once the calendar is closed
        click(f.getActivity(), R.id.iv_calendar_view_close);
        destination.requestFocus();
        Activity screen = f.getActivity();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent back = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (!screen.getWindow().getDecorView().dispatchKeyEventPreIme(back)) {
                screen.dispatchKeyEvent(back);
            }
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(qualifiers = "iw")
    public void flightDetailsAndShare() {
        FlightDetails details = details();
        List<String> shown = AppRun.texts(details);
        // both legs, the seats, the start of the remarks
        assertTrue(shown.toString(), shown.containsAll(List.of("אתונה ₪149", "6H561 טיסה", "6H562 טיסה", "6 מקומות",
                "המחיר כולל מזוודה של 20 ק\"ג.", "תל אביב", "אתונה", "06:30", "22:10")));

        // AppsFlyer's link server is out of reach here, and the SDK then answers with its long link again after
        // each logInvite that the answer makes, without end; waiting for a customer id stops the SDK at the
        // link request, so the share runs up to it
        AppsFlyerLib.getInstance().setDebugLog(true);
        AppsFlyerLib.getInstance().waitForCustomerUserId(true);
        click(details, R.id.ic_share_flight);
        run.settle();
        AppsFlyerLib.getInstance().waitForCustomerUserId(false);
        AppsFlyerLib.getInstance().setDebugLog(false);
        boolean linkAsked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            linkAsked |= "CustomerUserId not set, generate User Invite Link is disabled".equals(item.msg);
        }
        assertTrue(linkAsked);

        click(details, R.id.FlightURLhotelBtn);
        assertEquals(run.server.getBaseUrl() + "/pages/hotel-search.html",
                run.waitFor(WebViewLayout.class).getIntent().getStringExtra("WebViewUrl"));
        run.settle();

        passengerNumber(details);
    }

    @Test
    @Config(qualifiers = "iw")
    public void bookFlight() {
        FlightPassengerNumber number = passengerNumber(details());
        click(number, R.id.ButtonPlusChild);
        click(number, R.id.cont_button);
        passenger(run.waitFor(FlightPassengerDetails.class), "Israel", "Cohen", LocalDate.of(1980, 5, 10));
        click(run.current(), R.id.cont_button);
        run.settle();
        passenger(run.current(), "Noa", "Cohen", LocalDate.now().minusYears(1));
        click(run.current(), R.id.cont_button);

        FlightContactDetails contact = run.waitFor(FlightContactDetails.class);
        // back to the first passenger and on again: the infant's details, filled in from before, are taken
        Activity first = run.screens.get(run.screens.size() - 3);
        contact.onBackPressed();
        run.screens.get(run.screens.size() - 2).onBackPressed();
        click(first, R.id.cont_button);
        click(run.waitFor(FlightPassengerDetails.class), R.id.cont_button);
        contact = run.waitFor(FlightContactDetails.class);
        assertEquals("Israel Cohen", text(contact.findViewById(R.id.full_name)));
        contact(contact);
        type(contact, R.id.etCoupon, "WINTER5");
        click(contact, R.id.btnSendCoupon);
        run.settle();
        assertEquals("קוד הקופון אינו קיים", popupText());
        type(contact, R.id.etCoupon, "SUMMER10");
        click(contact, R.id.btnSendCoupon);
        run.settle();
        assertEquals("הקופון הופעל, הנחה של ₪19.80", text(contact.findViewById(R.id.tvCouponStatus)));
        click(contact, R.id.next);

        // one adult at 149 and one infant at 49, 178.2 after the coupon
        FlightOrderPreview preview = run.waitFor(FlightOrderPreview.class);
        run.settle();
        List<String> shown = AppRun.texts(preview);
        assertTrue(shown.toString(), shown.containsAll(List.of("שלום Israel Cohen,", "אלה פרטי הזמנתך על סך ₪198",
                "6H561", "6H562", "Mr.", "inf", "Noa", "מחיר ההזמנה : ₪198", "מחיר לאחר הנחה: 178.2 ₪")));
        // scrolled to the end, the insurance section the configuration asks for opens
        ScrollView page = preview.findViewById(R.id.scrollView1);
        page.scrollTo(0, page.getChildAt(0).getHeight());
        // the next frame's draw pass tells the scroll listeners (Robolectric draws no frames)
        ReflectionHelpers.callInstanceMethod(page.getViewTreeObserver(), "dispatchOnScrollChanged");
        run.settle();
        assertTrue(preview.findViewById(R.id.insuranceLayout).isShown());
        click(preview, R.id.insuranceCheckBox);
        // back to the contact details and on again: the box stays ticked, and the request asks for insurance
        preview.onBackPressed();
        click(contact, R.id.next);
        run.settle();
        assertTrue(run.current() != preview);
        preview = (FlightOrderPreview) run.current();
        assertTrue(((CheckBox) preview.findViewById(R.id.insuranceCheckBox)).isChecked());

        click(preview, R.id.imageButton1);
        run.settle();
        ListView plans = preview.findViewById(R.id.listview);
        assertEquals(3, plans.getAdapter().getCount());
        assertEquals("תשלום אחד של ₪178.20", plans.getAdapter().getItem(0));
        plans.performItemClick(plans.getChildAt(0), 0, 0);

        PaymentDetailsScreen pay = run.waitFor(PaymentDetailsScreen.class);
        run.settle();
        type(pay, R.id.CardName, "Israel Cohen");
        type(pay, R.id.CardNumber, "4580458045804580");
        type(pay, R.id.CardCvv, "123");
        type(pay, R.id.CardId, "123456789");
        click(pay, R.id.next);
        run.settle();
        assertEquals("יש למלא ת.ז. בעלת 9 ספרות", popupText());
        // a valid ID of eight digits (012345674) goes on to the token service, which refuses the card
        type(pay, R.id.CardId, "12345674");
        click(pay, R.id.next);
        run.settle();
        assertEquals(pay.getString(R.string.server_error_url), popupText());
        type(pay, R.id.CardId, "000000018");
        click(pay, R.id.next);
        run.settle();
        // the token service refuses the card: the error popup, and the refusal in the log service
        assertEquals(pay.getString(R.string.server_error_url), popupText());
        assertEquals("כרטיס האשראי סורב", run.server.getLogEntries().get(1).getAsJsonObject("Body").get("Message").getAsString());

        run.server.acceptCards(true);
        click(pay, R.id.next);
        run.settle();
        assertTrue(pay.isFinishing());
        // the system hands the payment screen's result back to the order preview
        shadowOf(preview).receiveResult(shadowOf(preview).getNextStartedActivityForResult().intent,
                shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        WebViewBookingConfirmation done = run.waitFor(WebViewBookingConfirmation.class);

        JsonObject order = run.server.getOrders().get(0);
        assertEquals(178.2, order.get("Total").getAsDouble(), 0.001);
        assertTrue(order.getAsJsonObject("Request").get("ApproveInsurance").getAsBoolean());
        assertEquals(order.get("OrderViewUrl").getAsString(), done.getIntent().getStringExtra("WebViewUrl"));
        String[][] stored = new DBClass(done).GetAllVcation();
        assertEquals(1, stored.length);
        assertEquals("טיסה לאתונה", stored[0][1]);
        assertEquals("1", stored[0][2]);
    }

    @Test
    @Config(qualifiers = "iw")
    public void passengerRulesAvailabilityErrorAndSessionTimeout() throws IOException {
        click(passengerNumber(details()), R.id.cont_button);
        FlightPassengerDetails adult = run.waitFor(FlightPassengerDetails.class);
        run.settle();

        // Hebrew letters are not taken; the empty names and birth date are marked
        type(adult, R.id.TEXT2, "ישראל");
        assertEquals("", text(adult.findViewById(R.id.TEXT2)));
        click(adult, R.id.cont_button);
        run.settle();
        assertEquals(View.VISIBLE, adult.findViewById(R.id.TEXT2FIX).getVisibility());
        assertEquals(View.VISIBLE, adult.findViewById(R.id.TEXT3FIX).getVisibility());
        assertEquals(View.VISIBLE, adult.findViewById(R.id.TEXT4FIX).getVisibility());

        // an adult two years old on the return day (four days from today) is refused
        passenger(adult, "Israel", "Cohen", LocalDate.now().plusDays(4).minusYears(2));
        click(adult, R.id.cont_button);
        run.settle();
        assertTrue(popupText(), popupText().contains("אנא תקן את הגיל של המבוגר"));
        assertEquals(adult, run.current());

        passenger(adult, "Israel", "Cohen", LocalDate.now().plusDays(4).minusYears(2).minusDays(1));
        click(adult, R.id.cont_button);
        FlightContactDetails contact = run.waitFor(FlightContactDetails.class);
        contact(contact);
        click(contact, R.id.next);
        FlightOrderPreview preview = run.waitFor(FlightOrderPreview.class);
        assertTrue(AppRun.texts(preview).contains("אלה פרטי הזמנתך על סך ₪149"));

        // meanwhile another customer takes the deal's six seats: the availability check refuses, in a popup
        run.server.acceptCards(true);
        String token = JsonParser.parseString(post("/billing/tokens", "{\"card_number\":\"4580458045804580\"}"))
                .getAsJsonObject().get("token").getAsString();
        run.server.acceptCards(false);
        post("/flights/reserve", "{\"FlightId\":\"1001\",\"PaymentMethodToken\":\"" + token + "\",\"Passengers\":["
                + String.join(",", Collections.nCopies(6, "{\"PassengerTitle\":\"Mr.\"}")) + "]}");
        click(preview, R.id.imageButton1);
        run.settle();
        assertEquals("הטיסה אזלה", popupText());
        ShadowDialog.getLatestDialog().findViewById(R.id.ButtonExitPopUp).performClick();

        // the session's end: its timer counts real seconds, so the twelve minutes are moved on to the last two
        BeltefenApp.getInstance().getFlightContainer().get("11").SessionClientDetail.TimeTotal = 2;
        for (int i = 0; i < 200 && !popupText().equals(preview.getString(R.string.order_timeout)); i++) {
            run.step();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.ButtonExitPopUp).performClick();
        run.waitFor(NewMainActivity.class);
        assertTrue(preview.isFinishing() && adult.isFinishing());
    }
}
