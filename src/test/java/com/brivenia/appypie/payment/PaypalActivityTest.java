/*
 * Robolectric tests of PaypalActivity. URLs are handed to its WebViewClient as navigations or
 * finished pages, and the tests read which script reaches the home web view and whether the screen
 * closes. The table covers the success and cancel URLs of each page type. The last two tests
 * follow the calls that go to StandInServer before the status script arrives.
 */
package com.brivenia.appypie.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.brivenia.appypie.R;

import java.util.Map;

import org.junit.Test;

import standin.StandInServer;

public class PaypalActivityTest extends PaySupport {

    private PaypalActivity open(String pageType, String orderId) {
        return launch(PaypalActivity.class, "htmldata", "<form/>",
                "bashUrl", base, "pageType", pageType, "orderId", orderId, "pageTitle", "PayPal");
    }

    /**
     * Gives the activity's WebViewClient a navigation to url; only its side effects are checked.
     */
    private static void go(PaypalActivity a, String url) {
        WebView view = a.findViewById(R.id.webView);
        client(a, R.id.webView).shouldOverrideUrlLoading(view, url);
    }

    @Test
    public void returnUrlsSendTheCallbackOfEachPageType() {
        String ok = "/paypalmobile/success", no = "/paypalmobile/cancel";
        // Some paths choose the callback regardless of page type: on a food page the signup, form
        // builder and newsstand paths each have their own script, and the tx value T5 appears in
        // the login callback.
        String[][] cases = {
                {"ecommerce", ok + "?tx=T1", "updateStatusFromNativeSide('Success','null');"},
                {"foodCourt", "/paypalmobile/successpaypal", "foodCourtUpdateStatusFromNativeSide('Success','null');"},
                {"dinein", "/eventnotify/success", "DineInUpdateStatusFromNativeSide('Success','null');"},
                {"customEvent", ok, "ce_paymentCallBack('Success','null');"},
                {"accommodation", ok, "hotelUpdateStatusFromNativeSide('Success','null');"},
                {"hyperlocal", "/hyperlocal/success-hyperlocal-appointment-payment", "hyperlocal_UpdateStatusAfterPayment('success','');"},
                {"food", ok, "foodUpdateStatusFromNativeSide('Success','null');"},
                {"ecommerce", no, "updateStatusFromNativeSide('failure','null');"},
                {"foodCourt", no, "foodCourtUpdateStatusFromNativeSide('failure','null');"},
                {"dinein", no, "DineInUpdateStatusFromNativeSide('cancel','null');"},
                {"customEvent", no, "ce_paymentCallBack('failure','null');"},
                {"hyperlocal", no, "hyperlocal_UpdateStatusAfterPayment('failure','');"},
                {"accommodation", no, "foodUpdateStatusFromNativeSide('failure','null');"},
                {"login", "/paypalmobile/successsignup?tx=T5", "callbackAfterPaymentOnSingup('success',\"T5\");"},
                {"food", "/paypalmobile/successsignup?tx=T5", "Appyscript.successSignUp();"},
                {"food", "/successformbuilder", "Appyscript.showFormbuilderAlert();"},
                {"food", "/newsstand-success", "inappSuccessPaypal('success','null');"},
                {"food", "/newsstand-cancel", "inappSuccessPaypal('failure');"},
        };
        // js() keeps the last script across cases, so each case must load its own script to pass
        // its assertion.
        for (String[] c : cases) {
            PaypalActivity a = open(c[0], null);
            go(a, base + c[1]);
            assertEquals(c[0] + c[1], "javascript:" + c[2], js());
            assertTrue(a.isFinishing());
        }
        PaypalActivity a = open("food", null);
        // A URL that matches no return path leaves js() at the last case's script and keeps the
        // activity open.
        go(a, "https://pp.example/x");
        assertEquals("javascript:" + cases[cases.length - 1][2], js());
        assertFalse(a.isFinishing());
    }

    /**
     * Returns whether onPageFinished for url made the activity finish.
     */
    private static boolean finishedOn(PaypalActivity a, String url) {
        client(a, R.id.webView).onPageFinished((WebView) a.findViewById(R.id.webView), url);
        return a.isFinishing();
    }

    @Test
    public void pageFinishedClosesOnlyOnReturnPages() {
        PaypalActivity a = open("food", null);
        // A page with only the country and locale parameters stays open; the same parameters on a
        // checkout-return host close it, and so does a cancelAndReturn page.
        assertFalse(finishedOn(a, "https://pp.example/?country.x=DE&locale.x=de_DE"));
        assertTrue(finishedOn(a, "https://checkout-return.example/?country.x=DE&locale.x=de_DE"));
        assertTrue(finishedOn(open("food", null), "https://pp.example/?cancelAndReturn=true"));
    }

    @Test
    public void ecommerceOrderPostsIpnThenUpdatesStatus() throws Exception {
        // The tx and amt query values travel on: tx reaches the server as trnId, and the order id
        // appears in the script in double quotes.
        go(open("ecommerce", "O42"), base + "/paypalmobile/success?tx=TX7&amt=5.00");
        waitFor(() -> js() != null);
        assertEquals("javascript:updateStatusFromNativeSide('Success',\"O42\");", js());
        Map<String, String> call = StandInServer.lastEcomm;
        assertEquals("successEwalletupdate", call.get("method"));
        assertEquals("O42", call.get("orderId"));
        assertEquals("TX7", call.get("trnId"));
    }

    @Test
    public void ewalletOpensInvoiceOnlyWhenServerAnswersPaid() throws Exception {
        go(open("ewallet", null), base + "/paypalmobile/success?tx=U1&amt=9.50&st=Completed");
        // The first payment is answered as unpaid: the server sees tx U1, and 300 ms later no
        // invoice script has been loaded.
        waitFor(() -> "U1".equals(StandInServer.lastEwalletTx));
        idle(300);
        assertNull(js());
        StandInServer.ewalletPaid = true;
        go(open("ewallet", null), base + "/paypalmobile/success?tx=P1&amt=9.50&st=Completed");
        waitFor(() -> js() != null);
        // With the paid flag set, the invoice script receives the status, the amt value and the tx
        // value.
        assertEquals("javascript:openinvoicePage(\"success\",\"9.50\", \"P1\");", js());
    }
}
