/*
 * Connects UpgradeActivity's eight view fields to its layout. The constructor finds each view by
 * id in the root view, which defaults to the window's decor view, and casts it to the field's
 * type. ButterKnife's findRequiredViewAsType throws if an id is missing or the view has another
 * type, so the layout must contain all eight. unbind sets every field back to null and may run
 * only once.
 */
package com.dranonex.yubei.activity.homepage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranonex.yubei.R;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class UpgradeActivity_ViewBinding implements Unbinder {
  private UpgradeActivity target;

  @UiThread
  public UpgradeActivity_ViewBinding(UpgradeActivity target) {
    // The decor view is only a valid root after the activity's layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpgradeActivity_ViewBinding(UpgradeActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.tb_upgrade, "field 'titleBar'", TitleBar.class);
    target.img_userIcon = Utils.findRequiredViewAsType(source, R.id.img_upgrade_userIcon, "field 'img_userIcon'", CircularImageView.class);
    target.tv_userName = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_userName, "field 'tv_userName'", TextView.class);
    target.img_level = Utils.findRequiredViewAsType(source, R.id.img_upgrade_level, "field 'img_level'", CircularImageView.class);
    target.tv_level = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_level, "field 'tv_level'", TextView.class);
    target.rl_level = Utils.findRequiredViewAsType(source, R.id.rl_upgrade_level, "field 'rl_level'", RelativeLayout.class);
    target.ll_upgrade = Utils.findRequiredViewAsType(source, R.id.ll_upgrade, "field 'll_upgrade'", LinearLayout.class);
    target.refreshlayout = Utils.findRequiredViewAsType(source, R.id.refresh_upgrade, "field 'refreshlayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpgradeActivity target = this.target;
    // Guards against a second unbind, which would otherwise find no target to clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.img_userIcon = null;
    target.tv_userName = null;
    target.img_level = null;
    target.tv_level = null;
    target.rl_level = null;
    target.ll_upgrade = null;
    target.refreshlayout = null;
  }
}
