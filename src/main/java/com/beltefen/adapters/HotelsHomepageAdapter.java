/*
 * Feeds a RecyclerView with homepage hotel cards and a closing footer row, reading the list that
 * NewMainActivity.hotels_list_homepage references at construction. getItemCount adds one row for
 * the footer, and getItemViewType makes the last position that footer. Each hotel card is filled
 * from the first of its deals not marked unavailable. Binding writes the index of that deal to the
 * static NewMainActivity.dealIndex, so that value is shared state changed by every bind. Taps on a
 * card reach the HotelItemClickListener set through setClickListener.
 */
package com.beltefen.adapters;

import android.content.Context;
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
import com.beltefen.helpers.GlideHelper;
import com.beltefen.hotels.Deal;
import com.beltefen.hotels.Hotel;
import com.beltefen.utils.Logger;

import java.text.DecimalFormat;
import java.util.List;

public class HotelsHomepageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "HotelsHomepageAdapter";
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 1;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Same list object the static field referenced when the adapter was built.
     */
    private List<Hotel> hotelsList;

    public HotelsHomepageAdapter(Context mContext){
        Logger.d("HotelsHomepageAdapter","mylog - printHotels " + "HotelsHomepageAdapter");
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.hotelsList = NewMainActivity.hotels_list_homepage;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.d("HotelsHomepageAdapter","mylog - printHotels " + "onCreateViewHolder");
        // Any view type other than TYPE_ITEM gets the footer layout.
        if (viewType == TYPE_ITEM) {
            Logger.d("HotelsHomepageAdapter","mylog - printHotels " + "TYPE_ITEM");
            View view = mInflater.inflate(R.layout.item_hotels_short_list, parent, false);
            return new MyViewHolder(view);
        } else {
            Logger.d("HotelsHomepageAdapter","mylog - printHotels " + "FOOTER");
            View view = mInflater.inflate(R.layout.hotels_short_list_last_item, parent, false);
            return new FooterViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Logger.d("HotelsHomepageAdapter","mylog - printHotels " + "onBindViewHolder");
        if (holder instanceof FooterViewHolder) {
            // the footer is fully set up in its view holder
        } else {
            Logger.d("HotelsHomepageAdapter","mylog - printHotels " + "onBindViewHolder continue");
            final HotelsHomepageAdapter.MyViewHolder myHolder = (HotelsHomepageAdapter.MyViewHolder) holder;

            // Get the specific hotel
            Hotel hotels= hotelsList.get(position);

            // Find the first available deal and remember its index
            Deal currentDeal = null;
            // Reset first so dealIndex is 0 when no deal is available. After binding, it holds the
            // index for whichever hotel was bound most recently, not for any particular visible
            // card.
            NewMainActivity.dealIndex = 0;
            for (int i = 0 ; i < hotels.getDeals().size(); i++) {
                // Example: deals [unavailable, available, available] give currentDeal from index 1
                // and set dealIndex to 1.
                if  (!hotels.getDeals().get(i).getUnavailable()) {
                    currentDeal = hotels.getDeals().get(i);
                    NewMainActivity.dealIndex = i;
                    break;
                }
            }


            // If every deal is unavailable or the deal list is empty, currentDeal stays null and
            // none of this holder's views are written in this bind.
            if (currentDeal != null) {
                // Same Hotel object as hotels above, read again by position.
                String dealName = hotelsList.get(position).getHotelName();

                myHolder.hotel_data_name.setText(dealName);
                myHolder.hotel_data_name.setTag(Integer.valueOf(position));
                // Row 2 - Location Dates
                String datesSubtext = currentDeal.getShortDates();
                myHolder.hotel_data_dates.setText(datesSubtext);

                String dTitle = currentDeal.getTitle();
                // Both branches set visibility because holders are reused; a card that showed a
                // title must hide it when the next deal has none.
                if (dTitle != null && !dTitle.isEmpty()) {
                    myHolder.tv_deal_title.setText(dTitle);
                    myHolder.tv_deal_title.setVisibility(View.VISIBLE);
                } else {
                    myHolder.tv_deal_title.setVisibility(View.GONE);
                }

                // Row 4 - Location Price
                DecimalFormat formatter = new DecimalFormat("#,###,###");
                // The pattern groups thousands and has no fraction digits, so 1234567 becomes
                // 1,234,567 and 950 stays 950; the grouping separator follows the default locale.
                String yourFormattedString = formatter.format(currentDeal.getSellingPrice());

                // Prefix the price with the currency sign
                String left_sign = currentDeal.getCurrencySign() + yourFormattedString;
                // For example, a sign of $ and a price of 1234 display as $1,234.
                myHolder.hotel_data_price.setText(left_sign);

                // Row 5 - Location Background
                String mainImageUrl = hotels.getMainImageUrl();

                // default_hotel_room is the drawable passed to the helper together with the
                // hotel's main image URL.
                GlideHelper.loadImage(Glide.with(mContext), mainImageUrl, myHolder.iv_hotel_location_image, R.drawable.default_hotel_room);
            }
        }
    }

    public Hotel getItem(int id) {
        // Valid only for 0 to size - 1; the footer position equals size and would throw
        // IndexOutOfBoundsException.
        return hotelsList.get(id);
    }

    @Override
    public int getItemCount() {
        // One more than the hotel count, for the footer; an empty list still shows the footer.
        return hotelsList.size() + 1;
    }

    // the last position is the footer, all others are hotel items
    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM;
    }


    /**
     * Text, background and icon are set once here because onBindViewHolder skips footer holders;
     * no click listener is attached to the footer.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView atv_hotel_more_deals;
        RelativeLayout rl_hotel_more_deals;
        ImageView iv_hotels_more_deals_icon;
        public FooterViewHolder(View view) {
            super(view);
            Logger.d("HotelsHomepageAdapter","mylog - printHotels " + "FooterViewHolder");
            atv_hotel_more_deals = view.findViewById(R.id.atv_hotels_more);
            atv_hotel_more_deals.setText("\u05e2\u05d5\u05d3 \u05de\u05dc\u05d5\u05e0\u05d5\u05ea \u05d1\u05d0\u05e8\u05e5");

            rl_hotel_more_deals = view.findViewById(R.id.rl_hotels_more_deals);
            rl_hotel_more_deals.setBackground(mContext.getResources().getDrawable(R.color.light_gray_2));

            iv_hotels_more_deals_icon = view.findViewById(R.id.iv_hotels_more_deals_icon);
            iv_hotels_more_deals_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_btn_left_arrow_red_bkg));
        }
    }


    private HotelItemClickListener mClickListener;

    // allows clicks events to be caught
    public void setClickListener(HotelsHomepageAdapter.HotelItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Holds the views of one hotel card; taps on the whole card are forwarded with the adapter
     * position.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView
                hotel_data_name,
                hotel_data_dates,
                hotel_data_price,
                tv_deal_title;


        ImageView iv_hotel_location_image;
        CardView cv_hotel_item;

        MyViewHolder(View itemView){
            super(itemView);
            Logger.d("HotelsHomepageAdapter","mylog - printHotels " + "MyViewHolder");

            hotel_data_name = itemView.findViewById(R.id.atvb_hotel_name);
            hotel_data_dates = itemView.findViewById(R.id.etv_hotel_information);
            hotel_data_price = itemView.findViewById(R.id.atv_hotel_data_price);
            tv_deal_title = itemView.findViewById(R.id.tv_deal_title);

            iv_hotel_location_image = itemView.findViewById(R.id.iv_hotel_location_image);
            cv_hotel_item = itemView.findViewById(R.id.cv_hotel_item);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition may be RecyclerView.NO_POSITION (-1) during data changes and is
            // passed on unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }

    }

    public interface HotelItemClickListener {
        void onItemClick(View view, int position);
    }
}
