/*
 * Shows the second step of real-name verification. It sets the step-two layout, points the title
 * bar's callbacks at this activity and closes the screen when the back arrow is tapped. Its
 * handler acts on no message codes.
 */
package com.dranonex.yubei.activity.homepage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseActivity;
import com.hjq.bar.TitleBar;

/**
 *          实名认证界面:第二部
 */
public class RealNameStepTwoActivity extends BaseActivity {

    @BindView(R.id.tb_realName_Step2)
    TitleBar titleBar;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){

            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.layout_real_name_step2);
        initView();
    }

    @Override
    public void initView() {
        super.initView();

        // This activity is the listener, so the title bar's taps reach the overrides below.
        titleBar.setOnTitleBarListener(this);
    }

    /********************************
     TitleBar的回调事件
     ********************************/
    @Override
    public void onLeftClick(View v) {
        // Runs the base handler first, then closes this screen.
        super.onLeftClick(v);
        finish();
    }
}
