/*
 * Feeds a RecyclerView with hotel cards, with banner-ad rows mixed in at fixed intervals and one
 * ad footer as the last row. Row positions are turned into hotel indexes by
 * getHotelsIndexFromHotelsAndBannersList, which returns -1 for banner rows. getItemViewType, the
 * row-count calculation and onBindViewHolder all rely on that mapping. Each hotel card shows its
 * first deal, and the hotel's other deals are inflated as child rows that the card's toggle
 * reveals with a height animation. Banner and footer rows load their ads once, when their holders
 * are created, and clicks on available deals or on the banner go to the IonItemClicked listener.
 * The combined row count is cached in a static field that every constructor call resets.
 */
package com.beltefen.hotels;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.NewMainActivity;
import com.obmevex.beltefen.R;
import com.google.android.gms.ads.AdSize;
import com.beltefen.enteties.app_content.MainComponent;
import com.beltefen.helpers.AdviewHelper;
import com.beltefen.helpers.FirebaseAnalyticsHelper;
import com.beltefen.helpers.GlideHelper;
import com.beltefen.utils.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Hotels and banners share one combined index space, followed by a single footer at the last
 * position. Banner placement comes from BeltefenApp settings when they are 1 or more.
 */
public class HotelsExpandableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "HotelsExpandableAdapter";
    private static final int TYPE_FOOTER = 1;  // declaring type for footer item
    private static final int TYPE_ITEM = 2;  // declaring type for hotel item
    /**
     * Row type for an in-list banner ad, chosen when a position maps to hotel index -1.
     */
    private static final int TYPE_BANNER = 3;
    /**
     * Cached total row count including the footer; -1 means not yet computed. Being static, it is
     * shared by every instance of this adapter, and the constructor resets it to -1.
     */
    public static int hotels_and_banners_size;
    //  for banners
    private int banners_start_index = -1;
    /**
     * Number of hotel rows between two banners, so a banner repeats every banners_interval + 1
     * positions.
     */
    private int banners_interval = -1;
    /**
     * Upper limit on the number of banners in the list; 0 turns banners off.
     */
    private int banners_max = -1;
    private final Context context;
    /**
     * Hotels in display order. Banner and footer rows are not in this list, so a row position must
     * go through getHotelsIndexFromHotelsAndBannersList before indexing it.
     */
    private List<Hotel> hotels;
    private IonItemClicked listener;
    private LayoutInflater inflater;
    /**
     * Set when the adapter is attached and used by collapse to scroll; it is null before
     * attachment.
     */
    private RecyclerView mRecyclerView;

    /**
     * Index of the deal shown on the card itself; onBindViewHolder sets it to 0 on every bind.
     */
    private int deal_presented_index;
    private int available_deal_index;

    /**
     * Keeps a reference to the given list without copying it and takes the inflater used for deal
     * rows from the system service. It then resets the banner parameters and the cached count. An
     * empty list shows a short toast but still builds an adapter whose only row is the footer.
     */
    public HotelsExpandableAdapter(Context context, ArrayList<Hotel> parentsList, IonItemClicked iListener) {
        Logger.d(TAG, "mylog - printHotels HotelsExpandableAdapter " + parentsList.size());
        if (parentsList.size() == 0) {
            Toast.makeText(context, "empty hotels list ", Toast.LENGTH_SHORT).show();
        }
        this.context = context;
        this.hotels = parentsList;
        this.listener = iListener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setDefaultValuesToBannersParams();
    }

    /**
     * Resets the cached row count and copies the banner settings from BeltefenApp, accepting each
     * one only when it is 1 or more. Otherwise start falls back to 4, interval to 8 and max to 0.
     * With max 0 the mapping yields no banner rows, so a missing max disables banners whatever the
     * other two settings are.
     */
    private void setDefaultValuesToBannersParams() {
        hotels_and_banners_size = -1;
// set default start, interval and max if None was passed
        if (BeltefenApp.hotel_banners_start_index>=1)
            banners_start_index = BeltefenApp.hotel_banners_start_index;
        else {
            banners_start_index = 4;
        }
        if (BeltefenApp.hotel_banners_interval>=1)
            banners_interval = BeltefenApp.hotel_banners_interval;
        else {
            banners_interval = 8;
        }
        if (BeltefenApp.hotel_banners_max>=1)
            banners_max = BeltefenApp.hotel_banners_max;
        else {
            banners_max = 0;
        }
        Logger.d(TAG, "mylog - banners_start_index / banners_interval / banners_max " + banners_start_index + " " + banners_interval + " " + banners_max);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer. This calls getItemCount, which fills the cached count
        // on first use.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        else {
            // A -1 hotel index marks a banner position.
            if (getHotelsIndexFromHotelsAndBannersList(position) == -1)
                return TYPE_BANNER;
            else
                return TYPE_ITEM;
        }
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    /**
     * Chooses the layout from the type given by getItemViewType; any type other than item or
     * banner falls to the footer branch. Banner and footer holders load their ads in their
     * constructors, so that work happens here rather than in onBindViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.d(TAG,"mylog - printHotels onCreateViewHolder hotels feed ");

        if (viewType == TYPE_ITEM) {  // inflating recycle view item layout
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hotel_expandable_parent, parent, false);
            return new MyViewHolder(itemView);

        }
        else if (viewType == TYPE_BANNER) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.generic_banner_item_layout, parent, false);
            return new BannerHotelsViewHolder(itemView);
        }
        else {
            // TYPE_FOOTER
            View itemView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.ad_view_hotels, parent, false);
            return new FooterViewHolder(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // Computed once and then served from the static cache; the extra row is the footer at the
        // end. With no hotels the count is 1, so only the footer shows.
        if (hotels_and_banners_size == -1) {
            hotels_and_banners_size = getHotelsAndBannersListSize() + 1;  // +1 for the ad banner
            Logger.d(TAG,"mylog - hotels_and_banners_size, getItemCount: " + hotels_and_banners_size);
        }
        return hotels_and_banners_size;
    }

    /**
     * Counts hotels plus the banners that fit, trying the largest banner count first. For i
     * banners, the last hotel would sit at position size - 1 + i, and i is accepted when that
     * position maps back to the last hotel index. Example with start 4, interval 8, max 2 and 10
     * hotels: i = 2 maps position 11 to hotel 10 and fails, while i = 1 maps position 10 to hotel
     * 9, so the result is 11. A banner position maps to -1, so a banner is never the final
     * hotel-area row.
     */
    private int getHotelsAndBannersListSize(){
        Logger.d(TAG,"mylog - printHotels getHotelsAndBannersListSize ");
        if (hotels.size() > 0) {
            for (int i = banners_max; i > 0; i--) {
                int hotel_index = getHotelsIndexFromHotelsAndBannersList(hotels.size() - 1 + i);
                if (hotel_index == hotels.size() - 1) {
                    // found the largest number of banners for which the last hotel is still the last list item
                    return hotels.size() + i;
                }
            }
            // no banner fits inside the list, use just the plain list.
            return hotels.size();
        }
        else {
            return 0;
        }
    }

    /**
     * Opens a view with a height animation. It measures the natural height, starts from 1 pixel
     * and grows linearly to that height over a fixed 300 ms. At the final frame the height becomes
     * WRAP_CONTENT rather than the measured number, so the view can still resize to its content
     * afterwards.
     */
    private static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                // requestLayout makes the new height take effect on each animation frame.
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds()
            {
                return true;
            }
        };

        a.setDuration(300);
        v.startAnimation(a);

        // The no-argument Handler binds to the calling thread's looper, so this must run on a
        // thread with a looper, as the click listeners here do. It sets the view VISIBLE again at
        // 600 ms, twice the animation time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setVisibility(View.VISIBLE);
            }
        }, 300*2);
    }

    /**
     * Closes a view by shrinking its height to zero and then hiding it. It first scrolls the list
     * to the row position stored in the view's tag. The catch covers a missing or non-integer tag
     * and a RecyclerView that is not yet attached; in those cases the animation still runs.
     */
    private void collapse(final View v) {
        try {
            mRecyclerView.smoothScrollToPosition((int) v.getTag());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts from the height of the last measure pass.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {
                // On the last frame the view is hidden instead of given height 0, so it takes no
                // space even though its layout height stays at the last animated value.
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds()
            {
                return true;
            }
        };

        // Duration scales with height at one density-independent pixel per millisecond: 300 px at
        // density 2.0 is 150 dp, so 150 ms. Integer truncation gives 0 for views shorter than one
        // dp.
        int time  = (int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density);  // 1dp/ms

        a.setDuration(time);
        v.startAnimation(a);

        // Hides the view again 300 ms after the animation should have ended.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setVisibility(View.GONE);
            }
        }, time + 300);
    }

    /**
     * Maps a row position in the combined list to an index in hotels, or to -1 when the row is a
     * banner. Banners sit at start, start + (interval + 1) and so on, up to banners_max of them,
     * and every position past the last allowed banner is a hotel. For a hotel row, the banners at
     * earlier positions are subtracted. Example with start 4, interval 8, max 2: banners sit at 4
     * and 13, position 12 maps to 11, and position 14 maps to 12.
     */
    private int getHotelsIndexFromHotelsAndBannersList(int index_in_hotels_and_banners_list) {
        Logger.d(TAG,"mylog - printHotels getHotelsIndexFromHotelsAndBannersList ");
        int hotels_index = -1;
        boolean time_for_ad = ((index_in_hotels_and_banners_list - banners_start_index) % (banners_interval + 1) == 0) && (index_in_hotels_and_banners_list >= banners_start_index);  // Each banners_interval elements, we add a banner view, starting at banners_start_index
        // Position of the last allowed banner. With banners_max 0 this bound falls below
        // banners_start_index, so no position qualifies as a banner.
        if (index_in_hotels_and_banners_list > (banners_interval + 1) * (banners_max - 1) + banners_start_index) {
            time_for_ad = false;
        }
        if (time_for_ad) {
            // this is the index of a banner
        }
        else {
            int num_of_ads_before = 0;
            // if the index in the combined list is beyond the starting index for banners, count the banners before it
            if (index_in_hotels_and_banners_list > banners_start_index) {
                // Banners at or before this position: one at start plus one per full interval + 1
                // after it. For example, position 14 with start 4 and interval 8 gives 10 / 9 + 1
                // = 2, and the next line caps the count at banners_max.
                int num_of_kubia_in_list = (int) (((index_in_hotels_and_banners_list - banners_start_index)/(banners_interval + 1))) + 1;
                // the value itself can be either smaller, equal or bigger to banners_max
                num_of_ads_before = (num_of_kubia_in_list <= banners_max) ? num_of_kubia_in_list: banners_max;
            }
            // Subtracting the earlier banners gives the hotel index. For example, position 22 with
            // the settings above is a multiple past the limit: the count is 3, capped to 2, so the
            // hotel index is 20.
            hotels_index = index_in_hotels_and_banners_list - num_of_ads_before;
        }
        return hotels_index;
    }

    /**
     * Banner and footer rows need no binding here because their holders loaded their content at
     * creation. A hotel row is reset to its closed look, its first deal fills the card, and the
     * other deals become child rows. A hotel with no deals gets only the reset and a logged error.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position){
        Logger.d(TAG,"mylog - printHotels onBindViewHolder ");
        if (holder instanceof FooterViewHolder) {
            return;
        }
        if (holder instanceof BannerHotelsViewHolder) {
            return;
        }
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        final int hotels_index = getHotelsIndexFromHotelsAndBannersList(position);

        // Holders are recycled, so a deals list left open by an earlier hotel is closed before
        // binding.
        myViewHolder.resetUi();

        final Hotel currentHotel = hotels.get(hotels_index);
        final Deal deal = currentHotel.getDeals().isEmpty() ? null : currentHotel.getDeals().get(0);  // we always get the first deal
        deal_presented_index = 0;
        if (deal != null) {

            setParentView(position, myViewHolder, currentHotel, deal);
            setExpandableDealsView(myViewHolder, currentHotel, deal_presented_index, hotels_index);

        }
        else { // the deal is NULL!
            Logger.e(TAG,"mylog - onBindViewHolder - the deal is NULL!!!");
        }
    }

    /**
     * Loads the generic banner for the hotels component once, at creation, so a recycled banner
     * holder keeps the ad it already loaded. The component is looked up with
     * NewMainActivity.hotels_component_index. When that index is -1, only an error is logged and
     * the holder stays empty with no click listener.
     */
    private class BannerHotelsViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_container_imageview;

        public BannerHotelsViewHolder(View itemView) {
            super(itemView);
            Logger.d(TAG, "mylog - printHotels BannerHotelsViewHolder ");

            if (NewMainActivity.hotels_component_index != -1) {
                Logger.d(TAG, "mylog - BannerHotelsViewHolder " + NewMainActivity.hotels_component_index);
                final MainComponent hotel_component = BeltefenApp.getInstance().getAppContentObject()
                        .getInit().getMainComponents().get(NewMainActivity.hotels_component_index);
                ll_container_imageview = (LinearLayout) itemView.findViewById(R.id.ll_container_imageview);

                ll_container_imageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicking the banner image passes the component's banner URL to the
                        // listener.
                        listener.onBannerPicked(hotel_component.getGenericBannerURL());
                    }
                });

                AdviewHelper.loadBannerAdView(context, AdSize.BANNER, hotel_component.getGenericBannerAdTag(), hotel_component.getGenericBannerImage(), itemView.findViewById(R.id.ll_generic_banner_item), itemView.findViewById(R.id.ll_container_imageview), (ImageView) itemView.findViewById(R.id.iv_generic_banner_view_flight_image), 3);
            }
            else {
                Logger.e(TAG,"mylog - BannerHotelsViewHolder hotels_component_index is -1");
            }
        }
    }

    /**
     * Loads a medium-rectangle ad, using the main ad tag from the app configuration, into the
     * footer row once per holder.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
            Logger.d(TAG,"mylog - printHotels FooterViewHolder ");
            // insert Medmob ad view
            AdviewHelper.loadAdView(context, AdSize.MEDIUM_RECTANGLE,  BeltefenApp.getInstance().getAppContentObject().getConfiguration().getMedmobMainAdTag(), itemView.findViewById(R.id.ll_adView_kubia_hotels_list));

        }

    }

    /**
     * Fills the card with the hotel's name and image and the given deal's dates, board base,
     * optional title and price. The toggle bar appears only when the hotel has more than one deal;
     * it then shows the closed card stack and a text built from the number of other deals. An
     * unavailable deal gets a gray price area and a no-rooms comment. Otherwise, tapping the card
     * reports the hotel and deal ids to the listener.
     */
    private void setParentView(int position, MyViewHolder myViewHolder, final Hotel currentHotel, final Deal deal) {
        // Recomputes, from the row position, the same hotel index the caller used.
        int hotels_index = getHotelsIndexFromHotelsAndBannersList(position);
        String hotel_name = hotels.get(hotels_index).getHotelName();
        myViewHolder.atvb_hotel_name_feed.setText(hotel_name);
        // The row position stored here is what collapse reads from a view's tag to scroll.
        myViewHolder.atvb_hotel_name_feed.setTag(position);  // for scrolling, we need to know the position
        myViewHolder.etv_hotel_dates_feed.setText(deal.getShortDates());
        myViewHolder.etv_hotel_board_base_feed.setText(deal.getBoardBase());

        String dealTitle = deal.getTitle();
        if (dealTitle != null && !dealTitle.isEmpty()) {
            myViewHolder.tv_deal_title_feed.setText(dealTitle);
            myViewHolder.tv_deal_title_feed.setVisibility(View.VISIBLE);
        }
        else {
            myViewHolder.tv_deal_title_feed.setVisibility(View.GONE);
        }
        // The pattern puts a separator every three digits, so 1234567 prints as 1,234,567. The
        // separator character comes from the default locale.
        DecimalFormat formatter = new DecimalFormat("#,###,###");  // add a comma on the thousands
        String yourFormattedNumber = formatter.format(deal.getSellingPrice());
        String price = deal.getCurrencySign() + yourFormattedNumber;
        myViewHolder.atv_hotel_data_price_expandable.setText(price);
        String mainImageUrl = currentHotel.getMainImageUrl();
        GlideHelper.loadImage(Glide.with(context), mainImageUrl, myViewHolder.hotel_item_expandable_parent_iv, R.drawable.default_hotel_room);
        // This branch only logs, since onBindViewHolder calls this method only when a first deal
        // exists.
        if (currentHotel.getDeals().size() == 0) {
            Logger.e(TAG,"mylog - setParentView - NO DEALS!!!");

        }
        else if (currentHotel.getDeals().size() == 1) {
            // no need for toggle and the bottom bar
            myViewHolder.hotel_expandable_parent_toggle_container.setVisibility(View.GONE);
        }
        else {
            // open the hotel deals stack, and collapse the deals list
            Logger.d(TAG,"mylog - hotel container closed");
            myViewHolder.linearLayout_childItems.setVisibility(View.GONE);
            myViewHolder.rl_open_list_container.setVisibility(View.VISIBLE);
            myViewHolder.hotel_card_stack.setVisibility(View.VISIBLE);
            myViewHolder.hotel_expandable_parent_toggle_container.setVisibility(View.VISIBLE);
            // The count passed leaves out the deal already shown on the card, so 4 deals give 3.
            myViewHolder.toggleText.setText(currentHotel.getMoreInsideText(context.getResources(), currentHotel.getDeals().size() -1));
        }
        // Cleared first because the holder is recycled, so an unavailable deal does not keep a
        // listener from a previous hotel.
        myViewHolder.rl_hotel_holder.setOnClickListener(null);

        // check availability
        if(deal.getUnavailable()) {
            myViewHolder.rl_price_container.setBackgroundColor(context.getResources().getColor(R.color.price_gray));
            myViewHolder.tv_deal_comment_parent.setText(context.getResources().getString(R.string.no_more_rooms));
        }
        else {
            myViewHolder.tv_deal_comment_parent.setText(context.getResources().getString(R.string.price_hotel_comment));
            myViewHolder.rl_price_container.setBackgroundColor(context.getResources().getColor(R.color.hotels_color));
            myViewHolder.rl_hotel_holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.d(TAG,"mylog - clicked on parent, hotel id,name,deal id,deal price: " + currentHotel.getHotelId() + " , " + currentHotel.getHotelName() + " , " + deal.getId() + " , " + deal.getSellingPrice());
                    listener.onPicked(currentHotel.getHotelId(), deal.getId());
                }
            });
        }
    }

    /**
     * Searches by id through the hotels held by the app's hotels manager, not through this
     * adapter's list. Returns -1 when no hotel matches.
     */
    private int findHotelIndexById(int hotel_id) {
        for (int i = 0; i < BeltefenApp.getInstance().getmHotelsManager().getHotels().size(); i++) {
            if (hotel_id == (BeltefenApp.getInstance().getmHotelsManager().getHotels().get(i).getHotelId())) {
                return i;
            }
        }
        return -1;  // not found
    }

    /**
     * Searches by deal id among the deals of the hotel at the given index in the manager's list.
     * That index must be valid there, so a -1 from findHotelIndexById has to be checked first.
     * Returns -1 when no deal matches.
     */
    private int findDeaIndexById(int deal_id, int hotel_index_in_not_filtered_list) {
        for (int i = 0; i < BeltefenApp.getInstance().getmHotelsManager().getHotels().get(hotel_index_in_not_filtered_list).getDeals().size(); i++) {
            if (deal_id == (BeltefenApp.getInstance().getmHotelsManager().getHotels().get(hotel_index_in_not_filtered_list).getDeals().get(i).getId())) {
                return i;
            }
        }
        return -1;  // not found
    }

    /**
     * Rebuilds the child rows. Old rows from a recycled holder are removed, and one row is
     * inflated for every deal except the one at deal_presented_index, so a hotel with 3 deals gets
     * 2 rows. Each row carries its deal index as a tag. Because rows are freshly inflated on every
     * bind, only unavailable rows need their colors changed; available ones keep the layout
     * defaults.
     */
    private void setExpandableDealsView(MyViewHolder myViewHolder, final Hotel currentHotel, int deal_presented_index, final int hotels_index) {
        myViewHolder.linearLayout_childItems.removeAllViews();
        // show the rest of the items
        for (int i = 0; i < currentHotel.getDeals().size(); i++) {
            if (i != deal_presented_index) {
                final ViewGroup current_parent_view = (ViewGroup) inflater.inflate(R.layout.hotel_expandable_data_relative_wrapper, null);
                current_parent_view.setTag(i);  // index of the deal in the hotel's deals
                final Deal finalCurrent_child_deal = currentHotel.getDeals().get(i);
                TextView deal_hotel_name = current_parent_view.findViewById(R.id.atvb_deal_name_feed);
                TextView deal_dates = current_parent_view.findViewById(R.id.etv_deal_dates_feed);
                TextView deal_board_base = current_parent_view.findViewById(R.id.etv_deal_board_base_feed);
                TextView deal_price = current_parent_view.findViewById(R.id.atv_deal_data_price_expandable);
                TextView tv_deal_comment = current_parent_view.findViewById(R.id.tv_deal_comment);
                setDealView(currentHotel, finalCurrent_child_deal, deal_hotel_name, deal_dates, deal_board_base, deal_price);
                // The click is cleared and then set only for available deals, so tapping an
                // unavailable deal row does nothing.
                current_parent_view.findViewById(R.id.cv_deal_item_expandable_parent_container).setOnClickListener(null);


                if(finalCurrent_child_deal.getUnavailable()) {
                    setUnavailableDeal(deal_hotel_name, deal_dates, deal_board_base, deal_price, tv_deal_comment);
                } else {
                    current_parent_view.findViewById(R.id.cv_deal_item_expandable_parent_container).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.d(TAG,"mylog - clicked on: hotel id,name,deal id,deal price: " + currentHotel.getHotelId() + " , " + currentHotel.getHotelName() + " , " + finalCurrent_child_deal.getId() + " , " + finalCurrent_child_deal.getSellingPrice());
                            listener.onPicked(currentHotel.getHotelId(), finalCurrent_child_deal.getId());
                        }
                    });
                }
                myViewHolder.linearLayout_childItems.addView(current_parent_view);
            }
        }
    }


    /**
     * Writes one deal's texts into a child row, using the hotel name as the row title and the same
     * grouped price format as the card.
     */
    private void setDealView(Hotel currentHotel, Deal current_child_deal, TextView deal_hotel_name, TextView deal_dates, TextView deal_board_base, TextView deal_price){
        String hotel_name = currentHotel.getHotelName();
        deal_hotel_name.setText(hotel_name);  // each deal is according to a hotel so the name is always the same
        deal_dates.setText(current_child_deal.getShortDates());
        deal_board_base.setText(current_child_deal.getBoardBase());
        DecimalFormat formatter = new DecimalFormat("#,###,###");  // add a comma on the thousands
        String yourFormattedNumber = formatter.format(current_child_deal.getSellingPrice());
        deal_price.setText(current_child_deal.getCurrencySign() + yourFormattedNumber);
    }


    /**
     * Grays every text of an unavailable child row and replaces its comment with the no-rooms
     * text. Only color and text change here; the caller decides whether the row is clickable.
     */
    private void setUnavailableDeal(TextView deal_hotel_name, TextView deal_dates, TextView deal_board_base, TextView deal_price, TextView tv_deal_comment) {
        Logger.d(TAG, "mylog - entered the child view of deal that is not available");
        int gray_color = context.getResources().getColor(R.color.hotels_feed_gray);
        deal_hotel_name.setTextColor(gray_color);
        deal_dates.setTextColor(gray_color);
        deal_board_base.setTextColor(gray_color);
        deal_price.setTextColor(gray_color);
        tv_deal_comment.setText(context.getResources().getString(R.string.no_more_rooms));
        tv_deal_comment.setTextColor(gray_color);
    }

    /**
     * onPicked receives the hotel id and the id of one of its available deals, from either the
     * card or a child row. onBannerPicked receives the component's generic banner URL.
     */
    public interface IonItemClicked{
        /**
         * was picked by the user
         *
         * @param hotel_id related hotel
         * @param deal_id  related deal
         */
        void onPicked(int hotel_id, int deal_id);
        /**
         * banner was picked by the user
         */
        void onBannerPicked(final String banner_URL);
    }

    /**
     * Holds the hotel card's views, looked up once, and owns the toggle that switches between the
     * closed card stack and the open deals list.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView atvb_hotel_name_feed;
        private TextView etv_hotel_dates_feed;
        private TextView atv_hotel_data_price_expandable;
        private TextView tv_deal_title_feed;
        private TextView etv_hotel_board_base_feed;
        private ImageView hotel_item_expandable_parent_iv;
        private RelativeLayout rl_price_container;
        private TextView tv_deal_comment_parent;
        private RelativeLayout rl_hotel_holder;

        private TextView toggleText;

        private RelativeLayout hotel_expandable_parent_toggle_container;
        private LinearLayout linearLayout_childItems;
        private ViewGroup toggleOpenContainer;
        private RelativeLayout rl_open_list_container;
        private RelativeLayout hotel_card_stack;

        MyViewHolder(final View itemView){
            super(itemView);
            Logger.d(TAG,"mylog - printHotels MyViewHolder");
            rl_hotel_holder = (RelativeLayout) itemView.findViewById(R.id.rl_hotel_holder);
            atvb_hotel_name_feed = (TextView) itemView.findViewById(R.id.atvb_hotel_name_feed);
            etv_hotel_dates_feed = (TextView) itemView.findViewById(R.id.etv_hotel_dates_feed);
            atv_hotel_data_price_expandable = (TextView) itemView.findViewById(R.id.atv_hotel_data_price_expandable);
            tv_deal_title_feed = (TextView) itemView.findViewById(R.id.tv_deal_title_feed);
            etv_hotel_board_base_feed = (TextView) itemView.findViewById(R.id.etv_hotel_board_base_feed);
            hotel_item_expandable_parent_iv = (ImageView) itemView.findViewById(R.id.hotel_item_expandable_parent_iv);
            rl_price_container = (RelativeLayout) itemView.findViewById(R.id.rl_price_container);
            tv_deal_comment_parent = (TextView) itemView.findViewById(R.id.tv_deal_comment_parent);
            toggleText = (TextView) itemView.findViewById(R.id.hotel_expandable_parent_toggle_text);
            hotel_expandable_parent_toggle_container = (RelativeLayout) itemView.findViewById(R.id.hotel_expandable_parent_toggle_container);
            linearLayout_childItems = (LinearLayout) itemView.findViewById(R.id.ll_hotel_child_items);
            toggleOpenContainer = (ViewGroup) itemView.findViewById(R.id.item_expandable_parent_open_container);
            rl_open_list_container = (RelativeLayout) itemView.findViewById(R.id.rl_open_list_container);
            hotel_card_stack = (RelativeLayout) itemView.findViewById(R.id.card_stack);

            // The visibility of rl_open_list_container holds the open or closed state, and visible
            // means closed. Opening hides the stack, logs an analytics event with the hotel name
            // shown on the card and animates the deals list open. Closing hides the list at once,
            // with no animation.
            hotel_expandable_parent_toggle_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.d(TAG,"mylog - On click hotel container ");
                    if (view.getId() == R.id.hotel_expandable_parent_toggle_container) {
                        if(rl_open_list_container.getVisibility() == View.VISIBLE){
                            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(context, "more_hotels", "HotelName", atvb_hotel_name_feed.getText().toString());
                            Logger.d(TAG,"mylog - On click hotel container COLLAPSE (was closed)");
                            // a closed container. we open the deals list
                            rl_open_list_container.setVisibility(View.GONE);
                            hotel_card_stack.setVisibility(View.GONE);
                            expand(linearLayout_childItems);
                            linearLayout_childItems.setVisibility(View.VISIBLE);
                        } else {
                            Logger.d(TAG,"mylog - On click hotel container EXPAND (was open)");
                            // the container is open. we close it.
                            linearLayout_childItems.setVisibility(View.GONE);
                            rl_open_list_container.setVisibility(View.VISIBLE);
                            hotel_card_stack.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

        }

        /**
         * Returns a recycled holder to its closed look: the deals list is hidden and the card
         * stack and open container are shown. card_stack is looked up again by id and is the same
         * view held in hotel_card_stack.
         */
        public void resetUi(){
            linearLayout_childItems.setVisibility(View.GONE);
            toggleOpenContainer.setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.card_stack).setVisibility(View.VISIBLE);
        }
    }
}
