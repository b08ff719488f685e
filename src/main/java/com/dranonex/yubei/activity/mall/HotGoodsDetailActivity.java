/*
 * Shows the detail page of one activity product and lets the user collect it, buy it or share it.
 * The ids come from the launching intent, and each network call runs on a background thread that
 * posts the raw response text to the main-thread Handler under a fixed message code.
 * parseDetailData fills the banner, labels, WebView and collection icon, and only then enables the
 * collect and buy buttons. A successful buy response opens ConfirmActivityOrderActivity with the
 * returned data. Sharing loads and scales a thumbnail on a thread before the Handler sends it to
 * WeChat.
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
import android.util.Log;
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
import com.dranonex.yubei.bean.mall.HotGoodsDetailBean;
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

/**
 * 热销商品详情
 */
public class HotGoodsDetailActivity extends BaseActivity implements SpikeGoodsOptionDialog.CheckOptionListener, InviteListener {

    private Context context;
    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private Banner banner;
    private TextView tv_goodsName_hotGoodsDetail;
    private TextView tv_price_hotGoodsDetail;
    private TextView tv_oldprice_hotGoodsDetail;
    private TextView tv_sales_hotGoodsDetail;
    private WebView web_hotGoodsDetail;
    private RelativeLayout rl_collection_hotGoodsDetail;
    private ImageView img_collection_hotGoodsDetail;
    private TextView tv_collection_hotGoodsDetail;
    private TextView tv_hotGoodsDetail_buy;

