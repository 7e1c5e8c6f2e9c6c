/*
 * Callbacks for the result of a subscription, either a response carrying success or an error code
 * alone.
 */
package com.dorrerex.allpassnewsletter;

/**
 * errorCode / code: -1 no error, 2 network or JSON failure, 3 refused by the server or no
 * newsletter id, 4 no newsletter ids configured.
 */
public interface NewsletterListener {

    void onResponse(String email, boolean success, int errorCode);

    void onError(int code);
}
