package com.lorlatix.ahy.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import butterknife.Unbinder;

import c.j;

/**
 * Common base that collects Rx subscriptions and the Butter Knife unbinder so both are released
 * together.
 */
public abstract class BaseFragment extends Fragment {
    public Unbinder unbinder;
    protected c.i.b_2 subscriptions;

    /**
     * The composite is created lazily on the first subscription, so it stays null for fragments
     * that never subscribe.
     */
    public void addSubscription(j s) {
        if (this.subscriptions == null) {
            this.subscriptions = new c.i.b_2();
        }
        this.subscriptions.a(s);
    }

    @Override
    public void c(Bundle bundle) {
        super.c(bundle);
    }

    // releases the view bindings and all collected subscriptions
    @Override
    public void n() {
        super.n();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }
}
