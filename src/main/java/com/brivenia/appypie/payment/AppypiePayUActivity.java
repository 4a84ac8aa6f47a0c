/*
 * Runs a card payment for an order inside a WebView and reports the outcome back to the home
 * screen's web view through JavaScript calls. onCreate reads the order and merchant data from the
 * launching Intent and picks a success URL path from pageType. It then posts a signed form, built
 * by getPostString and bytesToHexString, to the gateway. The WebViewClient watches page loads:
 * reaching the success URL fires a per-pageType callback, and a page script can also report
 * success through PayUJavaScriptInterface. isPaymentInProgress is shared between the page tracker
 * and the back-press dialog, and decides whether the user may cancel.
 */
package com.brivenia.appypie.payment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.utils.AppypieCallback;
import com.brivenia.appypie.utils.StaticData;
import com.brivenia.appypie.utils.volleyUtil.DALRemote;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class AppypiePayUActivity extends AppCompactView {

    /**
     * Log tag for the computed hash.
     */
    private static final String TAG = "AppypiePayUActivity";

    /**
     * Order and payer details copied from the Intent extras in onCreate; firstName, email and
     * mobile also go into the posted form.
     */
    String amount, orderid, appid, firstName, email, mobile, lastName;
    /**
     * key starts the signed string and salt ends it; baseUrl prefixes both the success and failure
     * return URLs, so it must have no trailing slash for the equality checks in onPageFinished to
     * match.
     */
    private String key, salt, baseUrl = "";
    private ProgressBar progressbar;
    WebView webviewPayment;
    /**
     * Set true once the gateway's response page loads and false on the failure URL; while true,
     * back-press cancellation is refused.
     */
    private boolean isPaymentInProgress;
    /**
     * Selects which JavaScript callback the home web view receives, compared case-insensitively;
     * any value not listed falls to an alert dialog.
     */
    String pageType = "";
    private RelativeLayout rl_headerbackground;
    private TextView tv_title;
    /**
     * Only read for pageType "ecom": when true, success first calls the server's e-wallet update
     * before notifying the home web view.
     */
    boolean iseWallet;
    /**
     * Path appended to baseUrl to form the success URL; it is both sent as surl and matched
     * against finished page URLs.
     */
    private String relativeIPNUrl = "";

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in animation for entry; the cancel path plays the reverse slide when it finishes.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setLayoutView(R.layout.activity_appypie_payu);
        configActionBar();

        Intent intent = getIntent();
        amount = intent.getStringExtra("amount");
        orderid = intent.getStringExtra("orderid");
        iseWallet = intent.getBooleanExtra("iseWallet", false);
        appid = intent.getStringExtra("appId");
        firstName = intent.getStringExtra("firstName");
        lastName = intent.getStringExtra("lastName");
        email = intent.getStringExtra("email");
        mobile = intent.getStringExtra("mobile");
        key = intent.getStringExtra("key");
        salt = intent.getStringExtra("salt");
        // Both baseUrl and pageType extras are required: getStringExtra returns null when an extra
        // is absent, and trim() on null throws NullPointerException.
        baseUrl = intent.getStringExtra("baseUrl").trim();
        pageType = intent.getStringExtra("pageType").trim();
        // Example: pageType "customEvent", orderid "42", appid "7" gives
        // "/eventnotify/payumoney/orderId/42/appId/7"; any other pageType except "formbuilder"
        // uses the "/services/payu-success/..." form.
        if (pageType.equalsIgnoreCase("formbuilder"))
            relativeIPNUrl = "/paypalmobile/notify-form-builder-payu-money/orderId/" + orderid + "/appId/" + appid;
        else if (pageType.equalsIgnoreCase("customEvent"))
            relativeIPNUrl = "/eventnotify/payumoney/orderId/" + orderid + "/appId/" + appid;
        else
            relativeIPNUrl = "/services/payu-success/orderId/" + orderid + "/appId/" + appid;
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        // Shown until onPageFinished hides it a few seconds after a page finishes loading.
        progressbar.setVisibility(View.VISIBLE);

        webviewPayment = ((WebView) findViewById(R.id.wv_payU));
        webviewPayment.getSettings().setJavaScriptEnabled(true);
        webviewPayment.getSettings().setDomStorageEnabled(true);
        webviewPayment.getSettings().setLoadWithOverviewMode(true);
        webviewPayment.getSettings().setUseWideViewPort(true);
        webviewPayment.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webviewPayment.getSettings().setSupportMultipleWindows(true);
        webviewPayment.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Exposes PayUJavaScriptInterface to page scripts under the name "PayUMoney", so a gateway
        // page can call its success method directly.
        webviewPayment.addJavascriptInterface(new PayUJavaScriptInterface(), "PayUMoney");
        webviewPayment.getSettings().setBuiltInZoomControls(true);
        webviewPayment.getSettings().setSupportZoom(true);
        webviewPayment.setInitialScale(1);
        webviewPayment.requestFocus();
        webviewPayment.requestFocusFromTouch();
        // Sends the form as a POST body; getPostString must run after relativeIPNUrl is set,
        // because it embeds baseUrl + relativeIPNUrl as the surl.
        webviewPayment.postUrl("https://secure.payu.in/_payment", EncodingUtils.getBytes(getPostString(), "utf-8"));

        // tracks the payment pages and reports the result once the success url is reached
        webviewPayment.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                System.out.println("alex payu:onPageFinished::" + url);
                // Reaching the gateway's response page means the payment is being processed, so
                // cancelling is blocked from here on.
                if (url != null && url.startsWith("https://secure.payu.in/indus_response")) {
                    isPaymentInProgress = true;
                } else if (url != null && url.equals(baseUrl + "/services/payu-failure")) {
                    isPaymentInProgress = false;
                }
                // Hides the spinner 3 seconds after the first finished load while it is visible;
                // later loads that find it hidden schedule nothing.
                if (progressbar.getVisibility() == View.VISIBLE)
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressbar.setVisibility(View.GONE);

                        }
                    }, 3000);

                if (url != null) {
                    // Exact string match with the surl sent in the form, so the gateway's redirect
                    // here is treated as a completed payment.
                    if (url.equals(baseUrl + relativeIPNUrl)) {
                        progressbar.setVisibility(View.VISIBLE);
                        // Waits 5 seconds with the spinner showing before reporting success and
                        // closing.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (pageType.equalsIgnoreCase("customEvent")) {
                                    HomeActivity.cordovaWebView.loadUrl("javascript:ce_paymentCallBack('" + orderid + "','payu');");
                                    finish();
                                } else if (pageType.equalsIgnoreCase("food")) {
                                    HomeActivity.cordovaWebView.loadUrl("javascript:foodUpdateStatusFromNativeSide('Success','" + orderid + "');");
                                    finish();
                                } else if (pageType.equalsIgnoreCase("foodCourt")) {
                                    HomeActivity.cordovaWebView.loadUrl("javascript:foodCourtUpdateStatusFromNativeSide('Success','" + orderid + "');");
                                    finish();
                                } else if (pageType.equalsIgnoreCase("Login")) {
                                    HomeActivity.cordovaWebView.loadUrl("javascript:callbackAfterPaymentOnSingup('success','" + orderid + "');");
                                    finish();
                                } else if (pageType.equalsIgnoreCase("formbuilder")) {
                                    HomeActivity.cordovaWebView.loadUrl("javascript:callbackForPayUInFormbuilderFromNative('success');");
                                    finish();
                                } else if (pageType.equalsIgnoreCase("ecom")) {
                                    // E-wallet orders update the server first;
                                    // restApiRequestForIPN and its callback then notify the home
                                    // view and finish.
                                    if (iseWallet)
                                        restApiRequestForIPN();
                                    else {
                                        HomeActivity.cordovaWebView.loadUrl("javascript:updateStatusFromNativeSide('Success','" + orderid + "');");
                                        finish();
                                    }
                                } else if (pageType.equalsIgnoreCase("accommodation")) {
                                    HomeActivity.cordovaWebView.loadUrl("javascript:hotelUpdateStatusFromNativeSidepayu('Success','" + orderid + "');");
                                    finish();
                                } else {
                                    // For an unlisted pageType, the activity stays open until the
                                    // dialog's callback, appypieCallbackTem, closes it.
                                    StaticData.showAlertDialog(AppypiePayUActivity.this, null, "Your payment has successfully done ", appypieCallbackTem);
                                }
                            }
                        }, 5000);
                    }
                }
            }

            public void onReceivedSslError(WebView view) {
                progressbar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every navigation in this same WebView and returns true so the system does
                // not hand the link to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Posts method "successEwalletupdate" with the orderId to the server's Ecomm endpoint; with no
     * connection it skips the request and reports success to the home view straight away.
     */
    private void restApiRequestForIPN() {
        if (StaticData.isConnectingToInternet(this)) {
            String feedUrl = baseUrl + "/webservices/Ecomm.php";
            Map<String, String> map = new HashMap<>();
            map.put("method", "successEwalletupdate");
            map.put("orderId", orderid);

            DALRemote.apiHitAsJsonRequest(this, feedUrl, map, appypieCallbackNew);
        } else {
            notifysuccess_ecom();
        }
    }

    /**
     * Receives the e-wallet update response; both outcomes end in notifysuccess_ecom, so the home
     * view gets the same success call either way.
     */
    AppypieCallback<String> appypieCallbackNew = new AppypieCallback<String>() {
        @Override
        public void success(String result) {

            // A null result on the success path neither notifies nor finishes, so the screen stays
            // open.
            if (result != null) {
                try {
                    notifysuccess_ecom();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void failure(String result) {
            notifysuccess_ecom();
        }
    };

    /**
     * Shared ending for ecom e-wallet orders: tells the home web view the order succeeded, then
     * closes this screen.
     */
    private void notifysuccess_ecom() {
        HomeActivity.cordovaWebView.loadUrl("javascript:updateStatusFromNativeSide('Success','" + orderid + "');");
        finish();
    }

    private void configActionBar() {

        this.getSupportActionBar().setHomeButtonEnabled(true);
        // Assumes the launching Intent carries extras; getExtras() returns null otherwise, and
        // that would throw here.
        String title = getIntent().getExtras().getString("pageTitle");
        setTitle(title);
    }

    @Override
    public void setIcon1OnClick() {

        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the URL-encoded form body: merchant key, order id as txnid, amount, a fixed product
     * text, payer details, return URLs, the SHA-512 hash and the service provider.
     */
    private String getPostString() {
        StringBuilder sb = new StringBuilder();
        sb.append("key=").append(key).append("&");
        sb.append("txnid=").append(orderid).append("&");
        sb.append("amount=").append(amount).append("&");
        sb.append("productinfo=").append("Purchased Product.").append("&");
        // Only the name, email and phone are URI-encoded; the hash below is computed over the raw,
        // unencoded values.
        sb.append("firstname=").append(Uri.encode(firstName)).append("&");
        sb.append("email=").append(Uri.encode(email)).append("&");
        sb.append("phone=").append(Uri.encode(mobile)).append("&");
        // surl and furl are the return URLs that onPageFinished compares page loads against.
        sb.append("surl=").append(baseUrl + relativeIPNUrl).append("&");
        sb.append("furl=").append(baseUrl + "/services/payu-failure").append("&");

        // Signed string is the pipe-joined key, txnid, amount, product text, first name and email,
        // then empty placeholder fields, then the salt.
        StringBuilder sb1 = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");

            sb1.append(key).append("|");
            sb1.append(orderid).append("|");
            sb1.append(amount).append("|");
            sb1.append("Purchased Product.").append("|");
            sb1.append(firstName).append("|");
            sb1.append(email).append("|");
            // Empty fields between the email and the salt, keeping the salt at the expected
            // position in the pipe sequence.
            sb1.append("||||||||||");
            sb1.append(salt);

            String data = sb1.toString();
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            md.update(data.getBytes());
            byte[] mdbytes = md.digest();

            String result = bytesToHexString(mdbytes);

            // Only reached when SHA-512 is available; otherwise the form is posted without a hash
            // field.
            sb.append("hash=").append(result).append("&");
            Log.i(TAG, "SHA result is " + result);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Last field, so it carries no trailing "&" unlike every earlier one.
        sb.append("service_provider=").append("payu_paisa");
        return sb.toString();
    }

    /**
     * Turns each byte into two lowercase hex digits; for example 0x0A gives "a", padded to "0a",
     * and -1 masked with 0xFF gives "ff". A 64-byte SHA-512 digest becomes 128 characters.
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }

    @Override
    public void onBackPressed() {
        // Asks before cancelling instead of leaving at once; appypieCallback decides from
        // isPaymentInProgress what happens next.
        StaticData.showYesAndNoAlertDialog(AppypiePayUActivity.this, null, "Do you want to cancel payment process?", appypieCallback);
        progressbar.setVisibility(View.GONE);
    }


    /**
     * Handles the answer to the cancel dialog raised in onBackPressed.
     */
    AppypieCallback<String> appypieCallback = new AppypieCallback<String>() {
        @Override
        public void success(String result) {
            // The success answer only warns while a payment is in progress; otherwise it does
            // nothing and the payment page stays.
            if (isPaymentInProgress) {
                StaticData.showAlertDialog(AppypiePayUActivity.this, null, "Please, wait payment in progress", null);
                progressbar.setVisibility(View.GONE);
            }
        }

        @Override
        public void failure(String result) {
            // The failure answer cancels unless a payment is in progress: it sends a cancel or
            // failure callback chosen by pageType and closes.
            if (isPaymentInProgress) {
                StaticData.showAlertDialog(AppypiePayUActivity.this, null, "Please, wait payment in progress", null);
            } else {
                if (pageType.equalsIgnoreCase("customEvent")) {
                    HomeActivity.cordovaWebView.loadUrl("javascript:ce_paymentCallBack('Cancel','payu');");
                    finish();
                } else if (pageType.equalsIgnoreCase("food")) {
                    HomeActivity.cordovaWebView.loadUrl("javascript:foodUpdateStatusFromNativeSide('Cancel','" + orderid + "');");
                } else if (pageType.equalsIgnoreCase("foodCourt")) {
                    HomeActivity.cordovaWebView.loadUrl("javascript:foodCourtUpdateStatusFromNativeSide('Cancel','" + orderid + "');");
                } else if (pageType.equalsIgnoreCase("Login")) {
                    HomeActivity.cordovaWebView.loadUrl("javascript:callbackAfterPaymentOnSingup('failure', 'null');");
                    finish();
                } else if (pageType.equalsIgnoreCase("formbuilder")) {
                    HomeActivity.cordovaWebView.loadUrl("javascript:Appyscript.callbackForPayUInFormbuilderFromNative('failure');");
                } else if (pageType.equalsIgnoreCase("ecom")) {
                    HomeActivity.cordovaWebView.loadUrl("javascript:updateStatusFromNativeSide('Cancel','" + orderid + "');");
                } else if (pageType.equalsIgnoreCase("accommodation")) {
                    HomeActivity.cordovaWebView.loadUrl("javascript:hotelUpdateStatusFromNativeSidepayu('failure','" + orderid + "');");
                }

                // Runs for every pageType, including those that already called finish() above.
                finish();
                // Reverse slide, mirroring the entry animation set in onCreate.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }

            progressbar.setVisibility(View.GONE);
        }
    };

    /**
     * Closes the screen without notifying the home web view, unlike the cancel and success paths.
     */
    public void close(View view) {
        finish();
    }

    // javaScript connector object
    private final class PayUJavaScriptInterface {

        PayUJavaScriptInterface() {
        }

        /**
         * This method is invoked when txn is successful
         *
         * @param id
         * @param response
         */
        @JavascriptInterface
        public void success(long id, final String response) {
            // JavaScript bridge calls arrive off the main thread, so the work is moved to the UI
            // thread before a Handler is created and the home web view is touched.
            AppypiePayUActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Waits 2 seconds, then sends the same per-pageType success callbacks as the
                    // success-URL path in onPageFinished, except that ecom never calls the
                    // e-wallet update here.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pageType.equalsIgnoreCase("customEvent")) {

                                HomeActivity.cordovaWebView.loadUrl("javascript:ce_paymentCallBack('" + orderid + "','payu');");
                                finish();
                            } else if (pageType.equalsIgnoreCase("food")) {

                                HomeActivity.cordovaWebView.loadUrl("javascript:foodUpdateStatusFromNativeSide('Success','" + orderid + "');");
                                finish();
                            } else if (pageType.equalsIgnoreCase("foodCourt")) {

                                HomeActivity.cordovaWebView.loadUrl("javascript:foodCourtUpdateStatusFromNativeSide('Success','" + orderid + "');");
                                finish();
                            } else if (pageType.equalsIgnoreCase("Login")) {

                                HomeActivity.cordovaWebView.loadUrl("javascript:callbackAfterPaymentOnSingup('success','" + orderid + "');");
                                finish();
                            } else if (pageType.equalsIgnoreCase("formbuilder")) {
                                HomeActivity.cordovaWebView.loadUrl("javascript:Appyscript.callbackForPayUInFormbuilderFromNative('success');");
                                finish();
                            } else if (pageType.equalsIgnoreCase("ecom")) {

                                HomeActivity.cordovaWebView.loadUrl("javascript:updateStatusFromNativeSide('Success','" + orderid + "');");
                                finish();
                            } else if (pageType.equalsIgnoreCase("accommodation")) {

                                HomeActivity.cordovaWebView.loadUrl("javascript:hotelUpdateStatusFromNativeSidepayu('Success','" + orderid + "');");
                                finish();
                            } else {

                                StaticData.showAlertDialog(AppypiePayUActivity.this, null, "Your payment has successfully done ", appypieCallbackTem);

                            }
                        }
                    }, 2000);

                }
            });
        }
    }

    /**
     * Callback for the "payment done" alert shown when pageType is not one of the listed values.
     */
    AppypieCallback<String> appypieCallbackTem = new AppypieCallback<String>() {
        @Override
        public void success(String result) {
            // Only "Login" and "accommodation" get a success call here; every other value just
            // closes the screen.
            if (pageType.equalsIgnoreCase("Login")) {

                HomeActivity.cordovaWebView.loadUrl("javascript:callbackAfterPaymentOnSingup('success','" + orderid + "');");
            } else if (pageType.equalsIgnoreCase("accommodation")) {

                HomeActivity.cordovaWebView.loadUrl("javascript:hotelUpdateStatusFromNativeSidepayu('success','" + orderid + "');");
            }
            finish();
        }

        @Override
        public void failure(String result) {
            // Reports failure for the same two pageType values but does not call finish(), so the
            // activity stays open.
            if (pageType.equalsIgnoreCase("Login")) {

                HomeActivity.cordovaWebView.loadUrl("javascript:callbackAfterPaymentOnSingup('failure','null');");
            } else if (pageType.equalsIgnoreCase("accommodation")) {

                HomeActivity.cordovaWebView.loadUrl("javascript:hotelUpdateStatusFromNativeSidepayu('failure', 'null');");
            }
        }
    };


}
