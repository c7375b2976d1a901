/*
 * Base fragment that holds the Butter Knife Unbinder, which subclasses assign in onViewCreated,
 * and an Rx CompositeSubscription that collects their requests. Both are released in
 * onDestroyView, so work started for one view does not outlive it.
 */
package com.lorlatix.ahy.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import butterknife.Unbinder;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseFragment extends Fragment {
    public Unbinder unbinder;
    protected CompositeSubscription subscriptions;

    /**
     * The composite is created on first use. Because onDestroyView clears it, a later view starts
     * a fresh one instead of adding to an unsubscribed composite, which in RxJava would
     * unsubscribe the new subscription at once.
     */
    public void addSubscription(Subscription s) {
        if (this.subscriptions == null) {
            this.subscriptions = new CompositeSubscription();
        }
        this.subscriptions.add(s);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    // releases the view bindings and all collected subscriptions
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            // a recreated view starts a new composite
            subscriptions = null;
        }
    }
}
