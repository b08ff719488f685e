/*
 * Collects a credit card's number, issuing bank, CVV, expiry, phone, bill day and repayment day,
 * then adds the card in two round trips to the same endpoint. The first is a code request sent
 * with type "1"; the second is a submission sent with type "2" that carries the SMS code. Each
 * request runs on a new thread, and its OkHttp callback posts either a failure code or the raw
 * response body to the handler. The handler dismisses the shared loading dialog and passes the
 * body to the matching parse method. Every edit to the card number clears bankId and the bank
 * name, so the bank must be set again before either request. A successful submission posts
 * BankCardChangedEvent and closes the screen.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.login.AgreementActivity;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mine.BKBean;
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
 * Description:添加信用卡
 */
public class AddCreditCardActivity extends BaseActivity {

    @BindView(R.id.tb_addCreditCard)
    TitleBar titleBar;
    /**
     * Card number field. Its watcher in initView clears the bank on every edit, and tapping the
     * bank name sends this text to be verified.
     */
    @BindView(R.id.et_addCredit_bankCode)
    EditText etBankCode;
    /**
     * Bank name field, filled by parseVerifyResult or by a picker choice. Both check chains
     * require it to be non-empty and send its text as open_bank.
     */
    @BindView(R.id.tv_addCredit_bankName)
    TextView tvBankName;
    /**
     * The check chains require the CVV to be exactly 3 characters after trimming and the expiry in
     * etTime to be exactly 4.
     */
    @BindView(R.id.et_addCredit_CVV)
    EditText etCVV;
    @BindView(R.id.et_addCredit_Time)
    EditText etTime;
    @BindView(R.id.et_addCredit_mobile)
    EditText etMobile;
    @BindView(R.id.et_addCredit_mobileCode)
    EditText etMobileCode;
    /**
     * The day pickers write their choice here and into tvPayDay as two-digit text, which the check
     * chains read back as bill_date and repayment_date.
     */
    @BindView(R.id.tv_addCredit_billDay)
    TextView tvBillDay;
    @BindView(R.id.tv_addCredit_payDay)
    TextView tvPayDay;
    /**
     * Get-code button. The same view is also passed to the countdown timer built in initView.
     */
    @BindView(R.id.tv_addCredit_getCode)
    TextView tvGetCode;
    /**
     * Agreement checkbox. Only the submit path requires it to be checked; the code request does
     * not look at it.
     */
    @BindView(R.id.checkbox_addCredit)
    CheckBox checkbox;
    @BindView(R.id.tv_addCredit_xieyi)
    TextView tvXieyi;
    @BindView(R.id.tv_addCredit_CheckBillDay)
    TextView tvCheckBillDay;
    @BindView(R.id.tv_addCredit_toubaoxieyi)
    TextView tvToubaoxieyi;
    @BindView(R.id.tv_addCredit_submit)
    TextView tvSubmit;
    //全局上下文
    private Context context = this;
    //进度条
    private ZLoadingDialog dialog;
    //计时器
    private CountDownTimer_Code timer;
    //银行列表
    private List<BKBean> list_bank = new ArrayList<>();
    //选择的银行id
    private int bankId = -1;


