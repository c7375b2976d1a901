/*
 * Butter Knife binder for VersionActivity: bind casts the untyped target and delegates to
 * bindActivity, which returns a VersionActivity_ViewBinding as the Unbinder.
 */
package com.lorlatix.ahy.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VersionActivity_ViewBinder implements ViewBinder {
    public Unbinder bindActivity(Finder finder, VersionActivity target, Object source) {
        return new VersionActivity_ViewBinding<VersionActivity>(target, finder, source);
    }

    @Override
    public Unbinder bind(Finder finder, Object target, Object source) {
        // Throws ClassCastException if the target is not a VersionActivity.
        return bindActivity(finder, (VersionActivity) target, source);
    }
}
