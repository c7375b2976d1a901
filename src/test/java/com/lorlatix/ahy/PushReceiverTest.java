/*
 * Sends JPush broadcasts to the app's own package and checks which activities the receiver starts.
 * push builds the broadcast, whose extras JSON carries the given type, msgId "7" and parentID "5".
 * next pops the next started activity and checks its class. page reads the WebActivity intent as
 * "type msgId parentId". appDead replaces the running process list with a single foreign process,
 * so the app does not appear to be running. Started activities are consumed in order, so each test
 * must call next and page in the order the receiver starts them.
 */
package com.lorlatix.ahy;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.lorlatix.ahy.api.ApiClient;
import com.lorlatix.ahy.ui.activity.MainActivity;
import com.lorlatix.ahy.ui.activity.WebActivity;
import com.lorlatix.ahy.ui.activity.WelActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PushReceiverTest extends JobHarness {

    private void push(String action, String type) throws Exception {
        // setPackage confines the broadcast to this app's receivers. The JSON key is parentID
        // while page reads the extra parentId, so the receiver has to carry the value across.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA,
                "{\"type\":\"" + type + "\",\"msgId\":\"7\",\"parentID\":\"5\"}"));
        settle();
    }

    private Intent next(Class<?> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private String page() {
        Intent page = next(WebActivity.class);
        // A missing extra would show as 0 or null, so "2 7 5" is produced only when all three
        // extras were passed.
        return page.getIntExtra("type", 0) + " " + page.getStringExtra("msgId") + " " + page.getStringExtra("parentId");
    }

    private void appDead() {
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
        // Only a process with another name is listed, so no entry matches this app's own process.
        other.processName = "com.android.systemui";
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(other));
    }

    /** Jobs 20 and 13: a type 1 push arriving reloads the family tab; another type doesn't. */
    @Test
    public void arrivingType1ReloadsFamily() throws Exception {
        MainActivity main = startActivity(MainActivity.class, null);
        main.findViewById(R.id.radio4).performClick();
        settle();
        // The list is fetched before the pushes so the test watches the same ViewGroup that a
        // reload fills.
        ViewGroup list = (ViewGroup) main.findViewById(R.id.jr_ll);
        ApiClient.getApiService().setUserinfo("gran", "", "Gran", "", "").toBlocking().first();
        // With gran bound on the server, a reload would add one row. The count staying 0 after the
        // type 2 push therefore shows that push did not reload.
        ApiClient.getApiService().bind(DEVICE_ID, "gran").toBlocking().first();
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "2");
        assertEquals(0, list.getChildCount());
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "1");
        waitFor(() -> list.getChildCount() == 1);
    }

    /** Job 20: a tapped type 2 push with the app not running starts it on the discover tab under the detail page. */
    @Test
    public void tappedPushStartsAppAndOpensPage() throws Exception {
        appDead();
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "2");
        // The WelActivity the receiver asked for is started with that intent so it keeps the push
        // extras. Idling the main looper for 500 ms lets its queued start of MainActivity run.
        startActivity(WelActivity.class, next(WelActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        MainActivity main = startActivity(MainActivity.class, next(MainActivity.class));
        // MainActivity, started with the forwarded intent, opens the detail page itself. The page
        // is therefore the next start after it, and radio3 being checked marks the discover tab.
        assertEquals("2 7 5", page());
        assertTrue(((RadioButton) main.findViewById(R.id.radio3)).isChecked());
    }

    /** Rule: tapped push routing by type, app running (MainActivity, the page for 2 and 3) or not (launchBundle). */
    @Test
    public void tappedPushRoutesByType() throws Exception {
        // While the app counts as running, type 1 starts only MainActivity, with pushType 1.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "1");
        assertEquals(1, next(MainActivity.class).getIntExtra("pushType", 0));
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "2");
        // For types 2 and 3 the page start is recorded before MainActivity's. Type 3 yields page
        // type 1 ("1 7 5"), so the page type is not copied from the push.
        assertEquals("2 7 5", page());
        assertEquals(2, next(MainActivity.class).getIntExtra("pushType", 0));
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "3");
        assertEquals("1 7 5", page());
        assertEquals(3, next(MainActivity.class).getIntExtra("pushType", 0));

        appDead();
        // An unknown type such as 9 arrives as pushType 0 in launchBundle, while 1 and 3 keep
        // their number.
        for (String type : new String[]{"1", "3", "9"}) {
            push(JPushInterface.ACTION_NOTIFICATION_OPENED, type);
            assertEquals(type.equals("9") ? 0 : Integer.parseInt(type),
                    next(WelActivity.class).getBundleExtra("launchBundle").getInt("pushType"));
        }
        // null shows that no further start was queued, so each push while the app was down started
        // only WelActivity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
