/*
 * Shared base for the payment tests. One local HTTP server per test class answers the activities'
 * network calls, and a fresh home web view per test collects the scripts they load. Small helpers
 * launch a screen with extras, reach its WebViewClient and run the main looper for real time.
 */
package com.brivenia.appypie.payment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.TestLooper;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public abstract class PaySupport extends TestLooper {
    /**
     * Static so that the class-level start and stop share it; base is its root URL with the port
     * that was chosen.
     */
    static HttpServer server;
    static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build base.
        server = StandInServer.start(0, Files.createTempDirectory("pay").toFile());
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void resetFront() {
        // Tests read results as the last URL loaded here, so a new web view makes js() start at
        // null; the flags reset the server's paid answers.
        HomeActivity.cordovaWebView = new WebView(RuntimeEnvironment.getApplication());
        StandInServer.ewalletPaid = StandInServer.stripePaid = false;
    }

    /** extras: name, String or Boolean value, ... */
    static <T extends Activity> T launch(Class<T> screen, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Pairs are read two at a time: a Boolean value becomes a boolean extra and anything else
        // is cast to String, so a null value becomes a null string extra and an odd count throws.
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Boolean) intent.putExtra((String) extras[i], (boolean) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static WebViewClient client(Activity a, int webViewId) {
        return shadowOf((WebView) a.findViewById(webViewId)).getWebViewClient();
    }

    static String js() {
        // Null until something is loaded after the last reset.
        return shadowOf(HomeActivity.cordovaWebView).getLastLoadedUrl();
    }

    /** Runs the main looper for ms of real time. */
    static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // The do-while idles at least once even for 0 ms, and the 10 ms sleeps let background
        // threads post their results between passes.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }
}
