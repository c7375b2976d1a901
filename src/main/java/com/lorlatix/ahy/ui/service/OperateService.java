/*
 * Keeps the screen-driven features running. On first start it registers a screen on/off receiver
 * and starts the install watcher and the usage reminder if their switches are on. At screen-off it
 * hands both to OperationSyncManager to record usage. At screen-on it restarts them, syncs
 * statistics and, if the saved filter mode is 5, posts ZnModeEvent so the filter is reapplied. It
 * also holds a countdown task that pauses the filter over RxBus and resumes it when done.
 */
package com.lorlatix.ahy.ui.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.lorlatix.ahy.R;
import com.lorlatix.ahy.manager.BaseApplication;
import com.lorlatix.ahy.ui.receiver.ScreenBroadcastReceiver;
import com.lorlatix.ahy.util.Logger;
import com.lorlatix.ahy.util.OperationSyncManager;
import com.lorlatix.ahy.util.UiUtil;
import com.lorlatix.ahy.util.monitor.InstallWatcher;
import com.lorlatix.ahy.util.monitor.UsageReminder;
import com.lorlatix.ahy.util.prefs.RulePrefs;
import com.lorlatix.ahy.util.prefs.StatisticsPrefs;
import com.lorlatix.ahy.util.prefs.SwitchPrefs;
import com.lorlatix.ahy.util.rxbus.RxBus;
import com.lorlatix.ahy.util.rxbus.StartMCEvent;
import com.lorlatix.ahy.util.rxbus.StopMCEvent;
import com.lorlatix.ahy.util.rxbus.ZnModeEvent;
import com.lorlatix.ahy.util.sysprop.SysPropUtil;

/**
 * 屏幕操作相关服务
 * 重复率检测、广播接收者、护眼时间控制
 */

public class OperateService extends BaseService {
    private SwitchPrefs settings;//设置各个功能的开关
    private UsageReminder usageReminder;//护眼时间控制
    private InstallWatcher installWatcher;//重复率检测
    private OperationSyncManager syncManager;
    private StatisticsPrefs appConfig;
    private ScreenBroadcastReceiver screenReceiver;
    /**
     * Volatile because countdownTask reads it on the thread running the task while other code
     * clears it; once it is false, the loop ends at its next check.
     */
    public volatile boolean running;

    @Override
    public void onCreate() {
        super.onCreate();
        appConfig = BaseApplication.getHelper();
        settings = new SwitchPrefs(this);
        syncManager = new OperationSyncManager(this, appConfig, subscriptions);

    }

    private void registerScreenReceiver() {
        screenReceiver = new ScreenBroadcastReceiver(screenListener);
        IntentFilter sFilter = new IntentFilter();
        sFilter.addAction(Intent.ACTION_SCREEN_ON);
        sFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, sFilter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new OperateServiceBinder();
    }

    /**
     * These getters create the reminder or watcher when initFeatures did not, without starting
     * them.
     */
    public class OperateServiceBinder extends Binder {
        public UsageReminder getUsageReminder() {
            if (usageReminder == null) {
                usageReminder = new UsageReminder(appConfig);
            }
            return usageReminder;
        }

        public InstallWatcher getInstallWatcher() {
            if (installWatcher == null) {
                installWatcher = new InstallWatcher(OperateService.this);
            }
            return installWatcher;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        Logger.info("操作service销毁了");
        // Each feature is stopped and cleared, and the screen receiver is unregistered, so nothing
        // keeps running after the service is gone.
        if (installWatcher != null) {
            installWatcher.stop();
            installWatcher = null;
        }
        if (usageReminder != null) {
            usageReminder.stop();
            usageReminder = null;
        }
        if (screenReceiver != null) {
            this.unregisterReceiver(screenReceiver);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (screenReceiver == null) { //再次启动时不重复注册广播和开启功能
            registerScreenReceiver();
            initFeatures();
        }
        Logger.info("操作service已启动");
        return super.onStartCommand(intent, flags, startId);

    }

    private void initFeatures() {
        //初始化功能——重复率检测
        if (SysPropUtil.isHuawei()) {
            // On devices matched by this SysPropUtil check, the install switch is turned off
            // before it is read, so the watcher is not started there.
            settings.setInstallingSwitch(false);
        }
        if (settings.isInstallingSwitch()) {
            installWatcher = new InstallWatcher(OperateService.this);
            installWatcher.start();
        }
        //初始化功能——用眼时间控制
        if (settings.isTiredWarnSwitch()) {
            usageReminder = new UsageReminder(appConfig);
            usageReminder.start();
        }
    }

    /* 屏幕广播的监听器 */
    ScreenBroadcastReceiver.ScreenStateListener screenListener = new ScreenBroadcastReceiver.ScreenStateListener() {
        @Override
        public void onScreenOff() {
            // The current watcher and reminder are passed as they are, which is null for a feature
            // that was never created.
            syncManager.recordUsage(installWatcher, usageReminder);
        }

        @Override
        public void onScreenOn() {
            if (settings.isInstallingSwitch()) {
                installWatcher.start();
            }

            //检测护眼时间
            if (settings.isTiredWarnSwitch()) {
                usageReminder.start();
            }
            syncManager.syncStatistics();

            //智能护眼模式下亮屏后重新应用
            RulePrefs sp = new RulePrefs(OperateService.this);
            int mode = sp.getInt("blueray_mode", 0);
            // 5 is the mode FilteringLayerService saves in applyBlueLightMode.
            if (mode == 5) {
                RxBus.getInstance().post(ZnModeEvent.getInstance());
            }
        }
    };
    /**
     *倒计时，停止定时器，开启护眼模式
     */
    public interface CountdownListener {
        void onFinish();

        void onTick(int secondsLeft);
    }
    /**
     * Called at the end of countdownTask even when the loop broke early, so the filter is switched
     * back on either way.
     */
    public void stopCountdown() {
        running = false;
        RxBus.getInstance().post(StartMCEvent.getInstance());//打开护眼模式
        UiUtil.showToastAsync(UiUtil.getString(R.string.hy_top_install_toast_end));
    }

    private CountdownListener countdownListener;//倒计时的监听

    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Example: tick runs 100, 99, down to 0, giving 101 onTick calls about a second apart
            // (roughly 101 seconds) before tick reaches -1 and the loop exits.
            int tick = 100;//倒计时时间
            // FilteringLayerService hides the layer for any StopMCEvent and toasts its message
            // unless the message is empty or "1".
            RxBus.getInstance().post(StopMCEvent.getInstance(UiUtil.getString(R.string.hy_top_install_toast_start)));//先关闭护眼模式，发送关闭模式事件
            while (tick >= 0) {
                if (!running) {//没有继续计算,结束线程
                    break;
                }
                if (countdownListener != null) {
                    countdownListener.onTick(tick);//执行任务
                }
                try {
                    Thread.sleep(1000);//休眠一秒钟
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                tick--;
            }
            if (countdownListener != null) {
                countdownListener.onFinish();//执行最后任务
            }
            stopCountdown();
        }
    };
}
