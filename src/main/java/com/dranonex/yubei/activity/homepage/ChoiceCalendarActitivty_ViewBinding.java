/*
 * Connects the calendar screen's four annotated fields to views in its layout and clears them
 * again on unbind. The one-argument constructor looks the views up under the activity window's
 * decor view, so the layout must already be set. Each lookup throws if the id is missing or the
 * view has a different type.
 */
package com.dranonex.yubei.activity.homepage;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranonex.yubei.R;
import com.dranonex.yubei.custom.calendar.CalendarSelectView;
import com.hjq.bar.TitleBar;

public class ChoiceCalendarActitivty_ViewBinding implements Unbinder {
  private ChoiceCalendarActitivty target;

  @UiThread
  public ChoiceCalendarActitivty_ViewBinding(ChoiceCalendarActitivty target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChoiceCalendarActitivty_ViewBinding(ChoiceCalendarActitivty target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.tb_choiceCalendar, "field 'titleBar'", TitleBar.class);
    target.csv = Utils.findRequiredViewAsType(source, R.id.csv_choiceCalendar, "field 'csv'", CalendarSelectView.class);
    target.tv_billDay = Utils.findRequiredViewAsType(source, R.id.tv_choicec_billDay, "field 'tv_billDay'", TextView.class);
    target.tv_payDay = Utils.findRequiredViewAsType(source, R.id.tv_choicec_payDay, "field 'tv_payDay'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoiceCalendarActitivty target = this.target;
    // unbind may run only once. A second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the check above, before any field
    // is touched.
    this.target = null;

    target.titleBar = null;
    target.csv = null;
    target.tv_billDay = null;
    target.tv_payDay = null;
  }
}
