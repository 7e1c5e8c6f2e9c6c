/*
 * Plays chapter audio as a foreground service driven by intent actions, sent both by the app and
 * by the buttons on its own notification. A start action records the book and chapter.
 * loadURLInfoAndPlayAudio then looks the book up in the repository and fetches a JSON description
 * of the chapter with Volley. It stores the chapter's audio URL, posts the notification and
 * prepares the MediaPlayer asynchronously, and onPrepared starts playback. When a chapter
 * finishes, onCompletion steps to the next chapter or book and runs the same path again. The
 * public static PLAY_STATUS field mirrors the player state as 0 stopped, 1 playing and 2 paused.
 */
package com.garlevex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.garlevex.biblekjv.MainActivity;
import com.garlevex.biblekjv.R;
import com.garlevex.util.Const;
import com.garlevex.model.BookURLInfo;
import com.garlevex.room.model.BookInfo;
import com.garlevex.room.repository.BookInfoRepository;
import com.garlevex.room.repository.OnSingleResultListener;
import com.garlevex.util.ConnectionHelper;
import com.garlevex.util.ReplaceUtil;
import com.garlevex.util.Util;

import java.io.IOException;

import org.json.JSONObject;

public class PlayAudioService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener{

    private static final String LOG_TAG = "AudioPlayer";
    /**
     * This service sets it to 0 for stopped, 1 for playing and 2 for paused. Because it is static
     * it outlives any one instance, and it is reset to 0 on destroy and on stop actions.
     */
    public static int PLAY_STATUS = 0;

    /**
     * The MediaPlayer
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * Audio file address from the latest chapter lookup; playAudio does nothing while it is null.
     */
    private String audio_url;

    /**
     * playNext and playPrev change the book and chapter before any lookup, so these already point
     * at the chapter being fetched.
     */
    private int book_id;
    private int chapter_id;

    /**
     * Row for book_id that supplies the book name on the notification and the chapter count that
     * tells playNext when to move to the next book. showNotification, playNext and playPrev do
     * nothing while it is null.
     */
    private BookInfo book_info;
    private Notification notification;
    private BookInfoRepository mBookInfoRepository;
    // One request queue, built on first use with the application context, serves every lookup.
    private static RequestQueue requestQueue;

    public PlayAudioService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The service handles completion, prepare and error callbacks itself, so every player
        // state change runs through the methods below.
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.reset();

