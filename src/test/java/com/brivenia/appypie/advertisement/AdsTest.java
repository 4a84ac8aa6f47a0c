package com.brivenia.appypie.advertisement;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.brivenia.appypie.R;
import com.brivenia.appypie.advertisement.appyjump.AdsActivity;
import com.brivenia.appypie.advertisement.appyjump.AppyjumpRequester;
import com.brivenia.appypie.advertisement.appyjump.Response;
import com.brivenia.appypie.advertisement.googleAdmob.Admob;
import com.brivenia.appypie.utils.LoopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void admobInterstitialLoadsShowsAndTellsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Admob admob = new Admob(activity, new FrameLayout(activity));
        List<String> told = new ArrayList<>();
        admob.Listener = told::add;
        admob.CreateInterstitialAdmob("ca-app-pub-0/1");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Admob.isInterestialReady);
        admob.ShowInterstitialAdmob();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, told.size());
        assertTrue(Admob.isInterestialReady); // loaded again after closing

        admob.CreateInterstitialAdmob(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Admob.isInterestialReady);
        assertEquals(2, told.size());
    }

    @Test
    public void adScreenShowsAdHitsBeaconsOpensClickOnceAndCloses() throws Exception {
        LoopServer server = new LoopServer(new byte[0]);
        Response.text = "<p>Big sale</p>";
        Response.bannerWidth = 300;
        Response.bannerHeight = 250;
        Response.skipPreflight = true;
        AppyjumpRequester.isAppyAdsVisible = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdsActivity.class).putExtra("typeReq", "Interstitial")
                .putExtra("beacons", server.url("/b1") + "##" + server.url("/b2")).putExtra("clickurl", "http://127.0.0.1/click")
                .putExtra("Orientation", "PORTRAIT");
        AdsActivity ad = Robolectric.buildActivity(AdsActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) ad.findViewById(R.id.appyjumpAdView)).getChildAt(0);
        assertEquals("<p>Big sale</p>", shadowOf(web).getLastLoadData().data);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ad.getRequestedOrientation());
        LoopServer.await(() -> server.hits.size() == 2);
        server.stop();
        assertEquals(1, (int) server.hits.get("/b1"));
        assertEquals(1, (int) server.hits.get("/b2"));

        ad.findViewById(R.id.adLayout).performClick();
        long now = SystemClock.uptimeMillis();
        web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Intent open = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1/click", open.getDataString());
        assertNull(shadowOf(ad).getNextStartedActivity());
        assertTrue(ad.isFinishing());

        AppyjumpRequester.isAppyAdsVisible = true;
        intent.removeExtra("beacons");
        AdsActivity second = Robolectric.buildActivity(AdsActivity.class, intent).setup().get();
        second.findViewById(R.id.closefakeAds).performClick();
        assertFalse(AppyjumpRequester.isAppyAdsVisible);
        assertTrue(second.isFinishing());
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
