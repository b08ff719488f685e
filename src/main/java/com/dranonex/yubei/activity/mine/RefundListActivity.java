/*
 * Shows the user's refund requests as a paged list with pull to refresh and load more. getListData
 * posts the page number and a page size of 30 from a new thread, and the OkHttp callback hands the
 * result to the main-thread handler as message 0 (failure) or 1 (body text). The handler ends the
 * refresh animation and calls parseListData, which fills list_data and notifies the adapter.
 * currentPage and pageCount are shared between the refresh listeners and this response path: load
 * more increments currentPage before the request, and failure paths step it back. Tapping an
 * entry's detail button opens RefundDetailActivity with the refund id.
 */
package com.dranonex.yubei.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.adapter.mine.RefundListAdapter;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mine.RefundItemBean;
import com.dranonex.yubei.bean.mine.RefundItemEntity;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.custom.MyLinearLayoutManager;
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

public class RefundListActivity extends BaseActivity {

    @BindView(R.id.tb_exchange_back)
    TitleBar titleBar;
    @BindView(R.id.rv_refundList)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_refundList)
    SmartRefreshLayout refreshLayout;

    private Context context = this;
    /**
     * Backing list of the adapter, changed in place; it is only modified on the main thread, and
     * each change is followed by notifyDataSetChanged.
     */
    private List<RefundItemEntity> list_data = new ArrayList<>();
    private RefundListAdapter adapter;
    private MyLinearLayoutManager layoutManager;

    /**
     * currentPage is the last requested page; pageCount starts at 1 so load more is refused until
     * a response sets the real last page.
     */
    private int currentPage = 1, pageCount = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.layout_exchange_back);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        initRefresh(refreshLayout, context);
        layoutManager = new MyLinearLayoutManager(context, 1, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RefundListAdapter(list_data, context);
        recyclerView.setAdapter(adapter);
        titleBar.setOnTitleBarListener(this);
        adapter.setOnItemChildClickListener(childClickListener);

        // Loads page 1 as soon as the screen opens.
        getListData(currentPage);
    }

    @Override
    public void initRefresh(SmartRefreshLayout layout, Context context) {
        super.initRefresh(layout, context);
        layout.setOnRefreshListener(refreshLayout -> doRefresh());
        layout.setOnLoadMoreListener(refreshLayout -> {
            // Example: with pageCount 3 and currentPage 3, no request is made for page 4; the
            // footer shows that there is no more data.
            if (currentPage < pageCount) {
                doLoadMore();
            } else {
                refreshLayout.finishLoadMore();
                refreshLayout.setNoMoreData(true);
            }
        });
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        // Re-enables load more, which an earlier setNoMoreData(true) may have turned off.
        refreshLayout.setNoMoreData(false);
        currentPage = 1;
        getListData(currentPage);
    }

    @Override
    public void doLoadMore() {
        super.doLoadMore();
        // Incremented before the request; if it fails, the page is restored. Example: on page 2,
        // load more requests page 3, and a failure sets currentPage back to 2 so the next try asks
        // for page 3 again.
        currentPage++;
        getListData(currentPage);
    }

    /**
     * Only page 1 is replaced by a single empty placeholder; on later pages the entries already
     * shown are kept. The parameter shadows the field.
     */
    private void setEmpty(int currentPage) {
        if (currentPage == 1) {
            list_data.clear();
            // item type 1: empty-list placeholder
            RefundItemEntity empty = new RefundItemEntity(1, null);
            list_data.add(empty);
        }
    }

    private void getListData(int currentPage) {
        // The callback never touches views; it only posts messages to handler, so list and
        // refresh-layout changes happen on the main thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list_params = new ArrayList<>();
                // Uses the page passed in, not the field, although callers pass the field's
                // current value.
                list_params.add(new RParams("page", currentPage + ""));
                list_params.add(new RParams("page_size", "30"));
                OkHttpUtils.doPost(context, StringUtil.getRefundList, list_params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read to a string on the callback's thread; only that string
                        // is passed to the handler.
                        String data = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = data;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Both animations are finished because the message does not record whether a
                    // refresh or a load more started the request.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    // If page 1 fails, the whole list becomes the error placeholder; if a later
                    // page fails, the shown entries stay and currentPage steps back.
                    if (currentPage == 1) {
                        list_data.clear();
                        // item type 2: load-error placeholder
                        list_data.add(new RefundItemEntity(2, null));
                        adapter.notifyDataSetChanged();
                    } else {
                        currentPage--;
                    }
                    break;
                case 1:
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                    String data = (String) msg.obj;
                    parseListData(data);
                    break;
            }
        }
    };

    private void parseListData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing status_code or message key throws JSONException, which ends up in the
            // catch below.
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200) {
                // Only page 1 clears the list, so the entries of later pages are appended.
                if (currentPage == 1) {
                    list_data.clear();
                }
                // pageCount is updated from each successful response, and the load-more check uses
                // it.
                pageCount = parseLastPage(jsonObject);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray == null || jsonArray.length() <= 0) {
                    setEmpty(currentPage);
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject dataObject = (JSONObject) jsonArray.get(i);
                        // Each array element is converted back to text and mapped by Gson to a
                        // RefundItemBean.
                        RefundItemBean refundItemBean = new Gson().fromJson(dataObject.toString(), RefundItemBean.class);
                        // item type 0: regular refund entry
                        RefundItemEntity entity = new RefundItemEntity(0, refundItemBean);
                        list_data.add(entity);
                    }
                }
            } else {
                // For a non-200 status, the server's message is shown, page 1 becomes the empty
                // placeholder and a later page steps currentPage back.
                showToast(message);
                setEmpty(currentPage);
                if (currentPage > 1) {
                    currentPage--;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
            // For malformed JSON, page 1 falls back to the empty placeholder, as it does for a
            // non-200 status.
            setEmpty(currentPage);
        }
        // Runs after every path, including the catch, so the list on screen always matches
        // list_data.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLeftClick(View view) {
        super.onLeftClick(view);
        finish();
    }

    /**
     * Only clicks on the detail button are handled; the entity at that position supplies the
     * refund id.
     */
    private BaseQuickAdapter.OnItemChildClickListener childClickListener = (adapter, view, position) -> {
        if (view.getId() == R.id.tv_showDetail_item_refund) {
            int id = list_data.get(position).getData().getId();
            Log.i("data", id + "");
            go2Detail(id);
        }
    };

    private void go2Detail(int id) {
        Intent intent = new Intent(context, RefundDetailActivity.class);
        // The refund id is passed as an int extra under the key "id".
        intent.putExtra("id", id);
        startActivity(intent);
    }

}
