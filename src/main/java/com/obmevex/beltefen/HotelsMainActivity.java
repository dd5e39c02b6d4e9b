/*
 * Shows the hotel deals held by the application's hotels manager in a RecyclerView. Three filter
 * panels narrow that list: region, check-in date and price range, plus a month calendar that only
 * accepts days on which some deal checks in. Each filter action stores its choice in fields and
 * calls filterHotels, which copies every hotel, trims the copy's deals by region, then date, then
 * price, and rebuilds the adapter from the hotels that still have deals. A tapped deal is mapped
 * back by hotel and deal id to positions in the unfiltered list before the details screen opens. A
 * bottom tab bar built from the app content's main components routes to the other sections, and
 * onResume handles one-shot popup and deep-link extras. onCreate must look up the views before the
 * calendar setup and the first list render, because both read those fields.
 */
package com.obmevex.beltefen;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.material.tabs.TabLayout;
import com.beltefen.calendar.EventDecorator;
import com.beltefen.enteties.app_content.Init;
import com.beltefen.enteties.app_content.MainComponent;
import com.beltefen.helpers.FacebookLogsHelper;
import com.beltefen.helpers.FirebaseAnalyticsHelper;
import com.beltefen.helpers.GlideHelper;
import com.beltefen.hotels.Deal;
import com.beltefen.hotels.Hotel;
import com.beltefen.hotels.HotelDetailsActivity;
import com.beltefen.hotels.HotelsExpandableAdapter;
import com.beltefen.hotels.Region;
import com.beltefen.utils.Logger;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import org.threeten.bp.DayOfWeek;

