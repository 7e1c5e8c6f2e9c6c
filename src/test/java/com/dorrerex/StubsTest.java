package com.dorrerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.dorrerex.awsdevotionals.AWSDevotional;
import com.dorrerex.awsdevotionals.AWSDevotionals;
import com.dorrerex.awsdevotionals.AWSResponseListener;
import com.dorrerex.billing_android_sdk.SalemBillingClient;
import com.dorrerex.standin.StandInServer;
import com.garlevex.biblekjv.MainActivity;
import com.garlevex.biblekjv.R;
import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class StubsTest {
    private StandInServer server;

    @Before
    public void noMediaBrowserService() throws Exception {
        com.garlevex.TestSupport.freshViewModels();
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("android.media.browse.MediaBrowserService");
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void appStaysUnpaidUntilATestRecordsTheRemoveAdsPurchase() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SalemBillingClient billing = SalemBillingClient.getInstance(activity);
        String removeAds = activity.getString(R.string.iap_remove_ads);
        assertFalse(billing.launchPurchaseFlow(activity, removeAds));
        billing.recordPurchase(purchase("another_product"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isPremium);

        billing.recordPurchase(purchase(removeAds));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isPremium);
    }

    @Test
    public void devotionalsClientReportsAnUnreachableServerAndAnUnknownLanguage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = StandInServer.start(8765);
        assertTrue(devotionalsError(context, "XX").contains("HTTP 404"));
        server.stop();
        server = null;
        assertTrue(devotionalsError(context, "EN").contains("ConnectException"));
    }

    @Test
    public void serverRefusesBadAuthUnknownIdsAndBadInput() throws Exception {
        server = StandInServer.start(0);
        String key = RuntimeEnvironment.getApplication().getString(R.string.newsletter_api_key);
        String auth = "Basic " + Base64.getEncoder().encodeToString(key.getBytes(StandardCharsets.UTF_8));
        String fields = "\"newsletters\":\"1001\",\"signupDomain\":\"d\",\"signupLocation\":\"l\","
                + "\"signupPage\":\"p\",\"referrerInfo\":\"r\",\"signupIp\":\"\"";

        assertEquals(401, request("GET", "/newsletters/info/kjv-android", "Basic eA==", null).status);
        assertEquals(404, request("GET", "/newsletters/info/other-app", auth, null).status);
        assertEquals(401, request("POST", "/newsletters/subscribe", null,
                "{\"emailAddress\":\"a@example.org\"," + fields + "}").status);
        assertRefused(request("POST", "/newsletters/subscribe", auth, "{\"emailAddress\":\"a@example\"," + fields + "}"));
        assertRefused(request("POST", "/newsletters/subscribe", auth,
                "{\"emailAddress\":\"a@example.org\"," + fields.replace("1001", "1001,42") + "}"));
        assertRefused(request("POST", "/newsletters/subscribe", auth, "{\"emailAddress\":\"a@example.org\"}"));
        assertEquals(400, request("POST", "/newsletters/subscribe", auth, "emailAddress=a@example.org").status);
        assertEquals(404, request("GET", "/chapters/kjv/null/1", null, null).status);
        assertEquals(404, request("GET", "/chapters/kjv/ge/51", null, null).status);
    }

    private static Purchase purchase(String productId) throws Exception {
        return new Purchase("{\"orderId\":\"1\",\"productId\":\"" + productId
                + "\",\"purchaseState\":0,\"purchaseToken\":\"token\"}", "signature");
    }

    private static String devotionalsError(Context context, String language) throws InterruptedException {
        String[] error = new String[1];
        new AWSDevotionals(context, language).getDevotionalList(new AWSResponseListener() {
            @Override
            public void onResponse(ArrayList<AWSDevotional> data) {
                fail("unexpected list of " + data.size());
            }

            @Override
            public void onError(String reason) {
                error[0] = reason;
            }
        });
        for (int i = 0; i < 200 && error[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return String.valueOf(error[0]);
    }

    private void assertRefused(Answer answer) {
        assertEquals(200, answer.status);
        assertTrue(answer.body, answer.body.startsWith("{\"success\":false"));
    }

    private Answer request(String method, String path, String auth, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection)
                new URL("http://127.0.0.1:" + server.getPort() + path).openConnection();
        connection.setRequestMethod(method);
        if (auth != null) {
            connection.setRequestProperty("Authorization", auth);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        Answer answer = new Answer();
        answer.status = connection.getResponseCode();
        try (InputStream in = answer.status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            answer.body = bytes.toString("UTF-8");
        }
        return answer;
    }

    private static class Answer {
        int status;
        String body;
    }
}
