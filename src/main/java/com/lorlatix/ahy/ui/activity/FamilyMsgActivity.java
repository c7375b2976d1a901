/*
 * Shows family messages in a paged ListView. Page 1 loads on create and on pull-to-refresh, and
 * later pages are requested when scrolling stops at the last row. pageIndex tracks the highest
 * page requested and steps back when a later page fails or comes back empty, so the next scroll
 * asks for that page again. The loading flag blocks scroll requests while one is in flight.
 * Results arrive on the main thread and either rebuild the adapter (page 1) or append to it.
 */
package com.lorlatix.ahy.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.lorlatix.ahy.R;
import com.lorlatix.ahy.api.ApiClient;
import com.lorlatix.ahy.models.FamilyMsg;
import com.lorlatix.ahy.ui.widget.adapter.FamilyMsgAdapter;
import com.lorlatix.ahy.util.DeviceIds;
import com.lorlatix.ahy.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class FamilyMsgActivity extends BaseActivity {

    @BindView(R.id.jr_msg_noData)
    TextView jr_msg_noData;

    private FamilyMsgAdapter adapter;
    /**
     * 1-based; each scroll request increments it before asking for that page.
     */
    private int pageIndex = 1;
    // 一页正在加载时不再请求下一页
    private boolean loading;

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Page 1 always replaces the adapter, using an empty list when there is no data. Later pages
     * append to the adapter set by an earlier page 1.
     */
    private void showMessages(int page, List<FamilyMsg.ResponseBean> msgList) {
        if (page == 1) {
            if (msgList == null || msgList.size() == 0) {
                jr_msg_noData.setVisibility(View.VISIBLE);
                adapter = new FamilyMsgAdapter(this, new ArrayList<FamilyMsg.ResponseBean>());
            } else {
                jr_msg_noData.setVisibility(View.GONE);
                adapter = new FamilyMsgAdapter(this, msgList);
            }
            listView.setAdapter(adapter);
        } else {
            adapter.addItems(msgList);
        }
    }

    /**
     * The progress view inside the list footer, visible while a later page is loading.
     */
    private View footerLoadingView;

    private void loadMessages(final int page) {
        String deviceId = DeviceIds.getDeviceId();
        // Set before subscribing and cleared in onNext or onError; onCompleted does nothing.
        loading = true;
        Subscription s = ApiClient.getApiService().familyMsg(deviceId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FamilyMsg>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        UiUtil.showResToast(R.string.loading_failed);
                        swipeRefreshLayout.setRefreshing(false);
                        // For example, if page 3 fails, pageIndex goes back to 2 and the next
                        // scroll to the bottom requests page 3 again.
                        if (page > 1) { //下次滚动重新加载这一页
                            footerLoadingView.setVisibility(View.GONE);
                            --pageIndex;
                        }
                    }

                    @Override
                    public void onNext(FamilyMsg familyMsg) {
                        loading = false;
                        List<FamilyMsg.ResponseBean> responseBeanList = familyMsg.getResponse();
                        if (page > 1) {
                            footerLoadingView.setVisibility(View.GONE);
                            //没有更多数据了
                            if (responseBeanList == null || responseBeanList.size() == 0) {
                                UiUtil.showLongToastOnUi("没有更多数据了");
                                // For example, if page 3 comes back empty, pageIndex returns to 2
                                // and the list is left unchanged.
                                --pageIndex;
                                return;
                            }
                        } else {
                            // Page 1 requests come from create, refresh or a retry after a failed
                            // first page, so only they stop the refresh spinner.
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        showMessages(page, responseBeanList);
                    }
                });
        addSubscription(s);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_familymsg);
        setTitleBarText(R.string.jr_msg);
        ButterKnife.bind(this);

        swipeRefreshLayout.setColorSchemeResources(R.color.blue1_4);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets pageIndex before loading, so later scrolls continue from page 2.
                loadMessages(pageIndex = 1);
            }
        });
        //分页动态加载
        View loadingFooterView = UiUtil.inflateLayout(R.layout.layout_zanorcai_foot);
        footerLoadingView = ButterKnife.findById(loadingFooterView, R.id.loading);
        listView.addFooterView(loadingFooterView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer row, so the last visible position equal to count -
                // 1 means the footer is on screen.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    footerLoadingView.setVisibility(View.VISIBLE);
                    //第一页还没有加载成功时重新加载第一页
                    loadMessages(adapter == null ? (pageIndex = 1) : ++pageIndex);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        // Initial load of page 1; pageIndex is already 1.
        loadMessages(1);

    }
}
