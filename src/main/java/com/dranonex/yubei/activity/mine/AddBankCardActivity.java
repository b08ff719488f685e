/*
 * Collects a bank card number, the card's bank, a phone number and an SMS code, then asks the
 * server to add the card. Each server call runs OkHttpUtils.doPost from a new thread, and its
 * callback posts a Message to handler with a what code: even codes mean the request failed and odd
 * codes carry the response text. The handler then parses that JSON on the main thread. The
 * expected order is: user info loads and enables the get-code button, the card number is verified
 * to fill in the bank name and bankId, an SMS code is requested (which stores thpinfo), and submit
 * sends all of these. A successful add posts BankCardChangedEvent and closes the screen.
 */
package com.dranonex.yubei.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.login.AgreementActivity;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mine.BKBean;
import com.dranonex.yubei.bean.mine.UserMsgBean;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.custom.CountDownTimer_Code;
import com.dranonex.yubei.event.BankCardChangedEvent;
import com.dranonex.yubei.utils.CheckNumberUtil;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.bigkoo.pickerview.OptionsPickerView;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State shared across the flow: bankId and the bank name text are set by verification or the
 * picker, and thpinfo is set by the SMS reply; all are read at submit.
 */
public class AddBankCardActivity extends BaseActivity {

    /**
     * Used for dialogs, intents and every OkHttpUtils call, including the calls made from
     * background threads.
     */
    private Context context=this;
    @BindView(R.id.et_addBank_cardCode)
    EditText etBankCode;
    @BindView(R.id.et_addBank_mobile)
    EditText etMobile;
    @BindView(R.id.et_addBank_mobileCode)
    EditText etMobileCode;
    @BindView(R.id.tb_addBankCard)
    TitleBar titleBar;
    @BindView(R.id.tv_addBank_bankName)
    TextView tvBankName;
    @BindView(R.id.tv_addBank_getCode)
    TextView tvGetCode;
    @BindView(R.id.tv_addBank_submit)
    TextView tvAddBankSubmit;
    @BindView(R.id.tv_addBank_userName)
    TextView tvUserName;
    @BindView(R.id.tv_addBank_xieyi)
    TextView tvXieyi;

    private ZLoadingDialog dialog;
    private CountDownTimer_Code timer;

