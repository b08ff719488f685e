/*
 * Shows a paged list of goods the user has viewed, opens the matching detail screen for each row,
 * and can clear the whole list on the server. Requests run through OkHttpUtils on a worker thread.
 * Their callbacks post message codes 0–3 to the handler, which ends the refresh or load-more
 * animation and passes the body to parseListData or parseCleanResult on the main thread.
 * currentPage and pageCount are shared by the refresh listeners, the request and the parser.
 * Clearing goes right button, confirmation dialog, doSure, cleanFooter, then a reload from page 1
 * on success.
 */
package com.dranonex.yubei.activity.mine;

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
import com.dranonex.yubei.activity.mall.BargainGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.CardTicketGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.GroupGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.HotGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.MallGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.SpikeGoodsDetailActivity;
import com.dranonex.yubei.adapter.mine.MyFooterAdapter;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mine.MyFooterEntity;
import com.dranonex.yubei.bean.mine.MyFooterGoodsBean;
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

public class MyFooterActivity extends BaseActivity implements UsuallyDialog.UsuallyListener {

    private Context context = MyFooterActivity.this;

    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyLinearLayoutManager layoutManager;
    private MyFooterAdapter adapter;

    /**
     * Backing list handed to the adapter by reference, so every change here needs
     * notifyDataSetChanged. Entries use view type 0 for a goods row, and 1 or 2 for the single
     * placeholder row put in on page 1.
     */
    private List<MyFooterEntity> list_data = new ArrayList<>();
    /**
     * currentPage is the page last requested, starting at 1; pageCount is the server's
     * meta.last_page, and load-more stops once the two are equal.
     */
    private int currentPage = 1;
    private int pageCount = 1;

