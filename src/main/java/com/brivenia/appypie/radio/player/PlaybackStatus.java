/*
 * Holds the status strings that RadioService stores and posts, and maps each one to the label a
 * screen shows for it.
 */
package com.brivenia.appypie.radio.player;

/**
 * The radio's playback states, as RadioService posts them on EventBus, and the text shown for each.
 */
public class PlaybackStatus {

    public static final String IDLE = "PlaybackStatus_IDLE";
    public static final String LOADING = "PlaybackStatus_LOADING";
    public static final String PLAYING = "PlaybackStatus_PLAYING";
    public static final String PAUSED = "PlaybackStatus_PAUSED";
    public static final String STOPPED = "PlaybackStatus_STOPPED";
    public static final String ERROR = "PlaybackStatus_ERROR";

    /**
     * equals is called on the constants, so a null status is allowed. IDLE, null and any unknown
     * string all give the empty label.
     */
    public static String getStatus(String status) {
        if (LOADING.equals(status)) {
            return "Loading...";
        } else if (PLAYING.equals(status)) {
            return "Playing";
        } else if (PAUSED.equals(status)) {
            return "Paused";
        } else if (STOPPED.equals(status)) {
            return "Stopped";
        } else if (ERROR.equals(status)) {
            return "Error";
        }
        return "";
    }
}
