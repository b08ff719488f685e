/*
 * Logs a user in with phone and password. The login button checks that both fields have text,
 * shows a loading dialog, and posts the two values through OkHttpUtils. The OkHttp callbacks run
 * off the main thread, so they only pass a what code (0 failure, 1 body) to handler, which
 * dismisses the dialog and calls parseLogin on the main thread. A status_code of 200 saves the
 * token, posts LoginSuccessEvent and starts MainActivity; any other code shows the server's
 * message.
 */
package com.dranonex.yubei.activity.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dranonex.yubei.MainActivity;
import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.event.LoginSuccessEvent;
import com.dranonex.yubei.utils.CheckNumberUtil;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.SpUtils;
import com.dranonex.yubei.utils.StringUtil;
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
 * Login with phone and password. The token the server returns is stored under SP "token", which
 * every request sends; then the main screen opens as a new task. Reached from BaseActivity.go2Login
 * (singleTask, so the several screens that get TokenInvalueEvent share one instance).
 */
public class LoginActivity extends BaseActivity {
    private Context context = this;
    private EditText et_login_mobile;
    private EditText et_login_psd;
    /**
     * Created once in initView and shown before each request; handler dismisses it on both
     * outcomes.
     */
    private ZLoadingDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        et_login_mobile = (EditText) findViewById(R.id.et_login_mobile);
        et_login_psd = (EditText) findViewById(R.id.et_login_psd);
        TextView tv_login = (TextView) findViewById(R.id.tv_login);
        TextView tv_login_register = (TextView) findViewById(R.id.tv_login_register);
        TextView tv_login_forgetPsd = (TextView) findViewById(R.id.tv_login_forgetPsd);
        tv_login.setOnClickListener(this);
        tv_login_register.setOnClickListener(this);
        tv_login_forgetPsd.setOnClickListener(this);
        dialog = initLoading(context, getString(R.string.loading), Z_TYPE.ROTATE_CIRCLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_login:
                getAllData();
                break;
            case R.id.tv_login_register:
                startActivity(new Intent(context, RegisterActivity.class));
                break;
            case R.id.tv_login_forgetPsd:
                startActivity(new Intent(context, ForgetPsdActivity.class));
                break;
        }
    }

    /**
     * Already on the login screen: a token-invalid event from a screen behind it changes nothing.
     */
    @Override
    public void go2Login(Context context) {
    }

    private void getAllData() {
        // A true result means the field has content and goes on; false asks for that field. The
        // phone is checked first, so when both fields are empty only the phone prompt shows.
        if (CheckNumberUtil.checkEditTextIsNull(et_login_mobile)) {
            if (CheckNumberUtil.checkEditTextIsNull(et_login_psd)) {
                dialog.show();
                // The phone is trimmed but the password is sent exactly as typed, so spaces inside
                // or around a password are kept.
                doLogin(et_login_mobile.getText().toString().trim(), et_login_psd.getText().toString());
            } else {
                showToast("请输入登录密码");
            }
        } else {
            showToast("请输入手机号码");
        }
    }

    private void doLogin(String mobile, String psd) {
        List<RParams> params = new ArrayList<>();
        params.add(new RParams("phone", mobile));
        params.add(new RParams("password", psd));
        OkHttpUtils.doPost(context, StringUtil.login, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp thread, so it touches no views; what 0 makes handler show the
                // network error toast.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = handler.obtainMessage();
                message.what = 1;
                // The body is read here, on the background thread, and only the resulting string
                // crosses to the main thread.
                message.obj = response.body().string();
                handler.sendMessage(message);
            }
        });
    }

    private void parseLogin(String res) {
        try {
            JSONObject jsonObject = new JSONObject(res);
            // getInt throws JSONException when status_code is missing or not a number, which lands
            // in the catch below rather than in the else branch.
            if (jsonObject.getInt("status_code") == 200) {
                SpUtils.put(context, "token", jsonObject.getJSONObject("data").getString("token"));
                // Posted after the token is written, so anything handling the event and reading SP
                // "token" gets the new value.
                EventBus.getDefault().post(new LoginSuccessEvent());
                Intent intent = new Intent(context, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK removes this screen and everything below it,
                // so pressing back on the main screen does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                showToast(jsonObject.getString("message"));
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
            // Dismissed first, whatever the outcome, so a failed request never leaves the spinner
            // showing.
            dialog.dismiss();
            if (msg.what == 1) {
                parseLogin((String) msg.obj);
            } else {
                showToast("登录失败，请检查网络");
            }
        }
    };
}
