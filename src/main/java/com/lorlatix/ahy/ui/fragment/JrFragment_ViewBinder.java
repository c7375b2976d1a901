package com.lorlatix.ahy.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binds JrFragment's views by returning a JrFragment_ViewBinding. ButterKnife.bind in onViewCreated
 * relies on this.
 */
public final class JrFragment_ViewBinder implements ViewBinder<JrFragment> {
  @Override
  public Unbinder bind(Finder finder, JrFragment target, Object source) {
    return new JrFragment_ViewBinding<>(target, finder, source);
  }
}
