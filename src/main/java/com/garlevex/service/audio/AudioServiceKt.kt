@file:JvmName("AudioServiceKt")

package com.garlevex.service.audio

/**
 * These constants are file-private, so they are visible only inside this file.
 */
private const val SALEM_EMPTY_MEDIA_ROOT_ID = "empty_media_root_id"
private const val SALEM_MEDIA_ROOD_ID = "media_root_id"
