package com.dorrerex.awsdevotionals;

import java.util.ArrayList;

/**
 * Stand-in for the maker's devotionals SDK listener (the SDK is not available here). Both methods are called on
 * the main thread.
 */
public interface AWSResponseListener {
    void onResponse(ArrayList<AWSDevotional> data);

    void onError(String error);
}
