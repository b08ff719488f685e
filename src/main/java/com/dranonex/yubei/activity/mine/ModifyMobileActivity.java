/*
 * Lets a signed-in user move their account to a new phone number. On creation it requests the
 * current user record, shows the bound number, and only then makes the get-code control clickable.
 * The user then requests a code for the typed new number, which starts a 60-second countdown on
 * success, and finally submits password, new number and code together. Each request runs from a
 * fresh thread, and its callback posts a Message whose what value (0–5) tells the shared handler
 * which parser to run on the UI thread. The loading dialog is shown before the code and modify
 * requests and is dismissed by each handler case that answers them.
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
 * 手机号修改
 */
public class ModifyMobileActivity extends BaseActivity {

    /**
     * Field initializer holding the activity itself; it is passed to the loading-dialog builder
     * and to every OkHttpUtils.doPost call.
     */
    private Context context = this;

    // UI控件相关
    private TitleBar titleBar;
    private TextView tv_modifyMobile_mobile;
    private EditText et_modifyMobile_pwd;
    private EditText et_modifyMobile_newMobile;
    private EditText et_modifyMobile_code;
    private TextView tv_modifyMobile_getCode;
    private TextView tv_modifyMobile_sure;

    // 获取到的用户手机号
    private String mobile = "";

    // 加载层
    private ZLoadingDialog dialog;

    // 验证码倒计时计时器
    private CountDownTimer_Code timer;

    // Handler
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // The handler is built with the no-arg constructor while the activity is being constructed
        // on the main thread, so it is bound to the main looper and this method runs there,
        // letting the parse methods touch views. Codes come in pairs per request, failure first:
        // 0/1 for user info, 2/3 for the code, 4/5 for the change.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Cases 0 and 1 leave the dialog alone because getUserMsg is started from initView
                // without showing it.
                case 0:// 网络错误
                    showToast("检查网络");
                    break;
                case 1:// 用户信息获取成功
                    // msg.obj carries the raw response body read on the callback side; a body that
                    // is not JSON ends in parseUserMsg's JSONException branch.
                    String msg_userMsg = (String) msg.obj;
                    parseUserMsg(msg_userMsg);
                    break;
                case 2:// 验证码请求失败
                    // Dismissing before parsing closes the dialog whether the server accepted or
                    // rejected the request.
                    dialog.dismiss();
                    showToast("获取验证码失败");
                    break;
                case 3:// 验证码请求返回
                    dialog.dismiss();
                    String msg_code = (String) msg.obj;
                    parseGetCode(msg_code);
                    break;
                case 4:// 修改请求失败
                    dialog.dismiss();
                    showToast("修改失败");
                    break;
                case 5:// 修改请求返回
                    dialog.dismiss();
                    String msg_modify = (String) msg.obj;
                    parseModify(msg_modify);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById lookups read from it.
        setContentView(R.layout.layout_modify_mobile);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar = findViewById(R.id.tb_modifyMobile);
        tv_modifyMobile_mobile = findViewById(R.id.tv_modifyMobile_mobile);
        et_modifyMobile_pwd = findViewById(R.id.et_modifyMobile_pwd);
        et_modifyMobile_newMobile = findViewById(R.id.et_modifyMobile_newMobile);
        tv_modifyMobile_getCode = findViewById(R.id.tv_modifyMobile_getCode);
        et_modifyMobile_code = findViewById(R.id.et_modifyMobile_code);
        tv_modifyMobile_sure = findViewById(R.id.tv_modifyMobile_sure);

        //LoadingDialog初始化
        dialog = initLoading(context, getString(R.string.loading), Z_TYPE.ROTATE_CIRCLE);

        // 60 * 1000 = 60000 ms in total with a 1000 ms step, so the countdown bound to the
        // get-code view runs for 60 one-second ticks.
        timer = new CountDownTimer_Code(60 * 1000, 1000, tv_modifyMobile_getCode);
        // mobile is still "" at this point, so the label shows only its prefix until parseUserMsg
        // replaces it.
        tv_modifyMobile_mobile.setText("绑定的手机号：" + mobile);

        titleBar.setOnTitleBarListener(this);
        tv_modifyMobile_getCode.setOnClickListener(this);
        tv_modifyMobile_sure.setOnClickListener(this);

        // This has to come after setOnClickListener, which on an Android View turns clickability
        // back on; parseUserMsg re-enables the view once the bound number is known.
        tv_modifyMobile_getCode.setClickable(false);

