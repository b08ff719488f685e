/*
 * Drives the checkout of one order whose number and amount arrive as intent extras. Tapping a
 * payment row stores the method in payType, then asks the server whether a second password is set.
 * Only after that does startPay branch to the password keyboard, the bank picker or a direct
 * request for payment data. Each network call runs on a background thread and reports back through
 * the single handler, whose message codes route replies to parsers on the UI thread. The
 * payment-data reply picks Alipay, WeChat, a bank configuration screen or an immediate
 * order-status check; a successful check opens a result screen and closes this one.
 */
package com.dranonex.yubei.activity.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.homepage.SetSecondPwdActivity;
import com.dranonex.yubei.activity.mine.ModifySecondPwdActivity;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mine.BankBean;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.bean.pay.PayResult;
import com.dranonex.yubei.dialog.KeyboardDialog;
import com.dranonex.yubei.event.CheckIsPayEvent;
import com.dranonex.yubei.event.ChoicePayBankEvent;
import com.dranonex.yubei.event.OrderChangedEvent;
import com.dranonex.yubei.listener.IKeyboardListener;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.dranonex.yubei.utils.ToastUtil;
import com.hjq.bar.TitleBar;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面
 */
public class PayActivity extends BaseActivity {

    /**
     * App id used both to create the WeChat API object and to register the app, so every request
     * sent through wxapi is tied to it.
     */
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private Context context = this;
    private TitleBar titleBar;
    private TextView tv_pay_orderSn,tv_pay_orderMoney;
    private LinearLayout ll_yuerPay,ll_wechatePay,ll_aliPay,ll_bankPay;

    private String orderSn = "";
    private String money = "";
    /**
     * Chosen payment method. It is read later by startPay and by the password callback at the
     * moment the password is completed, and keeps the default 2 until a row is tapped.
     */
    private int payType = 2;//1微信，2-支付宝，3银联，4余额
    /**
     * Set only by choicePayBank and kept afterwards, so any later password-confirmed request from
     * this activity sends the last chosen bank id; empty until a bank is picked.
     */
    private String bankId = "";
    /**
     * Display label of the chosen bank, passed unchanged to the bank configuration screen when the
     * server answers 1999.
     */
    private String bankStr = "";

    /**
     * Shared loading spinner: shown before the password check and before the payment-data request,
     * and dismissed by the handler when a reply or failure arrives.
     */
    private ZLoadingDialog dialog;
    private IWXAPI wxapi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册微信
        regToWx();
        setContentView(R.layout.layout_pay);
        // Extras are read before initView because initView writes them into the labels; a missing
        // extra is null and shows as "null" or "￥null".
        orderSn = getIntent().getStringExtra("orderSn");
        money = getIntent().getStringExtra("money");
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar = findViewById(R.id.tb_pay);
        tv_pay_orderSn = findViewById(R.id.tv_pay_orderSn);
        tv_pay_orderMoney = findViewById(R.id.tv_pay_orderMoney);
        ll_yuerPay = findViewById(R.id.ll_yuerPay);
        ll_wechatePay = findViewById(R.id.ll_wechatePay);
        ll_aliPay = findViewById(R.id.ll_aliPay);
        ll_bankPay = findViewById(R.id.ll_bankPay);

        tv_pay_orderSn.setText(orderSn);
        tv_pay_orderMoney.setText("￥"+money);
        // The loading dialog is built here, after the views exist; getPayMsg and checkIsSetPwd
        // call show on it, so initView must run before any click is handled.
        dialog = initLoading(context,getString(R.string.loading), Z_TYPE.ROTATE_CIRCLE);

