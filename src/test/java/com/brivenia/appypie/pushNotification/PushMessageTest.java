/*
 * Robolectric tests that follow a push payload from the Firebase service or the GCM receiver
 * service to a posted notification, a foreground screen or a call into the app's web view. Each
 * test first sets whether the app's process counts as foreground, then delivers key/value data
 * through a freshly created service and inspects the shadow NotificationManager, the started
 * activities or the web view's last URL. The "settings" value is split on "#pushAttr#". As these
 * tests fill it, the parts hold in order a sound, an image, a link and a page, with an optional
 * fifth part for the messenger page. Where work is posted to the main looper, the tests idle it or
 * poll before asserting.
 */
package com.brivenia.appypie.pushNotification;

import android.app.*;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.brivenia.appypie.*;
import com.brivenia.appypie.customView.NotificationForeground;
import com.brivenia.appypie.utils.LoopServer;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);

    /**
     * Replaces the ActivityManager's running-process list with one entry for this package.
     * Foreground importance or cached importance then decides whether a push opens a screen or
     * posts a notification.
     */
    private void inForeground(boolean fg) {
        RunningAppProcessInfo info = new RunningAppProcessInfo(app.getPackageName(), 1, null);
        info.importance = fg ? RunningAppProcessInfo.IMPORTANCE_FOREGROUND : RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(info));
    }

    /**
     * Arguments are read in key, value pairs, so callers must pass an even count; the last key
     * would otherwise index past the array.
     */
    private static Bundle data(String... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) b.putString(kv[i], kv[i + 1]);
        return b;
    }

    /**
     * A new service instance is built and created for every message, so no state carries over
     * inside the service object between two deliveries.
     */
    private void firebase(String... kv) {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data(kv)));
    }

    /**
     * The GCM entry point takes the sender as a plain string and the Bundle directly, without a
     * RemoteMessage wrapper.
     */
    private void gcm(String... kv) {
        Robolectric.buildService(GCMPushReceiverService.class).create().get().onMessageReceived("gcm", data(kv));
    }

    /**
     * getSavedIntent reads the intent stored in the notification's PendingIntent; every tap is
     * checked to open HomeActivity before the caller inspects its extras.
     */
    private static Intent tapOf(Notification n) {
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        return tap;
    }

    @Test
    public void backgroundPushPostsNotificationOpeningHome() throws Exception {
        inForeground(false);
        // Every path on this server returns the launcher icon's bytes, so the image part "/p.png"
        // downloads a real, decodable picture for the big-picture style.
        LoopServer server = new LoopServer(app.getResources().openRawResource(R.drawable.icon_launcher).readAllBytes());
        // The price holds a newline and two spaces; the assertion below expects "Sale\n  today" to
        // come out as "Sale today".
        firebase("price", "Sale\n  today", "settings", "grant.mp3#pushAttr#" + server.url("/p.png") + "#pushAttr#http://127.0.0.1/news#pushAttr#x");
        // The picture is fetched away from the main thread, so the test polls until a notification
        // has been posted.
        LoopServer.await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        server.stop();
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Sale today", n.extras.getString(Notification.EXTRA_TEXT));
        // The sound part "grant.mp3" resolves to the raw resource R.raw.grant, addressed by an
        // android.resource URI with the package name.
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.grant), n.sound);
        assertEquals(R.layout.custom_notication, n.contentView.getLayoutId());
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
        Intent tap = tapOf(n);
        // The flag is carried as the string "true", not as a boolean extra.
        assertEquals("true", tap.getStringExtra("frompushnotification"));
        assertEquals("http://127.0.0.1/news", tap.getStringExtra("extraValues"));
    }

    @Test
    public void eachNotificationOpensItsOwnPushAndAnUnknownSoundFallsBack() {
        inForeground(false);
        // No raw resource matches "nosuch.mp3", so the notification falls back to DEFAULT_SOUND,
        // the same result as the "default" sound part on the next line.
        firebase("price", "First", "settings", "nosuch.mp3#pushAttr#noImage#pushAttr#noUrl#pushAttr#page1");
        firebase("price", "Second", "settings", "default#pushAttr#noImage#pushAttr#noUrl#pushAttr#page2");
        // Two notifications remain, so the second push does not replace the first.
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            Intent tap = tapOf(n);
            String text = n.extras.getString(Notification.EXTRA_TEXT);
            assertEquals(text, tap.getStringExtra("message"));
            // Each tap intent must keep its own page and message: "First" still opens page1 after
            // "Second" has been posted.
            assertEquals(text.equals("First") ? "page1" : "page2", tap.getStringExtra("extraValues"));
            assertEquals(Notification.DEFAULT_SOUND, n.defaults);
        }
    }

    @Test
    public void foregroundPushOpensMessageScreenOrCallsPage() {
        inForeground(true);
        firebase("price", "Hello", "settings", "default#pushAttr#noImage#pushAttr#noUrl#pushAttr#page7");
        gcm("price", "Hi", "settings", "default#pushAttr#noImage#pushAttr#noUrl#pushAttr#page8");
        // The web view is set only after delivery; the page call happens when OK is clicked, and
        // that reads cordovaWebView at that moment.
        HomeActivity.cordovaWebView = new WebView(app);
        for (String[] push : new String[][]{{"Hi", "page8"}, {"Hello", "page7"}}) { // latest first
            Intent screen = shadowOf(app).getNextStartedActivity();
            assertEquals(NotificationForeground.class.getName(), screen.getComponent().getClassName());
            assertEquals(push[0], screen.getStringExtra("message"));
            assertEquals(app.getString(R.string.app_name), screen.getStringExtra("appName"));
            // Clicking okbutton on the NotificationForeground screen makes the app load
            // internallink with that push's page in the web view.
            Robolectric.buildActivity(NotificationForeground.class, screen).setup().get().findViewById(R.id.okbutton).performClick();
            assertEquals("javascript:internallink('" + push[1] + "');",
                    shadowOf(HomeActivity.cordovaWebView).getLastLoadedUrl());
        }
        // In the foreground both pushes were shown as screens, and none was posted as a
        // notification.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        // With "messenger" as the page and "chat42" as the fifth part, the app calls
        // messengerHandleNotification with that id and the message instead of internallink.
        gcm("price", "New message", "settings", "0#pushAttr#t#pushAttr#noUrl#pushAttr#messenger#pushAttr#chat42");
        LoopServer.idle();
        assertEquals("javascript:Appyscript.messengerHandleNotification('chat42','New message');",
                shadowOf(HomeActivity.cordovaWebView).getLastLoadedUrl());
    }

    @Test
    public void actionPushReachesGcmBroadcastReceiver() throws Exception {
        // An "action" push has no settings part. It is handed on through an AlarmManager alarm, so
        // nothing shows until that alarm fires.
        firebase("action", "call", "message", "Incoming call");
        // Sending the scheduled alarm's PendingIntent by hand delivers the broadcast that posts
        // the notification. The looper idle that follows runs its posted work.
        shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        LoopServer.idle();
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Incoming call", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("call", tapOf(n).getStringExtra("action"));
    }

    @Test
    public void settingsWithoutPartsAreLoggedNotThrown() {
        // "plain" contains no "#pushAttr#" separator. Both services log an error under their own
        // tag and post nothing, and no exception leaves onMessageReceived.
        firebase("price", "x", "settings", "plain");
        gcm("price", "x", "settings", "plain");
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        for (String tag : new String[]{"FirebaseMessage", "GCMPushReceiverService"})
            assertTrue(ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.type == Log.ERROR));
    }
}
