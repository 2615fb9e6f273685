package com.quarerel.westwu.network;

import android.os.Handler;
import android.os.Looper;

import app.api.ResultCallback;
import com.quarerel.westwu.AgQlzSDK;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON over HTTP to the SDK backend at {@code AgQlzSDK.config.serverUrl}. Each call runs on its own
 * thread; the answer reaches the callback on the main thread.
 */
public class HttpApi {

    /** Turns the backend's JSON answer into the object the callback receives. */
    public interface Parser {
        Object parse(JSONObject answer) throws JSONException;
    }

    /**
     * Posts the keys and values to path, with the game, device and current user added; cb may be
     * null.
     */
    public static void post(String path, Parser parser, ResultCallback cb, Object... keysAndValues) {
        Handler main = new Handler(Looper.getMainLooper());
        AgQlzSDK sdk = AgQlzSDK.instance;
        new Thread(() -> {
            Runnable answer;
            try {
                JSONObject body = new JSONObject();
                for (int i = 0; i < keysAndValues.length; i += 2) {
                    body.put((String) keysAndValues[i], keysAndValues[i + 1]);
                }
                body.put("gameId", AgQlzSDK.gameId).put("packetId", AgQlzSDK.packetId)
                        .put("deviceId", sdk.deviceId).put("sessionId", sdk.getSessionId())
                        .put("userId", sdk.currentAccount != null ? sdk.currentAccount.userId : "");
                HttpURLConnection connection = (HttpURLConnection) new URL(AgQlzSDK.config.serverUrl + path).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                Object result = parser.parse(new JSONObject(
                        new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)));
                answer = () -> cb.onSuccess(result);
            } catch (IOException | JSONException e) {
                answer = () -> cb.onFailure(-1, String.valueOf(e.getMessage()));
            }
            if (cb != null) {
                main.post(answer);
            }
        }).start();
    }
}
