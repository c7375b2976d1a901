/*
 * Covers binding a family member by QR scan from the family tab. Before each test, a "gran"
 * profile is put on the server and MainActivity is opened on radio4. scan opens the add popup,
 * taps the add-family item and checks that CaptureActivity was started for a result. It then
 * returns the given result code with codedContent and familyPosition extras. list holds the family
 * rows that the tests count.
 */
package com.lorlatix.ahy;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.karics.library.zxing.android.CaptureActivity;
import com.lorlatix.ahy.api.ApiClient;
import com.lorlatix.ahy.ui.activity.MainActivity;
import com.lorlatix.ahy.util.prefs.RulePrefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ScanBindTest extends JobHarness {

    private MainActivity main;
    private ViewGroup list;

    @Before
    public void familyTab() throws Exception {
        ApiClient.getApiService().setUserinfo("gran", "", "Gran", "", "").toBlocking().first();
        main = startActivity(MainActivity.class, null);
        main.findViewById(R.id.radio4).performClick();
        // The assignment inside the condition sets list as soon as the tab has inflated the view.
        waitFor(() -> (list = (ViewGroup) main.findViewById(R.id.jr_ll)) != null);
    }

    private void scan(int resultCode, String code, int position) throws Exception {
        main.findViewById(R.id.btn_right).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_addFamily).performClick();
        // getNextStartedActivityForResult consumes the scanner start, so each scan call in one
        // test sees its own launch.
        ShadowActivity.IntentForResult scanner = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(scanner.intent, resultCode,
                new Intent().putExtra("codedContent", code).putExtra("familyPosition", position));
        settle();
    }

    /** Job 14: the add menu's scan binds the code's device on the server and stores the family position. */
    @Test
    public void scannedCodeBindsMember() throws Exception {
        // "ahygran" is the "ahy" prefix followed by the device id gran, the same form the QR
        // screen encodes. Position 3 is stored as "3".
        scan(Activity.RESULT_OK, "ahygran", 3);
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(server.getDevice(DEVICE_ID).bound.containsKey("gran"));
        assertEquals("3", new RulePrefs(app).getFamily());
        assertEquals(app.getString(R.string.ga_my_familyship_followed_success), ShadowToast.getTextOfLatestToast());
    }

    /** Rule: a code without the "ahy" prefix, an unknown code or a cancelled scan binds nothing. */
    @Test
    public void onlyPrefixedKnownCodesBind() throws Exception {
        scan(Activity.RESULT_OK, "gran", 3);
        assertEquals(app.getString(R.string.ewm_fail), ShadowToast.getTextOfLatestToast());
        scan(Activity.RESULT_OK, "ahynobody", 3);
        // "ahynobody" passes the prefix check but names no device on the server, so this toast
        // comes from the rejected bind.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("二维码无效"));
        // The cancelled scan carries a valid code, so binding nothing shows the result code is
        // checked before the content.
        scan(Activity.RESULT_CANCELED, "ahygran", 3);
        assertTrue(server.getDevice(DEVICE_ID).bound.isEmpty());
        // The family preference stays "" because none of the three results bound a member.
        assertEquals("", new RulePrefs(app).getFamily());
        assertEquals(0, list.getChildCount());
    }
}
