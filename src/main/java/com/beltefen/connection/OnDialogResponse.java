package com.beltefen.connection;

/**
 * Callback that receives one flag telling whether something was submitted.
 */
public interface OnDialogResponse {
    public void onTaskCompleted (boolean isSubmitted);
}
