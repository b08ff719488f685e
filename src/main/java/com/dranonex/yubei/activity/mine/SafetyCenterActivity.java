/*
 * Shows the account-security menu. Three rows open the reset-password, second-password and
 * phone-change screens, and the fourth asks for confirmation before logging out. Logout is only
 * signalled: confirming the dialog posts a TokenInvalueEvent on the default EventBus, and any
 * further handling is left to its subscribers.
 */
package com.dranonex.yubei.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.dialog.UsuallyDialog;
import com.dranonex.yubei.event.TokenInvalueEvent;
import com.hjq.bar.TitleBar;

import org.greenrobot.eventbus.EventBus;

/**
 * @describe 安全中心
 */

public class SafetyCenterActivity extends BaseActivity implements UsuallyDialog.UsuallyListener {

    private Context context = this;
    private TitleBar titleBar;
    private LinearLayout ll_resetPwd;
    private LinearLayout ll_modifyPwd;
    private LinearLayout ll_modifyMobile;
    private LinearLayout ll_logout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_safety_center);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar = findViewById(R.id.tb_safetyCenter);
        ll_resetPwd = findViewById(R.id.ll_resetPwd);
        ll_modifyPwd = findViewById(R.id.ll_modifyPwd);
        ll_modifyMobile = findViewById(R.id.ll_modifyMobile);
        ll_logout = findViewById(R.id.ll_logout);

        titleBar.setOnTitleBarListener(this);
        ll_resetPwd.setOnClickListener(this);
        ll_modifyPwd.setOnClickListener(this);
        ll_modifyMobile.setOnClickListener(this);
        ll_logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each row only launches a screen or the dialog. No row finishes this activity, so
        // pressing back returns here.
        switch (v.getId()) {
            case R.id.ll_resetPwd:
                //重置密码
                go2resetPwd();
                break;
            case R.id.ll_modifyPwd:
                //修改二级密码
                go2modifyPwd();
                break;
            case R.id.ll_modifyMobile:
                //修改手机号码
                go2modifyMobile();
                break;
            case R.id.ll_logout:
                //退出登录
                showLogoutDialog();
                break;
        }
    }

    private void go2resetPwd() {
        startActivity(new Intent(context, ResetPwdActivity.class));
    }

    private void go2modifyPwd() {
        startActivity(new Intent(context, ModifySecondPwdActivity.class));
    }

    private void go2modifyMobile() {
        startActivity(new Intent(context, ModifyMobileActivity.class));
    }

    private void showLogoutDialog() {
        // This activity is passed as the UsuallyListener, so confirming reaches doSure below.
        UsuallyDialog usuallyDialog = new UsuallyDialog(context, "提醒", "确认要退出登录？", "", this);
        // commitAllowingStateLoss lets the transaction commit even after the state has been saved,
        // instead of throwing. The dialog may then be missing after the activity is restored.
        getSupportFragmentManager().beginTransaction().add(usuallyDialog, "logput").commitAllowingStateLoss();
    }

    private void doLogout() {
        // Posting the event is the whole logout step here; tokens and navigation are left to
        // whatever subscribes to TokenInvalueEvent.
        EventBus.getDefault().post(new TokenInvalueEvent());
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

    @Override
    public void doSure(Object obj) {
        doLogout();
    }
}
