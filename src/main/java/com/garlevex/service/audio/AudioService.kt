/*
 * Runs a media browser service that plays one audio item at a time through ExoPlayer, linked to a
 * media session by MediaSessionConnector. A client asks to prepare or play a URI, and
 * PlaybackPreparer passes it to prepareAudioItem. That method builds a MediaItem from the extras
 * (title, description, image) and adds it to the front or the end of the playlist, based on the
 * is_previous_verse flag. The player listener then drives the service: on READY it starts the
 * foreground notification and calls AudioServiceUtil when there is no next or previous item, and
 * when playWhenReady turns false it leaves the foreground. onCreate must set up the session,
 * connector and notification manager before any request arrives.
 */
@file:JvmName("AudioServiceKt")

package com.garlevex.service.audio

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator
import com.garlevex.biblekjv.MainActivity
import com.garlevex.biblekjv.R
import com.garlevex.extensions.Preferences
import com.garlevex.util.Util

/**
 * onGetRoot chooses one of these two root ids depending on the package check, and onLoadChildren
 * answers both with a null result.
 */
private const val SALEM_EMPTY_MEDIA_ROOT_ID = "empty_media_root_id"
private const val SALEM_MEDIA_ROOT_ID = "media_root_id"

class AudioService : MediaBrowserServiceCompat() {
    companion object {
        /**
         * SERVICE_TAG and CALLBACK_TAG are only log tags. Every READY passes the same
         * NOTIFICATION_FOREGROUND_ID to startForeground, so the existing notification is replaced
         * rather than a second one being added.
         */
        const val SERVICE_TAG = "AUDIO_SERViCE"
        const val NOTIFICATION_FOREGROUND_ID = 1001
        const val CALLBACK_TAG = "AUDIO_CALLBACK"
    }

    /**
     * These fields are all assigned in onCreate, which Android runs before onStartCommand,
     * onGetRoot and onDestroy read them.
     */
    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var mediaSessionConnector: MediaSessionConnector
    private lateinit var notificationManager: NotificationManager
    private lateinit var packageValidator: PackageValidator
    private lateinit var stateBuilder: PlaybackStateCompat.Builder
    private var isForegroundService = false

    private val salemAudioAttributes = AudioAttributes.Builder()
        .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
        .setUsage(C.USAGE_MEDIA)
        .build()

