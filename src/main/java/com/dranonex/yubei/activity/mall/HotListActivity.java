/*
 * Shows a two-column grid of goods for one promotion, requesting the list by POST with
 * promotion_id "4" and no paging. getListData runs the request on a new thread, and its callback
 * forwards the outcome as a Message to handler. On the main thread, handler then either shows a
 * failure row or passes the body to parseListData, which rebuilds list_data. Pull-to-refresh
 * repeats the same request. Tapping an item opens HotGoodsDetailActivity.
 */
package com.dranonex.yubei.activity.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.adapter.mall.HotListAdapter;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mall.HotGoodsBean;
import com.dranonex.yubei.bean.mall.HotGoodsEntity;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.custom.GridDivider;
import com.dranonex.yubei.custom.MyGridLayoutManager;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotListActivity extends BaseActivity {

    private Context context = HotListActivity.this;
    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyGridLayoutManager layoutManager;
    private HotListAdapter adapter;
    /**
     * Passed to the adapter by reference, so any change here shows in the grid only after
     * notifyDataSetChanged. It is changed only inside handler code, which runs on the main thread.
     */
    private List<HotGoodsEntity> list_data = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_hot_list);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar = findViewById(R.id.tb_hotList);
        refreshLayout = findViewById(R.id.refresh_hotList);
        // Registers the pull-to-refresh listener before the first load. Load-more is switched off
        // because the request returns the whole list at once.
        initRefresh(refreshLayout, context);
        recyclerView = findViewById(R.id.rv_hotList);
        // The span count is 2, so the grid has two columns.
        layoutManager = new MyGridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HotListAdapter(list_data, context);
        recyclerView.setAdapter(adapter);
        GridDivider divider = new GridDivider(0, 20);
        recyclerView.addItemDecoration(divider);
        titleBar.setOnTitleBarListener(this);
        adapter.setOnItemChildClickListener(childClickListener);
        // Called last, because handler touches refreshLayout and adapter, and both must already be
        // assigned.
        getListData();
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                doRefresh();
            }
        });
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        getListData();
    }

    @Override
    public void doLoadMore() {
        super.doLoadMore();
        // Any load-more attempt is closed at once and marked as having no more data.
        refreshLayout.finishLoadMore(true);
        refreshLayout.setNoMoreData(true);
    }

    /* 列表点击事件 */
    private BaseQuickAdapter.OnItemChildClickListener childClickListener = (adapter, view, position) -> {
        // position indexes list_data directly. The bean's product_id goes to go2Detail as the
        // product, and the bean's own id goes as the second argument.
        switch (view.getId()) {
            case R.id.item_hotGoods:
                HotGoodsBean selectBean = list_data.get(position).getData();
                int id = selectBean.getId();
                go2Detail(selectBean.getProduct_id(), id);
                break;
            default:
                break;
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // finishRefresh(false) ends the spinner as a failed refresh. The list is then
                    // replaced by a single entity of type 1 with null data.
                    refreshLayout.finishRefresh(false);
                    list_data.clear();
                    list_data.add(new HotGoodsEntity(1, null));
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    refreshLayout.finishRefresh(true);
                    String res = (String) msg.obj;
                    parseListData(res);
                    break;
            }
        }
    };

    private void getListData() {
        // The request starts on a separate thread. Its callbacks do no UI work; they only post
        // messages to handler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                params.add(new RParams("promotion_id", "4"));
                OkHttpUtils.doPost(context, StringUtil.getActivityGoodsList, params, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read into a String here, off the main thread. Only that
                        // String goes to the handler.
                        String respBody = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = respBody;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }


    /**
     * Rebuilds list_data from the response. If status_code is 200 and the data array is non-empty,
     * each element goes through Gson into a HotGoodsBean and is wrapped as type 0. An empty array,
     * any other status, or a JSONException leaves a single type-2 entity with null data. For
     * example, {"status_code":200,"data":[]} yields one type-2 row. A body missing "data" makes
     * getJSONArray throw, which also ends in the type-2 row.
     */
    private void parseListData(String res) {
        Log.i("testtest", "hostList parsePageData:" + res);
        list_data.clear();
        try {
            JSONObject resultObj = new JSONObject(res);
            if (resultObj.getInt("status_code") == 200) {
                JSONArray dataArr = resultObj.getJSONArray("data");
                if (dataArr != null && dataArr.length() > 0) {
                    for (int i = 0; i < dataArr.length(); i++) {
                        JSONObject obj = (JSONObject) dataArr.get(i);
                        // Each element is turned back into a string so Gson can map its fields
                        // onto HotGoodsBean.
                        HotGoodsBean entity = new Gson().fromJson(obj.toString(), HotGoodsBean.class);
                        list_data.add(new HotGoodsEntity(0, entity));
                    }
                } else {
                    list_data.add(new HotGoodsEntity(2, null));
                }
            } else {
                list_data.clear();
                list_data.add(new HotGoodsEntity(2, null));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
            list_data.clear();
            list_data.add(new HotGoodsEntity(2, null));
        }
        // Runs on every path, so the grid always reflects the rebuilt list.
        adapter.notifyDataSetChanged();
    }

    private void initData() {
        list_data.clear();
        adapter.notifyDataSetChanged();
    }

    private void go2Detail(int id, int activityId) {
        Intent intent = new Intent(context, HotGoodsDetailActivity.class);
        // Stored under "product_id" and "id". The detail screen reads them under these keys.
        intent.putExtra("product_id", id);
        intent.putExtra("id", activityId);
        startActivity(intent);
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        // The title bar's left button closes this screen.
        finish();
    }
}
