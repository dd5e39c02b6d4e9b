package com.beltefen.hotels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obmevex.beltefen.R;
import com.beltefen.helpers.GlideHelper;

import java.util.ArrayList;

public class HotelGalleryImagesAdapter extends RecyclerView.Adapter<HotelGalleryImagesAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private ArrayList<String> mData;
    private Context context;

    // data is passed into the constructor (null when the room has no images)
    HotelGalleryImagesAdapter(Context context, ArrayList<String> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.hotel_gallery_image_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the image url to the ImageView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GlideHelper.loadImage(Glide.with(context), mData.get(position), holder.iv_gallery_image, R.drawable.default_hotel_room);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_gallery_image;

        ViewHolder(View itemView) {
            super(itemView);
            iv_gallery_image = itemView.findViewById(R.id.iv_gallery_image);
        }
    }
}
