/*
 * Sets or changes the user's second-level password, confirmed by a verification code sent to the
 * account's bound phone number. On creation it loads the user record to learn that number and only
 * then enables the get-code control. A successful code request starts a 60-second countdown, and
 * submission sends the code with the password typed twice. Requests run from fresh threads and
 * report back through a handler whose what codes 0–5 pick the parser on the UI thread. On success
 * it posts SetSecondPwdSucceedEvent on the default EventBus before closing, so any subscriber can
 * react to the change.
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
import com.dranonex.yubei.event.SetSecondPwdSucceedEvent;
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
 * 二级密码设置/修改
 */
public class ModifySecondPwdActivity extends BaseActivity {

    /**
     * Field initializer holding the activity itself; it is used to build the loading dialog and is
     * passed to every OkHttpUtils.doPost call.
     */
    private Context context = this;

    // UI控件相关
    private TitleBar titleBar;
    private TextView tv_modifySecondPwd_mobile;
    private EditText et_modifySecondPwd_code;
    private TextView tv_modifySecondPwd_getCode;
    private EditText et_modifySecondPwd_pwd;
    private EditText et_modifySecondPwd_confirmpwd;
    private TextView tv_modifySecondPwd_sure;

    // 获取到的用户手机号
    private String mobile = "";

    // 加载层
    private ZLoadingDialog dialog;

    // 验证码倒计时计时器
    private CountDownTimer_Code timer;

    // Handler
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Created with the no-arg constructor during activity construction on the main thread,
        // this handler runs on the main looper, so the parse methods can update views. Codes pair
        // up per request with failure first: 0/1 user info, 2/3 code, 4/5 submit.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Cases 0 and 1 do not dismiss the dialog because the user-info request is sent
                // without showing it.
                case 0:// 网络错误
                    showToast("检查网络");
                    break;
                case 1:// 用户信息获取成功
                    String msg_userMsg = (String) msg.obj;
                    parseUserMsg(msg_userMsg);
                    break;
                case 2:// 验证码请求失败
                    // Each code-request and submit case dismisses first, so the dialog shown in
                    // onClick or getAllData always closes once any answer arrives.
                    dialog.dismiss();
                    showToast("获取验证码失败");
                    break;
                case 3:// 验证码请求返回
                    dialog.dismiss();
                    String codeResult = (String) msg.obj;
                    parseGetCode(codeResult);
                    break;
                case 4:// 提交请求失败
                    dialog.dismiss();
                    showToast("提交失败，请重新提交");
                    break;
                case 5:// 提交请求返回
                    dialog.dismiss();
                    String submitResult = (String) msg.obj;
                    parseSubmitResult(submitResult);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before initView looks up its views.
        setContentView(R.layout.layout_modify_second_pwd);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar = findViewById(R.id.tb_modifySecondPwd);
        tv_modifySecondPwd_mobile = findViewById(R.id.tv_modifySecondPwd_mobile);
        et_modifySecondPwd_code = findViewById(R.id.et_modifySecondPwd_code);
        tv_modifySecondPwd_getCode = findViewById(R.id.tv_modifySecondPwd_getCode);
        et_modifySecondPwd_pwd = findViewById(R.id.et_modifySecondPwd_pwd);
        et_modifySecondPwd_confirmpwd = findViewById(R.id.et_modifySecondPwd_confirmpwd);
        tv_modifySecondPwd_sure = findViewById(R.id.tv_modifySecondPwd_sure);

        //LoadingDialog初始化
        dialog = initLoading(context, getString(R.string.loading), Z_TYPE.ROTATE_CIRCLE);

        // 60 * 1000 = 60000 ms with a 1000 ms step gives 60 one-second ticks on the get-code view.
        timer = new CountDownTimer_Code(60 * 1000, 1000, tv_modifySecondPwd_getCode);

        titleBar.setOnTitleBarListener(this);
        tv_modifySecondPwd_getCode.setOnClickListener(this);
        tv_modifySecondPwd_sure.setOnClickListener(this);

        // Placed after setOnClickListener, which makes an Android View clickable again; the view
        // stays disabled until parseUserMsg has stored the bound number.
        tv_modifySecondPwd_getCode.setClickable(false);

