/*
 * Shows a paged list of plan orders filtered by status, 30 per request, with pull-to-refresh and
 * load-more. getListData starts the request on a background thread, and the OkHttp callback
 * forwards the outcome to handler, which ends the refresh animations and passes the body to
 * parseListData. list_data is shared with the adapter and holds data rows (type 0) plus an empty
 * (1) or failure (2) placeholder. currentPage is advanced before a load-more request and rolled
 * back when the request fails or the server reports an error. A PlanOrderChangedEvent restarts
 * from page 1.
 */
package com.dranonex.yubei.fragment.homepage;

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
import com.dranonex.yubei.activity.homepage.PlanOrderDetailActivity;
import com.dranonex.yubei.adapter.homepage.PlanOrderAdapter;
import com.dranonex.yubei.base.BaseFragment;
import com.dranonex.yubei.bean.homepage.PlanOrderBean;
import com.dranonex.yubei.bean.homepage.PlanOrderEntity;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.custom.MyLinearLayoutManager;
import com.dranonex.yubei.event.PlanOrderChangedEvent;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预贝：计划单
 */

public class Fg_PlanOrder extends BaseFragment {

    /**
     * Set in onAttach and used for inflating, the adapter, toasts and the HTTP call, so it is null
     * before attachment.
     */
    private Context context;
    private RecyclerView recyclerView;
    private MyLinearLayoutManager layoutManager;
    private PlanOrderAdapter adapter;
    /**
     * Same list instance the adapter renders, so every change here must be followed by
     * notifyDataSetChanged, as handler and parseListData do.
     */
    private List<PlanOrderEntity> list_data = new ArrayList<>();

    private SmartRefreshLayout refreshLayout;

    /**
     * Sent as the status parameter of every request; restored from the arguments in onAttach.
     */
    private int status = 1;//获取order列表的状态值
    /**
     * The 1-based page last requested; it is advanced before a load-more request, not after its
     * response.
     */
    private int currentPage = 1;
    /**
     * Set from each successful response; load-more is allowed only while currentPage is below it.
     */
    private int pageCount = 1;

    /**
     * Used when the system recreates the fragment; status then comes back from the arguments.
     */
    public Fg_PlanOrder() {
        super();
    }

    /**
     * Saving status in the arguments lets onAttach restore it after the no-argument constructor is
     * used on recreation.
     */
    public Fg_PlanOrder(int status) {
        super();
        this.status = status;
        Bundle args = new Bundle();
        args.putInt("status", status);
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        // Without arguments the field keeps its initializer, 1; with arguments that lack the key,
        // Bundle.getInt yields 0.
        if (getArguments() != null) {
            status = getArguments().getInt("status");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fg_plan_order, container, false);
        initView(v);
        return v;
    }

    @Override
    public void initView(View v) {
        super.initView(v);

        refreshLayout = v.findViewById(R.id.refresh_planOrder);
        initRefresh(refreshLayout, context);

        recyclerView = v.findViewById(R.id.rv_planOrder);
        layoutManager = new MyLinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PlanOrderAdapter(list_data, context);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(childClickListener);

        // The first fetch uses the page-1 state, so its result replaces the list.
        getListData(status, currentPage);
    }

