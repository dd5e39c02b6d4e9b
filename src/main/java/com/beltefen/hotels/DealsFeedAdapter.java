/*
 * Shows a scrolling list of available rooms, one row per AvailableRoom: the name, the first image
 * loaded through GlideHelper with a default room picture, and the selling price formatted with its
 * currency sign. The caller supplies the list and a click listener in the constructor. The list is
 * kept by reference, so later changes to it reach the screen only after the usual RecyclerView
 * notify calls. Both buttons in a row report the row's adapter position to the same listener,
 * which can fetch the room with getItem.
 */
package com.beltefen.hotels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obmevex.beltefen.R;
import com.beltefen.helpers.GlideHelper;

import java.text.DecimalFormat;
import java.util.List;

public class DealsFeedAdapter extends RecyclerView.Adapter<DealsFeedAdapter.ViewHolder> {

    private static final String TAG = "DealsFeedAdapter";
    private LayoutInflater mInflater;
    private List<AvailableRoom> mData;
    private DealsFeedAdapter.ItemClickListener mClickListener;
    private Context context;


    // data is passed into the constructor
    DealsFeedAdapter(Context context, List<AvailableRoom> data, DealsFeedAdapter.ItemClickListener mClickListener) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
        this.mClickListener = mClickListener;
    }

    // inflates the row layout from xml when needed
    @Override
    public DealsFeedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.deals_feed_recyclerview_row, parent, false);
        return new DealsFeedAdapter.ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(DealsFeedAdapter.ViewHolder holder, int position) {
        String roomName = mData.get(position).getRoomName();
        holder.tv_rooms_feed_room_name.setText(roomName);


        // Only the first image is shown; getImages() must not be null here or binding the row
        // throws.
        if (!mData.get(position).getImages().isEmpty())
            GlideHelper.loadImage(Glide.with(context),
                    mData.get(position).getImages().get(0), holder.iv_deal_image, R.drawable.default_hotel_room);
        else {
            // A recycled row may still have a load pending from an earlier room; clearing it stops
            // that image from landing on this row after the placeholder is set.
            Glide.with(context).clear(holder.iv_deal_image);
            holder.iv_deal_image.setImageResource(R.drawable.default_hotel_room);
        }

        // Groups digits by thousands with no decimals, using the default locale's separator, e.g.
        // 12500 becomes 12,500; a null price makes format throw IllegalArgumentException.
        DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
        String formattedPrice = decimalFormat.format(mData.get(position).getSellingPrice());

        // The sign goes straight before the digits with no space, e.g. $ and 12,500 give $12,500.
        String sellingPrice = mData.get(position).getCurrencySign() + formattedPrice;
        holder.tv_rooms_feed_selling_price.setText(sellingPrice);

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iv_deal_image;
        TextView tv_rooms_feed_room_name;
        TextView tv_rooms_feed_selling_price;
        TextView tv_btn_want_this_room_continue;
        TextView tv_rooms_feed_more_info;

        ViewHolder(View itemView) {
            super(itemView);
            iv_deal_image = itemView.findViewById(R.id.iv_deal_image);
            tv_rooms_feed_room_name = itemView.findViewById(R.id.tv_rooms_feed_room_name);
            tv_rooms_feed_selling_price = itemView.findViewById(R.id.tv_rooms_feed_selling_price);
            tv_btn_want_this_room_continue = itemView.findViewById(R.id.tv_btn_want_this_room_continue);
            tv_rooms_feed_more_info = itemView.findViewById(R.id.tv_rooms_feed_more_info);

            // Both buttons share one handler; the listener tells them apart by the view it
            // receives.
            tv_btn_want_this_room_continue.setOnClickListener(this);
            tv_rooms_feed_more_info.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is being
            // removed or laid out again, so the listener should check it before calling getItem.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    AvailableRoom getItem(int id) {
        return mData.get(id);
    }

    // receives clicks on the row buttons
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
