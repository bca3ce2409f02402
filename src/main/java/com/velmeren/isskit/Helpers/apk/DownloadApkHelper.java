/*
 * Downloads one or more apk files through the system DownloadManager and reports combined
 * progress, a list of installable content URIs, or a failure to one Listener. A call to download
 * resets the per-run state and checks storage permissions. It then registers a completion
 * receiver, enqueues one request per ApkInfo and starts a polling timer. Each completion broadcast
 * marks the matching ApkInfo done or failed. When every tracked item is done, the receiver is
 * unregistered, the timer is cancelled and the listener is told once. The tracked list and the
 * byte-total map are read by the timer thread as well as the main thread.
 */
package com.velmeren.isskit.Helpers.apk;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadApkHelper {
    private static final String ANDROID_APP_MIME_TYPE = "application/vnd.android.package-archive";
    /**
     * Period at which the timer polls DownloadManager for byte counts, so progress callbacks
     * arrive at most this often.
     */
    private static final int PROGRESS_TIMER_INTERVAL = 500; // milliseconds

    private Timer downloadProgressTimer;
    private final Context context;
    /**
     * Mirrors whether downloadCompletedReceiver is registered, so setObservingBroadcasts never
     * registers it twice or unregisters it when it is not registered.
     */
    private boolean isObservingBroadcasts = false;
    private final List<ApkInfo> infoApks = new ArrayList<>();
    /**
     * Set by the first permission request and never reset, so every later check that still finds
     * permissions missing reports an error instead of asking again.
     */
    private boolean permissionRequested = false;
    /**
     * Latest total size per download id, filled by the progress timer and summed as the
     * denominator of the percentage.
     */
    private Map<Long, Integer> bytesTotal = new HashMap<>();
    private DownloadManager downloadManager;
    private Listener listener;

    public interface Listener {
        void onDownloaded(List<Uri> uris);
        void onError(Exception error);
        void onDownloadProgress(int progress);
    }

    public DownloadApkHelper(Context context) {
        this.context = context;
    }

    /**
     * Wraps a single ApkInfo in a one-item list and delegates to the list overload.
     */
    public boolean download(final int requestId, final ApkInfo infoApk) {
        List<ApkInfo> infoApks = new ArrayList<>();
        infoApks.add(infoApk);
        return download(requestId, infoApks);
    }

    /**
     * Returns false without enqueuing anything when storage permissions are missing; a later call
     * made after they are granted starts the download. Returns true once every request is
     * enqueued. The given ApkInfo objects themselves are stored and changed (download id,
     * completion state, URI), so one object should not take part in two runs at once.
     */
    public boolean download(final int requestId, final List<ApkInfo> infoApks) {
        // A fresh map per run keeps sizes from earlier downloads out of the progress denominator.
        bytesTotal = new HashMap<>();
        // Each run reports only its own downloads.
        this.infoApks.clear();

        if (!hasPermissions(requestId)) {
            return false;
        }

        // The receiver is registered before anything is enqueued, so a download that finishes
        // quickly cannot complete before it is listened for.
        setObservingBroadcasts(true);

        for (ApkInfo info : infoApks) {
            LogManager.log("Start download the apk [name=%s], [url=%s]", info.name, info.url);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.url));
            request.setMimeType(ANDROID_APP_MIME_TYPE);
            request.setTitle(info.title);
            request.setDescription(info.url);
            // Files land in the public Downloads folder under info.name; resolveDownloadedFile
            // falls back to this same path.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, info.name);
            request.allowScanningByMediaScanner();
            // The returned id is what completion broadcasts and progress queries are matched
            // against.
            long downloadId = getDownloadManager().enqueue(request);
            info.setDownloadId(downloadId);
            this.infoApks.add(info);
        }

        // Started after the loop, so its first tick, which runs with no delay, already sees every
        // tracked item.
        setupDownloadProgressTimer();

        return true;
    }

    /**
     * Both read and write must be granted. On the first miss it asks for them through
     * BroadcastManager with requestId and returns false without telling the listener; on later
     * misses it reports an error to the listener.
     */
    private boolean hasPermissions(int requestId) {
        int writePermission = ContextCompat.checkSelfPermission(this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(this.context, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (writePermission == PackageManager.PERMISSION_GRANTED &&
                readPermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        if (permissionRequested) {
            this.notifyWithError(new Exception("Application doesn't have permission to access external storage."
                    + " Please go to Settings to grant permission."));
        } else {
            permissionRequested = true;
            BroadcastManager.requestPermissions(requestId, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE});
        }

        return false;
    }

    /**
     * Calls that ask for the current state do nothing. Registration and unregistration both use
     * the helper's own context.
     */
    public void setObservingBroadcasts(boolean observing) {
        if (observing == isObservingBroadcasts) {
            return;
        }
        isObservingBroadcasts = observing;
        if (isObservingBroadcasts) {
            context.registerReceiver(downloadCompletedReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } else {
            context.unregisterReceiver(downloadCompletedReceiver);
        }
    }

    /**
     * Receives every download-complete broadcast and ignores ids that are not in the current run.
     * A matching item is completed either with its local URI or with the exception explaining the
     * failure, and then the whole run is checked for completion.
     */
    private final BroadcastReceiver downloadCompletedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            final ApkInfo infoApk = ListHelper.firstOrDefault(infoApks, new ListHelper.ItemDelegate<ApkInfo, Boolean>() {
                @Override
                public Boolean getItem(ApkInfo item) {
                    return item.downloadId == downloadId;
                }
            });

            // downloadId is -1 when the extra is absent; downloads from other apps or earlier runs
            // find no matching ApkInfo.
            if (infoApk == null || downloadId == -1) {
                return;
            }

            try {
                // Clears the cached manager, so the query below fetches the system service again.
                downloadManager = null;
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor cursor = getDownloadManager().query(query);
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    throw new Exception("Failed to download the apk file - the download was removed");
                }
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                int reasonIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                // Stays -1 in the error message unless the reason column is found at an index
                // above zero.
                int reasonCode = -1;
                if (reasonIndex > 0) {
                    reasonCode = cursor.getInt(reasonIndex);
                }
                cursor.close();

                // Any status other than successful is thrown into the catch below, so the item is
                // marked failed with the reason code in its message.
                if (status != DownloadManager.STATUS_SUCCESSFUL) {
                    throw new Exception("Failed to download the apk file - reason: " + reasonCode);
                }

                Uri uri = getDownloadManager().getUriForDownloadedFile(downloadId);
                if (uri == null) {
                    throw new Exception("DownloadManager returned null URI");
                }
                infoApk.setLocalUri(uri);
                infoApk.setCompleted();
            } catch (Exception ex) {
                infoApk.setCompleted(ex);
            }

            // Runs for both outcomes, so a failed item also counts toward finishing the run.
            notifyIfDownloadCompleted();
        }
    };

    /**
     * Does nothing while any tracked item is not completed. Once all are, it stops the receiver
     * and the timer first and then reports exactly one outcome. That outcome is the error of a
     * failed item if one exists, and otherwise the URIs mapped from every item.
     */
    private void notifyIfDownloadCompleted() {
        if (!ListHelper.filter(this.infoApks, new ListHelper.ItemDelegate<ApkInfo, Boolean>() {
            @Override
            public Boolean getItem(ApkInfo item) {
                return !item.isCompleted;
            }
        }).isEmpty()) {
            return;
        }

        setObservingBroadcasts(false);
        downloadProgressTimer.cancel();

        ApkInfo infoApk = ListHelper.firstOrDefault(this.infoApks, new ListHelper.ItemDelegate<ApkInfo, Boolean>() {
            @Override
            public Boolean getItem(ApkInfo item) {
                return item.isFailed();
            }
        });
        if (infoApk != null) {
            notifyWithError(infoApk.error);
            return;
        }

        notifyDownloaded(ListHelper.map(infoApks, new ListHelper.ItemDelegate<ApkInfo, Uri>() {
            @Override
            public Uri getItem(ApkInfo item) {
                return getApkUri(item);
            }
        }));
    }

    /**
     * A content URI from DownloadManager is returned as it is. Any other or missing URI is
     * resolved to a file and shared through the FileProvider whose authority is the package name
     * plus ".provider"; for example, package com.example.app gives com.example.app.provider.
     */
    private Uri getApkUri(DownloadApkHelper.ApkInfo infoApk) {
        Uri localUri = infoApk.getLocalUri();
        String scheme = localUri != null ? localUri.getScheme() : "null";
        LogManager.log("Resolved uri [%s], scheme [%s]", localUri, scheme);
        if (localUri != null && "content".equalsIgnoreCase(localUri.getScheme())) {
            return localUri;
        }

        File downloadedApk = resolveDownloadedFile(infoApk);
        String providerAuthority = context.getPackageName() + ".provider";
        return FileProvider.getUriForFile(context, providerAuthority, downloadedApk);
    }

    /**
     * A file URI with a non-empty path is used directly; otherwise the file is taken to be where
     * download placed it, Downloads/<name>.
     */
    private File resolveDownloadedFile(DownloadApkHelper.ApkInfo infoApk) {
        Uri localUri = infoApk.getLocalUri();
        if (localUri != null && "file".equalsIgnoreCase(localUri.getScheme())) {
            String path = localUri.getPath();
            if (!TextUtils.isEmpty(path)) {
                return new File(path);
            }
        }

        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return new File(downloadDir, infoApk.name);
    }

    /**
     * Fetched on first use and cached; the completion receiver clears the cache before it queries.
     */
    public DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return downloadManager;
    }

    /**
     * Polls on the Timer's own thread every PROGRESS_TIMER_INTERVAL ms, starting at once. Progress
     * is the bytes downloaded across all items over the summed totals, and each value is posted to
     * the main thread.
     */
    private void setupDownloadProgressTimer() {
        downloadProgressTimer = new Timer();
        downloadProgressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (infoApks.isEmpty()) {
                    return;
                }

                // A float, so multiplying by 100 below cannot overflow an int and the division
                // keeps its fraction until the cast.
                float bytesSoFar = 0;
                for (ApkInfo infoApk : infoApks) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(infoApk.downloadId);
                    Cursor cursor = getDownloadManager().query(query);
                    if (cursor == null) {
                        continue;
                    }
                    // A removed download has no row left.
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        continue;
                    }
                    // Totals are kept per id in the map, so an item whose row disappears still
                    // counts with its last known size while its downloaded bytes are no longer
                    // added.
                    bytesTotal.put(infoApk.downloadId, cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)));
                    bytesSoFar += cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    cursor.close();
                }

                final float totalBytes = ListHelper.sumInt(bytesTotal.values(), new ListHelper.ItemDelegate<Integer, Integer>() {
                    @Override
                    public Integer getItem(Integer item) {
                        return item;
                    }
                });

                // Skips the tick while no size is known yet, which also avoids dividing by zero.
                if (totalBytes == 0) {
                    return;
                }

                // Example: two downloads of 1000 and 3000 bytes with 500 and 1500 received give
                // (2000 * 100) / 4000 = 50.
                final int progress = (int) ((bytesSoFar * 100) / totalBytes);
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyWithProgress(progress);
                    }
                });
            }
        }, 0, PROGRESS_TIMER_INTERVAL);
    }

    private void notifyWithProgress(int progress) {
        if (getListener() != null) {
            getListener().onDownloadProgress(progress);
        }
    }

    private void notifyDownloaded(List<Uri> uris) {
        if (getListener() != null) {
            getListener().onDownloaded(uris);
        }
    }

    /**
     * Public, and like the other notify methods it does nothing when no listener is set.
     */
    public void notifyWithError(Exception error) {
        if (getListener() != null) {
            getListener().onError(error);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    /**
     * Per-download state: name is the file name in Downloads, url the source and title the
     * download's title. The download id, completion flag, error and local URI are filled in as the
     * download runs.
     */
    public static class ApkInfo {
        private final String name;
        private final String url;
        private final String title;
        /**
         * -1 until enqueued, the same value the receiver treats as a missing id.
         */
        private long downloadId = -1;
        private boolean isCompleted = false;
        private Exception error = null;
        private Uri localUri = null;

        public ApkInfo(String name, String url, String title) {
            this.name = name;
            this.url = url;
            this.title = title;
        }

        /**
         * @param downloadId {@link android.app.DownloadManager#enqueue(android.app.DownloadManager.Request)}
         */
        public void setDownloadId(long downloadId) {
            this.downloadId = downloadId;
        }

        public void setLocalUri(Uri localUri) {
            this.localUri = localUri;
        }

        public Uri getLocalUri() {
            return localUri;
        }

        /**
         * A null error means success, because isFailed checks only the error; the completion flag
         * is set either way.
         */
        public void setCompleted(Exception error) {
            this.isCompleted = true;
            this.error = error;
        }

        public void setCompleted() {
            this.setCompleted(null);
        }

        public boolean isFailed() {
            return error != null;
        }
    }
}
