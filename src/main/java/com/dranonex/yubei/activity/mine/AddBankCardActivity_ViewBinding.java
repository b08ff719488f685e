/*
 * Connects the views of AddBankCardActivity's layout to its fields and sends clicks on four of
 * them to onViewClicked, then undoes both in unbind. The constructor looks up each view by id and
 * fails with a message naming the field if a view is missing or has the wrong type. It keeps the
 * four clickable views in the view2131231807-style fields so unbind can detach their listeners.
 * Clicks pass through DebouncingOnClickListener, and unbind may be called only once.
 */
package com.dranonex.yubei.activity.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranonex.yubei.R;
import com.hjq.bar.TitleBar;

public class AddBankCardActivity_ViewBinding implements Unbinder {
  private AddBankCardActivity target;

  private View view2131231807;

  private View view2131231808;

  private View view2131231811;

  private View view2131231809;

  @UiThread
  public AddBankCardActivity_ViewBinding(AddBankCardActivity target) {
    // Uses the window's decor view as the root that all ids are looked up from.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddBankCardActivity_ViewBinding(final AddBankCardActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text is used only in the error raised when the id is absent or the view is not a
    // TitleBar.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.tb_addBankCard, "field 'titleBar'", TitleBar.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_addBank_userName, "field 'tvUserName'", TextView.class);
    target.etBankCode = Utils.findRequiredViewAsType(source, R.id.et_addBank_cardCode, "field 'etBankCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_addBank_bankName, "field 'tvBankName' and method 'onViewClicked'");
    target.tvBankName = Utils.castView(view, R.id.tv_addBank_bankName, "field 'tvBankName'", TextView.class);
    // Kept so unbind can remove this view's listener later.
    view2131231807 = view;
    // All four listeners call the same onViewClicked, which branches on the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_addBank_mobile, "field 'etMobile'", EditText.class);
    target.etMobileCode = Utils.findRequiredViewAsType(source, R.id.et_addBank_mobileCode, "field 'etMobileCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_addBank_getCode, "field 'tvGetCode' and method 'onViewClicked'");
    target.tvGetCode = Utils.castView(view, R.id.tv_addBank_getCode, "field 'tvGetCode'", TextView.class);
    view2131231808 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_addBank_xieyi, "field 'tvXieyi' and method 'onViewClicked'");
    target.tvXieyi = Utils.castView(view, R.id.tv_addBank_xieyi, "field 'tvXieyi'", TextView.class);
    view2131231811 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_addBank_submit, "field 'tvAddBankSubmit' and method 'onViewClicked'");
    target.tvAddBankSubmit = Utils.castView(view, R.id.tv_addBank_submit, "field 'tvAddBankSubmit'", TextView.class);
    view2131231809 = view;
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
    AddBankCardActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields so it no longer holds references to the views.
    target.titleBar = null;
    target.tvUserName = null;
    target.etBankCode = null;
    target.tvBankName = null;
    target.etMobile = null;
    target.etMobileCode = null;
    target.tvGetCode = null;
    target.tvXieyi = null;
    target.tvAddBankSubmit = null;

    // Removes each listener, since every listener holds a reference to the activity.
    view2131231807.setOnClickListener(null);
    view2131231807 = null;
    view2131231808.setOnClickListener(null);
    view2131231808 = null;
    view2131231811.setOnClickListener(null);
    view2131231811 = null;
    view2131231809.setOnClickListener(null);
    view2131231809 = null;
  }
}
