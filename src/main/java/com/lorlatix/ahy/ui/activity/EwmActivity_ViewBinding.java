/*
 * Connects EwmActivity's image view and two buttons when constructed, and undoes that wiring in
 * unbind. The constructor looks up each view in the source and fails at once if a required view is
 * missing. It keeps the two button views so their click listeners can be removed later. unbind
 * must run exactly once; after it, the target and the stored views are null.
 */
package com.lorlatix.ahy.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.lorlatix.ahy.R;

@SuppressWarnings("ALL")
public class EwmActivity_ViewBinding<T extends EwmActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the listener; the activity never receives this view.
   */
  private View saveView;

  private View shareView;

  public EwmActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.ewm_imv = finder.findRequiredViewAsType(source, R.id.ewm_imv, "field 'ewm_imv'", ImageView.class);
    View view;
    view = finder.findRequiredView(source, R.id.local_btn, "method 'saveLocal'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveLocal();
      }
    });
    view = finder.findRequiredView(source, R.id.share_btn, "method 'share2Friends'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share2Friends();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ewm_imv = null;

    saveView.setOnClickListener(null);
    saveView = null;
    shareView.setOnClickListener(null);
    shareView = null;

    this.target = null;
  }
}
