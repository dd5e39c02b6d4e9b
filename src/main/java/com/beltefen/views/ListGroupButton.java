/*
 * Accordion row inflated from a list button layout and styled by its nesting level. Opening a row
 * through handleClick first collapses every row in the container's parent_container and empties
 * each one's children_container. Clicking a row that is already open empties its own children and
 * collapses it. The returned boolean tells the caller whether the row ended up open, and init only
 * stores the values it receives.
 */
package com.beltefen.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmevex.beltefen.R;

import org.json.JSONObject;

public class ListGroupButton extends AbstractGroupButton {

    public ListGroupButton(Context context, int level) {
        super(context);
        this.context = context;
        // level must be set before formatButton, which reads it, and the mark methods also read it
        // to choose arrow images.
        this.level = level;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.button_layout_list, this, true);
        formatButton();
    }


    public ListGroupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListGroupButton(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    @Override
    public void init(JSONObject jsonObject, LinearLayout cont, String aMode, int numOfCh, boolean isFromTabs) {
        container = cont;
        mode = aMode;
        data = jsonObject;
        numberOfChildren = numOfCh;
    }

    @Override
    public void markAsNotExpended() {
        // Rows deeper than level 2 use the transfer arrow set, and levels 1 and 2 use the white
        // set.
        if (level > 2)
            ((ImageView) findViewById(R.id.arrow)).setImageResource(R.drawable.transfer_arrow_down);
        else
            ((ImageView) findViewById(R.id.arrow)).setImageResource(R.drawable.white_arrow_down);

        expended = false;
    }

    @Override
    public void markAsExpended() {
        if (level > 2)
            ((ImageView) findViewById(R.id.arrow)).setImageResource(R.drawable.transfer_arrow_up);
        else
            ((ImageView) findViewById(R.id.arrow)).setImageResource(R.drawable.white_arrow_up);

        expended = true;
    }

    @Override
    public boolean handleClick() {
        if (!expended) {
            // Every child of parent_container is cast to ListGroupButton, so that layout must hold
            // only these rows, and the loop includes this row as well.
            LinearLayout root = (LinearLayout) container.findViewById(R.id.parent_container);
            for (int i = 0; i < root.getChildCount(); i++) {
                ListGroupButton b = (ListGroupButton) root.getChildAt(i);
                LinearLayout c = (LinearLayout) b.findViewById(R.id.children_container);
                b.markAsNotExpended();
                c.removeAllViews();
            }
            markAsExpended();
            return true;
        }
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.children_container);
        linearLayout.removeAllViews();
        markAsNotExpended();
        return false;
    }

    private void formatButton() {
        TextView title = (TextView) findViewById(R.id.title);
        // Level 1 keeps the layout's own styling, level 2 gets a white background and 15sp text,
        // and level 3 and deeper also get 100px of right padding.
        switch (level) {
            case 1:
                break;
            case 2:
                title.setBackgroundColor(Color.parseColor("#FFFFFF"));
                title.setTextSize(15);
                break;
            case 3:
                title.setBackgroundColor(Color.parseColor("#FFFFFF"));
                title.setTextSize(15);
                title.setPadding(0, 0, 100, 0);
                break;
            default:
                title.setBackgroundColor(Color.parseColor("#FFFFFF"));
                title.setTextSize(15);
                title.setPadding(0, 0, 100, 0);
                break;
        }
    }

}
