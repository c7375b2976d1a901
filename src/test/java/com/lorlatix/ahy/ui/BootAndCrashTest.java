/*
 * Robolectric tests of the boot receiver and of the crash handler's write, forward and upload
 * cycle. The crash helper installs a recording default handler before CrashHandler.init, throws
 * from a worker thread and joins it, so the crash has been handled by the time the test checks for
 * crash.trace. A later WelActivity start must upload the trace to the stub server under the device
 * id and delete the file. The file stays when storage is unmounted, where none is written, or when
 * the server is stopped and the upload fails.
 */
package com.lorlatix.ahy.ui;

import android.content.Intent;
import android.os.Environment;

import com.lorlatix.ahy.JobHarness;
import com.lorlatix.ahy.manager.CrashHandler;
import com.lorlatix.ahy.ui.activity.WelActivity;
import com.lorlatix.ahy.ui.service.FilteringLayerService;
import com.lorlatix.ahy.ui.service.OperateService;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BootAndCrashTest extends JobHarness {

    /**
     * Throwables that reached the recording default handler; each forwarded crash adds exactly one
     * entry.
     */
    private final List<Throwable> passedOn = new ArrayList<>();

    /** Job 21: the boot broadcast starts both services. */
    @Test
    public void bootStartsBothServices() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        // Order matters: the filter service must be the first start and the operate service the
        // second.
        assertEquals(FilteringLayerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(OperateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private File crash(String message) throws Exception {
        // Set before init, so it is the default handler in place when CrashHandler initialises;
        // the single entry asserted later proves the crash was passed on to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        CrashHandler.getInstance().init(app);
        Thread worker = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        worker.start();
        // join returns only after the uncaught exception has been handled, so the trace file can
        // be checked right away.
        worker.join();
        return new File(CrashHandler.logDir + "crash.trace");
    }

    /** Job 22: an uncaught exception leaves crash.trace and goes on to the system's handler; the next start uploads it and deletes it. */
    @Test
    public void crashLogUploadedOnNextStart() throws Exception {
        File trace = crash("boom in worker");
        assertTrue(trace.exists());
        assertEquals(1, passedOn.size());

        startActivity(WelActivity.class, null);
        waitFor(() -> !server.getBugReports().isEmpty() && !trace.exists());
        assertEquals(DEVICE_ID, server.getBugReports().get(0).deviceId);
        assertTrue(server.getBugReports().get(0).text.contains("IllegalStateException: boom in worker"));
    }

    /** Job 22 rules: without mounted storage no log is written; a failed upload keeps the log. */
    @Test
    public void crashLogSkippedOrKept() throws Exception {
        // Removes any trace left by an earlier crash, so the unmounted check sees only what this
        // crash wrote.
        new File(CrashHandler.logDir + "crash.trace").delete();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertFalse(crash("unmounted").exists());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File trace = crash("server down");
        // Stopping the server before the start makes the upload fail, and the trace must then be
        // kept.
        server.stop();
        startActivity(WelActivity.class, null);
        settle();
        assertTrue(trace.exists());
    }
}
