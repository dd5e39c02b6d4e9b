/*
 * Shows an event's YouTube video id and a play/pause button for a YouTubePlayer that cues that
 * video. The Event arrives through the fragment arguments set by newInstance. Each button click
 * flips mIsPlaying, relabels the button and reports the new state to the host activity through
 * OnVideoStateChangedListener. The host must implement that interface or onAttach throws.
 */
package com.beltefen.events;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obmevex.beltefen.R;
import com.google.android.youtube.player.YouTubePlayer;
import com.beltefen.utils.Logger;

public class EventVideoFragment extends Fragment {

    private static final String TAG = "EventVideoFragment";

    private OnVideoStateChangedListener mListener;

    private Event mEvent;
    private YouTubePlayer mYouTubePlayer;
    /**
     * Starts false and flips on every click, whatever the player does.
     */
    private boolean mIsPlaying;

    public EventVideoFragment() {
    }

    /**
     * The Event travels in the arguments bundle, which the framework restores when the fragment is
     * recreated.
     */
    public static EventVideoFragment newInstance(Event mEvent) {
        EventVideoFragment fragment = new EventVideoFragment();
        Bundle args = new Bundle();
        args.putParcelable("event", mEvent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "mylog - onCreate");
        super.onCreate(savedInstanceState);
        // Without arguments mEvent stays null and onCreateView would fail reading the video id, so
        // create the fragment through newInstance.
        if (getArguments() != null) {
            mEvent = getArguments().getParcelable("event");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_event_video, container, false);
        ((TextView) mainView.findViewById(R.id.tvVideoId)).setText(mEvent.getYoutubeVideoId());

        mYouTubePlayer = new YouTubePlayer();
        // Cueing loads the video without starting it; playback starts on the first button click.
        mYouTubePlayer.cueVideo(mEvent.getYoutubeVideoId());

        final Button btnPlayVideo = mainView.findViewById(R.id.btnPlayVideo);
        btnPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "mylog - onClick play video " + mEvent.getYoutubeVideoId());
                if (mIsPlaying) {
                    mYouTubePlayer.pause();
                    btnPlayVideo.setText("נגן");
                } else {
                    mYouTubePlayer.play();
                    btnPlayVideo.setText("עצור");
                }
                mIsPlaying = !mIsPlaying;
                // mListener is null after onDetach, so clicks after detaching notify no host.
                if (mListener != null) {
                    mListener.OnStateChanged(mIsPlaying);
                }
            }
        });

        return mainView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is checked when the fragment attaches, which makes a missing interface fail
        // fast.
        if (context instanceof OnVideoStateChangedListener) {
            mListener = (OnVideoStateChangedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnVideoStateChangedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnVideoStateChangedListener {
        void OnStateChanged(boolean start);

        /**
         * This class never calls this method.
         */
        void OnFullScreen(boolean fullScreen, YouTubePlayer youTubePlayer);
    }
}
