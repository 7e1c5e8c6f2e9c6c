/*
 * Callback that receives a whole result list; the repositories call it on the main thread.
 */
package com.garlevex.room.repository;

import java.util.List;

public interface OnResultListener<T> {
    void onResult(List<T> list);
}
