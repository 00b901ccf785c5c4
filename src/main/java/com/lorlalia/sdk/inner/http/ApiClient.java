/*
 * Each request method names a server action and its form fields, and post appends the action to
 * the base URL, encodes the fields, sends them and wraps the reply in a LoginResponse. Every
 * method but sendAuthCode blocks and throws network and parse errors to its caller, so the callers
 * must run them off the UI thread.
 */
package com.lorlalia.sdk.inner.http;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts the SDK's requests, form-encoded, to the login server and reads its JSON replies.
 */
public class ApiClient {
    private final String serverUrl;

    public ApiClient(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * Asks the server to send a code to the phone. Called on the UI thread, so it sends on its own.
     */
    public void sendAuthCode(final String mobile) {
        // The reply is discarded and any failure is only printed, so the caller never learns
        // whether the code was sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    post("sendCode", "mobile", mobile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public LoginResponse loginByPhone(String user, String mobile, String code) throws IOException, JSONException {
        return post("loginByPhone", "user", user, "mobile", mobile, "code", code);
    }

    public LoginResponse bindPhone(String sessionId, String mobile, String code) throws IOException, JSONException {
        return post("bindPhone", "sid", sessionId, "mobile", mobile, "code", code);
    }

    public LoginResponse resetPassword(String mobile, String code, String password) throws IOException, JSONException {
        return post("resetPassword", "mobile", mobile, "code", code, "password", password);
    }

    // params holds names and values in turn.
    private LoginResponse post(String action, String... params) throws IOException, JSONException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            // Only values are URL-encoded; names are written as given. For example, fields ("a",
            // "1", "b", "x y") give "a=1&b=x+y". An odd number of params throws
            // ArrayIndexOutOfBoundsException, and a null value fails inside URLEncoder.
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "/" + action).openConnection();
        try {
            // Connecting and reading each time out after 10 s, raising an IOException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // HttpURLConnection throws an IOException here for an error status, so only a
            // successful reply reaches the parser.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return new LoginResponse(reply.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
