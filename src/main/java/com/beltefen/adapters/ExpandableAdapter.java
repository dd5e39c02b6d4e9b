/*
 * Backs a RecyclerView list of flight cards, mixed with banner rows and ended by one ad footer.
 * Each card is a parent item with a stack of child rows that the user can expand and collapse.
 * Adapter positions are turned into flight indexes by getFlightIndexFromFlightAndBannersList,
 * which getItemViewType, binding and the click handlers all use. getflightsAndBannersListSize uses
 * the same mapping to work out how many banners fit. Banner spacing comes from static BeltefenApp
 * settings read in the constructor, and the item count is computed once and cached in
 * flights_and_banners_size. Picks on a parent, child or banner go to the IonItemClicked listener.
 */
package com.beltefen.adapters;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obmevex.beltefen.FlightsMainActivity;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.R;
import com.google.android.gms.ads.AdSize;
import com.beltefen.enteties.app_content.MainComponent;
import com.beltefen.helpers.AdviewHelper;
import com.beltefen.helpers.FirebaseAnalyticsHelper;
import com.beltefen.helpers.GlideHelper;
import com.beltefen.utils.Logger;
import com.beltefen.utils.Utils;

import java.util.List;

/**
 * Uses three view types: the footer takes the last position, and every other position is either a
 * banner or maps to one entry of parentEntitiesList.
 */
