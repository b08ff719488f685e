/*
 * Connects a SubmitPlanSucceedActivity to its layout. The constructor finds the title bar and the
 * finish TextView in the root view, stores them in the activity's fields, and sends taps on the
 * TextView to the activity's onViewClicked through a debouncing listener. unbind clears the fields
 * and the listener, and may run only once.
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

public class SubmitPlanSucceedActivity_ViewBinding implements Unbinder {
  private SubmitPlanSucceedActivity target;

  /**
   * Holds the clickable view so that unbind can detach the listener from that same view after the
   * activity's field is cleared.
   */
  private View view2131231002;

  @UiThread
  public SubmitPlanSucceedActivity_ViewBinding(SubmitPlanSucceedActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubmitPlanSucceedActivity_ViewBinding(final SubmitPlanSucceedActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.tb_submitPlanSucceed, "field 'titleBar'", TitleBar.class);
    // A single lookup serves both the field and the click handler, so the view is found once and
    // then cast to TextView.
    view = Utils.findRequiredView(source, R.id.tv_submitPlanSucceed, "field 'tv_complate' and method 'onViewClicked'");
    target.tv_complate = Utils.castView(view, R.id.tv_submitPlanSucceed, "field 'tv_complate'", TextView.class);
    view2131231002 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SubmitPlanSucceedActivity target = this.target;
    // A second unbind call throws here instead of silently clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.tv_complate = null;

    view2131231002.setOnClickListener(null);
    view2131231002 = null;
  }
}
