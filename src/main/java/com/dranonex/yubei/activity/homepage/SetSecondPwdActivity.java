/*
 * Sets a second-level password after SMS verification. On start it fetches the user profile to
 * display and remember the bound phone, and only then makes the get-code button clickable. Getting
 * a code posts that phone; on success a 60-second countdown starts on the button. Submit checks
 * the three inputs, posts the code and both passwords, and on status_code 200 posts
 * SetSecondPwdSucceedEvent on EventBus and closes. Each request runs on a worker thread and
 * reports through handler with a code: 0/1 for profile failure/reply, 2/3 for code, 4/5 for
 * submit. The loading dialog shown before the code and submit requests is dismissed in cases 2–5.
 */
package com.dranonex.yubei.activity.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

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

public class SetSecondPwdActivity extends BaseActivity {

    private Context context = this;

    @BindView(R.id.tb_newPersonConfirm)
    TitleBar titleBar;
    @BindView(R.id.tv_newperson_mobile)
    TextView tv_Mobile;
    @BindView(R.id.et_newperson_code)
    EditText et_Code;
    @BindView(R.id.tv_newperson_getCode)
    TextView tv_GetCode;
    @BindView(R.id.et_newperson_secondpwd)
    EditText et_Secondpwd;
    @BindView(R.id.et_newperson_confirmpwd)
    EditText et_Confirmpwd;
    @BindView(R.id.tv_newperson_submit)
    TextView tv_Submit;
    private ZLoadingDialog dialog;
    private CountDownTimer_Code timer;
    /**
     * Empty until parseUserMsg fills it from the profile. The get-code button stays unclickable
     * until then, so a tap cannot request a code for an empty phone.
     */
    private String mobile = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.layout_set_secondpwd);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar.setOnTitleBarListener(this);
        dialog = initLoading(context, getString(R.string.loading), Z_TYPE.ROTATE_CIRCLE);
        // 60000 ms in total with 1000 ms ticks, bound to tv_GetCode. It is created here but
        // started only after a successful code request in parseGetCode.
        timer = new CountDownTimer_Code(60000, 1000, tv_GetCode);
        // Stays disabled until parseUserMsg has received the phone number.
        tv_GetCode.setClickable(false);
        getUserMsg();
    }

    @OnClick({R.id.tv_newperson_getCode, R.id.tv_newperson_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_newperson_getCode:
                //调用获取验证码接口
                dialog.show();
                getCode(mobile);
                break;
            case R.id.tv_newperson_submit:
                getAllData();
                break;
        }
    }

    private void getAllData() {
        // The chain continues only when checkEditTextIsNull returns true, so true means the field
        // has text. The first empty field, in the order code, password, confirm, gets its own
        // toast and nothing is sent.
        if (CheckNumberUtil.checkEditTextIsNull(et_Code)) {
            if (CheckNumberUtil.checkEditTextIsNull(et_Secondpwd)) {
                if (CheckNumberUtil.checkEditTextIsNull(et_Confirmpwd)) {
                    String code = et_Code.getText().toString();
                    String secondpwd = et_Secondpwd.getText().toString();
                    String confirmpwd = et_Confirmpwd.getText().toString();
                    // Exact comparison, so case and spaces count. On a mismatch no request is sent
                    // and the dialog is never shown.
                    if (secondpwd.equals(confirmpwd)) {
                        dialog.show();
                        // Both password values are sent, as "password" and "confirm_password",
                        // even though they are already known to be equal.
                        doSubmit(code,secondpwd,confirmpwd);
                    }else {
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

    private void getUserMsg() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkHttpUtils.doPost(context, StringUtil.getUserMsg, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failure here only shows a toast. The get-code button stays
                        // unclickable, so no code can be requested from this screen until the
                        // profile loads on a later visit.
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The whole body is read whatever the HTTP status. The parse step decides
                        // success from the JSON status_code.
                        String result = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    private void parseUserMsg(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // getInt and getString throw JSONException when the key is missing, which sends
            // control to dateErr below instead of a toast.
            int status_code = object.getInt("status_code");
            String message = object.getString("message");
            if (status_code == 200) {
                JSONObject data = object.getJSONObject("data");
                // The "data" object is serialised back to text and parsed by Gson into
                // UserMsgBean.
                UserMsgBean userMsgBean = new Gson().fromJson(data.toString(), UserMsgBean.class);
                if (userMsgBean != null) {
                    tv_Mobile.setText("绑定的手机号：" + userMsgBean.getPhone());
                    mobile = userMsgBean.getPhone();
                    // This is the only place the get-code button becomes clickable.
                    tv_GetCode.setClickable(true);
                }
            } else {
                showToast("" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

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
                        String result = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    private void parseGetCode(String result){
        try {
            JSONObject object = new JSONObject(result);
            int status_code = object.getInt("status_code");
            String message = object.getString("message");
            if (status_code == 200){
                showToast(message);
                // timer is null after onDestroy. A reply that arrives after the screen is
                // destroyed therefore skips starting the countdown instead of throwing.
                if (timer != null) {
                    timer.start();
                }
            }else {
                showToast(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    private void doSubmit(String code,String secondpwd,String confirmpwd){
        new Thread(){
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                params.add(new RParams("code",code));
                params.add(new RParams("password",secondpwd));
                params.add(new RParams("confirm_password",confirmpwd));
                OkHttpUtils.doPost(context, StringUtil.setSecondPwd, params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(4);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 5;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    private void parseSubmitResult(String result){
        sLog(result);
        try {
            JSONObject object = new JSONObject(result);
            int status_code = object.getInt("status_code");
            String message = object.getString("message");
            if (status_code == 200){
                showToast(""+message);
                // Posted before finish so subscribers learn the password is set as this screen
                // closes.
                EventBus.getDefault().post(new SetSecondPwdSucceedEvent());
                finish();
            }else {
                showToast(""+message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // No dialog is shown for the profile request, so cases 0 and 1 do not dismiss
                    // it.
                    showToast("检查网络");
                    break;
                case 1:
                    String result = (String) msg.obj;
                    parseUserMsg(result);
                    break;
                case 2:
                    dialog.dismiss();
                    showToast("获取验证码失败");
                    break;
                case 3:
                    dialog.dismiss();
                    String result_getCode = (String) msg.obj;
                    parseGetCode(result_getCode);
                    break;
                case 4:
                    dialog.dismiss();
                    showToast("提交失败，请重新提交");
                    break;
                case 5:
                    dialog.dismiss();
                    String result_submit = (String) msg.obj;
                    parseSubmitResult(result_submit);
                    break;
            }
        }
    };

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks on tv_GetCode. Setting the field to null makes the guard
        // in parseGetCode skip starting it again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