    /**
     * Only taps on the item_planOrder view open the detail screen, using the bean of the entity at
     * that position.
     */
    private BaseQuickAdapter.OnItemChildClickListener childClickListener = (adapter, view, position) -> {
        switch (view.getId()) {
            case R.id.item_planOrder:
                go2Detail(list_data.get(position).getData());
                break;
        }
    };

    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                doRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with pageCount 3 and currentPage 3 the last page is already loaded, so
                // the footer closes and reports no more data instead of requesting page 4.
                if (currentPage < pageCount) {
                    doLoadMore();
                } else {
                    refreshLayout.finishLoadMore();
                    refreshLayout.setNoMoreData(true);
                }
            }
        });
    }

    public void doRefresh() {
        super.doRefresh();
        // Resetting to page 1 makes parseListData clear the list, and re-enables load-more that an
        // earlier last page switched off.
        currentPage = 1;
        refreshLayout.setNoMoreData(false);
        getListData(status, currentPage);
    }

    public void doLoadMore() {
        super.doLoadMore();
        // Incremented before the request so parseListData and the failure path see the page being
        // fetched; both decrement it on error.
        currentPage++;
        getListData(status, currentPage);
    }

    /**
     * 设置空页面
     * 仅在第一页时清空列表并显示空页面
     */
    private void setEmpty(int type) {
        // type is a page number, so an empty result on a later page leaves the rows already loaded
        // in place.
        if (type == 1) {
            list_data.clear();
            list_data.add(new PlanOrderEntity(1, null));
        }
    }

    @Subscribe
    public void planListChanged(PlanOrderChangedEvent event){
        // Any PlanOrderChangedEvent reloads from page 1; delivery depends on this fragment being
        // registered with EventBus.
        doRefresh();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result;
            switch (msg.what){
                // Request failure: both refresh and load-more are ended as failed, since the
                // handler does not track which of them started the request.
                case 0:
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    showToast(context,"获取列表失败");
                    // On page 1 the list is replaced by a failure placeholder; on later pages the
                    // rows stay and the counter is rolled back so the next load-more retries, e.g.
                    // a failed page 2 returns currentPage to 1.
                    if(currentPage == 1){
                        list_data.clear();
                        list_data.add(new PlanOrderEntity(2, null));
                        adapter.notifyDataSetChanged();
                    }else{
                        currentPage--;
                    }
                    break;
                // The body arrives as a String in msg.obj; success here means only that a response
                // came back, and parseListData checks status_code.
                case 1:
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                    result = (String) msg.obj;
                    parseListData(result);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The parameters shadow the fields, so the thread sends the values captured when the method
     * was called.
     */
    private void getListData(int status, int currentPage) {

        sLog("page=" + currentPage);
        sLog("pageSize=30");
        sLog("status=" + status);

        // The extra thread only starts the call; the callback posts its result through handler.
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Form fields page, pageSize and status, with the page size fixed at 30.
                List params = new ArrayList();
                params.add(new RParams("page", "" + currentPage));
                params.add(new RParams("pageSize", "30"));
                params.add(new RParams("status", "" + status));
                OkHttpUtils.doPost(context, StringUtil.getZhihuanList, params, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Read on the callback thread; the whole body is forwarded whatever the
                        // HTTP status.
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
    private void parseListData(String result) {
        try {
            JSONObject object = new JSONObject(result);
            int code = object.getInt("status_code");
            String message = object.getString("message");
            if (code == 200) {
                // Page 1 replaces the list; later pages append to it.
                if (currentPage == 1) {
                    list_data.clear();
                }
                // pageCount is refreshed from every successful response and decides whether the
                // next load-more is sent.
                pageCount = parseLastPage(object);
                JSONArray array = object.getJSONArray("data");
                // An empty data array shows the empty placeholder only on page 1.
                if (array != null && array.length()>0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = (JSONObject) array.get(i);
                        // Each element is turned back into a string and mapped with Gson, then
                        // wrapped as a type-0 row.
                        PlanOrderBean bean = new Gson().fromJson(o.toString(),PlanOrderBean.class);
                        list_data.add(new PlanOrderEntity(0,bean));
                    }

                } else {
                   setEmpty(currentPage);
                }
            } else {
                // A non-200 code shows the server message, empties page 1, and rolls a later page
                // back so it can be requested again.
                showToast(context, "" + message);
                setEmpty(currentPage);
                if (currentPage > 1) {
                    currentPage--;
                }
            }
        } catch (JSONException e) {
            // Malformed JSON, including a missing key, empties page 1; currentPage is not changed
            // here.
            e.printStackTrace();
            dateErr(e);
            setEmpty(currentPage);
        }
        // Runs on every path so the adapter matches list_data after clears, appends or
        // placeholders.
        adapter.notifyDataSetChanged();
    }

    private void go2Detail(PlanOrderBean bean){
        Intent intent = new Intent(context, PlanOrderDetailActivity.class);
        // The detail screen receives only the order id, under the extra pid.
        intent.putExtra("pid", bean.getId());
        startActivity(intent);
    }
}
