/*
 * Builds the home screen: a collapsing header whose colour masks change with scroll, a function
 * menu grid, up to two notifications, an ad banner, credit-card repayment cards and a hot-goods
 * grid. initView wires the views and adapters, draws the last cached server reply from SpUtils,
 * and then requests fresh data; pull-to-refresh repeats that request. Each network call runs from
 * a new Thread through OkHttpUtils.doPost, and each Callback posts a numbered Message to the
 * shared handler, which dismisses the loading dialog where needed and passes the JSON string to
 * the matching parse method. Real-name checks form a chain: status query, optional confirmation
 * dialog, camera permission, token request, RPSDK verification, then result submission.
 */
package com.dranonex.yubei.fragment.homepage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.security.rp.RPSDK;
import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.homepage.InformationActivity;
import com.dranonex.yubei.activity.homepage.PlanOrderActivity;
import com.dranonex.yubei.activity.homepage.PlanOrderDetailActivity;
import com.dranonex.yubei.activity.homepage.UpgradeActivity;
import com.dranonex.yubei.activity.homepage.ZhihuanActivity;
import com.dranonex.yubei.activity.mall.CardTicketGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.MallGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.SearchActivity;
import com.dranonex.yubei.activity.mine.AddCreditCardActivity;
import com.dranonex.yubei.activity.mine.MyIncomeActivity;
import com.dranonex.yubei.activity.mine.MyOrderActivity;
import com.dranonex.yubei.adapter.homepage.HomeMenuAdapter;
import com.dranonex.yubei.adapter.homepage.HotGoodsAdapter;
import com.dranonex.yubei.base.BaseFragment;
import com.dranonex.yubei.bean.BannerBean;
import com.dranonex.yubei.bean.homepage.HomeMunuBean;
import com.dranonex.yubei.bean.homepage.HotGoodsBean;
import com.dranonex.yubei.bean.homepage.InformationBean;
import com.dranonex.yubei.bean.homepage.RepaymentBean;
import com.dranonex.yubei.custom.MyGridView;
import com.dranonex.yubei.custom.RunProgress;
import com.dranonex.yubei.event.ChangePageEvent;
import com.dranonex.yubei.utils.DisplayUtils;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.SpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.IOException;
import java.text.DecimalFormat;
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
 * 首页
 */
