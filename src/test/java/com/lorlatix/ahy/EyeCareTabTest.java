/*
 * Drives the eye-care tab of MainActivity against a running FilteringLayerService and checks what
 * its controls change: the alpha of the service's noticeLayer, the system screen brightness, the
 * values saved in RulePrefs, the tab background, the notice text and which ripple runs. openTab
 * grants overlay permission, registers a light sensor, starts the service, feeds it one lux
 * reading and only then opens the tab. The helpers read through the service and tab fields, so
 * each test must set them first, through openTab or through startService and openMain.
 */
package com.lorlatix.ahy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorlatix.ahy.ui.activity.MainActivity;
import com.lorlatix.ahy.ui.activity.WebActivity;
import com.lorlatix.ahy.ui.service.FilteringLayerService;
import com.lorlatix.ahy.ui.widget.RhRipple;
import com.lorlatix.ahy.util.prefs.RulePrefs;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EyeCareTabTest extends JobHarness {

    private FilteringLayerService service;
    private View tab;

    /**
     * The light sensor is added before the service starts so the service can find it. The reading
     * is sent after start so it reaches the listener the service registered.
     */
    private void openTab(float lux, final int level) throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(light);
        service = startService(FilteringLayerService.class, null);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[]{lux}).build());
        tab = openMain();
        // Waits until the blue bar shows the level expected for this reading and the overlay
        // reports it is not running, so no test reads a value that is still changing.
        waitFor(() -> bar(R.id.seekBar_blue).getProgress() == level && !service.getBlueLightOverlay().isRunning());
    }

    private View openMain() {
        // Finds the tab by its fragment tag "hyfragment". If that fragment is not attached, this
        // throws a NullPointerException.
        return startActivity(MainActivity.class, null).getSupportFragmentManager().findFragmentByTag("hyfragment").getView();
    }

    private SeekBar bar(int id) {
        return (SeekBar) tab.findViewById(id);
    }

    private int brightness() throws Exception {
        return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
    }

    private int layerAlpha() {
        // Takes the alpha channel of noticeLayer's background colour. The cast fails if the
        // background is not a ColorDrawable.
        return Color.alpha(((ColorDrawable) service.noticeLayer.getBackground()).getColor());
    }

    /**
     * Wraps setProgress in start and stop tracking calls on the bar's own listener, so the tab
     * sees the whole gesture a finger drag would make and not just a progress change.
     */
    private void drag(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        l.onStopTrackingTouch(bar);
    }

    /** Job 5: each mode sets filter level, brightness, background, notice and ripple and is saved; mode 5 follows the light sensor. */
    @Test
    public void modesSetFilterAndBrightnessAndAreSaved() throws Exception {
        // At 1000 lux the bar is expected at 5, the same blue level the mode 5 row below expects,
        // since mode 5 follows the sensor.
        openTab(1000, 5);
        // RhRipple keeps its running flag private, so it is read by reflection.
        Field running = RhRipple.class.getDeclaredField("running");
        running.setAccessible(true);
        // Each row holds the image to click, the saved mode number, the blue progress, the
        // brightness, the background drawable, the notice string and the ripple that should run.
        // No two rows in a row share a mode.
        int[][] modes = {
                {R.id.modeImg2, 2, 35, 102, R.drawable.hy_bj_2td, R.string.hy_mode_notice2, R.id.modeRipple2},
                {R.id.modeImg3, 3, 10, 255, R.drawable.hy_bj_3hw, R.string.hy_mode_notice3, R.id.modeRipple3},
                {R.id.modeImg4, 4, 45, 51, R.drawable.hy_bw_bj, R.string.hy_mode_notice4, R.id.modeRipple4},
                {R.id.modeImg1, 1, 25, 153, R.drawable.hy_bj_1sn, R.string.hy_mode_notice1, R.id.modeRipple1},
                {R.id.modeImg5, 5, 5, 255, R.drawable.hy_bj_1sn, R.string.hy_mode_notice5, R.id.modeRipple5}};
        RulePrefs prefs = new RulePrefs(app);
        for (final int[] m : modes) {
            tab.findViewById(m[0]).performClick();
            waitFor(() -> bar(R.id.seekBar_blue).getProgress() == m[2] && bar(R.id.seekBar_light).getProgress() == m[3]);
            settle();
            // The layer alpha is the filter progress times 1.5, cut down to an int: mode 2 gives
            // 35 * 1.5 = 52.5, so 52, and mode 4 gives 45 * 1.5 = 67.5, so 67.
            assertEquals((int) (m[2] * 1.5f), layerAlpha());
            assertEquals(m[3], brightness());
            assertEquals(m[4], shadowOf(tab.findViewById(R.id.ll_bg).getBackground()).getCreatedFromResId());
            assertEquals(app.getString(m[5]), ((TextView) tab.findViewById(R.id.modeNotice)).getText().toString());
            // Exactly one ripple may run after a click: the clicked mode's own ripple.
            for (int r : new int[]{R.id.modeRipple1, R.id.modeRipple2, R.id.modeRipple3, R.id.modeRipple4, R.id.modeRipple5}) {
                assertEquals(r == m[6], running.get(tab.findViewById(r)));
            }
            // The default of 0 matches no mode, so a mode that was not saved fails here.
            assertEquals(m[1], prefs.getInt("blueray_mode", 0));
            assertEquals(m[2], prefs.getInt("blueray_progress", 0));
        }
    }

    /** Job 5: the two seek bars set the overlay's filter level (saved) and the screen brightness. */
    @Test
    public void seekBarsSetFilterLevelAndBrightness() throws Exception {
        openTab(0, 50);
        drag(bar(R.id.seekBar_blue), 70);
        drag(bar(R.id.seekBar_light), 200);
        // The blue bar at 70 gives an alpha of 70 * 1.5 = 105.
        assertEquals(105, layerAlpha());
        assertEquals(70, new RulePrefs(app).getInt("blueray_progress", 0));
        assertEquals(200, brightness());
    }

    /** Job 5 rule: while the service has no filter layer yet, a mode and the filter bar still apply and save. */
    @Test
    public void modeAndBarWithoutFilterLayer() throws Exception {
        // No light sensor is added here, and the overlay field is set to null by reflection, so
        // the tab meets a service that has no filter layer.
        service = startService(FilteringLayerService.class, null);
        Field overlay = FilteringLayerService.class.getDeclaredField("blueLightOverlay");
        overlay.setAccessible(true);
        overlay.set(service, null);
        tab = openMain();
        tab.findViewById(R.id.modeImg2).performClick();
        // The click must still save the mode and must not throw on the missing layer.
        assertEquals(2, new RulePrefs(app).getInt("blueray_mode", 0));
        drag(bar(R.id.seekBar_blue), 70);
        assertEquals(70, new RulePrefs(app).getInt("blueray_progress", 0));
    }

    /** Job 5: the help row opens the help page, and once closed stays closed. */
    @Test
    public void helpRowOpensHelpOrClosesForGood() throws Exception {
        tab = openMain();
        tab.findViewById(R.id.problemHelp).performClick();
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
        // Only the end of the URL is checked, so the server part may change.
        assertTrue(help.getStringExtra("url").endsWith("/h6/help.html"));
        // Lets pending main-looper work finish before the close button is clicked.
        settle();
        tab.findViewById(R.id.problemHelpclose).performClick();
        assertEquals(View.GONE, tab.findViewById(R.id.problemHelpll).getVisibility());
        // A fresh MainActivity must still hide the help row, so closing it has to be stored, not
        // just set on the old view.
        tab = openMain();
        assertEquals(View.GONE, tab.findViewById(R.id.problemHelpll).getVisibility());
    }
}
