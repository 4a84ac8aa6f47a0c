/*
 * Shows an HTML ad in a WebView sized from the banner dimensions on Response, and fires tracking
 * beacon requests when it opens. The ad markup, size, cross-origin flag and preflight flag come
 * from static fields of Response. The intent extras supply the ad type, orientation, beacon list
 * and click URL. When skipPreflight is set, a tap opens the click URL once, guarded by the shared
 * AppyjumpRequester.isAppyAdsVisible flag, and then closes the activity.
 */
package com.brivenia.appypie.advertisement.appyjump;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.brivenia.appypie.R;

import java.net.HttpURLConnection;
import java.net.URL;

public class AdsActivity extends Activity {




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appyjumpads);

        // Get data from intent via Extras
        String typeReq = getIntent().getStringExtra("typeReq");
        String beacons = getIntent().getStringExtra("beacons");
        final String clickUrl = getIntent().getStringExtra("clickurl");
        String orientation = getIntent().getStringExtra("Orientation");
        Boolean crossOrigin = getIntent().getBooleanExtra("crossorigin", false);

        //Show Ads Over a Transparent Background
        final View adLayout = findViewById(R.id.adLayout);

        // Interstitials get an opaque black backdrop. Other types get a partly transparent black
        // (alpha 0x95), so the app shows through.
        if (typeReq.equalsIgnoreCase("Interstitial")) {
            adLayout.setBackgroundColor(Color.parseColor("#000000"));
        } else {
            adLayout.setBackgroundColor(Color.parseColor("#95000000"));
        }

        // Only portrait is forced; any other value leaves the orientation unchanged.
        if (orientation.equalsIgnoreCase("PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (beacons != null) {
            Log.i(AdsActivity.class.getName(), "Beacons.. " + beacons);
            // Beacon URLs joined by "##" are split, so "a##b" sends two requests. A single URL is
            // sent as it is.
            if (beacons.contains("##")) {
                String[] array = beacons.split("##");
                for (String url : array) {
                    Log.i(AdsActivity.class.getName(), "hitting.. " + url);
                    openBeacons(url);
                }

            } else {
                openBeacons(beacons);
            }
        }


        RelativeLayout layout = (RelativeLayout) findViewById(R.id.appyjumpAdView);
        // The banner width and height are treated as dp and converted to pixels before sizing the
        // WebView.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(convertToDp(Response.bannerWidth),convertToDp(Response.bannerHeight));
        // Clearing the container first leaves only the new WebView inside it.
        layout.removeAllViews();

        WebView webView=new WebView(this);

        layout.setBackgroundColor(Color.TRANSPARENT);
        layout.addView(webView,params);


        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        if(Response.skipPreflight){
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.i("ADSCLicked", "Check 1");
                    // The flag lets the click URL open at most once per shown ad; later touches
                    // only finish the activity.
                    if(AppyjumpRequester.isAppyAdsVisible) {
                        Log.i("ADSCLicked", "Check 1.1");
                        AppyjumpRequester.isAppyAdsVisible = false;
                        if (clickUrl != null) {
                            try {
                                Intent viewIntent =
                                        new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(viewIntent);
                            } catch (Exception e) {
                            }
                        }
                    }
                    AdsActivity.this.finish();
                    // Returning true consumes the touch, so the WebView itself does not handle it.
                    return true;
                }
            });
        }

        Log.i("AdsActivity", "text Res " + Response.text);
        // With CrossOrigin set, the markup gets the ad network URL as its base, so relative links
        // and origin checks resolve against it.
        if(Response.CrossOrigin) {
            webView.loadDataWithBaseURL("http://www.adnetwork.example/api/v2/request.php",Response.text,"text/html","UTF-8",null);
        }else {
            webView.loadData(Response.text, "text/html", "UTF-8");
        }
        View closeImageView = findViewById(R.id.closefakeAds);

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing clears the flag without opening the click URL.
                AppyjumpRequester.isAppyAdsVisible = false;
                Log.i("ADSCLicked","Check 2");
                AdsActivity.this.finish();
            }
        });

        if(Response.skipPreflight){
            adLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("ADSCLicked", "Check 3");
                    if(AppyjumpRequester.isAppyAdsVisible) {
                        AppyjumpRequester.isAppyAdsVisible = false;
                        if (clickUrl != null) {
                            try {
                                Intent viewIntent =
                                        new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(viewIntent);
                            } catch (Exception e) {
                            }
                        }
                    }
                    AdsActivity.this.finish();
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // Back is disabled while the ad is shown
    }
    private void openBeacons(final String url) {
        // Values without "http" are skipped, which also drops empty parts left by the split.
        if (url == null || !url.contains("http")) {
            return;
        }
        // The request runs on a background thread because Android blocks network calls on the main
        // thread. The result is only logged.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                HttpURLConnection connection = null;
                try {
                    URL beaconUrl = new URL(url);
                    connection = (HttpURLConnection) beaconUrl
                            .openConnection();
                    // getResponseCode sends the request and waits for the status, which is what
                    // fires the beacon; the body is never read.
                    Log.e("Appyjump", "Beacons Status " + connection.getResponseCode());
                } catch (Exception e) {
                    Log.e("Appyjump", "Beacons url " + e.toString());
                    e.printStackTrace();
                } finally {
                    // Disconnecting in finally releases the connection even when the request
                    // fails.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                return null;
            }
        }.execute();
    }
    /**
     * Converts dp to pixels by multiplying by the display density, then adds 0.5 to round. For
     * example, 320 at density 1.5 gives 480.5, which casts to 480.
     */
    private int convertToDp(int value) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (value * scale + 0.5f);

    }
}
