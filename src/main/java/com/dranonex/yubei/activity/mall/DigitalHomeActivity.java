/*
 * Shows one mall area: its ad banners, its goods categories as tabs, and the selected category's
 * goods in pages in a two-column grid. getPageData fetches the area on a worker thread and posts
 * the reply to handler, whose parseListData fills list_banner and list_data, starts the banner and
 * rebuilds the tabs. Selecting a tab resets paging and calls getAreaData, and parseAreaTypeData
 * adds its reply to list_type_data, which the adapter displays. Pull-to-refresh repeats the area
 * request, and load-more asks for the next page of the selected category. mAreaRequest numbers the
 * goods requests so that the handler drops replies a newer request has replaced.
 */
package com.dranonex.yubei.activity.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.adapter.mall.GoodsAdapter;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.BannerBean;
import com.dranonex.yubei.bean.mall.AreaGoodsItem;
import com.dranonex.yubei.bean.mall.AreaItem;
import com.dranonex.yubei.bean.mall.GoodsBean;
import com.dranonex.yubei.bean.mall.GoodsEntity;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.custom.FixAppBarLayoutBehavior;
import com.dranonex.yubei.custom.MyLinearLayoutManager;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DigitalHomeActivity extends BaseActivity {
    private Context context = this;
    private AppBarLayout appBarLayout;
    private RecyclerView recyclerView;
    private TitleBar titleBar;
    private TabLayout tableLayout;
    private LinearLayout ll_goodsSearch;
    private Banner banner;
    private GoodsAdapter mAdapter;
    private ConstraintLayout emptyView;
    private SmartRefreshLayout refreshLayout;
    private MyLinearLayoutManager layoutManager;

    /**
     * Categories from the last area reply; tab position i maps to list_data.get(i), so mTypeIndex
     * indexes this list.
     */
    private List<AreaItem> list_data = new ArrayList<>();
    private List<BannerBean> list_banner = new ArrayList<>();
    /**
     * Goods of the selected category, shared with mAdapter; it is changed only on the main thread,
     * followed by notifyDataSetChanged.
     */
    private List<GoodsEntity> list_type_data = new ArrayList<>();
    private String titleName = "";
    private int areaId = 0;
    private int mTypeIndex = 0;

    /**
     * Page numbers start at 1; mPageCount is replaced by the page count from each goods reply and
     * is reset to 10 on a tab change.
     */
    private int mCurrentPage = 1;
    private int mPageCount = 10;

    /**
     * The position indexes list_type_data directly, because the adapter was built on that same
     * list.
     */
    private BaseQuickAdapter.OnItemChildClickListener childClickListener = (adapter, view, position) -> {
        if (view.getId() == R.id.item_goods) {
            go2GoodsDetail(list_type_data.get(position).getData().getId());
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_digital_home);
        // An absent "id" extra gives area 0, which is still sent as the category of the area
        // request.
        areaId = getIntent().getIntExtra("id", 0);
        titleName = getIntent().getStringExtra("name");
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar = findViewById(R.id.tb_goodsArea);
        titleBar.setTitle(titleName + "");
        tableLayout = findViewById(R.id.tab_goodsArea);
        refreshLayout = findViewById(R.id.refresh_goodsArea);
        // Load-more and refresh listeners must be set before getPageData, so a user pull during
        // the first load reaches doRefresh and doLoadMore.
        initRefresh(refreshLayout, context);
        appBarLayout = findViewById(R.id.appBar_goodsArea);
        recyclerView = findViewById(R.id.rv_goodsArea);
        recyclerView.setHasFixedSize(false);
        // Two spans give two goods per row; canScrollVertically returns true whatever the parent
        // layout does.
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 2) {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
            }

            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        mAdapter = new GoodsAdapter(list_type_data, context);
        mAdapter.setOnItemChildClickListener(childClickListener);
        recyclerView.setAdapter(mAdapter);
        ll_goodsSearch = findViewById(R.id.ll_goodsSearch);
        banner = findViewById(R.id.banner_goodsArea);
        emptyView = findViewById(R.id.item_empty);

        // Swaps the app bar's coordinator behavior for FixAppBarLayoutBehavior; the cast holds
        // only while the app bar sits directly in a CoordinatorLayout.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        params.setBehavior(new FixAppBarLayoutBehavior());

        titleBar.setOnTitleBarListener(this);
        ll_goodsSearch.setOnClickListener(this);

        // The tab listener uses mAdapter, which is created above, and it takes effect only once
        // getPageData's reply adds tabs.
        initTabLayout();
        getPageData(areaId);
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(refreshLayout1 -> doRefresh());
        refreshLayout.setOnLoadMoreListener(refreshLayout1 -> doLoadMore());
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        // A refresh reloads the whole area, so the tabs are rebuilt and the first category is
        // selected again, whatever tab was open.
        getPageData(areaId);
    }

    @Override
    public void doLoadMore() {
        super.doLoadMore();
        // With no categories there is nothing to page, so the load-more indicator is closed at
        // once and no request is sent.
        if (list_data.isEmpty()) {
            refreshLayout.finishLoadMore();
            return;
        }
        // The page is raised before the request because getAreaData's thread reads mCurrentPage
        // when it runs. Example: with mPageCount 3, going from page 2 to page 3 closes the
        // indicator here, but the request for page 3 is still sent.
        mCurrentPage = mCurrentPage + 1;
        if (mCurrentPage >= mPageCount) {
            refreshLayout.finishLoadMore();
        }
        getAreaData(list_data.get(mTypeIndex).getId());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ll_goodsSearch) {
            go2Search();
        }
    }

    private void initTabLayout() {
        tableLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tableLayout.setSelectedTabIndicatorColor(Color.parseColor("#FEA303"));
        tableLayout.setTabTextColors(Color.BLACK, Color.parseColor("#FEA303"));
        tableLayout.setTabIndicatorFullWidth(false);
        tableLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Paging restarts for the new category, and the old goods are cleared at once so
                // they are not shown while the new request is pending.
                mTypeIndex = tab.getPosition();
                mCurrentPage = 1;
                mPageCount = 10;
                list_type_data.clear();
                mAdapter.notifyDataSetChanged();
                getAreaData(list_data.get(mTypeIndex).getId());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * banner
     */
    public void initBanner(Banner banner, final List<BannerBean> list) {
        // Only image URLs go to the banner; click positions index the original list, so the two
        // lists must keep the same order and length.
        List imageUrls = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            imageUrls.add(list.get(i).getAd_img());
        }
        if (imageUrls.size() > 0) {
            banner.setVisibility(View.VISIBLE);
        } else {
            banner.setVisibility(View.GONE);
        }
        banner.setImageLoader(new GlideImageLoader());//加载
        banner.setImages(imageUrls);
        banner.setBannerAnimation(Transformer.Default);//动画
        banner.isAutoPlay(true);
        // Delay is in milliseconds, so each image stays ten seconds.
        banner.setDelayTime(10000);
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(position -> {
            // Type 1 opens a card or goods detail, with ad_link holding the numeric id;
            // Integer.valueOf throws for any text that is not an integer. Type 2 opens links as a
            // web ad; other types do nothing on click.
            if (list.get(position).getType() == 1) {
                if (!TextUtils.isEmpty(list.get(position).getAd_link())) {
                    if (list.get(position).getIs_card() == 1) {
                        go2CardDetail(Integer.valueOf(list.get(position).getAd_link()));
                    } else {
                        go2GoodsDetail(Integer.valueOf(list.get(position).getAd_link()));
                    }
                }
            } else if (list.get(position).getType() == 2) {
                if (!TextUtils.isEmpty(list.get(position).getLinks())) {
                    String name = list.get(position).getAd_name();
                    String url = list.get(position).getLinks();
                    go2Ad(context, name, url);
                }
            }
        });
        banner.start();
    }

    private void go2Search() {
        Intent intent = new Intent(context, SearchActivity.class);
        startActivity(intent);
    }

    private void go2GoodsDetail(int id) {
        Intent intent1 = new Intent(context, MallGoodsDetailActivity.class);
        intent1.putExtra("id", id);
        startActivity(intent1);
    }

    private void go2CardDetail(int id) {
        Intent intent1 = new Intent(context, CardTicketGoodsDetailActivity.class);
        intent1.putExtra("id", id);
        startActivity(intent1);
    }

    private void go2More(String name, String id) {
        Intent intent = new Intent(context, MoreGoodsActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /**
     * Created while the activity is constructed on the main thread, so network callbacks posting
     * here have their parsing and view updates run on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String obj;
            switch (msg.what) {
                // What 0 means failure: a page-data failure has arg1 0 and only ends the refresh
                // with a toast, while a goods failure carries arg1 MSG_GET_AREA_TYPE_DATA and its
                // request number in arg2.
                case 0:
                    if (msg.arg1 == MSG_GET_AREA_TYPE_DATA) {
                        // A failure from a superseded goods request is dropped without a toast.
                        if (msg.arg2 != mAreaRequest) {
                            break;
                        }
                        refreshLayout.finishLoadMore(false);
                        // Rolls back the page that load-more raised, so the next pull asks for it
                        // again. Example: page 3 fails, the page returns to 2, and the next
                        // load-more requests 3.
                        if (mCurrentPage > 1) {
                            mCurrentPage = mCurrentPage - 1;
                        }
                    }
                    refreshLayout.finishRefresh(false);
                    showToast("获取数据失败");
                    break;
                case 1:
                    refreshLayout.finishRefresh(true);
                    obj = (String) msg.obj;
                    parseListData(obj);
                    break;
                case MSG_GET_AREA_TYPE_DATA:
                    // Here arg1 carries the request number. Example: tab A starts request 4, then
                    // tab B starts request 5; A's reply with 4 is ignored because mAreaRequest is
                    // 5.
                    if (msg.arg1 != mAreaRequest) {
                        break;
                    }
                    obj = (String) msg.obj;
                    parseAreaTypeData(obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The body is read on the callback thread and only the raw string crosses to the handler.
     */
    private void getPageData(int classId) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List arg = new ArrayList();
                // classId is the area id from the intent, sent as the "category" parameter.
                arg.add(new RParams("category", classId + ""));
                OkHttpUtils.doPost(context, StringUtil.getGoodsAreaList, arg, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String obj = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = obj;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    private void parseListData(String obj) {
        try {
            JSONObject jsonObject = new JSONObject(obj);
            int code = jsonObject.getInt("status_code");
            String msg = jsonObject.getString("message");
            if (code == 200) {
                Log.i("data", jsonObject.toString());
                // list_banner is cleared only when the reply has at least one ad, so an empty ad
                // array leaves the previous banners in place.
                JSONArray array_banner = jsonObject.getJSONArray("ad");
                if (null != array_banner && array_banner.length() > 0) {
                    list_banner.clear();
                    for (int i = 0; i < array_banner.length(); i++) {
                        JSONObject objItem = (JSONObject) array_banner.get(i);
                        BannerBean bean = new Gson().fromJson(objItem.toString(), BannerBean.class);
                        list_banner.add(bean);
                    }
                }

                // Cleared before parsing, so an error reply or a JSON exception leaves no
                // categories, and the empty view is shown below.
                list_data.clear();
                JSONArray data_list = jsonObject.getJSONArray("data");
                if (null != data_list && data_list.length() > 0) {
                    for (int i = 0; i < data_list.length(); i++) {
                        JSONObject itemObj = (JSONObject) data_list.get(i);
                        String category = itemObj.getString("category");
                        if (category.equals("全部")) {//过滤全部
                            continue;
                        }
                        String id = itemObj.getString("category_id");
                        // Categories whose product array is empty get no tab. Example: categories
                        // "全部", A with two products and B with none give one tab, A.
                        JSONArray item_list = itemObj.getJSONArray("product");
                        if (null != item_list && item_list.length() > 0) {
                            List<AreaGoodsItem> areaGoodsItems = new ArrayList<>();
                            for (int j = 0; j < item_list.length(); j++) {
                                JSONObject item = (JSONObject) item_list.get(j);
                                areaGoodsItems.add(new Gson().fromJson(item.toString(), AreaGoodsItem.class));
                            }
                            list_data.add(new AreaItem(id, category, areaGoodsItems));
                        }
                    }
                } else {
                    showToast("没有商品");
                }
            } else {
                showToast(msg + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
        // This runs even after a JSON exception, so the views show whatever the lists hold at that
        // point.
        if (list_banner.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            initBanner(banner, list_banner);
        } else {
            banner.setVisibility(View.GONE);
        }

        if (list_data.size() > 0) {
            tableLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Adding the first tab to an emptied TabLayout selects it, so onTabSelected runs
            // here: it sets mTypeIndex to 0, resets paging and starts the getAreaData call for
            // the first category.
            tableLayout.removeAllTabs();

            for (AreaItem item : list_data) {
                tableLayout.addTab(tableLayout.newTab().setText(item.getName()));
            }
        } else {
            tableLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Used both as a message what and as the arg1 marker of a failure, so it must differ from 0
     * and 1.
     */
    private final int MSG_GET_AREA_TYPE_DATA = 100;

    /**
     * Number of the latest goods request; answers to older requests are ignored.
     */
    private int mAreaRequest = 0;

    private void getAreaData(String classId) {
        // Numbered on the calling main thread before the worker starts, so the order of numbers
        // follows the order of calls, whatever order the replies come back in.
        final int request = ++mAreaRequest;
        new Thread() {
            @Override
            public void run() {
                super.run();
                List arg = new ArrayList();
                arg.add(new RParams("category", classId));
                // Pages hold 30 goods; the page number is read when the thread runs, not when
                // getAreaData is called.
                arg.add(new RParams("page_size", "30"));
                arg.add(new RParams("page", mCurrentPage + ""));
                OkHttpUtils.doPost(context, StringUtil.getGoodsList, arg, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // obtainMessage(what, arg1, arg2) puts the marker in arg1 and the request
                        // number in arg2, which is the layout the handler checks.
                        handler.sendMessage(handler.obtainMessage(0, MSG_GET_AREA_TYPE_DATA, request));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String obj = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_GET_AREA_TYPE_DATA;
                        msg.arg1 = request;
                        msg.obj = obj;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    private void parseAreaTypeData(String obj) {
        Log.i("testtest", "parseAreaTypeData:" + obj);
        try {
            JSONObject jsonObject = new JSONObject(obj);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200) {
                // Page 1 replaces the list; later pages add to it. A failed page is rolled back in
                // the handler, so a later reply always matches the current page.
                if (mCurrentPage == 1) {
                    list_type_data.clear();
                }

                mPageCount = parseLastPage(jsonObject);

                JSONArray array = jsonObject.getJSONArray("data");
                if (null != array && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject data = (JSONObject) array.get(i);
                        GoodsBean bean = new Gson().fromJson(data.toString(), GoodsBean.class);
                        list_type_data.add(new GoodsEntity(0, bean));
                    }
                } else {
                    // An empty page beyond the first changes nothing, so the goods already loaded
                    // stay in the grid.
                    setEmpty(mCurrentPage);
                }
            } else {
                showToast(message + "");
                setEmpty(mCurrentPage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
            setEmpty(mCurrentPage);
        }
        // Closes the load-more indicator on every path, including errors, before the adapter
        // redraws.
        refreshLayout.finishLoadMore();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only a first page becomes the placeholder: the list is replaced by one entry of type 2 with
     * no goods bean, which the adapter shows instead of goods.
     */
    private void setEmpty(int page) {
        if (page == 1) {
            list_type_data.clear();
            list_type_data.add(new GoodsEntity(2, null));
        }
    }


    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        // The title bar's left button closes the activity.
        finish();
    }
}