        titleBar.setOnTitleBarListener(this);
        ll_yuerPay.setOnClickListener(this);
        ll_wechatePay.setOnClickListener(this);
        ll_aliPay.setOnClickListener(this);
        ll_bankPay.setOnClickListener(this);
    }


    /**注册微信*/
    private void regToWx() {
        // The third argument turns on the SDK's signature check. Registration happens once per
        // activity creation, before any payment request can reach doWeChatPay.
        wxapi = WXAPIFactory.createWXAPI(context,WECHAT_APP_ID, true);
        wxapi.registerApp(WECHAT_APP_ID);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every payment row takes the same path: record the method, then verify the second
        // password before startPay runs. For example, tapping the Alipay row sets payType 2; once
        // the server confirms a password, startPay(2) requests payment data with an empty
        // password.
        switch (v.getId()){
            case R.id.ll_yuerPay:
                //余额
                payType = 4;
                checkIsSetPwd();
                break;
            case R.id.ll_wechatePay:
                //微信
                payType = 1;
                checkIsSetPwd();
                break;
            case R.id.ll_aliPay:
                //支付宝
                payType = 2;
                checkIsSetPwd();
                break;
            case R.id.ll_bankPay:
                //联银行卡
                payType = 3;
                checkIsSetPwd();
                break;
        }
    }

    @Override
    public void doRefresh() {
        super.doRefresh();

    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

    /**
     * EventBus subscriber for a bank chosen on ChoicePayBankActivity, reached after startPay(3). A
     * null bank leaves bankId and bankStr untouched and shows no keyboard. Otherwise the id
     * becomes a string, the keyboard opens, and completing it sends pay type 3 with this bank id.
     */
    @Subscribe
    public void choicePayBank(ChoicePayBankEvent event){
        BankBean bankBean = event.getBankBean();
        if (bankBean != null){
            bankId = bankBean.getId()+"";
            bankStr = bankBean.getBank_code_name();
            showInputPsdDialog();
        }
    }

    /**
     * 开始支付
     * @param type 支付类型
     */
    private void startPay(int type) {
        // Balance (4) needs the password first. WeChat (1) and Alipay (2) go straight to the
        // server with an empty password and bank id. Bank card (3) opens the bank picker first and
        // continues in choicePayBank. Any other value does nothing.
        if (type == 4){
            showInputPsdDialog();
            //余额支付
        }else if (type==1){
            //微信支付
            getPayMsg(type,orderSn,"","");
        }else if (type==2){
            //支付宝支付
            getPayMsg(type,orderSn,"","");
        }else if (type==3){
            //银联支付
            go2ChoicePayBank();
        }
    }

    /**
     * 选择支付银行
     */
    private void go2ChoicePayBank() {
        startActivity(new Intent(context, ChoicePayBankActivity.class));
    }

    /**
     * 进入银行支付配置页面
     * @param type
     * @param order_no
     * @param bank_card_id
     * @param thpinfo
     */
    private void go2BankPayConfig(String type,String order_no,String bank_card_id,String thpinfo,String bankstr){
        // Forwards the server's bank payment fields plus the locally held bank label; this
        // activity stays open underneath.
        Intent intent = new Intent(context,BankPayConfigActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("order_no",order_no);
        intent.putExtra("bank_card_id",bank_card_id);
        intent.putExtra("thpinfo",thpinfo);
        intent.putExtra("bankstr",bankstr);
        startActivity(intent);
    }

    /**
     * 设置二级密码
     */
    private void go2SetPwd(){
        startActivity(new Intent(context, SetSecondPwdActivity.class));
    }

    /**
     * 显示输入密码
     */
    private void showInputPsdDialog() {
        // This local dialog shadows the loading-dialog field, so the dismiss calls inside the
        // listener close the keyboard, not the spinner.
        KeyboardDialog dialog = new KeyboardDialog(context);
        dialog.setKeyboardLintener(new IKeyboardListener() {
            @Override
            public void onPasswordComplete(String password) {
                // payType and bankId are read when the password is completed, not when the
                // keyboard opened.
                getPayMsg(payType,orderSn,password,bankId);
                dialog.dismiss();
            }

            @Override
            public void onPasswordChange(String password) {

            }

            @Override
            public void onForgetPwd() {
                //忘记密码
                forgetPwd();
                // Closing the keyboard here sends no payment request, so after changing the
                // password the user has to tap a payment row again.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 忘记或更改二级密码
     */
    private void forgetPwd() {
        startActivity(new Intent(context, ModifySecondPwdActivity.class));
    }

    /**
     * 跳转支付成功
     * @param orderId
     * @param payMoney
     * @param address
     * @param consignee
     * @param mobile
     */
    private void go2PaySucceed(int status,int orderId,String payMoney,String address,String consignee,String mobile){
        // Opened only from parseOrderStatus for orders whose spell_type is not "2". This activity
        // finishes so that back navigation skips the payment page; the extra keys match those
        // PaySucceedActivity reads.
        Intent intent = new Intent(context,PaySucceedActivity.class);
        intent.putExtra("status",status);
        intent.putExtra("oid",orderId);
        intent.putExtra("pay_money",payMoney);
        intent.putExtra("address",address);
        intent.putExtra("consignee",consignee);
        intent.putExtra("mobile",mobile);
        startActivity(intent);
        finish();
    }

    /**
     * 跳转拼团成功页
     * @param status
     * @param orderId
     * @param payMoney
     * @param address
     * @param consignee
     * @param mobile
     */
    private void go2GroupSucceed(int status,int orderId,String payMoney,String address,String consignee,String mobile){
        // Same extras as go2PaySucceed but opens the group-buy result page, used when spell_type
        // is "2"; this activity finishes too.
        Intent intent = new Intent(context,GroupSucceedActivity.class);
        intent.putExtra("status",status);
        intent.putExtra("oid",orderId);
        intent.putExtra("pay_money",payMoney);
        intent.putExtra("address",address);
        intent.putExtra("consignee",consignee);
        intent.putExtra("mobile",mobile);
        startActivity(intent);
        finish();
    }

    /**
     * 获取支付信息
     * @param pay_type
     * @param order_no
     * @param pwd
     * @param bank_card_id
     */
    private void getPayMsg(int pay_type,String order_no,String pwd,String bank_card_id) {
        // The spinner is shown on the UI thread before the request thread starts; handler cases 2
        // and 3 dismiss it.
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                // All four fields are always sent; for WeChat and Alipay the password and bank id
                // are empty strings.
                List<RParams> list = new ArrayList<>();
                list.add(new RParams("pay_type",pay_type+""));
                list.add(new RParams("order_no",order_no));
                list.add(new RParams("pay_password",pwd));
                list.add(new RParams("bank_card_id",bank_card_id));
                OkHttpUtils.doPost(context, StringUtil.loadPay, list, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure becomes message 2, which dismisses the spinner and
                        // shows a network error toast.
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read on the callback thread and handed over as message 3,
                        // because parsing may start activities and touch views.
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

    /**
     * 解析支付信息
     * @param result
     */
    private void parsePayMsg(String result) {
        try {
            // The status_code picks the next step. 2000 carries an Alipay order string in data.
            // 200 means the server already settled the order, so its status is checked. 2001
            // carries WeChat request fields, and 1999 carries bank fields for the configuration
            // screen. 6000 does nothing, and any other code shows the server message. A missing
            // key or malformed JSON ends in dateErr.
            JSONObject json = new JSONObject(result);
            int status_code = json.getInt("status_code");
            String message = json.getString("message");
            if (status_code == 2000){
                // Here data is a plain string rather than an object and is passed as is to the
                // Alipay SDK.
                String payUrl = json.getString("data");
                sLog("payUrl=="+payUrl);
                doAliPay(payUrl);
            }else if (status_code == 200){
                checkOrderStatus(orderSn);
            }else if (status_code == 2001){
                JSONObject data = json.getJSONObject("data");
                String appid = data.getString("appid");
                String partnerid = data.getString("partnerid");
                String prepayid = data.getString("prepayid");
                String packageX = data.getString("package");
                String noncestr = data.getString("noncestr");
                String timestamp = data.getString("timestamp");
                String sign = data.getString("sign");
                // Each server field is copied one-to-one into the WeChat request; the JSON key
                // package maps to packageValue.
                PayReq payReq = new PayReq();
                payReq.appId = appid;
                payReq.partnerId = partnerid;
                payReq.prepayId = prepayid;
                payReq.packageValue = packageX;
                payReq.nonceStr = noncestr;
                payReq.timeStamp = timestamp;
                payReq.sign = sign;
                doWeChatPay(payReq);
            }else if (status_code == 1999){
                JSONObject data = json.getJSONObject("data");
                String type = data.getString("type");
                String bank_order_no = data.getString("order_no");
                String bank_card_id = data.getString("bank_card_id");
                String thpinfo = data.getString("thpinfo");
                // The bank route uses the order_no from the server reply, not this activity's
                // orderSn.
                go2BankPayConfig(type,bank_order_no,bank_card_id,thpinfo,bankStr);
            }else if (status_code == 6000){
            }else {
                showToast(message+"");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr();
        }
    }

    /**支付宝支付*/
    private void doAliPay(String payURL) {
        // PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread, and its
        // result string comes back as message 4.
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                String result = alipay.pay(payURL, true);
                Message msg = new Message();
                msg.what = 4;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }



    /**微信支付*/
    private void doWeChatPay(PayReq payReq) {
        // Only hands the request to WeChat and does not wait for the outcome; the order status is
        // checked here when a CheckIsPayEvent arrives.
        wxapi.sendReq(payReq);
    }

    /**检测是否支付*/
    @Subscribe
    public void checkIsPay(CheckIsPayEvent event){
        // Checks this activity's own orderSn field, whatever the event carries.
        checkOrderStatus(orderSn);
    }

    /**
     * 检查支付结果
     */
    private void checkOrderStatus(String orderSn) {
        // Unlike getPayMsg, no spinner is shown here. A failed request becomes message 5, which
        // closes this activity; a reply becomes message 6 and goes to parseOrderStatus.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list = new ArrayList<>();
                list.add(new RParams("order_no",orderSn));
                OkHttpUtils.doPost(context, StringUtil.checkOrderStatus, list, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(5);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 6;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /**
     * 解析检查结果信息
     * @param result
     */
    private void parseOrderStatus(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int status_code = json.getInt("status_code");
            String message = json.getString("message");
            // Only status_code 200 leads anywhere: the order data is unpacked, OrderChangedEvent
            // is posted, one of the two result screens opens and this activity finishes. Any other
            // code only shows the server message.
            if (status_code == 200){
                JSONObject data = json.getJSONObject("data");
                int status = data.getInt("status");
                int order_id = data.getInt("order_id");
                String pay_money = data.getString("pay_money");
                String province = data.getString("province");
                String city = data.getString("city");
                String area = data.getString("area");
                String detail_address = data.getString("address");
                String consignee = data.getString("consignee");
                String phone = data.getString("phone");
                String spell_type = data.getString("spell_type");

                // Address parts are joined with no separator; province "P", city "C", area "A" and
                // address "Road 1" give "PCARoad 1".
                String detailAddress = province +city+ area + detail_address;
                // Posted before navigation, so subscribers hear of the change whichever result
                // page opens.
                EventBus.getDefault().post(new OrderChangedEvent());
                // spell_type is compared as a string: only "2" picks the group-buy page, and every
                // other value picks the regular one.
                if (spell_type.equals("2")){
                    go2GroupSucceed(status,order_id,pay_money,detailAddress,consignee,phone);
                }else {
                    go2PaySucceed(status,order_id,pay_money,detailAddress,consignee,phone);
                }
            }else {
                showToast(message+"");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * 检测是否设置了二级密码
     */
    private void checkIsSetPwd() {
        // The spinner shown here is dismissed by handler case 7 or 8. The request sends no
        // parameters, and the reply's data.is_security_pwd decides whether payment may start.
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkHttpUtils.doPost(context, StringUtil.checkIsRealName, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(7);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 8;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /**
     * 解析二级密码结果
     * @param result
     */
    private void parseIsSetPwd(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int status_code = json.getInt("status_code");
            String message = json.getString("message");
            if (status_code == 200){
                JSONObject data = json.getJSONObject("data");
                int is_security_pwd = data.getInt("is_security_pwd");
                // Value 1 means a password exists, so startPay runs with the payType stored by
                // onClick. Any other value opens SetSecondPwdActivity and starts no payment, so
                // the user taps again afterwards.
                if (is_security_pwd == 1){
                    //已设置二级密码
                    startPay(payType);
                }else {
                    //未设置，去设置
                    go2SetPwd();
                }
            }else {
                showToast(message+"");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * Created while the activity instance is constructed on the main thread, so each message below
     * is handled on the UI thread. Codes: 2/3 payment-data failure/reply, 4 Alipay result, 5/6
     * order-status failure/reply, 7/8 password-check failure/reply.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 2:
                    //支付失败
                    dialog.dismiss();
                    showToast("支付失败，检查网络");
                    break;
                case 3:
                    //解析支付信息
                    dialog.dismiss();
                    String result = (String) msg.obj;
                    parsePayMsg(result);
                    break;
                case 4:
                    //支付宝支付   支付回调
                    sLog(""+msg.obj.toString());
                    String resultInfo = msg.obj.toString();
                    // The Alipay result is a ';'-separated list of key=value parts. Each part is
                    // split on '=' and its first two pieces become a map entry; for example
                    // "a=1;b=2" yields a→1 and b→2. PayResult then reads the status and result
                    // from that map.
                    String[] res = resultInfo.split(";");
                    Map<String,String> map = new HashMap<>();
                    for (String re:res){
                        String[] tem = re.split("=");
                        map.put(tem[0],tem[1]);
                    }
                    PayResult alipay = new PayResult(map);
                    String resultInfo2 = alipay.getResult();
                    String resultStatus = alipay.getResultStatus();
                    sLog("resultStatus="+resultStatus);
                    sLog("resultInfo=="+resultInfo2);
                    // Only 9000 moves on to the server order check. 8000, 6001, 6002 and 5000 each
                    // get their own toast, every other code gets a generic failure toast, and this
                    // activity stays open.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        checkOrderStatus(orderSn);
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.showToast_S(context, "支付结果确认中");
                        } else if (TextUtils.equals(resultStatus, "6001")){
                            ToastUtil.showToast_S(context, "支付取消");
                        } else if (TextUtils.equals(resultStatus, "6002")){
                            ToastUtil.showToast_S(context, "网络异常");
                        } else if (TextUtils.equals(resultStatus, "5000")){
                            ToastUtil.showToast_S(context, "重复请求");
                        } else {
                            // 其他值认为支付失败
                            ToastUtil.showToast_S(context, "支付失败");
                        }
                    }
                    break;
                // A failed order-status request closes the page without a toast.
                case 5:
                    //检查支付结果请求失败
                    finish();
                    break;
                case 6:
                    //检测订单结果页面
                    String orderStatus = (String) msg.obj;
                    parseOrderStatus(orderStatus);
                    break;
                // The password-check request failed; this is reported as a payment failure because
                // no payment can start.
                case 7:
                    dialog.dismiss();
                    showToast("支付失败");
                    break;
                case 8:
                    dialog.dismiss();
                    String setSecondPwd = (String) msg.obj;
                    parseIsSetPwd(setSecondPwd);
                    break;
            }
        }
    };
}
