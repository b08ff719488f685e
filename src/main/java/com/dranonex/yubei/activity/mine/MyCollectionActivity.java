/*
 * Shows the user's collected goods as a paged list, and lets them open a goods detail screen or
 * remove an item from the collection. Each network call starts a new thread that calls
 * OkHttpUtils.doPost, and its Callback posts a numbered message to one Handler: 0 and 1 for list
 * loads, 2 and 3 for removal. The Handler runs on the activity's thread and passes bodies to the
 * parse methods. currentPage and pageCount are shared by the refresh listeners, the Handler and
 * parseListData, so a failed later page rolls currentPage back. Removal runs from the dialog to
 * doSure, doCancleCollection and parseCancleCollection, and a success reloads from page 1.
 */
package com.dranonex.yubei.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.mall.BargainGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.CardTicketGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.GroupGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.HotGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.MallGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.SpikeGoodsDetailActivity;
import com.dranonex.yubei.adapter.mine.MyCollectionAdapter;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mine.MyCollctionGoodsBean;
import com.dranonex.yubei.bean.mine.MyCollectionEntity;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.custom.MyLinearLayoutManager;
import com.dranonex.yubei.dialog.UsuallyDialog;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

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
 * Implements UsuallyListener so the confirm dialog can hand the chosen bean back through doSure.
 */
