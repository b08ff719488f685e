/*
 * Confirms a bank card signing with an SMS code. The intent supplies the card id, its name, an
 * is_signing value and a kft_type value. The last two together choose which code and submit
 * endpoints are called, and is_signing 4 also changes the submitted parameter names. Both requests
 * run on worker threads and report to one handler by message code: 0 and 1 for the code request, 2
 * and 3 for the submit. On success, the code response starts a 60-second countdown, and the submit
 * response posts BankSignStatusChangedEvent and closes the screen.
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
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.custom.CountDownTimer_Code;
import com.dranonex.yubei.event.BankSignStatusChangedEvent;
import com.dranonex.yubei.utils.CheckNumberUtil;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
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

public class PlanConfirmActivity extends BaseActivity {
    @BindView(R.id.tb_planConfirm)
    TitleBar titleBar;
    @BindView(R.id.tv_planConfirm_bank)
    TextView tv_Bank;
    @BindView(R.id.et_confirmPlan_code)
    EditText et_Code;
    @BindView(R.id.tv_confirmPlan_getCode)
    TextView tv_GetCode;
    @BindView(R.id.tv_confirmPlan_submit)
    TextView tv_Submit;

    private Context context = this;

    /**
     * This loading dialog is shown before each request and dismissed in every handler branch.
     */
    private ZLoadingDialog dialog;
    /**
     * Counts down 60 seconds in 1-second ticks on the get-code button. It starts only after a
     * successful code request and is cancelled in onDestroy.
     */
    private CountDownTimer_Code timer;
    /**
     * Stays -1 when the intent has no card id, and is still sent to the server as the string -1.
     */
    private int bankId=-1;

    private String bankname="";
    private int kftType;
    private int issinging;
    /**
     * Holds the sms_seq returned by the code request when is_signing is 4, and doSubmit sends it
     * back as sms_seq. It stays null until such a response arrives.
     */
    private String smscode;

    @OnClick({R.id.tv_confirmPlan_getCode, R.id.tv_confirmPlan_submit})
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.tv_confirmPlan_getCode:
                dialog.show();
                getCode(bankId);
                break;
            case R.id.tv_confirmPlan_submit:
                // The form is submitted only when this check returns true for the code field.
                // Otherwise the user is asked to enter the code.
                if (CheckNumberUtil.checkEditTextIsNull(et_Code)){
                    String code = et_Code.getText().toString();
                    dialog.show();
                    doSubmit(bankId,code);
                }else {
                    showToast("请输入验证码");
                }
                break;
            default:
                break;
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each case dismisses the dialog first, so it closes whether the request failed or
            // returned.
            switch (msg.what) {
                case 0:
                    dialog.dismiss();
                    showToast("获取验证码失败");
                    break;
                case 1:
                    dialog.dismiss();
                    String obj1 = (String) msg.obj;
                    parseGetCode(obj1);
                    break;
                case 2:
                    dialog.dismiss();
                    showToast("提交失败");
                    break;
                case 3:
                    dialog.dismiss();
                    String obj2 = (String) msg.obj;
                    parseSubmitResult(obj2);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.layout_plan_confirm);
        bankId = getIntent().getIntExtra("bankid",-1);
        bankname = getIntent().getStringExtra("bankname");
        issinging = getIntent().getIntExtra("is_signing",-1);
        kftType = getIntent().getIntExtra("kft_type",-1);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar.setOnTitleBarListener(this);

        dialog = initLoading(context, getString(R.string.loading), Z_TYPE.ROTATE_CIRCLE);
        timer = new CountDownTimer_Code(60 *1000, 1000,tv_GetCode);
        tv_Bank.setText(""+bankname);
    }

    private void getCode(int bank_card_id){
        new Thread(){
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                params.add(new RParams("bank_card_id",bank_card_id+""));
                String url="";
                // With is_signing 2 one endpoint is used; with 4, kft_type 1 or 2 picks the
                // endpoint. Any other combination has no endpoint and is reported as a failure.
                if (issinging == 2){
                    url = StringUtil.kftSedCode;
                }else if (issinging == 4){
                    if (kftType==1){
                        url = StringUtil.GetCodeMax;
                    }else if (kftType == 2){
                        url = StringUtil.GetCodeMin;
                    }
                }
                // This check returns before any network call, and message 0 closes the dialog that
                // onViewClicked opened.
                if (url.equals("")){
                    handler.sendEmptyMessage(0);
                    return;
                }
                OkHttpUtils.doPost(context, url, params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String string = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = string;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    private void parseGetCode(String obj){
        sLog(obj);
        try {
            JSONObject jsonObject = new JSONObject(obj);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200){
                if (issinging ==4){
                    // Only the is_signing 4 flow reads sms_seq. getString throws if it is missing,
                    // and the catch then reports a data error without starting the timer.
                    smscode = jsonObject.getString("sms_seq");
                }
                showToast(""+message);
                // The countdown starts only on status 200. A non-200 status shows the server
                // message and leaves the timer idle.
                if (timer != null) {
                    timer.start();
                }
            }else {
                showToast(""+message);
            }
        } catch (JSONException e) {
            dateErr(e);
        }
    }

    /**
     * The smscode parameter is the typed code and shadows the field, so the field is reached as
     * PlanConfirmActivity.this.smscode.
     */
    private void doSubmit(int bank_card_id,String smscode){
        sLog("----------提交----------");
        sLog("bank_card_id=="+bank_card_id);
        // The typed code is masked in the log, and only the card id is written.
        sLog("sms_code==******");
        sLog("----------提交----------");
        new Thread(){
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                params.add(new RParams("bank_card_id",bank_card_id+""));
                String rname = "sms_code";
                // For is_signing 4 the typed code goes out as auth_code together with the stored
                // sms_seq. Otherwise it is sent as sms_code alone. For example, is_signing 4 sends
                // bank_card_id, auth_code and sms_seq, and is_signing 2 sends bank_card_id and
                // sms_code.
                if (issinging == 4){
                    rname = "auth_code";
                }
                params.add(new RParams(rname,smscode));
                if (issinging == 4){
                    params.add(new RParams("sms_seq",PlanConfirmActivity.this.smscode));
                }
                String url="";
                // Uses the same selection as getCode but with the submit endpoints. When nothing
                // matches, message 2 reports a failed submit without any network call.
                if (issinging == 2){
                    url = StringUtil.kftActivitySubmit;
                }else if (issinging == 4){
                    if (kftType==1){
                        url = StringUtil.ConfirmSubmitMax;
                    }else if (kftType == 2){
                        url = StringUtil.ConfirmSubmitMin;
                    }
                }
                if (url.equals("")){
                    handler.sendEmptyMessage(2);
                    return;
                }
                OkHttpUtils.doPost(context, url, params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String string = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        message.obj = string;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    private void parseSubmitResult(String obj){
        sLog(obj);
        try {
            JSONObject jsonObject = new JSONObject(obj);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200){
                // Subscribers receive the event before this screen closes. A non-200 status only
                // shows the server message and keeps the screen open.
                EventBus.getDefault().post(new BankSignStatusChangedEvent());
                showToast(""+message);
                finish();
            }else {
                showToast(""+message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    @Override
    public void onLeftClick(View view) { //点击左边
        super.onLeftClick(view);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from updating tv_GetCode after the activity is gone.
        if (timer!=null){
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
