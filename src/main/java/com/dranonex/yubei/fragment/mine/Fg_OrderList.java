/*
 * Shows one page-by-page list of the user's orders filtered by a status value, and lets the user
 * open, pay, cancel, confirm receipt of or delete an order. Each server call runs on a new thread
 * through OkHttpUtils.doPost, and its callback hands the result to the Handler with a message
 * code. The Handler then calls the matching parse method, which updates the shared row list and
 * the refresh widget. Orders are flattened into header, goods and footer rows for
 * OrderListAdapter. Cancel, confirm and delete post an OrderChangedEvent on success, and the two
 * subscriber methods turn such events into a reload from page 1.
 */
package com.dranonex.yubei.fragment.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.mall.ConfirmSpikeOrderActivity;
import com.dranonex.yubei.activity.mall.PayActivity;
import com.dranonex.yubei.activity.mine.LogistActivity;
import com.dranonex.yubei.activity.mine.OrderDetailActivity;
import com.dranonex.yubei.adapter.mall.OrderListAdapter;
import com.dranonex.yubei.base.BaseFragment;
import com.dranonex.yubei.bean.mall.order.OrderListEntity;
import com.dranonex.yubei.bean.mall.order.OrderListFooterBean;
import com.dranonex.yubei.bean.mall.order.OrderListGoodsBean;
import com.dranonex.yubei.bean.mall.order.OrderListHeaderBean;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.custom.MyLinearLayoutManager;
import com.dranonex.yubei.dialog.CancleOrderDialog;
import com.dranonex.yubei.dialog.ConfirmReceiptOrderDialog;
import com.dranonex.yubei.dialog.DeleteOrderDialog;
import com.dranonex.yubei.event.DelOrderEvent;
import com.dranonex.yubei.event.OrderChangedEvent;
import com.dranonex.yubei.listener.OrderListListener;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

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

/**
 * Dialogs opened from this fragment get it as their OrderListListener, so their confirmations come
 * back through cancleOrder, confirmReceipt and delOrder below.
 */
