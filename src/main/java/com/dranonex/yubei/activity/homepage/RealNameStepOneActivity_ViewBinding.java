/*
 * Binds RealNameStepOneActivity's title bar, two text inputs, three image slots and next-step view
 * by id. Clicks on the three image slots and the next-step view go to the activity's
 * onViewClicked. unbind clears every bound field and removes the four click listeners. Calling
 * unbind twice throws IllegalStateException.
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
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.hjq.bar.TitleBar;

/**
 * 实名认证第一步
 */
public class RealNameStepOneActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; null after unbind.
   */
  private RealNameStepOneActivity target;

  /**
   * Front-photo view, kept so unbind can detach its listener; the next three fields hold the back,
   * handheld and next-step views for the same reason.
   */
  private View view7f080193;

  private View view7f080192;

  private View view7f080194;

  private View view7f080539;

  @UiThread
  public RealNameStepOneActivity_ViewBinding(RealNameStepOneActivity target) {
    // Searches from the window's decor view, so all ids must be in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RealNameStepOneActivity_ViewBinding(final RealNameStepOneActivity target, View source) {
    this.target = target;

    View view;
    // The title bar and text inputs get no listeners. A missing id or wrong view type throws, with
    // the quoted field name in the message.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.tb_realName_Step1, "field 'titleBar'", TitleBar.class);
    target.et_UserName = Utils.findRequiredViewAsType(source, R.id.et_realName_userName, "field 'et_UserName'", EditText.class);
    target.et_IdCard = Utils.findRequiredViewAsType(source, R.id.et_realName_IdCard, "field 'et_IdCard'", EditText.class);
    // Each clickable view is found once, cast into its field, kept for unbind and given a
    // debounced listener, so a rapid double tap calls onViewClicked once.
    view = Utils.findRequiredView(source, R.id.img_realName_CardPositive, "field 'img_CardPositive' and method 'onViewClicked'");
    target.img_CardPositive = Utils.castView(view, R.id.img_realName_CardPositive, "field 'img_CardPositive'", RoundedImageView.class);
    view7f080193 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_realName_CardNagetive, "field 'img_CardNagetive' and method 'onViewClicked'");
    target.img_CardNagetive = Utils.castView(view, R.id.img_realName_CardNagetive, "field 'img_CardNagetive'", RoundedImageView.class);
    view7f080192 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_realName_handheld, "field 'img_Handheld' and method 'onViewClicked'");
    target.img_Handheld = Utils.castView(view, R.id.img_realName_handheld, "field 'img_Handheld'", RoundedImageView.class);
    view7f080194 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_nextStep, "field 'tv_NextStep' and method 'onViewClicked'");
    target.tv_NextStep = Utils.castView(view, R.id.tv_nextStep, "field 'tv_NextStep'", TextView.class);
    view7f080539 = view;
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
    // Takes and clears target first, so a second unbind throws.
    RealNameStepOneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.et_UserName = null;
    target.et_IdCard = null;
    target.img_CardPositive = null;
    target.img_CardNagetive = null;
    target.img_Handheld = null;
    target.tv_NextStep = null;

    // Detaching the listeners drops their references to the activity.
    view7f080193.setOnClickListener(null);
    view7f080193 = null;
    view7f080192.setOnClickListener(null);
    view7f080192 = null;
    view7f080194.setOnClickListener(null);
    view7f080194 = null;
    view7f080539.setOnClickListener(null);
    view7f080539 = null;
  }
}
