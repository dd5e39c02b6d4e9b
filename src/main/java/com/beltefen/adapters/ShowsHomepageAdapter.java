/*
 * Shows homepage events in a RecyclerView list followed by one extra footer row. The event data is
 * the static list held on NewMainActivity, read by reference in the constructor, so changes to
 * that list show only after the adapter is told to refresh. Each event row binds name, subtitle,
 * price and an image, and taps on event rows go to the listener set through setClickListener along
 * with the adapter position.
 */
package com.beltefen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.bumptech.glide.Glide;
import com.obmevex.beltefen.NewMainActivity;
import com.obmevex.beltefen.R;
import com.beltefen.events.Event;
import com.beltefen.helpers.GlideHelper;
import com.beltefen.utils.Utils;

import java.util.List;

public class ShowsHomepageAdapter extends RecyclerView.Adapter<ViewHolder> {

    private static final String TAG = "ShowsHomepageAdapter";
    private Context mContext;
    private LayoutInflater mInflater;
    private EventItemClickListener mClickListener;
    private List<Event> eventsList;
    /**
     * View type ids; only the difference between them matters to getItemViewType and
     * onCreateViewHolder.
     */
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 1;

    public interface EventItemClickListener {
        void onItemClick(View view, int position);
    }

    public ShowsHomepageAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        eventsList = NewMainActivity.shows_list_homepage;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer: with three events, positions 0 to 2 are events
        // and 3 is the footer; an empty list yields only the footer.
        if (position == getItemCount() - 1)
            return TYPE_FOOTER;
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == TYPE_ITEM) {
            itemView = mInflater.inflate(R.layout.item_event_short_list, parent, false);
            return new MyViewHolder(itemView);
        } else {
            itemView = mInflater.inflate(R.layout.event_short_list_last_item, parent, false);
            return new FooterViewHolder(itemView);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Footer content is fixed in its holder's constructor, so there is nothing to bind per
        // position.
        if (holder instanceof FooterViewHolder)
            return;

        MyViewHolder viewHolder = (MyViewHolder) holder;
        Event event = eventsList.get(position);

        // The row index is stored as the name view's tag so it can be read back from that view.
        viewHolder.event_data_name.setTag(position);
		String tempString = event.getName();
        viewHolder.event_data_name.setText(tempString);

        tempString = event.getHomeScreenSubTitle();
        viewHolder.event_data_dates.setText(tempString);

        // The currency sign is placed directly before the formatted price, with no space.
        tempString = String.format("%s" + "%s", event.getPriceCurrencySign(), Utils.formatDouble(event.getCurrentPrice()));
        viewHolder.event_data_price.setText(tempString);

        // initiate and load the location image for the required event
        String imageUrl = event.getImage();
        // The image address carries a [WIDTH] placeholder that is replaced with a fixed width
        // before loading; an address without it is used unchanged.
        imageUrl = imageUrl.replace( "[WIDTH]", "750" );
        GlideHelper.loadImage(Glide.with(mContext), imageUrl, viewHolder.iv_event_location_image, R.drawable.default_event_bg);
    }


    @Override
    public int getItemCount() {
        return eventsList.size() + 1; //+ 1 for the last item
    }

    /**
     * Takes an event index; the footer position equals the event count and is out of range here.
     */
    public Event getItem(int id) {
        return eventsList.get(id);
    }


    public class MyViewHolder extends ViewHolder implements View.OnClickListener {
        ImageView iv_event_location_image;
        TextView event_data_name, event_data_dates, event_data_price, event_data_days;
        CardView cv_event_item;

        MyViewHolder(View itemView) {
            super(itemView);

            event_data_name = itemView.findViewById(R.id.atvb_event_name);
            event_data_dates = itemView.findViewById(R.id.etv_event_information);
            event_data_price = itemView.findViewById(R.id.atv_event_data_price);
            iv_event_location_image = itemView.findViewById(R.id.iv_event_location_image);
            cv_event_item = itemView.findViewById(R.id.cv_event_item);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the list is being
            // updated, and that value is passed on unchanged.
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    /**
     * Footer row whose text, background and arrow icon are set once on creation; it registers no
     * click listener.
     */
    private class FooterViewHolder extends ViewHolder {
        TextView atv_event_more_deals;
        RelativeLayout rl_event_more_deals;
        ImageView iv_events_more_deals_icon;

        public FooterViewHolder(View view) {
            super(view);

            atv_event_more_deals = view.findViewById(R.id.atv_event_more);
            atv_event_more_deals.setText("לכל ההופעות");

            rl_event_more_deals = view.findViewById(R.id.rl_event_more_deals);
            rl_event_more_deals.setBackground(mContext.getResources().getDrawable(R.color.light_gray_2));

            iv_events_more_deals_icon = view.findViewById(R.id.iv_events_more_deals_icon);
            iv_events_more_deals_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_btn_left_arrow_red_bkg));
        }

    }

    // allows clicks events to be caught
    public void setClickListener(EventItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

}
