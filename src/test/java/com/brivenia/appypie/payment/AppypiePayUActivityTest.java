/*
 * Robolectric tests of AppypiePayUActivity. PostShadow replaces WebView.postUrl so that the form
 * post can be read instead of sent. Each test then plays a page load, a JavaScript bridge call or
 * a back press, and reads through PaySupport.js which script reaches the home web view. The page
 * type extra picks both the success URL the activity watches for and the callback it reports after
 * a delay.
 */
package com.brivenia.appypie.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brivenia.appypie.R;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

@Config(shadows = AppypiePayUActivityTest.PostShadow.class)
public class AppypiePayUActivityTest extends PaySupport {
    /**
     * The success path that the food and ecom cases use; each test prefixes it with the local
     * server's base URL.
     */
    static final String OK = "/services/payu-success/orderId/O1/appId/A1";

    @Implements(WebView.class)
    public static class PostShadow extends ShadowWebView {
        /**
         * These are static because the tests cannot reach the shadow instance; each postUrl call
         * overwrites both, so only the last post is kept.
         */
        static String url, body;

        @Implementation
        protected void postUrl(String u, byte[] data) {
            url = u;
            body = new String(data, StandardCharsets.UTF_8);
        }
    }

    /**
     * The baseUrl extra carries a trailing space, yet postsTheFormWithItsSha512Hash expects the
     * success URL without it.
     */
    private AppypiePayUActivity open(String pageType, boolean eWallet) {
        return launch(AppypiePayUActivity.class, "amount", "10.00", "orderid", "O1", "appId", "A1",
                "firstName", "Ann", "email", "a@b.c", "key", "KEY", "salt", "SALT", "baseUrl", base + " ", "pageType", pageType, "pageTitle", "PayU", "iseWallet", eWallet);
    }

    private static void finished(AppypiePayUActivity a, String url) {
        // Calls the activity's WebViewClient directly, as if the web view had finished loading
        // url.
        client(a, R.id.wv_payU).onPageFinished((WebView) a.findViewById(R.id.wv_payU), url);
    }

    @Test
    public void postsTheFormWithItsSha512Hash() throws Exception {
        open("food", false);
        assertEquals("https://secure.payu.in/_payment", PostShadow.url);
        String body = PostShadow.body;
        assertTrue(body, body.contains("&surl=" + base + "/services/payu-success/orderId/O1/appId/A1&"));
        // The hashed string joins with pipes the key, order id, amount, product text, first name
        // and email, then ten empty fields, then the salt.
        byte[] sha = MessageDigest.getInstance("SHA-512").digest(
                "KEY|O1|10.00|Purchased Product.|Ann|a@b.c|||||||||||SALT".getBytes(StandardCharsets.UTF_8));
        // %0128x writes the 512-bit digest as 128 hex digits and keeps the leading zeros that
        // BigInteger alone would drop.
        assertTrue(body, body.contains("&hash=" + String.format("%0128x", new BigInteger(1, sha)) + "&"));
    }

    @Test
    public void successUrlOfEachPageTypeReportsAfterItsDelay() {
        String[][] cases = {
                {"food", OK, "foodUpdateStatusFromNativeSide('Success','O1');"},
                {"customEvent", "/eventnotify/payumoney/orderId/O1/appId/A1", "ce_paymentCallBack('O1','payu');"},
                {"formbuilder", "/paypalmobile/notify-form-builder-payu-money/orderId/O1/appId/A1", "callbackForPayUInFormbuilderFromNative('success');"},
                {"ecom", OK, "updateStatusFromNativeSide('Success','O1');"},
        };
        for (String[] c : cases) {
            // A fresh home web view for each case makes js() null again, so the assertNull below
            // checks this case alone.
            resetFront();
            AppypiePayUActivity a = open(c[0], false);
            // A page for another order finishes first; the later assertion checks that the script
            // finally loaded names O1.
            finished(a, base + "/eventnotify/payumoney/orderId/O2/appId/A1");
            finished(a, base + c[1]);
            // Nothing is loaded after 4900 ms and the script is there 200 ms later, so the report
            // waits close to five seconds.
            idleFor(4900);
            assertNull(js());
            idleFor(200);
            assertEquals(c[0], "javascript:" + c[2], js());
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void eWalletOrderPostsIpnThenUpdatesStatus() throws Exception {
        AppypiePayUActivity a = open("ecom", true);
        finished(a, base + OK);
        // For an eWallet order a call reaches StandInServer after the delay, and the status update
        // follows from a background result, so the test polls for it.
        idleFor(5000);
        waitFor(() -> js() != null);
        assertEquals("javascript:updateStatusFromNativeSide('Success','O1');", js());
        assertEquals("O1", StandInServer.lastEcomm.get("orderId"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void javaScriptInterfaceReportsSuccess() throws Exception {
        AppypiePayUActivity a = open("Login", false);
        Object bridge = shadowOf((WebView) a.findViewById(R.id.wv_payU)).getJavascriptInterface("PayUMoney");
        // getMethod finds the public success(long, String), but setAccessible is still needed when
        // the bridge's class itself is not public.
        Method success = bridge.getClass().getMethod("success", long.class, String.class);
        assertNotNull(success.getAnnotation(JavascriptInterface.class));
        success.setAccessible(true);
        success.invoke(bridge, 1L, "ok");
        // On this path the report comes between 1900 and 2100 ms, sooner than on the page-load
        // path.
        idleFor(1900);
        assertNull(js());
        idleFor(200);
        assertEquals("javascript:callbackAfterPaymentOnSingup('success','O1');", js());
        assertTrue(a.isFinishing());
    }

    @Test
    public void backAsksBeforeCancellingButNotWhilePaying() {
        AppypiePayUActivity a = open("food", false);
        a.onBackPressed();
        assertNull(js());
        // The negative button on the confirmation dialog means cancel: it sends the Cancel status
        // and closes the screen.
        PayFastActivityTest.click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("javascript:foodUpdateStatusFromNativeSide('Cancel','O1');", js());
        assertTrue(a.isFinishing());

        resetFront();
        a = open("food", false);
        // After a gateway response page has finished loading, back shows a wait message instead,
        // and its negative button neither reports anything nor closes the screen.
        finished(a, "https://secure.payu.in/indus_response?mihpayid=1");
        a.onBackPressed();
        PayFastActivityTest.click(DialogInterface.BUTTON_NEGATIVE);
        assertNull(js());
        assertFalse(a.isFinishing());
        assertEquals("Please, wait payment in progress",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
