/*
 * Builds one card page per event for a ViewPager, with name, prices, tickets left, a producer logo
 * and a background image. Tapping a card opens the event details screen. Each card starts a
 * countdown from the app's events download time plus the event's expiration, and when it ends the
 * card is greyed out as sold out. A failed background load falls back to a drawable chosen by
 * category after a short delay.
 */
package com.beltefen.events;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.R;
import com.beltefen.utils.Logger;
import com.beltefen.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MoreEventsPagerAdapter extends PagerAdapter {

    private static final String TAG = "MoreEventsPagerAdapter";
    Context mCtx;
    LayoutInflater mLayoutInflater;
    ArrayList<Event> mEventsList;

    public MoreEventsPagerAdapter(Context context, ArrayList<Event> events) {
        mCtx = context;
        mEventsList = events;
        mLayoutInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mEventsList.size();
    }

    public Event getEventAt(int idx){
        return mEventsList.get(idx);
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        return (v == o);
    }


    /**
     * One click timestamp is shared by all cards, so a tap within 1000 ms of the last accepted tap
     * on any card is ignored.
     */
    private long mLastClickTime;
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Event event = mEventsList.get(position);
        final View itemView = mLayoutInflater.inflate(R.layout.event_list_item_card, container, false);
        final LinearLayout eventsMainContainer = (LinearLayout) itemView.findViewById(R.id.eventsMainContainer);
        eventsMainContainer.setWillNotDraw(false);
        final TextView tvTicketsLeft = (TextView) itemView.findViewById(R.id.tvTicketsLeft);
        tvTicketsLeft.setText(String.valueOf(event.getAmountLeftPretty()));
        final RelativeLayout eventPriceContainer = (RelativeLayout) itemView.findViewById(R.id.eventPriceContainer);

        eventsMainContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This debounce keeps a quick double tap from starting the details screen twice.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                Intent i = new Intent(mCtx, EventDetailsActivity.class);
                i.putExtra("event", event);
                mCtx.startActivity(i);
                Logger.d(TAG, "mylog - old easyTracker event 1 Click");
            }
        });
        // The expiration is counted from the download time, not from when the card is built. For
        // example, a download at T, an expiration of 600 s and now at T+100000 ms give 500000 ms
        // left.
        final long remainingTimeInMillis = BeltefenApp.getInstance().getmEventsDownloadTime() + (event.getExpirationInSeconds() * 1000L) - System.currentTimeMillis();
        // The per-minute tick does nothing; only onFinish matters. A remaining time of zero or
        // less makes CountDownTimer call onFinish at once, so an expired event shows as sold out
        // straight away.
        new CountDownTimer(remainingTimeInMillis, 1000 * 60) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                eventsMainContainer.setClickable(false);
                tvTicketsLeft.setText("SOLD OUT");
                tvTicketsLeft.setTextColor(Color.WHITE);
                eventPriceContainer.setBackground(mCtx.getResources().getDrawable(R.drawable.bottom_left_gray_radius));
            }
        }.start();

        ((TextView) itemView.findViewById( R.id.eventItemTitle)).setText(event.getName());
        ((TextView) itemView.findViewById(R.id.tvEventPrice)).setText(String.format("%s%s", event.getPriceCurrencySign(), Utils.formatDouble(event.getCurrentPrice())));
        TextView originalPrice = (TextView) itemView.findViewById(R.id.tvEventPriceOld);
        originalPrice.setText(String.format("%s%s", event.getPriceCurrencySign(), Utils.formatDouble(event.getOriginalPrice())));
        ((TextView) itemView.findViewById(R.id.tvEventSubtitle)).setText(event.getHomeScreenSubTitle());
        // Adding the strike-through flag to the existing paint flags crosses out the old price and
        // keeps its other flags.
        originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        String imageWidth;

        // The screen density picks the width put into the image URL. 1.5 gives 200, 2.0 gives 450,
        // 3.0 gives 750 and anything above 3.0 gives 900. Any other value, such as 1.0 or 2.625,
        // falls through to 750.
        double width = mCtx.getResources().getDisplayMetrics().density;
        if (width == 1.5) {
            imageWidth = "200";
        } else if (width == 2.0) {
            imageWidth = "450";
        } else if (width == 3.0) {
            imageWidth = "750";
        } else if (width > 3.0) {
            imageWidth = "900";
        } else {
            imageWidth = "750";
        }

        // The logo is loaded only when its URL is non-empty, always at width 200 whatever the
        // density.
        if (null != event.getProducerLogo() && !event.getProducerLogo().isEmpty()) {
            ImageView ivProducerLogo = (ImageView) itemView.findViewById(R.id.ivProducerLogo);
            String tmpLogoUrl = "" + event.getProducerLogo();
            tmpLogoUrl = tmpLogoUrl.replace("[WIDTH]", "200");
            Picasso.get().load(tmpLogoUrl).into(ivProducerLogo);

        }

        String tempImageUrl = event.getImage().replace("[WIDTH]", imageWidth);
        // An empty URL is swapped for a non-empty placeholder path, because Picasso rejects an
        // empty path string. A failed load of that path then leads to the category fallback below.
        if (tempImageUrl == null || tempImageUrl.isEmpty()) {
            tempImageUrl = "empty";
        }

        final ImageView eventsTopContainerImage = (ImageView) itemView.findViewById(R.id.eventsTopContainerImage);
        final String backgroundUrl = tempImageUrl;

        // Loading waits until the first pre-draw, when the view has been measured, so that resize
        // gets real pixel sizes. The listener then removes itself so the image is requested only
        // once.
        eventsTopContainerImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Picasso.get()
                        .load(backgroundUrl)
                        .resize(eventsTopContainerImage.getMeasuredWidth(), eventsTopContainerImage.getMeasuredHeight())
                        .centerCrop()
                        .placeholder(R.drawable.events_loading_bg)
                        .into(eventsTopContainerImage, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(Exception ex) {
                                // After a 600 ms delay, the top container shows the category
                                // default background and the image view is hidden.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        itemView.findViewById(R.id.eventsTopContainer)
                                                .setBackground(mCtx.getDrawable(getDefaultBackgroundResourceId(event)));
                                        eventsTopContainerImage.setVisibility(View.INVISIBLE);
                                    }
                                }, 600);
                            }
                        });
                eventsTopContainerImage.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        // The card is added to the container before the sold-out check. That check repeats
        // onFinish's styling for events with no tickets left, whatever their time.
        container.addView(itemView);

        if (event.getAmountLeft() < 1) {
            eventsMainContainer.setClickable(false);
            tvTicketsLeft.setText("SOLD OUT");
            tvTicketsLeft.setTextColor(Color.WHITE);
            eventPriceContainer.setBackground(mCtx.getResources().getDrawable(R.drawable.bottom_left_gray_radius));
        }


        return itemView;
    }

    /**
     * Walks the categories in order and stops at the first known one. For example,
     * ["music","comedy"] gives the music drawable. A list with no known category, or an empty
     * list, gives the general default.
     */
    private int getDefaultBackgroundResourceId(Event event) {
        int resource = -1;
        for (int i = 0; i < event.getCategory().size() && resource == -1; i++) {
            if (event.getCategory().get(i).equals("comedy")) {
                resource = R.drawable.events_default_staundup;
            }
            if (event.getCategory().get(i).equals("music")) {
                resource = R.drawable.events_default_music;
            }
            if (event.getCategory().get(i).equals("theater")) {
                resource = R.drawable.events_default_theater;
            }
        }
        if (resource == - 1) {
            resource = R.drawable.events_default;
        }
        return resource;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // instantiateItem returns the card view itself as the page key, so removing that object
        // removes the page, and isViewFromObject can compare by identity.
        container.removeView((View) object);
    }

}
