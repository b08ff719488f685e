/*
 * Shows one repayment plan order, chosen by the "pid" intent extra, and lets the user copy its
 * order number, pause the plan or pay for it. Each server call (detail fetch, pause, pay) starts a
 * thread that posts through OkHttpUtils. Its callback hands the raw body, or a failure, to the
 * shared handler under a pair of message codes, so parsing and view updates happen on the thread
 * that created the handler. parseData refills list_plan with header and body rows for PlanAdapter,
 * fills the header texts and picks the bottom button from the order status. A successful pause or
 * payment reloads the page and posts PlanOrderChangedEvent.
 */
package com.dranonex.yubei.activity.homepage;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.adapter.homepage.PlanAdapter;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.homepage.PlanBodyBean;
import com.dranonex.yubei.bean.homepage.PlanEntity;
import com.dranonex.yubei.bean.homepage.PlanHeaderBean;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.custom.MyLinearLayoutManager;
import com.dranonex.yubei.dialog.KeyboardDialog;
import com.dranonex.yubei.dialog.StopPlanDialog;
import com.dranonex.yubei.event.PlanOrderChangedEvent;
import com.dranonex.yubei.event.SetSecondPwdSucceedEvent;
import com.dranonex.yubei.listener.IKeyboardListener;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计划订单详情
 */
public class PlanOrderDetailActivity extends BaseActivity implements StopPlanDialog.StopPlanListener {

    private TitleBar titleBar;
    private Context context = PlanOrderDetailActivity.this;
    private SmartRefreshLayout refreshLayout;
    private PlanAdapter adapter;
    private RecyclerView recyclerView;
    private MyLinearLayoutManager layoutManager;
    /**
     * Header texts filled by updataHeader from the detail response; the copy button stays
     * unclickable until then.
     */
    private TextView tv_planOrder_sn, tv_planOrder_copySn, tv_planOrder_useMoney,
            tv_planOrder_use2Money, tv_planOrder_useYuer;
    /**
     * Bottom controls switched by setBottomStatus; for status 1 to 4 exactly one of these, or
     * ll_faild_plan, is made visible.
     */
    private TextView tv_planDetail_payNow, tv_planDetail_complate, tv_planDetail_stop, tv_planDetail_stoped;
    /**
     * Rows for PlanAdapter. parseData clears and refills this list in place, then calls
     * notifyDataSetChanged, so the list object itself must never be replaced.
     */
    private List<PlanEntity> list_plan = new ArrayList<>();
    /**
     * One loading dialog shared by every request; each handler case dismisses it.
     */
    private ZLoadingDialog dialog;
    private LinearLayout ll_faild_plan;
    private TextView tv_faild_planMoney, tv_resubmit_plan;
    /**
     * Order status from the server: 1 running, 2 paused or failed (told apart by execute_status),
     * 3 completed, 4 awaiting payment.
     */
    private int status = 0;// 订单状态
    private int execute_status = 0;//到期执行状态，1=暂停
    /**
     * Plan order id from the intent, 0 if the extra is missing; sent as the "id" parameter of
     * every request.
     */
    private int pid = 0;
    /**
     * Stays -1 until the first successful load, and payConfirm only acts on 1 or 2, so a pay tap
     * before data arrives does nothing.
     */
    private int is_security_pwd = -1;//:支付密码状态

