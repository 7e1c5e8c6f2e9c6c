/*
 * A mutable card of the Today list, filled through its setters: the texts it shows, an image, and
 * a Runnable that the code showing the card runs as its action. Every field starts null until it
 * is set.
 */
package com.garlevex.model;

import android.graphics.drawable.Drawable;

/**
 * Implementing ListItem lets it sit in the same list as HomeCardEmptyItem.
 */
public class HomeCard implements ListItem {
    private String title;
    private String content;
    private String reference;
    private String actionText;
    private String redirect;
    private Drawable drawable;
    /**
     * Stored as is and handed back from getListener.
     */
    private Runnable listener;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getActionText() {
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public Runnable getListener() {
        return listener;
    }

    public void setListener(Runnable listener) {
        this.listener = listener;
    }
}
