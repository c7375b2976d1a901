/*
 * Adapts the untyped ViewBinder entry point to HyFragment. bind casts the target, which throws
 * ClassCastException for any other type, and returns a new HyFragment_ViewBinding as the Unbinder.
 */
package com.lorlatix.ahy.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * HyFragment $ViewBinder
 *
 */

public final class HyFragment_ViewBinder implements ViewBinder {
  public Unbinder createUnbinder(Finder finder, HyFragment target, Object source) {
    return new HyFragment_ViewBinding<>(target, finder, source);
  }

  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return createUnbinder(finder, (HyFragment) target, source);
  }
}
