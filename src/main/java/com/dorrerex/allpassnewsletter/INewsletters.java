/*
 * Sends a subscription request for one email address, and the outcome comes back through the
 * listener.
 */
package com.dorrerex.allpassnewsletter;

import android.content.Context;

public interface INewsletters {

    void subscribeToNewsletter(Context context, String email, String source, NewsletterListener listener);
}
