/*
 * Robolectric tests of MainActivity's tab switching, push-driven launch routing and double-back
 * exit. A tab counts as shown only when the support FragmentManager finds a fragment with its tag
 * and that fragment is visible. Overlay drawing is granted before each test. The restart case goes
 * through an ActivityController, so recreate rebuilds the activity from its saved state. The push
 * cases read the launch request from a launchBundle extra or from a bare pushType extra.
 */
package com.lorlatix.ahy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.lorlatix.ahy.JobHarness;
import com.lorlatix.ahy.R;
import com.lorlatix.ahy.ui.activity.MainActivity;
import com.lorlatix.ahy.ui.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends JobHarness {

    @Before
    public void grantOverlay() {
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Returns false both when no fragment has the tag and when the fragment exists but is hidden.
     */
    private static boolean shown(MainActivity main, String tag) {
        FragmentManager fm = main.getSupportFragmentManager();
        return fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).isVisible();
    }

    /** Job 2: the radio group switches tabs and a restart comes back on the saved tab. */
    @Test
    public void tabsSwitchAndSurviveRestart() throws Exception {
        // Built through a controller rather than the harness, because recreate is needed to
        // rebuild the activity with its saved state.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(shown(main, "hyfragment"));
        ((RadioButton) main.findViewById(R.id.radio3)).performClick();
        settle();
        assertTrue(shown(main, "fxfragment"));
        assertFalse(shown(main, "hyfragment"));

        // recreate yields a new MainActivity instance, so main is reassigned; the old reference
        // would still hold the old views.
        main = controller.recreate().get();
        settle();
        assertTrue(((RadioButton) main.findViewById(R.id.radio3)).isChecked());
        assertTrue(shown(main, "fxfragment"));
    }

    /** Job 2: a launchBundle of type 2 opens the detail page on the discover tab; type 1, bundled or bare, only picks the family tab. */
    @Test
    public void pushPicksPageAndTab() throws Exception {
        // Type 2 with msgId and parentId must start WebActivity carrying the detail url, type 2
        // and both ids, and must switch to the discover tab.
        Bundle launch = new Bundle();
        launch.putInt("pushType", 2);
        launch.putString("msgId", "7");
        launch.putString("parentId", "3");
        MainActivity main = startActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("launchBundle", launch));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://203.0.113.10:8093/api/h6/RsysDetail.html", web.getStringExtra("url"));
        assertEquals(2, web.getIntExtra("type", 0));
        assertEquals("7", web.getStringExtra("msgId"));
        assertEquals("3", web.getStringExtra("parentId"));
        assertTrue(shown(main, "fxfragment"));

        // A fresh bundle, so keys from the type 2 case cannot carry over into the type 1 case.
        launch = new Bundle();
        launch.putInt("pushType", 1);
        main = startActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("launchBundle", launch));
        // Type 1 opens no other activity; it only selects the family tab.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shown(main, "jrfragment"));
        // The same type sent as a plain extra, without launchBundle, must select the same tab.
        main = startActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("pushType", 1));
        assertTrue(shown(main, "jrfragment"));
    }

    /** Job 2: the first back only warns, a second one within 2 s closes. */
    @Test
    public void backTwiceCloses() throws Exception {
        MainActivity main = startActivity(MainActivity.class, null);
        // Only key-down events are sent. The first must toast the warning and leave the activity
        // running; the second follows at once, inside the time window, and must finish it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
