/*
 * A JUnit rule that starts a BackOfficeServer before each test, stores its loopback URL as the web
 * tasks' base URL, puts a session key in settings, and stops the server after the test. Completion
 * lets a test block until a task reports to its TaskCompletionListener.
 */
package com.velmeren.isskit.Webservice;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velmeren.Helpers.Settings;
import com.velmeren.Syncronization.Listeners.TaskCompletionListener;
import com.velmeren.UserSession;

import org.junit.rules.ExternalResource;

import backoffice.BackOfficeServer;

/** Runs the back-office stand-in on a free loopback port, with the settings pointing at it and a session key. */
public class BackOfficeRule extends ExternalResource {
    public BackOfficeServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the system pick a free port; pointAt reads the real port back from the
        // server.
        server = new BackOfficeServer(0);
        pointAt(server);
        Settings.putString(UserSession.SESSION_KEY_KEY, "session-key");
    }

    @Override
    protected void after() {
        server.stop();
    }

    public void pointAt(BackOfficeServer target) {
        // Public so a test can switch the base URL to another server; the URL ends with a slash.
        Settings.putString(WebTask.BASE_URL_KEY, "http://127.0.0.1:" + target.getPort() + "/");
    }

    /** A listener whose await() runs the main looper until the task has completed. */
    public static class Completion implements TaskCompletionListener {
        /**
         * Boxed so that null means the task has not completed yet, which await polls for.
         */
        public Boolean success;
        public String errorMessage;

        @Override
        public void onCompleted(WebTask task, boolean success, String errorMessage) {
            this.success = success;
            this.errorMessage = errorMessage;
        }

        public Completion await() throws InterruptedException {
            // Polls every 5 ms for up to 10 seconds, idling the main looper so a completion posted
            // there is delivered.
            for (long end = System.currentTimeMillis() + 10000; success == null && System.currentTimeMillis() < end; Thread.sleep(5)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull("the task did not complete", success);
            return this;
        }
    }
}
