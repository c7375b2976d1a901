/*
 * Butter Knife binder for SetActivity: the untyped bind entry point casts the target and delegates
 * to bindActivity, which returns a SetActivity_ViewBinding as the Unbinder.
 */
package com.lorlatix.ahy.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SetActivity_ViewBinder implements ViewBinder {
    public Unbinder bindActivity(Finder finder, SetActivity target, Object source) {
        return new SetActivity_ViewBinding<SetActivity>(target, finder, source);
    }

    @Override
    public Unbinder bind(Finder finder, Object target, Object source) {
        // Throws ClassCastException if the target is not a SetActivity.
        return bindActivity(finder, (SetActivity) target, source);
    }
}
