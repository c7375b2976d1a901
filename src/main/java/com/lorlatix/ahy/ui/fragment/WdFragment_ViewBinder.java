package com.lorlatix.ahy.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class WdFragment_ViewBinder implements ViewBinder<WdFragment> {
  @Override
  public Unbinder bind(Finder finder, WdFragment target, Object source) {
    // Hands binding to the matching unbinder, which fills the annotated fields from the source
    // view.
    return new WdFragment_ViewBinding<>(target, finder, source);
  }
}
