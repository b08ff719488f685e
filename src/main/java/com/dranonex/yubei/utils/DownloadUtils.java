/*
 * downloadAPK queues the file with DownloadManager and registers a one-shot receiver for
 * completion events. The receiver matches on downloadId and then either installs through
 * installAPK or posts PermissionEvent. installAPK is public so it can be called again later with
 * getDownloadId. setSetting must be called before the download finishes for the event to carry the
 * right flag.
 */
package com.dranonex.yubei.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.dranonex.yubei.event.PermissionEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 下载并安装新版本: DownloadManager fetches the apk; when it is done the apk is installed, or, on
 * Android 8+ without the install permission, a PermissionEvent carrying the caller's setting flag
 * asks the screen that started the download (MainActivity false, AboutActivity true) to open the
 * permission page.
 */
public class DownloadUtils {
    /**
     * The application context, so the receiver registered on it is not tied to one screen's
     * lifetime.
     */
    private final Context context;
    private final DownloadManager downloadManager;
    /**
     * Overwritten by each downloadAPK call; receivers compare against the current value when an
     * event arrives.
     */
    private long downloadId;
    private boolean isSetting;

    public DownloadUtils(Context context) {
        this.context = context.getApplicationContext();
        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void setSetting(boolean isSetting) {
        this.isSetting = isSetting;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void downloadAPK(String url, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        downloadId = downloadManager.enqueue(request);
        // A new receiver is registered on every call and unregisters itself after its first
        // matching event.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // ACTION_DOWNLOAD_COMPLETE arrives for every download on the device, so events for
                // other ids are ignored.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                context.unregisterReceiver(this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        && !context.getPackageManager().canRequestPackageInstalls()) {
                    EventBus.getDefault().post(new PermissionEvent(isSetting));
                } else {
                    installAPK(downloadId);
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * A null uri, for example after a failed download, shows "下载失败" instead of starting the
     * installer.
     */
    public void installAPK(long id) {
        Uri uri = downloadManager.getUriForDownloadedFile(id);
        if (uri == null) {
            ToastUtil.showToast_S(context, "下载失败");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed to start an activity from a non-activity context; the read grant lets
        // the installer open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
