/*
 * Shows a full-screen prompt for a push notification that arrives while the app is open, with the
 * app name and message taken from the launching intent. Tapping OK runs handlePushNotification,
 * which reads the target from the "INT_URL" extra. A target with a "|" is split into a target and
 * an order status. The target then either calls a JavaScript function in the static web view held
 * by HomeActivity or starts GeofencesActivity or a new instance of this screen. Restaurant id,
 * order id and a fallback order status come from the "MyPrefs" preferences that NotificationView
 * writes, and every value put into a javascript: URL passes through jsString first.
 */
package com.brivenia.appypie.customView;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.geofences.GeofencesActivity;

import java.util.Timer;

public class NotificationForeground extends AppCompatActivity {

    static int timer_count = 1;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Cancelled in onDestroy so the timer's background thread does not outlive the activity.
     */
    private Timer timer = new Timer();
    private String pageidentify;
    private String pageId;
    private String notif;
    /**
     * Order status passed to restaurantowner; taken from the text after "|" in INT_URL, or else
     * from the ORDERPAGESTATUS preference.
     */
    private String ResDeliverOrderStatus="";
    private String NotifAudio;
    /**
     * Starts empty so the contains and equals checks in handlePushNotification still work when the
     * intent has no INT_URL extra.
     */
    private String hasExtra="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_foreground);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Same preferences file that NotificationView fills with pageorderid and ORDERPAGESTATUS
        // before the notification is shown.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);


        Intent in = getIntent();
        System.out.println(in);

        TextView appname = (TextView) findViewById(R.id.textappname);
        appname.setText(getIntent().getStringExtra("appName"));

        TextView txtMsg = (TextView) findViewById(R.id.textViewMessage);
        txtMsg.setText(getIntent().getStringExtra("message"));

        String Extra_URL = getIntent().getStringExtra("Ext_URL");

        notif = getIntent().getStringExtra("notif");


        if (getIntent().getExtras().containsKey("INT_URL")) {
            hasExtra = getIntent().getStringExtra("INT_URL");
        }


