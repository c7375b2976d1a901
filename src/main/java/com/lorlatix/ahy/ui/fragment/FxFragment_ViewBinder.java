/*
 * Adapts the untyped ViewBinder entry point to FxFragment. bind casts the target, which throws
 * ClassCastException for any other type, and returns a new FxFragment_ViewBinding as the Unbinder.
 */
package com.lorlatix.ahy.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * FxFragment $ViewBinder
 *
 */

public final class FxFragment_ViewBinder implements ViewBinder {
  public Unbinder createUnbinder(Finder finder, FxFragment target, Object source) {
    return new FxFragment_ViewBinding<>(target, finder, source);
  }

  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return createUnbinder(finder, (FxFragment) target, source);
  }
}