    /**
     * The handler is created during field setup on the main thread, so handleMessage runs there
     * and network results reach the views on that thread. The codes come in pairs. The even codes
     * 0, 2, 4 and 8 mean a failed request and show a fixed toast. The odd codes 1, 3, 5 and 9
     * carry the response body in msg.obj. Every case dismisses the loading dialog first, which
     * closes the show() made before each request.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dialog.dismiss();
                    showToast("获取银行信息失败");
                    break;
                case 1:
                    dialog.dismiss();
                    // obj holds the body string that the matching onResponse read, and the parse
                    // method turns it into JSON.
                    String banks = (String) msg.obj;
                    parseBankList(banks);
                    break;

                case 2:
                    dialog.dismiss();
                    showToast("获取验证码失败");
                    break;
                case 3:
                    dialog.dismiss();
                    String code = (String) msg.obj;
                    parseCode(code);
                    break;
                case 4:
                    dialog.dismiss();
                    showToast("添加失败");
                    break;
                case 5:
                    dialog.dismiss();
                    String submit = (String) msg.obj;
                    parseSubmit(submit);
                    break;
                case 8:
                    dialog.dismiss();
                    showToast("验证失败");
                    break;
                case 9:
                    dialog.dismiss();
                    String verify = (String) msg.obj;
                    parseVerifyResult(verify);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView because initView works on the bound views.
        setLayout(R.layout.layout_add_creditcard);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        // One dialog serves every request. It is shown just before a request starts and dismissed
        // by whichever handler case answers it.
        dialog = initLoading(context, getString(R.string.loading), Z_TYPE.ROTATE_CIRCLE);
        // The timer is built with 60000 and 1000 and the get-code view. parseCode starts it only
        // after a successful code request, and onDestroy cancels it.
        timer = new CountDownTimer_Code(60000, 1000, tvGetCode);
        titleBar.setOnTitleBarListener(this);
        //输入框监听
        etBankCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any change, even a single typed digit after verification, puts bankId back to -1
                // and empties the bank name. The bank-name check in both chains then stops with
                // "请选择银行" until the bank is verified again.
                bankId = -1;

                tvBankName.setText("");
            }
        });
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        // The title bar's left button closes the screen without saving anything.
        finish();
    }

    //选择日期
    private void choiceDay(final TextView tv) {
        // Builds day labels 1 to 28, padded to two digits: i=5 gives "05" and i=12 gives "12".
        // Days 29 to 31 are not offered.
        final List<String> list_str = new ArrayList<>();
        for (int i = 1; i <= 28; i++) {
            if (i < 10) {
                list_str.add("0" + i);
            } else {
                list_str.add(i + "");
            }
        }
        final OptionsPickerView.Builder builder = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes list_str directly. For example, the third row gives index 2 and
                // writes "03" into the view that was passed in.
                tv.setText(list_str.get(options1));
            }
        });

        OptionsPickerView pvOptions = builder.setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText("选择")
                .setSubCalSize(16)
                .setTitleSize(18)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setContentTextSize(18)
                .setLinkage(false)
                .setCyclic(false, false, false)
                .setSelectOptions(0, 0, 0)
                .setOutSideCancelable(true)
                .isDialog(true)
                .build();
        // A single column is set, so only options1 is used by the listener.
        pvOptions.setPicker(list_str);
        pvOptions.show();
    }

    /**
     * Runs the card checks one by one in a fixed order, and the first check that fails decides the
     * toast. For example, a CVV of "12" passes the earlier checks and stops with "CVV码为3位数". The
     * SMS code and the checkbox are not needed at this stage. Only when every check passes does it
     * read the fields, show the dialog and call getCode.
     */
    private void getAllData_Code() {
        if (CheckNumberUtil.checkEditTextIsNull(etBankCode)) {
            if (CheckNumberUtil.checkBankCard(etBankCode)) {
                if (CheckNumberUtil.checkTextViewIsNull(tvBankName)) {
                    if (CheckNumberUtil.checkEditTextIsNull(etCVV)) {
                        // The trimmed length must be exactly 3, so both "12" and "1234" fail.
                        if (etCVV.getText().toString().trim().length() == 3) {
                            if (CheckNumberUtil.checkEditTextIsNull(etTime)) {
                                // Only the length is tested here. "1226" passes, while "12/26" has
                                // 5 characters and fails.
                                if (etTime.getText().toString().trim().length() == 4) {
                                    if (CheckNumberUtil.checkEditTextIsNull(etMobile)) {
                                        if (CheckNumberUtil.checkPhoneNumber(etMobile.getText().toString())) {
                                            if (CheckNumberUtil.checkTextViewIsNull(tvBillDay)) {
                                                if (CheckNumberUtil.checkTextViewIsNull(tvPayDay)) {
                                                    //都填完了
                                                    String code = etBankCode.getText().toString();
                                                    String open_bank = tvBankName.getText().toString();
                                                    String phone = etMobile.getText().toString();
                                                    String cvv = etCVV.getText().toString();
                                                    String validity_date = etTime.getText().toString();
                                                    String bill_date = tvBillDay.getText().toString();
                                                    String repayment_date = tvPayDay.getText().toString();
                                                    // The dialog is shown only once validation has
                                                    // passed. Handler case 2 or 3 dismisses it.
                                                    dialog.show();
                                                    getCode(code, bankId, open_bank, phone, cvv, validity_date, bill_date, repayment_date);
                                                } else {
                                                    showToast("请选择还款日");
                                                }
                                            } else {
                                                showToast("请选择账单日");
                                            }
                                        } else {
                                            showToast("请输入正确的手机号码");
                                        }
                                    } else {
                                        showToast("请输入手机号码");
                                    }
                                } else {
                                    showToast("请输入正确的有效时间");
                                }
                            } else {
                                showToast("请输入有效期");
                            }
                        } else {
                            showToast("CVV码为3位数");
                        }
                    } else {
                        showToast("请输入CVV");
                    }
                } else {
                    showToast("请选择银行");
                }
            } else {
                showToast("请输入正确的卡号");
            }
        } else {
            showToast("请输入信用卡号");
        }
    }

