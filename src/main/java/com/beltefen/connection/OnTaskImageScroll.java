package com.beltefen.connection;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Indexed image callbacks: bytes on success, a buffer argument on failure, both tagged with the
 * caller's index.
 */
public interface OnTaskImageScroll {
    public void onTaskCompletedScrollImage (ByteArrayBuffer buffer, int index);
                           public void onTaskFailedScrollImage (ByteArrayBuffer buffer, int index);
}
