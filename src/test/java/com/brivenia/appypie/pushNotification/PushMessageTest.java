package com.brivenia.appypie.pushNotification;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.NotificationForeground;
import com.brivenia.appypie.utils.LoopServer;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import static android.app.ActivityManager.RunningAppProcessInfo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private void inForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        info.importance = foreground ? IMPORTANCE_FOREGROUND : IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    private static Bundle data(String... keyValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) b.putString(keyValues[i], keyValues[i + 1]);
        return b;
    }

    private void firebase(String... keyValues) {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data(keyValues)));
    }

    private void gcm(String... keyValues) {
        Robolectric.buildService(GCMPushReceiverService.class).create().get().onMessageReceived("gcm", data(keyValues));
    }

    private Intent tapOf(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void backgroundPushPostsNotificationOpeningHome() {
        inForeground(false);
        firebase("price", "Sale\n  today", "settings", "grant.mp3#pushAttr#noImage#pushAttr#noUrl#pushAttr#page7");
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Sale today", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.grant), n.sound);
        Intent tap = tapOf(n);
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("true", tap.getStringExtra("frompushnotification"));
        assertEquals("page7", tap.getStringExtra("extraValues"));
        assertEquals(1, app.getSharedPreferences("MyPrefs", 0).getInt("notificationCount", 0));
    }

    @Test
    public void webUrlPushWithImageShowsUrlAndPicture() throws Exception {
        inForeground(false);
        byte[] png = new byte[0];
        try (java.io.InputStream in = app.getResources().openRawResource(R.drawable.icon_launcher)) { png = in.readAllBytes(); }
        LoopServer server = new LoopServer(png);
        firebase("price", "Read", "settings", "default#pushAttr#" + server.url("/p.png") + "#pushAttr#http://127.0.0.1/news#pushAttr#noPageid");
        LoopServer.await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        server.stop();
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(R.layout.custom_notication, n.contentView.getLayoutId());
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
        assertEquals("http://127.0.0.1/news", tapOf(n).getStringExtra("extraValues"));
    }

    @Test
    public void foregroundPushOpensMessageScreen() {
        inForeground(true);
        firebase("price", "Hello", "settings", "default#pushAttr#noImage#pushAttr#noUrl#pushAttr#page7");
        gcm("price", "Hi", "settings", "default#pushAttr#noImage#pushAttr#noUrl#pushAttr#page8");
        for (String message : new String[]{"Hi", "Hello"}) {
            Intent screen = shadowOf(app).getNextStartedActivity();
            assertEquals(NotificationForeground.class.getName(), screen.getComponent().getClassName());
            assertEquals(message, screen.getStringExtra("message"));
            assertEquals(app.getString(R.string.app_name), screen.getStringExtra("appName"));
        }
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void gcmMessengerPushCallsPage() {
        inForeground(true);
        HomeActivity.cordovaWebView = new WebView(app);
        gcm("price", "New message", "settings", "0#pushAttr#t#pushAttr#noUrl#pushAttr#messenger#pushAttr#chat42");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:Appyscript.messengerHandleNotification('chat42','New message');",
                shadowOf(HomeActivity.cordovaWebView).getLastLoadedUrl());
    }

    @Test
    public void actionPushReachesGcmBroadcastReceiver() throws Exception {
        firebase("action", "call", "message", "Incoming call");
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(am).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("Incoming call", n.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = tapOf(n);
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("call", tap.getStringExtra("action"));
    }

    @Test
    public void settingsWithoutPartsAreLoggedNotThrown() {
        inForeground(true);
        firebase("price", "x", "settings", "plain");
        gcm("price", "x", "settings", "plain");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        for (String tag : new String[]{"FirebaseMessage", "GCMPushReceiverService"})
            assertTrue(ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.type == android.util.Log.ERROR));
    }
}