    /**
     * Uses the same chain as getAllData_Code, adds the SMS code check right after the phone
     * number, and checks the agreement checkbox last. This means a fully filled form with the box
     * unchecked reaches "请先同意用户协议" without any request being sent.
     */
    private void getAllData_Submit() {
        if (CheckNumberUtil.checkEditTextIsNull(etBankCode)) {
            if (CheckNumberUtil.checkBankCard(etBankCode)) {
                if (CheckNumberUtil.checkTextViewIsNull(tvBankName)) {
                    if (CheckNumberUtil.checkEditTextIsNull(etCVV)) {
                        if (etCVV.getText().toString().trim().length() == 3) {
                            if (CheckNumberUtil.checkEditTextIsNull(etTime)) {
                                if (etTime.getText().toString().trim().length() == 4) {
                                    if (CheckNumberUtil.checkEditTextIsNull(etMobile)) {
                                        if (CheckNumberUtil.checkPhoneNumber(etMobile.getText().toString())) {
                                            if (CheckNumberUtil.checkEditTextIsNull(etMobileCode)) {
                                                if (CheckNumberUtil.checkTextViewIsNull(tvBillDay)) {
                                                    if (CheckNumberUtil.checkTextViewIsNull(tvPayDay)) {
                                                        //都填完了
                                                        String code = etBankCode.getText().toString();
                                                        String open_bank = tvBankName.getText().toString();
                                                        String phone = etMobile.getText().toString();
                                                        String cvv = etCVV.getText().toString();
                                                        String sms_code = etMobileCode.getText().toString();
                                                        String validity_date = etTime.getText().toString();
                                                        String bill_date = tvBillDay.getText().toString();
                                                        String repayment_date = tvPayDay.getText().toString();
                                                        if (checkbox.isChecked()) {
                                                            dialog.show();
                                                            doSubmit(code, bankId, open_bank, phone, cvv, sms_code, validity_date, bill_date, repayment_date);
                                                        } else {
                                                            showToast("请先同意用户协议");
                                                        }
                                                    } else {
                                                        showToast("请选择还款日");
                                                    }
                                                } else {
                                                    showToast("请选择账单日");
                                                }
                                            } else {
                                                showToast("请输入验证码");
                                            }
                                        } else {
                                            showToast("请输入正确的手机号码");
                                        }
                                    } else {
                                        showToast("请输入手机号码");
                                    }
                                } else {
                                    showToast("请输入正确的有效时间");
                                }
                            } else {
                                showToast("请输入有效期");
                            }
                        } else {
                            showToast("CVV码为3位数");
                        }
                    } else {
                        showToast("请输入CVV");
                    }
                } else {
                    showToast("请选择银行");
                }
            } else {
                showToast("请输入正确的卡号");
            }
        } else {
            showToast("请输入信用卡号");
        }
    }

