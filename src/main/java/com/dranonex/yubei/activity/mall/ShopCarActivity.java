/*
 * Shows the user's cart as a paged list where rows can be ticked, their quantity changed or
 * deleted, and the ticked rows submitted as an order. Each network call runs on a new Thread
 * through OkHttpUtils.doPost, and its callback posts a Message to the handler, so parsing and view
 * updates happen on the main thread, chosen by msg.what. list_data is the one shared list: the
 * adapter renders it, and the select-all box, the price total and the order id string all read the
 * checked flags of its type-0 entries. currentPage and pageCount drive paging, and a failed later
 * page steps currentPage back so the next load-more asks for the same page again.
 */
package com.dranonex.yubei.activity.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dranonex.yubei.R;
import com.dranonex.yubei.adapter.mall.ShopCarAdapter;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mall.ShopCarBean;
import com.dranonex.yubei.bean.mall.ShopCarEntity;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.custom.MyLinearLayoutManager;
import com.dranonex.yubei.event.ShopcarCountChangedEvent;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.widget.NormalDialog;
import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.text.DecimalFormat;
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
 * 购物车
 */
public class ShopCarActivity extends BaseActivity {

    private Context context = this;

    private TitleBar titleBar;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyLinearLayoutManager layoutManager;
    private ShopCarAdapter adapter;
    /**
     * Entries of item type 0 carry a ShopCarBean. Types 1 and 2 are placeholder rows with null
     * data, put in as the only entry when page 1 comes back empty, fails to parse or fails to
     * load, so the helpers below check for type 0 before reading data.
     */
    private List<ShopCarEntity> list_data = new ArrayList<>();
    /**
     * currentPage is 1-based; pageCount is replaced by meta.last_page on each successful list
     * response and starts at 1, so load-more fetches nothing before the first page arrives.
     */
    private int currentPage = 1;
    private int pageCount = 1;

    private LinearLayout ll_shopcar_bottom;
    private CheckBox checkbox_shopcar;
    private TextView tv_shopcar_amount;
    /**
     * Tapping this view submits the ticked rows through getAllData.
     */
    private TextView tv_shopcar_jiesuan;

    private BounceTopEnter mBasIn;
    private SlideBottomExit mBasOut;

