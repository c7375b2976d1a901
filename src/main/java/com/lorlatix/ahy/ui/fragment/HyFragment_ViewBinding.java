/*
 * Binds HyFragment's layout views into the fragment's fields and routes two help-related clicks to
 * fragment methods, using ButterKnife's Finder to look up each view by resource id in the given
 * source. The constructor does every lookup and listener setup at once. unbind reverses this: it
 * nulls the fragment's fields, detaches both click listeners and drops the target. The two
 * clickable views are kept in private fields only so unbind can reach their listeners later, and
 * unbind may run only once.
 */
package com.lorlatix.ahy.ui.fragment;

import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.lorlatix.ahy.R;
import com.lorlatix.ahy.ui.widget.RhRipple;

public class HyFragment_ViewBinding<T extends HyFragment> implements Unbinder {
  /**
   * The fragment receiving the views; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Held only so unbind can clear its click listener; the view itself is not stored on the
   * fragment.
   */
  private View problemHelpView;

  private View helpCancelView;

  public HyFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws, naming the quoted field, if the id is absent or the view
    // is not of the given class, so a layout change that drops or retypes a view fails here at
    // bind time rather than later.
    target.ll_bg = finder.findRequiredViewAsType(source, R.id.ll_bg, "field 'll_bg'", LinearLayout.class);
    target.modeImg1 = finder.findRequiredViewAsType(source, R.id.modeImg1, "field 'modeImg1'", ImageView.class);
    target.modeImg2 = finder.findRequiredViewAsType(source, R.id.modeImg2, "field 'modeImg2'", ImageView.class);
    target.modeImg3 = finder.findRequiredViewAsType(source, R.id.modeImg3, "field 'modeImg3'", ImageView.class);
    target.modeImg4 = finder.findRequiredViewAsType(source, R.id.modeImg4, "field 'modeImg4'", ImageView.class);
    target.modeImg5 = finder.findRequiredViewAsType(source, R.id.modeImg5, "field 'modeImg5'", ImageView.class);
    target.modeRipple1 = finder.findRequiredViewAsType(source, R.id.modeRipple1, "field 'modeRipple1'", RhRipple.class);
    target.modeRipple2 = finder.findRequiredViewAsType(source, R.id.modeRipple2, "field 'modeRipple2'", RhRipple.class);
    target.modeRipple3 = finder.findRequiredViewAsType(source, R.id.modeRipple3, "field 'modeRipple3'", RhRipple.class);
    target.modeRipple4 = finder.findRequiredViewAsType(source, R.id.modeRipple4, "field 'modeRipple4'", RhRipple.class);
    target.modeRipple5 = finder.findRequiredViewAsType(source, R.id.modeRipple5, "field 'modeRipple5'", RhRipple.class);
    // Field and id names differ here and on the brightness seek bar (tv_bright_notice,
    // seekBar_light), so the resource id, not the field name, decides which view is bound.
    target.tvBrightAutoNotice = finder.findRequiredViewAsType(source, R.id.tv_bright_notice, "field 'tvBrightAutoNotice'", TextView.class);
    target.seekBar_blue = finder.findRequiredViewAsType(source, R.id.seekBar_blue, "field 'seekBar_blue'", AppCompatSeekBar.class);
    target.seekBar_bright = finder.findRequiredViewAsType(source, R.id.seekBar_light, "field 'seekBar_bright'", AppCompatSeekBar.class);
    target.modeNotice = finder.findRequiredViewAsType(source, R.id.modeNotice, "field 'modeNotice'", TextView.class);
    target.problemHelpll = finder.findRequiredViewAsType(source, R.id.problemHelpll, "field 'problemHelpll'", LinearLayout.class);
    // A plain View is enough because only its click listener is set.
    view = finder.findRequiredView(source, R.id.problemHelp, "method 'goHelp'");
    problemHelpView = view;
    // DebouncingOnClickListener drops rapid repeated clicks and passes one through to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goHelp();
      }
    });
    view = finder.findRequiredView(source, R.id.problemHelpclose, "method 'cancelHelp'");
    helpCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelHelp();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; a second call is treated as an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_bg = null;
    target.modeImg1 = null;
    target.modeImg2 = null;
    target.modeImg3 = null;
    target.modeImg4 = null;
    target.modeImg5 = null;
    target.modeRipple1 = null;
    target.modeRipple2 = null;
    target.modeRipple3 = null;
    target.modeRipple4 = null;
    target.modeRipple5 = null;
    target.tvBrightAutoNotice = null;
    target.seekBar_blue = null;
    target.seekBar_bright = null;
    target.modeNotice = null;
    target.problemHelpll = null;

    // Listeners are removed before the references are dropped, so the anonymous listeners, which
    // capture target, no longer keep the fragment reachable through these views.
    problemHelpView.setOnClickListener(null);
    problemHelpView = null;
    helpCancelView.setOnClickListener(null);
    helpCancelView = null;

    this.target = null;
  }
}
