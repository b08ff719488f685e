/*
 * Searches goods by keyword, one page at a time. The search button stores the trimmed keyword and
 * calls doRefresh, which resets currentPage to 1 and requests that page. Load-more increments
 * currentPage and requests the next page while currentPage is below pageCount. Each request runs
 * on a new thread and reports to handler as what 0 or 1; handler ends the refresh and load
 * animations, then either parses the body or rolls back the page. parseListData replaces or
 * appends GoodsEntity rows in list_goods, which also holds placeholder rows for the empty and
 * network-error states.
 */
package com.dranonex.yubei.activity.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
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

/**
 * Goods search: the typed keyword is sent to the goods list (30 a page) and the matches show in a
 * two-column grid; a tap opens the goods detail.
 */
public class SearchActivity extends BaseActivity {

    private Context context = this;
    private TitleBar titleBar;
    private EditText et_search;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GoodsAdapter adapter;
    /**
     * Shared with GoodsAdapter. Rows are changed here and then notifyDataSetChanged is called, so
     * the adapter positions match this list.
     */
    private List<GoodsEntity> list_goods = new ArrayList<>();
    /**
     * Kept between requests, so pull-to-refresh and load-more search the keyword the button last
     * set. It starts empty, so a pull before any search sends an empty keyword.
     */
    private String keyword = "";
    /**
     * currentPage is the last page requested. pageCount starts at 1 and is set from the response,
     * so before the first answer 1 < 1 fails and load-more is refused.
     */
    private int currentPage = 1;
    private int pageCount = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar = findViewById(R.id.tb_search);
        et_search = findViewById(R.id.et_search);
        refreshLayout = findViewById(R.id.refresh_search);
        initRefresh(refreshLayout, context);
        recyclerView = findViewById(R.id.rv_search);
        recyclerView.setLayoutManager(new MyGridLayoutManager(context, 2));
        adapter = new GoodsAdapter(list_goods, context);
        adapter.setOnItemChildClickListener(childClickListener);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridDivider(0, 20));
        titleBar.setOnTitleBarListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        refreshLayout.setOnRefreshListener(refreshLayout1 -> doRefresh());
        refreshLayout.setOnLoadMoreListener(refreshLayout1 -> {
            // Example: after page 2 of 3, 2 < 3 loads page 3. After page 3 the check fails, and
            // the footer shows no more data.
            if (currentPage < pageCount) {
                doLoadMore();
            } else {
                refreshLayout1.setNoMoreData(true);
                refreshLayout1.finishLoadMore();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_search) {
            hideSoftKeyBoard();
            keyword = et_search.getText().toString().trim();
            doRefresh();
        }
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        currentPage = 1;
        // Clears any no-more-data flag left by an earlier search, so load-more works again for the
        // new keyword.
        refreshLayout.setNoMoreData(false);
        getListData(keyword, currentPage);
    }

    @Override
    public void doLoadMore() {
        super.doLoadMore();
        // The page advances before the request. If that page fails, handler or parseListData steps
        // it back, so the next load-more asks for the same page again.
        currentPage++;
        getListData(keyword, currentPage);
    }

    private BaseQuickAdapter.OnItemChildClickListener childClickListener = (adapter, view, position) -> {
        if (view.getId() == R.id.item_goods) {
            Intent intent = new Intent(context, MallGoodsDetailActivity.class);
            // position indexes list_goods directly; this matches the adapter rows because the
            // adapter was built on this same list.
            intent.putExtra("id", list_goods.get(position).getData().getId());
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
            // Both finishes are called because the message does not say whether a refresh or a
            // load-more started the request. finishRefresh(false) marks a pull-to-refresh as
            // failed.
            refreshLayout.finishRefresh(msg.what == 1);
            refreshLayout.finishLoadMore();
            if (msg.what == 1) {
                parseListData((String) msg.obj);
            } else if (currentPage == 1) {
                list_goods.clear();
                list_goods.add(new GoodsEntity(GoodsEntity.type_network, null));
                adapter.notifyDataSetChanged();
            } else {
                currentPage--;
            }
        }
    };

    private void getListData(String keyword, int page) {
        // The request is started from its own thread. The callbacks then message handler, which
        // was created on the main thread, so view changes happen there.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                params.add(new RParams("keyword", keyword));
                params.add(new RParams("page_size", "30"));
                params.add(new RParams("page", "" + page));
                OkHttpUtils.doPost(context, StringUtil.getGoodsList, params, new Callback() {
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
     * Page 1 replaces the list and later pages append; nothing found on page 1 shows the empty row.
     */
    private void parseListData(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if (object.getInt("status_code") == SUCCEED_CODE) {
                if (currentPage == 1) {
                    // Cleared only on a successful page-1 answer; a page 1 rejected by the server
                    // leaves the old rows in place.
                    list_goods.clear();
                }
                // pageCount is updated on every successful page, so the load-more limit follows
                // the latest total the server reports.
                pageCount = parseLastPage(object);
                JSONArray array = object.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    // Each array element is turned back into a JSON string with toString and then
                    // parsed by Gson into a GoodsBean.
                    GoodsBean bean = new Gson().fromJson(array.get(i).toString(), GoodsBean.class);
                    list_goods.add(new GoodsEntity(GoodsEntity.type_goods, bean));
                }
            } else {
                showToast(object.optString("message"));
                // A rejected later page is rolled back in the same way as a network failure; page
                // 1 stays at 1.
                if (currentPage > 1) {
                    currentPage--;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
        // Runs after the try, so a page 1 with no rows ends with one empty row whether the data
        // was an empty array, or the server rejected it or the JSON failed to parse while the list
        // was already empty.
        if (currentPage == 1 && list_goods.isEmpty()) {
            list_goods.add(new GoodsEntity(GoodsEntity.type_empty, null));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }
}
