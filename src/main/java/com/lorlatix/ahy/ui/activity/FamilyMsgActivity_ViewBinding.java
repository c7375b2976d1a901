/*
 * Assigns FamilyMsgActivity's refresh layout, empty-state text and list view from the source when
 * constructed, and nulls the same three fields in unbind. Each lookup is both required and typed,
 * so a missing id or a wrong view class fails during binding rather than later.
 */
package com.lorlatix.ahy.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lorlatix.ahy.R;

@SuppressWarnings("ALL")
public class FamilyMsgActivity_ViewBinding<T extends FamilyMsgActivity> implements Unbinder {
  protected T target;

  public FamilyMsgActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.jr_msg_noData = finder.findRequiredViewAsType(source, R.id.jr_msg_noData, "field 'jr_msg_noData'", TextView.class);
    target.listView = finder.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swipeRefreshLayout = null;
    target.jr_msg_noData = null;
    target.listView = null;

    this.target = null;
  }
}
