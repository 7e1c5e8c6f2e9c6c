/*
 * Hosts the bottom-navigation and toolbar UI around a NavController. It also wires the billing
 * view model into a stored premium flag and seeds the today-verse table. The daily notification
 * alarm is scheduled here as well. onCreate then routes the launch intent to a notification
 * target, a widget settings screen, or the default path. The lifecycle callbacks pause and resume
 * the two ad views and consume a one-shot preference flag that forces navigation to shareFragment.
 * Back presses pass through an exit dialog and a rate dialog whose state is kept in the
 * "exit_alert" preference.
 */
package com.garlevex.biblekjv;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.garlevex.extensions.Preferences;
import com.garlevex.room.repository.TodayVerseInfoRepository;
import com.garlevex.room.viewModel.TodayVerseViewModel;
import com.garlevex.service.MyDailyQuoteReceiver;
import com.garlevex.service.audio.AudioServiceUtil;
import com.garlevex.util.StrictMode;
import com.garlevex.util.Util;
import com.dorrerex.ads.Interstitial;
import com.dorrerex.ads.SalemAdsView;
import com.dorrerex.analytics.FirebaseSalemAnalytics;
import com.dorrerex.analytics.SalemAnalyticsParamException;
import com.dorrerex.billing_android_sdk.SalemBillingClient;
import com.dorrerex.billing_android_sdk.SalemBillingViewModel;
import com.dorrerex.billing_android_sdk.SalemBillingViewModelFactory;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity {
    /**
     * These three constants are not referenced anywhere in this class.
     */
    private final int BUTTON_POSITIVE = 0;
    private final int BUTTON_NEUTRAL = 1;
    private final int BUTTON_NEGATIVE = 2;
    private TodayVerseViewModel mTodayVerseViewModel;
    private static final String FIREBASE_TAG = "MyFirebaseMsgService";
    private final String TAG = "MAIN_ACTIVITY";
    /**
     * Same object as getApplication(), kept so fragments can reach isFirstLaunch and the billing
     * client.
     */
    public HolyBibleApplication holyBibleApplication;
    public AlertDialog progressDialog;
    private Preferences preferences;
    public NavController navController;
    public FirebaseSalemAnalytics mFBAnalytics;
    public SalemBillingViewModel billingViewModel;
    public Toolbar toolbar;
    /**
     * Mirrors the last value passed to setUserPremium; it starts false until a purchase query
     * reports.
     */
    public boolean isPremium = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the chosen night mode applies before the theme and views
        // are inflated.
        AppCompatDelegate.setDefaultNightMode(new Preferences(this).getBooleanJvm("is_dark_theme", false) ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        StrictMode strictMode = new StrictMode();
        strictMode.enableStrictMode();

        setContentView(R.layout.activity_main);


        this.mFBAnalytics = FirebaseSalemAnalytics.getInstance(this);
        this.preferences = new Preferences(this.getApplicationContext());

        holyBibleApplication = ((HolyBibleApplication) this.getApplication());

        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_activity_main);

        // navController is assigned only inside this block; the navigate calls later in onCreate
        // and onResume use it.
        if (navHostFragment != null) {
            this.navController = navHostFragment.getNavController();
            BottomNavigationView navView =  findViewById(R.id.bottom_nav_view);
            NavigationUI.setupWithNavController(navView, navController);
            // These five destinations are top-level, so the toolbar shows no up arrow on them.
            AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                    R.id.navigation_today,
                    R.id.navigation_bookmark,
                    R.id.navigation_select_book,
                    R.id.navigation_favorites,
                    R.id.navigation_settings
            )
            .build();

            this.toolbar = findViewById(R.id.toolbar);
            // Copies each destination's label into the toolbar title.
            navController.addOnDestinationChangedListener((controller, destination, arguments) -> {
                this.toolbar.setTitle(destination.getLabel());
            });
            setSupportActionBar(toolbar);

            NavigationUI.setupWithNavController(toolbar, navController, appBarConfiguration);

            navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
                @Override
                public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {
                    // Both listed groups behave the same: the toolbar stays visible, the
                    // bar_visible menu item is removed and the bottom bar is hidden. Every other
                    // destination shows both bars.
                    switch (destination.getId()) {
                        case R.id.verseFragment:
                        case R.id.mainBookFragment:
                        case R.id.todayVerseFragment:
                        case R.id.shareFragment:
                            MainActivity.this.toolbar.setVisibility(View.VISIBLE);
                            MainActivity.this.toolbar.getMenu().removeItem(R.id.bar_visible);
                            navView.setVisibility(View.GONE);
                            break;
                        case R.id.aboutFragment:
                        case R.id.devotionFragment:
                        case R.id.searchResultFragment:
                        case R.id.webContentFragment:
                        case R.id.widgetSettingsFragment:
                            MainActivity.this.toolbar.setVisibility(View.VISIBLE);
                            MainActivity.this.toolbar.getMenu().removeItem(R.id.bar_visible);
                            navView.setVisibility(View.GONE);
                            break;
                        default:
                            MainActivity.this.toolbar.setVisibility(View.VISIBLE);
                            navView.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });

        }
        // Built in HolyBibleApplication.onCreate, which always runs first, so the client exists
        // when it is registered as an observer here.
        SalemBillingClient salemBillingClient = ((HolyBibleApplication) this.getApplication()).salemBillingClient;
        this.getLifecycle().addObserver(salemBillingClient);
        billingViewModel = new ViewModelProvider(this, new SalemBillingViewModelFactory(this.getApplication())).get(SalemBillingViewModel.class);

        // Each record overwrites the premium flag, so the last record in the list decides. For
        // example, records [remove_ads, other] end as false. An empty list leaves the stored flag
        // unchanged. Only the first SKU of each record is compared.
        billingViewModel.getOnQueryPurchasesHistory().observe(this, purchaseHistoryRecords -> {
            for (PurchaseHistoryRecord record : purchaseHistoryRecords) {
                Log.d(TAG, "history purchase record: " + record.getSkus().get(0) + " " + record.getPurchaseToken());
                if (record.getSkus().get(0).equals(this.getString(R.string.iap_remove_ads))) {
                    this.setUserPremium(true);
                } else {
                    this.setUserPremium(false);
                }
            }
        });

        // Same rule as the history observer: the final purchase in the list decides the flag, and
        // an empty list changes nothing.
        billingViewModel.getOnQueryPurchases().observe(this, purchases -> {
            for (Purchase purchase : purchases) {
                if (purchase.getSkus().get(0).equals(this.getString(R.string.iap_remove_ads))) {
                    this.setUserPremium(true);
                } else {
                    this.setUserPremium(false);
                }
            }
        });

        FirebaseApp.initializeApp(this);
        // The dialog is non-cancelable, so whoever shows it must also dismiss it.
        MaterialAlertDialogBuilder progressDlg = new MaterialAlertDialogBuilder(this);
        progressDlg.setView(R.layout.dialog_loading);
        progressDlg.setCancelable(false);
        progressDialog = progressDlg.create();

        // Cleared at each activity creation, so a value left from an earlier run cannot trigger
        // the shareFragment jump in onResume.
        this.preferences.putBoolean(HolyBibleApplication.IS_REFRESH_TODAY_VERSE, false);

        this.setNotificationsTime();
        this.mTodayVerseViewModel = new ViewModelProvider(this).get(TodayVerseViewModel.class);

        // A null count is treated as a full table. A count below the number of predefined ids
        // triggers saveTodayVerse. For example, 3 rows with 5 ids saves, while 5 rows does not.
        this.mTodayVerseViewModel.getCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer result) {
                Integer rowsCount;
                int predefinedRows = TodayVerseInfoRepository.m_verse_info_ids.length;

                if (result == null) {
                    rowsCount = predefinedRows;
                } else {
                    rowsCount = result;
                }
                if (rowsCount.intValue() < predefinedRows) {
                    mTodayVerseViewModel.saveTodayVerse();
                }
            }
        });

        // The token is only fetched so that success or failure is logged; the value itself is not
        // stored or sent.
        FirebaseMessaging.getInstance().getToken()
            .addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (!task.isSuccessful()) {
                        Log.w(MainActivity.FIREBASE_TAG, "Fetching FCM registration token failed", task.getException());
                        return;
                    }
                    Log.d(MainActivity.FIREBASE_TAG, "Refreshed token received");
                }
            });

        this.mFBAnalytics.logEvent("app_launch", Util.getEmptyBundle());
        // Notification extras take priority over a widget id. For example, an intent carrying both
        // "google.message_id" and an app-widget id opens the notification target.
        if (this.hasNotificationData(this.getIntent())) {
            this.parseNotificationData();
        } else if (this.hasWidgetSetting(this.getIntent())) {
            this.navController.navigate(R.id.action_global_toWidgetSettingsFragment, this.getIntent().getExtras());
        } else {
            Interstitial.setDisplayTime(this, 0);
        }
        // Called on every creation, whichever launch path was taken.
        AudioServiceUtil.getServiceConnection(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("ADS_TRIGGER", "activity resume");
        try {
            // onPause and onStop pause the ads, and onResume follows both of them.
            SalemAdsView adView = findViewById(R.id.adView);
            if (adView != null) {
                adView.resume();
            }
            SalemAdsView adViewMedium = findViewById(R.id.adViewMedium);
            if (adViewMedium != null) {
                adViewMedium.resume();
            }
            // One-shot flag: it is cleared before navigating, so each time the flag is set,
            // exactly one resume moves to shareFragment.
            if (preferences.getBooleanJvm(HolyBibleApplication.IS_REFRESH_TODAY_VERSE, false)) {
                this.preferences.putBoolean(HolyBibleApplication.IS_REFRESH_TODAY_VERSE, false);
                this.navController.navigate(R.id.shareFragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Only NullPointerException is caught here, unlike onResume, which catches every
        // exception.
        try {
            SalemAdsView adView = findViewById(R.id.adView);
            if (adView != null) {
                adView.pause();
            }
            SalemAdsView adViewMedium = findViewById(R.id.adViewMedium);
            if (adViewMedium != null) {
                adViewMedium.pause();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the next creation starts without a pending shareFragment jump.
        this.preferences.putBoolean(HolyBibleApplication.IS_REFRESH_TODAY_VERSE, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(this.TAG, "activity paused started");
        try {
            SalemAdsView adView = findViewById(R.id.adView);
            if (adView != null) {
                adView.pause();
            }
            SalemAdsView adViewMedium = findViewById(R.id.adViewMedium);
            if (adViewMedium != null) {
                adViewMedium.pause();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour on every screen, so back never pops the navigation
        // stack and always asks before exiting.
        exitDialog().show();
    }

    private MaterialAlertDialogBuilder exitDialog() {
        // Exit alert state from preferences: whether the user decided (not) to rate the app
        return new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.app_name)
                .setMessage(R.string.exit_dialog_title)
                .setNegativeButton("No", null)
                .setPositiveButton("Yes", (dlg, which) -> {
                            // A stored 0 (never answered) or 1 (chose cancel last time) shows the
                            // rate dialog. A stored 2 (chose never, or agreed to rate) finishes at
                            // once.
                            int exitAlert = this.preferences.getIntJvm("exit_alert", 0);
                            // check if rate alert is required
                            if (exitAlert == 0 || exitAlert == 1) {
                                rateDialog().show();
                            } else {
                                finish();
                            }
                        }
                );
    }

    private MaterialAlertDialogBuilder rateDialog() {
        return new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.exit_rate_app_dialog_text)
                .setNeutralButton(R.string.exit_dialog_cancel, (dlg, which) -> {
                            // Stores 1, so the rate dialog appears again on the next exit.
                            this.preferences.putInt("exit_alert", 1);
                            finish();
                        }
                )
                .setNegativeButton(R.string.exit_dialog_never, (dlg, which) -> {
                            // Stores 2, so later exits skip the rate dialog.
                            this.preferences.putInt("exit_alert", 2);
                            finish();
                        }
                )
                .setPositiveButton(R.string.exit_dialog_ok, (dlg, which) -> {
                            // Stores 2 before opening the store, so a failure to start the intent
                            // still stops future prompts. In that case finish is skipped and the
                            // activity stays open.
                            this.preferences.putInt("exit_alert", 2);
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=" + this.getPackageName()));
                                startActivity(intent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                );
    }

    public void setNotificationsTime() {
        Intent notificationIntent = new Intent(this, MyDailyQuoteReceiver.class);
        // The null check below treats a null result as meaning no alarm is currently scheduled for
        // MyDailyQuoteReceiver with request code 0.
        PendingIntent notificationAlarmIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, Util.getPendingFlag("FLAG_NO_CREATE"));
        boolean isAlarmSet = notificationAlarmIntent != null;
        boolean isNotification = this.preferences.getBooleanJvm("is_notification", false);
        // Reports the notification setting on every call, even when no alarm is scheduled.
        Util.trackNotificationStatus(this, isNotification);
        // Scheduling happens only when notifications are on and no alarm exists, so repeated
        // launches do not reset an existing alarm.
        if (isNotification && (!isAlarmSet)) {
            Util.LogInfo("In Today Application ::: ");
            // Defaults to 12:00 when no time has been saved.
            int hour = this.preferences.getIntJvm("notification_hour", 12);
            int min = this.preferences.getIntJvm("notification_min", 0);
            // Seconds and milliseconds keep their current values, so the trigger falls at that
            // second within the chosen minute.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, min);

            Calendar rightNow = Calendar.getInstance();
            long now = rightNow.getTimeInMillis();

            // Schedule for tomorrow if today's time has already passed
            if (calendar.before(rightNow)) {
                // For example, with 08:00 chosen and the time now 14:30, the calendar moves to
                // 08:00 tomorrow; at 07:00 it stays at today's 08:00.
                calendar.add(Calendar.DATE, 1);
            }
            // now plus remainingTime equals the calendar's own time, so the first trigger is
            // exactly the computed moment.
            long remainingTime = calendar.getTimeInMillis() - now;

            PendingIntent repeatingAlarmIntent = PendingIntent.getBroadcast(MainActivity.this,0, new Intent(this, MyDailyQuoteReceiver.class), Util.getPendingFlag("FLAG_CANCEL_CURRENT"));

            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // Any previous alarm with this same pending intent is removed before the daily repeat
            // is set.
            alarmManager.cancel(repeatingAlarmIntent);
            // Inexact repeating with RTC_WAKEUP lets the system batch the alarm and wakes the
            // device, so it can fire somewhat after the set time, once a day.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, now + remainingTime, AlarmManager.INTERVAL_DAY, repeatingAlarmIntent);
        }

    }

    private void parseNotificationData() {
        String text = "";
        String url = "";
        int book = 0;
        int chapter = 0;
        int verse = 0;
        if (this.getIntent().getExtras() != null) {
            // The numeric keys go through Integer.parseInt, which throws NumberFormatException on
            // non-numeric values; nothing here catches it. A null "text" or "url" value becomes
            // the string "null".
            for (String key : this.getIntent().getExtras().keySet()) {
                Object value = this.getIntent().getExtras().get(key);
                if (key.equals("book") && value != null) {
                    book = Integer.parseInt(value.toString());
                } else if (key.equals("chapter") && value != null) {
                    chapter = Integer.parseInt(value.toString());
                } else if (key.equals("verse") && value != null) {
                    verse = Integer.parseInt(value.toString());
                } else if (key.equals("text")) {
                    text = String.valueOf(value);
                } else if (key.equals("url")) {
                    url = String.valueOf(value);
                } else if (key.equals("notification.push_notification") || key.equals("google.message_id")) {
                    this.trackOpenNotification(true);
                } else if (key.equals("notification.local_notification")) {
                    this.trackOpenNotification(false);
                }
            }
            // A non-empty url wins over a verse reference. A verse needs all three numbers above
            // zero; for example, book 1, chapter 3, verse 0 falls through to the default path.
            if (url != null && !url.isEmpty()) {
                this.launchWebContent(url);
            } else if (book > 0 && chapter > 0 && verse > 0) {
                Bundle args = new Bundle();
                args.putInt("book", book);
                args.putInt("chapter", chapter);
                args.putInt("verse", verse);
                args.putString("text", text);
                this.navController.navigate(R.id.verseFragment, args);
            } else {
                Interstitial.setDisplayTime(this, 0);
            }
        } else {
            Interstitial.setDisplayTime(this, 0);
        }
    }

    private void launchWebContent(String referenceUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("url", referenceUrl);
        this.navController.navigate(R.id.action_global_WebContentFragment, bundle);
    }

    /**
     * Each open is logged twice: once through FirebaseSalemAnalytics with a numeric code and once
     * as a FirebaseAnalytics event with a value of 1.
     */
    private void trackOpenNotification(boolean isPushNotification) {
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();

        if (isPushNotification) {
            Log.d("PUSH_NOTIFICATION", "tracked in analytics as open");
            try {
                FirebaseSalemAnalytics.getInstance(this).logNotification(1002, "Push_Notification_Open");
            } catch (SalemAnalyticsParamException e) {
                e.printStackTrace();
            }
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Push_Notification_Open");
            bundle.putLong(FirebaseAnalytics.Param.VALUE, 1);
            mFirebaseAnalytics.logEvent("Push_Notification_Open", bundle);
        } else {
            try {
                FirebaseSalemAnalytics.getInstance(this).logNotification(1001, "Local_Notification_Open");
            } catch (SalemAnalyticsParamException e) {
                e.printStackTrace();
            }
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Local_Notification_Open");
            bundle.putLong(FirebaseAnalytics.Param.VALUE, 1);
            mFirebaseAnalytics.logEvent("Local_Notification_Open", bundle);
        }

    }

    private boolean hasNotificationData(Intent intent) {
        Bundle bundle = intent.getExtras();
        boolean hasNotificationSourceKey = false;
        boolean hasMessageId = false;

        // Reads getIntent() rather than the parameter; the two are the same object at the only
        // call site.
        if (bundle != null && this.getIntent().getExtras() != null) {
            for (String key : this.getIntent().getExtras().keySet()) {

                if (key.equals("notification.push_notification") || key.equals("notification.local_notification")) {
                    hasNotificationSourceKey = true;
                } else if (key.equals("google.message_id")) {
                    hasMessageId = true;
                    hasNotificationSourceKey = true;
                }
            }
        }
        // Logging happens here, so every call with a message id records one received event.
        if (hasMessageId) {
            try {
                FirebaseSalemAnalytics.getInstance(this).logNotification(1002, "Push_Notification_Received");
            } catch (SalemAnalyticsParamException e) {
                e.printStackTrace();
            }
        }
        return hasNotificationSourceKey;
    }

    /**
     * True only when the intent carries an app-widget id other than INVALID_APPWIDGET_ID; the id
     * then travels in the extras passed to the widget settings navigation.
     */
    private boolean hasWidgetSetting(Intent intent) {
        Bundle bundle = intent.getExtras();
        boolean hasWidgetSettings = false;

        if (bundle != null && this.getIntent().getExtras() != null) {
            int widgetId = this.getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                hasWidgetSettings = true;
            }
        }
        return hasWidgetSettings;
    }

    private void setUserPremium(boolean isPremium) {
        // Updates the billing view model, the preference read by HolyBibleApplication at the next
        // start, and the in-memory field, in that order.
        this.billingViewModel.setPremiumAsync(isPremium);
        this.preferences.putBoolean("is_premium", isPremium);
        Log.d(TAG, "isPremium: " + isPremium);
        this.isPremium = isPremium;
    }

    /**
     * Registered as a field initializer, because registerForActivityResult must be called before
     * the activity reaches STARTED. Only RESULT_OK stores the subscribed flag; other results
     * change nothing.
     */
    public ActivityResultLauncher<Intent> startNewsletterIntent = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                Toast.makeText(MainActivity.this, "You were subscribed to our newsletter", Toast.LENGTH_LONG).show();
                Preferences preferences = new Preferences(MainActivity.this);
                preferences.putBoolean("dialy_bible.is_newsletter_subscribed", true);
            }
        }
    });

}
