/*
 * Shows the result of real-name verification and offers two actions: adding a bank card, which
 * opens AddBankCardActivity on top of this screen, or skipping, which just closes it. Views come
 * from ButterKnife bindings; the result texts are not changed here.
 */
package com.dranonex.yubei.activity.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.mine.AddBankCardActivity;
import com.dranonex.yubei.base.BaseActivity;
import com.hjq.bar.TitleBar;

/**
 * 实名认证结果页
 */
public class RealNameResultActivity extends BaseActivity {

    @BindView(R.id.tb_realNameResult)
    TitleBar titleBar;
    @BindView(R.id.tv_realNameResult_result)
    TextView tv_Result;
    @BindView(R.id.tv_realNameResult_txt)
    TextView tv_ResultTxt;
    @BindView(R.id.tv_realNameResult_addCard)
    TextView tv_AddCard;
    @BindView(R.id.tv_realNameResult_jump)
    TextView tv_Jump;
    private Context context = RealNameResultActivity.this;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.layout_real_name_result);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        // The back action of the title bar arrives in onLeftClick below.
        titleBar.setOnTitleBarListener(this);
    }

    /**
     * ButterKnife routes clicks on both buttons here; the switch tells them apart by view id.
     */
    @OnClick({R.id.tv_realNameResult_addCard, R.id.tv_realNameResult_jump})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_realNameResult_addCard:
                go2AddBankCard();
                break;
            case R.id.tv_realNameResult_jump:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 前往添加银行卡
     */
    private void go2AddBankCard() {
        // This screen stays in the back stack, so returning from the card screen lands here again.
        startActivity(new Intent(context, AddBankCardActivity.class));
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }
}