    /**
     * Receives network results on the thread that constructed the activity. Odd codes carry the
     * response body in msg.obj and lead to a parse method; even codes come from onFailure and only
     * show a toast. Pairs: 1/0 page data, 3/2 pause, 5/4 pay, 7/6 resubmit.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    dialog.dismiss();
                    // Ends the pull-to-refresh animation; this also runs for the first load
                    // started from initView, where the refresh was never pulled.
                    refreshLayout.finishRefresh(true);
                    String response = (String) msg.obj;
                    parseData(response);
                    break;
                case 0:
                    dialog.dismiss();
                    // Passing false marks the pull as failed so the layout shows its failure
                    // state.
                    refreshLayout.finishRefresh(false);
                    showToast("检查网络链接");
                    break;
                case 3:
                    dialog.dismiss();
                    String response_stop = (String) msg.obj;
                    parseStopPlan(response_stop);
                    break;
                case 2:
                    dialog.dismiss();
                    showToast("暂停失败");
                    break;
                case 5:
                    dialog.dismiss();
                    String response_pay = (String) msg.obj;
                    parsePayPlan(response_pay);
                    break;
                case 4:
                    dialog.dismiss();
                    showToast("支付失败");
                    break;
                case 7:
                    dialog.dismiss();
                    String response_resubmit = (String) msg.obj;
                    parseResubmit(response_resubmit);
                    break;
                case 6:
                    dialog.dismiss();
                    showToast("重新提交失败");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_plan_order_detail);
        // A missing extra leaves pid at 0, which is still sent to the server as id "0".
        pid = getIntent().getIntExtra("pid", 0);
        sLog("pid=" + pid);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar = findViewById(R.id.tb_planOrderDetail);
        refreshLayout = findViewById(R.id.refresh_planOrderDetail);
        initRefresh(refreshLayout, context);

        tv_planOrder_sn = findViewById(R.id.tv_planOrder_sn);
        tv_planOrder_copySn = findViewById(R.id.tv_planOrder_copySn);
        tv_planOrder_useMoney = findViewById(R.id.tv_planOrder_useMoney);
        tv_planOrder_use2Money = findViewById(R.id.tv_planOrder_use2Money);
        tv_planOrder_useYuer = findViewById(R.id.tv_planOrder_useYuer);
        tv_planDetail_payNow = findViewById(R.id.tv_planDetail_payNow);//立即支付
        tv_planDetail_complate = findViewById(R.id.tv_planDetail_complate);//已完成
        tv_planDetail_stop = findViewById(R.id.tv_planDetail_stop);//暂停
        tv_planDetail_stoped = findViewById(R.id.tv_planDetail_stoped);//暂停状态
        ll_faild_plan = findViewById(R.id.ll_faild_plan);//还款失败
        tv_faild_planMoney = findViewById(R.id.tv_faild_planMoney);
        tv_resubmit_plan = findViewById(R.id.tv_resubmit_plan);//重新提交

        recyclerView = (RecyclerView) findViewById(R.id.rv_planOrderDetail);
        layoutManager = new MyLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PlanAdapter(list_plan, context);
        recyclerView.setAdapter(adapter);

        dialog = initLoading(context, getString(R.string.loading), Z_TYPE.ROTATE_CIRCLE);
        titleBar.setOnTitleBarListener(this);
        tv_planOrder_copySn.setOnClickListener(this);
        tv_planDetail_stop.setOnClickListener(this);
        tv_planDetail_payNow.setOnClickListener(this);
        tv_resubmit_plan.setOnClickListener(this);

        // Blocked until updataHeader puts a real order number in tv_planOrder_sn, so an empty text
        // cannot be copied.
        tv_planOrder_copySn.setClickable(false);
        // Shown before the first load; the handler dismisses it on either result code.
        dialog.show();
        getPageData(pid);
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                doRefresh();
            }
        });
        // Only pull-down is used; the detail comes back in one response with no paging.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        // Reloads the same order; called by pull-to-refresh and after a successful pause or
        // payment.
        getPageData(pid);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base class handles the click first; then only copy, pause and pay are acted on here.
        switch (v.getId()) {
            case R.id.tv_planOrder_copySn:
                copy2Clip(tv_planOrder_sn.getText().toString());
                break;
            case R.id.tv_planDetail_stop:
                showStopWarning();
                break;
            case R.id.tv_planDetail_payNow:
                payConfirm(is_security_pwd);
                break;
        }
    }

    /**
     * 订阅设置支付密码成功
     */
    @Subscribe
    public void setSecondPwdSucceed(SetSecondPwdSucceedEvent event) {
        // Lets the next pay tap open the password keyboard instead of the setup screen; the next
        // page load overwrites this with the server value.
        is_security_pwd = 1;
    }

    /**
     * 2 means no payment password yet, so the setup screen opens; 1 opens the keyboard; any other
     * value, such as the initial -1, is ignored.
     */
    private void payConfirm(int states) {
        if (states == 2) {
            go2SetSecondPwd();
        } else if (states == 1) {
            showInputPsdDialog();
        }
    }

