/*
 * Gives ButterKnife a binder for EwmActivity: bind delegates to createUnbinder, which builds an
 * EwmActivity_ViewBinding over the target, finder and source and returns it as the Unbinder.
 */
package com.lorlatix.ahy.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EwmActivity_ViewBinder implements ViewBinder<EwmActivity> {
  @Override
  public Unbinder bind(Finder finder, EwmActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, EwmActivity target, Object source) {
    return new EwmActivity_ViewBinding<>(target, finder, source);
  }
}
