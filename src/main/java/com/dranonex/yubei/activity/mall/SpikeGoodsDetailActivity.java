/*
 * Loads one promotional goods item from the server by its id and shows it as a detail page: image
 * banner, name, prices, sales, time range, an HTML description in a WebView and a favourite
 * toggle, with buying and WeChat sharing from the same screen. Every network call starts on a
 * fresh thread and ends by sending a numbered message to the activity's handler, which runs the
 * matching parse or share step on the main thread. A successful detail load fills detailBean and
 * the share fields, and resolves the sale state when none was passed in. Buying needs that load to
 * have finished. Sharing needs a non-empty share link.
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
import com.dranonex.yubei.bean.mall.SpikeGoodsDetailBean;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

public class SpikeGoodsDetailActivity extends BaseActivity implements SpikeGoodsOptionDialog.CheckOptionListener, InviteListener {

    /**
     * Holds only the MainActivity intent built when leaving; the launching intent is always read
     * through getIntent().
     */
    private Intent intent;
    private Context context = this;
    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private Banner banner_SpikeGoodsDetail;
    private TextView tv_goodsName_SpikeGoodsDetail;
    private TextView tv_price_SpikeGoodsDetail;
    private TextView tv_oldprice_SpikeGoodsDetail;
    private TextView tv_sales_SpikeGoodsDetail;
    private TextView tv_restTime_spikeGoodsDetail;
    private WebView web_SpikeGoodsDetail;
    private RelativeLayout rl_collection_SpikeGoodsDetail;
    private ImageView img_collection_SpikeGoodsDetail;
    private TextView tv_collection_SpikeGoodsDetail;
    private TextView tv_SpikeGoodsDetail_buy;

    private List<BannerBean> list_banner = new ArrayList<>();
    private int type;// 1开启活动 2即将开始
    /**
     * Product id from the intent, used only for the favourite request; ordering takes the id from
     * the loaded detail instead.
     */
    private int product_id = 0;
    /**
     * Promotion id from the intent; it is the path segment of the detail request, the id of the
     * order request and the promotion_id of the favourite request.
     */
    private int id = 0;
    private String goodsUrl;// 提供给分享的图片链接

    /**
     * Stays null until a detail response parses with the success code; the buy click and the
     * favourite toggle both check for null.
     */
    private SpikeGoodsDetailBean detailBean = null;

    /**
     * Filled from the detail; while it is null or empty the title bar's right button does nothing.
     */
    private String shareUrl = "";
    private String shareTitle = "";
    private String shareDesc = "";
    /**
     * Written by the bitmap worker thread and read by the handler on the main thread; once set,
     * later shares reuse it only if the worker's result is null.
     */
    private Bitmap shareBitmap = null;
    /**
     * Created during construction on the main thread, so it is bound to the main looper and every
     * parse or view update below runs there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 1 detail body and 0 detail failure, 3 favourite body and 2 favourite
            // failure, 5 order body and 4 order failure, 8 and 9 share with the boolean set to
            // true and to false.
            switch (msg.what){
                case 1:
                    refreshLayout.finishRefresh(true);
                    String data = (String) msg.obj;
                    parseDetailData(data);
                    break;
                case 0:
                    refreshLayout.finishRefresh(false);
                    showToast("获取信息失败");
                    break;
                case 3:
                    String data3 = (String) msg.obj;
                    parseCollection(data3);
                    break;
                case 2:
                    showToast("");
                    break;
                case 5:
                    String data4 = (String) msg.obj;
                    parseConfirmOrder(data4);
                    break;
                case 4:
                    showToast("下单失败");
                    break;
                case 8:
                    // A built-in image stands in when no share bitmap has been prepared, so the
                    // share call never gets null.
                    if (shareBitmap == null){
                        shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.x);
                    }
                    ShareUtils.shareWeixin_Url(context, shareUrl, shareTitle, shareDesc, true, shareBitmap);
                    break;
                case 9:
                    if (shareBitmap == null){
                        shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.x);
                    }
                    ShareUtils.shareWeixin_Url(context,shareUrl, shareTitle, shareDesc, false, shareBitmap);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_spike_goods_detail);
        // Missing extras default to 0. A type of 0 (favourites and footprints pass none) is taken
        // from the start time once the detail has loaded.
        id = getIntent().getIntExtra("id", 0);
        product_id = getIntent().getIntExtra("product_id", 0);
        type = getIntent().getIntExtra("type", 0);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar = findViewById(R.id.tb_spikeGoodsDetail);
        refreshLayout = findViewById(R.id.refresh_spikeGoodsDetail);
        initRefresh(refreshLayout, context);
        banner_SpikeGoodsDetail = findViewById(R.id.banner_SpikeGoodsDetail);
        tv_goodsName_SpikeGoodsDetail = findViewById(R.id.tv_goodsName_SpikeGoodsDetail);
        tv_price_SpikeGoodsDetail = findViewById(R.id.tv_price_SpikeGoodsDetail);
        tv_oldprice_SpikeGoodsDetail = findViewById(R.id.tv_oldprice_SpikeGoodsDetail);
        tv_oldprice_SpikeGoodsDetail.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_sales_SpikeGoodsDetail = findViewById(R.id.tv_sales_SpikeGoodsDetail);
        tv_restTime_spikeGoodsDetail = findViewById(R.id.tv_restTime_spikeGoodsDetail);
        web_SpikeGoodsDetail = findViewById(R.id.web_SpikeGoodsDetail);
        rl_collection_SpikeGoodsDetail = findViewById(R.id.rl_collection_SpikeGoodsDetail);
        img_collection_SpikeGoodsDetail = findViewById(R.id.img_collection_SpikeGoodsDetail);
        tv_collection_SpikeGoodsDetail = findViewById(R.id.tv_collection_SpikeGoodsDetail);
        tv_SpikeGoodsDetail_buy = findViewById(R.id.tv_SpikeGoodsDetail_buy);
        tv_SpikeGoodsDetail_buy.setClickable(false);
        // The button is styled from the intent's type; only a missing type is set by the detail.
        initBtnBuy(type);
        // Both listeners go to the BaseActivity dispatch, which calls onLeftClick, onRightClick
        // and onClick below.
        titleBar.setOnTitleBarListener(this);
        rl_collection_SpikeGoodsDetail.setOnClickListener(this);
        tv_SpikeGoodsDetail_buy.setOnClickListener(this);
        // The first load; pull-to-refresh repeats it with the same promotion id.
        getDetailData(id);
    }

    // 按活动状态设置购买按钮
    public void initBtnBuy(int type){
        // Any other value, including an unresolved 0, leaves the layout's default button look.
        if (type == 1){
            tv_SpikeGoodsDetail_buy.setBackground(getResources().getDrawable(R.drawable.bg_btn_spike_buy));
            tv_SpikeGoodsDetail_buy.setText("立即购买");
            tv_SpikeGoodsDetail_buy.setTextColor(getResources().getColor(R.color.day_mode_text_color));
        }else if (type == 2){
            tv_SpikeGoodsDetail_buy.setBackground(getResources().getDrawable(R.drawable.bg_btn_spike_buy1));
            tv_SpikeGoodsDetail_buy.setText("活动尚未开始");
            tv_SpikeGoodsDetail_buy.setTextColor(getResources().getColor(R.color.white));
        }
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
        // Only pull-down refresh applies here; the page has no further pages to load.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        getDetailData(id);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.rl_collection_SpikeGoodsDetail:
                // Sends the intent's product id, not the detail's; the server reply, not this
                // click, flips the shown state.
                doCollection(product_id, id);
                break;
            case R.id.tv_SpikeGoodsDetail_buy:
                // 1开启活动 2即将开始
                if (type == 1){
                    if (detailBean == null){
                        return;
                    }
                    // Shadows the field so that the order uses the product id the server returned
                    // for this promotion.
                    int product_id = detailBean.getProduct_id();
                    doConfirmOrder(id ,product_id);
                }
                break;
        }
    }

    // 更新收藏状态
    private void updataCollection(int collection){
        if (collection == 1){
            img_collection_SpikeGoodsDetail.setImageResource(R.drawable.collectioned);
            tv_collection_SpikeGoodsDetail.setText("已收藏");
        }else{
            img_collection_SpikeGoodsDetail.setImageResource(R.drawable.collection);
            tv_collection_SpikeGoodsDetail.setText("收藏");
        }
    }

    // 轮播图
    public void initBanner(final Banner banner, final List<BannerBean> list){
        List<String> imgurls = new ArrayList<>();
        for (int i = 0; i < list.size(); i++){
            imgurls.add(list.get(i).getAd_img());
        }
        // With no image URLs the banner is hidden but still configured and started on an empty
        // list.
        if (imgurls.size() > 0){
            banner.setVisibility(View.VISIBLE);
        }else {
            banner.setVisibility(View.GONE);
        }
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(imgurls);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(10000);
        //设置指示器样式和位置
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                String ad_link = list.get(position).getAd_link();
            }
        });
        //开始轮播
        banner.start();
    }

    // 显示选项Dialog
    private void showOption(List<GoodsOptionBean> list_options){
        final SpikeGoodsOptionDialog dialog = new SpikeGoodsOptionDialog(context, list_options, this);
        dialog.show();
    }

    // 获取详细数据
    private void getDetailData(final int id){
        new Thread(){
            @Override
            public void run() {
                super.run();
                // The promotion id is appended as a path segment; id 42 gives the constant
                // followed by "/42".
                String data = StringUtil.getActivityGoodsDetail + "/" + id;
                Log.i("入参：data", data);
                OkHttpUtils.doPost(context, data, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read on the callback's thread; only the resulting string
                        // crosses to the handler.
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

    // 解析详细数据
    private void parseDetailData(String data){
        Log.i("出参：data", data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            // SUCCEED_CODE comes from BaseActivity; any other code only shows the server's message
            // and leaves the page unchanged.
            if (status_code == SUCCEED_CODE){
                JSONObject data_ = jsonObject.getJSONObject("data");
                if (data_ == null){
                    return;
                }else {
                    detailBean = new Gson().fromJson(data_.toString(), SpikeGoodsDetailBean.class);
                    if (detailBean == null){
                        return;
                    }else {
                        shareTitle = detailBean.getTitle();
                        shareDesc = detailBean.getTitle();
                        goodsUrl = detailBean.getProduct_image();
                        shareUrl = detailBean.getUrl();
                        // Cleared first so that a refresh replaces the single product image
                        // instead of adding a second one.
                        list_banner.clear();
                        list_banner.add(new BannerBean("", "", detailBean.getProduct_image()));
                        initBanner(banner_SpikeGoodsDetail, list_banner);
                        String name = detailBean.getTitle();
                        String price = detailBean.getPrice();
                        detailBean.getProduct_price();
                        String oldPrice = detailBean.getCost_price();
                        int sales = detailBean.getSales_volume();
                        String startTime = detailBean.getStartd_at();
                        String endTime = detailBean.getEnd_at();
                        updataGoodsData(name, price, oldPrice, sales, startTime, endTime);
                        // Only when no type came with the intent. Both strings use the same
                        // fixed-width pattern, so text order follows time order: on the same day
                        // "09:30:00" compares below a start of "10:00:00", giving 2 (not started);
                        // equal or later gives 1.
                        if (type == 0) {
                            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                            type = now.compareTo(startTime) < 0 ? 2 : 1;
                            initBtnBuy(type);
                        }
                        String content = detailBean.getProduct_content();
                        // Relative image paths in the description are made absolute against
                        // StringUtil.imageUrl before display.
                        String html = processImgPercent(content, StringUtil.imageUrl);

                        // With a null base URL the WebView cannot resolve relative links, which is
                        // why image sources were rewritten first.
                        web_SpikeGoodsDetail.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                        // 收藏状态
                        int collection = detailBean.getCollection();
                        updataCollection(collection);

                        tv_SpikeGoodsDetail_buy.setClickable(true);
                    }
                }
            }else {
                showToast(""+message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    // 更新商品数据
    private void updataGoodsData(String name, String price, String oldPrice, int sales, String startTime, String endTime){
        tv_goodsName_SpikeGoodsDetail.setText(""+name);
        tv_price_SpikeGoodsDetail.setText("￥" + price);
        tv_oldprice_SpikeGoodsDetail.setText("￥" + oldPrice);
        tv_sales_SpikeGoodsDetail.setText("销量: " + sales);
        tv_restTime_spikeGoodsDetail.setText(startTime + "-" + endTime);
    }

    // 点击收藏
    private void doCollection(final int product_id, final int id){
        new Thread(){
            @Override
            public void run() {
                super.run();
                List<RParams> list_params = new ArrayList<RParams>();
                list_params.add(new RParams("product_id", ""+product_id));
                // Sends three form fields: product_id, a fixed type of "1" and promotion_id, the
                // promotion id.
                list_params.add(new RParams("type", ""+1));
                list_params.add(new RParams("promotion_id", ""+id));

                OkHttpUtils.doPost(context, StringUtil.doCollection, list_params, new Callback() {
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

    // 解析收藏返回
    private void parseCollection(String data){
        try {
            JSONObject jsonObject = new JSONObject(data);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");

            // Uses a literal 200 rather than SUCCEED_CODE. The new state is the opposite of the
            // cached one, not a value read from the reply; with no detail loaded only the message
            // is shown.
            if (status_code == 200){
                // 切换收藏状态
                if (detailBean != null){
                    if (detailBean.getCollection() == 0){
                        detailBean.setCollection(1);
                        updataCollection(1);
                    }else {
                        detailBean.setCollection(0);
                        updataCollection(0);
                    }
                }
                showToast(""+message);
            }else {
                showToast(""+message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            dateErr();
        }
    }

    // 下单
    private void doConfirmOrder(final int id , final int product_id){
        sLog2("id=" + id);
        sLog2("product_id=" + product_id);

        new Thread(){
            @Override
            public void run() {
                super.run();
                List<RParams> list_params = new ArrayList<RParams>();
                // Both ids go as form fields; the server's reply carries the new order's id.
                list_params.add(new RParams("id", "" + id));
                list_params.add(new RParams("product_id", "" + product_id));
                OkHttpUtils.doPost(context, StringUtil.spikeGoods, list_params, new Callback() {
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

    // 解析下单返回
    private void parseConfirmOrder(String data){
        try {
            JSONObject jsonObject = new JSONObject(data);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200){
                // The server's message is shown before the order id is read, so it appears even if
                // parsing then fails.
                showToast(""+message);
                JSONObject data_ = jsonObject.getJSONObject("data");
                if (data_ == null){
                    return;
                }else {
                    // The order id in data.id is the only value passed on to the confirmation
                    // screen.
                    int oid = data_.getInt("id");
                    go2Confirm(oid);
                }
            }else {
                showToast(""+message);
            }
        }catch (JSONException e){
            e.printStackTrace();
            dateErr();
        }
    }

    // 跳转到确认订单
    private void go2Confirm(int oid){
        Intent intent = new Intent(context, ConfirmSpikeOrderActivity.class);
        // ConfirmSpikeOrderActivity reads the order under the key "oid"; this screen stays on the
        // back stack.
        intent.putExtra("oid", oid);
        startActivity(intent);
    }

    @Override
    public void buyNow(GoodsOptionBean bean, int position) {
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        fromBrowserRetrurnType();
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        // shareUrl is empty until a detail loads, and null if the detail had no url; either way
        // the tap does nothing.
        if (shareUrl == null || shareUrl.equals("")){

        }else {
            showShareDialog();
        }
    }

    public String processImgPercent(String html, String baseUri) {
        // Jsoup builds a full document even from a fragment, so the description gains html, head
        // and body around its content.
        Document doc = Jsoup.parse(html);
        if (doc == null)
            return "";

        // The base URI is what absUrl resolves against below.
        doc.setBaseUri(baseUri);
        Elements imgs = doc.select("img[src]");
        for (Element img : imgs) {
            // Only root-relative sources are rewritten: "/a.png" becomes the base URI's scheme and
            // host followed by "/a.png". Other sources keep their value and get no width style.
            if (img.attr("src").trim().startsWith("/")) {
                img.attr("src", img.absUrl("src"));
                img.attr("style", "width:100%");
            }
        }
        // Only paragraph elements are returned, so any description content outside a p tag, such
        // as a top-level image, is not shown.
        Elements elements = doc.getElementsByTag("p");
        //直接返回Elements
        return elements.toString();
    }


    // 分享
    private void showShareDialog(){
        InviteShareDialog dialog = new InviteShareDialog(this, "goodsdetail");
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, without throwing.
        getSupportFragmentManager().beginTransaction().add(dialog, "InviteShareDialog").commitAllowingStateLoss();
    }

    @Override
    public void copy2Url() {
        // 复制链接
    }

    @Override
    public void savePic() {
        // 保存图片
    }

    @Override
    public void share2Wechat() {
        // 分享到微信
        // 准备分享图片  goodsUrl
        prepareBitmap(goodsUrl, true);
    }

    @Override
    public void share2WechatPyq() {
        // 分享到朋友圈
        prepareBitmap(goodsUrl, false);
    }

    private void prepareBitmap(final String path, final boolean isWx){
        new Thread(){
            @Override
            public void run() {
                super.run();
                // A network fetch, hence the worker thread; a null result falls back to the
                // built-in image.
                Bitmap bitmap = ImageUtil.getNetworkBitmap(path);
                if (bitmap == null){
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.x);
                }
                // The share image is fixed at 108x108 pixels whatever the source size. The source
                // bitmap is recycled only after a separate scaled one exists.
                Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, 108, 108, true);
                shareBitmap = bitmap1;
                if (bitmap1 != bitmap) {
                    bitmap.recycle();
                }
                // The chosen target travels only as the message code; the handler maps it back to
                // the boolean.
                if (isWx){
                    handler.sendEmptyMessage(8);
                }else {
                    handler.sendEmptyMessage(9);
                }
            }
        }.start();
    }

    //////////////     返回键处理     /////////////////
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back is consumed on key down so that the browser-entry check below always decides how
        // the screen closes.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)){
            fromBrowserRetrurnType();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 是否要弹出首页
    private void fromBrowserRetrurnType(){
        // When the app was opened from a browser link, MainActivity is opened before this screen
        // closes, so back does not leave the app.
        if (App.isFromBrowser){
            if (isLaunchedActivity(this, MainActivity.class)){
                // Taken when isLaunchedActivity reports MainActivity as already launched; NEW_TASK
                // is set because the MainActivity task may differ from this one.
                intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }else {
                intent = new Intent(this, MainActivity.class);
                // Otherwise MainActivity's declared parent chain and MainActivity itself are
                // started as a fresh back stack.
                TaskStackBuilder.create(this)
                        .addParentStack(intent.getComponent())
                        .addNextIntent(intent)
                        .startActivities();

                finish();
            }
        }else {
            // Normal entry just closes this screen and returns to whatever opened it.
            finish();
        }
    }
}
