/*
 * Hooks the welcome screen's skip view to the activity's skip method through a debounced click
 * listener. unbind detaches that listener and clears both references, and a second unbind throws.
 */
package com.lorlatix.ahy.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.lorlatix.ahy.R;

/**
 * WelActivity $ViewBinding
 *
 */

public class WelActivity_ViewBinding<T extends WelActivity> implements Unbinder {
  protected T target;

  /**
   * The only view this binding holds; no activity fields are assigned, so unbind has nothing to
   * null on the target.
   */
  private View skipView;

  public WelActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.wel_skip, "method 'skip'");
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.skip();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    skipView.setOnClickListener(null);
    skipView = null;

    this.target = null;
  }
}
