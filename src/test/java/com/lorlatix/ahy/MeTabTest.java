/*
 * Exercises the profile tab of MainActivity against a test server seeded with the nickname "Me".
 * Before each test, profile writes that nickname for DEVICE_ID through the API client. openTab
 * starts MainActivity, clicks radio5 and waits until the nickname view shows "Me". open clicks a
 * view, checks which activity was started next and returns its Intent so the caller can read
 * extras. The tests share these helpers: one follows the launched screens, one changes the server
 * profile and recreates the tab view, and one runs exit while both services are running.
 */
package com.lorlatix.ahy;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorlatix.ahy.api.ApiClient;
import com.lorlatix.ahy.manager.BaseApplication;
import com.lorlatix.ahy.ui.activity.EwmActivity;
import com.lorlatix.ahy.ui.activity.MainActivity;
import com.lorlatix.ahy.ui.activity.SetActivity;
import com.lorlatix.ahy.ui.activity.UserinfoActivity;
import com.lorlatix.ahy.ui.activity.WebActivity;
import com.lorlatix.ahy.ui.service.FilteringLayerService;
import com.lorlatix.ahy.ui.service.OperateService;

import org.junit.Before;
import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MeTabTest extends JobHarness {

    /**
     * Only openTab assigns this field, so open and every click in the tests can run only after
     * openTab.
     */
    private MainActivity main;

    @Before
    public void profile() {
        // toBlocking().first() waits for the call to complete, so the server already holds "Me"
        // before any test starts the activity.
        ApiClient.getApiService().setUserinfo(DEVICE_ID, "", "Me", "", "").toBlocking().first();
    }

    private void openTab() throws Exception {
        main = startActivity(MainActivity.class, null);
        main.findViewById(R.id.radio5).performClick();
        // The view is looked up before the cast because the tab's layout may not exist at the
        // first check; the condition passes only once the text equals the seeded value.
        waitFor(() -> main.findViewById(R.id.wd_tv_nickname) != null
                && ((TextView) main.findViewById(R.id.wd_tv_nickname)).getText().toString().equals("Me"));
    }

    private Intent open(int id, Class<?> cls) throws Exception {
        main.findViewById(id).performClick();
        settle();
        // getNextStartedActivity consumes the oldest recorded start, so successive open calls
        // check launches in click order; a start left unconsumed earlier would be compared here
        // instead.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Job 18: nickname from the server; user info, QR, settings and the three pages open. */
    @Test
    public void showsProfileAndOpensScreens() throws Exception {
        openTab();
        open(R.id.wd_imv_head, UserinfoActivity.class);
        // The QR screen gets the nickname as the "nickname" extra, so it must carry the server
        // value.
        assertEquals("Me", open(R.id.wd_ewm, EwmActivity.class).getStringExtra("nickname"));
        open(R.id.wd_set, SetActivity.class);
        int[] rows = {R.id.wd_ht, R.id.wd_cy, R.id.wd_pl};
        String[] pages = {"mySend", "sendReply", "RsysNew"};
        // rows and pages are paired by index: for i = 1 the test clicks wd_cy and expects a url
        // ending in "/h6/sendReply.html".
        for (int i = 0; i < 3; i++) {
            assertTrue(open(rows[i], WebActivity.class).getStringExtra("url").endsWith("/h6/" + pages[i] + ".html"));
        }
    }

    /** Job 18 rule: a profile without a head picture still shows, and a recreated tab view loads the profile again. */
    @Test
    public void profileWithoutHeadShowsAndRecreatedViewReloads() throws Exception {
        // Clearing the head picture on the server record before openTab makes the first profile
        // load arrive without one, and openTab must still see the nickname.
        server.getDevice(DEVICE_ID).headImgAdd = null;
        openTab();
        ApiClient.getApiService().setUserinfo(DEVICE_ID, "", "Me2", "", "").toBlocking().first();
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment wd = fm.findFragmentByTag("wdfragment");
        // Detach and attach with commitNow destroy and rebuild the fragment's view at once, so
        // "Me2" can appear only if creating the view loads the profile again.
        fm.beginTransaction().detach(wd).commitNow();
        fm.beginTransaction().attach(wd).commitNow();
        waitFor(() -> ((TextView) wd.getView().findViewById(R.id.wd_tv_nickname)).getText().toString().equals("Me2"));
    }

    /** Job 18: exit stops both services, records the usage session and closes every activity. */
    @Test
    public void exitStopsServicesAndClosesAll() throws Exception {
        startService(FilteringLayerService.class, null);
        startService(OperateService.class, null);
        openTab();
        SetActivity set = startActivity(SetActivity.class, null);
        // Setting the session start 60000 ms back lets the test demand a recorded duration of at
        // least one minute.
        BaseApplication.getHelper().setThisStartTime(System.currentTimeMillis() - 60000);
        // Counting before the click makes before the index of the record that exit adds.
        int before = server.getOperations(DEVICE_ID).size();
        main.findViewById(R.id.btn_exit).performClick();
        waitFor(() -> server.getOperations(DEVICE_ID).size() > before);
        JsonObject op = server.getOperations(DEVICE_ID).get(before);
        assertEquals("0", op.get("operate").getAsString());
        assertTrue(op.get("duration").getAsLong() >= 60000);
        Set<String> stopped = new HashSet<>();
        // The loop drains every recorded stop because the order in which the two services stop is
        // not fixed by the test.
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            stopped.add(i.getComponent().getClassName());
        }
        assertTrue(stopped.contains(FilteringLayerService.class.getName()));
        assertTrue(stopped.contains(OperateService.class.getName()));
        // set was started on its own, so its finishing shows that exit closes activities other
        // than main too.
        assertTrue(main.isFinishing() && set.isFinishing());
    }
}
