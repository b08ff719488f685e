/*
 * Connects BankPayConfigActivity to its layout: each bound field is looked up under the source
 * view, the get-code and submit views forward clicks to onViewClicked, and unbind clears the
 * fields and listeners.
 */
package com.dranonex.yubei.activity.mall;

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

public class BankPayConfigActivity_ViewBinding implements Unbinder {
  private BankPayConfigActivity target;

  /**
   * Kept so that unbind can remove the click listeners from the get-code and submit views.
   */
  private View view2131231842;

  private View view2131231843;

  @UiThread
  public BankPayConfigActivity_ViewBinding(BankPayConfigActivity target) {
    // Uses the window's decor view as the search root, so binding has to happen after the layout
    // is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BankPayConfigActivity_ViewBinding(final BankPayConfigActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.tb_bankPayConfirm, "field 'titleBar'", TitleBar.class);
    target.tv_bank = Utils.findRequiredViewAsType(source, R.id.tv_bankPayConfirm_bank, "field 'tv_bank'", TextView.class);
    target.et_code = Utils.findRequiredViewAsType(source, R.id.et_bankPayConfirm_code, "field 'et_code'", EditText.class);
    // findRequiredView fails when the id is not found, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_bankPayConfirm_getCode, "field 'tv_getCode' and method 'onViewClicked'");
    target.tv_getCode = Utils.castView(view, R.id.tv_bankPayConfirm_getCode, "field 'tv_getCode'", TextView.class);
    view2131231842 = view;
    // Both views share onViewClicked, which tells them apart by view id; the click reaches it
    // through DebouncingOnClickListener's doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bankPayConfirm_submit, "field 'tv_submit' and method 'onViewClicked'");
    target.tv_submit = Utils.castView(view, R.id.tv_bankPayConfirm_submit, "field 'tv_submit'", TextView.class);
    view2131231843 = view;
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
    BankPayConfigActivity target = this.target;
    // A second unbind call throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.tv_bank = null;
    target.et_code = null;
    target.tv_getCode = null;
    target.tv_submit = null;

    // The listeners are cleared so that these views no longer hold the activity through the
    // anonymous listener.
    view2131231842.setOnClickListener(null);
    view2131231842 = null;
    view2131231843.setOnClickListener(null);
    view2131231843 = null;
  }
}