    /**
     * 去设置二级密码
     */
    public void go2SetSecondPwd() {
        Intent intent = new Intent(PlanOrderDetailActivity.this, SetSecondPwdActivity.class);
        startActivity(intent);
    }

    /**
     * 显示警告
     */
    private void showStopWarning() {
        // The dialog is given this activity as its StopPlanListener, so confirming it calls
        // stopPlanSure and starts the pause request. commitAllowingStateLoss still adds it after
        // the activity state has been saved.
        StopPlanDialog dialog = new StopPlanDialog(context, this);
        getSupportFragmentManager()
                .beginTransaction()
                .add(dialog, "StopPlanDialog")
                .commitAllowingStateLoss();
    }

    /**
     * 显示立即支付弹窗
     */
    private void showInputPsdDialog() {
        // Named dialog_ so the listener below can still reach the field dialog, the loading
        // spinner.
        KeyboardDialog dialog_ = new KeyboardDialog(context);
        dialog_.setKeyboardLintener(new IKeyboardListener() {
            @Override
            public void onPasswordChange(String password) {

            }

            @Override
            public void onForgetPwd() {
                showToast("forget password");
            }

            @Override
            public void onPasswordComplete(String password) {
                // Shows the loading spinner, starts the payment with the entered password, then
                // closes the keyboard; doPayPlan shows the same spinner again, which has no
                // further effect while it is showing.
                dialog.show();
                doPayPlan(pid, password);
                dialog_.dismiss();
            }
        });
        dialog_.show();
    }

    /**
     * 前往提交成功页面
     */
    private void go2SubmitSucceed() {
        startActivity(new Intent(context, SubmitPlanSucceedActivity.class));
    }

    /**
     * 复制到剪切板
     */
    private void copy2Clip(String sn) {
        // 获取系统剪贴板
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
        ClipData clipData = ClipData.newPlainText("Label", sn);
        // 把数据集设置（复制）到剪贴板
        clipboard.setPrimaryClip(clipData);
        showToast("复制成功");
    }

    /**
     * 更新头部
     */
    private void updataHeader(String orderSn, String useMoney, String use2Money, String useBalance) {
        tv_planOrder_sn.setText(orderSn);
        tv_planOrder_useMoney.setText(useMoney + "");
        tv_planOrder_use2Money.setText(use2Money + "");
        tv_planOrder_useYuer.setText(useBalance + "");
        // The copy button becomes usable only once the order number is on screen.
        tv_planOrder_copySn.setClickable(true);
    }

