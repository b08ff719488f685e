/*
 * Resets a forgotten password in two server steps, each started by a tap. Tapping the get-code
 * view checks the mobile field and posts the phone number; on status 200, a 60-second countdown
 * starts on that view. Tapping confirm checks that all four fields are filled and that the two
 * passwords match, then posts the phone, the code and both passwords; on status 200, the screen
 * closes. Both requests run on their own threads and report through one Handler, where what codes
 * 0 and 1 belong to the code request and 2 and 3 to the reset. onDestroy cancels the countdown.
 */
package com.dranonex.yubei.activity.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.custom.CountDownTimer_Code;
import com.dranonex.yubei.utils.CheckNumberUtil;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.hjq.bar.OnTitleBarListener;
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

public class ForgetPsdActivity extends BaseActivity {
    private Context context = this;

    /**
     * Counts down in 1-second steps on the get-code view. It is started only after a successful
     * send and cancelled in onDestroy.
     */
    private CountDownTimer_Code timer;
    /**
     * Rotating-circle loading dialog, which every Handler case dismisses.
     */
    private ZLoadingDialog dialog;

    private TitleBar titleBar;
    private EditText et_forgetPsd_mobile, et_forgetPsd_code, et_forgetPsd_psd, et_forgetPsd_confirmpsd;
    private TextView tv_forgetPsd_getCode, tv_forgetPsd_sure;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up with findViewById, so the layout must be set before initView runs.
        setContentView(R.layout.layout_forget_psd);
        initView();
    }

    @Override
    public void initView() {
        super.initView();

        titleBar = findViewById(R.id.tb_forgetPsd);
        et_forgetPsd_mobile = findViewById(R.id.et_forgetPsd_mobile);
        et_forgetPsd_code = findViewById(R.id.et_forgetPsd_code);
        tv_forgetPsd_getCode = findViewById(R.id.tv_forgetPsd_getCode);
        et_forgetPsd_psd = findViewById(R.id.et_forgetPsd_psd);
        et_forgetPsd_confirmpsd = findViewById(R.id.et_forgetPsd_confirmpsd);
        tv_forgetPsd_sure = findViewById(R.id.tv_forgetPsd_sure);

        dialog = initLoading(context, getString(R.string.loading), Z_TYPE.ROTATE_CIRCLE);
        // 60 * 1000 gives 60000 ms in total with a tick every 1000 ms, which makes 60 ticks.
        timer = new CountDownTimer_Code(60 * 1000, 1000, tv_forgetPsd_getCode);

        // Only the left button acts, closing the screen. Title and right clicks do nothing.
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                ForgetPsdActivity.this.finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });
        // Both clickable views route to onClick below, with this activity as the listener.
        tv_forgetPsd_getCode.setOnClickListener(this);
        tv_forgetPsd_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Dispatches on the view id. Other ids fall through to default and do nothing here.
        switch (v.getId()) {
            case R.id.tv_forgetPsd_getCode:
                getAllData_Code();
                break;
            case R.id.tv_forgetPsd_sure:
                getAllData_sure();
                break;
            default:
                break;
        }
    }

    /**
     * A true result from checkEditTextIsNull is treated as the field being filled. The dialog is
     * shown before the request so that the Handler's dismiss has something to close.
     */
    private void getAllData_Code() {
        if (CheckNumberUtil.checkEditTextIsNull(et_forgetPsd_mobile)) {
            String mobile = et_forgetPsd_mobile.getText().toString();
            dialog.show();
            getCode(mobile);
        } else {
            showToast("请输入手机号");
        }
    }

    /**
     * Fields are checked in screen order, so only the first empty one is reported. The passwords
     * are compared only after all four fields pass, and nothing is sent on a mismatch.
     */
    private void getAllData_sure() {
        if (CheckNumberUtil.checkEditTextIsNull(et_forgetPsd_mobile)) {
            if (CheckNumberUtil.checkEditTextIsNull(et_forgetPsd_code)) {
                if (CheckNumberUtil.checkEditTextIsNull(et_forgetPsd_psd)) {
                    if (CheckNumberUtil.checkEditTextIsNull(et_forgetPsd_confirmpsd)) {
                        String mobile = et_forgetPsd_mobile.getText().toString();
                        String code = et_forgetPsd_code.getText().toString();
                        String psd = et_forgetPsd_psd.getText().toString();
                        String confirmpsd = et_forgetPsd_confirmpsd.getText().toString();
                        // The equals comparison is case-sensitive and does not trim, so "abc1" and
                        // "abc1 " differ and produce the mismatch toast.
                        if (psd.equals(confirmpsd)) {
                            resetPsd(mobile, code, psd, confirmpsd);
                        } else {
                            showToast("两次密码不一致");
                        }
                    } else {
                        showToast("请输入确认密码");
                    }
                } else {
                    showToast("请输入置新的登录密码");
                }
            } else {
                showToast("请输入验证码");
            }
        } else {
            showToast("请输入手机号");
        }
    }


    /**
     * Built during activity construction on the main looper, so the parse methods can touch views.
     * what 0 and what 2 are failures of the code and reset requests, while what 1 and what 3 carry
     * the response body as a String in obj.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dialog.dismiss();
                    showToast("获取验证码失败");
                    break;
                case 1:
                    dialog.dismiss();
                    String response = (String) msg.obj;
                    parseGetCode(response);
                    break;
                case 2:
                    dialog.dismiss();
                    showToast("重置失败");
                    break;
                case 3:
                    dialog.dismiss();
                    String res = (String) msg.obj;
                    parseResetPsd(res);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts the phone under the key "phone". A network failure sends what 0, and any received
     * response, whatever its HTTP status, sends what 1.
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
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read on the callback thread, and only the String crosses to
                        // the Handler.
                        String res = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = res;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();

    }

    private void parseGetCode(String res) {
        try {
            JSONObject root_obj = new JSONObject(res);
            int status = root_obj.getInt("status_code");
            String msg = root_obj.getString("message");
            // The server's message is shown either way, but only status 200 starts the countdown.
            if (status == 200) {
                showToast(msg + "");
                // timer is null after onDestroy, so a reply that arrives after the screen has
                // closed does not start it.
                if (timer != null) {
                    timer.start();
                }
            } else {
                showToast(msg + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * Sends four form fields, including both password and password_confirmation even though they
     * were already matched locally. A failure maps to what 2, and a response maps to what 3.
     */
    private void resetPsd(String mobile, String code, String password, String repassword) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                params.add(new RParams("phone", mobile));
                params.add(new RParams("password", password));
                params.add(new RParams("code", code));
                params.add(new RParams("password_confirmation", repassword));

                OkHttpUtils.doPost(context, StringUtil.resetPwd, params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String res = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        message.obj = res;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    private void parseResetPsd(String res) {
        try {
            JSONObject root_obj = new JSONObject(res);
            int status = root_obj.getInt("status_code");
            String msg = root_obj.getString("message");
            // The message is shown for every status, before the code decides whether to close.
            showToast(msg + "");

            // Only status 200 closes the screen. Any other status keeps the entered values for
            // another try.
            if (status == 200) {
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks on the get-code view, and setting the field to null lets
        // parseGetCode's null check skip a late start.
        if(timer!=null){
            timer.cancel();
            timer = null;
        }

        super.onDestroy();
    }


}
