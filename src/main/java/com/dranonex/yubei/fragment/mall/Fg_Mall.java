/*
 * Builds the mall home screen: a top banner, a category grid that can expand, a middle ad, a grid
 * of suggested goods and four horizontal promotion rows, each leading to its own activity when
 * tapped. Every request runs on a new thread through OkHttpUtils, and its callback posts the raw
 * response to the handler under a numeric code, so all parsing and view updates happen in
 * handleMessage. A successful page load (code 5) parses the page, saves it to SharedPreferences,
 * fires the four promotion-row requests and, once per fragment instance, a version check whose
 * result goes out on EventBus. A failed page load (code 4) parses the cached copy instead.
 */
package com.dranonex.yubei.fragment.mall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.mall.BargainGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.BargainListActivity;
import com.dranonex.yubei.activity.mall.CardTicketGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.DigitalHomeActivity;
import com.dranonex.yubei.activity.mall.GoodsAreaActivity;
import com.dranonex.yubei.activity.mall.GroupGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.GroupListActivity;
import com.dranonex.yubei.activity.mall.HotGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.HotListActivity;
import com.dranonex.yubei.activity.mall.MallGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.SearchActivity;
import com.dranonex.yubei.activity.mall.ShopCarActivity;
import com.dranonex.yubei.activity.mall.SpikeGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.SpikeListActivity;
import com.dranonex.yubei.adapter.MallTypeAdapter;
import com.dranonex.yubei.adapter.SuggestGoodsAdapter;
import com.dranonex.yubei.adapter.mall.AreaAdapter;
import com.dranonex.yubei.base.BaseFragment;
import com.dranonex.yubei.bean.BannerBean;
import com.dranonex.yubei.bean.mall.AreaGoodsBean;
import com.dranonex.yubei.bean.mall.MallActivityTypeBean;
import com.dranonex.yubei.bean.mall.MallTypeBean;
import com.dranonex.yubei.bean.mall.SuggestGoodsBean;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.custom.MyGridView;
import com.dranonex.yubei.event.VersionEvent;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.SpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AreaAdapter.IItemClickListener so the four promotion rows report taps back here,
 * where the promotion type chooses the detail screen.
 */
public class Fg_Mall extends BaseFragment implements AreaAdapter.IItemClickListener {
    /**
     * Set in onAttach and used for every intent, request, adapter and toast, so it is null until
     * the fragment is attached.
     */
    private Context context;
    private RelativeLayout rl_mall_search; //搜索栏
    private ImageView iv_contact;//购物车
    private SmartRefreshLayout refreshLayout;
    //轮播图
    private Banner banner, banner_mall_middleAD;
    /**
     * This loader is not the one given to the banners: initBanner creates a new GlideImageLoader
     * on each call.
     */
    private GlideImageLoader imageLoader = new GlideImageLoader();
    //数码列表
    private MyGridView gridview_Type, gridview_suggest;
    private MallTypeAdapter mallTypeAdapter;
    /**
     * list_type_one always holds the first five entries of list_type_all, in the same order, so a
     * grid position points at the same category in either list.
     */
    private List<MallTypeBean> list_type_all = new ArrayList<>(), list_type_one = new ArrayList<>();
    private List<MallActivityTypeBean> list_activity = new ArrayList<>();
    /**
     * list_ad holds at most the one middle ad, wrapped in a list so it can go through initBanner
     * like the top banner.
     */
    private List<BannerBean> list_banner = new ArrayList<>(), list_ad = new ArrayList<>();
    private List<SuggestGoodsBean> list_suggest = new ArrayList<>();
    private SuggestGoodsAdapter goodsAdapter;
    /**
     * Set to 1 on the first successful page load, so pull-to-refresh never starts the version
     * check a second time.
     */
    private int checkupdataFlag = 0;
    /**
     * Kept between calls. setVersionMsg posts whatever this holds, which is null until a version
     * response has been parsed.
     */
    private VersionEvent versionEvent = null;
    /**
     * Backing lists for the four promotion rows. Each adapter keeps a reference to its list, so
     * the rows are updated by clearing and refilling these lists and then notifying the adapter.
     */
    private List<AreaGoodsBean> mMsList = new ArrayList<>();
    private List<AreaGoodsBean> mTjList = new ArrayList<>();
    private List<AreaGoodsBean> mZxList = new ArrayList<>();
    private List<AreaGoodsBean> mSgList = new ArrayList<>();
    private RecyclerView mMsRecycleView, mTjRecycleView, mZxRecycleView, mSgRecycleView;
    private AreaAdapter mMsAdapter, mTjAdapter, mZxAdapter, mSgAdapter;
    private LinearLayout mLlMs, mLlTj, mLlZx, mLlSg;
    private TextView mTvMs, mTvTj, mTvZx, mTvSg;
    private final int TYPE_SHOW_ONE = 0;
    private final int TYPE_SHOW_ALL = 1;
    /**
     * Decides which category list parsePageData puts back into the grid after a refresh, so an
     * expanded grid stays expanded.
     */
    private int mShowTypeCategory = TYPE_SHOW_ONE;//展示分类的类型，0只展示一行，1展示全部