public class Fg_HomePage extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Pull-to-refresh container; handler cases 8 and 9 end its refresh animation as failed or
     * successful.
     */
    private SmartRefreshLayout refreshLayout;
    private TextView tv_homeSearch;
    private ImageView iv_contact_search;
    private ImageView iv_zhihuan_s;
    private ImageView iv_shengji_s;
    private ImageView iv_shiming_s;
    private ImageView iv_shouyu_s;
    private ImageView iv_contact_s;
    private LinearLayout ll_zhihuan;
    private LinearLayout ll_shengji;
    private LinearLayout ll_shiming;
    private LinearLayout ll_shouyu;
    /**
     * Menu grid whose item positions are mapped to actions by menuClickListener.
     */
    private MyGridView gridView_menu;
    /**
     * Notification strip; updataMsg hides it when the reply has no notifications, and tapping it
     * opens InformationActivity.
     */
    private RelativeLayout item_homeMsg;
    private LinearLayout ll_firstMsg;
    private TextView tv_firstMsg_content;
    private TextView tv_firstMsg_time;
    private LinearLayout ll_secondMsg;
    private TextView tv_secondMsg_content;
    private TextView tv_secondMsg_time;
    private Banner banner;
    /**
     * Container that updataRepaymentData rebuilds from scratch: one inflated card per shown
     * repayment entry, plus a trailing expand/collapse row.
     */
    private LinearLayout ll_repaymentList;
    private TextView tv_homePage_suggest_title;
    private MyGridView grideView_hot;
    private LinearLayout ll_withdraw;
    private LinearLayout ll_plan;
    private LinearLayout ll_my_order;
    private LinearLayout ll_share_code;
    private LinearLayout ll_create_card;
    private LinearLayout ll_check_credit;
    private LinearLayout ll_check_break_rule;
    private LinearLayout ll_more;
    /**
     * Set in onAttach and used for every Intent, inflater, toast and network call here, so these
     * methods assume the fragment is attached.
     */
    private Context context;
    private GlideImageLoader imageLoader = new GlideImageLoader();
    private HomeMenuAdapter adapter_homeMenu;
    private HotGoodsAdapter adapter_hot;
    /**
     * Backing list handed to HomeMenuAdapter; initMenuData fills it, and its order must match the
     * positions that menuClickListener switches on.
     */
    private List<HomeMunuBean> list_menu = new ArrayList<>();
    /**
     * Cleared and refilled by parseHomepageData and kept between calls, so go2RepaymentList can
     * redraw the cards without another request.
     */
    private List<RepaymentBean> list_repayment = new ArrayList<>();
    /**
     * The same list object that HotGoodsAdapter holds, so parseHomepageData changes it in place
     * (clear, then add) instead of replacing it; a new list would leave the adapter drawing the
     * old one.
     */
    private List<HotGoodsBean> list_goods = new ArrayList<>();
    /**
     * Loading dialog shown before real-name and result requests and dismissed by the handler cases
     * that end those requests.
     */
    private ZLoadingDialog dialog;
    /**
     * Flipped only by go2RepaymentList, and passed back in by parseHomepageData, so the expanded
     * or collapsed state survives a refresh.
     */
    private boolean showFlag = false;//控制还款列表是否展开全部
    // 添加透明度支持
    private AppBarLayout abl_bar;
    private View include_toolbar_search;
    private View include_toolbar_small;
    private View v_toolbar_search_mask;
    private View v_toolbar_small_mask;
    private View v_title_big_mask;
    /**
     * Base colour read in initView; onOffsetChanged keeps its red, green and blue parts and varies
     * only the alpha.
     */
    private int mMaskColor;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        // Resets the immersion settings and then applies this page's dark blue status bar,
        // system-window fitting and keyboard handling.
        ImmersionBar.with(this)
                .reset()
                .statusBarColor(R.color.blue_dark)
                .flymeOSStatusBarFontColor(R.color.black)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_homepage, container, false);
        // All setup, including the first data load, happens in initView before the view is
        // returned.
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        refreshLayout = view.findViewById(R.id.refresh_home);
        // Runs right after refreshLayout is found, because it registers the refresh listener on
        // that instance.
        initRefresh(refreshLayout, context);
        // 透明度支持-----------------------------------------
        abl_bar = view.findViewById(R.id.abl_bar);
        // The fragment itself receives offset changes; onOffsetChanged turns them into mask alpha
        // and swaps the toolbars.
        abl_bar.addOnOffsetChangedListener(this);
        include_toolbar_search = view.findViewById(R.id.include_toolbar_search);
        include_toolbar_small = view.findViewById(R.id.include_toolbar_small);
        v_toolbar_search_mask = view.findViewById(R.id.v_toolbar_search_mask);
        v_title_big_mask = view.findViewById(R.id.v_title_big_mask);
        v_toolbar_small_mask = view.findViewById(R.id.v_toolbar_small_mask);

        //获取颜色，改变其透明度

        mMaskColor = getResources().getColor(R.color.blue_dark);

        //----------------------------------------------------
        gridView_menu = view.findViewById(R.id.gride_homeMenu);
        item_homeMsg = view.findViewById(R.id.item_homeMsg);
        ll_firstMsg = view.findViewById(R.id.ll_firstMsg);
        tv_firstMsg_content = view.findViewById(R.id.tv_firstMsg_content);
        tv_firstMsg_time = view.findViewById(R.id.tv_firstMsg_time);
        ll_secondMsg = view.findViewById(R.id.ll_secondMsg);
        tv_secondMsg_content = view.findViewById(R.id.tv_secondMsg_content);
        tv_secondMsg_time = view.findViewById(R.id.tv_secondMsg_time);
        banner = view.findViewById(R.id.banner_home);
        ll_repaymentList = view.findViewById(R.id.ll_repaymentList);
        tv_homePage_suggest_title = view.findViewById(R.id.tv_homePage_suggest_title);
        grideView_hot = view.findViewById(R.id.gride_homeSuggest);
        // Created here so it exists before any click handler or handler case calls show or dismiss
        // on it.
        dialog = initLoading(context, getString(R.string.loading), Z_TYPE.ROTATE_CIRCLE);
        //下面是头部搜索栏
        tv_homeSearch = view.findViewById(R.id.tv_homeSearch);
        iv_contact_search = view.findViewById(R.id.iv_contact_search);

        iv_zhihuan_s = view.findViewById(R.id.iv_zhihuan);
        iv_shengji_s = view.findViewById(R.id.iv_shengji);
        iv_shiming_s = view.findViewById(R.id.iv_shiming);
        iv_shouyu_s = view.findViewById(R.id.iv_shouyu);
        iv_contact_s = view.findViewById(R.id.iv_contact);

        ll_zhihuan = view.findViewById(R.id.ll_zhihuan);
        ll_shengji = view.findViewById(R.id.ll_shengji);
        ll_shiming = view.findViewById(R.id.ll_shiming);
        ll_shouyu = view.findViewById(R.id.ll_shouyu);
        //设置功能菜单网格
        adapter_homeMenu = new HomeMenuAdapter(context, list_menu);
        gridView_menu.setAdapter(adapter_homeMenu);
        gridView_menu.setOnItemClickListener(menuClickListener);
        //设置热门商品网格
        adapter_hot = new HotGoodsAdapter(context, list_goods);
        grideView_hot.setAdapter(adapter_hot);
        grideView_hot.setOnItemClickListener(suggestGoodsClickListener);
        //设置头部按钮点击
        tv_homeSearch.setOnClickListener(this);
        iv_contact_search.setOnClickListener(this);
        iv_zhihuan_s.setOnClickListener(this);
        iv_shengji_s.setOnClickListener(this);
        iv_shiming_s.setOnClickListener(this);
        iv_shouyu_s.setOnClickListener(this);
        iv_contact_s.setOnClickListener(this);

        ll_zhihuan.setOnClickListener(this);
        ll_shengji.setOnClickListener(this);
        ll_shiming.setOnClickListener(this);
        ll_shouyu.setOnClickListener(this);

        item_homeMsg.setOnClickListener(this);
        //功能菜单按钮
        ll_withdraw = view.findViewById(R.id.ll_withdraw);
        ll_plan = view.findViewById(R.id.ll_plan);
        ll_my_order = view.findViewById(R.id.ll_my_order);
        ll_share_code = view.findViewById(R.id.ll_share_code);
        ll_create_card = view.findViewById(R.id.ll_create_card);
        ll_check_credit = view.findViewById(R.id.ll_check_credit);
        ll_check_break_rule = view.findViewById(R.id.ll_check_break_rule);
        ll_more = view.findViewById(R.id.ll_more);

        ll_withdraw.setOnClickListener(this);
        ll_plan.setOnClickListener(this);
        ll_my_order.setOnClickListener(this);
        ll_share_code.setOnClickListener(this);
        ll_create_card.setOnClickListener(this);
        ll_check_credit.setOnClickListener(this);
        ll_check_break_rule.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        // Fills the menu only after the adapter is attached; pull-to-refresh goes through
        // doRefresh and does not call this again.
        initMenuData();
        //先加载本地缓存数据
        String localHomepageData = getLocalHomepageData();
        parseHomepageData(localHomepageData);
        //获取信息
        getHomePageData();
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        // A pull gesture calls doRefresh, which requests the home data again; handler case 8 or 9
        // then stops the spinner.
        refreshLayout.setOnRefreshListener(refreshLayout1 -> doRefresh());
        // Only pull-down refresh is used; the page loads no further pages.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        getHomePageData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Image and layout variants of the same header entry, such as iv_zhihuan and ll_zhihuan,
        // lead to the same action, and the ll_ menu buttons repeat the grid actions of
        // menuClickListener. The zhihuan entries show the loading dialog first because
        // checkIsRealName does not show it itself, while checkIsRealName_ shows its own.
        switch (v.getId()){
            case R.id.item_homeMsg:
                go2Information();
                break;
            case R.id.tv_homeSearch:
                go2Search();
                break;
            case R.id.iv_contact_search:
                go2Information();
                break;
            case R.id.iv_zhihuan:
                dialog.show();
                checkIsRealName();
                break;
            case R.id.iv_shengji:
                go2Shengji();
                break;
            case R.id.iv_shiming:
                checkIsRealName_();
                break;
            case R.id.iv_shouyu:
                go2Shouyi();
                break;
            case R.id.iv_contact:
                go2Information();
                break;
            case R.id.ll_zhihuan:
                dialog.show();
                checkIsRealName();
                break;
            case R.id.ll_shengji:
                go2Shengji();
                break;
            case R.id.ll_shiming:
                checkIsRealName_();
                break;
            case R.id.ll_shouyu:
                go2Shouyi();
                break;
            case R.id.ll_withdraw:
                go2WidthDraw();
                break;
            case R.id.ll_plan:
                go2PlanOrder();
                break;
            case R.id.ll_my_order:
                go2MyOrder();
                break;
            case R.id.ll_share_code:
                go2ShareCode();
                break;
            case R.id.ll_create_card:
                go2Xyk();
                break;
            case R.id.ll_check_credit:
                go2Zhengxin();
                break;
            case R.id.ll_check_break_rule:
                go2Weizhang();
                break;
            case R.id.ll_more:
                go2More();
                break;
        }
    }

    /**
     * Builds the eight grid entries. Positions 0 to 7 here are the positions menuClickListener
     * switches on, so adding or reordering entries needs both places changed together.
     */
    private void initMenuData() {
        list_menu.add(new HomeMunuBean("提现", R.drawable.tixian));
        list_menu.add(new HomeMunuBean("还款计划", R.drawable.hkjh));
        list_menu.add(new HomeMunuBean("我的订单", R.drawable.home_zhihuan));
        list_menu.add(new HomeMunuBean("分享码", R.drawable.homeewm));
        list_menu.add(new HomeMunuBean("办理信用卡", R.drawable.xyk));
        list_menu.add(new HomeMunuBean("征信查询", R.drawable.zxcx));
        list_menu.add(new HomeMunuBean("违章查询", R.drawable.wzcx));
        list_menu.add(new HomeMunuBean("更多", R.drawable.homemore));
        adapter_homeMenu.notifyDataSetChanged();
    }

    /**
     * Shows at most two notification rows. An empty list hides the whole strip. One item fills the
     * first row and hides the second. Two or more fill both rows, and any further items are
     * ignored; parseHomepageData already caps the list at two. Each content line gets a leading
     * dot.
     */
    private void updataMsg(List<InformationBean> notifications) {
        if (notifications.size() > 0) {
            item_homeMsg.setVisibility(View.VISIBLE);
            if (notifications.size() == 1) {
                ll_firstMsg.setVisibility(View.VISIBLE);
                tv_firstMsg_content.setText("·" + notifications.get(0).getContent());
                tv_firstMsg_time.setText("" + notifications.get(0).getCreated_at_zh());
                ll_secondMsg.setVisibility(View.GONE);
            } else if (notifications.size() > 1) {
                ll_firstMsg.setVisibility(View.VISIBLE);
                tv_firstMsg_content.setText("·" + notifications.get(0).getContent());
                tv_firstMsg_time.setText("" + notifications.get(0).getCreated_at_zh());
                ll_secondMsg.setVisibility(View.VISIBLE);
                tv_secondMsg_content.setText("·" + notifications.get(1).getContent());
                tv_secondMsg_time.setText("" + notifications.get(1).getCreated_at_zh());
            }
        } else {
            item_homeMsg.setVisibility(View.GONE);
        }
    }

    @Override
    public void initBanner(Banner b, final List<BannerBean> banner) {
        List images = new ArrayList();
        for (int i = 0; i < banner.size(); i++) {
            images.add(banner.get(i).getAd_img());
        }
        if (images.size() > 0) {
            b.setVisibility(View.VISIBLE);
            b.setImageLoader(new GlideImageLoader());
            b.setImages(images);
            b.setBannerAnimation(Transformer.Default);
            b.isAutoPlay(true);
            // The delay is in milliseconds, so the slides change every 10 seconds.
            b.setDelayTime(10000);
            b.setBannerStyle(1);
            b.setIndicatorGravity(6);
            // The listener reads the same banner list the images were built from, so tap position
            // i maps to banner.get(i).
            b.setOnBannerListener(position -> {
                if (banner.get(position).getType() == 1) {
                    if (!TextUtils.isEmpty(banner.get(position).getProduct_id())) {
                        //判断是普通商品还是卡券
                        if(banner.get(position).getIs_card()==1){
                            // The product id arrives as a string and is parsed to an int here
                            // before being passed on.
                            go2CardDetail(Integer.valueOf(banner.get(position).getProduct_id()));
                        }else{
                            go2GoodsDetail(Integer.valueOf(banner.get(position).getProduct_id()));
                        }
                    }
                } else if (banner.get(position).getType() == 2) {
                    if (!TextUtils.isEmpty(banner.get(position).getAd_link())) {
                        String ad_name = banner.get(position).getAd_name();
                        String ad_link = banner.get(position).getAd_link();
                        go2Ad(context, ad_name, ad_link);
                    }
                }
            });
            // start() applies the settings above; every parse calls it, so cached data and fresh
            // data each set up the banner again.
            b.start();
        } else {
            b.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the repayment cards. Example: with five entries and showFlag false, three cards are
     * drawn plus an expand row labelled 展开全部; tapping the row sets showFlag to true and redraws
     * all five cards, with the row now reading 收起全部. With three or fewer entries, every card is
     * drawn whatever the flag, and the toggle row is still added. An empty list hides the
     * container.
     */
    private void updataRepaymentData(List<RepaymentBean> mData, boolean showFlag) {
        if (mData.size() > 0) {
            ll_repaymentList.setVisibility(View.VISIBLE);
            // Clearing first stops repeated calls, from refresh or toggling, from stacking
            // duplicate cards.
            ll_repaymentList.removeAllViews();
            int showSize = mData.size();
            if (mData.size() > 3) {
                if (!showFlag) {
                    showSize = 3;
                }
            }
            addView(mData, showSize);
            //添加展开/收起全部还款项目的view
            View itemView = LayoutInflater.from(context).inflate(R.layout.
                    item_repayment_more, null);
            LinearLayout.LayoutParams viewParams = new LinearLayout.
                    LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            viewParams.setMargins(0, 0, 0, 0);
            itemView.setLayoutParams(viewParams);
            TextView tv_repayment_more = itemView.findViewById(R.id.tv_repayment_more);
            if (showFlag) {
                tv_repayment_more.setText("收起全部");
            } else {
                tv_repayment_more.setText("展开全部");
            }
            // The row only flips showFlag and redraws locally; despite its name, go2RepaymentList
            // opens no other screen.
            tv_repayment_more.setOnClickListener(v -> go2RepaymentList());
            ll_repaymentList.addView(itemView);

        } else {
            ll_repaymentList.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one card for each index from 0 to showsize-1, so showsize must not exceed
     * mData.size(); updataRepaymentData makes sure of that. The status string sets the texts and
     * button: "1" shows days to the bill day, a gray button and dashes for the amounts; "3" shows
     * days to the repayment day, a blue 还款 button and dashes; "2" shows a repayment countdown, a
     * blue 详情 button and formatted amounts. Any other status keeps the layout's default text in
     * those fields.
     */
    private void addView(List<RepaymentBean> mData, int showsize) {
        for (int i = 0; i < showsize; i++) {
            RepaymentBean bean = mData.get(i);
            String bankName = bean.getBankName();
            String status = bean.getStatus();
            String billDay = bean.getBillDay();
            String repaymentDay = bean.getRepaymentDay();
            String countdown = bean.getCountdown();
            double percent = bean.getPercent();
            String billCount = bean.getBillCount();
            String payCount = bean.getPayCount();
            String noPayCount = bean.getNoPayCount();
            int order_id = bean.getOrder_id();
            View itemView = LayoutInflater.from(context).inflate(R.layout.
                    item_repayment_, null);
            LinearLayout.LayoutParams viewParams = new LinearLayout.
                    LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Gives 12 dp margins at the sides and a 10 dp gap above each card, converted to
            // pixels for the current screen density.
            viewParams.setMargins(DisplayUtils.dp2px(context, 12), DisplayUtils.
                    dp2px(context, 10), DisplayUtils.dp2px(context, 12), 0);
            itemView.setLayoutParams(viewParams);
            TextView tv_bank_repayment = itemView.findViewById(R.id.tv_bank_repayment);
            TextView tv_billDay_repayment = itemView.findViewById(R.id.tv_billDay_repayment);
            TextView tv_countdown_repayment = itemView.findViewById(R.id.tv_countdown_repayment);
            TextView tv_status_repayment = itemView.findViewById(R.id.tv_status_repayment);
            TextView tv_repaymentDay_repayment = itemView.findViewById(R.id.tv_repaymentDay_repayment);
            RunProgress runProgress = itemView.findViewById(R.id.runProgress);
            TextView tv_billMoney_repayment = itemView.findViewById(R.id.tv_billMoney_repayment);
            TextView tv_payBillMoney_repayment = itemView.findViewById(R.id.tv_payBillMoney_repayment);
            TextView tv_nopayBillMoney_repayment = itemView.findViewById(R.id.tv_nopayBillMoney_repayment);
            TextView tv_detail_repayment = itemView.findViewById(R.id.tv_detail_repayment);
            tv_bank_repayment.setText(bankName);
            tv_billDay_repayment.setText("账单日" + billDay + "号");

            if (status.equals("1")) {
                tv_countdown_repayment.setText("距离账单日" + countdown + "天");
                tv_status_repayment.setText("未获取账单");
                tv_detail_repayment.setText("还款");
                tv_detail_repayment.setBackgroundResource(R.drawable.bg_repayment_btn_gray);
                tv_detail_repayment.setClickable(false);
                tv_billMoney_repayment.setText("-");
                tv_payBillMoney_repayment.setText("-");
                tv_nopayBillMoney_repayment.setText("-");
            } else if (status.equals("3")) {
                tv_countdown_repayment.setText("距离还款日" + countdown + "天");
                tv_status_repayment.setText("未执行计划");
                tv_detail_repayment.setText("还款");
                tv_detail_repayment.setBackgroundResource(R.drawable.bg_repayment_btn_blue);
                tv_detail_repayment.setClickable(true);
                tv_billMoney_repayment.setText("-");
                tv_payBillMoney_repayment.setText("-");
                tv_nopayBillMoney_repayment.setText("-");
            } else if (status.equals("2")) {
                tv_countdown_repayment.setText("还款倒计时" + countdown + "天");
                tv_status_repayment.setText("智能还款中");
                tv_detail_repayment.setText("详情");
                tv_detail_repayment.setBackgroundResource(R.drawable.bg_repayment_btn_blue);
                tv_detail_repayment.setClickable(true);
                // Amounts arrive as strings and are formatted to two decimals; for example
                // "1234.5" becomes "¥ 1234.50".
                tv_billMoney_repayment.setText("¥ "+(new DecimalFormat("0.00")).format(Double.valueOf(billCount)));
                tv_payBillMoney_repayment.setText("¥ "+(new DecimalFormat("0.00")).format(Double.valueOf(payCount)) );
                tv_nopayBillMoney_repayment.setText("¥ "+(new DecimalFormat("0.00")).format(Double.valueOf(noPayCount)));
            }

            tv_repaymentDay_repayment.setText("还款日" + repaymentDay + "号");

            // The percent value comes straight from the server's percentage field.
            runProgress.setProgress(percent);
            // The listener checks the status again, so a tap does nothing for status "1". Status
            // "2" opens plan detail for this card's order_id, and status "3" starts the real-name
            // check handled by parseIsRealName. Unlike onClick, this path does not show the
            // loading dialog before calling checkIsRealName.
            tv_detail_repayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!status.equals("1")) {
                        if (status.equals("2")) {
                            go2PlanDetail(order_id);
                        } else if (status.equals("3")) {
                            checkIsRealName();
                        }
                    }
                }
            });
            ll_repaymentList.addView(itemView);
        }
    }

    /**
     * The argument is the field list_goods itself, already refilled by parseHomepageData, so
     * notifying the adapter is enough to redraw. The title is shown only when there is at least
     * one item.
     */
    private void initHotGoods(List<HotGoodsBean> list_goods) {
        if (list_goods.size() > 0) {
            tv_homePage_suggest_title.setVisibility(View.VISIBLE);
        } else {
            tv_homePage_suggest_title.setVisibility(View.GONE);
        }
        adapter_hot.notifyDataSetChanged();
    }

    /**
     * Maps grid positions to actions in the order set by initMenuData; positions 4 to 7 only show
     * a coming-soon toast.
     */
    private AdapterView.OnItemClickListener menuClickListener = (parent, view, position, id) -> {
        switch (position) {
            case 0:
                go2WidthDraw();
                break;
            case 1:
                go2PlanOrder();
                break;
            case 2:
                go2MyOrder();
                break;
            case 3:
                go2ShareCode();
                break;
            case 4:
                go2Xyk();
                break;
            case 5:
                go2Zhengxin();
                break;
            case 6:
                go2Weizhang();
                break;
            case 7:
                go2More();
                break;
            default:
                break;
        }
    };

    /**
     * Looks up the tapped item in list_goods, the list the adapter draws. Card items (is_card 1)
     * only get a toast saying the feature is still being built; other items open
     * MallGoodsDetailActivity with the item's id.
     */
    private AdapterView.OnItemClickListener suggestGoodsClickListener = (parent, view, position, id) -> {
        HotGoodsBean item = list_goods.get(position);
        if (item != null) {
            if(item.getIs_card()==1){
                showToast(context,"购物卡购买正在开发中");
            }else {
                go2GoodsDetail(item.getId());
            }
        }
    };

    /**
     * Reached from parseIsRealName when is_real_name is "3" but is_bank_card is not "1".
     */
    private void go2AddCreditCard() {
        startActivity(new Intent(context, AddCreditCardActivity.class));
    }

    /**
     * Toggles the flag and redraws from the kept list_repayment, with no new request.
     */
    private void go2RepaymentList() {
        if (showFlag) {
            showFlag = false;
        } else {
            showFlag = true;
        }
        updataRepaymentData(list_repayment, showFlag);
    }

    /**
     * Passes the order id under the extra key "pid".
     */
    private void go2PlanDetail(int order_id) {
        Intent intent = new Intent(context, PlanOrderDetailActivity.class);
        intent.putExtra("pid", order_id);
        startActivity(intent);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * the parse methods and view updates run there rather than on the network callback thread.
     * Message codes come in pairs, failure then success: 0/1 status check from the zhihuan
     * entries, 2/3 status check from the shiming entries, 4/5 token, 6/7 result submission, 8/9
     * home data.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dialog.dismiss();
                    showToast(context, "获取实名状态失败");
                    break;
                case 1:
                    dialog.dismiss();
                    String object = (String) msg.obj;
                    parseIsRealName(object);
                    break;
                case 2:
                    dialog.dismiss();
                    showToast(context, "获取实名状态失败");
                    break;
                case 3:
                    dialog.dismiss();
                    String object__ = (String) msg.obj;
                    parseIsRealName_(object__);
                    break;
                case 4:
                    // Token failure does not dismiss the loading dialog; getToken never shows it.
                    showToast(context, "检查网络情况");
                    break;
                case 5:
                    String object_ = (String) msg.obj;
                    parseToken(object_);
                    break;
                case 6:
                    dialog.dismiss();
                    showToast(context, "提交实名结果失败");
                    break;
                case 7:
                    dialog.dismiss();
                    String result = (String) msg.obj;
                    parseVerifyResult(result);
                    break;
                case 8:
                    // On failure the refresh animation ends and the displayed data is left alone,
                    // so the cached content stays visible.
                    refreshLayout.finishRefresh(false);
                    break;
                case 9:
                    // On success the data also goes to parseHomepageData, which saves the JSON
                    // again as the new cache.
                    refreshLayout.finishRefresh(true);
                    String json = (String) msg.obj;
                    parseHomepageData(json);
                    break;
                default:
                    break;
            }
        }
    };

    //检查实名认证的情况
    private void checkIsRealName() {
        // Queries the real-name status for the repayment flow. The reply goes to handler code 1
        // and then parseIsRealName; a network failure goes to code 0.
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkHttpUtils.doPost(context, StringUtil.checkIsRealName, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // body().string() reads the whole body on the callback thread, and only
                        // the resulting String is passed to the handler.
                        String object = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = object;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    /**
     * With status 200: is_real_name "3" plus is_bank_card "1" opens the repayment page with the
     * card and num; "3" with any other is_bank_card opens add-credit-card; "1" or "4" asks for
     * confirmation before face verification; other values do nothing. A non-200 reply shows the
     * server message, and malformed JSON or a missing key goes to dateErr.
     */
    private void parseIsRealName(String object) {
        try {
            JSONObject jsonObject = new JSONObject(object);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200) {
                JSONObject data = jsonObject.getJSONObject("data");
                String is_real_name = data.getString("is_real_name");
                String is_bank_card = data.getString("is_bank_card");
                // If num is missing, optString gives an empty string instead of a JSONException
                // that would abort the whole branch.
                String selName=data.optString("num");//防止不存在num
                String bank_card = data.getString("bank_card");
                if (is_real_name.equals("3")) {
                    if (is_bank_card.equals("1")) {
                        //跳转到智还页面
                        go2Zhihuan(bank_card,selName);
                    } else {
                        //跳转的添加信用卡页面
                        go2AddCreditCard();
                    }
                } else if (is_real_name.equals("1")||is_real_name.equals("4")) {
                    //进行人脸识别
                    showDialog();
                }
            } else {
                showToast(context, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * Asks for confirmation before face verification. The local dialog shadows the loading-dialog
     * field, so dismissing it leaves the loading dialog untouched. Cancel only closes it; confirm
     * closes it and moves on to the camera permission check.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.layout_normal_dialog, null);
        // 点击其它区域,弹窗不会消失
        dialog.setCancelable(false);
        /**
         * 设置全屏(否则会有黑边)<br>
         */
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.show();
        Button negativeButton = view.findViewById(R.id.negativeButton);
        Button positiveButton = view.findViewById(R.id.positiveButton);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkCameraPermission();
            }
        });
    }


    /**
     * Sends the same request as checkIsRealName, but shows the loading dialog itself and replies
     * on codes 2 and 3. The result therefore goes to parseIsRealName_, which only reports the
     * status and does not open the repayment page.
     */
    private void checkIsRealName_() {
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkHttpUtils.doPost(context, StringUtil.checkIsRealName, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String object = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        message.obj = object;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    /**
     * Status "3" and status "2" each show a toast. Status "1" or "4" goes straight to the
     * permission check, without the confirmation dialog that parseIsRealName uses. Other values do
     * nothing.
     */
    private void parseIsRealName_(String object) {
        try {
            JSONObject jsonObject = new JSONObject(object);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200) {
                JSONObject data = jsonObject.getJSONObject("data");
                String is_real_name = data.getString("is_real_name");
                if (is_real_name.equals("3")) {
                    showToast(context, "您已实名过了,无需重复实名");
                } else if (is_real_name.equals("1")||is_real_name.equals("4")) {
                    //进行人脸识别
                    checkCameraPermission();
                } else if (is_real_name.equals("2")) {
                    showToast(context, "实名认证中，无需重复实名");
                }
            } else {
                showToast(context, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * Requests CAMERA through SoulPermission; when it is granted, the chain continues with
     * getToken.
     */
    private void checkCameraPermission() {
        SoulPermission.getInstance().checkAndRequestPermission(Manifest.permission.CAMERA,
                new CheckRequestPermissionListener() {
                    @Override
                    public void onPermissionOk(Permission permission) {
                        //调用阿里云的实名认证
                        getToken();
                    }

                    @Override
                    public void onPermissionDenied(Permission permission) {
                        // If no top activity is available, the denial is dropped without any
                        // message.
                        Activity activity = SoulPermission.getInstance().getTopActivity();
                        if (activity == null) {
                            return;
                        }

                        // The permission's readable name fills both blanks of the alert text, and
                        // the button opens the permission settings page.
                        final String mp = permission.getPermissionNameDesc();

                        new AlertDialog.Builder(activity)
                                .setTitle("提示")
                                .setMessage(mp + "异常，请前往设置－>权限管理，打开" + mp + "。")
                                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        SoulPermission.getInstance().goPermissionSettings();
                                    }
                                })
                                .create()
                                .show();
                    }
                });
    }

    //调用阿里云实名认证的sdk,就传一个token码即可
    /**
     * 最后一个参数是一个回调函数，会返回认证结果：

     RPSDK.AUDIT.AUDIT_PASS    认证通过
     RPSDK.AUDIT.AUDIT_FAIL    认证不通过
     RPSDK.AUDIT.AUDIT_IN_AUDIT    认证中，通常不会出现
     RPSDK.AUDIT.AUDIT_EXCEPTION    系统异常
     RPSDK.AUDIT.AUDIT_NOT    未认证，用户取消

     */
    private void go2Shiming(String token) {
        // Hands the server token to RPSDK.start. Only AUDIT_PASS and AUDIT_FAIL call sendResult,
        // so the server is told about every verification that finishes, whatever its outcome. A
        // user cancel also gets a toast; the in-audit and exception outcomes are only logged.
        RPSDK.start(token, context,
                (audit, s, s1) -> {
                    if (audit == RPSDK.AUDIT.AUDIT_PASS) {
                        sLog("认证通过");
                        //通知服务器获取认证结果
                        sendResult();
                    } else if (audit == RPSDK.AUDIT.AUDIT_FAIL) {
                        sLog("认证不通过");
                        sendResult();
                    } else if (audit == RPSDK.AUDIT.AUDIT_IN_AUDIT) {
                        sLog("认证中，通常不会出现");
                    } else if (audit == RPSDK.AUDIT.AUDIT_NOT) {
                        sLog("未认证，用户取消");
                        showToast(context,"未认证，用户取消");
                    } else if (audit == RPSDK.AUDIT.AUDIT_EXCEPTION) {
                        sLog("系统异常");
                    }
                });
    }

    //提交人脸识别结果
    private void sendResult() {
        // Shows the loading dialog and posts to the result endpoint; the reply reaches
        // parseVerifyResult through code 7, and a failure shows a toast through code 6.
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkHttpUtils.doPost(context, StringUtil.submitVerifyResult, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(6);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String object = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 7;
                        message.obj = object;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    /**
     * Logs the raw reply and shows the server message as a toast whatever the status code; only
     * malformed JSON goes to dateErr.
     */
    private void parseVerifyResult(String object) {
        sLog(object);
        try {
            JSONObject jsonObject = new JSONObject(object);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200) {
                showToast(context, "" + message);
            } else {
                showToast(context, "" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * Called from initView and doRefresh; the reply goes to code 9 and a failure to code 8. Each
     * successful reply redraws every section.
     */
    private void getHomePageData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkHttpUtils.doPost(context, StringUtil.getHomePageData, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(8);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String object = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 9;
                        message.obj = object;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    /**
     * Handles both cached and fresh JSON. An empty string, meaning no cache yet, returns at once.
     * On status 200 the four arrays ad, product, bank_card and notifications are parsed in that
     * order, each feeding its own view. getJSONArray throws when a key is missing, so a missing
     * key skips the remaining sections and goes to dateErr. A non-200 reply shows the server
     * message and leaves the views and the cache as they are.
     */
    private void parseHomepageData(String object) {
        if (object.equals("")) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(object);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200) {
                //保存本地数据
                saveLocalHomepageData(object);
                JSONObject data = jsonObject.getJSONObject("data");
                //广告 数据
                JSONArray adsArray = data.getJSONArray("ad");
                List<BannerBean> list_banner = new ArrayList<>();
                if (adsArray != null && adsArray.length() > 0) {
                    for (int i = 0; i < adsArray.length(); i++) {
                        JSONObject ad = (JSONObject) adsArray.get(i);
                        // Gson maps each ad object onto BannerBean, and initBanner then reads
                        // fields such as ad_img, type and product_id from it.
                        BannerBean bannerBean = new Gson().fromJson(ad.toString(),
                                BannerBean.class);
                        list_banner.add(bannerBean);
                    }
                }
                initBanner(banner, list_banner);
                JSONArray goodsArray = data.getJSONArray("product");
                // Cleared in place because HotGoodsAdapter holds this list.
                list_goods.clear();
                if (goodsArray != null && goodsArray.length() > 0) {
                    int size = goodsArray.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject product = (JSONObject) goodsArray.get(i);
                        HotGoodsBean hotGoodsBean = new Gson().fromJson(product.toString(),
                                HotGoodsBean.class);
                        list_goods.add(hotGoodsBean);
                    }
                }

                initHotGoods(list_goods);
                JSONArray cardsArray = data.getJSONArray("bank_card");
                list_repayment.clear();
                if (cardsArray != null && cardsArray.length() > 0) {
                    for (int i = 0; i < cardsArray.length(); i++) {
                        JSONObject obj = (JSONObject) cardsArray.get(i);
                        // The values are passed to RepaymentBean by position, so this order must
                        // match the constructor's parameters; getString and getDouble throw when a
                        // key is missing, which skips everything after the card list.
                        String bank_code_name = obj.getString("bank_code_name");//名称
                        String is_money = obj.getString("is_money");//本期账单
                        String bill_date = obj.getString("bill_date");//账单日
                        String repayment_date = obj.getString("repayment_date");//还款日
                        String distance_repayment_date = obj.getString("distance_repayment_date");//距离还款日
                        double percentage = obj.getDouble("percentage");//百分比
                        String statement_money = obj.getString("statement_money");//账单总金额
                        String already_money = obj.getString("already_money");//已执行
                        String not_money = obj.getString("not_money");//未执行
                        int order_id = obj.getInt("order_id");
                        RepaymentBean bean = new RepaymentBean(bank_code_name, is_money, bill_date,
                                repayment_date, distance_repayment_date,
                                percentage, statement_money, already_money,
                                not_money, order_id);
                        list_repayment.add(bean);
                    }
                }
                // Passing the current showFlag keeps the expanded or collapsed state across
                // refreshes.
                updataRepaymentData(list_repayment, showFlag);
                //消息
                JSONArray notificationsArray = data.getJSONArray("notifications");
                List<InformationBean> list_msg = new ArrayList<>();
                if (notificationsArray != null && notificationsArray.length() > 0) {
                    int length = notificationsArray.length(); //获取JSONArray的长度
                    // Caps the count at two: five notifications give two beans, and one gives one,
                    // matching the two rows updataMsg can show.
                    if (length > 2) {//即获取消息通知前两条的数据
                        length = 2;
                    } else {
                        length = notificationsArray.length();
                    }
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = (JSONObject) notificationsArray.get(i);
                        InformationBean bean = new Gson().fromJson(obj.toString(), InformationBean.class);
                        list_msg.add(bean);
                    }
                }
                updataMsg(list_msg);

            } else {
                showToast(context, "" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * Used by banner taps and hot-goods taps; the product id goes in the "id" extra.
     */
    private void go2GoodsDetail(int id) {
        Intent intent = new Intent(context, MallGoodsDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }
    /**
     * Used for banner items whose is_card is 1; the id goes in the same "id" extra as for goods
     * detail.
     */
    private void go2CardDetail(int id){
        Intent intent = new Intent(context, CardTicketGoodsDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    private void go2Search() {
        startActivity(new Intent(context, SearchActivity.class));
    }

    private void go2Information() {
        startActivity(new Intent(context, InformationActivity.class));
    }

    /**
     * Gets bank_card and num from parseIsRealName and passes them as the "bank" and "num" extras;
     * num is the empty string when the reply had no num.
     */
    private void go2Zhihuan(String bank_card, String num) {
        Intent intent = new Intent(context, ZhihuanActivity.class);
        intent.putExtra("bank", bank_card);
        intent.putExtra("num",num);
        startActivity(intent);
    }

    private void go2Shengji() {
        startActivity(new Intent(context, UpgradeActivity.class));
    }

    //获取实名认证的token
    private void getToken() {
        // Requests a verification token after camera permission is granted; the reply goes through
        // code 5 to parseToken, and a failure through code 4 shows a network toast.
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkHttpUtils.doPost(context, StringUtil.getToken, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(4);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String object = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 5;
                        message.obj = object;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    /**
     * On a 200 reply, takes data.token and starts RPSDK verification with it; other codes show the
     * server message.
     */
    private void parseToken(String object) {
        try {
            JSONObject jsonObject = new JSONObject(object);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data != null) {
                    String token = data.getString("token");
                    go2Shiming(token);
                }
            } else {
                showToast(context, "" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * The income entry and the withdraw entry below both open MyIncomeActivity.
     */
    private void go2Shouyi() {
        startActivity(new Intent(context, MyIncomeActivity.class));
    }

    private void go2WidthDraw() {
        startActivity(new Intent(context, MyIncomeActivity.class));
    }

    private void go2PlanOrder() {
        startActivity(new Intent(context, PlanOrderActivity.class));
    }

    private void go2MyOrder() {
        startActivity(new Intent(context, MyOrderActivity.class));
    }

    /**
     * Starts no activity; it posts ChangePageEvent(2) on the default EventBus for whichever
     * subscriber handles page changes.
     */
    private void go2ShareCode() {
        EventBus.getDefault().post(new ChangePageEvent(2));
    }

    /**
     * The credit-card application, credit report, traffic violation and more entries all show this
     * same coming-soon toast.
     */
    private void go2Xyk() {
        showToast(context, "            敬请期待！\n小呗正在努力开发中！");
    }

    private void go2Zhengxin() {
        showToast(context, "            敬请期待！\n小呗正在努力开发中！");
    }

    private void go2Weizhang() {
        showToast(context, "            敬请期待！\n小呗正在努力开发中！");
    }

    private void go2More() {
        showToast(context, "            敬请期待！\n小呗正在努力开发中！");
    }

    //获取本地信息
    private String getLocalHomepageData() {
        // Returns the last 200 reply saved by saveLocalHomepageData, or the default empty string
        // when nothing is cached, which parseHomepageData treats as no data.
        String homePageData = (String) SpUtils.get(context,
                "homepage_data", "");
        return homePageData;
    }

    //保存本地数据
    private void saveLocalHomepageData(String object) {
        // Overwrites the single cache entry; only parseHomepageData calls this, and only for
        // status 200.
        SpUtils.put(context, "homepage_data", object);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //重写重绘透明度的方法
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Runs on every AppBarLayout offset change. verticalOffset is zero when the bar is fully
        // expanded and goes negative as it collapses, hence the abs. The pixel distance is used
        // directly as mask alpha, capped at 255, so the masks darken as the bar scrolls. Example
        // with distance 100: the big title mask gets alpha 100, the search mask 200, and the small
        // toolbar mask (200 - 100) * 2 = 200.
        int distance = Math.abs(verticalOffset);
        // Total collapsible height; the toolbar swap happens at half of it. Example with maxDis
        // 400: a distance from 0 to 200 shows the search toolbar, and anything beyond 200 shows
        // the small toolbar.
        int maxDis = appBarLayout.getTotalScrollRange();
        //颜色变化
        int colorBig_0 = Color.argb(Math.min(distance, 255), Color.red(mMaskColor),Color.green(mMaskColor), Color.blue(mMaskColor));
        int colorSmall_1 = Color.argb(Math.min(distance * 2, 255), Color.red(mMaskColor),Color.green(mMaskColor), Color.blue(mMaskColor));
        // Reverse fade for the small toolbar mask: at distance 150 the mask alpha is (200 - 150) *
        // 2 = 100, falling to 2 at distance 199.
        int disReverse = 200 - distance;
        // Clamped so that from distance 200 on the mask is fully clear instead of getting a
        // negative alpha.
        disReverse = disReverse < 0 ? 0 : disReverse;
        int colorSmall_2 = Color.argb((disReverse * 2), Color.red(mMaskColor),Color.green(mMaskColor), Color.blue(mMaskColor));
        if (distance <= maxDis / 2) {
            include_toolbar_search.setVisibility(View.VISIBLE);
            include_toolbar_small.setVisibility(View.GONE);
            v_toolbar_search_mask.setBackgroundColor(colorSmall_1);
        } else {
            include_toolbar_search.setVisibility(View.GONE);
            include_toolbar_small.setVisibility(View.VISIBLE);
            v_toolbar_small_mask.setBackgroundColor(colorSmall_2);
        }
        // The big title mask is updated on every change, whichever toolbar is showing.
        v_title_big_mask.setBackgroundColor(colorBig_0);
    }
}
