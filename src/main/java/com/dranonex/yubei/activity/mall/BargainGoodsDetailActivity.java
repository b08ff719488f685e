/*
 * Shows one bargain-promotion goods item and lets the user collect it, order it or share it. The
 * ids come from the launching intent, and every server call runs on its own thread. Each call
 * posts a numbered message to the main-thread handler, and the handler parses the JSON and updates
 * the banner, text views, web view and collect state. The collect and buy controls stay
 * unclickable until a detail parse succeeds. A successful order request opens the confirm-order
 * screen. Back navigation, from the title bar or the back key, goes through
 * fromBrowserRetrurnType, which can rebuild a task stack with MainActivity at the bottom.
 */
package com.dranonex.yubei.activity.mall;

import android.annotation.SuppressLint;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonex.yubei.MainActivity;
import com.dranonex.yubei.R;
import com.dranonex.yubei.app.App;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.BannerBean;
import com.dranonex.yubei.bean.mall.BargainGoodsDetailBean;
import com.dranonex.yubei.bean.mall.GoodsOptionBean;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.dialog.InviteShareDialog;
import com.dranonex.yubei.dialog.SpikeGoodsOptionDialog;
import com.dranonex.yubei.listener.InviteListener;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.dranonex.yubei.utils.ImageUtil;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.ShareUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

//跳转详情必传 id和product_id 页面进入刷新
public class BargainGoodsDetailActivity extends BaseActivity implements SpikeGoodsOptionDialog.CheckOptionListener, InviteListener {

    /**
     * Refers to the activity itself, so anonymous threads, callbacks and dialogs can pass it to
     * the network and share helpers without qualifying this.
     */
    private Context context = this;

    private SmartRefreshLayout refreshLayout;
    private Banner banner;
    /**
     * Cleared and refilled with a single entry on every detail load, so a refresh never adds
     * duplicate slides.
     */
    private List<BannerBean> list_banner = new ArrayList<>();
    private TextView tv_goodsName_bargainGoodsDetail,//商品名称
            tv_price_bargainGoodsDetail,//商品价格
            tv_oldprice_bargainGoodsDetail,//商品原价
            tv_sales_bargainGoodsDetail,//销量
            tv_bargainGoodsDetail_buy,//立即购买
            tv_collection_bargainGoodsDetail;//收藏文字
    private ImageView img_collection_bargainGoodsDetail;//收藏图标
    private RelativeLayout rl_collection_bargainGoodsDetail;//收藏框
    private WebView web_bargainGoodsDetail;

    /**
     * Both ids default to 0 when the intent lacks them. id goes into the detail URL, the collect
     * request's promotion_id and the order request; product_id only goes into the collect request
     * and the confirm screen.
     */
    private int product_id = 0;
    private int id = 0;//主要用于购买

    /**
     * Stays null until the first successful parse. parseCollection reads it without a check, which
     * works because the collect button only becomes clickable after this field is set.
     */
    private BargainGoodsDetailBean detailBean = null;
    private TitleBar titleBar;

