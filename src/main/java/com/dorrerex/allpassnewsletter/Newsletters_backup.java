/*
 * Subscribes an email address to newsletters by sending a JSON POST through a Volley queue, and
 * reports the outcome to a NewsletterListener. subscribeToNewsletter stores the context and email
 * and makes sure the shared static queue exists. It then calls subscribe, which takes the
 * newsletter ids either from a string resource or from a GET lookup by app id. Both paths end in
 * performRequest, so the ids must be in mNewsletterIds before it runs. The POST body is built from
 * inherited getters, with string resources as fallbacks. The instance fields are set before a
 * request is queued and are read again inside the response callbacks, so one instance handles one
 * subscription at a time.
 */
package com.dorrerex.allpassnewsletter;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import inet.ipaddr.ipv4.IPv4Address;
import inet.ipaddr.ipv6.IPv6Address;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Newsletters_backup extends NewslettersBase implements INewsletters {

    /**
     * Set by subscribeToNewsletter and used for every resource lookup, for system services and for
     * the queue's application context.
     */
    private Context mContext;
    /**
     * Receives the result: onResponse with the email and true on success, onResponse(null, false,
     * 3) when the reply reports no success, onError(2) on a request or parse failure, and
     * onError(4) when no newsletter ids are configured.
     */
    private NewsletterListener mListener;
    /**
     * Sent as emailAddress in the POST body and passed back to the listener on success.
     */
    private String mEmail;
    /**
     * Filled from a resource or from the lookup response, and sent as the newsletters field.
     */
    private String mNewsletterIds;
    private String url;
    /**
     * Static, so every instance shares one queue. It is created lazily in subscribeToNewsletter
     * and stays null until that first call.
     */
    static RequestQueue sQueue;

    private void subscribe(String email, NewsletterListener listener) {
        this.mListener = listener;
        String newsletterIdApi = mContext.getString(R.string.newsletter_app_id);
        // An app id resource that is empty or equal to "0" means no lookup is done, and the ids
        // come straight from the newsletter_newsletters resource.
        if (newsletterIdApi.isEmpty() || newsletterIdApi.equals("0")) {
            mNewsletterIds = mContext.getString(R.string.newsletter_newsletters);
            // Empty or "0000" counts as unconfigured. The listener gets error 4 and no request is
            // queued.
            if (mNewsletterIds.isEmpty() || mNewsletterIds.equals("0000")) {
                mListener.onError(4);
            } else {
                performRequest();
            }
        } else {
            // The lookup is asynchronous, and performRequest runs only from its response callback
            // after mNewsletterIds has been set.
            getNewsletterId(mContext.getString(R.string.newsletter_app_id));
        }
    }

    private void performRequest() {
        String url = mContext.getString(R.string.newsletters_url);
        // The body is built at call time, so mEmail and mNewsletterIds must already hold their
        // final values.
        JSONObject requestData = new JSONObject(getRequestParameters());
        Log.d("RESPONSE", requestData.toString());
        Log.d("NEWSLETTER_RESPONSE", url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, requestData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("NEWSLETTER_RESPONSE", "subscribe: " + response.toString());
                        Gson gson = new Gson();
                        // Gson maps the reply onto RequestResponse. Only a non-null result whose
                        // success flag is true counts as a subscription. A missing or false flag
                        // gives code 3.
                        RequestResponse requestResponse = gson.fromJson(response.toString(), RequestResponse.class);
                        if (requestResponse != null && requestResponse.success) {
                            if (mListener != null) {
                                mListener.onResponse(mEmail, true, -1);
                            }
                        } else {
                            if (mListener != null) {
                                mListener.onResponse(null, false, 3);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse can be null, for example on a timeout. String.valueOf then logs
                // the text "null" rather than throwing.
                Log.d("NEWSLETTER_ERROR", String.valueOf(error.networkResponse));
                if (mListener != null) {
                    mListener.onError(2);
                }
            }
        }) {
            // Every request carries the Basic Authorization header built from the API key
            // resource.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getRequestHeaders();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // The tag lets callers cancel pending subscribe requests with the queue's cancelAll(tag).
        request.setTag("newsletterSubscribe");
        sQueue.add(request);
    }

    private void getNewsletterId(final String appId) {
        // The info URL resource is a format string, and the app id fills its placeholder.
        String url = String.format(mContext.getString(R.string.newsletters_info_url), appId);
        Log.d("NEWSLETTER_RESPONSE", url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // A reply without a data object is treated like an unsuccessful
                        // subscription, code 3, and no POST follows.
                        if (response.has("data")) {
                            try {
                                JSONObject dataObject = response.getJSONObject("data");
                                Log.d("NEWSLETTER_RESPONSE", "getId: " + dataObject.toString());
                                Gson gson = new Gson();
                                // Only the newsletterId field of the data object is read here.
                                NewsLetterData newsLetterData =
                                        gson.fromJson(dataObject.toString(), NewsLetterData.class);
                                Log.d("NEWSLETTER_RESPONSE", "Id: " + newsLetterData.newsletterId);

                                // A missing or empty id ends the flow with code 3. Otherwise the
                                // trimmed id replaces mNewsletterIds and the POST is sent.
                                if (newsLetterData.newsletterId == null || newsLetterData.newsletterId.isEmpty()) {
                                    mListener.onResponse(null, false, 3);
                                } else {
                                    mNewsletterIds = newsLetterData.newsletterId.trim();
                                    performRequest();
                                }
                            } catch (JSONException e) {
                                mListener.onError(2);
                                e.printStackTrace();
                            }
                        } else {
                            mListener.onResponse(null, false, 3);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mListener != null) {
                    mListener.onError(2);
                }
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getRequestHeaders();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        request.setTag("newsletterID");
        sQueue.add(request);
    }

    /**
     * Builds the header value as "Basic " plus the Base64 of the whole key, with no user:password
     * split. For the key "abc" the header is "Basic YWJj". NO_WRAP keeps a line break out of the
     * header value.
     */
    private Map<String, String> getRequestHeaders() {
        String apiKey = mContext.getString(R.string.newsletter_api_key);
        String encodedKey = Base64.encodeToString(apiKey.getBytes(), Base64.NO_WRAP);

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Basic " + encodedKey);
        return headers;
    }

    private String getAppPackageName() {
        // Prefixes the package name, so package com.example.app gives
        // "app_android_com.example.app".
        return "app_android_" + mContext.getPackageName();
    }

    /**
     * Reads the Wi-Fi interface address as an int and formats it as a dotted quad. Any exception
     * gives the literal "unknown". Because "unknown" is not empty, getRequestParameters sends it
     * as is and does not fall back to the signupIp resource.
     */
    private String getAppIp() {
        String ip;
        try {
            WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            ip = Formatter.formatIpAddress(wifiInfo.getIpAddress());

            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            Formatter.formatIpAddress(dhcpInfo.ipAddress);
        } catch (Exception e) {
            ip = "unknown";
        }

        return ip;
    }

    /**
     * Returns the first non-loopback IPv4 address on any interface, either as it is or embedded in
     * an IPv4-mapped or IPv4-compatible IPv6 address. Returns "" when nothing qualifies or anything
     * throws.
     */
    public String getMobileIPAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                List<InetAddress> networkInterfaceInetAddresses = Collections.list(networkInterface.getInetAddresses());
                for (InetAddress inetAddress : networkInterfaceInetAddresses) {
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                        // For an address that is not IPv4, getAddress gives the 16 IPv6 bytes.
                        // Only an IPv4 address embedded in them is accepted. A plain IPv6 address
                        // is skipped, and the scan moves on to the next address.
                        IPv6Address ipv6Address = new IPv6Address(inetAddress.getAddress());
                        if (ipv6Address.isIPv4Mapped() || ipv6Address.isIPv4Compatible()) {
                            IPv4Address addr = ipv6Address.getEmbeddedIPv4Address();
                            return addr.toAddressString().toString();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    private String getAppReferrerInfo() {
        // Joins four resources with " | ". For example, store "S", location "L", url "U" and page
        // "P" give "S | L | U | P".
        return mContext.getString(R.string.newsletter_store_name) +
                " | " + mContext.getString(R.string.newsletter_signupLocation) +
                " | " + mContext.getString(R.string.newsletter_store_url) +
                " | " + mContext.getString(R.string.newsletter_signupPage);
    }

    /**
     * Every field follows the same rule: use the inherited getter's value if it is non-empty,
     * otherwise the matching string resource. The first seven keys are always put. The remaining
     * ones are left out when both sources are empty. Each getter is called with isEmpty, so a
     * getter that returns null throws a NullPointerException here.
     */
    private HashMap<String, String> getRequestParameters() {
        HashMap<String, String> params = new HashMap<>();
        params.put("emailAddress", mEmail);
        params.put("newsletters", mNewsletterIds);

        String signupDomain;
        if (!getAppPackageName().isEmpty()) {
            signupDomain = getAppPackageName();
        } else {
            signupDomain = mContext.getString(R.string.newsletter_signupDomain);
        }
        params.put("signupDomain", signupDomain);

        String signupLocation;
        if (!getSignupLocation().isEmpty()) {
            signupLocation = getSignupLocation();
        } else {
            signupLocation = mContext.getString(R.string.newsletter_signupLocation);
        }
        params.put("signupLocation", signupLocation);

        String signupPage;
        if (!getSignupPage().isEmpty()) {
            signupPage = getSignupPage();
        } else {
            signupPage = mContext.getString(R.string.newsletter_signupPage);
        }
        params.put("signupPage", signupPage);

        String referrerInfo;
        if (!getReferrerInfo().isEmpty()) {
            referrerInfo = getReferrerInfo();
        } else {
            referrerInfo = getAppReferrerInfo();
        }
        params.put("referrerInfo", referrerInfo);

        String signupIp;
        // On API 24 and higher the address comes from the interface scan. On older versions it
        // comes from the Wi-Fi manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            signupIp   = getMobileIPAddress();
        } else {
            signupIp = getAppIp();
        }

        // An empty result, which is what getMobileIPAddress returns when it finds nothing, falls
        // back to the signupIp resource.
        if (signupIp.isEmpty()) {
            signupIp = mContext.getString(R.string.newsletter_signupIp);
        }
        params.put("signupIp", signupIp);


        String firstName;
        if (!getFirstName().isEmpty()) {
            firstName = getFirstName();
        } else {
            firstName = mContext.getString(R.string.newsletter_firstName);
        }
        // Optional fields are left out of the body instead of being sent as empty strings.
        if (!firstName.isEmpty()) {
            params.put("firstName", firstName);
        }

        String lastName;
        if (!getLastName().isEmpty()) {
            lastName = getLastName();
        } else {
            lastName = mContext.getString(R.string.newsletter_lastName);
        }
        if (!lastName.isEmpty()) {
            params.put("lastName", lastName);
        }

        String address1;
        if (!getAddress1().isEmpty()) {
            address1 = getAddress1();
        } else {
            address1 = mContext.getString(R.string.newsletter_address1);
        }
        if (!address1.isEmpty()) {
            params.put("address1", address1);
        }

        String address2;
        if (!getAddress2().isEmpty()) {
            address2 = getAddress2();
        } else {
            address2 = mContext.getString(R.string.newsletter_address2);
        }
        if (!address2.isEmpty()) {
            params.put("address2", address2);
        }

        String city;
        if (!getCity().isEmpty()) {
            city = getCity();
        } else {
            city = mContext.getString(R.string.newsletter_city);
        }
        if (!city.isEmpty()) {
            params.put("city", city);
        }

        String state;
        if (!getState().isEmpty()) {
            state = getState();
        } else {
            state = mContext.getString(R.string.newsletter_state);
        }
        if (!state.isEmpty()) {
            params.put("state", state);
        }

        String postalCode;
        if (!getPostalCode().isEmpty()) {
            postalCode = getPostalCode();
        } else {
            postalCode = mContext.getString(R.string.newsletter_postalCode);
        }
        if (!postalCode.isEmpty()) {
            params.put("postalCode", postalCode);
        }

        String country;
        if (!getCountry().isEmpty()) {
            country = getCountry();
        } else {
            country = mContext.getString(R.string.newsletter_country);
        }
        if (!country.isEmpty()) {
            params.put("country", country);
        }

        String gender;
        if (!getGender().isEmpty()) {
            gender = getGender();
        } else {
            gender = mContext.getString(R.string.newsletter_gender);
        }
        if (!gender.isEmpty()) {
            params.put("gender", gender);
        }

        String birthDate;
        if (!getBirthDate().isEmpty()) {
            birthDate = getBirthDate();
        } else {
            birthDate = mContext.getString(R.string.newsletter_birthDate);
        }
        if (!birthDate.isEmpty()) {
            params.put("birthDate", birthDate);
        }

        String phoneNumber;
        if (!getPhoneNumber().isEmpty()) {
            phoneNumber = getPhoneNumber();
        } else {
            phoneNumber = mContext.getString(R.string.newsletter_phoneNumber);
        }
        if (!phoneNumber.isEmpty()) {
            params.put("phoneNumber", phoneNumber);
        }

        String areaCode;
        if (!getAreaCode().isEmpty()) {
            areaCode = getAreaCode();
        } else {
            areaCode = mContext.getString(R.string.newsletter_areaCode);
        }
        if (!areaCode.isEmpty()) {
            params.put("areaCode", areaCode);
        }

        String countryCode;
        if (!getCountryCode().isEmpty()) {
            countryCode = getCountryCode();
        } else {
            countryCode = mContext.getString(R.string.newsletter_countryCode);
        }
        if (!countryCode.isEmpty()) {
            params.put("countryCode", countryCode);
        }

        String timeZone;
        if (!getTimeZone().isEmpty()) {
            timeZone = getTimeZone();
        } else {
            timeZone = mContext.getString(R.string.newsletter_timeZone);
        }
        if (!timeZone.isEmpty()) {
            params.put("timeZone", timeZone);
        }

        return params;
    }

    /**
     * The context and the request queue must be set before subscribe, since every request and
     * resource lookup uses them. One queue, made on the first call, serves every later call.
     */
    @Override
    public void subscribeToNewsletter(Context context, String email, String source, NewsletterListener listener) {
        mContext = context;
        if (sQueue == null) {
            // The queue is built on the application context so that it does not hold on to the
            // caller's context.
            sQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        mEmail = email;
        subscribe(email, listener);
    }
}
