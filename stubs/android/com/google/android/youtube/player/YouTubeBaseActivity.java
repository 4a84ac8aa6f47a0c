// Stand-in for the YouTube Android Player API as this app calls it (no registry serves it):
// the screen a YouTubePlayerView lives in; a plain Activity.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
