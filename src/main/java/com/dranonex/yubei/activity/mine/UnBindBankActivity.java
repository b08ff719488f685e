/*
 * Unbinds one bank card after checking a phone code and the login password. The card id comes from
 * the launching intent. The screen first fetches the user profile to learn the bound phone, then
 * lets the user request a code and submit. Each request runs on a new thread and returns through
 * one Handler keyed by what codes 0 to 5. The parse methods then run on the main thread to update
 * the views, start the resend timer, or, on success, post BankCardChangedEvent and close the
 * screen.
 */
package com.dranonex.yubei.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mine.UserMsgBean;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.custom.CountDownTimer_Code;
import com.dranonex.yubei.event.BankCardChangedEvent;
import com.dranonex.yubei.utils.CheckNumberUtil;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 解绑银行卡
 */

public class UnBindBankActivity extends BaseActivity {

    private Context context = this;
    private TitleBar titleBar;
    private TextView tv_bindMobile;
    private EditText et_code;
    private TextView tv_unBind_getCode;
    private EditText et_psd;
    private TextView tv_doUnbind;
    /**
     * Empty until a 200 user-info reply arrives; both clicks are refused with a toast while it is
     * still empty.
     */
    private String mobile = "";
    private ZLoadingDialog dialog;
    private CountDownTimer_Code timer;
    /**
     * The card to unbind, read from the bankid extra. It is 0 when the extra is absent and is sent
     * unchanged as the id parameter.
     */
    private int bankId = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_unbind_card);
        // Read before initView so the id is set before any click can submit it.
        bankId = getIntent().getIntExtra("bankid", 0);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar = findViewById(R.id.tb_unBind);
        tv_bindMobile = findViewById(R.id.tv_bindMobile);
        et_code = findViewById(R.id.et_code);
        tv_unBind_getCode = findViewById(R.id.tv_unBind_getCode);
        et_psd = findViewById(R.id.et_psd);
        tv_doUnbind = findViewById(R.id.tv_doUnbind);
        // The timer is bound to the get-code view. It starts only after a confirmed code send and
        // is cancelled and nulled in onDestroy.
        timer = new CountDownTimer_Code(60000, 1000, tv_unBind_getCode);
        dialog = initLoading(context, getString(R.string.loading), Z_TYPE.ROTATE_CIRCLE);

        titleBar.setOnTitleBarListener(this);
        tv_unBind_getCode.setOnClickListener(this);
        tv_doUnbind.setOnClickListener(this);
        // Called after setOnClickListener, which would otherwise leave the view clickable;
        // parseUserMsg re-enables it once the phone is known.
        tv_unBind_getCode.setClickable(false);
        getUserMsg();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_unBind_getCode:
                //获取验证码
                if (mobile.equals("")) {
                    showToast("未获取手机信息");
                } else {
                    getCode(mobile);
                }
                break;
            case R.id.tv_doUnbind:
                //解绑银行卡
                if (mobile.equals("")) {
                    showToast("未获取手机信息");
                } else {
                    // The code is checked before the password, so with both blank the code toast
                    // is shown. The dialog is shown inside doUnBind rather than here.
                    if (CheckNumberUtil.checkEditTextIsNull(et_code)) {
                        if (CheckNumberUtil.checkEditTextIsNull(et_psd)) {
                            String code = et_code.getText().toString();
                            String psd = et_psd.getText().toString();
                            doUnBind(bankId, code, psd);
                        } else {
                            showToast("请输入登录密码");
                        }
                    } else {
                        showToast("请输入验证码");
                    }
                }
                break;
        }
    }

    /**
     * Calls the same StringUtil.getUserMsg endpoint as the password-reset screen. It sends what 0
     * on I/O failure or 1 with the body, which is parsed later on the main thread.
     */
    private void getUserMsg() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkHttpUtils.doPost(context, StringUtil.getUserMsg, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String jsonStr = response.body().string();

                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = jsonStr;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /**
     * Needs status_code and message. On 200 the data object is mapped by Gson, and its phone fills
     * the label and the mobile field and enables get-code. JSON errors go to dateErr; other
     * statuses only toast the message.
     */
    private void parseUserMsg(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (code == 200) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                Gson gson = new Gson();
                UserMsgBean userMsgBean = gson.fromJson(dataObject.toString(), UserMsgBean.class);
                if (userMsgBean != null) {
                    tv_bindMobile.setText("绑定的手机号：" + userMsgBean.getPhone());
                    mobile = userMsgBean.getPhone();
                    tv_unBind_getCode.setClickable(true);
                }
            } else {
                showToast("" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * Shows the loading dialog itself, then sends the phone to the sendCode_pwd endpoint; handler
     * case 2 or 3 dismisses the dialog.
     */
    private void getCode(String mobile) {
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                params.add(new RParams("phone", mobile));
                OkHttpUtils.doPost(context, StringUtil.sendCode_pwd, params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String jsonStr = response.body().string();

                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        msg.obj = jsonStr;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /**
     * Only a 200 status starts the resend timer. The null check skips it when a reply is handled
     * after onDestroy.
     */
    private void parseCode(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (code == 200) {
                showToast(message);
                if (timer != null) {
                    timer.start();
                }
            } else {
                showToast(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * The int id is converted with bankid + "", so 12 becomes "12". The code and password go out
     * as sms_code and password. Replies arrive as what 4 on I/O failure or 5 with the body.
     */
    private void doUnBind(int bankid, String code, String psd) {
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                params.add(new RParams("id", bankid + ""));
                params.add(new RParams("sms_code", code));
                params.add(new RParams("password", psd));
                OkHttpUtils.doPost(context, StringUtil.unBindBankCard, params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(4);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String jsonStr = response.body().string();

                        Message msg = handler.obtainMessage();
                        msg.what = 5;
                        msg.obj = jsonStr;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    private void parseUnBind(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (code == 200) {
                // Posted before finish so subscribers learn the card set changed. Failures post
                // nothing and keep the screen open.
                EventBus.getDefault().post(new BankCardChangedEvent());
                showToast("" + message);
                finish();
            } else {
                showToast("" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Cases 2 to 5 dismiss the loading dialog because getCode and doUnBind show it.
                // Cases 0 and 1 come from the user-info fetch, which never shows it.
                case 0:
                    showToast("检查网络");
                    break;
                case 1:
                    String jsonStr = (String) msg.obj;
                    parseUserMsg(jsonStr);
                    break;
                case 2:
                    dialog.dismiss();
                    showToast("获取验证码失败");
                    break;
                case 3:
                    dialog.dismiss();
                    String jsonStr1 = (String) msg.obj;
                    parseCode(jsonStr1);
                    break;
                case 4:
                    dialog.dismiss();
                    showToast("解绑失败");
                    break;
                case 5:
                    dialog.dismiss();
                    String jsonStr2 = (String) msg.obj;
                    parseUnBind(jsonStr2);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            // The timer != null checks in parseCode depend on this reset.
            timer = null;
        }
        super.onDestroy();
    }
}
