/*
 * Tests FilteringLayerService directly. It lays its noticeLayer view through the WindowManager and
 * posts ongoing notification 200, whose play button pauses and resumes the layer. It also reacts
 * to RxBus events, follows the light sensor in smart mode and adds nothing on a second start. The
 * notification's RemoteViews are inflated into a real view so its button can be clicked and its
 * text read. Main-looper work is drained with idle or waitFor before each check, so work the
 * service posted has run.
 */
package com.lorlatix.ahy;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlatix.ahy.ui.service.FilteringLayerService;
import com.lorlatix.ahy.util.prefs.RulePrefs;
import com.lorlatix.ahy.util.rxbus.JpushEvent;
import com.lorlatix.ahy.util.rxbus.RxBus;
import com.lorlatix.ahy.util.rxbus.StartMCEvent;
import com.lorlatix.ahy.util.rxbus.StopMCEvent;
import com.lorlatix.ahy.util.rxbus.ZnModeEvent;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FilterServiceTest extends JobHarness {

    private FilteringLayerService service;

    private boolean layerShown() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The layer counts as shown only while noticeLayer is among the views the window manager
        // shadow holds, so removing it makes this false.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(service.noticeLayer);
    }

    private View notificationView() {
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(200);
        // Every read of the notification also checks that it is still marked ongoing.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Inflates the notification's RemoteViews into a real view so its buttons can be clicked
        // and its text read.
        return n.contentView.apply(app, new FrameLayout(app));
    }

    private String notificationText() {
        return ((TextView) notificationView().findViewById(R.id.tv_custom_song_name)).getText().toString();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job 6: the overlay layer is laid and the ongoing notification's button pauses and resumes it. */
    @Test
    public void notificationButtonPausesAndResumesLayer() {
        service = startService(FilteringLayerService.class, null);
        assertTrue(layerShown());
        assertEquals("爱护眼正在保护您的眼睛", notificationText());
        // The first click pauses: the layer is removed, a toast reports it, and the notification
        // text changes. The second click restores both.
        notificationView().findViewById(R.id.btn_custom_play).performClick();
        idle();
        assertFalse(layerShown());
        assertEquals("护眼模式已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals("爱护眼已暂停", notificationText());
        notificationView().findViewById(R.id.btn_custom_play).performClick();
        idle();
        assertTrue(layerShown());
        assertEquals("爱护眼正在保护您的眼睛", notificationText());
    }

    /** Job 6: bus events pause (StopMCEvent) and resume (StartMCEvent) the layer and show a timed head-and-text notice (JpushEvent). */
    @Test
    public void busPausesResumesAndShowsNotice() {
        service = startService(FilteringLayerService.class, null);
        // StopMCEvent must act like the pause button, layer and notification text included.
        RxBus.getInstance().post(StopMCEvent.getInstance("1"));
        idle();
        assertFalse(layerShown());
        assertEquals("爱护眼已暂停", notificationText());
        RxBus.getInstance().post(StartMCEvent.getInstance());
        idle();
        assertTrue(layerShown());
        // A JpushEvent shows its text in the notice area of the layer.
        RxBus.getInstance().post(JpushEvent.getInstance("hello", ""));
        idle();
        View notice = service.noticeLayer.findViewById(R.id.noticelayout);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("hello", ((TextView) service.noticeLayer.findViewById(R.id.noticecontent)).getText().toString());
        // Moves the looper clock on by four seconds so the delayed hide runs and the notice is
        // gone.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertEquals(View.GONE, notice.getVisibility());
    }

    /** Job 6: smart mode (ZnModeEvent) sets filter level and brightness from the light sensor and stays saved as mode 5. */
    @Test
    public void smartModeFollowsLightSensor() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        // The sensor and the saved mode 5 are both set up before the service starts, so the
        // service finds them when it starts.
        shadowOf(sensors).addSensor(light);
        RulePrefs prefs = new RulePrefs(app);
        prefs.saveInt("blueray_mode", 5);
        service = startService(FilteringLayerService.class, null);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[]{300}).build());
        RxBus.getInstance().post(ZnModeEvent.getInstance());
        // At 300 lux the service must settle on filter value 23, with the overlay no longer
        // running. The brightness of 153 and the saved progress of 23 are then checked against
        // that state.
        waitFor(() -> service.getBlueLightOverlay().value == 23 && !service.getBlueLightOverlay().isRunning());
        assertEquals(153, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(23, prefs.getInt("blueray_progress", 0));
        assertEquals(5, prefs.getInt("blueray_mode", 0));
    }

    /** Job 6 rule: a second start adds no second layer, button receiver or sensor listener, and stopping releases the sensor. */
    @Test
    public void secondStartAddsNothingAndStopReleasesSensor() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        service = startService(FilteringLayerService.class, null);
        // Starts the command again with start id 2, the way a second start from the OS would.
        service.onStartCommand(new Intent(app, FilteringLayerService.class), 0, 2);
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // After both starts there must be one layer view, one sensor listener and one receiver for
        // the ButtonClick action.
        assertEquals(1, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size());
        assertEquals(1, shadowOf(sensors).getListeners().size());
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction("com.lorlatix.intent.action.ButtonClick")).count());
        service.onDestroy();
        // Destroying the service must take its listener off the sensor manager.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
