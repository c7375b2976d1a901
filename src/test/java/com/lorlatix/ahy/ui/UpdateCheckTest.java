/*
 * Robolectric tests of the update check in MainActivity and VersionActivity and of
 * DownloadService. installVersion sets the installed versionCode to 0 in the shadow package
 * manager so the stub server's version counts as newer; left unchanged, the version page finds the
 * versions equal. The update dialog is awaited as the latest shown dialog and confirmed with its
 * submit view, which must start DownloadService with the apk url. The download test drives the
 * shadow DownloadManager by hand: it copies the served bytes to the request's destination, marks
 * the request successful, then broadcasts completion first for another id and then for its own.
 */
package com.lorlatix.ahy.ui;

import android.app.Dialog;
import android.app.Service;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.lorlatix.ahy.JobHarness;
import com.lorlatix.ahy.R;
import com.lorlatix.ahy.api.ApiClient;
import com.lorlatix.ahy.ui.activity.MainActivity;
import com.lorlatix.ahy.ui.activity.VersionActivity;
import com.lorlatix.ahy.ui.service.DownloadService;
import com.lorlatix.ahy.ui.service.FilteringLayerService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateCheckTest extends JobHarness {

    /**
     * Apk address the stub server's update answer must lead to; the main-screen and version-page
     * checks both compare the download extra with it.
     */
    private static final String APK_URL = "http://203.0.113.10:8093/amj.api/download/ahy-1.apk";

    @Before
    public void grantOverlay() {
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Writes into the shadow's mutable PackageInfo, so the version code read back for this package
     * is the given value.
     */
    private void installVersion(int versionCode) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
    }

    /**
     * Returns the latest dialog once any exists; callers then look up the update views on it.
     */
    private Dialog waitForUpdateDialog() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Job 3: MainActivity finds a newer version; confirming starts the download and pauses the filter. */
    @Test
    public void newerVersionOnStartDownloadsAndPausesFilter() throws Exception {
        installVersion(0);
        // The filter is started before the check, so its pausing can be seen in the window
        // manager.
        FilteringLayerService filter = startService(FilteringLayerService.class, null);
        startActivity(MainActivity.class, null);
        Dialog dialog = waitForUpdateDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.updatacontent)).getText().toString().startsWith("1. 护眼模式调节更细致"));

        // Clears earlier starts, so the next started service must be the download.
        shadowOf(app).clearStartedServices();
        dialog.findViewById(R.id.submit).performClick();
        settle();
        assertFalse(dialog.isShowing());
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(APK_URL, download.getStringExtra("url"));
        // The shadow window manager lists the views added to it; noticeLayer missing from that
        // list means the filter's view was removed.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertFalse(windows.getViews().contains(filter.noticeLayer));
        assertEquals("护眼模式已关闭", ShadowToast.getTextOfLatestToast());
    }

    /** Job 3: VersionActivity's check: an equal version needs no update, a newer one offers it, an unreachable server fails. */
    @Test
    public void versionPageCheck() throws Exception {
        VersionActivity page = startActivity(VersionActivity.class, null);
        page.findViewById(R.id.vision_need_update_rltlt).performClick();
        // With the real version code, the first click must only toast, hide the progress bar and
        // show no dialog.
        waitFor(() -> "已是最新版本，无需更新".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, page.findViewById(R.id.version_progressBar).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        installVersion(0);
        page.findViewById(R.id.vision_need_update_rltlt).performClick();
        waitForUpdateDialog().findViewById(R.id.submit).performClick();
        assertEquals(APK_URL, shadowOf(app).getNextStartedService().getStringExtra("url"));

        // With the server stopped, the check must toast the network failure and still hide the
        // progress bar.
        server.stop();
        page.findViewById(R.id.vision_need_update_rltlt).performClick();
        waitFor(() -> "加载失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, page.findViewById(R.id.version_progressBar).getVisibility());
    }

    /** Job 3: DownloadService drops an old package, downloads the url and, on its own download's completion only, prompts to install it and stops. */
    @Test
    public void downloadThenInstallPrompt() throws Exception {
        // Uploads the package bytes through the API; the returned url is one the stub server
        // serves, and it becomes the service's download url.
        byte[] apk = "update package".getBytes("UTF-8");
        String url = ApiClient.getApiService().uploadImg(MultipartBody.Part.createFormData("file", "ahy-2.apk",
                RequestBody.create(MediaType.parse("application/octet-stream"), apk))).toBlocking().first().getResponse();
        File destination = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "ahy.apk");
        destination.getParentFile().mkdirs();
        // Puts an old package at the destination, which the service must delete when it starts.
        Files.write(destination.toPath(), "old package".getBytes("UTF-8"));
        DownloadService service = startService(DownloadService.class,
                new Intent(app, DownloadService.class).putExtra("url", url));
        assertFalse(destination.exists());
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = downloads.query(new DownloadManager.Query());
        assertTrue(cursor.moveToFirst());
        // The first row of the query is taken as the service's request, and its id is used for
        // both broadcasts.
        long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals(destination.getPath(), shadowOf(request).getDestination().getPath());
        // The shadow DownloadManager fetches nothing itself, so the test copies the bytes from the
        // request's uri to the destination.
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, destination.toPath());
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // id + 1 belongs to another download, so its completion must open no install.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        settle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent must point at a file holding the uploaded bytes, not the old package.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Job 3 rule: restarted by the system without its intent, DownloadService stops instead of failing. */
    @Test
    public void restartWithoutIntentStops() {
        // Only create runs, with no onStartCommand; the call below passes a null intent, as a
        // restart by the system would.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // START_NOT_STICKY tells the system not to restart the service after it is killed.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The service is destroyed by hand, since the controller ran only create.
        service.onDestroy();
    }
}
