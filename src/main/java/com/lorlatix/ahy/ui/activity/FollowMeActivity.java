/*
 * Lists the users who follow this device in a RecyclerView, fetched once on create using the
 * device id and language code. The adapter starts empty, and its items are replaced when the
 * response arrives on the main thread. A missing or empty list shows the no-data view instead.
 */
package com.lorlatix.ahy.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.lorlatix.ahy.R;
import com.lorlatix.ahy.api.ApiClient;
import com.lorlatix.ahy.models.FollowMe;
import com.lorlatix.ahy.ui.widget.adapter.FollowMeAdapter;
import com.lorlatix.ahy.util.AppUtils;
import com.lorlatix.ahy.util.DeviceIds;
import com.lorlatix.ahy.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class FollowMeActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.ga_list_noData)
    View v_noData;

    private FollowMeAdapter adapter;

    /**
     * Replaces the adapter's items instead of appending, then redraws the whole list with
     * notifyDataSetChanged.
     */
    private void showFollowMe(List<FollowMe.ResponseBean> followList) {
        if (followList == null || followList.size() == 0) {
            v_noData.setVisibility(View.VISIBLE);
            adapter.setItems(new ArrayList<FollowMe.ResponseBean>());
        } else {
            v_noData.setVisibility(View.GONE);
            adapter.setItems(followList);
        }

        adapter.notifyDataSetChanged();

    }

    private void loadFollowMe() {

        String deviceId = DeviceIds.getDeviceId();
        String language = AppUtils.getLanguageCode();
        // The request runs on the io scheduler and delivers on the main thread, so showFollowMe
        // can touch views.
        Subscription s = ApiClient.getApiService().followMe(deviceId, language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FollowMe>() {
                               @Override
                               public void call(FollowMe followMe) {
                                   showFollowMe(followMe.getResponse());
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On failure only a toast is shown, and the list keeps its empty
                                // starting items.
                                UiUtil.showResToast(R.string.loading_failed);
                            }
                        });

        addSubscription(s);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followme);
        setTitleBarText(R.string.jr_follow);
        ButterKnife.bind(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the subscriptions field as it is at this point, before loadFollowMe
        // adds anything to it.
        adapter = new FollowMeAdapter(this, new ArrayList<FollowMe.ResponseBean>(), subscriptions);
        recyclerView.setAdapter(adapter);

        loadFollowMe();

    }
}
