/*
 * Robolectric tests of the statically imported StaticData helpers: file and asset I/O, image
 * download and connectivity, text parsing, density-based sizes, dialogs and toasts, and beacon and
 * music notifications. Each test calls the helpers directly on the application or on a built
 * activity and checks the outcome through Robolectric shadows. Network cases fetch from a
 * LoopServer. The music test sets static fields of AudioPlayerActivity that stopAllMediaPlayer
 * reads, and clears the player afterwards.
 */
package com.brivenia.appypie.utils;

import android.app.*;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.*;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.*;

import com.brivenia.appypie.*;
import com.brivenia.appypie.radioStream.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.URL;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.*;

import static com.brivenia.appypie.utils.StaticData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StaticDataTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);

    @Test
    public void filesAndAssets() {
        String dir = app.getFilesDir().getPath();
        assertTrue(writeContent(dir, "a.txt", "one\ntwo"));
        // readContent ends every line with a newline, so "one\ntwo" reads back as "one\ntwo\n".
        assertEquals("one\ntwo\n", readContent(dir, "a.txt"));
        deletefile(app, "a.txt");
        // A deleted or missing file reads as an empty string, not null.
        assertEquals("", readContent(dir, "a.txt"));
        // Writing into a directory that does not exist returns false.
        assertFalse(writeContent(dir + "/none", "x", "y"));
        assertTrue(getStorageDirectory(app).isDirectory());
        assertTrue(getJSONFromAsset(app, "appData.json").contains("appData"));
        // A missing asset yields null rather than an exception.
        assertNull(getJSONFromAsset(app, "none.json"));
        assertNotNull(getTypeface(app, "radio_main.ttf"));
        // The MIME type is taken from the URL's file extension.
        assertEquals("image/png", getMimeType("http://127.0.0.1/a/b.png"));
    }

    @Test
    public void imagesFromTheNetwork() throws Exception {
        LoopServer server = new LoopServer(app.getResources().openRawResource(R.drawable.icon_launcher).readAllBytes());
        assertTrue(saveImageWithRefresh(server.url("/img/photo.png"), app));
        server.stop();
        // a .png is saved as PNG
        assertTrue(new File(Environment.getExternalStorageDirectory(), getAppName(app) + "/photo.PNG").length() > 0);
        // The server is already stopped, so the download fails and the helper returns null.
        assertNull(getBitmapDataofAnyUrl(server.url("/gone.png"), app));
        assertTrue(isConnectingToInternet(app));
        // Every known network is marked disconnected, so the connectivity check must return false.
        for (NetworkInfo info : app.getSystemService(ConnectivityManager.class).getAllNetworkInfo())
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        assertFalse(isConnectingToInternet(app));
    }

    @Test
    public void textRules() throws Exception {
        // Percent escapes are decoded, and "flag", which has no "=", is left out of the map.
        assertEquals("{item=Tea cup, n=5}", splitQuery(new URL("http://127.0.0.1/p?item=Tea%20cup&n=5&flag")).toString());
        // The empty piece between the two slashes is dropped from the result.
        assertArrayEquals(new String[]{"a", "b", "c"}, getArrayFromString("a/b//c", "/"));
        assertEquals(3, countChars("abc", "aabd"));
        assertTrue(isNumeric("-12.5"));
        // A trailing dot with no digits after it is not numeric, while a sign and a decimal part
        // are.
        assertFalse(isNumeric("12."));
        VideoItem a = new VideoItem();
        // The id is stored with surrounding spaces and found by "y2". The first list item has no
        // id and is passed over without error.
        a.setVidoeId(" y2 ");
        List<VideoItem> list = Arrays.asList(new VideoItem(), a);
        assertSame(a, getVideoItem(list, "y2"));
        assertNull(getVideoItem(list, "z"));
        // Installs a single signature on this package's info, so getHashKey has exactly one
        // signature to hash.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0102")};
        byte[] sha = MessageDigest.getInstance("SHA").digest(new byte[]{1, 2});
        // The expected value is the Base64 (DEFAULT, ending in a newline) of the SHA-1 digest of
        // the same signature bytes. The leading space in the package name is tolerated.
        assertEquals(Base64.encodeToString(sha, Base64.DEFAULT), getHashKey(" " + app.getPackageName(), app));
        assertNull(getHashKey("no.such.app", app));
    }

    @Test
    public void sizesFollowDensity() {
        // Status bar height is read at the default density; it must double at xhdpi.
        int bar = getStatusBarHeight(app);
        assertEquals(60, getSpfromDensity(app, 60));
        assertEquals(12, getPxfromDensity(app, 10));
        // Switching to xhdpi doubles sp (60 to 120) and moves the px result from 12 to 22 for 10.
        RuntimeEnvironment.setQualifiers("xhdpi");
        assertEquals(120, getSpfromDensity(app, 60));
        assertEquals(22, getPxfromDensity(app, 10));
        assertEquals(2 * bar, getStatusBarHeight(app));
        // Scaling a 10x10 bitmap to the 20 by 30 bounds gives height 30.
        assertEquals(30, getBitmapScale(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 20, 30).getHeight());
    }

    @Test
    public void dialogsAndToasts() {
        // A real activity is needed as the dialog's context.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        AppypieCallback<String> cb = new AppypieCallback<String>() {
            public void success(String s) { calls.add("success " + s); }
            public void failure(String s) { calls.add("failure " + s); }
        };
        // The HTML message is rendered, so the dialog shows "Paid" without the tags.
        showAlertDialog(a, "Shop", "<b>Paid</b>", cb);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Paid", shadowOf(dialog).getMessage().toString());
        // The first round clicks the alert's OK. After that, calls is no longer empty, so each
        // later round opens a new yes/no dialog before clicking.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            if (!calls.isEmpty()) showYesAndNoAlertDialog(a, null, "Cancel?", cb);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.getButton(button).performClick();
            // Dismissal is posted to the main looper, so it is drained before checking isShowing.
            LoopServer.idle();
            assertFalse(dialog.isShowing());
        }
        // NO answers success("failure"), YES answers failure("success"), as the dialog is written
        assertEquals(Arrays.asList("success success", "success failure", "failure success"), calls);
        showShortToast(a, "Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        showLongToast(a, "Long");
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void messageNotificationOpensHomeAndGoesAway() {
        // Posts notification id 7; the flag makes the tap open HomeActivity with the beacon
        // message extras.
        showNotification(app, "Near the shop", 7, true);
        Notification n = shadowOf(nm).getNotification(7);
        assertEquals("default", n.getChannelId());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("isFromNoti", false));
        assertEquals("Near the shop", tap.getStringExtra("beaconNotiMessage"));
        // After 5 s of looper time the notification has been cancelled again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(nm).getNotification(7));
    }

    /**
     * Checks that a notification action's PendingIntent broadcasts the given action to
     * RemoteControlReciever.
     */
    private static void assertBroadcast(String action, PendingIntent pi) {
        Intent intent = shadowOf(pi).getSavedIntent();
        assertEquals(action, intent.getAction());
        assertEquals(RemoteControlReciever.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void musicNotificationsCarryTheirActions() {
        assertFalse(isNotificationVisible(app));
        // The music notification uses id 0 and the "low" channel. Action 0 pauses the download and
        // action 1 cancels it.
        UpdateNotificationMusic(app, "Download_Pause", "Song", "Artist", null);
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("low", n.getChannelId());
        assertEquals(app.getResources().getColor(R.color.IndianRed), n.color);
        assertEquals(R.drawable.pause1, n.actions[0].getIcon().getResId());
        assertBroadcast("Download_Pause", n.actions[0].actionIntent);
        assertBroadcast("Download_Cancelled", n.actions[1].actionIntent);
        assertTrue(isNotificationVisible(app));

        // flagPlay starts at 1 here. Updating the notification shows the pause button and resets
        // flagPlay to 0.
        AudioPlayerActivity.flagPlay = 1;
        UpdateNotificationMusic1(app, "Artist", "Track");
        View view = shadowOf(nm).getNotification(0).bigContentView.apply(app, new FrameLayout(app));
        assertEquals("Track", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.btnPause).getVisibility());
        assertEquals(0, AudioPlayerActivity.flagPlay);

        // stopAllMediaPlayer reads the static player and play button, so both are set. The player
        // is cleared afterwards so that later tests do not see it.
        MediaPlayer mp = AudioPlayerActivity.mp = new MediaPlayer();
        shadowOf(mp).setState(ShadowMediaPlayer.State.STARTED);
        AudioPlayerActivity.btnPlay = new ImageButton(app);
        stopAllMediaPlayer(app);
        AudioPlayerActivity.mp = null;
        assertFalse(mp.isPlaying());
        assertNull(shadowOf(nm).getNotification(0)); // removeNotification
    }
}