    /**
     * Holds only the product image after each successful detail parse, because parseDetailData
     * clears it before adding.
     */
    private List<BannerBean> list_banner = new ArrayList<>();
    /**
     * Both ids default to 0 when the intent lacks the extra; id selects the detail URL and the buy
     * request, while collection sends both.
     */
    private int product_id = 0;//商品id
    private int id = 0;//活动商品id
    /**
     * Stays null until the first successful detail parse; parseCollection reads it, which is why
     * the collect button starts disabled.
     */
    private HotGoodsDetailBean detailBean = null;
    /**
     * Product image URL that prepareBitmap downloads as the share thumbnail.
     */
    private String goodsUrl;
    /**
     * An empty shareUrl makes onRightClick return early, so the share dialog only opens once the
     * detail has supplied a URL.
     */
    private String shareUrl = "";
    private String shareTitle = "";
    private String shareDesc = "";
    /**
     * Written by the prepareBitmap thread before it sends message 8 or 9, then read by the Handler
     * on the main thread.
     */
    private Bitmap shareBitmap = null;
    /**
     * Reused by fromBrowserRetrurnType when it builds the MainActivity launch.
     */
    private Intent intent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_hot_goods_detail);

        // Extras missing from the intent fall back to 0, which is then used in the request path as
        // is.
        id = getIntent().getIntExtra("id", 0);
        product_id = getIntent().getIntExtra("product_id", 0);
        initView();
    }

    @Override
    public void initView() {
        super.initView();

        titleBar = findViewById(R.id.tb_hotGoodsDetail);
        refreshLayout = findViewById(R.id.refresh_hotGoodsDetail);
        // Wires pull-to-refresh to doRefresh, which reloads the same detail.
        initRefresh(refreshLayout, context);
        banner = findViewById(R.id.banner_hotGoodsDetail);
        tv_goodsName_hotGoodsDetail = findViewById(R.id.tv_goodsName_hotGoodsDetail);
        tv_price_hotGoodsDetail = findViewById(R.id.tv_price_hotGoodsDetail);
        tv_oldprice_hotGoodsDetail = findViewById(R.id.tv_oldprice_hotGoodsDetail);
        // setFlags replaces the paint's whole flag set with just strike-through, marking the
        // original price as crossed out.
        tv_oldprice_hotGoodsDetail.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_sales_hotGoodsDetail = findViewById(R.id.tv_sales_hotGoodsDetail);
        web_hotGoodsDetail = findViewById(R.id.web_hotGoodsDetail);
        rl_collection_hotGoodsDetail = findViewById(R.id.rl_collection_hotGoodsDetail);
        img_collection_hotGoodsDetail = findViewById(R.id.img_collection_hotGoodsDetail);
        tv_collection_hotGoodsDetail = findViewById(R.id.tv_collection_hotGoodsDetail);
        tv_hotGoodsDetail_buy = findViewById(R.id.tv_hotGoodsDetail_buy);

        // The Activity itself is the listener; onClick dispatches on the view id and
        // onLeftClick/onRightClick handle the title bar.
        titleBar.setOnTitleBarListener(this);
        rl_collection_hotGoodsDetail.setOnClickListener(this);
        tv_hotGoodsDetail_buy.setOnClickListener(this);

        //数据加载完成前禁止点击
        rl_collection_hotGoodsDetail.setClickable(false);
        tv_hotGoodsDetail_buy.setClickable(false);

        // First load; the buttons are enabled only when this response parses successfully.
        getDetailData(id);

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data;
            // Codes come in pairs per request: 0/1 detail failure/success, 2/3 collect, 4/5 order,
            // and 8/9 the two share targets after the thumbnail is ready.
            switch (msg.what) {
                case 0:
                    // Ends the refresh indicator as failed; the buttons stay as they were, so a
                    // first-load failure leaves them disabled.
                    refreshLayout.finishRefresh(false);
                    showToast("获取信息失败");
                    break;

                case 1:
                    refreshLayout.finishRefresh(true);
                    data = (String) msg.obj;
                    parseDetailData(data);
                    break;

                case 2://收藏失败
                    showToast("");
                    break;

                case 3://收藏结果
                    data = (String) msg.obj;
                    parseCollection(data);
                    break;

                case 4://下单失败
                    showToast("下单失败");
                    break;

                case 5://确认下单结果
                    data = (String) msg.obj;
                    parseConfirmOrder(data);
                    break;

                case 8://share2Wechat()
                    // Falls back to a bundled drawable in case no thumbnail was prepared.
                    if (shareBitmap == null) {
                        shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.x);
                    }
                    // The boolean true selects a WeChat chat share; case 9 passes false for the
                    // Moments feed.
                    ShareUtils.shareWeixin_Url(context, shareUrl, shareTitle, shareDesc, true, shareBitmap);
                    break;

                case 9://share2WechatPyq()
                    if (shareBitmap == null) {
                        shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.x);
                    }
                    ShareUtils.shareWeixin_Url(context, shareUrl, shareTitle, shareDesc, false, shareBitmap);
                    break;
            }
        }
    };

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                doRefresh();
            }
        });
        // Only pull-down refresh is used since the page shows a single product.
        refreshLayout.setEnableLoadMore(false);//禁用上拉加载更多
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        // Refresh repeats the detail request with the same activity id read in onCreate.
        getDetailData(id);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_collection_hotGoodsDetail://收藏

                // Sends a toggle request; the new state is decided locally in parseCollection on
                // success.
                doCollection(product_id, id);

                break;

            case R.id.tv_hotGoodsDetail_buy://立即购买
                // Ordering sends only the activity id; product_id is added later when opening the
                // confirm screen.
                doConfirmOrder(id);

                break;
        }
    }

    //刷新收藏结果
    private void updataCollection(int collection) {

        // Only 1 counts as collected; 0 or any other value shows the uncollected icon and text.
        if (collection == 1) {//已收藏
            img_collection_hotGoodsDetail.setImageResource(R.drawable.collectioned);
            tv_collection_hotGoodsDetail.setText("已收藏");
        } else {//未收藏
            img_collection_hotGoodsDetail.setImageResource(R.drawable.collection);
            tv_collection_hotGoodsDetail.setText("收藏");
        }

    }

    private void updataGoodsData(String title, String price, String unitPrice, int sales) {
        //商品信息
        tv_goodsName_hotGoodsDetail.setText(title + "");
        // Prices arrive as strings and are shown with a yen sign prefix; sales is an int, e.g. 12
        // shows "销量: 12".
        tv_price_hotGoodsDetail.setText("￥" + price);
        tv_oldprice_hotGoodsDetail.setText("￥" + unitPrice);
        tv_sales_hotGoodsDetail.setText("销量: " + sales);
    }

    private void initBannerData() {

        // Clearing first leaves the list empty, so initBanner will hide the banner.
        list_banner.clear();

        initBanner(banner, list_banner);

    }

    public void initBanner(Banner banner, List<BannerBean> list_banner) {
        List<String> list_img = new ArrayList<>();
        // Extracts just the image URLs that the banner loader needs, in list order.
        for (int i = 0; i < list_banner.size(); i++) {
            list_img.add(list_banner.get(i).getAd_img());
        }
        // An empty list hides the banner entirely instead of showing a blank pager.
        if (list_img.size() > 0) {
            banner.setVisibility(View.VISIBLE);
        } else {
            banner.setVisibility(View.GONE);
        }
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(list_img);
        banner.setBannerAnimation(Transformer.Default);
        banner.isAutoPlay(true);
        // Pages auto-advance every 10000 ms, i.e. every ten seconds.
        banner.setDelayTime(10000);
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                BannerBean bannerBean = list_banner.get(position);
                String ad_link = bannerBean.getAd_link();
            }
        });
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * Builds three fixed option entries and opens the option dialog with them.
     */
    private void setOptionData() {
        List<GoodsOptionBean> list = new ArrayList<>();
        list.add(new GoodsOptionBean("", "", "套装一", 15, 22));
        list.add(new GoodsOptionBean("", "", "套装二", 18, 28));
        list.add(new GoodsOptionBean("", "", "套装三", 22, 100));

        showOption(list);
    }

    private void showOption(List<GoodsOptionBean> list) {
        // Passing this registers the Activity as CheckOptionListener, so the dialog's choice
        // arrives in buyNow.
        SpikeGoodsOptionDialog spikeGoodsOptionDialog = new SpikeGoodsOptionDialog(context, list, this);
        spikeGoodsOptionDialog.show();

    }

    private void go2Confirm(String data, int activityId, int productId) {
        // The confirm screen receives the order JSON text from the confirm-order response plus
        // both ids.
        Intent intent = new Intent(context, ConfirmActivityOrderActivity.class);
        intent.putExtra("type", 4);
        intent.putExtra("order_id", "");
        intent.putExtra("id", activityId);
        intent.putExtra("product_id", productId);
        intent.putExtra("data", data);
        intent.putExtra("group_type", 1);
        startActivity(intent);
    }

    //获取热销数据详情
    private void getDetailData(int activityId) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The activity id is appended as a path segment; the POST carries no form
                // parameters.
                String url = StringUtil.getActivityGoodsDetail + "/" + activityId;
                OkHttpUtils.doPost(context, url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Failure code 0 lets the Handler stop the refresh and show an error
                        // toast.
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read here on the OkHttp callback thread and passed on as a
                        // string, since views can only be updated on the main thread.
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

    //收藏商品
    private void doCollection(int product_id, int activity_id) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list = new ArrayList<>();
                // All values are sent as strings; "4" is the collection type for this kind of
                // product, and promotion_id carries the activity id.
                list.add(new RParams("product_id", "" + product_id));
                list.add(new RParams("type", "4"));//收藏类型
                list.add(new RParams("promotion_id", "" + activity_id));
                OkHttpUtils.doPost(context, StringUtil.doCollection, list, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Network failure maps to code 2; a server-side refusal instead arrives as
                        // code 3 with a non-200 status.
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

    /**
     * The response carries no new state, so on status 200 the local flag is flipped: collection 0
     * becomes 1 and shows the collected icon, 1 becomes 0. Any other status only shows the server
     * message.
     */
    private void parseCollection(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200) {
                if (detailBean.getCollection() == 0) {//收藏状态(0为未收藏，1为收藏)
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
            // Malformed JSON leaves the collection state unchanged.
            dateErr();
        }
    }

    /**
     * Compares against SUCCEED_CODE from BaseActivity, while the collect and order parsers compare
     * against a literal 200.
     */
    private void parseDetailData(String data) {
        Log.i("testtest", "hostList parsePageData parseDetailData:" + data);

        try {
            JSONObject jsonObject = new JSONObject(data);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == SUCCEED_CODE) {
                // org.json's getJSONObject throws JSONException when "data" is absent or not an
                // object, which lands in the catch block below.
                JSONObject data_ob = jsonObject.getJSONObject("data");
                if (data_ob != null) {
                    detailBean = new Gson().fromJson(data_ob.toString(), HotGoodsDetailBean.class);
                    if (detailBean != null) {
                        //设置标题和描述用来给分享使用
                        shareTitle = detailBean.getTitle();
                        shareDesc = detailBean.getTitle();
                        goodsUrl = detailBean.getProduct_image();
                        shareUrl = detailBean.getUrl();
                        //轮播图
                        list_banner.clear();
                        // The banner is rebuilt from the single product image each time, so
                        // repeated refreshes do not accumulate entries.
                        list_banner.add(new BannerBean("", "", detailBean.getProduct_image()));
                        initBanner(banner, list_banner);
                        //商品信息
                        String title = detailBean.getTitle();
                        String price = detailBean.getPrice();
                        detailBean.getProduct_price();
                        int sales = detailBean.getSales_volume();
                        String unitPrice = detailBean.getCost_price();
                        updataGoodsData(title, price, unitPrice, sales);
                        //商品详情
                        //解析富文本,添加base url
                        String content = processImgPercent(detailBean.getProduct_content(), StringUtil.imageUrl);

                        // No base URL is given because the image sources were already made
                        // absolute above.
                        web_hotGoodsDetail.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                        //收藏状态(0为未收藏，1为收藏)
                        updataCollection(detailBean.getCollection());
                        // Enabled only on this success path; earlier failures leave both buttons
                        // unclickable.
                        rl_collection_hotGoodsDetail.setClickable(true);
                        tv_hotGoodsDetail_buy.setClickable(true);
                    }
                }
            } else {
                showToast("" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * Follows the same thread-callback-handler pattern with codes 4 for failure and 5 for a
     * response.
     */
    private void doConfirmOrder(int activity_id) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list = new ArrayList<>();
                list.add(new RParams("id", "" + activity_id));

                OkHttpUtils.doPost(context, StringUtil.confirmOrder_ActivityGoods, list, new Callback() {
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
        Log.i("testtest", "parseConfirmOrder:" + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200) {
                JSONObject data_ob = jsonObject.getJSONObject("data");
                if (data_ob != null) {
                    // Uses the fields id and product_id from the launching intent to open the
                    // confirm screen.
                    go2Confirm(data_ob.toString(), id, product_id);
                }
            } else {
                showToast("" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A response without a usable "data" object reaches here, and no screen is opened.
            dateErr(e);
        }
    }

    @Override
    public void buyNow(GoodsOptionBean optionBean, int count) {

    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        fromBrowserRetrurnType();
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);

        // Also catches a null URL, since the detail bean may not supply one.
        if (shareUrl == null || shareUrl.equals("")) {
            return;
        }
        showShareDialog();
    }

    //补全图片的相对路径，只返回<p>标签内容
    public String processImgPercent(String html, String baseUrl) {
        Document document = Jsoup.parse(html);

        if (document == null) {
            return "";
        }

        // absUrl needs this base URI to resolve the relative sources.
        document.setBaseUri(baseUrl);

        for (Element element : document.select("img[src]")) {
            String src = element.attr("src").trim();

            if (src.startsWith("/")) {
                String newSrc = element.absUrl("src");
                element.attr("src", newSrc);
                element.attr("style", "width:100%");
            }
        }
        // Elements.toString joins each paragraph's outer HTML with newlines.
        return document.getElementsByTag("p").toString();
    }

    private void showShareDialog() {
        InviteShareDialog shareDialog = new InviteShareDialog(this, "goodsdetail");
        // commitAllowingStateLoss lets the dialog be added even if the Activity state has already
        // been saved.
        getSupportFragmentManager().beginTransaction().add(shareDialog, "InviteShareDialog").commitAllowingStateLoss();
    }

    @Override
    public void share2Wechat() {
        // Called by the share dialog through InviteListener; true routes to a chat share and false
        // to Moments.
        prepareBitmap(goodsUrl, true);
    }

    @Override
    public void share2WechatPyq() {
        prepareBitmap(goodsUrl, false);
    }

    //获取bitmap
    private void prepareBitmap(String url, boolean isShareWx) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Bitmap bitmap = ImageUtil.getNetworkBitmap(url);
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.x);
                }
                shareBitmap = Bitmap.createScaledBitmap(bitmap, 108, 108, true);
                if (shareBitmap != bitmap) {
                    bitmap.recycle();
                }

                // The Handler performs the share on the main thread using the thumbnail just
                // stored.
                if (isShareWx) {//分享到微信
                    handler.sendEmptyMessage(8);//share2Wechat()
                } else {//分享到微信朋友圈
                    handler.sendEmptyMessage(9);//share2WechatPyq()
                }
            }
        }.start();
    }

    @Override
    public void copy2Url() {

    }

    @Override
    public void savePic() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the key-down of back and returns true to consume it, so the default finish
        // never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            fromBrowserRetrurnType();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Without App.isFromBrowser it just finishes. When MainActivity is already launched it starts
     * it with FLAG_ACTIVITY_NEW_TASK and finishes. Otherwise it starts MainActivity through a
     * TaskStackBuilder that adds its declared parent stack, so back navigation from it has a task
     * to return through.
     */
    private void fromBrowserRetrurnType() {
        if (App.isFromBrowser) {
            if (isLaunchedActivity(this, MainActivity.class)) {
                intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else {
                // Reuses an intent left from an earlier call, which also targets MainActivity.
                if (intent == null) {
                    intent = new Intent(this, MainActivity.class);
                }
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
