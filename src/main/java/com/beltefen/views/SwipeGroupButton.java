/*
 * A group button drawn in one of two styles. In the plain style, a strip image and the title color
 * show whether it is expanded, and the strip is small when there are more than two children. In
 * the tab style, the strip is hidden and the container's rounded GradientDrawable background is
 * recolored. init stores the data and picks the style. handleClick expands this button after
 * collapsing every sibling in parent_container and clearing children_container. In the tab style,
 * an expanded background is handed to AppContentManager for layout-color updates and taken back
 * when the button collapses.
 */
package com.beltefen.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevex.beltefen.R;
import com.beltefen.utils.AppContentManager;

import org.json.JSONObject;

public class SwipeGroupButton extends AbstractGroupButton {

    /**
     * A separate flag returned by the isSelected override instead of the View's own selected
     * state.
     */
    private boolean mIsSelected;
    /**
     * Color string used for the collapsed tab background; when null, the background is
     * transparent.
     */
    private String backgroundColor;

    View mMainView;

    public SwipeGroupButton(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The one-argument constructor is the only one that inflates the layout and sets
        // mMainView, which init and setTabSwipeButtonSize read.
        mMainView = inflater.inflate(R.layout.button_layout_swipe, this, true);
    }

    public SwipeGroupButton(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public SwipeGroupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsSelected(boolean isSelected) {
        this.mIsSelected = isSelected;
    }

    @Override
    public boolean isSelected() {
        return mIsSelected;
    }

    @Override
    public void init(JSONObject data, LinearLayout container, String mode,
                     int childItemsSize, boolean isTabSwipe) {
        this.container = container;
        this.mode = mode;
        this.data = data;

        this.numberOfChildren = childItemsSize;
        this.isSwipe2 = isTabSwipe;

        // The tab style gives the container a rounded GradientDrawable, so both mark methods can
        // cast its background. The plain style only picks a small or normal green strip, depending
        // on whether there are more than two children.
        if (isTabSwipe) {

            GradientDrawable border = new GradientDrawable();
            border.setCornerRadius(10);

            ImageView strip = (ImageView) findViewById(R.id.strip);
            RelativeLayout rlButtonContainer = (RelativeLayout) mMainView.findViewById(R.id.button_container);

            rlButtonContainer.setBackground(border);
            strip.setVisibility(View.GONE);

            setTabSwipeButtonSize();

        } else if (childItemsSize > 2)
            ((ImageView) findViewById(R.id.strip)
                    ).setImageResource(R.drawable.small_green_btn);
        else
            ((ImageView) findViewById(R.id.strip)
                    ).setImageResource(R.drawable.green_btn);
    }

    @Override
    public void markAsNotExpended() {
        expended = false;

        // Plain style: black title and a gray strip, small when there are more than two children.
        if (!isSwipe2) {
            ((TextView) findViewById(com.facebook.R.id.title)).setTextColor(Color.BLACK);
            if (numberOfChildren > 2)
                ((ImageView) findViewById(R.id.strip)
                        ).setImageResource(R.drawable.small_gray_btn);
            else
                ((ImageView) findViewById(R.id.strip)
                        ).setImageResource(R.drawable.gray_btn);
        } else {

            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as one without the leading '#'.
            if (backgroundColor != null) {
                ((GradientDrawable) findViewById(R.id.button_container).getBackground()).setColor(Color.parseColor(backgroundColor));
            } else {
                ((GradientDrawable) findViewById(R.id.button_container).getBackground()).setColor(context.getResources().getColor(R.color.transparent));
            }

            ((GradientDrawable) findViewById(R.id.button_container).getBackground()).setStroke((int) (0.5 * getResources().getDisplayMetrics().density), Color.parseColor("#b7b7b7"));

            // Counterpart of the addViewToChangableColor call in markAsExpended for this same
            // background drawable.
            AppContentManager.get(context).removeFromChangeableColor((GradientDrawable) findViewById(R.id.button_container).getBackground());
        }

    }

    @Override
    public void markAsExpended() {
        expended = true;

        if (!isSwipe2) {
            ((TextView) findViewById(com.facebook.R.id.title)).setTextColor(Color.WHITE);
            if (numberOfChildren > 2)
                ((ImageView) findViewById(R.id.strip)
                        ).setImageResource(R.drawable.small_green_btn);
            else
                ((ImageView) findViewById(R.id.strip)
                        ).setImageResource(R.drawable.green_btn);

        } else {

            // When a layout color is set, the background is registered, filled with that color and
            // drawn with a zero-width white stroke; otherwise it uses the accent color.
            String layoutColor = AppContentManager.get(context).getLayoutColor();

            if (layoutColor != null) {
                AppContentManager.get(context).addViewToChangableColor((GradientDrawable) findViewById(R.id.button_container).getBackground());
                ((GradientDrawable) findViewById(R.id.button_container).getBackground()).setColor(Color.parseColor(AppContentManager.get(context).getLayoutColor()));
                ((GradientDrawable) findViewById(R.id.button_container).getBackground()).setStroke((int) (0), Color.WHITE);

                AppContentManager.get(context).setColorToViews(layoutColor);

            } else {
                ((GradientDrawable) findViewById(R.id.button_container).getBackground()).setColor(context.getResources().getColor(R.color.accent));

            }

        }

    }

    /**
     * ****************************************************************************
     * Public API
     * ****************************************************************************
     */

    @Override
    public boolean handleClick() {

        // Returns true only when this click expanded the button; clicking a button that is already
        // expanded changes nothing and returns false.
        if (!expended) {
            // Every child of parent_container is cast to SwipeGroupButton, so that container must
            // hold only these buttons.
            LinearLayout parent = (LinearLayout) container
                    .findViewById(R.id.parent_container);
            LinearLayout children = (LinearLayout) container
                    .findViewById(R.id.children_container);

            // clear previous items
            for (int i = 0; i < parent.getChildCount(); i++) {
                ((SwipeGroupButton) parent.getChildAt(i)).markAsNotExpended();
            }

            markAsExpended();
            // Removes the child views that belonged to the button expanded before.
            children.removeAllViews();

            return true;
        }

        return false;
    }

    public void setTabSwipeButtonSize() {

        final RelativeLayout rlButtonContainer = (RelativeLayout) mMainView.findViewById(R.id.button_container);

        ViewTreeObserver vto = rlButtonContainer.getViewTreeObserver();

        // Sizing waits for a global layout so the display metrics are applied once the view is
        // attached; the listener removes itself after its first call.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                // Example: density 2 gives 2.5; with 4 children the spacing is 30 and the total is
                // 522.5, so the width is max(130.6, 492.5 / 3) = 164 and the height is (int) 87.5
                // = 87.
                double density = (displayMetrics.density) + 0.5;

                double recommendedSpaceBetweenButtons = (3 * density) * numberOfChildren;
                double recommendedTotalWidth = 209 * density;
                int width = (int) Math.max((recommendedTotalWidth / 4), ((recommendedTotalWidth - recommendedSpaceBetweenButtons) / (numberOfChildren - 1)));

                // A new RelativeLayout.LayoutParams replaces any params the container had,
                // including margins and rules.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, (int) (35 * density));
                rlButtonContainer.setLayoutParams(lp);
                ((ImageView) mMainView.findViewById(R.id.strip)).setVisibility(GONE);

                rlButtonContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Takes a color string, not an int like the View method of the same name; it only stores the
     * value, which takes effect the next time markAsNotExpended runs.
     */
    public void setBackgroundColor(String color) {
        this.backgroundColor = color;
    }
}
