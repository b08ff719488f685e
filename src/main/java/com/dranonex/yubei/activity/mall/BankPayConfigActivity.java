/*
 * Second step of a bank-card payment: shows the chosen bank, lets the user request an SMS code and
 * submit it, and closes once the server accepts. Order number, card id, type and thpinfo arrive as
 * intent extras and are posted with each request; a server reply with status 1999 replaces them,
 * so later requests carry the new values. Each network call runs on a new thread, and its OkHttp
 * callback forwards the outcome to the handler as message 0/1 (code request) or 2/3 (submit). The
 * handler then dismisses the loading dialog and parses the body on the main thread. A successful
 * submit posts CheckIsPayEvent before finishing.
 */
package com.dranonex.yubei.activity.mall;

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
import com.dranonex.yubei.event.CheckIsPayEvent;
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
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BankPayConfigActivity extends BaseActivity {
    /**
     * The activity itself, passed to initLoading and to OkHttpUtils.doPost.
     */
    private Context context = this;
    private ZLoadingDialog dialog;

    /**
     * Started on entry and again after each code request answered with 1999; cancelled and set to
     * null in onDestroy.
     */
    private CountDownTimer_Code timer;
    @BindView(R.id.tb_bankPayConfirm)
    TitleBar titleBar;

    @BindView(R.id.tv_bankPayConfirm_bank)
    TextView tv_bank;

    @BindView(R.id.et_bankPayConfirm_code)
    EditText et_code;



    @BindView(R.id.tv_bankPayConfirm_getCode)
    TextView tv_getCode;


    @BindView(R.id.tv_bankPayConfirm_submit)
    TextView tv_submit;

    /**
     * Request parameters: the empty defaults are replaced in onCreate by the intent extras, which
     * are null when an extra is absent, and later overwritten from the server's data object on
     * status 1999.
     */
    private String type="";
    private String order_no="";
    private String bank_card_id="";
    private String thpinfo="";
    private String bankstr = "";



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.layout_bank_pay_config);
        type = getIntent().getStringExtra("type");
        order_no = getIntent().getStringExtra("order_no");
        bank_card_id = getIntent().getStringExtra("bank_card_id");
        thpinfo = getIntent().getStringExtra("thpinfo");
        bankstr = getIntent().getStringExtra("bankstr");

        sLog("type="+type);
        sLog("order_no="+order_no);
        sLog("bank_card_id="+bank_card_id);
        sLog("thpinfo="+thpinfo);
        sLog("bankstr="+bankstr);

        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar.setOnTitleBarListener(this);
        dialog = initLoading(context,getString(R.string.loading), Z_TYPE.ROTATE_CIRCLE);

        // Total span 60 * 1000 = 60,000 ms with a 1,000 ms step, so 60 ticks; the get-code view is
        // passed in.
        timer = new CountDownTimer_Code(60*1000,1000,tv_getCode);
        tv_bank.setText(""+bankstr);

        // The countdown starts as soon as the screen opens, before any getCode call from this
        // screen.
        timer.start();
    }

    @OnClick({R.id.tv_bankPayConfirm_getCode,R.id.tv_bankPayConfirm_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_bankPayConfirm_getCode://获取验证码
                dialog.show();
                getCode(order_no,thpinfo,bank_card_id,type);
                break;
            case R.id.tv_bankPayConfirm_submit://确认提交
                // Submits only when CheckNumberUtil.checkEditTextIsNull returns true, otherwise
                // asks for the code; the dialog shown here is dismissed by the handler for every
                // message type.
                if (CheckNumberUtil.checkEditTextIsNull(et_code)){
                    String code = et_code.getText().toString();
                    dialog.show();
                    doSubmit(code,order_no,thpinfo,bank_card_id,type);
                }else {
                    showToast("请输入验证码");
                }
                break;
        }
    }


    /**
     * Arguments are final copies of the fields taken at click time, because the anonymous thread
     * and callback capture them; the result comes back only through the handler.
     */
    private void getCode(final String order_no, final String thpinfo, final String bank_card_id, final String type){
        new Thread(){
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                params.add(new RParams("order_no",order_no));
                params.add(new RParams("thpinfo",thpinfo));
                params.add(new RParams("bank_card_id",bank_card_id));
                params.add(new RParams("type",type));
                // The callbacks run off the main thread, so they only post messages: 0 for a
                // transport failure, 1 carrying the body string.
                OkHttpUtils.doPost(context, StringUtil.getBankPayCode, params, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read on the callback thread, because OkHttp's string() may
                        // block; the text travels as msg.obj.
                        String result = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what =1;
                        msg.obj=result;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }


    /**
     * Runs on the main thread for message 1; a JSONException from a malformed body or a missing
     * key is caught and passed to dateErr.
     */
    private void parseGetCode(String result){
        sLog(result);
        try {
            JSONObject object = new JSONObject(result);
            int status = object.getInt("status_code");
            String message = object.getString("message");

            if (status==1999){//需要输入验证码
                JSONObject jsonObject = object.getJSONObject("data");
                // Server values replace the current ones so that the next getCode or doSubmit
                // sends them; if a later key is missing, the exception leaves the earlier
                // assignments in place, e.g. type and order_no updated but thpinfo not.
                type = jsonObject.getString("type");
                order_no = jsonObject.getString("order_no");
                bank_card_id = jsonObject.getString("bank_card_id");
                thpinfo = jsonObject.getString("thpinfo");
                // timer is null once onDestroy has run, so a reply that arrives after the screen
                // closes does not restart the countdown.
                if (timer!=null){
                    timer.start();
                }

            }else {
                // Any other status only shows the server message, and the fields and the timer
                // stay unchanged.
                showToast(""+message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * Same thread-and-callback pattern as getCode, with smscode added and messages 2 (failure) and
     * 3 (body).
     */
    private void doSubmit(final String smscode,final String order_no, final String thpinfo, final String bank_card_id, final String type){
        new Thread(){
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                params.add(new RParams("smscode",smscode));
                params.add(new RParams("order_no",order_no));
                params.add(new RParams("thpinfo",thpinfo));
                params.add(new RParams("bank_card_id",bank_card_id));
                params.add(new RParams("type",type));
                OkHttpUtils.doPost(context, StringUtil.getBankPaySubmit, params, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what =3;
                        msg.obj=result;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /**
     * Handles message 3 on the main thread with three outcomes: 200 ends the flow, 1999 asks for
     * the code again, and anything else shows the message.
     */
    private void parseSubmitResult(String result){
        sLog(result);
        try {
            JSONObject object = new JSONObject(result);
            int status = object.getInt("status_code");
            String message = object.getString("message");

            if (status==200){//成功，结束该页面
                // The event is posted before finish(), and the screen closes only on status 200.
                EventBus.getDefault().post(new CheckIsPayEvent());
                finish();
            }else if (status==1999){//需要重新输入验证码
                // The parameters are replaced as in parseGetCode and the title changes, but the
                // timer is not restarted here.
                JSONObject jsonObject = object.getJSONObject("data");
                type = jsonObject.getString("type");
                order_no = jsonObject.getString("order_no");
                bank_card_id = jsonObject.getString("bank_card_id");
                thpinfo = jsonObject.getString("thpinfo");
                titleBar.setTitle("再次验证验证码");

            }else {
                showToast(""+message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }


    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views; every case dismisses the loading dialog first, 0 and 2 are transport
     * failures, and 1 and 3 carry the body string in msg.obj.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0://获取验证码失败
                    dialog.dismiss();
                    showToast("获取验证码失败");
                    break;
                case 1://获取验证码完成
                    dialog.dismiss();
                    String result1 = (String) msg.obj;
                    parseGetCode(result1);
                    break;

                case 2://提交失败
                    dialog.dismiss();
                    showToast("提交失败");
                    break;
                case 3://提交完成
                    dialog.dismiss();
                    String result3 = (String) msg.obj;
                    parseSubmitResult(result3);
                    break;
            }
        }
    };


    /**
     * The title bar's left button closes the screen without posting CheckIsPayEvent.
     */
    @Override
    public void onLeftClick(View view) {
        super.onLeftClick(view);
        finish();
    }


    @Override
    protected void onDestroy() {
        // The timer is cancelled before super.onDestroy and set to null, so that the null check in
        // parseGetCode skips late replies.
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
        super.onDestroy();
    }
}
