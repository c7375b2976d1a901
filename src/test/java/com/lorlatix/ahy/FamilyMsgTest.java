/*
 * Checks the family message screen against the harness's server. Messages are seeded with blocking
 * ApiService calls, FamilyMsgActivity is started, and more pages are asked for by selecting the
 * last row and calling the list's scroll listener with SCROLL_STATE_IDLE. The adapter's count is
 * one more than the number of messages loaded: 11 after the first ten, 13 once all twelve are in.
 * A failed load is produced by pointing the "ahy.server" system property at a port that refuses
 * connections, then pointing it back at server.baseUrl().
 */
package com.lorlatix.ahy;

import android.support.v4.widget.SwipeRefreshLayout;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlatix.ahy.api.ApiService;
import com.lorlatix.ahy.api.ApiClient;
import com.lorlatix.ahy.ui.activity.FamilyMsgActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FamilyMsgTest extends JobHarness {

    private ListView list;

    /**
     * Sends "m"+i for each i from "from" to "to" inclusive, blocking on each call so the server
     * stores them in order.
     */
    private void send(int from, int to) {
        ApiService api = ApiClient.getApiService();
        for (int i = from; i <= to; i++) {
            api.sendMsg("gran", DEVICE_ID, "m" + i).toBlocking().first();
        }
    }

    private String content(int position) {
        // Builds a fresh row with no view to reuse, so the text comes from the adapter's data and
        // not from what is on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.item_msgContent)).getText().toString();
    }

    /**
     * Selects the last row and lets layout run, then calls the scroll listener by hand, since that
     * call is what makes the screen ask for the next page.
     */
    private void scrollToEnd() throws Exception {
        list.setSelection(list.getCount() - 1);
        settle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Job 15: pages of 10, more at the end of the list, "no more data", refresh. */
    @Test
    public void pagesMessages() throws Exception {
        ApiClient.getApiService().setUserinfo("gran", "", "Gran", "", "").toBlocking().first();
        ApiClient.getApiService().bind(DEVICE_ID, "gran").toBlocking().first();
        send(1, 12);
        FamilyMsgActivity activity = startActivity(FamilyMsgActivity.class, null);
        list = (ListView) activity.findViewById(R.id.listView);
        // The newest message comes first, so the first page holds m12 down to m3, plus the extra
        // row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
        assertEquals("m12", content(0));
        View row = list.getAdapter().getView(0, null, list);
        ImageView head = (ImageView) row.findViewById(R.id.item_imvHead);
        // Puts a bitmap into row 0's head image and then reuses that row for position 1. The
        // reused row must be given the drawable gzwdr_tx again rather than keep the bitmap.
        head.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        list.getAdapter().getView(1, row, list);
        assertEquals(R.drawable.gzwdr_tx, shadowOf(head.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, activity.findViewById(R.id.jr_msg_noData).getVisibility());

        scrollToEnd();
        // The second page holds only m2 and m1: 12 + 1 = 13 rows, with the oldest message, m1, at
        // position 11.
        waitFor(() -> list.getAdapter().getCount() == 13);
        assertEquals("m1", content(11));

        scrollToEnd();
        // A third scroll finds nothing more, so the toast appears and the count stays at 13.
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, list.getAdapter().getCount());

        send(13, 13);
        // SwipeRefreshLayout keeps its listener in the private field mListener, so the refresh is
        // started through reflection.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(activity.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        // A refresh starts again from the first page: m13 down to m4 make 11 rows.
        waitFor(() -> list.getAdapter().getCount() == 11 && content(0).equals("m13"));
        scrollToEnd();
        waitFor(() -> list.getAdapter().getCount() == 14);
        // After m13 to m4 at positions 0 to 9, the next page puts m3 at position 10, which makes
        // 13 + 1 = 14 rows.
        assertEquals("m3", content(10));
    }

    /** Job 15 rule: a page that failed is asked for again, and a second scroll while a page loads asks for no other. */
    @Test
    public void failedPageIsAskedAgainAndScrollsWaitForTheLoad() throws Exception {
        ApiClient.getApiService().setUserinfo("gran", "", "Gran", "", "").toBlocking().first();
        ApiClient.getApiService().bind(DEVICE_ID, "gran").toBlocking().first();
        send(1, 25);
        System.setProperty("ahy.server", "http://127.0.0.1:1/");
        list = (ListView) startActivity(FamilyMsgActivity.class, null).findViewById(R.id.listView);
        // The first page fails against the closed port. Restoring the address and scrolling must
        // ask for that same first page again, giving m25 first.
        waitFor(() -> app.getString(R.string.loading_failed).equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("ahy.server", server.baseUrl());
        scrollToEnd();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
        assertEquals("m25", content(0));

        // Clears the toast history so the wait below sees only a toast from the next load.
        ShadowToast.reset();
        System.setProperty("ahy.server", "http://127.0.0.1:1/");
        scrollToEnd();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        System.setProperty("ahy.server", server.baseUrl());
        // Two scroll triggers arrive while the second page is loading. Only one page may be added:
        // 20 + 1 = 21 rows, and settle checks that no third page follows.
        scrollToEnd();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getCount() == 21);
        settle();
        assertEquals(21, list.getAdapter().getCount());
        // The second page starts after m25 to m16, so m15 sits at position 10.
        assertEquals("m15", content(10));
    }
}