        // 获取数据
        getUserMsg();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_modifySecondPwd_getCode:// 获取验证码
                // No input check is needed here because the code goes to mobile, which the view
                // cannot be clicked without, since parseUserMsg sets mobile and enables the view
                // together.
                dialog.show();
                getCode(mobile);
                break;
            case R.id.tv_modifySecondPwd_sure:// 确定
                // All validation lives in getAllData; this branch only delegates.
                getAllData();
                break;
            default:
                break;
        }
    }

    /**
     * 校验输入并提交
     */
    private void getAllData() {
        // Checks run code, then password, then confirmation, and the first empty field produces
        // its own toast; only when all three pass is equality compared.
        if (CheckNumberUtil.checkEditTextIsNull(et_modifySecondPwd_code)) {
            if (CheckNumberUtil.checkEditTextIsNull(et_modifySecondPwd_pwd)) {
                if (CheckNumberUtil.checkEditTextIsNull(et_modifySecondPwd_confirmpwd)) {
                    String nowCode = et_modifySecondPwd_code.getText().toString();
                    String pwd = et_modifySecondPwd_pwd.getText().toString();
                    String confirmPwd = et_modifySecondPwd_confirmpwd.getText().toString();
                    // String.equals is exact, so "abc" and "abc " count as different and the
                    // request is not sent.
                    if (pwd.equals(confirmPwd)) {
                        dialog.show();
                        // Both copies go to the server as password and confirm_password even
                        // though they have just been found equal.
                        doSubmit(nowCode, pwd, confirmPwd);
                    } else {
                        showToast("两次密码不一致，请重新输入");
                    }
                } else {
                    showToast("请输入确认密码");
                }
            } else {
                showToast("请输入二级密码");
            }
        } else {
            showToast("请输入验证码");
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserMsg() {
        // The request starts from a new thread; its outcome reaches the UI only as handler code 0
        // or 1.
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
                        // The body is read on the callback side so the handler gets a plain
                        // String.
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
            // A missing status_code or message throws JSONException and lands in dateErr, even for
            // an otherwise successful reply.
            int statusCode = object.getInt("status_code");
            String message = object.getString("message");
            if (statusCode == 200) {
                // Only a 200 reply fills the label, stores the phone in mobile and enables the
                // get-code view; other statuses just toast message, leaving the code request
                // unreachable.
                JSONObject jsonObject = object.getJSONObject("data");
                UserMsgBean bean = new Gson().fromJson(jsonObject.toString(), UserMsgBean.class);
                if (bean != null) {
                    tv_modifySecondPwd_mobile.setText("绑定的手机号：" + bean.getPhone());
                    mobile = bean.getPhone();
                    tv_modifySecondPwd_getCode.setClickable(true);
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
     * 获取验证码
     */
    private void getCode(String nowphone) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                // The phone field is the stored bound number, posted to the second-password code
                // endpoint rather than the one the mobile screen uses.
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
                OkHttpUtils.doPost(context, StringUtil.sendCode_pwd, params, callback);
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
            // The countdown starts only on 200, and the server message is toasted in both
            // branches. The timer null check guards a reply arriving after onDestroy.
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
     * 尝试设置/修改二级密码
     */
    private void doSubmit(String nowCode, String secondpwd, String confirmpwd) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                // The request carries code, password and confirm_password and no phone; transport
                // failure maps to code 4 and any body to code 5.
                params.add(new RParams("code", nowCode));
                params.add(new RParams("password", secondpwd));
                params.add(new RParams("confirm_password", confirmpwd));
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
                OkHttpUtils.doPost(context, StringUtil.setSecondPwd, params, callback);
            }
        }.start();
    }

    /**
     * 解析提交结果
     */
    private void parseSubmitResult(String submitResult) {
        // The raw reply is passed to sLog before any parsing, so malformed bodies are still
        // recorded.
        sLog(submitResult);
        try {
            JSONObject object = new JSONObject(submitResult);
            int statusCode = object.getInt("status_code");
            String message = object.getString("message");
            // On 200 the event is posted before finish, so subscribers hear of the change while
            // this screen is still closing; any other status keeps the form open.
            if (statusCode == 200) {// 提交成功
                showToast("" + message);
                EventBus.getDefault().post(new SetSecondPwdSucceedEvent());
                finish();
            } else {// 提交失败
                showToast("" + message);
            }
        } catch (JSONException e) {
            // Malformed replies go to dateErr rather than crashing the handler.
            e.printStackTrace();
            dateErr(e);
        }
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        // The title bar's back action closes the screen without submitting anything.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the countdown once the screen is gone; clearing the field makes
        // parseGetCode's null check skip a late start.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
