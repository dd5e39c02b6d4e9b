/*
 * Drives a tab that lists flight deals and vacation packages in expandable groups, with three
 * combinable filters: a price spinner, a destination autocomplete and a date calendar.
 * onCreateView looks up the module named in the fragment arguments in the app-wide content object,
 * keeps its items in mItems, and then builds the list, the calendar and the destination filter.
 * Each filter writes its own field (price_filter, location_filter, date_filter). filterflights
 * then rebuilds filteredFlights from mItems, keeping only items that match all three, and regroups
 * the list. The calendar marks only days on which some item matching the current destination
 * departs, and it is refreshed whenever that destination changes. Taps on items, banners and
 * filter controls reach this fragment through its listener callbacks, which open detail screens,
 * follow links or update the filters.
 */
package com.beltefen.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmevex.beltefen.EventsMainActivity;
import com.obmevex.beltefen.FlightsMainActivity;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.R;
import com.beltefen.adapters.ExpandableAdapter;
import com.beltefen.adapters.IParentExpandable;
import com.beltefen.adapters.ParentEntity;
import com.beltefen.calendar.EventDecorator;
import com.beltefen.calendar.OneDayDecorator;
import com.beltefen.enteties.app_content.InnerModule;
import com.beltefen.enteties.app_content.MainComponent;
import com.beltefen.enteties.flights.FlightOneWay;
import com.beltefen.enteties.flights.FlightsInfo;
import com.beltefen.enteties.packages.PackagesDeal;
import com.beltefen.flights.FilterFlightsArrayAdapter;
import com.beltefen.flights.FlightDetails;
import com.beltefen.flights.FlightFilter;
import com.beltefen.flights.FlightLastSecond;
import com.beltefen.helpers.FacebookLogsHelper;
import com.beltefen.helpers.FirebaseAnalyticsHelper;
import com.beltefen.packages.PackageDetailsActivity;
import com.beltefen.utils.Logger;
import com.beltefen.views.MyAutoCompleteTextView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.DayOfWeek;

/**
 * Controller Fragment for the Flights and Packs tab.
 */