    /**
     * 底部按钮状态判断
     */
    private void setBottomStatus(int paymentStatus, int exeStatus, String repalyMoney, String notReply) {
        // Maps the order status to the bottom control. For example status 2 with exeStatus 1 shows
        // only the paused label; status 2 with any other exeStatus shows only the failure block; a
        // status outside 1 to 4 changes nothing.
        if (paymentStatus == 1) {
            tv_planDetail_payNow.setVisibility(View.GONE);
            tv_planDetail_complate.setVisibility(View.GONE);
            tv_planDetail_stop.setVisibility(View.VISIBLE);
            tv_planDetail_stoped.setVisibility(View.GONE);
            ll_faild_plan.setVisibility(View.GONE);
            // The failure text is set in every branch with the repaid and remaining amounts, but
            // it is only visible where ll_faild_plan is shown.
            tv_faild_planMoney.setText("还款计划失败（已还款" + repalyMoney + "元，剩余" + notReply + "元未还）");
        } else if (paymentStatus == 2) {
            // 1 means the scheduled execution is paused, so the plan shows as stopped instead of
            // failed.
            if (exeStatus == 1) {//款已暂停
                tv_planDetail_payNow.setVisibility(View.GONE);
                tv_planDetail_complate.setVisibility(View.GONE);
                tv_planDetail_stop.setVisibility(View.GONE);
                tv_planDetail_stoped.setVisibility(View.VISIBLE);
                ll_faild_plan.setVisibility(View.GONE);
                tv_faild_planMoney.setText("还款计划失败（已还款" + repalyMoney + "元，剩余" + notReply + "元未还）");
            } else {//扣款失败
                tv_planDetail_payNow.setVisibility(View.GONE);
                tv_planDetail_complate.setVisibility(View.GONE);
                tv_planDetail_stop.setVisibility(View.GONE);
                tv_planDetail_stoped.setVisibility(View.GONE);
                ll_faild_plan.setVisibility(View.VISIBLE);
                tv_faild_planMoney.setText("还款计划失败（已还款" + repalyMoney + "元，剩余" + notReply + "元未还）");
            }
        } else if (paymentStatus == 3) {//完成
            tv_planDetail_payNow.setVisibility(View.GONE);
            tv_planDetail_complate.setVisibility(View.VISIBLE);
            tv_planDetail_stop.setVisibility(View.GONE);
            tv_planDetail_stoped.setVisibility(View.GONE);
            ll_faild_plan.setVisibility(View.GONE);
            tv_faild_planMoney.setText("还款计划失败（已还款" + repalyMoney + "元，剩余" + notReply + "元未还）");
        } else if (paymentStatus == 4) {//待支付
            tv_planDetail_payNow.setVisibility(View.VISIBLE);
            tv_planDetail_complate.setVisibility(View.GONE);
            tv_planDetail_stop.setVisibility(View.GONE);
            tv_planDetail_stoped.setVisibility(View.GONE);
            ll_faild_plan.setVisibility(View.GONE);
            tv_faild_planMoney.setText("还款计划失败（已还款" + repalyMoney + "元，剩余" + notReply + "元未还）");
        }
    }