public class Fg_OrderList extends BaseFragment implements OrderListListener {
    private Context context;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * The adapter holds this same list instance, so rows are changed in place and then announced
     * with notifyDataSetChanged. Row types are 0 header, 1 goods, 2 footer, 3 empty placeholder
     * and 4 load-error placeholder.
     */
    private List<OrderListEntity> list_data = new ArrayList<>();
    private OrderListAdapter adapter;
    private MyLinearLayoutManager layoutManager;
    /**
     * Sent unchanged as the "status" request parameter; the empty default applies when neither
     * constructor argument nor bundle supplied one.
     */
    private String status="";
    /**
     * One-based page number of the most recently requested page; it is raised before a load-more
     * request and lowered again when that request fails.
     */
    private int currentPage = 1;
    /**
     * Filled from meta.last_page of each successful response; load-more compares currentPage
     * against it.
     */
    private int pageCount = 1;//总页数

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // Reading the status back from the arguments lets a fragment rebuilt through the
        // no-argument constructor keep its filter.
        if (getArguments() != null) {
            status = getArguments().getString("status");
        }
    }

    /**
     * Stores the filter both in the field and in the arguments bundle, so it survives recreation.
     */
    public Fg_OrderList(String index){
        this.status=index;
        Bundle args = new Bundle();
        args.putString("status", index);
        setArguments(args);
    }

    /**
     * Used when the system recreates the fragment; the status filter then comes back from the
     * arguments.
     */
    public Fg_OrderList(){
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_order_list, container,false);
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        refreshLayout = view.findViewById(R.id.refresh_orderList);
        initRefresh(refreshLayout, context);
        recyclerView = view.findViewById(R.id.rv_orderList);
        layoutManager = new MyLinearLayoutManager(context, 1, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new OrderListAdapter(list_data, context);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(childClickListener);
        // The first load runs as soon as the view exists, with currentPage still 1.
        getListData(status,currentPage);
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        refreshLayout.setOnRefreshListener(refreshLayout1 -> doRefresh());
        refreshLayout.setOnLoadMoreListener(refreshLayout1 -> {
            // With pageCount 3, pages 1 and 2 allow another request; at currentPage 3 the footer
            // is closed and marked as having no more data.
            if (currentPage < pageCount) {
                doLoadMore();
            } else {
                refreshLayout1.finishLoadMore();
                refreshLayout1.setNoMoreData(true);
            }
        });
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        // Clears the no-more flag left by an earlier end of list, so load-more works again after a
        // refresh.
        refreshLayout.setNoMoreData(false);
        // Resetting to 1 makes parseListData clear the old rows instead of appending to them.
        currentPage = 1;
        getListData(status,currentPage);
    }

    @Override
    public void doLoadMore() {
        super.doLoadMore();
        // Incremented before the request; handler case 0 and the non-200 branch of parseListData
        // step it back if the page does not arrive.
        currentPage++;
        getListData(status,currentPage);
    }

    @Subscribe
    public void orderListChanged(OrderChangedEvent event){
        // Any order change, including the ones this fragment posts after cancel, confirm or
        // delete, reloads from page 1.
        doRefresh();
    }

    @Subscribe
    public void orderDel(DelOrderEvent event){
        doRefresh();
    }

    //分页获取订单列表
    private void getListData(String orderStatus,int current) {
        // The request is started off the calling thread; its callback only forwards a message, so
        // list and view work happens where the Handler runs.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list=new ArrayList<>();
                list.add(new RParams("status",orderStatus));
                // Page size is fixed at 30 orders per request.
                list.add(new RParams("page_size","30"));
                list.add(new RParams("page",""+current));
                OkHttpUtils.doPost(context, StringUtil.getOrderList, list, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Code 0 tells the Handler the list request failed, so it ends the refresh
                        // or load animation and rolls back or shows the error row.
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read to a string inside the callback, and that string alone
                        // travels to the Handler as msg.obj.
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

    private void parseListData(String result) {
        try {
            JSONObject object = new JSONObject(result);
            int status_code = object.getInt("status_code");
            String message = object.getString("message");
            if (status_code == 200) {
                // later pages are appended to the ones already loaded
                if (currentPage == 1) {
                    list_data.clear();
                }
                // org.json's getJSONObject throws when the key is absent, so a response without
                // "meta" is handled by the JSONException branch below.
                JSONObject meta = object.getJSONObject("meta");
                if (meta != null) {
                    pageCount = meta.getInt("last_page");
                }
                JSONArray job = object.getJSONArray("data");
                // An empty data array adds nothing. On page 1, setEmpty swaps the list for the
                // empty placeholder; on later pages the list stays as it was.
                if (job != null && job.length() > 0) {
                    for (int i = 0; i < job.length(); i++) {
                        JSONObject jb = (JSONObject) job.get(i);
                        int orderId = jb.getInt("id");
                        String orderSn = jb.getString("order_no");
                        int totalNum = jb.getInt("product_num");
                        String totalPay = jb.getString("pay_money");
                        int statusOrder = jb.getInt("status");
                        int orderType=jb.getInt("order_type");
                        //header
                        OrderListHeaderBean headerBean = new OrderListHeaderBean(orderId, orderSn, statusOrder);
                        OrderListEntity headerEntity = new OrderListEntity(0, headerBean);
                        list_data.add(headerEntity);
                        //goods
                        JSONArray array_goods = jb.getJSONArray("order_product");
                        if (array_goods != null && array_goods.length() > 0) {
                            for (int j = 0; j < array_goods.length(); j++) {
                                JSONObject goodsObj = (JSONObject) array_goods.get(j);
                                // Each product row is mapped by Gson from the JSON object's own
                                // field names.
                                OrderListGoodsBean goodsBean = new Gson().fromJson(goodsObj.toString(), OrderListGoodsBean.class);
                                // The product's id is replaced with the order id, so a tap on a
                                // goods row opens the order, not the product.
                                goodsBean.setId(orderId);
                                OrderListEntity goodsEntity = new OrderListEntity(1, goodsBean);
                                list_data.add(goodsEntity);
                            }
                        }
                        //footer
                        OrderListFooterBean footerBean = new OrderListFooterBean(orderId, totalNum, totalPay, statusOrder, orderSn,orderType);
                        OrderListEntity footerEntity = new OrderListEntity(2, footerBean);
                        list_data.add(footerEntity);
                    }
                } else {
                    setEmpty(currentPage);
                }
            }else {
                // On a non-200 code the server's message is shown, page 1 gets the empty
                // placeholder, and a later page number is stepped back so the same page can be
                // requested again.
                showToast(context,""+message);
                setEmpty(currentPage);
                if(currentPage > 1) currentPage--;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed body is reported through dateErr, and on page 1 the empty placeholder
            // replaces the rows.
            dateErr(e);
            setEmpty(currentPage);
        }
        // Runs on every path, so cleared, appended or placeholder rows are always shown.
        adapter.notifyDataSetChanged();
    }

    //点击事件
    private BaseQuickAdapter.OnItemChildClickListener childClickListener = (adapter, view, position) -> {
        switch (view.getId()) {
            case R.id.item_orderListFooter://footer
                OrderListFooterBean bean = (OrderListFooterBean) list_data.get(position).getData();
                int id = bean.getId();
                go2Detail(id);
                break;
            case R.id.item_orderListGoods://goods
                OrderListGoodsBean goodsBean = (OrderListGoodsBean) list_data.get(position).getData();
                int goodsId = goodsBean.getId();
                go2Detail(goodsId);
                break;
            case R.id.item_orderListHeader://header
                OrderListHeaderBean headerBean = (OrderListHeaderBean) list_data.get(position).getData();
                int orderId = headerBean.getId();
                go2Detail(orderId);
                break;
            case R.id.tv_cancleOrder_list://取消订单
                OrderListFooterBean bean2 = (OrderListFooterBean) list_data.get(position).getData();
                showWarnCancleDialog(bean2.getOrder_no());
                break;
            case R.id.tv_payOrder_list://去支付
                OrderListFooterBean bean3 = (OrderListFooterBean) list_data.get(position).getData();
                int oid = bean3.getId();
                String orderSn = bean3.getOrder_no();
                String totalMoney = bean3.getMoney();
                int orderType=bean3.getOrder_type();
                // Orders of type 2 open ConfirmSpikeOrderActivity with the order id; every other
                // type opens PayActivity with the order number and amount.
                if(orderType==2){
                    //秒杀订单
                    go2Confirm(oid);
                }else {
                    go2Pay(orderSn, totalMoney);
                }
                break;
            // Both the logistics and refund buttons only open the order detail screen with the
            // order id.
            case R.id.tv_Logistics_list://查看物流
                OrderListFooterBean bean4=(OrderListFooterBean)list_data.get(position).getData();
                go2Detail(bean4.getId());
                break;
            case R.id.tv_applyRefund_list://申请退款
                OrderListFooterBean bean5=(OrderListFooterBean)list_data.get(position).getData();
                go2Detail(bean5.getId());
                break;
            case R.id.tv_confirmReceipt_list://确认收货
                OrderListFooterBean bean6=(OrderListFooterBean)list_data.get(position).getData();
                showConfirmReceiptDialog(bean6.getOrder_no());
                break;
            case R.id.tv_Delete_list://删除订单
                OrderListFooterBean bean7=(OrderListFooterBean)list_data.get(position).getData();
                showWarnDelDialog(bean7.getOrder_no());
                break;
        }
    };


    //订单详情页面
    private void go2Detail(int id) {
        // OrderDetailActivity receives the order id under the extra key "oid", the same key
        // go2Confirm uses.
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("oid", id);
        startActivity(intent);
    }

    //取消订单
    private void showWarnCancleDialog(String orderId) {
        CancleOrderDialog dialog = new CancleOrderDialog(context, orderId,this);
        // commitAllowingStateLoss lets the dialog be added even after the host's state has been
        // saved, at the cost of that addition not being restored.
        getFragmentManager().beginTransaction().add(dialog, "CancleOrder").commitAllowingStateLoss();
    }

    /**
     * Failure is reported to the Handler as code 4, a response body as code 5.
     */
    private void doCancleOrder(String orderId,String reason) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list=new ArrayList<>();
                list.add(new RParams("order_no",orderId));
                list.add(new RParams("reason",reason));
                OkHttpUtils.doPost(context, StringUtil.cancleOrder, list, new Callback() {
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

    //去支付
    private void go2Pay(String orderId, String totalMoney) {
        Intent intent = new Intent(context, PayActivity.class);
        // PayActivity gets the order number as "orderSn" and the amount as the unparsed string
        // under "money".
        intent.putExtra("orderSn", orderId);
        intent.putExtra("money", totalMoney);
        startActivity(intent);
    }

    private void go2Confirm(int id) {
        Intent intent = new Intent(context, ConfirmSpikeOrderActivity.class);
        intent.putExtra("oid", id);
        startActivity(intent);
    }

    //申请退款
    private void doRefund(int orderId){
        showToast(context,"申请退款");
    }
    //删除订单
    private void showWarnDelDialog(String orderSn){
        // The delete dialog is given the order number and this fragment as its listener; delOrder
        // then performs the request.
        DeleteOrderDialog dialog = new DeleteOrderDialog(context, orderSn,this);
        getFragmentManager().beginTransaction().add(dialog, "DeleteOrderDialog").commitAllowingStateLoss();
    }
    //查看物流
    private void go2Logist(){
        Intent intent=new Intent(context, LogistActivity.class);
        startActivity(intent);
    }
    //确认收货
    private void showConfirmReceiptDialog(String orderNo){
        ConfirmReceiptOrderDialog dialog=new ConfirmReceiptOrderDialog(context,orderNo,this);
        getFragmentManager().beginTransaction().add(dialog,"ConfirmReceiptOrderDialog").commitAllowingStateLoss();
    }
    /**
     * Failure is reported to the Handler as code 2, a response body as code 3.
     */
    private void doConfirmReceipt(String orderNo){
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list=new ArrayList<>();
                list.add(new RParams("order_no",orderNo));
                OkHttpUtils.doPost(context, StringUtil.orderConfirmReceipt, list, new Callback() {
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
     * The server message is shown either way; only status_code 200 posts OrderChangedEvent so
     * subscribers reload.
     */
    private void parseConfirmReceipt(String result){
        try {
            JSONObject object=new JSONObject(result);
            int status_code=object.getInt("status_code");
            String message=object.getString("message");
            if(status_code==200){
                showToast(context,""+message);
                EventBus.getDefault().post(new OrderChangedEvent());
            }else {
                showToast(context,""+message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * position is the page number; only page 1 swaps the whole list for a single empty-placeholder
     * row (type 3).
     */
    private void setEmpty(int position){
        if(position==1){
            list_data.clear();
            list_data.add(new OrderListEntity(3,null));
        }
    }

    @Override
    public void cancleOrder(String orderSn,String reason) {
        doCancleOrder(orderSn,reason);
    }

    @Override
    public void confirmReceipt(String orderSn) {
        doConfirmReceipt(orderSn);
    }

    @Override
    public void delOrder(String orderSn) {
        doDelOrder(orderSn);
    }
    /**
     * Failure is reported to the Handler as code 6, a response body as code 7.
     */
    private void doDelOrder(String orderSn){
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list=new ArrayList<>();
                list.add(new RParams("order_no",orderSn));
                OkHttpUtils.doPost(context, StringUtil.delOrder, list, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(6);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 7;
                        message.obj = result;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }
    /**
     * On status_code 200 the event is posted before the toast, so the list reload starts at once;
     * other codes only show the message.
     */
    private void parseDelOrder(String result){
        try {
            JSONObject object=new JSONObject(result);
            int status_code=object.getInt("status_code");
            String message=object.getString("message");
            if(status_code==200){
                EventBus.getDefault().post(new OrderChangedEvent());
                showToast(context,""+message);
            }else {
                showToast(context,""+message);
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
            switch (msg.what) {
                case 0://失败
                    // Both the refresh and load-more indicators are finished because the code does
                    // not track which one started this request.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    // A failed first page replaces the rows with the error placeholder (type 4); a
                    // failed later page keeps the rows and steps currentPage back, so the next
                    // load-more asks for the same page.
                    if(currentPage==1){
                        list_data.clear();
                        list_data.add(new OrderListEntity(4,null));
                        adapter.notifyDataSetChanged();
                    }else{
                        currentPage--;
                    }
                    break;
                case 1://获取订单
                    // Success here only means a response arrived; parseListData still decides from
                    // status_code whether rows are added.
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                    String data = (String) msg.obj;
                    parseListData(data);
                    break;
                case 2:
                    showToast(context,"确认收货失败");
                    break;
                case 3://确认收货
                    String result3=(String)msg.obj;
                    parseConfirmReceipt(result3);
                    break;
                case 4:
                    showToast(context,"取消订单失败");
                    break;
                case 5://取消订单
                    String result4=(String)msg.obj;
                    parseCancleOrder(result4);
                    break;
                case 6:
                    showToast(context,"删除订单失败");
                    break;
                case 7:
                    String result5=(String)msg.obj;
                    parseDelOrder(result5);
                    break;
            }
        }
    };

    /**
     * Same pattern as parseDelOrder: code 200 posts OrderChangedEvent so subscribers reload, and
     * the server message is shown in every case.
     */
    private void parseCancleOrder(String result) {
        try {
            JSONObject object=new JSONObject(result);
            int status_code=object.getInt("status_code");
            String message=object.getString("message");
            if(status_code==200){
                EventBus.getDefault().post(new OrderChangedEvent());
                showToast(context,""+message);
            }else {
                showToast(context,""+message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }
}