public class FlightsAndPacksFragment extends BaseFragment implements ExpandableAdapter.IonItemClicked,
        View.OnClickListener {

    private final OneDayDecorator oneDayDecorator = new OneDayDecorator();
    /**
     * Price spinner options in display order; every initFlightsPriceFilter call replaces the list.
     */
    public ArrayList<FlightFilter> price_list_options;
    /**
     * Full, unfiltered item list of the module; each filterflights pass starts from this list
     * rather than from the previous result.
     */
    List<? extends IParentExpandable> mItems;
    public FilterFlightsArrayAdapter priceAdapter;
    MyAutoCompleteTextView mAutoCompleteTextView;
    public RelativeLayout rl_calendar_view_filter;
    public RecyclerView mRecyclerView;
    /**
     * Set by the arrow buttons just before they move the calendar, so the month-changed callback
     * does no swipe handling for that move; the callback resets it to false every time it runs.
     */
    private boolean ClickedButtonToChangeMonth = false;
    private boolean dateFilterFlag = false;
    private  RelativeLayout rl_costume_calendar_header, rl_calendarview_holder,rl_calender_view_header;
    /**
     * Result of the last filterflights pass; later passes clear and refill the same list instance.
     */
    private List<IParentExpandable> filteredFlights;
    private Spinner spinner_flights_price_filter;
    /**
     * Month (1-12), year and day of the last selectable calendar day, six days after today; the
     * next-month arrow jumps to the first day of this month.
     */
    private int month_max;
    private int year_max, day_max;
    private TextView iv_calendar_view_text, tv_month_name_calendar;
    private ImageButton iv_date_picker_delete, ib_previous_month_calendar, ib_next_month_calendar;
    private MaterialCalendarView materialCalendarView;
    private List<IParentExpandable> tmpList;
    private ImageView iv_calendar_view_close;
    private String current_selected_filter, current_deleted_filter;
    private CalendarDay minDate;
    private Calendar maxDate;
    private LinearLayout spinner_price_container;
    private ImageView iv_price_down_arrow;
    private boolean price_dropdown_expanded = false, inOnCreateView;
    /**
     * Days on which at least one item matching the destination filter departs; only these react to
     * a tap in the calendar and get the EventDecorator mark.
     */
    private HashSet<CalendarDay> available_dates;
    private Context mContext;
    /**
     * Active filter values, null when a filter is off. date_filter has the dotted dd.mm.yy form,
     * location_filter holds a destination exactly as getDestination returns it, and price_filter
     * holds a spinner label.
     */
    private String date_filter, location_filter, price_filter;

    /**
     * Reports whether the default locale reads right to left; the calendar uses this to swap its
     * built-in title bar for the custom header with month arrows.
     */
    public static boolean isRTL() {
        return isRTL(Locale.getDefault());
    }

    /**
     * Judges direction from the first character of the locale's display name: a Hebrew or Arabic
     * script character gives true, a Latin one gives false.
     */
    public static boolean isRTL(Locale locale) {
        final int directionality = Character.getDirectionality(locale.getDisplayName().charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }


    /**
     * Replaces the list's adapter with a new ExpandableAdapter over the given groups and passes
     * this fragment as the click listener, so taps reach onPicked and onBannerPicked. Nested
     * scrolling is turned off, and fixed size tells RecyclerView that its own size does not depend
     * on the adapter contents.
     */
    private void initRecyclerView(List<ParentEntity> flights_entity) {
        ExpandableAdapter adapter = new ExpandableAdapter(getActivity(), flights_entity, mTabData.getImageUrlTemplate(), this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(true);
    }

    /**
     * Inflates the tab and, when arguments exist, looks up the module whose id is stored under
     * "object" in the vacations group of the app content. With no arguments it shows the error
     * view via showError(true); a missing module or one without data calls showError(). Otherwise
     * it builds the price spinner and list first, then the calendar, whose available days come
     * from mItems, and last the destination filter, which also reads mItems.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        mRootView = inflater.inflate(R.layout.fragment_flights_module, container, false);
        mContext = getActivity();
        mRecyclerView = mRootView.findViewById(R.id.flight_module_rv);
        spinner_flights_price_filter = mRootView.findViewById(R.id.spinner_flights_price_filter);
        mAutoCompleteTextView = mRootView.findViewById(R.id.auto_complete_text);

        if (getArguments() == null) {
            Logger.d(TAG, "mylog - 5 showError: ");
            showError(true);
        } else {
            mTabData = (InnerModule) BeltefenApp.getInstance().getAppContentObject().getVacationsGroup().getModuleById(getArguments().getString("object"));

            if (mTabData == null || !mTabData.hasData()) {
                Logger.d(TAG, "mylog - 4 showError: ");
                showError();
            } else {
                mItems = mTabData.getItemsFromPackagesOrFlights();
                updateSpinnerAndRecyclerView(mItems);
                initMaterialCalendarView();
                initLocationFilter(mItems);
            }
        }
        return mRootView;
    }

    /**
     * Finds the filter bar and calendar views, routes their clicks to onClick, and limits the
     * calendar to today through six days ahead. Available days are computed once here and marked
     * with an EventDecorator; refreshAvailableDatesInCalendar repeats this when the destination
     * changes. mItems must already be set.
     */
    private void initMaterialCalendarView() {
        rl_costume_calendar_header = mRootView.findViewById(R.id.rl_costume_calendar_header);
        rl_calender_view_header = mRootView.findViewById(R.id.rl_calender_view_header);
        rl_calendar_view_filter = mRootView.findViewById(R.id.rl_calendar_view_filter);
        iv_calendar_view_text = mRootView.findViewById(R.id.iv_calendar_view_text);
        iv_date_picker_delete = mRootView.findViewById(R.id.iv_date_picker_delete);
        rl_calendarview_holder = mRootView.findViewById(R.id.rl_calendarview_holder);
        materialCalendarView = mRootView.findViewById(R.id.materialCalendarView);
        ib_previous_month_calendar = mRootView.findViewById(R.id.ib_previous_month_calendar);
        ib_next_month_calendar = mRootView.findViewById(R.id.ib_next_month_calendar);
        tv_month_name_calendar = mRootView.findViewById(R.id.tv_month_name_calendar);
        iv_calendar_view_close = mRootView.findViewById(R.id.iv_calendar_view_close);
        iv_price_down_arrow = mRootView.findViewById(R.id.iv_price_down_arrow);
        spinner_price_container = mRootView.findViewById(R.id.spinner_price_container);

        iv_price_down_arrow.setOnClickListener(this);
        spinner_price_container.setOnClickListener(this);
        rl_calendar_view_filter.setOnClickListener(this);
        iv_date_picker_delete.setOnClickListener(this);
        iv_calendar_view_text.setOnClickListener(this);
        ib_previous_month_calendar.setOnClickListener(this);
        ib_next_month_calendar.setOnClickListener(this);
        iv_calendar_view_close.setOnClickListener(this);
        rl_costume_calendar_header.setOnClickListener(this);
        rl_calender_view_header.setOnClickListener(this);

        // Nothing has set location_filter before the first call, so every item's departure day is
        // included.
        available_dates = setCalendarAvailableDays();
        materialCalendarView.setTileSizeDp(45);
        minDate = CalendarDay.today();
        maxDate = Calendar.getInstance();
        // The window is seven days, today included. When it crosses a month end, for example today
        // the 28th of a 31-day month giving a maximum on the 3rd of the next month, the calendar
        // spans two months and the next-month arrow is needed.
        maxDate.add(Calendar.DAY_OF_YEAR, 6);
        year_max = maxDate.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based while CalendarDay months are 1-based, hence the +1.
        month_max = maxDate.get(Calendar.MONTH) + 1;
        day_max = maxDate.get(Calendar.DAY_OF_MONTH);
        CalendarDay maxDate_in_calendar = CalendarDay.from(year_max, month_max, day_max);

        // Right-to-left locales hide the calendar's own title bar and use the custom header, with
        // weekday labels from resources and the month name set by hand; left-to-right locales keep
        // the built-in title bar.
        if (isRTL()) {
            rl_costume_calendar_header.setVisibility(View.VISIBLE);
            materialCalendarView.setTopbarVisible(false);
            materialCalendarView.setWeekDayFormatter(new ArrayWeekDayFormatter(getResources().getTextArray(R.array.custom_weekdays)));
            // getMonthForInt takes a 0-based index, so the 1-based CalendarDay month is reduced by
            // one.
            String current_text = getMonthForInt((CalendarDay.today().getMonth() - 1)) + " " + CalendarDay.today().getYear();
            tv_month_name_calendar.setText(current_text);
            // The next-month arrow appears only when today and the maximum day fall in different
            // months.
            if (minDate.getMonth() != maxDate_in_calendar.getMonth())
                ib_next_month_calendar.setVisibility(View.VISIBLE);
        } else {
            rl_costume_calendar_header.setVisibility(View.GONE);
        }

        materialCalendarView.addDecorators(new EventDecorator(getActivity().getResources().getColor(R.color.accent), available_dates));
        // DayOfWeek.of(7) is Sunday, so weeks start on Sunday; the minimum and maximum limit which
        // days can be picked and which months can be shown.
        materialCalendarView.state().edit()
                .setFirstDayOfWeek(DayOfWeek.of(7))
                .setMinimumDate(minDate)
                .setMaximumDate(maxDate_in_calendar)
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();

        materialCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                Logger.d(TAG, "mylog - clicked date " + date.toString());
                // Days without a departure are ignored. For a day with a departure, analytics gets
                // d/m/yyyy, the filter label shows d/m/yy, the calendar closes, and date_filter
                // takes the zero-padded dotted form, because checkWithDateFilter compares it with
                // departureDate's text as an exact string.
                if (available_dates.contains(date)) {
                    String day_m_y = date.getDay() + "/" + date.getMonth() + "/" + date.getYear();
                    FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getContext(), "flights_calender_filter", "TimeValue", day_m_y);
                    // Subtracting 2000 gives a two-digit year only for years 2000 through 2099.
                    day_m_y = date.getDay() + "/" + date.getMonth() + "/" + (date.getYear() - 2000);
                    iv_calendar_view_text.setText(day_m_y);
                    iv_calendar_view_text.setTextColor(getResources().getColor(R.color.flights_filters_text_black_selected));
                    rl_calendar_view_filter.setBackgroundColor(getResources().getColor(R.color.selected_filter));
                    iv_date_picker_delete.setVisibility(View.VISIBLE);
                    hideCalendar();

                    String m_str = String.valueOf(date.getMonth());
                    String d_str = String.valueOf(date.getDay());

                    // Pads a single-digit day or month with a leading zero, so 5 becomes 05 while
                    // 12 stays 12.
                    d_str = (d_str.length() == 1 ? "0" + d_str : d_str);
                    m_str = (m_str.length() == 1 ? "0" + m_str : m_str);

                    date_filter = d_str + "." + m_str + "." + (date.getYear() - 2000);
                    current_selected_filter = "date";

                   //clear selection!
                    widget.clearSelection();

                    // Rebuilds the list with the new date_filter combined with the current price
                    // and destination filters.
                    filterflights();

                } else {
                    Logger.d(TAG, "mylog - clicked on day with no flights");
                }
            }
        });

        // Handles month changes made by swiping. Arrow clicks set ClickedButtonToChangeMonth first
        // and are skipped here, because the arrow handlers already update the header and arrows.
        materialCalendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView materialCalendarView, CalendarDay date) {
                Logger.d(TAG, "mylog - month changed to " + date.toString());
                if (!ClickedButtonToChangeMonth) {
                    int month = date.getMonth() + 1;
                    int min_month = minDate.getMonth() + 1;

                    // Only two months can be reached, so a shown month later than today's means
                    // the later one. Example: minimum month 3 and shown month 4 become 4 and 5,
                    // and 5 > 4 moves forward. The wrap from month 12 to month 1 is tested
                    // separately; any other case goes back to today's month.
                    if (month > min_month || (date.getMonth() == 1 && minDate.getMonth() == 12)) {
                        changeMonth(date, true);
                    } else {
                        changeMonth(date, false);
                    }
                }
                // Reset unconditionally, so only the callback that follows an arrow click is
                // skipped.
                ClickedButtonToChangeMonth = false;
            }
        });
    }

    /**
     * Dispatches to the next-month or previous-month header update; true means next.
     */
    private void changeMonth(CalendarDay date, boolean bool) {
        if (bool) {
            changeToNextMonth(date);
        } else {
            changeToPrevMonth(date);
        }
    }

    /**
     * Collects the departure day of every item that passes the destination filter; the set drops
     * duplicate days. The price and date filters are not applied here.
     */
    private HashSet<CalendarDay> setCalendarAvailableDays() {
        HashSet<CalendarDay> dates = new HashSet<>();

        for (int i = 0; i < mItems.size(); i++)
            if (checkWithLocationFilter(mItems.get(i)))
                addDayToAvailableDate(dates, i, mItems);
        return dates;
    }

    /**
     * Splits the departure text on dots into day, month and two-digit year, adds 2000 to the year
     * and stores a CalendarDay that can equal the dates the calendar passes to onDateSelected.
     * Integer.valueOf accepts leading zeros, so 05 gives 5; a part that is not a number throws
     * NumberFormatException.
     */
    private void addDayToAvailableDate(HashSet<CalendarDay> dates, int i, List<? extends IParentExpandable> flight_list) {
        String day_m_y = departureDate(flight_list.get(i));
        String[] day_m_and_y = day_m_y.split("\\.");
        int currDay = Integer.valueOf(day_m_and_y[0]);
        int currMonth = Integer.valueOf(day_m_and_y[1]);
        int currYear = Integer.valueOf(day_m_and_y[2]) + 2000;
        CalendarDay day = CalendarDay.from(currYear, currMonth, currDay);
        dates.add(day);
    }

    /**
     * Packages give their own departure text. Any other item is cast to FlightsInfo and uses the
     * departure title of its first outbound flight, so such an item needs at least one outbound
     * flight.
     */
    private String departureDate(IParentExpandable item) {
        if (item instanceof PackagesDeal)
            return ((PackagesDeal) item).getPackageDepartureDateText();
        return ((FlightsInfo) item).getOutboundFlights().get(0).getDepartureDateTitle();
    }

    /**
     * Builds one ParentEntity for each distinct getGroupBy value, in the order each value first
     * appears, by scanning the groups built so far. Null items and items with a null group key are
     * dropped, and each group is then sorted with sortByPrice. Example: keys A, B, A give group A
     * with two items, then group B with one.
     */
    public List<ParentEntity> groupEntitiesByName(List<? extends IParentExpandable> flights_as_interface) {
        List<ParentEntity> entities = new ArrayList<>();

        for (IParentExpandable flight : flights_as_interface) {

            if (flight != null && flight.getGroupBy() != null) {
                boolean added_to_exists_entity_group = false;
                for (ParentEntity parentEntity : entities) {
                    if (parentEntity.getTitle().equals(flight.getGroupBy())) {
                        parentEntity.addToList(flight);
                        added_to_exists_entity_group = true;
                        break;
                    }
                }
                if (!added_to_exists_entity_group) {
                    ParentEntity parentEntity = new ParentEntity(flight.getGroupBy(), flight);
                    entities.add(parentEntity);
                }
            }
        }

        for (ParentEntity parentEntity : entities) {
            parentEntity.sortByPrice();
        }
        return entities;
    }

    /**
     * Returns each distinct destination once, in first-seen order, with List.contains deciding
     * duplicates.
     */
    public String[] getLocations(List<? extends IParentExpandable> f3_list_items) {
        List<String> locations = new ArrayList<>();
        for (IParentExpandable flight : f3_list_items) {
            if (!locations.contains(flight.getDestination()))
                locations.add(flight.getDestination());
        }
        // toArray with an empty array allocates a new String array of the right size.
        String[] target = new String[0];
        target = locations.toArray(target);
        return target;
    }

    /**
     * Rebuilds the price spinner with "all" first as the default, then the under-199 and above-199
     * options when the flags ask for them. The order matters because the selection listener treats
     * position 0 as removing the filter. Each call installs a new selection listener with its own
     * counter.
     */
    private void initFlightsPriceFilter(boolean above_199, boolean below_199) {
        spinner_flights_price_filter = mRootView.findViewById(R.id.spinner_flights_price_filter);
        price_list_options = new ArrayList<>();
        price_list_options.add(new FlightFilter(true, getResources().getString(R.string.all), getResources().getString(R.string.all)));

        if (below_199)
            price_list_options.add(new FlightFilter(false, getResources().getString(R.string.under_199), getResources().getString(R.string.under_199)));

        if (above_199)
            price_list_options.add(new FlightFilter(false, getResources().getString(R.string.above_199), getResources().getString(R.string.above_199)));

        priceAdapter = new FilterFlightsArrayAdapter(mContext, R.layout.flights_filter_spinner_text, price_list_options);
        priceAdapter.setDropDownViewResource(R.layout.flights_price_spinner_dropdown);
        spinner_flights_price_filter.setAdapter(priceAdapter);

        // Touching the spinner marks it expanded, closes the calendar and the destination edit
        // mode, and highlights the price box. Returning false lets the spinner handle the touch
        // and open its dropdown.
        spinner_flights_price_filter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //marks that the drop down was opened.
                price_dropdown_expanded = true;
                Logger.d(TAG, "mylog - spinner price onTouch");
                hideCalendar();
                setBackgroundPriceFilter(true);
                closeLocationFilter();
                return false;
            }

        });

        spinner_flights_price_filter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Counts callbacks so that the first one, which a Spinner delivers for its initial
            // selection, is not treated as a user choice.
            int count = 0;

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (count >= 1) {
                    TextView selectedText = (TextView) parent.getChildAt(0);
                    // Position 0 is "all", so the box goes back to gray. price_filter is then set
                    // to the "all" label below, which checkWithPriceFilter also treats as no
                    // filter.
                    if (position == 0) {
                        String tag = "price";
                        View container;
                        container = mRootView.findViewById(R.id.spinner_price_container);
                        container.setBackgroundColor(getResources().getColor(R.color.vacation_tabs_gray_background));
                        price_filter = null;
                        current_deleted_filter = tag;
                        selectedText.setTextColor(getResources().getColor(R.color.flights_filters_text_gray_not_selected));
                        Logger.d(TAG, "mylog - delete " + tag + " filter (by set to all " + tag + "s)");
                    } else {
                        View container;
                        container = mRootView.findViewById(R.id.spinner_price_container);
                        container.setBackgroundColor(getResources().getColor(R.color.selected_filter));
                        selectedText.setTextColor(getResources().getColor(R.color.flights_filters_text_black_selected));
                    }
                    // Moves the default mark to the chosen option, records its label as
                    // price_filter and refilters.
                    markSelectedOption(position);
                    price_filter = parent.getItemAtPosition(position).toString();
                    current_selected_filter = "price";
                    Logger.d(TAG, "mylog - onItemSelected - selected flight price filter " + price_filter);
                    FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getContext(), "flights_price_filter", "priceValue", price_filter);
                    filterflights();
                }
                count++;
            }

            public void onNothingSelected(AdapterView<?> parent) {
                Logger.d(TAG, "mylog - spinner onNothingSelected ");
            }
        });
    }

    /**
     * With clicked true the price box is highlighted. With false it goes back to gray only when
     * "all" is selected, so a chosen price keeps its highlight.
     */
    private void setBackgroundPriceFilter(boolean clicked) {
        Logger.d(TAG, "mylog setBackgroundPriceFilter");
        if (clicked) {
            mRootView.findViewById(R.id.spinner_price_container).setBackgroundColor(getResources().getColor(R.color.selected_filter));
        } else {
            if (spinner_flights_price_filter.getSelectedItemPosition() == 0) {
                mRootView.findViewById(R.id.spinner_price_container).setBackgroundColor(getResources().getColor(R.color.vacation_tabs_gray_background));
            }
        }
    }

    /**
     * Sets the default flag on the chosen option and clears it on every other option.
     */
    private void markSelectedOption(int position) {
        for (int i = 0; i < priceAdapter.getCount(); i++) {
            FlightFilter item = priceAdapter.getItem(i);
            item.setDefault(position == i);
        }
    }

    /**
     * Feeds the autocomplete the distinct destinations of the given list. filterflights passes
     * mItems, so its suggestions cover every destination of the module, not only the filtered
     * ones.
     */
    private void setLocationFilterOptions(List<? extends IParentExpandable> mList) {
        Logger.d(TAG, "mylog - setLocationFilterOptions ");
        String[] locations = getLocations(mList);
        mAutoCompleteTextView.setMyStringArray(locations);
    }

    /**
     * Clears location_filter and sets up the autocomplete with its hint, its no-results message,
     * its container, delete and magnifier views, and the given destinations. Because it resets
     * location_filter, callers must refilter afterwards for the list to match.
     */
    private void initLocationFilter(List<? extends IParentExpandable> mList) {
        Logger.d(TAG, "mylog - Flights and packs - fragmentinitLocationFilter");
        final View myAutoCompleteTextViewContainer;
        View deletebutton;
        View magnifierImage;
        location_filter = null;
        String[] locations = getLocations(mList);
        myAutoCompleteTextViewContainer = mRootView.findViewById(R.id.auto_complete_container);
        deletebutton = mRootView.findViewById(R.id.auto_complete_delete);
        magnifierImage = mRootView.findViewById(R.id.auto_complete_magnifier);
        mAutoCompleteTextView.setHint(getString(R.string.search_destination));
        mAutoCompleteTextView.setHintTextColor(getResources().getColor(R.color.flights_filters_text_black_selected));
        if (mTabData != null) {
            String noResultsAutoCompleteMessage = mTabData.getNoResultsAutoCompleteMessage(getResources());
            mAutoCompleteTextView.setErrorMessage(noResultsAutoCompleteMessage);
        }
        mAutoCompleteTextView.init(myAutoCompleteTextViewContainer, deletebutton, magnifierImage, locations, true, getOnItemSelectedListener());

        // Widths are 0 before layout, so they are read 200 ms later on this thread's looper. The
        // dropdown is then shifted left by three times the filter bar's width and made as wide as
        // the autocomplete container.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int scrollWidth = mRootView.findViewById(R.id.flight_module_filters_container).getWidth();
                int offset_move = (-1) * scrollWidth;
                int width = myAutoCompleteTextViewContainer.getWidth();
                mAutoCompleteTextView.setHorizontalOffset(offset_move * 3);
                mAutoCompleteTextView.setWidthfordropdown(width);
            }
        }, 200);

        // Clearing the destination rebuilds the autocomplete from the last filtered list, which
        // also sets location_filter to null. It then refilters and recomputes the calendar's
        // available days for all destinations.
        deletebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "mylog - clicked on clear destination filter");
                mAutoCompleteTextView.clearText();
                String tag = "location";
                current_deleted_filter = tag;
                Logger.d(TAG, "mylog - delete " + tag + " filter");
                initLocationFilter(filteredFlights);
                filterflights();
                refreshAvailableDatesInCalendar();
            }
        });

        mAutoCompleteTextView.setContainerParent(mRootView.findViewById(R.id.flight_module_filters_container));
    }

    /**
     * Returns the autocomplete callbacks. Choosing a suggestion sets location_filter, refilters
     * and recomputes the calendar days for that destination; no match only logs; tapping the field
     * closes the calendar.
     */
    private MyAutoCompleteTextView.OnItemSelected getOnItemSelectedListener() {

        return new MyAutoCompleteTextView.OnItemSelected() {
            @Override
            public void onItemSelected(String item) {
                Logger.d(TAG, "mylog -free search for flight location - event 61 location  " + item);
                FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(mContext, "free_flight_search", "DestinationName", item);
                location_filter = item;
                current_selected_filter = "location";
                filterflights();
                refreshAvailableDatesInCalendar();
            }

            @Override
            public void OnItemNoFound(String mString) {
                Logger.d(TAG, "mylog - old easyTracker (GaHelper.reportEvent) event 38");
            }

            @Override
            public void OnViewClicked(String string) {
                Logger.d(TAG, "mylog - 22 OnViewClicked location filter view");
                hideCalendar();
            }
        };
    }

    /**
     * Rebuilds filteredFlights from every non-null item of mItems that passes all three filters,
     * then redraws the grouped list and resets the destination suggestions. Example: with under
     * 199 set and no date or destination, it keeps exactly the items whose price check is true.
     */
    private void filterflights() {

        if (filteredFlights == null)
            filteredFlights = new ArrayList<>();
        else
            filteredFlights.clear();

        for (IParentExpandable flight_tmp : mItems) {
            if (flight_tmp != null) {
                boolean price_bool = checkWithPriceFilter(flight_tmp, false);
                boolean date_bool = checkWithDateFilter(flight_tmp);
                boolean location_bool = checkWithLocationFilter(flight_tmp);
                if (price_bool && date_bool && location_bool)
                    filteredFlights.add(flight_tmp);
            }
        }
        Logger.d(TAG, "mylog - 10 showError: ");
        initParentsViewAndRecyclerView(filteredFlights);
        setLocationFilterOptions(mItems);
    }

    /**
     * Returns true when the price filter is null or the "all" label. Under 199 keeps packages
     * whose selling price is below 199 and flights whose getIsUnder199 is TRUE. Above 199 keeps
     * packages at 199 or more and flights whose getIsAbove199 is TRUE. Boolean.TRUE.equals treats
     * a null flag as false, and the result argument, false from filterflights, is returned when
     * neither case matches.
     */
    private boolean checkWithPriceFilter(IParentExpandable flight, boolean result) {

        if (price_filter != null && !price_filter.equals(getResources().getString(R.string.all))) {
            if (price_filter.equals(getResources().getString(R.string.under_199))) {
                if (flight instanceof PackagesDeal ? ((PackagesDeal) flight).getPackageSellingPrice() < 199 : Boolean.TRUE.equals(((FlightsInfo) flight).getIsUnder199()))
                    result = true;
            }
            if (price_filter.equals(getResources().getString(R.string.above_199))) {
                if (flight instanceof PackagesDeal ? ((PackagesDeal) flight).getPackageSellingPrice() >= 199 : Boolean.TRUE.equals(((FlightsInfo) flight).getIsAbove199()))
                    result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Compares the item's departure text with date_filter as exact strings, so both must use the
     * same zero padding and two-digit year.
     */
    private boolean checkWithDateFilter(IParentExpandable flight) {
        if (date_filter == null) {
            return true;
        } else {
         String date = departureDate(flight);
            if (date.equals(date_filter)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Passes everything when location_filter is null; otherwise requires an exact, case-sensitive
     * match with the chosen suggestion.
     */
    private boolean checkWithLocationFilter(IParentExpandable flight) {
        if (location_filter == null) {
            return true;
        } else {
            String location = flight.getDestination();
            if (location.equals(location_filter)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Clears the price and destination filters. When the views exist, it also resets the
     * autocomplete, the date filter and the calendar marks, and rebuilds the spinner and the full
     * list. It returns early when mItems or materialCalendarView is still null, as after a module
     * without data.
     */
    void resetUiToDefault() {
        price_filter = null;
        location_filter = null;
        if (mItems == null || materialCalendarView == null) {
            return;
        }
        if (mItems != null) {
            if (mAutoCompleteTextView != null && mRecyclerView != null) {
                initLocationFilter(mItems);
            }
        }
        mAutoCompleteTextView.clearText();
        resetDateFilter();
        updateSpinnerAndRecyclerView((List<IParentExpandable>) mItems);
    }

    /**
     * Groups the given items and shows the list, or shows the error layout when no group results;
     * the error text is set only in the non-empty branch.
     */
    private void initParentsViewAndRecyclerView(List<? extends IParentExpandable> filtered_data) {
        List<ParentEntity> parentEntities = groupEntitiesByName(filtered_data);

        if (parentEntities.size() > 0) {
            setNoFlightsErrorMessage();
            mRootView.findViewById(R.id.error_layout).setVisibility(View.GONE);
            initRecyclerView(parentEntities);

        } else {
            Logger.d(TAG, "mylog - 8 showError: ");
            mRootView.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);

        }
    }

    /**
     * Uses the no-deals message of the flights component from the app content init data, and falls
     * back to a built-in string when that message is null or empty.
     */
    private void setNoFlightsErrorMessage() {
        MainComponent component = BeltefenApp.getInstance().getAppContentObject().getInit().getMainComponents().get(FlightsMainActivity.flights_component_index);
        TextView errorRow = (TextView) mRootView.findViewById(R.id.error_text);
        if (component.getFlightsNoDealsMessage() == null || component.getFlightsNoDealsMessage().isEmpty()) {
            errorRow.setText(R.string.flights_feed_everything_is_gone);
        } else {
            errorRow.setText(component.getFlightsNoDealsMessage());
        }
    }

    /**
     * Recomputes the available days for the current destination and replaces all calendar
     * decorators with one EventDecorator over the new set.
     */
    private void refreshAvailableDatesInCalendar() {
        available_dates = setCalendarAvailableDays();
        materialCalendarView.removeDecorators();
        materialCalendarView.addDecorators(new EventDecorator(getActivity().getResources().getColor(R.color.accent), available_dates));
    }

    /**
     * Builds the price spinner with both price options and shows the given items without
     * filtering.
     */
    private void updateSpinnerAndRecyclerView(List<? extends IParentExpandable> items) {
        Logger.d(TAG, "mylog - 11 updateSpinnerAndRecyclerView");
        initFlightsPriceFilter(true, true);
        initParentsViewAndRecyclerView(items);
    }

    /**
     * Handles a tap on an item. A package opens PackageDetailsActivity with the package and module
     * ids, but only when seats remain. A flight sends its analytics events first and opens its
     * details only when seats remain; with zero seats only a log line follows.
     */
    @Override
    public void onPicked(IParentExpandable item) {

        hideCalendar();
        setBackgroundPriceFilter(false);
        if (item instanceof PackagesDeal) {
            if (item.getAvailableSeats() != 0) {
                Intent intent = new Intent(getActivity(), PackageDetailsActivity.class);
                intent.putExtra("packageId", ((PackagesDeal) item).getID());
                intent.putExtra("catalogId", mTabData.getId());
                getActivity().startActivity(intent);
            }
            return;
        }
        FlightsInfo flightsInfo = (FlightsInfo) item;
        LinkedHashMap<String, String> analyticsEventParams = new LinkedHashMap<>();
        analyticsEventParams.put("DestinationName", flightsInfo.getDealDestinationName());
        analyticsEventParams.put("Price", String.valueOf(flightsInfo.getSalePrice()));
        analyticsEventParams.put("Weekday", flightsInfo.getWeekday());
        analyticsEventParams.put("Currency", flightsInfo.getSalePriceCurrency());
        analyticsEventParams.put("VacDuration", flightsInfo.getVacDurations());
        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getContext(), "click_on_flight", analyticsEventParams);

        Bundle bundle = new Bundle();
        bundle.putString("DestinationName", flightsInfo.getDealDestinationName());
        bundle.putString("TotalPrice", String.valueOf(flightsInfo.getSalePrice()));
        bundle.putString("WeekDay", flightsInfo.getWeekday());
        bundle.putString("Currency", flightsInfo.getSalePriceCurrency());
        FacebookLogsHelper.sendEventToFacebook("ClickOnFlights", bundle);

        Logger.d(TAG, "mylog - onPicked - number of seats: " + item.getAvailableSeats());
        if (item.getAvailableSeats() != 0) {
            handleFlightClicked(item);
        } else {
            Logger.d(TAG, "mylog - onPicked - NO AVAILABLE SEATS");
        }
    }

    /**
     * One fixed deep link opens the events screen. Any other string that URLUtil accepts as a
     * valid URL opens an ACTION_VIEW intent, and anything else is only logged.
     */
    @Override
    public void onBannerPicked(String url) {
        Logger.d(TAG, "mylog - onBannerPicked - url: " + url);
        String EVENTS_DEEPLINK = "hulyoapp://beltefen.co.il/events";

        if (url.equals(EVENTS_DEEPLINK)) {
            switchToEventsTab();
        } else if (URLUtil.isValidUrl(url)) {
            Logger.d(TAG, "mylog - onBannerPicked - valid url: " + url);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } else {
            Logger.d(TAG, "mylog - onBannerPicked - not valid url and not deeplink: " + url);
        }
    }

    /**
     * The no-animation flag and overridePendingTransition(0, 0) suppress the transition; the cast
     * requires mContext to be an Activity.
     */
    private void switchToEventsTab() {
        Intent intent = new Intent(mContext, EventsMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        ((Activity) mContext).overridePendingTransition(0, 0);
    }

    /**
     * Opens FlightDetails with the flight id and the module id. It also passes the Module value of
     * the FlightLastSecond that the app-level flight container holds under that module id, so that
     * entry must exist.
     */
    private void handleFlightClicked(IParentExpandable item) {
        Logger.d(TAG, "mylog - handleFlightClicked");
        FlightsInfo flightsInfo = (FlightsInfo) item;
        String PositionIndex, PositionIndexFlight;
        Intent intent = new Intent(getActivity(), FlightDetails.class);
        PositionIndexFlight = flightsInfo.getId();
        intent.putExtra("PositionIndexFlight", PositionIndexFlight);
        PositionIndex = mTabData.getId();
        intent.putExtra("PositionIndex", PositionIndex);
        FlightLastSecond container = BeltefenApp.getInstance().getFlightContainer().get(PositionIndex);
        intent.putExtra("Module", container.Module);
        getActivity().startActivity(intent);
    }

    /**
     * Every click first closes the destination edit mode and turns the price box gray unless a
     * price is chosen, then branches on the view id.
     */
    @Override
    public void onClick(View v) {
        String viewName = v.getResources().getResourceEntryName(v.getId());
        Logger.d(TAG, "mylog FlightAndPacsFragment onClick " + viewName);
        closeLocationFilter();
        setBackgroundPriceFilter(false);

        if (v.getId() == R.id.rl_calendar_view_filter || v.getId() == R.id.iv_calendar_view_text) {
            if (rl_calendarview_holder.getVisibility() == View.GONE) {
                rl_calendarview_holder.setVisibility(View.VISIBLE);
                rl_calendar_view_filter.setBackgroundColor(getResources().getColor(R.color.selected_filter));
            } else {
                rl_calendarview_holder.setVisibility(View.GONE);
                rl_calendar_view_filter.setBackgroundColor(getResources().getColor(R.color.vacation_tabs_gray_background));
            }
        } else if (v.getId() == R.id.ib_previous_month_calendar) {
            // The flag keeps onMonthChanged from doing swipe handling for this move. The previous
            // month is always today's month.
            ClickedButtonToChangeMonth = true;
            changeToPrevMonth(CalendarDay.today());
        } else if (v.getId() == R.id.ib_next_month_calendar) {
            ClickedButtonToChangeMonth = true;
            // The next month is the month of the maximum selectable day.
            changeToNextMonth(CalendarDay.from(year_max, month_max, 1));
        } else if (v.getId() == R.id.rl_costume_calendar_header || v.getId() == R.id.rl_calender_view_header) {
            //clicked on custom view header
        } else if (v.getId() == R.id.iv_calendar_view_close) {
            hideCalendar();
        } else if (v.getId() == R.id.iv_date_picker_delete) {
            String tag = "date";
            current_deleted_filter = tag;
            Logger.d(TAG, "mylog - " + tag + " location filter");
            // Clears the date, closes the calendar and refilters with the remaining filters.
            resetDateFilter();
            filterflights();
        } else if (v.getId() == R.id.iv_price_down_arrow || v.getId() == R.id.spinner_price_container) {
            //clicked on the area of the spinner (arrow down or the spinner container) -> open spinner (drop down)
            Logger.d(TAG, "mylog - clicked on the area of the spinner (arrow down or the spinner container)");
            // Clicks on the arrow or the container open the spinner's dropdown, as a direct tap
            // would.
            spinner_flights_price_filter.performClick();
        } else {
            hideCalendar();
        }
    }

    private void closeLocationFilter() {
        mAutoCompleteTextView.handleCloseEditMode();
    }

    /**
     * Turns the date filter off and empties its label, so hideCalendar shows the box gray, then
     * recomputes the marked days.
     */
    private void resetDateFilter() {

        date_filter = null;
        hideCalendar();
        iv_date_picker_delete.setVisibility(View.GONE);
        iv_calendar_view_text.setText("");
        rl_calendar_view_filter.setBackgroundColor(getResources().getColor(R.color.vacation_tabs_gray_background));
        refreshAvailableDatesInCalendar();
    }

    /**
     * Shows the later month. The header text comes from month_max and year_max rather than from
     * the passed date, and only the previous arrow stays visible.
     */
    private void changeToNextMonth(CalendarDay date) {
        materialCalendarView.setCurrentDate(date);
        ib_next_month_calendar.setVisibility(View.INVISIBLE);
        ib_previous_month_calendar.setVisibility(View.VISIBLE);
        String current_text = getMonthForInt((month_max - 1)) + " " + year_max;
        tv_month_name_calendar.setText(current_text);
    }

    /**
     * Shows today's month with only the next arrow visible.
     */
    private void changeToPrevMonth(CalendarDay date) {
        materialCalendarView.setCurrentDate(date);
        ib_previous_month_calendar.setVisibility(View.INVISIBLE);
        ib_next_month_calendar.setVisibility(View.VISIBLE);
        String current_text = getMonthForInt((CalendarDay.today().getMonth() - 1)) + " " + CalendarDay.today().getYear();
        tv_month_name_calendar.setText(current_text);
    }

    /**
     * Closes the calendar. The date box stays highlighted only when its label holds a chosen date,
     * recognized by the slash in d/m/yy.
     */
    private void hideCalendar() {
        rl_calendarview_holder.setVisibility(View.GONE);
        if (iv_calendar_view_text.getText().toString().contains("/")) {
            rl_calendar_view_filter.setBackgroundColor(getResources().getColor(R.color.selected_filter));
        } else {
            rl_calendar_view_filter.setBackgroundColor(getResources().getColor(R.color.vacation_tabs_gray_background));
        }
    }

    /**
     * Maps a 0-based index to the default locale's month name; any index outside 0 to 11 gives the
     * literal "wrong".
     */
    String getMonthForInt(int num) {
        String month = "wrong";
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        if (num >= 0 && num <= 11) {
            month = months[num];
        }
        return month;
    }

    /**
     * Each time the tab is selected, every filter is reset before the base class handles the
     * selection.
     */
    @Override
    public void onSelected() {
        Logger.d(TAG, "mylog - onSelected()");
        resetUiToDefault();
        super.onSelected();
    }

    /**
     * Back closes an open calendar and reports it handled; otherwise it returns false so the
     * caller handles back.
     */
    @Override
    public boolean onBack() {
        Logger.d(TAG, "mylog - FlightsAndPacksFragment onBack");
        if (rl_calendarview_holder != null && rl_calendarview_holder.getVisibility() == View.VISIBLE) {
            hideCalendar();
            return true;
        }
        return false;
    }
}
