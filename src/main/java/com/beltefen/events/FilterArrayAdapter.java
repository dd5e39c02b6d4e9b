/*
 * Feeds a spinner of event filters from a caller-owned list. The closed spinner and each dropdown
 * row are both built by one helper, which picks the layout and styling through a flag. Dropdown
 * rows mark the filter flagged as default with a filled point and dark text.
 */
package com.beltefen.events;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.obmevex.beltefen.R;
import com.beltefen.utils.Utils;

import java.util.ArrayList;

public class FilterArrayAdapter extends ArrayAdapter<EventFilter>
{
    private Context context;
    private ArrayList<EventFilter> values;
    int textViewResourceId;

    public FilterArrayAdapter(Context context, int textViewResourceId, ArrayList<EventFilter> values) {
        // The super constructor gets no list, so the count, item and id overrides below all read
        // the values field instead.
        super(context, textViewResourceId);
        this.values = values;
        this.context = context;
        this.textViewResourceId = textViewResourceId;

    }

    public int getCount(){
        return values.size();
    }

    public EventFilter getItem(int position){
        return values.get(position);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return getCustomView(position, convertView, parent, true);
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, false);
    }
    public long getItemId(int position){
        return position;
    }

    /**
     * mainView true builds the closed-spinner face and false builds a dropdown row. A new view is
     * inflated only when no recycled one is passed in.
     */
    private View getCustomView(int position, View convertView, ViewGroup parent, boolean mainView) {
        if (convertView == null) {
            int resource;
            if (mainView){
                resource = R.layout.event_filter_spinner_text;
            } else{
                resource = R.layout.event_filter_spinner_dropdown;
            }
            convertView = LayoutInflater.from(context).inflate(resource, parent, false);
        }

        TextView label = null;
        if (mainView) {
            label = (TextView) convertView.findViewById(R.id.spinner_text);
            // Single-line mode is turned off so that a line separator in the text returned by
            // Utils.replaceLast can wrap the label.
            label.setSingleLine(false);
            label.setText(Utils.replaceLast(values.get(position).label, " ", System.getProperty("line.separator")));
        } else {
            label = (CheckedTextView) convertView.findViewById(R.id.dropdown_text);
            label.setSingleLine(false);
            label.setText(Utils.replaceLast(values.get(position).label, " ", System.getProperty("line.separator")));
            ((CheckedTextView)label).setChecked(false);
            // Each row is styled only by its own isDefault flag, not by the spinner's current
            // selection. For example, a default entry gets the selected-point drawable and #1e1e1e
            // text, and every other entry gets the unselected point and #6f767a text.
            if (values.get(position).isDefault){
                label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.spinner_selected_point, 0);
                label.setTextColor(Color.parseColor("#1e1e1e"));
            } else{
                label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.spinner_unselected_point, 0);
                label.setTextColor(Color.parseColor("#6f767a"));
            }
        }

        return label;
    }

}
