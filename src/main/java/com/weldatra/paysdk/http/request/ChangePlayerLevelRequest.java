/*
 * Sends one form POST per call on a new background thread and turns the JSON reply into a single
 * empty Handler message, which arrives on the handler's own thread, so the caller never blocks.
 * postForJson is also the shared transport for JBYPayRequest. value appears only in log text.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a level change off the main thread; the handler gets 85 when the server answers status 1
 * and 86 otherwise, network failures included.
 */
public class ChangePlayerLevelRequest {
    private static final String TAG = "ChangePlayerLevelRequest";
    private final Handler handler;
    private final String value;

    public ChangePlayerLevelRequest(Handler handler, String value) {
        this.handler = handler;
        this.value = value;
    }

    /**
     * Each call starts its own thread. Nothing orders or limits concurrent posts, and one message
     * is sent for any reply or Exception.
     */
    public void post(final String url, final RequestParams params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as the failure code, so a thrown exception, including a reply that is not
                // JSON, falls through to 86.
                int what = 86;
                try {
                    JSONObject json = postForJson(url, params);
                    // optInt gives 0 when status is absent or not a number, so a reply such as {}
                    // is refused rather than thrown.
                    if (json.optInt("status") == 1) {
                        what = 85;
                    } else {
                        MCLog.e(TAG, value + " refused: " + json.optString("msg"));
                    }
                } catch (Exception e) {
                    MCLog.e(TAG, value + " failed: " + e);
                }
                handler.sendEmptyMessage(what);
            }
        }).start();
    }

    /**
     * POSTs the body of params to url and reads the reply as one JSON object; call it off the main
     * thread.
     */
    static JSONObject postForJson(String url, RequestParams params) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Both limits are 8 seconds, so a silent server ends in a failure message instead of
            // holding the thread indefinitely.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            // The body must be written before getInputStream, because fetching the reply commits
            // the request and the output can no longer be written.
            params.getBodyEntity().writeTo(out);
            out.close();
            // For an HTTP error status such as 500, getInputStream throws IOException, so that
            // reply counts as a failure.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                reply.write(buf, 0, n);
            }
            in.close();
            // Decoding happens only after the whole body is collected, so a multi-byte character
            // split across two reads stays intact.
            return new JSONObject(reply.toString("UTF-8"));
        } finally {
            // Runs even when writing or reading throws.
            connection.disconnect();
        }
    }
}
