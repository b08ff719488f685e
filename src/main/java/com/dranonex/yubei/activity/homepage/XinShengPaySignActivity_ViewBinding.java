/*
 * Connects XinShengPaySignActivity's title bar and WebView fields to views found by id in the root
 * view, which defaults to the window's decor view. unbind nulls both fields and throws
 * IllegalStateException if called again.
 */
package com.dranonex.yubei.activity.homepage;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranonex.yubei.R;
import com.hjq.bar.TitleBar;

public class XinShengPaySignActivity_ViewBinding implements Unbinder {
  private XinShengPaySignActivity target;

  @UiThread
  public XinShengPaySignActivity_ViewBinding(XinShengPaySignActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public XinShengPaySignActivity_ViewBinding(XinShengPaySignActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.tb_xinshengPaySign, "field 'titleBar'", TitleBar.class);
    // Both ids must exist in the layout, or the lookup throws before the activity can use either
    // field.
    target.webview = Utils.findRequiredViewAsType(source, R.id.web_xinshengPaySign, "field 'webview'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    XinShengPaySignActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.webview = null;
  }
}
