/*
 * Lets a signed-in user reset the login password using a phone verification code. On start it
 * fetches the user's profile to learn the bound phone, and only then makes the get-code view
 * clickable. The code request and the final submit each run on a new thread and report back
 * through one Handler. Its what codes pair an I/O failure (0, 2, 4) with a raw JSON body (1, 3,
 * 5). The parse methods then run on the main thread, updating views, starting the resend timer
 * after a sent code, and closing the screen after a successful reset.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 重置密码
 */

public class ResetPwdActivity extends BaseActivity {

    private Context context = this;
    private TitleBar titleBar;
    private TextView tv_resetPwd_mobile;
    private EditText et_resetPwd_code;
    private TextView tv_resetPwd_getCode;
    private EditText et_resetPwd_pwd;
    private EditText et_resetPwd_confirmpwd;
    private TextView tv_resetPwd_sure;
    /**
     * Bound phone number. It stays empty until parseUserMsg reads it from a 200 user-info reply,
     * and getCode sends whatever it holds at click time.
     */
    private String mobile = "";
    /**
     * Loading dialog shown before the code request and the submit. Only handler cases 2 to 5
     * dismiss it, because the user-info fetch never shows it.
     */
    private ZLoadingDialog dialog;
    /**
     * Built in initView around the get-code view. It is started only after the server confirms a
     * code was sent, and it is cancelled and nulled in onDestroy.
     */
    private CountDownTimer_Code timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_reset_pwd);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar = findViewById(R.id.tb_resetPwd);
        tv_resetPwd_mobile = findViewById(R.id.tv_resetPwd_mobile);
        et_resetPwd_code = findViewById(R.id.et_resetPwd_code);
        tv_resetPwd_getCode = findViewById(R.id.tv_resetPwd_getCode);
        et_resetPwd_pwd = findViewById(R.id.et_resetPwd_pwd);
        et_resetPwd_confirmpwd = findViewById(R.id.et_resetPwd_confirmpwd);
        tv_resetPwd_sure = findViewById(R.id.tv_resetPwd_sure);
        dialog = initLoading(context, getString(R.string.loading), Z_TYPE.ROTATE_CIRCLE);
        timer = new CountDownTimer_Code(60000, 1000, tv_resetPwd_getCode);

        // Shows the label with an empty number at first; parseUserMsg rewrites it once the phone
        // is known.
        tv_resetPwd_mobile.setText("绑定的手机号：" + mobile);
        titleBar.setOnTitleBarListener(this);
        tv_resetPwd_getCode.setOnClickListener(this);
        tv_resetPwd_sure.setOnClickListener(this);
        // Must come after setOnClickListener, which marks a view clickable. Disabling it here
        // stops a code request from firing with an empty mobile before user info has arrived.
        tv_resetPwd_getCode.setClickable(false);
        // Starts the user-info fetch; its reply (handler what 1) is what re-enables the get-code
        // view.
        getUserMsg();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_resetPwd_getCode:
                // The dialog is shown here rather than in getCode; the matching dismiss happens in
                // handler case 2 or 3.
                dialog.show();
                getCode(mobile);
                break;
            case R.id.tv_resetPwd_sure:
                // Fields are checked in the order code, new password, confirmation, and the first
                // one CheckNumberUtil rejects gets its own toast. For example, with code and new
                // password filled but confirmation blank, the confirm-password toast appears and
                // no request is sent.
                if (CheckNumberUtil.checkEditTextIsNull(et_resetPwd_code)) {
                    if (CheckNumberUtil.checkEditTextIsNull(et_resetPwd_pwd)) {
                        if (CheckNumberUtil.checkEditTextIsNull(et_resetPwd_confirmpwd)) {
                            String code = et_resetPwd_code.getText().toString();
                            String pwd = et_resetPwd_pwd.getText().toString();
                            String confirmPwd = et_resetPwd_confirmpwd.getText().toString();
                            // Exact, case-sensitive comparison of the raw text, so "abc1" against
                            // "abc1 " fails. Both values are still sent, so the server receives
                            // the confirmation too.
                            if (pwd.equals(confirmPwd)) {
                                dialog.show();
                                doModify(code, pwd, confirmPwd);
                            } else {
                                showToast("两次输入密码不一致，请重新输入");
                            }
                        } else {
                            showToast("请输入确认密码");
                        }
                    } else {
                        showToast("请设置新的登录密码");
                    }
                } else {
                    showToast("请输入验证码");
                }
                break;
        }
    }

    /**
     * Fetches the profile for the current session. The callbacks only forward to the handler (what
     * 0 on I/O failure, 1 with the body), so parsing and view updates happen on the main thread.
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
                        // The whole body is read here, off the main thread, and handed over as a
                        // String in msg.obj.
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
     * Expects a JSON object with status_code and message, plus a data object when status_code is
     * 200. A missing key or malformed text throws JSONException and goes to dateErr. Any other
     * status only shows the server message.
     */
    private void parseUserMsg(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (code == 200) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                Gson gson = new Gson();
                // Gson maps the data object onto UserMsgBean; only its phone is used, for both the
                // label and the mobile field.
                UserMsgBean userMsgBean = gson.fromJson(dataObject.toString(), UserMsgBean.class);
                if (userMsgBean != null) {
                    tv_resetPwd_mobile.setText("绑定的手机号：" + userMsgBean.getPhone());
                    mobile = userMsgBean.getPhone();
                    tv_resetPwd_getCode.setClickable(true);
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
     * The parameter shadows the mobile field, so the thread sends the value captured at click time
     * under the key phone.
     */
    private void getCode(String mobile) {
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
     * On 200 the server message is shown and the resend timer starts. On any other status only the
     * message is shown.
     */
    private void parseGetCode(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (code == 200) {
                showToast(message);
                // The timer is null after onDestroy, so a late reply handled after destruction
                // does not restart it.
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
     * Posts the code, new password and confirmation as code, password and confirm_password.
     * Results reach the handler as what 4 on I/O failure or 5 with the body.
     */
    private void doModify(String code, String pwd, String confirmPwd) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                params.add(new RParams("code", code));
                params.add(new RParams("password", pwd));
                params.add(new RParams("confirm_password", confirmPwd));
                OkHttpUtils.doPost(context, StringUtil.resetLoginPwd, params, new Callback() {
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

    private void parseModify(String jsonStr) {
        // Passes the raw reply to sLog before parsing.
        sLog(jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (code == 200) {
                showToast("" + message);
                // The screen closes only on status 200; any other status keeps the entered values
                // so the user can retry.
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
                // Even codes are I/O failures and odd codes carry the body. Case 0 belongs to the
                // user-info fetch, which shows no dialog, so it has nothing to dismiss.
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
                    String jsonStr2 = (String) msg.obj;
                    parseGetCode(jsonStr2);
                    break;
                case 4:
                    dialog.dismiss();
                    showToast("提交失败，请重新提交");
                    break;
                case 5:
                    dialog.dismiss();
                    String jsonStr3 = (String) msg.obj;
                    parseModify(jsonStr3);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            // The timer != null checks in parseGetCode rely on this reset.
            timer = null;
        }
        super.onDestroy();
    }
}
