/*
 * Wraps access to the application context, resources and main-thread Handler kept by
 * BaseApplication. The toast helpers compare thread IDs to tell whether the caller is on the main
 * thread: there they show the toast at once, and elsewhere they post to the main Handler. One
 * cached Toast tied to the current activity is reused, so a new message replaces the text shown
 * instead of queueing another toast.
 */
package com.lorlatix.ahy.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.lorlatix.ahy.manager.BaseApplication;
import com.lorlatix.ahy.ui.activity.BaseActivity;

public class UiUtil {

    /**
     * Created for the first activity that shows a message and reused after that; its duration
     * stays as set by whichever helper created it.
     */
    private static Toast toast;

    /**
     * dp转为像素
     *
     * @param dpValue dp值
     * @return 像素值
     */
    public static int dpToPx(int dpValue) {
        final float scale = getAppContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 gives
        // 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static Context getAppContext() {
        return BaseApplication.getInstance();
    }

    public static void showToastOnUi(final String message) {
        if (isOnMainThread()) {
            showShortToastNow(message);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    showShortToastNow(message);
                }
            });
        }
    }

    public static boolean post(Runnable runnable) {
        // Returns false if the main looper's queue is shutting down and the runnable was not
        // queued.
        return getMainHandler().post(runnable);
    }

    public static boolean postDelayed(Runnable runnable, long delayMillis) {
        return getMainHandler().postDelayed(runnable, delayMillis);
    }

    public static long getMainThreadId() {
        return BaseApplication.getTid();
    }

    public static View inflateLayout(int resId) {
        LayoutInflater layoutInflater = LayoutInflater.from(getAppContext());
        // The view is inflated with no parent, so layout params from its root element are not
        // applied until it is added somewhere.
        return layoutInflater.inflate(resId, null);
    }

    public static void removeCallbacks(Runnable runnable) {
        getMainHandler().removeCallbacks(runnable);
    }

    public static void showLongToastOnUi(final String message) {
        if (isOnMainThread()) {
            showLongToastNow(message);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    showLongToastNow(message);
                }
            });
        }
    }

    public static Handler getMainHandler() {
        return BaseApplication.getMainHandler();
    }

    public static void showToast(final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                // Unlike showToastOnUi, this always posts, even from the main thread, and builds a
                // new long toast with the app context instead of the shared one.
                Toast.makeText(getAppContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static void showToastAsync(final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getAppContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static int getColor(int resId) {
        return getResources().getColor(resId);
    }

    public static Resources getResources() {
        return getAppContext().getResources();
    }

    public static boolean isOnMainThread() {
        // Compares the caller's kernel thread ID with the main-thread ID recorded by
        // BaseApplication.
        return (android.os.Process.myTid() == getMainThreadId());
    }

    public static void showResToast(int resId) {
        showToastOnUi(getString(resId));
    }

    public static void showLongResToast(int resId) {
        showLongToastOnUi(getString(resId));
    }

    private static void showLongToastNow(String message) {
        BaseActivity currentActivity = BaseActivity.getCurrentActivity();
        // With no current activity, nothing is shown and the message is dropped.
        if (currentActivity != null) {
            if (toast == null) {
                toast = Toast.makeText(currentActivity, message, Toast.LENGTH_LONG);
            } else {
                toast.setText(message);
            }
            toast.show();
        }
    }

    private static void showShortToastNow(String message) {
        BaseActivity currentActivity = BaseActivity.getCurrentActivity();
        if (currentActivity != null) {
            if (toast == null) {
                toast = Toast.makeText(currentActivity, message, Toast.LENGTH_SHORT);
            } else {
                toast.setText(message);
            }
            toast.show();
        }
    }
}
