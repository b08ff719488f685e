/*
 * Binds ApplyRefundSucceedActivity's title bar and confirm view by id and forwards confirm clicks
 * to onViewClicked through a debouncing listener. unbind clears both fields and the listener, and
 * throws if called a second time.
 */
package com.dranonex.yubei.activity.mine;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranonex.yubei.R;
import com.hjq.bar.TitleBar;

public class ApplyRefundSucceedActivity_ViewBinding implements Unbinder {
  private ApplyRefundSucceedActivity target;

  /**
   * Kept only so unbind can detach the confirm view's click listener.
   */
  private View view7f0805a5;

  @UiThread
  public ApplyRefundSucceedActivity_ViewBinding(ApplyRefundSucceedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApplyRefundSucceedActivity_ViewBinding(final ApplyRefundSucceedActivity target,
      View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.tb_refundSucceed, "field 'titleBar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.tv_refundSucceed_sure, "field 'tv_sure' and method 'onViewClicked'");
    target.tv_sure = Utils.castView(view, R.id.tv_refundSucceed_sure, "field 'tv_sure'", TextView.class);
    view7f0805a5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the no-argument onViewClicked, so the clicked view is not passed on.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyRefundSucceedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.tv_sure = null;

    view7f0805a5.setOnClickListener(null);
    view7f0805a5 = null;
  }
}
