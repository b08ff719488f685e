/*
 * Connects ApplyRefundActivity's annotated fields to views found by id under the given root, and
 * forwards clicks on the deal type, reason type, submit and cancel views to onViewClicked through
 * debouncing listeners. The one-argument constructor uses the activity window's decor view as the
 * root. Each clickable view is also kept in a field of its own so unbind can detach its listener,
 * and unbind clears the activity's view fields and may run only once.
 */
package com.dranonex.yubei.activity.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranonex.yubei.R;
import com.hjq.bar.TitleBar;

public class ApplyRefundActivity_ViewBinding implements Unbinder {
  private ApplyRefundActivity target;

  /**
   * These four fields hold the deal type, reason type, submit and cancel views, in that order, so
   * unbind can remove their listeners.
   */
  private View view7f080451;

  private View view7f080455;

  private View view7f080456;

  private View view7f080450;

  @UiThread
  public ApplyRefundActivity_ViewBinding(ApplyRefundActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApplyRefundActivity_ViewBinding(final ApplyRefundActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw if the id is absent from the layout,
    // naming the field in the message, so every id used here must exist in the layout.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.tb_applyRefund, "field 'titleBar'", TitleBar.class);
    // One lookup serves as both the field value and the click source; castView checks that it is a
    // TextView.
    view = Utils.findRequiredView(source, R.id.tv_applyRefund_dealType, "field 'tv_dealType' and method 'onViewClicked'");
    target.tv_dealType = Utils.castView(view, R.id.tv_applyRefund_dealType, "field 'tv_dealType'", TextView.class);
    view7f080451 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_applyRefund_reasonType, "field 'tv_reasonType' and method 'onViewClicked'");
    target.tv_reasonType = Utils.castView(view, R.id.tv_applyRefund_reasonType, "field 'tv_reasonType'", TextView.class);
    view7f080455 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.et_amount = Utils.findRequiredViewAsType(source, R.id.et_applyRefund_amount, "field 'et_amount'", EditText.class);
    target.ll_amount = Utils.findRequiredViewAsType(source, R.id.ll_applyRefund_amount, "field 'll_amount'", LinearLayout.class);
    target.et_remark = Utils.findRequiredViewAsType(source, R.id.et_applyRefund_remark, "field 'et_remark'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_applyRefund, "field 'recyclerView'", RecyclerView.class);
    target.tv_hint = Utils.findRequiredViewAsType(source, R.id.tv_applyRefund_hint, "field 'tv_hint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_applyRefund_submit, "field 'tv_submit' and method 'onViewClicked'");
    target.tv_submit = Utils.castView(view, R.id.tv_applyRefund_submit, "field 'tv_submit'", TextView.class);
    view7f080456 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_applyRefund_cancle, "field 'tv_cancle' and method 'onViewClicked'");
    target.tv_cancle = Utils.castView(view, R.id.tv_applyRefund_cancle, "field 'tv_cancle'", TextView.class);
    view7f080450 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyRefundActivity target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.tv_dealType = null;
    target.tv_reasonType = null;
    target.et_amount = null;
    target.ll_amount = null;
    target.et_remark = null;
    target.recyclerView = null;
    target.tv_hint = null;
    target.tv_submit = null;
    target.tv_cancle = null;

    // Listeners are removed so that these views stop referring to the activity through target.
    view7f080451.setOnClickListener(null);
    view7f080451 = null;
    view7f080455.setOnClickListener(null);
    view7f080455 = null;
    view7f080456.setOnClickListener(null);
    view7f080456 = null;
    view7f080450.setOnClickListener(null);
    view7f080450 = null;
  }
}
