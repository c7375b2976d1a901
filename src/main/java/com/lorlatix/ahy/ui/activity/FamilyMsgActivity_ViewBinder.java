/*
 * Gives ButterKnife a binder for FamilyMsgActivity: bind delegates to createUnbinder, which wraps
 * the target, finder and source in a FamilyMsgActivity_ViewBinding and returns it as the Unbinder.
 */
package com.lorlatix.ahy.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FamilyMsgActivity_ViewBinder implements ViewBinder<FamilyMsgActivity> {
  @Override
  public Unbinder bind(Finder finder, FamilyMsgActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, FamilyMsgActivity target, Object source) {
    return new FamilyMsgActivity_ViewBinding<>(target, finder, source);
  }
}
