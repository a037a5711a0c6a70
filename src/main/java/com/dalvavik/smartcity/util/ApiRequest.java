package com.dalvavik.smartcity.util;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Calls the survey API on a worker thread and hands the answer to the listener on the main thread.
 * An answer whose status is not success, one that can't be read, or none at all reaches onFailed.
 */
public class ApiRequest {

    public interface Listener {
        void onSuccess(JSONObject response) throws JSONException;

        void onFailed(String message);
    }

    public static void get(String url, Listener listener) {
        send(url, null, listener);
    }

    public static void post(String url, JSONObject body, Listener listener) {
        send(url, body, listener);
    }

    private static void send(String url, JSONObject body, Listener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            JSONObject response;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (body != null) {
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                InputStream in = connection.getResponseCode() < 400
                        ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
                in.close();
                response = new JSONObject(text.toString("UTF-8"));
            } catch (IOException | JSONException e) {
                main.post(() -> listener.onFailed(e.toString()));
                return;
            }
            main.post(() -> {
                try {
                    if (Constants.SUCESS.equals(response.optString("status"))) {
                        listener.onSuccess(response);
                    } else {
                        listener.onFailed(response.optString("message", Constants.FAILED));
                    }
                } catch (JSONException e) {
                    listener.onFailed(e.toString());
                }
            });
        }).start();
    }
}
