/*
 * Base for expandable group rows: a RelativeLayout that a subclass fills through init with JSON
 * data, a container layout, a mode and a child count, then opens or closes through handleClick and
 * the two mark methods.
 */
package com.beltefen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.json.JSONObject;

public abstract class AbstractGroupButton extends RelativeLayout {

    public LinearLayout container;
    public String mode;
    public JSONObject data;
    public int numberOfChildren;
    public int level = 1;
    /**
     * Open or closed state, which the mark methods keep in step with the row's look.
     */
    public boolean expended = false;
    public Context context;
    public boolean isSwipe2;

    public AbstractGroupButton(Context context) {
        super(context);
    }

    public AbstractGroupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractGroupButton(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        // If drawing overflows the stack, the error is caught and another redraw is requested, so
        // the app does not crash.
        try {
            super.draw(canvas);
        } catch (StackOverflowError e) {
            invalidate();
        }
    }

    public abstract void init(JSONObject jsonObject, LinearLayout container, String mode, int numberOfChildren, boolean isFromTabs);

    public abstract void markAsNotExpended();

    public abstract void markAsExpended();

    public abstract boolean handleClick();
}
