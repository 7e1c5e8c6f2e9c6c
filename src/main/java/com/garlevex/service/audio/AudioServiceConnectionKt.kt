@file:JvmName("AudioServiceConnectionKt")

package com.garlevex.service.audio

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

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
