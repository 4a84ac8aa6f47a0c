package com.brivenia.appypie.utils;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.*;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.radioStream.AudioPlayerActivity;
import com.brivenia.appypie.radioStream.RemoteControlReciever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StaticDataTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void filesAndAssets() {
        String dir = app.getFilesDir().getPath();
        assertTrue(StaticData.writeContent(dir, "note.txt", "one\ntwo"));
        assertEquals("one\ntwo\n", StaticData.readContent(dir, "note.txt"));
        StaticData.deletefile(app, "note.txt");
        assertEquals("", StaticData.readContent(dir, "note.txt"));
        assertFalse(StaticData.writeContent(dir + "/none", "x", "y"));
        File storage = StaticData.getStorageDirectory(app);
        assertTrue(storage.isDirectory());
        assertEquals(app.getString(R.string.app_name), storage.getName());
        assertTrue(StaticData.getJSONFromAsset(app, "appData.json").contains("appData"));
        assertNull(StaticData.getJSONFromAsset(app, "none.json"));
        assertNotNull(StaticData.getTypeface(app, "radio_main.ttf"));
        assertEquals("image/png", StaticData.getMimeType("http://127.0.0.1/a/photo.png"));
    }

    @Test
    public void imagesFromTheNetwork() throws Exception {
        byte[] png;
        try (InputStream in = app.getResources().openRawResource(R.drawable.icon_launcher)) { png = in.readAllBytes(); }
        LoopServer server = new LoopServer(png);
        assertNotNull(StaticData.getBitmapDataofAnyUrl(server.url("/a.png"), app));
        assertTrue(StaticData.saveImageWithRefresh(server.url("/img/photo.png"), app));
        server.stop();
        // saved as JPEG whatever the source's type
        assertTrue(new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/photo.JPEG").length() > 0);
        assertNull(StaticData.getBitmapDataofAnyUrl(server.url("/gone.png"), app));
        assertTrue(StaticData.isConnectingToInternet(app));
        for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        assertFalse(StaticData.isConnectingToInternet(app));
    }

    @Test
    public void textRules() throws Exception {
        assertEquals("{item=Tea cup, amount=5}", StaticData.splitQuery(new URL("http://127.0.0.1/p?item=Tea%20cup&amount=5&flag")).toString());
        assertArrayEquals(new String[]{"a", "b", "c"}, StaticData.getArrayFromString("a/b//c", "/"));
        assertEquals(3, StaticData.countChars("abc", "aabd"));
        assertTrue(StaticData.isNumeric("-12.5"));
        assertFalse(StaticData.isNumeric("12."));
        VideoItem a = new VideoItem(), b = new VideoItem();
        a.setVidoeId("x1");
        b.setVidoeId(" y2 ");
        List<VideoItem> list = Arrays.asList(new VideoItem(), a, b);
        assertSame(b, StaticData.getVideoItem(list, "y2"));
        assertNull(StaticData.getVideoItem(list, "z"));
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        String sha = Base64.encodeToString(MessageDigest.getInstance("SHA").digest(new byte[]{1, 2, 3}), Base64.DEFAULT);
        assertEquals(sha, StaticData.getHashKey(" " + app.getPackageName(), app));
        assertNull(StaticData.getHashKey("no.such.app", app));
    }

    @Test
    public void sizesFollowDensity() {
        int bar = StaticData.getStatusBarHeight(app);
        assertEquals(60, StaticData.getSpfromDensity(app, 60));
        assertEquals(12, StaticData.getPxfromDensity(app, 10));
        RuntimeEnvironment.setQualifiers("xhdpi");
        assertEquals(120, StaticData.getSpfromDensity(app, 60));
        assertEquals(22, StaticData.getPxfromDensity(app, 10));
        assertEquals(2 * bar, StaticData.getStatusBarHeight(app));
        Bitmap scaled = StaticData.getBitmapScale(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 20, 30);
        assertEquals(20, scaled.getWidth());
        assertEquals(30, scaled.getHeight());
    }

    @Test
    public void dialogsAndToasts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        AppypieCallback<String> callback = new AppypieCallback<String>() {
            public void success(String s) { calls.add("success " + s); }
            public void failure(String s) { calls.add("failure " + s); }
        };
        StaticData.showAlertDialog(activity, "Shop", "<b>Paid</b>", callback);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Paid", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            StaticData.showYesAndNoAlertDialog(activity, null, "Cancel?", callback);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("YES", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // NO answers success("failure"), YES answers failure("success"): as the first commit has it
        assertEquals(Arrays.asList("success success", "success failure", "failure success"), calls);
        StaticData.showShortToast(activity, "Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        StaticData.showLongToast(activity, "Long");
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void messageNotificationOpensHomeAndGoesAway() {
        StaticData.showNotification(app, "Near the shop", 7, true);
        Notification n = shadowOf(nm).getNotification(7);
        assertEquals("default", n.getChannelId());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("isFromNoti", false));
        assertEquals("Near the shop", tap.getStringExtra("beaconNotiMessage"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(nm).getNotification(7));
    }

    private static void assertAction(PendingIntent pi, String action) {
        Intent intent = shadowOf(pi).getSavedIntent();
        assertEquals(action, intent.getAction());
        assertTrue(shadowOf(pi).isBroadcastIntent());
    }

    @Test
    public void musicNotificationsCarryTheirActions() {
        assertFalse(StaticData.isNotificationVisible(app));
        StaticData.UpdateNotificationMusic(app, "Download_Pause", "Song", "Artist", null);
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("low", n.getChannelId());
        assertEquals(app.getResources().getColor(R.color.IndianRed), n.color);
        assertEquals("Pause", n.actions[0].title);
        assertEquals(R.drawable.pause1, n.actions[0].getIcon().getResId());
        assertAction(n.actions[0].actionIntent, "Download_Pause");
        assertEquals(RemoteControlReciever.class.getName(), shadowOf(n.actions[1].actionIntent).getSavedIntent().getComponent().getClassName());
        assertAction(n.actions[1].actionIntent, "Download_Cancelled");
        assertTrue(StaticData.isNotificationVisible(app));

        AudioPlayerActivity.flagPlay = 1;
        StaticData.UpdateNotificationMusic1(app, "Artist", "Track");
        n = shadowOf(nm).getNotification(0);
        View view = n.bigContentView.apply(app, new FrameLayout(app));
        assertEquals("Track", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.btnPause).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.btnPlay).getVisibility());
        assertEquals(0, AudioPlayerActivity.flagPlay);
        view.findViewById(R.id.btnClose).performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("Download_Cancelled", sent.get(sent.size() - 1).getAction());

        StaticData.removeNotification(app);
        assertNull(shadowOf(nm).getNotification(0));
    }

    @Test
    public void stopAllMediaPlayerPausesAudio() {
        MediaPlayer mp = new MediaPlayer();
        shadowOf(mp).setState(ShadowMediaPlayer.State.STARTED);
        AudioPlayerActivity.mp = mp;
        AudioPlayerActivity.btnPlay = new ImageButton(app);
        StaticData.showNotification(app, "playing", 0, false);
        StaticData.stopAllMediaPlayer(app);
        AudioPlayerActivity.mp = null;
        assertFalse(mp.isPlaying());
        assertEquals(android.R.drawable.ic_media_play, shadowOf(AudioPlayerActivity.btnPlay.getDrawable()).getCreatedFromResId());
        assertNull(shadowOf(nm).getNotification(0));
    }
}
