package com.beltefen.hotels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmevex.beltefen.R;

import java.util.List;

public class HotelFacilitiesAdapter extends RecyclerView.Adapter<HotelFacilitiesAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<String> mData;

    // data is passed into the constructor
    HotelFacilitiesAdapter(Context context, List<String> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.hotel_facility_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the facility to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_hotel_facility.setText(mData.get(position));
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_hotel_facility;

        ViewHolder(View itemView) {
            super(itemView);
            tv_hotel_facility = itemView.findViewById(R.id.tv_hotel_facility);
        }
    }
}