        mBookInfoRepository = new BookInfoRepository(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

            mediaPlayer.release();
            mediaPlayer = null;
        }
        PLAY_STATUS = 0;
        // A chapter lookup still in flight would post the notification again and play.
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
        }

        // startForeground in showNotification uses the same id, 101, so this removes that
        // notification.
        cancelNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("com.garlevex.action.startforeground")) {

                // This action needs extras to be present; a missing key reads as 0.
                book_id = intent.getExtras().getInt("book_id");
                chapter_id = intent.getExtras().getInt("chapter_id");

                loadURLInfoAndPlayAudio();
            } else if (intent.getAction().equals("com.garlevex.action.play")) {
                // The icon is chosen before playClick toggles the player. If the player is not
                // playing now, it is about to start, so true shows the pause icon; the reverse
                // holds when it is playing.
                showNotification(mediaPlayer == null || !mediaPlayer.isPlaying());
                playClick();
            } else if (intent.getAction().equals("com.garlevex.action.next")) {
                playNext();
            } else if (intent.getAction().equals("com.garlevex.action.prev")) {
                playPrev();
            } else if (intent.getAction().equals("com.garlevex.action.stopforeground")) {
                // stopSelf leads to onDestroy, which releases the player, cancels pending lookups
                // and removes the notification.
                PLAY_STATUS = 0;
                stopForeground(true);
                stopSelf();
            }
            // Do nothing for other actions

        } else {
            // With START_STICKY the system may restart the service with a null intent. That case,
            // like an intent without an action, shuts the service down instead of resuming.
            PLAY_STATUS = 0;
            stopForeground(true);
            stopSelf();
        }

        return START_STICKY;

    }

    /**
     * Toggles between paused (2) and playing (1) on whatever the player already holds; it loads
     * nothing.
     */
    private void playClick() {
        if(mediaPlayer == null)
            return;

        if (mediaPlayer.isPlaying()) {
            PLAY_STATUS = 2;
            mediaPlayer.pause();
        } else {
            PLAY_STATUS = 1;
            mediaPlayer.start();
        }
    }

    /**
     * isPlay only picks the play or pause icon. Each call rebuilds the whole layout and its
     * pending intents and posts them again through startForeground, which replaces the
     * notification with id 101.
     */
    private void showNotification(boolean isPlay) {
        if (book_info != null) {
            // Using RemoteViews to bind custom layouts into Notification
            RemoteViews views = new RemoteViews(getPackageName(), R.layout.play_audio_notification);

            views.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The activity receives the current book and chapter under the keys "book_id" and
            // "chap_id" and opens at verse 1.
            notificationIntent.putExtra("book_id", book_id);
            notificationIntent.putExtra("chap_id", chapter_id);
            notificationIntent.putExtra("verse_id", 1);
            notificationIntent.setAction("com.garlevex.action.main");
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, Util.getPendingFlag("FLAG_CANCEL_CURRENT"));

            Intent playIntent = new Intent(this, PlayAudioService.class);
            playIntent.setAction("com.garlevex.action.play");
            // All service PendingIntents share request code 0 but carry different actions, so each
            // stays distinct, and FLAG_CANCEL_CURRENT replaces the previous one on every refresh.
            PendingIntent pplayIntent = PendingIntent.getService(this, 0, playIntent, Util.getPendingFlag("FLAG_CANCEL_CURRENT"));

            Intent nextIntent = new Intent(this, PlayAudioService.class);
            nextIntent.setAction("com.garlevex.action.next");
            PendingIntent pnextIntent = PendingIntent.getService(this, 0, nextIntent, Util.getPendingFlag("FLAG_CANCEL_CURRENT"));

            Intent prevIntent = new Intent(this, PlayAudioService.class);
            prevIntent.setAction("com.garlevex.action.prev");
            PendingIntent pprevIntent = PendingIntent.getService(this, 0, prevIntent, Util.getPendingFlag("FLAG_CANCEL_CURRENT"));

            views.setOnClickPendingIntent(R.id.btn_play, pplayIntent);
            views.setOnClickPendingIntent(R.id.btn_next, pnextIntent);
            views.setOnClickPendingIntent(R.id.btn_previous, pprevIntent);

            Intent closeIntent = new Intent(this, PlayAudioService.class);
            closeIntent.setAction("com.garlevex.action.stopforeground");
            PendingIntent pcloseIntent = PendingIntent.getService(this, 0, closeIntent, PendingIntent.FLAG_IMMUTABLE);

            views.setOnClickPendingIntent(R.id.btn_close, pcloseIntent);

            if (isPlay) {
                views.setImageViewResource(R.id.btn_play, R.drawable.ic_pause_circle_filled_black);
            } else {
                views.setImageViewResource(R.id.btn_play, R.drawable.ic_play_circle_filled_black);
            }

            views.setTextViewText(R.id.book_name, book_info.getBookName().trim());
            // The chapter is shown as a bare number; for example, chapter_id 3 shows "3".
            views.setTextViewText(R.id.chapter_name, chapter_id + "");

            notification = new NotificationCompat.Builder(this, Const.NOTIFICATION_CHANNEL_PLAY_AUDIO)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setSmallIcon(R.drawable.ic_stat)
                    .build();

            notification.contentView = views;

            // The ongoing flag stops the user from swiping the notification away; the close button
            // sends the stopforeground action instead.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notification.icon = R.drawable.ic_launcher;
            notification.contentIntent = pendingIntent;
            startForeground(101, notification);
        }

    }

    /**
     * reset() returns the player to idle, so a new data source can be set even while a previous
     * chapter is playing or preparing.
     */
    private void playAudio() {
        if (audio_url != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(audio_url);
                // prepareAsync returns at once. Setup exceptions are only printed and leave the
                // player without a chapter.
                mediaPlayer.prepareAsync();

                // Playback starts in onPrepared once prepareAsync() is done
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void playAudioLoaded() {
        try {
            // The guard prevents a second start when the player is already playing.
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                PLAY_STATUS = 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopAudio() {
        PLAY_STATUS = 0;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.d("MediaPlayer -> ", "Finish");
        // Runs at the end of each chapter, so playback continues through chapters and books until
        // playNext finds no next book.
        playNext();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false tells MediaPlayer the error was not handled, so it then calls
        // onCompletion, which moves on to the next chapter.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        playAudioLoaded();
    }

    private void cancelNotification(){
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(101);
    }

    /**
     * Example: in a 5-chapter book, chapter 5 becomes 6 and exceeds the count. book_id then rises
     * by one and chapter 1 of that book is loaded. If no row exists for the new book_id, playback
     * stops and the service ends.
     */
    private void playNext(){
        if(book_info != null) {
            chapter_id = chapter_id + 1;
            if (chapter_id <= book_info.getChapterCount()) {
                loadURLInfoAndPlayAudio();
            } else {
                book_id = book_id + 1;
                chapter_id = 1;

                mBookInfoRepository.getBookInfoById(book_id, new OnSingleResultListener<BookInfo>() {
                    @Override
                    public void onResult(BookInfo bookInfo) {
                        book_info = bookInfo;
                        if(book_info != null){
                            loadURLInfoAndPlayAudio();
                        }else{
                            stopAudio();
                            stopSelf();
                        }
                    }
                });

            }
        }
    }

    /**
     * Example: chapter 3 becomes 2 and loads directly. Chapter 1 becomes 0, so book_id drops by
     * one and chapter_id is set to 1, which loads the first chapter of the previous book. If no
     * such row exists, the service stops.
     */
    private void playPrev(){
        if(book_info != null) {
            chapter_id = chapter_id - 1;
            if (chapter_id > 0) {
                loadURLInfoAndPlayAudio();
            } else {
                book_id = book_id - 1;
                chapter_id = 1;

                mBookInfoRepository.getBookInfoById(book_id, new OnSingleResultListener<BookInfo>() {
                    @Override
                    public void onResult(BookInfo bookInfo) {
                        book_info = bookInfo;
                        if(book_info != null){
                            loadURLInfoAndPlayAudio();
                        }else{
                            stopAudio();
                            stopSelf();
                        }
                    }
                });

            }
        }
    }

    /**
     * Without a network it shows a toast and stops at once. With a network but no matching book
     * row, nothing is requested and the current state is left as it is.
     */
    private void loadURLInfoAndPlayAudio() {

        if (ConnectionHelper.isNetworkAvailable(PlayAudioService.this)){
            mBookInfoRepository.getBookInfoById(book_id, new OnSingleResultListener<BookInfo>() {
                @Override
                public void onResult(BookInfo bookInfo) {
                    if(bookInfo != null){
                        book_info = bookInfo;
                        // The URL is built from the book and chapter ids current when the callback
                        // runs.
                        String bookInfoURL = ReplaceUtil.getBookInfoURL(book_id, chapter_id);
                        loadBookURLInfo(bookInfoURL);
                    }
                }
            });

        }else{
            Toast.makeText(PlayAudioService.this, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
            stopAudio();
            stopSelf();
        }
    }


    /**
     * Fetches the chapter JSON. Network failures and responses without payload.audioFileUrl are
     * only logged, so the player keeps whatever it had.
     */
    public void loadBookURLInfo(String URL){
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        // Request a JSON object response from the provided URL.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                URL,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        BookURLInfo bookURLInfo = null;
                        try{
                            Gson gson = new Gson();
                            bookURLInfo = gson.fromJson(response.toString(), BookURLInfo.class);
                        }catch(IllegalArgumentException ex){
                            ex.printStackTrace();
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }

                        if(bookURLInfo != null) {
                            if(bookURLInfo.payload != null && bookURLInfo.payload.audioFileUrl != null) {
                                audio_url = bookURLInfo.payload.audioFileUrl;

                                // The notification is posted before preparation starts, so the
                                // service is in the foreground while the audio loads.
                                showNotification(true);
                                playAudio();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        // 10 second initial timeout with Volley's default retry count and backoff; caching is off,
        // so each lookup reaches the server.
        jsonObjectRequest.setRetryPolicy( new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        // Tagging the request with the service lets onDestroy cancel exactly these requests with
        // cancelAll(this).
        jsonObjectRequest.setTag(this);

        // Add the request to the RequestQueue.
        requestQueue.add(jsonObjectRequest);
    }

}
