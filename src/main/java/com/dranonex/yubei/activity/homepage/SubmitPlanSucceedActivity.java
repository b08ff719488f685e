/*
 * Confirmation screen shown after a plan is submitted. Tapping tv_submitPlanSucceed posts
 * OnSubmitPlanSuccessEvent on EventBus and then closes. The title bar's back arrow closes without
 * posting, so subscribers hear only about the explicit confirmation tap.
 */
package com.dranonex.yubei.activity.homepage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.event.OnSubmitPlanSuccessEvent;
import com.hjq.bar.TitleBar;

import org.greenrobot.eventbus.EventBus;

public class SubmitPlanSucceedActivity extends BaseActivity {

    @BindView(R.id.tb_submitPlanSucceed)
    TitleBar titleBar;
    @BindView(R.id.tv_submitPlanSucceed)
    TextView tv_complate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.layout_submit_plan_succeed);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar.setOnTitleBarListener(this);
    }

    @OnClick({R.id.tv_submitPlanSucceed})
    public void onViewClicked() {
        // Posted before finish, so subscribers receive the event as this screen leaves.
        EventBus.getDefault().post(new OnSubmitPlanSuccessEvent());
        finish();
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }
}
