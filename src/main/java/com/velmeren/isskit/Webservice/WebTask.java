package com.velmeren.isskit.Webservice;

import android.os.Handler;
import android.os.Looper;

import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.isskit.Helpers.ICException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A request to the back office, whose base URL is the setting BASE_URL_KEY. execute() sends it
 * off the main thread and hands the answer (or the error) back on the main thread.
 */
public abstract class WebTask {

    public static final String BASE_URL_KEY = "BACKOFFICE_BASE_URL";

    private static final int TIMEOUT_MS = 30000;

    /** Decides for every task whether it may leave, and hears whether the back office is reachable. */
    public interface GlobalEnabler {
        /** A non-null exception stops the request before it leaves and fails the task with it. */
        Exception validateRestrictions();

        /** Told (on the main thread) when requests stop reaching the back office (true) and when they reach it again (false). */
        void onOfflineModeChanged(boolean newMode);
    }

    private static GlobalEnabler sGlobalEnabler;
    // Null until a request has reached the back office or failed to, so the first outcome is always reported.
    private static Boolean sOffline;

    public static void setGlobalEnabler(GlobalEnabler enabler) {
        sGlobalEnabler = enabler;
        sOffline = null;
    }

    protected final String mEndpoint;

    // flags: the callers' request flags (all pass 1); none changes how a request is sent here.
    protected WebTask(int flags, String endpoint) {
        this.mEndpoint = endpoint;
    }

    /** The request body, sent as a JSON POST; null sends a GET. Called off the main thread. */
    protected abstract String getRequestBody();

    /** Adds headers to the request. Called off the main thread. */
    protected void prepare(HttpURLConnection connection) {
    }

    /** The back office's answer, on the main thread. */
    protected abstract void onResponse(int status, String body);

    /** The task failed before an answer came, on the main thread. */
    protected abstract void onError(Exception e);

    public void execute() {
        Exception restriction = sGlobalEnabler == null ? null : sGlobalEnabler.validateRestrictions();
        String baseUrl = Settings.getString(BASE_URL_KEY);
        if (restriction == null && baseUrl == null) {
            restriction = new ICException("The back office address is not set");
        }
        if (restriction != null) {
            Exception error = restriction;
            postToMainThread(() -> onError(error));
            return;
        }
        String url = baseUrl.replaceAll("/+$", "") + "/" + mEndpoint;
        ThreadsHelper.runOnBackground(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                prepare(connection);
                String body = getRequestBody();
                if (body != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int status = connection.getResponseCode();
                String reply = readAll(status < 400 ? connection.getInputStream() : connection.getErrorStream());
                connection.disconnect();
                postToMainThread(() -> {
                    setOffline(false);
                    onResponse(status, reply);
                });
            } catch (IOException e) {
                postToMainThread(() -> {
                    setOffline(true);
                    onError(e);
                });
            }
        });
    }

    private static void setOffline(boolean offline) {
        if (sOffline == null || sOffline != offline) {
            sOffline = offline;
            if (sGlobalEnabler != null) {
                sGlobalEnabler.onOfflineModeChanged(offline);
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }

    private static void postToMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