    /**
     * The player is lazy because it registers playerEventListener, which is declared below. The
     * first access comes from setPlayer in onCreate, and by then every property initializer has
     * run, so the listener is not null.
     */
    private val exoPlayer: ExoPlayer by lazy {
        ExoPlayer.Builder(this).build().apply {
            // The player pauses when audio output becomes noisy, for example when headphones are
            // unplugged. Passing true to setAudioAttributes lets the player manage audio focus
            // itself.
            setHandleAudioBecomingNoisy(true)
            setAudioAttributes(salemAudioAttributes, true)
            addListener(playerEventListener)
        }
    }
    private val playerEventListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_IDLE -> Log.d(
                    SERVICE_TAG,
                    "EXOPlayer: onPlaybackStateChanged -> IDLE"
                )
                Player.STATE_BUFFERING -> Log.d(
                    SERVICE_TAG,
                    "EXOPlayer: onPlaybackStateChanged -> BUFFERING"
                )
                Player.STATE_READY -> {
                    Log.d(
                        SERVICE_TAG,
                        "EXOPlayer: onPlaybackStateChanged -> READY"
                    )
                    // Each change to READY puts the service in the foreground, with the current
                    // item's subtitle as the notification text. Playback follows playWhenReady,
                    // so a pause outlasts a seek.
                    val playingNotification: NotificationCompat.Builder =
                        notificationManager.buildNotification()
                    playingNotification.setContentText(exoPlayer.currentMediaItem?.mediaMetadata?.subtitle)
                    startForeground(
                        NOTIFICATION_FOREGROUND_ID,
                        playingNotification.build()
                    )
                    // When the current item is the last one in the playlist, getNextAudio is
                    // called with this service. The logged count is read right after that call
                    // returns.
                    if (!exoPlayer.hasNextMediaItem()) {
                        AudioServiceUtil.getNextAudio(this@AudioService)
                        Log.d(
                            SERVICE_TAG,
                            "Number of Menu Items in playlist :" + exoPlayer.mediaItemCount
                        )
                    }
                    // This check is separate from the one above, so both can fire on the same
                    // READY. For example, a playlist holding a single item has neither a next nor
                    // a previous item, so getNextAudio and getPreviousAudio are both called.
                    if (!exoPlayer.hasPreviousMediaItem()) {
                        AudioServiceUtil.getPreviousAudio(this@AudioService)
                        Log.d(
                            SERVICE_TAG,
                            "Number of Menu Items in playlist :" + exoPlayer.mediaItemCount
                        )
                    }
                }
                Player.STATE_ENDED -> Log.d(
                    SERVICE_TAG,
                    "EXOPlayer: onPlaybackStateChanged -> ENDED"
                )
                else -> "EXOPlayer: onPlaybackStateChanged -> unknown $playbackState".also {
                    Log.d(
                        SERVICE_TAG, it)
                }
            }
        }

        override fun onPlayWhenReadyChanged(
            playWhenReady: Boolean,
            reason: Int,
        ) {
            // Passing false to stopForeground takes the service out of the foreground but leaves
            // the last notification showing while playback is paused or stopped.
            if (!playWhenReady) {
                // Player not ready to play
                Log.e(
                    SERVICE_TAG,
                    "EXOPlayer: not ready to play -> $reason"
                )
                    stopForeground(false)
                    isForegroundService = false
            } else {
                // Player ready to play
                Log.e(SERVICE_TAG, "Player: ready to play")
            }
        }

        override fun onEvents(
            player: Player,
            events: Player.Events,
        ) {
            Log.d(SERVICE_TAG, "EXOPlayer: onEvents -> $events")
        }

        override fun onPlayerError(error: PlaybackException) {
            Log.e(SERVICE_TAG, "Player error: ${error.errorCodeName} (${error.errorCode})")
            // Bad HTTP statuses and missing files map to the not-found message. Every other error
            // code gets the generic message, shown as a long toast on the application context.
            val res = if (error.errorCode == PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS ||
                error.errorCode == PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND
            ) {
                R.string.error_media_not_found
            } else {
                R.string.generic_error
            }
            Toast.makeText(applicationContext, res, Toast.LENGTH_LONG).show()
        }
    }
    private val sessionCallback = object :
        MediaSessionCompat.Callback() {

        // Returning true marks every media button intent as handled, so the base Callback's own
        // play or pause dispatch for key events is never run.
        override fun onMediaButtonEvent(mediaButtonEvent: Intent?): Boolean =
            true

        override fun onPlay() {
            Log.d(CALLBACK_TAG, "media session: onPlay")
        }

        override fun onPause() {
            Log.d(CALLBACK_TAG, "media session: onPause")

        }

        override fun onFastForward() {
            Log.d(CALLBACK_TAG, "media session: onFastForward")
        }

        override fun onPrepare() {
            Log.d(CALLBACK_TAG, "media session: onPrepare")
        }

        override fun onStop() {
            Log.d(CALLBACK_TAG, "media session: onStop")
            // Every queued item is removed, so the next prepare request starts from an empty
            // playlist.
            exoPlayer.clearMediaItems()
        }

        override fun onPrepareFromUri(uri: Uri?, extras: Bundle?) {
            Log.d(CALLBACK_TAG, "media session: onPrepareFromUri -> ${uri?.toString()}")
        }
    }

    override fun onCreate() {
        super.onCreate()

        // This local session shadows the field until it is assigned below. The sessionToken has to
        // be set in onCreate so that browser clients can connect.
        val mediaSession = MediaSessionCompat(baseContext, SERVICE_TAG)
        mediaSession.setFlags(
            MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS,
        )

        stateBuilder = PlaybackStateCompat.Builder()
            .setActions(
                PlaybackStateCompat.ACTION_PLAY or
                    PlaybackStateCompat.ACTION_PLAY_PAUSE or
                    PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                    PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS,
            )
        mediaSession.setPlaybackState(stateBuilder.build())
        mediaSession.setCallback(sessionCallback)
        // Tapping the session's UI opens MainActivity. The PendingIntent flags come from
        // Util.getPendingFlag.
        mediaSession.setSessionActivity(PendingIntent.getActivity(this, 0, Intent(this, MainActivity::class.java), Util.getPendingFlag("FLAG_UPDATE_CURRENT")))
        this@AudioService.sessionToken = mediaSession.sessionToken
        this@AudioService.mediaSession = mediaSession
        this@AudioService.packageValidator = PackageValidator(this)

        // The connector links the session to the player, and its preparer sends URI requests to
        // prepareAudioItem.
        mediaSessionConnector = MediaSessionConnector(mediaSession).apply {
            setPlaybackPreparer(PlaybackPreparer())
            setPlayer(exoPlayer)
            // Each window index is described by its own item's metadata.
            setQueueNavigator(object : TimelineQueueNavigator(mediaSession) {
                override fun getMediaDescription(
                    player: Player,
                    windowIndex: Int,
                ): MediaDescriptionCompat {
                    val metadata = player.getMediaItemAt(windowIndex).mediaMetadata
                    return MediaDescriptionCompat.Builder().setTitle(metadata.title)
                        .setSubtitle(metadata.subtitle).setIconUri(metadata.artworkUri).build()
                }
            })
        }
        // The READY branch of the listener reads notificationManager. Playback only reaches READY
        // after prepareAudioItem, which a session request triggers after onCreate returns.
        notificationManager = NotificationManager(applicationContext, mediaSession)
    }

    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?,
    ): BrowserRoot? {
        // A known caller gets the full root id and any other caller gets the empty one. Both are
        // browsable, but neither lists any items.
        val isKnownCaller = packageValidator.isValidCaller(clientPackageName, clientUid)

        return if (isKnownCaller) {
            BrowserRoot(SALEM_MEDIA_ROOT_ID, null)
        } else {
            BrowserRoot(SALEM_EMPTY_MEDIA_ROOT_ID, null)
        }
    }

    override fun onLoadChildren(
        parentId: String,
        result: Result<MutableList<MediaBrowserCompat.MediaItem>>,
    ) {

        when (parentId) {
            SALEM_EMPTY_MEDIA_ROOT_ID -> {
                result.sendResult(null)
            }

            SALEM_MEDIA_ROOT_ID -> {
                result.sendResult(null)
            }
        }
    }
    /**
     * The extras keys audio_title, audio_description and audio_image_url fill the metadata, and
     * any missing key leaves that field null. When is_previous_verse is true, the item goes in at
     * index 0 and becomes the one before the current item. Otherwise it is appended after the last
     * item. Only the current item is compared, so an item equal to the one already playing is
     * skipped, but a duplicate of any other queued item is added.
     */
    private fun prepareAudioItem(uri: Uri, extras: Bundle?, playWhenReady: Boolean) {
        Log.d(SERVICE_TAG, "fun prepareAudioItem " + uri)
        val metadataBuilder: MediaMetadata.Builder = MediaMetadata.Builder()
            .setTitle(extras?.getString("audio_title"))
            .setSubtitle(extras?.getString("audio_description"))
            .setArtworkUri(extras?.getString("audio_image_url")?.let { Uri.parse(it) }
        )
        val mediaItem: MediaItem = createMediaItem(uri, metadataBuilder.build())
        if (extras != null && extras.getBoolean("is_previous_verse")) {
            if (exoPlayer.currentMediaItem != mediaItem) {
                exoPlayer.addMediaItem(0, mediaItem)
            }
        } else {
            if (exoPlayer.currentMediaItem != mediaItem) {
                exoPlayer.addMediaItem(mediaItem)
            }
        }
        // A play request starts playback. A prepare-only request leaves an idle player paused and
        // a running playlist playing or paused as it was.
        if (playWhenReady || exoPlayer.playbackState == Player.STATE_IDLE) exoPlayer.playWhenReady = playWhenReady
        // prepare() acts only on an idle player, so an item queued while another plays does not
        // interrupt or rebuffer it.
        val preferences = Preferences(this)
        // Speed and pitch are read from preferences on every call and default to 1f. For example,
        // a speed of 1.5 with pitch 1 plays faster at the same pitch. PlaybackParameters rejects a
        // speed or pitch of zero or below.
        exoPlayer.playbackParameters = PlaybackParameters(preferences.getFloatJvm("audio_speed", 1f), preferences.getFloatJvm("audio_pitch", 1f))
        exoPlayer.prepare()
    }
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Media button intents from MediaButtonReceiver are forwarded to the session. A null
        // intent, or one that is not a media button intent, is ignored.
        MediaButtonReceiver.handleIntent(mediaSession, intent)
        return super.onStartCommand(intent, flags, startId)
    }
    override fun onDestroy() {
        super.onDestroy()
        // The session is deactivated and released first, so controllers stop seeing it before the
        // player goes away.
        with(mediaSession) {
            isActive = false
            release()
        }
        // The listener is removed before release, so no late player callback runs the foreground
        // logic while the service is being destroyed.
        exoPlayer.removeListener(playerEventListener)
        exoPlayer.release()
    }
    private fun createMediaItem(
        uri: Uri,
        metadata: MediaMetadata,
    ): MediaItem {
        // No media id is set, so comparisons between items rely on the URI and metadata.
        return MediaItem.Builder()
            .setUri(uri)
            .setMediaMetadata(metadata)
            .build()
    }

    /**
     * Of the prepare callbacks, only onPrepareFromUri acts, by handing the request to
     * prepareAudioItem; onPrepare, onPrepareFromMediaId and onPrepareFromSearch only log.
     * onCommand reports every custom command as handled.
     */
    private inner class PlaybackPreparer : MediaSessionConnector.PlaybackPreparer {
        override fun onCommand(
            player: Player,
            command: String,
            extras: Bundle?,
            cb: ResultReceiver?,
        ): Boolean {
            Log.d(SERVICE_TAG, "PlaybackPreparer -> onCommand")
            return true
        }

        /**
         * These flags are the prepare and play actions the connector advertises for the session.
         * The play variants reach the same prepare methods with playWhenReady set to true.
         */
        override fun getSupportedPrepareActions(): Long =
            PlaybackStateCompat.ACTION_PREPARE or
                PlaybackStateCompat.ACTION_PREPARE_FROM_MEDIA_ID or
                PlaybackStateCompat.ACTION_PREPARE_FROM_SEARCH or
                PlaybackStateCompat.ACTION_PREPARE_FROM_URI or
                PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
                PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH or
                PlaybackStateCompat.ACTION_PLAY_FROM_URI

        override fun onPrepare(playWhenReady: Boolean) {
            Log.d(SERVICE_TAG, "PlaybackPreparer -> onPrepare")
        }

        override fun onPrepareFromMediaId(
            mediaId: String,
            playWhenReady: Boolean,
            extras: Bundle?,
        ) {
            Log.d(SERVICE_TAG, "PlaybackPreparer -> onPrepareFromMediaId")
        }

        override fun onPrepareFromSearch(
            query: String,
            playWhenReady: Boolean,
            extras: Bundle?,
        ) {
            Log.d(SERVICE_TAG, "PlaybackPreparer -> onPrepareFromSearchQuery")
        }

        override fun onPrepareFromUri(
            uri: Uri,
            playWhenReady: Boolean,
            extras: Bundle?,
        ) {
            Log.d(SERVICE_TAG, "PlaybackPreparer -> onPrepareFromUri " + uri)
            prepareAudioItem(uri, extras, playWhenReady)
        }
    }
}
