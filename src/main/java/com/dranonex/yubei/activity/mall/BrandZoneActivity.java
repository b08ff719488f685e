/*
 * Shows one brand's goods in a paged two-column grid, with four sort tabs, pull-to-refresh and
 * load-more. Every fetch goes through getListData, which numbers the request, posts it on a new
 * thread and tags the result with that number. handler drops anything but the newest result, then
 * calls parseListData. currentPage, pageCount and type are shared by the refresh, load-more and
 * tab handlers: refresh and a tab change restart at page 1, load-more moves ahead only while pages
 * remain, and a failed page steps back. list_goods is the adapter's list and holds goods entries
 * or a single marker entry.
 */
package com.dranonex.yubei.activity.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌馆
 */
public class BrandZoneActivity extends BaseActivity {
    private Context context=this;
    /**
     * Tab labels; the index of the tapped tab becomes the sort type sent with the request.
     */
    List<String> list_title=new ArrayList<>();
    @BindView(R.id.tb_brandZone)TitleBar titleBar;
    @BindView(R.id.indicator_brandZone) MagicIndicator indicator;
    @BindView(R.id.rv_brandZone)RecyclerView recyclerview;
    @BindView(R.id.refresh_brandZone)SmartRefreshLayout refreshLayout;
    private GoodsAdapter adapter;
    private MyGridLayoutManager layoutManager;
    /**列表数据 */
    private List<GoodsEntity> list_goods=new ArrayList<>();
    /**
     * The brand to list, read from the "id" extra in onCreate; it is 0 when the extra is missing.
     */
    private int brandId=0;
    /**
     * The 1-based page last requested. doRefresh resets it to 1, and it steps back when a later
     * page fails.
     */
    private int currentPage=1;
    /**
     * The last page number, taken from the reply through parseLastPage. Load-more is allowed only
     * while currentPage is below it.
     */
    private int pageCount=1;
    /** Number of the latest request; messages carrying another number in arg1 are ignored. */
    private int requestSeq=0;
    //排序类型 0 默认 1 销量 2 价格 3 50+商品
    int type=0;
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops the results of superseded requests. For example, page 2 is loading as number 3
            // when the user taps the 价格 tab, which sends page 1 as number 4. The late page 2 reply
            // has arg1 3 and is ignored, so it is never appended to the new sort order.
            if(msg.arg1!=requestSeq){
                return;
            }
            switch (msg.what){
                case 0:
                    refreshLayout.finishRefresh(false);
                    // Both animations are stopped, because the failed request may have been either
                    // a refresh or a load-more.
                    refreshLayout.finishLoadMore();
                    // A failed first page replaces the list with one type 1 marker. A failed later
                    // page keeps the goods already shown and steps currentPage back, so the next
                    // load-more asks for the same page again. For example, if page 3 fails,
                    // currentPage returns to 2 and the next load-more requests 3.
                    if(currentPage==1){
                        list_goods.clear();
                        list_goods.add(new GoodsEntity(1,null));
                        adapter.notifyDataSetChanged();
                    }else{
                        currentPage--;
                    }
                    break;
                case 1:
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore();
                    String json= (String) msg.obj;
                    parseListData(json);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @BindView fields must already be bound when initView runs, because it uses them at
        // once.
        setLayout(R.layout.layout_brand_zone);
        Intent intent=getIntent();
        brandId =intent.getIntExtra("id",0);
        initView();
    }
    @Override
    public void initView() {
        super.initView();
        initRefresh(refreshLayout,context);
        layoutManager=new MyGridLayoutManager(context,2);
        recyclerview.setLayoutManager(layoutManager);
        adapter=new GoodsAdapter(list_goods,context);
        recyclerview.setAdapter(adapter);
        GridDivider divider=new GridDivider(0,20);
        recyclerview.addItemDecoration(divider);
        adapter.setOnItemChildClickListener(childClickListener);//点击

        titleBar.setOnTitleBarListener(this);
        // Builds the sort tabs, then loads page 1 with the default sort type 0.
        initMagicIndicator();
        getListData(type,currentPage, brandId);
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        refreshLayout.setOnRefreshListener(refreshLayout1 -> doRefresh());
        // Load-more fetches only while currentPage is below pageCount. With pageCount 3 and
        // currentPage 3, the request is skipped and the layout is marked as having no more data.
        refreshLayout.setOnLoadMoreListener(refreshLayout12 -> {
            if(currentPage<pageCount){
                doLoadMore();
            }else{
                refreshLayout12.setNoMoreData(true);
                refreshLayout12.finishLoadMore();
            }
        });
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        currentPage=1;
        // Clears an earlier no-more-data state, so load-more works again after the reset to page
        // 1.
        refreshLayout.setNoMoreData(false);
        getListData(type,currentPage, brandId);
    }

    @Override
    public void doLoadMore() {
        super.doLoadMore();
        // Increased before the request, so parseListData knows it is appending. An error reply or
        // a failure steps it back.
        currentPage++;
        getListData(type, currentPage, brandId);
    }

