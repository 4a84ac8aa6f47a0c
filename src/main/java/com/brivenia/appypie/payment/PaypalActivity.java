/*
 * Shows an HTML payment form from the launching intent in a WebView and reacts to the URLs that
 * page navigates to. shouldOverrideUrlLoading matches each URL against signup, form, success,
 * cancel and newsstand patterns. On a match it calls a JavaScript function in
 * HomeActivity.cordovaWebView, chosen by the pageType extra, and closes the screen. onPageFinished
 * closes the screen when the page reaches a return or cancel address. For an ecommerce success
 * that has an order id, restApiRequestForIPN posts the transaction to the server, and
 * appypieCallbackNew then reports the order id to the page.
 */
package com.brivenia.appypie.payment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.UrlQuerySanitizer;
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

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaypalActivity extends AppCompactView{

	/**
	 * Raw form markup from the "htmldata" extra, loaded as data rather than fetched from a URL.
	 */
	private String htmlData;
	private WebView webView;
	/**
	 * Server prefix from the "bashUrl" extra; the success and cancel paths and the Ecomm.php
	 * endpoint are built on it.
	 */
	private String baseUrl;
	/**
	 * Chooses the JavaScript callback; many branches read the same "pageType" extra straight from
	 * the intent instead of this field, so that extra must be present whenever those branches run.
	 */
	private String pageType;
	private ProgressBar pb;
	private String orderId;
    /**
     * Set only when a success URL is seen; appypieCallback's success handler does nothing unless
     * it is true.
     */
    private boolean isPaymentSuccess;
	Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Slides in from the right; every finish() below is paired with the reverse slide.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		setLayoutView(R.layout.activity_paypal);
		disableBack();
		configActionBar();
		webView = (WebView) this.findViewById(R.id.webView);
		htmlData = this.getIntent().getStringExtra("htmldata");
		baseUrl = this.getIntent().getStringExtra("bashUrl");
		pageType = this.getIntent().getStringExtra("pageType");
		orderId = this.getIntent().getStringExtra("orderId");
		pb = (ProgressBar) this.findViewById(R.id.progressbar);
		System.out.println("pagetype::"+getIntent().getExtras().getString("pageType"));
		intent = this.getIntent();

		WebSettings webSettings = webView.getSettings();
		// The loaded form needs JavaScript to run and submit.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);

		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// A minimal initial scale combined with overview mode and a wide viewport opens the page
		// zoomed out to its full width.
		webView.setInitialScale(1);
		webView.requestFocus();
		webView.requestFocusFromTouch();

		// No URL is fetched for the first page; only later navigations from this markup reach the
		// client set below.
		webView.loadData(htmlData, "text/html", "UTF-8");
		webView.setWebViewClient(new WebViewClient() {
			
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Shown on every page start and hidden again in onPageFinished.
				pb.setVisibility(View.VISIBLE);
			}

			
			// Branches are tried in order and the first match wins, so a URL containing
			// "successformbuilder" or "successsignup" never reaches the baseUrl prefix checks.
			// Whether or not a branch matched, the URL is still loaded into this view and true is
			// returned.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {


				System.out.println("jordan lee url:::" + url);
				if (url.contains("successformbuilder")) {
					HomeActivity.cordovaWebView
							.loadUrl("javascript:Appyscript.showFormbuilderAlert();");
					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				} else if (url.contains("successsignup")) {

					// Starts empty, so if the URL can't be parsed, get("tx") returns null and
					// jsString turns it into the quoted text "null".
					Map<String, String> queryParams = new HashMap<>();
					try {
               queryParams=	StaticData.splitQuery(new URL(url));

					} catch (Exception e) {
					}

				    // A login flow passes the transaction id from the tx parameter; any other
				    // signup only triggers the plain success call.
				    if(pageType!=null && pageType.equalsIgnoreCase("login")){
				    	 HomeActivity.cordovaWebView
							.loadUrl("javascript:callbackAfterPaymentOnSingup('success'," + jsString(queryParams.get("tx")) + ");");
				    }else{
				    	
				    	 HomeActivity.cordovaWebView
							.loadUrl("javascript:Appyscript.successSignUp();");
				    }
				
					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
					
				}

				else if (url.startsWith(baseUrl + "/paypalmobile/success")
						|| url.startsWith(baseUrl + "/paypalmobile/successpaypal")
						|| url.startsWith(baseUrl + "/eventnotify/success")
                        || url.startsWith(baseUrl + "/hyperlocal/success-hyperlocal-appointment-payment")) {

                    isPaymentSuccess = true;

					Log.i("PaypalActivity","PageType : "+getIntent().getExtras().getString("pageType"));
					// The "pageType" extra must be non-null here, because equalsIgnoreCase is
					// called on it directly.
					if (getIntent().getExtras().getString("pageType").equalsIgnoreCase("ewallet")) {

						forEwallet(url);
					} else if (getIntent().getExtras().getString("pageType").equalsIgnoreCase("ecommerce")) {
						// Without an order id the page is told about success at once. With one,
						// the tx parameter is sent to the server first, and the page hears back
						// later through appypieCallbackNew.
						if(TextUtils.isEmpty(orderId)){

							// Concatenating null yields the literal text 'null', so the page
							// receives the string "null" as its second argument.
							HomeActivity.cordovaWebView.loadUrl("javascript:updateStatusFromNativeSide('Success','"
									+ null + "');");

						}else{
							UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
							sanitizer.setAllowUnregisteredParamaters(true);
							sanitizer.parseUrl(url);
							String transactionID_Ipn=sanitizer.getValue("tx");
							restApiRequestForIPN(transactionID_Ipn);


					}
				} else if (getIntent().getExtras().getString("pageType").equalsIgnoreCase("foodCourt")) {
					HomeActivity.cordovaWebView
							.loadUrl("javascript:foodCourtUpdateStatusFromNativeSide('Success','"
									+ null + "');");

				} else if (getIntent()
							.getExtras().getString("pageType")
							.equalsIgnoreCase("dinein")) {
						HomeActivity.cordovaWebView
								.loadUrl("javascript:DineInUpdateStatusFromNativeSide('Success','"
										+ null + "');");

					} else if (getIntent()
							.getExtras().getString("pageType")
							.equalsIgnoreCase("customEvent")) {
						HomeActivity.cordovaWebView
								.loadUrl("javascript:ce_paymentCallBack('Success','"
										+ null + "');");

					} else if (getIntent()
							.getExtras().getString("pageType")
							.equalsIgnoreCase("accommodation")) {
						HomeActivity.cordovaWebView
								.loadUrl("javascript:hotelUpdateStatusFromNativeSide('Success','"
										+ null + "');");

					} else if (getIntent()
							.getExtras().getString("pageType")
							.equalsIgnoreCase("hyperlocal")) {
						// This callback uses lowercase 'success' and an empty second argument,
						// unlike the others.
						HomeActivity.cordovaWebView
								.loadUrl("javascript:hyperlocal_UpdateStatusAfterPayment('success','');");

					} else {
						// Any pageType not listed above, including "food", lands here.
						HomeActivity.cordovaWebView
								.loadUrl("javascript:foodUpdateStatusFromNativeSide('Success','"
										+ null + "');");
					}

					// The screen closes right after the call is posted; in the
					// ecommerce-with-order case, the server reply arrives after this and is
					// handled by appypieCallbackNew.
					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				} else if (url.startsWith(baseUrl + "/paypalmobile/cancel")) {
					if (getIntent().getExtras().getString("pageType").equalsIgnoreCase("ecommerce")) {
						HomeActivity.cordovaWebView
								.loadUrl("javascript:updateStatusFromNativeSide('failure','"
										+ null + "');");
					}

					else if (getIntent()
							.getExtras().getString("pageType")
							.equalsIgnoreCase("foodCourt")) {
						HomeActivity.cordovaWebView
								.loadUrl("javascript:foodCourtUpdateStatusFromNativeSide('failure','"
										+ null + "');");
					} else if (getIntent()
							.getExtras().getString("pageType")
							.equalsIgnoreCase("dinein")) {
						HomeActivity.cordovaWebView
								.loadUrl("javascript:DineInUpdateStatusFromNativeSide('cancel','"
										+ null + "');");
					}else if (getIntent()
							.getExtras().getString("pageType")
							.equalsIgnoreCase("customEvent")) {
						HomeActivity.cordovaWebView
								.loadUrl("javascript:ce_paymentCallBack('failure','"
										+ null + "');");
					}else if (getIntent()
							.getExtras().getString("pageType")
							.equalsIgnoreCase("hyperlocal")) {
						HomeActivity.cordovaWebView
								.loadUrl("javascript:hyperlocal_UpdateStatusAfterPayment('failure','');");

					}
					else {
						HomeActivity.cordovaWebView
								.loadUrl("javascript:foodUpdateStatusFromNativeSide('failure','"
										+ null + "');");
					}

					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
					 
				} else if (url.contains("newsstand-success")) {

					HomeActivity.cordovaWebView
							.loadUrl("javascript:inappSuccessPaypal('success','"
									+ null + "');");
					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				} else if (url.contains("newsstand-cancel")) {
					// Unlike the success call, this sends only one argument.
					HomeActivity.cordovaWebView
							.loadUrl("javascript:inappSuccessPaypal('failure');");

					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				}
				// Because true is returned, the WebView relies on this explicit load to show the
				// URL.
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				String cancelUrlTest=null,cancelUrlTest1=null;
				UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
				sanitizer.setAllowUnregisteredParamaters(true);
				sanitizer.parseUrl(url);
				// These values are read only from the URL that just finished loading.
				cancelUrlTest=sanitizer.getValue("country.x");
				cancelUrlTest1=sanitizer.getValue("locale.x");
				String urlt;
				// Both values must be non-empty to be used. For example, country.x=GB with
				// locale.x=en_GB rebuilds the return URL with those values; otherwise US and en_US
				// are used.
				if(!TextUtils.isEmpty(cancelUrlTest) && !TextUtils.isEmpty(cancelUrlTest1))
				
					urlt = "https://checkout-return.example/?country.x="+cancelUrlTest+"&locale.x="+cancelUrlTest1;
				else
					urlt = "https://checkout-return.example/?country.x=US&locale.x=en_US";

				super.onPageFinished(view, url);
				System.out.println("jordan lee url:onPageFinished::" + url);
				// These closes send no JavaScript callback; only the screen is dismissed.
				if(url.contains("cancelAndReturn=true")){
					finish();
				}
				else if(url.equals("https://checkout-return.example/") || url.equals(urlt)){
					finish();
				}
				// Runs even after finish(), which does not stop this method.
				pb.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Reads amt and tx from the success URL, then issues a GET on that same URL. The reply must be
	 * JSON whose status field equals "success", ignoring case; only then is openinvoicePage called
	 * with the status, amount and transaction id, each quoted by jsString. A request failure is
	 * only logged.
	 */
	private void forEwallet(final String url) {
		try {

			UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
			sanitizer.setAllowUnregisteredParamaters(true);
			sanitizer.parseUrl(url);

			final String amount = sanitizer.getValue("amt");
			final String transactionID = sanitizer.getValue("tx");
			sanitizer.getValue("st");


			DALRemote.SendGetVolleyRequest(this, url,
					new AppypieCallback<String>() {
						@Override
						public void success(String response) {

							// Stays null when the reply isn't valid JSON, so the check below fails
							// and nothing is sent.
							String status = null;
							try {
								JSONObject object = new JSONObject(response);
								status = object.optString("status");
								if (object.optString("status")
										.equalsIgnoreCase("success")) {

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The literal is on the left so that a null status simply compares
							// false.
							if ("success".equalsIgnoreCase(status)) {
								HomeActivity.cordovaWebView
										.loadUrl("javascript:openinvoicePage("
												+ jsString(status) + "," + jsString(amount)
												+ ", " + jsString(transactionID) + ");");
							}

						}

						@Override
						public void failure(String failmessage) {
							Log.i("PaypalActivity", failmessage);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Posts method successEwalletupdate with orderId and trnId to baseUrl/webservices/Ecomm.php.
     * When there is no connection, nothing is sent and no callback reaches the page for this
     * order.
     */
    private void restApiRequestForIPN(String transactionID){

        if (StaticData.isConnectingToInternet(PaypalActivity.this)){
            String url =  baseUrl+ "/webservices/Ecomm.php";

            Map<String,String> map = new HashMap<>();
            map.put("method", "successEwalletupdate");
            map.put("orderId", orderId);
            map.put("trnId", transactionID);

            DALRemote.apiHitAsJsonRequest(this, url, map, appypieCallbackNew);
        }
    }

    private void notifysuccess_ecom(){

        // Sends the order id through jsString, so a null id arrives as the string "null".
        HomeActivity.cordovaWebView.loadUrl("javascript:updateStatusFromNativeSide('Success',"+jsString(orderId)+");");
    }

    private static String jsString(String value) {
        return JSONObject.quote(String.valueOf(value)).replace("%", "\\u0025");
    }

    /**
     * Both a non-null reply and a failure report the order as successful; only a null reply sends
     * nothing.
     */
    AppypieCallback<String> appypieCallbackNew = new AppypieCallback<String>() {
        @Override
        public void success(String json) {
            if (json != null) {
                try {

                    notifysuccess_ecom();

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void failure(String message) {
            notifysuccess_ecom();
        }
    };

	private void configActionBar() {
		getSupportActionBar().setHomeButtonEnabled(true);
		// The title comes from the "pageTitle" extra.
		setTitle(getIntent().getStringExtra("pageTitle"));
	}

	/**
	 * Left empty so the back key does nothing; setIcon1OnClick routes the toolbar icon here too.
	 */
	@Override
	public void onBackPressed() {
	}

	AppypieCallback<String> appypieCallback = new AppypieCallback<String>() {
        @Override
        public void success(String result) {
		// Does nothing unless a success URL was seen earlier.
		if (isPaymentSuccess) {
			if (getIntent().getExtras().getString("pageType").equalsIgnoreCase("ecommerce")) {
			    HomeActivity.cordovaWebView
			    .loadUrl("javascript:updateStatusFromNativeSide('Success','"
			    + null + "');");
			} else if (getIntent().getExtras().getString("pageType").equalsIgnoreCase("food")) {
			    HomeActivity.cordovaWebView
			            .loadUrl("javascript:foodUpdateStatusFromNativeSide('Success','"
			                    + null + "');");
            } else if (getIntent()
                    .getExtras().getString("pageType")
                    .equalsIgnoreCase("foodCourt")) {
                HomeActivity.cordovaWebView
                        .loadUrl("javascript:foodCourtUpdateStatusFromNativeSide('Success','"
                                + null + "');");

            } else if (getIntent()
			        .getExtras().getString("pageType")
			        .equalsIgnoreCase("dinein")) {
			    HomeActivity.cordovaWebView
			            .loadUrl("javascript:DineInUpdateStatusFromNativeSide('Success','"
			                    + null + "');");

			} else if (getIntent()
					.getExtras().getString("pageType")
					.equalsIgnoreCase("accommodation")) {
				HomeActivity.cordovaWebView
						.loadUrl("javascript:hotelUpdateStatusFromNativeSide('Success','"
								+ null + "');");

			} else if (getIntent()
					.getExtras().getString("pageType")
					.equalsIgnoreCase("hyperlocal")) {
				HomeActivity.cordovaWebView
						.loadUrl("javascript:hyperlocal_UpdateStatusAfterPayment('success','');");

			}else if (getIntent()
					.getExtras().getString("pageType")
					.equalsIgnoreCase("customEvent")) {
				HomeActivity.cordovaWebView
						.loadUrl("javascript:ce_paymentCallBack('Success','"
								+ null + "');");

			}else if(pageType!=null && pageType.equalsIgnoreCase("login")){

			    HomeActivity.cordovaWebView
			    .loadUrl("javascript:callbackAfterPaymentOnSingup('failure','"
			    + null + "');");
			}
			finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
		}
       }

        @Override
        public void failure(String result) {
		  // Only login, accommodation, hyperlocal and dinein get a callback here; every type
		  // closes the screen afterwards.
		  if(pageType!=null && pageType.equalsIgnoreCase("login")){

		    HomeActivity.cordovaWebView
		    .loadUrl("javascript:callbackAfterPaymentOnSingup('failure','"
		    + null + "');");
		  }else if (getIntent()
					.getExtras().getString("pageType")
					.equalsIgnoreCase("accommodation")) {
				HomeActivity.cordovaWebView
						.loadUrl("javascript:hotelUpdateStatusFromNativeSide('failure','"
								+ null + "');");

			} else if (getIntent()
					.getExtras().getString("pageType")
					.equalsIgnoreCase("hyperlocal")) {
				HomeActivity.cordovaWebView
						.loadUrl("javascript:hyperlocal_UpdateStatusAfterPayment('failure','');");

			}
		  else if (getIntent()
							.getExtras().getString("pageType")
							.equalsIgnoreCase("dinein")) {
						HomeActivity.cordovaWebView
								.loadUrl("javascript:DineInUpdateStatusFromNativeSide('cancel','"
										+ null + "');");

					}
		 finish();
		 overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
      }
 };

    @Override
    public void setIcon1OnClick() {
        onBackPressed();
    }

}
