/*
 * Loads a sponsorship ad description over HTTP and reports to a listener either an error message
 * or the first active campaign whose dates cover the current time. loadSponsorshipAd sends a GET
 * to a URL held in a string resource through a shared Volley queue. The response is parsed with
 * Gson using a fixed date pattern; if that throws IllegalArgumentException, it is parsed again
 * with default settings. The result then goes to processSponsorshipAd. A listener must be set
 * before loading, because processSponsorshipAd calls it directly on most paths.
 */
package com.garlevex.sponsorship;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garlevex.biblekjv.R;
import com.garlevex.sponsorship.model.Campaign;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class Sponsorship {

    private static final String TAG = "SPONSORSHIP";
    private Context mContext;
    private SponsorshipListener mListener;
    private static RequestQueue sQueue;

    public Sponsorship(Context context){
        mContext = context;
    }

    /**
     * A null listener is ignored and keeps any earlier one. The method returns this so calls
     * chain, as in new Sponsorship(ctx).setSponsorshipListener(l).loadSponsorshipAd().
     */
    public Sponsorship setSponsorshipListener(SponsorshipListener listener){
        if(listener != null){
            mListener = listener;
        }
        return this;
    }

    public Sponsorship loadSponsorshipAd(){
        if (sQueue == null) {
            // The queue is built on the application context rather than the context passed in.
            sQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        String URL = mContext.getString(R.string.sponsorship_ad_request);
        // Request a JSON object response from the provided URL.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                URL,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // The model type is fully qualified because it shares the simple name
                        // Sponsorship with this class.
                        com.garlevex.sponsorship.model.Sponsorship sponsorship = null;
                        try {
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            // Expects dates with a numeric zone offset written directly after the
                            // seconds.
                            gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                            Gson gson = gsonBuilder.create();

                            sponsorship = gson.fromJson(response.toString(), com.garlevex.sponsorship.model.Sponsorship.class);
                        } catch (IllegalArgumentException ex) {
                            // Fall back to default date handling
                            try {
                                Gson gson = new Gson();
                                sponsorship = gson.fromJson(response.toString(), com.garlevex.sponsorship.model.Sponsorship.class);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } catch (Exception ex) {
                            // Any other failure leaves sponsorship null, which is reported as an
                            // error below.
                            ex.printStackTrace();
                        }

                        if (sponsorship != null) {
                            processSponsorshipAd(sponsorship);
                        } else if (mListener != null) {
                            mListener.onError("Empty ad");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(mListener != null){
                    // VolleyError.getMessage() may be null, so the listener can receive a null
                    // message.
                    mListener.onError(error.getMessage());
                }
            }
        });

        // 10 second initial timeout, default retries and no response caching. One queue, made on
        // the first call, serves every later call.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);

        // Add the request to the RequestQueue.
        sQueue.add(jsonObjectRequest);

        return this;
    }


    /**
     * Checks run in order (null, inactive, no campaigns), and each failed check ends with onError.
     * Otherwise the loop takes the first campaign that is active and in its date range. If none
     * matches, onAdLoaded receives null instead of onError being called.
     */
    public void processSponsorshipAd(com.garlevex.sponsorship.model.Sponsorship sponsorship) {
        if(sponsorship == null) {
            mListener.onError("Empty ad");
            return;
        }

        if(!sponsorship.mIsActive) {
            mListener.onError("Inactive sponsorship");
            return;
        }

        if(sponsorship.mCampaigns.isEmpty()) {
            mListener.onError("Empty campaign");
            return;
        }

        Campaign activeCampaign = null;

        for(Campaign campaign : sponsorship.mCampaigns){
            if(campaign.mIsActive && isValidDateRange(campaign.mStartDate, campaign.mEndDate)){
                if(mListener != null){
                    activeCampaign = campaign;
                }
                break;
            }
        }

        mListener.onAdLoaded(activeCampaign);
    }
    
    /**
     * Both ends are inclusive: a current time equal to startDate or endDate is neither before nor
     * after, so it counts as valid.
     */
    public boolean isValidDateRange(Date startDate, Date endDate) {
        Date current = Calendar.getInstance().getTime();
        return !(current.before(startDate) || current.after(endDate));
    }
}
