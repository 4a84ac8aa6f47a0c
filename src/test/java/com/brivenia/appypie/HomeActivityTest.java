/*
 * Robolectric tests of HomeActivity. Each test builds the activity through its full start, then
 * checks what the static cordovaWebView loads, which dialog shows or which activity starts next.
 * tapNotification stands in for a notification tap by launching HomeActivity with the tap's
 * extras. Robolectric never loads a page, so pageLoaded calls the web view client's onPageFinished
 * by hand; the tests show that notification JavaScript waits for that call. The first test also
 * lays the screen out at 480 by 800, prints its visible texts and writes a PNG screenshot.
 */
package com.brivenia.appypie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivenia.appypie.radio.RadioActivity;
import com.brivenia.appypie.utils.StaticData;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** The start: README's start command runs this test alone. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startShowsMainScreen() throws Exception {
        // Native graphics mode lets the drawing into the bitmap below produce real pixels. setup()
        // runs the activity's whole start sequence before the checks.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // The web view must be the first child of the content frame, that is, the activity shows
        // it directly as its content.
        assertSame(HomeActivity.cordovaWebView, ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(HomeActivity.cordovaWebView.getSettings().getJavaScriptEnabled());
        // Startup loads the app data JSON into StaticData. Its header title is the text searched
        // for on screen further down.
        assertEquals("Appy Pie", StaticData.jsonObject.getJSONObject("appData").getString("headerBarTitle"));
        assertEquals(HomeActivity.baseUrl, shadowOf(HomeActivity.cordovaWebView).getLastLoadedUrl());
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Startup creates both notification channels, "default" and "low".
        assertNotNull(nm.getNotificationChannel("default"));
        assertNotNull(nm.getNotificationChannel("low"));

        View root = home.getWindow().getDecorView();
        // Exact 480 by 800 specs give every view a real size, the same size as the bitmap drawn
        // below.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Main screen texts:" + texts);
        System.out.println("Web view loads: " + shadowOf(HomeActivity.cordovaWebView).getLastLoadedUrl());
        assertTrue(texts.toString().contains("Appy Pie"));

        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(shot));
        // The relative path resolves against the working directory, and mkdirs creates the target
        // folder if it is missing.
        File png = new File("target/home-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first. A TextView is recorded only when isShown, meaning it and all its
     * ancestors are visible and attached; a ViewGroup's children are then visited in index order.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private HomeActivity tapNotification(Intent tap) {
        // Pointing the intent at HomeActivity lets each test pass only the extras a notification
        // would carry. A new activity is built for each tap.
        tap.setClass(org.robolectric.RuntimeEnvironment.getApplication(), HomeActivity.class);
        return Robolectric.buildActivity(HomeActivity.class, tap).setup().get();
    }

    private static void pageLoaded() {
        WebView page = HomeActivity.cordovaWebView;
        // Robolectric loads no page, so this call stands in for the end of loading, which is when
        // queued notification work runs.
        shadowOf(page).getWebViewClient().onPageFinished(page, HomeActivity.baseUrl);
    }

    @Test
    public void pushNotificationTapsReachThePageOnceItIsLoaded() {
        tapNotification(new Intent().putExtra("frompushnotification", "true").putExtra("message", "Sale")
                .putExtra("extraValues", "https://shop.example/sale?a='1'"));
        // Before the page has loaded, only the base URL has been loaded and the push target is
        // still waiting.
        assertEquals(HomeActivity.baseUrl, shadowOf(HomeActivity.cordovaWebView).getLastLoadedUrl());
        pageLoaded();
        // Once loaded, an external link goes to openWebPage with the URL JSON-quoted: slashes are
        // escaped as \/ and the single quotes are left as they are.
        assertEquals("javascript:openWebPage(\"https:\\/\\/shop.example\\/sale?a='1'\")",
                shadowOf(HomeActivity.cordovaWebView).getLastLoadedUrl());

        HomeActivity home = tapNotification(new Intent().putExtra("frompushnotification", "true")
                .putExtra("extraValues", "page_42"));
        pageLoaded();
        // A value that is not a URL, here page_42, goes to internallink instead.
        assertEquals("javascript:internallink(\"page_42\");", shadowOf(HomeActivity.cordovaWebView).getLastLoadedUrl());

        // a second tap while the page is up goes to it at once
        home.onNewIntent(new Intent(home, HomeActivity.class).putExtra("frompushnotification", "true")
                .putExtra("extraValues", "page_7"));
        assertEquals("javascript:internallink(\"page_7\");", shadowOf(HomeActivity.cordovaWebView).getLastLoadedUrl());
    }

    @Test
    public void beaconNotificationShowsItsMessage() {
        // A beacon tap is marked by the boolean isFromNoti rather than frompushnotification. It
        // shows its message in an AlertDialog instead of using the web view.
        tapNotification(new Intent().putExtra("isFromNoti", true).putExtra("beaconNotiMessage", "Welcome to the store"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Welcome to the store", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void alarmNotificationOpensTheRadioForItsStation() {
        // The value RadioPage, together with a song URL, starts RadioActivity. The extra
        // channalName arrives there as channelName, and autoplay comes on and share off even
        // though the tap sets neither.
        HomeActivity home = tapNotification(new Intent().putExtra("frompushnotification", "true")
                .putExtra("extraValues", "RadioPage").putExtra("songArray", "http://127.0.0.1:9/radio/a.ogg")
                .putExtra("channalName", "Jazz FM").putExtra("pageName", "Radio"));
        Intent radio = shadowOf(home).getNextStartedActivity();
        assertEquals(RadioActivity.class.getName(), radio.getComponent().getClassName());
        assertEquals("Jazz FM", radio.getStringExtra("channelName"));
        assertEquals("http://127.0.0.1:9/radio/a.ogg", radio.getStringExtra("songArray"));
        assertEquals("1", radio.getStringExtra("enableAutoPlay"));
        assertEquals("0", radio.getStringExtra("enableShare"));
    }

    @Test
    public void pageBridgeOpensWebViewUrls() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // AppyPieNative is the name the bridge is registered under in the web view. Its class is
        // not visible here, so openWebView is looked up by reflection with its four string
        // parameters.
        Object bridge = shadowOf(HomeActivity.cordovaWebView).getJavascriptInterface("AppyPieNative");
        java.lang.reflect.Method openWebView = bridge.getClass()
                .getMethod("openWebView", String.class, String.class, String.class, String.class);
        // Lets invoke succeed even if the bridge's own class is not public.
        openWebView.setAccessible(true);
        // The arguments have the same shape as the call NotificationForeground's OK button sends:
        // the URL, "Notification", an empty value and "false". The result is an ACTION_VIEW intent
        // for the URL.
        openWebView.invoke(bridge, "https://news.example/today", "Notification", "", "false");
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://news.example/today", view.getDataString());
    }
}
