package com.beltefen.connection;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Receives the raw downloaded bytes, which may be null or partial.
 */
public interface OnTaskImageCompleted {
    public void onTaskCompleted (ByteArrayBuffer buffer);
}
