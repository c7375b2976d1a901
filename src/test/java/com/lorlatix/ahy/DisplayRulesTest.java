/*
 * Tests BackgroundFader and BrightnessController, which step a value towards a target in the
 * background and report each step to a listener. The tests poll isRunning or wait, then call the
 * inherited settle so that the main-thread work they posted has run before the asserts. They check
 * how many steps were reported and the final values, the painted alpha and the brightness setting,
 * and that reset and release stop a fade.
 */
package com.lorlatix.ahy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.widget.RelativeLayout;

import com.lorlatix.ahy.util.display.BackgroundFader;
import com.lorlatix.ahy.util.display.BrightnessController;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DisplayRulesTest extends JobHarness {

    /**
     * Reads the alpha of the layer's ColorDrawable background; a layer with no background or
     * another drawable makes this throw.
     */
    private int alpha(RelativeLayout layer) {
        return Color.alpha(((ColorDrawable) layer.getBackground()).getColor());
    }

    /**
     * Polls every 10 ms until the fade stops, then settles so that queued paints reach the layer.
     */
    private void finish(BackgroundFader fader) throws Exception {
        while (fader.isRunning()) {
            Thread.sleep(10);
        }
        settle();
    }

    /** BackgroundFader: steps up and down to the target and paints it, even when the main thread runs only after the fade; setValue starts the next fade. */
    @Test
    public void faderStepsToTargetAndSetValueMovesStart() throws Exception {
        RelativeLayout layer = new RelativeLayout(app);
        final BackgroundFader fader = new BackgroundFader(layer);
        final List<Integer> seen = new ArrayList<>();
        fader.setListener(seen::add);
        // fadeTo(20) from the start reports 20 steps of one, ending at 20, and the painted alpha
        // is 30, that is 20 times 1.5.
        fader.fadeTo(20);
        assertTrue(fader.isRunning());
        finish(fader);
        assertEquals(20, fader.value);
        assertEquals(20, seen.size());
        assertEquals(20, (int) seen.get(19));
        assertEquals(30, alpha(layer));
        // setValue paints at once (40 gives alpha 60) and moves the start of the next fade:
        // fadeTo(37) then reports 39, 38, 37, and its alpha of 55 is 55.5 truncated.
        fader.setValue(40);
        assertEquals(60, alpha(layer));
        seen.clear();
        fader.fadeTo(37);
        finish(fader);
        assertEquals(3, seen.size());
        assertEquals(37, (int) seen.get(2));
        assertEquals(55, alpha(layer));
    }

    /** BackgroundFader.reset and BrightnessController.release stop a running fade and its reports. */
    @Test
    public void resetAndReleaseStopFades() throws Exception {
        RelativeLayout layer = new RelativeLayout(app);
        final BackgroundFader fader = new BackgroundFader(layer);
        final List<Integer> seen = new ArrayList<>();
        fader.setListener(seen::add);
        final BrightnessController brightness = new BrightnessController((Context) app);
        brightness.setListener(seen::add);
        fader.fadeTo(100);
        brightness.fadeTo(255);
        // Stops both fades partway through; after settling, no step has been reported, the layer
        // has no background, and both values are still below their targets.
        Thread.sleep(100);
        fader.reset();
        brightness.release();
        assertFalse(fader.isRunning() || brightness.isRunning());
        Thread.sleep(100);
        settle();
        assertTrue(seen.isEmpty());
        assertNull(layer.getBackground());
        assertTrue(fader.value < 100 && brightness.level < 255);
    }

    /** BrightnessController: setLevel writes the setting and starts the next fade; fadeTo writes the target at once and reports steps of 3. */
    @Test
    public void brightnessStepsByThreeFromSetLevel() throws Exception {
        final BrightnessController brightness = new BrightnessController((Context) app);
        final List<Integer> seen = new ArrayList<>();
        brightness.setListener(seen::add);
        // setLevel(100) writes 100 to the system setting and becomes the start of the next fade.
        brightness.setLevel(100);
        assertEquals(100, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        // fadeTo writes 70 to the setting at once, then steps down by 3 from 100, which is 30 / 3
        // = 10 reports ending at 70.
        brightness.fadeTo(70);
        assertTrue(brightness.isRunning());
        assertEquals(70, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        waitFor(() -> !brightness.isRunning());
        settle();
        assertEquals(70, brightness.level);
        assertEquals(10, seen.size());
        assertEquals(70, (int) seen.get(9));
        seen.clear();
        // From 70, fadeTo(82) reports 73, 76, 79 and 82, which is 4 steps.
        brightness.fadeTo(82);
        waitFor(() -> !brightness.isRunning());
        settle();
        assertEquals(82, brightness.level);
        assertEquals(4, seen.size());
        // A second fadeTo issued while one is still running takes over, so the setting ends at 90,
        // not 120.
        brightness.fadeTo(120);
        brightness.fadeTo(90);
        assertEquals(90, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        waitFor(() -> !brightness.isRunning());
    }
}
