/*
 * Connects SetActivity's three checkboxes, a description text and one row layout to their fields.
 * It also routes clicks on three settings rows to the activity's navigation methods. The row views
 * are kept in private fields only so unbind can remove their listeners. unbind clears the five
 * fields, the three listeners and the target, and a second call throws.
 */
package com.lorlatix.ahy.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.lorlatix.ahy.R;

@SuppressWarnings("ALL")
public class SetActivity_ViewBinding<T extends SetActivity> implements Unbinder {
  protected T target;

  /**
   * The three row views are never handed to the activity; they exist so unbind can call
   * setOnClickListener(null) on each.
   */
  private View versionItem;

  private View helpItem;

  private View reportItem;

  /**
   * target is declared final because the anonymous click listeners below capture it directly.
   */
  public SetActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.checkBox_sd = finder.findRequiredViewAsType(source, R.id.set_checkbox_sd, "field 'checkBox_sd'", CheckBox.class);
    target.checkBox_hw = finder.findRequiredViewAsType(source, R.id.set_checkbox_hw, "field 'checkBox_hw'", CheckBox.class);
    target.checkBox_tw = finder.findRequiredViewAsType(source, R.id.set_checkbox_tw, "field 'checkBox_tw'", CheckBox.class);
    target.sdDescription = finder.findRequiredViewAsType(source, R.id.set_sd_description, "field 'sdDescription'", TextView.class);
    target.item_sd = finder.findRequiredViewAsType(source, R.id.item_sd, "field 'item_sd'", RelativeLayout.class);
    View view;
    view = finder.findRequiredView(source, R.id.wd_version_rltlt, "method 'goVersionActivity'");
    versionItem = view;
    // The debouncing listener drops a second tap that arrives before the first has been handled,
    // so a fast double tap opens one screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goVersionActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.wd_help_rltlt, "method 'goHelp'");
    helpItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goHelp();
      }
    });
    view = finder.findRequiredView(source, R.id.wd_report_rltlt, "method 'goReport'");
    reportItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goReport();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.checkBox_sd = null;
    target.checkBox_hw = null;
    target.checkBox_tw = null;
    target.sdDescription = null;
    target.item_sd = null;

    versionItem.setOnClickListener(null);
    versionItem = null;
    helpItem.setOnClickListener(null);
    helpItem = null;
    reportItem.setOnClickListener(null);
    reportItem = null;

    this.target = null;
  }
}
