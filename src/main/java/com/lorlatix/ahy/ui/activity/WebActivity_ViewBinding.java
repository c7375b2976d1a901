/*
 * Binds the web screen's WebView and right-hand image into the activity's fields. unbind nulls
 * both and throws if the bindings were already cleared. No click handlers are attached, so there
 * is no listener to detach.
 */
package com.lorlatix.ahy.ui.activity;

import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lorlatix.ahy.R;

/**
 * WebActivity $ViewBinding
 *
 */

public class WebActivity_ViewBinding<T extends WebActivity> implements Unbinder {
  protected T target;

  public WebActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.webView = finder.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.imgbtnRight = finder.findRequiredViewAsType(source, R.id.btn_right, "field 'imgbtnRight'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;
    target.imgbtnRight = null;

    this.target = null;
  }
}
