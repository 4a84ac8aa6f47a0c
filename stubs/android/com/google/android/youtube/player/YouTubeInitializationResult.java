// Stand-in for the YouTube Android Player API as this app calls it (no registry serves it):
// the reason of a failed initialization. This stand-in's initialization fails only with the reason
// a test gives the view (YouTubePlayerView.failure).
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    DEVELOPER_KEY_INVALID;

    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(toString()).create();
    }
}
