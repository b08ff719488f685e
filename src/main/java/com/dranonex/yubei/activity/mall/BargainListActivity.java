/*
 * Shows the bargain goods list in a two-column grid and fetches it from the server when the screen
 * opens and on each pull-to-refresh. getListData posts a fixed request on a new thread, and its
 * callback hands the raw response or a failure to handler. handler ends the refresh animation and,
 * on success, passes the JSON to parseListData. parseListData rebuilds list_data, the list shared
 * with BargainListAdapter, as goods entries of type 0 or as one type 2 entry; a network failure
 * leaves one type 1 entry instead. Tapping a goods item opens BargainGoodsDetailActivity with that
 * item's ids.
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

import com.dranonex.yubei.R;
import com.dranonex.yubei.adapter.mall.BargainListAdapter;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mall.BargainGoodsBean;
import com.dranonex.yubei.bean.mall.BargainGoodsEntity;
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
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  砍价列表
 */
public class BargainListActivity extends BaseActivity {
    private Context context=this;
    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyGridLayoutManager layoutManager;
    private BargainListAdapter adapter;
    /**
     * Shared by reference with the adapter, so every change must be followed by
     * notifyDataSetChanged. It holds either goods entries of type 0 or exactly one marker entry of
     * type 1 or 2 whose data is null.
     */
    private List<BargainGoodsEntity> list_data=new ArrayList<>();
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // On failure the refresh is ended as unsuccessful and the whole list is
                    // replaced by one type 1 marker, so old goods are not left showing.
                    refreshLayout.finishRefresh(false);
                    list_data.clear();
                    list_data.add(new BargainGoodsEntity(1,null));
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    refreshLayout.finishRefresh(true);
                    String json= (String) msg.obj;
                    parseListData(json);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bargain_list);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar=findViewById(R.id.tb_bargainList);
        refreshLayout=findViewById(R.id.refresh_bargainList);
        // Must follow the lookup of refreshLayout, because initRefresh attaches its listeners to
        // that view.
        initRefresh(refreshLayout,context);
        recyclerView=findViewById(R.id.rv_bargainList);
        layoutManager=new MyGridLayoutManager(context,2);
        recyclerView.setLayoutManager(layoutManager);
        adapter=new BargainListAdapter(list_data,context);
        recyclerView.setAdapter(adapter);
        GridDivider divider=new GridDivider(0,20);
        recyclerView.addItemDecoration(divider);

        titleBar.setOnTitleBarListener(this);
        adapter.setOnItemChildClickListener(childClickListener);

        // First load; it sends the same request that each later pull-to-refresh sends.
        getListData();
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                doRefresh();
            }
        });
        // Only pull-to-refresh is offered, because the whole list comes from one request that has
        // no page parameter.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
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
        // Ends any load-more at once and marks the list as complete, since this screen never
        // requests another page.
        refreshLayout.finishLoadMore(true);
        refreshLayout.setNoMoreData(true);
    }

    /**
     * 请求议价列表数据
     */
    private void getListData() {
        // The request starts on a background thread, and its callback never touches views
        // directly; it only posts messages to handler.
        Thread thread=new Thread(){
            @Override
            public void run() {
                super.run();
                List<RParams> params=new ArrayList<>();
                // These parameters are fixed, so every load and refresh sends the same request.
                params.add(new RParams("promotion_id","2"));
                params.add(new RParams("type","0"));
                OkHttpUtils.doPost(context, StringUtil.getActivityGoodsList, params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The whole body is read here, off the main thread, so only the finished
                        // String reaches handler.
                        String json=response.body().string();
                        Message message=handler.obtainMessage();
                        message.what=1;
                        message.obj=json;
                        handler.sendMessage(message);
                    }
                });
            }
        };
        thread.start();
    }
    /**
     * 解析砍价商品列表
     */
    private void parseListData(String json) {
        // Cleared first, so each response fully replaces the previous list instead of adding to
        // it.
        list_data.clear();
        try {
            JSONObject objRoot=new JSONObject(json);
            int code=objRoot.getInt("status_code");
            // Only status_code 200 produces goods. Any other code, a 200 with an empty data array,
            // or malformed JSON each end with one type 2 entry. For example,
            // {"status_code":200,"data":[]} leaves list_data with one entry of type 2.
            if(code==200){
                JSONArray data=objRoot.getJSONArray("data");
                if(data!=null&&data.length()>0){
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject objGoods= (JSONObject) data.get(i);
                        // Each array element is turned back into a string and mapped by Gson onto
                        // BargainGoodsBean, so the bean's field mapping decides which keys are
                        // read.
                        BargainGoodsBean bargainGoodsBean=new Gson().fromJson(objGoods.toString(),BargainGoodsBean.class);
                        list_data.add(new BargainGoodsEntity(0,bargainGoodsBean));
                    }
                }else {
                    list_data.add(new BargainGoodsEntity(2,null));
                }
            }else {
                list_data.clear();
                list_data.add(new BargainGoodsEntity(2,null));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
            list_data.clear();
            list_data.add(new BargainGoodsEntity(2,null));
        }
        adapter.notifyDataSetChanged();
    }

    private void initData() {
        // Empties the list and refreshes the adapter without adding a marker entry.
        list_data.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Passes both the product id and the bargain item id as int extras to
     * BargainGoodsDetailActivity.
     */
    private void go2Detail(int product_id,int id) {
        Intent intent=new Intent(context,BargainGoodsDetailActivity.class);
        intent.putExtra("product_id",product_id);
        intent.putExtra("id",id);
        startActivity(intent);
    }

    /**
     * Only the item_bargainGoods child is handled, and position indexes list_data directly. This
     * relies on marker entries, whose data is null, not exposing that child.
     */
    private BaseQuickAdapter.OnItemChildClickListener childClickListener=(adapter, view, position) -> {
        switch (view.getId()){
            case R.id.item_bargainGoods:
                BargainGoodsBean bargainGoodsBean=list_data.get(position).getData();
                final int id=bargainGoodsBean.getId();
                final int product_id=bargainGoodsBean.getProduct_id();
                go2Detail(product_id,id);
                break;
        }

    };
}
