/*
 * Shows a list of events in a RecyclerView, mixing in generic banner rows at configured positions
 * and ending with a footer row that holds an ad. Each adapter position is mapped to an index in
 * mFilteredEventList by getEventIndexFromEventsAndBannersList, which returns -1 for banner slots.
 * getItemCount caches the total of events, banners and the footer until the filter publishes a new
 * list. Each event row gets a click that opens EventDetailsActivity and logs analytics, a Picasso
 * image, and a CountDownTimer that marks the row sold out on expiry; the timers are tracked so
 * they can all be cancelled when the adapter is detached.
 */
package com.beltefen.events;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obmevex.beltefen.EventsMainActivity;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.R;
import com.google.android.gms.ads.AdSize;
import com.beltefen.enteties.app_content.MainComponent;
import com.beltefen.helpers.AdviewHelper;
import com.beltefen.helpers.FacebookLogsHelper;
import com.beltefen.helpers.FirebaseAnalyticsHelper;
import com.beltefen.utils.Logger;
import com.beltefen.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class EventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Host callback; onBannerPicked receives the banner link URL taken from the main component
     * when a banner row is tapped.
     */
    public interface EventsonItemClicked {
        void onBannerPicked(String url);
    }

    private static final String TAG = "EventsAdapter";

    /**
     * Full list as handed to the constructor; the filter always starts from it, never from the
     * filtered list.
     */
    private ArrayList<Event> mEventList;
    /**
     * List actually shown; it starts as the same reference as mEventList and is replaced by
     * publishResults.
     */
    private ArrayList<Event> mFilteredEventList;
    private Context mContext;
    private EventsFilter mEventsFilter;

    private EventsonItemClicked listener;

    /**
     * The footer is always the last position, and banners are the positions the index mapping
     * marks with -1; every other position is an event.
     */
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_BANNER = 3;

    //genericBanners
    private int banners_start_index = -1;
    /**
     * Number of event rows between two banners, so one banner cycle spans banners_interval + 1
     * positions.
     */
    private int banners_interval = -1;
    /**
     * Upper bound on banner rows; 0 means no position passes the last-banner check, so no banners
     * appear.
     */
    private int banners_max = -1;
    /**
     * Cached getItemCount result; -1 forces a recount on the next call.
     */
    private int events_and_banners_size;

    //Mitigate double click
    private long mLastClickTime;

    /**
     * Timers of bound rows, kept so onDetachedFromRecyclerView can cancel every one of them.
     */
    private final ArrayList<CountDownTimer> mExpirationTimers = new ArrayList<>();

    public EventsAdapter(ArrayList<Event> mEventList, Context ctx, EventsonItemClicked listener) {
        this.mEventList = mEventList;
        this.mFilteredEventList = mEventList;
        this.mContext = ctx;
        this.listener = listener;

        //genericBanners
        events_and_banners_size = -1;
        // Configured values below 1 fall back to start 4, interval 8 and max 0, so without a
        // configured maximum the list shows no banners.
        if(BeltefenApp.events_banners_start_index >= 1){
            banners_start_index = BeltefenApp.events_banners_start_index;
        }else{
            banners_start_index = 4;
        }

        if(BeltefenApp.events_banners_interval >= 1){
            banners_interval = BeltefenApp.events_banners_interval;
        }else{
            banners_interval = 8;
        }

        if(BeltefenApp.events_banners_max >= 1){
            banners_max = BeltefenApp.events_banners_max;
        }else{
            banners_max = 0;
        }

        Logger.d(TAG,"mylog - genericBanners EVENTS banners_start_index: banners_interval: banners_max: "+banners_start_index+" "+banners_interval+" "+banners_max);
    }



    /**
     * Created lazily once and reused for every filter call.
     */
    @Override
    public Filter getFilter() {
        if (mEventsFilter == null) {
            mEventsFilter = new EventsFilter();
        }

        return mEventsFilter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        Logger.d(TAG, "mylog - onCreateView 21");
        // Any view type other than item or banner inflates the footer layout.
        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.event_list_item_card, viewGroup, false);
            return new EventsViewHolder(view);
        } else if(viewType == TYPE_BANNER){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.generic_banner_flight_item_layout, viewGroup, false);
            return new BannerEventsViewHolder(view);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_view_events_kubia, viewGroup, false);
            return new FooterViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {

        // Banner and footer rows are filled in their holder constructors, so binding has nothing
        // to do for them.
        if (viewHolder instanceof FooterViewHolder) {
            return;
        }
        if (viewHolder instanceof BannerEventsViewHolder) {
            return;
        }
        final EventsViewHolder holder = (EventsViewHolder) viewHolder;
        // Converts the adapter position to an event index, skipping the banners placed before it.
        final Event event = mFilteredEventList.get(getEventIndexFromEventsAndBannersList(i));
        final String backgroundUrl;
        // Rows are never recycled, so each holder keeps its own timer and image listener for a
        // single event.
        viewHolder.setIsRecyclable(false);

        holder.eventItemTitle.setText(event.getName());
        holder.eventsMainContainer.setWillNotDraw(false);
        holder.tvTicketsLeft.setText(String.valueOf(event.getAmountLeftPretty()));

        holder.eventsMainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d(TAG, "mylog - EventsAdapter - setOnClickListener");
                // mis-clicking prevention, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();


                // The whole Event is passed as an extra, so Event has to be Parcelable or
                // Serializable.
                Intent intent = new Intent(mContext, EventDetailsActivity.class);
                intent.putExtra("event", event);
                mContext.startActivity(intent);

                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("ShowName", event.getName());
                parameters.put("price", String.valueOf(event.getCurrentPrice()));
                // The category reported is the last entry of the event's category list, which has
                // to be non-empty here.
                parameters.put("Category", event.getCategory().get(event.getCategory().size() - 1));
                parameters.put("ShowID", event.getId());
                parameters.put("Weekday", event.getWeekday());
                parameters.put("ProducerName", event.getProducerName());
                parameters.put("CityOfTheShowLat", "" + event.getLat());
                parameters.put("CityOfTheShowLon", "" + event.getLon());
                parameters.put("ProducerID", event.getProducerID());
                parameters.put("Currency", event.getPriceCurrencySign());
                FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(mContext, "click_on_show", parameters);


                Bundle fbParameters = new Bundle();
                fbParameters.putString("ShowName", event.getName());
                fbParameters.putString("TotalPrice", "" + event.getCurrentPrice());
                fbParameters.putString("Category", event.getCategory().get(event.getCategory().size() - 1));
                fbParameters.putString("CityOfTheShow", event.getShowCity());
                fbParameters.putString("WeekDay", event.getWeekday());
                fbParameters.putString("CityOfTheShowLat", "" + event.getLat());
                fbParameters.putString("CityOfTheShowLon", "" + event.getLon());
                FacebookLogsHelper.sendEventToFacebook("ClickOnShow", fbParameters);
            }
        });
        // Milliseconds until expiry: download time plus the expiry in seconds, minus now. Example:
        // downloaded at T with 600 s expiry and bound at T + 120000 ms gives 480000 ms.
        long expirationInMilis = (BeltefenApp.getInstance().getmEventsDownloadTime() + event.getExpirationInSeconds() * 1000L) - System.currentTimeMillis();
        // Cancels and untracks a timer from an earlier bind of this holder, so two timers never
        // act on one row.
        if (holder.expirationTimer != null) {
            holder.expirationTimer.cancel();
            mExpirationTimers.remove(holder.expirationTimer);
        }
        // Ticks every minute but only onFinish acts; a zero or negative duration makes
        // CountDownTimer finish at once on start, so an expired event shows sold out immediately.
        holder.expirationTimer = new CountDownTimer(expirationInMilis, 60 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // A finished timer drops itself from the tracking list, then disables the row with
                // the same sold-out look used for empty stock.
                mExpirationTimers.remove(this);
                holder.eventsMainContainer.setClickable(false);
                holder.tvTicketsLeft.setText("SOLD OUT");
                holder.tvTicketsLeft.setTextColor(Color.WHITE);
                holder.eventPriceContainer.setBackground( mContext.getResources().getDrawable(R.drawable.bottom_left_gray_radius));
            }
        }.start();
        mExpirationTimers.add(holder.expirationTimer);

        holder.tvEventPrice.setText(String.format("%s%s", event.getPriceCurrencySign(), Utils.formatDouble(event.getCurrentPrice())));
        holder.tvEventPriceOld.setText(String.format("%s%s", event.getPriceCurrencySign(), Utils.formatDouble(event.getOriginalPrice())));
        holder.tvEventSubtitle.setText(event.getHomeScreenSubTitle());

        // ORs in the strike-through flag so the old price is crossed out without losing the
        // existing paint flags.
        holder.tvEventPriceOld.setPaintFlags(holder.tvEventPriceOld.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


        final String size;
        // Picks the width that replaces [WIDTH] in the image URL from screen density: 1.5 gives
        // 200, 2.0 gives 450, 3.0 gives 750, above 3.0 gives 900, and any other value, such as 1.0
        // or 2.625, gives 750.
        double density = mContext.getResources().getDisplayMetrics().density;
        if (density == 1.5) {
            size = "200";
        } else if (density == 2.0) {
            size = "450";
        } else if (density == 3.0) {
            size = "750";
        } else if (density > 3.0) {
            size = "900";
        } else {
            size = "750";
        }


        if (event.getProducerLogo() != null && !event.getProducerLogo().isEmpty()) {
            // The producer logo is always requested at width 200, whatever the density.
            String logoUrl = event.getProducerLogo().replace("[WIDTH]", "200");

            Picasso
                    .get()
                    .load(logoUrl)
                    .into(holder.ivProducerLogo);
        }

        backgroundUrl = event.getImage().replace("[WIDTH]", size);


        if (backgroundUrl != null && !backgroundUrl.isEmpty()) {
            // Loads the image only when the view is about to draw, so its measured width and
            // height are known for resize; the listener removes itself after the first pass so the
            // load is not repeated on every frame.
            holder.eventsTopContainerImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    Logger.d(TAG, "mylog - Picasso onPreDraw7");
                    Picasso.get()
                            .load(backgroundUrl)
                            .resize(holder.eventsTopContainerImage.getMeasuredWidth(), holder.eventsTopContainerImage.getMeasuredHeight())
                            .centerCrop()
                            .placeholder(R.drawable.events_loading_bg)
                            .into(holder.eventsTopContainerImage, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    Logger.d(TAG, "mylog - Picasso ivSuccess");
                                }

                                @Override
                                public void onError(Exception e) {
                                    // On a failed load, after 200 ms, the category's default
                                    // background replaces the image and the image view is hidden.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            holder.eventsTopContainer.setBackground(ContextCompat.getDrawable(mContext, getDefaultBackgroundResourceId(event)));
                                            holder.eventsTopContainerImage.setVisibility(View.INVISIBLE);
                                        }
                                    }, 200);
                                }
                            });
                    holder.eventsTopContainerImage.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        } else {
            // With no image URL, the category default background is used straight away.
            holder.eventsTopContainer.setBackground(ContextCompat.getDrawable(mContext, getDefaultBackgroundResourceId(event)));
            holder.eventsTopContainerImage.setVisibility(View.INVISIBLE);
        }


        // Stock below 1 disables the row and shows sold out, the same state the expiry timer
        // applies.
        if (event.getAmountLeft() < 1) {
            holder.eventsMainContainer.setClickable(false);
            holder.tvTicketsLeft.setText("SOLD OUT");
            holder.tvTicketsLeft.setTextColor(Color.WHITE);
            holder.eventPriceContainer.setBackground(mContext.getResources().getDrawable(R.drawable.bottom_left_gray_radius));
        }


    }

    @Override
    public int getItemViewType(int position) {
        // The footer check comes first, so the last position is never passed to the index mapping.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        if(getEventIndexFromEventsAndBannersList(position) == -1){
            return TYPE_BANNER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Banner rows plus events, plus one for the footer; an empty list gives 1, only the
        // footer.
        if(events_and_banners_size == -1){
            events_and_banners_size = getEventsAndBannersListSize() + 1;
            Logger.d(TAG,"mylog - genericBanners EVENTS list: "+(mFilteredEventList.size() + 1)+", events & banners list: "+events_and_banners_size);
        }
        return events_and_banners_size;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Stops every pending expiry timer so none fires after the list is gone.
        for (CountDownTimer timer : mExpirationTimers) {
            timer.cancel();
        }
        mExpirationTimers.clear();
    }

    class EventsViewHolder extends RecyclerView.ViewHolder {
        TextView tvTicketsLeft, eventItemTitle, tvEventPrice, tvEventPriceOld, tvEventSubtitle;
        RelativeLayout eventsTopContainer, eventPriceContainer;
        ImageView ivProducerLogo, eventsTopContainerImage;
        LinearLayout eventsMainContainer;
        CountDownTimer expirationTimer;


        /**
         * Looks up each child view once, so binding only sets their content.
         */
        EventsViewHolder(View itemView) {
            super(itemView);
            eventItemTitle = (TextView) itemView.findViewById(R.id.eventItemTitle);
            tvTicketsLeft = (TextView) itemView.findViewById(R.id.tvTicketsLeft);
            tvEventPrice = (TextView) itemView.findViewById(R.id.tvEventPrice);
            tvEventPriceOld = (TextView) itemView.findViewById(R.id.tvEventPriceOld);
            tvEventSubtitle = (TextView) itemView.findViewById(R.id.tvEventSubtitle);
            ivProducerLogo = (ImageView) itemView.findViewById(R.id.ivProducerLogo);
            eventsTopContainerImage = itemView.findViewById(R.id.eventsTopContainerImage);
            eventsMainContainer = (LinearLayout) itemView.findViewById(R.id.eventsMainContainer);
            eventPriceContainer = (RelativeLayout) itemView.findViewById(R.id.eventPriceContainer);
            eventsTopContainer = (RelativeLayout) itemView.findViewById(R.id.eventsTopContainer);

        }
    }

    /**
     * Banner rows are filled once, here at creation, not in onBindViewHolder. They all use the
     * main component at EventsMainActivity.events_component_index, so each banner row shows the
     * same content.
     */
    private class BannerEventsViewHolder extends RecyclerView.ViewHolder {
        BannerEventsViewHolder(View itemView) {
            super(itemView);

            //genericBanners

            if(EventsMainActivity.events_component_index != -1){

                Logger.d(TAG, "mylog - BannerEventsViewHolder " + EventsMainActivity.events_component_index);

                // Reads the component from the app content; when the index is -1 the row stays as
                // inflated, with no click and no ad.
                final MainComponent events_component = BeltefenApp.getInstance().getAppContentObject().getInit().getMainComponents().get(EventsMainActivity.events_component_index);
                LinearLayout llContainerImageview = (LinearLayout) itemView.findViewById(R.id.ll_container_imageview);

                llContainerImageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.d(TAG, "mylog - events_component.getShowsGenericBannerURL(): " + events_component.getShowsGenericBannerURL());
                        // Tapping the banner hands the component's banner URL to the host
                        // listener.
                        listener.onBannerPicked(events_component.getShowsGenericBannerURL());
                    }
                });

                // Loads a standard banner ad with the component's ad tag and image into the row's
                // banner container, image container and image view.
                AdviewHelper.loadBannerAdView(
                        EventsAdapter.this.mContext,
                        AdSize.BANNER,
                        events_component.getShowGenericBannerAdTag(),
                        events_component.getShowsGenericBannerImage(),
                        itemView.findViewById(R.id.ll_generic_banner_item),
                        itemView.findViewById(R.id.ll_container_imageview),
                        (ImageView) itemView.findViewById(R.id.iv_generic_banner_view_flight_image),
                        2);

            }else{
                Logger.e(TAG, "mylog - EventsMainActivity.events_component_index = -1 ");
            }


        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);

            // The medium rectangle ad is shown only when the filtered list holds more than one
            // event at the moment the footer is created; with one or none the ad view is hidden.
            if (mFilteredEventList.size() > 1) {
                String adTag = BeltefenApp.getInstance().getAppContentObject().getConfiguration().getEventsAdTag();
                itemView.findViewById(R.id.adViewBig_events_kubia).setVisibility(View.VISIBLE);
                AdviewHelper.loadAdView(mContext, AdSize.MEDIUM_RECTANGLE, adTag, itemView.findViewById(R.id.adViewBig_events_kubia));
            } else {
                itemView.findViewById(R.id.adViewBig_events_kubia).setVisibility(View.GONE);
                Logger.d(TAG, "mylog - eventsFooter: one event - do not show footer ");
            }
        }
    }

    /**
     * Walks the categories in order and takes the first that is comedy, music or theater; for
     * example [festival, music, comedy] gives the music drawable. With none of them, the generic
     * default drawable is returned.
     */
    private int getDefaultBackgroundResourceId(Event event) {
        int res = -1;
        for (int i = 0; i < event.getCategory().size(); i++) {
            if (res == -1) {
                if (event.getCategory().get(i).equals("comedy")) {
                    res = R.drawable.events_default_staundup;
                }
                if (event.getCategory().get(i).equals("music")) {
                    res = R.drawable.events_default_music;
                }
                if (event.getCategory().get(i).equals("theater")) {
                    res = R.drawable.events_default_theater;
                }
            } else break;
        }

        if (res == -1) {
            res = R.drawable.events_default;
        }
        return res;
    }

    private class EventsFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            Logger.d(TAG, "mylog - genericBanners  performFiltering: " + constraint);

            FilterResults results = new FilterResults();
            ArrayList<Event> filteredList;

            // A null or empty constraint returns the full list unchanged.
            if (constraint == null || constraint.length() == 0) {
                results.values = mEventList;
                results.count = mEventList.size();
            } else {
                // Copies the full list, then removes each event that fails any of the three tests,
                // so the original order is kept.
                filteredList = new ArrayList<>();
                filteredList.addAll(mEventList);
                ArrayList<Event> filteredEventsList = new ArrayList<>();
                for (Event event : mEventList) {
                    // The constraint is time-&-location-&-category and needs three parts; any
                    // "null" text in a part becomes "all", so "evening-&-null-&-music" asks for
                    // time evening, location all and category music.
                    String timeOfDay = constraint.toString().split("-&-")[0];
                    timeOfDay = timeOfDay.replace("null", "all");
                    String location = constraint.toString().split("-&-")[1];
                    location = location.replace("null", "all");
                    String category = constraint.toString().split("-&-")[2];
                    category = category.replace("null", "all");
                    // An event stays only if its time categories, locations and categories each
                    // contain the matching part, so an "all" part matches only events whose list
                    // holds "all".
                    if (event.getTimeCategory().contains(timeOfDay) && event.getLocations().contains(location) && event.getCategory().contains(category)) {

                    } else {
                        filteredList.remove(event);
                    }


                }
                results.count = filteredList.size();
                results.values = filteredList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps in the new list and resets the cached size so getItemCount recounts banners
            // for it before the full refresh.
            mFilteredEventList = (ArrayList<Event>) results.values;


            //genericBanners
            events_and_banners_size = -1;
            EventsAdapter.this.notifyDataSetChanged();
        }
    }

    //genericBanners
    private int getEventIndexFromEventsAndBannersList(int _index) {
        // Maps an adapter position to an event index, or -1 for a banner slot. A banner sits at
        // banners_start_index and then every interval + 1 positions, up to banners_max banners.
        // With start 4, interval 8 and max 2, positions 4 and 13 are banners; 22 is not, being
        // past the last banner at 13.
        boolean check_if_banner_needs_to_be_shown_at_current_index = true;


        if (_index < banners_start_index) {
            check_if_banner_needs_to_be_shown_at_current_index = false;
        }
        int mod = (_index - banners_start_index) % (banners_interval + 1);
        if (mod != 0) {
            check_if_banner_needs_to_be_shown_at_current_index = false;
        }
        if (_index > (banners_start_index + (banners_interval + 1) * (banners_max - 1))) {
            check_if_banner_needs_to_be_shown_at_current_index = false;
        }

        if (check_if_banner_needs_to_be_shown_at_current_index) {
            return -1;
        }

        // Counts the banners before this position: one for the banner at start plus one per full
        // cycle after it, capped at banners_max. With start 4, interval 8, max 2: position 5 gives
        // 1 and maps to event 4, position 22 gives 18/9 + 1 = 3, capped to 2, and maps to event
        // 20.
        int passedbanners = 0;
        if (_index - banners_start_index > 0) {
            passedbanners = ((_index - banners_start_index) / (banners_interval + 1)) + 1;
            if (passedbanners > banners_max) {
                passedbanners = banners_max;
            }
        }

        return _index - passedbanners;
    }

    //genericBanners
    private int getEventsAndBannersListSize() {
        // Finds how many banners come before the last event by trying positions size - 1 + i, for
        // i from banners_max down to 1, and keeping the first that maps back to the last event.
        // With 10 events, start 4, interval 8, max 2: position 11 maps to event 10, position 10
        // maps to event 9, so 1 banner and 11 rows. With 4 events the slot at 4 is a banner, so no
        // banner is added after the last event. An empty list gives 0.
        int bannersadded = 0;
        //check if the last item in the list fits into the rules
        if (mFilteredEventList.size() > 0) {
            for (int i = banners_max; i > 0; i--) {
                if (getEventIndexFromEventsAndBannersList(mFilteredEventList.size() - 1 + i) == (mFilteredEventList.size() - 1)) {
                    bannersadded = i;
                    break;
                }
            }

            return bannersadded + mFilteredEventList.size();
        } else {
            return 0;
        }
    }
}
