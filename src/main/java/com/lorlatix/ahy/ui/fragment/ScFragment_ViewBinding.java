/*
 * Binds ScFragment's radio group, its two radio buttons and the view pager to the fragment's
 * fields, with no click handling. Construction fails if any of the four ids is missing or has the
 * wrong view type. unbind nulls the same four fields and the target, and a second unbind throws
 * IllegalStateException.
 */
package com.lorlatix.ahy.ui.fragment;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lorlatix.ahy.R;

public class ScFragment_ViewBinding<T extends ScFragment> implements Unbinder {
  protected T target;

  /**
   * target need not be final here because no anonymous listener captures it.
   */
  public ScFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.radioGroup = finder.findRequiredViewAsType(source, R.id.sc_radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.radioBtn1 = finder.findRequiredViewAsType(source, R.id.sc_radioBtn1, "field 'radioBtn1'", RadioButton.class);
    target.radioBtn2 = finder.findRequiredViewAsType(source, R.id.sc_radioBtn2, "field 'radioBtn2'", RadioButton.class);
    target.viewPager = finder.findRequiredViewAsType(source, R.id.sc_viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.radioGroup = null;
    target.radioBtn1 = null;
    target.radioBtn2 = null;
    target.viewPager = null;

    this.target = null;
  }
}
