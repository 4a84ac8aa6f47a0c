/*
 * Runs one MediaPlayer for a stream URL and, while it plays, a thread that reads the same URL for
 * the station name and StreamTitle text. playOrPause chooses pause, resume or a fresh play from
 * the current URL and status. play resets every field and prepares asynchronously; onPrepared then
 * starts the player, the seconds ticker and the notification. Each status change goes through
 * setStatus, which stores the status and posts it on EventBus. releasePlayer is the common
 * teardown of ticker, reader and player, shared by play, stop and failed.
 */
package com.brivenia.appypie.radio.player;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.brivenia.appypie.radioStream.data.Information;
import com.brivenia.appypie.utils.StaticData;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Plays the radio stream with MediaPlayer, reads the station's ICY metadata over its own HTTP
 * connection, counts the time played and shows the music notification while it plays.
 * Status changes are posted on EventBus (PlaybackStatus strings, main thread).
 */
public class RadioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    private static final String TAG = "RadioService";

    /**
     * -1 until the first play; play sets 0 and the ticker adds one per second of playing.
     */
    public int timeCounter = -1;
    /**
     * HH:MM:SS text of timeCounter, refreshed on each tick before UPDATE_TIMER is broadcast.
     */
    public String playingTime = "00:00:00";
    public String station = "";
    public String artist = "";
    public String track = "";
    /**
     * Passed as is to the music notification; nothing in this class assigns it.
     */
    public Bitmap albumCover;

    private final IBinder binder = new LocalBinder();
    /**
     * The ticker and the applying of metadata both run on the main looper, so the fields they
     * write change on one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    /**
     * The only reader whose results are applied; onMetadata compares readers against it by
     * identity.
     */
    private MetadataReader metadataReader;
    private String streamUrl;
    private String status = PlaybackStatus.IDLE;

    /**
     * In-process binder: RadioManager casts to it to reach this service object directly.
     */
    public class LocalBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Stops the reader thread and the player. STOPPED is posted only if a player still
        // existed.
        stop();
        super.onDestroy();
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getStatus() {
        return status;
    }

    public boolean isPlaying() {
        return PlaybackStatus.PLAYING.equals(status);
    }

    /**
     * For the same URL: playing goes to pause, paused goes to resume, and loading does nothing, so
     * repeated taps don't restart preparation. A different URL, or a stopped, failed or idle
     * state, starts play. url must not be null, since equals is called on it.
     */
    public void playOrPause(String url) {
        if (url.equals(streamUrl) && isPlaying()) {
            pause();
        } else if (url.equals(streamUrl) && PlaybackStatus.PAUSED.equals(status)) {
            resume();
        } else if (!(url.equals(streamUrl) && PlaybackStatus.LOADING.equals(status))) {
            play(url);
        }
    }

    public void play(String url) {
        // Runs first so the old player, ticker and reader are gone before the fields are reset for
        // the new stream.
        releasePlayer();
        streamUrl = url;
        // The station starts as the configured radio name until an icy-name header replaces it.
        station = Information.RadioName != null ? Information.RadioName : "";
        artist = "";
        track = "";
        timeCounter = 0;
        playingTime = formatTime(0);
        setStatus(PlaybackStatus.LOADING);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setDataSource(url);
            // Returns at once; onPrepared or onError follows later on the player's callback.
            mediaPlayer.prepareAsync();
            // Starts while still LOADING, so metadata can arrive before playback. onMetadata
            // refreshes the notification only once PLAYING.
            startMetadataReader();
        } catch (Exception e) {
            Log.e(TAG, "Cannot play " + url, e);
            // Any setup failure, such as a bad URL in setDataSource, ends in ERROR with the player
            // released.
            failed();
        }
    }

    public void pause() {
        // Only PLAYING can pause, so a pause while LOADING does nothing.
        if (isPlaying()) {
            mediaPlayer.pause();
            // Removing the ticker keeps timeCounter, so resume goes on from the same count.
            handler.removeCallbacks(ticker);
            // The reader is closed while paused; resume opens a new connection and reads the
            // headers again.
            stopMetadataReader();
            setStatus(PlaybackStatus.PAUSED);
            showNotification("Download_Play");
        }
    }

    public void resume() {
        // A no-op unless paused with a live player.
        if (mediaPlayer != null && PlaybackStatus.PAUSED.equals(status)) {
            mediaPlayer.start();
            startTimer();
            startMetadataReader();
            setStatus(PlaybackStatus.PLAYING);
            showNotification("Download_Pause");
        }
    }

    public void stop() {
        // Captured before releasePlayer nulls the player, so a second stop, or a stop before any
        // play, posts nothing.
        boolean active = mediaPlayer != null;
        releasePlayer();
        if (active) {
            setStatus(PlaybackStatus.STOPPED);
            StaticData.removeNotification(this);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        startTimer();
        setStatus(PlaybackStatus.PLAYING);
        showNotification("Download_Pause");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "MediaPlayer error " + what + "/" + extra + " on " + streamUrl);
        failed();
        // Returning true marks the error handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // a live stream ends only when the station closes it
        stop();
    }

    /**
     * Like stop, but ERROR is posted even if no player existed.
     */
    private void failed() {
        releasePlayer();
        setStatus(PlaybackStatus.ERROR);
        StaticData.removeNotification(this);
    }

    private void releasePlayer() {
        handler.removeCallbacks(ticker);
        stopMetadataReader();
        if (mediaPlayer != null) {
            // A failing release is only logged; the reference is cleared either way so the next
            // play starts clean.
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
        }
    }

    private void setStatus(String newStatus) {
        status = newStatus;
        // Subscribers receive the raw PlaybackStatus string, not the display label.
        EventBus.getDefault().post(newStatus);
    }

    private void showNotification(String action) {
        // For example, artist "Band" and track "Song" give "Band - Song", while an empty artist
        // gives just "Song".
        String text = TextUtils.isEmpty(artist) ? track : artist + " - " + track;
        try {
            // Caught so that a failing notification does not break playback or a status change.
            StaticData.UpdateNotificationMusic(this, action, station, text, albumCover);
        } catch (Exception e) {
            Log.e(TAG, "Cannot show the music notification", e);
        }
    }

    // ---- time played ----

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Each run adds a second and schedules itself 1000 ms later; the chain ends only with
            // removeCallbacks.
            timeCounter++;
            playingTime = formatTime(timeCounter);
            sendBroadcast(new Intent(RadioManager.UPDATE_TIMER));
            handler.postDelayed(this, 1000);
        }
    };

    private void startTimer() {
        // Guards a count that was never started; play has already set 0.
        if (timeCounter < 0) {
            timeCounter = 0;
        }
        // Removing first keeps a single chain, so a repeated start cannot count two seconds per
        // second.
        handler.removeCallbacks(ticker);
        handler.postDelayed(ticker, 1000);
    }

    private static String formatTime(int seconds) {
        // 3725 gives 3725/3600=1, (3725/60)%60=2 and 3725%60=5, so "01:02:05". Hours are not
        // capped: 360000 gives "100:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    // ---- ICY metadata ----

    private void startMetadataReader() {
        stopMetadataReader();
        // Uses streamUrl as it is at the time of the call.
        metadataReader = new MetadataReader(streamUrl);
        metadataReader.start();
    }

    private void stopMetadataReader() {
        if (metadataReader != null) {
            metadataReader.close();
            metadataReader = null;
        }
    }

    /** Applies on the main thread what the reader found, if the reader is still the current one. */
    private void onMetadata(final MetadataReader reader, final String name, final String title) {
        // Called from the reader thread; posting moves every field change to the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A reader closed by pause or a new play can still deliver a result it was working
                // on; that result is dropped here.
                if (reader != metadataReader) {
                    return;
                }
                boolean changed = false;
                // A null name means a title-only update, or a missing icy-name header.
                if (name != null && !name.equals(station)) {
                    station = name;
                    changed = true;
                }
                if (title != null) {
                    // Splits at the first " - " only: "A - B - C" gives artist "A" and track "B -
                    // C". With no separator, the artist is empty and the whole title is the track.
                    int dash = title.indexOf(" - ");
                    String newArtist = dash >= 0 ? title.substring(0, dash).trim() : "";
                    String newTrack = dash >= 0 ? title.substring(dash + 3).trim() : title.trim();
                    if (!newArtist.equals(artist) || !newTrack.equals(track)) {
                        artist = newArtist;
                        track = newTrack;
                        changed = true;
                    }
                }
                // Broadcasts only on a real change. The notification is redrawn only while
                // PLAYING, so a paused notification keeps its Play button.
                if (changed) {
                    sendBroadcast(new Intent(RadioManager.UPDATE_METADATA));
                    if (isPlaying()) {
                        showNotification("Download_Pause");
                    }
                }
            }
        });
    }

    /**
     * Reads the stream with "Icy-MetaData: 1": the icy-name header names the station; after every
     * icy-metaint bytes of audio comes one length byte, then length * 16 bytes of text holding
     * StreamTitle='Artist - Track';
     */
    private class MetadataReader extends Thread {
        private final String url;
        /**
         * Volatile because close runs on the main thread while run reads these on the reader
         * thread.
         */
        private volatile boolean running = true;
        private volatile HttpURLConnection connection;

        MetadataReader(String url) {
            super("RadioMetadata");
            this.url = url;
            // A daemon thread does not keep the JVM alive on its own.
            setDaemon(true);
        }

        void close() {
            // Interrupting alone does not unblock a socket read, so the connection is also
            // disconnected to break a blocked read.
            running = false;
            interrupt();
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
        }

        @Override
        public void run() {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                connection = c;
                c.setRequestProperty("Icy-MetaData", "1");
                // A stall longer than 30 s throws a timeout, which ends the thread.
                c.setConnectTimeout(15000);
                c.setReadTimeout(30000);
                InputStream in = c.getInputStream();
                // close may have run while the connect was blocking; in that case nothing is
                // reported.
                if (!running) {
                    return;
                }
                onMetadata(this, c.getHeaderField("icy-name"), null);
                String metaint = c.getHeaderField("icy-metaint");
                // Without icy-metaint the server sends no inline titles, so the thread ends after
                // the station name.
                if (TextUtils.isEmpty(metaint)) {
                    return;
                }
                // A non-numeric value throws NumberFormatException, caught below as a
                // RuntimeException.
                int interval = Integer.parseInt(metaint.trim());
                // The audio is discarded, so the buffer is capped: metaint 16000 is read as 8192
                // then 7808 bytes.
                byte[] audio = new byte[Math.min(interval, 8192)];
                while (running) {
                    int left = interval;
                    while (left > 0) {
                        // read may return fewer bytes than asked, so the loop runs until exactly
                        // interval bytes are used and the next byte is the length byte.
                        int n = in.read(audio, 0, Math.min(left, audio.length));
                        if (n < 0) {
                            return;
                        }
                        left -= n;
                    }
                    // The length byte is 0 to 255 in units of 16 bytes; 0 means no text in this
                    // block.
                    int length = in.read();
                    if (length < 0) {
                        return;
                    }
                    if (length > 0) {
                        // At most 255 * 16 = 4080 bytes.
                        byte[] meta = new byte[length * 16];
                        int read = 0;
                        while (read < meta.length) {
                            int n = in.read(meta, read, meta.length - read);
                            if (n < 0) {
                                return;
                            }
                            read += n;
                        }
                        // Any padding after the closing quote is ignored, because streamTitle
                        // searches only for the key and the quote.
                        String title = streamTitle(new String(meta, "UTF-8"));
                        if (title != null && running) {
                            onMetadata(this, null, title);
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                // A disconnect from close makes the read throw, so failures are logged only while
                // still running.
                if (running) {
                    Log.w(TAG, "Metadata of " + url + ": " + e);
                }
            } finally {
                // Runs on every exit, including the early returns.
                HttpURLConnection c = connection;
                if (c != null) {
                    c.disconnect();
                }
            }
        }
    }

    /**
     * "StreamTitle='A - B';StreamUrl='';" gives "A - B". Without "';" the last quote ends the
     * title, so "StreamTitle='A - B'" also gives "A - B". With no closing quote, the last quote is
     * the opening one, before start, so the result is null.
     */
    static String streamTitle(String metadata) {
        String key = "StreamTitle='";
        int start = metadata.indexOf(key);
        if (start < 0) {
            return null;
        }
        start += key.length();
        int end = metadata.indexOf("';", start);
        if (end < 0) {
            end = metadata.lastIndexOf('\'');
        }
        return end >= start ? metadata.substring(start, end) : null;
    }
}
