/*
 * Shows one goods area as a banner strip, a scrollable tab row and a vertical list in which each
 * row is a titled section holding a two-column product grid. onCreate reads the area id and title
 * from the launching intent. initView then wires the views and listeners and calls getPageData,
 * which posts the id and hands either the raw response body or a failure to the main-thread
 * handler. parseListData rebuilds list_banner and list_data and adds one tab per section, so tab
 * index N and list position N refer to the same section. Scrolling selects the tab of the first
 * visible row, and picking a tab smooth-scrolls to its row unless the list is already moving,
 * which isScroll tracks.
 */
package com.dranonex.yubei.activity.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.adapter.mall.AreaGoodsAdapter;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.BannerBean;
import com.dranonex.yubei.bean.mall.AreaGoodsItem;
import com.dranonex.yubei.bean.mall.AreaItem;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.custom.FixAppBarLayoutBehavior;
import com.dranonex.yubei.custom.GridDivider;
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

public class GoodsAreaActivity extends BaseActivity {

    private Context context = this;
    /**
     * Sections shown by both the tabs and the outer list; MyAdapter holds this same list object,
     * so clearing and refilling it here changes what the adapter shows once it is notified.
     */
    private List<AreaItem> list_data = new ArrayList<>();
    /**
     * Banner entries from the latest response; it is cleared only when the new "ad" array is
     * non-empty, so an empty array leaves the previous banners in place.
     */
    private List<BannerBean> list_banner = new ArrayList<>();
    private String titleName = "";
    /**
     * Defaults to 0 when the intent has no "id" extra; each request sends it as the "category"
     * form value.
     */
    private int areaId = 0;

