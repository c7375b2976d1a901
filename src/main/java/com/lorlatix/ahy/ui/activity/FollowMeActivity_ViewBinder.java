/*
 * Gives ButterKnife a binder for FollowMeActivity: bind delegates to createUnbinder, which wraps
 * the target, finder and source in a FollowMeActivity_ViewBinding and returns it as the Unbinder.
 */
package com.lorlatix.ahy.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FollowMeActivity_ViewBinder implements ViewBinder<FollowMeActivity> {
  @Override
  public Unbinder bind(Finder finder, FollowMeActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, FollowMeActivity target, Object source) {
    return new FollowMeActivity_ViewBinding<>(target, finder, source);
  }
}