    //分享
    private String shareUrl = "";
    /**
     * The share fields are filled from the detail bean. onRightClick only opens the share dialog
     * once shareUrl is non-empty.
     */
    private String shareTitle = "";
    private String shareDesc = "";
    /**
     * Written by the prepareBitmap worker thread and read in handler cases 8 and 9, which fall
     * back to a resource bitmap if it is still null.
     */
    private Bitmap shareBitmap = null;
    private String goodsUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bargain_goods_detail);
        // The extras must be read before initView, because initView immediately requests detail
        // data with id.
        id = getIntent().getIntExtra("id", 0);
        product_id = getIntent().getIntExtra("product_id", 0);
        initView();
    }

    @Override
    public void initView() {
        super.initView();

        titleBar = findViewById(R.id.tb_bargainGoodsDetail);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_bargainGoodsDetail);
        initRefresh(refreshLayout, context);
        banner = (Banner) findViewById(R.id.banner_bargainGoodsDetail);
        tv_goodsName_bargainGoodsDetail = findViewById(R.id.tv_goodsName_bargainGoodsDetail);
        tv_price_bargainGoodsDetail = findViewById(R.id.tv_price_bargainGoodsDetail);
        tv_oldprice_bargainGoodsDetail = findViewById(R.id.tv_oldprice_bargainGoodsDetail);
        // setFlags replaces the paint's whole flag set with strike-through rather than adding it
        // to the existing flags.
        tv_oldprice_bargainGoodsDetail.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
        tv_sales_bargainGoodsDetail = (TextView) findViewById(R.id.tv_sales_bargainGoodsDetail);
        web_bargainGoodsDetail = (WebView) findViewById(R.id.web_bargainGoodsDetail);
        rl_collection_bargainGoodsDetail = findViewById(R.id.rl_collection_bargainGoodsDetail);
        img_collection_bargainGoodsDetail = findViewById(R.id.img_collection_bargainGoodsDetail);
        tv_collection_bargainGoodsDetail = (TextView) findViewById(R.id.tv_collection_bargainGoodsDetail);
        tv_bargainGoodsDetail_buy = (TextView) findViewById(R.id.tv_bargainGoodsDetail_buy);

        // The activity is the listener for the title bar and both buttons; onClick dispatches by
        // view id.
        titleBar.setOnTitleBarListener(this);

        rl_collection_bargainGoodsDetail.setOnClickListener(this);
        tv_bargainGoodsDetail_buy.setOnClickListener(this);

        //防止没数据向下跳转
        rl_collection_bargainGoodsDetail.setClickable(false);
        // setOnClickListener makes a view clickable, so these calls must come after the listeners
        // are set or they would have no effect. parseDetailData switches them back on.
        tv_bargainGoodsDetail_buy.setClickable(false);

        // The first load runs directly, without a pull gesture; a pull later repeats the same
        // request.
        getDetailData(id);
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        // A pull-to-refresh reloads the same promotion id and does not reset any other state.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                doRefresh();
            }
        });
        // The page shows one item, so there is nothing to page through and loading more is turned
        // off.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        getDetailData(id);//必传
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the collect area and the buy button reach the cases below; other ids only get the
        // base class handling.
        switch (v.getId()) {
            case R.id.rl_collection_bargainGoodsDetail://收藏
                doCollection(product_id, id);//必传
                break;
            case R.id.tv_bargainGoodsDetail_buy://购买
                doConfirmOrder(id);//必传
                break;
        }
    }

    /**
     * 更新收藏数据
     * type ---0未收藏 1已收藏
     * */
    private void updataCollection(int type) {
        // Any value other than 1 is drawn as not collected.
        if (type == 1) {
            img_collection_bargainGoodsDetail.setImageResource(R.drawable.collectioned);
            tv_collection_bargainGoodsDetail.setText("已收藏");
        } else {
            img_collection_bargainGoodsDetail.setImageResource(R.drawable.collection);
            tv_collection_bargainGoodsDetail.setText("收藏");
        }
    }

    /*更新数据*/
    private void updataGoodsData(String goodsName, String price,String oldPrice, int sales) {
        tv_goodsName_bargainGoodsDetail.setText("" + goodsName);
        // Prices arrive as strings and are shown unchanged after the currency sign, with no number
        // formatting.
        tv_price_bargainGoodsDetail.setText("￥" + price);
        tv_oldprice_bargainGoodsDetail.setText("￥" + oldPrice);//前为变量给一个字符，就不需要再toString了
        tv_sales_bargainGoodsDetail.setText("销量：" + sales);
    }

    //初始化轮播图
    public void initBanner(Banner banner, List<BannerBean> list_home_ads) {
        // Collects the ad_img of each entry, in order. The banner is shown only when at least one
        // image exists, but it is configured and started either way.
        List<String> images = new ArrayList<>();
        for (int i = 0; i < list_home_ads.size(); i++) {
            images.add(list_home_ads.get(i).getAd_img());
        }
        if (images.size() > 0) {
            banner.setVisibility(View.VISIBLE);
        } else {
            banner.setVisibility(View.GONE);
        }
        banner.setImageLoader(new GlideImageLoader()); // 设置图片加载器
        banner.setImages(images); // 设置图片集合
        banner.setBannerAnimation(Transformer.Default); // 设置banner动画效果
        banner.isAutoPlay(true);// 设置自动轮播，默认为true
        // 10000 ms, so each slide stays for ten seconds while autoplay is on.
        banner.setDelayTime(10000); // 设置轮播时间
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR); //设置指示器样式（当banner模式中有指示器时）（BannerConfig.CIRCLE_INDICATOR:圆形指示器）（BannerConfig.NUM_INDICATOR:数字指示器）（BannerConfig.NUM_INDICATOR_TITLE：数字指示器）（BannerConfig.CIRCLE_INDICATOR_TITLE：圆形指示器带标题）（BannerConfig.CIRCLE_INDICATOR_TITLE_INSIDE：圆形指示器显示标题在里面）
        banner.setIndicatorGravity(BannerConfig.CENTER); //设置指示器的位置(居中)
        banner.setOnBannerListener(new OnBannerListener() { //轮播图点击监听
            @Override
            public void OnBannerClick(int position) {
                //暂时什么都不做，备用
            }
        });
        //banner设置方法全部调用完毕时最后调用 start（）方法开始轮播
        banner.start();
    }

    /*设置属性*/
    private void setOptionData() {
        // Builds three fixed options with constant counts and prices and shows them in the option
        // dialog, which reports back through this activity's CheckOptionListener methods.
        List<GoodsOptionBean> list_option = new ArrayList<>();
        list_option.add(new GoodsOptionBean("", "", "套装一", 15, 22.0));
        list_option.add(new GoodsOptionBean("", "", "套装二", 18, 28.0));
        list_option.add(new GoodsOptionBean("", "", "套装三", 22, 100.0));
        showOption(list_option);
    }

    /*显示商品属性选择*/
    private void showOption(List<GoodsOptionBean> list_option) {
        new SpikeGoodsOptionDialog(context, list_option, this).show();
    }

    /**
     * 点击购买后跳转确认订单页面
     *
     * @param orderId    下单接口返回的data数据
     * @param id         活动商品id
     * @param product_id 商品id
     */
    private void go2Confirm(String orderId, int id, int product_id) {
        // The confirm screen gets type 2, an empty order_id, group_type 1, both ids, and under
        // "data" the JSON text of the order response's data object.
        Intent intent = new Intent(context, ConfirmActivityOrderActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("order_id", "");
        intent.putExtra("id", id);
        intent.putExtra("product_id", product_id);
        intent.putExtra("data", orderId);//下单接口返回的数据
        intent.putExtra("group_type",1);//拼团类型
        startActivity(intent);
    }

    /**
     * 拼砍价详情
     * id 活动商品id
     * */
    private void getDetailData(int id) {
        // A new thread is started for the request, and the callback results go back through
        // handler. Handler was built on the main thread, so parsing and view updates happen there.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The promotion id is appended as a path segment; for id 15 the URL is the detail
                // base followed by "/15".
                String url = StringUtil.getActivityGoodsDetail+"/"+id;
                OkHttpUtils.doPost(context, url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Message 0 ends the refresh animation as failed and shows a toast; no
                        // views are cleared.
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();//一个接口中这个方法只能调用一次
                        // obtainMessage takes a pooled message already targeted at handler; what 1
                        // carries the raw body text for parseDetailData.
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /**
     * Runs on the main thread from handler case 1. Any missing status_code or message key throws a
     * JSONException, which is passed to dateErr. A non-success code shows the server message and
     * leaves the views as they were.
     */
    private void parseDetailData(String obj) {
        try {
            JSONObject jsonObject = new JSONObject(obj);
            int code = jsonObject.getInt("status_code");
            String msg = jsonObject.getString("message");
            if (code == SUCCEED_CODE) {
                JSONObject dataObj = jsonObject.getJSONObject("data");
                if (dataObj != null) {
                    Gson gson = new Gson();
                    detailBean = gson.fromJson(dataObj.toString(), BargainGoodsDetailBean.class);
                    if (detailBean != null) {

                        //分享时使用
                        shareTitle = detailBean.getTitle();
                        // The title is used for both the share title and the share description.
                        shareDesc = detailBean.getTitle();
                        goodsUrl = detailBean.getProduct_image();
                        // An empty or null url keeps the share button inert; see onRightClick.
                        shareUrl = detailBean.getUrl();

                        list_banner.clear();
                        // The banner is fed only the single product image as its one slide.
                        list_banner.add(new BannerBean("", "", detailBean.getProduct_image()));//banner
                        initBanner(banner, list_banner);//banner

                        updataGoodsData(detailBean.getTitle(), detailBean.getPrice(),detailBean.getCost_price(), detailBean.getSales_volume());//商品数据
                        // Relative image paths are rewritten against StringUtil.imageUrl first,
                        // because the page is loaded with a null base URL and relative paths would
                        // not resolve.
                        String body = processImgPercent(detailBean.getProduct_content(),StringUtil.imageUrl);
                        web_bargainGoodsDetail.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null);//详情
                        // The server's collection value is kept in detailBean, and parseCollection
                        // toggles it.
                        updataCollection(detailBean.getCollection());//收藏

                        // Collect and buy work only after this point, since both rely on a parsed
                        // bean and its ids.
                        rl_collection_bargainGoodsDetail.setClickable(true);
                        tv_bargainGoodsDetail_buy.setClickable(true);
                    }
                }
            } else {
                showToast("" + msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * 添加收藏
     */
    private void doCollection(int product_id, int id) {
        // Sends product_id, type 3 and the promotion id. The reply does not say the new state, so
        // parseCollection flips the local flag instead.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list_params = new ArrayList<>();
                list_params.add(new RParams("product_id", product_id + ""));
                list_params.add(new RParams("type", "3"));//3砍价
                list_params.add(new RParams("promotion_id", id + ""));//活动id
                OkHttpUtils.doPost(context, StringUtil.doCollection, list_params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Message 2 shows a toast with no text.
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();//一个接口中这个方法只能调用一次
                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }
    /**
     * 解析收藏
     */
    private void parseCollection(String obj) {
        // On status 200 the local collected flag is toggled rather than re-read. A 0 becomes 1 and
        // shows the collected icon; any other value becomes 0. The server message is shown in both
        // branches.
        try {
            JSONObject jsonObject = new JSONObject(obj);
            int code = jsonObject.getInt("status_code");
            String msg = jsonObject.getString("message");
            if (code == 200) {
                if (detailBean.getCollection() == 0) {
                    detailBean.setCollection(1);
                    updataCollection(1);
                } else {
                    detailBean.setCollection(0);
                    updataCollection(0);
                }

                showToast("" + msg);
            } else {
                showToast("" + msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr();
        }
    }

    /**
     * 点击购买下单
     */
    private void doConfirmOrder(int id) {
        // The order request sends only the promotion goods id; no option or quantity is included.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list_params = new ArrayList<>();
                list_params.add(new RParams("id", id + ""));//活动商品id
                OkHttpUtils.doPost(context, StringUtil.confirmOrder_ActivityGoods, list_params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(4);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();//一个接口中这个方法只能调用一次
                        Message msg = handler.obtainMessage();
                        msg.what = 5;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /**
     * On status 200 the whole data object is serialized back to text and handed to go2Confirm with
     * the current id and product_id. Other codes show the server message.
     */
    private void parseConfirmOrder(String obj) {
        try {
            JSONObject jsonObject = new JSONObject(obj);
            int code = jsonObject.getInt("status_code");
            String msg = jsonObject.getString("message");
            if (code == 200) {
                JSONObject dataObj = jsonObject.getJSONObject("data");
                if (dataObj!=null){
                    go2Confirm(dataObj.toString(),id,product_id);
                }
            } else {
                showToast("" + msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * Message codes: 0 and 1 for detail, 2 and 3 for collect, 4 and 5 for order, each pair being
     * failure then success; 8 and 9 run the share. The handler is created during construction on
     * the main thread, so handleMessage runs on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://详情 获取失败
                    // The refresh indicator is closed only for detail messages; collect and order
                    // replies leave it alone.
                    refreshLayout.finishRefresh(false);
                    showToast("获取信息失败");
                    break;
                case 1://详情 获取成功
                    refreshLayout.finishRefresh(true);
                    String obj = (String) msg.obj;
                    parseDetailData(obj);
                    break;
                case 2://收藏 获取失败
                    showToast("");
                    break;
                case 3://收藏 获取成功
                    String obj1 = (String) msg.obj;
                    parseCollection(obj1);
                    break;
                case 4://下单 获取失败
                    showToast("下单失败");
                    break;
                case 5://下单 获取成功
                    String obj2 = (String) msg.obj;
                    parseConfirmOrder(obj2);
                    break;
                case 8:
                    // Falls back to the bundled resource image if no scaled bitmap has been
                    // prepared.
                    if (shareBitmap == null) {
                        shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.x);
                    }
                    // The boolean is true for case 8 and false for case 9, matching the isWxId
                    // value passed to prepareBitmap.
                    ShareUtils.shareWeixin_Url(context, shareUrl, shareTitle, shareDesc, true, shareBitmap);
                    break;
                case 9:
                    if (shareBitmap == null) {
                        shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.x);
                    }
                    ShareUtils.shareWeixin_Url(context, shareUrl, shareTitle, shareDesc, false, shareBitmap);
                    break;
            }
        }
    };

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        // The title bar's left button takes the same path as the hardware back key.
        fromBrowserRetrurnType();
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        // With no share URL yet (detail not loaded, or the server gave none) the tap does nothing.
        if (shareUrl==null||shareUrl.equals("")){

        }else {
            showShareDialog();
        }
    }

    /**
     * 处理网页中不显示的图片（URL是相对路径）
     */
    public String processImgPercent(String html, String URL) {
        // Jsoup wraps the fragment in a full document. Only src values that start with "/" are
        // rewritten, so absolute and other relative paths pass through unchanged.
        Document document = Jsoup.parse(html);//获取html文档
        if (document == null) return "";
        document.setBaseUri(URL);
        Elements elements = document.select("img[src]");
        for (Element element : elements) {
            if (element.attr("src").trim().startsWith("/"))//此处为判断图片路径是否为/图片
            {
                // absUrl resolves against the base URI set above: for src "/a.jpg", the base's
                // scheme and host are kept and its path is replaced by "/a.jpg".
                String src = element.absUrl("src");
                element.attr("src", src);
                // Replaces any existing inline style on the image, not only its width.
                element.attr("style", "width:100%");//防止宽度较大在页面中不能完全显示
            }
        }
        // Only the outer HTML of the <p> elements is returned, joined together. Content outside
        // paragraphs, including images not inside a <p>, is dropped from what the web view shows.
        return document.getElementsByTag("p").toString();
    }

    /*展示分享弹窗*/
    private void showShareDialog() {
        // The dialog is given the tag "goodsdetail" and calls back into this activity's
        // InviteListener methods.
        InviteShareDialog inviteShareDialog = new InviteShareDialog(this, "goodsdetail");
        // commitAllowingStateLoss lets the dialog be added even after state was saved, at the cost
        // of not restoring it if the activity is recreated.
        getSupportFragmentManager().beginTransaction().add(inviteShareDialog, "InviteShareDialog").commitAllowingStateLoss();
    }


    @Override
    public void savePic() {
        //弹窗的分享保存图片按钮调用
    }

    @Override
    public void copy2Url() {
        //弹窗的分享复制链接按钮调用
    }

    @Override
    public void share2Wechat() {
        //弹窗的分享微信按钮调用
        prepareBitmap(goodsUrl, true);
    }

    @Override
    public void share2WechatPyq() {
        //弹窗的分享朋友圈按钮调用
        prepareBitmap(goodsUrl, false);
    }

    /*准备分享用的图片*/
    private void prepareBitmap(String drawableUrl, boolean isWxId) {
        // The network fetch runs on a worker thread and falls back to the resource image on
        // failure. The result is scaled to 108 by 108, then message 8 or 9 is posted to share on
        // the main thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // 获取网络图片，失败时使用资源中的bitmap
                Bitmap srcBitmap = ImageUtil.getNetworkBitmap(drawableUrl);
                if (srcBitmap==null){
                    srcBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.x);
                }
                // 按照指定大小缩放
                shareBitmap = Bitmap.createScaledBitmap(srcBitmap, 108, 108, true);
                // createScaledBitmap can return the same object when the size already matches.
                // Recycling it then would destroy the bitmap about to be shared, so the source is
                // recycled only when it differs.
                if (shareBitmap != srcBitmap) {
                    srcBitmap.recycle();
                }

                if (isWxId) {
                    //参数true，分享给好友
                    handler.sendEmptyMessage(8);
                } else {
                    //参数false，分享到朋友圈
                    handler.sendEmptyMessage(9);
                }
            }
        }.start();
    }

    /**
     * 监听底部栏返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the down action of the back key is taken over and consumed; other back
                // actions and all other keys go to the default handling.
                if (event.getAction() == 0) {
                    fromBrowserRetrurnType();

                    return true;
                }

                break;

            default:

                return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void buyNow(GoodsOptionBean bean, int i) {
    }

    /**
     * Kept across calls and reused by the stack-building branch if already created.
     */
    private Intent intent;
    /**
     * When App.isFromBrowser is false this simply finishes. Otherwise, if isLaunchedActivity
     * reports MainActivity, MainActivity is started with NEW_TASK. If not, TaskStackBuilder starts
     * MainActivity's declared parent chain with MainActivity on top. Each branch then finishes
     * this screen.
     */
    private void fromBrowserRetrurnType() {
        if (App.isFromBrowser){
            if (isLaunchedActivity(BargainGoodsDetailActivity.this, MainActivity.class)){
                intent = new Intent(BargainGoodsDetailActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                finish();
            }else {
                if (intent == null) {
                    intent = new Intent(BargainGoodsDetailActivity.this, MainActivity.class);
                }
                TaskStackBuilder.create(BargainGoodsDetailActivity.this)
                        // 添加父级Activity栈
                        .addParentStack(intent.getComponent())
                        // 再在栈顶添加最新的intent,这样就确保了栈中有父亲了。
                        .addNextIntent(intent)
                        .startActivities();

                finish();
            }
        }else {
            finish();
        }
    }

}
