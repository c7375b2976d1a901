/*
 * Polls every two seconds on a background thread to see whether the system package installer is
 * the top app, and posts an RxBus event each time that changes. A StopMCEvent with the installing
 * message goes out when the installer comes to the front, and a StartMCEvent when it leaves. start
 * sets the volatile running flag and launches the loop. stop clears the flag, and the loop exits
 * after its current sleep plus one last check.
 */
package com.lorlatix.ahy.util.monitor;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.lorlatix.ahy.R;
import com.lorlatix.ahy.util.UiUtil;
import com.lorlatix.ahy.util.rxbus.RxBus;
import com.lorlatix.ahy.util.rxbus.StartMCEvent;
import com.lorlatix.ahy.util.rxbus.StopMCEvent;

import java.util.List;

public class InstallWatcher {
    private final String installerPackage="com.android.packageinstaller";//安装器的包名
    boolean installing = false;
    private final ActivityManager activityManager;
    private volatile boolean running;

    public InstallWatcher(Context context) {
        activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
    }

    /*根据状态修改
    * foreground 是否在前台
    **/
    private void updateState(boolean foreground){
            // Only transitions post. For example, if the installer is on top while installing is
            // false, the stop event is posted and installing becomes true; later polls with the
            // installer still on top post nothing.
            if(foreground && !installing){
                RxBus.getInstance().post(StopMCEvent.getInstance(UiUtil.getString(R.string.installing_Common)));
                installing = true;
            }else if(!foreground && installing){
                RxBus.getInstance().post(StartMCEvent.getInstance());
                installing = false;
            }
    }

    private void checkForeground() {
        // API 20 and above ask TopAppDetector; API 19 and below read the running task list through
        // getTopPackage.
        if (Build.VERSION.SDK_INT > 19) {
            updateState(this.installerPackage.equals(TopAppDetector.getTopPackage()));
        } else {
            updateState(this.installerPackage.equals(getTopPackage()));
        }
    }
    Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            while (running) {
                try {
                    // Sleeping before the check means the first check comes two seconds after
                    // start.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                checkForeground();
            }
        }
    };

    /* *获取栈顶app的包名* */
    private String getTopPackage() {
        List<RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        RunningTaskInfo task = tasks.get(0);
        ComponentName topActivity = task.topActivity;
        return topActivity.getPackageName();
    }

    public void start() {
        this.running = true;
        // Each call starts its own thread. All threads read the same running flag, so a single
        // stop ends every loop.
        new Thread(pollTask).start();
    }

    public void stop() {
        this.running = false;
    }
}
