/*
 * Starts the process-wide state before any activity runs. The constructor publishes the instance
 * for static access, and attachBaseContext installs MultiDex. onCreate then reads stored
 * preferences and, for non-premium users, configures the background interstitial. It also
 * registers notification channels and a connectivity receiver, copies the bundled database, and
 * creates the billing client that MainActivity later attaches to its lifecycle. The first-launch
 * check and the launch counter are both kept in Preferences, so they survive across process
 * restarts.
 */
package com.garlevex.biblekjv;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.garlevex.extensions.Preferences;
import com.garlevex.room.DBUtil;
import com.garlevex.service.NetworkConnectivity;
import com.garlevex.util.Const;
import com.garlevex.util.Util;
import com.dorrerex.ads.BackgroundInterstitial;
import com.dorrerex.ads.Interstitial;
import com.dorrerex.analytics.FirebaseSalemAnalytics;
import com.dorrerex.billing_android_sdk.SalemBillingClient;
import com.dorrerex.ganalytics.NetworkReceiver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HolyBibleApplication extends Application {
    /**
     * Preference key whose stored true value marks that the app has already been started once;
     * isFirstLaunch writes it.
     */
    private final static String WAS_INITIALIZED = "was_initialized";
    /**
     * Set in the constructor, so getContext returns this instance even before onCreate has run.
     */
    private static HolyBibleApplication _instance;
    public SalemBillingClient salemBillingClient = null;
    public static final String IS_REFRESH_TODAY_VERSE = "is_refresh_today_verse";
    /**
     * Filled once in onCreate from isFirstLaunch(); later reads should use this field, because a
     * second isFirstLaunch() call returns false.
     */
    public boolean isFirstLaunch = true;
    public boolean isRegularAppLaunch = true;
    private Preferences preferences;

    /**
     * Application constructors run once per process, so the static reference always points at the
     * live application object.
     */
    public HolyBibleApplication() {
        super();
        _instance = this;
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes from secondary dex files are loadable when
        // startup code first touches them.
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();

        // Must exist before isFirstLaunch() on the next step, which reads and writes through it.
        preferences = new Preferences(HolyBibleApplication.this);
        isFirstLaunch = isFirstLaunch();

        // Reads the flag that MainActivity.setUserPremium stores, so a purchase only takes effect
        // from the next process start.
        boolean isPremium = preferences.getBooleanJvm("is_premium", false);
        if (!isPremium) {
            BackgroundInterstitial backgroundInterstitial = BackgroundInterstitial.getInstance(this);
            backgroundInterstitial.setAdUnitId(this.getString(R.string.interstitial_main_unit_id));
            // When the background interstitial reports its callback, the activity count kept by
            // Interstitial is reset.
            backgroundInterstitial.setBackgroundCallback(() -> {
                Interstitial.resetActivityCount(this);
            });
        }
        // Failures inside channel creation are caught and logged, so startup continues without
        // them.
        this.createNotificationChannels();
        registerReceiver(new NetworkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // A failed database copy is only printed; startup goes on, and later queries depend on
        // whatever database file exists.
        try {
            DBUtil dbUtil = new DBUtil(HolyBibleApplication.this);
            dbUtil.createDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reset runs on a separate thread, so onCreate does not wait for it.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            Interstitial.resetActivityCount(this);
        });
        // shutdown lets the already queued reset finish and then lets the thread end; no further
        // tasks are accepted.
        executor.shutdown();
        if (!NetworkConnectivity.isConnected()) {
            FirebaseSalemAnalytics.getInstance(this).logEvent("offline_app_launch", Util.getEmptyBundle());
        }

        // Created here because Application.onCreate finishes before any activity's onCreate, where
        // MainActivity registers this client as a lifecycle observer.
        salemBillingClient = SalemBillingClient.getInstance(this);
        // Counts process starts, not activity openings: for example, a stored 4 becomes 5 on this
        // start, and the default 0 becomes 1 on a fresh install.
        int launchedTimes = preferences.getIntJvm("app_launched_times", 0);
        launchedTimes++;
        preferences.putInt("app_launched_times", launchedTimes);
    }

    public static Context getContext() {
        return _instance;
    }

    /**
     * All three channels share one try block, so an exception in the first one skips the other
     * two.
     */
    private void createNotificationChannels() {
        try {
            this.createDailyNotificationChannel();
            this.createPlayAudioNotificationChannel();
            this.createFirebaseNotificationChannel();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void createDailyNotificationChannel() {
        // Notification channels exist only from API 26; on older devices nothing is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(Const.NOTIFICATION_CHANNEL_DAILY_NOTIFICATION,
                    Const.NOTIFICATION_CHANNEL_DAILY_NOTIFICATION_DESCRIPTION,
                    importance);
            mChannel.setDescription(Const.NOTIFICATION_CHANNEL_DAILY_NOTIFICATION_DESCRIPTION);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            // The array holds alternating off/on durations in milliseconds, starting with an off
            // period.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
             notificationManager.createNotificationChannel(mChannel);
        }
    }

    private void createPlayAudioNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(Const.NOTIFICATION_CHANNEL_PLAY_AUDIO,
                    Const.NOTIFICATION_CHANNEL_PLAY_AUDIO_DESCRIPTION,
                    importance);
            mChannel.setDescription(Const.NOTIFICATION_CHANNEL_PLAY_AUDIO_DESCRIPTION);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            // A null sound makes this channel silent, so playback notifications make no sound
            // while still using high importance.
            mChannel.setSound(null, null);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    private void createFirebaseNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(Const.NOTIFICATION_CHANNEL_REMOTE,
                    Const.NOTIFICATION_CHANNEL_REMOTE_DESCRIPTION,
                    importance);
            mChannel.setDescription(Const.NOTIFICATION_CHANNEL_REMOTE_DESCRIPTION);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Has a side effect: the first call stores true, so it returns true exactly once per install,
     * and every later call, even in the same process, returns false.
     */
    public boolean isFirstLaunch() {
        boolean wasInitialized = this.preferences.getBooleanJvm(WAS_INITIALIZED, false);
        if (!wasInitialized) {
            this.preferences.putBoolean(WAS_INITIALIZED, true);
        }
        return !wasInitialized;
    }
}
