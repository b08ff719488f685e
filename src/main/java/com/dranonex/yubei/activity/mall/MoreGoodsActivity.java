/*
 * Shows a two-column grid of goods for the category whose id and name arrive in the launching
 * Intent, fetched 30 per page from the goods-list endpoint. Each fetch posts from a new background
 * thread, and the OkHttp callback passes the outcome to the main-thread handler as what 0
 * (failure) or what 1 (response body). The handler then ends the refresh or load-more animation
 * and parses the body. Pull-to-refresh resets to page 1 and replaces the list, while load-more
 * increments currentPage and appends. The adapter and every parse step share list_goods.
 */
package com.dranonex.yubei.activity.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.adapter.mall.GoodsAdapter;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mall.GoodsBean;
import com.dranonex.yubei.bean.mall.GoodsEntity;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.custom.GridDivider;
import com.dranonex.yubei.custom.MyGridLayoutManager;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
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

public class MoreGoodsActivity extends BaseActivity {

    @BindView(R.id.tb_moreGoods)
    TitleBar titleBar;
    @BindView(R.id.rv_moreGoods)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_moreGoods)
    SmartRefreshLayout refreshLayout;

    private Context context = this;
    private GoodsAdapter adapter;
    private MyGridLayoutManager layoutManager;

    private String typeId = "";
    private String typeName = "";
    /**
     * Backing list handed to the adapter; parses change it in place and then call
     * notifyDataSetChanged. Besides goods (entity type 0) it may hold a single type 1 entry after
     * a failed first page, or a type 2 entry after an empty or rejected first page.
     */
    private List<GoodsEntity> list_goods = new ArrayList<>();
    /**
     * currentPage is the last page requested, stepped back when a later page fails. pageCount is reset from
     * every successful response, and load-more is allowed only while currentPage < pageCount.
     */
    private int currentPage = 1;
    private int pageCount = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.layout_more_goods);

        // Missing extras leave these null; typeId is then sent as is, and the title concatenation
        // below shows the text null.
        typeId = getIntent().getStringExtra("id");
        typeName = getIntent().getStringExtra("name");

        initView();
    }

    @Override
    public void initView() {
        super.initView();
        initRefresh(refreshLayout, context);
        layoutManager = new MyGridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GoodsAdapter(list_goods, context);
        recyclerView.setAdapter(adapter);
        GridDivider divider = new GridDivider(0, 20);
        recyclerView.addItemDecoration(divider);

        titleBar.setTitle("" + typeName);

        adapter.setOnItemChildClickListener(childClickListener);
        titleBar.setOnTitleBarListener(this);

        // The first load uses page 1, so its parse clears the list before adding goods.
        getListData(typeId, currentPage);
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        refreshLayout.setOnRefreshListener(refreshLayout1 -> doRefresh());
        // Worked example: with currentPage 2 and pageCount 3 this calls doLoadMore, which requests
        // page 3. Once currentPage reaches pageCount, the footer switches to no-more-data and the
        // animation is ended here, because no request will end it.
        refreshLayout.setOnLoadMoreListener(refreshLayout1 -> {
            //上拉加载
            if (currentPage < pageCount) {
                doLoadMore();
            } else {
                refreshLayout1.setNoMoreData(true);
                refreshLayout1.finishLoadMore();
            }
        });
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        currentPage = 1;
        // Clears a no-more-data state left by an earlier load-more, so the footer works again
        // after the refresh.
        refreshLayout.setNoMoreData(false);
        getListData(typeId, currentPage);
    }

    @Override
    public void doLoadMore() {
        super.doLoadMore();
        // Incremented before the request so the handler and parser see the page in flight; a
        // failed or rejected page steps it back.
        currentPage++;
        getListData(typeId, currentPage);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore();
                    // A failed first page replaces the grid with one type 1 entry. A failed later
                    // page only steps the counter back, so the loaded goods stay and the next
                    // load-more asks for the same page again.
                    if (currentPage == 1) {
                        list_goods.clear();
                        list_goods.add(new GoodsEntity(1, null));
                        adapter.notifyDataSetChanged();
                    } else {
                        currentPage--;
                    }
                    break;
                case 1:
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore();
                    String result = (String) msg.obj;
                    parseSearchList(result);
                    break;
            }
        }
    };

    /**
     * Only taps on the goods item view are handled; the position indexes list_goods directly, the
     * same list the adapter shows.
     */
    private BaseQuickAdapter.OnItemChildClickListener childClickListener = (adapter, view, position) -> {
        switch (view.getId()) {
            case R.id.item_goods:
                go2GoodsDetail(list_goods.get(position).getData().getId());
                break;
        }
    };

    /**
     * Acts only for page 1, where the list becomes a single type 2 entry; for later pages the
     * loaded goods are kept. The caller notifies the adapter.
     */
    private void setEmpty(int currentPage) {
        if (currentPage == 1) {
            list_goods.clear();
            list_goods.add(new GoodsEntity(2, null));
        }
    }

    //去详情
    private void go2GoodsDetail(int id) {
        Intent intent = new Intent(context, MallGoodsDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    private void getListData(String id, int currentPage) {
        // The id and page arrive as parameters, so a later change to the currentPage field does
        // not alter the page of a request already started.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                params.add(new RParams("category", id));
                params.add(new RParams("page_size", "30"));
                params.add(new RParams("page", "" + currentPage));
                OkHttpUtils.doPost(context, StringUtil.getGoodsList, params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Any HTTP response, including an error status, is forwarded as what 1;
                        // success is judged from status_code in the JSON body.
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

    private void parseSearchList(String result) {
        try {
            JSONObject object = new JSONObject(result);
            int status_code = object.getInt("status_code");
            String message = object.getString("message");
            if (status_code == 200) {
                // Clearing here rather than when the refresh starts keeps the old goods visible
                // until the new first page arrives.
                if (currentPage == 1) {
                    list_goods.clear();
                }
                // Recomputed from each successful response, so the load-more check uses the latest
                // value the server reported.
                pageCount = parseLastPage(object);
                JSONArray jsonArray_data = object.getJSONArray("data");
                if (jsonArray_data != null && jsonArray_data.length() > 0) {
                    for (int i = 0; i < jsonArray_data.length(); i++) {
                        JSONObject o = (JSONObject) jsonArray_data.get(i);
                        GoodsBean goodsBean = new Gson().fromJson(o.toString(), GoodsBean.class);
                        list_goods.add(new GoodsEntity(0, goodsBean));
                    }
                } else {
                    setEmpty(currentPage);
                }
            } else {
                showToast("" + message);
                setEmpty(currentPage);
                // A rejected later page is stepped back so it is requested again; a rejected first
                // page stays at 1.
                if (currentPage > 1) {
                    currentPage--;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
            setEmpty(currentPage);
        }
        // Runs after every branch, including the JSON error path, so placeholder entries also
        // reach the screen.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLeftClick(View view) {
        super.onLeftClick(view);
        finish();
    }
}
