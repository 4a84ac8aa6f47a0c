/*
 * Robolectric tests of the radio screen playing a generated WAV file through a local HTTP server
 * that serves files from a temporary folder. setUp writes the file, starts StandInServer on a free
 * port, and registers ShadowMediaPlayer media info for the stream URL. It also routes every
 * non-loopback request through a proxy at that port and binds RadioService, so each screen talks
 * to the same service instance the test holds. Tests open the screen with intent extras, advance
 * simulated time with idleFor or poll with waitFor, and then read the status texts, the music
 * volume, notifications and toasts. tearDown closes the last opened screen before destroying the
 * service and stopping the server.
 */
package com.brivenia.appypie.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brivenia.appypie.TestLooper.idleFor;
import static com.brivenia.appypie.TestLooper.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.radio.player.RadioManager;
import com.brivenia.appypie.radio.player.RadioService;
import com.brivenia.appypie.radioStream.data.Information;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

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

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest {

    /**
     * The served files live here: station.wav, plus cover.png or station.pls written by individual
     * tests. The folder is removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * stream carries the station name and an "Artist - Track" title in its query string, and the
     * screen shows these as its metadata.
     */
    private String base, stream;
    private RadioService service;
    /**
     * Only the most recently opened screen is kept here; tearDown closes just this one.
     */
    private ActivityController<RadioActivity> controller;
    private RadioActivity activity;

    @Before
    public void setUp() throws Exception {
        File data = folder.getRoot();
        // a real (silent) WAV file for the station to stream
        ByteBuffer wav = ByteBuffer.allocate(44 + 8000).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 8000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(8000);
        Files.write(new File(data, "station.wav").toPath(), wav.array());
        // Port 0 lets the system pick a free port. The real port is read back next and used in
        // every URL and in the proxy.
        server = StandInServer.start(0, data);
        final int port = server.getAddress().getPort();
        base = "http://127.0.0.1:" + port;
        stream = base + "/radio/station.wav?name=Test%20FM&title=The%20Artist%20-%20The%20Track";
        // MediaInfo takes a duration of 600000 ms and a preparation delay of 500 ms for this exact
        // URL; a URL without registered info would not prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(600000, 500));
        // Points the app's base URL at the local server.
        HomeActivity.baseUrl = base;
        // the screen also asks outside servers (album art, store page): send those to the stand-in, which
        // turns them down, so that nothing leaves this machine. Left in place after the test (a request may
        // still be on its way); once the server is stopped such requests are refused.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Loopback hosts, including bracketed IPv6, connect directly. Everything else goes
                // to the local server as an HTTP proxy. String.valueOf turns a null host into
                // "null", which also gets the proxy.
                return Collections.singletonList(String.valueOf(uri.getHost()).matches("127\\.0\\.0\\.1|localhost|\\[::1\\]")
                        ? Proxy.NO_PROXY : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
            }

            // Proxy failures are ignored here; the request itself then fails on its own.
            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        // setupService runs onCreate. The next statement makes bindService for RadioService hand
        // out this instance's binder, so the screen and the test share one service.
        service = Robolectric.setupService(RadioService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioService.class),
                service.onBind(null));
    }

    @After
    public void tearDown() {
        // This is null only when a test never called open.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // The service is destroyed after the screen, so the screen's unbind and stop reach a live
        // service.
        service.onDestroy();
        server.stop(0);
    }

    /**
     * enableAutoPlay "1" starts the stream on open, and "0" leaves it idle. setup drives the
     * screen through create, start and resume.
     */
    private void open(String url, String autoPlay) {
        Intent intent = new Intent(app, RadioActivity.class).putExtra("songArray", url)
                .putExtra("channelName", "Test FM Name").putExtra("pageName", "Radio").putExtra("imageurl", "")
                .putExtra("enableShare", "1").putExtra("enableAutoPlay", autoPlay)
                .putExtra("autoUpdateAlbumCheck", "0");
        controller = Robolectric.buildActivity(RadioActivity.class, intent).setup();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }


    @Test
    public void playsTheStationWithItsMetadataTimerAndShare() throws Exception {
        open(stream, "1");
        idleFor(3000);
        // At 3000 ms the status still reads Loading...; another 600 ms covers the 500 ms
        // preparation delay registered in setUp, and then it reads Playing.
        assertEquals("Loading...", text(R.id.radioStatus));
        idleFor(600);
        assertEquals("Playing", text(R.id.radioStatus));
        // The metadata is read from the stream in the background, so the test polls for it.
        waitFor(() -> text(R.id.artistName).equals("The Artist"));
        assertEquals("The Track", text(R.id.trackName));
        // The radio name comes from the stream's "name" query, "Test FM". The channelName extra
        // "Test FM Name" appears only in the share text.
        assertEquals("Test FM", text(R.id.radioName));

        idleFor(2000);
        // After 2000 ms more of playing, the counter reads 00:00:02 in hours:minutes:seconds.
        assertEquals("00:00:02", text(R.id.radioCounter));

        activity.findViewById(R.id.bt_share).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started activity is a chooser; the actual share intent is carried in its
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the text up to the opening parenthesis is fixed, so only that prefix is checked.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .startsWith("Listening To The Track by The Artist on Test FM Name("));
    }

    @Test
    public void aSecondScreenKeepsTheServiceWhenTheFirstCloses() {
        open(stream, "0");
        ActivityController<RadioActivity> first = controller;
        open(stream, "1");
        // Closing the first of two bound screens must not stop the shared service. The second,
        // auto-playing screen still reaches Playing after 3600 ms.
        first.pause().stop().destroy();
        idleFor(3600);
        assertEquals("Playing", text(R.id.radioStatus));
    }

    @Test
    public void muteAndVolumeBarSetTheMusicVolume() {
        open(stream, "0");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = activity.findViewById(R.id.volumebar);
        // Bar progress maps one to one to the music stream volume: 9 sets volume 9.
        volume.setProgress(9);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The first mute click sets the volume and the bar to 0. The second click restores the 9
        // saved before.
        activity.findViewById(R.id.bt_mute).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0, volume.getProgress());
        activity.findViewById(R.id.bt_mute).performClick();
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void volumeKeyStepsFromTheRealVolume() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The volume is set before the screen opens, so the key step must start from the
        // AudioManager's value: 5 becomes 6.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        open(stream, "0");
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void albumArtOfTheSearchAnswerIsShown() throws Exception {
        Files.write(new File(folder.getRoot(), "cover.png").toPath(),
                app.getResources().openRawResource(R.drawable.icon_launcher).readAllBytes());
        open(stream, "0");
        // The artist field is set directly, and the search answer is handed in as a string. Its
        // artworkUrl100 points at cover.png on the local server, and its collectionName is null.
        activity.artist = "An Artist";
        activity.setBackgroundImageItune("{\"resultCount\":1,\"results\":[{\"collectionName\":null,"
                + "\"artworkUrl100\":\"" + base + "/files/cover.png\"}]}");
        // The artwork downloads in the background, so the test polls until a background drawable
        // is set.
        waitFor(() -> activity.backgroundImage.getBackground() != null);
    }

    @Test
    public void plsIsResolvedThroughTheServerThenPlayed() throws Exception {
        // A one-entry playlist whose File1 is the WAV stream URL.
        Files.write(new File(folder.getRoot(), "station.pls").toPath(),
                ("[playlist]\nNumberOfEntries=1\nFile1=" + stream + "\n").getBytes());
        open(base + "/files/station.pls", "1");
        // Information.StreamURL becomes the resolved stream once the playlist has been fetched
        // from the server and parsed.
        waitFor(() -> stream.equals(Information.StreamURL));
        idleFor(3600);
        assertEquals("Playing", text(R.id.radioStatus));
        assertEquals(stream, RadioManager.getService().getStreamUrl());
    }

    @Test
    public void aStreamThatFailsShowsTheError() {
        String broken = base + "/radio/station.wav?name=Broken";
        // The broken URL gets its own info: a 100 ms preparation, then an IO error scheduled 200
        // ms into playback.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(600000, 100);
        info.scheduleErrorAtOffset(200, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(broken), info);
        open(broken, "1");
        idleFor(3500);
        assertEquals("Error", text(R.id.radioStatus));
        assertEquals(app.getString(R.string.st_error), ShadowToast.getTextOfLatestToast());
        // After the error, no music notification with id 0 remains.
        assertNull(shadowOf(notifications()).getNotification(0));
    }

    @Test
    public void notificationPausePlayAndCancelReachTheService() throws Exception {
        open(stream, "1");
        idleFor(3600);
        // Action 0 toggles playback; its title reads Pause while playing and Play while paused.
        // Action 1 stops playback.
        assertEquals("Pause", press(0));
        assertEquals("Paused", text(R.id.radioStatus));
        assertEquals("Play", press(0));
        assertEquals("Playing", text(R.id.radioStatus));
        press(1);
        assertEquals("Stopped", text(R.id.radioStatus));
        // A stop resets the service's timeCounter to -1 and removes the notification.
        assertEquals(-1, service.timeCounter);
        assertNull(shadowOf(notifications()).getNotification(0));
    }

    /** Sends the music notification's action at that index; gives the action's title. */
    private String press(int index) throws Exception {
        // The notification is looked up again on every call, so after a toggle the title comes
        // from the rebuilt notification.
        Notification.Action action = shadowOf(notifications()).getNotification(0).actions[index];
        action.actionIntent.send();
        // The broadcast is handled on the main looper, so the looper is drained before the caller
        // checks the status.
        shadowOf(Looper.getMainLooper()).idle();
        return action.title.toString();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
