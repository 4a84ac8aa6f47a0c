/*
 * Shows a payment page in a WebView from HTML passed in the launching intent, watches the URLs
 * that page navigates to, and reports the outcome to the shared HomeActivity.cordovaWebView by
 * running a JavaScript callback chosen by the "pageType" extra. A success URL leads to
 * onPaymentSuccess, while notify or cancel URLs and a confirmed back press lead to
 * onPaymentFailed. For an ecommerce success with an order id, the server is told first through
 * restApiRequestForIPN, and the page callback follows from appypieCallback or straight away when
 * offline.
 */
package com.brivenia.appypie.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.utils.AppypieCallback;
import com.brivenia.appypie.utils.StaticData;
import com.brivenia.appypie.utils.volleyUtil.DALRemote;

import java.util.HashMap;
import java.util.Map;

public class PayFastActivity extends AppCompactView {

    private WebView webView;
    /**
     * Filled from the intent extras "htmldata", "orderId" and "bashUrl"; baseUrl prefixes both the
     * three watched outcome URLs and the server endpoint.
     */
    private String htmlData,orderId,baseUrl;
    private ProgressBar pb;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
        setLayoutView(R.layout.activity_paypal);
        configActionBar();

        webView = findViewById(R.id.webView);
        htmlData= getIntent().getStringExtra("htmldata");
        orderId= getIntent().getStringExtra("orderId");
        baseUrl=getIntent().getStringExtra("bashUrl");
        pb=findViewById(R.id.progressbar);

        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled so scripts inside the supplied HTML can run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.loadData(htmlData, "text/html", "UTF-8");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pb.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading( WebView view, String url)
            {
                Log.i("PayFastActivity","url "+url);
                // Success needs an exact match, so with baseUrl "B" only
                // "B/paypalmobile/payfast-success" counts and any query string misses it; notify
                // and cancel are matched by prefix, so extra parameters still count as failure.
                if ( url.contentEquals(baseUrl+ "/paypalmobile/payfast-success") ){
                    onPaymentSuccess();
                }else if ( url.startsWith(baseUrl+ "/paypalmobile/payfast-notify") ) {
                    onPaymentFailed();
                }
                else if ( url.startsWith(baseUrl+ "/paypalmobile/payfast-cancel") ) {
                    onPaymentFailed();
                }
                // Returning false lets the WebView go on loading the URL itself, even after an
                // outcome handler has run and called finish.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pb.setVisibility(View.GONE);
            }
        });

    }

    private void configActionBar() {
        getSupportActionBar().setHomeButtonEnabled(true);
        // Needs the launching intent to carry extras, with "pageTitle" used as the screen title.
        setTitle(getIntent().getExtras().getString("pageTitle") );
    }

    @Override
    public void onBackPressed() {

        // The positive button, labelled "No", only dismisses the dialog; the negative "Yes" button
        // reports failure and closes the screen.
        new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog)
                .setMessage("Do you want to cancel payment process??")
                .setPositiveButton("No",null)
                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPaymentFailed();
                    }
                }).show();

    }

    @Override
    public void setIcon1OnClick() {
        // The toolbar icon goes through the same cancel confirmation as the back key.
        onBackPressed();
    }

    /**
     * Picks the failure callback by pageType, which defaults to "" when the extra is absent.
     * Concatenating null writes the text null, so "foodCourt" runs
     * foodCourtUpdateStatusFromNativeSide('failure','null'). Any type not listed falls to
     * foodUpdateStatusFromNativeSide.
     */
    private void onPaymentFailed(){

        String pageType=getIntent().getExtras().getString("pageType", "");
        Log.i("PayFastActivity","Failed "+pageType);
        if(pageType.equalsIgnoreCase("ecommerce")) {
            HomeActivity.cordovaWebView.loadUrl("javascript:updateStatusFromNativeSide('failure','" + null + "');");
        }else if(pageType.equalsIgnoreCase("foodCourt")) {
            HomeActivity.cordovaWebView.loadUrl("javascript:foodCourtUpdateStatusFromNativeSide('failure','" + null + "');");
        }else if(pageType.equalsIgnoreCase("customEvent")) {
            HomeActivity.cordovaWebView.loadUrl("javascript:ce_paymentCallBack('failure','" + null+ "');");
        }else if( pageType !=null && pageType.equalsIgnoreCase("login")){
            HomeActivity.cordovaWebView.loadUrl("javascript:callbackAfterPaymentOnSingup('failure','" + null+ "');");
        } else {
            HomeActivity.cordovaWebView.loadUrl("javascript:foodUpdateStatusFromNativeSide('failure','" + null+ "');");
        }

        // Closes the screen and plays the reverse of the slide animation used in onCreate.
        finish();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    /**
     * Mirrors onPaymentFailed, adding "accommodation" and "formbuilder" branches; the status is
     * 'Success' except for "login", which sends lowercase 'success'.
     */
    private void onPaymentSuccess() {

        String pageType=getIntent().getExtras().getString("pageType", "");
        Log.i("PayFastActivity","Success "+pageType);

        if(pageType.equalsIgnoreCase("ecommerce")) {
            // Without an order id there is nothing to record on the server, so the page is told at
            // once with 'null' as the id.
            if (TextUtils.isEmpty(orderId)){
                HomeActivity.cordovaWebView.loadUrl("javascript:updateStatusFromNativeSide('Success','" + null + "');");
            }else {
                restApiRequestForIPN();
            }
        }else if(pageType.equalsIgnoreCase("foodCourt")) {
            HomeActivity.cordovaWebView.loadUrl("javascript:foodCourtUpdateStatusFromNativeSide('Success','" + null + "');");
        }else if(pageType.equalsIgnoreCase("customEvent")) {
            HomeActivity.cordovaWebView.loadUrl("javascript:ce_paymentCallBack('Success','" + null+ "');");
        }else if(pageType.equalsIgnoreCase("accommodation")) {
            HomeActivity.cordovaWebView.loadUrl("javascript:hotelUpdateStatusFromNativeSide('Success','" + null+ "');");
        }else if(pageType.equalsIgnoreCase("formbuilder")) {
            HomeActivity.cordovaWebView.loadUrl("javascript:Appyscript.showFormbuilderAlert();");
        }  else if( pageType !=null && pageType.equalsIgnoreCase("login")){
            HomeActivity.cordovaWebView.loadUrl("javascript:callbackAfterPaymentOnSingup('success','" + null+ "');");
        } else {
            HomeActivity.cordovaWebView.loadUrl("javascript:foodUpdateStatusFromNativeSide('Success','" + null+ "');");
        }
        // finish runs on every branch, including just after restApiRequestForIPN starts its
        // request, so the ecommerce callback arrives after the screen is already closing.
        finish();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }


    /**
     * Both outcomes end in notifysuccess_ecom, so a failed server call still reports success to
     * the page; a success with a null msg reports nothing.
     */
    AppypieCallback<String> appypieCallback =new AppypieCallback<String>() {
        @Override
        public void success(String msg) {
            if(msg != null){
                try {
                    notifysuccess_ecom();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void failure(String msg) {
            notifysuccess_ecom();
        }
    };


    private void restApiRequestForIPN(){

        // When offline, the server call is skipped but success is still reported with the order
        // id.
        if (StaticData.isConnectingToInternet(this)){
            String url = baseUrl+"/webservices/Ecomm.php";
            Map<String, String> params = new HashMap<String, String>();
            // The endpoint is told which action to perform ("successEwalletupdate") and which
            // order it applies to.
            params.put("method","successEwalletupdate");
            params.put("orderId",orderId);
            DALRemote.apiHitAsJsonRequest(PayFastActivity.this,url,params,appypieCallback);
        } else {
            notifysuccess_ecom();
        }
    }

    private void notifysuccess_ecom() {

        // Passes orderId, placed between single quotes, as the second argument to the ecommerce
        // page's status callback.
        HomeActivity.cordovaWebView.loadUrl("javascript:updateStatusFromNativeSide('Success','"+orderId+"');");
    }
}