    private TitleBar titleBar;
    private TabLayout tableLayout;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private AppBarLayout appBarLayout;
    private LinearLayout ll_goodsSearch;
    private Banner banner;
    private ConstraintLayout emptyView;
    private MyAdapter myAdapter;
    private MyLinearLayoutManager layoutManager;
    /**
     * Height of whichever inner grid finished layout most recently, written from that grid's
     * onLayoutCompleted.
     */
    private int mRecyclerViewHeight;
    private RecyclerView.SmoothScroller mSmoothScroller;
    /**
     * True while the outer list is dragging or settling; onTabSelected checks it so a tab selected
     * by scrolling does not start a second, competing smooth scroll.
     */
    private boolean isScroll;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_goods_area);
        // Both extras come from the launching intent: "id" selects the area to request and "name"
        // becomes the title.
        areaId = getIntent().getIntExtra("id", 0);
        titleName = getIntent().getStringExtra("name");
        initView();

    }

    @Override
    public void initView() {
        super.initView();
        titleBar = findViewById(R.id.tb_goodsArea);
        // Concatenating with an empty string means a missing "name" extra shows the text null
        // instead of passing a null title.
        titleBar.setTitle(titleName + "");
        tableLayout = findViewById(R.id.tab_goodsArea);
        refreshLayout = findViewById(R.id.refresh_goodsArea);
        initRefresh(refreshLayout, context);
        appBarLayout = findViewById(R.id.appBar_goodsArea);
        recyclerView = findViewById(R.id.rv_goodsArea);
        ll_goodsSearch = findViewById(R.id.ll_goodsSearch);
        banner = findViewById(R.id.banner_goodsArea);
        emptyView = findViewById(R.id.item_empty);
        // 替换 AppBarLayout 的滑动行为
        ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).setBehavior(new FixAppBarLayoutBehavior());
        // 平滑滚动到目标位置,并使目标项与顶部对齐
        mSmoothScroller = new LinearSmoothScroller(this) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }

            @Nullable
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return layoutManager.computeScrollVectorForPosition(targetPosition);
            }
        };
        layoutManager = new MyLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        //RecyclerView 滚动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Tab index equals adapter position because tabs are added one per section in list
                // order; when the footer or NO_POSITION is first visible, getTabAt returns null
                // and nothing is selected.
                TabLayout.Tab tabAt = tableLayout.getTabAt(layoutManager.findFirstVisibleItemPosition());
                if (tabAt != null) {
                    // The isSelected check stops select() from firing onTabSelected again on every
                    // scrolled pixel.
                    if (!tabAt.isSelected()) {
                        tabAt.select();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only SCROLL_STATE_IDLE clears the flag, so both dragging and settling count as
                // scrolling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScroll = false;

                } else {
                    isScroll = true;

                }

            }
        });
        // Until the first response arrives, list_data is empty and the adapter shows only its
        // footer row.
        myAdapter = new MyAdapter(list_data);
        recyclerView.setAdapter(myAdapter);
        titleBar.setOnTitleBarListener(this);
        ll_goodsSearch.setOnClickListener(this);
        initTabLayout();
        // The first load runs here, after the tab listener is installed, so the tabs added by
        // parseListData are already tied to scrolling.
        getPageData(areaId);

    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        // Only pull-down is enabled, and it reruns the same request for areaId.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshLayout1 -> doRefresh());
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        getPageData(areaId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ll_goodsSearch) {
            go2Search();

        }
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

    private void initTabLayout() {
        tableLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        //设置滑块颜色
        tableLayout.setSelectedTabIndicatorColor(Color.parseColor("#FEA303"));
        // Unselected tab text is black and selected text matches the orange indicator.
        tableLayout.setTabTextColors(Color.BLACK, Color.parseColor("#FEA303"));
        tableLayout.setTabIndicatorFullWidth(false);
        tableLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // A tap that arrives while the list is still flinging is ignored here, because
                // isScroll is still true.
                if (!isScroll) {
                    mSmoothScroller.setTargetPosition(position);
                    layoutManager.startSmoothScroll(mSmoothScroller);
                }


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
     * 初始化banner
     *
     * @param banner
     * @param data
     */
    public void initBanner(Banner banner, List<BannerBean> data) {
        List<String> list = new ArrayList<>();
        // Only image URLs go to the banner, and an empty data list hides it.
        for (int i = 0; i < data.size(); i++) {
            list.add(data.get(i).getAd_img());
        }
        if (list.size() > 0) {
            banner.setVisibility(View.VISIBLE);
        } else {
            banner.setVisibility(View.GONE);
        }
        // 设置图片加载器,必须有
        banner.setImageLoader(new GlideImageLoader());
        // 加载图片
        banner.setImages(list);
        // banner轮播效果
        banner.setBannerAnimation(Transformer.Default);
        // 设置轮播间隔
        banner.isAutoPlay(true);
        // 10000 ms, so slides change every 10 seconds.
        banner.setDelayTime(10000);
        // 设置轮播样式
        banner.setBannerStyle(1);
        // banner设置换下面指示器的位置
        banner.setIndicatorGravity(6);
        // banner点击事件

        banner.setOnBannerListener(position -> {
            // Type 1 opens a product: ad_link must parse as an integer id, and is_card 1 routes it
            // to the card detail screen instead of goods detail. Type 2 opens links with ad_name
            // as its title. Any other type does nothing.
            if (data.get(position).getType() == 1) {
                //商品
                if (!TextUtils.isEmpty(data.get(position).getAd_link())) {
                    if (data.get(position).getIs_card() == 1) {
                        go2CardDetail(Integer.valueOf(data.get(position).getAd_link()));
                    } else {

                        go2GoodsDetail(Integer.valueOf(data.get(position).getAd_link()));
                    }
                }
            } else if (data.get(position).getType() == 2) {
                //类型为链接
                if (!TextUtils.isEmpty(data.get(position).getLinks())) {
                    String ad_name = data.get(position).getAd_name();
                    String links = data.get(position).getLinks();
                    go2Ad(context, ad_name, links);
                }
            }
        });
        // banner开始轮播
        banner.start();
    }

    private void go2Search() {
        Intent intent = new Intent(context, SearchActivity.class);
        startActivity(intent);
    }

    private void go2GoodsDetail(int id) {
        Intent intent = new Intent(context, MallGoodsDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    private void go2CardDetail(int id) {
        Intent intent = new Intent(context, CardTicketGoodsDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /**
     * The section id is passed as a String extra, exactly as parsed from "category_id".
     */
    private void go2More(String name, String id) {
        Intent intent = new Intent(context, MoreGoodsActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data;
            switch (msg.what) {
                case 0:
                    //请求失败
                    refreshLayout.finishRefresh(false);
                    showToast("获取数据失败");
                    break;
                case 1:
                    refreshLayout.finishRefresh(true);
                    data = (String) msg.obj;
                    parseListData(data);
                    break;

            }
        }

    };

    private void getPageData(int areaId) {
        // The request is started from a background thread, and its results reach the views only
        // through handler messages.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list = new ArrayList<>();
                list.add(new RParams("category", areaId + ""));
                OkHttpUtils.doPost(context, StringUtil.getGoodsAreaList, list, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read on the callback thread. Any HTTP status arrives as what
                        // 1; success is decided later by the JSON status_code.
                        String data = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = data;
                        handler.sendMessage(msg);

                    }
                });
            }
        }.start();

    }

    private void parseListData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Both status_code and message must be present; a missing key throws JSONException,
            // and the display step below still runs with whatever the lists hold.
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200) {
                Log.i("data", jsonObject.toString());
                JSONArray ad = jsonObject.getJSONArray("ad");
                if (ad != null && ad.length() > 0) {
                    list_banner.clear();
                    for (int i = 0; i < ad.length(); i++) {
                        JSONObject o = (JSONObject) ad.get(i);
                        BannerBean bannerBean = new Gson().fromJson(o.toString(), BannerBean.class);
                        list_banner.add(bannerBean);

                    }
                }
                //数据
                list_data.clear();
                JSONArray array = jsonObject.getJSONArray("data");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        //数据类别
                        JSONObject o = (JSONObject) array.get(i);
                        String category = o.getString("category");
                        String category_id = o.getString("category_id");
                        //类别中的数据
                        JSONArray product = o.getJSONArray("product");
                        // Sections with an empty product array get no row and no tab. For example,
                        // sections A (2 products), B (0) and C (3) give list_data [A, C], two tabs
                        // and an adapter count of 3.
                        if (product != null && product.length() > 0) {
                            List<AreaGoodsItem> list = new ArrayList<>();
                            for (int j = 0; j < product.length(); j++) {
                                JSONObject product1 = (JSONObject) product.get(j);
                                AreaGoodsItem areaGoodsItem = new Gson().fromJson(product1.toString(), AreaGoodsItem.class);
                                list.add(areaGoodsItem);

                            }
                            //添加到总的数据列表中
                            list_data.add(new AreaItem(category_id, category, list));

                        }

                    }
                } else {
                    // An empty "data" array leaves list_data empty, so the empty view is shown
                    // below.
                    showToast("没有商品");
                }

            } else {
                showToast(message + "");
            }


        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
        // 显示轮播数据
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
            // Tabs are rebuilt in list order. TabLayout selects the first tab added, which fires
            // onTabSelected and smooth-scrolls to position 0 when the list is idle.
            tableLayout.removeAllTabs();
            for (AreaItem item : list_data) {
                tableLayout.addTab(tableLayout.newTab().setText(item.getName()));

            }
            myAdapter.notifyDataSetChanged();
        } else {
            tableLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        }


    }

    /**
     * Outer list adapter: one row per AreaItem, followed by a single footer row.
     */
    class MyAdapter extends RecyclerView.Adapter {
        protected List<AreaItem> mData;
        //避免嵌套Recycleview卡顿，
        private RecyclerView.RecycledViewPool mRecycledViewPool;
        private int itemHeight;

        public static final int VIEW_TYPE_ITEM = 1;
        public static final int VIEW_TYPE_FOOTER = 2;

        public MyAdapter(@Nullable List<AreaItem> mData) {
            this.mData = mData;
            mRecycledViewPool = new RecyclerView.RecycledViewPool();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_ITEM) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area, parent, false);
                return new ItemViewHolder(view);
            } else {
                // The footer is inflated without a parent, so its layout params are set
                // explicitly: full width and 260 px high.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 260));
                return new FooterViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The footer has nothing to bind.
            if (holder.getItemViewType() == VIEW_TYPE_ITEM) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.mTitle.setText(mData.get(position).getName());
                // The listener captures position at bind time; notifyDataSetChanged after a reload
                // rebinds the rows, so the captured index tracks list_data.
                itemViewHolder.tv_item_more.setOnClickListener(view -> {
                    String item_name = mData.get(position).getName();
                    String item_id = mData.get(position).getId();
                    go2More(item_name, item_id);
                });
                RecyclerView recyclerView = itemViewHolder.mRecyclerView;
                recyclerView.setRecycledViewPool(mRecycledViewPool);
                recyclerView.setHasFixedSize(false);
                recyclerView.setNestedScrollingEnabled(false);
                // A new two-column grid manager is attached on every bind. Vertical scrolling is
                // disabled so the outer list handles all scrolling, and each completed layout
                // records the grid and row heights.
                RecyclerView.LayoutManager  layoutManager = new GridLayoutManager(recyclerView.getContext(), 2) {
                    @Override
                    public void onLayoutCompleted(RecyclerView.State state) {
                        super.onLayoutCompleted(state);
                        mRecyclerViewHeight = recyclerView.getHeight();
                        itemHeight = itemViewHolder.itemView.getHeight();
                    }

                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                recyclerView.setLayoutManager(layoutManager);
                AreaGoodsAdapter areaGoodsAdapter = new AreaGoodsAdapter(R.layout.item_area_goods, mData.get(position).getList(), context);
                recyclerView.setAdapter(areaGoodsAdapter);
                // Holders are recycled and rebound, so the divider is added only the first time;
                // without this check, dividers would stack up on each bind.
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new GridDivider(0, 20));
                }
                areaGoodsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position1) {
                        if (view.getId() == (R.id.item_area_goods)) {
                            // list_data is the same object as mData. position is the section and
                            // position1 is the product within it, and card products only show a
                            // toast.
                            AreaGoodsItem areaGoodsItem = list_data.get(position).getList().get(position1);
                            int id = areaGoodsItem.getId();
                            if (areaGoodsItem.getIs_card() == 1) {
                                //购物卡
                                showToast("购物卡购买正在开发中");

                            } else {
                                go2GoodsDetail(id);

                            }
                        }
                    }
                });

            }
        }

        @Override
        public int getItemViewType(int position) {
            // The position just past the last section is the footer; with two sections, positions
            // 0 and 1 are items and 2 is the footer.
            if (position == mData.size()) {
                return VIEW_TYPE_FOOTER;
            }
            return VIEW_TYPE_ITEM;
        }

        @Override
        public int getItemCount() {
            // The +1 reserves the footer row, so the count is never zero even with no sections.
            return mData.size() + 1;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView mTitle;
            private TextView tv_item_more;
            private RecyclerView mRecyclerView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                mTitle = itemView.findViewById(R.id.tv_item_area);
                tv_item_more = itemView.findViewById(R.id.tv_item_more);
                mRecyclerView = itemView.findViewById(R.id.item_rv);
            }
        }

        class FooterViewHolder extends RecyclerView.ViewHolder {
            public FooterViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
