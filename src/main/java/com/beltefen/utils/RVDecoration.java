/*
 * Inflates a layout once and draws it as a footer below the last adapter item, while
 * getItemOffsets reserves that much space under the last item. The view is measured at
 * construction and laid out to the parent's width on each draw pass, but it is never attached to
 * the view hierarchy.
 */
package com.beltefen.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RVDecoration extends RecyclerView.ItemDecoration {

    private View mLayout;

    public RVDecoration(Context context, RecyclerView parent, int layoutRes) {
        mLayout = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        // Unspecified specs let the layout take its natural size, and that measured height sets
        // both the reserved offset and the drawn area.
        mLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        mLayout.layout(parent.getLeft(), 0, parent.getRight(), mLayout.getMeasuredHeight());
        // Work happens only when i reaches the last index; the footer is then drawn from the last
        // item's bottom edge, or skipped if that item has no view.
        for( int i = 0; i < parent.getAdapter().getItemCount(); i++ ) {
            View child = parent.getLayoutManager().findViewByPosition(parent.getAdapter().getItemCount() - 1);
            if( i == parent.getAdapter().getItemCount() - 1) {
                // the last item may not be laid out as a child
                if (child == null) {
                    break;
                }
                c.save();
                final int height = mLayout.getMeasuredHeight();
                final int top = child.getBottom();
                c.translate(0, top);
                mLayout.draw(c);
                c.restore();
                break;
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.set(0, 0, 0, mLayout.getMeasuredHeight());
        } else {
            outRect.setEmpty();
        }
    }
}
