package com.beltefen.hotels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmevex.beltefen.R;

import java.util.List;

public class HotelPaymentsAdapter extends RecyclerView.Adapter<HotelPaymentsAdapter.ViewHolder> {

    private List<String> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * -1 means no row is selected; it matches no position, so every row shows the default dot.
     */
    public int selected_index = -1;

    // data is passed into the constructor
    HotelPaymentsAdapter(Context context, List<String> data, ItemClickListener clickListener) {
        this.mInflater = LayoutInflater.from(context);
        // Keeps the caller's list rather than a copy; it must be non-null because getItemCount
        // reads its size.
        this.mData = data;
        this.mClickListener = clickListener;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.hotel_payment_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String payment = mData.get(position);
        holder.iv_hotel_payment_text.setText(payment);

        // Both branches set the image because recycled holders would otherwise keep the previous
        // row's dot.
        if (selected_index == position) {
            holder.iv_hotel_payment_selection_mode_image.setImageResource(R.drawable.hotels_selected_dot);
        } else {
            holder.iv_hotel_payment_selection_mode_image.setImageResource(R.drawable.hotels_default_dot);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iv_hotel_payment_selection_mode_image;
        TextView iv_hotel_payment_text;


        ViewHolder(View itemView) {
            super(itemView);
            iv_hotel_payment_selection_mode_image = itemView.findViewById(R.id.iv_hotel_payment_selection_mode_image);
            iv_hotel_payment_text = itemView.findViewById(R.id.iv_hotel_payment_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only records the position; dots change when rows are next bound. It can be -1
            // (NO_POSITION) while the holder is being removed, which clears the selection.
            selected_index = getAdapterPosition();
            // The listener is optional; when it is null the callback is skipped but the selection
            // is still updated.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }


    // convenience method for getting data at click position
    String getItem(int id) {
        return mData.get(id);
    }

    // allows clicks events to be caught
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
