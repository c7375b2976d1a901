/*
 * Starts FilteringLayerService and OperateService and advances the main looper clock to check the
 * overlay they manage. layerShown asks the shadow window manager whether the filter's noticeLayer
 * is currently added. inFront records a daily usage entry for a package, ending now, so that
 * package shows as the latest in use. startServices must run before layerShown or the @After
 * method, because both use the fields it sets.
 */
package com.lorlatix.ahy;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorlatix.ahy.manager.BaseApplication;
import com.lorlatix.ahy.ui.service.FilteringLayerService;
import com.lorlatix.ahy.ui.service.OperateService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RemindersTest extends JobHarness {

    private FilteringLayerService filter;
    private OperateService operate;

    private void startServices() {
        filter = startService(FilteringLayerService.class, null);
        operate = startService(OperateService.class, null);
    }

    @After
    public void stopServices() {
        // onDestroy is called directly, so the service's teardown runs at once at the end of each
        // test.
        operate.onDestroy();
    }

    private boolean layerShown() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Shadow.extract returns the window manager's shadow, whose getViews lists the views added
        // and not yet removed.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(filter.noticeLayer);
    }

    private void inFront(String pkg) {
        long now = System.currentTimeMillis();
        // The entry spans the last second and was last used now, making it the newest usage at the
        // time of the check.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(pkg).setFirstTimeStamp(now - 1000).setLastTimeStamp(now)
                        .setLastTimeUsed(now).build());
    }

    /** Job 8: after 30 minutes of use the tired reminder shows its notice on the overlay. */
    @Test
    public void tiredReminderAfterThirtyMinutes() {
        startServices();
        // The notice must stay hidden through 29 idled minutes and appear only once the 30th has
        // passed on the looper.
        BaseApplication.getHelper().setThisStartTime(System.currentTimeMillis() - 30 * 60 * 1000);
        shadowOf(Looper.getMainLooper()).idleFor(29, TimeUnit.MINUTES);
        View notice = filter.noticeLayer.findViewById(R.id.noticelayout);
        assertEquals(View.GONE, notice.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MINUTES);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("持续使用超过30分钟，请注意休息哦～",
                ((TextView) filter.noticeLayer.findViewById(R.id.noticecontent)).getText().toString());
    }

    /** Job 8: while the package installer is in front the filter pauses, and it resumes when the installer leaves. */
    @Test
    public void installerInFrontPausesFilter() throws Exception {
        startServices();
        inFront("com.android.packageinstaller");
        waitFor(() -> !layerShown());
        assertEquals(app.getString(R.string.installing_Common), ShadowToast.getTextOfLatestToast());
        // Advancing one second first makes the reader entry newer than the installer entry.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        inFront("com.example.reader");
        waitFor(this::layerShown);
    }
}
