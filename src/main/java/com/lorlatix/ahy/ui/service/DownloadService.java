/*
 * Downloads an APK with the system DownloadManager into the public Downloads folder. When that
 * download completes successfully, it opens the package installer on the file and stops itself.
 * onStartCommand registers a completion receiver before enqueuing. The receiver compares each
 * broadcast's id with downloadId, which startDownload sets.
 */
package com.lorlatix.ahy.ui.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.lorlatix.ahy.util.UiUtil;

import java.io.File;

public class DownloadService extends Service {
    private DownloadManager downloadManager;
    private long downloadId;
    private String apkName = "ahy.apk";
    /**
     * Fixed target path, so every download reuses the same file; it must match the directory and
     * name given to the request in startDownload.
     */
    private String apkPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + apkName;
    private BroadcastReceiver downloadReceiver;

    private void startDownload(String url) {
        File file = new File(apkPath);
        // An earlier copy is removed so the new download is written at apkPath, the path the
        // installer later opens.
        if (file.exists()) {
            file.delete();
        }
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
        // The completion receiver filters on this id. A later download replaces it, so only the
        // latest download is acted on.
        downloadId = downloadManager.enqueue(request);
        UiUtil.showToastOnUi("已开始后台下载");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) { //被系统重启时没有下载地址
            stopSelf();
            return START_NOT_STICKY;
        }
        if (downloadReceiver != null) { //再次下载时换掉上一次的监听
            unregisterReceiver(downloadReceiver);
        }
        String url = intent.getStringExtra("url");
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent1) {
                // 只处理本服务发起的下载
                if (intent1.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != downloadId) {
                    return;
                }
                // 下载失败时不打开安装
                Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
                // Installs only when the row exists and its status is STATUS_SUCCESSFUL; a missing
                // row or a failed download just stops the service.
                boolean succeeded = cursor.moveToFirst() && cursor.getInt(
                        cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                cursor.close();
                if (!succeeded) {
                    DownloadService.this.stopSelf();
                    return;
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is needed because the activity is started from a service context rather
                // than an activity.
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri data = Uri.fromFile(new File(apkPath));
                String uriType = "application/vnd.android.package-archive";
                install.setDataAndType(data, uriType);
                DownloadService.this.startActivity(install);
                DownloadService.this.stopSelf();
            }
        };
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        startDownload(url);
        return START_STICKY;
    }

}
