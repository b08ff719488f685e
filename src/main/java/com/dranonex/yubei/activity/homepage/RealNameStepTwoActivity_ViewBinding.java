/*
 * Binds RealNameStepTwoActivity's title bar by id from the activity's window, and clears it in
 * unbind. A second unbind throws IllegalStateException.
 */
package com.dranonex.yubei.activity.homepage;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranonex.yubei.R;
import com.hjq.bar.TitleBar;

/**
 * 实名认证第二步
 */
public class RealNameStepTwoActivity_ViewBinding implements Unbinder {
  private RealNameStepTwoActivity target;

  @UiThread
  public RealNameStepTwoActivity_ViewBinding(RealNameStepTwoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RealNameStepTwoActivity_ViewBinding(RealNameStepTwoActivity target, View source) {
    this.target = target;

    // Throws if tb_realName_Step2 is absent or is not a TitleBar.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.tb_realName_Step2, "field 'titleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RealNameStepTwoActivity target = this.target;
    // Detects a repeated unbind, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
  }
}