public class HotelsMainActivity extends BeltefenFragmentActivity implements
        HotelsExpandableAdapter.IonItemClicked, View.OnClickListener, CalendarView.OnDateChangeListener {

    private static final String TAG = "HotelsMainActivity";
    /**
     * Unfiltered hotel list taken from the hotels manager and reassigned by initActivityParams on
     * every resume. Indexes handed to the details screen are positions in this list, not in
     * filteredHotels.
     */
    private ArrayList<Hotel> hotels;

    private RelativeLayout rl_hotels_calendar_view_filter;
    private RelativeLayout rl_hotels_date_filter_layout;
    private RecyclerView resultsListView;
    private TabLayout mNavigationBarTabLayout;
    private TabLayout.OnTabSelectedListener mNavItemSelectListener;
    /**
     * inOnCreate is true only while onCreate runs, and inOnresume only while onResume runs.
     * manageTabSelection ignores tab callbacks while either is set, so setup work cannot trigger
     * navigation away from this screen.
     */
    private boolean inOnCreate;
    private boolean inOnresume;
    private TextView tv_hotels_activity_first_text;
    private TextView tv_hotels_activity_second_text;

    private String current_price_max_range_selected_str;
    private String current_price_min_range_selected_str;

    private TextView tv_hotels_calendar_view_text;
    private TextView tv_hotels_price_filter;
    /**
     * Date filter state shown in the date chip. Null means no date filter. Otherwise it holds
     * either a preset label from resources (today, tomorrow, weekend) or the short day/month/year
     * label built by onSelectedDayChange. applyDateFilter tells these apart by comparing it with
     * the preset strings.
     */
    private String str_current_date_selected;

    private CalendarView date_calendar_view;
    private ImageButton ib_hotels_date_picker_delete;
    private ImageView iv_date_picker_magnifier;
    private ImageView iv_date_view_close;

    private LinearLayout ll_no_hotel_layout;

    private TextView atv_hotels_no_deals_msg_title;
    private TextView atv_hotels_no_deals_msg_subtitle;

    /**
     * Dim overlay shared by all three filter panels. Each show method toggles it together with its
     * panel, and a tap on it closes every panel through onClick.
     */
    private RelativeLayout rl_page_oppacity_background;
    private RelativeLayout rl_hotels_price_filter_layout;

    private ImageView iv_price_view_close;
    private RelativeLayout rl_hotels_price_container;
    private TextView tv_price_min;
    private TextView tv_price_max;
    private Button btn_hotels_price_filter;
    private Button btn_date_today;
    private Button btn_date_tomorrow;
    private Button btn_date_weekend;
    private Button btn_area_one;
    private Button btn_area_two;
    private Button btn_area_three;
    private Button btn_area_four;
    private Button btn_area_five;
    private Button btn_area_six;
    private Button btn_area_seven;
    private Button btn_area_eight;
    private Button btn_area_nine;
    private Button btn_area_ten;
    private Button btn_area_all_areas;
    private TextView tv_area_filter;
    private RelativeLayout rl_hotels_area_filter_layout;
    private RelativeLayout rl_area_container;
    private ImageView iv_area_view_close;

    /**
     * Prefix for every price label, both the live seekbar labels and the price chip summary built
     * in showPriceFilterView.
     */
    private String currency_sign = "₪";


    /**
     * Region code that applyLocationFilter keeps, with -1 meaning no region filter. It is set
     * through getRegionCodeByName, so an area name with no matching region also ends up as -1 and
     * shows all regions.
     */
    private int current_region_selected;

    private HotelsExpandableAdapter mHotelsExpandableAdapter;
    /**
     * Chosen calendar day as dd/MM/yyyy, the same shape as Deal check-in strings, so
     * applyDateFilter can match them with equals. The preset buttons set it to null, and a
     * comparison against null never matches.
     */
    private String str_current_date_selected_yyyy_format;
    /**
     * Reused result list. filterHotels clears and refills it, then hands it to a newly built
     * adapter.
     */
    private ArrayList<Hotel> filteredHotels;
    private ArrayList<Hotel> tmpHotels;
    private MaterialCalendarView materialCalendarView_hotels;
    /**
     * Area button currently drawn pink. showAreaFilterView resets it to the gray box before
     * another area is highlighted.
     */
    private Button selected_area_btn;
    /**
     * Hotel name, price and stay length of the last picked deal. The same map is sent to analytics
     * and passed as an extra to the details screen.
     */
    private HashMap<String, String> parametersMap;

    private ArrayList<Region> regions;
    /**
     * Lowest and highest deal selling prices found by initPriceFilter. These field defaults stay
     * in place when there are no hotels.
     */
    private int deals_min_price = 0;
    private int deals_max_price = 3000;
    /**
     * Current seekbar range, updated live while the thumbs are dragged. When it equals the deal
     * extremes, both the price chip and applyPriceFilter treat the price filter as off.
     */
    private int current_price_min_filter = 0;
    private int current_price_max_filter = 3000;
    /**
     * Read only by onSelectedDayChange, which reports a calendar choice to analytics while this is
     * true.
     */
    private boolean send_event_reports = true;
    /**
     * Every distinct check-in day across all deals. The calendar colors these days and acts only
     * on taps on them.
     */
    private HashSet<CalendarDay> available_dates;
    /**
     * Calendar bounds run from today to today plus 14 days. month_max is 1-based (Calendar.MONTH
     * plus one) to match CalendarDay months, and the header code subtracts one again for
     * getMonthForInt.
     */
    private CalendarDay minDate;
    private CalendarDay cd_maxDate;
    private Calendar maxDate;
    private int month_max;
    private int year_max;
    private int day_max;
    private RelativeLayout rl_calender_view_header;
    private RelativeLayout rl_costume_calendar_header;
    private ImageButton ib_previous_month_calendar;
    private ImageButton ib_next_month_calendar;
    private TextView tv_month_name_calendar;
    /**
     * Set by the header month buttons just before they move the calendar, so the month-changed
     * listener skips its own swipe handling for that change. The listener clears it again at the
     * end of every callback.
     */
    private boolean ClickedButtonToChangeMonth = false;

    /**
     * A non-null saved state means the system is recreating the activity. In that case, instead of
     * rebuilding its views, the activity finishes and restarts the app from the splash screen.
     * Otherwise the steps run in order: findViewsAndSetListeners before initDateFilter2, which
     * uses the calendar and header views, and initFilters before any call can reach filterHotels.
     * The first render shows every hotel, unfiltered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so any tab callback fired during setup is ignored by
        // manageTabSelection.
        inOnCreate = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotels_main);
        Logger.d(TAG, "mylog  - printHotels HotelsMainActivity onCreate");
        initActivityParams();

        // Restart path: the new splash activity is flagged so it keeps no history entry and starts
        // in a new task.
        if (savedInstanceState != null) {
            finish();
            Intent myIntent = new Intent(this, Splash.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(myIntent);
        } else {
            initBottomNavigationBar();
            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext(), "hotels_hp");
            initActivityHeaders();
            findViewsAndSetListeners();
            initFilters();
            initPriceRangeSeekbar();
            initDateFilter();
            initDateFilter2();
            SetAreaFilterRegions();
            initParentsViewAndRecyclerView(hotels);
        }
        inOnCreate = false;
    }

    /**
     * Marks the app as being in hotels mode, takes the current hotels list from the manager, and
     * records that a return to the main screen comes from hotels. Both onCreate and onResume call
     * it.
     */
    private void initActivityParams() {
        BeltefenApp.getInstance().setWasInHotelsModeOnce(true);
        BeltefenApp.getInstance().setInHotelsMode(true);
        hotels = BeltefenApp.getInstance().getmHotelsManager().getHotels();
        NewMainActivity.BACK_FROM = NewMainActivity.BackFrom.BACK_FROM_HOTEL;
    }

    /**
     * Order matters here. available_dates and the min/max bounds must exist before the header
     * (which compares the bound months), the decorator and the state edit read them.
     */
    private void initDateFilter2() {
        materialCalendarView_hotels.setTileHeightDp(40);
        available_dates = setCalendarAvailableDays();
        setMinAndMaxDate();
        setMonthHeaderLayout();
        settingMontheChangeListener();
        colorAvailableDates();
        editCalendar();
        setCalendarDateListener();
    }

    private void settingMontheChangeListener() {
        materialCalendarView_hotels.setOnMonthChangedListener(new OnMonthChangedListener() {
            // Handles swipes between the at most two months that a 14-day range can span. A new
            // month up to minDate's month counts as going back. The exception is month 1 while
            // minDate is in month 12, which is a forward move across the year end. Example: today
            // in month 12 and the maximum in month 1; swiping gives dayMonth 1 and minDateMonth
            // 12, so changeToNextMonth runs.
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay newCalendarDay) {
                Logger.d(TAG, "mylog - month changed to " + newCalendarDay.toString());
                if (!ClickedButtonToChangeMonth) {
                    int dayMonth = newCalendarDay.getMonth();
                    int minDateMonth = minDate.getMonth();
                    if (dayMonth <= minDateMonth && !(dayMonth == 1 && minDateMonth == 12)) { //backward swipe
                        changeMonth(newCalendarDay, false);
                    } else { //forward swipe
                        changeMonth(newCalendarDay, true);
                    }
                }
                ClickedButtonToChangeMonth = false;
            }
        });
    }

    private void changeMonth(CalendarDay newCalendarDay, boolean ToNextMonth) {
        if (ToNextMonth)
            changeToNextMonth(newCalendarDay);
        else
            changeToPrevMonth(newCalendarDay);
    }

    /**
     * Shows the month of cd_maxDate in the custom header and leaves only the back arrow visible,
     * because the range ends in that month. getMonthForInt takes a 0-based index, hence month_max
     * - 1.
     */
    private void changeToNextMonth(CalendarDay newCalendarDay) {
        materialCalendarView_hotels.setCurrentDate(newCalendarDay);
        ib_next_month_calendar.setVisibility(View.INVISIBLE);
        ib_previous_month_calendar.setVisibility(View.VISIBLE);
        String calendarHeaderMonthText = getMonthForInt(month_max - 1) + " " + year_max;
        tv_month_name_calendar.setText(calendarHeaderMonthText);
    }

    /**
     * Mirror of changeToNextMonth for today's month. Only the forward arrow stays visible, and the
     * header shows today's month name and year.
     */
    private void changeToPrevMonth(CalendarDay newCalendarDay) {
        materialCalendarView_hotels.setCurrentDate(newCalendarDay);
        ib_previous_month_calendar.setVisibility(View.INVISIBLE);
        ib_next_month_calendar.setVisibility(View.VISIBLE);
        String calendarHeaderMonthText = getMonthForInt(CalendarDay.today().getMonth() - 1) + " " + CalendarDay.today().getYear();
        tv_month_name_calendar.setText(calendarHeaderMonthText);
    }

    /**
     * In right-to-left locales the library's own top bar is hidden and replaced by the custom
     * header, with weekday labels from the custom_weekdays resource array. The forward arrow
     * appears only when the 14-day range crosses into another month. In other locales the custom
     * header is hidden and the library's top bar is left as it is.
     */
    private void setMonthHeaderLayout() {
        if (isRTL()) {
            rl_costume_calendar_header.setVisibility(View.VISIBLE);
            materialCalendarView_hotels.setTopbarVisible(false);
            CharSequence[] arrayToModifyWeekHeaders = getResources().getTextArray(R.array.custom_weekdays);
            materialCalendarView_hotels.setWeekDayFormatter(new ArrayWeekDayFormatter(arrayToModifyWeekHeaders));
            String calendarHeaderMonthText = getMonthForInt(CalendarDay.today().getMonth() - 1) + " " + CalendarDay.today().getYear();
            tv_month_name_calendar.setText(calendarHeaderMonthText);
            if (minDate.getMonth() != cd_maxDate.getMonth()) {
                ib_next_month_calendar.setVisibility(View.VISIBLE);
            }
        } else {
            rl_costume_calendar_header.setVisibility(View.GONE);
        }
    }


    /**
     * Maps a 0-based month index to the default locale's full month name through
     * DateFormatSymbols. Any index outside 0 to 11 returns the fallback text. Example: index 0
     * gives the first month's name.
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
     * Only days in available_dates are applied. Their year, month and day go to
     * onSelectedDayChange with a null view, and the selection is cleared so the calendar keeps no
     * highlighted day. A tap on any other day is only logged.
     */
    private void setCalendarDateListener() {
        materialCalendarView_hotels.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                Logger.d(TAG, "mylog - clicked date " + date.toString());
                if (available_dates.contains(date)) {
                    onSelectedDayChange(null, date.getYear(), date.getMonth(), date.getDay());
                    widget.clearSelection();
                } else {
                    Logger.d(TAG, "mylog - clicked on day with no flights");

                }
            }
        });
    }

    /**
     * The week starts on Sunday (day 7 in ISO numbering). Days outside today through today plus 14
     * cannot be selected, and the calendar pages by whole months.
     */
    private void editCalendar() {
        materialCalendarView_hotels.state().edit()
                .setFirstDayOfWeek(DayOfWeek.of(7))
                .setMinimumDate(minDate)
                .setMaximumDate(cd_maxDate)
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();
    }

    /**
     * Marks every available check-in day with the accent color through EventDecorator.
     */
    private void colorAvailableDates() {
        materialCalendarView_hotels.addDecorators(
                new EventDecorator(getResources().getColor(R.color.accent), available_dates));
    }

    /**
     * Walks every deal of every hotel. The HashSet keeps one entry per day, however many deals
     * share it.
     */
    private HashSet<CalendarDay> setCalendarAvailableDays() {
        HashSet<CalendarDay> dates = new HashSet<>();
        for (int i = 0; i < hotels.size(); i++) {
            for (int i_deal = 0; i_deal < hotels.get(i).getDeals().size(); i_deal++) {
                addDayToAvailableDate(dates, hotels.get(i).getDeals().get(i_deal).getCheckinDate());
            }
        }
        return dates;
    }

    /**
     * Splits on slashes and reads day, month and year in that order. A string with fewer than
     * three parts, or with non-numeric parts, throws. Example: 07/03/ followed by a four-digit
     * year gives day 7 and month 3, and the parsed month is 1-based.
     */
    private void addDayToAvailableDate(HashSet<CalendarDay> dates, String checkinDate) {
        // checkinDate is in dd/MM/yyyy format
        String[] temp = checkinDate.split("/");
        int day = Integer.valueOf(temp[0]);
        int month = Integer.valueOf(temp[1]);
        int year = Integer.valueOf(temp[2]);
        CalendarDay date = CalendarDay.from(year, month, day);
        dates.add(date);
    }

    /**
     * Example: if today plus 14 days lands in the next month, month_max is that month and the
     * calendar spans two months. Landing in month 1 from month 12 also moves year_max forward by
     * one.
     */
    private void setMinAndMaxDate() {
        minDate = CalendarDay.today();
        maxDate = Calendar.getInstance();
        maxDate.add(Calendar.DAY_OF_YEAR, 14);
        year_max = maxDate.get(Calendar.YEAR);
        month_max = maxDate.get(Calendar.MONTH) + 1;
        day_max = maxDate.get(Calendar.DAY_OF_MONTH);
        cd_maxDate = CalendarDay.from(year_max, month_max, day_max);
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * Callers in this class pass CalendarDay months, which addDayToAvailableDate builds from the
     * MM field, so the month is 1-based here. Day and month are zero-padded. Example: day 7 and
     * month 3 become 07 and 03. The full dd/MM/yyyy form is stored for matching deals; the chip
     * label uses the year minus 2000. The full form is updated only for years above 2000, and
     * otherwise keeps its previous value. The panel is then closed and the list refiltered.
     */
    @Override
    public void onSelectedDayChange(final CalendarView view, final int year, final int month, final int dayOfMonth) {
        String s = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
        String selected_month = (month < 10) ? "0" + month : "" + month;
        String date;
        int int_yy = year;
        if (int_yy > 2000) {
            str_current_date_selected_yyyy_format = s + "/" + selected_month + "/" + int_yy;
            int_yy -= 2000;
        }
        date = s + "/" + selected_month + "/" + int_yy;
        Logger.d(TAG, "mylog - the selected date: " + date);
        str_current_date_selected = date;
        //need to reload search deals
        if (send_event_reports)
            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "hotels_calender_filter",
                    "TimeValue", date);

        showDateFilterView(false);

        filterHotels();
    }

    private long getMaxDate(long max_value) {

        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Logger.d(TAG, "mylog - the max date: " + max_value);
        long checkInDate = max_value;
        for (int i = 0; i < hotels.size(); i++) {
            for (int i_deal = 0; i_deal < hotels.get(i).getDeals().size(); i_deal++) {
                Deal deal = hotels.get(i).getDeals().get(i_deal);
                try {
                    String myDate = deal.getCheckinDate();
                    checkInDate = formatter.parse(myDate).getTime();
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                if (checkInDate > max_value) {
                    max_value = checkInDate;
                }
            }
        }
        return 1573164000000L;
    }

    public static boolean isRTL() {
        return isRTL(Locale.getDefault());
    }


    /**
     * A locale counts as right-to-left when the first character of its display name has strong
     * right-to-left or Arabic right-to-left directionality.
     */
    public static boolean isRTL(Locale locale) {
        final int directionality = Character.getDirectionality(locale.getDisplayName().charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    private void initDateFilter() {
    }


    /**
     * Seeds both extremes from the first hotel's lowest deal price, then widens them over every
     * deal's selling price. Example: deals at 450, 800 and 1200 give a minimum of 450 and a
     * maximum of 1200. The current range is then reset to those extremes, which is the filter-off
     * state checked by showPriceFilterView and applyPriceFilter. With no hotels, the field
     * defaults are used.
     */
    private void initPriceFilter() {
        Logger.d(TAG, "mylog - initPriceFilter");
        if (hotels.size() > 0) {
            deals_min_price = hotels.get(0).getLowestDealPrice();
            deals_max_price = deals_min_price;
            for (int i = 0; i < hotels.size(); i++) //run through hotels
            {
                Hotel tmp_hotel = hotels.get(i);
                for (int i_deal = 0; i_deal < tmp_hotel.getDeals().size(); i_deal++) //run through hotels deals
                {
                    int tmp_price = tmp_hotel.getDeals().get(i_deal).getSellingPrice();
                    if (tmp_price < deals_min_price) {
                        deals_min_price = tmp_price;
                    }
                    if (tmp_price > deals_max_price) {
                        deals_max_price = tmp_price;
                    }
                }
            }
        } else
            Logger.d(TAG, "mylog - initPriceFilter no hotels");

        current_price_min_filter = deals_min_price;
        current_price_max_filter = deals_max_price;
    }

    /**
     * Writes region i's description onto the i-th area button, both as its label and as its tag,
     * so regions must hold at least ten entries. The tag is what showAreaFilterView later reads
     * back and passes to getRegionCodeByName.
     */
    private void SetAreaFilterRegions() {
        regions = BeltefenApp.getInstance().getmHotelsManager().getRegions();
        for (int i = 0; i < 10; i++) {
            Button tmpBtn = null;
            switch (i) {
                case 0:
                    tmpBtn = findViewById(R.id.btn_area_one);
                    break;
                case 1:
                    tmpBtn = findViewById(R.id.btn_area_two);
                    break;
                case 2:
                    tmpBtn = findViewById(R.id.btn_area_three);
                    break;
                case 3:
                    tmpBtn = findViewById(R.id.btn_area_four);
                    break;
                case 4:
                    tmpBtn = findViewById(R.id.btn_area_five);
                    break;
                case 5:
                    tmpBtn = findViewById(R.id.btn_area_six);
                    break;
                case 6:
                    tmpBtn = findViewById(R.id.btn_area_seven);
                    break;
                case 7:
                    tmpBtn = findViewById(R.id.btn_area_eight);
                    break;
                case 8:
                    tmpBtn = findViewById(R.id.btn_area_nine);
                    break;
                case 9:
                    tmpBtn = findViewById(R.id.btn_area_ten);
                    break;
            }

            tmpBtn.setText(regions.get(i).getDescription());
            tmpBtn.setTextColor(getResources().getColor(R.color.deal_data_text_gray));
            tmpBtn.setTag(regions.get(i).getDescription());
        }
    }

    /**
     * -1 means all areas. filteredHotels must exist before filterHotels runs, because filterHotels
     * clears it first.
     */
    private void initFilters() {
        current_region_selected = -1;
        filteredHotels = new ArrayList<>();
    }

    private void addFakeHotels() {
        Hotel first_hotel = hotels.get(0);
        for (int i = 0; i < hotels.size(); i++) {
            hotels.add(first_hotel);
        }
    }

    /**
     * Looks up the filter, list, empty-state and calendar views and routes their clicks to
     * onClick, which dispatches on the view id.
     */
    private void findViewsAndSetListeners() {
        resultsListView = findViewById(R.id.rv_hotels_resultsListView);
        rl_hotels_calendar_view_filter = findViewById(R.id.rl_hotels_calendar_view_filter);
        rl_hotels_date_filter_layout = findViewById(R.id.rl_hotels_date_filter_layout);
        ib_hotels_date_picker_delete = findViewById(R.id.ib_hotels_date_picker_delete);
        tv_hotels_calendar_view_text = findViewById(R.id.tv_hotels_calendar_view_text);
        iv_date_picker_magnifier = findViewById(R.id.iv_date_picker_magnifier);
        iv_date_view_close = findViewById(R.id.iv_date_view_close);
        btn_date_today = findViewById(R.id.btn_date_today);
        btn_date_tomorrow = findViewById(R.id.btn_date_tomorrow);
        btn_date_weekend = findViewById(R.id.btn_date_weekend);

        rl_hotels_calendar_view_filter.setOnClickListener(this);
        rl_hotels_date_filter_layout.setOnClickListener(this);
        ib_hotels_date_picker_delete.setOnClickListener(this);
        iv_date_picker_magnifier.setOnClickListener(this);
        iv_date_view_close.setOnClickListener(this);
        btn_date_today.setOnClickListener(this);
        btn_date_tomorrow.setOnClickListener(this);
        btn_date_weekend.setOnClickListener(this);

        //Price Filter
        rl_hotels_price_filter_layout = findViewById(R.id.rl_hotels_price_filter_layout);
        rl_hotels_price_filter_layout.setOnClickListener(this);
        rl_page_oppacity_background = findViewById(R.id.rl_page_oppacity_background);
        rl_page_oppacity_background.setOnClickListener(this);
        iv_price_view_close = findViewById(R.id.iv_price_view_close);
        iv_price_view_close.setOnClickListener(this);
        rl_hotels_price_container = findViewById(R.id.rl_hotels_price_container);
        rl_hotels_price_container.setOnClickListener(this);
        btn_hotels_price_filter = findViewById(R.id.btn_hotels_price_filter);

        btn_hotels_price_filter.setOnClickListener(this);
        tv_price_min = findViewById(R.id.tv_price_min);
        tv_price_max = findViewById(R.id.tv_price_max);
        tv_hotels_price_filter = findViewById(R.id.tv_hotels_price_filter);
        //Area filter
        btn_area_one = findViewById(R.id.btn_area_one);
        btn_area_one.setOnClickListener(this);
        btn_area_two = findViewById(R.id.btn_area_three);
        btn_area_two.setOnClickListener(this);
        btn_area_three = findViewById(R.id.btn_area_five);
        btn_area_three.setOnClickListener(this);
        btn_area_four = findViewById(R.id.btn_area_seven);
        btn_area_four.setOnClickListener(this);
        btn_area_five = findViewById(R.id.btn_area_nine);
        btn_area_five.setOnClickListener(this);
        btn_area_six = findViewById(R.id.btn_area_two);
        btn_area_six.setOnClickListener(this);
        btn_area_seven = findViewById(R.id.btn_area_four);
        btn_area_seven.setOnClickListener(this);
        btn_area_eight = findViewById(R.id.btn_area_six);
        btn_area_eight.setOnClickListener(this);
        btn_area_nine = findViewById(R.id.btn_area_eight);
        btn_area_nine.setOnClickListener(this);
        btn_area_ten = findViewById(R.id.btn_area_ten);
        btn_area_ten.setOnClickListener(this);
        btn_area_all_areas = findViewById(R.id.btn_area_all_areas);
        btn_area_all_areas.setOnClickListener(this);
        rl_area_container = findViewById(R.id.rl_area_container);
        rl_area_container.setOnClickListener(this);
        iv_area_view_close = findViewById(R.id.iv_area_view_close);
        iv_area_view_close.setOnClickListener(this);
        rl_hotels_area_filter_layout = findViewById(R.id.rl_hotels_area_filter_layout);
        tv_area_filter = findViewById(R.id.tv_area_filter);

        //No hotels layout
        ll_no_hotel_layout = findViewById(R.id.ll_no_hotel_layout);
        atv_hotels_no_deals_msg_title = findViewById(R.id.atv_hotels_no_deals_msg_title);
        atv_hotels_no_deals_msg_subtitle = findViewById(R.id.atv_hotels_no_deals_msg_subtitle);

        materialCalendarView_hotels = findViewById(R.id.materialCalendarView_hotels);
        rl_costume_calendar_header = findViewById(R.id.rl_costume_calendar_header);
        rl_costume_calendar_header.setOnClickListener(this);
        ib_previous_month_calendar = findViewById(R.id.ib_previous_month_calendar);
        ib_previous_month_calendar.setOnClickListener(this);
        ib_next_month_calendar = findViewById(R.id.ib_next_month_calendar);
        ib_next_month_calendar.setOnClickListener(this);
        tv_month_name_calendar = findViewById(R.id.tv_month_name_calendar);
        tv_month_name_calendar.setOnClickListener(this);
    }

    /**
     * initPriceFilter runs first so the seekbar bounds are the real deal extremes. Dragging only
     * updates the labels and the current range. The list is refiltered only when the price filter
     * button is pressed.
     */
    private void initPriceRangeSeekbar() {
        final CrystalRangeSeekbar rangeSeekbar = findViewById(R.id.sb_price);
        final TextView tvMin = findViewById(R.id.tv_price_min);
        final TextView tvMax = findViewById(R.id.tv_price_max);
        initPriceFilter();
        rangeSeekbar.setMinValue(deals_min_price);
        rangeSeekbar.setMaxValue(deals_max_price);

// set listener
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            // The grouping pattern #,###,### turns 1200 into 1,200 in locales that use a comma
            // separator. Each label gets the currency sign in front, and the Number values are
            // truncated to ints for the filter fields.
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                DecimalFormat formatter = new DecimalFormat("#,###,###");
                String str_min_value = formatter.format(minValue);
                String str_max_value = formatter.format(maxValue);
                tvMin.setText(String.format("%s%s", currency_sign, str_min_value));
                current_price_min_filter = minValue.intValue();
                tvMax.setText(String.format("%s%s", currency_sign, str_max_value));
                current_price_max_filter = maxValue.intValue();
            }
        });

// set final value listener
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                Logger.d(TAG, "mylog - setOnRangeSeekbarFinalValueListener " + minValue + " : " + maxValue);
            }
        });
    }

    /**
     * Hands over positions in the unfiltered hotels list, together with the parametersMap that
     * callers build just before with setParametersForHashMap.
     */
    private void switchToHotelDetails(int hotel_position, int deal_position) {
        Intent intent = new Intent(this, HotelDetailsActivity.class);
        intent.putExtra("dealIndex", deal_position);
        intent.putExtra("hotelIndex", hotel_position);
        intent.putExtra("parametersMap", parametersMap);
        HotelsMainActivity.this.startActivity(intent);
    }

    /**
     * Builds a fresh map on each call. deal_index must be a valid position in the hotel's deals
     * list.
     */
    private void setParametersForHashMap(Hotel tmp_hotel, int deal_index) {
        parametersMap = new HashMap<>();
        parametersMap.put("HotelName", tmp_hotel.getHotelName());
        parametersMap.put("Price", String.valueOf(tmp_hotel.getDeals().get(deal_index).getSellingPrice()));
        parametersMap.put("VacDuration", tmp_hotel.getDeals().get(deal_index).getVacDurationTitle());
    }

    /**
     * Ids are resolved against the unfiltered hotels list, so a pick made in a filtered view still
     * finds the right hotel and deal positions. The same three values go to Firebase as a map and
     * to Facebook as a Bundle before the details screen opens.
     */
    @Override
    public void onPicked(int id_of_hotel, int id_of_deal) {
        Logger.d(TAG, "mylog - hotels onPicked - hotel deal ");

        int hotels_position = getHotelIndex(id_of_hotel);
        int deal_index = getDealIndex(hotels_position, id_of_deal);
        Hotel tmp_hotel = hotels.get(hotels_position);
        setParametersForHashMap(tmp_hotel, deal_index);
        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "click_on_hotel",parametersMap);

        Bundle parameters = new Bundle();
        parameters.putString("HotelName", tmp_hotel.getHotelName());
        parameters.putString("Price", String.valueOf(tmp_hotel.getDeals().get(deal_index).getSellingPrice()));
        parameters.putString("VacDuration", tmp_hotel.getDeals().get(deal_index).getVacDurationTitle());
        FacebookLogsHelper.sendEventToFacebook("ClickOnHotels", parameters);

        switchToHotelDetails(hotels_position, deal_index);
    }

    /**
     * Linear search by hotel id, returning -1 when no hotel matches.
     */
    private int getHotelIndex(int id_of_hotel) {
        for (int i = 0; i < hotels.size(); i++) {
            if (id_of_hotel == hotels.get(i).getHotelId())
                return i;
        }
        return -1;
    }

    /**
     * Linear search within one hotel's deals, returning -1 when no deal has the id.
     */
    private int getDealIndex(int hotels_index, int id_of_deal) {
        for (int i = 0; i < hotels.get(hotels_index).getDeals().size(); i++) {
            if (id_of_deal == hotels.get(hotels_index).getDeals().get(i).getId())
                return i;
        }
        return -1;
    }


    /**
     * Two fixed app-scheme strings route to the events and flights screens. Any other string opens
     * in an external viewer only when URLUtil accepts it as a URL, and is otherwise just logged.
     */
    @Override
    public void onBannerPicked(String url) {
        Logger.d(TAG, "mylog - hotels onBannerPicked - url: " + url);
        if (url.equals("exampleapp://travel.example/events")) {
            switchToEvents();
        } else if (url.equals("exampleapp://travel.example/flights")) {
            switchToFlights();
        } else
        //if it's a real url
        if (URLUtil.isValidUrl(url)) {
            Logger.d(TAG, "mylog - hotels onBannerPicked - valid url: " + url);
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        } else
            Logger.d(TAG, "mylog - hotels onBannerPicked - not valid url and not deeplink: " + url);
    }

    /**
     * Back first closes every open filter panel in a single press. The default back handling and
     * finish run only when no panel was open.
     */
    @Override
    public void onBackPressed() {
        boolean page_close_handled = false;
        if (rl_hotels_area_filter_layout.getVisibility() == View.VISIBLE) {
            showAreaFilterView(false, null);
            page_close_handled = true;
        }
        if (rl_hotels_price_filter_layout.getVisibility() == View.VISIBLE) {
            showPriceFilterView(false);
            page_close_handled = true;
        }
        if (rl_hotels_date_filter_layout.getVisibility() == View.VISIBLE) {
            showDateFilterView(false);
            page_close_handled = true;
        }

        if (!page_close_handled) {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Closing does nothing unless the price panel is visible, so a tap on the shared dim
     * background does not touch the price chip when another panel was the open one. On close, the
     * chip shows the all-prices text when the range equals the deal extremes. Otherwise it shows a
     * pink label of sign, minimum, dash and maximum, such as 450-1,200 with grouping.
     */
    private void showPriceFilterView(boolean show_price_filter_layout) {
        if (show_price_filter_layout) {
            rl_hotels_price_filter_layout.setVisibility(View.VISIBLE);
            rl_page_oppacity_background.setVisibility(View.VISIBLE);
            rl_hotels_price_container.setBackgroundColor(getResources().getColor(R.color.hotels_filter_selected_pink));
        } else if (rl_hotels_price_filter_layout.getVisibility() == View.VISIBLE) {
            rl_hotels_price_filter_layout.setVisibility(View.GONE);
            rl_page_oppacity_background.setVisibility(View.GONE);
            if (current_price_min_filter == deals_min_price && current_price_max_filter == deals_max_price) {
                rl_hotels_price_container.setBackgroundColor(getResources().getColor(R.color.vacation_tabs_gray_background));
                tv_hotels_price_filter.setText(getResources().getString(R.string.all_prices));
            } else {
                rl_hotels_price_container.setBackgroundColor(getResources().getColor(R.color.hotels_filter_selected_pink));
                DecimalFormat formatter = new DecimalFormat("#,###,###");
                String str_min_value = formatter.format(current_price_min_filter);
                String str_max_value = formatter.format(current_price_max_filter);
                String tmp_str = String.format("%s%s%s%s", currency_sign, str_min_value, "-", str_max_value);
                tv_hotels_price_filter.setText(tmp_str);
            }
        }
    }

    /**
     * Unlike the price panel, closing always runs. The chip then reflects
     * str_current_date_selected and shows the delete button only while a date filter is set.
     */
    private void showDateFilterView(boolean show_date_filter_layout) {
        if (show_date_filter_layout) {
            rl_hotels_date_filter_layout.setVisibility(View.VISIBLE);
            rl_page_oppacity_background.setVisibility(View.VISIBLE);
            rl_hotels_calendar_view_filter.setBackgroundColor(getResources().getColor(R.color.hotels_filter_selected_pink));
        } else {
            rl_hotels_date_filter_layout.setVisibility(View.GONE);
            rl_page_oppacity_background.setVisibility(View.GONE);
            if (str_current_date_selected != null && !str_current_date_selected.isEmpty()) {
                rl_hotels_calendar_view_filter.setBackgroundColor(getResources().getColor(R.color.hotels_filter_selected_pink));
                tv_hotels_calendar_view_text.setText(str_current_date_selected);
                ib_hotels_date_picker_delete.setVisibility(View.VISIBLE);
            } else {
                rl_hotels_calendar_view_filter.setBackgroundColor(getResources().getColor(R.color.vacation_tabs_gray_background));
                tv_hotels_calendar_view_text.setText(getResources().getString(R.string.hotels_filter_date));
                ib_hotels_date_picker_delete.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With a null view, closing only hides the panel and keeps the current region. With a button,
     * the previously pink button is reset to gray, and the button's tag decides the rest. A tag
     * equal to the all-areas string clears the region to -1 and restores the default chip label.
     * Any other tag becomes the highlighted button, the region code and the chip label. Either
     * way, the choice is reported to analytics.
     */
    private void showAreaFilterView(boolean show_area_filter_layout, View btn_area_selected_view) {
        if (show_area_filter_layout) {
            rl_hotels_area_filter_layout.setVisibility(View.VISIBLE);
            rl_page_oppacity_background.setVisibility(View.VISIBLE);
            rl_area_container.setBackgroundColor(getResources().getColor(R.color.hotels_filter_selected_pink));
        } else {
            rl_hotels_area_filter_layout.setVisibility(View.GONE);
            rl_page_oppacity_background.setVisibility(View.GONE);

            if (btn_area_selected_view != null) {
                if (selected_area_btn != null) {
                    selected_area_btn.setBackground(this.getResources().getDrawable(R.drawable.hotels_area_filter_gray_box));
                    selected_area_btn.setTextColor(getResources().getColor(R.color.deal_data_text_gray));
                }
                String area_filter = (btn_area_selected_view.getTag().toString());
                if (area_filter.equals(getResources().getString(R.string.hotels_filter_area_all_area))) {
                    rl_area_container.setBackgroundColor(getResources().getColor(R.color.vacation_tabs_gray_background));
                    current_region_selected = -1;
                    tv_area_filter.setText("אזור");

                } else {
                    rl_area_container.setBackgroundColor(getResources().getColor(R.color.hotels_filter_selected_pink));
                    btn_area_selected_view.setBackground(this.getResources().getDrawable(R.drawable.hotels_area_filter_pink_box));
                    ((Button) btn_area_selected_view).setTextColor(Color.WHITE);
                    selected_area_btn = ((Button) btn_area_selected_view);
                    current_region_selected = getRegionCodeByName(area_filter);
                    tv_area_filter.setText(area_filter);
                }
                FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "hotels_location_filter",
                        "LocationName", area_filter);

            }
        }
    }

    /**
     * Applies the choice through showAreaFilterView before calling filterHotels, because that call
     * is what sets current_region_selected.
     */
    private void HotelsFilterByArea(View btn_area_selected_view) {
        Logger.d(TAG, "mylog - HotelsFilterByArea");
        showAreaFilterView(false, btn_area_selected_view);
        filterHotels();
    }


    @Override
    protected void onStart() {
        super.onStart();
        Logger.d(TAG, "mylog - the intent params");
    }

    /**
     * Refreshes the hotels reference, then handles at most one pending action: a restart through
     * the main screen when need_to_refresh is set, a one-time popup, or a hotel deep link. The
     * popup and deep-link extras are removed after use, so a later resume does not repeat them.
     */
    @Override
    public void onResume() {
        super.onResume();
        inOnresume = true;
        initActivityParams();
        Logger.d(TAG, "mylog  - onResume printHotels HotelsMainActivity onCreate");
        if (need_to_refresh) {
            Logger.d(TAG, "mylog onResume - after 7 min in background need to reloadCatalogs");
            Intent i = new Intent(this, NewMainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            this.startActivity(i);
            overridePendingTransition(0, 0);
        } else
        if (getIntent() == null || getIntent().getExtras() == null)
            Logger.d(TAG, "mylog deepLinkHotel intent or intent extras are null");
        else if (getIntent().getBooleanExtra("show_popup", false))
        // Show Popup
        {
            getIntent().removeExtra("show_popup");
            MainComponent component = BeltefenApp.getInstance().getAppContentObject().getInit().getMainComponents().get(NewMainActivity.hotels_component_index);
            String title = component.getHotelsDealAvailabilitySubject();
            String msg = component.getHotelsDealAvailabilityMessage();
            String button = component.getHotelsDealAvailabilityButton();
            // If any of the three texts is missing or empty, only the button label is replaced by
            // a fixed one; the title and message are passed as they are.
            if (title == null || title.isEmpty() || msg == null || msg.isEmpty() || button == null || button.isEmpty())
                showErrorDialogWithButton(title, msg, "אוקיי", false, false, "pink");
            else
                showErrorDialogWithButton(title, msg, button, false, false, "pink");
        } else if (getIntent().getExtras().getString("DeepLinkDataId") != null) {
            Logger.d(TAG, "mylog deepLinkHotel ");
            String DeepLinkDataId = getIntent().getStringExtra("DeepLinkDataId");
            // hotelIndex arrives as a string and is used as a position in hotels. The deal is
            // found by comparing each deal id's string form with DeepLinkDataId, and the last
            // match wins. With no match, deal_position stays -1 and nothing opens.
            int h_position = Integer.valueOf(getIntent().getStringExtra("hotelIndex"));

            int deal_position = -1;
            for (int i_deal = 0; i_deal < hotels.get(h_position).getDeals().size(); i_deal++) //run through deals of the same hotel
                if (DeepLinkDataId.equals(String.valueOf(hotels.get(h_position).getDeals().get(i_deal).getId())))
                    deal_position = i_deal;

            // Removing these extras keeps the next onResume from opening the details screen again.
            getIntent().removeExtra("DeepLinkDataModule");
            getIntent().removeExtra("DeepLinkDataId");
            if (deal_position != -1) {
                setParametersForHashMap(hotels.get(h_position), deal_position);
                switchToHotelDetails(h_position, deal_position);
            }
        } else
            Logger.d(TAG, "mylog  deepLinkHotel DeepLinkDataId is null");
        inOnresume = false;
    }

    /**
     * A height of 0 hides the selection indicator. Tabs are added before the listener is attached,
     * so building them triggers no navigation.
     */
    private void initBottomNavigationBar() {
        Logger.d(TAG, "mylog  - printHotels initBottomNavigationBar onCreate");
        mNavigationBarTabLayout = findViewById(R.id.tl_hotel_bottom_navigation_bar);
        mNavigationBarTabLayout.setSelectedTabIndicatorHeight(0);

        addTabsToTabLayout(BeltefenApp.getInstance().getAppContentObject().getInit());
        setTabListener(); //for onclick listener
    }

    /**
     * Selection and reselection both go to manageTabSelection, so tapping the tab that is already
     * current still acts and reports.
     */
    private void setTabListener() {
        Logger.d(TAG, "mylog - printHotels mNavigationBarTabLayout: initBottomNavigationBar");
        mNavItemSelectListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Logger.d(TAG, "mylog -  printHotels mNavigationBarTabLayout onTabSelected " + tab.getPosition());
                manageTabSelection(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Logger.d(TAG, "mylog - printHotels mNavigationBarTabLayout onTabReselected ");
                manageTabSelection(tab);

            }
        };
        mNavigationBarTabLayout.addOnTabSelectedListener(mNavItemSelectListener);
    }


    //add tabs from init to tabayout
    private void addTabsToTabLayout(Init tmp_init) {
        // Tab order is MENU, then the main components from last to first, then HOME. Each tab's
        // text is what manageTabSelection matches in lower case. A VACATIONS component is added
        // even when disabled, while other components are added only when enabled. The HOTELS
        // component gets the fixed hotels icon instead of a downloaded one.
        Logger.d(TAG, "mylog - printHotels addTabsToTabLayout ");
        // add first static "menu"
        addTab(mNavigationBarTabLayout.newTab().setText("MENU"), getStaticTabView(1));

        // add components
        for (int i = tmp_init.getMainComponents().size() - 1; i >= 0; i--) {
            MainComponent component = tmp_init.getMainComponents().get(i);
            TabLayout.Tab tmp_tab = mNavigationBarTabLayout.newTab().setText(component.getModule());
            if (component.getModule().equals("VACATIONS"))
                addTab(tmp_tab, getTabView(i, false));
            else if (component.getEnabled()) {
                if (component.getModule().equals("HOTELS"))
                    addTab(tmp_tab, getStaticTabViewHotels());
                else
                    addTab(tmp_tab, getTabView(i, false));
            }
        }

        // add second static "home page"
        addTab(mNavigationBarTabLayout.newTab().setText("HOME"), getStaticTabView(0));
    }

    private void addTab(TabLayout.Tab tab_to_add, View view_to_add) {
        tab_to_add.setCustomView(view_to_add);
        mNavigationBarTabLayout.addTab(tab_to_add);
    }

    /**
     * Matches the tab text in lower case, and modules with any other name do nothing. Each branch
     * reports the tab to Facebook and Firebase. Every branch except hotels starts the target
     * screen without animation and finishes this one. The hotels tab only reports, because this
     * screen already shows hotels.
     */
    private void manageTabSelection(TabLayout.Tab tab) {
        Logger.d(TAG, "mylog - printHotels 2 mNavigationBarTabLayout clicked on  ");
        if (!inOnresume && !inOnCreate) {
            if (tab.getText() == null)
                return;
            switch ((String.valueOf(tab.getText())).toLowerCase()) {
                case "home":
                    Logger.d(TAG, "mylog - mNavigationBarTabLayout case 3");
                    reportBottomNavigationToFacebook("HP");
                    FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "bottom_navigation",
                            "TabName", "HP");
                    Intent intent1 = new Intent(HotelsMainActivity.this, NewMainActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent1);
                    overridePendingTransition(0, 0);
                    finish();
                    break;
                case "shows":
                    Logger.d(TAG, "mylog - mNavigationBarTabLayout case 2");
                    reportBottomNavigationToFacebook("Shows");
                    FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "bottom_navigation",
                            "TabName", "Shows");
                    switchToEvents();
                    finish();

                    break;
                case "vacations":
                    Logger.d(TAG, "mylog - mNavigationBarTabLayout case 1");
                    reportBottomNavigationToFacebook("Flights");
                    FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "bottom_navigation",
                            "TabName", "Flights");

                    switchToFlights();
                    finish();
                    break;
                case "menu":
                    Logger.d(TAG, "mylog - mNavigationBarTabLayout case 0");
                    reportBottomNavigationToFacebook("Menu");
                    FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "bottom_navigation",
                            "TabName", "Menu");

                    Intent intent = new Intent(HotelsMainActivity.this, SettingsMenu.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    HotelsMainActivity.this.startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                    break;
                case "hotels":
                    Logger.d(TAG, "mylog - mNavigationBarTabLayout case 3");
                    reportBottomNavigationToFacebook("Hotels");
                    FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "bottom_navigation",
                            "TabName", "Hotels");

                    break;
            }
        }
    }

    /**
     * Does not finish this activity. The tab handler calls finish itself, while a banner tap
     * leaves this screen on the back stack.
     */
    private void switchToEvents() {
        Intent intent = new Intent(HotelsMainActivity.this, EventsMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        HotelsMainActivity.this.startActivity(intent);
        overridePendingTransition(0, 0);

    }

    private void switchToFlights() {
        Intent intent = new Intent(HotelsMainActivity.this, FlightsMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        HotelsMainActivity.this.startActivity(intent);
        overridePendingTransition(0, 0);

    }

    /**
     * Sends one BottomNavigation event carrying the tab name.
     */
    private void reportBottomNavigationToFacebook(String tab_name) {
        Bundle parameters = new Bundle();
        parameters.putString("TabName", tab_name);
        FacebookLogsHelper.sendEventToFacebook("BottomNavigation", parameters);
    }

    /**
     * Position 0 gives the home icon, and any other value gives the menu icon.
     */
    public View getStaticTabView(int position) {
        View tab_view = LayoutInflater.from(this).inflate(R.layout.tablayout_bar_bottom_navigation, null);
        ImageView iv_image_bottom_navigation_bar = tab_view.findViewById(R.id.iv_tab_image_bottom_navigation_bar);

        if (position == 0) {
            Logger.d(TAG, "mylog - printHotels getStaticTabView home page " + position);
            iv_image_bottom_navigation_bar.setImageResource(R.drawable.ic_tab_homepage_grey);
        } else {
            Logger.d(TAG, "mylog - printHotels getStaticTabView settings" + position);
            iv_image_bottom_navigation_bar.setImageResource(R.drawable.ic_menu_gray_tab);
        }
        return tab_view;
    }

    public View getStaticTabViewHotels() {
        View tab_view = LayoutInflater.from(this).inflate(R.layout.tablayout_bar_bottom_navigation, null);
        ImageView iv_image_bottom_navigation_bar = tab_view.findViewById(R.id.iv_tab_image_bottom_navigation_bar);
        Logger.d(TAG, "mylog - printHotels getStaticTabView hotels ");
        iv_image_bottom_navigation_bar.setImageResource(R.drawable.ic_hotels_tab_selected_icon_2);

        return tab_view;
    }

    public View getTabView(int position, boolean selected) {
        Logger.d(TAG, "mylog - printHotels getTabView - url for position " + position);
        View tab_view = LayoutInflater.from(this).inflate(R.layout.tablayout_bar_bottom_navigation, null);
        ImageView iv_image_bottom_navigation_bar = tab_view.findViewById(R.id.iv_tab_image_bottom_navigation_bar);
        MainComponent component = BeltefenApp.getInstance().getAppContentObject().getInit().getMainComponents().get(position);
        if (selected)
            getStaticTabViewHotels();
        else {
            // Loads the component's navigation icon with a fallback drawable, then removes its
            // color so unselected tabs appear gray.
            GlideHelper.loadImage(Glide.with(this),
                    component.getNavIcon()
                    , iv_image_bottom_navigation_bar, R.drawable.general_selected);
            colorImageGray(iv_image_bottom_navigation_bar);
        }

        return tab_view;
    }

    /**
     * Saturation 0 maps every pixel to its gray level. The filter stays on the ImageView, so it
     * also applies to the image Glide sets after the load finishes.
     */
    private void colorImageGray(ImageView iv_to_gray) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        iv_to_gray.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /**
     * Runs only when NewMainActivity holds a hotels component index. The title color must be a
     * string Color.parseColor accepts, and the three banner settings must be integer strings,
     * because Integer.valueOf throws otherwise.
     */
    private void initActivityHeaders() {
        Logger.d(TAG, "mylog - printHotels initActivityHeaders ");

        Typeface tf_bold = Typeface.createFromAsset(getAssets(), "fonts/arial_bold.ttf");
        Typeface tf_regular = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");


        if (NewMainActivity.hotels_component_index != -1) {
            Logger.d(TAG, "mylog - initViews - initActivityHeaders " + NewMainActivity.hotels_component_index);

            MainComponent component = BeltefenApp.getInstance().getAppContentObject().getInit().getMainComponents().get(NewMainActivity.hotels_component_index);
            tv_hotels_activity_first_text = findViewById(R.id.tv_hotels_activity_first_text);
            tv_hotels_activity_first_text.setText(component.getCategoryTitle());
            tv_hotels_activity_first_text.setTextColor(Color.parseColor(component.getTitleColor()));
            tv_hotels_activity_first_text.setTypeface(tf_bold);

            tv_hotels_activity_second_text = findViewById(R.id.tv_hotels_activity_second_text);
            tv_hotels_activity_second_text.setText(component.getCategorySubtitle());
            tv_hotels_activity_second_text.setTypeface(tf_regular);


            // The banner position, spacing and count are stored in static BeltefenApp fields
            // rather than on this activity.
            BeltefenApp.hotel_banners_start_index = Integer.valueOf(component.getGenericBannerFirstLocation());
            BeltefenApp.hotel_banners_interval = Integer.valueOf(component.getGenericBannerInterval());
            BeltefenApp.hotel_banners_max = Integer.valueOf(component.getGenericBannerMaxNumber());
        }
    }


    /**
     * Shows the list when there are hotels. Otherwise it shows the empty-state layout with texts
     * from the hotels component, falling back to string resources when a text is null or empty.
     */
    private void initParentsViewAndRecyclerView(ArrayList<Hotel> tmpHotels) {
        Logger.d(TAG, "mylog - printHotels initParentsViewAndRecyclerView");
        if (tmpHotels.size() > 0) {
            resultsListView.setVisibility(View.VISIBLE);
            ll_no_hotel_layout.setVisibility(View.GONE);
            initRecyclerView(tmpHotels);
        } else {
            resultsListView.setVisibility(View.GONE);
            ll_no_hotel_layout.setVisibility(View.VISIBLE);
            MainComponent component = BeltefenApp.getInstance().getAppContentObject().getInit().getMainComponents().get(NewMainActivity.hotels_component_index);
            String title = component.getHotelsNoDealsMessageTitle();
            String subtitle = component.getHotelsNoDealsMessageSubtitle();
            if (title == null || title.isEmpty())
                atv_hotels_no_deals_msg_title.setText(R.string.hotels_feed_everything_is_gone);
            else
                atv_hotels_no_deals_msg_title.setText(title);

            if (subtitle == null || subtitle.isEmpty())
                atv_hotels_no_deals_msg_subtitle.setText(R.string.hotels_feed_everything_is_gone_subtitle);
            else
                atv_hotels_no_deals_msg_subtitle.setText(subtitle);
            Logger.d(TAG, "mylog - showError: No hotels found show EmptyCatalogMessage ");
        }
    }


    /**
     * Builds a new adapter on every call, so each filter run replaces the whole list rather than
     * updating it in place. The activity is both the adapter's context and its click callback.
     */
    private void initRecyclerView(ArrayList<Hotel> parentEntities) {
        Logger.d(TAG, "mylog - printHotels initRecyclerView");
        HotelsExpandableAdapter adapter = new HotelsExpandableAdapter(this, parentEntities, this);
        resultsListView.setLayoutManager(new LinearLayoutManager(this));
        resultsListView.setNestedScrollingEnabled(false);
        resultsListView.setAdapter(adapter);
        resultsListView.setHasFixedSize(true);


    }

    /**
     * Dispatches on view id. Registered views without a case here only log the click.
     */
    @Override
    public void onClick(View v) {
        Logger.d(TAG, "mylog HotelsMainActivity onClick " + v.getResources().getResourceEntryName(v.getId()));
        switch (v.getId()) {
            case R.id.rl_hotels_calendar_view_filter:
                showDateFilterView(true);
                break;
            // Clearing the label alone turns the date filter off, because applyDateFilter checks
            // only str_current_date_selected for null.
            case R.id.ib_hotels_date_picker_delete:
                str_current_date_selected = null;
                showDateFilterView(false);
                filterHotels();
                break;
            case R.id.iv_date_view_close:
                showDateFilterView(false);
                break;
            // The presets null the full date so applyDateFilter's date comparison cannot match,
            // and they report their choice here rather than through onSelectedDayChange.
            case R.id.btn_date_today:
                str_current_date_selected_yyyy_format = null;
                str_current_date_selected = getResources().getString(R.string.hotels_filter_date_today);
                send_event_reports = false;
              FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "hotels_calender_filter",
                "TimeValue", "Today");
                showDateFilterView(false);
                filterHotels();
                send_event_reports = true;
                break;
            case R.id.btn_date_tomorrow:
                str_current_date_selected_yyyy_format = null;
                str_current_date_selected = getResources().getString(R.string.hotels_filter_date_tomorrow);
                send_event_reports = false;
                FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "hotels_calender_filter",
                        "TimeValue", "Tomorrow");
                showDateFilterView(false);
                filterHotels();
                send_event_reports = true;
                break;
            case R.id.btn_date_weekend:
                str_current_date_selected_yyyy_format = null;
                str_current_date_selected = getResources().getString(R.string.hotels_filter_date_weekend);
                send_event_reports = false;
                FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "hotels_calender_filter",
                        "TimeValue", "Weekend");
                showDateFilterView(false);
                filterHotels();
                Logger.d(TAG, "mylog 3 onClick btn_date_weekend");
                send_event_reports = true;
                break;

            // The dim background closes all three panels. showPriceFilterView acts only if its own
            // panel was open.
            case R.id.rl_page_oppacity_background:
                showPriceFilterView(false);
                showDateFilterView(false);
                showAreaFilterView(false, null);
                break;
            case R.id.iv_price_view_close:
                showPriceFilterView(false);
                break;
            case R.id.rl_hotels_price_container:
                showPriceFilterView(true);
                break;
            // Only this button applies the price range. Closing the panel any other way leaves the
            // list as it was.
            case R.id.btn_hotels_price_filter:
                HotelsFilterByPrice();
                break;
            case R.id.btn_area_one:
            case R.id.btn_area_two:
            case R.id.btn_area_three:
            case R.id.btn_area_four:
            case R.id.btn_area_five:
            case R.id.btn_area_six:
            case R.id.btn_area_seven:
            case R.id.btn_area_eight:
            case R.id.btn_area_nine:
            case R.id.btn_area_ten:
            case R.id.btn_area_all_areas:
                HotelsFilterByArea(v);
                break;
            // Opens the area panel directly, without the container recolor that
            // showAreaFilterView(true) would apply.
            case R.id.rl_area_container:
                rl_hotels_area_filter_layout.setVisibility(View.VISIBLE);
                rl_page_oppacity_background.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_area_view_close:
                showAreaFilterView(false, null);
                break;
            // The flag tells the month listener that this change came from a button. Next jumps to
            // the first day of the last allowed month, and previous jumps back to today.
            case R.id.ib_next_month_calendar:
                ClickedButtonToChangeMonth = true;
                changeToNextMonth(CalendarDay.from(year_max, month_max, 1));
                break;
            case R.id.ib_previous_month_calendar:
                ClickedButtonToChangeMonth = true;
                changeToPrevMonth(CalendarDay.today());
                break;

        }
    }

    /**
     * Reports the chosen range, closes the panel (which updates the chip), then refilters.
     */
    private void HotelsFilterByPrice() {
        Logger.d(TAG, "mylog - HotelsFilterByPrice");
        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this,
                "hotels_price_filter", "MinPrice", String.valueOf(current_price_min_filter), "MaxPrice", String.valueOf(current_price_max_filter));
        showPriceFilterView(false);
        filterHotels();
    }

    /**
     * Each hotel is copied, and the copy's deals are narrowed by region, then date, then price.
     * Each step swaps in a new deal list through setDeals, and a hotel left with no deals is
     * dropped. Example: with a region filter set, a hotel in another region loses all its deals at
     * the first step and never reaches the list.
     */
    private void filterHotels() {
        filteredHotels.clear();

        // run through all hotels
        for (int i = 0; i < hotels.size(); i++) {
            Hotel currentHotel = new Hotel();
            currentHotel.copyHotel(hotels.get(i));
            applyLocationFilter(currentHotel);
            applyDateFilter(currentHotel);
            applyPriceFilter(currentHotel);

            //Add hotel only if it has at least 1 deal
            if (currentHotel.getDeals().size() > 0)
                filteredHotels.add(currentHotel);
        }
        initParentsViewAndRecyclerView(filteredHotels);
    }

    /**
     * All or nothing per hotel. A matching region, or no region filter, keeps every deal; any
     * other region keeps none.
     */
    private void applyLocationFilter(Hotel currentHotel) {
        ArrayList<Deal> currentDeals = new ArrayList<>();

        if (current_region_selected != -1) {
            if (currentHotel.getHotelRegionId() == current_region_selected) {
                currentDeals.addAll(new ArrayList<>(currentHotel.getDeals()));
            }
        } else {
            currentDeals.addAll(new ArrayList<>(currentHotel.getDeals()));
        }
        currentHotel.setDeals(currentDeals);


    }

    /**
     * A deal passes when the flag for the chosen preset is TRUE, with a null flag counting as
     * false. When tomorrow is not the preset, a deal also passes if its check-in string equals the
     * full date. The presets null that date, so for today and weekend only the flag test can add a
     * deal, and no deal is added twice. Example: with a calendar day chosen and no preset text
     * matching, only deals checking in on exactly that day stay.
     */
    private void applyDateFilter(Hotel currentHotel) {
        ArrayList<Deal> currentDeals = new ArrayList<>();

        if (str_current_date_selected != null) {
            boolean selected_weekend = str_current_date_selected.equals(getResources().getString(R.string.hotels_filter_date_weekend));
            boolean selected_today = str_current_date_selected.equals(getResources().getString(R.string.hotels_filter_date_today));
            boolean selected_tomorrow = str_current_date_selected.equals(getResources().getString(R.string.hotels_filter_date_tomorrow));

            for (int i = 0; i < currentHotel.getDeals().size(); i++) {
                Deal currentDeal = currentHotel.getDeals().get(i);

                if (selected_weekend && Boolean.TRUE.equals(currentDeal.getIsWeekend()))
                    currentDeals.add(currentDeal);
                if (selected_today && Boolean.TRUE.equals(currentDeal.getIsToday()))
                    currentDeals.add(currentDeal);
                if (selected_tomorrow) {
                    if (Boolean.TRUE.equals(currentDeal.getIsTomorrow()))
                        currentDeals.add(currentDeal);
                } else if (currentDeal.getCheckinDate().equals(str_current_date_selected_yyyy_format))
                    currentDeals.add(currentDeal);

            }
        } else {
            currentDeals.addAll(new ArrayList<>(currentHotel.getDeals()));
        }
        currentHotel.setDeals(currentDeals);
    }

    /**
     * Bounds are inclusive. Example: a range of 500 to 1000 keeps deals priced 500 and 1000 and
     * drops one priced 1001. When the range equals the deal extremes, every deal passes without
     * checking prices.
     */
    private void applyPriceFilter(Hotel currentHotel) {
        ArrayList<Deal> currentDeals = new ArrayList<>();
        //If price range is empty, give all current deals
        if (current_price_min_filter == deals_min_price && current_price_max_filter == deals_max_price) {
            currentDeals.addAll(new ArrayList<>(currentHotel.getDeals()));
        } else // run on all deales and filter
        {
            for (int i = 0; i < currentHotel.getDeals().size(); i++) {
                Deal currentDeal = currentHotel.getDeals().get(i);
                if (currentDeal.getSellingPrice() >= current_price_min_filter &&
                        currentDeal.getSellingPrice() <= current_price_max_filter)
                    currentDeals.add(currentDeal);

            }
        }
        currentHotel.setDeals(currentDeals);
    }

    /**
     * Returns the code of the first region whose description equals the name. It returns -1 when
     * none does, which applyLocationFilter treats as no region filter.
     */
    private int getRegionCodeByName(String area_filter) {
        for (int i = 0; i < regions.size(); i++) {
            if (regions.get(i).getDescription().equals(area_filter)) {
                return regions.get(i).getCode();
            }
        }
        return -1;
    }

}
