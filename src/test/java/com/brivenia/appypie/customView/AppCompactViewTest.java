/*
 * Robolectric tests of the shared action bar and banner on several screens. The bar test starts
 * VideoRecorderActivity with a header title, then checks the title text and what each of the two
 * icons does. The banner tests put an admobBannerId into the static StaticData.jsonObject. They
 * show that PayFastActivity gets a banner and can close it, while RadioActivity gets none even
 * with the same data.
 */
package com.brivenia.appypie.customView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brivenia.appypie.R;
import com.brivenia.appypie.payment.PayFastActivity;
import com.brivenia.appypie.pocketTools.videoRecorder.VideoListActivity;
import com.brivenia.appypie.pocketTools.videoRecorder.VideoRecorderActivity;
import com.brivenia.appypie.radio.RadioActivity;
import com.brivenia.appypie.utils.StaticData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppCompactViewTest {

    /**
     * StaticData.jsonObject is static, so it is cleared after each test to keep banner data from
     * reaching the next one.
     */
    @After
    public void noAppData() {
        StaticData.jsonObject = null;
    }

    @Test
    public void barShowsTitleAndItsIconsCallTheScreen() {
        // The headerTitle extra supplies the bar's title text.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), VideoRecorderActivity.class)
                .putExtra("headerTitle", "My videos");
        VideoRecorderActivity screen = Robolectric.buildActivity(VideoRecorderActivity.class, start).setup().get();

        assertTrue(screen.getSupportActionBar() != null);
        assertEquals("My videos", ((TextView) screen.findViewById(R.id.text_Tittle)).getText().toString());
        View icon2 = screen.findViewById(R.id.icon2_button);
        assertEquals(View.VISIBLE, icon2.getVisibility());
        // On this screen the second icon is visible and opens VideoListActivity, while the first
        // icon finishes the screen.
        icon2.performClick();
        assertEquals(VideoListActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen.findViewById(R.id.icon1_button).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bannerShowsOnABaseScreenAndCloses() throws Exception {
        // Only appData.admobBannerId is supplied, and that is enough for the banner to show.
        StaticData.jsonObject = new JSONObject("{\"appData\":{\"admobBannerId\":\"banner-unit-1\"}}");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PayFastActivity.class)
                .putExtra("pageTitle", "Pay").putExtra("htmldata", "<p>pay</p>").putExtra("bashUrl", "http://127.0.0.1:9");
        PayFastActivity screen = Robolectric.buildActivity(PayFastActivity.class, start).setup().get();
        // Runs the main-thread work posted during setup before the frames are measured.
        shadowOf(Looper.getMainLooper()).idle();
        View adsFrame = screen.findViewById(R.id.adsFrame);
        assertEquals(View.VISIBLE, adsFrame.getVisibility());
        // the banner sits under the content, which keeps the rest of the screen
        int contentHeight = screen.findViewById(R.id.contentFrame).getHeight();
        // The banner must have some height, and the content must be more than twice as tall; for
        // example, a 100-pixel banner needs content taller than 200 pixels.
        assertTrue(adsFrame.getHeight() > 0 && contentHeight > 2 * adsFrame.getHeight());

        // Closing sets the frame to GONE, so it no longer takes any space.
        screen.findViewById(R.id.closeAds).performClick();
        assertEquals(View.GONE, adsFrame.getVisibility());
    }

    @Test
    public void screenWithoutAdsShowsNoBanner() throws Exception {
        StaticData.jsonObject = new JSONObject("{\"appData\":{\"admobBannerId\":\"banner-unit-1\"}}");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RadioActivity.class)
                .putExtra("songArray", "http://127.0.0.1:9/radio/none.ogg").putExtra("enableShare", "0")
                .putExtra("enableAutoPlay", "0").putExtra("pageName", "Radio");
        RadioActivity screen = Robolectric.buildActivity(RadioActivity.class, start).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.adsFrame).getVisibility());
        // RadioActivity has no close button at all, not just a hidden one.
        assertEquals(null, screen.findViewById(R.id.closeAds));
    }
}
