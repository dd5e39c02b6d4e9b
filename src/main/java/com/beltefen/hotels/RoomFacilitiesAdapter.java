package com.beltefen.hotels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmevex.beltefen.R;

import java.util.List;

public class RoomFacilitiesAdapter extends RecyclerView.Adapter<RoomFacilitiesAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<String> mData;

    // data is passed into the constructor
    RoomFacilitiesAdapter(Context context, List<String> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.room_facility_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the facility to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_room_facility.setText(mData.get(position));
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_room_facility;

        ViewHolder(View itemView) {
            super(itemView);
            tv_room_facility = itemView.findViewById(R.id.tv_room_facility);
        }
    }
}
