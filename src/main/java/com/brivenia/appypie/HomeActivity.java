/*
 * Hosts the app's web front in a WebView and turns notification intents into either a radio screen
 * or a call into the page's JavaScript. onCreate reads appData.json, builds the view and loads
 * baseUrl, then handles the launching intent; onNewIntent handles later intents the same way.
 * Scripts that arrive before the first page has finished loading are held in pendingScript and run
 * from onPageFinished, and the pageLoaded flag decides which path callPage takes. The public
 * static fields hold the app data and the view so other code can reach them without a reference to
 * this activity.
 */
package com.brivenia.appypie;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivenia.appypie.radio.RadioActivity;
import com.brivenia.appypie.utils.StaticData;

import java.util.ArrayList;

import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {

    /**
     * Replaced by a new WebView on each onCreate.
     */
    public static WebView cordovaWebView;
    public static String baseUrl = "";
    public static String pageIdentify = "";
    public static String pageIdentifyId = "";
    public static String staticAppName = "";
    public static ShareData share;
    public static ArrayList<String> Audiolist = new ArrayList<>();
    public static ArrayList<String> SuffledAudiolist = new ArrayList<>();
    public static int audioposition = 0;
    public static boolean isAudioPlayerAlive = false;
    public static boolean ExoRadioPlayerActivityisExists = false;
    public static boolean isM3uPls = false;

    /**
     * Set when the first page finishes and never reset; only one pending script is held, so a
     * second call before then replaces the first.
     */
    private boolean pageLoaded = false;
    private String pendingScript;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the WebView is built because baseUrl comes from the app data.
        loadAppData();

        cordovaWebView = new WebView(this);
        cordovaWebView.getSettings().setJavaScriptEnabled(true);
        cordovaWebView.getSettings().setDomStorageEnabled(true);
        cordovaWebView.addJavascriptInterface(new NativeBridge(), "AppyPieNative");
        cordovaWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageLoaded = true;
                if (pendingScript != null) {
                    String script = pendingScript;
                    // Cleared before loading so the script runs once, even though each later page
                    // load calls this method again.
                    pendingScript = null;
                    view.loadUrl(script);
                }
            }
        });
        setContentView(cordovaWebView);
        cordovaWebView.loadUrl(baseUrl);

        handleNotification(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent from now on.
        setIntent(intent);
        handleNotification(intent);
    }

    private void loadAppData() {
        try {
            StaticData.jsonObject = new JSONObject(StaticData.getJSONFromAsset(this, "appData.json"));
            JSONObject appData = StaticData.jsonObject.getJSONObject("appData");
            // A missing key keeps the current value; on any failure the rest of the block is
            // skipped and only logged, so baseUrl may stay "" and share may stay null.
            baseUrl = appData.optString("baseUrl", baseUrl);
            staticAppName = appData.optString("appName", StaticData.getAppName(this));
            share = new ShareData(appData);
        } catch (Exception e) {
            Log.e("HomeActivity", "Cannot read the app data " + e);
        }
    }

    private void handleNotification(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        // A beacon alert wins over a push; among pushes, "RadioPage" is matched exactly first,
        // then any value containing "http" opens as a web page, and any other non-empty value is
        // an internal link, e.g. "page2" becomes javascript:internallink("page2");.
        if (intent.getBooleanExtra("isFromNoti", false)) {
            StaticData.showAlertDialog(this, StaticData.getAppName(this), intent.getStringExtra("beaconNotiMessage"), null);
        } else if ("true".equals(intent.getStringExtra("frompushnotification"))) {
            String extraValues = intent.getStringExtra("extraValues");
            if ("RadioPage".equals(extraValues)) {
                openRadioPage(intent);
            } else if (extraValues != null && extraValues.contains("http")) {
                // JSONObject.quote wraps the value in double quotes and escapes it, so it reaches
                // the script as one JavaScript string literal.
                callPage("javascript:openWebPage(" + JSONObject.quote(extraValues) + ")");
            } else if (extraValues != null && extraValues.length() > 0) {
                callPage("javascript:internallink(" + JSONObject.quote(extraValues) + ");");
            }
        }
    }

    private void openRadioPage(Intent alarm) {
        Intent radio = new Intent(this, RadioActivity.class);
        // Extras are non-null here because handleNotification returned early otherwise.
        radio.putExtras(alarm.getExtras());
        // the alarm carries the station's name as "channalName"; the radio page reads "channelName"
        radio.putExtra("channelName", alarm.getStringExtra("channalName"));
        // Defaults apply only when the push left the value out: autoplay on, share off.
        if (alarm.getStringExtra("enableAutoPlay") == null) {
            radio.putExtra("enableAutoPlay", "1");
        }
        if (alarm.getStringExtra("enableShare") == null) {
            radio.putExtra("enableShare", "0");
        }
        startActivity(radio);
    }

    private void callPage(String script) {
        if (pageLoaded) {
            cordovaWebView.loadUrl(script);
        } else {
            pendingScript = script;
        }
    }

    // called by the web front: AppyPieNative.openWebView(url, title, ...)
    private class NativeBridge {
        /**
         * JavaScript calls this on a background thread, not the main one; only url is used, and
         * the title and other two arguments are ignored.
         */
        @JavascriptInterface
        public void openWebView(String url, String title, String a, String b) {
            Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            browser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(browser);
        }
    }
}
