/*
 * Drives the hotels feed as a user would. The feed is reached from the home strip, its "more"
 * button and the bottom tab, and is then narrowed by area, date and price filters. Screens are
 * reached by clicking views and awaited with AppRun.waitFor, and settle is called before reading
 * views that fill in later. Feed contents are read back through feed(), which binds every adapter
 * position itself, so rows outside the visible area count as well.
 */
package com.obmevex.beltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltefen.hotels.Deal;
import com.beltefen.hotels.Hotel;
import com.beltefen.hotels.HotelDetailsActivity;
import com.google.android.material.tabs.TabLayout;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The hotels feed from the home page, its filters and the tap on a deal.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelsFeedJobTest {

    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    /** The hotel names of the feed rows, each row bound by the feed's own adapter. */
    static List<String> feed(HotelsMainActivity a) {
        List<String> names = new ArrayList<>();
        RecyclerView rv = a.findViewById(R.id.rv_hotels_resultsListView);
        // An invisible list counts as an empty feed, so the no-hotels state yields an empty list
        // rather than the old rows.
        if (rv.getVisibility() != View.VISIBLE) {
            return names;
        }
        RecyclerView.Adapter adapter = rv.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for each position instead of reading attached
            // views, so scrolled-out rows are included. Rows without a hotel-name view, such as
            // the banner, add nothing.
            RecyclerView.ViewHolder h = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(h, i);
            TextView name = h.itemView.findViewById(R.id.atvb_hotel_name_feed);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    static String text(View root, int id) {
        // Casts without a check, so the id must name a TextView under root or this throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private NewMainActivity home() {
        return MenuJobTest.home(run);
    }

    @Test
    public void hotelsFromHomeCardMoreButtonAndTabShowTheFeedAndOpenTheTappedDeal() {
        NewMainActivity home = home();
        RecyclerView strip = home.findViewById(R.id.rv_hotels);
        // Position 0 must already be laid out, because findViewHolderForAdapterPosition returns
        // null for rows that are not attached.
        View card = strip.findViewHolderForAdapterPosition(0).itemView;
        card.performClick();
        HotelDetailsActivity details = run.waitFor(HotelDetailsActivity.class);
        // The details screen must show the same name and price as the tapped card.
        assertEquals(text(card, R.id.atvb_hotel_name), text(details.getWindow().getDecorView(), R.id.tv_hotel_name));
        assertEquals(text(card, R.id.atv_hotel_data_price), text(details.getWindow().getDecorView(), R.id.tv_hotel_selling_price));

        // The last strip item is treated as the "more" card that opens the full feed. It is
        // scrolled into view first so that its holder exists.
        int last = strip.getAdapter().getItemCount() - 1;
        strip.scrollToPosition(last);
        run.settle();
        strip.findViewHolderForAdapterPosition(last).itemView.performClick();
        HotelsMainActivity feed = run.waitFor(HotelsMainActivity.class);
        run.settle();
        // Every hotel the manager holds appears as exactly one named row.
        assertEquals(BeltefenApp.getInstance().getmHotelsManager().getHotels().size(), feed(feed).size());

        RecyclerView rv = feed.findViewById(R.id.rv_hotels_resultsListView);
        // Scrolling down one list height brings the row at position 2, the banner, into view.
        rv.scrollBy(0, rv.getHeight());
        run.settle();
        View banner = rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ll_container_imageview);
        assertTrue(banner.isShown());
        banner.performClick();
        run.settle();
        // The banner leaves the app, and the first recorded outside intent must point to the
        // hotels banner page.
        assertTrue(run.outsideIntents.get(0).getDataString().endsWith("/pages/hotels-banner.html"));
        rv.scrollBy(0, -rv.getHeight());
        run.settle();
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        ViewGroup others = first.findViewById(R.id.ll_hotel_child_items);
        // A hotel's other deals stay collapsed until its toggle is tapped.
        assertEquals(View.GONE, others.getVisibility());
        first.findViewById(R.id.hotel_expandable_parent_toggle_container).performClick();
        run.settle();
        assertTrue(others.isShown() && others.getChildCount() > 0);
        View other = others.getChildAt(0);
        other.findViewById(R.id.cv_deal_item_expandable_parent_container).performClick();
        details = run.waitFor(HotelDetailsActivity.class);
        // The tapped deal's board basis and price carry over into the details screen.
        assertEquals(text(other, R.id.etv_deal_board_base_feed), text(details.getWindow().getDecorView(), R.id.tv_board_base));
        assertEquals(text(other, R.id.atv_deal_data_price_expandable), text(details.getWindow().getDecorView(), R.id.tv_hotel_selling_price));


        TabLayout tabs = home.findViewById(R.id.tl_homepage_bottom_navigation_bar);
        // The HOTELS tab of the home bar must open a new feed activity rather than return to the
        // one opened above.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("HOTELS".equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).view.performClick();
            }
        }
        assertTrue(run.waitFor(HotelsMainActivity.class) != feed);
    }

    /** Taps a day of the calendar, moving to the next month with its arrow first when needed. */
    static void tapDay(View calendar, LocalDate day) {
        // Only the month number is compared and at most one forward arrow tap is made, so the day
        // must fall in the current month or the next one.
        if (day.getMonthValue() != LocalDate.now().getMonthValue()) {
            find(calendar, ">").performClick();
        }
        find(calendar, String.valueOf(day.getDayOfMonth())).performClick();
    }

    static View find(View v, String text) {
        // Depth-first search for the first clickable TextView whose text equals the given text,
        // returning null when none matches. Requiring a click listener skips plain labels that
        // show the same digits.
        if (v instanceof TextView && v.hasOnClickListeners() && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Opens the date menu, taps one of its preset buttons and returns the feed once it has
     * settled.
     */
    private List<String> pickDate(HotelsMainActivity feed, int button) {
        feed.findViewById(R.id.rl_hotels_calendar_view_filter).performClick();
        feed.findViewById(button).performClick();
        run.settle();
        return feed(feed);
    }

    @Test
    public void eachFilterNarrowsTheFeedAndNoMatchShowsTheNoHotelsBox() {
        home().findViewById(R.id.ib_hotels_header_more).performClick();
        HotelsMainActivity feed = run.waitFor(HotelsMainActivity.class);
        run.settle();
        List<String> all = feed(feed);
        // The unfiltered feed holds five hotels, and this list is the baseline the cleared filters
        // must restore.
        assertEquals(5, all.size());

        feed.findViewById(R.id.rl_area_container).performClick();
        // The second area button's label is checked before it is tapped, so a change in button
        // order fails here rather than at the result.
        assertEquals("ים המלח", text(feed.getWindow().getDecorView(), R.id.btn_area_two));
        feed.findViewById(R.id.btn_area_two).performClick();
        run.settle();
        assertEquals(Arrays.asList("מלון המלח"), feed(feed));
        feed.findViewById(R.id.rl_area_container).performClick();
        feed.findViewById(R.id.btn_area_all_areas).performClick();
        run.settle();
        // Choosing all areas restores the unfiltered list in the same order.
        assertEquals(all, feed(feed));

        assertEquals(Arrays.asList("מלון הים האדום", "מלון העיר"), pickDate(feed, R.id.btn_date_today));
        assertEquals(Arrays.asList("מלון החוף"), pickDate(feed, R.id.btn_date_tomorrow));
        List<String> weekend = new ArrayList<>();
        // The weekend result is computed from the manager: each hotel with at least one weekend
        // deal, listed once, in manager order. The feed must match that list exactly.
        for (Hotel h : BeltefenApp.getInstance().getmHotelsManager().getHotels()) {
            for (Deal d : h.getDeals()) {
                if (d.getIsWeekend() && !weekend.contains(h.getHotelName())) {
                    weekend.add(h.getHotelName());
                }
            }
        }
        assertEquals(weekend, pickDate(feed, R.id.btn_date_weekend));
        feed.findViewById(R.id.rl_hotels_calendar_view_filter).performClick();
        // A day three days ahead leaves a single hotel. The delete button then clears the date
        // filter and the full list returns.
        tapDay(feed.findViewById(R.id.materialCalendarView_hotels), LocalDate.now().plusDays(3));
        run.settle();
        assertEquals(Arrays.asList("מלון הים האדום"), feed(feed));
        feed.findViewById(R.id.ib_hotels_date_picker_delete).performClick();
        run.settle();
        assertEquals(all, feed(feed));

        feed.findViewById(R.id.rl_hotels_price_container).performClick();
        run.settle();
        View decor = feed.getWindow().getDecorView();
        // Before any drag, the bounds run from the cheapest to the dearest deal.
        assertEquals(Arrays.asList("₪760", "₪2,900"), Arrays.asList(text(decor, R.id.tv_price_min), text(decor, R.id.tv_price_max)));
        CrystalRangeSeekbar bar = feed.findViewById(R.id.sb_price);
        // Drags the right thumb from the bar's right end to a quarter of its width, which lowers
        // the applied maximum to the value checked below.
        drag(bar, bar.getWidth(), bar.getWidth() / 4);
        feed.findViewById(R.id.btn_hotels_price_filter).performClick();
        run.settle();
        assertEquals("₪1,257", text(decor, R.id.tv_price_max));
        // Four hotels remain under the lowered maximum, since the date filter was cleared earlier.
        assertEquals(Arrays.asList("מלון הים האדום", "מלון החוף", "מלון העיר", "מלון הנמל"), feed(feed));

        feed.findViewById(R.id.rl_hotels_calendar_view_filter).performClick();
        // A date two days ahead, added while the price cap is still set, leaves nothing. The
        // no-hotels box must then show with its title.
        tapDay(feed.findViewById(R.id.materialCalendarView_hotels), LocalDate.now().plusDays(2));
        run.settle();
        assertTrue(feed(feed).isEmpty());
        assertEquals(View.VISIBLE, feed.findViewById(R.id.ll_no_hotel_layout).getVisibility());
        assertEquals("לא נמצאו מלונות", text(decor, R.id.atv_hotels_no_deals_msg_title));
    }

    static void drag(View bar, float from, float to) {
        // Down, move and up all carry the same timestamp at mid-height, so the bar sees one
        // instant drag. The x values are in the bar's own pixels.
        long t = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to, bar.getHeight() / 2f, 0));
    }
}
