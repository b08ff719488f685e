/*
 * Renders an HTML string passed in the intent inside a WebView. initView wires the back button and
 * a web client, then loads that string with no base URL. onDestroy posts a
 * BankSignStatusChangedEvent on the default EventBus.
 */
package com.dranonex.yubei.activity.homepage;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.event.BankSignStatusChangedEvent;
import com.hjq.bar.TitleBar;

import org.greenrobot.eventbus.EventBus;

/**
 * The card-signing page of the payment channel: shows the HTML of extra "pagedata". When it
 * closes, the plan preview reloads the card's signing status.
 */
public class XinShengPaySignActivity extends BaseActivity {

    TitleBar titleBar;
    WebView webview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.layout_xinsheng_pay_sign);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar.setOnTitleBarListener(this);
        initWebSettings(webview);
        // A plain WebViewClient keeps navigations started by the loaded page inside this view
        // instead of handing them to another app.
        webview.setWebViewClient(new WebViewClient());
        // With a null base URL, relative links in the HTML have no origin to resolve against. The
        // string is loaded as UTF-8 HTML.
        webview.loadDataWithBaseURL(null, getIntent().getStringExtra("pagedata"), "text/html", "UTF-8", null);
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted from onDestroy, so the event fires however the page closes, whether by the back
        // arrow or the system back key.
        EventBus.getDefault().post(new BankSignStatusChangedEvent());
    }
}
