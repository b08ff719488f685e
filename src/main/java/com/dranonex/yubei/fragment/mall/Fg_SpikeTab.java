/*
 * Loads one list of spike goods and shows it in a pull-to-refresh list, with subclasses supplying
 * the bean class, row entity, adapter and detail intent. initView builds the adapter over
 * list_data and starts the first request. getListData posts on a new thread, and the callback
 * sends the outcome to handler, which touches views on the thread that created the fragment.
 * parseListData refills list_data in place and refreshes the adapter, adding a network or empty
 * row when there is nothing to show.
 */
package com.dranonex.yubei.fragment.mall;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseFragment;
import com.dranonex.yubei.bean.mall.SpikingGoodsEntity;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Tab of SpikeListActivity: the spike goods (promotion_id 1) of one type, 1 running now, 2 not started yet.
 * A tap opens SpikeGoodsDetailActivity with that type. Rows use the row types of SpikingGoodsEntity, which
 * SpikeNoticeGoodsEntity shares.
 */
public abstract class Fg_SpikeTab<B, E extends MultiItemEntity> extends BaseFragment {

    /**
     * Set in onAttach, before onCreateView uses it for the layout manager, adapter and request.
     */
    protected Context context;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;
    /**
     * The adapter holds this same list, so every change is made in place and then followed by
     * notifyDataSetChanged.
     */
    private List<E> list_data = new ArrayList<>();
    private int type;
    private int itemId;
    private Class<B> beanClass;

    /**
     * type selects the list on the server, itemId is the clickable child view id, and beanClass is
     * what each JSON element is parsed into.
     */
    protected Fg_SpikeTab(int type, int itemId, Class<B> beanClass) {
        this.type = type;
        this.itemId = itemId;
        this.beanClass = beanClass;
    }

    protected abstract BaseQuickAdapter newAdapter(List<E> list);

    /**
     * Placeholder rows (network error, empty) are built with a null bean.
     */
    protected abstract E entity(int type, B bean);

    /** The detail screen's intent with the goods' "id" and "product_id". */
    protected abstract Intent detail(E entity);

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_spike_list, container, false);
        initView(view);
        return view;
    }

    /**
     * The adapter must exist before getListData, because the handler calls notifyDataSetChanged on
     * it.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        refreshLayout = view.findViewById(R.id.refresh_spike);
        initRefresh(refreshLayout, context);
        recyclerView = view.findViewById(R.id.rv_spike);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = newAdapter(list_data);
        adapter.setOnItemChildClickListener(childClickListener);
        recyclerView.setAdapter(adapter);
        getListData();
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        refreshLayout.setOnRefreshListener(refreshLayout1 -> doRefresh());
        // The whole list arrives in one request.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        getListData();
    }

    /**
     * position indexes list_data directly, the same list the adapter shows.
     */
    private BaseQuickAdapter.OnItemChildClickListener childClickListener = (adapter, view, position) -> {
        if (view.getId() == itemId) {
            Intent intent = detail(list_data.get(position));
            intent.putExtra("type", type);
            startActivity(intent);
        }
    };

    /**
     * 0: the request failed, 1: obj carries the body.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Any earlier rows are dropped, leaving only the single network-error row.
                case 0:
                    refreshLayout.finishRefresh(false);
                    list_data.clear();
                    list_data.add(entity(SpikingGoodsEntity.type_network, null));
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    refreshLayout.finishRefresh(true);
                    parseListData((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Each call starts its own thread, so a refresh made during a request sends a second one, and
     * both results are applied in arrival order.
     */
    private void getListData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                params.add(new RParams("promotion_id", "1"));
                params.add(new RParams("type", "" + type));
                OkHttpUtils.doPost(context, StringUtil.getActivityGoodsList, params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The HTTP status is not checked here; parseListData judges success by
                        // status_code in the JSON body.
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
     * Each response replaces the list; a non-200 status, an empty array or bad JSON leaves the
     * empty row.
     */
    private void parseListData(String result) {
        list_data.clear();
        try {
            JSONObject object = new JSONObject(result);
            // SUCCEED_CODE comes from BaseFragment.
            if (object.getInt("status_code") == SUCCEED_CODE) {
                JSONArray array = object.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    // Each element is turned back into a string and handed to Gson as beanClass; a
                    // new Gson is made for each row.
                    B bean = new Gson().fromJson(array.get(i).toString(), beanClass);
                    list_data.add(entity(SpikingGoodsEntity.type_goods, bean));
                }
            } else {
                showToast(context, object.optString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Rows parsed before the exception stay in the list, so the empty row appears only
            // when none were added.
            dateErr(e);
        }
        if (list_data.size() == 0) {
            list_data.add(entity(SpikingGoodsEntity.type_empty, null));
        }
        adapter.notifyDataSetChanged();
    }
}
