// Stand-in for the YouTube Android Player API's YouTubePlayer: a player that plays nothing. Cueing, play and pause
// do nothing; setFullscreen only tells the OnFullscreenListener (if any) when the fullscreen state changes.
package com.google.android.youtube.player;

public class YouTubePlayer {

    private boolean mFullscreen;
    private OnFullscreenListener mOnFullscreenListener;

    public void cueVideo(String videoId) {
    }

    public void play() {
    }

    public void pause() {
    }

    public void setFullscreen(boolean fullscreen) {
        if (fullscreen != mFullscreen) {
            mFullscreen = fullscreen;
            if (mOnFullscreenListener != null) {
                mOnFullscreenListener.onFullscreen(fullscreen);
            }
        }
    }

    public void setOnFullscreenListener(OnFullscreenListener listener) {
        mOnFullscreenListener = listener;
    }

    public interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }
}
