/*
 * Sends a JSON POST to the configured server URL plus a path on a worker thread, then hands the
 * parsed result back through HttpCall callbacks posted to the main looper. post turns the params
 * map into JSON on the caller's thread, so the worker only does the network exchange and the
 * parsing. The reply's "code" field decides the outcome: 1 converts "data" to the given type and
 * calls onSuccess, and any other value calls onError with "msg". A missing stream ends in onError
 * with the HTTP status; any thrown exception ends in onError with -1.
 */
package com.lanrenia.welfaresdk.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrenia.welfaresdk.SDKConfig;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts JSON requests to the backend off the main thread and answers on the main thread.
 * Every answer is {"code":1,"msg":"..","data":..}; code 1 is success.
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";
    /**
     * Ten seconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 10_000;
    private static final Gson GSON = new Gson();
    /**
     * With a single thread, requests queue and run one at a time in submission order; the daemon
     * flag lets the process exit with work still pending.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "welfaresdk-http");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Both callbacks are delivered on the main thread, never on the worker.
     */
    public interface HttpCall<T> {
        void onSuccess(int code, T data);

        void onError(int code, String msg);
    }

    /**
     * call may be null, in which case the request is still sent and the result is only logged;
     * params is turned into a JSON string here, before the task is queued.
     */
    public static <T> void post(String path, Map<String, Object> params, Type dataType, HttpCall<T> call) {
        final String url = SDKConfig.getServerUrl() + path;
        final String body = GSON.toJson(params);
        Log.d(TAG, "post() called with: url = [" + url + "], params = [" + body + "]");
        EXECUTOR.execute(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Closing the stream before getResponseCode completes sending the body.
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                int httpCode = conn.getResponseCode();
                // Statuses of 400 and above read the error stream, so a JSON error body from the
                // server still goes through the code and msg parsing; getErrorStream can be null,
                // handled next.
                InputStream in = httpCode < 400 ? conn.getInputStream() : conn.getErrorStream();
                if (in == null) {
                    answerError(call, httpCode, "HTTP " + httpCode);
                    return;
                }
                String text = read(in);
                conn.disconnect();
                Log.d(TAG, "post() answer: url = [" + url + "], response = [" + text + "]");
                // A body that is not a JSON object throws here and ends in onError(-1, ...).
                JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                // Without a "code" field the HTTP status is used, e.g. an HTTP 200 reply of {}
                // gives code 200, not 1, so it becomes onError(200, "").
                int code = json.has("code") ? json.get("code").getAsInt() : httpCode;
                if (code == 1) {
                    JsonElement dataJson = json.get("data");
                    // When "data" is absent, Gson converts the null element to null, so onSuccess
                    // receives null data.
                    T data = GSON.fromJson(dataJson, dataType);
                    if (call != null) {
                        // The result is built on the worker; only the callback itself runs on the
                        // main thread.
                        new Handler(Looper.getMainLooper()).post(() -> call.onSuccess(code, data));
                    }
                } else {
                    JsonElement msg = json.get("msg");
                    // A missing or JSON-null msg is passed on as "".
                    answerError(call, code, msg == null || msg.isJsonNull() ? "" : msg.getAsString());
                }
            } catch (Exception e) {
                Log.e(TAG, "post() failed: url = [" + url + "], e = [" + e + "]");
                // e.getMessage() may be null, so onError can receive a null msg.
                answerError(call, -1, e.getMessage());
            }
        });
    }

    /**
     * Does nothing when call is null; otherwise posts onError to the main looper.
     */
    private static <T> void answerError(HttpCall<T> call, int code, String msg) {
        if (call != null) {
            new Handler(Looper.getMainLooper()).post(() -> call.onError(code, msg));
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        // try-with-resources closes the stream even when reading fails.
        try (InputStream input = in) {
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
