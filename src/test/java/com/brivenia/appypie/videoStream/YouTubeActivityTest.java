/*
 * Robolectric tests of the YouTube screen: it plays the intent's video id, lists the feed from the
 * intent's JSON, styles the header and texts from app data and style data, downloads a header
 * font, and reports player initialization failures. start installs the app data in
 * StaticData.jsonObject and HomeActivity.share before launching, because the activity reads both
 * while it sets up, and then drains the main looper. text(…, R.id.youtube_view) reads back the
 * loaded video id. Image URLs in the feed and header point at loopback addresses, and the font
 * test serves its file from StandInServer.
 */
package com.brivenia.appypie.videoStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.ShareData;
import com.brivenia.appypie.TestLooper;
import com.brivenia.appypie.utils.HorizontalListView;
import com.brivenia.appypie.utils.StaticData;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class YouTubeActivityTest {

    /**
     * Builds one search-result item in the shape the screen parses: videoId, title, an empty
     * description, publishedAt and a medium thumbnail URL.
     */
    private static String item(String id, String title, String date) {
        return "{\"id\":{\"videoId\":\"" + id + "\"},\"snippet\":{\"title\":\"" + title + "\",\"description\":\"\","
                + "\"publishedAt\":\"" + date + "\",\"thumbnails\":{\"medium\":{\"url\":\"http://127.0.0.1:9/vi/" + id + "/mqdefault.jpg\"}}}}";
    }

    /**
     * Header colors are fixed here. Tests vary headerBarType ("color" or "image") and
     * innerNavbarText, and may override any key with put.
     */
    private static JSONObject appData(String headerType, int innerNavbarText) throws Exception {
        return new JSONObject("{\"headerBarBackgroundColor\":\"#336699\",\"headerBarTextColor\":\"rgb(255,204,0)\","
                + "\"innerNavbarImage\":0,\"fontUrl\":\"\",\"fontList\":\"\",\"headerPortImage\":\"http://127.0.0.1:9/port.png\"}")
                .put("headerBarType", headerType).put("innerNavbarText", innerNavbarText);
    }

    private YouTubeActivity start(String videoId, JSONObject appData) throws Exception {
        // The activity reads app data both from the global JSON object and from
        // HomeActivity.share, so both are set before launch.
        StaticData.jsonObject = new JSONObject().put("appData", appData);
        HomeActivity.share = new ShareData(appData);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouTubeActivity.class)
                .putExtra("myoutubeWatchUrl", videoId)
                .putExtra("headerTitle", "Videos")
                .putExtra("styleData", "{\"backgroundType\":\"color\",\"background\":\"#FFEEDD\",\"heading\":[\"\",\"\",\"#112233\"],\"content\":[\"\",\"\",\"#445566\"]}")
                .putExtra("jsonDataOfVideo", "{\"items\":[" + item("aaa111", "First", "2020-01-01") + ","
                        + item("bbb222", "Second", "2020-02-02") + "," + item("ccc333", "Third", "2020-03-03") + "]}");
        YouTubeActivity activity = Robolectric.buildActivity(YouTubeActivity.class, intent).setup().get();
        // Header and list work is posted during setup, so the looper is drained before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(YouTubeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheVideoListsTheFeedStylesTheHeaderAndLoadsATappedOne() throws Exception {
        // headerBackNav is taken from the shipped assets, so the back-arrow check depends on that
        // file.
        String backNav = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/appData.json"))))
                .getJSONObject("appData").getString("headerBackNav");
        YouTubeActivity activity = start("bbb222", appData("color", 0).put("headerBackNav", backNav));

        // The screen opens on the video named in the intent, with its title and date, not on the
        // first item of the feed.
        assertEquals("bbb222", text(activity, R.id.youtube_view));
        assertEquals("Second", text(activity, R.id.tv_videoTitle));
        assertEquals("2020-02-02", text(activity, R.id.tv_date));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_videoTitle).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
        assertEquals("Videos", text(activity, R.id.text_Tittle));
        assertEquals(Color.parseColor("#336699"),
                ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor());
        // The "rgb(255,204,0)" string is parsed into the title's text color.
        assertEquals(Color.rgb(255, 204, 0), ((TextView) activity.findViewById(R.id.text_Tittle)).getCurrentTextColor());
        // the shipped app data's back arrow loads into the header
        TestLooper.waitFor(() -> ((ImageView) activity.findViewById(R.id.icon1_button)).getDrawable() != null);
        assertEquals(Color.parseColor("#112233"), ((TextView) activity.findViewById(R.id.tv_videoTitle)).getCurrentTextColor());
        assertEquals(Color.parseColor("#445566"), ((TextView) activity.findViewById(R.id.tv_date)).getCurrentTextColor());
        assertEquals(Color.parseColor("#FFEEDD"),
                ((ColorDrawable) activity.findViewById(R.id.youtubelinerlout).getBackground()).getColor());

        HorizontalListView list = (HorizontalListView) activity.findViewById(R.id.hlv_videoList);
        // Each of the three feed items becomes one child of the horizontal list.
        assertEquals(3, list.getChildCount());
        // Tapping item 2 loads "ccc333" and also replaces the header title with the video's title.
        list.performItemClick(list.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ccc333", text(activity, R.id.youtube_view));
        assertEquals("Third", text(activity, R.id.tv_videoTitle));
        assertEquals("Third", text(activity, R.id.text_Tittle));
    }

    @Test
    public void withoutAVideoIdShowsTheAlert() throws Exception {
        // An empty video id leads to the install alert, and the player stays empty.
        YouTubeActivity activity = start("", appData("color", 0));

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Please install Youtube app from play store.", shadowOf(dialog).getMessage().toString());
        assertEquals("", text(activity, R.id.youtube_view));
    }

    @Test
    public void imageHeaderShowsTheImageAndHidesTheTitleWhenTheAppDataSaysSo() throws Exception {
        // With headerBarType "image" the header image is shown, and innerNavbarText 1 hides the
        // title.
        YouTubeActivity activity = start("aaa111", appData("image", 1));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ActionbarImg).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.text_Tittle).getVisibility());
    }

    @Test
    public void aLastingInitializationFailureIsToldOnce() throws Exception {
        YouTubeActivity activity = start("aaa111", appData("color", 0));
        YouTubePlayerView view = (YouTubePlayerView) activity.findViewById(R.id.youtube_view);
        // The failure is stored on the view, and the handler is called with it. Running up to five
        // queued tasks lets any follow-up happen, and the toast count must still be one.
        view.failure = YouTubeInitializationResult.DEVELOPER_KEY_INVALID;
        activity.onInitializationFailure(view, view.failure);
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void spacedRgbAndLightHeaderColorsAreApplied() throws Exception {
        // Spaces after the commas in "rgb(255, 204, 0)" are accepted.
        YouTubeActivity activity = start("aaa111", appData("color", 0).put("headerBarTextColor", "rgb(255, 204, 0)"));
        assertEquals(Color.rgb(255, 204, 0), ((TextView) activity.findViewById(R.id.text_Tittle)).getCurrentTextColor());
        // The call runs on a daemon thread joined for at most 10 s, so a hang fails the test
        // instead of stalling the run. "FFFFFF" without a leading "#" still yields white.
        Thread light = new Thread(() -> activity.setActionAutoBackgroundColor("FFFFFF"));
        light.setDaemon(true);
        light.start();
        light.join(10000);
        assertFalse(light.isAlive());
        assertEquals(Color.WHITE, ((ColorDrawable) activity.findViewById(R.id.ActionbarImg).getBackground()).getColor());
    }

    @Test
    public void downloadsTheHeaderFontOfTheAppData() throws Exception {
        File dataDir = Files.createTempDirectory("fonts").toFile();
        Files.copy(Paths.get("src/main/assets/radio_main.ttf"), new File(dataDir, "Header.ttf").toPath());
        HttpServer server = StandInServer.start(0, dataDir);
        try {
            // fontUrl ends in "/files/", so the font is fetched from /files/Header.ttf, which maps
            // to the temporary folder.
            YouTubeActivity activity = start("aaa111", appData("color", 0).put("headerBarFont", "Header").put("fontList", "[\"Header.ttf\"]")
                    .put("fontUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/files/"));
            TextView title = (TextView) activity.findViewById(R.id.text_Tittle);
            // A fresh TextView's typeface is the default to compare against. The loop polls up to
            // 250 times at 20 ms until the title's typeface changes.
            Typeface before = new TextView(activity).getTypeface();
            for (int i = 0; i < 250 && before.equals(title.getTypeface()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotEquals(before, title.getTypeface());
            // The downloaded copy under external storage's Fonts folder must match the served
            // file's size.
            assertEquals(new File(dataDir, "Header.ttf").length(),
                    new File(Environment.getExternalStorageDirectory(), "Fonts/Header.ttf").length());
        } finally {
            // Cleanup runs even if an assertion fails. The directory can be deleted only once the
            // font file inside it is gone.
            server.stop(0);
            new File(dataDir, "Header.ttf").delete();
            dataDir.delete();
        }
    }
}
