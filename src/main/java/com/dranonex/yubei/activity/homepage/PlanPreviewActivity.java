/*
 * Shows a generated repayment plan preview and takes the user from it to a submitted, paid plan.
 * Loading starts in initView with getListData. Its background OkHttp callback hands the raw body
 * to the main-thread handler under a message code. parseListData then fills the header views, the
 * adapter's list_plan, and the state fields that later steps read: bank_card_id, is_signing,
 * is_merchant, is_security_pwd and the reset inputs. Regenerating posts those saved inputs, swaps
 * pid for the returned id and reloads. Submitting goes through submitComfirm, which picks a
 * network-entry, signing, confirm-page or direct-submit path; direct submit yields payId, then a
 * payment password request, then the success screen.
 */
package com.dranonex.yubei.activity.homepage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dranonex.yubei.custom.LoadingDialog;
import com.dranonex.yubei.custom.MyLinearLayoutManager;
import com.dranonex.yubei.custom.OneButtonDialog;
import com.dranonex.yubei.dialog.GongSignDialog;
import com.dranonex.yubei.dialog.KeyboardDialog;
import com.dranonex.yubei.event.BankSignStatusChangedEvent;
import com.dranonex.yubei.event.SetSecondPwdSucceedEvent;
import com.dranonex.yubei.listener.IKeyboardListener;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.dranonex.yubei.utils.ToastUtil;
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
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计划预览
 */
public class PlanPreviewActivity extends BaseActivity {

    /**
     * Holds the activity itself, so anonymous callbacks and worker threads can pass it to
     * OkHttpUtils and Intents without qualifying this.
     */
    private Context context = this;

    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyLinearLayoutManager layoutManager;
    private PlanAdapter adapter;
    /**
     * Backing list shared with PlanAdapter by reference. parseListData clears and refills it in
     * place, so notifyDataSetChanged is enough to redraw. Entries are tagged 0 for a date header,
     * and 1 or 2 for plan items.
     */
    private List<PlanEntity> list_plan = new ArrayList<>();

    private TextView tv_preview_billCount, tv_preview_hand, tv_preview_accountCount;
    private TextView tv_preview_reset;//重新生成
    private LinearLayout ll_planPreview_member;
    private TextView tv_planPreview_member;
    private TextView tv_planPreview_upgrade;
    private TextView tv_submit_planPreview;//提交

    /**
     * Spinner shown by reset, the sign-page request and password submit. The code that shows it
     * never closes it; handler cases or parse errors dismiss it.
     */
    private ZLoadingDialog dialog;

    /**
     * Id of the preview being shown. It comes first from the "pid" extra, which defaults to 0 if
     * absent. parseReset replaces it with the id returned after regeneration, and both the list
     * request and doSubmitPlan send it.
     */
    private int pid = 0;
    /**
     * Id returned by a successful submit in parseSubmit and later sent with the payment password;
     * 0 until then.
     */
    private int payId = 0;
    /**
     * Set by parseListData and also used as the card for network entry, signing and the confirm
     * page.
     */
    private int bank_card_id = 0;//获取预览按银行卡id生成，预览修改的此字段就是这个id
    private String locationCode = "";//预览时按照locationCode的id生成的预览，预览修改的此字段就是locationCode的id
    private String planCount = "";//预览修改的此字段就是手动输入的
    private String billCount = "";//预览修改的此字段就是手动输入的
    private String repayment_time = "";//预览修改的此字段就是选择的时间
    private int kft_type = -1;//1:积分登陆    2：贷款签约
    private int is_security_pwd = -1;//1：已设置  2：未设置
    /**
     * Stays -1 until loaded. submitComfirm acts only on 1 to 5, so a tap before loading, or with
     * 0, does nothing.
     */
    private int is_signing = -1;//0：申请中  1：已激活 2：签约通道  3：新升通道  4:复利通道  5:闪电通道
    /**
     * Defaults to 1, so submitComfirm skips the network-entry prompt until parseListData reports
     * otherwise.
     */
    private int is_merchant = 1;//0:为未入网　１：为已入网
    //起时间
    private long mCurrentTime;

