/*
 * Binds JrFragment's family list container, pull-to-refresh layout and right-hand button, and
 * routes clicks on that button to btnRightClick. The constructor performs the lookups and listener
 * setup. unbind nulls the three fields, detaches the listener and may run only once.
 */
package com.lorlatix.ahy.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.lorlatix.ahy.R;

public class JrFragment_ViewBinding<T extends JrFragment> implements Unbinder {
  protected T target;

  private View btnRightView;

  public JrFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.llFamily = finder.findRequiredViewAsType(source, R.id.jr_ll, "field 'llFamily'", LinearLayout.class);
    target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // The button is both a field and a click source, so it is found once as a plain View and then
    // cast to ImageView, with no second search.
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'btnRightClick'");
    target.btnRight = finder.castView(view, R.id.btn_right, "field 'btnRight'", ImageView.class);
    btnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnRightClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llFamily = null;
    target.swipeRefreshLayout = null;
    target.btnRight = null;

    // Clearing the listener releases the reference to target held by the anonymous listener.
    btnRightView.setOnClickListener(null);
    btnRightView = null;

    this.target = null;
  }
}
