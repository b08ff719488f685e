/*
 * Connects the detail activity's annotated view fields and click method to its layout, following
 * ButterKnife's binding pattern. The constructor looks up each required view by id under a root
 * view and assigns it to the target's field. It also attaches click listeners to the collection
 * area and the buy button; both forward to onViewClicked. unbind nulls every field and detaches
 * both listeners, and it can succeed only once.
 */
package com.dranonex.yubei.activity.mall;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranonex.yubei.R;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

public class CardTicketGoodsDetailActivity_ViewBinding implements Unbinder {
    private CardTicketGoodsDetailActivity target;

    private View viewRlCollection;
    private View viewTvBuy;

    @UiThread
    public CardTicketGoodsDetailActivity_ViewBinding(CardTicketGoodsDetailActivity target) {
        // Defaults to the window's decor view, so the layout must already be set, as setLayout
        // does, before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CardTicketGoodsDetailActivity_ViewBinding(final CardTicketGoodsDetailActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view is of another type, and
        // the error names the field described in the string argument.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.tb_CardGoodsDetail, "field 'titleBar'", TitleBar.class);
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner_CardGoodsDetail, "field 'banner'", Banner.class);
        target.tv_goodsName = Utils.findRequiredViewAsType(source, R.id.tv_goodsName_CardGoodsDetail, "field 'tv_goodsName'", TextView.class);
        target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price_CardGoodsDetail, "field 'tv_price'", TextView.class);
        target.tv_oldprice = Utils.findRequiredViewAsType(source, R.id.tv_oldprice_CardGoodsDetail, "field 'tv_oldprice'", TextView.class);
        target.tv_sales = Utils.findRequiredViewAsType(source, R.id.tv_sales_CardGoodsDetail, "field 'tv_sales'", TextView.class);
        target.webview = Utils.findRequiredViewAsType(source, R.id.web_CardGoodsDetail, "field 'webview'", WebView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_CardGoodsDetail, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.img_collection = Utils.findRequiredViewAsType(source, R.id.img_collection_CardGoodsDetail, "field 'img_collection'", ImageView.class);
        target.tv_collection = Utils.findRequiredViewAsType(source, R.id.tv_collection_CardGoodsDetail, "field 'tv_collection'", TextView.class);
        View view;
        // The two clickable views are kept in fields so unbind can detach their listeners later.
        // DebouncingOnClickListener drops rapid repeat taps before forwarding to onViewClicked,
        // which switches on the view id.
        view = Utils.findRequiredView(source, R.id.rl_collection_CardGoodsDetail, "field 'rl_collection' and method 'onViewClicked'");
        target.rl_collection = Utils.castView(view, R.id.rl_collection_CardGoodsDetail, "field 'rl_collection'", RelativeLayout.class);
        viewRlCollection = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_CardGoodsDetail_buy, "field 'tv_buy' and method 'onViewClicked'");
        target.tv_buy = Utils.castView(view, R.id.tv_CardGoodsDetail_buy, "field 'tv_buy'", TextView.class);
        viewTvBuy = view;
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
        CardTicketGoodsDetailActivity target = this.target;
        // target is cleared first, so a second unbind call fails here instead of clearing the
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.banner = null;
        target.tv_goodsName = null;
        target.tv_price = null;
        target.tv_oldprice = null;
        target.tv_sales = null;
        target.webview = null;
        target.refreshLayout = null;
        target.img_collection = null;
        target.tv_collection = null;
        target.rl_collection = null;
        target.tv_buy = null;

        // Removing the listeners drops their references to the target activity, along with the
        // view fields cleared above.
        viewRlCollection.setOnClickListener(null);
        viewRlCollection = null;
        viewTvBuy.setOnClickListener(null);
        viewTvBuy = null;
    }
}
