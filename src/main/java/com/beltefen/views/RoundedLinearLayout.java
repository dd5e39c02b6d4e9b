/*
 * Rounds a LinearLayout both in the background it draws and in how its children are clipped, using
 * one radius given in pixels.
 */
package com.beltefen.views;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose corners (background and content) are rounded by setCornerRadius.
 */
public class RoundedLinearLayout extends LinearLayout {

    public RoundedLinearLayout(Context context) {
        super(context);
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(final int radius) {
        // Only a GradientDrawable background can take a radius; any other background stays square,
        // though the clipping below still rounds the view.
        if (getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) getBackground()).setCornerRadius(radius);
        }
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Reads the view's size each time the outline is asked for, so the rounding
                // follows later resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without this the outline only shapes the shadow; with it, children drawn near the
        // corners are cut to the rounded shape too.
        setClipToOutline(true);
    }
}
