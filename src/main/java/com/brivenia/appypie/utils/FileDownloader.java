/*
 * Downloads the URL in params[0] to the file path in params[1] on a background thread, optionally
 * behind an indeterminate progress dialog. doInBackground returns "true" only after the whole body
 * is written for an HTTP 200 answer. Any exception or other status returns "false" and deletes the
 * file. onPostExecute runs on the UI thread, closes the dialog and passes the result string to
 * Listener.
 */
package com.brivenia.appypie.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.brivenia.appypie.OntaskCompleted;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a url to a file: execute(url, path). Tells its Listener "true" or "false".
 */
public class FileDownloader extends AsyncTask<String, Void, String> {
    /**
     * Must be set before execute to be told; when it is null, the result is dropped.
     */
    public OntaskCompleted Listener;
    private Context context;
    private boolean showProgress;
    private ProgressDialog progressDialog;

    public FileDownloader(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            // Needs an Activity context to show; without showProgress, progressDialog stays null.
            progressDialog = ProgressDialog.show(context, null, "Downloading...", true);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // The path is resolved first so the catch can delete a partly written file.
        File file = new File(params[1]);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
            try {
                // Any status but 200 fails through the catch; for example, a 404 gives "false".
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new Exception("HTTP " + connection.getResponseCode());
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    // The file is closed even when a read or write fails midway, before the
                    // connection is disconnected.
                    out.close();
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
            return "true";
        } catch (Exception e) {
            Log.e("FileDownloader", "Download failed " + params[0] + " : " + e);
            // Deleting removes a partial or empty file so a failed download leaves nothing behind.
            file.delete();
            return "false";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Checked because the dialog exists only when showProgress was set.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (Listener != null) {
            // The listener receives the text "true" or "false", not a boolean.
            Listener.SyntaskResult(result);
        }
    }
}
