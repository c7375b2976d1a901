/*
 * Lets subclasses collect RxJava subscriptions in one CompositeSubscription that is unsubscribed
 * when the service is destroyed.
 */
package com.lorlatix.ahy.ui.service;

import android.app.Service;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * service基类
 */

public abstract class BaseService extends Service {
    protected CompositeSubscription subscriptions;

    public void addSubscription(Subscription s) {
        // Created on first add, so it stays null for a service that never subscribes.
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(s);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }
}
