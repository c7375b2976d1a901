package com.lorlatix.ahy;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import com.lorlatix.ahy.util.rxbus.RxBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the server stand-in on a free localhost port with the app's server
 * setting pointed at it, a device id, mounted storage, and the OS's part where a test needs it
 * (started services created and reported running, bound services handed their binders).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobHarness {

    /**
     * This is also written as ANDROID_ID, so the app reads it as its device id.
     */
    protected static final String DEVICE_ID = "dev0000000000001";

    protected ApiServer server;
    protected Application app;
    /**
     * Every service started in a test is kept here, so setServices reports all of them and not
     * only the latest.
     */
    private final List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();

    @Before
    public void startHost() throws Exception {
        // RxBus holds a static instance. Clearing it gives each test a new bus, so subscribers
        // left from an earlier test get no events.
        Field bus = RxBus.class.getDeclaredField("rxBus");
        bus.setAccessible(true);
        bus.set(null, null);
        // ButterKnife's click debouncing keeps a static enabled flag. Forcing it true stops a
        // click from being dropped when an earlier re-enable never ran.
        Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        // Port 0 lets the server pick a free port; baseUrl reports the address it got.
        server = new ApiServer(0);
        server.start();
        // This must be set before the app first talks to the server. The property lives for the
        // whole JVM and is overwritten on each setup.
        System.setProperty("ahy.server", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /** Runs the main looper, letting worker threads answer, until the condition holds (5 s at most). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is 5 s of real time, polled every 20 ms.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // The looper is idled before each check, so callbacks posted from worker threads have
            // run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 5 s");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for a short real time, so requests in flight are answered. */
    protected void settle() throws Exception {
        // This allows about 300 ms (15 × 20 ms). The last idle runs callbacks posted during the
        // final sleep.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T startActivity(Class<T> cls, Intent intent) {
        if (intent == null) {
            intent = new Intent(app, cls);
        }
        // setup takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Creates and starts a service as the OS would, reports it running and registers its binder. */
    protected <T extends Service> T startService(Class<T> cls, Intent intent) {
        if (intent == null) {
            intent = new Intent(app, cls);
        }
        // This uses startId 1; a test that starts the service again passes 2.
        T service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
        ComponentName name = new ComponentName(app, cls);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = name;
        running.add(info);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
        // The binder is registered so the app's bindService for this class connects to this same
        // instance.
        IBinder binder = service.onBind(intent);
        if (binder != null) {
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls), name, binder);
        }
        return service;
    }
}
