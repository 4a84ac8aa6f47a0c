/*
 * Runs a single-station radio player screen. It reads station settings from the launching intent,
 * resolves .pls or .m3u links to a stream URL through a server endpoint, and then, unless
 * auto-play is off, asks the shared RadioManager to start the stream after three seconds. EventBus
 * string events, registered from onStart to onStop, drive the play button and status text.
 * Broadcasts, registered from onResume to onPause, refresh metadata, elapsed time and artwork.
 * Artwork comes from an iTunes search by artist and track, with fallbacks to the service's cover
 * or the intent's image URL. The seek bar, hardware volume keys and mute button all set the system
 * music stream volume.
 */
package com.brivenia.appypie.radio;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.alarm.RecordList;
import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.radio.player.PlaybackStatus;
import com.brivenia.appypie.radio.player.RadioManager;
import com.brivenia.appypie.radioStream.AudioSignal;
import com.brivenia.appypie.radioStream.RadioPlayerActivity;
import com.brivenia.appypie.radioStream.data.Information;
import com.brivenia.appypie.utils.AppypieCallback;
import com.brivenia.appypie.utils.DimensionGiftCard;
import com.brivenia.appypie.utils.StaticData;
import com.brivenia.appypie.utils.volleyUtil.DALRemote;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so the play trigger, mute and alarm buttons share one onClick
 * switch.
 */
public class RadioActivity extends AppCompactView implements View.OnClickListener {

    LinearLayout linear, ll_imgLayout;
    ImageView backgroundImage;
    SeekBar volControl;
    TextView txtvolume, radioStatus, radioCounter, radioName;
    private TextView trackName, artistName;
    Button shareBtn;
    private Button bt_mute, btn_setalarm;
    RadioManager radioManager;
    private AudioManager AudioMgr;
    ImageButton trigger;
    private int deviceWidth, deviceHeight;
    private String pageIndetify, songAppName, pageIId;
    private String isFitScreen;
    public static int radioflag;
    String audioUrl;
    /**
     * Replaced by the enableAutoPlay extra; any value other than "0" lets playRadio start the
     * stream without a tap.
     */
    String enableAutoPlayCheck = "1";
    /**
     * Set only in playRadio, after any playlist link has been resolved; until then the play
     * trigger and the delayed auto-play do nothing, so a raw .pls or .m3u address is never handed
     * to the manager.
     */
    boolean isReadyToPlay = false;
    /**
     * Level restored when mute is toggled off. The seek bar listener stores only non-zero progress
     * here, so muting through the bar or the button keeps the previous level.
     */
    private int old_volume_status = 0;
    /**
     * Tracks whether the music stream is at zero and which mute icon is shown; both the mute
     * button and the seek bar listener keep it in step.
     */
    private boolean flag_mute = false;
    /**
     * "0" lets fetched album artwork replace the background; any other value makes
     * setImageOnBackground load the intent's imageUrl instead.
     */
    String disableAutoalbum = "0";
    private String PageName = "";
    private int flag = 0;
    String imageUrl = "";
    private String songlinkindex;
    private String enableShare, checkAudioType,enabledisableAlarmbtn;
    /**
     * Labels received from the intent, forwarded unchanged to the alarm list screen by
     * setIcon2OnClick.
     */
    private String lagalarm, lagbuffering, lagsunday, lagmonday, lagtuesday, lagwed,
            lagthursday, lagfriday, lagsat, lagvolume, lagsonglist, lagsettime, lagselectall, lagrepate, lagonair, lagoffair;
    private String artistNameForNoti;
    private String artistTrackForNoti;
    private String tempValue = "";
    String artist = "", track = "";
    boolean isMetadataUpdated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        NoAdvtActivity();
        // Stops other media players and the separate stream service before this screen starts its
        // own audio.
        StaticData.stopAllMediaPlayer(this);
        stopAudioSignalIfAvailable();
        // Records in a shared static that this activity is the current radio screen.
        RadioPlayerActivity.checkradioflag = "RadioActivity";
        setLayoutView(R.layout.activity_radio_player);
        // Only obtains the shared manager here; the service binding happens in onResume.
        radioManager = RadioManager.getInstance(this);
        isMetadataUpdated = false;
        // initView must run before getIntentData, because getIntentData ends in clearMetadata,
        // which writes to the text views; it must also run before fillData, which reads AudioMgr
        // and the buttons.
        initView();
        initListener();
        getIntentData();
        // Runs after getIntentData because it reads PageName.
        ConfigActionBar();

