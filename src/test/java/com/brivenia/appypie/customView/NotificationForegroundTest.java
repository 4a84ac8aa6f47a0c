package com.brivenia.appypie.customView;

import android.content.Intent;
import android.widget.TextView;
import android.webkit.WebView;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.geofences.GeofencesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationForegroundTest {
    private NotificationForeground screen;

    @Before
    public void setUp() {
        HomeActivity.cordovaWebView = new WebView(RuntimeEnvironment.getApplication());
    }

    private String ok(String intUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationForeground.class)
                .putExtra("message", "Hello").putExtra("appName", "Appy").putExtra("Ext_URL", "").putExtra("INT_URL", intUrl);
        screen = Robolectric.buildActivity(NotificationForeground.class, intent).setup().get();
        assertEquals("Appy", ((TextView) screen.findViewById(R.id.textappname)).getText().toString());
        assertEquals("Hello", ((TextView) screen.findViewById(R.id.textViewMessage)).getText().toString());
        screen.findViewById(R.id.okbutton).performClick();
        assertTrue(screen.isFinishing());
        return shadowOf(HomeActivity.cordovaWebView).getLastLoadedUrl();
    }

    @Test
    public void okSendsTheCallForTheLink() {
        assertEquals("javascript:AppyPieNative.openWebView('http://127.0.0.1/p','Notification','','false');", ok("http://127.0.0.1/p"));
        assertEquals("javascript:internallink('page7');", ok("page7"));
        assertEquals("javascript:getNewsDetailById('News\\u0023pushCoupon\\u002312');", ok("12#pushCoupon#News"));
    }

    @Test
    public void okOpensGeofenceMessage() {
        assertNull(ok("GeofenceMsg@@==@@Welcome to the shop"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(GeofencesActivity.class.getName(), next.getComponent().getClassName());
        GeofencesActivity geo = Robolectric.buildActivity(GeofencesActivity.class, next).setup().get();
        assertTrue(shadowOf(geo.getWindow().getDecorView()).innerText().contains("Welcome to the shop"));
    }
}