public class ExpandableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ExpandableAdapter";
    /**
     * Must be non-null: the constructor reads its size, and the view holders scan it for the
     * largest child count.
     */
    private List<ParentEntity> parentEntitiesList;
    private final Context context;
    /**
     * Template passed to each parent's getBackgroundUrl to build the card's background image
     * address.
     */
    private String destinationTemplateUrl;
    private IonItemClicked listener;
    /**
     * Set in onAttachedToRecyclerView and read only by collapse to scroll the list; null until the
     * adapter is attached.
     */
    private RecyclerView mRecyclerView;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_BANNER = 3;
    /**
     * Cached item count including the footer; -1 means not yet computed. Within this class only
     * setBannersParams resets it, so later getItemCount calls return the first computed value.
     */
    public int flights_and_banners_size;
    /**
     * Banner layout values; they stay -1 until setBannersParams fills them from the constructor.
     */
    private int banners_start_index = -1;
    private int banners_interval = -1;
    private int banners_max = -1;


    /**
     * Banner parameters are set before any count or position mapping runs, since both depend on
     * them.
     */
    public ExpandableAdapter(Context context, List<ParentEntity> parentEntitiesList, String destinationTemplateUrl, IonItemClicked listener) {
        this.parentEntitiesList = parentEntitiesList;
        Logger.d(TAG, "mylog the size of the parentEntitiesList: " + parentEntitiesList.size());
        this.context = context;
        this.destinationTemplateUrl = destinationTemplateUrl;
        this.listener = listener;
        setBannersParams();
        Logger.d(TAG, "mylog - genericBanners FLIGHTS banners_start_index: banners_interval: banners_max: " + banners_start_index + " " + banners_interval + " " + banners_max);
    }

    private void setBannersParams() {
        // Marks the cached count as stale so the next getItemCount recomputes it.
        flights_and_banners_size = -1;
        // Each setting falls back when below 1: start index 4, interval 8, max 0. With max 0,
        // getFlightIndexFromFlightAndBannersList never yields a banner, so the list holds only
        // flights and the footer.
        banners_start_index = BeltefenApp.flight_banners_start_index >= 1 ? BeltefenApp.flight_banners_start_index : 4;
        banners_interval = BeltefenApp.flight_banners_interval >= 1 ? BeltefenApp.flight_banners_interval : 8;
        banners_max = BeltefenApp.flight_banners_max >= 1 ? BeltefenApp.flight_banners_max : 0;
    }


    /**
     * Grows the view from 1 pixel to its measured height over 300 ms.
     */
    private static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();
        // The view shrinks to 1 pixel before it is shown, so the animation starts from a nearly
        // closed view rather than at full size.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height scales linearly with progress; for example, a 400 px target at t 0.25
                // gives 100 px. At t 1 the height switches to WRAP_CONTENT so the view can follow
                // later content changes.
                v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(300);
        v.startAnimation(a);
        // Sets VISIBLE again 600 ms later, after the 300 ms animation. The no-argument Handler
        // uses the calling thread's looper, here the UI thread of the click listener.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setVisibility(View.VISIBLE);
            }
        }, 600);

    }

    /**
     * grab the recyclerview
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so collapse can scroll this list.
        mRecyclerView = recyclerView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.d(TAG, "mylog - onCreateView 23 ");
        // TYPE_FOOTER and any other type not matched here get the footer layout.
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expandable_parent, parent, false);
            return new MyViewHolder(v);
        } else if (viewType == TYPE_BANNER) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.generic_banner_item_layout, parent, false);
            return new BannerFlightsViewHolder(layout);
        } else {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view, parent, false);
            return new FooterViewHolder(layout);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // This check runs first, so the footer wins even where the mapping would call the position
        // a banner. With an empty list getItemCount is 1, and position 0 is the footer.
        if (position == getItemCount() - 1) {//is end of the flight list
            return TYPE_FOOTER;
        }
        // A result of -1 marks a banner slot; any other value is an index into parentEntitiesList.
        if (getFlightIndexFromFlightAndBannersList(position) == -1) {//is a banner position
            return TYPE_BANNER;
        }
        return TYPE_ITEM;
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder generalHolder, final int position) {
        // Footer and banner holders load their content in their constructors, so binding has
        // nothing to do for them.
        if (generalHolder instanceof FooterViewHolder) {
            return;
        }
        if (generalHolder instanceof BannerFlightsViewHolder) {
            return;
        }

        final int flightIndex = getFlightIndexFromFlightAndBannersList(position);

        ParentEntity parentEntity = parentEntitiesList.get(flightIndex);

        final MyViewHolder holder = (MyViewHolder) generalHolder;
        // Holders are recycled, so each bind starts from the collapsed state; otherwise an
        // expanded card reused for another flight would show open.
        holder.resetUi();

        // collapse reads this tag as the position to scroll to.
        holder.linearLayout_childItems.setTag(flightIndex);

        ViewGroup childLayout;

        IParentExpandable parentAsChild = parentEntity.getParent();
        holder.name.setText(parentAsChild.getName());
        holder.price.setText(parentAsChild.getPriceTitle());
        holder.dates.setText(parentAsChild.getSubText());

        // Sold out (0 seats) turns the price panel gray and clears the seats background. Otherwise
        // the panel is purple, and the dark seats background is kept only for 8 or fewer seats.
        if (parentAsChild.getAvailableSeats() == 0) {
            holder.priceContainer.setBackgroundColor(context.getResources().getColor(R.color.price_gray));
            holder.sits.setBackgroundColor(0x00000000);
        } else {
            if (parentAsChild.getAvailableSeats() > 8) {//when has more than 8 hide the dark sits grey panel
                holder.sits.setVisibility(View.INVISIBLE);
            } else {
                holder.sits.setBackgroundColor(context.getResources().getColor(R.color.black_opacity));
            }
            holder.priceContainer.setBackgroundColor(context.getResources().getColor(R.color.price_purple));
        }
        // This second check controls the seats label itself. It is hidden when there is no text or
        // more than 8 seats, and shown otherwise, including at 0 seats when a text is given.
        if (parentAsChild.getAvailableSeatsText().equals("") || parentAsChild.getAvailableSeats() > 8) {
            holder.sits.setVisibility(View.INVISIBLE);
        } else {
            holder.sits.setVisibility(View.VISIBLE);
            holder.sits.setText(parentAsChild.getAvailableSeatsText());
        }

        /************************************** Hotel **************************************/
        if (Utils.isStringValid(parentAsChild.getHotelName())) {

            holder.hotelContainer.setVisibility(View.VISIBLE);
            holder.hotelName.setText(parentAsChild.getHotelName());


            // Stars 2 to 5 are hidden first, so a recycled holder does not keep an earlier hotel's
            // rating.
            holder.star2.setVisibility(View.GONE);
            holder.star3.setVisibility(View.GONE);
            holder.star4.setVisibility(View.GONE);
            holder.star5.setVisibility(View.GONE);
            // The cases have no break, so 3 shows stars 3, 2 and 1. Values of 0 or above 5 match
            // no case, and star1 is shown just below in every case, so those show one star.
            switch (parentAsChild.getHotelStars()) {
                case 5:
                    holder.star5.setVisibility(View.VISIBLE);
                case 4:
                    holder.star4.setVisibility(View.VISIBLE);
                case 3:
                    holder.star3.setVisibility(View.VISIBLE);
                case 2:
                    holder.star2.setVisibility(View.VISIBLE);
                case 1:
                    holder.star1.setVisibility(View.VISIBLE);
            }
            holder.star1.setVisibility(View.VISIBLE);

        } else {
            holder.hotelContainer.setVisibility(View.GONE);
        }

        String baseTemplate = parentEntity.getParent().getBackgroundUrl(destinationTemplateUrl);
        Logger.d(TAG, "mylog - backgroundUrl imageUrl " + baseTemplate);
        GlideHelper.loadImage(Glide.with(context), baseTemplate, holder.background);

        // The flight index is recomputed from the holder's current adapter position at click time,
        // not captured at bind time, because the holder may have moved since it was bound.
        holder.clickContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "mylog - clicked on flight (in expandable adapter)");
                int flightIndex = getFlightIndexFromFlightAndBannersList(holder.getAdapterPosition());
                listener.onPicked(parentEntitiesList.get(flightIndex).getParent());
            }
        });

        // Number of child rows this holder inflated: the largest child count in the list when the
        // holder was created.
        int intItemSize = holder.linearLayout_childItems.getChildCount();
        boolean boolAllChildsSoldOut;
        int lengthChilds = parentEntity.getChilds().size();
        // A parent counts as sold out only when it has at least one child and every child has 0
        // seats; with no children it does not.
        if (lengthChilds > 0) {
            boolAllChildsSoldOut = true;
            for (IParentExpandable intChild : parentEntity.getChilds()) {
                if (intChild.getAvailableSeats() != 0) {
                    boolAllChildsSoldOut = false;
                }
            }
        } else {
            boolAllChildsSoldOut = false;

        }

        // When sold out the arrow is removed from layout; otherwise it stays INVISIBLE and keeps
        // its space.
        if (boolAllChildsSoldOut) {
            holder.priceArrow.setVisibility(View.GONE);
        } else {
            holder.priceArrow.setVisibility(View.INVISIBLE);
        }

        // Rows beyond this parent's child count still hold other flights' data, so they are
        // hidden. For example, with 5 rows inflated and 2 children, rows 2 to 4 become GONE.
        if (lengthChilds < intItemSize) {
            for (int index = lengthChilds; index < intItemSize; index++) {
                ((ViewGroup) holder.linearLayout_childItems.getChildAt(index)).setVisibility(View.GONE);
            }
        }

        // Each child row is reused in place; tag i tells the row's click listener which child it
        // stands for.
        for (int i = 0; i < lengthChilds; i++) {
            childLayout = ((ViewGroup) holder.linearLayout_childItems.getChildAt(i));
            childLayout.setVisibility(View.VISIBLE);
            childLayout.setTag(i);
            final TextView atvb_flight_data_name;
            final TextView atv_flight_data_price;
            final TextView flightDataSits;
            final TextView flight_data_dayss;
            final TextView etv_flight_data_dates;
            View sitsAndPriceContainer = childLayout.findViewById(R.id.flight_data_price_and_sits_container);

            final ViewGroup hotelContainer;

            atvb_flight_data_name = childLayout.findViewById(R.id.atvb_flight_data_name);
            flightDataSits = childLayout.findViewById(R.id.flight_data_sits);
            atv_flight_data_price = childLayout.findViewById(R.id.atv_flight_data_price);
            etv_flight_data_dates = childLayout.findViewById(R.id.etv_flight_data_dates);
            flight_data_dayss = childLayout.findViewById(R.id.atv_flight_data_days);

            // Failures while setting text size are caught and printed, so the rest of the row is
            // still bound.
            try {
                atvb_flight_data_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                etv_flight_data_dates.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            } catch (Exception e) {
                e.printStackTrace();
            }

            hotelContainer = childLayout.findViewById(R.id.flight_data_hotel_container);

            final IParentExpandable childItemModel = parentEntity.getChilds().get(i);

            atvb_flight_data_name.setText(childItemModel.getName());

            atv_flight_data_price.setTextColor(R.color.flight_data_text_black);


            /************************************** Sits **************************************/
            View arrow = childLayout.findViewById(R.id.flight_data_arrow);
            arrow.setVisibility(View.VISIBLE);
            // With a seats text the price block is aligned to the bottom; with none it is
            // centered. Both rules are added or removed on every bind because the row is reused.
            if (Utils.isStringValid(childItemModel.getAvailableSeatsText())) {
                //more than 8 sits hides the sits text
                if (childItemModel.getAvailableSeats() > 8) {
                    flightDataSits.setVisibility(View.GONE);
                } else {//set visible only if 8 sits or less
                    // Shown for 8 or fewer seats, the same threshold the parent card uses.
                    flightDataSits.setVisibility(View.VISIBLE);
                    flightDataSits.setText(childItemModel.getAvailableSeatsText());
                }

                //align to the bottom instead of the center
                addOrRemoveProperty(sitsAndPriceContainer, RelativeLayout.ALIGN_PARENT_BOTTOM, true);
                addOrRemoveProperty(sitsAndPriceContainer, RelativeLayout.CENTER_IN_PARENT, false);
                // A sold-out child gets gray price text; its arrow is removed only when every
                // child is sold out.
                if (childItemModel.getAvailableSeats() == 0) {
                    atv_flight_data_price.setTextColor(context.getResources().getColor(R.color.flight_data_text_gray_no_left));
                    if (boolAllChildsSoldOut) {
                        arrow.setVisibility(View.GONE);
                    }
                } else {
                    atv_flight_data_price.setTextColor(context.getResources().getColor(R.color.flight_data_text_black));
                    arrow.setVisibility(View.VISIBLE);
                }
            } else { // No sits. Move the price to its center
                flightDataSits.setVisibility(View.GONE);
                addOrRemoveProperty(sitsAndPriceContainer, RelativeLayout.CENTER_IN_PARENT, true);
                addOrRemoveProperty(sitsAndPriceContainer, RelativeLayout.ALIGN_PARENT_BOTTOM, false);
                atv_flight_data_price.setTextColor(context.getResources().getColor(R.color.flight_data_text_black));
            }
            atv_flight_data_price.setText(childItemModel.getPriceTitle());
            etv_flight_data_dates.setText(childItemModel.getSubText());


            // Child rows always use the larger 17sp hotel name.
            initHotelView(childItemModel, hotelContainer, true);

            // The child is found from this row's tag together with the parent's adapter position
            // at click time.
            childLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int flightIndex = getFlightIndexFromFlightAndBannersList(holder.getAdapterPosition());
                    listener.onPicked(parentEntitiesList.get(flightIndex).getChilds().get((int) v.getTag()));
                }
            });
        }

        // With no children there is nothing to expand, so the toggle is hidden.
        if (lengthChilds < 1) {
            holder.toggleContainer.setVisibility(View.GONE);
        } else {
            CharSequence toggleTexTitle = parentAsChild.getMoreInsideText(context.getResources(), lengthChilds);
            holder.toggleText.setText(toggleTexTitle);
            holder.toggleContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Overload that leaves the hotel name at its layout text size.
     */
    private void initHotelView(IParentExpandable childItemModel, ViewGroup hotelContainer) {
        initHotelView(childItemModel, hotelContainer, false);
    }

    /**
     * Fills a hotel block by looking up its views inside hotelContainer. It follows the parent
     * card's star rules: stars 2 to 5 reset, no breaks in the switch, star1 always shown.
     */
    private void initHotelView(IParentExpandable childItemModel, ViewGroup hotelContainer, boolean largeNameText) {
        if (Utils.isStringValid(childItemModel.getHotelName())) {
            hotelContainer.setVisibility(View.VISIBLE);
            final TextView hotelName = hotelContainer.findViewById(R.id.flight_data_hotel_name);

            if (largeNameText) {
                hotelName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            }

            hotelName.setText(childItemModel.getHotelName());

            hotelContainer.findViewById(R.id.flight_data_hotel_star2).setVisibility(View.GONE);
            hotelContainer.findViewById(R.id.flight_data_hotel_star3).setVisibility(View.GONE);
            hotelContainer.findViewById(R.id.flight_data_hotel_star4).setVisibility(View.GONE);
            hotelContainer.findViewById(R.id.flight_data_hotel_star5).setVisibility(View.GONE);
            switch (childItemModel.getHotelStars()) {
                case 5:
                    hotelContainer.findViewById(R.id.flight_data_hotel_star5).setVisibility(View.VISIBLE);
                case 4:
                    hotelContainer.findViewById(R.id.flight_data_hotel_star4).setVisibility(View.VISIBLE);
                case 3:
                    hotelContainer.findViewById(R.id.flight_data_hotel_star3).setVisibility(View.VISIBLE);
                case 2:
                    hotelContainer.findViewById(R.id.flight_data_hotel_star2).setVisibility(View.VISIBLE);
                case 1:
                    hotelContainer.findViewById(R.id.flight_data_hotel_star1).setVisibility(View.VISIBLE);
            }
            hotelContainer.findViewById(R.id.flight_data_hotel_star1).setVisibility(View.VISIBLE);
        } else {
            hotelContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Computed on the first call and then cached; the +1 is the footer row. For example, 10
        // flights with one banner give 12.
        if (flights_and_banners_size == -1) {
            flights_and_banners_size = getflightsAndBannersListSize() + 1;
            Logger.d(TAG, "mylog - genericBanners FLIGHTS and banners list, getItemCount: " + flights_and_banners_size);
        }
        return flights_and_banners_size; //add more for the footer view

    }

    /**
     * Counts flights plus the banners that fit, trying the largest banner count first. With b
     * banners the last flight would sit at position n-1+b, so b fits if that position maps back to
     * flight n-1. For example, with n 10, start 4, interval 8, max 2: b 2 maps position 11 to 10,
     * no match; b 1 maps position 10 to 9, a match, giving 11. A banner counts only if a flight
     * follows it: with n 4, position 4 is a banner, so the result is 4.
     */
    private int getflightsAndBannersListSize() {
        if (parentEntitiesList.size() > 0) {
            int availableBanners = banners_max;

            while (availableBanners > 0) {
                if (getFlightIndexFromFlightAndBannersList(parentEntitiesList.size() - 1 + availableBanners) == parentEntitiesList.size() - 1) { //the last available banner is set in last place and not beyond
                    return parentEntitiesList.size() + availableBanners;
                }
                availableBanners--;
            }
            return parentEntitiesList.size();

        } else { //no flights
            // An empty list has no banners, so getItemCount is just the footer.
            return 0;
        }
    }

    /**
     * Maps an adapter position to a flight index, or -1 for a banner. Banners sit at start and
     * then every interval+1 positions, up to max banners; the flight index is the position minus
     * the banners before it. For example, with start 4, interval 8, max 2, banners are at 4 and
     * 13, and positions 3, 5, 14 and 22 give flights 3, 4, 12 and 20.
     */
    private int getFlightIndexFromFlightAndBannersList(int flightsAndBannersListIndex) {
        boolean isBannerIn_essentially = false;
        int candidateNumber = 0;
        int indexConsideringBanners = flightsAndBannersListIndex - banners_start_index;

        if (flightsAndBannersListIndex >= banners_start_index) {
            // The step is interval+1 because each run is interval flights plus one banner.
            isBannerIn_essentially = (indexConsideringBanners % (banners_interval + 1) == 0);
        }

        // This is the position of the last allowed banner; later positions that land on the step
        // are flights. With max 0 the limit falls below start, so no position is a banner.
        if (flightsAndBannersListIndex > ((banners_interval + 1) * (banners_max - 1)) + banners_start_index) {
            isBannerIn_essentially = false;
        }

        if (isBannerIn_essentially) {
            return -1; //this is a banner and not flight
        }

        // Banners before this position: one for the banner at start, plus one per full step after
        // it. For example, position 14 gives 10/9+1 = 2.
        if (indexConsideringBanners > 0) {
            candidateNumber = indexConsideringBanners / ( 1 + banners_interval) + 1;
        }


        // Capped so positions past the last banner subtract only max banners.
        if (candidateNumber > banners_max) {
            candidateNumber = banners_max;
        }
        int calculatedIndex = flightsAndBannersListIndex - candidateNumber;


        return calculatedIndex;
    }

    /**
     * Scrolls to the tagged position, then shrinks the view to zero height and hides it.
     */
    private void collapse(final View v) {
        // Any failure here, including a null mRecyclerView before attachment, is caught and
        // printed, so the collapse still animates.
        try {
            mRecyclerView.smoothScrollToPosition((int) v.getTag());
        } catch (Exception e) {
            e.printStackTrace();
        }

        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // At the end the view becomes GONE instead of staying at height 0; expand sets
                    // the height back to 1 before it opens again.
                    v.setVisibility(View.GONE);
                } else {
                    // For example, 300 px at t 0.5 leaves 150 px.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        int durationInMs = (int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density);

        // Height in dp sets the duration, so 300 px at density 2 gives 150 ms.
        a.setDuration(durationInMs);
        v.startAnimation(a);
        // Sets GONE again 300 ms after the animation's duration, so the view ends hidden even if
        // the final frame was not applied.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setVisibility(View.GONE);
            }
        }, durationInMs + 300);

    }


    /**
     * The view's parent must be a RelativeLayout, or the cast throws ClassCastException. Setting
     * the params back requests a new layout so the rule takes effect.
     */
    private void addOrRemoveProperty(View nameView, int property, boolean addRule) {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
        if (addRule) {
            params.addRule(property);
        } else {
            params.removeRule(property);
        }
        nameView.setLayoutParams(params);
    }

    /**
     * Holds one flight card; its views, colors and child rows are set up once here, and binding
     * changes only the data-driven parts.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, price, sits, dates, days, hotelName, toggleText;
        ImageView background, star1, star2, star3, star4, star5, priceArrow;
        RelativeLayout toggleContainer, clickContainer;
        private ViewGroup linearLayout_childItems, hotelContainer, priceContainer, toggleOpenContainer, mainContainer;
        LayoutInflater inflater;

        MyViewHolder(final View itemView) {
            super(itemView);
            inflater = (LayoutInflater) itemView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            name = itemView.findViewById(R.id.atvb_flight_data_name);
            name.setTextColor(context.getResources().getColor(R.color.white));
            dates = itemView.findViewById(R.id.etv_flight_data_dates);
            dates.setTextColor(context.getResources().getColor(R.color.white));
            days = itemView.findViewById(R.id.atv_flight_data_days);
            days.setTextColor(context.getResources().getColor(R.color.white));
            price = itemView.findViewById(R.id.atv_flight_data_price);
            priceContainer = itemView.findViewById(R.id.flight_data_price_container);
            price.setTextColor(context.getResources().getColor(R.color.white));
            priceContainer.setBackgroundColor(context.getResources().getColor(R.color.price_purple));
            sits = itemView.findViewById(R.id.flight_data_sits);
            sits.setTextColor(context.getResources().getColor(R.color.white));
            sits.setBackgroundColor(context.getResources().getColor(R.color.black_opacity));
            background = itemView.findViewById(R.id.item_expandable_parent_iv);
            toggleText = itemView.findViewById(R.id.item_expandable_parent_toggle_text);
            hotelContainer = itemView.findViewById(R.id.flight_data_hotel_container);
            hotelName = itemView.findViewById(R.id.flight_data_hotel_name);
            hotelName.setTextColor(context.getResources().getColor(R.color.white));
            priceArrow = itemView.findViewById(R.id.flight_data_arrow);
            priceArrow.setVisibility(View.INVISIBLE);
            star1 = hotelContainer.findViewById(R.id.flight_data_hotel_star1);
            star2 = hotelContainer.findViewById(R.id.flight_data_hotel_star2);
            star3 = hotelContainer.findViewById(R.id.flight_data_hotel_star3);
            star4 = hotelContainer.findViewById(R.id.flight_data_hotel_star4);
            star5 = hotelContainer.findViewById(R.id.flight_data_hotel_star5);
            toggleContainer = itemView.findViewById(R.id.item_expandable_parent_toggle_container);
            toggleOpenContainer = itemView.findViewById(R.id.item_expandable_parent_open_container);
            mainContainer = itemView.findViewById(R.id.card_container_main);
            clickContainer = itemView.findViewById(R.id.item_expandable_parent_small_container);

            linearLayout_childItems = itemView.findViewById(R.id.ll_child_items);
            linearLayout_childItems.setVisibility(View.GONE);

            // Every holder gets as many child rows as the largest child list, so any parent can be
            // bound to any holder without inflating more rows later. The count is read from
            // parentEntitiesList when the holder is created.
            int intMaxNoOfChild = 0;
            for (int index = 0; index < parentEntitiesList.size(); index++) {
                int intMaxSizeTemp = parentEntitiesList.get(index).getChilds().size();
                if (intMaxSizeTemp > intMaxNoOfChild) intMaxNoOfChild = intMaxSizeTemp;
            }

            Logger.d(TAG, "mylog - hotelPrinting intMaxNoOfChild is " + intMaxNoOfChild);

            for (int index = 0; index < intMaxNoOfChild; index++) {
                // Inflated with no parent, so the wrapper's own layout attributes are not applied,
                // and addView gives it default LinearLayout parameters.
                ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.item_expandable_flight_data_relative_wrapper, null);
                linearLayout_childItems.addView(layout);
            }

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) price.getLayoutParams();
            // The left margin is cleared and the other margins are kept.
            lp.setMargins(0, lp.topMargin, lp.rightMargin, lp.bottomMargin);
            price.setLayoutParams(lp);

            toggleContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.d(TAG, "mylog - On click container ");
                    // Whether the child list is visible serves as the expanded state.
                    if (v.getId() == R.id.item_expandable_parent_toggle_container) {

                        if (linearLayout_childItems.getVisibility() == View.VISIBLE) {
                            Logger.d(TAG, "mylog - On click container was VISIBLE");
                            collapse(linearLayout_childItems);
                            toggleOpenContainer.setVisibility(View.VISIBLE);
                            itemView.findViewById(R.id.card_stack).setVisibility(View.VISIBLE);
                        } else {
                            Logger.d(TAG, "mylog - On click container was GONE");
                            // The analytics event with the destination name is sent only when
                            // opening.
                            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(context, "more_flights", "DestinationName", name.getText().toString());
                            expand(linearLayout_childItems);
                            toggleOpenContainer.setVisibility(View.INVISIBLE);
                            linearLayout_childItems.setVisibility(View.VISIBLE);
                            itemView.findViewById(R.id.card_stack).setVisibility(View.INVISIBLE);

                        }
                    }

                }
            });
        }

        /**
         * Returns the card to its collapsed look; called at the start of each bind.
         */
        public void resetUi() {
            linearLayout_childItems.setVisibility(View.GONE);
            toggleOpenContainer.setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.card_stack).setVisibility(View.VISIBLE);
        }


    }

    /**
     * Banner row built from the main component picked by the static
     * FlightsMainActivity.flights_component_index. When that index is -1 the row loads nothing and
     * gets no click listener.
     */
    private class BannerFlightsViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_container_imageview;

        public BannerFlightsViewHolder(View itemView) {
            super(itemView);
            if (FlightsMainActivity.flights_component_index != -1) {
                Logger.d(TAG, "mylog - BannerFlightsViewHolder " + FlightsMainActivity.flights_component_index);
                final MainComponent flight_component = BeltefenApp.getInstance().getAppContentObject().getInit().getMainComponents().get(FlightsMainActivity.flights_component_index);
                ll_container_imageview = itemView.findViewById((R.id.ll_container_imageview));
                ll_container_imageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onBannerPicked(flight_component.getFlightsGenericBannerURL());
                    }
                });
                // Passes the ad tag, the banner image and this row's three views to AdviewHelper,
                // which fills them.
                AdviewHelper.loadBannerAdView(context, AdSize.BANNER, flight_component.getFlightsGenericBannerAdTag(), flight_component.getFlightsGenericBannerImage(), itemView.findViewById(R.id.ll_generic_banner_item), itemView.findViewById(R.id.ll_container_imageview), itemView.findViewById(R.id.iv_generic_banner_view), 1);
            } else {
                Logger.e(TAG, "mylog - BannerFlightsViewHolder flights_component_index is -1");
            }

        }
    }


    /**
     * Loads one medium rectangle ad when created; onBindViewHolder skips footers, so a recycled
     * footer keeps its ad.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
            AdviewHelper.loadAdView(context, AdSize.MEDIUM_RECTANGLE, BeltefenApp.getInstance().getAppContentObject().getConfiguration().getMedmobMainAdTag(), itemView.findViewById(R.id.ll_adView_kubia_flight_list));
            Logger.d(TAG, "mylog - flights FooterViewHolder  kubya kubia: " + BeltefenApp.getInstance().getAppContentObject().getConfiguration().getMedmobMainAdTag());
        }
    }

    /**
     * onPicked receives either a parent item or one of its children; onBannerPicked receives the
     * banner's URL.
     */
    public interface IonItemClicked {
        void onPicked(IParentExpandable date);

        void onBannerPicked(String urlBanner);
    }


}
