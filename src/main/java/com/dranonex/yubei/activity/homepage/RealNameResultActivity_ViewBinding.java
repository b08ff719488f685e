/*
 * Wires the real-name result screen's views into a RealNameResultActivity. The constructor looks
 * up each view by id and stores it in the activity's fields. It also routes clicks on the add-card
 * and jump text views to the activity's onViewClicked. unbind clears those fields and detaches
 * both click listeners, and it may run only once per binding.
 */
package com.dranonex.yubei.activity.homepage;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranonex.yubei.R;
import com.hjq.bar.TitleBar;

/**
 * 实名认证结果界面
 */
public class RealNameResultActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets this to null, which is how a second unbind call is detected.
   */
  private RealNameResultActivity target;

  /**
   * Add-card view, kept so unbind can detach its click listener.
   */
  private View view7f080595;

  /**
   * Jump view, kept for the same reason as the add-card view.
   */
  private View view7f080596;

  @UiThread
  public RealNameResultActivity_ViewBinding(RealNameResultActivity target) {
    // Uses the window's decor view as the search root, so every id below must be somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RealNameResultActivity_ViewBinding(final RealNameResultActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.tb_realNameResult, "field 'titleBar'", TitleBar.class);
    target.tv_Result = Utils.findRequiredViewAsType(source, R.id.tv_realNameResult_result, "field 'tv_Result'", TextView.class);
    target.tv_ResultTxt = Utils.findRequiredViewAsType(source, R.id.tv_realNameResult_txt, "field 'tv_ResultTxt'", TextView.class);
    // This view both fills a field and gets a listener, so it is found once and then cast
    // separately.
    view = Utils.findRequiredView(source, R.id.tv_realNameResult_addCard, "field 'tv_AddCard' and method 'onViewClicked'");
    target.tv_AddCard = Utils.castView(view, R.id.tv_realNameResult_addCard, "field 'tv_AddCard'", TextView.class);
    view7f080595 = view;
    // DebouncingOnClickListener suppresses a rapid repeat click, so a double tap produces one
    // onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_realNameResult_jump, "field 'tv_Jump' and method 'onViewClicked'");
    target.tv_Jump = Utils.castView(view, R.id.tv_realNameResult_jump, "field 'tv_Jump'", TextView.class);
    view7f080596 = view;
    // Same handler as the add-card view; the clicked view is passed through as p0.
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
    // Copies and clears target before anything else, so a repeated unbind throws instead of
    // clearing twice.
    RealNameResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.tv_Result = null;
    target.tv_ResultTxt = null;
    target.tv_AddCard = null;
    target.tv_Jump = null;

    // Removing the listeners drops the anonymous classes' references to the old target.
    view7f080595.setOnClickListener(null);
    view7f080595 = null;
    view7f080596.setOnClickListener(null);
    view7f080596 = null;
  }
}
