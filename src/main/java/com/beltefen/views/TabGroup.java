/*
 * Builds a rounded panel with a fixed-height horizontal strip of tabs above a content area, and
 * shows one content view at a time. The constructor lays out the two containers; createView must
 * then be called with the content views and a JSON object whose "Children" array describes each
 * tab by index. Each tab is a LinearLayout wrapping a bold TextView, which is found again by
 * R.id.tab_text_view_id. Tapping a tab swaps the content view, restyles every tab through
 * setBackground and pushes that tab's colour into the shared AppContentManager.
 */
package com.beltefen.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmevex.beltefen.R;
import com.beltefen.utils.AppContentManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TabGroup extends RoundedLinearLayout {
    /**
     * Display density, used to turn dp values into pixels; with density 2, 12 dp becomes 24 px.
     */
    private final float mScale;
    private LinearLayout mTabsView;
    private LinearLayout mContentView;
    private Context mCtx;
    /**
     * Colour string of the tab that createView builds last (tab 0): its layout_color, or the
     * accent string when it has none. Every tab's click handler applies it first, before applying
     * its own colour.
     */
    String mSelectedColor;

    public TabGroup(Context context) {
        super(context);
        mScale = context.getResources().getDisplayMetrics().density;
        mCtx = context;
        init();
    }

    private void init() {

        setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // 12 dp converted to pixels, with 0.5 added so the cast rounds instead of truncating.
        linearParams.topMargin = (int) (12 * mScale + 0.5f);
        int eight_dp = (int) (5.3 * mScale);
        setPadding(eight_dp, eight_dp, eight_dp, eight_dp);
        setLayoutParams(linearParams);

        setWeightSum(4);

        // Replaces the padding set above. mScale is cast before the multiplication, so a density
        // of 2.75 gives 2 * -3 = -6 px at the top and -30 px at the bottom, pulling the children
        // out past the panel's edges.
        int i = (int) mScale * -3;
        int j = (int) mScale * -15;
        setPadding(0, i, 0, j);


        float dp = 8 * mScale; // 8 is dp
        //set border radius and color programmatically
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(Color.parseColor("#c0302d2d"));
        setBackground(gd);

        // Rounds the panel's corners with an 8 dp radius.
        setCornerRadius((int) dp);

        mTabsView = new LinearLayout(mCtx);
        mTabsView.setOrientation(LinearLayout.HORIZONTAL);
        int j1 = (int)(0.5f + 65 * mScale);
        // The tab strip has a fixed 65 dp height and no weight, so it keeps its size while the
        // content area below takes the space the weights assign.
        LinearLayout.LayoutParams tabsParams = new LayoutParams(LayoutParams.MATCH_PARENT, j1);

        int i1 = (int)(0.5f + (-4 * mScale));
        tabsParams.topMargin = i1;
        mTabsView.setLayoutParams(tabsParams);

        mContentView = new LinearLayout(mCtx);
        // Height 0 with weight 3 out of the panel's weight sum of 4 lets the layout give the
        // content area its height by weight.
        LinearLayout.LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 3f);
        mContentView.setLayoutParams(contentParams);
        addView(mTabsView);
        addView(mContentView);
    }
    /**
     * Styles one tab. With isSelected and a non-null colour the tab gets a dark fill and text in
     * that colour; otherwise it gets a transparent fill and white text. The fill is a 4 dp rounded
     * rectangle with a thin black stroke, inside a one-layer LayerDrawable. color must be a string
     * Color.parseColor accepts, or it throws IllegalArgumentException.
     */
    private void setBackground(TextView v, String color, boolean isSelected, boolean isLast, boolean isFirst) {
        GradientDrawable gd = new GradientDrawable();
        gd.setStroke((int)(0.75*mScale),Color.BLACK);

        Drawable[] layers = new Drawable[1];
        layers[0] = gd;

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        float dp = 4 * mScale; // 4 is dp

        gd.setCornerRadii(new float[] {dp,dp,dp,dp,dp,dp,dp,dp}); // set border radius

        if(isSelected && color != null){
            gd.setColor(Color.parseColor("#414346"));
            v.setTextColor(Color.parseColor(color));

        }else{
            gd.setColor(getResources().getColor(R.color.transparent));
            v.setTextColor(Color.WHITE);
        }
        v.setBackground(layerDrawable);




    }

    /**
     * Styles the tab when there is only one. It follows the same scheme as setBackground, but with
     * a 10 dp corner radius and 16 dp text, and it is highlighted whenever a colour is given.
     */
    private void setViewForOneTab(TextView v, String color){
        GradientDrawable gd = new GradientDrawable();
        gd.setStroke((int)(0.75*mScale),Color.BLACK);


        float dp = 10 * mScale; // 10 is dp
        gd.setCornerRadii(new float[] {dp,dp,dp,dp,dp,dp,dp,dp}); // set border radius
        if( color != null){
            gd.setColor(Color.parseColor("#414346"));
            v.setTextColor(Color.parseColor(color));

        }else{
            gd.setColor(getResources().getColor(R.color.transparent));
            v.setTextColor(Color.WHITE);
        }
        Drawable[] layers = new Drawable[1];
        layers[0] = gd;
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        v.setBackground(layerDrawable);
        v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    }

    /**
     * Fills the tab strip and shows contentViews.get(0) first. contentViews must be non-empty, and
     * tabData's "Children" array must have at least as many entries, because entry i labels and
     * colours tab i; otherwise get or getJSONObject throws.
     */
    public void createView(final ArrayList<View> contentViews, JSONObject tabData) throws JSONException {



        // The weight sum equals the tab count and each tab has weight 1, so with three tabs each
        // takes a third of the strip's width.
        mTabsView.setWeightSum(contentViews.size());
        mContentView.removeAllViews();
        mContentView.addView(contentViews.get(0));

         // Iterates from the last index down to 0 and appends each tab, so the strip's first child
         // is the last content view and tab 0 ends up at the far end. With three views the
         // children are in the order 2, 1, 0.
         for (int i = contentViews.size()-1 ; i >= 0; i--) {
            final JSONObject currentData = tabData.getJSONArray("Children").getJSONObject(i);
            LinearLayout t = new LinearLayout(mCtx);
            LinearLayout.LayoutParams tabsParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            int eight_dp = (int)(4*mScale); // 4 is dp
            tabsParams.setMargins(eight_dp, eight_dp, eight_dp, eight_dp);
            tabsParams.gravity = Gravity.CENTER;
            t.setLayoutParams(tabsParams);

            final TextView v = new TextView(mCtx);
            v.setId(R.id.tab_text_view_id);
            final int j = (int)(0.5f + 43 * mScale);
            LinearLayout.LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    j);
            textParams.gravity = Gravity.CENTER;
            v.setLayoutParams(textParams);

            // With more than one tab the short title fits the narrower tab; a single tab shows the
            // full title.
            if(tabData.getJSONArray("Children").length() > 1){
                v.setText(currentData.getString("ShortTitle"));
            }else{
                v.setText(currentData.getString("Title"));
            }
            v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            v.setGravity(Gravity.CENTER);
            v.setTypeface(null, Typeface.BOLD);

            // AppContentManager's global state is overwritten on every pass, so after the loop it
            // holds the values from tab 0's data.
            if (currentData.has("minShowAllItems"))
                AppContentManager.get(mCtx).setmMinShowList(currentData.getInt("minShowAllItems"));
            if (currentData.has("layout_color")) {
                mSelectedColor = currentData.getString("layout_color");
                v.setTextColor(Color.parseColor(mSelectedColor));
                AppContentManager.get(mCtx).setLayoutColor(mSelectedColor);
            } else {
                mSelectedColor = getResources().getString(R.string.accent_color_string);
                v.setTextColor(mCtx.getResources().getColor(R.color.accent));
                AppContentManager.get(mCtx).setLayoutColor(null);
            }

            //apply secondary color for some objects
            AppContentManager.get(mCtx).setColorToViews(mSelectedColor);

            v.setTypeface(null, Typeface.BOLD);

            // Overrides the colour set just above; the final text colour comes from the selection
            // branch below.
            v.setTextColor(getResources().getColor(R.color.gun_metal));

            if (i == 0) {
                // A lone tab gets zero vertical margins and the single-tab style. With several
                // tabs, tab 0 starts selected and highlighted.
                if(contentViews.size() == 1){
                    tabsParams.setMargins(eight_dp,0,eight_dp,0);
                    setViewForOneTab(v, mSelectedColor);
                    t.performClick();
                }else{
                    t.setSelected(true);
                    v.setTextColor(Color.WHITE);
                    // setBackground sets the text to mSelectedColor here, replacing the white set
                    // on the line before.
                    setBackground(v, mSelectedColor, true,true,false);
                    v.setTypeface(null, Typeface.BOLD);
                }



            }else{
                setBackground(v,null,false,false,true);
                t.setSelected(false);
                v.setTypeface(null, Typeface.BOLD);
                v.setTextColor(Color.WHITE);

            }

            t.addView(v);
            mTabsView.addView(t);

            // Copies of the loop variables for the click handler, which runs after the loop has
            // finished.
            final View currentView = contentViews.get(i);
            final int finalI = i;
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows this tab's content, then resets every tab to the unselected style
                    // before highlighting the clicked one, so only one tab looks selected.
                    mContentView.removeAllViews();
                    mContentView.addView(currentView);

                    //apply secondary color for some objects
                    AppContentManager.get(mCtx).setColorToViews(mSelectedColor);

                    for(int i = mTabsView.getChildCount() -1; i >= 0 ; i--) {

                        mTabsView.getChildAt(i).setSelected(false);
                        ((TextView)mTabsView.getChildAt(i).findViewById(R.id.tab_text_view_id)).setTextColor(getResources().getColor(R.color.gun_metal));
                        ((TextView)mTabsView.getChildAt(i).findViewById(R.id.tab_text_view_id)).setTypeface(null, Typeface.BOLD);
                        ((TextView)mTabsView.getChildAt(i).findViewById(R.id.tab_text_view_id)).setTextColor(Color.WHITE);
                        setBackground((TextView)mTabsView.getChildAt(i).findViewById(R.id.tab_text_view_id),null,false,
                                i == mTabsView.getChildCount()-1, i==0);
                    }


                    t.setSelected(true);
                    try {
                        ((TextView)((LinearLayout) t).findViewById(R.id.tab_text_view_id)).setTextColor(Color.WHITE);
                        t.setSelected(true);

                        // Uses this tab's own colour rather than mSelectedColor, and falls back to
                        // the accent string when the entry has no layout_color.
                        String tabColor = currentData.has("layout_color") ? currentData.getString("layout_color")
                                : getResources().getString(R.string.accent_color_string);
                        setBackground((TextView)((LinearLayout) t).findViewById(R.id.tab_text_view_id), tabColor,true,finalI == 0, finalI == contentViews.size()-1);
                        ((TextView)((LinearLayout) t).findViewById(R.id.tab_text_view_id)).setTypeface(null, Typeface.BOLD);

                        // optString with a null fallback clears the stored layout colour for tabs
                        // without one, matching what createView stores for them.
                        AppContentManager.get(mCtx).setLayoutColor(currentData.optString("layout_color", null));
                        AppContentManager.get(mCtx).setColorToViews(tabColor);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ((TextView)((LinearLayout) t).findViewById(R.id.tab_text_view_id)).setTypeface(null, Typeface.BOLD);

                }
            });
        }
    }
}
