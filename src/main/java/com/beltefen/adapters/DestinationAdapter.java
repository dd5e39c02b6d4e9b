package com.beltefen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obmevex.beltefen.R;
import com.beltefen.enteties.destination.DestinationItem;
import com.beltefen.helpers.GlideHelper;
import com.beltefen.utils.Utils;

import java.util.List;

/**
 * Shows destination icons from the given list, but never more than the first six items.
 */
public class DestinationAdapter extends RecyclerView.Adapter<DestinationAdapter.ViewHolder> {

    private static final String TAG = "DestinationAdapter";
    private LayoutInflater mInflater;
    private final List<DestinationItem> items;
    private Context context;
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    public DestinationAdapter(Context context, List<DestinationItem> items) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        // The caller's list is kept as given, not copied, so later changes to it are what gets
        // bound.
        this.items = items;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.destination_rv_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // binds the data to the view element
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String iconUrl = items.get(position).getIconUrl();

        // A row shows either the icon or the title, never both. Each branch sets both views so a
        // recycled row keeps nothing from its previous item.
        if  (Utils.isStringValid(iconUrl)) {
            // Glide is bound to the application context, so loads are not tied to an activity's
            // lifecycle.
            GlideHelper.loadImage(Glide.with(context.getApplicationContext()), iconUrl, holder.imageView, R.drawable.default_destination);
            holder.title.setText("");
        } else {
            holder.imageView.setImageResource(R.drawable.default_destination);
            String title = items.get(position).getTitle();
            holder.title.setText(title);
        }
    }

    // total number of rows, capped at 6
    @Override
    public int getItemCount() {
        // Items at index 6 and above are never bound, e.g. a list of 10 shows 6 rows.
        if (items.size() > 6) {
            return 6;
        } else
            return items.size();
    }

    // stores and provides the view components to be set during bindviewholder
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.destination_item_title);
            imageView = itemView.findViewById(R.id.destination_item_iv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while a row is being
            // removed, and the listener receives it unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    public DestinationItem getItem(int id) {
        // The id is a plain list index, so it is not limited by the cap of six.
        return items.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // implemented by the caller to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
