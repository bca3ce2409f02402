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
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApkHelpersTest {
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

    @Test
    public void downloadReportsTheDownloadedApk() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        DownloadApkHelper helper = helper(application);

        assertTrue(helper.download(1, new DownloadApkHelper.ApkInfo("pos.apk", "http://127.0.0.1/pos.apk", "POS")));
        ShadowDownloadManager manager = shadowOf(helper.getDownloadManager());
        assertEquals(1, manager.getRequestCount());
        Cursor cursor = helper.getDownloadManager().query(new DownloadManager.Query());
        cursor.moveToFirst();
        long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        shadowOf(manager.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        application.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals("content", ((Uri) results.get(0)).getScheme());
    }

    @Test
    public void downloadWithoutPermissionAsksThenFails() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DownloadApkHelper helper = helper(RuntimeEnvironment.getApplication());
        DownloadApkHelper.ApkInfo info = new DownloadApkHelper.ApkInfo("pos.apk", "http://127.0.0.1/pos.apk", "POS");

        assertEquals(false, helper.download(7, info));
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(false, helper.download(7, info));
        assertTrue(results.get(0) instanceof Exception);
    }

    @Test
    public void installFallsBackToTheViewIntentWithoutRoot() throws InterruptedException {
        Application application = RuntimeEnvironment.getApplication();
        Uri apk = Uri.parse("content://com.velmeren.provider/external_files/Download/pos.apk");
        InstallApkHelper.performSilentInstall(application, Collections.singletonList(apk), null, new Callback<Void>() {
            @Override
            public void onSuccess(Void response) {
                results.add("installed");
            }

            @Override
            public void onError(Exception e) {
                results.add(e);
            }
        });

        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            started = shadowOf(application).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(apk, started.getData());
        assertEquals("application/vnd.android.package-archive", started.getType());
    }
}
