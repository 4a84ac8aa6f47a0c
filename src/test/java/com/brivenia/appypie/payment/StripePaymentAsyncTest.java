/*
 * Robolectric tests of StripePaymentAsync. The Stripe library is pointed at the local server, each
 * charge runs as an AsyncTask, and its result is read as the script it loads into the home web
 * view. StandInServer's stripePaid flag decides whether a charge comes back paid, and its
 * lastCharge and lastChargeId record what arrived.
 */
package com.brivenia.appypie.payment;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;

import com.brivenia.appypie.HomeActivity;
import com.stripe.Stripe;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

public class StripePaymentAsyncTest extends PaySupport {

    @Before
    public void pointStripeHere() {
        // overrideApiBase sends the Stripe library's requests to the local server instead of the
        // public API.
        Stripe.overrideApiBase(base);
    }

    private String charge(String amount, String currency, String pageType) throws Exception {
        // A new web view for each call keeps js() null until this charge's own callback arrives,
        // and the prefix is cut off so the expectations stay short.
        HomeActivity.cordovaWebView = new WebView(RuntimeEnvironment.getApplication());
        new StripePaymentAsync().execute("tok_visa", "sk_test_standin", amount, currency, "ann@example.com", "Order 1", pageType);
        waitFor(() -> js() != null);
        return js().substring("javascript:".length());
    }

    @Test
    public void unpaidGivesTheNullCallbackAndPaidTheChargeId() throws Exception {
        String[][] cases = {
                {"customEvent", "ce_paymentCallBack(' ','stripe');", "ce_paymentCallBack('%s','stripe');"},
                {"food", "foodSubmitOrderByStripe(null);", "foodSubmitOrderByStripe('%s');"},
                {"foodCourt", "foodCourtSubmitOrderByStripe(null);", "foodCourtSubmitOrderByStripe('%s');"},
                {"formbuilder", "stripePaymentCallbackInFormbuilder(null);", "stripePaymentCallbackInFormbuilder('%s');"},
                {"accommodation", "hotelSubmitOrderByStripe(null);", "hotelSubmitOrderByStripe('%s');"},
                {"hyperlocal", "stripeCallback_HyperLocal('');", "stripeCallback_HyperLocal('%s');"},
                {"ecommerce", "submitOrderByStripe(null);", "submitOrderByStripe('%s');"},
        };
        for (String[] c : cases) {
            StandInServer.stripePaid = false;
            // Unpaid charges give each page type a fixed empty answer, mostly null; paid ones
            // carry the charge id, except hyperlocal, which gets back the token passed in.
            assertEquals(c[1], charge("12.34", "USD", c[0]));
            StandInServer.stripePaid = true;
            String paid = charge("12.34", "USD", c[0]);
            String id = c[0].equals("hyperlocal") ? "tok_visa" : StandInServer.lastChargeId;
            assertEquals(String.format(c[2], id), paid);
        }
    }

    @Test
    public void serverGetsTheAmountInTheCurrencysSmallestUnit() throws Exception {
        // Amounts reach the server in whole minor units: 12.34 USD becomes 1234, and 1.5 KWD
        // becomes 1500 because that currency has three decimal places.
        String[][] cases = {{"12.34", "USD", "1234"}, {"10", "EUR", "1000"}, {"19.99", "GBP", "1999"},
                {"1.5", "KWD", "1500"}, {"3", "MGA", "15"}};
        for (String[] c : cases) {
            charge(c[0], c[1], "food");
            Map<String, String> sent = StandInServer.lastCharge;
            // Joining currency and amount makes a failure show both values.
            assertEquals(c[1] + c[2], sent.get("currency") + sent.get("amount"));
        }
    }

    @Test
    public void refusedChargeGivesTheNullCallback() throws Exception {
        // A zero amount gets the same answer as an unpaid charge.
        assertEquals("foodSubmitOrderByStripe(null);", charge("0", "USD", "food"));
        assertEquals("ce_paymentCallBack(' ','stripe');", charge("0", "USD", "customEvent"));
    }
}
