/*
 * Callback for a single result, which may be null, posted by the repositories to the main thread.
 */
package com.garlevex.room.repository;

public interface OnSingleResultListener<T> {
    void onResult(T data);
}
