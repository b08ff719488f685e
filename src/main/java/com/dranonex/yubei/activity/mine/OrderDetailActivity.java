/*
 * Shows one shop order in detail and lets the user act on it. onCreate reads the order id from the
 * intent, then initView binds the views and fetches the order. Each network call runs on a worker
 * thread and passes its raw reply to handler as a message, so parsing and all view updates happen
 * on the main thread. parseOrderData stores the order number, type and pay amount in fields that
 * the bottom buttons use later, then fills the status header, address, totals, goods rows and
 * parcel rows. Cancel, delete and confirm-receipt each go through a dialog that calls back into
 * this activity, then a POST, then a parse that posts an EventBus event on success.
 */
package com.dranonex.yubei.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.mall.ConfirmSpikeOrderActivity;
import com.dranonex.yubei.activity.mall.PayActivity;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mall.order.OrderDetailGoodsBean;
import com.dranonex.yubei.bean.mine.LogistBean;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.dialog.CancleOrderDialog;
import com.dranonex.yubei.dialog.ConfirmReceiptOrderDialog;
import com.dranonex.yubei.dialog.DeleteOrderDialog;
import com.dranonex.yubei.event.DelOrderEvent;
import com.dranonex.yubei.event.OrderChangedEvent;
import com.dranonex.yubei.listener.OrderListListener;
import com.dranonex.yubei.utils.DisplayUtils;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements OrderListListener {

    /**
     * The activity itself, kept as a Context for inflating rows, starting screens and building
     * dialogs.
     */
    private Context context = this;
    private TitleBar titleBar;

    /**
     * One loader reused for every product photo in addGoodsView.
     */
    private GlideImageLoader imageLoader = new GlideImageLoader();

    // 数据存放
    private List<OrderDetailGoodsBean> list_goods = new ArrayList<>();

    // 刷新
    private SmartRefreshLayout refreshLayout;

    //top view
    private TextView tv_orderDetail_payStatus;
    private TextView tv_orderDetail_orderMoney;
    private ImageView img_orderDetail_payStstus;

    //logist
    private LinearLayout ll_orderDetail_logist;

    // address
    private RelativeLayout rl_address;
    private TextView tv_orderDetail_userName;
    private TextView tv_orderDetail_mobile;
    private TextView tv_orderDetail_address;

    // order detail
    private LinearLayout ll_orderDetail_goods;
    private TextView tv_order_remark;
    private TextView tv_orderDetail_memberDiscount;
    private TextView tv_orderDetail_offerDiscount;
    private TextView tv_orderDetail_shopTicket;
    private TextView tv_orderDetail_subTotal;
    private TextView tv_orderDetail_offerTotal;
    private TextView tv_orderDetail_realPay;
    private TextView tv_orderDetail_orderSn;
    private TextView tv_orderDetail_orderTime;
    // bottom
    private TextView tv_cancleOrder_detail;
    private TextView tv_payOrder_detail;
    private TextView tv_applyRefund_detail;
    private TextView tv_Delete_detail;
    private TextView tv_Logistics_detail;
    private TextView tv_confirmReceipt_detail;

    /**
     * Sent as order_id when fetching. onCreate replaces the -1 with the "oid" extra, or with 0
     * when that extra is absent. For order type 2 it is also passed to the spike-order confirm
     * screen.
     */
    private int orderId = -1;

    /**
     * Order number from the last successful fetch. It stays empty until then, so a dialog opened
     * before a fetch succeeds receives an empty value.
     */
    private String orderSn = "";
    /**
     * The pay_money value from the fetch, handed to PayActivity as the amount to pay.
     */
    private String money = "";
    /**
     * Order type from the fetch, -1 until then. Type 2 routes payment through the spike confirm
     * screen. Type 6 hides the address, the parcels and the per-item refund button.
     */
    private int order_type = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before initView, because initView looks up every view and then
        // starts the first fetch.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_detail);
        // A missing "oid" extra yields 0, which is still sent to the server as the order id.
        orderId = getIntent().getIntExtra("oid", 0);
        // 初始化视图和数据
        initView();
    }

    @Override
    public void initView() {
        // Binds every view and routes title bar and bottom-button clicks to this activity. The
        // refresh listener is attached before the first load, so a pull gesture can repeat the
        // same request.
        super.initView();

        titleBar = findViewById(R.id.tb_orderDetail);

        refreshLayout = findViewById(R.id.refresh_orderDetail);
        initRefresh(refreshLayout, context);

        tv_orderDetail_payStatus = findViewById(R.id.tv_orderDetail_payStatus);
        tv_orderDetail_orderMoney = findViewById(R.id.tv_orderDetail_orderMoney);
        img_orderDetail_payStstus = findViewById(R.id.img_orderDetail_payStstus);

        ll_orderDetail_logist = findViewById(R.id.ll_orderDetail_logist);

        rl_address = findViewById(R.id.rl_address);
        tv_orderDetail_userName = findViewById(R.id.tv_orderDetail_userName);
        tv_orderDetail_mobile = findViewById(R.id.tv_orderDetail_mobile);
        tv_orderDetail_address = findViewById(R.id.tv_orderDetail_address);

        ll_orderDetail_goods = findViewById(R.id.ll_orderDetail_goods);
        tv_order_remark = findViewById(R.id.tv_order_remark);
        tv_orderDetail_memberDiscount = findViewById(R.id.tv_orderDetail_memberDiscount);
        tv_orderDetail_offerDiscount = findViewById(R.id.tv_orderDetail_offerDiscount);
        tv_orderDetail_shopTicket = findViewById(R.id.tv_orderDetail_shopTicket);
        tv_orderDetail_subTotal = findViewById(R.id.tv_orderDetail_subTotal);
        tv_orderDetail_offerTotal = findViewById(R.id.tv_orderDetail_offerTotal);
        tv_orderDetail_realPay = findViewById(R.id.tv_orderDetail_realPay);
        tv_orderDetail_orderSn = findViewById(R.id.tv_orderDetail_orderSn);
        tv_orderDetail_orderTime = findViewById(R.id.tv_orderDetail_orderTime);

        tv_cancleOrder_detail = findViewById(R.id.tv_cancleOrder_detail);
        tv_payOrder_detail = findViewById(R.id.tv_payOrder_detail);
        tv_applyRefund_detail = findViewById(R.id.tv_applyRefund_detail);
        tv_Delete_detail = findViewById(R.id.tv_Delete_detail);
        tv_Logistics_detail = findViewById(R.id.tv_Logistics_detail);
        tv_confirmReceipt_detail = findViewById(R.id.tv_confirmReceipt_detail);

        titleBar.setOnTitleBarListener(this);
        tv_cancleOrder_detail.setOnClickListener(this);
        tv_payOrder_detail.setOnClickListener(this);
        tv_applyRefund_detail.setOnClickListener(this);
        tv_Delete_detail.setOnClickListener(this);
        tv_Logistics_detail.setOnClickListener(this);
        tv_confirmReceipt_detail.setOnClickListener(this);

        getDetailData(orderId);

    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshlayout, Context context) {
        // Adds pull-to-refresh on top of the base setup. Load-more is turned off, so only the pull
        // gesture triggers doRefresh.
        super.initRefresh(refreshlayout, context);
        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                doRefresh();
            }
        });
        refreshlayout.setEnableLoadMore(false);
    }

    @Override
    public void doRefresh() {
        // Re-fetches the same orderId. The spinner is closed later by handler message 0 or 1, once
        // the failure or the reply arrives.
        super.doRefresh();
        getDetailData(orderId);
    }

    /*
    事件传递
     */
    @Subscribe
    public void orderChanged(OrderChangedEvent event) {
        // Any OrderChangedEvent that reaches this subscriber reloads the order, so the header,
        // buttons and goods rows reflect the new status. This includes the events this screen
        // posts after a successful cancel or confirm-receipt.
        doRefresh();
    }

    @Override
    public void onClick(View v) {
        // Bottom buttons act on the fields set by the last parse. The refund and logistics buttons
        // are given this listener too, but no case matches them here, so they fall to default
        // after super.onClick.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_Delete_detail:// 删除订单
                showWarnDelDialog(orderSn);
                break;
            case R.id.tv_cancleOrder_detail:// 取消订单
                showWarnCancleDialog(orderSn);
                break;
            case R.id.tv_confirmReceipt_detail:// 确认收货
                showConfirmReceiptDialog(orderSn);
                break;
            case R.id.tv_payOrder_detail:// 付款
                // Type 2 orders go back to the spike-order confirm screen by id; every other type
                // goes straight to payment. Example: order_type 2 opens ConfirmSpikeOrderActivity
                // with oid, while order_type 1 opens PayActivity with orderSn and money.
                if (order_type == 2) {
                    go2Confirm(orderId);
                } else {
                    go2Pay(orderSn, money);
                }
                break;
            default:
                break;
        }
    }

    /*
    联网获取数据  并解析
     */
    private void getDetailData(int orderId) {
        // Posts order_id from a worker thread. Message 0 marks a transport failure and message 1
        // carries the raw body. The callbacks only forward to handler, because views may be
        // touched only on the main thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                // The int is sent as text, e.g. 57 becomes "57".
                params.add(new RParams("order_id", "" + orderId));
                OkHttpUtils.doPost(context, StringUtil.getOrderDetail, params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read fully here, off the main thread, so handler receives
                        // plain text.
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

    /*
    解析获取结果
     */
    private void parseOrderData(String result) {
        // Logs the raw reply, then requires status_code 200. Any other code only shows the
        // server's message and leaves the screen as it was.
        sLog(result);
        try {
            // A body that is not JSON, or any key missing for getInt, getString, getJSONObject or
            // getJSONArray, throws JSONException and ends in dateErr. Fields assigned before the
            // failing key keep their new values.
            JSONObject object = new JSONObject(result);
            int status_code = object.getInt("status_code");
            String message = object.getString("message");
            if (status_code == 200) {// 获取数据成功
                // 订单信息获取
                JSONObject data = object.getJSONObject("data");
                Log.i("data", data.toString());
                // orderSn, order_type and money are stored in fields because the bottom buttons
                // and the status and refund logic read them later.
                orderSn = data.getString("order_no");
                // top
                int status = data.getInt("status");
                // Must be set before setTopBottomStatus and addGoodsView run, since both read this
                // field rather than a parameter.
                order_type = data.getInt("order_type");
                data.getString("product_num");
                String total_money = data.getString("total_money");
                String member_discount = data.getString("member_discount");
                String offer_money = data.getString("offer_money");
                String coupon_money = data.getString("coupon_money");
                String card_money = data.getString("card_money");
                data.getString("total_discount_money");
                money = data.getString("pay_money");

                String province = data.getString("province");
                String city = data.getString("city");
                String area = data.getString("area");
                String address = data.getString("address");
                String consignee = data.getString("consignee");
                String phone = data.getString("phone");

                String content = data.getString("content");

                String created_at = data.getString("created_at");

                // setTopBottomStatus runs first: it resets the buttons and shows the ones for this
                // status. The address and the money block are filled after it.
                setTopBottomStatus(status, total_money);
                // The address parts are joined with no separator, e.g. province "A", city "B",
                // area "C" and address "D" become "ABCD".
                updataAddress(order_type, status, consignee, phone, province + city + area + address);
                updataOrderData(content, total_money, member_discount, offer_money, card_money, coupon_money, money, orderSn, created_at);

                // 商品信息
                JSONArray orderSon = data.getJSONArray("order_son");
                // Cleared before refilling, so a refresh replaces the goods instead of appending
                // to them.
                list_goods.clear();
                if (orderSon != null && orderSon.length() > 0) {
                    for (int i = 0; i < orderSon.length(); i++) {
                        JSONObject goodObj = (JSONObject) orderSon.get(i);
                        // Gson maps each element onto OrderDetailGoodsBean by field name. An
                        // element that is not a JSON object fails the cast.
                        OrderDetailGoodsBean bean = new Gson().fromJson(goodObj.toString(), OrderDetailGoodsBean.class);
                        list_goods.add(bean);
                    }
                }
                // Runs even for an empty array, which simply empties the goods container.
                addGoodsView(list_goods);
                // 快递
                JSONArray express = data.getJSONArray("express");
                List<LogistBean> list_log = new ArrayList<>();
                if (express != null && express.length() > 0) {
                    for (int i = 0; i < express.length(); i++) {
                        JSONObject logObj = (JSONObject) express.get(i);
                        list_log.add(new Gson().fromJson(logObj.toString(), LogistBean.class));
                    }
                }
                // Parcel rows are rebuilt only for shipped (3) and completed (4) orders. For other
                // statuses setTopBottomStatus hides the container anyway. For type 6 the rows are
                // still built but stay hidden.
                if (status == 3 || status == 4) {
                    addLogistView(list_log);
                }
            } else {// 其他
                showToast("" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /*
    取消订单
     */
    //将取消的订单号传入取消订单接口
    private void doCancleOrder(String order_no, String reason) {
        // Sends order_no and the reason chosen in the cancel dialog. A failure becomes message 2
        // and the reply becomes message 3.
        new Thread(){
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                params.add(new RParams("order_no", order_no));
                params.add(new RParams("reason", reason));
                OkHttpUtils.doPost(context, StringUtil.cancleOrder, params, new Callback() {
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

    //将请求取消订单成功后返回的信息进行解析
    private void parseCancleOrder(String result) {
        // On 200 it posts OrderChangedEvent, so subscribers such as orderChanged can reload. The
        // server message is shown in both branches.
        try {
            JSONObject object = new JSONObject(result);
            int status_code = object.getInt("status_code");
            String message = object.getString("message");
            if (status_code == 200){
                EventBus.getDefault().post(new OrderChangedEvent());
                showToast(""+message);
            } else {
                showToast(""+message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /*
    删除订单
     */
    /*
    将要删除的订单号传入删除订单接口
     */
    private void doDelOrder(String orderNo) {
        // A failure becomes message 4 and the reply becomes message 5.
        new Thread(){
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                params.add(new RParams("order_no", orderNo));
                OkHttpUtils.doPost(context, StringUtil.delOrder, params, new Callback() {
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

    private void parseDelOrder(String result) {
        // Success posts DelOrderEvent and closes the screen, so no reload is attempted for the
        // deleted order. On a non-200 code the screen stays open and shows the server message.
        try {
            JSONObject object = new JSONObject(result);
            int status_code = object.getInt("status_code");
            String message = object.getString("message");
            if (status_code == 200){
                EventBus.getDefault().post(new DelOrderEvent());
                showToast(""+message);
                finish();
            } else {
                showToast(""+message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /*
    确认收货
     */
    // 将要确认收货的订单号传入确认收货接口
    private void doConfirmReceipt(String order_no) {
        // A failure becomes message 6 and the reply becomes message 7.
        new Thread(){
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                params.add(new RParams("order_no", order_no));
                OkHttpUtils.doPost(context, StringUtil.orderConfirmReceipt, params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(6);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 7;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    private void parseConfirmReceipt(String result) {
        // Same shape as parseCancleOrder: the message is shown, and OrderChangedEvent is posted
        // only on 200.
        try {
            JSONObject object = new JSONObject(result);
            int status_code = object.getInt("status_code");
            String message = object.getString("message");
            if (status_code == 200){
                showToast(""+message);
                EventBus.getDefault().post(new OrderChangedEvent());
            } else {
                showToast(""+message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    private void cleanStatus() {
        // Hides all six bottom buttons, so each status starts with none visible and turns on only
        // its own. Without this, buttons from the previous status would survive a refresh.
        tv_cancleOrder_detail.setVisibility(View.GONE);
        tv_payOrder_detail.setVisibility(View.GONE);
        tv_applyRefund_detail.setVisibility(View.GONE);
        tv_Delete_detail.setVisibility(View.GONE);
        tv_Logistics_detail.setVisibility(View.GONE);
        tv_confirmReceipt_detail.setVisibility(View.GONE);
    }

    private void setTopBottomStatus(int status, String total_money) {
        // Maps the status code to header text, icon and buttons: 0 closed (delete), 1 awaiting
        // payment (cancel, pay), 2 paid (none), 3 shipped (confirm receipt, parcels unless type
        // 6), 4 succeeded (delete, parcels unless type 6), 5 refunding (none), 6 refunded
        // (delete). A code outside 0 to 6 leaves the header untouched, with every button hidden.
        cleanStatus();
        switch (status) {
            case 0:
                tv_orderDetail_payStatus.setText("交易关闭");
                // The header amount is the server's total_money string after the label and ¥ sign,
                // e.g. "99.00" is shown as ¥99.00.
                tv_orderDetail_orderMoney.setText("订单金额（含运费）: ¥" + total_money);
                img_orderDetail_payStstus.setImageResource(R.drawable.order_colse);
                ll_orderDetail_logist.setVisibility(View.GONE);
                tv_Delete_detail.setVisibility(View.VISIBLE);
                break;
            case 1:
                tv_orderDetail_payStatus.setText("等待付款");
                tv_orderDetail_orderMoney.setText("订单金额（含运费）: ¥" + total_money);
                img_orderDetail_payStstus.setImageResource(R.drawable.order_nopay);
                ll_orderDetail_logist.setVisibility(View.GONE);
                tv_cancleOrder_detail.setVisibility(View.VISIBLE);
                tv_payOrder_detail.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_orderDetail_payStatus.setText("买家已付款");
                tv_orderDetail_orderMoney.setText("订单金额（含运费）: ¥" + total_money);
                img_orderDetail_payStstus.setImageResource(R.drawable.order_nosend);
                ll_orderDetail_logist.setVisibility(View.GONE);
                tv_applyRefund_detail.setVisibility(View.GONE);
                break;
            case 3:
                tv_orderDetail_payStatus.setText("卖家已发货");
                tv_orderDetail_orderMoney.setText("订单金额（含运费）: ¥" + total_money);
                img_orderDetail_payStstus.setImageResource(R.drawable.order_nocollect);
                // Type 6 never shows the parcel block, even once shipped.
                if (order_type == 6){
                    ll_orderDetail_logist.setVisibility(View.GONE);
                } else {
                    ll_orderDetail_logist.setVisibility(View.VISIBLE);
                }
                tv_Logistics_detail.setVisibility(View.GONE);
                tv_confirmReceipt_detail.setVisibility(View.VISIBLE);
                break;
            case 4:
                tv_orderDetail_payStatus.setText("交易成功");
                tv_orderDetail_orderMoney.setText("订单金额（含运费）: ¥" + total_money);
                img_orderDetail_payStstus.setImageResource(R.drawable.order_succeed);
                if (order_type == 6){
                    ll_orderDetail_logist.setVisibility(View.GONE);
                } else {
                    ll_orderDetail_logist.setVisibility(View.VISIBLE);
                }
                tv_Delete_detail.setVisibility(View.VISIBLE);
                break;
            case 5:
                tv_orderDetail_payStatus.setText("退款中");
                tv_orderDetail_orderMoney.setText("订单金额（含运费）: ¥" + total_money);
                img_orderDetail_payStstus.setImageResource(R.drawable.order_colse);
                ll_orderDetail_logist.setVisibility(View.GONE);
                break;
            case 6:
                tv_orderDetail_payStatus.setText("已退款");
                tv_orderDetail_orderMoney.setText("订单金额（含运费）: ¥" + total_money);
                img_orderDetail_payStstus.setImageResource(R.drawable.order_colse);
                ll_orderDetail_logist.setVisibility(View.GONE);
                tv_Delete_detail.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void updataAddress(int type, int status, String userName, String mobile, String address) {
        // The address block is hidden for type 6 in every status, and for type 2 while closed (0)
        // or unpaid (1); otherwise it is shown. Example: type 2 with status 3 shows it, while type
        // 2 with status 1 hides it. The texts are set even when the block is hidden.
        if (type == 6) {
            rl_address.setVisibility(View.GONE);
        } else {
            if ((status == 1 || status == 0) && type == 2) {
                rl_address.setVisibility(View.GONE);
            } else {
                rl_address.setVisibility(View.VISIBLE);
            }
        }
        tv_orderDetail_userName.setText(userName);
        tv_orderDetail_mobile.setText(mobile);
        tv_orderDetail_address.setText(address);
    }

    private void updataOrderData(String content,
                                 String total_money,
                                 String member_discount,
                                 String offer_money,
                                 String card_money,
                                 String coupon_money,
                                 String pay_money,
                                 String order_no,
                                 String created_at) {
        // Values are shown exactly as the server sent them, with no arithmetic here. Discount
        // lines get a "-¥" prefix and totals get "¥", e.g. member_discount "5.00" is shown as
        // -¥5.00.
        tv_order_remark.setText("" + content);
        tv_orderDetail_memberDiscount.setText("-¥" + member_discount);
        tv_orderDetail_offerDiscount.setText("-¥" + offer_money);
        tv_orderDetail_shopTicket.setText("-¥" + card_money);
        // offerTotal shows coupon_money, while shopTicket shows card_money.
        tv_orderDetail_offerTotal.setText("-¥" + coupon_money);
        tv_orderDetail_subTotal.setText("¥" + total_money);
        tv_orderDetail_realPay.setText("¥" + pay_money);
        tv_orderDetail_orderSn.setText(order_no);
        tv_orderDetail_orderTime.setText(created_at);
    }

    private void addGoodsView(List<OrderDetailGoodsBean> list_goods) {
        // Rebuilds the goods container from scratch, one inflated row per bean. Rows are inflated
        // with a null parent, so their layout params are set by hand below.
        ll_orderDetail_goods.removeAllViews();

        for (int i = 0; i < list_goods.size(); i++) {
            OrderDetailGoodsBean bean = list_goods.get(i);
            String order_son_no = bean.getOrder_son_no();
            String pay_money = bean.getPay_money();
            String product_title = bean.getProduct_title();
            String attr_name = bean.getAttr_name();
            String product_price = bean.getProduct_price();
            int number = bean.getNumber();
            String product_photo = bean.getProduct_photo();
            int refund_id = bean.getRefund_id();

            int status = bean.getStatus();

            View view = LayoutInflater.from(context).inflate(R.layout.item_orderlist_goods, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the first row gets a 10dp top margin, which spaces the list from the content
            // above it; later rows follow with no gap.
            if (i == 0) {
                params.setMargins(0, DisplayUtils.dp2px(context, 10.0F), 0, 0);
            }
            view.setLayoutParams(params);

            RoundedImageView imageView = view.findViewById(R.id.img_item_orderListGoods);
            TextView tv_name_item_orderListGoods = view.findViewById(R.id.tv_name_item_orderListGoods);
            TextView tv_option_item_orderListGoods = view.findViewById(R.id.tv_option_item_orderListGoods);
            TextView tv_price_item_orderListGoods = view.findViewById(R.id.tv_price_item_orderListGoods);
            TextView tv_count_item_orderListGoods = view.findViewById(R.id.tv_count_item_orderListGoods);
            TextView tv_item_applyRefund = view.findViewById(R.id.tv_count_item_applyRefund);
            imageLoader.displayImage(context, product_photo, imageView);

            tv_name_item_orderListGoods.setText("" + product_title);
            tv_option_item_orderListGoods.setText("" + attr_name);// 规格
            tv_price_item_orderListGoods.setText("￥" + product_price);
            tv_count_item_orderListGoods.setText("×" + number);

            // Per-item button: statuses 2 to 4 offer a refund request (hidden for type 6), 5 shows
            // "refunding", 6 shows "refunded", and any other status hides the button.
            if (status == 2 || status == 3 || status == 4) {
                if (order_type == 6){
                    tv_item_applyRefund.setVisibility(View.GONE);
                } else {
                    tv_item_applyRefund.setVisibility(View.VISIBLE);
                    tv_item_applyRefund.setText("申请退款");
                }
            } else if (status == 5) {
                tv_item_applyRefund.setVisibility(View.VISIBLE);
                tv_item_applyRefund.setText("退款中");
            } else if (status == 6) {
                tv_item_applyRefund.setVisibility(View.VISIBLE);
                tv_item_applyRefund.setText("已退款");
            } else {
                tv_item_applyRefund.setVisibility(View.GONE);
                tv_item_applyRefund.setText("");
            }

            // The lambda captures this row's status, order_son_no, pay_money and refund_id, so
            // each button acts on its own item. A refunding (5) row opens the refund detail by
            // refund_id. A refunded (6) row shows its label, but a tap does nothing.
            tv_item_applyRefund.setOnClickListener(v -> {
                if (status == 2 || status == 3 || status == 4) {
                    doRefund(order_son_no, pay_money);
                } else if (status == 5) {
                    go2RefundDetail(refund_id);
                }
            });

            ll_orderDetail_goods.addView(view);
        }
    }

    private void addLogistView(List<LogistBean> list_log) {
        // Builds one tappable row per parcel, each with a 10dp top margin. A tap opens tracking
        // for that row's sub-order number.
        ll_orderDetail_logist.removeAllViews();

        for (int i = 0; i < list_log.size(); i++) {
            LogistBean bean = list_log.get(i);
            String express_name = bean.getExpress_name();
            String express_no = bean.getExpress_no();
            String order_son_no = bean.getOrder_son_no();
            View view = LayoutInflater.from(context).inflate(R.layout.item_orderlist_logist, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, DisplayUtils.dp2px(context, 10.0F), 0, 0);
            view.setLayoutParams(params);

            TextView tv_logist_company = view.findViewById(R.id.tv_logist_company);
            TextView tv_logist_sn = view.findViewById(R.id.tv_logist_sn);
            tv_logist_company.setText("" + express_name);
            tv_logist_sn.setText("" + express_no);

            view.setOnClickListener(v -> go2Logist(order_son_no));

            ll_orderDetail_logist.addView(view);
        }
    }

    private void showWarnCancleDialog(String orderSn) {
        // The dialog receives this activity as its OrderListListener, so its result returns
        // through cancleOrder. commitAllowingStateLoss lets the add go through even after state
        // has been saved, but the dialog can then be lost if the activity is recreated.
        CancleOrderDialog dialog = new CancleOrderDialog(context, orderSn, this);
        getSupportFragmentManager().beginTransaction().add(dialog, "CancleOrder").commitAllowingStateLoss();
    }

    private void go2Pay(String orderSn, String total) {
        // PayActivity receives the order number and the pay_money amount under the keys "orderSn"
        // and "money".
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("orderSn", orderSn);
        intent.putExtra("money", total);
        startActivity(intent);
    }

    private void go2Confirm(int orderId) {
        Intent intent = new Intent(context, ConfirmSpikeOrderActivity.class);
        intent.putExtra("oid", orderId);
        startActivity(intent);
    }

    private void doRefund(String order_son_no, String pay_money) {
        // The refund screen receives the sub-order number and that item's pay_money as "amount".
        Intent intent = new Intent(context, ApplyRefundActivity.class);
        intent.putExtra("order_son_no", order_son_no);
        intent.putExtra("amount", pay_money);
        startActivity(intent);
    }

    private void showWarnDelDialog(String orderSn) {
        // The result comes back through delOrder.
        DeleteOrderDialog dialog = new DeleteOrderDialog(context, orderSn, this);
        getSupportFragmentManager().beginTransaction().add(dialog, "DeleteOrderDialog").commitAllowingStateLoss();
    }

    private void go2Logist(String order_son_no) {
        Intent intent = new Intent(context, LogistActivity.class);
        // The "ordersn" key carries the sub-order number, not the order number.
        intent.putExtra("ordersn", order_son_no);
        startActivity(intent);
    }

    private void go2RefundDetail(int refund_id) {
        Intent intent = new Intent(context, RefundDetailActivity.class);
        intent.putExtra("id", refund_id);
        startActivity(intent);
    }

    private void showConfirmReceiptDialog(String orderSn) {
        // The result comes back through confirmReceipt.
        ConfirmReceiptOrderDialog dialog = new ConfirmReceiptOrderDialog(context, orderSn, this);
        getSupportFragmentManager().beginTransaction().add(dialog, "ConfirmReceiptOrderDialog").commitAllowingStateLoss();
    }

    /*
    处理函数
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Built as a field on the main thread, so its messages run on the main looper. Even codes
        // are transport failures and odd codes carry the body: 0/1 detail, 2/3 cancel, 4/5 delete,
        // 6/7 confirm receipt. Only the detail codes close the refresh spinner, passing false or
        // true.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    refreshLayout.finishRefresh(false);
                    showToast("获取信息失败，请刷新试试");
                    break;

                case 1:
                    // The spinner is marked successful as soon as a body arrives, before parsing
                    // decides whether the server accepted the request.
                    refreshLayout.finishRefresh(true);
                    String result = (String) msg.obj;
                    parseOrderData(result);
                    break;
                case 2:
                    showToast("取消订单失败");
                    break;
                case 3:
                    result = (String) msg.obj;
                    parseCancleOrder(result);
                    break;
                case 4:
                    showToast("删除订单失败");
                    break;
                case 5:
                    result = (String) msg.obj;
                    parseDelOrder(result);
                    break;
                case 6:
                    showToast("确认收货失败");
                    break;
                case 7:
                    result = (String) msg.obj;
                    parseConfirmReceipt(result);
                    break;
            }
        }
    };

    /*
    TitleBar 回调
     */
    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        // The title bar's left button closes the screen.
        finish();
    }

    /*
    取消订单回调
     */
    // 监听传回的订单号和原因给取消订单调用
    @Override
    public void cancleOrder(String order_no, String reason) {
        // Reached through OrderListListener, the role this activity plays for CancleOrderDialog.
        // It forwards the order number and the chosen reason to the cancel request.
        doCancleOrder(order_no, reason);
    }

    /*
    确认收货回调
     */
    @Override
    public void confirmReceipt(String order_no) {
        // Reached through OrderListListener from ConfirmReceiptOrderDialog, and forwards the order
        // number to the confirm-receipt request.
        doConfirmReceipt(order_no);
    }

    /*
    删除订单回调
     */
    @Override
    public void delOrder(String order_no) {
        // Reached through OrderListListener from DeleteOrderDialog. A successful delete then
        // closes this screen.
        doDelOrder(order_no);
    }
}
