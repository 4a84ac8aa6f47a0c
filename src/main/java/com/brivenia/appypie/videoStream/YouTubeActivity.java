/*
 * Plays a YouTube video in a YouTubePlayerView and lists more videos in a horizontal strip beneath
 * it, styled from app-wide header settings and per-page style data. onCreate reads the video id
 * and a JSON feed from the launching intent, parses the feed into VideoItem objects for the
 * adapter, then starts asynchronous player initialization with the developer key; the player is
 * usable only after onInitializationSuccess stores it. Header look comes from
 * StaticData.jsonObject via HeaderInfoCollector and is applied by SetHeader, which reruns on
 * orientation changes and may download a header font to external storage first. Tapping a list
 * item swaps the playing video, and going back also resets styling in the shared Cordova web view.
 */
package com.brivenia.appypie.videoStream;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.OntaskCompleted;
import com.brivenia.appypie.R;
import com.brivenia.appypie.exoplayer.VideoAdapter;
import com.brivenia.appypie.utils.FileDownloader;
import com.brivenia.appypie.utils.HorizontalListView;
import com.brivenia.appypie.utils.StaticData;
import com.brivenia.appypie.utils.VideoItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing OnInitializedListener lets each youTubeView.initialize call pass this activity, so
 * initialization success and failure both arrive in the two callbacks below.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class YouTubeActivity extends YouTubeBaseActivity implements
		YouTubePlayer.OnInitializedListener {

	/**
	 * Null until onInitializationSuccess; the item click handler checks it before loading a video
	 * because initialization is asynchronous.
	 */
	private YouTubePlayer player;
	private YouTubePlayerView youTubeView;
	private LinearLayout rl;
	private TextView tv_videodata, tv_title;
	private ProgressBar progressbar;
	/**
	 * videoId starts as the intent's "myoutubeWatchUrl" value and is replaced by each tapped list
	 * item; jsonDataOfVideo holds the raw feed text, set to an empty string when the extra is
	 * missing.
	 */
	private String videoId, jsonDataOfVideo;
	private HorizontalListView hlv_videoList;
	private ImageView iv_home;
	private VideoAdapter videoAdapter;
	/**
	 * Filled only by getJsonDataIntoList; items without a resolvable video id are never added.
	 */
	private List<VideoItem> videoList = new ArrayList<VideoItem>();
	private ImageView tbImg;
	private int pos;
	private TextView tv_videoTitle, tv_date;
	private String videoInfo, titleName;

	/**
	 * These default to empty strings so SetHeader's equalsIgnoreCase calls and getObjColor still
	 * get non-null input when HeaderInfoCollector cannot read appData; getObjColor("") falls
	 * through to its fallback color.
	 */
	private String HeaderTextColor = "", HeaderTitle = "", HeaderType = "", Headerbackgroundcolor = "",
			Headerfont = "", HeaderbarImage = "", headerBackNav = "",fontList = "",Basefonturl = "";
	/**
	 * Null until the first configuration change, so SetHeader's first pass takes the portrait
	 * header image branch.
	 */
	String orientation;
	/**
	 * Read with optInt, so an absent key gives 0: innerNavbarImagecheck equal to 1 suppresses the
	 * header image, and innerNavbarText equal to 0 shows the title text for image headers.
	 */
	private int innerNavbarImagecheck,innerNavbarText;
	/**
	 * Lets only the first initialization failure trigger a silent retry; nothing resets it.
	 */
	private boolean initializationRetried;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youtube);
		StaticData.stopAllMediaPlayer(YouTubeActivity.this);
		// Must run after setContentView, since it looks views up in that layout, and before
		// listener, which attaches handlers to those views.
		initialization();
		listener();
		
		// Header fields are collected here but applied only by SetHeader at the end of onCreate.
		HeaderInfoCollector();
		

		if (getIntent().getExtras() != null) {
			videoId = getIntent().getStringExtra("myoutubeWatchUrl");
			// The feed may arrive as any Serializable; toString turns it into the text
			// getJsonDataIntoList parses.
			if(getIntent().getSerializableExtra("jsonDataOfVideo")!=null){
		    jsonDataOfVideo = getIntent().getSerializableExtra("jsonDataOfVideo").toString();
			}
			if(jsonDataOfVideo==null){
				jsonDataOfVideo="";
			}
		}

		// Runs after the extras are read because it parses jsonDataOfVideo and looks up videoId;
		// with no extras jsonDataOfVideo is null, the JSONObject constructor throws inside its
		// try, and the list stays empty.
		getJsonDataIntoList();
		pos = 0;
		videoInfo = "";
		titleName = getIntent().getStringExtra("headerTitle");
		tv_videodata.setText(videoInfo);
		iv_home.setImageResource(R.drawable.ic_arrow_left_white);
		iv_home.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		// Only a non-blank id starts the player; the result comes back through
		// onInitializationSuccess or onInitializationFailure, and the video itself is loaded
		// there.
		if (videoId != null && !videoId.trim().equalsIgnoreCase("")
				&& videoId.trim() != null) {
			youTubeView.clearFocus();
			youTubeView
					.initialize(
							getResources().getString(
									R.string.google_developer_key), this);
		} else {
			StaticData
					.showAlertDialog(YouTubeActivity.this,
							titleName,
							"Please install Youtube app from play store.", null);
		}
		// Runs last, so when the title is visible its header title replaces the video name that
		// getJsonDataIntoList wrote into tv_title.
		SetHeader();
		LinearLayout ll = (LinearLayout)findViewById(R.id.youtubelinerlout);
        setAppBackground(YouTubeActivity.this,ll);
        setPageData(ll);
	}

	 
	 
		/**
		 * Applies the optional "styleData" extra, a JSON object with background and text color
		 * settings; a missing, blank or "undefined" value leaves the layout untouched, and parse
		 * errors are only printed.
		 */
		private void setPageData(ViewGroup phLayout) {
		 
				Bundle extras = getIntent().getExtras();
				if (extras != null) {
					if (extras.containsKey("styleData")) {

						String appStyle = extras.getString("styleData");
						if(appStyle != null && !appStyle.trim().isEmpty() && !appStyle.equalsIgnoreCase("undefined")){

						try {
							 
								JSONObject appData = new JSONObject(appStyle);
								
								setAppBackground1(YouTubeActivity.this,phLayout,appData);

								setTitleAndTextColor(appData);

						}catch (Exception e) {
							e.printStackTrace();
						}




					}

					}
				}

	}
	 
	 
     /**
      * Uses index 2 of the "heading" and "content" arrays as the title and date colors; a missing
      * array makes optJSONArray return null, the resulting exception is swallowed, and the views
      * keep their current colors.
      */
     private void setTitleAndTextColor(JSONObject appData){

		try{
			JSONArray textTypeData =  appData.optJSONArray("heading");
			String titleColor = textTypeData.getString(2);

			JSONArray contentTypeData =  appData.optJSONArray("content");
			String contentTextColor = contentTypeData.getString(2);
			
			tv_videoTitle.setTextColor(getObjColor(titleColor));

			tv_date.setTextColor(getObjColor(contentTextColor));



		}catch (Exception e){
		}




	 }
	 
	 /**
	  * backgroundType "color" paints the layout with getObjColor(background); any other type
	  * treats background as an image location that Glide loads asynchronously and sets once ready.
	  */
	 public void setAppBackground1(Context mContext, final ViewGroup phLayout, JSONObject appData){


			try{

 

					if((appData.optString("backgroundType")).equalsIgnoreCase("color"))
					{
						phLayout.setBackgroundColor(getObjColor(appData.optString("background")));

					}

					else{
						Glide.with(getApplicationContext()).load(appData.optString("background")).into(new SimpleTarget<GlideDrawable>() {
							@Override
							public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
								// setBackground exists from API 16; older versions need
								// setBackgroundDrawable.
								if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
									phLayout.setBackground(resource);
								}else{
									phLayout.setBackgroundDrawable(resource);
								}
							}
						});


					}


			}catch (Exception e){
				e.printStackTrace();
			}
			
		
	}

	
	 
	 /**
	  * Picks the font file matching Headerfont from fontList, a bracketed, comma-separated list of
	  * quoted names. An entry matches when removing Headerfont leaves exactly six characters: with
	  * Headerfont Lato, the entry "Lato.ttf" with its quotes leaves .ttf plus two quotes, which is
	  * six, and stripping the quotes gives Lato.ttf. With no match an empty string is returned.
	  */
	 private String findFileName() {
			String fileNme = "";

			try{

				// Assigns back to the field, so later calls from SetHeader see the list already
				// without brackets and removing them again changes nothing.
				fontList=fontList.replaceAll("\\[","");
				fontList=fontList.replaceAll("\\]","");
				String[] tr = fontList.split(",");
				for (String tr1 : tr) {

					Log.e("YouTubeActivity", "appData " + "tr.replace(Headerfont,\"\").length() "+tr1.trim().replace(Headerfont.trim(), "").length());
					// The test uses the untrimmed entry, so a space after a comma counts toward
					// the six characters.
					if (tr1.replace(Headerfont, "").length() == 6) {
						fileNme = tr1.replaceAll("\\\"",
								"");
						break;
					}
				}

			}catch (Exception e){
				Log.e("YouTubeActivity", "Cannot fetch the font Information..."+e);
			}

			return fileNme;

		}
	 
	 /**
	  * Copies header settings from the appData object in StaticData.jsonObject into fields; a
	  * missing key leaves its field empty, and if appData itself is absent getJSONObject throws
	  * before any assignment, so every field keeps its default.
	  */
	 private void HeaderInfoCollector(){

			try{

				JSONObject appData = StaticData.jsonObject
						.getJSONObject("appData");

				if (appData != null) {

					HeaderType = (appData != null && appData.has("headerBarType") && appData.getString("headerBarType")!= null ? appData.getString("headerBarType").trim() : "");
					HeaderTitle = (appData != null && appData.has("headerBarTitle") && appData.getString("headerBarTitle")!= null ? appData.getString("headerBarTitle").trim(): "");
					Basefonturl = (appData != null && appData.has("fontUrl") && appData.getString("fontUrl") != null  ? appData
							.getString("fontUrl").trim() : "");
					fontList = (appData != null && appData.has("fontList") && appData.getString("fontList") != null  ? appData
							.getString("fontList").trim() : "");
					Headerfont = (appData != null && appData.has("headerBarFont") && appData.getString("headerBarFont") != null ? appData.getString("headerBarFont").trim(): "");
					Headerbackgroundcolor = (appData != null && appData.has("headerBarBackgroundColor") && appData.getString("headerBarBackgroundColor")!= null ? appData.getString("headerBarBackgroundColor").trim() : "");
					HeaderTextColor = (appData != null && appData.has("headerBarTextColor") && appData.getString("headerBarTextColor")!= null ? appData.getString("headerBarTextColor").trim(): "");
					HeaderbarImage = (appData != null && appData.has("nav_header_image_name") && appData.getString("nav_header_image_name")!= null ? appData.getString("nav_header_image_name").trim(): "");
					innerNavbarImagecheck = appData.optInt("innerNavbarImage");
					headerBackNav = (appData != null && appData.has("headerBackNav") && appData.getString("headerBackNav")!= null ? appData.getString("headerBackNav").trim(): "");
					innerNavbarText = appData.optInt("innerNavbarText");

				}else{
					Log.e("YouTubeActivity", "appData is null");
				}

			}catch (Exception e){
				Log.e("YouTubeActivity", "Cannot fetch the header Information...");
			}


		}
	 
	  

	 
	 /**
	  * Called from onCreate and again on each landscape or portrait change, so every step here
	  * must give the same result when repeated.
	  */
	 private void SetHeader() {
			// to update the header based on device orientation
			try{
				
				if (HeaderType.equalsIgnoreCase("image")) {

					if (orientation == "LANDSCAPE") {
						// The URL for the current orientation comes from HomeActivity.share and
						// overwrites the image name read from appData.
						HeaderbarImage = HomeActivity.share
								.getHeaderLandImgURL();
					} else {
						HeaderbarImage = HomeActivity.share
								.getHeaderPortImgURl();
					}

					// innerNavbarImagecheck equal to 1 keeps the image hidden; the toolbar color
					// below is set in either case.
					if (HeaderbarImage != null && innerNavbarImagecheck!= 1) {
						
						setActionbarBackground(HeaderbarImage);

					}
					
					
					setActionbarBackground(getObjColor(Headerbackgroundcolor));
					
					Log.i("AppCompactView", "color "
							+ getObjColor(Headerbackgroundcolor));
					Log.i("AppCompactView", "Header Image url " + HeaderbarImage);
				} else {

					
					setActionbarBackground(getObjColor(Headerbackgroundcolor));
					Log.i("AppCompactView", "Header Image is null");
				}

				// For image headers innerNavbarText decides whether the title shows; for other
				// header types it is always shown.
				if(HeaderType != null && HeaderType.equalsIgnoreCase("image")){
					if(innerNavbarText ==0){
						tv_title.setText(titleName);
						tv_title.setVisibility(View.VISIBLE);
						
					}
					else{
						tv_title.setVisibility(View.GONE);
					}
				}
				else{
					tv_title.setText(titleName);
					tv_title.setVisibility(View.VISIBLE);

				}

				tv_title.setTextColor(getObjColor(HeaderTextColor));

				
				// headerBackNav is an image location for the back button, loaded into iv_home over
				// the arrow set in onCreate.
				Glide.with(getApplicationContext()).load(headerBackNav).into(iv_home);

				// When ever the onConfigration method calls need to check whether the same font was downloaded and set it 
				String font = findFileName();
				Log.i("HomeActivity", "font " + font);

				// getSetFont runs only when findFileName found a match; the full URL is the font
				// base URL plus that file name.
				if (font != "") {
					getSetFont(Basefonturl + font);
				}

			}catch (Exception e){
				Log.e("YouTubeActivity", "error "+e);
			}









		}
	 
	 /**
	  * Caches the font under a Fonts folder on external storage, named by the URL's last path
	  * segment, so a URL ending in /Lato.ttf is stored as Fonts/Lato.ttf. A non-empty cached file
	  * is applied at once; otherwise an empty file is created and, when online, FileDownloader
	  * fills it and reports back.
	  */
	 private void getSetFont(final String downloadUrl)
	 {
		 final String absolutePath = Environment.getExternalStorageDirectory().getPath()+ "/Fonts";
		 File folder = new File(absolutePath);
		 if (!folder.exists()) {
		    folder.mkdirs();
		 }
		 final String filename = downloadUrl.substring(downloadUrl.lastIndexOf("/")+1);
		 final File newFile= new File(absolutePath, filename);
		 if(newFile.exists() && newFile.length() > 0)
		 {
			 setAppFont(absolutePath+"/"+filename);
		 }
		 else
		 {
			 try 
			 {
				    // A failed or skipped download leaves this file empty, and the length check
				    // above treats an empty file as not cached, so the next call tries again.
				    newFile.createNewFile();
			 } 
			 catch (IOException e) 
			 {
			 		e.printStackTrace();
			 }
			 if(StaticData.isConnectingToInternet(YouTubeActivity.this))
			 {
				 OntaskCompleted downloadonCompleteListener=new OntaskCompleted() {
					
					@Override
					public void SyntaskResult(String Result) {
						Log.i("FileDownloader", "Result" + Result);

						// Only the string "true" applies the font; runOnUiThread makes sure the
						// TextView changes on the main thread whichever thread delivers the
						// callback.
						if (Result.equals("true")) {
							// if the download completes set that particular Font
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									setAppFont(absolutePath+"/"+filename);
								}
							});
						}
					}
				};

				FileDownloader fileDownloader=new FileDownloader(YouTubeActivity.this, false);
				fileDownloader.Listener=downloadonCompleteListener;
				fileDownloader.execute(downloadUrl,newFile.toString());
			 }
			 
		 }
	 }
	 /**
	  * Affects the header title only; if the file cannot be read as a font the title falls back to
	  * the default typeface.
	  */
	 private void setAppFont(String path)
	 {
		 TextView tv= (TextView) findViewById(R.id.text_Tittle);
		 Typeface fontTypeFace = null;
		 
		 try
		 {
			 fontTypeFace = Typeface.createFromFile(path);
		 }
		 catch(Exception e)
		 {
			 tv.setTypeface(Typeface.DEFAULT);
			 Log.e("YouTube", "Font not found "+e);
		 }
		
		 if(fontTypeFace!=null)
		 {
			 tv.setTypeface(fontTypeFace);
		 }
	 }
	 
	 @Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			// Records the orientation SetHeader reads, then reapplies the header; other
			// orientation values leave both unchanged.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				orientation = "LANDSCAPE";
				SetHeader();
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				orientation = "PORTRAIT";
				SetHeader();

			}
		}
	 /**
	  * Converts a CSS-like color string into an Android color int. "rgb(10, 20, 30)" is cut
	  * between the parentheses, split on commas and trimmed into Color.rgb(10, 20, 30); rgba
	  * strings are parsed the same way with alpha ignored, except the exact text
	  * rgba(255,255,255,0), which maps to a fixed color. "#abc" has each digit doubled to
	  * "#aabbcc", longer hex goes to Color.parseColor, and anything else gets a fixed fallback.
	  * Null or malformed numbers throw.
	  */
	 public static int getObjColor(String rgb_val) {

			int color = 0;

			Log.i("AppCompactView", "received color " + rgb_val);

			// rgba is tested first because every rgba string also contains "rgb".
			if (rgb_val.contains("rgba")) {
				String values = rgb_val.split("rgba\\(")[1].split("\\)")[0];
				String[] data = values.split(",");

				if (rgb_val.equalsIgnoreCase("rgba(255,255,255,0)")) {
					color = Color.parseColor("#5468BC");
				} else {
					int a = Integer.parseInt(data[0].trim());
					int b = Integer.parseInt(data[1].trim());
					int c = Integer.parseInt(data[2].trim());
					color = Color.rgb(a, b, c);
				}
			} else if (rgb_val.contains("rgb")) {
				String values = rgb_val.split("rgb\\(")[1].split("\\)")[0];
				String[] data = values.split(",");

				int a = Integer.parseInt(data[0].trim());
				int b = Integer.parseInt(data[1].trim());
				int c = Integer.parseInt(data[2].trim());
				color = Color.rgb(a, b, c);
			} else if (rgb_val.contains("#")) {
				if (rgb_val.length() < 5) {
					rgb_val = rgb_val.replace("#", "");
					String res = "";
					for (int i = 0; i < 3; i++) {
						res = res + String.valueOf(rgb_val.charAt(i))
								+ String.valueOf(rgb_val.charAt(i));
					}
					Log.i("AppCompactView", "received color #" + res);
					return Color.parseColor("#" + res);
				} else {
					return Color.parseColor(rgb_val);
				}
			} else {
				color = Color.parseColor("#566573");
			}

			return color;
		}

	/**
	 * Builds videoList from the feed's "items" array. Each id comes from an "id" object's videoId,
	 * else the snippet's resourceId.videoId, else the thumbnail URL; items still without an id are
	 * dropped. Each item has its own try, so a malformed entry is skipped without losing the rest.
	 */
	private void getJsonDataIntoList() {
		try {
			JSONObject jsonDataOfVideo1= new JSONObject(jsonDataOfVideo);
			if(jsonDataOfVideo1.has("items")){
				JSONArray jsonArray = jsonDataOfVideo1.getJSONArray("items");

				for(int i=0;i< jsonArray.length();i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					try{
						VideoItem videoItem = new VideoItem();
						if(jsonObject.has("id")) {
							try {
								Object obj = jsonObject.get("id");
								if(obj instanceof JSONObject){
									JSONObject jsonObject1 = jsonObject.optJSONObject("id");
									if(jsonObject1.has("videoId")) {
										videoItem.setVidoeId(jsonObject1.getString("videoId").trim());
									}
								}else if(obj instanceof String){
									obj = jsonObject.optString("id");
								}
							}catch (Exception e){
								e.printStackTrace();
							}
						}
						if (jsonObject.has("snippet")) {
							JSONObject snippetJsonObject = jsonObject.optJSONObject("snippet");

							// getString throws when title, description or publishedAt is absent,
							// which discards this item through the item-level catch.
							videoItem.setVideoName(snippetJsonObject.getString("title"));
							videoItem.setDescription(snippetJsonObject.getString("description"));
							videoItem.setPublishedAt(snippetJsonObject.getString("publishedAt"));

							if((videoItem.getVidoeId() == null) && snippetJsonObject.has("resourceId")) {
								JSONObject jsonObject1 = snippetJsonObject.getJSONObject("resourceId");
								if (jsonObject1.has("videoId")) {
									videoItem.setVidoeId(jsonObject1.getString("videoId").trim());
								}
							}

							if (snippetJsonObject.has("thumbnails")) {

								JSONObject jsonObject1 = snippetJsonObject.getJSONObject("thumbnails");
								// Prefers the medium thumbnail, otherwise default; backslashes are
								// removed from the URL.
								if(jsonObject1.has("medium")) {
									videoItem.setImg(jsonObject1.getJSONObject("medium").getString("url").replace("\\","").trim());
								}else{
									videoItem.setImg(jsonObject1.getJSONObject("default").getString("url").replace("\\","").trim());
								}

								System.out.println("videoItem.setImg(strUrl);:::" + videoItem.getImg());
								if(videoItem.getVidoeId() == null) {
									// take the video id from the thumbnail url path
									String tempImg = videoItem.getImg();
									// For a thumbnail path ending in /vi/ABC/mqdefault.jpg the
									// second-to-last segment, ABC, becomes the id.
									String[] strArray = StaticData.getArrayFromString(tempImg, "/");
									String Id1 = strArray[strArray.length - 2];
									System.out.println("strArray.length-2]:::" + Id1+"::str::"+tempImg);
									videoItem.setVidoeId(Id1);
								}

							}
						}

						if (videoItem.getVidoeId() != null) {
							videoList.add(videoItem);
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
				System.out.println("videoList videoList::"+videoList.size());
				// The adapter is created only when "items" exists, so a feed without it leaves the
				// strip with no adapter.
				videoAdapter = new VideoAdapter(YouTubeActivity.this, videoList);
				hlv_videoList.setAdapter(videoAdapter);
				videoAdapter.notifyDataSetChanged();

				// Fills the title and date for the video being played; those views stay hidden
				// until onVideoStarted.
				VideoItem videoItem = StaticData.getVideoItem(videoList, videoId);
				if (videoItem != null) {
					System.out.println("videoItem::videoItem::"+videoItem.getVideoName());
					tv_videoTitle.setText(videoItem.getVideoName());
					tv_date.setText(videoItem.getPublishedAt());
					tv_title.setText(videoItem.getVideoName());
				}
			}else{
				tv_videodata.setText(jsonDataOfVideo1.getString(""));
				tv_date.setText("");
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Video title and date start hidden and are revealed when playback first starts.
	 */
	private void initialization() {

		tv_videodata = (TextView) findViewById(R.id.videoInfo);
		rl = (LinearLayout) findViewById(R.id.ll_listData);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
		tbImg = (ImageView) findViewById(R.id.ActionbarImg);
		tv_title= (TextView) findViewById(R.id.text_Tittle);
		iv_home = (ImageView) findViewById(R.id.icon1_button);
		hlv_videoList = (HorizontalListView) findViewById(R.id.hlv_videoList);
		tv_videoTitle = (TextView) findViewById(R.id.tv_videoTitle);
		tv_date = (TextView) findViewById(R.id.tv_date);

		tv_videoTitle.setVisibility(View.GONE);
		tv_date.setVisibility(View.GONE);
		
	}

	private void listener() {
		// The back arrow and close(View) both go through onBackPressed, so the web view reset runs
		// either way.
		iv_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// videoId is updated even before the player is ready, so an initialization that finishes
		// later loads the tapped video; the switch and text updates wait for a player.
		hlv_videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pos = position;
				VideoItem videoItem = (VideoItem) videoAdapter
						.getItem(position);

				videoId = videoItem.getVidoeId();

				if (videoId != null && player != null) {
					tv_videoTitle.setText(videoItem.getVideoName());
					tv_date.setText(videoItem.getPublishedAt());
					player.loadVideo(videoId);
					tv_title.setText(videoItem.getVideoName());
				}

			}
		});
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer youTubePlayer, boolean wasRestored) {
		// Kept for the item click handler, which calls loadVideo on it.
		player = youTubePlayer;
		player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {

			@Override
			public void onLoading() {
				System.out.println("ytlog onLoading");
			}

			@Override
			public void onLoaded(String arg0) {
				System.out.println("ytlog onLoaded");

			}

			@Override
			public void onAdStarted() {
				System.out.println("ytlog onAdStarted");
			}

			@Override
			public void onVideoStarted() {
				// First playback is when the spinner hides and the player, info, title and date
				// views become visible.
				progressbar.setVisibility(View.GONE);
				youTubeView.setVisibility(View.VISIBLE);
				tv_videodata.setVisibility(View.VISIBLE);
				tv_videoTitle.setVisibility(View.VISIBLE);
				tv_date.setVisibility(View.VISIBLE);
				// An extra of "0" turns autoplay off by pausing as soon as playback starts; absent
				// or other values let it play.
				if(getIntent().getExtras().getString("videoenableAutoPlay") != null && getIntent().getExtras().getString("videoenableAutoPlay").equalsIgnoreCase("0")){
					player.pause();
				}
			}

			@Override
			public void onVideoEnded() {
				System.out.println("ytlog onVideoEnded");
			}

			@Override
			public void onError(YouTubePlayer.ErrorReason arg0) {
				System.out.println("ytlog onError : " + arg0.toString());
				// Playback errors hide the spinner and show a short toast.
				progressbar.setVisibility(View.GONE);
				Toast.makeText(YouTubeActivity.this,
						"Something went wrong please try again!",
						Toast.LENGTH_SHORT).show();

			}
		});
		System.out.println("auto play value=="+getIntent().getExtras().getString("videoenableAutoPlay"));
			// A restored player resumes its own video, so only a fresh one is told to load
			// videoId.
			if (!wasRestored) {
				player.loadVideo(videoId);
			}
	}

	public void close(View v) {
		onBackPressed();
	}

	public void onBackPressed() {

		// super.onBackPressed finishes the activity; afterwards the shared
		// HomeActivity.cordovaWebView, if present, runs Appyscript.resetCSS() and any exception
		// from it is only printed.
		super.onBackPressed();
		
		try {
			  if (HomeActivity.cordovaWebView != null) {
					HomeActivity.cordovaWebView.loadUrl("javascript:Appyscript.resetCSS();");
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider arg0,YouTubeInitializationResult youTubeInitializationResult) {
		Log.e("YouTubeActivity", "YouTube Initialization Fail : "+youTubeInitializationResult.toString());
		if (!initializationRetried) {
			// one retry at once; after that a failure is shown and only a recovery action retries
			initializationRetried = true;
			youTubeView.initialize(getResources().getString(R.string.google_developer_key), YouTubeActivity.this);
			return;
		}
		// After the retry, a recoverable failure opens the library's error dialog with request
		// code 1, whose outcome returns to onActivityResult; other failures only show a long
		// toast.
		if (youTubeInitializationResult.isUserRecoverableError()) {
			youTubeInitializationResult.getErrorDialog(YouTubeActivity.this, 1).show();
		} else {
			Toast.makeText(YouTubeActivity.this, "Oops' There is an error to initialize the YouTubePlayer."
					+"It may be needed to update your YouTube app.", Toast.LENGTH_LONG).show();
		}
	}

	public void setActionAutoBackgroundColor(String url) {
		if (url.contains("http://")) {
			System.out.println("header image url" + url);
			setWindowsColor(Color.parseColor("#000000"));
			tbImg.setVisibility(View.VISIBLE);
			Glide.with(getApplicationContext()).load(url).into(tbImg);
		} else {
			System.out.println("header color codes" + url);
			Log.i("setActionAutoBackground", "Val color 1 " + url);
			setWindowsColor(Color.parseColor("#" + url));
			String color = url;
			int intColor = Integer.parseInt(color, 16); // grab value of hex
			int intColor2 = Integer.parseInt("50a2b", 16);
			int result = Math.min(intColor + intColor2, 0xFFFFFF); // combine the two, at most six hex digits
			// For "ffffff" the sum passes the cap and stays ffffff. toHexString drops leading
			// zeros, so a shorter result such as 12345 is padded on the right to 123458.
			color = Integer.toHexString(result);
			Log.i("setActionAutoBackground", "Val color 2 " + color);
			int dif = 6 - color.length();
			for (; dif != 0;) { // pad with "8" to six hex digits
				color += "8";
				dif = dif - 1;
			}
			tbImg.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor("#" + color)));
		}
	}

	/**
	 * Sets only the toolbar color; the String overload below instead shows ActionbarImg and loads
	 * the URL into it with Glide.
	 */
	private void setActionbarBackground( int bgColor) {
		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
		myToolbar.setBackgroundColor(bgColor);
	}
	private void setActionbarBackground(String url) {
		ImageView tbImg = (ImageView) findViewById(R.id.ActionbarImg);
		tbImg.setVisibility(View.VISIBLE);
		Glide.with(getApplicationContext()).load(url).into(tbImg);
	}

	private void setWindowsColor(final int color) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the error dialog opened in onInitializationFailure;
		// initialization is retried whatever the result code.
		if (requestCode == 1) {
			// Retry initialization if user performed a recovery action

			youTubeView.initialize(getResources().getString(R.string.google_developer_key),  YouTubeActivity.this);
		}
	}

	public void setAppBackground(Context mContext, ViewGroup phLayout) {
	}
}
