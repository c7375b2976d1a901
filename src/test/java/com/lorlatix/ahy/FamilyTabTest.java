/*
 * Tests the family tab of MainActivity, which lists the members bound to this device. Before each
 * test, member() registers "gran", binds the device to it, sends one message "hi", opens
 * MainActivity, clicks radio4 and waits until jr_ll has exactly one child. The helpers then read
 * and click inside that single row. Results are checked both on screen and in the server's
 * records, messages and the device's bound map, while dialogs and popups are reached through
 * Robolectric's latest-dialog and latest-popup shadows.
 */
package com.lorlatix.ahy;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlatix.ahy.api.ApiClient;
import com.lorlatix.ahy.api.ApiService;
import com.lorlatix.ahy.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FamilyTabTest extends JobHarness {

    private ViewGroup list;

    @Before
    public void member() throws Exception {
        ApiService api = ApiClient.getApiService();
        api.setUserinfo("gran", "", "Gran", "", "").toBlocking().first();
        api.bind(DEVICE_ID, "gran").toBlocking().first();
        api.sendMsg("gran", DEVICE_ID, "hi").toBlocking().first();
        MainActivity main = startActivity(MainActivity.class, null);
        main.findViewById(R.id.radio4).performClick();
        // The assignment inside the condition stores the list once the view exists, and the wait
        // goes on until that list has one member row.
        waitFor(() -> (list = (ViewGroup) main.findViewById(R.id.jr_ll)) != null && list.getChildCount() == 1);
    }

    private View row(int id) {
        // Always looks in child 0, the single member set up before the test.
        return list.getChildAt(0).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) row(id)).getText().toString();
    }

    private long sent(String from, String msg) {
        // Counts the messages the server holds from this sender with exactly this content; it
        // returns 0 when there are none.
        return server.getMessages().stream().filter(m -> m.from.equals(from) && m.content.equals(msg)).count();
    }

    private void menu(int item) throws Exception {
        row(R.id.jr_item_menu).performClick();
        // Clicks the item in the most recent popup window, which is the one the row's menu button
        // just opened.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    private void submit(String name) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.content)).setText(name);
        dialog.findViewById(R.id.submit).performClick();
        // Waits for the request the dialog may have sent to be answered before the caller checks
        // anything.
        settle();
    }

    /** Job 13: a bound member is listed with its message; pull to refresh, like, comment, remove message. */
    @Test
    public void listsMemberAndMessages() throws Exception {
        assertEquals("Gran hi", text(R.id.jr_itemName) + " " + text(R.id.tv_msg));
        ApiClient.getApiService().setUserinfo("gran", "", "Granny", "", "").toBlocking().first();
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(list.getParent().getParent())).onRefresh();
        waitFor(() -> text(R.id.jr_itemName).equals("Granny"));

        row(R.id.jr_itemBtnZ).performClick();
        // The like button sends the string jr_msg_z from the device to the member.
        waitFor(() -> sent(DEVICE_ID, app.getString(R.string.jr_msg_z)) == 1);
        row(R.id.jr_itemBtnPl).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_send).performClick();
        settle();
        assertEquals(app.getString(R.string.jr_msg_null), ShadowToast.getTextOfLatestToast());
        // An empty comment gives the jr_msg_null toast and sends nothing, so the server still
        // holds only "hi" and the like.
        assertEquals(2, server.getMessages().size());
        // tv_pl2 fills in the preset text jr_pl2, which is what gets sent.
        dialog.findViewById(R.id.tv_pl2).performClick();
        dialog.findViewById(R.id.btn_send).performClick();
        waitFor(() -> sent(DEVICE_ID, app.getString(R.string.jr_pl2)) == 1);

        row(R.id.btn_msg_cancel).performClick();
        waitFor(() -> row(R.id.ll_msg).getVisibility() == View.GONE);
        // Cancelling the message hides it and deletes "hi" on the server.
        assertEquals(0, sent("gran", "hi"));
    }

    /** Job 13: rename refuses empty and unchanged names, then renames; unbind after confirm. */
    @Test
    public void renamesAndUnbinds() throws Exception {
        menu(R.id.pop_nickname);
        submit("");
        assertEquals(app.getString(R.string.wd_userInfo_nickname_null), ShadowToast.getTextOfLatestToast());
        // A name equal to the current one is refused with the dialog_changeName toast. The name
        // stored in the device's bound map stays empty.
        submit("Gran");
        assertEquals(app.getString(R.string.dialog_changeName), ShadowToast.getTextOfLatestToast());
        assertEquals("", server.getDevice(DEVICE_ID).bound.get("gran"));
        submit("Nana");
        waitFor(() -> text(R.id.jr_itemName).equals("Nana"));
        // A new name is shown in the row and stored as gran's entry in the bound map.
        assertEquals("Nana", server.getDevice(DEVICE_ID).bound.get("gran"));

        menu(R.id.pop_unbind);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        waitFor(() -> list.getChildCount() == 0);
        assertTrue(server.getDevice(DEVICE_ID).bound.isEmpty());
    }

    /** Job 13 rule: an unbind the server refuses is not reported as done. */
    @Test
    public void refusedUnbindIsNotReportedDone() throws Exception {
        // Removing gran from the bound map on the server makes the unbind request fail, so the
        // toast must show that exact text and not report the unbind as done.
        server.getDevice(DEVICE_ID).bound.remove("gran");
        menu(R.id.pop_unbind);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未绑定该设备", ShadowToast.getTextOfLatestToast());
    }
}
