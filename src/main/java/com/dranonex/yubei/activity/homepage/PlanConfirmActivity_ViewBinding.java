/*
 * Connects the plan confirmation screen's five annotated fields to its layout views and routes
 * clicks on the get-code and submit views to onViewClicked. Both click views are kept in fields so
 * that unbind can remove their listeners. unbind clears the target's fields and the stored views,
 * and throws if called a second time. The one-argument constructor searches under the activity
 * window's decor view, so the layout must be set before binding.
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

public class PlanConfirmActivity_ViewBinding implements Unbinder {
  private PlanConfirmActivity target;

  private View getCodeClickView;
  private View submitClickView;

  @UiThread
  public PlanConfirmActivity_ViewBinding(PlanConfirmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlanConfirmActivity_ViewBinding(final PlanConfirmActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.tb_planConfirm, "field 'titleBar'", TitleBar.class);
    target.tv_Bank = Utils.findRequiredViewAsType(source, R.id.tv_planConfirm_bank, "field 'tv_Bank'", TextView.class);
    target.et_Code = Utils.findRequiredViewAsType(source, R.id.et_confirmPlan_code, "field 'et_Code'", EditText.class);
    View view;
    // A single lookup serves both the field and the click listener: the view is found once and
    // then cast to TextView.
    view = Utils.findRequiredView(source, R.id.tv_confirmPlan_getCode, "field 'tv_GetCode' and method 'onViewClicked'");
    target.tv_GetCode = Utils.castView(view, R.id.tv_confirmPlan_getCode, "field 'tv_GetCode'", TextView.class);
    getCodeClickView = view;
    // DebouncingOnClickListener drops rapid repeat clicks across bound views, so a quick double
    // tap reaches onViewClicked once and starts only one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirmPlan_submit, "field 'tv_Submit' and method 'onViewClicked'");
    target.tv_Submit = Utils.castView(view, R.id.tv_confirmPlan_submit, "field 'tv_Submit'", TextView.class);
    submitClickView = view;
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
    PlanConfirmActivity target = this.target;
    // unbind may run only once. A second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.tv_Bank = null;
    target.et_Code = null;
    target.tv_GetCode = null;
    target.tv_Submit = null;

    // Removing the listeners drops the activity reference that each listener holds through target.
    getCodeClickView.setOnClickListener(null);
    getCodeClickView = null;
    submitClickView.setOnClickListener(null);
    submitClickView = null;
  }
}
