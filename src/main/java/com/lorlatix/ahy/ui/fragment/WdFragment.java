/*
 * Profile tab that shows the user's head image and nickname, fetched from the API by device id.
 * The fetch runs again when an RxBus JrMsgEvent arrives and when UserinfoActivity returns
 * RESULT_OK for this fragment's request code. If OperateService is already running, the fragment
 * binds to it to get its InstallWatcher and UsageReminder. The exit button hands these to
 * OperationSyncManager after stopping both services, then exits the app. The other click handlers
 * open settings, a code screen with the current nickname, and web pages.
 */
package com.lorlatix.ahy.ui.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.lorlatix.ahy.R;
import com.lorlatix.ahy.api.ApiClient;
import com.lorlatix.ahy.manager.AppExitManager;
import com.lorlatix.ahy.manager.BaseApplication;
import com.lorlatix.ahy.models.Userinfo;
import com.lorlatix.ahy.ui.activity.EwmActivity;
import com.lorlatix.ahy.ui.activity.MainActivity;
import com.lorlatix.ahy.ui.activity.SetActivity;
import com.lorlatix.ahy.ui.activity.UserinfoActivity;
import com.lorlatix.ahy.ui.activity.WebActivity;
import com.lorlatix.ahy.ui.service.FilteringLayerService;
import com.lorlatix.ahy.ui.service.OperateService;
import com.lorlatix.ahy.ui.widget.CircleImageView;
import com.lorlatix.ahy.util.AppUtils;
import com.lorlatix.ahy.util.DeviceIds;
import com.lorlatix.ahy.util.OperationSyncManager;
import com.lorlatix.ahy.util.UiUtil;
import com.lorlatix.ahy.util.monitor.InstallWatcher;
import com.lorlatix.ahy.util.monitor.UsageReminder;
import com.lorlatix.ahy.util.rxbus.JrMsgEvent;
import com.lorlatix.ahy.util.rxbus.RxBus;
import com.squareup.picasso.Picasso;

/**
 * 我的
 */

public class WdFragment extends BaseFragment {

    @BindView(R.id.wd_imv_head)
    CircleImageView imvHead;
    @BindView(R.id.wd_tv_nickname)
    TextView tvNickname;