    /**
     * Filled by parseBankList, which clears it first, and handed to the picker dialog.
     */
    private List<BKBean> list_bank=new ArrayList<>();
    /**
     * -1 means no bank chosen. It is set together with the bank name text by parseVerifyResult and
     * the picker, and it is reset together with that text whenever the card number changes.
     */
    private int bankId=-1;
    /**
     * Empty until a successful SMS-code reply. doCreateCard sends whatever value it holds at
     * submit time.
     */
    private String thpinfo="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.layout_add_bankcard);
        initView();
    }

    @Override
    public void initView() {
        super.initView();

        dialog = initLoading(context,getString(R.string.loading), Z_TYPE.ROTATE_CIRCLE);
        // Counts down 60000 ms in 1000 ms ticks on tvGetCode. It is started only by parseCode
        // after a successful send.
        timer=new CountDownTimer_Code(60000,1000,tvGetCode);

        titleBar.setOnTitleBarListener(this);

        // Keeps the code button from responding until parseUserMsg has loaded the user's name and
        // turns it back on.
        tvGetCode.setClickable(false);

        etBankCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the card number drops the bank already matched to it, so an old bank
                // is never submitted with a new number.
                bankId=-1;
                tvBankName.setText("");
            }
        });

        // Started last, after the dialog, timer and listeners exist, because its reply touches
        // tvUserName and tvGetCode.
        getUserMsg();
    }

    @OnClick({R.id.tv_addBank_getCode, R.id.tv_addBank_bankName,R.id.tv_addBank_submit,R.id.tv_addBank_xieyi})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_addBank_getCode://获取手机验证码
                getAllData_Code();
                break;
            case R.id.tv_addBank_bankName://选择银行
                // A true result is treated as the field having text. Tapping the bank name
                // verifies the typed card number on the server rather than opening a bank list.
                if(CheckNumberUtil.checkEditTextIsNull(etBankCode)){
                    // Dismissed by handler case 8 (failure) or case 9 (reply).
                    dialog.show();
                    verifyBank(etBankCode.getText().toString());
                }else {
                    showToast("请输入银行卡号");
                }
                break;
            case R.id.tv_addBank_submit:
                getAllData();
                break;
            case R.id.tv_addBank_xieyi:
                go2Agreement();
                break;
            default:
                break;
        }
    }

    /**
     * 用户须知
     */
    private void go2Agreement(){
        Intent intent=new Intent(context, AgreementActivity.class);
        // Passes type 2 so AgreementActivity knows which agreement to open.
        intent.putExtra("type",2);
        startActivity(intent);
    }

    /**
     * 获取用户信息 拿到姓名
     * */
    private void getUserMsg(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                OkHttpUtils.doPost(context, StringUtil.getUserMsg, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Case 6 is ignored by the handler, so if this fails the code button stays
                        // unclickable and no message is shown.
                        handler.sendEmptyMessage(6);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read on the callback thread and only the resulting string is
                        // passed to the main thread via message.obj.
                        String s=response.body().string();
                        Message message=handler.obtainMessage();
                        message.what=7;
                        message.obj=s;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    /**
     * 解析用户信息
     * */
    private void parseUserMsg(String s){
        try {
            JSONObject jsonObject=new JSONObject(s);
            // getInt and getString throw JSONException if a key is missing, which sends control to
            // dateErr.
            int code=jsonObject.getInt("status_code");
            String msg=jsonObject.getString("message");
            if(code==200){
                JSONObject jData=jsonObject.getJSONObject("data");
                UserMsgBean bean=new Gson().fromJson(jData.toString(),UserMsgBean.class);
                if(bean!=null){
                    // This is the only place the code button is made clickable again, and it
                    // happens only when status_code is 200 and the data parses.
                    tvUserName.setText("请添加"+bean.getName()+"的银行卡");
                    tvGetCode.setClickable(true);
                }
            }else{
                showToast(""+msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * 检验数据 发送验证码
     * */
    private void getAllData_Code(){
        // Checks run in order: card number present, phone present, phone format valid. Only the
        // first failure is reported.
        if(CheckNumberUtil.checkEditTextIsNull(etBankCode)){
            if(CheckNumberUtil.checkEditTextIsNull(etMobile)){
                if(CheckNumberUtil.checkPhoneNumber(etMobile.getText().toString())){
                    String bankCode=etBankCode.getText().toString();
                    String mobile=etMobile.getText().toString();
                    // Dismissed by handler case 0 or case 1.
                    dialog.show();
                    getCode(bankCode,mobile);
                }else{
                    showToast("请输入正确的手机号码");
                }
            }else{
                showToast("请输入手机号码");
            }
        }else{
            showToast("请输入银行卡号");
        }
    }

    /**
     * 发送验证码
     * */
    private void getCode(final String bankCode,final String mobile){
        new Thread(){
            @Override
            public void run() {
                super.run();
                List<RParams> list=new ArrayList<>();
                // The server receives the card number under "code" and the phone under "phone".
                list.add(new RParams("code",bankCode));
                list.add(new RParams("phone",mobile));
                OkHttpUtils.doPost(context, StringUtil.sendCode_addBankCard, list, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String s=response.body().string();
                        Message message=handler.obtainMessage();
                        message.what=1;
                        message.obj=s;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }
    private void parseCode(String s){
        try {
            JSONObject jsonObject=new JSONObject(s);
            int code=jsonObject.getInt("status_code");
            String msg=jsonObject.getString("message");
            if(code==200){
                JSONObject jsonObject1=jsonObject.getJSONObject("data");
                // Saved for doCreateCard. Requesting another code replaces it with the newest
                // value.
                thpinfo=jsonObject1.getString("thpinfo");
                showToast(""+msg);
                // timer is null once onDestroy has run, so a late reply does not restart the
                // countdown.
                if(timer!=null){
                    timer.start();
                }
            }else {
                showToast(""+msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * 获取银行typeList
     * */
    private void getBankList(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                OkHttpUtils.doPost(context, StringUtil.getBankList, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Code 2 dismisses the dialog and shows a load-failure toast; code 3 hands
                        // the body to parseBankList.
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String s=response.body().string();
                        Message message=handler.obtainMessage();
                        message.what=3;
                        message.obj=s;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    /**
     * 解析银行typeList
     * */
    private void parseBankList(String s){
        // Cleared first so each reply replaces the list instead of adding to it. If parsing throws
        // partway, the banks added before the error stay and are still offered.
        list_bank.clear();
        try {
            JSONObject jsonObject=new JSONObject(s);
            int code=jsonObject.getInt("status_code");
            String msg=jsonObject.getString("message");
            if(code==200){
                JSONArray jArray=jsonObject.getJSONArray("data");
                if(jArray!=null && jArray.length()>0){
                    for(int i=0;i<jArray.length();i++){
                        // Assumes every array element is a JSON object; any other element type
                        // throws ClassCastException, which is not caught here.
                        JSONObject jsonObject1= (JSONObject) jArray.get(i);
                        BKBean bean=new Gson().fromJson(jsonObject1.toString(),BKBean.class);
                        list_bank.add(bean);
                    }
                }
            }else{
                showToast(""+msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The picker opens whenever at least one bank was parsed. A non-200 reply leaves the list
        // empty, so the user sees both the server message and the no-banks toast.
        if(list_bank.size()>0){
            choiceBankDialog(list_bank,tvBankName);
        }else {
            showToast("没有银行可以供选择");
        }
    }

    /**
     * 选择开户行
     * */
    private void choiceBankDialog(final List<BKBean> list,final TextView tv){
        // The names are kept in the same order as list, so the picker's index options1 maps
        // straight back to the matching BKBean.
        List<String> list_ad=new ArrayList<>();
        for(int i=0;i<list.size();i++){
            list_ad.add(list.get(i).getName());
        }

        //弹出条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(context,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // Sets the text and bankId from the same entry, matching what
                        // parseVerifyResult does.
                        tv.setText(list.get(options1).getName());
                        bankId=list.get(options1).getId();
                    }
                }).setSubmitText("确定")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setTitleText("选择")
                .setSubCalSize(16)//确定和取消文字大小
                .setTitleSize(18)//标题文字大小
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色
                .setContentTextSize(18)//滚轮文字大小
                .setLinkage(false)//设置是否联动，默认true
                .setCyclic(false, false, false)//循环与否
                .setSelectOptions(0, 0, 0)  //设置默认选中项
                .setOutSideCancelable(true)//点击外部dismiss default true
                .isDialog(true)//是否显示为对话框样式
                .build();
        // A single column is given, so only options1 matters in the select callback.
        pvOptions.setPicker(list_ad);//添加数据
        pvOptions.show();
    }

    /**
     * 提交前检验数据
     * */
    private void getAllData(){
        // Checks run in order: card number, bank name, phone present, phone format, SMS code. Only
        // the first failure is reported. The bank is checked through tvBankName's text, which
        // always changes together with bankId.
        if(CheckNumberUtil.checkEditTextIsNull(etBankCode)){
            if(CheckNumberUtil.checkTextViewIsNull(tvBankName)){
                if(CheckNumberUtil.checkEditTextIsNull(etMobile)){
                    if(CheckNumberUtil.checkPhoneNumber(etMobile.getText().toString())){
                        if(CheckNumberUtil.checkEditTextIsNull(etMobileCode)){
                            String bankCode=etBankCode.getText().toString();
                            String bankName=tvBankName.getText().toString();
                            String mobile=etMobile.getText().toString();
                            String smsCode=etMobileCode.getText().toString();
                            // Passes the bankId and thpinfo fields. thpinfo is still "" if no code
                            // was ever requested successfully.
                            doCreateCard(bankCode,bankId,bankName,mobile,smsCode,thpinfo);
                        }else{
                            showToast("请输入验证码");
                        }
                    }else{
                        showToast("请输入正确的手机号");
                    }
                }else{
                    showToast("请输入手机号码");
                }
            }else{
                showToast("请选择开户行");
            }
        }else{
            showToast("请输入银行卡号");
        }
    }

    /**
     * 开始添加银行卡
     * */
    private void doCreateCard(final String bankCode,final int bankId,final String bankName,final String mobile,final String smsCode,final String thpinfo){
        // Dismissed by handler case 4 (failure) or case 5 (reply).
        dialog.show();
        new Thread(){
            @Override
            public void run() {
                super.run();
                List<RParams> list=new ArrayList<>();
                list.add(new RParams("code",bankCode));
                // Sent as a string; for example, bank id 12 becomes "12".
                list.add(new RParams("bank_id",""+bankId));
                list.add(new RParams("open_bank",bankName));
                list.add(new RParams("phone",mobile));
                list.add(new RParams("sms_code",smsCode));
                list.add(new RParams("thpinfo",thpinfo));

                OkHttpUtils.doPost(context, StringUtil.addBankCard, list, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(4);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String s=response.body().string();
                        Message message=handler.obtainMessage();
                        message.what=5;
                        message.obj=s;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }
    private void parseCreateResult(String s){
        try {
            JSONObject jsonObject=new JSONObject(s);
            int code=jsonObject.getInt("status_code");
            String msg=jsonObject.getString("message");
            if(code==200){
                // Lets any EventBus subscriber refresh its card list before this screen is closed.
                EventBus.getDefault().post(new BankCardChangedEvent());
                showToast(""+msg);
                finish();
            }else{
                showToast(""+msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * Sends only the card number, as "code", to checkBankCard. Code 9 carries the reply and code 8
     * signals failure.
     */
    private void verifyBank(final String code){
        new Thread(){
            @Override
            public void run() {
                super.run();
                List<RParams> list=new ArrayList<>();
                list.add(new RParams("code",code));

                OkHttpUtils.doPost(context, StringUtil.checkBankCard, list, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(8);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String s=response.body().string();
                        Message message=handler.obtainMessage();
                        message.what=9;
                        message.obj=s;
                        handler.sendMessage(message);
                    }
                });

            }
        }.start();
    }
    private void parseVerifyResult(String s){
        try {
            JSONObject jsonObject=new JSONObject(s);
            int code=jsonObject.getInt("status_code");
            String msg=jsonObject.getString("message");
            if(code==200){
                JSONObject jData=jsonObject.getJSONObject("data");
                // Missing id or name throws, so bankId and the text are updated together or not at
                // all.
                int id=jData.getInt("id");
                String name=jData.getString("name");
                // The text watcher listens to etBankCode, not tvBankName, so setting the name here
                // does not reset bankId.
                bankId=id;
                tvBankName.setText(""+name);
            }else{
               showToast(""+msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * 自定义Handler类
     * */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        // The no-argument Handler uses the Looper of the thread that creates the activity, so
        // every parse and view update below runs on that thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each request uses a failure/response pair: 0/1 for the SMS code, 2/3 for the bank
            // list, 4/5 for adding the card, 6/7 for user info and 8/9 for card verification.
            switch (msg.what) {
                case 0:
                    dialog.dismiss();
                    showToast("获取验证码失败");
                    break;
                case 1:
                    dialog.dismiss();
                    String s=(String)msg.obj;
                    parseCode(s);
                    break;
                case 2:
                    dialog.dismiss();
                    showToast("获取银行信息失败");
                    break;
                case 3:
                    dialog.dismiss();
                    String s_3=(String)msg.obj;
                    parseBankList(s_3);
                    break;
                case 4:
                    dialog.dismiss();
                    showToast("添加失败");
                    break;
                case 5:
                    dialog.dismiss();
                    String s_4=(String)msg.obj;
                    parseCreateResult(s_4);
                    break;
                // No dismiss here, because getUserMsg never shows the dialog.
                case 6:
                    break;
                case 7:
                    String s_7=(String)msg.obj;
                    parseUserMsg(s_7);
                    break;
                case 8:
                    dialog.dismiss();
                    showToast("验证失败");
                    break;
                case 9:
                    dialog.dismiss();
                    String s_9=(String)msg.obj;
                    parseVerifyResult(s_9);
                    break;
            }
        }
    };

    /**
     * 左边按钮
     * */
    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer updates tvGetCode. Nulling it makes parseCode skip
        // timer.start for a reply that arrives late.
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
        super.onDestroy();
    }

}
