package com.lorlatix.ahy.ui.service;

import android.app.Service;

import c.i.b_2;
import c.j;

/**
 * service基类
 */

public abstract class BaseService extends Service {
    protected b_2 subscriptions;

    public void addSubscription(j s) {
        if (subscriptions == null) {
            subscriptions = new b_2();
        }
        subscriptions.a(s);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }
}
