/*
 * Builds the media-playback notification for a MediaSessionCompat, taking title, subtitle and
 * launch intent from the session's controller and routing every button through MediaButtonReceiver
 * pending intents back to the session. buildNotification first makes sure the notification channel
 * exists, then returns a builder with previous, play/pause, pause and next actions, a MediaStyle
 * bound to the session token, and the launcher image as large icon. The caller receives the
 * builder and must build and post it; nothing here posts or updates a notification.
 */
package com.garlevex.service.audio

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.media.session.MediaButtonReceiver

import com.garlevex.biblekjv.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking

private const val TAG = "NOTIFICATION_AUDIO"
/**
 * The same ID registers the channel and is passed to the builder, so both refer to one channel.
 */
private const val CHANNEL_ID = "player.notification.channel"

class NotificationManager(
    private val context: Context,
    private val mediaSession: MediaSessionCompat
) {

    private val serviceJob = SupervisorJob()
    private val serviceScope = CoroutineScope(Dispatchers.Main + serviceJob)
    @SuppressLint("UnspecifiedImmutableFlag")
    fun buildNotification(): NotificationCompat.Builder {
        // Reads whatever metadata was last set on the session, so the notification reflects the
        // session's state at the moment of this call.
        val controller = mediaSession.controller
        val mediaMetadata = controller.metadata.description
        Log.d(TAG,mediaMetadata.toString())
        Log.d(TAG,mediaMetadata.title.toString())
        Log.d(TAG,mediaMetadata.subtitle.toString())
        Log.d(TAG,mediaMetadata.iconUri.toString())

        // Runs on every build; on Android 8.0 and later a notification needs an existing channel,
        // and registering an existing ID again is allowed.
        createNotificationChannel()

        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle(mediaMetadata.title)
            .setContentText(mediaMetadata.subtitle)
            .setSmallIcon(R.drawable.ic_stat)
            .setContentIntent(controller.sessionActivity)
            .setDeleteIntent(
                MediaButtonReceiver.buildMediaButtonPendingIntent(
                    context,
                    PlaybackStateCompat.ACTION_STOP
                )
            )
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .addAction(
                NotificationCompat.Action(
                    R.drawable.ic_baseline_skip_previous_24,
                    "Previous Audio",
                    MediaButtonReceiver.buildMediaButtonPendingIntent(context,
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                )
            )
            .addAction(
                NotificationCompat.Action(
                    R.drawable.ic_baseline_play_arrow_24,
                    context.getString(R.string.play),
                    MediaButtonReceiver.buildMediaButtonPendingIntent(context,
                        PlaybackStateCompat.ACTION_PLAY_PAUSE)
                )
            )
            .addAction(
                NotificationCompat.Action(
                    R.drawable.ic_baseline_pause_24,
                    context.getString(R.string.pause),
                    MediaButtonReceiver.buildMediaButtonPendingIntent(context,
                        PlaybackStateCompat.ACTION_PAUSE)
                )
            )
            .addAction(
                NotificationCompat.Action(
                    R.drawable.ic_baseline_skip_next_24,
                    "Next Audio",
                    MediaButtonReceiver.buildMediaButtonPendingIntent(context,
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
                )
            )
            // Take advantage of MediaStyle features
            .setStyle(

                androidx.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(mediaSession.sessionToken)
                    .setShowActionsInCompactView(1)
                    .setShowCancelButton(true)
                    .setCancelButtonIntent(
                        MediaButtonReceiver.buildMediaButtonPendingIntent(
                            context,
                            PlaybackStateCompat.ACTION_STOP)
                    )
            )
            .also {
                runBlocking {
                    // Decodes the launcher image on the calling thread every time a notification
                    // is built.
                    val largeIcon: Bitmap = BitmapFactory.decodeResource(
                        context.resources, R
                        .drawable.ic_launcher_tab
                    )
                    it.setLargeIcon(largeIcon)
                }
            }
    }

    /**
     * Does nothing below Android 8.0, where channels do not exist; low importance shows the
     * notification without sound.
     */
    private fun createNotificationChannel() {
        // Creates NotificationChannel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "Audio playback service"
            val descriptionText = "Audio playback service"
            val importance = android.app.NotificationManager.IMPORTANCE_LOW
            val mChannel = NotificationChannel(CHANNEL_ID, name, importance)
            mChannel.description = descriptionText
            // Registers NotificationChannel
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
            notificationManager.createNotificationChannel(mChannel)
        }
    }

}
