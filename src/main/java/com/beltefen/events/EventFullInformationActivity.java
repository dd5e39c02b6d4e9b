/*
 * Shows an event's name, a "venue, address" line and its description, taken from the Event passed
 * in the "event" extra, and lets a back button run the normal back handling.
 */
package com.beltefen.events;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obmevex.beltefen.R;
import com.beltefen.utils.Logger;

public class EventFullInformationActivity extends Activity {

    private static final String TAG = "EventFullInformationActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "mylog - onCreate");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_event_full_information);

        // The extra must be present; every text below is read from it.
        Event event = getIntent().getParcelableExtra("event");

        ((TextView) findViewById(R.id.tvEventName)).setText(event.getName());
        ((TextView) findViewById(R.id.tvEventLocation)).setText(String.format("%s, %s", event.getVenueName(), event.getAddress()));
        ((TextView) findViewById(R.id.tvEventDescription)).setText(event.getDescription());

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
