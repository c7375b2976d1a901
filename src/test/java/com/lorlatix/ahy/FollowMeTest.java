/*
 * Tests FollowMeActivity, which lists the members who follow this device together with their
 * messages. The first test registers "gran", uploads this device's info, calls bind with "gran"
 * first and DEVICE_ID second, and sends "hello". It then checks the row, following back and
 * removing the message. The second test has no follower and expects the empty state. The adapter
 * is bound again by hand to show that the follow button follows the server's bound map and not
 * just the last click.
 */
package com.lorlatix.ahy;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorlatix.ahy.api.ApiClient;
import com.lorlatix.ahy.api.ApiService;
import com.lorlatix.ahy.ui.activity.FollowMeActivity;
import com.lorlatix.ahy.ui.widget.adapter.FollowMeAdapter;

import org.junit.Test;

import static org.junit.Assert.*;

public class FollowMeTest extends JobHarness {

    /** Job 16: who follows me is listed with their message; follow back binds them; the message is removed. */
    @Test
    public void followsBackAndRemovesMessage() throws Exception {
        ApiService api = ApiClient.getApiService();
        api.setUserinfo("gran", "", "Gran", "", "").toBlocking().first();
        api.uploadDeviceInfo(DEVICE_ID, "androidMobile").toBlocking().first();
        api.bind("gran", DEVICE_ID).toBlocking().first();
        api.sendMsg("gran", DEVICE_ID, "hello").toBlocking().first();
        FollowMeActivity activity = startActivity(FollowMeActivity.class, null);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Exactly one row: gran, the only follower.
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Gran", ((TextView) row.findViewById(R.id.item_tv_nickName)).getText().toString());
        assertEquals("hello", ((TextView) row.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ga_list_noData).getVisibility());

        TextView follow = (TextView) row.findViewById(R.id.item_follow_btn);
        follow.performClick();
        // Following back disables the button, sets the followed text and adds gran to the device's
        // bound map on the server.
        waitFor(() -> !follow.isEnabled());
        assertEquals(app.getString(R.string.ga_my_familyship_followed), follow.getText().toString());
        assertTrue(server.getDevice(DEVICE_ID).bound.containsKey("gran"));
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row);
        // Binding the same row again must keep the button disabled while gran is still bound.
        list.getAdapter().onBindViewHolder(holder, 0);
        assertFalse(follow.isEnabled());
        // Once gran is taken out of the bound map and the adapter gets a fresh followMe list,
        // binding the row must enable the button again with the jr_follow_btn text.
        server.getDevice(DEVICE_ID).bound.remove("gran");
        ((FollowMeAdapter) list.getAdapter()).setItems(api.followMe(DEVICE_ID, "2").toBlocking().first().getResponse());
        list.getAdapter().onBindViewHolder(holder, 0);
        assertTrue(follow.isEnabled());
        assertEquals(app.getString(R.string.jr_follow_btn), follow.getText().toString());

        row.findViewById(R.id.btn_msg_cancel).performClick();
        // Cancelling hides the message and deletes it on the server, which then holds no messages.
        waitFor(() -> row.findViewById(R.id.ll_msg).getVisibility() == View.GONE);
        assertTrue(server.getMessages().isEmpty());
    }

    /** Job 16: nobody follows me: the empty state shows. */
    @Test
    public void showsEmptyState() throws Exception {
        ApiClient.getApiService().uploadDeviceInfo(DEVICE_ID, "androidMobile").toBlocking().first();
        FollowMeActivity activity = startActivity(FollowMeActivity.class, null);
        // With no follower, the empty view shows and the list has no rows.
        waitFor(() -> activity.findViewById(R.id.ga_list_noData).getVisibility() == View.VISIBLE);
        assertFalse(((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildCount() > 0);
    }
}
