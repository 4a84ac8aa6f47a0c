/*
 * Plays a playlist of audio URLs through ExoPlayer and moves between tracks by relaunching itself.
 * The previous and next buttons, a tap on the song list and the end of a track all work the same
 * way: they pick a URL from the shared HomeActivity.Audiolist (or SuffledAudiolist in shuffle
 * mode), put it in a new ACTION_VIEW intent aimed back at this activity, and the relaunched
 * instance rebuilds the player from that intent's "videoURL" extra and data Uri. Static fields
 * (player, ExoAudiosourceIndex, isShuffle, the HomeActivity lists) carry the current position from
 * one launch to the next. The player is created in onStart/onResume and released in
 * onPause/onStop, depending on SDK level. Playlist URLs ending in .m3u or .pls are first resolved
 * through a server request to a single stream URL, and then relaunched.
 */
package com.brivenia.appypie.exoplayer;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.brivenia.appypie.AppypieApplication;
import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.radioStream.data.Information;
import com.brivenia.appypie.radioStream.data.SongsManager;
import com.brivenia.appypie.radioStream.data.Utilities;
import com.brivenia.appypie.utils.ViewAdjustSizer;
import com.brivenia.appypie.utils.volleyUtil.DALRemote;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Activity that also listens to its own player's events, so track changes, errors and end-of-track
 * advance are all handled here.
 */
public class ExoAudioPlayerActivity extends AppCompactView implements ExoPlayer.EventListener {
  /**
   * initializePlayer reads the intent action to choose between one source (ACTION_VIEW) and a
   * concatenation of every Audiolist entry (ACTION_VIEW_LIST); any other action shows an error
   * toast.
   */
  public static final String ACTION_VIEW = "com.google.android.exoplayer.demo.action.VIEW";
  public static final String ACTION_VIEW_LIST = "com.google.android.exoplayer.demo.action.VIEW_LIST";
  public static final String URI_LIST_EXTRA = "uri_list";
  public static final String EXTENSION_EXTRA = "extension";
  public static final String EXTENSION_LIST_EXTRA = "extension_list";
  /**
   * Per-source extension overrides, index-aligned with the Uri array built in initializePlayer.
   * They are static so manageShuffleClick can pair each Audiolist entry with the extension from
   * the last list-mode start. It holds one element after an ACTION_VIEW start.
   */
  public static String sourceExtensions[];

  /**
   * Optional DRM extras; the scheme UUID is the only one that turns DRM on, and the other two are
   * read only when it is present.
   */
  public static final String DRM_SCHEME_UUID_EXTRA = "drm_scheme_uuid";
  public static final String DRM_LICENSE_URL = "drm_license_url";
  public static final String DRM_KEY_REQUEST_PROPERTIES = "drm_key_request_properties";
  public static final String PREFER_EXTENSION_DECODERS = "prefer_extension_decoders";

  /**
   * Static so that a relaunched instance sees whether a player is still alive. onResume creates
   * one only when this is null (or on SDK 23 and below).
   */
  public static SimpleExoPlayer player;
  /**
   * Shared shuffle flag that selects SuffledAudiolist over Audiolist during navigation. onDestroy
   * resets it to false.
   */
  public static boolean isShuffle = false;
  /**
   * Single meter shared by the adaptive track selection factory and by every data source factory
   * built with useBandwidthMeter true.
   */
  private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
  /**
   * Installed as the process-wide CookieHandler in onCreate, unless it already is the default.
   * ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the responding host.
   */
  private static final CookieManager DEFAULT_COOKIE_MANAGER;
  static {
    DEFAULT_COOKIE_MANAGER = new CookieManager();
    DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
  }

  private AudioSimpleExoPlayerView simpleExoPlayerView;
  private LinearLayout ll_videoData;
  private LinearLayout video_thumbs;
  private DataSource.Factory mediaDataSourceFactory;
  private Handler mainHandler;
  private DefaultTrackSelector trackSelector;
  private TrackSelectionHelper trackSelectionHelper;
  private EventLogger eventLogger;
  /**
   * Whether playback starts as soon as the player is ready. It comes from the
   * "videoenableAutoPlay" extra, is forced to true by onNewIntent, and is saved from the player's
   * playWhenReady on release.
   */
  private boolean shouldAutoPlay;
  /**
   * Set by onPlayerError and cleared after a successful prepare. While it is set, initializePlayer
   * re-prepares the media source even if a player already exists.
   */
  private boolean needRetrySource;
  /**
   * The "videoJsonData" extra split on "@@--@@". SongsManager turns it into songsList. It is only
   * parsed in onCreate, so onNewIntent reuses the first launch's playlist text.
   */
  private String[] playerInfo;
  ProgressBar progressBar;
  String videoshareLayoutValue = "";
  boolean isVisible = false;
  String videoUrl ="";
  private ListView lv = null;
  /**
   * Each entry maps "songTitle" (title and description on separate lines) and "songPath" (the
   * playable URL), in playlist order.
   */
  private ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
  private SongsManager songManager;
  private Utilities utils;
  private String PageName="";

  /**
   * Resume point for the next prepare. C.INDEX_UNSET and C.TIME_UNSET mean "none", and then
   * prepare resets to the start.
   */
  private int resumeWindow;
  private long resumePosition;
  private AudioManager AudioMgr = null;
  private Button bt_mute,bt_share, bt_shuffle;
  /**
   * Music-stream volume captured once in onCreate. Unmuting always restores this value, not the
   * level at the moment of muting.
   */
  private int old_volume_status = 0;
  private boolean flag_mute = false;
  /**
   * Static index into Audiolist or SuffledAudiolist that survives relaunches. onDestroy resets it
   * to 0.
   */
  public static int ExoAudiosourceIndex=0;
  private boolean isRepeat = false;
  private List<Integer> indexList = new ArrayList<>();


  String videoenableAutoPlay ="";
  /**
   * Clears every piece of static playback state, including both HomeActivity lists, so the next
   * launch starts from index 0 with lists the launching screen must refill.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    HomeActivity.isAudioPlayerAlive=false;
    HomeActivity.ExoRadioPlayerActivityisExists=false;
    isShuffle=false;
    ExoAudiosourceIndex=0;
    HomeActivity.Audiolist.clear();
    HomeActivity.SuffledAudiolist.clear();
    finish();

  }

  /**
   * Disabled buttons get a grayed copy of the drawable. Enabled ones get the resource drawable
   * unchanged.
   */
  public void setImageButtonEnabled(ImageButton iconButton, int srcDrawable, boolean mEnable) {
    iconButton.setEnabled(mEnable);
    Drawable srcImage = getResources().getDrawable(srcDrawable);
    if (!mEnable) {
      iconButton.setImageDrawable(convertDrawableToGrayScale(srcImage));
    } else {
      iconButton.setImageDrawable(srcImage);
    }
  }

  /**
   * mutate() gives this drawable its own state, so the gray filter does not tint other drawables
   * loaded from the same resource. SRC_IN paints every non-transparent pixel gray and keeps the
   * alpha, which turns the icon into a flat gray silhouette.
   */
  public static Drawable convertDrawableToGrayScale(Drawable drawable) {
    if (drawable == null)
      return null;

    Drawable res = drawable.mutate();
    res.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

    return res;
  }

