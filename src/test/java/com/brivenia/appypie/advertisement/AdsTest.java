/*
 * Robolectric tests of two ad paths: the Admob wrapper's interstitial cycle, and the Appyjump
 * AdsActivity screen. The second test serves beacon URLs from a LoopServer and sets the static
 * Response fields and the AppyjumpRequester.isAppyAdsVisible flag before building each activity.
 * It then checks the beacon hits, the single click-through, and both ways the screen can close.
 */
package com.brivenia.appypie.advertisement;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.brivenia.appypie.R;
import com.brivenia.appypie.advertisement.appyjump.*;
import com.brivenia.appypie.advertisement.googleAdmob.Admob;
import com.brivenia.appypie.utils.LoopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

import static com.brivenia.appypie.utils.LoopServer.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void admobInterstitialLoadsShowsAndTellsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Admob admob = new Admob(activity, new FrameLayout(activity));
        List<String> told = new ArrayList<>();
        // Listener takes one string per event, so collecting the strings lets the test count
        // events.
        admob.Listener = told::add;
        admob.CreateInterstitialAdmob("ca-app-pub-0/1");
        // Runs the main-thread work that the ad load posted.
        idle();
        assertTrue(Admob.isInterestialReady);
        admob.ShowInterstitialAdmob();
        idle();
        assertEquals(1, told.size()); // closed
        // Closing the interstitial loads it again, so the static ready flag is true without
        // another Create call.
        assertTrue(Admob.isInterestialReady); // and loaded again
        admob.CreateInterstitialAdmob(null);
        idle();
        // A null unit id leaves the static flag false but still tells the listener once.
        assertFalse(Admob.isInterestialReady);
        assertEquals(2, told.size());
    }

    @Test
    public void adScreenShowsAdHitsBeaconsOpensClickOnceAndCloses() throws Exception {
        LoopServer server = new LoopServer(new byte[0]);
        Response.text = "<p>Big sale</p>";
        // These are static fields, so the HTML and the skipped preflight carry into the activity
        // built below.
        Response.skipPreflight = true;
        AppyjumpRequester.isAppyAdsVisible = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdsActivity.class).putExtra("typeReq", "Interstitial")
                .putExtra("beacons", server.url("/b1") + "##" + server.url("/b2")).putExtra("clickurl", "http://127.0.0.1/click")
                .putExtra("Orientation", "PORTRAIT");
        AdsActivity ad = Robolectric.buildActivity(AdsActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) ad.findViewById(R.id.appyjumpAdView)).getChildAt(0);
        assertEquals("<p>Big sale</p>", shadowOf(web).getLastLoadData().data);
        // The beacons arrive as one extra split on "##", and each URL should be hit exactly once.
        // The TreeMap sorts the paths so the printed map is stable.
        LoopServer.await(() -> server.hits.size() == 2);
        server.stop();
        assertEquals("{/b1=1, /b2=1}", new TreeMap<>(server.hits).toString());

        ad.findViewById(R.id.adLayout).performClick();
        // Both a click on the layout and a touch on the web view are sent, yet only one browser
        // intent follows and the screen finishes.
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Intent open = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1/click", open.getDataString());
        assertNull(shadowOf(ad).getNextStartedActivity()); // once
        assertTrue(ad.isFinishing());

        AppyjumpRequester.isAppyAdsVisible = true;
        // With no beacons, closing through closefakeAds clears the visible flag, finishes the
        // screen and opens nothing.
        intent.removeExtra("beacons");
        AdsActivity second = Robolectric.buildActivity(AdsActivity.class, intent).setup().get();
        second.findViewById(R.id.closefakeAds).performClick();
        assertFalse(AppyjumpRequester.isAppyAdsVisible);
        assertTrue(second.isFinishing());
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
