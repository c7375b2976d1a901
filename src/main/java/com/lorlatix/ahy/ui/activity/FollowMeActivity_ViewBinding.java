/*
 * Binds FollowMeActivity's recycler view and its no-data view when constructed, and clears both in
 * unbind.
 */
package com.lorlatix.ahy.ui.activity;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lorlatix.ahy.R;

@SuppressWarnings("ALL")
public class FollowMeActivity_ViewBinding<T extends FollowMeActivity> implements Unbinder {
  protected T target;

  public FollowMeActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // Looked up as a plain View, so any view class under this id is accepted; only its presence is
    // required.
    target.v_noData = finder.findRequiredView(source, R.id.ga_list_noData, "field 'v_noData'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.v_noData = null;

    this.target = null;
  }
}
