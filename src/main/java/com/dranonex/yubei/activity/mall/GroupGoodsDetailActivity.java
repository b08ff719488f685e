/*
 * Shows one group-buy product: its image, name, prices, sales count, HTML description and saved
 * state. It also lets the user save it, buy it alone, start or join a group, and share it to
 * WeChat. Each network call runs on a new thread whose OkHttp callback posts a numbered message to
 * the main-thread handler, and the handler parses the reply and updates the views. The detail
 * reply fills shared fields (product and spec ids, share text, image URL and detailBean), and the
 * buy, group and save actions read them later.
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

import androidx.annotation.Nullable;

import com.dranonex.yubei.MainActivity;
import com.dranonex.yubei.R;
import com.dranonex.yubei.app.App;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.BannerBean;
import com.dranonex.yubei.bean.mall.GoodsOptionBean;
import com.dranonex.yubei.bean.mall.GroupGoodsDetailBean;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.dialog.GroupGoodsOptionDialog;
import com.dranonex.yubei.dialog.InviteShareDialog;
import com.dranonex.yubei.listener.InviteListener;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.dranonex.yubei.utils.ImageUtil;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.ShareUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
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

public class GroupGoodsDetailActivity extends BaseActivity implements InviteListener, GroupGoodsOptionDialog.CheckOptionListener {

    /**
     * Kept so anonymous threads and callbacks can reach the activity without writing an
     * outer-class qualifier.
     */
    private Context context = this;
    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private Banner banner;
    private List<BannerBean> list_banner = new ArrayList<>();
    private TextView tv_goodsName_groupGoodsDetail, tv_price_groupGoodsDetail, tv_oldprice_groupGoodsDetail, tv_sales_groupGoodsDetail;
    private WebView web_groupGoodsDetail;
    private RelativeLayout rl_collection_groupGoodsDetail;
    private ImageView img_collection_groupGoodsDetail;
    private TextView tv_collection_groupGoodsDetail, tv_groupGoodsDetail_buy, tv_groupGoodsDetail_group;

    /**
     * Read from the "pid" extra; it is sent as product_id by the save request and the group
     * checkout, while buying alone uses productsId from the server instead.
     */
    private int product_id = 0;
    /**
     * Read from the "id" extra; it builds the detail URL, is sent as promotion_id when saving, and
     * is the id posted when confirming a group order.
     */
    private int id = 0;

    /**
     * Null until the first successful detail parse; parseCollection reads and flips its saved
     * flag.
     */
    private GroupGoodsDetailBean detailBean = null;

    /**
     * Set in onClick just before an order request, because both order replies go to
     * parseConfirmOrder, which branches on this value to pick the checkout screen.
     */
    private int type = 1;//单独购买：1  参与拼团：2
    private String order_id = "";//订单ID：参与拼团情况下
    private boolean isGroupFlag = false;//是否是参与拼团

    /**
     * Both are copied from the detail reply and used only by the buy-alone path, so buying cannot
     * be offered before the detail has loaded.
     */
    private int productsId = 0;//商品ID
    private String attrId = "";//规格ID

    /**
     * An empty shareUrl makes the title bar's right button do nothing, so sharing stays off until
     * a detail reply supplies a URL.
     */
    private String shareUrl = "";//商品详情分享链接
    private String shareTitle = "";//商品分享标题
    private String shareDesc = "";//商品分享简介
    /**
     * Filled by prepareBitmap on a worker thread as a 108x108 thumbnail, then read by handler
     * messages 8 and 9.
     */
    private Bitmap shareBitmap = null;
    private String goodsUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_group_goods_detail);

        // With no "pid" or "id" extra both stay 0, and the detail request is still sent with "/0"
        // appended to the URL.
        product_id = getIntent().getIntExtra("pid", 0);
        id = getIntent().getIntExtra("id", 0);
        // Only a shared group link carries an order to join; starting a group sends "".
        if (getIntent().hasExtra("order_id")) {
            order_id = getIntent().getStringExtra("order_id");
        }

        // Every view binding and the first detail request happen inside initView, so nothing may
        // touch views before this call.
        initView();
    }

    /**
     * 初始化布局
     */
    @Override
    public void initView() {
        super.initView();
        titleBar = findViewById(R.id.tb_groupGoodsDetail);
        refreshLayout = findViewById(R.id.refresh_groupGoodsDetail);
        initRefresh(refreshLayout, context);
        banner = findViewById(R.id.banner_groupGoodsDetail);
        tv_goodsName_groupGoodsDetail = findViewById(R.id.tv_goodsName_groupGoodsDetail);
        tv_price_groupGoodsDetail = findViewById(R.id.tv_price_groupGoodsDetail);
        tv_oldprice_groupGoodsDetail = findViewById(R.id.tv_oldprice_groupGoodsDetail);
        tv_oldprice_groupGoodsDetail.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_sales_groupGoodsDetail = findViewById(R.id.tv_sales_groupGoodsDetail);
        web_groupGoodsDetail = findViewById(R.id.web_groupGoodsDetail);
        rl_collection_groupGoodsDetail = findViewById(R.id.rl_collection_groupGoodsDetail);
        img_collection_groupGoodsDetail = findViewById(R.id.img_collection_groupGoodsDetail);
        tv_collection_groupGoodsDetail = findViewById(R.id.tv_collection_groupGoodsDetail);
        tv_groupGoodsDetail_buy = findViewById(R.id.tv_groupGoodsDetail_buy);
        tv_groupGoodsDetail_group = findViewById(R.id.tv_groupGoodsDetail_group);

        // The left button goes through the same exit path as the hardware back key, so both return
        // the user to the main screen when the page was opened from a browser.
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                fromBrowserRetrurnType();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                // Guards against opening the share dialog before a detail reply has set the share
                // link.
                if (shareUrl == null || shareUrl.equals("")) {
                    return;
                }
                showShareDialog();
            }
        });


        // The three views forward to onClick, which tells them apart by view id.
        rl_collection_groupGoodsDetail.setOnClickListener(this);
        tv_groupGoodsDetail_buy.setOnClickListener(this);
        tv_groupGoodsDetail_group.setOnClickListener(this);

        // These must come after setOnClickListener, because Android marks a view clickable when a
        // listener is set; the buttons stay off until parseDetailData turns them back on.
        rl_collection_groupGoodsDetail.setClickable(false);
        tv_groupGoodsDetail_buy.setClickable(false);
        tv_groupGoodsDetail_group.setClickable(false);

        // isGroupFlag only picks the label; the group action itself is the same confirm-order
        // request either way.
        if (isGroupFlag) {
            tv_groupGoodsDetail_group.setText("参与拼团");
        } else {
            tv_groupGoodsDetail_group.setText("发起拼团");
        }

        getDetailData(this.id);
    }

    @Override
    public void initRefresh(SmartRefreshLayout smartRefreshLayout, Context context) {
        super.initRefresh(smartRefreshLayout, context);
        // Pull-to-refresh simply re-requests the detail; handler messages 0 and 1 end the refresh
        // animation with failure or success.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> doRefresh());
        smartRefreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        // Uses the activity id field, not product_id, because the detail endpoint is keyed by it.
        getDetailData(id);
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_collection_groupGoodsDetail:
                doCollection(product_id, id);
                break;
            case R.id.tv_groupGoodsDetail_buy:
                // type is set before the request starts so that parseConfirmOrder, run later on
                // the handler, sends the user to the single-purchase checkout.
                type = 1;
                doBuyNow(productsId, attrId);
                break;
            case R.id.tv_groupGoodsDetail_group:
                // Joining or starting a group posts only the id; the group order_id from the
                // launch intent is added later, when moving to the checkout screen.
                type = 2;
                doConfirmOrder(id);
                break;
        }
    }

    /**
     * init banner data
     */
    private void initBannerData() {
        // Calling initBanner with the emptied list hides the banner, because initBanner sets GONE
        // when there are no images.
        list_banner.clear();

        initBanner(banner, list_banner);
    }

    /**
     * 初始化轮播图
     *
     * @param banner
     * @param list
     */
    public void initBanner(Banner banner, List<BannerBean> list) {
        // Only each bean's ad_img is kept; banner positions match indexes in the given list.
        List<String> imgList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            imgList.add(list.get(i).getAd_img());
        }

        if (imgList.size() > 0) {
            banner.setVisibility(View.VISIBLE);
        } else {
            banner.setVisibility(View.GONE);
        }

        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(imgList);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(10000);
        //设置banner样式
        banner.setBannerStyle(1);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * 更新收藏状态
     *
     * @param typeFlag 1：已收藏
     */
    private void updataCollection(int typeFlag) {
        // Only the value 1 counts as saved; 0 or any other value shows the unsaved icon and text.
        if (typeFlag == 1) {
            img_collection_groupGoodsDetail.setImageResource(R.drawable.collectioned);
            tv_collection_groupGoodsDetail.setText("已收藏");
        } else {
            img_collection_groupGoodsDetail.setImageResource(R.drawable.collection);
            tv_collection_groupGoodsDetail.setText("收藏");
        }
    }

    /**
     * 更新商品数据
     *
     * @param title:活动商品名称
     * @param price:活动商品价格
     * @param oldPrice:活动商品原价
     * @param sales_volume:活动商品销量
     */
    private void updataGoodsData(String title, String price, String oldPrice,
                                 int sales_volume) {
        tv_goodsName_groupGoodsDetail.setText("" + title);
        tv_price_groupGoodsDetail.setText("￥" + price);
        tv_oldprice_groupGoodsDetail.setText("￥" + oldPrice);
        // A count of 12, for example, shows as "销量: 12".
        tv_sales_groupGoodsDetail.setText("销量: " + sales_volume);
    }

    /**
     * 参数选项对话框初始化数据
     */
    private void setOptionData() {
        // A fixed set of three options, each with a name, a number and a price, is built here and
        // not read from the detail reply.
        List<GoodsOptionBean> list = new ArrayList<>();
        list.add(new GoodsOptionBean("", "", "套装一", 15, 22.00));
        list.add(new GoodsOptionBean("", "", "套装二", 18, 28.00));
        list.add(new GoodsOptionBean("", "", "套装三", 22, 100.00));

        showOption(list);
    }

    /**
     * 显示参数选项对话框
     *
     * @param list
     */
    private void showOption(List<GoodsOptionBean> list) {
        // The activity passes itself as the CheckOptionListener for the dialog's choices.
        GroupGoodsOptionDialog dialog = new GroupGoodsOptionDialog(context, list, this);
        dialog.show();
    }

    @Override
    public void buyNow(GoodsOptionBean option, int num) {
    }

    @Override
    public void startGroup(GoodsOptionBean option, int num) {
    }

    @Override
    public void copy2Url() {
    }

    @Override
    public void savePic() {
    }

    /**
     * 跳转到确认订单页面（单独购买）
     *
     * @param product_id
     * @param attr_id
     */
    private void go2ConfirmOrder_alone(String orderDetail, int product_id, String attr_id) {
        // The quantity is fixed at 1, matching the "number" value of 1 posted by doBuyNow.
        Intent intent = new Intent(context, ConfirmOrderActivity.class);
        intent.putExtra("data", orderDetail);
        intent.putExtra("product_id", product_id);
        intent.putExtra("attr_id", attr_id);
        intent.putExtra("num", 1);
        startActivity(intent);
    }

    /**
     * 跳转到确认订单页面（拼团）
     */
    private void go2ConfirmOrder_group(String orderDetail, int id, int product_id, String order_id) {
        Intent intent = new Intent(context, ConfirmActivityOrderActivity.class);
        // type is always 3 here; group_type carries the current type field, which is 2 on this
        // path because only the type == 2 branch calls this method.
        intent.putExtra("type", 3);
        intent.putExtra("order_id", order_id);
        intent.putExtra("id", id);
        intent.putExtra("product_id", product_id);
        intent.putExtra("data", orderDetail);
        intent.putExtra("group_type", type);//1单独购买  2拼团
        startActivity(intent);
    }

    /**
     * 获取商品详情
     *
     * @param id
     */
    private void getDetailData(int id) {
        // The request is started from a new thread, and its reply arrives on an OkHttp callback
        // thread, so views are never touched here; results go through handler codes 0 (failure)
        // and 1 (body).
        new Thread() {
            @Override
            public void run() {
                super.run();
                //build url
                String url = StringUtil.getActivityGoodsDetail + "/" + id;
                //post
                OkHttpUtils.doPost(context, url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read here on the callback thread, because parsing and view
                        // updates must wait for the main-thread handler.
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

    private void parseDetailData(String data) {
        sLog2(data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            // SUCCEED_CODE comes from BaseActivity; any other status shows the server message and
            // leaves the page and its disabled buttons as they were.
            if (status_code == SUCCEED_CODE) {

                JSONObject resObject = jsonObject.getJSONObject("data");

                if (resObject == null) {
                    return;
                }
                Gson gson = new Gson();
                detailBean = gson.fromJson(resObject.toString(), GroupGoodsDetailBean.class);
                if (detailBean == null) {
                    return;
                }

                shareTitle = detailBean.getTitle();
                // The title is used both as the share title and as the share description.
                shareDesc = detailBean.getTitle();
                goodsUrl = detailBean.getProduct_image();
                shareUrl = detailBean.getUrl();

                list_banner.clear();
                // The banner always shows just the one product image from the detail reply.
                list_banner.add(new BannerBean("", "", detailBean.getProduct_image()));

                initBanner(banner, list_banner);

                productsId = detailBean.getProduct_id();
                attrId = detailBean.getProduct_attr_id();

                String title = detailBean.getTitle();
                String price = detailBean.getPrice();
                String oPrice = detailBean.getProduct_price();
                int sales_volume = detailBean.getSales_volume();
                String cost_price = detailBean.getCost_price();

                // The struck-through old price shows cost_price, not product_price.
                updataGoodsData(title, price, cost_price, sales_volume);

                // The page is given no base URL, so root-relative image paths are made absolute
                // before loading.
                String content = processImgPercent(detailBean.getProduct_content(), StringUtil.imageUrl);
                web_groupGoodsDetail.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);

                // The page gets the server's saved state now, and parseCollection toggles it
                // locally after each successful save request.
                updataCollection(detailBean.getCollection());

                // Enabled only after detailBean, productsId and attrId are set, so the click
                // handlers never run with empty product data.
                rl_collection_groupGoodsDetail.setClickable(true);
                tv_groupGoodsDetail_buy.setClickable(true);
                tv_groupGoodsDetail_group.setClickable(true);

            } else {
                showToast("" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON or a missing key such as status_code or data lands here instead of
            // crashing the handler.
            dateErr(e);
        }
    }

    /**
     * 收藏活动商品
     *
     * @param product_id 商品ID
     * @param id         活动ID
     */
    private void doCollection(int product_id, int id) {

        // Replies go to handler codes 2 (failure) and 3 (body); type "2" and promotion_id go with
        // the product id in the request.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                params.add(new RParams("product_id", "" + product_id));
                params.add(new RParams("type", "2"));
                params.add(new RParams("promotion_id", "" + id));

                OkHttpUtils.doPost(context, StringUtil.doCollection, params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        message.obj = data;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    private void parseCollection(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            // Success flips the locally held saved flag instead of reading a new state from the
            // reply; this relies on detailBean being set, which holds because the save view only
            // becomes clickable after a successful detail parse.
            if (status_code == 200) {
                if (detailBean.getCollection() == 0) {
                    detailBean.setCollection(1);
                    updataCollection(1);
                } else {
                    detailBean.setCollection(0);
                    updataCollection(0);
                }

                showToast("" + message);
            } else {
                showToast("" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr();
        }
    }


    private void doBuyNow(int product_id, String attr_id) {
        // Always orders a quantity of one for the spec from the detail reply; replies use handler
        // codes 6 and 7, and code 7 is parsed by parseConfirmOrder like the group path.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                params.add(new RParams("product_id", product_id + ""));
                params.add(new RParams("attr_id", attr_id));
                params.add(new RParams("number", "1"));
                OkHttpUtils.doPost(context, StringUtil.doGoodsConfirmorder, params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(6);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 7;
                        message.obj = data;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    /**
     * Written only by fromBrowserRetrurnType before starting MainActivity.
     */
    private Intent intent;

    private void doConfirmOrder(int actGoodsId) {
        // Replies use handler codes 4 (failure) and 5 (body), and code 5 goes to
        // parseConfirmOrder.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                params.add(new RParams("id", actGoodsId + ""));
                OkHttpUtils.doPost(context, StringUtil.confirmOrder_ActivityGoods, params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(4);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 5;
                        message.obj = data;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    private void parseConfirmOrder(String data) {
        sLog(data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            // The returned data object is passed on as a JSON string in the "data" extra of the
            // chosen checkout screen.
            if (status_code == 200) {
                JSONObject resObject = jsonObject.getJSONObject("data");

                if (resObject == null) {
                    return;
                }

                // type was set in onClick before the request; a value other than 1 or 2 would open
                // no screen.
                if (type == 1) {
                    go2ConfirmOrder_alone(resObject.toString(), productsId, attrId);
                } else if (type == 2) {
                    go2ConfirmOrder_group(resObject.toString(), id, product_id, order_id);
                }

            } else {
                showToast("" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    public String processImgPercent(String content, String basicUrl) {
        // The HTML is parsed so image paths can be rewritten against basicUrl before the WebView
        // gets the markup.
        Document doc = Jsoup.parse(content);
        if (doc == null) {
            return "";
        }
        doc.setBaseUri(basicUrl);//设置基本的url
        Elements elements = doc.select("img[src]");
        for (Element element : elements) {
            String src = element.attr("src").trim().toString();
            // 相对路径的图片补全为绝对地址并铺满宽度
            if (src.startsWith("/")) {
                // absUrl resolves against the base URI set above, so with base B and src
                // "/img/a.png" the result is B's host followed by /img/a.png; the inline style
                // also replaces any style the image already had.
                element.attr("src", element.absUrl("src"));
                element.attr("style", "width:100%");
            }
        }
        // Only the outer HTML of p elements is returned, joined together; content outside
        // paragraphs is not included.
        Elements els2 = doc.getElementsByTag("p");
        return els2.toString();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    refreshLayout.finishRefresh(false);
                    showToast("获取信息失败");
                    break;

                case 1:
                    refreshLayout.finishRefresh(true);
                    String data = (String) msg.obj;
                    parseDetailData(data);
                    break;

                // Codes come in pairs per request: even numbers up to 6 are network failures and
                // the odd number after each carries the reply body.
                case 2:
                    showToast("");
                    break;
                case 3:
                    data = (String) msg.obj;
                    parseCollection(data);
                    break;
                case 4:
                    showToast("下单失败");
                    break;
                case 5:
                    data = (String) msg.obj;
                    parseConfirmOrder(data);
                    break;
                case 6:
                    showToast("下单失败");
                    break;
                case 7:
                    data = (String) msg.obj;
                    parseConfirmOrder(data);
                    break;
                case 8:
                    // Falls back to the bundled drawable if no thumbnail has been prepared.
                    if (shareBitmap == null) {
                        shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.x);
                    }
                    // Code 8 comes from share2Wechat and passes true; code 9 below comes from
                    // share2WechatPyq and passes false.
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

    private void showShareDialog() {
        InviteShareDialog dialog = new InviteShareDialog(this, "goodsdetail");
        // commitAllowingStateLoss lets the dialog be added even after the activity's state has
        // been saved, where a plain commit would throw.
        getSupportFragmentManager().beginTransaction().add(dialog, "InviteShareDialog").commitAllowingStateLoss();
    }

    @Override
    public void share2Wechat() {
        // Both share actions download the product image first; the share itself runs later on the
        // handler once the thumbnail is ready.
        prepareBitmap(goodsUrl, true);
    }

    @Override
    public void share2WechatPyq() {
        prepareBitmap(goodsUrl, false);
    }

    private void prepareBitmap(String imgUrl, boolean flag) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // This is a blocking download, which is why it runs on its own thread; a failed
                // download falls back to the bundled drawable.
                Bitmap bitmap = ImageUtil.getNetworkBitmap(imgUrl);
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.x);
                }
                // createScaledBitmap may return the source itself when it is already 108x108,
                // which is why the recycle below checks identity first.
                shareBitmap = Bitmap.createScaledBitmap(bitmap, 108, 108, true);
                // The full-size source is recycled once a separate scaled copy exists, to free its
                // pixel memory right away.
                if (shareBitmap != bitmap) {
                    bitmap.recycle();
                }
                if (flag) {
                    handler.sendEmptyMessage(8);
                } else {
                    handler.sendEmptyMessage(9);
                }
            }
        }.start();
    }

    /**
     * 重写物理返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of Back is consumed; other keys and actions fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            fromBrowserRetrurnType();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void fromBrowserRetrurnType() {
        // App.isFromBrowser marks that this page was opened from outside the app, so leaving it
        // must bring up MainActivity instead of just closing.
        if (App.isFromBrowser) {
            if (isLaunchedActivity(GroupGoodsDetailActivity.this, MainActivity.class)) {
                intent = new Intent(this, MainActivity.class);
                // When isLaunchedActivity reports true, MainActivity is started with
                // FLAG_ACTIVITY_NEW_TASK and this page closes.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else {
                //Create the synthetic stack builder
                intent = new Intent(this, MainActivity.class);
                // Otherwise a back stack is built from MainActivity's declared parents in the
                // manifest, ending with MainActivity, and then this page finishes.
                TaskStackBuilder.create(this)
                        .addParentStack(intent.getComponent())
                        .addNextIntent(intent)
                        .startActivities();
                finish();
            }
        } else {
            finish();
        }
    }

}
