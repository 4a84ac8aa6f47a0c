/*
 * Robolectric tests of PayFastActivity. Each test opens the screen with an HTML form and a page
 * type, drives its WebViewClient with a gateway URL, and reads which script reaches the home web
 * view. The case table maps a page type and a URL to the expected callback, and the back test
 * checks the confirmation dialog.
 */
package com.brivenia.appypie.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;

import com.brivenia.appypie.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

public class PayFastActivityTest extends PaySupport {

    private PayFastActivity open(String pageType, String orderId) {
        // orderId may be null; PaySupport.launch then stores a null string extra, and the
        // callbacks show it as 'null'.
        return launch(PayFastActivity.class, "htmldata", "<form/>",
                "bashUrl", base, "pageType", pageType, "orderId", orderId, "pageTitle", "PayFast");
    }

    private static void go(PayFastActivity a, String url) {
        // Hands url to the activity's WebViewClient as if the page were navigating there; the
        // return value is not checked.
        client(a, R.id.webView).shouldOverrideUrlLoading((WebView) a.findViewById(R.id.webView), url);
    }

    @Test
    public void gatewayUrlsSendTheCallbackOfEachPageType() {
        // Success, notify and cancel paths; notify and cancel both count as failure in the
        // expected scripts.
        String ok = "/paypalmobile/payfast-success", notify = "/paypalmobile/payfast-notify?m=1", cancel = "/paypalmobile/payfast-cancel";
        String[][] cases = {
                {"ecommerce", ok, "updateStatusFromNativeSide('Success','null');"},
                {"foodCourt", ok, "foodCourtUpdateStatusFromNativeSide('Success','null');"},
                {"customEvent", ok, "ce_paymentCallBack('Success','null');"},
                {"accommodation", ok, "hotelUpdateStatusFromNativeSide('Success','null');"},
                {"formbuilder", ok, "Appyscript.showFormbuilderAlert();"},
                {"login", ok, "callbackAfterPaymentOnSingup('success','null');"},
                {"food", ok, "foodUpdateStatusFromNativeSide('Success','null');"},
                {"ecommerce", notify, "updateStatusFromNativeSide('failure','null');"},
                {"foodCourt", cancel, "foodCourtUpdateStatusFromNativeSide('failure','null');"},
                {"customEvent", notify, "ce_paymentCallBack('failure','null');"},
                {"login", cancel, "callbackAfterPaymentOnSingup('failure','null');"},
                {"accommodation", cancel, "foodUpdateStatusFromNativeSide('failure','null');"},
                {null, ok, "foodUpdateStatusFromNativeSide('Success','null');"},
                {null, cancel, "foodUpdateStatusFromNativeSide('failure','null');"},
        };
        // js() keeps the last script across cases because the web view is not reset in this loop,
        // so each case must load its own script to pass its assertion.
        for (String[] c : cases) {
            PayFastActivity a = open(c[0], null);
            go(a, base + c[1]);
            assertEquals(c[0] + c[1], "javascript:" + c[2], js());
            assertTrue(a.isFinishing());
        }
        PayFastActivity a = open("food", null);
        // With a query string added, the success path is not matched: js() still holds the last
        // case's script and the activity stays open.
        go(a, base + ok + "?again=1");
        assertEquals("javascript:" + cases[cases.length - 1][2], js());
        assertFalse(a.isFinishing());
    }

    @Test
    public void ecommerceOrderPostsIpnThenUpdatesStatus() throws Exception {
        // With an order id on an ecommerce page, success first reaches StandInServer with the
        // successEwalletupdate method, and the status script arrives later from that background
        // call, hence the wait.
        go(open("ecommerce", "O9"), base + "/paypalmobile/payfast-success");
        waitFor(() -> js() != null);
        assertEquals("javascript:updateStatusFromNativeSide('Success','O9');", js());
        assertEquals("O9", StandInServer.lastEcomm.get("orderId"));
        assertEquals("successEwalletupdate", StandInServer.lastEcomm.get("method"));
    }

    @Test
    public void backAsksBeforeCancelling() {
        PayFastActivity a = open("foodCourt", null);
        a.onBackPressed();
        // The positive button keeps the payment page: nothing is reported and the activity stays
        // open.
        click(DialogInterface.BUTTON_POSITIVE);
        assertNull(js());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("javascript:foodCourtUpdateStatusFromNativeSide('failure','null');", js());
        assertTrue(a.isFinishing());
    }

    /**
     * Clicks a button of the most recent alert dialog, then drains the main looper so that work
     * posted by the click runs before the caller checks results.
     */
    static void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
