/*
 * Feeds a RecyclerView with the homepage flight deals followed by one footer row. The flight list
 * is the one NewMainActivity.flights_list_homepage references when the adapter is built.
 * getItemCount adds one row for the footer, getItemViewType marks the last position as that
 * footer, and onCreateViewHolder inflates the matching layout. onBindViewHolder fills each flight
 * card and sets its height from a pattern that repeats every five positions. It then builds the
 * background image URL from the constructor's template and a size tag that matches that height.
 * Taps on a card go to the listener set through setClickListener, with the adapter position.
 */
package com.beltefen.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obmevex.beltefen.NewMainActivity;
import com.obmevex.beltefen.R;
import com.beltefen.enteties.flights.FlightsInfo;
import com.beltefen.helpers.GlideHelper;
import com.beltefen.utils.Logger;

import java.util.List;

public class FlightsHomepageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "FlightsHomepageAdapter";
    /**
     * URL template handed to FlightsInfo.getBackgroundUrl together with the destination code and
     * the size tag for each card.
     */
    private String backgroundUrlTemplate;
    /**
     * Only the fact that these two codes differ matters, since getItemViewType returns them and
     * onCreateViewHolder compares against them.
     */
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 1;
    /**
     * Same list object the static NewMainActivity field held at construction; pointing that field
     * at another list later does not change what this adapter shows.
     */
    private List<FlightsInfo> flightsList;



    /**
     * Holds the views of one flight card and forwards taps on the whole card to mClickListener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView
                flight_data_name,
                flight_data_dates,
                flight_data_days,
                flight_data_price;


        ImageView iv_flight_location_image;
        CardView cv_flight_item;
        RelativeLayout fl_flight_container;

        MyViewHolder(View itemView){
            super(itemView);



            flight_data_name = itemView.findViewById(R.id.atvb_flight_data_name);
            flight_data_dates = itemView.findViewById(R.id.etv_flight_data_dates);
            flight_data_days = itemView.findViewById(R.id.atv_flight_data_days);
            flight_data_price = itemView.findViewById(R.id.atv_flight_data_price);

            iv_flight_location_image = itemView.findViewById(R.id.iv_flight_location_image);
            cv_flight_item = itemView.findViewById(R.id.cv_flight_item);
            fl_flight_container = itemView.findViewById(R.id.fl_flight_container);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter's data is
            // changing, and the listener receives that value unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }

    }

    private LayoutInflater mInflater;
    private Context mContext;

    // data is passed into the constructor
    public FlightsHomepageAdapter(Context context, String backgroundUrlTemplate){
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.flightsList = NewMainActivity.flights_list_homepage;
        this.backgroundUrlTemplate = backgroundUrlTemplate;
    }

    // the last position is the footer, all others are flight items
    @Override
    public int getItemViewType(int position) {
        // With n flights the count is n + 1, so position n is the footer; an empty list yields
        // only the footer, at position 0.
        return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.d(TAG,"mylog - in onCreateViewHolder ");
        // Any view type other than TYPE_ITEM gets the footer layout.
        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.item_flight_short_list, parent, false);
            return new MyViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.flights_short_list_last_item, parent, false);
            return new FooterViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position){
        if (holder instanceof FooterViewHolder) {
            // the footer is fully set up in its view holder
        } else {
            final MyViewHolder myHolder = (MyViewHolder) holder;
            Logger.d(TAG,"mylog - in onBindViewHolder " + position);
            // Positions reaching here run from 0 to size - 1, because the footer takes the last
            // position.
            FlightsInfo flights = flightsList.get(position);
            // Row 1 - Location Name

            myHolder.fl_flight_container.setClipToOutline(true);

            // Stores the bound position as the name view's tag; it is rewritten on every bind
            // because holders are reused.
            myHolder.flight_data_name.setTag(Integer.valueOf(position));
            myHolder.flight_data_name.setText(flights.getDealDestinationName());
            // Row 2 - Location Dates
            myHolder.flight_data_dates.setText(flights.getDatesText());
            // Row 3 - Location Days
            myHolder.flight_data_days.setText(flights.getDaysInWeek());
            // Row 4 - Location Price
            myHolder.flight_data_price.setText(flights.getPriceTitle());

            // The card's existing params are edited and set back below, so every branch must
            // assign a height or a recycled card would keep the height of its earlier position.
            ViewGroup.LayoutParams layoutParams = myHolder.cv_flight_item.getLayoutParams();

            Logger.d(TAG,"mylog " + "- the " + backgroundUrlTemplate);

            // dp sizes are converted to pixels for the screen density and truncated to int; at
            // density 2.0, 103dp gives 206px, 124dp gives 248px and 227dp gives 454px.
            int smallItemPx  = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 103, mContext.getResources().getDisplayMetrics());
            int mediumItemPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 124, mContext.getResources().getDisplayMetrics());
            int bigItemPx    = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 227, mContext.getResources().getDisplayMetrics());

            // Item defaulters:
            String imageWidthSize = "BIGIMAGE";

            // Item height and image size depend on the position in the grid pattern
            switch (position) {
                // The pattern is big at 0, 5 and 10, small at 1, 4, 6 and 9, and medium at 2, 3, 7
                // and 8; the size tag always matches the height chosen.
                case 0:
                case 5:
                case 10:
                    Logger.d(TAG,"mylog " + "- the position " + position);
                    layoutParams.height = bigItemPx;
                    imageWidthSize = "BIGIMAGE";
                    break;
                case 1:
                case 4:
                case 6:
                case 9:
                    Logger.d(TAG,"mylog " + "- the position " + position);
                    layoutParams.height = smallItemPx;
                    imageWidthSize = "SMALLIMAGE";
                    break;
                case 2:
                case 3:
                case 7:
                case 8:
                    Logger.d(TAG,"mylog " + "- the position " + position);
                    layoutParams.height = mediumItemPx;
                    imageWidthSize = "MEDIUMIMAGE";
                    break;
                // Positions past 10 are logged at error level and get the big size.
                default:
                    Logger.e(TAG,"mylog - default val" + " the position " + position);
                    layoutParams.height = bigItemPx;
                    imageWidthSize = "BIGIMAGE";
                    break;
            }
            // A last item that would stand alone in its row is shown big
            if (position != 0) {
                // Worked example: with 4 flights the last position is 3, and 3 % 5 == 3, so its
                // medium height becomes big. With 3 flights the last position is 2, mod is 2, and
                // it stays medium. Position 0 is excluded because that card is already big.
                if (position == flightsList.size() - 1) {
                    Logger.d(TAG, "mylog " + "- FlightHomepageAdapter inside first condition " + position);
                    int mod = position % 5;
                    if (mod == 1 || mod == 3) {
                        Logger.d(TAG, "mylog " + "- Adapter - changed last item to big item " + position);
                        layoutParams.height = bigItemPx;
                        imageWidthSize = "BIGIMAGE";
                    }
                }
            }

            // Setting the params back requests a new layout so the new height takes effect.
            myHolder.cv_flight_item.setLayoutParams(layoutParams);
            // Row 5 - Location Background
            String backgroundUrl = flights.getBackgroundUrl(backgroundUrlTemplate, flights.getStringDealDestinationCode(), imageWidthSize);

            Logger.d(TAG, "mylog " + "- backgroundUrl (homepage): " + backgroundUrl);


            // default_flight is the drawable passed to the helper along with the computed URL.
            GlideHelper.loadImageSignature(Glide.with(mContext), backgroundUrl, myHolder.iv_flight_location_image, R.drawable.default_flight);
        }
    }

    /**
     * Footer content is set once, when the holder is created, because onBindViewHolder leaves
     * footer holders untouched; the footer gets no click listener of its own.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView atv_flight_more_deals;
        RelativeLayout rl_flight_more_deals;
        ImageView iv_flights_more_deals_icon;
        public FooterViewHolder(View view) {
            super(view);
            atv_flight_more_deals = view.findViewById(R.id.atv_flight_more);
            atv_flight_more_deals.setText("\u05dc\u05db\u05dc \u05d4\u05d3\u05d9\u05dc\u05d9\u05dd \u05d4\u05e9\u05d5\u05d5\u05d9\u05dd");

            rl_flight_more_deals = view.findViewById(R.id.rl_flight_more_deals);
            rl_flight_more_deals.setBackground(mContext.getResources().getDrawable(R.color.light_gray_2));

            iv_flights_more_deals_icon = view.findViewById(R.id.iv_flights_more_deals_icon);
            iv_flights_more_deals_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_btn_left_arrow_pink_bkg));
        }
    }

    // total number of rows, including the footer
    @Override
    public int getItemCount() {
        // One more than the number of flights, for the footer row.
        return flightsList.size() + 1;
    }



    // convenience method for getting data at click position
    public FlightsInfo getItem(int id) {
        // Valid only for 0 to size - 1; the footer position equals size and would throw
        // IndexOutOfBoundsException.
        return flightsList.get(id);
    }

    // allows clicks events to be caught
    private ItemClickListener mClickListener;


    /**
     * Passing null turns off tap reporting, because onClick checks for null.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }


    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
