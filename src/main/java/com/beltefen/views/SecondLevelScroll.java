/*
 * Horizontal scroller with hidden scroll bars that, on its first layout only, jumps to a start
 * position. The position comes from the total and selection given to setScroll and an element
 * width chosen by screen density, so setScroll has to be called before that first layout.
 */
package com.beltefen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.beltefen.utils.Utils;

public class SecondLevelScroll extends HorizontalScrollView {
	
	/**
	 * Cleared after the first layout, so later layouts leave the scroll position where the user
	 * put it.
	 */
	private boolean isFirstTime = true;
	private Context context = null;
	private int selection = 0 ;
	private int total = 0  ;
	public SecondLevelScroll(Context context) {
		super(context);
		this.context = context;
	}

	public SecondLevelScroll(Context context, AttributeSet attrs) {
		super(context, attrs);	
		this.context = context;
	}

	public SecondLevelScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}	

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {		
		super.onLayout(changed, l, t, r, b);
		
		this.setHorizontalScrollBarEnabled(false);
	    this.setVerticalScrollBarEnabled(false);
	    String displayDensity = Utils.getDisplayMetrics(context);
	    // Pixel widths per density name; any density other than XHDPI or XXHDPI uses 171.
	    int elemnetWidth = 171 ;
	    if(displayDensity.equalsIgnoreCase("HDPI")){
	    	elemnetWidth = 171 ;	    	
	    }else if(displayDensity.equalsIgnoreCase("XHDPI")){
	    	elemnetWidth = 257 ;	    	
	    }else if(displayDensity.equalsIgnoreCase("XXHDPI")){
	    	elemnetWidth = 386 ;
	    }
	    if(isFirstTime){
	    	// For example, total 5 and selection 3 on XHDPI scroll to 257 * 2 = 514 px; otherwise
	    	// the scroll moves by the first child's measured width.
	    	if(total > 2 && selection > 2){
	    		scrollTo(elemnetWidth * (total - selection), 0);
	    	}else{
	    		scrollTo(getChildAt(0).getMeasuredWidth(), 0);
	    	}
	    	isFirstTime = false ;
	    }
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	public void setScroll(int total, int selection){
		this.total = total ;
		this.selection = selection ;
	}
	@Override
	public void draw(Canvas canvas) {
		
		try{
			super.draw(canvas);	
		}catch(StackOverflowError e){
			invalidate();
		}
		
	}
	
}
