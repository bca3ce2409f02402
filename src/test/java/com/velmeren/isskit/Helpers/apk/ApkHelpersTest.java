/*
 * Tests DownloadApkHelper and InstallApkHelper under Robolectric. The download tests drive the
 * shadow DownloadManager: they take the largest request id as the newest, set its status on the
 * shadow, then broadcast the completion intent. The listener records uris and errors in results,
 * in order. The install tests call performSilentInstall, then poll with sleeps and looper idles
 * for the view intent it starts and for the callback's result, since both arrive later.
 */
package com.velmeren.isskit.Helpers.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.velmeren.MainActivity;
import com.velmeren.isskit.Helpers.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ApkHelpersTest {
    /**
     * Holds, in call order, each downloaded Uri, each listener or callback error, and the marker
     * string installed.
     */
    private final List<Object> results = new ArrayList<>();

    private DownloadApkHelper helper(Application application) {
        DownloadApkHelper helper = new DownloadApkHelper(application);
        helper.setListener(new DownloadApkHelper.Listener() {
            @Override
            public void onDownloaded(List<Uri> uris) {
                results.addAll(uris);
            }

            @Override
            public void onError(Exception error) {
                results.add(error);
            }

            @Override
            public void onDownloadProgress(int progress) {
            }
        });
        return helper;
    }

    private static void complete(Application application, long id) {
        // Sends the broadcast that marks a download as ended, then idles the main looper so a
        // receiver registered for it runs before the next assertion.
        application.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static long lastId(DownloadApkHelper helper) {
        // Scans all requests and keeps the largest id, or -1 when there are none; the tests treat
        // that id as the newest request.
        Cursor cursor = helper.getDownloadManager().query(new DownloadManager.Query());
        long id = -1;
        while (cursor.moveToNext()) {
            id = Math.max(id, cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
        }
        return id;
    }

    @Test
    public void downloadReportsTheDownloadedApk() {
        Application application = RuntimeEnvironment.getApplication();
        // Storage permissions are granted so the download goes ahead instead of asking for them.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        DownloadApkHelper helper = helper(application);
        ShadowDownloadManager manager = shadowOf(helper.getDownloadManager());

        // A failed run, then a second run on the same helper that reports only its own apk.
        assertTrue(helper.download(1, new DownloadApkHelper.ApkInfo("pos.apk", "http://127.0.0.1/pos.apk", "POS")));
        // The first request is marked failed and then completed, which must be reported as one
        // Exception.
        shadowOf(manager.getRequest(lastId(helper))).setStatus(DownloadManager.STATUS_FAILED);
        complete(application, lastId(helper));
        assertTrue(helper.download(1, new DownloadApkHelper.ApkInfo("pos.apk", "http://127.0.0.1/pos.apk", "POS")));
        // The second download enqueues a new request instead of reusing the failed one, making two
        // requests in all.
        assertEquals(2, manager.getRequestCount());
        shadowOf(manager.getRequest(lastId(helper))).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        complete(application, lastId(helper));

        // The two results are the first run's error and then only the second run's content Uri, so
        // the failed request is not reported again.
        assertEquals(2, results.size());
        assertTrue(results.get(0) instanceof Exception);
        assertEquals("content", ((Uri) results.get(1)).getScheme());
    }

    @Test
    public void removedDownloadFailsWithoutCrashingTheProgressTimer() throws InterruptedException {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        DownloadApkHelper helper = helper(application);
        // On a device an exception no thread catches ends the app.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from any thread are collected here instead of ending the run; the
        // previous handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            assertTrue(helper.download(1, Arrays.asList(
                    new DownloadApkHelper.ApkInfo("a.apk", "http://127.0.0.1/a.apk", "A"),
                    new DownloadApkHelper.ApkInfo("b.apk", "http://127.0.0.1/b.apk", "B"))));
            // With two apks enqueued, kept is the larger id, and kept - 1 is taken as the other
            // request, which is removed from the manager.
            long kept = lastId(helper);
            helper.getDownloadManager().remove(kept - 1);
            // Sleeping 1.2 s gives any periodic progress check time to run while one download is
            // missing.
            Thread.sleep(1200);
            shadowOf(shadowOf(helper.getDownloadManager()).getRequest(kept)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            // The kept download succeeds and the removed one is completed as well; the batch must
            // end in a single Exception and no crash.
            complete(application, kept);
            complete(application, kept - 1);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals(Collections.emptyList(), crashes);
        assertEquals(1, results.size());
        assertTrue(results.get(0) instanceof Exception);
    }

    @Test
    public void downloadWithoutPermissionAsksThenFails() {
        // No storage permission is granted here, and the activity records the permission request.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DownloadApkHelper helper = helper(RuntimeEnvironment.getApplication());
        DownloadApkHelper.ApkInfo info = new DownloadApkHelper.ApkInfo("pos.apk", "http://127.0.0.1/pos.apk", "POS");

        assertEquals(false, helper.download(7, info));
        // The request code passed to download is the one used for the permission request.
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The second call also returns false, and the first recorded result is an Exception.
        assertEquals(false, helper.download(7, info));
        assertTrue(results.get(0) instanceof Exception);
    }

    @Test
    public void installFallsBackToTheViewIntentWithoutRoot() throws InterruptedException {
        Application application = RuntimeEnvironment.getApplication();
        Uri apk = Uri.parse("content://com.velmeren.provider/external_files/Download/pos.apk");
        Callback<Void> callback = new Callback<Void>() {
            @Override
            public void onSuccess(Void response) {
                results.add("installed");
            }

            @Override
            public void onError(Exception e) {
                results.add(e);
            }
        };
        InstallApkHelper.performSilentInstall(application, Collections.singletonList(apk), null, callback);

        Intent started = null;
        // Polls up to 100 times at 50 ms, about 5 seconds, because the activity is started later.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            started = shadowOf(application).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(apk, started.getData());
        assertEquals("application/vnd.android.package-archive", started.getType());
        // The callback must report success once the view intent has started.
        awaitResults(1);
        assertEquals(Collections.singletonList("installed"), results);

        // No installer at all: one error for the whole batch.
        shadowOf(application).checkActivities(true);
        InstallApkHelper.performSilentInstall(application, Arrays.asList(apk, apk.buildUpon().path("other.apk").build()), null, callback);
        awaitResults(2);
        // The extra sleep and idle give any further callback time to arrive, so the size check
        // shows that two apks produced just one error.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
        assertTrue(results.get(1) instanceof Exception);
    }

    private void awaitResults(int count) throws InterruptedException {
        // Waits up to about 5 seconds, idling the main looper on each pass, until results holds
        // count entries; it does not fail on timeout and leaves that to the assertions after it.
        for (int i = 0; i < 100 && results.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }
}