        findViewById(R.id.okbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePushNotification();
            }
        });

        findViewById(R.id.activity_notification_foreground).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { /* swallow taps on the background */ }
        });
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Posts the dispatch to the UI thread because loadUrl on the web view must run there; the
     * activity finishes afterwards whether or not a branch threw.
     */
    private void handlePushNotification() {
        runOnUiThread(new Runnable() {
            public void run() {

                Log.i("HomeActivity", "has extra :: " + hasExtra);

                try {
                    // Example: "foodcourt_customer|Delivered" leaves hasExtra as
                    // "foodcourt_customer" and the status as "Delivered"; with nothing after "|",
                    // split drops the empty part, extra[1] throws and the catch below handles it.
                    if (hasExtra.contains("|")) {
                        String extra[] = hasExtra.split("\\|");
                        hasExtra = extra[0];
                        ResDeliverOrderStatus = extra[1];
                    } else {
                        ResDeliverOrderStatus = sharedpreferences.getString("ORDERPAGESTATUS", "");
                    }
                    // The two foodcourt checks stand outside the else-if chain below, so a
                    // foodcourt target also falls through to the "noPageid" branch, since it
                    // matches none of the earlier tests.
                    if (hasExtra.equalsIgnoreCase("foodcourt_restaurantowner")) {

                        String restuarantID = sharedpreferences.getString("restPageIdentifier", "");
                        String orderID = sharedpreferences.getString("pageorderid", "");

                        HomeActivity.cordovaWebView.loadUrl("javascript:restaurantowner('" + jsString(restuarantID) + "', '" + jsString(ResDeliverOrderStatus) + "', '" + jsString(orderID) + "');");
                    }

                    if (hasExtra.equalsIgnoreCase("foodcourt_customer")) {

                        String restuarantID = sharedpreferences.getString("restPageIdentifier", "");
                        String orderID = sharedpreferences.getString("pageorderid", "");

                        HomeActivity.cordovaWebView.loadUrl("javascript:openfoodcourtpagefromnotification('" + jsString(restuarantID) + "', '" + jsString(orderID) + "');");
                    }

                    // The first matching test wins, so a target containing both "http" and
                    // "hyperlocal" opens the web view.
                    if (hasExtra.equalsIgnoreCase("congratulate")) {
                        HomeActivity.cordovaWebView.loadUrl("javascript:Appyscript.datingnotification(0);");
                    } else if (hasExtra.contains("GeofenceMsg")) {
                        // Only "GeofenceMsg@@==@@…" with exactly that first part opens
                        // GeofencesActivity, which gets the whole unsplit string; other
                        // GeofenceMsg values do nothing.
                        if (hasExtra.contains("@@==@@")) {
                            String[] split = hasExtra.split("@@==@@");
                            if (split[0].equals("GeofenceMsg")) {
                                Intent intent = new Intent(NotificationForeground.this, GeofencesActivity.class);
                                intent.putExtra("Extras", hasExtra);
                                startActivity(intent);
                            }
                        }
                    } else if (hasExtra.contains("http")) {
                        String url = hasExtra;
                        HomeActivity.cordovaWebView.loadUrl("javascript:AppyPieNative.openWebView('" + jsString(url) + "','Notification','','false');");
                    } else if (hasExtra.contains("hyperlocal")) {

                        final String user = hasExtra;
                        HomeActivity.cordovaWebView.loadUrl("javascript:openHyperlocalNotification('" + jsString(user) + "');");

                    } else if (hasExtra.contains("noPageid") || hasExtra.equalsIgnoreCase("foodcourt_restaurantowner") || hasExtra.equalsIgnoreCase("foodcourt_customer")) {

                        String ext_Url = getIntent().getStringExtra("Ext_URL");
                        System.out.println("===  nopageid url :" + ext_Url);

                        if (!ext_Url.equalsIgnoreCase("") && ext_Url.startsWith("http://") || ext_Url.startsWith("https://") || ext_Url.startsWith("www.")) {
                            String url = ext_Url;
                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                url = "http://" + url;
                            }
                            HomeActivity.cordovaWebView.loadUrl("javascript:openWebPage('" + jsString(url) + "')");
                        } else {

                            HomeActivity.cordovaWebView.loadUrl("javascript:Appyscript.notificationPage()");


                            // Reopens this screen with an empty Ext_URL and the same message;
                            // FLAG_ACTIVITY_NEW_TASK is set on the new intent.
                            Intent notificationIntent = new Intent(NotificationForeground.this, NotificationForeground.class);
                            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            notificationIntent.putExtra("Ext_URL", "");
                            notificationIntent.putExtra("message", getIntent().getStringExtra("message"));
                            startActivity(notificationIntent);
                        }

                    } else if (hasExtra.contains("#pushCoupon#")) {
                        // Example: "A#pushCoupon#B" splits to ["A","B"] and getNewsDetailById
                        // receives "B#pushCoupon#A", with the two parts swapped and '#' escaped by
                        // jsString.
                        String[] datawithtoken = hasExtra.split("#pushCoupon#");
                        for (int i = 0; i < datawithtoken.length; i++) {
                            Log.i("GCMreceiver", "Push Coupon : " + datawithtoken[i]);
                        }
                        HomeActivity.cordovaWebView.loadUrl("javascript:getNewsDetailById('" + jsString(datawithtoken[datawithtoken.length - 1] + "#pushCoupon#" + datawithtoken[0]) + "');");
                    } else {

                        // Any target not matched above is handed to internallink as is.
                        HomeActivity.cordovaWebView.loadUrl("javascript:internallink('" + jsString(hasExtra) + "');");

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
    }

    private static String jsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ' ' || c == '.' || c == ',' || c == '_' || c == '-' || c == ':' || c == '/') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