    /**
     * 获取银行列表
     */
    private void getBankList() {
        // Fetches the bank list on a new thread. A failure posts code 0, and a response posts code
        // 1 with the body, which ends in parseBankList.
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkHttpUtils.doPost(context, StringUtil.getBankList, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read on the callback thread, and only the resulting string
                        // is passed to the handler.
                        String result = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = result;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    private void parseBankList(String json) {
        // Clearing the list first keeps an earlier fetch from leaving duplicate banks behind.
        list_bank.clear();
        try {
            JSONObject object = new JSONObject(json);
            int status = object.getInt("status_code");
            String message = object.getString("message");
            if (status == 200) {
                JSONArray array = object.getJSONArray("data");
                // Each element of data is converted to a BKBean with Gson, and the beans keep the
                // server's order.
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        //取到里面的单个对象
                        JSONObject object1 = (JSONObject) array.get(i);
                        BKBean bean = new Gson().fromJson(object1.toString(), BKBean.class);
                        list_bank.add(bean);
                    }
                }
            } else {
                showToast("" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs whatever the outcome above. On a non-200 status or a JSON error the list stays
        // empty, so "没有银行可以供选择" follows any server message toast.
        if (list_bank.size() > 0) {
            //弹窗显示银行列表
            choiceBankDialog(list_bank, tvBankName);
        } else {
            showToast("没有银行可以供选择");
        }
    }

    //选择银行
    private void choiceBankDialog(final List<BKBean> list, final TextView tv) {
        // Names are added in the same order as the list, so a picker row index is also the index
        // of that bean.
        final List<String> list_str = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            list_str.add(list.get(i).getName());
        }
        final OptionsPickerView.Builder builder = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tv.setText(list.get(options1).getName());
                // For example, picking the second row gives options1=1, which copies list.get(1)'s
                // name and id. Setting tvBankName here does not trigger the card-number watcher,
                // so the id that was just chosen stays.
                bankId = list.get(options1).getId();
            }
        });