    /**
     * Holds the comma-joined cart ids of the last submitted order, because parseOrder gets only
     * the response text and still has to pass the ids to the confirmation screen.
     */
    private String ids = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shopcar);
        initView();
    }


    @Override
    public void initView() {
        super.initView();
        titleBar = findViewById(R.id.tb_shopCar);

        refreshLayout = findViewById(R.id.refresh_shopcar);
        initRefresh(refreshLayout, context);
        recyclerView = findViewById(R.id.rv_shopcar);

        ll_shopcar_bottom = findViewById(R.id.ll_shopcar_bottom);
        checkbox_shopcar = findViewById(R.id.checkbox_shopcar);
        tv_shopcar_amount = findViewById(R.id.tv_shopcar_amount);
        tv_shopcar_jiesuan = findViewById(R.id.tv_shopcar_jiesuan);

        layoutManager = new MyLinearLayoutManager(context, LinearLayout.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ShopCarAdapter(list_data, context);
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        titleBar.setOnTitleBarListener(new OnTitleBarListener() {

            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });

        // Both views are routed to this activity's onClick, which tells them apart by id.
        tv_shopcar_jiesuan.setOnClickListener(this);
        checkbox_shopcar.setOnClickListener(this);

        adapter.setOnItemChildClickListener(childClickListener);

        // Loads page 1 as soon as the views are ready.
        getListData(currentPage);
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        refreshLayout.setOnRefreshListener(refreshLayout1 -> doRefresh());
        // Load-more fetches only while pages remain; otherwise it stops the spinner and sets
        // no-more-data so the footer stops asking until doRefresh clears that flag.
        refreshLayout.setOnLoadMoreListener(refreshLayout1 -> {
            if (currentPage < pageCount) {
                doLoadMore();
            } else {
                refreshLayout.finishLoadMore();
                refreshLayout1.setNoMoreData(true);
            }
        });
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        // A refresh always restarts at page 1, and parseListData clears list_data when it sees
        // page 1, so the reload replaces the rows rather than appending.
        currentPage = 1;
        refreshLayout.setNoMoreData(false);
        // The reloaded rows start unchecked, so the total and select-all start over as well.
        tv_shopcar_amount.setText("￥0.00");
        checkbox_shopcar.setChecked(false);
        checkbox_shopcar.setText("全选");
        getListData(currentPage);
    }

    @Override
    public void doLoadMore() {
        super.doLoadMore();
        // The page is advanced before the request; the handler's case 0 and parseListData step it
        // back if that page fails.
        currentPage++;
        getListData(currentPage);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_shopcar_jiesuan:
                getAllData();
                break;
            case R.id.checkbox_shopcar:
                // The CheckBox has already toggled when the click arrives, so isChecked() gives
                // the new state.
                if (checkbox_shopcar.isChecked()) {
                    setCheckAll(true);
                    // The total is recomputed from the whole list, not adjusted per row.
                    caculatMoney(list_data);
                    checkbox_shopcar.setText("取消全选");
                } else {
                    setCheckAll(false);
                    tv_shopcar_amount.setText("￥0.00");
                    checkbox_shopcar.setText("全选");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the activity,
     * the main thread. Codes come in pairs: 0/1 list, 2/3 delete, 4/5 quantity, 6/7 order. The
     * even code is sent from onFailure, and the odd code carries the response body for the
     * matching parse method, which handles server-side errors itself.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data;
            switch (msg.what) {
                case 0:
                    //获取数据失败
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    // On page 1 the list becomes a single type 2 row; on a later page the loaded
                    // rows stay and the page number is stepped back for a retry.
                    if (currentPage == 1) {
                        list_data.clear();
                        list_data.add(new ShopCarEntity(2, null));
                        adapter.notifyDataSetChanged();
                    } else {
                        currentPage--;
                    }
                    break;
                case 1:
                    //获取数据成功
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                    data = (String) msg.obj;
                    parseListData(data);
                    break;
                case 2:
                    //删除失败
                    showToast("删除失败");
                    break;
                case 3:
                    data = (String) msg.obj;
                    parseDel(data);
                    break;
                case 4:
                    //修改数量失败
                    showToast("修改失败");
                    // The row's number may no longer match the server after a failed update, so
                    // page 1 is reloaded.
                    doRefresh();
                    break;
                case 5:
                    data = (String) msg.obj;
                    parseUpdataCount(data);
                    break;
                case 6:
                    //下单失败
                    showToast("下单失败");
                    break;
                case 7:
                    data = (String) msg.obj;
                    parseOrder(data);
                    break;
            }
        }
    };

    /**
     * 获取列表数据
     *
     * @param page
     */
    private void getListData(final int page) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list = new ArrayList<>();
                // Pages are fixed at 30 rows; with last_page 3, load-more fetches pages 2 and 3
                // and then stops.
                list.add(new RParams("page_size", "30"));
                list.add(new RParams("page", page + ""));
                OkHttpUtils.doPost(context, StringUtil.shopCartList, list, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read as a string on the OkHttp callback thread; the HTTP
                        // status is not checked here, and parseListData decides by status_code.
                        String data = response.body().string();
                        Message m = handler.obtainMessage();
                        m.what = 1;
                        m.obj = data;
                        handler.sendMessage(m);
                    }
                });
            }
        }.start();
    }

    /**
     * 解析列表数据
     *
     * @param sdata
     */
    private void parseListData(String sdata) {
        try {
            JSONObject json = new JSONObject(sdata);
            int status = json.getInt("status_code");
            String msg = json.getString("message");
            Gson gson;
            if (status == 200) {
                if (currentPage == 1) {
                    list_data.clear();
                }
                // pageCount follows the server on every successful page, so load-more stops once
                // currentPage reaches last_page.
                pageCount = json.getJSONObject("meta").getInt("last_page");
                JSONArray array = json.getJSONArray("data");
                if (array != null && array.length() > 0) {
                    JSONObject jo;
                    ShopCarBean bean;
                    for (int i = 0; i < array.length(); i++) {
                        jo = (JSONObject) array.get(i);
                        gson = new Gson();
                        bean = gson.fromJson(jo.toString(), ShopCarBean.class);
                        // Each new row starts unticked whatever the server sent, so freshly loaded
                        // rows add nothing to the total.
                        bean.setChecked(false);
                        list_data.add(new ShopCarEntity(0, bean));
                    }
                } else {
                    // An empty page 1 shows a single type 1 row; an empty later page adds nothing
                    // and keeps currentPage.
                    if (currentPage == 1) {
                        list_data.clear();
                        list_data.add(new ShopCarEntity(1, null));
                    }

                }
            } else {
                showToast(msg + "");
                // A non-200 status is handled like a failure: page 1 shows the type 1 row, and a
                // later page steps the page number back.
                if (currentPage == 1) {
                    list_data.clear();
                    list_data.add(new ShopCarEntity(1, null));
                } else {
                    currentPage--;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
            if (currentPage == 1) {
                list_data.clear();
                list_data.add(new ShopCarEntity(1, null));
            } else {
                currentPage--;
            }
        }
        // Runs on every path, including errors, so placeholder rows are always drawn.
        adapter.notifyDataSetChanged();
    }

    /**
     * 点击事件
     */
    BaseQuickAdapter.OnItemChildClickListener childClickListener = (adapter, view, position) -> {
        // Ticking or unticking a row updates the select-all box: unticking any row clears it, and
        // ticking sets it only when isSelectAll finds every entry ticked. The row is redrawn with
        // a payload, and the total is recomputed.
        switch (view.getId()) {
            case R.id.item_shopcar:
                if (list_data.get(position).getData().isChecked()) {
                    list_data.get(position).getData().setChecked(false);
                    checkbox_shopcar.setChecked(false);
                    checkbox_shopcar.setText("全选");
                } else {
                    list_data.get(position).getData().setChecked(true);
                    if (isSelectAll()) {
                        checkbox_shopcar.setChecked(true);
                        checkbox_shopcar.setText("取消全选");
                    }
                }
                adapter.notifyItemChanged(position, "payload");
                caculatMoney(list_data);
                break;
            case R.id.img_del_item_shopcar:
                // Deletion waits for the dialog's confirmation and is keyed by the row's cart id.
                showWarnDel(list_data.get(position).getData().getCart_id());
                break;
            default:
                break;
        }
    };

    /**
     * 修改商品数量
     *
     * @param cart_id
     * @param count
     */
    private void updataCount(final int cart_id, final int count) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list = new ArrayList<>();
                // Sends the new quantity as a string; a transport failure maps to code 4 and a
                // response to code 5.
                list.add(new RParams("cart_id", cart_id + ""));
                list.add(new RParams("number", count + ""));
                OkHttpUtils.doPost(context, StringUtil.updataShopCartCount, list, new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(4);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        Message m = handler.obtainMessage();
                        m.what = 5;
                        m.obj = data;
                        handler.sendMessage(m);
                    }
                });
            }
        }.start();
    }

    /**
     * 解析修改数量
     *
     * @param sdata
     */
    private void parseUpdataCount(String sdata) {
        try {
            JSONObject json = new JSONObject(sdata);
            int status = json.getInt("status_code");
            // A 200 response changes nothing on screen; only a non-200 status or unreadable JSON
            // shows an error and reloads page 1.
            if (status != 200) {
                showToast(json.getString("message") + "");
                doRefresh();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
            doRefresh();
        }
    }

    /**
     * 警告框
     */
    private void showWarnDel(int cart_id) {
        final NormalDialog dialog = new NormalDialog(context);
        dialog.title("温馨提示")
                .content("确定要删除该商品？")
                .style(1)
                .titleTextSize(20)
                .showAnim(mBasIn)
                .dismissAnim(mBasOut)
                .show();

        // The first listener only closes the dialog; the second closes it and sends the delete
        // request.
        dialog.setOnBtnClickL(() -> dialog.dismiss(), () -> {
            dialog.dismiss();
            doDel(cart_id);
        });
    }

    /**
     * 删除
     *
     * @param cart_id
     */
    private void doDel(int cart_id) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list = new ArrayList<>();
                list.add(new RParams("cart_id", cart_id + ""));
                OkHttpUtils.doPost(context, StringUtil.delShopCartGoods, list, new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        Message m = handler.obtainMessage();
                        m.what = 3;
                        m.obj = data;
                        handler.sendMessage(m);
                    }
                });
            }
        }.start();
    }

    /**
     * 解析删除
     *
     * @param sdata
     */
    private void parseDel(String sdata) {
        try {
            JSONObject json = new JSONObject(sdata);
            int status = json.getInt("status_code");
            String msg = json.getString("message");
            // The server message is shown whatever the status; on 200 the list reloads from page
            // 1, which also resets the total and select-all.
            showToast(msg + "");
            if (status == 200) {
                doRefresh();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * 下单
     */
    private void getAllData() {
        // Two different notices: one when the cart holds no goods rows at all, another when goods
        // exist but none is ticked, which getCheckGoods reports as null.
        if (isHaveGoods(list_data)) {
            String result = getCheckGoods(list_data);
            if (result == null) {
                showToast("请选中要下单的商品");
            } else {
                ids = result;
                doOrder(result);
            }
        } else {
            showToast("购物车没有商品，去商城逛逛。");
        }
    }

    /**
     * 下单
     */
    private void doOrder(String cart_id) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list = new ArrayList<>();
                // cart_id here is the comma-joined id string, for example "12,15".
                list.add(new RParams("cart_id", cart_id));
                OkHttpUtils.doPost(context, StringUtil.doShopCartConfirmorder, list, new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(6);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        Message m = handler.obtainMessage();
                        m.what = 7;
                        m.obj = data;
                        handler.sendMessage(m);
                    }
                });
            }
        }.start();
    }

    /**
     * 解析订单
     *
     * @param sdata
     */
    private void parseOrder(String sdata) {
        try {
            JSONObject json = new JSONObject(sdata);
            int status = json.getInt("status_code");
            String msg = json.getString("message");
            if (status == 200) {
                showToast(msg + "");
                JSONObject jo = json.getJSONObject("data");
                if (jo != null) {
                    // The data object is passed on as JSON text together with the ids saved in
                    // getAllData.
                    go2ConfirmOrder(jo.toString(), ids);
                }
            } else {
                showToast(msg + "");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }


    /**
     * 跳转下单
     *
     * @param data
     * @param cart_id
     */
    private void go2ConfirmOrder(String data, String cart_id) {
        Intent it = new Intent(context, ConfirmShopcartOrderActivity.class);
        it.putExtra("data", data);
        it.putExtra("cart_id", cart_id);
        startActivity(it);
        // Finishing takes the cart off the back stack, so returning from the confirmation screen
        // does not come back to this list.
        finish();
    }


    /**
     * 全部选中
     *
     * @param isAll
     */
    private void setCheckAll(boolean isAll) {
        // Only goods rows are changed, and each one is notified separately so only those positions
        // are redrawn.
        if (list_data.size() > 0) {
            for (int i = 0; i < list_data.size(); i++) {
                if (list_data.get(i).getItemType() == 0) {
                    list_data.get(i).getData().setChecked(isAll);
                    adapter.notifyItemChanged(i, "payload");
                }
            }
        }
    }

    /**
     * 判断是否全部选中
     *
     * @return
     */
    private boolean isSelectAll() {
        // Returns false for an empty list, at the first entry that is not a goods row, or at the
        // first unticked row; for example, two goods rows with one ticked gives false.
        if (list_data.size() > 0) {
            for (int i = 0; i < list_data.size(); i++) {
                if (list_data.get(i).getItemType() != 0) {
                    return false;
                }
                if (!list_data.get(i).getData().isChecked()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Two fixed decimals and at least one integer digit: 0.5 formats as "0.50" and 1234.567 as
     * "1234.57".
     */
    DecimalFormat fnum = new DecimalFormat("##0.00");

    /**
     * 计算价格
     *
     * @param list
     */
    private void caculatMoney(List<ShopCarEntity> list) {
        // Sums number × member_price over ticked goods rows as a float. For example, 2 × "19.90"
        // plus 1 × "5.5" gives 45.3, shown as "￥45.30"; with nothing ticked the total is "￥0.00".
        float count = 0;
        for (int i = 0; i < list.size(); i++) {
            ShopCarEntity bean = list.get(i);
            if (bean.getItemType() == 0) {
                if (bean.getData().isChecked()) {
                    String price = bean.getData().getMember_price();
                    count += bean.getData().getNumber() * Float.parseFloat(price);
                }
            }
        }
        String money = fnum.format(count);
        tv_shopcar_amount.setText("￥" + money);
    }

    /**
     * 更新数量
     *
     * @param event
     */
    @Subscribe
    public void countChangedEvent(ShopcarCountChangedEvent event) {
        // Sends the bean's current number to the server, and recomputes the total only when the
        // event marks the row as ticked, since unticked rows do not count toward it.
        ShopCarBean bean = event.getBean();
        boolean isCheck = event.isChecked();
        updataCount(bean.getCart_id(), bean.getNumber());
        if (isCheck) {
            caculatMoney(list_data);
        }
    }

    /**
     * 是否有商品
     *
     * @param list
     * @return
     */
    private boolean isHaveGoods(List<ShopCarEntity> list) {
        // Returns true at the first goods row; an empty list or one holding only placeholder rows
        // gives false.
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ShopCarEntity entity = list.get(i);
                if (entity.getItemType() == 0) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 获取选中商品的id
     *
     * @param list
     * @return
     */
    private String getCheckGoods(List<ShopCarEntity> list) {
        // Joins the ticked rows' cart ids in list order with commas, for example ticked ids 12 and
        // 15 give "12,15"; it stays null when nothing is ticked.
        String result = null;
        ShopCarEntity entity;
        for (int i = 0; i < list.size(); i++) {
            entity = list.get(i);
            if (entity.getItemType() == 0) {
                if (entity.getData().isChecked()) {
                    if (result == null) {
                        result = entity.getData().getCart_id() + "";
                    } else {
                        result = result + "," + entity.getData().getCart_id();
                    }
                }
            }
        }
        return result;
    }
}
