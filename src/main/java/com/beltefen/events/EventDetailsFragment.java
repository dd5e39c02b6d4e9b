/*
 * Renders the first pager page of the event details screen: the event's header image, a video
 * indicator and a share button. These are built from the "event" parcelable that newInstance
 * places in the arguments. onCreate reads the event, builds analytics parameters and logs the
 * stage-one event. onCreateView then sizes and loads the image through Picasso just before the
 * first draw, falling back to a category-based drawable when loading fails. The host activity must
 * implement OnTimeFinishedListener, which onAttach enforces, and share clicks are debounced to one
 * per second.
 */
package com.beltefen.events;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.obmevex.beltefen.R;
import com.beltefen.helpers.FirebaseAnalyticsHelper;
import com.beltefen.helpers.ShareHelper;
import com.beltefen.utils.Logger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class EventDetailsFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "EventDetailsFragment";

    /**
     * Host callback, held between onAttach and onDetach.
     */
    private OnTimeFinishedListener mListener;

    private Event mEvent;
    private View mMainView;
    private ImageView iv_share_show;

    /**
     * Image URL used by the share action; it is set to "empty" when the event has no image, and
     * onClick treats that as no image.
     */
    private String backgroundUrl ="";

    private HashMap<String, String> parametersMap;
    /**
     * Time of the last accepted click in elapsedRealtime ms, used for a one-second debounce.
     */
    private long mLastClickTime = 0;

    public EventDetailsFragment() {
    }

    /**
     * Passes the event through the arguments so it is available again when the fragment is
     * recreated.
     */
    public static EventDetailsFragment newInstance(Event mEvent) {
        EventDetailsFragment fragment = new EventDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("event", mEvent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "mylog - onCreate");
        super.onCreate(savedInstanceState);
        // Arguments are required, because onCreateView reads mEvent without a null check.
        if (getArguments() != null) {
            mEvent = getArguments().getParcelable("event");
            setParametersForHashMap();
            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getActivity(), "shows_details_stage_one", parametersMap);
        }
        // Starting the debounce clock at creation also ignores clicks during the first second.
        mLastClickTime = SystemClock.elapsedRealtime();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(TAG, "mylog - onCreateView 20");
        mMainView = inflater.inflate(R.layout.fragment_event_details, container, false);
        ImageView tempIndicator = mMainView.findViewById(R.id.indicator);
        // The indicator shows only when the event has a video, matching the activity's two-page
        // pager.
        tempIndicator.setVisibility(mEvent.getYoutubeVideoId().isEmpty() ? View.GONE : View.VISIBLE);
        setImage();
        setShareButton();

        return mMainView;
    }

    private void setShareButton() {
        iv_share_show = mMainView.findViewById(R.id.iv_share_show);
        iv_share_show.setOnClickListener(this);
    }

    private void setParametersForHashMap() {
        parametersMap = new HashMap<>();

        parametersMap.put("ShowName", mEvent.getName());
        parametersMap.put("price", String.valueOf(mEvent.getCurrentPrice()));
        // Reports the last category; an empty category list throws here.
        parametersMap.put("Category", mEvent.getCategory().get(mEvent.getCategory().size() - 1));
        parametersMap.put("ShowID", mEvent.getId());
        parametersMap.put("Weekday", mEvent.getWeekday());
        parametersMap.put("ProducerName", mEvent.getProducerName());


        parametersMap.put("CityOfTheShowLat",""+mEvent.getLat());
        parametersMap.put("CityOfTheShowLon",""+mEvent.getLon());
        parametersMap.put("ProducerID",mEvent.getProducerID());
        parametersMap.put("Currency",mEvent.getPriceCurrencySign());
    }

    private void setImage(){
        ImageView ivDetailsTopImage = mMainView.findViewById(R.id.ivDetailsTopImage);
        final RelativeLayout eventsTopContainer = mMainView.findViewById(R.id.eventsTopContainer);
        ViewTreeObserver viewTreeObserver = ivDetailsTopImage.getViewTreeObserver();

        final String imageWidth;
        // An exact density match picks the width put into [WIDTH]: 1.5→200, 2→450, 3→750, above
        // 3→900. Any other value, such as 1.0 or 2.625, falls back to 750.
        if (getResources().getDisplayMetrics().density == 1.5) {
            imageWidth = "200";
        } else if (getResources().getDisplayMetrics().density == 2) {
            imageWidth = "450";
        } else if (getResources().getDisplayMetrics().density == 3){
            imageWidth = "750";
        }else if (getResources().getDisplayMetrics().density > 3){
            imageWidth = "900";
        } else {
            imageWidth = "750";
        }

        String imageUrl = mEvent.getImage().replace("[WIDTH]", imageWidth);
        backgroundUrl = imageUrl.isEmpty() ? "empty" : imageUrl;

        // The target size keeps a 1.875:1 ratio on a 360-unit width, with density truncated first:
        // density 2 gives 720×384, and density 2.625 also gives 720×384.
        final int width = (int)getResources().getDisplayMetrics().density * 360;
        final int height = (int)(width/1.875);
        // Loads once just before the first draw, then removes itself; returning true lets that
        // draw go ahead.
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Picasso.get().load(backgroundUrl)
                        .resize(width,height)
                        .centerCrop()
                        .placeholder(R.drawable.events_loading_bg)
                        .into(ivDetailsTopImage, new Callback() {
                            @Override
                            public void onSuccess() {}

                            @Override
                            public void onError(Exception e) {
                                // On load failure, after 600 ms and only while still attached to
                                // an activity, the container gets the category default background
                                // and the image view is hidden.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() != null) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                //noinspection deprecation
                                                eventsTopContainer.setBackground(getResources().getDrawable(getDefaultBackgroundResourceId(mEvent), getActivity().getTheme()));
                                            } else {
                                                //noinspection deprecation
                                                eventsTopContainer.setBackground(getResources().getDrawable(getDefaultBackgroundResourceId(mEvent)));
                                            }
                                            ivDetailsTopImage.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }, 600);
                            }
                        });
                ivDetailsTopImage.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast if the host does not implement the listener; EventDetailsActivity does.
        if (context instanceof OnTimeFinishedListener) {
            mListener = (OnTimeFinishedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnTimeFinishedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private int getDefaultBackgroundResourceId(Event mEvent){
        int tempImageId = -1;
        // Scans categories in order and stops at the first of comedy, music or theater. For
        // example, ["festival", "music", "comedy"] yields the music drawable, and no match yields
        // events_default.
        for (int i = 0; i < mEvent.getCategory().size() && tempImageId == -1  ; i++) {
            if (mEvent.getCategory().get(i).equals("comedy")){
                tempImageId = R.drawable.events_default_staundup;
            }
            if (mEvent.getCategory().get(i).equals("music")){
                tempImageId = R.drawable.events_default_music;
            }
            if (mEvent.getCategory().get(i).equals("theater")){
                tempImageId = R.drawable.events_default_theater;
            }
        }
        return tempImageId == -1 ? R.drawable.events_default : tempImageId;
    }

    @Override
    public void onClick(View view) {
        // Drops any click within 1000 ms of the previous accepted one.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        Logger.d(TAG, "mylog - EventDetailsFragment onClick: " + getResources().getResourceEntryName(view.getId()));
        if (view.getId() == R.id.iv_share_show) {
            Logger.d(TAG, "mylog - the backgroundUrl " + backgroundUrl);
            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getActivity(), "share_button", "share_type", "shows", "show_name", mEvent.getName());
            // Deep link built from the event id, shared with or without an image.
            String link = "exampleapp://tickets.example/event/" + mEvent.getId();
            // Shares with the image only when a real URL was set; the empty string and the "empty"
            // marker both go to text-only sharing.
            if(backgroundUrl.length()>0 && !backgroundUrl.equals("empty")){
                Logger.d(TAG, "mylog - the backgroundUrl 1 " + backgroundUrl);
                ShareHelper.shareItem(getActivity(), backgroundUrl, link, "event", mEvent.getName());
            }else {
                Logger.d(TAG, "mylog - the backgroundUrl is empty or null ");
                ShareHelper.shareNoImage(getActivity(),link, "event", mEvent.getName());
            }
        }
    }

    /**
     * Callback for the host when the event's time runs out; EventDetailsActivity disables ordering
     * in its implementation.
     */
    public interface OnTimeFinishedListener{
        void OnTimeFinished();
    }
}
