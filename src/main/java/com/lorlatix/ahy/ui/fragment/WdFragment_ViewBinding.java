/*
 * Binds WdFragment's avatar and nickname views and attaches seven click handlers, one per menu
 * entry, each forwarding to a no-argument method on the fragment. Every clicked view is kept in
 * its own private field so unbind can remove exactly the listeners the constructor added. unbind
 * clears the two view fields, the seven listeners and the target, and must be called at most once.
 */
package com.lorlatix.ahy.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.lorlatix.ahy.R;
import com.lorlatix.ahy.ui.widget.CircleImageView;

public class WdFragment_ViewBinding<T extends WdFragment> implements Unbinder {
  protected T target;

  private View selfInfoView;

  private View htItemView;

  private View cyItemView;

  private View plItemView;

  private View ewmItemView;

  private View setItemView;

  private View exitItemView;

  public WdFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.imvHead = finder.findRequiredViewAsType(source, R.id.wd_imv_head, "field 'imvHead'", CircleImageView.class);
    target.tvNickname = finder.findRequiredViewAsType(source, R.id.wd_tv_nickname, "field 'tvNickname'", TextView.class);
    // The avatar id is looked up a second time, now as a plain View, so the same image is both a
    // bound field and the click source for userinfoclick.
    view = finder.findRequiredView(source, R.id.wd_imv_head, "method 'userinfoclick'");
    selfInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.userinfoclick();
      }
    });
    // The remaining entries are click-only: their views are not exposed to the fragment, only
    // their listeners are set.
    view = finder.findRequiredView(source, R.id.wd_ht, "method 'htClick'");
    htItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.htClick();
      }
    });
    view = finder.findRequiredView(source, R.id.wd_cy, "method 'cyClick'");
    cyItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cyClick();
      }
    });
    view = finder.findRequiredView(source, R.id.wd_pl, "method 'plClick'");
    plItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.plClick();
      }
    });
    view = finder.findRequiredView(source, R.id.wd_ewm, "method 'ewmClick'");
    ewmItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ewmClick();
      }
    });
    view = finder.findRequiredView(source, R.id.wd_set, "method 'setClick'");
    setItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setClick();
      }
    });
    // The exit button's id lacks the wd_ prefix but is handled the same way as the menu entries.
    view = finder.findRequiredView(source, R.id.btn_exit, "method 'exitClick'");
    exitItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exitClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imvHead = null;
    target.tvNickname = null;

    // Each listener is removed before its reference is dropped, so none of the anonymous
    // listeners, which all capture target, outlive the binding through the views.
    selfInfoView.setOnClickListener(null);
    selfInfoView = null;
    htItemView.setOnClickListener(null);
    htItemView = null;
    cyItemView.setOnClickListener(null);
    cyItemView = null;
    plItemView.setOnClickListener(null);
    plItemView = null;
    ewmItemView.setOnClickListener(null);
    ewmItemView = null;
    setItemView.setOnClickListener(null);
    setItemView = null;
    exitItemView.setOnClickListener(null);
    exitItemView = null;

    this.target = null;
  }
}
