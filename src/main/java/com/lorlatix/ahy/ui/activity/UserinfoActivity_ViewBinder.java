/*
 * Butter Knife binder for UserinfoActivity: bind casts the untyped target and delegates to
 * bindActivity, which returns a UserinfoActivity_ViewBinding as the Unbinder.
 */
package com.lorlatix.ahy.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UserinfoActivity_ViewBinder implements ViewBinder {
    public Unbinder bindActivity(Finder finder, UserinfoActivity target, Object source) {
        return new UserinfoActivity_ViewBinding<UserinfoActivity>(target, finder, source);
    }

    @Override
    public Unbinder bind(Finder finder, Object target, Object source) {
        // Throws ClassCastException if the target is not a UserinfoActivity.
        return bindActivity(finder, (UserinfoActivity) target, source);
    }
}