    /**
     * These codes start at 100 so they cannot clash with the codes 0 to 7 used by the other
     * requests in the handler.
     */
    private final int MSG_AREA_MS = 100;//获取秒杀商品
    private final int MSG_AREA_TJ = 101;//获取砍价商品
    private final int MSG_AREA_ZX = 102;//获取热销商品
    private final int MSG_AREA_SG = 103;//获取拼团商品
    private final int MSG_AREA_FAIL = 110;//获取失败

    /**
     * Sent to the server as promotion_id and given to each AreaAdapter, and onItemClick compares
     * against them. The values are not in row order: hot-sale is 4 and group-buy is 3.
     */
    public final int PROMOTION_TYPE_MS = 1;//秒杀
    public final int PROMOTION_TYPE_TJ = 2;//砍价
    public final int PROMOTION_TYPE_SG = 3;//拼团
    public final int PROMOTION_TYPE_ZX = 4;//热销

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .init();
    }

    @Override   //声明周期函数
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_mall, container, false);
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        rl_mall_search = view.findViewById(R.id.rl_mall_search);
        iv_contact = view.findViewById(R.id.iv_contact);
        refreshLayout = view.findViewById(R.id.refresh_mall);
        initRefresh(refreshLayout, context);

        banner = view.findViewById(R.id.banner_mall);
        banner_mall_middleAD = view.findViewById(R.id.banner_mall_middleAD);
        gridview_Type = view.findViewById(R.id.gride_Type);
        gridview_suggest = view.findViewById(R.id.gride_suggest);
        gridview_Type.setFocusable(false);
        gridview_suggest.setFocusable(false);
        // The grid starts in one-row mode with list_type_one, which is empty until parsePageData
        // fills it.
        mallTypeAdapter = new MallTypeAdapter(context, list_type_one);
        gridview_Type.setAdapter(mallTypeAdapter);
        goodsAdapter = new SuggestGoodsAdapter(context, list_suggest);
        gridview_suggest.setAdapter(goodsAdapter);


        mLlMs = view.findViewById(R.id.ll_ms);
        mLlMs.setOnClickListener(this);
        mLlTj = view.findViewById(R.id.ll_tj);
        mLlTj.setOnClickListener(this);
        mLlZx = view.findViewById(R.id.ll_zx);
        mLlZx.setOnClickListener(this);
        mLlSg = view.findViewById(R.id.ll_sg);
        mLlSg.setOnClickListener(this);

        mTvMs = view.findViewById(R.id.tv_ms_more);
        mTvTj = view.findViewById(R.id.tv_tj_more);
        mTvZx = view.findViewById(R.id.tv_zx_more);
        mTvSg = view.findViewById(R.id.tv_sg_more);

        // Each RecyclerView needs its own LayoutManager instance, because RecyclerView will not
        // accept one that is already attached to another view. All four lay out horizontally.
        LinearLayoutManager ms_LayoutManager = new LinearLayoutManager(context);
        ms_LayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager tj_LayoutManager = new LinearLayoutManager(context);
        tj_LayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager zx_LayoutManager = new LinearLayoutManager(context);
        zx_LayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager sg_LayoutManager = new LinearLayoutManager(context);
        sg_LayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMsRecycleView = view.findViewById(R.id.rv_ms);
        mMsRecycleView.setLayoutManager(sg_LayoutManager);//这里用线性显示 类似于listview
        mMsAdapter = new AreaAdapter(context, mMsList, this, PROMOTION_TYPE_MS);
        mMsRecycleView.setAdapter(mMsAdapter);
        mTjRecycleView = view.findViewById(R.id.rv_tj);
        mTjAdapter = new AreaAdapter(context, mTjList, this, PROMOTION_TYPE_TJ);
        mTjRecycleView.setLayoutManager(ms_LayoutManager);//这里用线性显示 类似于listview
        mTjRecycleView.setAdapter(mTjAdapter);
        mZxRecycleView = view.findViewById(R.id.rv_zx);
        mZxAdapter = new AreaAdapter(context, mZxList, this, PROMOTION_TYPE_ZX);
        mZxRecycleView.setLayoutManager(tj_LayoutManager);//这里用线性显示 类似于listview
        mZxRecycleView.setAdapter(mZxAdapter);
        mSgRecycleView = view.findViewById(R.id.rv_sg);
        mSgAdapter = new AreaAdapter(context, mSgList, this, PROMOTION_TYPE_SG);
        mSgRecycleView.setLayoutManager(zx_LayoutManager);//这里用线性显示 类似于listview
        mSgRecycleView.setAdapter(mSgAdapter);


        // An item whose id is 4 toggles between the one-row and full category lists and does not
        // navigate. Any other tap reads list_type_all by position, which works in both modes
        // because list_type_one is a prefix of list_type_all.
        gridview_Type.setOnItemClickListener((parent, view1, position, id) -> {
            //跳转对应的商品显示列表界面
            if (id == 4) {
                if (mShowTypeCategory == TYPE_SHOW_ONE) {
                    mShowTypeCategory = TYPE_SHOW_ALL;
                    mallTypeAdapter.setData(list_type_all);
                    mallTypeAdapter.notifyDataSetChanged();
                } else {
                    mShowTypeCategory = TYPE_SHOW_ONE;
                    mallTypeAdapter.setData(list_type_one);
                    mallTypeAdapter.notifyDataSetChanged();
                }
                return;
            }
            MallTypeBean bean = list_type_all.get(position);
            String category_name = bean.getCategory_name();

            go2DigitalHome(bean.getId(), category_name);
        });
        gridview_suggest.setOnItemClickListener((parent, view1, position, id) -> {
            // An is_card value of 1 opens the card-ticket detail screen, and any other value opens
            // the normal goods detail screen, both keyed by the item id.
            SuggestGoodsBean bean = list_suggest.get(position);
            if (bean.getIs_card() == 1) {
                //跳转卡券详情
                go2CardDetail(bean.getId());
            } else {
                //跳转商品详情
                go2GoodsDetail(bean.getId());

            }
        });
        rl_mall_search.setOnClickListener(this);
        iv_contact.setOnClickListener(this);
        // The first load. Its result arrives as handler code 5, or code 4 on failure.
        getPageData();
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            doRefresh();
        });
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void doRefresh() {
        super.doRefresh();

        getPageData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_mall_search:
                go2Search();
                break;
            case R.id.iv_contact:
                go2ShopCar();
                break;
            case R.id.ll_ms:
                //秒杀
                go2SpikeList();
                break;
            case R.id.ll_tj:
                //砍价
                go2BargainList();
                break;
            case R.id.ll_zx:
                //热销
                go2HotList();
                break;
            case R.id.ll_sg:
                //拼团
                go2GroupList();
                break;
        }
    }

    @Override
    public void initBanner(Banner banner, List<BannerBean> banners) {
        // Only ad_img is passed to the banner. The click listener goes back to the banners list
        // for everything else, so banners must stay index-aligned with the images.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            list.add(banners.get(i).getAd_img());
        }
        if (list.size() > 0) {
            banner.setVisibility(View.VISIBLE);
        } else {
            banner.setVisibility(View.GONE);
        }
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(list);
        banner.setBannerAnimation(Transformer.Default);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播间隔时间
        banner.setDelayTime(10000);
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(6);
        // type 1 opens a product (product_id must parse as an integer, and card items go to the
        // card-ticket screen); type 2 opens ad_link, but only when it is non-empty; type 3 opens the
        // goods area of the category whose id is in ad_link. Any other type does nothing on click.
        banner.setOnBannerListener(position -> {
            // banners is read when the tap happens, not when the listener is set. A tap therefore
            // sees whatever the shared list (list_banner or list_ad) holds at that moment.
            if (banners.get(position).getType() == 1) {
                if (!TextUtils.isEmpty(banners.get(position).getProduct_id())) {
                    if (banners.get(position).getIs_card() == 1) {
                        //跳详情
                        go2CardDetail(Integer.valueOf(banners.get(position).getProduct_id()));
                    } else {
                        //跳详情
                        go2GoodsDetail(Integer.valueOf(banners.get(position).getProduct_id()));
                    }
                }

            } else if (banners.get(position).getType() == 2 && !TextUtils.isEmpty(banners.get(position).getAd_link())) {
                //广告链接
                String ad_name = banners.get(position).getAd_name();
                String ad_link = banners.get(position).getAd_link();

                go2Ad(context, ad_name, ad_link);
            } else if (banners.get(position).getType() == 3 && !TextUtils.isEmpty(banners.get(position).getAd_link())) {
                go2Type(Integer.valueOf(banners.get(position).getAd_link()), banners.get(position).getAd_name());
            }
        });
        // Must come after all the setters, because start() applies the images and settings that
        // were set.
        banner.start();
    }

    private void go2Search() {
        startActivity(new Intent(context, SearchActivity.class));
    }

    private void go2ShopCar() {
        startActivity(new Intent(context, ShopCarActivity.class));
    }

    /**
     * Opens the goods area for a category id. This is the banner type-3 route.
     */
    private void go2Type(int id, String name) {
        Intent intent = new Intent(context, GoodsAreaActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    /**
     * Opens the category's own home screen with its id and name. This is the route for
     * category-grid taps.
     */
    private void go2DigitalHome(int id, String name) {
        Intent intent = new Intent(context, DigitalHomeActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    /**
     * 跳转商品详情
     */
    private void go2GoodsDetail(int pid) {
        Intent intent = new Intent(context, MallGoodsDetailActivity.class);
        intent.putExtra("id", pid);
        startActivity(intent);
    }

    private void go2CardDetail(int pid) {
        Intent intent = new Intent(context, CardTicketGoodsDetailActivity.class);
        intent.putExtra("id", pid);
        startActivity(intent);
    }

    /**
     * 秒杀
     */
    private void go2SpikeList() {
        Intent intent = new Intent(context, SpikeListActivity.class);
        startActivity(intent);
    }

    /**
     * 砍价
     */
    private void go2BargainList() {
        Intent intent = new Intent(context, BargainListActivity.class);
        startActivity(intent);
    }

    /**
     * 拼团
     */
    private void go2GroupList() {
        Intent intent = new Intent(context, GroupListActivity.class);
        startActivity(intent);
    }

    /**
     * 热销
     */
    private void go2HotList() {
        Intent intent = new Intent(context, HotListActivity.class);
        startActivity(intent);
    }

    /**
     * 获取轮播图
     */
    private void getBannerData() {
        // Asks for banner id 2. Failure posts code 0 and success posts code 1 with the body. Both
        // go to the handler, which also closes the refresh spinner.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                params.add(new RParams("id", "2"));

                OkHttpUtils.doPost(context, StringUtil.getBanner, params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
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

    private void parseBannerData(String result) {
        // Parses only on status 200. Clearing happens before the data is read, so an empty data
        // array leaves list_banner empty but keeps the banner's previous images on screen, since
        // initBanner is skipped.
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.getInt("status_code") == 200) {

                list_banner.clear();
                JSONArray array = obj.getJSONArray("data");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = (JSONObject) array.get(i);
                        BannerBean bean = new Gson().fromJson(o.toString(), BannerBean.class);
                        list_banner.add(bean);
                    }
                    initBanner(banner, list_banner);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }


    /**
     * 获取推荐好货
     */
    private void getSuggestGoods() {
        // Asks for the first page of four goods of type 4. The result comes back as code 3, and
        // failure as code 2, which the handler ignores.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                params.add(new RParams("type", "4"));
                params.add(new RParams("page_size", "4"));
                params.add(new RParams("page", "1"));

                OkHttpUtils.doPost(context, StringUtil.getGoodsList, params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();

                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    private void parseSuggestGoods(String result) {
        // Refills list_suggest in place and notifies the grid adapter only when at least one item
        // arrived. A JSON error goes to dateErr.
        sLog(result);
        try {
            JSONObject obj = new JSONObject(result);
            int status_code = obj.getInt("status_code");
            String message = obj.getString("message");
            if (status_code == 200) {
                list_suggest.clear();
                JSONArray array = obj.getJSONArray("data");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = (JSONObject) array.get(i);
                        SuggestGoodsBean bean = new Gson().fromJson(o.toString(), SuggestGoodsBean.class);
                        list_suggest.add(bean);
                    }
                    goodsAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * what is the handler code the result is posted under, so each of the four rows parses into
     * its own list. A network failure posts MSG_AREA_FAIL instead.
     */
    private void getAreaData(int promotion_id, int type, final int what) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                // Both values are sent as decimal strings. Every caller in the handler passes type
                // 0.
                params.add(new RParams("promotion_id", promotion_id + ""));
                params.add(new RParams("type", type + ""));
                OkHttpUtils.doPost(context, StringUtil.GetAreaGoodsList, params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(MSG_AREA_FAIL);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = what;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /**
     * Fetches the whole mall page with a GET. The handler parses the body on code 5. On code 4 it
     * falls back to the cached copy.
     */
    private void getPageData() {
        new Thread() {
            @Override
            public void run() {
                super.run();

                OkHttpUtils.doGet(context, StringUtil.getMallData, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(4);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();

                        Message msg = handler.obtainMessage();
                        msg.what = 5;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    private void parsePageData(String result) {
        // An empty string comes from getLocalMallData when nothing has been cached yet, so a
        // failed first load with no cache leaves every view as it was.
        if (result.equals("")) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(result);
            int status_code = obj.getInt("status_code");
            String message = obj.getString("message");
            // Only a 200 response is cached. It is stored before its fields are read, so it is
            // saved even if a later getJSONArray or getJSONObject throws for a missing key.
            if(status_code==200){
                //缓存本地数据
                saveLocalMallData(result);

                JSONObject o = obj.getJSONObject("data");
                Log.i("data", o.toString());
                list_banner.clear();
                // getJSONArray throws when the key is absent. The catch then skips the remaining
                // sections, so lists cleared before the failure stay empty and lists cleared after
                // it keep their previous contents.
                JSONArray a = o.getJSONArray("ad");
                if (a != null && a.length() > 0) {
                    for (int i = 0; i < a.length(); i++) {
                        JSONObject o1 = (JSONObject) a.get(i);
                        BannerBean bean = new Gson().fromJson(o1.toString(), BannerBean.class);
                        list_banner.add(bean);
                    }

                }

                list_type_one.clear();
                list_type_all.clear();
                JSONArray category = o.getJSONArray("category");
                if (category != null && category.length() > 0) {
                    // Every category goes into list_type_all, and only indices 0 to 4 go into
                    // list_type_one. For example, 8 categories give list_type_all 8 items and
                    // list_type_one 5.
                    for (int i = 0; i < category.length(); i++) {
                        JSONObject o2 = (JSONObject) category.get(i);
                        MallTypeBean category_bean = new Gson().fromJson(o2.toString(), MallTypeBean.class);
                        list_type_all.add(category_bean);
                        if (i < 5) {
                            list_type_one.add(category_bean);
                        }
                    }
                }
                // The middle ad is a single object, not an array, and it becomes the only item of
                // list_ad.
                JSONObject adMiddle = o.getJSONObject("adMiddle");
                list_ad.clear();
                if (adMiddle != null) {
                    BannerBean adMiddle_bean = new Gson().fromJson(adMiddle.toString(), BannerBean.class);
                    list_ad.add(adMiddle_bean);
                }
                // list_activity is filled here, but nothing in this fragment reads it. The
                // promotion rows load separately through getAreaData.
                JSONArray promotion = o.getJSONArray("promotion");
                list_activity.clear();
                if (promotion != null && promotion.length() > 0) {
                    for (int i = 0; i < promotion.length(); i++) {
                        JSONObject p_o = (JSONObject) promotion.get(i);
                        MallActivityTypeBean type_bean = new Gson().fromJson(p_o.toString(), MallActivityTypeBean.class);
                        list_activity.add(type_bean);
                    }
                }
                list_suggest.clear();
                JSONArray array = o.getJSONArray("product");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o2 = (JSONObject) array.get(i);
                        SuggestGoodsBean bean = new Gson().fromJson(o2.toString(), SuggestGoodsBean.class);
                        list_suggest.add(bean);
                    }
                }
            }else{
                // On any other status the server's message is shown. The lists keep their previous
                // contents because the clears only run on 200.
                showToast(context,""+message);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
        // The views update after the try, whether or not parsing succeeded. Each view is refreshed
        // only when its list has items.
        if (list_banner.size() > 0) {
            initBanner(banner, list_banner);
        }
        // The grid gets back the list that matches the current mode, so a refresh does not
        // collapse an expanded category grid.
        if(mShowTypeCategory==TYPE_SHOW_ONE){
            if(list_type_one.size()>0) {
                mallTypeAdapter.setData(list_type_one);
                mallTypeAdapter.notifyDataSetChanged();
            }
        }else{
            if(list_type_all.size()>0) {
                mallTypeAdapter.setData(list_type_all);
                mallTypeAdapter.notifyDataSetChanged();
            }
        }

        if (list_ad.size() > 0) {
            initBanner(banner_mall_middleAD, list_ad);
        }
        if (list_suggest.size() > 0) {
            goodsAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Asks for the latest version with app_type 1. Code 7 carries the body, and code 6, a failure,
     * is ignored.
     */
    private void getVersionData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list = new ArrayList<>();
                list.add(new RParams("app_type", "1"));

                OkHttpUtils.doPost(context, StringUtil.getVersion, list, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(6);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();

                        Message message = handler.obtainMessage();
                        message.what = 7;
                        message.obj = result;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    private void parseVerdionData(String result) {
        // Reads only the first element of data, with version_name, release, version_id and apk_url
        // all required. getString or getInt throws if any is missing, and then dateErr is called
        // and no new event is built.
        try {
            JSONObject object = new JSONObject(result);
            int status_code = object.getInt("status_code");
            String message = object.getString("message");

            if (status_code == 200) {
                JSONArray array = object.getJSONArray("data");

                if (array != null && array.length() > 0) {
                    JSONObject o = (JSONObject) array.get(0);

                    String version_name = o.getString("version_name");
                    String release = o.getString("release");
                    int version_id = o.getInt("version_id");
                    String apk_url = o.getString("apk_url");

                    versionEvent = new VersionEvent(version_name, version_id, apk_url, release);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
        // Runs even after a parse error, so a VersionEvent kept from an earlier call would be
        // posted again.
        setVersionMsg();

    }

    private void setVersionMsg() {
        // The event is posted to the default EventBus, and whichever subscriber listens for
        // VersionEvent decides what to do with it.
        if (versionEvent != null) {
            EventBus.getDefault().post(versionEvent);
        }
    }

    private void parseAreaData(String result, int what) {

        Log.i("parseAreaData", "what:" + what + "  res:" + result);
        try {
            // The row's list is cleared before the response is even parsed, so a bad or non-200
            // response leaves that row empty and the finally block then hides it.
            if (what == MSG_AREA_MS) {
                mMsList.clear();
            } else if (what == MSG_AREA_TJ) {
                mTjList.clear();
            } else if (what == MSG_AREA_ZX) {
                mZxList.clear();
            } else if (what == MSG_AREA_SG) {
                mSgList.clear();
            }
            // The opt getters return defaults rather than throwing, so a missing status_code reads
            // as 0 and lands in the toast branch with an empty message when message is missing
            // too.
            JSONObject obj = new JSONObject(result);
            String message = obj.optString("message");
            int status_code = obj.optInt("status_code");
            JSONArray array = obj.optJSONArray("data");

            if (status_code == 200) {
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o2 = (JSONObject) array.get(i);
                        AreaGoodsBean area_bean = new Gson().fromJson(o2.toString(), AreaGoodsBean.class);
                        if (what == MSG_AREA_MS) {
                            mMsList.add(area_bean);
                        } else if (what == MSG_AREA_TJ) {
                            mTjList.add(area_bean);
                        } else if (what == MSG_AREA_ZX) {
                            mZxList.add(area_bean);
                        } else if (what == MSG_AREA_SG) {
                            mSgList.add(area_bean);
                        }
                    }
                }
            } else {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "活动商品信息获取失败", Toast.LENGTH_SHORT).show();
        } finally {
            if (what == MSG_AREA_MS) {
                mMsAdapter.notifyDataSetChanged();
                if (mMsList.size() == 0) {
                    mLlMs.setVisibility(View.GONE);
                } else {
                    mLlMs.setVisibility(View.VISIBLE);
                }
            } else if (what == MSG_AREA_TJ) {
                mTjAdapter.notifyDataSetChanged();
                if (mTjList.size() == 0) {
                    mLlTj.setVisibility(View.GONE);
                } else {
                    mLlTj.setVisibility(View.VISIBLE);
                }
            } else if (what == MSG_AREA_ZX) {
                mZxAdapter.notifyDataSetChanged();
                if (mZxList.size() == 0) {
                    mLlZx.setVisibility(View.GONE);
                } else {
                    mLlZx.setVisibility(View.VISIBLE);
                }
            } else if (what == MSG_AREA_SG) {
                mSgAdapter.notifyDataSetChanged();
                if (mSgList.size() == 0) {
                    mLlSg.setVisibility(View.GONE);
                } else {
                    mLlSg.setVisibility(View.VISIBLE);
                }
            }


        }


    }

    /**
     * Receives every request result. handleMessage runs on the handler's looper thread, not on the
     * OkHttp callback threads, so view and list changes happen there. Codes 0 to 7 come in
     * failure/success pairs, 100 to 103 are the promotion rows and 110 is any promotion-row
     * failure.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    // Codes 0, 1, 4 and 5 each close the pull-to-refresh spinner and report
                    // whether the request succeeded.
                    refreshLayout.finishRefresh(false);
                    sLog("获取轮播图失败");
                    break;
                case 1:
                    refreshLayout.finishRefresh(true);
                    String bannerdata = (String) msg.obj;
                    parseBannerData(bannerdata);
                    break;
                case 2:
                    break;
                case 3:
                    String suggestdata = (String) msg.obj;
                    parseSuggestGoods(suggestdata);
                    break;
                case 4:
                    // On a network failure the cached page from the last successful load is parsed
                    // instead. The promotion rows and the version check are not requested on this
                    // path.
                    refreshLayout.finishRefresh(false);
                    //获取失败，读取本地缓存数据
                    showToast(context, "获取信息失败，检查网络链接");
                    String localMallData = getLocalMallData();
                    parsePageData(localMallData);
                    break;
                case 5:
                    refreshLayout.finishRefresh(true);
                    //获取轮播图，分类，推荐商品信息
                    String pagedata = (String) msg.obj;
                    // The page is parsed first, and then the four promotion rows are requested.
                    // Their replies can arrive in any order, each under its own code.
                    parsePageData(pagedata);

                    getAreaData(PROMOTION_TYPE_MS, 0, MSG_AREA_MS);
                    getAreaData(PROMOTION_TYPE_TJ, 0, MSG_AREA_TJ);
                    getAreaData(PROMOTION_TYPE_ZX, 0, MSG_AREA_ZX);
                    getAreaData(PROMOTION_TYPE_SG, 0, MSG_AREA_SG);

                    // The flag makes the version check run only after the first successful page
                    // load of this fragment instance.
                    if (checkupdataFlag == 0) {
                        checkupdataFlag = 1;
                        getVersionData();
                    }
                    break;
                case 6:
                    break;

                case 7:
                    String verdiondata = (String) msg.obj;
                    parseVerdionData(verdiondata);
                    break;
                case MSG_AREA_MS:
                    String msdata = (String) msg.obj;
                    parseAreaData(msdata, MSG_AREA_MS);
                    break;
                case MSG_AREA_TJ:
                    String tjdata = (String) msg.obj;
                    parseAreaData(tjdata, MSG_AREA_TJ);
                    break;
                case MSG_AREA_ZX:
                    String zxdata = (String) msg.obj;
                    parseAreaData(zxdata, MSG_AREA_ZX);
                    break;
                case MSG_AREA_SG:
                    String sgdata = (String) msg.obj;
                    parseAreaData(sgdata, MSG_AREA_SG);
                    break;
                case MSG_AREA_FAIL:
                    // Only a toast is shown. The row keeps whatever it showed before, because its
                    // list is neither cleared nor refreshed.
                    Toast.makeText(context, "活动商品信息获取失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    //---------------本地数据储存-
    private String getLocalMallData() {
        // Returns an empty string when nothing is stored under mall_data, and parsePageData treats
        // that as "do nothing".
        String data = (String) SpUtils.get(context, "mall_data", "");
        return data;
    }

    private void saveLocalMallData(String data) {
        // Overwrites the single cached page under mall_data with the latest raw 200 response.
        SpUtils.put(context, "mall_data", data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AreaGoodsBean bean, int Activity_Type) {
        if(Activity_Type==PROMOTION_TYPE_MS){
            // 秒杀活动
            Intent intent = new Intent(context, SpikeGoodsDetailActivity.class);
            intent.putExtra("product_id",bean.getProduct_id());
            intent.putExtra("id",bean.getId());
            // Only the flash-sale detail screen gets an extra type value, here 1.
            intent.putExtra("type",1);
            startActivity(intent);
        }else if (Activity_Type==PROMOTION_TYPE_TJ){
            // 砍价
            Intent intent = new Intent(context, BargainGoodsDetailActivity.class);
            intent.putExtra("product_id",bean.getProduct_id());
            intent.putExtra("id",bean.getId());
            startActivity(intent);
        }else  if (Activity_Type==PROMOTION_TYPE_ZX){
            // 热销
            Intent intent = new Intent(context, HotGoodsDetailActivity.class);
            intent.putExtra("product_id",bean.getProduct_id());
            intent.putExtra("id",bean.getId());
            startActivity(intent);
        }else {
            // 拼团活动
            Intent intent = new Intent(context, GroupGoodsDetailActivity.class);
            // The group-buy detail screen expects the product id under pid, not product_id as the
            // other three screens do.
            intent.putExtra("pid",bean.getProduct_id());
            intent.putExtra("id",bean.getId());
            startActivity(intent);
        }
    }
}
