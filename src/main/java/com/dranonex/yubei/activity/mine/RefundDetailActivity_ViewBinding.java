/*
 * Binds the views of the refund detail layout to the fields of a RefundDetailActivity, looking
 * each one up by resource id under the given root view. A lookup fails with an exception naming
 * the field if the id is missing or the view has the wrong type. Three clickable views (write
 * express info, cancel apply and the refund succeeded confirm button) get debounced listeners that
 * all call the target's single onViewClicked, so that method must tell them apart by view id. The
 * binding keeps the target and those three views until unbind, which nulls every bound field,
 * detaches the listeners and may run only once.
 */
package com.dranonex.yubei.activity.mine;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranonex.yubei.R;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RefundDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null means the bindings are already cleared, which is what the guard in
   * unbind checks.
   */
  private RefundDetailActivity target;

  /**
   * Each of the three View fields is kept only so unbind can remove the click listener set on that
   * view.
   */
  private View view7f0805f9;

  private View view7f08059e;

  private View view7f0805a5;

  @UiThread
  public RefundDetailActivity_ViewBinding(RefundDetailActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set when
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RefundDetailActivity_ViewBinding(final RefundDetailActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view that is not a TextView makes the lookup throw; the quoted description
    // is what the error message names.
    target.tvStatusInfo = Utils.findRequiredViewAsType(source, R.id.tv_status_info, "field 'tvStatusInfo'", TextView.class);
    target.tvExpressName = Utils.findRequiredViewAsType(source, R.id.tv_express_name, "field 'tvExpressName'", TextView.class);
    target.tvExpressSn = Utils.findRequiredViewAsType(source, R.id.tv_express_sn, "field 'tvExpressSn'", TextView.class);
    target.llExpressInfo = Utils.findRequiredViewAsType(source, R.id.ll_express_info, "field 'llExpressInfo'", LinearLayout.class);
    // Fetched first as a plain View because the same view serves both the field and the click
    // method; castView then checks its type.
    view = Utils.findRequiredView(source, R.id.tv_write_express_info, "field 'tvWriteExpressInfo' and method 'onViewClicked'");
    target.tvWriteExpressInfo = Utils.castView(view, R.id.tv_write_express_info, "field 'tvWriteExpressInfo'", TextView.class);
    view7f0805f9 = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so a fast double
    // tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llNormal = Utils.findRequiredViewAsType(source, R.id.ll_normal, "field 'llNormal'", LinearLayout.class);
    target.llSuccess = Utils.findRequiredViewAsType(source, R.id.ll_success, "field 'llSuccess'", LinearLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.tb_refundDetail, "field 'titleBar'", TitleBar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_refundDetail, "field 'webView'", WebView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_refundDetail_address, "field 'tv_address'", TextView.class);
    target.tv_username = Utils.findRequiredViewAsType(source, R.id.tv_refundDetail_userName, "field 'tv_username'", TextView.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_refundDetail_phone, "field 'tv_phone'", TextView.class);
    target.rl_address = Utils.findRequiredViewAsType(source, R.id.rl_refundDetail_address, "field 'rl_address'", RelativeLayout.class);
    target.tv_dealType = Utils.findRequiredViewAsType(source, R.id.tv_refundDetail_dealType, "field 'tv_dealType'", TextView.class);
    target.tv_reasonType = Utils.findRequiredViewAsType(source, R.id.tv_refundDetail_reasonType, "field 'tv_reasonType'", TextView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_refundDetail_money, "field 'tv_money'", TextView.class);
    target.tv_remark = Utils.findRequiredViewAsType(source, R.id.tv_refundDetail_remark, "field 'tv_remark'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_refundDetail_cancleApply, "field 'tv_cancleApply' and method 'onViewClicked'");
    target.tv_cancleApply = Utils.castView(view, R.id.tv_refundDetail_cancleApply, "field 'tv_cancleApply'", TextView.class);
    view7f08059e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_refundDetail, "field 'refreshLayout'", SmartRefreshLayout.class);
    // This view is bound only as a click target; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.tv_refundSucceed_sure, "method 'onViewClicked'");
    view7f0805a5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RefundDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a second unbind call hits the guard above instead of running
    // again.
    this.target = null;

    target.tvStatusInfo = null;
    target.tvExpressName = null;
    target.tvExpressSn = null;
    target.llExpressInfo = null;
    target.tvWriteExpressInfo = null;
    target.llNormal = null;
    target.llSuccess = null;
    target.titleBar = null;
    target.webView = null;
    target.tv_address = null;
    target.tv_username = null;
    target.tv_phone = null;
    target.rl_address = null;
    target.tv_dealType = null;
    target.tv_reasonType = null;
    target.tv_money = null;
    target.tv_remark = null;
    target.tv_cancleApply = null;
    target.refreshLayout = null;

    // Removing the listeners drops the anonymous classes' references to the target, so these views
    // stop holding the activity.
    view7f0805f9.setOnClickListener(null);
    view7f0805f9 = null;
    view7f08059e.setOnClickListener(null);
    view7f08059e = null;
    view7f0805a5.setOnClickListener(null);
    view7f0805a5 = null;
  }
}
