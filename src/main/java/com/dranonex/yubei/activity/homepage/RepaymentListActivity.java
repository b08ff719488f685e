/*
 * Shows a pull-to-refresh, load-more list of RepaymentEntity rows in a RecyclerView. list_data is
 * shared by reference with RepaymentAdapter, so the screen updates by changing that list and then
 * calling notifyDataSetChanged. initView finds the views, installs the refresh callbacks, the
 * title bar listener and the row child-click listener, and ends with initData, which empties the
 * list. A refresh ends the header spinner at once as a success. A load-more puts the footer into
 * its no-more-data state before finishing.
 */
package com.dranonex.yubei.activity.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.adapter.homepage.RepaymentAdapter;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.homepage.RepaymentEntity;
import com.dranonex.yubei.custom.MyLinearLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RepaymentListActivity extends BaseActivity {

    private Context context = this;
    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyLinearLayoutManager layoutManager;
    /**
     * Handed to the adapter in initView and changed in place with clear rather than replaced, so
     * the adapter always sees the same list object.
     */
    private List<RepaymentEntity> list_data = new ArrayList<>();
    private RepaymentAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_repayment_list);
        // Must run after setContentView, because initView looks up its views by id in that layout
        // and would get nulls before it.
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar = (TitleBar) findViewById(R.id.tb_repaymentList);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_repaymentList);
        // The refresh and load-more listeners are installed here. They only forward to doRefresh
        // and doLoadMore, which touch refreshLayout alone, so this can run before the adapter
        // exists.
        initRefresh(refreshLayout, context);
        recyclerView = (RecyclerView) findViewById(R.id.rv_repaymentList);
        layoutManager = new MyLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RepaymentAdapter(list_data,context);
        recyclerView.setAdapter(adapter);
        // The activity itself is the title bar listener; its onLeftClick override below closes the
        // screen.
        titleBar.setOnTitleBarListener(this);
        adapter.setOnItemChildClickListener(childClickListener);
        // initData calls notifyDataSetChanged on the adapter, so it has to stay after the adapter
        // is created and attached above.
        initData();
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        // Base setup runs first. Each listener then forwards to this activity's overridable
        // doRefresh or doLoadMore, so subclasses or overrides decide what a pull does.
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
                doLoadMore();
            }
        });
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        // Ends the header animation straight away with a success state; it does not wait for any
        // data.
        refreshLayout.finishRefresh(true);
    }

    @Override
    public void doLoadMore() {
        super.doLoadMore();
        // Setting no-more-data before finishLoadMore switches the footer to its end state, so
        // later pulls from the bottom no longer start a load.
        refreshLayout.setNoMoreData(true);
        refreshLayout.finishLoadMore(true);
    }

    private void getListData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
            }
        }.start();
    }

    private void parseListData(String result) {
        try {
            JSONObject object = new JSONObject(result);

        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    private void initData() {
        // Clearing and then notifying keeps the adapter's view of the list consistent. Skipping
        // the notify after changing list_data would leave stale rows on screen.
        list_data.clear();

        adapter.notifyDataSetChanged();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }
    };

    /**
     * Attached to the adapter in initView. It picks its action by the id of the tapped child view
     * inside a row; position is the row index.
     */
    private BaseQuickAdapter.OnItemChildClickListener childClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            switch (view.getId()) {

            }
        }
    };

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        // The title bar's back arrow closes this screen.
        finish();
    }
}
