/*
 * Shows one event's details screen, built from the "event" parcelable extra. The screen has a
 * ViewPager with an image page and, when the event has a YouTube id, a video page. Below it are
 * text fields, a ticket count stepper bounded by the tickets left, and an order button that opens
 * ContactPaymentDetailsActivity with the count and the event. A CountDownTimer runs until the
 * event's expiration time, measured from the app's events download time, and when it ends it
 * disables ordering and the stepper. Fragment callbacks disable the same controls, hide the timer
 * while video plays and record the fullscreen state that back handling uses. User actions log
 * Firebase analytics events with a shared parameter map built once in onCreate.
 */
package com.beltefen.events;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obmevex.beltefen.EventsMainActivity;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.NewMainActivity;
import com.obmevex.beltefen.R;
import com.obmevex.beltefen.Splash;
import com.google.android.youtube.player.YouTubePlayer;
import com.beltefen.helpers.FirebaseAnalyticsHelper;
import com.beltefen.utils.Logger;
import com.beltefen.utils.Utils;
import com.beltefen.views.PlainInfoPopUp;
import com.beltefen.views.RoundedLinearLayout;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class EventDetailsActivity extends AppCompatActivity implements EventDetailsFragment.OnTimeFinishedListener, EventVideoFragment.OnVideoStateChangedListener{

    private static final String TAG = "EventDetailsActivity";
    private static final String TIME_FORMAT = "%02d:%02d:%02d";

    /**
     * Event read from the intent in onCreate; every later method dereferences it, so it must be
     * set before setViews and setTimer run.
     */
    private Event mEvent;
    /**
     * Chosen ticket count, kept between 1 and getAmountLeft() by the stepper. It starts at
     * min(amountLeft, 2), so it is 0 when none are left, and then neither button changes it.
     */
    private int numOfSelectedTickets;

     Button btnOrderEvent;
    LinearLayout plusLayout;
    LinearLayout minusLayout;

    /**
     * Set by the video fragment callbacks: mIsPlaying keeps the timer banner hidden, and the
     * fullscreen state decides what back does.
     */
    private boolean mIsPlayerFullScreen, mIsPlaying;
    private YouTubePlayer mYouTubePlayer;
    private CountDownTimer mTimer;


    /**
     * Analytics parameters shared by every event this screen sends; the order click adds
     * NumberOfTickets only for its own send.
     */
    private HashMap<String, String> parametersMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "mylog - onCreate");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_event_details);
        // On recreation from a saved state the activity finishes and relaunches Splash as a new
        // task without history; the rest of onCreate still runs on the intent extra.
        if (savedInstanceState != null){
            finish();
            Intent intent = new Intent(this, Splash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK );
            startActivity(intent);
        }
        mEvent = getIntent().getParcelableExtra("event");
        setImages();
        // The default quantity is two, capped by what is left: amountLeft 5 gives 2, 1 gives 1,
        // and 0 gives 0.
        numOfSelectedTickets = mEvent.getAmountLeft() < 2 ? mEvent.getAmountLeft() : 2;

        setParametersForHashMap();
        setViews();
        setTimer();

        // Tells NewMainActivity which screen the user is coming back from.
        NewMainActivity.BACK_FROM = NewMainActivity.BackFrom.BACK_FROM_SHOW;
    }

    private void setParametersForHashMap() {
        parametersMap = new HashMap<>();

        parametersMap.put("ShowName", mEvent.getName());
        parametersMap.put("price", String.valueOf(mEvent.getCurrentPrice()));
        // Reports the last category in the list; the list must be non-empty or get(size - 1)
        // throws.
        parametersMap.put("Category", mEvent.getCategory().get(mEvent.getCategory().size() - 1));
        parametersMap.put("ShowID", mEvent.getId());
        parametersMap.put("Weekday", mEvent.getWeekday());
        parametersMap.put("ProducerName", mEvent.getProducerName());


        parametersMap.put("CityOfTheShowLat",""+mEvent.getLat());
        parametersMap.put("CityOfTheShowLon",""+mEvent.getLon());
        parametersMap.put("ProducerID",mEvent.getProducerID());
        parametersMap.put("Currency",mEvent.getPriceCurrencySign());


    }

    public void setViews(){
        RoundedLinearLayout eventDataContainerLayout = findViewById(R.id.eventDataContainer);
        // The cast applies to density before the multiplication, so density 1.5 gives 10 px and
        // 3.0 gives 30 px.
        int radius = (int) getResources().getDisplayMetrics().density *10;
        eventDataContainerLayout.setCornerRadius(radius);

        final ViewPager topContainerViewPager = findViewById(R.id.topContainerViewPager);

        TopViewPagerAdapter adapter = new TopViewPagerAdapter(getSupportFragmentManager());
        topContainerViewPager.setAdapter(adapter);
        // When a video page exists, the pager moves to it by itself after five seconds.
        if (!mEvent.getYoutubeVideoId().isEmpty()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    topContainerViewPager.setCurrentItem(1);
                }
            }, 5000);
        }

        TextView shortDescription = findViewById(R.id.tvShortDescription);
        shortDescription.setText(mEvent.getName());



        TextView date = findViewById(R.id.tvDate);
        String eventDate = String.format("%s בשעה %s", mEvent.getDate(), mEvent.getTime1());
        date.setText(eventDate);

        TextView location = findViewById(R.id.tvLocation);
        location.setText(mEvent.getVenueName());

        TextView price = findViewById(R.id.tvPrice);
        price.setText(String.format("%s%s",mEvent.getPriceCurrencySign(),  Utils.formatDouble(mEvent.getCurrentPrice())));

        final TextView tvSeats = findViewById(R.id.tvSeats);
        SpannableString content = new SpannableString("פרטים על ההושבה");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tvSeats.setText(content);

        // The seating link is shown only when the event carries a comment; the popup is built once
        // and reused on every click.
        if (mEvent.getComment().isEmpty()){
            tvSeats.setVisibility(View.GONE);
        } else {
            final PlainInfoPopUp pipp = new PlainInfoPopUp(this, mEvent.getComment() );
            tvSeats.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pipp.show();
                    Logger.d(TAG, "mylog - EventDetailActivity - OnClick tvSeats of: " + mEvent.getName());

                    FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(EventDetailsActivity.this,"show_seating_details", parametersMap);
                }
            });
        }

        final TextView eventTotalPrice = findViewById(R.id.eventTotalPrice);
        // The initial total is unit price times the default count; for example, 2 tickets at 80
        // show the currency sign plus formatDouble(160).
        eventTotalPrice.setText(String.format("%s%s",mEvent.getPriceCurrencySign(), Utils.formatDouble(mEvent.getCurrentPrice() * numOfSelectedTickets)));

        final TextView numOfTickets = findViewById(R.id.numOfTickets);
        numOfTickets.setText(String.valueOf(numOfSelectedTickets));

        minusLayout = findViewById(R.id.minusLayout);
        minusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Never goes below one ticket; reaching exactly one switches the label to its
                // singular form.
                if (numOfSelectedTickets > 1) {
                    numOfSelectedTickets--;
                    numOfTickets.setText(String.valueOf(numOfSelectedTickets));
                    eventTotalPrice.setText(String.format("%s%s",mEvent.getPriceCurrencySign(),  Utils.formatDouble(mEvent.getCurrentPrice() * numOfSelectedTickets)));

                    if (numOfSelectedTickets == 1) {
                        ((TextView) findViewById(R.id.ticketsText)).setText("כרטיס");
                    }
                }
            }
        });

        plusLayout = findViewById(R.id.plusLayout);
        plusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Capped at the tickets left; any count above one switches the label to its plural
                // form.
                if (numOfSelectedTickets < mEvent.getAmountLeft()) {
                    numOfSelectedTickets++;
                    numOfTickets.setText(String.valueOf(numOfSelectedTickets));
                    eventTotalPrice.setText(String.format("%s%s",mEvent.getPriceCurrencySign(), Utils.formatDouble(mEvent.getCurrentPrice() * numOfSelectedTickets)));

                    if (numOfSelectedTickets > 1) {
                        ((TextView) findViewById(R.id.ticketsText)).setText("כרטיסים");
                    }
                }
            }
        });

        btnOrderEvent =  findViewById(R.id.btnOrderEvent);

        btnOrderEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NumberOfTickets is added just for this send and removed right after, so the
                // seating and more-details events keep only the base parameters.
                parametersMap.put("NumberOfTickets",String.valueOf(numOfSelectedTickets));
                FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(EventDetailsActivity.this,"show_continue_to_order",parametersMap);
                parametersMap.remove("NumberOfTickets");

                Intent intent = new Intent(EventDetailsActivity.this, ContactPaymentDetailsActivity.class);
                intent.putExtra("numOfTickets", numOfSelectedTickets);
                intent.putExtra("event", mEvent);
                startActivity(intent);
            }
        });

        // The more-information link is hidden when there is no description, but its click handler
        // is attached either way.
        if (mEvent.getDescription().isEmpty()){
            findViewById(R.id.moreInformation).setVisibility(View.GONE);
        }
        findViewById(R.id.moreInformation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "mylog - onClick more Information");


                FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(EventDetailsActivity.this,"show_more_details", parametersMap);
                Intent intent = new Intent(EventDetailsActivity.this, EventFullInformationActivity.class);
                intent.putExtra("event",mEvent);
                startActivity(intent);
            }
        });
    }

    /**
     * Position 0 is the details fragment and position 1 the video fragment. getCount returns 1
     * without a video id, so page 1 exists only when a video does.
     */
    private class TopViewPagerAdapter extends FragmentPagerAdapter{

        public TopViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return EventDetailsFragment.newInstance(mEvent);
                case 1:
                    return EventVideoFragment.newInstance(mEvent);
                default:
                    return EventDetailsFragment.newInstance(mEvent);
            }
        }

        @Override
        public int getCount() {
            return mEvent.getYoutubeVideoId().isEmpty() ? 1 : 2;
        }
    }

    public void  setImages(){
        ImageView producerLogo = findViewById(R.id.ivProducerLogo);

        if (mEvent.getProducerLogo() != null && !mEvent.getProducerLogo().isEmpty()) {
            // The logo URL carries a [WIDTH] placeholder, filled with 200; no load happens when
            // the logo is null or empty.
            String logoUrl = mEvent.getProducerLogo().replace("[WIDTH]", "200");
            Picasso.get().load(logoUrl).into(producerLogo);
        }
    }

    @Override
    public void OnTimeFinished() {
        btnOrderEvent.setEnabled(false);
        plusLayout.setEnabled(false);
        minusLayout.setEnabled(false);
    }

    @Override
    public void OnStateChanged(boolean start) {
        // Playback start hides the timer banner. Once mIsPlaying is false again, the next tick
        // under two hours shows it again.
        if (start) {
            findViewById(R.id.timerContainer).setVisibility(View.GONE);
        }
        mIsPlaying = start;
    }

    @Override
    public void OnFullScreen(boolean fullScreen, YouTubePlayer youTubePlayer) {
        // Stores the player so back can leave fullscreen instead of closing the screen.
        mYouTubePlayer = youTubePlayer;
        mIsPlayerFullScreen = fullScreen;
    }

    private void setTimer() {
        // Remaining ms = download time + expiration seconds × 1000 − now. For example, expiration
        // 7200 s with data fetched 30 minutes ago gives 5,400,000 ms, shown as 01:30:00. A zero or
        // negative result makes the timer finish at once.
        long timeLeft = (BeltefenApp.getInstance().getmEventsDownloadTime() + (mEvent.getExpirationInSeconds() * 1000L)) - System.currentTimeMillis();

        final TextView eventTimer = findViewById(R.id.eventTimer);
        // The banner starts hidden and appears only from onTick.
        findViewById(R.id.timerContainer).setVisibility(View.GONE);

        mTimer = new CountDownTimer(timeLeft, 1000) {

            public void onTick(long millisUntilFinished) {

                // Splits the remainder into clock fields: 5,430,000 ms is 1 hour, 90 − 60 = 30
                // minutes and 5430 − 5400 = 30 seconds, giving 01:30:30.
                eventTimer.setText(String.format(TIME_FORMAT,
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                ));
                // Shows the banner only in the last two hours (7,200,000 ms) and only while no
                // video is playing.
                if (millisUntilFinished < 1000 * 3600 * 2 && !mIsPlaying) {
                    findViewById(R.id.timerContainer).setVisibility(View.VISIBLE);
                }
            }

            public void onFinish() {
                // With all inputs at zero this renders 00:00:00.
                eventTimer.setText(String.format(TIME_FORMAT,
                        TimeUnit.MILLISECONDS.toHours(0),
                        TimeUnit.MILLISECONDS.toMinutes(0) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(0)),
                        TimeUnit.MILLISECONDS.toSeconds(0) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(0))
                ));
                btnOrderEvent.setEnabled(false);
                plusLayout.setEnabled(false);
                minusLayout.setEnabled(false);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks from touching views of a destroyed activity.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves video fullscreen; only a second back closes the screen, after setting
        // EventsMainActivity.goToMainActivity.
        if (mIsPlayerFullScreen && mYouTubePlayer != null){
            mYouTubePlayer.setFullscreen(false);
        } else {
            EventsMainActivity.goToMainActivity = true;
            super.onBackPressed();
        }
    }
}