    /**
     * 获取页面数据
     */
    private void getPageData(int pid) {
        sLog(pid + "");
        // A new thread per request; the callback only passes results to the handler and never
        // touches views itself.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list = new ArrayList<>();
                list.add(new RParams("id", pid + ""));
                OkHttpUtils.doPost(context, StringUtil.getZhihuanDetail, list, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Code 0: the handler ends the refresh as failed and asks the user to
                        // check the network.
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read fully inside the callback and only the resulting string
                        // goes to the handler.
                        String body = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = body;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    /**
     * 解析数据
     */
    private void parseData(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // Both status_code and message must be present; if either is missing a JSONException
            // goes to dateErr and the rows stay as they were.
            int code = object.getInt("status_code");
            String message = object.getString("message");
            if (code == 200) {
                // Cleared only on code 200, so on a server error the previous rows stay on screen
                // next to the toast.
                list_plan.clear();
                JSONObject data = object.getJSONObject("data");
                // The value is discarded; the call only makes the parse fail if "id" is missing.
                data.getInt("id");
                status = data.getInt("status");
                execute_status = data.getInt("execute_status");
                // Refreshed on every load, so it reflects a password set elsewhere.
                is_security_pwd = data.getInt("is_security_pwd");

                String orderSn = data.getString("order_sn");//订单号
                String useMoney = data.getString("already_pay_money");//已支付金额
                String use2Money = data.getString("already_repayment_money");//已还款金额
                String useYuer = data.getString("already_pay_balance");//已用余额
                String notReply = data.getString("surplus_money");//未还款

                updataHeader(orderSn, useMoney, use2Money, useYuer);//更新头部
                // The repaid amount (already_repayment_money) and surplus_money feed the failure
                // message.
                setBottomStatus(status, execute_status, use2Money, notReply);//订单状态，暂停状态，已还款 ，未还款

                // Flattens the schedule into one list: for each date a header row (view type 0),
                // followed by that date's items. For example two dates with two items each give
                // header, item, item, header, item, item.
                JSONArray repaymentTime = data.getJSONArray("repayment_time");
                if (repaymentTime != null) {
                    if (repaymentTime.length() > 0) {
                        for (int i = 0; i < repaymentTime.length(); i++) {
                            JSONObject a = (JSONObject) repaymentTime.get(i);
                            String date = a.getString("date");
                            // This local status belongs to the date's header and is separate from
                            // the order status field above.
                            int status = a.getInt("status");
                            PlanHeaderBean headerBean = new PlanHeaderBean(date, status);
                            list_plan.add(new PlanEntity(0, headerBean));

                            JSONArray arrayList = a.getJSONArray("list");
                            if (arrayList != null) {
                                if (arrayList.length() > 0) {
                                    for (int j = 0; j < arrayList.length(); j++) {
                                        JSONObject b = (JSONObject) arrayList.get(j);
                                        // Each item is mapped by Gson onto PlanBodyBean; item type
                                        // 1 becomes view type 1, type 2 becomes view type 2, and
                                        // items of any other type are left out of the list.
                                        PlanBodyBean bodyBean = new Gson().fromJson(b.toString(), PlanBodyBean.class);
                                        if (bodyBean != null & bodyBean.getType() == 1) {
                                            list_plan.add(new PlanEntity(1, bodyBean));
                                        } else if (bodyBean != null & bodyBean.getType() == 2) {
                                            list_plan.add(new PlanEntity(2, bodyBean));
                                        }
                                    }
                                }
                            }


                        }
                    }
                }

            } else {
                // Non-200 codes show only the server's message.
                showToast(message + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure after the list was cleared leaves only the rows added before the bad
            // field.
            dateErr(e);
        }
        // Runs on every path, including errors, so the RecyclerView always matches list_plan after
        // a response.
        adapter.notifyDataSetChanged();
    }

    /**
     * 暂停计划
     */
    private void doStopPlan(int pid) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list = new ArrayList<>();
                list.add(new RParams("id", pid + ""));
                OkHttpUtils.doPost(context, StringUtil.stopPlan, list, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Code 2: the handler shows a pause-failed toast.
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String body = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        message.obj = body;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    /**
     * 解析暂停结果
     */
    private void parseStopPlan(String response) {
        try {
            JSONObject object = new JSONObject(response);
            int code = object.getInt("status_code");
            String message = object.getString("message");
            // On success the page is reloaded to pick up the new status, listeners are told the
            // order changed, and the server message is shown.
            if (code == 200) {
                doRefresh();
                // Other screens that subscribe to PlanOrderChangedEvent can reload their plan
                // lists.
                EventBus.getDefault().post(new PlanOrderChangedEvent());
                showToast(message + "");
            } else {
                showToast(message + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * 支付计划
     */
    private void doPayPlan(int pid, String pwd) {
        // The spinner stays up until the handler gets code 5 or 4.
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list = new ArrayList<>();
                list.add(new RParams("id", pid + ""));
                // The entered password is sent as a form field next to the order id.
                list.add(new RParams("pwd", pwd + ""));
                OkHttpUtils.doPost(context, StringUtil.payPlan, list, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Code 4: the handler shows a payment-failed toast.
                        handler.sendEmptyMessage(4);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String body = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 5;
                        message.obj = body;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    /**
     * 解析支付结果
     */
    private void parsePayPlan(String response) {
        try {
            JSONObject object = new JSONObject(response);
            int code = object.getInt("status_code");
            String message = object.getString("message");
            if (code == 200) {
                // On success: reload this order, notify other screens, open the submit-succeeded
                // screen, then show the server message.
                doRefresh();
                EventBus.getDefault().post(new PlanOrderChangedEvent());
                go2SubmitSucceed();
                showToast(message + "");
            } else {
                showToast(message + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * 重新提交（未启用）
     */
    private void doResubmit() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list = new ArrayList<>();
                list.add(new RParams("", ""));
                list.add(new RParams("", ""));
            }
        }.start();
    }

    /**
     * 解析重新提交结果
     */
    private void parseResubmit(String response) {
        // Shows the server message for both success and error codes.
        sLog(response);
        try {
            JSONObject object = new JSONObject(response);
            int code = object.getInt("status_code");
            String message = object.getString("message");
            if (code == 200) {
                showToast(message + "");
            } else {
                showToast(message + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        // The title-bar back action closes the screen.
        finish();
    }

    @Override
    public void stopPlanSure() {
        // Called by StopPlanDialog when the user confirms pausing; starts the pause request for
        // this order.
        doStopPlan(pid);
    }
}
