/*
 * Binds the version screen: two views go into the activity's fields, and one clickable row calls
 * checkVision. unbind reverses all three bindings and refuses a second call.
 */
package com.lorlatix.ahy.ui.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.lorlatix.ahy.R;

/**
 * VersionActivity $ViewBinding
 *
 */

public class VersionActivity_ViewBinding<T extends VersionActivity> implements Unbinder {
  protected T target;

  private View updateView;

  public VersionActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.vision = finder.findRequiredViewAsType(source, R.id.vision, "field 'vision'", TextView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.version_progressBar, "field 'progressBar'", ProgressBar.class);
    view = finder.findRequiredView(source, R.id.vision_need_update_rltlt, "method 'checkVision'");
    // Kept in a field because unbind has to reach this view again to strip its listener, which
    // holds a reference to the activity.
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.checkVision();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; throwing here avoids dereferencing the already
    // cleared updateView below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vision = null;
    target.progressBar = null;

    updateView.setOnClickListener(null);
    updateView = null;

    this.target = null;
  }
}