public class MyCollectionActivity extends BaseActivity implements UsuallyDialog.UsuallyListener {
    private Context context = this;
    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyLinearLayoutManager layoutManager;
    /**
     * Rows given to the adapter; the parse and failure paths change this list in place and then
     * call notifyDataSetChanged. Each entry carries an int kind: 0 with a goods bean, 1 or 2 with
     * null.
     */
    private List<MyCollectionEntity> list_data = new ArrayList<>();
    private MyCollectionAdapter adapter;
    /**
     * 1-based page last requested; doLoadMore raises it before the request, and failure paths on a
     * later page subtract 1 so the next load-more asks for the same page again.
     */
    private int currentPage = 1;
    /**
     * Taken from the server's meta.last_page; it stays 1 until a first successful response, so
     * load-more is refused before then.
     */
    private int pageCount = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_collection);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar = findViewById(R.id.tb_myCollection);
        refreshLayout = findViewById(R.id.refresh_myCollection);
        initRefresh(refreshLayout, context);

        recyclerView = findViewById(R.id.rv_myCollection);
        layoutManager = new MyLinearLayoutManager(context, MyLinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyCollectionAdapter(list_data, context);
        recyclerView.setAdapter(adapter);

        titleBar.setOnTitleBarListener(this);
        adapter.setOnItemChildClickListener(childClickListener);

        getListData(currentPage);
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

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // For example, with currentPage 2 and pageCount 3, page 3 is fetched; at 3 of 3
                // the spinner stops and the footer switches to no-more-data without sending a
                // request.
                if (currentPage < pageCount) {
                    doLoadMore();
                } else {
                    refreshLayout.finishLoadMore();
                    refreshLayout.setNoMoreData(true);
                }
            }
        });
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        // Clears the no-more-data flag set by onLoadMore so paging works again after a reload that
        // starts over at page 1.
        refreshLayout.setNoMoreData(false);
        currentPage = 1;
        getListData(currentPage);
    }

    @Override
    public void doLoadMore() {
        super.doLoadMore();
        currentPage += 1;
        getListData(currentPage);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     * The parameter shadows the field: the request sends the value passed in, while the Handler
     * and parseListData read the field when the answer arrives.
     */
    private void getListData(int currentPage) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list = new ArrayList<>();
                // Pages are requested 30 items at a time.
                list.add(new RParams("page_size", "30"));
                list.add(new RParams("page", currentPage + ""));
                // The Callback runs off the UI thread, so it only forwards the outcome as a
                // Message; the body is read into a string here because an OkHttp body can be
                // consumed only once.
                OkHttpUtils.doPost(context, StringUtil.collectionList, list, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String string = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = string;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://失败
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    // A failed first page replaces the whole list with a single kind-2 row; a
                    // failed later page keeps the loaded rows and undoes the increment from
                    // doLoadMore.
                    if (currentPage == 1) {
                        list_data.clear();
                        list_data.add(new MyCollectionEntity(2,null));
                        adapter.notifyDataSetChanged();
                    } else {
                        currentPage -= 1;
                    }
                    break;
                case 1:
                    // Both finish calls are made because the same message answers either a refresh
                    // or a load-more.
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                    String string = (String) msg.obj;
                    parseListData(string);
                    break;
                case 2:
                    showToast("取消收藏失败");
                    break;
                case 3:
                    String data = (String) msg.obj;
                    parseCancleCollection(data);
                    break;
                default:
                    break;
            }
        }
    };

    private void parseListData(String string) {
        sLog(string);
        try {
            JSONObject jsonObject = new JSONObject(string);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200) {
                // Only page 1 starts from an empty list; later pages are appended after the
                // existing rows.
                if (currentPage == 1) {
                    list_data.clear();
                }
                JSONObject meta = jsonObject.getJSONObject("meta");
                if (meta != null) {
                    // Sets the limit that the load-more listener compares currentPage against.
                    pageCount = meta.getInt("last_page");
                }
                JSONArray data = jsonObject.getJSONArray("data");
                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = (JSONObject) data.get(i);
                        Gson gson = new Gson();
                        // Each array element becomes a bean wrapped in a kind-0 row, kept in
                        // server order.
                        MyCollctionGoodsBean bean = gson.fromJson(object.toString(), MyCollctionGoodsBean.class);
                        list_data.add(new MyCollectionEntity(0, bean));
                    }
                } else {
                    // An empty page 1 shows one kind-1 row; an empty later page adds nothing.
                    if (currentPage == 1) {
                        list_data.clear();
                        list_data.add(new MyCollectionEntity(1,null));
                    }
                }
            } else {
                showToast("" + message);
                if (currentPage == 1) {
                    list_data.clear();
                    list_data.add(new MyCollectionEntity(1,null));
                } else {
                    currentPage -= 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
            // On malformed JSON only a first-page load changes the rows, falling back to the
            // single kind-1 row.
            if (currentPage == 1) {
                list_data.clear();
                list_data.add(new MyCollectionEntity(1,null));
            }
        }
        // Reached on every path, including the catch, so the adapter is told about whatever
        // list_data now holds.
        adapter.notifyDataSetChanged();
    }

    /**
     * Both branches look up the tapped row's bean in list_data by adapter position; the item opens
     * its detail screen, while the cancel button asks for confirmation first.
     */
    private BaseQuickAdapter.OnItemChildClickListener childClickListener = (adapter, view, position) -> {
        switch (view.getId()) {
            case R.id.item_myCollection://点击
                go2Detail(list_data.get(position).getData());
                break;
            case R.id.tv_cancleCollection://取消收藏
                showCancleDialog(list_data.get(position).getData());
                break;
        }
    };

    /**
     * Picks the detail screen from bean.getType(). Types 0 and 6 pass only the goods id as "id".
     * Types 1, 3 and 4 pass the goods id as "product_id" and the promotion id as "id", and type 2
     * passes the goods id as "pid". Any other type, such as 5, starts nothing.
     */
    private void go2Detail(MyCollctionGoodsBean bean) {
        int type = bean.getType();
        if (type == 0) {
            Intent intent = new Intent(context, MallGoodsDetailActivity.class);
            intent.putExtra("id", bean.getId());
            startActivity(intent);
        } else if (type == 1) {
            Intent intent = new Intent(context, SpikeGoodsDetailActivity.class);
            intent.putExtra("product_id", bean.getId());
            intent.putExtra("id", bean.getPromotion_id());
            startActivity(intent);
        } else if (type == 2) {
            Intent intent = new Intent(context, GroupGoodsDetailActivity.class);
            intent.putExtra("pid", bean.getId());
            intent.putExtra("id", bean.getPromotion_id());
            startActivity(intent);
        } else if (type == 3) {
            Intent intent = new Intent(context, BargainGoodsDetailActivity.class);
            intent.putExtra("product_id", bean.getId());
            intent.putExtra("id", bean.getPromotion_id());
            startActivity(intent);
        } else if (type == 4) {
            Intent intent = new Intent(context, HotGoodsDetailActivity.class);
            intent.putExtra("product_id", bean.getId());
            intent.putExtra("id", bean.getPromotion_id());
            startActivity(intent);
        } else if (type == 6) {
            Intent intent = new Intent(context, CardTicketGoodsDetailActivity.class);
            intent.putExtra("id", bean.getId());
            startActivity(intent);
        }
    }

    private void showCancleDialog(MyCollctionGoodsBean dataBean) {
        // The bean is carried by the dialog and comes back as the argument of doSure when
        // confirmed.
        UsuallyDialog usuallyDialog = new UsuallyDialog(context, "取消收藏", "确定要取消收藏吗？", dataBean, this);
        // commitAllowingStateLoss lets the dialog be added even after the activity state is saved,
        // where a plain commit would throw.
        getSupportFragmentManager().beginTransaction().add(usuallyDialog, "UsuallyDialog").commitAllowingStateLoss();
    }

    private void doCancleCollection(int product_id, int type, int promotion_id) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list = new ArrayList<>();
                // The three ids from the bean are sent as strings to the doCollection endpoint;
                // results come back as Handler message 2 (network failure) or 3 (response body).
                list.add(new RParams("product_id", product_id + ""));
                list.add(new RParams("type", type + ""));
                list.add(new RParams("promotion_id", promotion_id + ""));
                OkHttpUtils.doPost(context, StringUtil.doCollection, list, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String string = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        message.obj = string;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    private void parseCancleCollection(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200) {
                // A successful removal reloads from page 1, which also clears no-more-data, so the
                // list is rebuilt without the removed row and paging restarts.
                doRefresh();
                showToast("" + message);
            } else {
                showToast("" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr();
        }
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

    @Override
    public void doSure(Object object) {
        // The dialog hands back the object given in showCancleDialog; a null skips the request.
        MyCollctionGoodsBean data = (MyCollctionGoodsBean) object;
        if (data != null) {
            doCancleCollection(data.getId(), data.getType(), data.getPromotion_id());
        }
    }
}
