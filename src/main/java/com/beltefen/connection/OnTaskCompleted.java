package com.beltefen.connection;

/**
 * Callback for text downloads: body on success, HTTP status code on failure.
 */
public interface OnTaskCompleted {
    public void onTaskCompleted (String result);

    public void onTaskFailed(int responseCode);

    public void onStartApp();
}