    /**
     * Only a first page is replaced by the single type 2 marker; on later pages the goods already
     * loaded stay unchanged.
     */
    private void setEmpty(int currentPage) {
        if(currentPage==1){
            list_goods.clear();
            list_goods.add(new GoodsEntity(2,null));
        }
    }

    /**
     * 请求商品列表数据
     * @param type 排序类型
     */
    private void getListData(int type, int currentPage, int categoryId) {
        // Taken on the calling thread and captured by the callbacks, so each reply is tagged with
        // the number of the request that produced it.
        final int seq=++requestSeq;
        Thread thread=new Thread(){
            @Override
            public void run() {
                super.run();
                List<RParams> params=new ArrayList<>();
                params.add(new RParams("page_size","30"));
                // The third parameter is sent as brand_id.
                params.add(new RParams("brand_id",categoryId+""));
                params.add(new RParams("page",currentPage+""));
                // Type 0 sends no sort parameter, and types 1 to 3 send sort equal to the type.
                // Any other value also sends none.
                switch (type){
                    case 0://默认
                        break;
                    case 1://销量
                        params.add(new RParams("sort","1"));
                        break;
                    case 2://价格
                        params.add(new RParams("sort","2"));
                        break;
                    case 3://50+商品
                        params.add(new RParams("sort","3"));
                        break;
                }
                OkHttpUtils.doPost(context, StringUtil.getGoodsList, params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // arg1 carries the request number, so handler can discard the failure if a
                        // newer request has started.
                        handler.sendMessage(handler.obtainMessage(0,seq,0));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read on the callback thread, and only the String reaches
                        // handler.
                        String json=response.body().string();
                        Message message=handler.obtainMessage();
                        message.what=1;
                        message.arg1=seq;
                        message.obj=json;
                        handler.sendMessage(message);
                    }
                });
            }
        };
        thread.start();
    }
    /**
     * 解析商品列表
     */
    private void parseListData(String json) {
        try {
            JSONObject objRoot=new JSONObject(json);
            int code=objRoot.getInt("status_code");
            // Read before the status check, so a reply without a message goes to the JSONException
            // branch even when its code is 200.
            String msg=objRoot.getString("message");
            if(code==200){
                // Page 1 replaces the list; later pages are appended to it.
                if(currentPage==1){
                    list_goods.clear();
                }
                // Updated on every successful page, so the load-more limit follows the latest
                // reply.
                pageCount=parseLastPage(objRoot);
                JSONArray data=objRoot.getJSONArray("data");
                if(data!=null&&data.length()>0){
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject objGoods= (JSONObject) data.get(i);
                        GoodsBean goodsBean=new Gson().fromJson(objGoods.toString(),GoodsBean.class);
                        list_goods.add(new GoodsEntity(0,goodsBean));
                    }
                }else {
                    // An empty data array shows the empty marker only on page 1; an empty later
                    // page adds nothing.
                    setEmpty(currentPage);
                }
            }else {
                // A non-200 reply shows the server message and shows the empty marker when on page
                // 1. It also undoes the page step of a load-more.
                showToast(""+msg);
                setEmpty(currentPage);
                if(currentPage>1){
                    currentPage--;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
            // Malformed JSON replaces a first page with the empty marker.
            setEmpty(currentPage);
        }
        // Called on every path, including the error paths, so the adapter always matches
        // list_goods.
        adapter.notifyDataSetChanged();
    }
    /**
     * 跳转到商品详情
     */
    private void go2GoodsDetail(int goodsId) {
        Intent intent=new Intent(context, MallGoodsDetailActivity.class);
        intent.putExtra("id",goodsId);
        startActivity(intent);
    }

    /**
     * Only item_goods clicks are handled, and the goods id of the entry at that position is passed
     * on. This relies on marker entries, whose data is null, not exposing that child.
     */
    private BaseQuickAdapter.OnItemChildClickListener childClickListener=(adapter, view, position) -> {
        switch (view.getId()){
            case R.id.item_goods://商品详情
                GoodsEntity goods=list_goods.get(position);
                GoodsBean goodsBean=goods.getData();
                final int goodsId=goodsBean.getId();
                go2GoodsDetail(goodsId);
                break;
        }
    };


    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

    /**
     * Four fixed tabs; adjust mode spreads them across the full width.
     */
    private void initMagicIndicator() {
        list_title.clear();
        list_title.add("默认");
        list_title.add("销量");
        list_title.add("价格");
        list_title.add("50+商品");
        indicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator=new CommonNavigator(context);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setFollowTouch(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return list_title.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView titleView=new ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(Color.parseColor("#333333"));
                titleView.setSelectedColor(Color.parseColor("#333333"));
                titleView.setText(list_title.get(index));
                titleView.setTextSize(16);
                titleView.setOnClickListener(v -> {
                    indicator.onPageSelected(index);
                    indicator.onPageSelected(index);
                    indicator.onPageScrolled(index,0,0);
                    // Tapping a tab stores its index as the sort type and reloads from page 1
                    // through doRefresh, which also clears the no-more-data state.
                    type=index;
                    doRefresh();
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator=new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#F5503E"));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);

    }
}
