/*
 * Connects MyWalletActivity's annotated view fields and click handler to the views in its layout.
 * The constructor looks up each id under the given root and assigns the matching field. unbind
 * reverses this by clearing the fields and the click listener, and it may run only once.
 */
package com.dranonex.yubei.activity.mine;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranonex.yubei.R;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MyWalletActivity_ViewBinding implements Unbinder {
  private MyWalletActivity target;

  /**
   * Kept so unbind can remove the click listener from the withdraw button.
   */
  private View tvWidthView;

  @UiThread
  public MyWalletActivity_ViewBinding(MyWalletActivity target) {
    // Uses the window's decor view as the lookup root, so the content layout must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyWalletActivity_ViewBinding(final MyWalletActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.tb_myWallet, "field 'titleBar'", TitleBar.class);
    // A required lookup throws if the id is absent, and the error message names both the field and
    // the method.
    view = Utils.findRequiredView(source, R.id.tv_widthDraw_myWallet, "field 'tv_width' and method 'onViewClicked'");
    target.tv_width = Utils.castView(view, R.id.tv_widthDraw_myWallet, "field 'tv_width'", TextView.class);
    tvWidthView = view;
    // Debouncing drops taps that arrive in quick succession, so a rapid double tap calls
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tv_yuer = Utils.findRequiredViewAsType(source, R.id.tv_yuer_myWallet, "field 'tv_yuer'", TextView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator_myWallet, "field 'indicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_myWallet, "field 'viewPager'", ViewPager.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_myWallet, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyWalletActivity target = this.target;
    // target is cleared first, so a second unbind fails with this exception instead of touching
    // fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.tv_width = null;
    target.tv_yuer = null;
    target.indicator = null;
    target.viewPager = null;
    target.refreshLayout = null;

    tvWidthView.setOnClickListener(null);
    tvWidthView = null;
  }
}
