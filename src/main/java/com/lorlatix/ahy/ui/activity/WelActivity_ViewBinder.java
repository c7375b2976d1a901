/*
 * Lets ButterKnife bind a WelActivity by returning a new WelActivity_ViewBinding for the given
 * target, finder and source.
 */
package com.lorlatix.ahy.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings("ALL")
public final class WelActivity_ViewBinder implements ViewBinder<WelActivity> {
  @Override
  public Unbinder bind(Finder finder, WelActivity target, Object source) {
    return new WelActivity_ViewBinding<>(target, finder, source);
  }
}