  /**
   * Static position in songsList of the song shown: set by a list tap, the first ready state and
   * each relaunch. shareAudio and the row-highlighting scroll listener use it.
   */
  private static int currentSongIndex;
  LinearLayout ver, hor, bot;
  Button pre, next;


  /**
   * Navigation buttons are disabled when a track change starts and re-enabled on STATE_READY or
   * after metadata loads. This keeps a second tap from launching another relaunch while one is
   * still loading.
   */
  public void setbothEnabled(boolean flag){
   if(flag){

     pre.setEnabled(true);
     next.setEnabled(true);
       next.setBackgroundResource(R.drawable.img_btn_next_pressed);
       pre.setBackgroundResource(R.drawable.img_btn_previous_pressed);
   }else
   {
    if(!flag)
    {
        next.setBackgroundResource(R.drawable.next);
        pre.setBackgroundResource(R.drawable.pre);
        pre.setEnabled(false);
        next.setEnabled(false);
    }
   }
 }


  // Activity lifecycle
  public static TextView songDescLabel, more_desc;

  /**
   * The steps run in this order: parse extras, inflate the layout, load songsList, then read
   * titles from it. The song labels need songsList filled and the views bound before they can be
   * set.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Replaces the default handler for uncaught exceptions on every thread of the process, not
    // only for this activity.
    Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
    HomeActivity.isAudioPlayerAlive = true;
    HomeActivity.ExoRadioPlayerActivityisExists = true;
    if(getIntent().hasExtra("videoJsonData")) {
      playerInfo = getIntent().getStringExtra("videoJsonData").split("@@--@@");
    }
    // Only "1" and "0" are recognised. Any other value, or a missing extra, leaves shouldAutoPlay
    // at its default of false.
    if(getIntent().hasExtra("videoenableAutoPlay")) {
      if(getIntent().getStringExtra("videoenableAutoPlay").equals("1")) {
        videoenableAutoPlay ="1";
        shouldAutoPlay = true;
      }else if(getIntent().getStringExtra("videoenableAutoPlay").equals("0"))   {
        videoenableAutoPlay ="0";
        shouldAutoPlay = false;
      }
    }
    setLayoutView(R.layout.new_audio_player);
    more_desc = (TextView)findViewById(R.id.more_desc);
    songDescLabel = (TextView)findViewById(R.id.songDescLabel);
    fetchSongsData();
    if(getIntent().hasExtra("videoURL")) {

      videoUrl = getIntent().getStringExtra("videoURL");
      // Each songTitle is expected to hold at least two lines: the first goes to the label and the
      // second to the description. The labels use the index left by the previous launch. Only
      // afterwards is the index recomputed from the URL's position in Audiolist, which is -1 if
      // the URL is absent.
      songDescLabel.setText(songsList.get(ExoAudiosourceIndex).get("songTitle").split("\n")[0]);
      more_desc.setText(songsList.get(ExoAudiosourceIndex).get("songTitle").split("\n")[1]);
      ExoAudiosourceIndex=HomeActivity.Audiolist.indexOf(videoUrl);
    }else
    {
       // Without an explicit URL, the track at the current shared index is played.
       videoUrl = HomeActivity.Audiolist.get(ExoAudiosourceIndex);
      System.out.println("" + videoUrl);
    }

    PageName = getIntent().getStringExtra("pageName");
    configActionBar();
    clearResumePosition();
    // Media data is read through a factory that reports to BANDWIDTH_METER, so adaptive selection
    // sees real throughput.
    mediaDataSourceFactory = buildDataSourceFactory(true);
    mainHandler = new Handler();
    if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
      CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
    }

    progressBar = (ProgressBar) findViewById(R.id.progressBar);
    ll_videoData = (LinearLayout) findViewById(R.id.ll_videoData);
    video_thumbs = (LinearLayout) findViewById(R.id.video_thumbs);

    ver = (LinearLayout) findViewById(R.id.ver);
    hor = (LinearLayout) findViewById(R.id.hor);
    bot = (LinearLayout) findViewById(R.id.bot);
    pre = (Button) findViewById(R.id.prev);
    next = (Button) findViewById(R.id.nexti);

     // The buttons stay disabled until onPlayerStateChanged reports STATE_READY.
     setbothEnabled(false);

    // Previous-track handler. It picks a new index, resolves it to a URL and relaunches this
    // activity with that URL.
    pre.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setbothEnabled(false);
        more_desc.setText("");
        songDescLabel.setText("");
        if(isShuffle) {
          // In shuffle mode the index steps back while it is inside the shuffled list and above 0.
          // At 0, or past the end, a random index is drawn instead.
          if(ExoAudiosourceIndex<HomeActivity.SuffledAudiolist.size()&&ExoAudiosourceIndex>0)
          {
            ExoAudiosourceIndex--;
          }else
          {
            Random r = new Random();
            int low = 0;
            int high = HomeActivity.SuffledAudiolist.size();
            // nextInt(size + 1) gives 0 to size inclusive; for example, 0..4 with four entries.
            int result = r.nextInt(high-low+1)+low;
            ExoAudiosourceIndex=result;
          }
          // The URL is resolved with a three-way fallback: an index inside the list picks that
          // entry, an index past the end picks the entry before it, and 0 picks the first entry.
          if (ExoAudiosourceIndex > 0 && ExoAudiosourceIndex < HomeActivity.Audiolist.size())
            videoUrl = HomeActivity.SuffledAudiolist.get(ExoAudiosourceIndex);
          else if (ExoAudiosourceIndex > 0)
            videoUrl = HomeActivity.SuffledAudiolist.get(ExoAudiosourceIndex-1);
          else
            videoUrl = HomeActivity.SuffledAudiolist.get(ExoAudiosourceIndex);
        }else if(!isShuffle)
        {

          // Sequential mode steps back only from a positive index, so index 0 stays at the first
          // track. Example: index 3 becomes 2 and plays Audiolist.get(2).
          if(ExoAudiosourceIndex>0&&ExoAudiosourceIndex<= HomeActivity.Audiolist.size())
          {
            ExoAudiosourceIndex--;
          }
          if (ExoAudiosourceIndex > 0 && ExoAudiosourceIndex < HomeActivity.Audiolist.size())
          videoUrl = HomeActivity.Audiolist.get(ExoAudiosourceIndex);
          else if (ExoAudiosourceIndex > 0)
            videoUrl = HomeActivity.Audiolist.get(ExoAudiosourceIndex-1);
          else
            videoUrl = HomeActivity.Audiolist.get(ExoAudiosourceIndex);
        }

        // The relaunch carries the chosen URL both as the data Uri, which buildMediaSource uses,
        // and as "videoURL", which initializePlayer and onNewIntent check. The playlist text and
        // autoplay setting are copied from the current intent.
        Intent in = new Intent(ExoAudioPlayerActivity.this,
                ExoAudioPlayerActivity.class);
        in.putExtra("videoJsonData", getIntent().getStringExtra("videoJsonData"));
        in.putExtra("videoIndexData", "0");
        in.putExtra("videopageTitle", getIntent().getStringExtra("videopageTitle"));
        in.putExtra("videoopenInNativeBrowser","true");
        in.putExtra("videoenableShare","true");
        in.putExtra("videoenableCastscreen","false");
        in.putExtra("videoenableAutoPlay",getIntent().getStringExtra("videoenableAutoPlay"));
        in.putExtra("videoshareLayoutValue","1");

        // The extension is everything from the last '.', leading dot included, e.g. ".mp3". The
        // URL must contain a '.' for substring to succeed.
        in.putExtra("extension", videoUrl.substring(videoUrl.lastIndexOf(".")));

        in.putExtra("prefer_extension_decoders", false);
        in.putExtra("videoURL",videoUrl);
        in.setAction(ACTION_VIEW);
        in.setData(Uri.parse(videoUrl));
        startActivity(in);
        return;
      }
    });
    // Next-track handler. It mirrors the previous handler but steps forward, then relaunches with
    // the resolved URL.
    next.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        more_desc.setText("");
        songDescLabel.setText("");
        setbothEnabled(false);

        if(isShuffle) {
          // In shuffle mode the index steps forward only from a positive in-range value. From 0,
          // or from past the end, a random index of 0 to size is drawn.
          if(ExoAudiosourceIndex<HomeActivity.SuffledAudiolist.size()&&ExoAudiosourceIndex>0)
          {
            ExoAudiosourceIndex++;
          }else
          {
            Random r = new Random();
            int low = 0;
            int high = HomeActivity.SuffledAudiolist.size();
            int result = r.nextInt(high-low+1)+low;
            ExoAudiosourceIndex=result;

          }

          if (ExoAudiosourceIndex > 0 && ExoAudiosourceIndex < HomeActivity.Audiolist.size())
            videoUrl = HomeActivity.SuffledAudiolist.get(ExoAudiosourceIndex);
          else if (ExoAudiosourceIndex > 0)
            videoUrl = HomeActivity.SuffledAudiolist.get(ExoAudiosourceIndex-1);
          else
            videoUrl = HomeActivity.SuffledAudiolist.get(ExoAudiosourceIndex);
        }else if(!isShuffle){
          // Sequential mode increments up to the list size. Example with 5 tracks: index 4 becomes
          // 5, which is not below 5, so the fallback plays Audiolist.get(4) again.
          if(ExoAudiosourceIndex<HomeActivity.Audiolist.size())
          {
            ExoAudiosourceIndex++;
          }
          if (ExoAudiosourceIndex > 0 && ExoAudiosourceIndex < HomeActivity.Audiolist.size())
          videoUrl = HomeActivity.Audiolist.get(ExoAudiosourceIndex);
            else if (ExoAudiosourceIndex > 0)
            videoUrl = HomeActivity.Audiolist.get(ExoAudiosourceIndex-1);
            else
            videoUrl = HomeActivity.Audiolist.get(ExoAudiosourceIndex);
        }
        Intent in = new Intent(ExoAudioPlayerActivity.this,
                ExoAudioPlayerActivity.class);
        in.putExtra("videoJsonData", getIntent().getStringExtra("videoJsonData"));
        in.putExtra("videoIndexData", "0");
        in.putExtra("videopageTitle", getIntent().getStringExtra("videopageTitle"));
        in.putExtra("videoopenInNativeBrowser","true");
        in.putExtra("videoenableShare","true");
        in.putExtra("videoenableCastscreen","false");
        in.putExtra("videoenableAutoPlay",getIntent().getStringExtra("videoenableAutoPlay"));
        in.putExtra("videoshareLayoutValue","1");
        in.putExtra("extension", videoUrl.substring(videoUrl.lastIndexOf(".")));
        in.putExtra("prefer_extension_decoders", false);
        in.putExtra("videoURL",videoUrl);
        in.setAction(ACTION_VIEW);
        in.setData(Uri.parse(videoUrl));
        startActivity(in);
        return;
      }
    });

    simpleExoPlayerView = (AudioSimpleExoPlayerView) findViewById(R.id.player_view);
    // The song list and its search box are set up only when the playlist has at least one entry.
    if (songsList.size() >= 1) {
      setAudioListAdaptor();
    }
    simpleExoPlayerView.requestFocus();
    videoshareLayoutValue = getIntent().getStringExtra("videoshareLayoutValue");

    AudioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    bt_mute = (Button)findViewById(R.id.bt_mute);
    bt_share = (Button)findViewById(R.id.bt_share);
    bt_shuffle = (Button) findViewById(R.id.bt_shuffle);
    LinearLayout.LayoutParams lp = ViewAdjustSizer.getLayoutForMuteShareOnAudioPlayerActivity(this);
    bt_mute.setLayoutParams(lp);
    bt_share.setLayoutParams(lp);
    bt_shuffle.setLayoutParams(lp);
    // If the music stream is already silent at start, the button shows the muted icon and the next
    // tap unmutes.
    old_volume_status = AudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
    if(old_volume_status==0){
      bt_mute.setBackgroundResource(R.drawable.radio_mute);
      flag_mute =true;
    }

    // Mute sets STREAM_MUSIC to 0. Unmute restores old_volume_status. The trailing flags argument
    // of 0 means no volume UI and no sound are shown.
    bt_mute.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v)
      {
        if (flag_mute==false)
        {
          bt_mute.setBackgroundResource(R.drawable.radio_mute);
          flag_mute =true;
          AudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
        else if (flag_mute==true)
        {
          bt_mute.setBackgroundResource(R.drawable.radio_unmute);
          flag_mute =false;
          AudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, old_volume_status, 0);
        }

      }
    });

    // Only flips the flag and icon. The change takes effect on the next navigation or end of
    // track, which then read SuffledAudiolist.
    bt_shuffle.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v)
      {
        if (!isShuffle){
          bt_shuffle.setBackgroundResource(R.drawable.shuffleon);
          // Records the list position that was current when shuffle was switched on. Switching
          // shuffle off clears these records.
          indexList.add(currentSongIndex);  //track songs that were shuffled
          isShuffle =true;
        } else {
          bt_shuffle.setBackgroundResource(R.drawable.shuffleoff);
          indexList.clear();
          isShuffle =false;
        }
      }
    });

  }



  /**
   * Shares a plain-text line naming the song at currentSongIndex and the app name, through the
   * system chooser.
   */
  public void shareAudio(View view){
    String appName =getResources().getString(R.string.app_name);
    String text = "Listening To " + songsList.get(currentSongIndex).get("songTitle") + " on " + appName + " App";
    Intent share = new Intent(Intent.ACTION_SEND);
    share.setType("text/plain");
    share.putExtra(Intent.EXTRA_TEXT, text);
    startActivity(Intent.createChooser(share, "Share via"));
  }

