package com.obmevex.beltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltefen.enteties.MyTabItem;
import com.beltefen.views.MyAutoCompleteTextView;
import com.beltefen.views.MySpinner;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The destinations tab and a web-module tab of the vacations screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VacationTabsJobTest {

    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    /**
     * The vacations screen is reached through the home's bottom bar, as a user would reach it.
     */
    private FlightsMainActivity vacations() {
        MenuJobTest.tap(MenuJobTest.home(run), R.id.tl_homepage_bottom_navigation_bar, "VACATIONS");
        FlightsMainActivity flights = run.waitFor(FlightsMainActivity.class);
        run.settle();
        return flights;
    }

    /** Taps the upper tab of the module or web item and returns its page. */
    private View select(FlightsMainActivity flights, String moduleId) {
        // The tab index is taken to match the item's position in getVacationsTabs(). Every item
        // with the id is tapped.
        List<MyTabItem> items = BeltefenApp.getInstance().getAppContentObject().getVacationsTabs();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getModuleId().equals(moduleId)) {
                ((TabLayout) flights.findViewById(R.id.main_fragments_tab)).getTabAt(i).view.performClick();
            }
        }
        run.settle();
        // The page is found through the fragment's "object" argument, not the tab position. The
        // first matching fragment wins.
        for (Fragment f : flights.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && moduleId.equals(f.getArguments().getString("object"))) {
                return f.getView();
            }
        }
        // This is also thrown when no tab had the id, since then no page was ever created.
        throw new AssertionError("no tab " + moduleId);
    }

    /** Taps the row of the drop-down that shows the text (the rows the view's adapter offers now). */
    private static void pick(AutoCompleteTextView v, String text) {
        ListAdapter rows = v.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (text.equals(String.valueOf(rows.getItem(i)))) {
                // The listener is called directly with a row built from the adapter, which the
                // open drop-down would otherwise do. The position is passed as the id too.
                v.getOnItemClickListener().onItemClick(null, rows.getView(i, null, new ListView(v.getContext())), i, i);
                return;
            }
        }
        throw new AssertionError(text + " not offered");
    }

    private static int count(View page) {
        return ((RecyclerView) page.findViewById(R.id.destination_module_rv)).getAdapter().getItemCount();
    }

    @Test
    public void destinationTabPicksACategorySearchesAndOpensADestination() {
        String base = run.server.getBaseUrl();
        View page = select(vacations(), "13");
        assertEquals(View.VISIBLE, page.findViewById(R.id.destination_spinner_container).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.destination_tabs_container).getVisibility());
        // The first category holds three destinations, and picking the second category below must
        // leave two.
        assertEquals(3, count(page));
        assertEquals("לכל היעדים בארץ", ((TextView) page.findViewById(R.id.destination_module_tv)).getText().toString());
        RecyclerView grid = page.findViewById(R.id.destination_module_rv);
        WebView web = page.findViewById(R.id.destination_module_web_view);
        // This assumes the grid is laid out. findViewHolderForAdapterPosition gives null for a
        // position with no view.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        run.settle();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(base + "/pages/destination-1.html", shadowOf(web).getLastLoadedUrl());

        MySpinner categories = page.findViewById(R.id.spinner_spinner);
        categories.performClick();
        run.settle();
        pick(categories, "השכרת רכב");
        run.settle();
        assertEquals(2, count(page));
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        run.settle();
        // This destination must leave the app rather than load in the module's web view.
        assertEquals(base + "/pages/destination-9.html", run.outsideIntents.get(0).getDataString());

        MyAutoCompleteTextView search = page.findViewById(R.id.auto_complete_text);
        search.requestFocus();
        search.setText("רכב באי");
        run.settle();
        // The typed prefix must narrow the offers to exactly one before it is picked.
        assertEquals(1, search.getAdapter().getCount());
        pick(search, "רכב באילת");
        run.settle();
        assertEquals(base + "/pages/destination-8.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void twoDestinationCategoriesShowAsTwoTabs() {
        // With two categories the picker shows as two tabs instead of the spinner.
        run.server.setDestinationCategories(2);
        View page = select(vacations(), "13");
        assertEquals(View.VISIBLE, page.findViewById(R.id.destination_tabs_container).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.destination_spinner_container).getVisibility());
        assertEquals(3, count(page));
        page.findViewById(R.id.destination_second_option_container).performClick();
        // This is checked without settle(), so switching the category must update the grid at
        // once.
        assertEquals(2, count(page));
        assertEquals("לכל היעדים בחו\"ל", ((TextView) page.findViewById(R.id.destination_module_tv)).getText().toString());
    }

    @Test
    public void webModuleTabLoadsItsPageAndSendsLinksToTheBrowserWhenTheItemSaysSo() {
        String base = run.server.getBaseUrl();
        String link = base + "/pages/about.html";
        FlightsMainActivity flights = vacations();
        WebView inApp = select(flights, "21").findViewById(R.id.web_module_web_view);
        assertEquals(base + "/pages/web-21.html", shadowOf(inApp).getLastLoadedUrl());
        // false means the web view loads the link itself. Module 22 must return true and send the
        // link outside the app.
        assertFalse(shadowOf(inApp).getWebViewClient().shouldOverrideUrlLoading(inApp, link));

        WebView toBrowser = select(flights, "22").findViewById(R.id.web_module_web_view);
        assertEquals(base + "/pages/web-22.html", shadowOf(toBrowser).getLastLoadedUrl());
        assertTrue(shadowOf(toBrowser).getWebViewClient().shouldOverrideUrlLoading(toBrowser, link));
        run.settle();
        assertEquals(link, run.outsideIntents.get(0).getDataString());
    }
}
