/*
 * Shows the confirmation after a refund request is accepted; the confirm button and the title
 * bar's back action both just finish the screen.
 */
package com.dranonex.yubei.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseActivity;
import com.hjq.bar.TitleBar;

/**
 * 申请退换货成功
 */
public class ApplyRefundSucceedActivity extends BaseActivity {


    @BindView(R.id.tb_refundSucceed)
    TitleBar titleBar;
    @BindView(R.id.tv_refundSucceed_sure)
    TextView tv_sure;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.layout_refund_succeed);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar.setOnTitleBarListener(this);
    }

    /**
     * The binding class wires this to tv_refundSucceed_sure only, so it takes no View argument.
     */
    @OnClick(R.id.tv_refundSucceed_sure)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onLeftClick(View view) {
        super.onLeftClick(view);
        finish();
    }
}