    private String nickname;
    private MainActivity activity;
    private InstallWatcher installWatcher;
    private UsageReminder usageReminder;
    /**
     * The same request code starts UserinfoActivity and identifies its result in onActivityResult.
     */
    private int requestCode = 102;
    /**
     * This flag is set from the return value of bindService and checked in onDestroy, so
     * unbindService runs only after a bind that succeeded.
     */
    private boolean serviceBound = false;


    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Until this callback runs, or if the service was not running when the view was
            // created, both references stay null.
            OperateService.OperateServiceBinder binder = (OperateService.OperateServiceBinder) service;
            installWatcher = binder.getInstallWatcher();
            usageReminder = binder.getUsageReminder();
        }

        // A disconnect keeps the last watcher and reminder references.
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    Observer<Userinfo> userinfoSubscriber = new Observer<Userinfo>() {
        @Override
        public void onCompleted() {
        }

        // A failed request only shows a toast; the current head image and nickname stay as they
        // are.
        @Override
        public void onError(Throwable e) {
            UiUtil.showResToast(R.string.loading_failed);
        }

        @Override
        public void onNext(Userinfo userinfo) {
            // A null response leaves the views and the stored nickname unchanged.
            Userinfo.ResponseBean response = userinfo.getResponse();
            if (response != null) {
                String imagePath = response.getHeadImgAdd();
                // Picasso is only called for a non-empty path; a null or empty one keeps the
                // current head image.
                if (imagePath != null && !imagePath.isEmpty()) {
                    Picasso.with(getActivity()).load(imagePath).
                            fit().
                            placeholder(R.drawable.gzwdr_tx).
                            error(R.drawable.gzwdr_tx).
                            into(imvHead);
                }
                // The nickname is kept so ewmClick can pass it to EwmActivity; it is null until a
                // response arrives.
                nickname = response.getNickName();
                tvNickname.setText(nickname);
            }
        }
    };

    private void loadUserinfo() {
        // The fetch runs on io and delivers on the main thread because onNext touches views. It is
        // collected in the base composite so it is cancelled along with the view.
        addSubscription(ApiClient.getApiService()
                .getUserinfo(DeviceIds.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userinfoSubscriber));
    }

    public void subscribeRxBus() {
        // Every object posted on the bus reaches this subscriber on the main thread, but only
        // JrMsgEvent instances trigger a reload. The subscription is released in onDestroyView, so
        // each new view subscribes exactly once.
        addSubscription(RxBus.getInstance().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        if (event instanceof JrMsgEvent) {
                            loadUserinfo();
                        }
                    }
                }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wd, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parameter shadows the field, so this.requestCode is the value that was used to start
        // UserinfoActivity.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            loadUserinfo();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        activity = (MainActivity) getActivity();
        subscribeRxBus();
        loadUserinfo();
        // A bind is attempted only when the service is already running, checked by its full class
        // name, so this bind never creates the service, although BIND_AUTO_CREATE would.
        boolean serviceRunning =
                AppUtils.isServiceRunning(activity, "com.lorlatix.ahy.ui.service.OperateService");
        if (serviceRunning) {
            Intent service = new Intent(activity, OperateService.class);
            serviceBound = activity.bindService(service, serviceConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    // releases the service binding made in onViewCreated
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (serviceBound) {
            activity.unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    //------------------------------------------------------------监听器
    @OnClick(R.id.wd_imv_head)
    void userinfoclick() {
        // The result comes back through onActivityResult, which reloads the profile on RESULT_OK.
        startActivityForResult(new Intent(getActivity(), UserinfoActivity.class), requestCode);
    }

    @OnClick(R.id.wd_ewm)
    void ewmClick() {
        Intent intent = new Intent(activity, EwmActivity.class);
        // The nickname is null if no profile response has arrived yet.
        intent.putExtra("nickname", nickname);
        startActivity(intent);
    }

    @OnClick(R.id.wd_set)
    void setClick() {
        startActivity(new Intent(activity, SetActivity.class));
    }

    @OnClick(R.id.wd_ht)
    void htClick() {
        Intent intent = new Intent(activity, WebActivity.class);
        String url = "http://203.0.113.10:8093/api/h6/mySend.html";
        // The title extra is the string resource id, an int, not resolved text; the two handlers
        // below do the same.
        intent.putExtra("title", R.string.title_ht);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @OnClick(R.id.wd_pl)
    void plClick() {
        Intent intent = new Intent(activity, WebActivity.class);
        String url = "http://203.0.113.10:8093/api/h6/RsysNew.html";
        intent.putExtra("title", R.string.title_pl);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @OnClick(R.id.wd_cy)
    void cyClick() {
        Intent intent = new Intent(activity, WebActivity.class);
        String url = "http://203.0.113.10:8093/api/h6/sendReply.html";
        intent.putExtra("title", R.string.title_cy);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @OnClick(R.id.btn_exit)
    void exitClick() {
        // Each service is stopped only if it is running, checked by its full class name.
        Intent intent1 = new Intent(activity, FilteringLayerService.class);
        Intent intent2 = new Intent(activity, OperateService.class);

        boolean serviceRunning =
                AppUtils.isServiceRunning(activity, "com.lorlatix.ahy.ui.service.FilteringLayerService");
        if (serviceRunning) {
            activity.stopService(intent1);
        }
        boolean serviceRunning1 =
                AppUtils.isServiceRunning(activity, "com.lorlatix.ahy.ui.service.OperateService");
        if (serviceRunning1) {
            activity.stopService(intent2);
        }
        // Usage is recorded with this fragment's subscription composite and with the watcher and
        // reminder from the binding, which are null if no bind was made. The app exit call comes
        // after that.
        OperationSyncManager sync =
                new OperationSyncManager(activity, BaseApplication.getHelper(), subscriptions);
        sync.recordUsage(installWatcher, usageReminder);
        AppExitManager.getInstance().exitApp();
    }
}