        OptionsPickerView pvOptions = builder.setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText("选择")
                .setSubCalSize(16)
                .setTitleSize(18)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setContentTextSize(18)
                .setLinkage(false)
                .setCyclic(false, false, false)
                .setSelectOptions(0, 0, 0)
                .setOutSideCancelable(true)
                .isDialog(true)
                .build();
        pvOptions.setPicker(list_str);
        pvOptions.show();
    }

    /**
     * 获取验证码
     *
     * @param code            卡号
     * @param bank_id         银行id
     * @param open_bank       银行名称
     * @param phone           手机号码
     * @param cvv             CVV
     * @param validity_date   有效期
     * @param bill_date       账单日
     * @param repayment_date  还款日
     */
    private void getCode(final String code, final int bank_id, final String open_bank, final String phone, final String cvv,
                         final String validity_date, final String bill_date, final String repayment_date) {
        sLog("phone=" + phone);
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The parameters match doSubmit's except that sms_code is empty and type is "1".
                // Both requests go to StringUtil.addCreadCard, and type is what tells them apart.
                List<RParams> list = new ArrayList<>();
                list.add(new RParams("code", "" + code));
                list.add(new RParams("bank_id", "" + bank_id));
                list.add(new RParams("open_bank", "" + open_bank));
                list.add(new RParams("phone", "" + phone));
                list.add(new RParams("cvv", "" + cvv));
                list.add(new RParams("sms_code", "" + ""));
                list.add(new RParams("validity_date", "" + validity_date));
                list.add(new RParams("bill_date", "" + bill_date));
                list.add(new RParams("repayment_date", "" + repayment_date));
                list.add(new RParams("type", "1"));
                OkHttpUtils.doPost(context, StringUtil.addCreadCard, list, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failure posts code 2; a response posts code 3 and ends in parseCode.
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        message.obj = result;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    //解析验证码
    private void parseCode(String json) {
        // On status 200 it shows the server message and starts the countdown. Any other status
        // shows the message only. A JSON error is passed to dateErr.
        sLog(json);
        try {
            JSONObject object = new JSONObject(json);
            int status = object.getInt("status_code");
            String message = object.getString("message");
            if (status == 200) {
                showToast("" + message);
                // The null check matters when a response arrives after onDestroy has set timer to
                // null, because the handler can still deliver that message.
                if (timer != null) {
                    timer.start();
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
     * 添加信用卡
     *
     * @param code
     * @param bank_id
     * @param open_bank
     * @param phone
     * @param cvv
     * @param sms_code
     * @param validity_date
     * @param bill_date
     * @param repayment_date
     */
    private void doSubmit(final String code, final int bank_id, final String open_bank, final String phone, final String cvv, final String sms_code,
                          final String validity_date, final String bill_date, final String repayment_date) {
        // Sends the full form with the entered SMS code and type "2". A failure posts code 4, and
        // a response posts code 5, which ends in parseSubmit.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list = new ArrayList<>();
                list.add(new RParams("code", "" + code));
                list.add(new RParams("bank_id", "" + bank_id));
                list.add(new RParams("open_bank", "" + open_bank));
                list.add(new RParams("phone", "" + phone));
                list.add(new RParams("cvv", "" + cvv));
                list.add(new RParams("sms_code", "" + sms_code));
                list.add(new RParams("validity_date", "" + validity_date));
                list.add(new RParams("bill_date", "" + bill_date));
                list.add(new RParams("repayment_date", "" + repayment_date));
                list.add(new RParams("type", "2"));
                OkHttpUtils.doPost(context, StringUtil.addCreadCard, list, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(4);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 5;
                        message.obj = result;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    //解析提交
    private void parseSubmit(String json) {
        try {
            JSONObject object = new JSONObject(json);
            int status = object.getInt("status_code");
            String message = object.getString("message");
            if (status == 200) {
                //添加成功，通知银行卡变化并关闭页面
                EventBus.getDefault().post(new BankCardChangedEvent());
                showToast("" + message);
                // On any non-200 status the screen stays open with the form as entered, so the
                // user can correct it and submit again.
                finish();
            } else {
                showToast("" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    //验证银行卡
    private void verifyBank(final String code) {
        // Sends only the untrimmed card number for verification. A failure posts code 8, and a
        // response posts code 9, which ends in parseVerifyResult.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list = new ArrayList<>();
                list.add(new RParams("code", code));
                OkHttpUtils.doPost(context, StringUtil.checkBankCard, list, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(8);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 9;
                        message.obj = result;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    /**
     * On status 200 it takes id and name from the data object and stores them as bankId and the
     * bank name. Any other status shows the message and leaves both as they were, so bankId stays
     * -1 after an edit.
     */
    private void parseVerifyResult(String json) {
        try {
            JSONObject object = new JSONObject(json);
            int status = object.getInt("status_code");
            String message = object.getString("message");
            if (status == 200) {
                JSONObject object1 = object.getJSONObject("data");
                int id = object1.getInt("id");
                String name = object1.getString("name");
                bankId = id;
                // Setting tvBankName does not trigger the watcher, which is attached only to
                // etBankCode.
                tvBankName.setText("" + name);
            } else {
                showToast("" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * Tapping the bank name verifies the typed card number rather than opening the bank list
     * picker, so the bank comes from the server's answer for that number.
     */
    @OnClick({R.id.tv_addCredit_xieyi, R.id.tv_addCredit_CheckBillDay, R.id.tv_addCredit_toubaoxieyi, R.id.tv_addCredit_submit,
            R.id.tv_addCredit_bankName, R.id.tv_addCredit_billDay, R.id.tv_addCredit_payDay, R.id.tv_addCredit_getCode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_addCredit_xieyi:
                // The numbers 8, 4 and 9 are passed unchanged to AgreementActivity as the "type"
                // extra.
                go2Agreement(8);
                break;
            case R.id.tv_addCredit_CheckBillDay:
                go2Agreement(4);
                break;
            case R.id.tv_addCredit_toubaoxieyi:
                go2Agreement(9);
                break;
            case R.id.tv_addCredit_submit:
                getAllData_Submit();
                break;
            case R.id.tv_addCredit_bankName:
                // The dialog is shown only when the card field passes the empty check; otherwise a
                // toast asks for the number and no request starts.
                if (CheckNumberUtil.checkEditTextIsNull(etBankCode)) {
                    dialog.show();
                    verifyBank(etBankCode.getText().toString());
                } else {
                    showToast("请输入银行卡号");
                }
                break;
            case R.id.tv_addCredit_billDay:
                choiceDay(tvBillDay);
                break;
            case R.id.tv_addCredit_payDay:
                choiceDay(tvPayDay);
                break;
            case R.id.tv_addCredit_getCode:
                getAllData_Code();
                break;
        }
    }

    /**
     * Each agreement link opens the same activity, and only the type extra differs.
     */
    private void go2Agreement(int type) {
        Intent intent = new Intent(context, AgreementActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The countdown is cancelled before super.onDestroy. Setting timer to null makes a later
        // parseCode skip starting it.
        if (timer != null) {
            timer.cancel();

            timer = null;
        }
        super.onDestroy();
    }

    public void doPost() {
        //开个子线程
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list = new ArrayList<>();
                list.add(new RParams("", ""));
            }
        }.start();
    }

}
