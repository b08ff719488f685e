/*
 * Shows shipment tracking for one order: carrier name, tracking number and a vertical list of
 * steps. onCreate reads the order number from the "ordersn" extra, and getLogistData posts it as
 * order_son_no from a background thread. The result or the failure is forwarded to the main-thread
 * handler. parseLogistData then refills list_data, the same list LogistAdapter displays, and
 * notifies the adapter. Entries carry a type: 0 wraps a parsed StepBean, 1 is the setEmpty
 * placeholder, and 2 is added when the request fails.
 */
package com.dranonex.yubei.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.adapter.mine.LogistAdapter;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mine.StepBean;
import com.dranonex.yubei.bean.mine.StepEntity;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.custom.MyLinearLayoutManager;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：物流页
 */
public class LogistActivity extends BaseActivity {

    /**
     * The activity itself, used by lambdas and anonymous callbacks for views and requests.
     */
    private Context context = this;

    //标题
    private TitleBar titleBar;

    //刷新
    private SmartRefreshLayout refreshLayout;

    //物流商 & 物流单号
    private TextView tv_logistCompany, tv_logistSn;

    //物流
    private RecyclerView recyclerView;
    private MyLinearLayoutManager layoutManager;
    private LogistAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is refilled in place and never reassigned.
     * Changes take effect only after notifyDataSetChanged.
     */
    private List<StepEntity> list_data = new ArrayList<>();

    //订单号
    private String orderSn = "";

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On network failure the list is reduced to one type-2 entry with no step data.
                // The carrier and tracking number views keep their previous text.
                case 0:
                    refreshLayout.finishRefresh(false);
                    list_data.clear();
                    list_data.add(new StepEntity(2, null));
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    refreshLayout.finishRefresh(true);
                    String result = (String) msg.obj;
                    parseLogistData(result);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_logist);
        // Read before initView, because initView sends the first request with this value.
        orderSn = getIntent().getStringExtra("ordersn");
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar = findViewById(R.id.tb_logist);
        refreshLayout = findViewById(R.id.refresh_logist);
        initRefresh(refreshLayout, context);
        tv_logistCompany = findViewById(R.id.tv_logistCompany);
        tv_logistSn = findViewById(R.id.tv_logistSn);
        recyclerView = findViewById(R.id.rv_logist);
        layoutManager = new MyLinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is built over list_data itself, which is why the handler and parser mutate
        // that list instead of building a new one.
        adapter = new LogistAdapter(list_data);
        recyclerView.setAdapter(adapter);
        titleBar.setOnTitleBarListener(this);
        // Loads tracking once on entry without waiting for a pull gesture.
        getLogistData(orderSn);
    }

    @Override
    public void initRefresh(SmartRefreshLayout smartRefreshLayout, Context context) {
        super.initRefresh(smartRefreshLayout, context);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            doRefresh();
        });
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        getLogistData(orderSn);
    }

    /**
     * 更新页面数据
     *
     * @param company 物流商
     * @param sn      物流单号
     */
    private void updataOrderData(String company, String sn) {
        tv_logistCompany.setText(company);
        tv_logistSn.setText(sn);
    }

    /**
     * 设置空数据
     */
    private void setEmpty() {
        // Does not notify the adapter itself; callers rely on the notifyDataSetChanged at the end
        // of parseLogistData.
        list_data.clear();
        list_data.add(new StepEntity(1, null));
    }

    /**
     * 请求服务器拿数据
     */
    private void getLogistData(final String orderSn) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The server expects the order number under the key order_son_no.
                List<RParams> params = new ArrayList<>();
                params.add(new RParams("order_son_no", orderSn));
                OkHttpUtils.doPost(context, StringUtil.getLogistics, params, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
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
     * 解析物流数据
     *
     * @param result
     */
    private void parseLogistData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("status_code");
            String msg = jsonObject.getString("message");
            if (code == 200) {
                // Carrier and tracking number sit at the top level of the response, beside
                // status_code, not inside data.
                String express_name = jsonObject.getString("express_name");
                String express_no = jsonObject.getString("express_no");
                updataOrderData(express_name, express_no);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // The list is cleared before filling, so a refresh replaces the old steps instead
                // of appending to them.
                list_data.clear();
                // An empty data array yields a single type-1 placeholder entry instead of an empty
                // list.
                if (jsonArray == null || jsonArray.length() <= 0) {
                    setEmpty();
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = (JSONObject) jsonArray.get(i);
                        // Each step object is turned back into text and mapped onto StepBean by
                        // Gson, keeping the server's order of steps.
                        StepBean stepBean = new Gson().fromJson(object.toString(), StepBean.class);
                        list_data.add(new StepEntity(0, stepBean));
                    }
                }
            } else {
                // A non-200 status shows the server message and switches the list to the empty
                // placeholder.
                showToast(msg + "");
                setEmpty();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
            // setEmpty clears any steps added before the exception, so a half-parsed list is never
            // shown.
            setEmpty();
        }
        // Runs after every branch, success, error status or parse failure, so the list always
        // reflects list_data.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLeftClick(View v) {
        // The title bar's left button closes this screen.
        super.onLeftClick(v);
        finish();
    }
}