    /**
     * Built on the main thread together with the activity, so handleMessage runs there and may
     * touch views even though the OkHttp callbacks arrive on other threads. Codes: 0 list request
     * failed, 1 list body, 2 clear request failed, 3 clear body.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    // A failed first page leaves one type-2 placeholder row. A failed later page
                    // undoes the increment from doLoadMore, so the next load-more asks for the
                    // same page again; e.g. loading page 3 fails and currentPage goes from 3 back
                    // to 2.
                    if (currentPage==1){
                        list_data.clear();
                        list_data.add(new MyFooterEntity(2,null));
                        adapter.notifyDataSetChanged();
                    }else {
                        currentPage--;
                    }
                    break;
                case 1:
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                    String str = (String)msg.obj;
                    parseListData(str);
                    break;
                case 2:
                    showToast("清空失败");
                    break;
                case 3:
                    String resultStr = (String)msg.obj;
                    parseCleanResult(resultStr);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_footer);

        initView();
    }

    @Override
    public void initView() {
        super.initView();

        titleBar = findViewById(R.id.tb_myFooter);
        refreshLayout = findViewById(R.id.refresh_myFooter);
        initRefresh(refreshLayout,context);
        recyclerView = findViewById(R.id.rv_myFooter);
        layoutManager = new MyLinearLayoutManager(context,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyFooterAdapter(list_data,context);
        recyclerView.setAdapter(adapter);

        titleBar.setOnTitleBarListener(this);
        adapter.setOnItemChildClickListener(childClickListener);

        // The first request runs with currentPage still at 1, so the parser clears the list before
        // filling it.
        getListData(currentPage);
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

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: after page 2 with last_page 2, currentPage equals pageCount, so no
                // request is sent and the footer switches to no-more-data.
                if (currentPage<pageCount){
                    doLoadMore();
                }else {
                    refreshLayout.finishLoadMore();
                    refreshLayout.setNoMoreData(true);
                }
            }
        });
    }

    public void doRefresh(){
        super.doRefresh();
        // Clears the no-more-data flag set at the end of an earlier pass, so load-more works again
        // once the list restarts at page 1.
        refreshLayout.setNoMoreData(false);
        currentPage=1;
        getListData(currentPage);
    }

    public void doLoadMore(){
        super.doLoadMore();
        // The counter moves before the request; the failure paths in the handler and parser step
        // it back.
        currentPage++;
        getListData(currentPage);
    }

    /**
     * The parameter shadows the field and is captured as final, so the request uses the page
     * number from the moment of the call. Both values are sent as strings, 30 rows per page.
     */
    private void getListData(final int currentPage){
        new Thread(){
            @Override
            public void run() {
                super.run();
                List<RParams> list = new ArrayList<>();
                list.add(new RParams("page_size","30"));
                list.add(new RParams("page",currentPage+""));
                OkHttpUtils.doPost(context, StringUtil.getMyFooter, list, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read on the callback thread and only the string is passed
                        // on; views change only after the handler receives code 1.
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
     * On status 200, page 1 first empties the list, pageCount is taken from meta.last_page, and
     * each data element is converted with Gson into a type-0 row; later pages only append. An
     * empty page 1, a non-200 page 1 or a JSON error on page 1 each leave one type-1 row. A
     * non-200 later page steps currentPage back. The adapter is notified once at the end on every
     * path.
     */
    private void parseListData(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code==200){
                if (currentPage==1){
                    list_data.clear();
                }

                JSONObject meta_object = jsonObject.getJSONObject("meta");
                if (meta_object!=null){
                    pageCount= meta_object.getInt("last_page");
                }

                JSONArray array = jsonObject.getJSONArray("data");
                if (array!=null&&array.length()>0){
                    for (int i=0;i<array.length();i++){
                        JSONObject object = (JSONObject) array.get(i);
                        MyFooterGoodsBean goodsBean = new Gson().fromJson(object.toString(),MyFooterGoodsBean.class);
                        list_data.add(new MyFooterEntity(0,goodsBean));
                    }
                }else{
                    if (currentPage==1){
                        list_data.clear();
                        list_data.add(new MyFooterEntity(1,null));
                    }
                }
            }else{
                showToast(""+message);
                if (currentPage==1){
                    list_data.clear();
                    list_data.add(new MyFooterEntity(1,null));
                }else{
                    currentPage--;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
            if (currentPage==1){
                list_data.clear();
                list_data.add(new MyFooterEntity(1,null));
            }
        }
        adapter.notifyDataSetChanged();
    }

    private BaseQuickAdapter.OnItemChildClickListener childClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Only clicks on the item_myFooter child open a detail page; position indexes
            // list_data directly.
            if (view.getId()==R.id.item_myFooter){
                go2Detail(list_data.get(position).getData());
            }
        }
    };

    /**
     * Each detail screen expects its own extra names, so the product id travels as id, product_id
     * or pid depending on the target. Promotion types also pass promotion_id under id. Any type
     * not listed, e.g. 5, opens nothing.
     */
    private void go2Detail(MyFooterGoodsBean goodsBean){
        int goods_type = goodsBean.getType();
        int id = goodsBean.getId();
        int promotion_id = goodsBean.getPromotion_id();
        if (goods_type==0){//普通商品
            go2NormalGoodsDetail(id);
        }else if (goods_type==1){//秒杀商品
            go2SpikeDetail(id,promotion_id);
        }else if (goods_type==3){//拼团商品
            go2GroupDetail(id,promotion_id);
        }else if (goods_type==2){//砍价商品
            go2BargainDetail(id,promotion_id);
        }else if (goods_type==4){//爆款商品
            go2HotDetail(id,promotion_id);
        }else if (goods_type==6){//次卡商品
            go2CardDetail(id);
        }
    }

    private void go2NormalGoodsDetail(int goodsid){
        Intent intent = new Intent(context, MallGoodsDetailActivity.class);
        intent.putExtra("id",goodsid);
        startActivity(intent);
    }

    private void go2SpikeDetail(int goodsid,int promotion_id){
        Intent intent = new Intent(context, SpikeGoodsDetailActivity.class);
        intent.putExtra("product_id",goodsid);
        intent.putExtra("id",promotion_id);
        startActivity(intent);
    }

    private void go2GroupDetail(int goodsid,int promotion_id){
        Intent intent = new Intent(context, GroupGoodsDetailActivity.class);
        intent.putExtra("pid",goodsid);
        intent.putExtra("id",promotion_id);
        startActivity(intent);
    }


    private void go2BargainDetail(int goodsid,int promotion_id){
        Intent intent = new Intent(context, BargainGoodsDetailActivity.class);
        intent.putExtra("product_id",goodsid);
        intent.putExtra("id",promotion_id);
        startActivity(intent);
    }


    private void go2HotDetail(int goodsId,int promotion_id){
        Intent intent = new Intent(context, HotGoodsDetailActivity.class);
        intent.putExtra("product_id",goodsId);
        intent.putExtra("id",promotion_id);
        startActivity(intent);
    }


    private void go2CardDetail(int goodsId){
        Intent intent = new Intent(context, CardTicketGoodsDetailActivity.class);
        intent.putExtra("id",goodsId);
        startActivity(intent);
    }

    private void showDialog(){
        // commitAllowingStateLoss keeps the commit from throwing if the activity state has already
        // been saved. This activity is the dialog's UsuallyListener, whose doSure starts the
        // clear.
        UsuallyDialog dialog = new UsuallyDialog(context,"清空足迹","确定要清空足迹吗？",null,this);
        getSupportFragmentManager().beginTransaction().add(dialog,"UsuallyDialog").commitAllowingStateLoss();
    }

    private void cleanFooter(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                OkHttpUtils.doPost(context, StringUtil.cleanMyFooter, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        message.obj = result;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    /**
     * The server message is shown whether or not the clear succeeded; only status 200 reloads the
     * list from page 1 through doRefresh.
     */
    private void parseCleanResult(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");

            if (status_code==200){
                doRefresh();
            }
            showToast(""+message);
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr();
        }

    }




    /**
     * Title bar back button closes the screen.
     */
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

    /**
     * Title bar right button asks for confirmation before anything is cleared.
     */
    public void onRightClick(View v) {
        super.onRightClick(v);
        showDialog();
    }

    /**
     * The data argument is not used; confirmation alone starts the clear request.
     */
    @Override
    public void doSure(Object data) {
        cleanFooter();
    }
}
