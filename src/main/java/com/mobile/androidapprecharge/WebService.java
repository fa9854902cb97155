/*
 * Runs as a one-shot AsyncTask: doInBackground fetches the URL and returns the body, with null
 * meaning failure, and onPostExecute turns that result into exactly one listener call. An empty
 * 200 body is "" rather than null, so it still goes to onTaskDone.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a URL off the main thread, then hands the body to onTaskDone on the main thread, or calls
 * onError when the request fails or the answer is not HTTP 200.
 */
public class WebService extends AsyncTask<Void, Void, String> {
    /**
     * Stored as given; a malformed URL throws MalformedURLException, an IOException, inside
     * doInBackground.
     */
    private final String url;
    private final OnTaskDoneListener onTaskDoneListener;

    public WebService(Context context, String url, OnTaskDoneListener onTaskDoneListener) {
        this.url = url;
        this.onTaskDoneListener = onTaskDoneListener;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // For example a 404 returns null here, and the finally block still disconnects.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                // The body is collected as raw bytes in 4096-byte chunks and decoded once at the
                // end, so a multi-byte UTF-8 character split across two chunks still decodes
                // correctly.
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                }
                return body.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // Covers refused connections and read failures, since getResponseCode itself can
            // throw; both end in onError.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String responseData) {
        if (responseData == null) {
            onTaskDoneListener.onError();
        } else {
            onTaskDoneListener.onTaskDone(responseData);
        }
    }
}
