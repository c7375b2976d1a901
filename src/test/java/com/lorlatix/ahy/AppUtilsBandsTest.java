/*
 * Pins the band edges in AppUtils: the state picture and state text chosen for a duration, and the
 * filter level and brightness chosen for a light value. Each test walks arrays of inputs and
 * expected values in step, and checks values just on either side of every edge.
 */
package com.lorlatix.ahy;

import com.lorlatix.ahy.util.AppUtils;
import com.lorlatix.ahy.util.UiUtil;
import com.lorlatix.ahy.util.display.BlueLightSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The Robolectric runner is needed because the expected values are resource ids and strings loaded
 * through UiUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsBandsTest {

    /** AppUtils.getStateDrawable/getStateText: each 10-minute band starts at its edge, text and picture paired. */
    @Test
    public void stateBandsStartAtTheirEdges() {
        long min = 60 * 1000;
        // Each edge is tested at the edge and one ms before it: 599999 ms still gives state 1
        // while 600000 gives state 2, -1 falls into the first band, and 40 minutes or more gives
        // state 5.
        long[] times = {-1, 0, 10 * min - 1, 10 * min, 20 * min - 1, 20 * min, 30 * min - 1, 30 * min, 40 * min - 1, 40 * min};
        int[] pictures = {R.drawable.sc_jr_1zc, R.drawable.sc_jr_1zc, R.drawable.sc_jr_1zc, R.drawable.sc_jr_2spl,
                R.drawable.sc_jr_2spl, R.drawable.sc_jr_3pl, R.drawable.sc_jr_3pl, R.drawable.sc_jr_4pcpl,
                R.drawable.sc_jr_4pcpl, R.drawable.sc_jr_jdpl};
        int[] texts = {R.string.sc_state1, R.string.sc_state1, R.string.sc_state1, R.string.sc_state2, R.string.sc_state2,
                R.string.sc_state3, R.string.sc_state3, R.string.sc_state4, R.string.sc_state4, R.string.sc_state5};
        for (int i = 0; i < times.length; i++) {
            assertEquals(pictures[i], AppUtils.getStateDrawable(times[i]));
            assertEquals(UiUtil.getString(texts[i]), AppUtils.getStateText(times[i]));
        }
    }

    /** AppUtils.getFilterLevel: filter level and brightness at each light band's edges. */
    @Test
    public void filterLevelAtLightBandEdges() {
        // Brightness steps from 51 to 102 between 60 and 60.5, to 153 between 120 and 121, and to
        // 255 between 400 and 401, while the level falls as the light rises and reaches 5 at 801.
        float[] light = {0, 60, 60.5f, 120, 121, 400, 401, 600, 801};
        int[] levels = {50, 40, 39, 30, 29, 20, 19, 10, 5};
        int[] brightness = {51, 51, 102, 102, 153, 153, 255, 255, 255};
        for (int i = 0; i < light.length; i++) {
            BlueLightSettings s = AppUtils.getFilterLevel(light[i]);
            assertEquals(levels[i], s.getLevel());
            assertEquals(brightness[i], s.getBrightness());
        }
    }
}
