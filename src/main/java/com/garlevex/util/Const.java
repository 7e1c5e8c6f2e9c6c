/*
 * Ids and user-visible descriptions for three notification channels, kept in pairs. A channel is
 * known by its id, so changing an id makes a new channel rather than renaming the old one.
 */
package com.garlevex.util;

public class Const {
    public static final String NOTIFICATION_CHANNEL_DAILY_NOTIFICATION = "daily_notification";
    public static final String NOTIFICATION_CHANNEL_DAILY_NOTIFICATION_DESCRIPTION = "Daily verse";
    public static final String NOTIFICATION_CHANNEL_PLAY_AUDIO = "play_audio";
    public static final String NOTIFICATION_CHANNEL_PLAY_AUDIO_DESCRIPTION = "Chapter audio";
    public static final String NOTIFICATION_CHANNEL_REMOTE = "remote_notification";
    public static final String NOTIFICATION_CHANNEL_REMOTE_DESCRIPTION = "News and messages";
}
