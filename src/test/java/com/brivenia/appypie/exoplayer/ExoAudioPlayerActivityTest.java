/*
 * Robolectric tests drive ExoAudioPlayerActivity through a three-song playlist. Each test opens
 * the screen with an intent that carries the current song URL and the encoded song list, presses
 * controls, and then reads the intent the player starts for its next song. setUp fills the shared
 * static playlists on HomeActivity and resets the static song index, so each test starts from the
 * first song whatever an earlier test left behind. relaunch feeds the player's own start request
 * back into the same activity, which is how a song change completes here. tearDown closes the last
 * activity and any local HTTP server.
 */
package com.brivenia.appypie.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brivenia.appypie.TestLooper.idleFor;
import static com.brivenia.appypie.TestLooper.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ExoAudioPlayerActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final String ONE = "http://127.0.0.1/songs/one.mp3";
    private static final String TWO = "http://127.0.0.1/songs/two.mp3";
    private static final String THREE = "http://127.0.0.1/songs/three.mp3";
    // as the page sends it: "@@--@@" before each record of title#####path#####description
    private static final String SONGS = "@@--@@One#####" + ONE + "#####First song@@--@@Two#####" + TWO
            + "#####Second song@@--@@Three#####" + THREE + "#####Third song";

    /**
     * The Robolectric application, used to build intents, read strings and reach the audio
     * service.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each open call replaces controller, and tearDown closes only the last one, which is why
     * unexpectedActionAndUnplayableSource destroys its first activity itself.
     */
    private ActivityController<ExoAudioPlayerActivity> controller;
    private ExoAudioPlayerActivity activity;
    /**
     * Only the m3u test sets this; elsewhere it stays null and tearDown skips stopping it.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        for (String song : new String[] {ONE, TWO, THREE}) {
            // MediaInfo(1000, 100) gives each song a 1000 ms duration and a 100 ms preparation
            // delay; the duration is what lets nextPrevEndOfSongAndShuffle end a song by idling
            // 1000 ms.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(1000, 100));
        }
        // the launching page's part: the playlist in order, and a shuffled copy
        HomeActivity.Audiolist.addAll(Arrays.asList(ONE, TWO, THREE));
        // Static fields outlive a single activity, so the shuffled order TWO, THREE, ONE is fixed
        // here for the shuffle check.
        HomeActivity.SuffledAudiolist.addAll(Arrays.asList(TWO, THREE, ONE));
        // currentSongIndex is a private static on the activity; resetting it through reflection
        // keeps an index left by an earlier test from changing which song counts as current.
        ReflectionHelpers.setStaticField(ExoAudioPlayerActivity.class, "currentSongIndex", 0);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * The launch intent carries the song both as data and as the videoURL extra, setup() runs
     * create, start and resume, and the 200 ms idle outlasts the 100 ms preparation delay so the
     * song is ready before any assertion.
     */
    private void open(String song, String songs, String action) {
        Intent intent = new Intent(app, ExoAudioPlayerActivity.class).setAction(action).setData(Uri.parse(song))
                .putExtra("videoURL", song).putExtra("videoJsonData", songs)
                .putExtra("videoenableAutoPlay", "1").putExtra("pageName", "Songs");
        controller = Robolectric.buildActivity(ExoAudioPlayerActivity.class, intent).setup();
        activity = controller.get();
        idleFor(200);
    }


    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The player's relaunch of itself, delivered as Android delivers it to a singleTop screen. */
    private String relaunch() {
        // The next started activity is the player's request to play another song, so its action
        // and its matching data and extra are checked before it is delivered.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExoAudioPlayerActivity.ACTION_VIEW, next.getAction());
        assertEquals(next.getStringExtra("videoURL"), next.getData().toString());
        // Pausing before newIntent and resuming after it mirrors the lifecycle that Android uses
        // for a singleTop activity already on top.
        controller.pause().newIntent(next).resume();
        idleFor(200);
        // The returned URL lets each test assert which song the player chose.
        return next.getStringExtra("videoURL");
    }

    @Test
    public void showsTheFirstSongAndFiltersTheList() throws Exception {
        open(ONE, SONGS, ExoAudioPlayerActivity.ACTION_VIEW);
        assertEquals("One", text(R.id.songDescLabel));
        assertEquals("First song", text(R.id.more_desc));
        assertTrue(activity.findViewById(R.id.nexti).isEnabled());

        final ListView list = activity.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.title_list)).setText("thr");
        // Typing into the filter box changes the adapter asynchronously, so the test polls until
        // one row remains instead of reading the count at once.
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Each row shows the title, a newline, then the description.
        assertEquals("Three\nThird song", list.getAdapter().getItem(0));
        // a tap on the one row left plays that song
        list.performItemClick(null, 0, 0);
        assertEquals(THREE, relaunch());
        assertEquals("Three", text(R.id.songDescLabel));
    }

    @Test
    public void startAtTheSecondSongShowsItAndNextPlaysTheThird() {
        open(TWO, SONGS, ExoAudioPlayerActivity.ACTION_VIEW);
        assertEquals("Two", text(R.id.songDescLabel));
        activity.findViewById(R.id.nexti).performClick();
        assertEquals(THREE, relaunch());
    }

    @Test
    public void nextPrevEndOfSongAndShuffle() {
        open(ONE, SONGS, ExoAudioPlayerActivity.ACTION_VIEW);
        activity.findViewById(R.id.nexti).performClick();
        assertEquals(TWO, relaunch());
        assertEquals("Two", text(R.id.songDescLabel));
        assertEquals("Second song", text(R.id.more_desc));

        idleFor(1000); // the second song ends: the third is next
        assertEquals(THREE, relaunch());
        assertEquals("Three", text(R.id.songDescLabel));

        // From the third song, prev steps back to the second.
        activity.findViewById(R.id.prev).performClick();
        assertEquals(TWO, relaunch());

        // shuffle on: the next song comes from the shuffled list (its third), not the playlist
        activity.findViewById(R.id.bt_shuffle).performClick();
        activity.findViewById(R.id.nexti).performClick();
        // The choice follows the position in the playlist: Two is at index 1 there, and index 2 of
        // the shuffled list is ONE; had the player looked up Two's place in the shuffled list, it
        // would have picked THREE.
        assertEquals(ONE, relaunch());
        assertEquals("One", text(R.id.songDescLabel));
    }

    @Test
    public void muteAndShare() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The volume starts at 5 so that unmuting can be seen to restore that exact level, not
        // just any nonzero value.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        open(ONE, SONGS, ExoAudioPlayerActivity.ACTION_VIEW);
        activity.findViewById(R.id.bt_mute).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.findViewById(R.id.bt_mute).performClick();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        activity.findViewById(R.id.bt_share).performClick();
        // Sharing goes through a chooser; the send intent is its EXTRA_INTENT, and its text names
        // the title, the description and the app name.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Listening To One\nFirst song on " + app.getString(R.string.app_name) + " App",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void m3uIsResolvedThroughTheServerThenPlayed() throws Exception {
        File data = folder.getRoot();
        // Port 0 lets the system pick a free port, and the files written to the temporary folder
        // are served under /files, as the URLs below expect.
        server = StandInServer.start(0, data);
        HomeActivity.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        final String stream = HomeActivity.baseUrl + "/files/live.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(60000, 100));
        // A one-entry M3U playlist whose only media line is the stream URL, so resolving it must
        // yield exactly that stream.
        Files.write(new File(data, "live.m3u").toPath(), ("#EXTM3U\n#EXTINF:-1,Live\n" + stream + "\n").getBytes());
        String m3u = HomeActivity.baseUrl + "/files/live.m3u";
        HomeActivity.Audiolist.clear();
        // The playlist holds only the m3u URL, so any relaunch must come from resolving it rather
        // than from a next-song step.
        HomeActivity.Audiolist.add(m3u);

        open(m3u, "@@--@@Live#####" + m3u + "#####On air", ExoAudioPlayerActivity.ACTION_VIEW);
        // The playlist is fetched off the main thread, so the test waits for the relaunch request
        // to appear before taking it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(stream, relaunch());
        Thread.sleep(500); // one request only, though onStart and onResume both saw the playlist
        idleFor(500);
        // A real sleep followed by an idle gives a duplicate fetch time to finish; finding no
        // further start request shows that none was made.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ExoAudioPlayerActivity.player.getPlayWhenReady());
        // The stream lasts 60000 ms, so a position of at least 400 ms means it has been playing,
        // not just preparing.
        assertTrue(ExoAudioPlayerActivity.player.getCurrentPosition() >= 400);
        assertEquals("Live", text(R.id.songDescLabel));
    }

    @Test
    public void unexpectedActionAndUnplayableSource() {
        open(ONE, SONGS, "some.other.ACTION");
        assertEquals(app.getString(R.string.unexpected_intent_action, "some.other.ACTION"),
                ShadowToast.getTextOfLatestToast());
        // open overwrites controller, so this first activity has to be closed here; tearDown sees
        // only the second.
        controller.pause().stop().destroy();

        String broken = "http://127.0.0.1/songs/broken.mp3";
        // Registering an IOException makes setting this data source fail in the shadowed media
        // player.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new IOException("no such song"));
        HomeActivity.Audiolist.addAll(Arrays.asList(ONE, broken));
        open(broken, SONGS, ExoAudioPlayerActivity.ACTION_VIEW);
        // needRetrySource is a private field; reading it by reflection checks that the failed
        // source left the flag set.
        assertEquals(Boolean.TRUE, ReflectionHelpers.getField(activity, "needRetrySource"));
    }
}
