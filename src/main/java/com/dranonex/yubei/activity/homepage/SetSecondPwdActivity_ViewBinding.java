/*
 * Connects SetSecondPwdActivity's @BindView fields and its @OnClick method to views found under a
 * root view, and clears them again on unbind. Both clickable views route clicks to
 * target.onViewClicked through DebouncingOnClickListener, which ignores quick repeat clicks. A
 * required view that is missing or of the wrong type makes binding fail at once rather than
 * leaving a null field.
 */
package com.dranonex.yubei.activity.homepage;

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

public class SetSecondPwdActivity_ViewBinding implements Unbinder {
  private SetSecondPwdActivity target;

  /**
   * Kept, like tvSubmitView, so that unbind can remove the click listener it installed.
   */
  private View tvGetCodeView;

  private View tvSubmitView;

  @UiThread
  public SetSecondPwdActivity_ViewBinding(SetSecondPwdActivity target) {
    // Uses the window's decor view as the root, so ids anywhere in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetSecondPwdActivity_ViewBinding(final SetSecondPwdActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view has
    // another type; the quoted description names the field in that message.
    target.tv_Mobile = Utils.findRequiredViewAsType(source, R.id.tv_newperson_mobile, "field 'tv_Mobile'", TextView.class);
    target.et_Code = Utils.findRequiredViewAsType(source, R.id.et_newperson_code, "field 'et_Code'", EditText.class);
    // The same view serves both the tv_GetCode field and the click method. It is looked up once
    // and then cast separately.
    view = Utils.findRequiredView(source, R.id.tv_newperson_getCode, "field 'tv_GetCode' and method 'onViewClicked'");
    target.tv_GetCode = Utils.castView(view, R.id.tv_newperson_getCode, "field 'tv_GetCode'", TextView.class);
    tvGetCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.tb_newPersonConfirm, "field 'titleBar'", TitleBar.class);
    target.et_Secondpwd = Utils.findRequiredViewAsType(source, R.id.et_newperson_secondpwd, "field 'et_Secondpwd'", EditText.class);
    target.et_Confirmpwd = Utils.findRequiredViewAsType(source, R.id.et_newperson_confirmpwd, "field 'et_Confirmpwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_newperson_submit, "field 'tv_Submit' and method 'onViewClicked'");
    target.tv_Submit = Utils.castView(view, R.id.tv_newperson_submit, "field 'tv_Submit'", TextView.class);
    tvSubmitView = view;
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
    SetSecondPwdActivity target = this.target;
    // Calling unbind a second time throws, because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_Mobile = null;
    target.et_Code = null;
    target.tv_GetCode = null;
    target.titleBar = null;
    target.et_Secondpwd = null;
    target.et_Confirmpwd = null;
    target.tv_Submit = null;

    // Removing the listeners drops the anonymous listeners' reference to the activity held by
    // these views.
    tvGetCodeView.setOnClickListener(null);
    tvGetCodeView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
  }
}
