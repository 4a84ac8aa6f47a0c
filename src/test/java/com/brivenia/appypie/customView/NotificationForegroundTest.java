/*
 * Robolectric tests of NotificationForeground's OK button. ok() opens the screen with a message
 * and a link, clicks OK, and returns the JavaScript, if any, that was sent to HomeActivity's
 * static web view. The expected strings show how each kind of link is routed.
 */
package com.brivenia.appypie.customView;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivenia.appypie.*;
import com.brivenia.appypie.geofences.GeofencesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationForegroundTest {
    /**
     * Kept so a test can read the activity that ok() built last.
     */
    private NotificationForeground screen;

    private String ok(String intUrl) {
        // A fresh web view for each call means the returned URL comes from this click alone, or is
        // null if nothing was loaded.
        HomeActivity.cordovaWebView = new WebView(RuntimeEnvironment.getApplication());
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
        // A link starting with http opens through the AppyPieNative bridge, while a plain value
        // goes to internallink.
        assertEquals("javascript:AppyPieNative.openWebView('http://127.0.0.1/p','Notification','','false');", ok("http://127.0.0.1/p"));
        assertEquals("javascript:internallink('page7');", ok("page7"));
        // A value of the form "id#pushCoupon#Section" is reversed to "Section#pushCoupon#id", and
        // each "#" is sent as its unicode escape.
        assertEquals("javascript:getNewsDetailById('News\\u0023pushCoupon\\u002312');", ok("12#pushCoupon#News"));
    }

    @Test
    public void okOpensGeofenceMessage() {
        // A GeofenceMsg@@==@@ prefix loads no JavaScript. Instead it starts GeofencesActivity,
        // which shows the text after the prefix.
        assertNull(ok("GeofenceMsg@@==@@Welcome to the shop"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        GeofencesActivity geo = Robolectric.buildActivity(GeofencesActivity.class, next).setup().get();
        assertTrue(shadowOf(geo.getWindow().getDecorView()).innerText().contains("Welcome to the shop"));
    }
}