        // 获取数据
        getUserMsg();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_modifyMobile_getCode:// 验证码
                // The code is requested for the number typed into the new-number field, not for
                // the stored mobile.
                if (CheckNumberUtil.checkEditTextIsNull(et_modifyMobile_newMobile)) {
                    String nowPhone = et_modifyMobile_newMobile.getText().toString();
                    dialog.show();
                    getCode(nowPhone);
                } else {
                    showToast("请输入新的手机号码");
                }
                break;
            case R.id.tv_modifyMobile_sure:// 确认修改
                // Checks run password, then new number, then code; the first check that fails
                // shows its own toast and nothing is sent.
                if (CheckNumberUtil.checkEditTextIsNull(et_modifyMobile_pwd)) {
                    if (CheckNumberUtil.checkEditTextIsNull(et_modifyMobile_newMobile)) {
                        if (CheckNumberUtil.checkEditTextIsNull(et_modifyMobile_code)) {
                            String pwd = et_modifyMobile_pwd.getText().toString();
                            String nowPhone = et_modifyMobile_newMobile.getText().toString();
                            String code = et_modifyMobile_code.getText().toString();
                            // This dialog is dismissed by handler case 4 or case 5.
                            dialog.show();
                            doModify(nowPhone, code, pwd);
                        } else {
                            showToast("请输入验证码");
                        }
                    } else {
                        showToast("请设置新的手机号码");
                    }
                } else {
                    showToast("请输入登陆密码");
                }
                break;
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserMsg() {
        // The request is launched from a new thread; its results reach the UI only through handler
        // codes 0 and 1.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Callback callback = new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read here, on the callback side, so the handler receives a
                        // plain String rather than the Response.
                        String jsonStr = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = jsonStr;
                        handler.sendMessage(msg);
                    }
                };
                OkHttpUtils.doPost(context, StringUtil.getUserMsg, callback);
            }
        }.start();
    }

    /**
     * 解析用户信息
     */
    private void parseUserMsg(String userMsg) {
        try {
            JSONObject object = new JSONObject(userMsg);
            // getInt and getString throw JSONException when status_code or message is missing, so
            // even a success reply must carry both keys.
            int statusCode = object.getInt("status_code");
            String message = object.getString("message");
            if (statusCode == 200) {
                // Only status 200 maps data onto UserMsgBean; a reply
                // {"status_code":200,"message":"ok","data":{...}} fills the label, stores the
                // phone and enables the get-code view, while any other status only toasts message.
                JSONObject jsonObject = object.getJSONObject("data");
                UserMsgBean bean = new Gson().fromJson(jsonObject.toString(), UserMsgBean.class);
                if (bean != null) {
                    tv_modifyMobile_mobile.setText("绑定的手机号：" + bean.getPhone());
                    mobile = bean.getPhone();
                    tv_modifyMobile_getCode.setClickable(true);
                }
            } else {
                showToast("" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed replies go to dateErr instead of crashing the handler.
            dateErr(e);
        }
    }

    /**
     * 获取验证码
     */
    private void getCode(String nowphone) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                // The single form field is phone; transport failure posts code 2 and any response
                // body posts code 3.
                params.add(new RParams("phone", nowphone));
                Callback callback = new Callback() {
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
                };
                OkHttpUtils.doPost(context, StringUtil.sendCode, params, callback);
            }
        }.start();
    }

    /**
     * 解析验证码结果
     */
    private void parseGetCode(String codeResult) {
        try {
            JSONObject object = new JSONObject(codeResult);
            int statusCode = object.getInt("status_code");
            String message = object.getString("message");
            // Only a 200 starts the countdown, and the server's message is toasted either way. The
            // null check covers a reply that arrives after onDestroy has cleared timer.
            if (statusCode == 200) {// 获取成功
                showToast(message);
                if (timer != null) {
                    timer.start();
                }
            } else {// 获取失败
                showToast(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * 尝试修改手机号码
     */
    private void doModify(String newPhone, String nowCode, String nowPwd) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                // The new number, the code and the login password go in one request; replies come
                // back as handler codes 4 and 5.
                params.add(new RParams("phone", newPhone));
                params.add(new RParams("code", nowCode));
                params.add(new RParams("password", nowPwd));
                Callback callback = new Callback() {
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
                };
                OkHttpUtils.doPost(context, StringUtil.modifyMobile, params, callback);
            }
        }.start();
    }

    /**
     * 解析手机号码修改结果
     */
    private void parseModify(String modifyResult) {
        try {
            JSONObject object = new JSONObject(modifyResult);
            int statusCode = object.getInt("status_code");
            String message = object.getString("message");
            // A 200 toasts and closes the screen; any other status keeps it open with the entered
            // values so the user can correct them.
            if (statusCode == 200) {// 修改成功
                showToast("" + message);
                finish();
            } else {// 修改失败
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
        // The title bar's back action closes the screen without sending any request.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the countdown from updating the view after the activity ends; nulling
        // it makes a late parseGetCode skip timer.start().
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
