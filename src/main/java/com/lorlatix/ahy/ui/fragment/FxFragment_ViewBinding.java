/*
 * Butter Knife binding that fills the target's webView with the required WebView found in the
 * source layout. On unbind it clears that field and its own target reference, and a second unbind
 * throws IllegalStateException.
 */
package com.lorlatix.ahy.ui.fragment;

import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lorlatix.ahy.R;

// Generated code from Butter Knife. Do not modify!
public class FxFragment_ViewBinding<T extends FxFragment> implements Unbinder {
  protected T target;

  public FxFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.webView = finder.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;

    this.target = null;
  }
}
