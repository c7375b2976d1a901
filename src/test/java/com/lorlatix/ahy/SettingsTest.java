/*
 * Checks SetActivity's three switches against SwitchPrefs and a running OperateService. The
 * @Before method subscribes to RxBus and stores every event, unwrapping a JpushEvent to its
 * message. reminded can then look for the tiredness text, and tests can wait for a StopMCEvent.
 * passMinutes advances the main looper. screenOffAndOn sends both screen broadcasts and then
 * idles. Most tests first turn the install preference off so the install watch is not active when
 * the service starts.
 */
package com.lorlatix.ahy;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorlatix.ahy.ui.activity.SetActivity;
import com.lorlatix.ahy.ui.activity.VersionActivity;
import com.lorlatix.ahy.ui.service.OperateService;
import com.lorlatix.ahy.util.prefs.SwitchPrefs;
import com.lorlatix.ahy.util.rxbus.JpushEvent;
import com.lorlatix.ahy.util.rxbus.RxBus;
import com.lorlatix.ahy.util.rxbus.StopMCEvent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends JobHarness {

    /**
     * CopyOnWriteArrayList lets bus callbacks add events while a test streams over the list.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    @Before
    public void listen() {
        RxBus.getInstance().toObservable().subscribe(
                e -> events.add(e instanceof JpushEvent ? ((JpushEvent) e).getMessage() : e));
    }

    private SetActivity openSettings() throws Exception {
        SetActivity set = startActivity(SetActivity.class, null);
        settle();
        return set;
    }

    private boolean reminded() {
        // Matching uses the text's prefix; toString works for both the unwrapped messages and the
        // event objects kept as-is.
        return events.stream().anyMatch(e -> e.toString().startsWith("持续使用超过"));
    }

    private void passMinutes(int minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    private void screenOffAndOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job 9: the switches are saved and stop/start the running service's reminders; the rows open their pages. */
    @Test
    public void switchesDriveRunningControllersAndRowsOpenPages() throws Exception {
        new SwitchPrefs(app).setInstallingSwitch(false);
        startService(OperateService.class, null);
        SetActivity set = openSettings();
        CheckBox sd = set.findViewById(R.id.set_checkbox_sd);
        CheckBox hw = set.findViewById(R.id.set_checkbox_hw);
        CheckBox tw = set.findViewById(R.id.set_checkbox_tw);
        TextView sdNote = set.findViewById(R.id.set_sd_description);
        // sd reads checked while the install preference is false, and clicking it later saves true
        // and hides the note. The box therefore shows the inverse of isInstallingSwitch.
        assertTrue(sd.isChecked() && hw.isChecked() && tw.isChecked());
        assertEquals(View.VISIBLE, sdNote.getVisibility());

        // With tw and hw off, 31 minutes pass without a reminder. Turning tw alone back on brings
        // one within the next 31 minutes, so the running service reacts without being restarted.
        tw.performClick();
        hw.performClick();
        assertFalse(new SwitchPrefs(app).isTiredWarnSwitch());
        assertFalse(new SwitchPrefs(app).isHealthWarnSwitch());
        passMinutes(31);
        assertFalse(reminded());
        tw.performClick();
        passMinutes(31);
        assertTrue(new SwitchPrefs(app).isTiredWarnSwitch());
        assertTrue(reminded());

        // The installer entry is added before sd is clicked, so the watch finds the installer in
        // front as soon as it starts and posts a StopMCEvent.
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                        .setPackageName("com.android.packageinstaller").setFirstTimeStamp(now - 1000)
                        .setLastTimeStamp(now).setLastTimeUsed(now).build());
        sd.performClick();
        assertTrue(new SwitchPrefs(app).isInstallingSwitch());
        assertEquals(View.INVISIBLE, sdNote.getVisibility());
        waitFor(() -> events.stream().anyMatch(e -> e instanceof StopMCEvent));
        sd.performClick();
        assertFalse(new SwitchPrefs(app).isInstallingSwitch());
        assertEquals(View.VISIBLE, sdNote.getVisibility());

        set.findViewById(R.id.wd_help_rltlt).performClick();
        Intent help = shadowOf(app).getNextStartedActivity();
        assertTrue(help.getStringExtra("url").endsWith("/h6/help.html"));
        // The help page receives its title as a string resource id, not as text.
        assertEquals(R.string.wd_help_title, help.getIntExtra("title", 0));
        shadowOf(Looper.getMainLooper()).idle();
        set.findViewById(R.id.wd_report_rltlt).performClick();
        // Each row's start is consumed right after its click, so the next getNextStartedActivity
        // reads that row's page.
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("url").endsWith("/h6/report.html"));
        shadowOf(Looper.getMainLooper()).idle();
        set.findViewById(R.id.wd_version_rltlt).performClick();
        assertEquals(VersionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 9 rule: a switch turned off and on again is seen by the running service after the screen goes off and on. */
    @Test
    public void switchBackOnRestartsReminderAfterScreenCycle() throws Exception {
        new SwitchPrefs(app).setInstallingSwitch(false);
        startService(OperateService.class, null);
        CheckBox tw = openSettings().findViewById(R.id.set_checkbox_tw);
        // The sequence is switch off, screen cycle, switch on, screen cycle. A reminder within 31
        // minutes shows the service acted on the final on state.
        tw.performClick();
        screenOffAndOn();
        tw.performClick();
        screenOffAndOn();
        passMinutes(31);
        assertTrue(reminded());
    }

    /** Job 9 rule: with no service to bind the switches are still saved. */
    @Test
    public void switchesSavedWithoutService() throws Exception {
        new SwitchPrefs(app).setInstallingSwitch(false);
        // No OperateService runs here, so the clicks can only reach the preferences, and they must
        // still be saved.
        SetActivity set = openSettings();
        set.findViewById(R.id.set_checkbox_sd).performClick();
        set.findViewById(R.id.set_checkbox_tw).performClick();
        assertTrue(new SwitchPrefs(app).isInstallingSwitch());
        assertFalse(new SwitchPrefs(app).isTiredWarnSwitch());
    }

    /** Job 9 rule: on Huawei the service turns the install watch off and the switch is locked with a notice. */
    @Test
    public void huaweiLocksInstallSwitch() throws Exception {
        // The manufacturer is set before the service starts. The service then saves the install
        // preference as false without any test code doing so. The box stays checked but disabled,
        // and only the surrounding item_sd row shows the notice.
        ShadowBuild.setManufacturer("HUAWEI");
        startService(OperateService.class, null);
        SetActivity set = openSettings();
        CheckBox sd = set.findViewById(R.id.set_checkbox_sd);
        assertFalse(new SwitchPrefs(app).isInstallingSwitch());
        assertTrue(sd.isChecked());
        assertFalse(sd.isEnabled());
        set.findViewById(R.id.item_sd).performClick();
        assertEquals("华为手机暂不支持此功能", ShadowToast.getTextOfLatestToast());
    }
}
