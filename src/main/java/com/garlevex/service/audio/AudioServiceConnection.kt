@file:JvmName("AudioServiceConnectionKt")

package com.garlevex.service.audio

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.lifecycle.MutableLiveData

// For Storing Empty values
val EMPTY_PLAYBACK_STATE: PlaybackStateCompat = PlaybackStateCompat.Builder()
    .setState(PlaybackStateCompat.STATE_NONE, 0, 0f)
    .build()
/**
 * This placeholder has zero duration and is posted before any track metadata is known.
 */
val NOTHING_PLAYING: MediaMetadataCompat =
    MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "")
        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0)
        .build()

/**
 * [AudioServiceConnection] allows the app to get current status of [AudioService] (Music Service).
 */
class AudioServiceConnection(context: Context, serviceComponent: ComponentName) {

    // Live Data for the playback state.
    val isConnected = MutableLiveData<Boolean>()
    /**
     * postValue is used, so any thread can update these, and observers receive each value
     * asynchronously on the main thread.
     */
    val playbackState = MutableLiveData<PlaybackStateCompat>()
    val nowPlaying = MutableLiveData<MediaMetadataCompat>()

    /**
     * This must be initialized before init reads the lazy mediaBrowser, which is built with this
     * callback. Kotlin runs property initializers and init blocks in declaration order.
     */
    internal val mediaBrowserConnectionCallback = MediaBrowserConnectionCallback(context)

    private val mediaBrowser: MediaBrowserCompat by lazy {
        MediaBrowserCompat(
            context, serviceComponent, mediaBrowserConnectionCallback, null
        )
    }

    /**
     * This is assigned only in onConnected. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mediaController: MediaControllerCompat

    /**
     * The defaults are posted before connect(), so observers see a disconnected, empty state until
     * the callback reports back.
     */
    init {
        isConnected.postValue(false)
        playbackState.postValue(EMPTY_PLAYBACK_STATE)
        nowPlaying.postValue(NOTHING_PLAYING)
        // Connect to Media Browser
        mediaBrowser.connect()
    }

    /**
     * Precondition: onConnected has already run. Otherwise the lateinit controller throws.
     */
    fun getTransportControls(): MediaControllerCompat.TransportControls {
        return mediaController.transportControls
    }

    /**
     * Tracks the connection state of the media browser.
     */
    inner class MediaBrowserConnectionCallback(private val context: Context) : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            // The controller is assigned before isConnected turns true, so an observer reacting to
            // true can already call getTransportControls.
            mediaController = MediaControllerCompat(context, mediaBrowser.sessionToken).apply {
                registerCallback(MediaControllerCallback())
            }
            // Post connected status and indicate service is now connected
            isConnected.postValue(true)
            Log.d(TAG, "onConnected()")
        }

        override fun onConnectionSuspended() {
            isConnected.postValue(false)
            Log.d(TAG, "onConnectionSuspended()")
        }

        override fun onConnectionFailed() {
            isConnected.postValue(false)
            Log.d(TAG, "onConnectionFailed()")
        }
    }

    /**
     * Forwards playback state and metadata changes of the session to the live data.
     */
    private inner class MediaControllerCallback : MediaControllerCompat.Callback() {

        /**
         * This method is called when the playback state of the controlled session has changed.
         */
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            // A null state is replaced, so observers never receive null.
            playbackState.postValue(state ?: EMPTY_PLAYBACK_STATE)
        }

        /**
         * This method is called when the metadata of the played media is changed.
         */
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            nowPlaying.postValue(metadata ?: NOTHING_PLAYING)
        }

        /**
         * This method is called when one of the queue has changed.
         */
        override fun onQueueChanged(queue: MutableList<MediaSessionCompat.QueueItem>?) {}

        override fun onSessionEvent(event: String?, extras: Bundle?) {
            super.onSessionEvent(event, extras)
        }

        /**
         * This method is called when the session is destroyed. After receiving this event,
         * [MediaControllerCompat] can no longer sent commands to the media session,
         * so the connection is reported as suspended.
         */
        override fun onSessionDestroyed() {
            // This reuses the suspended path and posts false. The previous controller stays
            // assigned.
            mediaBrowserConnectionCallback.onConnectionSuspended()
        }
    }

    companion object {
        // For Singleton
        private const val TAG = "SERVICE_CONN"
        @Volatile
        private var sInstance: AudioServiceConnection? = null
        /**
         * Double-checked locking: only the first caller's context and component are used, and
         * later arguments are ignored.
         */
        fun getInstance(context: Context, serviceComponent: ComponentName) =
            sInstance ?: synchronized(this) {
                sInstance ?: AudioServiceConnection(context.applicationContext, serviceComponent).also { sInstance = it }
            }
    }
}
