/*
 * Shows one refund or after-sale record, identified by the int "id" extra, and lets the user
 * cancel it or open the screen for entering return shipping details. initView creates the loading
 * dialog, wires the title bar and pull-to-refresh, and requests the record. onRestart repeats
 * initView, so each return to the page reloads it. Requests run on background threads and report
 * to handler with four codes: 0 and 1 for loading, 2 and 3 for cancelling. A loaded record fills
 * text fields, status-dependent panels, the address and an HTML article; a successful cancel posts
 * OrderChangedEvent and closes the page.
 */
package com.dranonex.yubei.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.dialog.UsuallyDialog;
import com.dranonex.yubei.event.OrderChangedEvent;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 退款详情页面
 */
public class RefundDetailActivity extends BaseActivity implements UsuallyDialog.UsuallyListener {
    @BindView(R.id.tb_refundDetail)
    TitleBar titleBar;
    @BindView(R.id.tv_refundDetail_address)
    TextView tv_address;
    @BindView(R.id.tv_refundDetail_userName)
    TextView tv_username;
    @BindView(R.id.tv_refundDetail_phone)
    TextView tv_phone;
    @BindView(R.id.tv_refundDetail_dealType)
    TextView tv_dealType;
    @BindView(R.id.tv_refundDetail_reasonType)
    TextView tv_reasonType;
    @BindView(R.id.tv_refundDetail_money)
    TextView tv_money;
    @BindView(R.id.tv_refundDetail_remark)
    TextView tv_remark;
    @BindView(R.id.refresh_refundDetail)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.web_refundDetail)
    WebView webView;
    @BindView(R.id.rl_refundDetail_address)
    RelativeLayout rl_address;
    @BindView(R.id.tv_refundDetail_cancleApply)
    TextView tv_cancleApply;

    @BindView(R.id.tv_status_info)
    TextView tvStatusInfo;
    @BindView(R.id.tv_write_express_info)
    TextView tvWriteExpressInfo;
    @BindView(R.id.ll_express_info)
    LinearLayout llExpressInfo;
    @BindView(R.id.tv_express_name)
    TextView tvExpressName;
    @BindView(R.id.tv_express_sn)
    TextView tvExpressSn;
    @BindView(R.id.ll_normal)
    LinearLayout llNormal;
    @BindView(R.id.ll_success)
    LinearLayout llSuccess;

    private Context context = this;
    /**
     * Loading dialog that doSubmit shows and handler cases 2 and 3 dismiss. It is created in
     * initView, so doSubmit depends on initView having run first.
     */
    private ZLoadingDialog dialog;

    /**
     * Bound to the looper of the thread constructing the activity, so request callbacks post here
     * and view changes run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result;
            // Codes: 0 means the record request failed, 1 carries the record body, 2 means the
            // cancel request failed, 3 carries the cancel body.
            switch (msg.what) {
                case 0:
                    refreshLayout.finishRefresh(false);
                    showToast("获取信息失败");
                    break;
                case 1:
                    //parse
                    refreshLayout.finishRefresh(true);
                    result = (String) msg.obj;
                    parsePageData(result);
                    break;
                // Both cancel outcomes dismiss the dialog that doSubmit showed; without that it
                // would stay on screen.
                case 2:
                    //取消申请售后失败
                    dialog.dismiss();
                    showToast("提交失败");
                    break;
                case 3:
                    //取消申请售后结果
                    dialog.dismiss();
                    result = (String) msg.obj;
                    parseSubmitResult(result);
                    break;
            }
        }
    };

    /**
     * -1 means no record id, and the cancel button ignores taps while the field holds it.
     * parsePageData replaces it with the id the server returns.
     */
    private int id = -1;

    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.layout_refund_detail);

        //获取id
        Intent intent = getIntent();
        // With no "id" extra the value stays -1, and that is what the first request sends.
        id = intent.getIntExtra("id", -1);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        // Runs again on every onRestart, which replaces the previous dialog instance.
        dialog = initLoading(context, getString(R.string.loading), Z_TYPE.ROTATE_CIRCLE);

        titleBar.setOnTitleBarListener(this);
        initRefresh(refreshLayout, context);
        getPageData(id);
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(refresh -> doRefresh());
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        getPageData(id);
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

    /**
     * One handler serves three buttons, told apart by view id.
     */
    @OnClick({R.id.tv_refundDetail_cancleApply, R.id.tv_refundSucceed_sure, R.id.tv_write_express_info})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_refundDetail_cancleApply:
                //取消申请    弹出警告框
                if (id != -1) {
                    showWarnDialog();
                }
                break;
            case R.id.tv_refundSucceed_sure:
                //确定    退出
                finish();
                break;
            case R.id.tv_write_express_info:
                //填写物流信息
                Intent intent = new Intent(this, WriteExpressInfoActivity.class);
                // The id goes out as a String extra, although this page reads its own id as an
                // int.
                intent.putExtra("id", "" + id);
                startActivity(intent);
                break;
        }
    }

    /**
     * 弹出警告框
     */
    private void showWarnDialog() {
        // This dialog is separate from the loading-dialog field. Passing this as the listener
        // routes confirmation to doSure, which submits the cancel.
        UsuallyDialog dialog = new UsuallyDialog(context, "警告", "确认要取消申请退款？", "", this);
        // commitAllowingStateLoss lets the dialog be added even after the activity's state has
        // been saved.
        getSupportFragmentManager().beginTransaction().add(dialog, "UsuallyDialog").commitAllowingStateLoss();
    }

    /**
     * @param have     是否有地址
     * @param address  地址
     * @param username 姓名
     * @param phone    电话
     */
    private void updataAddress(boolean have, String address, String username, String phone) {
        // When have is false, the whole address block is hidden and the other arguments are
        // unused, which is why parsePageData passes nulls.
        if (have) {
            //显示地址
            rl_address.setVisibility(View.VISIBLE);
            //更新地址信息
            tv_address.setText("" + address);
            tv_username.setText("" + username);
            tv_phone.setText("" + phone);
        } else {
            rl_address.setVisibility(View.GONE);
        }
    }

    /**
     * 更新文字信息
     *
     * @param dealType
     * @param reasonType
     * @param money
     * @param remark
     */
    private void updataMsg(int dealType, String reasonType, String money, String remark, int status, String statusInfo, String expressName, String expressSn, String expressCode) {
        //更新可变信息列表
        tvStatusInfo.setText(statusInfo);
        //更新不可变信息列表
        if (dealType == 1) {
            // dealType 1, 2 and 3 map to refund only, return and refund, and exchange; any other
            // value leaves the earlier label in place.
            tv_dealType.setText("仅退款");
        } else if (dealType == 2) {
            tv_dealType.setText("退货退款");
        } else if (dealType == 3) {
            tv_dealType.setText("换货");
        }
        tv_reasonType.setText("" + reasonType);
        tv_money.setText("" + money);
        tv_remark.setText("" + remark);

        // Status 1 gets the pending-request title, and 4 the success title. Every other status
        // gets the pending title and hides both express views.
        if (status == 1) {
            //退款申请
            titleBar.setTitle("退款申请");

            //用户未提交物流信息是：未添加
            if (dealType == 2 || dealType == 3) {
                // Only dealType 2 and 3 reach this block; for dealType 1 the express views keep
                // whatever visibility they had.
                int code;
                try {
                    // express_id decides which view shows. "7" parses to 7 and shows the express
                    // name and number. A missing or non-numeric value throws, becomes 0, and shows
                    // the button for entering express info.
                    code = Integer.valueOf(expressCode);
                } catch (NumberFormatException e) {
                    //无物流编码按未提交处理
                    code = 0;
                }
                if (code != 0) {
                    //用户已提交物流信息
                    llExpressInfo.setVisibility(View.VISIBLE);
                    tvWriteExpressInfo.setVisibility(View.GONE);
                    tvExpressName.setText(expressName);
                    tvExpressSn.setText(expressSn);
                } else {
                    llExpressInfo.setVisibility(View.GONE);
                    tvWriteExpressInfo.setVisibility(View.VISIBLE);
                }
            }

        } else if (status == 4) {
            //退款成功
            titleBar.setTitle("退款成功");

            // dealType 1 and 2 show the refund-success panel; any other type keeps the normal
            // panel.
            if (dealType == 2 || dealType == 1) {
                //显示退款成功
                llNormal.setVisibility(View.GONE);
                llSuccess.setVisibility(View.VISIBLE);
            } else {
                //显示换货成功、重发成功
                llNormal.setVisibility(View.VISIBLE);
                llSuccess.setVisibility(View.GONE);
            }

        } else {
            titleBar.setTitle("退款申请");

            llExpressInfo.setVisibility(View.GONE);
            tvWriteExpressInfo.setVisibility(View.GONE);
        }


    }

    /**
     * 获取页面数据
     *
     * @param id
     */
    private void getPageData(int id) {
        // Sends the id as a string parameter. Whichever thread the callback runs on, the result
        // reaches handler before any view is touched.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list = new ArrayList<>();
                list.add(new RParams("id", "" + id));

                OkHttpUtils.doPost(context, StringUtil.refundDetail, list, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Reading the body here keeps I/O out of handleMessage; the text becomes
                        // obj for case 1.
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

    /**
     * 解析页面数据
     *
     * @param result
     */
    private void parsePageData(String result) {
        Log.i("testtest", "parsePageData:" + result);

        try {
            Log.i("data", result);
            JSONObject jsonObject = new JSONObject(result);

            int status = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");

            if (status == 200) {
                JSONObject data = jsonObject.getJSONObject("data");
                // Overwrites the id from the intent with the server's id, which is the value
                // doSubmit later sends.
                id = data.getInt("id");
                // The type read here becomes the dealType that picks labels and panels in
                // updataMsg.
                int type = data.getInt("tyep");

                int status_ = data.getInt("status");
                // reason, explain and money are read with getString, so a missing one throws and
                // ends at dateErr before the address or article is shown. The status and express
                // fields use optString, which gives an empty string when absent.
                String reason = data.getString("reason");
                String remark = data.getString("explain");
                //更新  处理方式、退款原因、退款金额、备注
                updataMsg(type, reason, data.getString("money"), remark, status_, data.optString("status_info"),
                        data.optString("express_name"), data.optString("express_sn"), data.optString("express_id"));

                //多个地址，解析出一个地址
                JSONArray address_list = data.getJSONArray("add");

                // getJSONArray throws if "add" is absent. An empty array hides the address block;
                // otherwise only the first entry is shown.
                if (address_list != null && address_list.length() > 0) {
                    JSONObject address = (JSONObject) address_list.get(0);
                    //解析地址、收货人、电话
                    String add = address.getString("add");
                    String phone = address.getString("phone");
                    String name = address.getString("name");

                    //更新地址信息
                    updataAddress(true, add, name, phone);
                } else {
                    //没有地址信息
                    updataAddress(false, null, null, null);
                }

                //处理审核成功文章
                JSONObject article = data.optJSONObject("article");
                // The article is optional; without it the WebView keeps whatever it showed before.
                if (article != null) {
                    String html = article.getString("content") + "";
                    String imagePre = StringUtil.imageUrl;
                    // Image paths are made absolute here because the HTML is loaded with a null
                    // base URL, which gives relative paths nothing to resolve against.
                    html = processImgPercent(html, imagePre);

                    //解析HTML
                    webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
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
     * 提交取消退款申请
     *
     * @param id
     */
    private void doSubmit(int id) {
        // Shown before the thread starts; handler cases 2 and 3 dismiss it.
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list = new ArrayList<>();
                list.add(new RParams("id", "" + id));

                OkHttpUtils.doPost(context, StringUtil.cancleRefund, list, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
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

    /**
     * 解析提交申请结果
     *
     * @param result
     */
    private void parseSubmitResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);

            int status = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");

            // On success, the toast shows the server's message and OrderChangedEvent goes to
            // subscribers, then this page closes.
            if (status == 200) {
                //取消申请成功
                showToast("" + message);
                //通知
                EventBus.getDefault().post(new OrderChangedEvent());
                //退出当前页面
                finish();
            } else {
                showToast("" + message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    @Override
    public void doSure(Object data) {
        // Called by UsuallyDialog on confirmation. It sends the current id field, which by now may
        // hold the server's id set by parsePageData.
        doSubmit(id);
    }

    /**
     * @param html   html格式的字符串
     * @param domain 图片相对地址所用的域名前缀
     * @return 处理后的p标签内容
     */
    public String processImgPercent(String html, String domain) {
        Document document = Jsoup.parse(html);
        if (document == null) {
            return "";
        }
        // absUrl resolves against this base URI: with domain D, the src "/img/a.png" becomes D's
        // scheme and host followed by /img/a.png.
        document.setBaseUri(domain);
        Elements es = document.select("img[src]");
        for (Element element : es) {
            // Only srcs beginning with "/" after trimming are rewritten; other srcs are left
            // unchanged. Only rewritten images get a full-width style, and it replaces any style
            // they had.
            if (element.attr("src").trim().startsWith("/")) {
                element.attr("src", element.absUrl("src"));
                element.attr("style", "width:100%");
            }
        }
        // Only the p elements are returned, joined as HTML; anything outside p tags, including
        // images not inside a p, is dropped.
        return document.getElementsByTag("p").toString();
    }

    @Override
    protected void onRestart() {
        // Re-running initView recreates the loading dialog, sets the listeners again and reloads
        // the record each time the activity comes back from being stopped.
        super.onRestart();
        initView();
    }
}