        // Runs last because it starts playlist resolution or playback, which depends on every
        // field set above.
        fillData();

    }

    private void stopAudioSignalIfAvailable() {
        // The try keeps a failure to stop the service from aborting onCreate.
        try {
            stopService(new Intent(RadioActivity.this, com.brivenia.appypie.radioStream.AudioSignal.class));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getIntentData() {
        // The whole body is one try block, so an exception at any step skips every later
        // assignment, the alarm icon and clearMetadata. A missing songArray extra is one such
        // case, since split is then called on null.
        try {
            lagalarm = getIntent().getStringExtra("lagalarm");
            lagbuffering = getIntent().getStringExtra("lagbuffering");
            lagsunday = getIntent().getStringExtra("lagsunday");
            lagmonday = getIntent().getStringExtra("lagmonday");
            lagtuesday = getIntent().getStringExtra("lagtuesday");
            lagwed = getIntent().getStringExtra("lagwed");
            lagthursday = getIntent().getStringExtra("lagthursday");
            lagfriday = getIntent().getStringExtra("lagfriday");
            lagsat = getIntent().getStringExtra("lagsat");
            lagvolume = getIntent().getStringExtra("lagvolume");
            lagsonglist = getIntent().getStringExtra("lagsonglist");
            lagsettime = getIntent().getStringExtra("lagsettime");
            lagselectall = getIntent().getStringExtra("lagselectall");
            lagrepate = getIntent().getStringExtra("lagrepate");
            lagonair = getIntent().getStringExtra("lagonair");
            lagoffair = getIntent().getStringExtra("lagoffair");
            enableShare = getIntent().getStringExtra("enableShare");
            enableAutoPlayCheck = getIntent().getStringExtra("enableAutoPlay");
            disableAutoalbum = getIntent().getStringExtra("autoUpdateAlbumCheck");
            PageName = getIntent().getStringExtra("pageName");
            imageUrl = getIntent().getStringExtra("imageurl");
            // songArray may hold comma-separated URLs, and only the first is used: "a.pls,b.mp3"
            // gives "a.pls".
            String[] temp = getIntent().getStringExtra("songArray").split(",");
            audioUrl = temp[0];
            songlinkindex = getIntent().getStringExtra("songlinkindex");
            checkAudioType = getIntent().getStringExtra("AUDIOTYPE");
            enabledisableAlarmbtn = getIntent().getStringExtra("enabledisableAlarmbtn");
            // The alarm icon appears only for a non-empty value other than "0"; null or "" leaves
            // it hidden.
            if (!TextUtils.isEmpty(enabledisableAlarmbtn) && !enabledisableAlarmbtn.equalsIgnoreCase("0")) {
                setIcon2(R.drawable.setalarm);
                setIcon2Description("Alarm");
            }
            // Resets the labels to the page name and the loading status before any metadata
            // arrives.
            clearMetadata();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void ConfigActionBar() {
        try {
            getSupportActionBar().setHomeButtonEnabled(true);
            // An empty PageName falls back to the app name. A null PageName throws here, and the
            // catch leaves the title unset.
            if (!PageName.equalsIgnoreCase("")) {
                setTitle(PageName);
            } else {
                setTitle(getResources().getString(R.string.app_name));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setIcon1OnClick() {
        super.setIcon1OnClick();
        onBackPressed();
    }

    @Override
    public void setIcon2OnClick() {
        Intent iAlarm = new Intent(RadioActivity.this, RecordList.class);
        iAlarm.putExtra("songArray", audioUrl);
        iAlarm.putExtra("imageurl", imageUrl);
        iAlarm.putExtra("channalName", Information.RadioName);
        iAlarm.putExtra("appcustumName", "fff");
        iAlarm.putExtra("enableAutoPlay",
                enableAutoPlayCheck);
        iAlarm.putExtra("autoUpdateAlbumCheck",
                disableAutoalbum);
        iAlarm.putExtra("songlinkindex", songlinkindex);
        iAlarm.putExtra("pageName", PageName);
        iAlarm.putExtra("lagalarm", lagalarm);
        iAlarm.putExtra("lagsunday", lagsunday);
        iAlarm.putExtra("lagmonday", lagmonday);
        iAlarm.putExtra("lagtuesday", lagtuesday);
        iAlarm.putExtra("lagwed", lagwed);
        iAlarm.putExtra("lagthursday", lagthursday);
        iAlarm.putExtra("lagfriday", lagfriday);
        iAlarm.putExtra("lagsat", lagsat);
        iAlarm.putExtra("lagsonglist", lagsonglist);
        iAlarm.putExtra("lagsettime", lagsettime);
        iAlarm.putExtra("lagselectall", lagselectall);
        iAlarm.putExtra("lagrepate", lagrepate);
        startActivity(iAlarm);
    }

    private void fillData() {
        try {
            // isFitScreen is read from the intent in initView; here it falls back to "1" when that
            // extra was absent.
            if (isFitScreen == null || isFitScreen == "" || isFitScreen == "undefined") {
                isFitScreen = "1";
            }
            // These values are the target box that setImageBackground scales the background into.
            // The height call also passes 60 sp converted by density plus the status bar height.
            deviceWidth = DimensionGiftCard.getHieght(this, 0);
            deviceHeight = DimensionGiftCard.getHieght(this, StaticData.getSpfromDensity(this, 60) + StaticData.getStatusBarHeight(this));
            // The share button is shown only when enableShare is "1". A null extra throws here,
            // and the catch then skips everything below, including playback start.
            if (enableShare.equalsIgnoreCase("1")) {
                shareBtn.setContentDescription("Share");
                shareBtn.setVisibility(View.VISIBLE);
            }
            // Publishes the stream URL and station name in the shared Information statics so other
            // components see this station; playRadio sets them again after resolution.
            Information.StreamURL = audioUrl;
            Information.RadioName = getIntent().getStringExtra("channelName");


            // Matching the bar's range to the stream's maximum makes each progress value one
            // volume step.
            volControl.setMax(AudioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            old_volume_status = AudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            volControl.setProgress(old_volume_status);

            // Starting at zero volume shows the muted icon and sets the flag, so the first mute
            // tap unmutes.
            if (old_volume_status == 0) {
                bt_mute.setBackgroundResource(R.drawable.radio_mute);
                flag_mute = true;
            }
            // Called last so the volume controls are ready before playback can start.
            checkUrlExtension();

        } catch (Exception e) {

        }

    }

    private void checkUrlExtension() {
        if (audioUrl.contains(".pls")) {
            String httpsUrl = HomeActivity.baseUrl + "/mobile_api/pls.php?username=" + Uri.encode(audioUrl);
            getWebResponse(httpsUrl);
        } else if (audioUrl.contains(".m3u")) {
            String httpsUrl = HomeActivity.baseUrl + "/mobile_api/m3u.php?username=" + Uri.encode(audioUrl);
            getWebResponse(httpsUrl);
        } else {
            playRadio();
        }

    }

    private void getWebResponse(final String reqUrl) {
        // The request runs on a background thread. An IOException yields "", which leaves audioUrl
        // unchanged, and playRadio still runs on the original address.
        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    return DALRemote.sendGetRequest(reqUrl);

                } catch (IOException e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    if (!TextUtils.isEmpty(s)) {
                        // The first line of the playlist response is the stream URL
                        audioUrl = s.trim() + "\n";
                        audioUrl = audioUrl.split("\n")[0];
                        // Streams from one specific host get a trailing slash appended before
                        // playback.
                        if (audioUrl.contains("http://203.0.113.10:1025")) {
                            audioUrl = audioUrl + "/";
                        }
                    }
                    // Called whether or not the response was usable, so the screen still becomes
                    // ready to play.
                    playRadio();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        asyncTask.execute();

    }

    private void playRadio() {
        Information.StreamURL = audioUrl;
        Information.RadioName = getIntent().getStringExtra("channelName");
        Log.e("StreamURL>>>>>>>before", audioUrl);
        // From here on, the play trigger in onClick is allowed to act.
        isReadyToPlay = true;
        // With auto-play set to "0", nothing starts until the user taps the trigger.
        if (!enableAutoPlayCheck.equalsIgnoreCase("0")) {
            // The Handler is created on the main thread, so the runnable runs there three seconds
            // later and re-checks the URL and the ready flag at that time.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(audioUrl)) {
                        return;
                    }
                    if (isReadyToPlay) {
                        // If the manager already reports this URL as playing, only the metadata is
                        // refreshed and playOrPause is not called.
                        if (radioManager.isCurrentSongPlaying(audioUrl)) {
                            updateMetaData();
                        } else {
                            radioManager.playOrPause(audioUrl);
                        }


                    }
                }
            }, 3000);


        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        volControl = (SeekBar) findViewById(R.id.volumebar);
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            int progress = volControl.getProgress();
            progress += 1;
            volControl.setProgress(progress);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

            int progress = volControl.getProgress();
            progress -= 1;
            volControl.setProgress(progress);
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }


    private void initView() {

        // Typefaces
        Typeface mainTypeface = Typeface.createFromAsset(getAssets(),
                "radio_main.ttf");

        // Get text sizes defined in Strings.xml
        int radioname_text_size = Integer.parseInt(getResources().getString(R.string.radioname_text_size));
        Integer.parseInt(getResources().getString(R.string.radiostatus_text_size));
        int radiocounter_text_size = Integer
                .parseInt(getResources().getString(R.string.radiocounter_text_size));
        int trackname_text_size = Integer
                .parseInt(getResources().getString(R.string.trackname_text_size));
        int artistname_text_size = Integer
                .parseInt(getResources().getString(
                        R.string.artistname_text_size));

        btn_setalarm = (Button) findViewById(R.id.bt_alarm);
        btn_setalarm.setContentDescription("Alarm");
        // isFitScreen is read here, before fillData applies its default.
        isFitScreen = getIntent().getStringExtra("isFitScreen");
        System.out.println("isFitScreen:isFitScreen:" + isFitScreen);
        // App name and page identifiers come from HomeActivity statics and are forwarded by the
        // alarm button.
        songAppName = HomeActivity.staticAppName;
        pageIndetify = HomeActivity.pageIdentify;
        pageIId = HomeActivity.pageIdentifyId;
        trigger = (ImageButton) findViewById(R.id.playTrigger);
        shareBtn = (Button) findViewById(R.id.bt_share);
        txtvolume = (TextView) findViewById(R.id.txtvolume);
        linear = (LinearLayout) findViewById(R.id.MainPlayer);
        backgroundImage = (ImageView) findViewById(R.id.imageviewBackground);
        ll_imgLayout = (LinearLayout) findViewById(R.id.ll_imgLayout);
        radioName = (TextView) findViewById(R.id.radioName);
        radioName.setTextColor(Color.parseColor("#FFFFFF"));
        radioName.setTypeface(mainTypeface);
        radioName.setTextSize(TypedValue.COMPLEX_UNIT_SP, radioname_text_size);
        radioCounter = (TextView) findViewById(R.id.radioCounter);
        radioCounter.setTextColor(Color.parseColor("#FFFFFF"));
        radioCounter.setTypeface(mainTypeface);
        radioCounter.setTextSize(TypedValue.COMPLEX_UNIT_SP, radiocounter_text_size);
        radioStatus = (TextView) findViewById(R.id.radioStatus);
        bt_mute = (Button) findViewById(R.id.bt_mute);
        bt_mute.setContentDescription("Mute");
        volControl = (SeekBar) findViewById(R.id.volumebar);
        volControl.setContentDescription("Volume");
        artistName = (TextView) findViewById(R.id.artistName);
        artistName.setTextColor(Color.parseColor("#FFFFFF"));
        artistName.setTypeface(mainTypeface);
        artistName.setTextSize(TypedValue.COMPLEX_UNIT_SP, artistname_text_size);
        trackName = (TextView) findViewById(R.id.trackName);
        trackName.setTextColor(Color.parseColor("#FFFFFF"));
        trackName.setTypeface(mainTypeface);
        trackName.setTextSize(TypedValue.COMPLEX_UNIT_SP, trackname_text_size);
        // Selection lets the track name scroll if the layout gives it a marquee ellipsize.
        trackName.setSelected(true);

        // Looked up last; fillData and the seek bar listener both depend on it.
        AudioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);


    }

    private void initListener() {
        trigger.setOnClickListener(this);
        bt_mute.setOnClickListener(this);
        btn_setalarm.setOnClickListener(this);

        volControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress,
                                          boolean fromUser) {
                // Every progress change writes the stream volume, including calls to setProgress
                // from onKeyDown and the mute button. Flag 0 asks for no system volume panel and
                // no sound.
                AudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                // Zero means muted; any other value becomes the level restored on unmute.
                if (progress == 0) {
                    bt_mute.setBackgroundResource(R.drawable.radio_mute);
                    flag_mute = true;
                } else {
                    old_volume_status = progress;
                    bt_mute.setBackgroundResource(R.drawable.radio_unmute);
                    flag_mute = false;
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with unregister in onStop; EventBus requires the @Subscribe method onEvent to
        // exist on this class.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {


        // Releases the manager binding that onResume requests.
        radioManager.unbind();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Log.i("RadioActivity", "Resume!!");
        super.onResume();
        try {
            // One receiver is registered for three actions through separate calls; the single
            // unregisterReceiver in onPause removes all three.
            radioManager.bind();
            registerReceiver(callBack, new IntentFilter(
                    RadioManager.UPDATE_METADATA));
            registerReceiver(callBack, new IntentFilter(RadioManager.UPDATE_TIMER));
            registerReceiver(callBack, new IntentFilter(RadioManager.UPDATE_ALBUM));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {

        try {
            // The try covers the case where registration in onResume failed and the receiver is
            // not registered.
            unregisterReceiver(callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Subscribe
    public void onEvent(String status) {
        Log.e("RadioStatus", "RadioStatus : " + status);
        switch (status) {
            case "PlaybackStatus_ERROR":
                Toast.makeText(this, R.string.st_error, Toast.LENGTH_SHORT)
                        .show();
                break;
            case "PlaybackStatus_LOADING":
                trigger.setImageResource(R.drawable.stop_inactivo);
                break;
            default:
                trigger.setImageResource(status.equals("PlaybackStatus_PLAYING") ? R.drawable.stop_activo : R.drawable.btn_play);
                break;
        }
        radioStatus.setText(PlaybackStatus.getStatus(status));
        Log.e("icyHttpDataFactory", "RadioStatus : " + status);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.playTrigger:
                // Does nothing until a stream URL exists and playRadio has marked the screen
                // ready.
                if (TextUtils.isEmpty(audioUrl)) {
                    return;
                }
                if (isReadyToPlay) {
                    radioManager.playOrPause(audioUrl);
                }
                break;
            case R.id.bt_alarm:
                // Opens the alarm list with this station's settings, plus the app name, audio type
                // and page identifiers.
                Log.i("wer", "we");
                Intent iAlarm = new Intent(RadioActivity.this, RecordList.class);
                iAlarm.putExtra("songArray", audioUrl);
                iAlarm.putExtra("imageurl", imageUrl);
                iAlarm.putExtra("channalName", Information.RadioName);
                iAlarm.putExtra("appcustumName", "fff");
                iAlarm.putExtra("enableAutoPlay",
                        enableAutoPlayCheck);
                iAlarm.putExtra("autoUpdateAlbumCheck",
                        disableAutoalbum);

                iAlarm.putExtra("songlinkindex", songlinkindex);
                iAlarm.putExtra("pageName", PageName);

                iAlarm.putExtra("appname", songAppName);
                iAlarm.putExtra("AUDIOTYPE", checkAudioType);
                iAlarm.putExtra("pageIndetify",
                        pageIndetify);
                iAlarm.putExtra("pageIId", pageIId);
                startActivity(iAlarm);

                break;
            case R.id.bt_mute:
                // Muting sets the volume and the bar to 0; the bar listener then repeats the mute
                // state without touching old_volume_status. Example: at 7, mute gives 0 and unmute
                // restores 7. If the screen opened at 0 and the bar never moved, unmute restores
                // 0, and the listener switches the icon back to muted.
                if (!flag_mute) {
                    bt_mute.setBackgroundResource(R.drawable.radio_mute);
                    flag_mute = true;
                    AudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    volControl.setProgress(0);
                } else {
                    bt_mute.setBackgroundResource(R.drawable.radio_unmute);
                    flag_mute = false;
                    AudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, old_volume_status, 0);
                    volControl.setProgress(old_volume_status);
                }
                break;

            default:
                break;
        }
    }

    private void updateMetaData() {
        // Pulls artist, track and station from the bound service. If the service is missing, the
        // exception is caught and the labels keep their previous text. updateAlbum then searches
        // with the new artist and track.
        isMetadataUpdated = true;
        try {
            artist = radioManager.getService().artist;
            track = radioManager.getService().track;
            radioName.setText(radioManager.getService().station);
            trackName.setText(track);
            artistName.setText(artist);
            updateAlbum();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearMetadata() {
        // Shows the page name as the station label until the service reports a real station.
        trackName.setText("");
        artistName.setText("");
        radioName.setText(PageName);
        radioStatus.setText(PlaybackStatus.getStatus("PlaybackStatus_LOADING"));
    }

    BroadcastReceiver callBack = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Metadata and timer updates read from the service, so they are applied only while it
            // is bound; album updates run only when Information.EnableLastFm is "yes".
            if (intent.getAction().equals(RadioManager.UPDATE_METADATA)) {
                if (radioManager.serviceBound)
                    updateMetaData();
            } else if (intent.getAction().equals(RadioManager.UPDATE_TIMER)) {
                if (radioManager.serviceBound)
                    radioCounter.setText(radioManager.getService().playingTime);
            } else if (intent.getAction().equals(RadioManager.UPDATE_ALBUM)) {
                if (Information.EnableLastFm.equals("yes")) {
                    updateAlbum();
                } else {
                    System.out.println("LastFm is not enable");
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the activity finishes, it runs script on the home web view to hide its indicator
        // and reset styles, and plays the reverse slide. A null web view is caught.
        try {
            HomeActivity.cordovaWebView.loadUrl("javascript:Appyscript.hideIndicator();Appyscript.resetCSS();");
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void btnShare(View v) {
        // Starts the share flow, which first checks on a background task whether the store listing
        // responds.
        JSONAsyncTask task = new JSONAsyncTask();
        task.execute();
    }

    public void updateAlbum() {
        Log.i("RadioActivity", "Audio updateAlbum()");
        System.out.println("===== gg artist : " + artist);
        System.out.println("===== gg track : " + track);
        // Searches only when both artist and track are non-empty. The term is "artist-track"
        // URL-encoded: artist "A B" and track "C" give term=A%20B-C.
        if (!(artist.length() <= 0) && !(track.length() <= 0)) {
            String itunesurl = "https://itunes.apple.com/search?term=" + Uri.encode(artist + "-" + track) + "" + "&entity=album";
            System.out.println("====== gg iTunesUrl : " + itunesurl);
            itunesurl = itunesurl.replaceAll(" ", "%20");
            try {
                DALRemote.SendGetVolleyRequest(RadioActivity.this, itunesurl, new AppypieCallback<String>() {
                    @Override
                    public void success(String response) {
                        setBackgroundImageItune(response);
                    }

                    @Override
                    public void failure(String error) {
                        // Passing "" makes the JSON parse fail, so the failure path falls through
                        // to the service's own album cover.
                        setBackgroundImageItune("");
                        System.out.println("==== gg albumCover itune errorMessage : " + error);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setBackgroundImageItune(String response) {
        // Strips newlines before parsing the iTunes search response.
        response = response.replace("\n\n\n", "");
        response = response.replace("\n", "");


        String imageItuneUrl = "";
        try {
            JSONObject json = new JSONObject(response);
            JSONArray jsonArray = json.getJSONArray("results");

            System.out.println("==== gg jsonArray : " + jsonArray.length());

            // Only the first result is used. Its 100-pixel artwork URL is rewritten to the
            // 600-pixel size, so ".../100x100bb.jpg" becomes ".../600x600bb.jpg".
            if (jsonArray.length() != 0) {
                imageItuneUrl = jsonArray.getJSONObject(0).getString("artworkUrl100");
                if (imageItuneUrl.contains("100x100bb"))
                    imageItuneUrl = imageItuneUrl.replace("100x100bb", "600x600bb");
            }

            System.out.println("==== gg gg imageItuneUrl : " + imageItuneUrl);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(imageItuneUrl)) {
            Bitmap myBitmap = null;
            try {
                System.out.println("==== gg jjjjjj ");
                // Downloads the artwork off the main thread; the result reaches
                // setImageOnBackground in onPostExecute.
                new GetBitmapImagefromUrl().execute(imageItuneUrl);
                System.out.println("==== gg albumCover itune : " + myBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without a service there is no fallback cover, and the background stays as it was.
            if (radioManager.getService() != null) {
                Bitmap myBitmap = radioManager.getService().albumCover;

                setImageOnBackground(myBitmap);
                System.out.println("==== gg albumCover without itune");
            }
        }

    }


    public void setImageOnBackground(Bitmap albumCover) {
        System.out.println("setImageOnBackground ====  gg albumCover updates" + albumCover);
        System.out.println(" album updates" + imageUrl);
        try {
            // With auto-album enabled, a non-null cover is used only when an artist or a track is
            // known; otherwise the intent's imageUrl is loaded if it is longer than 5 characters.
            // A null disableAutoalbum throws and is caught.
            if (disableAutoalbum.equalsIgnoreCase("0")) {
                System.out.println("alex j disableAutoalbum.equalsIgnoreCase");
                if (albumCover != null && (!artist.equals("") || !track.equals(""))) {
                    int m = 800;

                    if (albumCover != null) {
                        System.out.println("else if (albumCover != null)");

                        BitmapDrawable ob = new BitmapDrawable(albumCover);
                        backgroundImage.setBackgroundDrawable(ob);
                    } else if (imageUrl.length() < 1) {
                        System.out.println("alex j else if (imageUrl.length() < 1)");
                        Bitmap output = Bitmap
                                .createBitmap(m, m, Bitmap.Config.ARGB_8888);

                        BitmapShader shader = new BitmapShader(albumCover,
                                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setShader(shader);

                        Canvas c = new Canvas(output);

                        Path path = new Path();
                        path.addCircle((float) (m - 1) / 2,
                                (float) (m - 1) / 2,
                                (Math.min(m, m) / 2),
                                Path.Direction.CCW);

                        paint.setXfermode(new PorterDuffXfermode(
                                PorterDuff.Mode.SRC_IN));
                        paint.setStyle(Paint.Style.STROKE);
                        c.clipPath(path);
                        c.drawBitmap(
                                albumCover,
                                new Rect(0, 0, albumCover.getWidth(),
                                        albumCover.getHeight()), new Rect(0, 0,
                                        m, m), null);
                        BitmapDrawable oi = new BitmapDrawable(albumCover);
                        backgroundImage.setBackgroundDrawable(oi);
                    }
                } else {
                    System.out.println("albumCover == null || (artist.equals");
                    // Very short or empty image URLs are ignored, and the background is left
                    // unchanged.
                    if (imageUrl.length() > 5) {
                        System.out.println("if (imageUrl.length()>5)");
                        setImageBackground(RadioActivity.this, backgroundImage, imageUrl);
                    }
                }

            } else {
                System.out.println("setImageOnBackground k else>>>>" + imageUrl);
                // With auto-album disabled, Glide loads the intent's image straight into the view,
                // and fetched artwork is ignored.
                Glide.with(this.getApplicationContext()).load(imageUrl).into(backgroundImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setImageBackground(Context context, final View viewGroup, String imgBg) {
        try {
            if (imgBg != "") {
                // Glide loads into a SimpleTarget, so the bitmap can be rescaled before it becomes
                // the background.
                Glide.with(context).load(imgBg).into(new SimpleTarget<GlideDrawable>() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        try {
                            GlideBitmapDrawable imageBitmap = (GlideBitmapDrawable) resource.getCurrent();
                            Bitmap bitmapImage = imageBitmap.getBitmap();
                            int toPutWidth = 0, toPutHt = 0;
                            // Scales the image to fit the device box while keeping its aspect
                            // ratio. Portrait images take deviceHeight; landscape and square
                            // images take deviceWidth. Example: a 400x800 image with deviceHeight
                            // 1600 gives 1600 tall and 1600*400/800 = 800 wide. Integer division
                            // truncates.
                            if (bitmapImage.getHeight() > bitmapImage.getWidth()) {
                                toPutHt = deviceHeight;
                                toPutWidth = (toPutHt * bitmapImage.getWidth()) / bitmapImage.getHeight();
                            } else if (bitmapImage.getHeight() < bitmapImage.getWidth()) {
                                toPutWidth = deviceWidth;
                                toPutHt = (toPutWidth * bitmapImage.getHeight()) / bitmapImage.getWidth();
                            } else {
                                toPutWidth = deviceWidth;
                                toPutHt = deviceWidth;
                            }
                            bitmapImage = StaticData.getBitmapScale(bitmapImage, toPutWidth, toPutHt);
                            BitmapDrawable background = new BitmapDrawable(getResources(), bitmapImage);
                            // setBackground exists only from API 16; older devices use the
                            // deprecated setter.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                viewGroup.setBackground(background);
                            } else {
                                viewGroup.setBackgroundDrawable(background);
                            }

                        } catch (Exception e) {
                            // If the drawable is not a GlideBitmapDrawable, for example an
                            // animated GIF, or scaling fails, the unscaled drawable is used as is.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                viewGroup.setBackground(resource);
                            } else {
                                viewGroup.setBackgroundDrawable(resource);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads one image URL into a Bitmap on a background thread. Any exception, or data that
     * BitmapFactory cannot decode, yields null, and setImageOnBackground then falls back to
     * imageUrl.
     */
    class GetBitmapImagefromUrl extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            Bitmap myBitmap = null;
            try {
                System.out.println("==== urls[0] : " + urls[0]);
                java.net.URL url = new URL(urls[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                myBitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
                System.out.println("Audio ==== gg myBitmap : " + myBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return myBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread, so the result can be applied to the views directly.
            setImageOnBackground(result);
        }
    }

    class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String httpsURL = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                return DALRemote.checkStatusRequest(httpsURL);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean status) {
            // Builds text such as "Listening To Song by  on Jazz(X App )" for track Song, no
            // artist, station Jazz and app X. An empty track label falls back to the channelName
            // extra, which also overwrites Information.RadioName.
            shareBtn.setVisibility(View.VISIBLE);
            String appname = RadioActivity.this.getResources().getString(R.string.app_name);
            String audiotrackname = trackName.getText().toString().trim();
            String artistname = "";
            if (audiotrackname.equalsIgnoreCase("")) {
                Information.RadioName = getIntent().getStringExtra("channelName");
                audiotrackname = Information.RadioName;
            }
            if (!artistName.getText().toString().trim().equalsIgnoreCase("")) {
                artistname = artistName.getText().toString().trim();
            }

            String sk = "Listening To " + audiotrackname + " by " + artistname + " on " + Information.RadioName + "(" + appname + " App )";
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // When the listing check succeeds, the store link is appended on a new line; otherwise
            // the stream URL and the package name are appended right after the text.
            if (status) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, sk + "\n https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                RadioActivity.this.startActivity(Intent.createChooser(shareIntent, "Share via"));
            } else {
                shareIntent.putExtra(Intent.EXTRA_TEXT, sk + audioUrl + getApplicationContext().getPackageName());
                RadioActivity.this.startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        }

    }


}
