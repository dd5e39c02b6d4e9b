/*
 * A horizontal scroller that shows or hides a pair of arrow buttons according to the scroll
 * position, and scrolls by a fixed step when an arrow is tapped. SetArrowButton must be called
 * before layout or scrolling, because onLayout and onScrollChanged use both arrows.
 */
package com.beltefen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;

import com.beltefen.utils.Logger;

public class ThirdLevelScroll extends HorizontalScrollView implements View.OnClickListener{
	private static final String TAG = "ThirdLevelScroll";
	/**
	 * Width threshold: when the child is narrower than this, onLayout hides both arrows.
	 */
	public int Level3ImageWidth;
	private int mWidth,mOldRight,mNewLeft;
	private ImageButton ArrowRightSide = null;
	private ImageButton ArrowLeftSide = null;

	public ThirdLevelScroll(final Context context) {
	    super(context);
	}

	public ThirdLevelScroll(final Context context, final AttributeSet attrs) {
	   super(context, attrs);
	}

	public ThirdLevelScroll(final Context context, final AttributeSet attrs, final int defStyle) {
	  super(context, attrs, defStyle);        
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mOldRight=r;
		// Largest scroll offset, clamped at 0; with a 900 px child and r = 400, mWidth is 500.
		mWidth = getChildAt(0).getMeasuredWidth()-r<0 ? 0:getChildAt(0).getMeasuredWidth()-r;
		 if (getChildAt(0).getMeasuredWidth()< Level3ImageWidth)
		 {
			 ArrowRightSide.setVisibility(View.INVISIBLE);
			 ArrowLeftSide.setVisibility(View.INVISIBLE);
		 }
		 // Requests a scroll to the child's full width, which the scroller clamps to its maximum,
		 // so the view starts at its right end.
		 scrollTo(getChildAt(0).getMeasuredWidth(), 0);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		mWidth = getChildAt(0).getMeasuredWidth()-mOldRight<0 ? 0:getChildAt(0).getMeasuredWidth()-mOldRight;
		mNewLeft = l;
		 if  (l == 0)
         { 
			 ArrowLeftSide.setVisibility(View.INVISIBLE);
         }
         else
         {
        	 
        	 ArrowLeftSide.setVisibility(View.VISIBLE);
         }
		 
		 // The right arrow is hidden only when l exactly equals mWidth, at the right end.
		 if (l == mWidth)
         {      
			 ArrowRightSide.setVisibility(View.INVISIBLE);
         }
		 else
         {
         	 ArrowRightSide.setVisibility(View.VISIBLE);
         } 	 
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	 public void SetArrowButton(ImageButton LeftSide , ImageButton RightSide )
	 {
		 Logger.d( TAG, "SetArrowButton");
		 ArrowRightSide = RightSide;
		 RightSide.setTag("right");
		 ArrowLeftSide = LeftSide;
		 LeftSide.setTag("left");
		 ArrowRightSide.setOnClickListener(this);
		 ArrowLeftSide.setOnClickListener(this);
	 }

	@Override
	public void onClick(View v) {
		//positive value - right side
		//negative value - left side
		final int DistanceToScroll = 120;
		String SrtViewTag = (String) v.getTag();
		if(SrtViewTag.equalsIgnoreCase("right"))
		{
			smoothScrollTo(mNewLeft + DistanceToScroll, 0);
		}
		else 
		{
			smoothScrollTo(mNewLeft- DistanceToScroll, 0);
		}
	}

	@Override
	public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
        } catch (StackOverflowError e) {
            invalidate();
        }
    }
	
}
