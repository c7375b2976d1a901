/*
 * Robolectric tests of the welcome screen's start sequence against the stub server. The first test
 * seeds a today duration and a pushType bundle and waits until the server holds the device with
 * type androidMobile and the default binding. It then checks that the alias is set and the day is
 * reset before any activity opens; only after the main looper advances 500 ms does MainActivity
 * open with the same bundle. The second test lets one start finish its uploads, wipes the server's
 * copy and shows that a later start, skipped at once, repeats neither and keeps the day.
 */
package com.lorlatix.ahy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.lorlatix.ahy.JobHarness;
import com.lorlatix.ahy.R;
import com.lorlatix.ahy.manager.BaseApplication;
import com.lorlatix.ahy.ui.activity.MainActivity;
import com.lorlatix.ahy.ui.activity.WelActivity;
import com.lorlatix.ahy.util.prefs.SwitchPrefs;

import org.junit.Test;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartJobTest extends JobHarness {

    /** Job 1: first launch resets the day, registers the device, binds the default one, sets the alias, opens main after 500 ms with the launchBundle. */
    @Test
    public void firstLaunchRegistersAndOpensMain() throws Exception {
        // Clears the alias first, so the later getAlias check shows that the welcome screen set
        // it.
        JPushInterface.setAliasAndTags(app, null, null, (code, alias, tags) -> { });
        BaseApplication.getHelper().setTodayDuration(5000);
        Bundle launch = new Bundle();
        launch.putInt("pushType", 1);
        WelActivity wel = startActivity(WelActivity.class,
                new Intent(app, WelActivity.class).putExtra("launchBundle", launch));
        waitFor(() -> server.getDevice(DEVICE_ID) != null
                && "androidMobile".equals(server.getDevice(DEVICE_ID).type)
                && server.getDevice(DEVICE_ID).bound.containsKey("ahy_assistant"));
        assertEquals(DEVICE_ID, JPushInterface.getAlias());
        assertEquals(0, BaseApplication.getHelper().getTodayDuration());
        // Nothing may open yet; the delay has not run out.
        assertNull(shadowOf(app).getNextStartedActivity());

        // idleFor advances the main looper's clock by 500 ms, running the delayed opening of main.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getBundleExtra("launchBundle").getInt("pushType"));
        assertTrue(wel.isFinishing());
    }

    /** Job 1 rules: skip opens main at once; a later start keeps the day and repeats no finished upload. */
    @Test
    public void skipAndLaterStart() throws Exception {
        startActivity(WelActivity.class, null);
        SwitchPrefs prefs = new SwitchPrefs(app);
        // Both success flags in SwitchPrefs must be set before the server's copy is changed, so
        // the first start cannot refill it afterwards.
        waitFor(() -> prefs.isUploadDeviceInfoSucc() && prefs.isBindDefaultSucc());
        // Blanking the server's type and bindings makes any repeated upload visible in the final
        // assertions.
        server.getDevice(DEVICE_ID).type = "";
        server.getDevice(DEVICE_ID).bound.clear();
        BaseApplication.getHelper().setTodayDuration(5000);

        WelActivity wel = startActivity(WelActivity.class, null);
        // Skip must open main at once, without the looper being advanced.
        wel.findViewById(R.id.wel_skip).performClick();
        settle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wel.isFinishing());
        assertEquals(5000, BaseApplication.getHelper().getTodayDuration());
        assertEquals("", server.getDevice(DEVICE_ID).type);
        assertFalse(server.getDevice(DEVICE_ID).bound.containsKey("ahy_assistant"));
    }
}
