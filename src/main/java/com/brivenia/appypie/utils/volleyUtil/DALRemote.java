/*
 * Sends HTTP requests in two ways. SendGetVolleyRequest and apiHitAsJsonRequest build a Volley
 * request, pass its result to AppypieCallback.success as a string or an error text to failure, and
 * queue it on one shared RequestQueue from getRequestQueue. sendGetRequest and checkStatusRequest
 * instead open an HttpURLConnection on the calling thread, with 15-second connect and read
 * timeouts, and disconnect before they return or throw. The two pairs share no state.
 */
package com.brivenia.appypie.utils.volleyUtil;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.brivenia.appypie.utils.AppypieCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Remote calls of the app: Volley requests that answer on the main thread through an
 * AppypieCallback, and blocking calls for code that already runs off the main thread.
 */
public class DALRemote {

    /**
     * The shared queue and the application context it was built for. Both are read and replaced
     * only inside the synchronized getRequestQueue, which keeps them paired.
     */
    private static RequestQueue requestQueue;
    private static Context queueContext;

    /**
     * Reuses the queue while the application context stays the same. The first call, or a call
     * with a different application context, stops any old queue and builds a new one with a disk
     * cache in the "volley" folder of the cache directory. Storing the application context rather
     * than the caller's context means the static field holds no activity.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        Context appContext = context.getApplicationContext();
        if (requestQueue == null || queueContext != appContext) {
            if (requestQueue != null) {
                requestQueue.stop();
            }
            // built as Volley.newRequestQueue does on API 9+, without its legacy Apache HTTP branch
            requestQueue = new RequestQueue(new DiskBasedCache(new File(appContext.getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            // Volley dispatches nothing until start is called, so requests added to an unstarted
            // queue would wait forever.
            requestQueue.start();
            queueContext = appContext;
        }
        return requestQueue;
    }

    public static void SendGetVolleyRequest(Context context, String url, final AppypieCallback<String> callback) {
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers the listener on the main thread, so the callback can touch views
                // directly.
                callback.success(response);
            }
        }, errorListener(callback));
        // With caching off, the request neither reads from nor writes to the disk cache, so every
        // call goes to the network.
        request.setShouldCache(false);
        getRequestQueue(context).add(request);
    }

    public static void apiHitAsJsonRequest(Context context, String url, Map<String, String> params,
                                           final AppypieCallback<String> callback) {
        // The params map becomes the JSON body, with one string field per entry; for example
        // {id=5} is sent as {"id":"5"}. The JSON reply is passed on serialized back to a string.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.success(response.toString());
                    }
                }, errorListener(callback));
        request.setShouldCache(false);
        getRequestQueue(context).add(request);
    }

    private static Response.ErrorListener errorListener(final AppypieCallback<String> callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                // The error's own message wins. Without one, a failure that got a reply gives text
                // such as "HTTP 404", and one with no reply at all, such as a timeout, falls back
                // to the error's toString.
                String message = response != null ? "HTTP " + response.statusCode : String.valueOf(error);
                callback.failure(error.getMessage() != null ? error.getMessage() : message);
            }
        };
    }

    /**
     * GETs the URL and returns its body; blocks, so call it off the main thread.
     */
    public static String sendGetRequest(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // getResponseCode sends the request. Any code but 200, even another 2xx such as 204,
            // throws with the code and URL, so callers get either a body or an exception.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies the body in 4 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The bytes are decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            // Runs both after a return and after any throw, so the connection is released on every
            // path.
            connection.disconnect();
        }
    }

    /**
     * Tells whether the URL answers 200; blocks, so call it off the main thread.
     */
    public static boolean checkStatusRequest(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Returns false for a server that answers with any code but 200. An unreachable host
            // or a timeout throws IOException rather than returning false.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } finally {
            connection.disconnect();
        }
    }
}