    /**
     * Card name from the "bankname" extra, only forwarded to PlanConfirmActivity. It is null if
     * the extra is missing.
     */
    private String bankname = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_plan_preview);
        pid = getIntent().getIntExtra("pid", 0);
        bankname = getIntent().getStringExtra("bankname");
        //起时间
        mCurrentTime = System.currentTimeMillis();
        // The submit timeout in submitComfirm counts from the timestamp taken just above. That
        // timestamp is set once per activity creation; reloads and regeneration do not restart it.
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar = findViewById(R.id.tb_planPreview);
        refreshLayout = findViewById(R.id.refresh_planPreview);
        // Wires pull-to-refresh before the first list request; the override below routes pulls to
        // doRefresh.
        initRefresh(refreshLayout, context);

        recyclerView = findViewById(R.id.rv_planPreview);
        tv_preview_billCount = findViewById(R.id.tv_preview_billCount);
        tv_preview_hand = findViewById(R.id.tv_preview_hand);
        tv_preview_accountCount = findViewById(R.id.tv_preview_accountCount);
        tv_preview_reset = findViewById(R.id.tv_preview_reset);
        ll_planPreview_member = findViewById(R.id.ll_planPreview_member);
        tv_planPreview_member = findViewById(R.id.tv_planPreview_member);
        tv_planPreview_upgrade = findViewById(R.id.tv_planPreview_upgrade);
        tv_submit_planPreview = findViewById(R.id.tv_submit_planPreview);

        layoutManager = new MyLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter holds list_plan itself, which is why later code mutates that list instead of
        // reassigning it.
        adapter = new PlanAdapter(list_plan, context);
        recyclerView.setAdapter(adapter);

        titleBar.setOnTitleBarListener(this);
        tv_submit_planPreview.setOnClickListener(this);
        tv_planPreview_upgrade.setOnClickListener(this);
        tv_preview_reset.setOnClickListener(this);

        // Reset and upgrade stay inert until data arrives: parseListData re-enables reset once its
        // inputs are stored, and updataMemberData decides whether upgrade is clickable.
        tv_preview_reset.setClickable(false);
        tv_planPreview_upgrade.setClickable(false);

        // Created before getListData, so handler cases that call dialog.dismiss() never meet a
        // null field.
        dialog = initLoading(context, getString(R.string.loading), Z_TYPE.ROTATE_CIRCLE);
        getListData(pid);
    }

    @Override
    public void initRefresh(SmartRefreshLayout smartRefresh, Context context) {
        super.initRefresh(smartRefresh, context);
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                doRefresh();
            }
        });
        smartRefresh.setEnableLoadMore(false);
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        // Reloads the current pid, which after a reset is the regenerated preview's id.
        getListData(pid);
    }

    /**
     * Runs when a BankSignStatusChangedEvent is delivered. Reloading picks up the new is_signing,
     * so the next submit takes the matching path.
     */
    @Subscribe
    public void bankSignChanged(BankSignStatusChangedEvent event) {
        doRefresh();
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_planPreview_upgrade://点击升级至会员

                go2Upgrade();

                break;
            case R.id.tv_preview_reset://重新生成

                // The spinner stays up across the reset request and the reload it triggers. It is
                // closed by the list handler case, by case 4, or by parseReset on error.
                dialog.show();

                //点击提交重新生成计划

                reSetPlan(bank_card_id, locationCode, planCount, billCount, repayment_time);

                break;
            case R.id.tv_submit_planPreview:
                //提交计划按钮

                submitComfirm(is_signing);

                break;
        }
    }

    private void go2Upgrade() {
        Intent i_pp = new Intent(context, UpgradeActivity.class);
        startActivity(i_pp);
    }

    /**
     * 更新账单转账手续费笔数
     *
     * @param billAmount
     * @param handFee
     * @param accountCount
     */
    private void updataHeaderData(String billAmount, String handFee, String accountCount) {
        // Example: "5000", "12.5" and "8" display as 5000元, 账单金额：(手续费12.5元) and 还款笔数：8笔. Values
        // are shown as received, with no number formatting.
        tv_preview_billCount.setText(billAmount + "元");
        tv_preview_hand.setText("账单金额：(手续费" + handFee + "元)");
        tv_preview_accountCount.setText("还款笔数：" + accountCount + "笔");
    }

    /**
     * 更新用户升级状态
     *
     * @param member_msg
     * @param is_upgrade
     */
    private void updataMemberData(String member_msg, int is_upgrade) {
        //是否升级 1：可以升级  其他：不能升级
        if (is_upgrade == 1) {
            // Both branches show the member row and message; only the upgrade button's visibility
            // and clickability depend on is_upgrade.
            ll_planPreview_member.setVisibility(View.VISIBLE);
            tv_planPreview_member.setText("" + member_msg);
            tv_planPreview_upgrade.setClickable(true);
            tv_planPreview_upgrade.setVisibility(View.VISIBLE);
        } else {
            ll_planPreview_member.setVisibility(View.VISIBLE);
            tv_planPreview_member.setText("" + member_msg);
            tv_planPreview_upgrade.setClickable(false);
            tv_planPreview_upgrade.setVisibility(View.GONE);
        }
    }

    /**
     * Guards run in order: the timeout, then network entry, then the signing branch. Example: a
     * page opened at t and tapped at t+300001 ms exceeds 1000*60*5 = 300000, so it gets the
     * timeout dialog, which closes the activity. An is_signing of 0 or -1 matches no branch, so
     * the tap does nothing.
     */
    private void submitComfirm(int is_signing) {
        long nowTime = System.currentTimeMillis();
        if (nowTime - mCurrentTime > 1000 * 60 * 5) {
            //超过5分钟
            showDialog("当前计划提交已超时，请重新提交。");
            return;
        }
        // An unentered card is sent to network entry first. parseAddNetData then opens the signing
        // dialog, so entry, signing and submit run as one chain of callbacks.
        if (is_merchant == 0) {
            //用户未入网，点击入网
            showAddNetDialog();
            return;
        }
        // 3 fetches a sign page, 2 and 4 open the confirm page with card and channel values, 1
        // submits directly, and 5 asks the user to sign and then submits once signing succeeds.
        if (is_signing == 3) {
            //新生签约接口
            getXinshengPaySignData(bank_card_id);
        } else if (is_signing == 2) {
            //跳转计划确认页面
            go2ConfirmMsg(bank_card_id, bankname,is_signing,kft_type);
        } else if (is_signing == 1) {
            //直接提交计划
            doSubmitPlan(pid);
        } else if (is_signing == 4) {
            //跳转计划确认页面
            go2ConfirmMsg(bank_card_id, bankname,is_signing,kft_type);
        } else if (is_signing == 5) {
            //提示先签约
            showSignDialog(bank_card_id);
        }
    }

    /**
     * Separate from the ZLoadingDialog field. Only the entry and signing requests show it, and
     * handler cases 0, 10, 11 and 12 dismiss it.
     */
    private Dialog mLoadingDialog;

    private void showLoadingDialog() {
        // Created lazily and reused, so repeated calls show one instance.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // The null check lets handler case 0, shared with the list request, run before any entry
        // or signing request has created this dialog.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Posts bank_card_id to the entry endpoint off the main thread. The response body goes to the
     * handler as message 11, and a transport failure as message 12.
     */
    private void go2AddNet(final int bank_id) {
        showLoadingDialog();
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list_params = new ArrayList<>();
                list_params.add(new RParams("bank_card_id", "" + bank_id));
                OkHttpUtils.doPost(context, StringUtil.PostGyfActive, list_params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(12);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read here on the OkHttp callback thread. Only the string
                        // crosses to the handler, which does all view work on the main thread.
                        String respStr = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 11;
                        msg.obj = respStr;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    private void showAddNetDialog() {
        // This local shadows the activity's spinner field, so dismiss here closes only the prompt.
        final GongSignDialog dialog = new GongSignDialog(this);
        dialog.setMessage("当前银行卡未入网，是否入网？");
        dialog.setOnClickBottomListener(new GongSignDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // Uses the bank_card_id field as last loaded by parseListData.
                go2AddNet(bank_card_id);
                dialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
        TextView messageTextView = dialog.findViewById(R.id.message);
        Button btn_sign = dialog.findViewById(R.id.btn_sign);
        // Relabels the dialog's btn_sign button for the entry prompt; showSignDialog leaves its
        // label unchanged.
        btn_sign.setText("去入网");
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Width is 80% of the screen, truncated to int: a 1080 px wide display gives 864 px. It is
        // applied after show() through the dialog window's attributes.
        p.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕宽度的80%
        dialog.getWindow().setAttributes(p);
    }

    /**
     * Offered for is_signing 5 and after a successful network entry. Confirming starts go2Sign for
     * the same card.
     */
    private void showSignDialog(final int bank_id) {
        final GongSignDialog dialog = new GongSignDialog(this);
        dialog.setMessage("当前银行卡未签约，是否签约？");
        dialog.setOnClickBottomListener(new GongSignDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                go2Sign(bank_id);
                dialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕宽度的80%
        dialog.getWindow().setAttributes(p);
    }

    /**
     * Posts bank_card_id to the signing endpoint, and the body comes back as message 10. A failure
     * reuses message 0, the list request's failure case, which also ends any refresh and shows the
     * network toast.
     */
    private void go2Sign(final int bank_id) {
        showLoadingDialog();
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list_params = new ArrayList<>();
                list_params.add(new RParams("bank_card_id", "" + bank_id));
                OkHttpUtils.doPost(context, StringUtil.PostChildShopperSign, list_params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String respStr = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 10;
                        msg.obj = respStr;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /**
     * Both buttons close the dialog and finish the activity, so the timeout message ends the page.
     */
    private void showDialog(String message) {
        final OneButtonDialog dialog = new OneButtonDialog(this);
        dialog.setMessage(message);
        dialog.setOnClickBottomListener(new OneButtonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕宽度的80%
        dialog.getWindow().setAttributes(p);
    }

    /**
     * Any value other than 1 or 2, such as the initial -1, does nothing.
     */
    private void payConfirm(int is_security_pwd) {
        if (is_security_pwd == 2) {
            //未设置
            go2SetSecondPwd();
        } else if (is_security_pwd == 1) {
            //已设置
            showInputPsdDialog();
        }
    }

    @Subscribe
    public void setSecondPwdSucceed(SetSecondPwdSucceedEvent event) {
        // Only flips the flag; nothing here resumes the payment. The next pass through payConfirm
        // shows the keyboard instead of the setup screen.
        is_security_pwd = 1;
    }

    private void showInputPsdDialog() {
        final KeyboardDialog keyboardDialog = new KeyboardDialog(context);
        keyboardDialog.setKeyboardLintener(new IKeyboardListener() {
            @Override
            public void onPasswordComplete(String password) {
                // dialog here is the activity's spinner field, not keyboardDialog. It stays up
                // until case 6 or 7 handles the payment reply.
                dialog.show();
                doPwdSubmit(payId, password);
                keyboardDialog.dismiss();
            }

            @Override
            public void onForgetPwd() {
                showToast("forget password");
            }

            @Override
            public void onPasswordChange(String password) {
            }
        });
        keyboardDialog.show();
    }

    /**
     * 跳转计划确认页面
     *
     * @param bankId
     * @param bankName
     * @param is_signing
     * @param kft_type
     */
    private void go2ConfirmMsg(int bankId, String bankName, int is_signing,int kft_type) {
        Intent intent = new Intent(context, PlanConfirmActivity.class);
        intent.putExtra("bankid", bankId);
        intent.putExtra("bankname", bankName);
        intent.putExtra("is_signing",is_signing);
        intent.putExtra("kft_type",kft_type);
        startActivity(intent);
    }

    /**
     * The HTML string from parseXinshengPaySignData goes to XinShengPaySignActivity as the
     * pagedata extra.
     */
    private void go2XinshengPaySign(String html) {
        Intent intent = new Intent(context, XinShengPaySignActivity.class);
        intent.putExtra("pagedata", html);
        startActivity(intent);
    }

    public void go2SetSecondPwd() {
        Intent intent = new Intent(this, SetSecondPwdActivity.class);
        startActivity(intent);
    }

    private void go2SubmitSucceed() {
        Intent i_submit = new Intent(context, SubmitPlanSucceedActivity.class);
        startActivity(i_submit);
        // finish() removes this preview from the back stack once the success screen has been
        // started.
        finish();
    }

    /**
     * 获取当前列表页数据
     */
    private void getListData(final int pid) {
        // Sends pid as "id" to the preview-detail endpoint. The body arrives as message 1, and a
        // failure as message 0.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list_params = new ArrayList<>();
                list_params.add(new RParams("id", "" + pid));
                OkHttpUtils.doPost(context, StringUtil.getZhihuanPreviewDetail, list_params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String respStr = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = respStr;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dismissLoadingDialog();
                    dialog.dismiss();
                    // Also reached by a failed signing request, since go2Sign reuses code 0.
                    refreshLayout.finishRefresh(false);
                    showToast("检查网络链接");
                    break;
                case 1:
                    dialog.dismiss();
                    refreshLayout.finishRefresh(true);
                    String respStr = (String) msg.obj;
                    parseListData(respStr);
                    break;
                case 2:
                    dialog.dismiss();
                    showToast("提交失败");
                    break;
                case 3:
                    dialog.dismiss();
                    String respStr2 = (String) msg.obj;
                    parseSubmit(respStr2);
                    break;
                case 4:
                    dialog.dismiss();
                    showToast("重新生成失败");
                    break;
                case 5:
                    // No dismiss here. On success parseReset reloads and case 1 closes the
                    // spinner; on error parseReset closes it itself.
                    String respStr3 = (String) msg.obj;
                    parseReset(respStr3);
                    break;
                case 6:
                    dialog.dismiss();
                    showToast("支付失败");
                    break;
                case 7:
                    dialog.dismiss();
                    String respStr4 = (String) msg.obj;
                    parsePwdSubmit(respStr4);
                    break;
                case 8:
                    dialog.dismiss();
                    showToast("提交失败");
                    break;
                case 9:
                    dialog.dismiss();
                    String respStr5 = (String) msg.obj;
                    parseXinshengPaySignData(respStr5);
                    break;
                case 10:
                    dismissLoadingDialog();
                    String respStr6 = (String) msg.obj;
                    parseSignData(respStr6);
                    break;
                case 11:
                    dismissLoadingDialog();
                    String respStr7 = (String) msg.obj;
                    parseAddNetData(respStr7);
                    break;
                case 12:
                    dismissLoadingDialog();
                    ToastUtil.showToast_L(PlanPreviewActivity.this, "入网失败，请重试");
                    break;
            }
        }
    };

    /**
     * Rebuilds the whole list from one response. On 200 it clears list_plan, updates the header
     * and member views, and stores the state used by submit and reset. It then walks
     * repayment_time, adding one type-0 header per date followed by that date's items. Example:
     * two dates holding three and one items of type 1 or 2 yield six entries. Any other status
     * only shows a toast, and earlier data stays.
     */
    private void parseListData(String respStr) {
        sLog(respStr);
        try {
            JSONObject jsonObject = new JSONObject(respStr);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200) {

                // Cleared before any field is read. If a later getter throws, the list keeps what
                // was added so far and is still redrawn by the final notify.
                list_plan.clear();

                JSONObject obj_data = jsonObject.getJSONObject("data");
                String statement_money = obj_data.getString("statement_money");
                String repayment_service_charge = obj_data.getString("repayment_service_charge");
                String repayment_num = obj_data.getString("repayment_num");
                String upgrade_msg = obj_data.getString("upgrade_msg");

                int is_upgrade = obj_data.getInt("is_upgrade");
                //头部信息更新
                updataHeaderData(statement_money, repayment_service_charge, repayment_num);
                //会员状态更新
                updataMemberData(upgrade_msg, is_upgrade);
                //支付二级密码  1：已设置  2：未设置
                is_security_pwd = obj_data.getInt("is_security_pwd");
                //0：申请中  1：已激活 2：签约通道  3：新升通道  4:复利通道  5:闪电通道
                is_signing = obj_data.getInt("is_signing");
                sLog("银行卡通道是否激活is_signing==" + is_signing);
                //银行卡id
                bank_card_id = obj_data.getInt("bank_card_id");
                // These values are the exact inputs reSetPlan sends back when the user
                // regenerates.
                locationCode = obj_data.getString("region_id");
                planCount = obj_data.getString("repayment_money");
                // Read from statement_money, the same value shown in the header.
                billCount = obj_data.getString("statement_money");
                repayment_time = obj_data.getString("repayment_time_str");

                kft_type = obj_data.getInt("kft_type");//1:积分登陆    2：贷款签约

                is_merchant = obj_data.getInt("is_merchant");//0:为未入网　１：为已入网

                // Reset becomes usable only after its inputs above are stored.
                tv_preview_reset.setClickable(true);

                //刷新头部信息
                JSONArray repayment_time = obj_data.getJSONArray("repayment_time");
                if (repayment_time != null && repayment_time.length() > 0) {
                    for (int i = 0; i < repayment_time.length(); i++) {
                        JSONObject objItem = (JSONObject) repayment_time.get(i);

                        String date = objItem.getString("date");
                        int status = objItem.getInt("status");
                        PlanHeaderBean bean = new PlanHeaderBean(date, status);
                        //刷新header信息
                        list_plan.add(new PlanEntity(0, bean));

                        JSONArray plan_list = objItem.getJSONArray("list");
                        if (plan_list != null && plan_list.length() > 0) {
                            for (int j = 0; j < plan_list.length(); j++) {
                                JSONObject objtem2 = (JSONObject) plan_list.get(j);

                                Gson gson = new Gson();
                                // Each item is mapped by Gson into PlanBodyBean. Its type picks
                                // entry kind 1 or 2, and any other type is dropped.
                                PlanBodyBean body_bean = gson.fromJson(objtem2.toString(), PlanBodyBean.class);//解析单项数据
                                if (body_bean != null & body_bean.getType() == 1) {
                                    //刷新body信息
                                    list_plan.add(new PlanEntity(1, body_bean));
                                } else if (body_bean != null & body_bean.getType() == 2) {
                                    //刷新push信息
                                    list_plan.add(new PlanEntity(2, body_bean));
                                }
                            }
                        }
                    }
                }
            } else {
                showToast("" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
        // Runs after success, error status or parse failure alike, so the view matches whatever
        // list_plan now holds.
        adapter.notifyDataSetChanged();
    }

    /**
     * 点击提交重新生成计划
     *
     * @param bank_card_id
     * @param locationCode
     * @param planCount
     * @param billCount
     * @param repayment_time
     */
    private void reSetPlan(final int bank_card_id, final String locationCode, final String planCount, final String billCount, final String repayment_time) {
        // The captured values come from the last parseListData and are sent unchanged, so
        // regeneration reuses the loaded card, region, amounts and time. The reply arrives as
        // message 5, and a failure as message 4.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list_params = new ArrayList<>();
                list_params.add(new RParams("bank_card_id", "" + bank_card_id));
                list_params.add(new RParams("region_id", "" + locationCode));
                list_params.add(new RParams("repayment_money", planCount));
                list_params.add(new RParams("statement_money", billCount));
                list_params.add(new RParams("repayment_time", repayment_time));

                OkHttpUtils.doPost(context, StringUtil.submitPlan_new, list_params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(4);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String respStr = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 5;
                        msg.obj = respStr;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /**
     * 解析重新预览结果
     *
     * @param respStr
     */
    private void parseReset(String respStr) {
        sLog(respStr);
        try {
            JSONObject jsonObject = new JSONObject(respStr);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200) {

                JSONObject obj_data = jsonObject.getJSONObject("data");
                // The new preview id replaces pid, so the reload, later submits and future resets
                // all use the regenerated plan.
                pid = obj_data.getInt("id");
                //刷新数据
                doRefresh();
            } else {
                dialog.dismiss();
                showToast("" + message);
            }
        } catch (JSONException e) {
            dialog.dismiss();
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * 提交计划
     *
     * @param pid
     */
    private void doSubmitPlan(final int pid) {
        // Submits the preview pid; a success body arrives as message 3, and a failure as message
        // 2. Reached directly for is_signing 1, and after successful signing through
        // parseSignData.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list_params = new ArrayList<>();
                list_params.add(new RParams("id", "" + pid));
                OkHttpUtils.doPost(context, StringUtil.doSubmitPlan, list_params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String respStr = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        msg.obj = respStr;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /**
     * 提交计划数据解析
     *
     * @param respStr
     */
    private void parseSubmit(String respStr) {
        sLog("解析提交结果:" + respStr);
        try {
            JSONObject jsonObject = new JSONObject(respStr);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200) {

                JSONObject obj_data = jsonObject.getJSONObject("data");
                // payId is the id the payment password request sends, not pid.
                payId = obj_data.getInt("id");
                //支付判断
                payConfirm(is_security_pwd);

            } else {
                showToast("" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * 密码提交
     *
     * @param id
     * @param pwd
     */
    private void doPwdSubmit(final int id, final String pwd) {
        // Sends payId and the entered password as id and pwd. The reply arrives as message 7, and
        // a failure as message 6.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list_params = new ArrayList<>();
                list_params.add(new RParams("id", "" + id));
                list_params.add(new RParams("pwd", "" + pwd));
                OkHttpUtils.doPost(context, StringUtil.payPlan, list_params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(6);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String respStr = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 7;
                        msg.obj = respStr;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /**
     * Status 200 shows the server message and moves to the success screen. Anything else shows the
     * message and leaves the preview open for another try.
     */
    private void parsePwdSubmit(String respStr) {
        sLog(respStr);
        try {
            JSONObject jsonObject = new JSONObject(respStr);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200) {

                showToast("" + message);

                //跳转到提交成功界面
                go2SubmitSucceed();

            } else {
                showToast("" + message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * 获取新生签约数据接口
     *
     * @param bank_card_id
     */
    private void getXinshengPaySignData(int bank_card_id) {
        // Shows the spinner, then posts the card id; reply message 9 or failure message 8 closes
        // it.
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list_params = new ArrayList<>();
                list_params.add(new RParams("bank_card_id", "" + bank_card_id));
                OkHttpUtils.doPost(context, StringUtil.getXinshengPaySignData, list_params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(8);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String respStr = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 9;
                        msg.obj = respStr;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /**
     * On 200 the returned HTML opens the sign page. Otherwise the toast is followed by a reload,
     * so is_signing is refreshed before the next submit.
     */
    private void parseXinshengPaySignData(String respStr) {
        try {
            JSONObject jsonObject = new JSONObject(respStr);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200) {

                JSONObject obj_data = jsonObject.getJSONObject("data");
                String html = obj_data.getString("html");
                //跳转签约h5页面
                go2XinshengPaySign(html);

            } else {
                showToast("" + message);
                //重新刷新计划列表
                doRefresh();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * optInt and optString do not throw on missing keys, so a body without status_code lands in
     * the else branch; only malformed JSON reaches the catch. Success chains straight into the
     * signing dialog for the same card.
     */
    private void parseAddNetData(String respStr) {
        try {
            JSONObject jsonObject = new JSONObject(respStr);
            int status_code = jsonObject.optInt("status_code");
            String message = jsonObject.optString("message");

            if (status_code == 200) {
                showSignDialog(bank_card_id);
            } else {
                Toast.makeText(PlanPreviewActivity.this, message, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(PlanPreviewActivity.this, "签约失败，请重试", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the same lenient parsing as parseAddNetData. A 200 submits the current pid right away,
     * joining the direct-submit path.
     */
    private void parseSignData(String respStr) {
        try {
            JSONObject jsonObject = new JSONObject(respStr);
            int status_code = jsonObject.optInt("status_code");
            String message = jsonObject.optString("message");

            if (status_code == 200) {
                //直接提交计划
                doSubmitPlan(pid);
            } else {
                Toast.makeText(PlanPreviewActivity.this, message, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(PlanPreviewActivity.this, "签约失败，请重试", Toast.LENGTH_LONG).show();
        }
    }

}
