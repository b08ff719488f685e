/*
 * Connects WriteExpressInfoActivity's annotated fields and click handler to the views in its
 * layout, and undoes that wiring in unbind. The constructor looks up each required view by id and
 * fails with a message naming the field or method when one is missing. Clicks on both views go to
 * onViewClicked through a debouncing listener. Both clicked views are kept so unbind can detach
 * their listeners.
 */
package com.dranonex.yubei.activity.mine;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranonex.yubei.R;
import com.hjq.bar.TitleBar;

public class WriteExpressInfoActivity_ViewBinding implements Unbinder {
  private WriteExpressInfoActivity target;

  private View view2131231344;

  private View view2131232211;

  @UiThread
  public WriteExpressInfoActivity_ViewBinding(WriteExpressInfoActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WriteExpressInfoActivity_ViewBinding(final WriteExpressInfoActivity target, View source) {
    this.target = target;

    View view;
    target.tbRefundDetail = Utils.findRequiredViewAsType(source, R.id.tb_refundDetail, "field 'tbRefundDetail'", TitleBar.class);
    target.editExpressName = Utils.findRequiredViewAsType(source, R.id.edit_express_name, "field 'editExpressName'", EditText.class);
    target.editExpressSn = Utils.findRequiredViewAsType(source, R.id.edit_express_sn, "field 'editExpressSn'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_select, "method 'onViewClicked'");
    view2131231344 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClicked'");
    view2131232211 = view;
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
    WriteExpressInfoActivity target = this.target;
    // Because target is cleared on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbRefundDetail = null;
    target.editExpressName = null;
    target.editExpressSn = null;

    // Removing the listeners drops the views' references to the activity through target.
    view2131231344.setOnClickListener(null);
    view2131231344 = null;
    view2131232211.setOnClickListener(null);
    view2131232211 = null;
  }
}
