/*
 * Default sign-up values for a subscription request, all of them empty strings. A subclass
 * overrides only the getters it has a value for, and every field it leaves alone falls back to its
 * string resource.
 */
package com.dorrerex.allpassnewsletter;

/**
 * Sign-up details sent with a subscription. Each getter returns "" when the value is not set,
 * and the request then uses the matching string resource.
 */
public abstract class NewslettersBase {

    /**
     * Returning an empty string rather than null lets the request test every field the same way.
     */
    public String getSignupLocation() {
        return "";
    }

    public String getSignupPage() {
        return "";
    }

    public String getReferrerInfo() {
        return "";
    }

    public String getFirstName() {
        return "";
    }

    public String getLastName() {
        return "";
    }

    public String getAddress1() {
        return "";
    }

    public String getAddress2() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getState() {
        return "";
    }

    public String getPostalCode() {
        return "";
    }

    public String getCountry() {
        return "";
    }

    public String getGender() {
        return "";
    }

    public String getBirthDate() {
        return "";
    }

    public String getPhoneNumber() {
        return "";
    }

    public String getAreaCode() {
        return "";
    }

    public String getCountryCode() {
        return "";
    }

    public String getTimeZone() {
        return "";
    }
}
