// Stand-in for Crystal Range Seekbar's CrystalRangeSeekbar: a small range bar with two thumbs. Dragging moves the
// nearest thumb and tells the change listener the selected range (whole numbers between the min and max values);
// lifting the finger tells the final-value listener. The change listener is also told the range when it is set.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

public class CrystalRangeSeekbar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbRadius;
    private float mMinValue = 0;
    private float mMaxValue = 100;
    // thumb positions along the bar, 0..1
    private float mMinPos = 0;
    private float mMaxPos = 1;
    private boolean mDraggingMin;
    private OnRangeSeekbarChangeListener mChangeListener;
    private OnRangeSeekbarFinalValueListener mFinalValueListener;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbRadius = 10 * getResources().getDisplayMetrics().density;
        mPaint.setStrokeWidth(mThumbRadius / 3);
    }

    public void setMinValue(float minValue) {
        mMinValue = minValue;
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        mMaxValue = maxValue;
        invalidate();
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        mChangeListener = listener;
        if (listener != null) {
            listener.valueChanged(valueAt(mMinPos), valueAt(mMaxPos));
        }
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        mFinalValueListener = listener;
    }

    private Number valueAt(float pos) {
        return Math.round(mMinValue + pos * (mMaxValue - mMinValue));
    }

    private float barStart() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float barEnd() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * mThumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float start = barStart();
        float length = barEnd() - start;
        float minX = start + mMinPos * length;
        float maxX = start + mMaxPos * length;
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(start, cy, start + length, cy, mPaint);
        mPaint.setColor(Color.parseColor("#ea3d9d"));
        canvas.drawLine(minX, cy, maxX, cy, mPaint);
        canvas.drawCircle(minX, cy, mThumbRadius, mPaint);
        canvas.drawCircle(maxX, cy, mThumbRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float length = barEnd() - barStart();
        float pos = length > 0 ? Math.max(0f, Math.min(1f, (event.getX() - barStart()) / length)) : 0f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDraggingMin = pos < mMinPos || Math.abs(pos - mMinPos) < Math.abs(pos - mMaxPos);
                getParent().requestDisallowInterceptTouchEvent(true);
                // the thumb jumps to the finger, as when it moves
            case MotionEvent.ACTION_MOVE:
                if (mDraggingMin) {
                    mMinPos = Math.min(pos, mMaxPos);
                } else {
                    mMaxPos = Math.max(pos, mMinPos);
                }
                invalidate();
                if (mChangeListener != null) {
                    mChangeListener.valueChanged(valueAt(mMinPos), valueAt(mMaxPos));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mFinalValueListener != null) {
                    mFinalValueListener.finalValue(valueAt(mMinPos), valueAt(mMaxPos));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
