/*
 * Base for the app's activities: it records the resumed instance in a static field and collects Rx
 * subscriptions so they are all unsubscribed in onDestroy. It also registers each instance with
 * AppExitManager from onCreate until onDestroy. Subclasses call setTitleBarText after
 * setContentView, because the title view is looked up in the current layout.
 */
package com.lorlatix.ahy.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import com.lorlatix.ahy.R;
import com.lorlatix.ahy.manager.AppExitManager;

/**
 * 该项目中所有activity的基类
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Set in onResume and cleared in onPause, so it is null while no instance of a subclass is in
     * the foreground.
     */
    private static BaseActivity currentActivity = null;

    public static BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    protected CompositeSubscription subscriptions;

    /**
     * The composite is created on the first add, so a subclass that reads subscriptions before any
     * add sees null.
     */
    public void addSubscription(Subscription subscription) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    public void setTitleBarText(int resId) {
        // Returns null when the current layout has no title bar, and then nothing is set.
        TextView tvTitle = ButterKnife.findById(this, R.id.tv_titlebar_title);
        if (tvTitle != null) {
            tvTitle.setText(resId);
        }
    }

    /**
     * Takes a View so it can serve as a click handler; it only finishes the activity.
     */
    public void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppExitManager.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        // Still null if no subscription was ever added.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        AppExitManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        currentActivity = null;
        super.onPause();
    }

    @Override
    protected void onResume() {
        currentActivity = this;
        super.onResume();
    }
}