  /**
   * Returns the list row for pos. A visible row comes from the attached children; otherwise the
   * adapter inflates a detached view. Example: first visible position 3 with 6 children gives a
   * last position of 8, and pos 5 maps to child 5 - 3 = 2. Callers null-check the result.
   */
  public View getViewByPosition(int pos, ListView listView) {
    int childIndex = 0;
    try {
      int firstListItemPosition = listView.getFirstVisiblePosition();
      int lastListItemPosition;

      if (firstListItemPosition <= 0) {
        lastListItemPosition = listView.getChildCount() + firstListItemPosition;
      } else{
        lastListItemPosition = listView.getChildCount() + firstListItemPosition -1;
      }

      if (pos < firstListItemPosition || pos> lastListItemPosition ) {
        return listView.getAdapter().getView(pos, null,listView);
      } else {
        childIndex = pos - firstListItemPosition;
        return listView.getChildAt(childIndex);
      }
    }catch (Exception e){
      e.printStackTrace();
    }
    // Reached only after an exception. It returns the child at the last computed index, or child 0
    // if the failure came before that.
    return listView.getChildAt(childIndex);
  }



  /**
   * Rebuilds songsList from playerInfo through SongsManager. The songs found here drive both the
   * titles and the list.
   */
  private void fetchSongsData(){
    songManager = new SongsManager();
    utils = new Utilities();
    songsList = songManager.getPlayList(playerInfo);
    System.out.println("songs list>>>"+songsList.size());
    try {
      getIntent().getStringExtra("type");
    }catch (Exception e){
      e.printStackTrace();

    }

  }
  /**
   * Fills the list with song titles and wires up search, initial highlighting, taps and scroll
   * repainting. Any exception during setup is printed and leaves the list partly configured.
   */
  private void setAudioListAdaptor(){
    try {
      ArrayList<String> names = new ArrayList<String>();
      // looping through All Songs
      names.clear();
      System.out.println("songs list>>>"+songsList.size());
      for (int i = 0; i < songsList.size(); i++) {
        HashMap<String, String> song = songsList.get(i);
        names.add(song.get("songTitle"));
      }
      lv = (ListView) findViewById(R.id.listView);
      lv.setVisibility(View.VISIBLE);
      adapter = new ArrayAdapter<String>(ExoAudioPlayerActivity.this, R.layout.audio_playlist_item, R.id.songTitle, names);
      lv.setAdapter(adapter);

      searchEditBox = (EditText) findViewById(R.id.title_list);
      searchEditBox.addTextChangedListener(new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Each edit re-runs the adapter's filter with the whole text, which narrows the visible
        // titles.
        public void afterTextChanged(Editable s) {
          ExoAudioPlayerActivity.this.adapter.getFilter().filter(s.toString());
        }
      });

      // The 500 ms delay lets the ListView lay out its rows before row 0 is looked up and
      // highlighted. Without it, getChildAt would find no children yet.
      new Handler().postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          lastView = getViewByPosition(0,lv);
          if (lastView!=null){
            lastView.setBackgroundResource(R.color.gray);
            lastView.setSelected(true);
          }

          lv.smoothScrollToPosition(0);
          lv.setSelection(0);
        }
      },500);

      // setup onclick for the listview
      lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          setbothEnabled(false);
          // The search box may have filtered the rows: the song's place in songsList is its title's.
          position = names.indexOf(parent.getItemAtPosition(position));
          currentSongIndex = position;
          String json =getIntent().getStringExtra("videoJsonData");
          ExoAudiosourceIndex = position;
          Intent in = new Intent(ExoAudioPlayerActivity.this,
                  ExoAudioPlayerActivity.class);
          in.putExtra("videoJsonData", json);
          in.putExtra("videoIndexData", "0");
          in.putExtra("videopageTitle", songsList.get(position).get("songTitle"));
          in.putExtra("videoopenInNativeBrowser","true");
          in.putExtra("videoenableShare","true");
          in.putExtra("videoenableCastscreen","false");
          in.putExtra("videoenableAutoPlay",getIntent().getStringExtra("videoenableAutoPlay"));
          in.putExtra("videoshareLayoutValue","1");
          try {
            // HomeActivity.audioposition is always reset to 0 here, while the "position" extra
            // carries the tapped index.
            HomeActivity.audioposition=0;
            in.putExtra("position",""+ExoAudiosourceIndex);
          }catch (Exception e){
            e.printStackTrace();
            in.putExtra("position","0");
          }
          // The extension is taken from the tapped song's path, from its last '.' onward.
          in.putExtra("extension", songsList.get(position).get("songPath").substring(songsList.get(position).get("songPath").lastIndexOf(".")));
          in.putExtra("prefer_extension_decoders", false);


          in.putExtra("videoURL",songsList.get(position).get("songPath"));

          in.setData(Uri.parse(songsList.get(position).get("songPath")));
          in.setAction(ACTION_VIEW);
          startActivity(in);
          return;
        }

      });

      // Rows are recycled while scrolling, so highlighting is re-applied on every scroll. The
      // current song's row is painted gray and selected, and every other visible unselected row is
      // painted black.
      lv.setOnScrollListener(new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
          View lastview = getViewByPosition(currentSongIndex,lv);
          if (lastview!=null){
            lastview.setBackgroundResource(R.color.gray);
            lastview.setSelected(true);
          }

          for( int i=firstVisibleItem;i<(firstVisibleItem+visibleItemCount);i++){
            View v = getViewByPosition(i,lv);
            if (v!=null&&!v.isSelected()){
              v.setBackgroundResource(R.color.black);
              v.setSelected(false);
            }
          }
        }
      });


    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Kept as a field so the search box's TextWatcher can reach the same adapter it filters.
   */
  ArrayAdapter<String> adapter;
  EditText searchEditBox;
  private void configActionBar(){
    getSupportActionBar().setHomeButtonEnabled(true);
    setTitle(PageName);

  }

  /**
   * Handles a relaunch delivered to this existing instance. It drops the old player and resume
   * point and swaps in the new intent, so the next initializePlayer reads the new URL. If the
   * shared index is at or past songsList's end, the labels use the entry before it; for example,
   * index 5 of 5 shows entry 4.
   */
  @Override
  public void onNewIntent(Intent intent) {
    releasePlayer();
    shouldAutoPlay = true;
    clearResumePosition();
    setIntent(intent);
     fetchSongsData();
    if(getIntent().hasExtra("videoURL")) {
      // In shuffle mode the shared index points into SuffledAudiolist, so the song is found in
      // Audiolist (in songsList's order) by its URL.
      int songIndex = HomeActivity.Audiolist.indexOf(getIntent().getStringExtra("videoURL"));
      if (!isShuffle || songIndex < 0) songIndex = ExoAudiosourceIndex;
      currentSongIndex = Math.min(songIndex, songsList.size() - 1);
      if(songIndex<songsList.size()) {
        songDescLabel.setText(songsList.get(songIndex).get("songTitle").split("\n")[0]);
        more_desc.setText(songsList.get(songIndex).get("songTitle").split("\n")[1]);
      }else
      {
        songDescLabel.setText(songsList.get(songIndex-1).get("songTitle").split("\n")[0]);
        more_desc.setText(songsList.get(songIndex-1).get("songTitle").split("\n")[1]);
      }

    }else
    {
      System.out.println("hi");
    }
  }

  /**
   * On SDK above 23 the player lives from onStart to onStop, so audio continues while the activity
   * is visible but not focused. On older SDKs it lives from onResume to onPause.
   */
  @Override
  public void onStart() {
    super.onStart();
    if (Util.SDK_INT > Build.VERSION_CODES.M) {
      initializePlayer();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Also covers the case where onNewIntent or an error released the player while the activity
    // stayed started.
    if ((Util.SDK_INT <= Build.VERSION_CODES.M || player == null)) {
      initializePlayer();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (Util.SDK_INT <= Build.VERSION_CODES.M) {
      releasePlayer();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    if (Util.SDK_INT > Build.VERSION_CODES.M) {
      releasePlayer();
    }
  }

  /**
   * Answers the storage request made by Util.maybeRequestReadExternalStoragePermission in
   * initializePlayer. A grant retries initialization; a denial closes the activity.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      initializePlayer();
    } else {
      showToast(R.string.permission_denied_page);
      finish();
    }
  }

  /**
   * Any key reveals the player controls. The activity gets first chance at the event, and only
   * unhandled keys go to the player view's media-key handling.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    simpleExoPlayerView.showController();
    return super.dispatchKeyEvent(event) || simpleExoPlayerView.dispatchMediaKeyEvent(event);
  }

  // Internal methods

  private void releasePlayer() {
    if (player != null) {
      shouldAutoPlay = player.getPlayWhenReady();
      updateResumePosition();
      player.release();
      player = null;
      trackSelector = null;
      trackSelectionHelper = null;
      eventLogger = null;
    }
  }

  /**
   * A non-seekable window, such as a live stream, stores C.TIME_UNSET, so the later seekTo starts
   * at that window's default position. Negative positions are clamped to 0.
   */
  private void updateResumePosition() {
    resumeWindow = player.getCurrentWindowIndex();
    resumePosition = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition())
            : C.TIME_UNSET;
  }

  private void clearResumePosition() {
    resumeWindow = C.INDEX_UNSET;
    resumePosition = C.TIME_UNSET;
  }

  /**
   * Returns a new DataSource factory.
   *
   * @param useBandwidthMeter Whether to set {@link #BANDWIDTH_METER} as a listener to the new
   *                          DataSource factory.
   * @return A new DataSource factory.
   */
  private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
    // Delegates to the application object, passing the shared meter or null.
    return ((AppypieApplication) getApplication())
            .buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
  }

  // ExoPlayer.EventListener implementation

  @Override
  public void onLoadingChanged(boolean isLoading) {
    System.out.println("isLoading: " + isLoading);
  }

  /**
   * Ensures the first STATE_READY of this instance syncs the index and labels only once, even
   * though READY repeats after every rebuffer.
   */
  boolean onStart=false;

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    // BUFFERING shows the spinner and READY hides it and re-enables navigation. ENDED falls
    // through to the auto-advance below.
    if (playbackState== ExoPlayer.STATE_BUFFERING){
      progressBar.setVisibility(View.VISIBLE);
    }

    if (playbackState==ExoPlayer.STATE_READY){
      progressBar.setVisibility(View.GONE);
      setbothEnabled(true);
    }
    updateButtonVisibilities();
    switch (playbackState) {
      case ExoPlayer.STATE_BUFFERING:
        System.out.println("STATE_BUFFERING");
        break;
      // End of track: choose the following entry and relaunch, as the next button does.
      case ExoPlayer.STATE_ENDED:
        System.out.println("STATE_ENDED");
        more_desc.setText("");
        songDescLabel.setText("");
        if(isShuffle) {
          // In shuffle mode the index steps forward while it is below the shuffled list's size;
          // otherwise a random value from 0 to size is drawn.
          if(ExoAudiosourceIndex<HomeActivity.SuffledAudiolist.size())
          {
            ExoAudiosourceIndex++;
          }else
          {
            Random r = new Random();
            int low = 0;
            int high = HomeActivity.SuffledAudiolist.size();
            int result = r.nextInt(high-low+1)+low;
            ExoAudiosourceIndex=result;
          }

          if (ExoAudiosourceIndex > 0 && ExoAudiosourceIndex < HomeActivity.SuffledAudiolist.size())
            videoUrl = HomeActivity.SuffledAudiolist.get(ExoAudiosourceIndex);
          else if (ExoAudiosourceIndex > 0)
            videoUrl = HomeActivity.SuffledAudiolist.get(ExoAudiosourceIndex-1);
          else
            videoUrl = HomeActivity.SuffledAudiolist.get(ExoAudiosourceIndex);
        }else
        {
          // Sequential advance recomputes the index from the current URL rather than trusting the
          // shared value. Example: the URL at position 2 of 5 gives 3 and plays get(3). A URL not
          // in the list gives -1, then 0, and plays get(0).
          ExoAudiosourceIndex =HomeActivity.Audiolist.indexOf(videoUrl);
          if(ExoAudiosourceIndex<HomeActivity.Audiolist.size())
          {
            ExoAudiosourceIndex++;
          }
          if (ExoAudiosourceIndex > 0 && ExoAudiosourceIndex < HomeActivity.Audiolist.size())
          videoUrl = HomeActivity.Audiolist.get(ExoAudiosourceIndex);
         else if (ExoAudiosourceIndex > 0)
           videoUrl = HomeActivity.Audiolist.get(ExoAudiosourceIndex-1);
          else
           videoUrl = HomeActivity.Audiolist.get(ExoAudiosourceIndex);

        }
        Intent in = new Intent(ExoAudioPlayerActivity.this,
                ExoAudioPlayerActivity.class);
        in.putExtra("videoJsonData", getIntent().getStringExtra("videoJsonData"));
        in.putExtra("videoIndexData", "0");
        in.putExtra("videopageTitle", getIntent().getStringExtra("videopageTitle"));
        in.putExtra("videoopenInNativeBrowser","true");
        in.putExtra("videoenableShare","true");
        in.putExtra("videoenableCastscreen","false");
        in.putExtra("videoenableAutoPlay",getIntent().getStringExtra("videoenableAutoPlay"));
        in.putExtra("videoshareLayoutValue","1");
        in.putExtra("extension", videoUrl.substring(videoUrl.lastIndexOf(".")));
        in.putExtra("prefer_extension_decoders", false);
        in.putExtra("videoURL",videoUrl);
        in.setAction(ACTION_VIEW);
        in.setData(Uri.parse(videoUrl));
        startActivity(in);
        break;

      case ExoPlayer.STATE_IDLE:
        System.out.println("STATE_IDLE");
        break;
      // With ACTION_VIEW the player holds a single source (window 0), so the index set at launch
      // stands, unless the URL was not in Audiolist. With ACTION_VIEW_LIST the window index is the
      // position within the concatenated Audiolist. songsList is assumed to follow the same order
      // as Audiolist.
      case ExoPlayer.STATE_READY:
        if(!onStart) {
          setbothEnabled(true);
          System.out.println("STATE_READY");
          if (ACTION_VIEW_LIST.equals(getIntent().getAction()) || ExoAudiosourceIndex < 0)
            ExoAudiosourceIndex = player.getCurrentWindowIndex();
          if (HomeActivity.Audiolist.size() > 0) {
            videoUrl = HomeActivity.Audiolist.get(ExoAudiosourceIndex);
            currentSongIndex = ExoAudiosourceIndex;
            songDescLabel.setText(songsList.get(ExoAudiosourceIndex).get("songTitle").split("\n")[0]);
            more_desc.setText(songsList.get(ExoAudiosourceIndex).get("songTitle").split("\n")[1]);
          }
          onStart = true;
        }
        break;
      default:

        break;

    }
  }
  /**
   * Scrolls the list to songIndex, then after 500 ms moves the gray highlight from lastView to
   * that row. It does nothing until lastView has been set by the initial highlight in
   * setAudioListAdaptor.
   */
  public void SynchronizeList(final int songIndex){
    try{
      if (lastView!=null&&lv!=null){
        lv.smoothScrollToPosition(songIndex);
        lv.setSelection(songIndex);
        new Handler().postDelayed(new Runnable()
        {
          @Override
          public void run()
          {
            lastView.setBackgroundResource(R.color.black);
            lastView.setSelected(false);
            try {
              lastView = getViewByPosition(songIndex, lv);
              lastView.setBackgroundResource(R.color.gray);
              lastView.setSelected(true);
            }
            catch (Exception e) {
              e.printStackTrace();
            }

          }
        },500);

      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Reads title and artist tags from .mp3 URLs on a background thread; other URLs are skipped. The
   * map overload of setDataSource is used for network sources on ICE_CREAM_SANDWICH and later.
   */
  private void metaDataOfSong(final String songurl){
    new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params)
      {
        songArtistFromMeta = "";
        songTitleFromMeta = "";
        if (songurl != null) {
          if (songurl.contains(".mp3")) {
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            try {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                metaRetriever.setDataSource(songurl, new HashMap<String, String>());
              } else {
                metaRetriever.setDataSource(songurl);
              }
              songTitleFromMeta = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
              songArtistFromMeta = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);

            } catch (Exception e) {
              System.out.println(e.toString());
            }
          }else{
            System.out.println("song not mp3");
          }
        }
        return null;
      }

      @TargetApi(Build.VERSION_CODES.GINGERBREAD)
      @Override
      protected void onPostExecute(Void result)
      {
        super.onPostExecute(result);
        // extractMetadata returns null for a missing tag, and then the existing label is kept. On
        // a read failure the empty strings set at the start blank both labels.
        if (songTitleFromMeta!=null) {
          songDescLabel.setText(songTitleFromMeta);
        }
        if (songArtistFromMeta!=null) {
          more_desc.setText(songArtistFromMeta);
        }

          setbothEnabled(true);

        // Highlights the row of this URL in Audiolist. A URL not in the list passes -1.
        SynchronizeList(HomeActivity.Audiolist.indexOf(songurl));
      }
    }.execute();
  }
  /**
   * Written by the background metadata task and read after it finishes in onPostExecute.
   */
  String songArtistFromMeta = "",songTitleFromMeta="";
  /**
   * The list row currently painted as selected. SynchronizeList repaints it black before it moves
   * the highlight.
   */
  View lastView =null;
  @Override
  public void onPositionDiscontinuity(int reason) {
    if (needRetrySource) {
      // Keep the resume position current while a retry is pending.
      updateResumePosition();
    }
  }

  @Override
  public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    // Do nothing.
  }

  @Override
  public void onTimelineChanged(Timeline timeline, Object manifest,int reason) {
    // Do nothing.
  }

  @Override
  public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    // Do nothing.
  }

  /**
   * Turns decoder-initialization failures into a toast message, then arranges a retry.
   * needRetrySource makes the next initializePlayer re-prepare. Falling behind a live window
   * restarts immediately from the default position, while other errors keep the current position
   * for that retry.
   */
  @Override
  public void onPlayerError(ExoPlaybackException e) {

    String errorString = null;
    if (e.type == ExoPlaybackException.TYPE_RENDERER) {
      Exception cause = e.getRendererException();
      if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
        // Special case for decoder initialization failures.
        MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                (MediaCodecRenderer.DecoderInitializationException) cause;
        // A null decoderName means no decoder was found at all. The message then says whether
        // querying failed, a secure decoder was required, or none exists for the MIME type.
        if (decoderInitializationException.decoderName == null) {
          if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
            errorString = getString(R.string.error_querying_decoders);
          } else if (decoderInitializationException.secureDecoderRequired) {
            errorString = getString(R.string.error_no_secure_decoder,
                    decoderInitializationException.mimeType);
          } else {
            errorString = getString(R.string.error_no_decoder,
                    decoderInitializationException.mimeType);
          }
        } else {
          errorString = getString(R.string.error_instantiating_decoder,
                  decoderInitializationException.decoderName);
        }
      }
    }

    if (errorString != null) {
      showToast(errorString);
    }
    needRetrySource = true;
    if (isBehindLiveWindow(e)) {
      clearResumePosition();
      initializePlayer();
    } else {
      updateResumePosition();
      updateButtonVisibilities();
    }
  }

  /**
   * Returns early when there is no player or tracks are not yet mapped. Otherwise, for each
   * renderer that has track groups, it creates a Button labeled with the audio, video or text type
   * and tagged with the renderer index. Other renderer types are skipped through continue.
   */
  @TargetApi(Build.VERSION_CODES.M)
  private void updateButtonVisibilities() {
    if (player == null) {
      return;
    }

    MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
    if (mappedTrackInfo == null) {
      return;
    }

    for (int i = 0; i < mappedTrackInfo.length; i++) {
      if (mappedTrackInfo.getTrackGroups(i).length != 0) {
        Button button = new Button(this);
        int label;
        switch (player.getRendererType(i)) {
          case C.TRACK_TYPE_AUDIO:
            label = R.string.audio;
            break;
          case C.TRACK_TYPE_VIDEO:
            label = R.string.video;
            break;
          case C.TRACK_TYPE_TEXT:
            label = R.string.text;
            break;
          default:
            continue;
        }
        button.setText(label);
        button.setTag(i);
      }
    }
  }

  private String responseData="";
  private String baseUrl="";
  String audioUrl = "";
  /** Set while a getWebResponse request is on its way, until its onPostExecute. */
  private boolean resolvingPlaylist = false;

  /**
   * Chooses one of two server endpoints by playlist type and passes the given value as the
   * username query parameter; any other type keeps the previous baseUrl. The GET runs off the main
   * thread, the first line of the reply is taken as the stream URL, and this activity is
   * relaunched on it.
   */
  private void getWebResponse(String username,String type) {
    if(type.equals(".pls")){
      baseUrl = HomeActivity.baseUrl + "/mobile_api/pls.php?username="+ Uri.encode(username) ;
    }else if(type.equals(".m3u")){
      baseUrl = HomeActivity.baseUrl + "/mobile_api/m3u.php?username="+ Uri.encode(username) ;
    }
    resolvingPlaylist = true;
    try
    {
      new AsyncTask<Void, Void, String>(){
        @Override
        protected String doInBackground(Void... voids) {
          try {
            // On an IOException responseData is emptied, and an empty reply launches nothing but
            // an error toast.
            responseData = DALRemote.sendGetRequest(baseUrl);
          } catch (IOException e) {
            e.printStackTrace();
            responseData = "";
          }
          return responseData;
        }

        @Override
        protected void onPostExecute(String s)
        {
          super.onPostExecute(s);
          resolvingPlaylist = false;
          try
          {
            System.out.println("===== avoid in post execute : " + s);
            responseData = responseData.trim();
            if (responseData.length() > 0) {
              // The trimmed body is cut at its first newline, so only the first line becomes the
              // stream URL. For example, a two-line reply yields just its first line.
              responseData = responseData + "\n";
              String[] lines = responseData.split("\n");
              responseData = lines[0];

              audioUrl = responseData;
              // Streams from one specific host get a trailing '/' before use.
              if (audioUrl.contains("http://203.0.113.10:1025")) {
                audioUrl += "/";
              }
              try {
                Information.StreamURL = audioUrl;
                Intent in = new Intent(ExoAudioPlayerActivity.this,
                        ExoAudioPlayerActivity.class);
                String json = getIntent().getStringExtra("videoJsonData");
                in.putExtra("videoJsonData", json);
                in.putExtra("videoIndexData", "0");
                in.putExtra("videopageTitle", getIntent().getStringExtra("videopageTitle"));
                in.putExtra("videoopenInNativeBrowser","true");
                in.putExtra("videoenableShare","true");
                in.putExtra("videoenableCastscreen","false");
                in.putExtra("videoenableAutoPlay",getIntent().getStringExtra("videoenableAutoPlay"));
                in.putExtra("videoshareLayoutValue","1");
                String filePath = "";
                // The extension comes from the first playlist record after index 0 whose "#####"
                // split has at least two parts; the second part is treated as a file path. If none
                // qualifies, filePath stays empty, substring(-1) throws, and the catch below skips
                // the launch.
                for (int i = 1; i < json.split("@@--@@").length; i++) {
                  if (json.split("@@--@@")[i].split("#####").length >= 2) {
                    filePath = json.split("@@--@@")[i].split("#####")[1];
                    break;
                  }
                }
                in.putExtra("extension", filePath.substring(filePath.lastIndexOf(".")));
                in.putExtra("prefer_extension_decoders", false);
                in.setData(Uri.parse(Information.StreamURL));
                in.putExtra("videoURL", Information.StreamURL);
                in.setAction(ACTION_VIEW);
                startActivity(in);
              }catch (Exception e){
                e.printStackTrace();
              }

            }else {
              showToast(R.string.st_error);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }

        }
      }.execute();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Walks the whole cause chain of a source error, so a BehindLiveWindowException wrapped inside
   * other exceptions is still detected.
   */
  private static boolean isBehindLiveWindow(ExoPlaybackException e) {
    if (e.type != ExoPlaybackException.TYPE_SOURCE) {
      return false;
    }
    Throwable cause = e.getSourceException();
    while (cause != null) {
      if (cause instanceof BehindLiveWindowException) {
        return true;
      }
      cause = cause.getCause();
    }
    return false;
  }

  /**
   * Warns when the media has video or audio tracks that no renderer on this device can play.
   */
  @SuppressWarnings("ReferenceEquality")
  @Override
  public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    updateButtonVisibilities();
    MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
    if (mappedTrackInfo != null) {
      if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_VIDEO)
              == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
        showToast(R.string.error_unsupported_video);
      }
      if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_AUDIO)
              == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
        showToast(R.string.error_unsupported_audio);
      }
    }
  }

  // Toasts
  private void showToast(int messageId) {
    showToast(getString(messageId));
  }

  /**
   * Uses the application context so the toast does not hold a reference to this activity.
   */
  private void showToast(String message) {
    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
  }
  /**
   * Picks the source class from the content type. A non-empty override extension wins over the
   * URI's own suffix, and inferContentType receives it with a '.' prefixed. DASH and
   * SmoothStreaming read manifests through an unmetered factory and chunks through the metered
   * one.
   */
  private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
    @C.ContentType int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri) : Util.inferContentType("." + overrideExtension);
    switch (type) {
      case C.TYPE_DASH:
        return new DashMediaSource(uri, buildDataSourceFactory(false),
                new DefaultDashChunkSource.Factory(mediaDataSourceFactory), mainHandler, eventLogger);
      case C.TYPE_SS:
        return new SsMediaSource(uri, buildDataSourceFactory(false),
                new DefaultSsChunkSource.Factory(mediaDataSourceFactory), mainHandler, eventLogger);
      case C.TYPE_HLS:
        return new HlsMediaSource(uri, mediaDataSourceFactory, mainHandler, eventLogger);
      case C.TYPE_OTHER:
        return new ExtractorMediaSource(uri, mediaDataSourceFactory, new DefaultExtractorsFactory(),
                mainHandler, eventLogger);
      default: {
        // Any content type other than DASH, SS, HLS or OTHER aborts initialization with this
        // exception.
        throw new IllegalStateException("Unsupported type: " + type);
      }
    }
  }

  /**
   * Returns a new HttpDataSource factory.
   *
   * @param useBandwidthMeter Whether to set {@link #BANDWIDTH_METER} as a listener to the new
   *                          DataSource factory.
   * @return A new HttpDataSource factory.
   */
  private HttpDataSource.Factory buildHttpDataSourceFactory(boolean useBandwidthMeter) {
    return ((AppypieApplication) getApplication())
            .buildHttpDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
  }

  /**
   * Returns null below API 18. Key request properties come as name/value pairs at even and odd
   * indices. An odd trailing element is ignored; for example, ["a", "1", "b"] sets only a=1.
   */
  private  DrmSessionManager<FrameworkMediaCrypto> buildDrmSessionManager(UUID uuid,
                                                                             String licenseUrl, String[] keyRequestPropertiesArray) throws UnsupportedDrmException {
    if (Util.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
      return null;
    }
    HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(licenseUrl,
            buildHttpDataSourceFactory(false));
    if (keyRequestPropertiesArray != null) {
      for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
        drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i],
                keyRequestPropertiesArray[i + 1]);
      }
    }

    return new DefaultDrmSessionManager<>(uuid, FrameworkMediaDrm.newInstance(uuid), drmCallback,
            null, mainHandler, eventLogger);

  }

  /**
   * Either resolves an .m3u/.pls URL through the server, which leads to a relaunch, or builds the
   * player if it is missing. The media source is prepared when the player is new or a retry is
   * pending. An existing, healthy player is left untouched.
   */
  private void initializePlayer() {
    if(getIntent().hasExtra("videoURL")) {
      videoUrl = getIntent().getStringExtra("videoURL");
    }
    // The URL must contain a '.'; the extension from the last '.' decides whether it is a playlist
    // file.
    System.out.println("file extension : " + videoUrl.substring(videoUrl.lastIndexOf(".")));
    if ((videoUrl.substring(videoUrl.lastIndexOf(".")).equals(".m3u")) || (videoUrl.substring(videoUrl.lastIndexOf(".")).equals(".pls"))) {
      HomeActivity.isM3uPls = true;
    }
    if (HomeActivity.isM3uPls) {
      // The flag is cleared before the request, so the relaunch that follows plays the resolved
      // stream URL instead of requesting again. No second request is sent while one is on its way
      // (on SDK above 23 onStart and then onResume both come here).
      HomeActivity.isM3uPls = false;
      if (!resolvingPlaylist)
        getWebResponse(videoUrl,videoUrl.substring(videoUrl.lastIndexOf(".")));
    } else{
      Intent intent = getIntent();
      boolean needNewPlayer = player == null;
      if (needNewPlayer) {
        boolean preferExtensionDecoders =
                intent.getBooleanExtra(PREFER_EXTENSION_DECODERS, false);
        // A malformed scheme string makes UUID.fromString throw IllegalArgumentException.
        UUID drmSchemeUuid = intent.hasExtra(DRM_SCHEME_UUID_EXTRA)
                ? UUID.fromString(intent.getStringExtra(DRM_SCHEME_UUID_EXTRA)) : null;
        DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
        if (drmSchemeUuid != null) {
          String drmLicenseUrl = intent.getStringExtra(DRM_LICENSE_URL);
          String[] keyRequestPropertiesArray =
                  intent.getStringArrayExtra(DRM_KEY_REQUEST_PROPERTIES);


          try {
            drmSessionManager = buildDrmSessionManager(drmSchemeUuid, drmLicenseUrl,
                    keyRequestPropertiesArray);
          } catch (UnsupportedDrmException e) {
            // Below API 18 DRM is reported as unsupported. Otherwise an unsupported scheme gets
            // its own message, and every other reason a generic one. Initialization stops without
            // a player.
            int errorStringId = Util.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ? R.string.error_drm_not_supported
                    : (e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                    ? R.string.error_drm_unsupported_scheme : R.string.error_drm_unknown);
            showToast(errorStringId);
            return;
          }
        }
        // The application decides whether extension renderers are allowed at all. If allowed, the
        // intent's flag chooses PREFER over ON. The intents built in this activity always pass
        // false, which gives ON.
        @DefaultRenderersFactory.ExtensionRendererMode int extensionRendererMode =
                ((AppypieApplication) getApplication()).useExtensionRenderers()
                        ? (preferExtensionDecoders ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        trackSelectionHelper = new TrackSelectionHelper(trackSelector, videoTrackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, new DefaultLoadControl(),drmSessionManager, extensionRendererMode);

        // The activity receives state changes and errors, while the logger receives those plus
        // audio, video and metadata diagnostics.
        player.addListener(this);
        eventLogger = new EventLogger(trackSelector);
        player.addListener(eventLogger);
        player.setAudioDebugListener(eventLogger);
        player.setVideoDebugListener(eventLogger);
        player.setMetadataOutput(eventLogger);

        simpleExoPlayerView.setPlayer(player);
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.default_image_bg);
        simpleExoPlayerView.setDefaultArtwork(largeIcon);

        // Applied to a new player only; a player reused for a retry keeps its current play/pause
        // state.
        player.setPlayWhenReady(shouldAutoPlay);

      }
      if (needNewPlayer || needRetrySource) {

        String action = intent.getAction();
        Uri[] uris;

        // Single mode plays the intent's data Uri with its extension extra. List mode plays every
        // Audiolist entry in order, and when no extension list is given uses an array of nulls,
        // which makes buildMediaSource infer each type from the URI.
        if (ACTION_VIEW.equals(action)) {
          uris = new Uri[]{intent.getData()};
          sourceExtensions=new String[]{intent.getStringExtra(EXTENSION_EXTRA)};
        } else if (ACTION_VIEW_LIST.equals(action)) {
          uris=new Uri[HomeActivity.Audiolist.size()];
          for(int i=0;i<HomeActivity.Audiolist.size();i++) {
             uris[i] = Uri.parse(HomeActivity.Audiolist.get(i));

          }
          sourceExtensions = intent.getStringArrayExtra(EXTENSION_LIST_EXTRA);
          if (sourceExtensions == null) {
            sourceExtensions = new String[HomeActivity.Audiolist.size()];
          }
        }else {

          showToast(getString(R.string.unexpected_intent_action, action));
          return;
        }
        // When a storage permission request is started, initialization stops here and resumes from
        // onRequestPermissionsResult.
        if (Util.maybeRequestReadExternalStoragePermission(this, uris)) {
          // The player will be reinitialized if the permission is granted.
          return;
        }
        MediaSource[] mediaSources = new MediaSource[uris.length];
        for (int i = 0; i < uris.length; i++) {
          mediaSources[i] = buildMediaSource(uris[i], sourceExtensions[i]);

        }
        // One source is used directly; several are joined so the player treats them as consecutive
        // windows.
        MediaSource mediaSource = mediaSources.length == 1 ? mediaSources[0]
                : new ConcatenatingMediaSource(mediaSources);
        boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
        if (haveResumePosition) {
          player.seekTo(resumeWindow, resumePosition);
        }
        // The second argument resets the position only when no resume point exists. The third
        // keeps the player's state across a retry.
        player.prepare(mediaSource, !haveResumePosition, false);
        needRetrySource = false;
        updateButtonVisibilities();
      }

    }
  }

  /**
   * Shuffles Uri and extension pairs together, so each track keeps its own extension. It then
   * rewrites HomeActivity.Audiolist in the shuffled order and launches list mode starting at the
   * first entry. sourceExtensions must have at least as many elements as Audiolist, and Audiolist must
   * not be empty.
   */
  public void manageShuffleClick(Context con) {
    List<ShuffleClass> mListOfAudioUris = new ArrayList<>();

    ArrayList<String> Audiolist = HomeActivity.Audiolist;
    for (int i = 0; i < Audiolist.size(); i++) {

      ShuffleClass ob = new ShuffleClass(Uri.parse(Audiolist.get(i)), sourceExtensions[i]);

      mListOfAudioUris.add(ob);
    }

    Collections.shuffle(mListOfAudioUris);

    Intent mIntent = new Intent(con, ExoAudioPlayerActivity.class);
    mIntent.putExtra("videoIndexData", "0");
    mIntent.putExtra("videopageTitle", "");
    mIntent.putExtra("videoopenInNativeBrowser", "true");
    mIntent.putExtra("videoenableShare", "true");
    mIntent.putExtra("videoenableCastscreen", "false");
    mIntent.putExtra("videoshareLayoutValue", "1");
    try {
      HomeActivity.audioposition = 0;
      mIntent.putExtra("position", "" + HomeActivity.audioposition);
    } catch (Exception e) {
      e.printStackTrace();
      mIntent.putExtra("position", "0");
    }

    String[] extensions = new String[mListOfAudioUris.size()];
    // The shared list is rewritten in place, so every reader of HomeActivity.Audiolist sees the
    // shuffled order from now on.
    HomeActivity.Audiolist.clear();
    for (int i = 0; i < mListOfAudioUris.size(); i++) {
      extensions[i] = mListOfAudioUris.get(i).extension;
      HomeActivity.Audiolist.add(mListOfAudioUris.get(i).uri.toString());
    }
    mIntent.putExtra(EXTENSION_LIST_EXTRA, extensions);
    mIntent.putExtra(PREFER_EXTENSION_DECODERS, false);
    mIntent.putExtra("videoURL", HomeActivity.Audiolist.get(0));
    mIntent.setAction(ACTION_VIEW_LIST);
    con.startActivity(mIntent);
  }



  /**
   * Holds a track's Uri and extension as one element, so Collections.shuffle cannot separate them.
   */
  class ShuffleClass {
    public Uri uri;
    public String extension;

    public ShuffleClass(Uri uri, String extension) {
      this.uri = uri;
      this.extension = extension;
    }
  }

  /**
   * Asks the user to update the named app. DOWNLOAD opens the store listing for packname through
   * the market scheme, and CANCEL only closes the dialog. setCancelable(false) means back or an
   * outside tap cannot dismiss it.
   */
  void DialogBox(String appname,String packname)
  {
    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
    alertDialogBuilder.setMessage("To connect with "+appname+" you need to update "+appname+" app. Would you like to do it ?")
            .setCancelable(false)
            .setPositiveButton("DOWNLOAD",
                    new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog,int id) {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + packname)));
                      }
                    })

            .setNegativeButton("CANCEL",
                    new DialogInterface.OnClickListener() {
                      public void onClick(
                              DialogInterface dialog, int id) {
                        return;
                      }
                    });
    final AlertDialog alertDialog = alertDialogBuilder.create();
    alertDialog.show();
  }

  @Override
  public void onRepeatModeChanged(int repeatMode) {

  }

  @Override
  public void onSeekProcessed() {

  }
}
