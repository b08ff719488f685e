/*
 * Shows one product's detail screen for the id passed in the launching intent, and lets the user
 * toggle its collection state or buy it. Each network call starts a new thread that posts through
 * OkHttpUtils, and its callback only forwards the result as a Message to the shared handler. The
 * handler's what code picks the parser on the main thread: 0/1 for the detail, 2/3 for the
 * purchase, and 4/5 for the collection. parseGoodsDetail fills detailBean, which both the buy
 * button and the collection toggle read. So, until a detail load succeeds, buying does nothing and
 * a collection reply changes no icon. A purchase goes through CardGoodsOptionDialog, which calls
 * back buyNow; a successful order opens PayActivity and closes this screen.
 */
package com.dranonex.yubei.activity.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.BannerBean;
import com.dranonex.yubei.bean.mall.MallGoodsDetailBean;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.dialog.CardGoodsOptionDialog;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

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

/**
 * Acts as the option dialog's CheckOptionListener, so the attribute and quantity the user picks
 * come back through buyNow.
 */
public class CardTicketGoodsDetailActivity extends BaseActivity implements CardGoodsOptionDialog.CheckOptionListener {
    @Override
    public void add2Car(MallGoodsDetailBean.AttrsBean attrsBean, int num) {

    }

    /**
     * Shared Context for requests, dialogs and the refresh setup; the worker threads capture it as
     * well.
     */
    private Context context = this;
    @BindView(R.id.tb_CardGoodsDetail)
    TitleBar titleBar;
    @BindView(R.id.banner_CardGoodsDetail)
    Banner banner;
    @BindView(R.id.tv_goodsName_CardGoodsDetail)
    TextView tv_goodsName;
    @BindView(R.id.tv_price_CardGoodsDetail)
    TextView tv_price;
    @BindView(R.id.tv_oldprice_CardGoodsDetail)
    TextView tv_oldprice;
    @BindView(R.id.tv_sales_CardGoodsDetail)
    TextView tv_sales;
    @BindView(R.id.web_CardGoodsDetail)
    WebView webview;
    private List<BannerBean> list_banner = new ArrayList<>();
    @BindView(R.id.refresh_CardGoodsDetail)
    SmartRefreshLayout refreshLayout;
    private ZLoadingDialog dialog;
    @BindView(R.id.img_collection_CardGoodsDetail)
    ImageView img_collection;
    @BindView(R.id.tv_collection_CardGoodsDetail)
    TextView tv_collection;
    @BindView(R.id.rl_collection_CardGoodsDetail)
    RelativeLayout rl_collection;
    @BindView(R.id.tv_CardGoodsDetail_buy)
    TextView tv_buy;
    /**
     * Stays 0 when the intent carries no "id" extra; the same value is used for the detail,
     * collection and purchase requests.
     */
    private int goodsId = 0;//商品id
    /**
     * Null until the first successful detail parse, and replaced on every successful refresh.
     */
    private MallGoodsDetailBean detailBean = null;

    /**
     * Overwritten by buyNow on each purchase, just before the order request is sent.
     */
    private String attr_id = "";
    private int num = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.layout_card_ticket_goods_detail);
        goodsId = getIntent().getIntExtra("id", 0);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar.setOnTitleBarListener(this);
        initRefresh(refreshLayout, context);
        // Only the purchase flow shows this loading dialog; handler cases 2 and 3 dismiss it.
        dialog = initLoading(context, getString(R.string.loading), Z_TYPE.ROTATE_CIRCLE);
        getGoodsDetail(goodsId);
    }

    @Override
    public void initRefresh(final SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        // Only pull-to-refresh is kept, and it simply re-fetches the same goodsId.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(refresh -> {
            doRefresh();
        });
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        getGoodsDetail(goodsId);
    }

    /**
     * Built on the main thread as a field initializer, so messages sent from callback threads run
     * here, where views may be touched. Message codes come in failure/success pairs: 0/1 for the
     * detail, 2/3 for the purchase, 4/5 for the collection.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Also ends the first load started from initView, because initRefresh wires
                    // this layout before getGoodsDetail runs.
                    refreshLayout.finishRefresh(false);
                    showToast("获取信息失败");
                    break;
                case 1:
                    refreshLayout.finishRefresh(true);
                    // msg.obj carries the raw response body string read in the callback.
                    String data = (String) msg.obj;
                    parseGoodsDetail(data);
                    break;
                case 2:
                    dialog.dismiss();
                    showToast("购买失败");
                    break;
                case 3:
                    dialog.dismiss();
                    String data1 = (String) msg.obj;
                    parseDoOrder(data1);
                    break;
                case 4:
                    showToast("");
                    break;
                case 5:
                    String data4 = (String) msg.obj;
                    parseCollection(data4);
                    break;
            }
        }
    };

    /**
     * An empty list returns early and leaves the banner as it was. Otherwise each bean's ad_img
     * becomes one slide, so three image URLs give three slides.
     */
    public void initBanner(Banner banner, List<BannerBean> list) {
        if (list.size() == 0) {
            return;
        }
        List<String> images = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String img = list.get(i).getAd_img();
            images.add(img);
        }
        if (images.size() > 0) {
            banner.setVisibility(View.VISIBLE);
        } else {
            banner.setVisibility(View.GONE);
        }
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(images);
        banner.setBannerAnimation(Transformer.Default);
        banner.isAutoPlay(true);
        // Waits 10000 ms, that is 10 seconds, between automatic slide changes.
        banner.setDelayTime(10000);
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                list.get(position).getAd_link();
            }
        });
        banner.start();
    }

    @OnClick({R.id.rl_collection_CardGoodsDetail, R.id.tv_CardGoodsDetail_buy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_collection_CardGoodsDetail:
                doCollection(goodsId);
                break;
            case R.id.tv_CardGoodsDetail_buy:
                // Passes detailBean as it stands, which may still be null before the first load.
                setOptionData(detailBean);
                break;
        }
    }

    /**
     * The dialog opens only when the detail is loaded and has at least one attribute; otherwise
     * the tap is silently ignored.
     */
    private void setOptionData(MallGoodsDetailBean detailBean) {
        if (detailBean != null) {
            List<MallGoodsDetailBean.AttrsBean> list_options = detailBean.getAttrs();
            if (list_options != null && list_options.size() > 0) {
                showOption(list_options, detailBean);
            }
        }
    }

    private void showOption(List<MallGoodsDetailBean.AttrsBean> list, MallGoodsDetailBean detailBean) {
        CardGoodsOptionDialog optionDialog = new CardGoodsOptionDialog(context, list, detailBean, this);
        optionDialog.show();
    }

    /**
     * 0 means not collected; any other value shows the collected icon and text.
     */
    private void setCollectionStatus(int status) {
        if (status == 0) {
            img_collection.setImageResource(R.drawable.collection);
            tv_collection.setText("收藏");
        } else {
            img_collection.setImageResource(R.drawable.collectioned);
            tv_collection.setText("已收藏");
        }
    }

    private void getGoodsDetail(int id) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list = new ArrayList<>();
                list.add(new RParams("id", "" + id));
                // The callback touches no views and only hands results to the handler, because it
                // may run off the main thread.
                Callback callback = new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Reads the whole body as one string; a body can be read only once.
                        String data = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = data;
                        handler.sendMessage(msg);
                    }
                };
                OkHttpUtils.doPost(context, StringUtil.getGoodsDetail, list, callback);
            }
        }.start();
    }

    private void parseGoodsDetail(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // getInt and getString throw JSONException when a key is missing or has the wrong
            // type, which sends the flow to dateErr.
            final int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200) {
                JSONObject dataArray = jsonObject.getJSONObject("data");
                if (dataArray != null) {
                    detailBean = new Gson().fromJson(dataArray.toString(), MallGoodsDetailBean.class);
                    // Cleared before refilling, so a refresh doesn't pile duplicate slides onto
                    // the banner.
                    list_banner.clear();
                    if (detailBean != null) {
                        //设置商品轮播图片
                        List<String> list_images = detailBean.getImage();
                        if (list_images != null && list_images.size() > 0) {
                            for (int i = 0; i < list_images.size(); i++) {
                                // Wraps each image URL in a BannerBean so the images reuse
                                // initBanner's banner-list path.
                                list_banner.add(new BannerBean("", "", list_images.get(i)));
                            }
                        }
                        initBanner(banner, list_banner);
                        //设置商品详情
                        tv_goodsName.setText("" + detailBean.getTitle());
                        tv_price.setText("¥" + detailBean.getMember_price());
                        tv_oldprice.setText("¥" + detailBean.getPrice());
                        tv_sales.setText("销量：" + detailBean.getSales());
                        // The "" + prefix turns a null content into the literal text "null" rather
                        // than throwing.
                        String content = "" + detailBean.getContent();
                        // Rewrites root-relative image sources against StringUtil.imageUrl and
                        // keeps only the paragraph markup.
                        String htmlData = processImgPercent(content, StringUtil.imageUrl);
                        // The base URL is null here, so images load only if their src is already
                        // absolute after processImgPercent.
                        webview.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
                        //设置收藏状态
                        setCollectionStatus(detailBean.getCollection());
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

    private void doCollection(int goodsId) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list = new ArrayList<>();
                list.add(new RParams("product_id", "" + goodsId));
                // Every toggle sends the same fixed type and promotion_id values; only product_id
                // varies.
                list.add(new RParams("type", "6"));
                list.add(new RParams("promotion_id", "0"));
                Callback callback = new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Case 4 handles a collection request that fails at the network level.
                        handler.sendEmptyMessage(4);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 5;
                        msg.obj = data;
                        handler.sendMessage(msg);
                    }
                };
                OkHttpUtils.doPost(context, StringUtil.doCollection, list, callback);
            }
        }.start();
    }

    /**
     * The reply does not carry the new state, so a 200 response flips the local flag instead. For
     * example, collection 0 becomes 1 and the collected icon is shown; a second successful tap
     * flips it back to 0.
     */
    private void parseCollection(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            final int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200) {
                // 详情尚未加载时没有可切换的收藏状态
                if (detailBean != null) {
                    if (detailBean.getCollection() == 0) {
                        detailBean.setCollection(1);
                        setCollectionStatus(1);
                    } else {
                        detailBean.setCollection(0);
                        setCollectionStatus(0);
                    }
                }
                // The server message is shown whether or not the local state could be flipped.
                showToast("" + message);
            } else {
                showToast("" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr();
        }
    }

    /**
     * The three sLog calls only log the request arguments. The loading dialog stays up until the
     * handler receives code 2 or 3.
     */
    private void doBuyCardGoods(int product_id, String attr_id, int num) {
        sLog("product_id=" + product_id);
        sLog("attr_id=" + attr_id);
        sLog("num=" + num);
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list = new ArrayList<>();
                list.add(new RParams("product_id", "" + product_id));
                // attr_id is already a string, taken from the chosen attribute's id in buyNow.
                list.add(new RParams("attr_id", attr_id));
                list.add(new RParams("number", "" + num));
                Callback callback = new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        msg.obj = data;
                        handler.sendMessage(msg);
                    }
                };
                OkHttpUtils.doPost(context, StringUtil.doCardGoodsBuy, list, callback);
            }
        }.start();
    }

    /**
     * By the time this runs, the handler has already dismissed the loading dialog, so a parse
     * error leaves nothing spinning.
     */
    private void parseDoOrder(String data) {
        sLog(data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            final int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200) {
                JSONObject dataArray = jsonObject.getJSONObject("data");
                if (dataArray != null) {
                    // Both values are read as strings, and a missing key throws into the catch
                    // below.
                    go2Pay(dataArray.getString("order_no"), dataArray.getString("money"));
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
     * finish() removes this screen, so backing out of PayActivity does not return to the product
     * detail.
     */
    private void go2Pay(String orderNo, String money) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("orderSn", orderNo);
        intent.putExtra("money", money);
        startActivity(intent);
        finish();
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

    /**
     * Turns a root-relative src into an absolute one and makes that image full width. For example,
     * with host H, a src of "/a.jpg" becomes H resolved with "/a.jpg", and the tag gets style
     * "width:100%". Absolute sources keep their own src and style. Only the p elements' outer HTML
     * is returned, so content outside paragraphs is dropped; with no paragraphs the result is an
     * empty string.
     */
    public String processImgPercent(String htmlStr, String imgHost) {
        // 生成待处理图片img百分比的HTML字符串
        Document doc = Jsoup.parse(htmlStr);
        if (doc == null) {
            return "";
        }
        // 设置img相对地址匹配的网址
        doc.setBaseUri(imgHost);
        // 带src的img标签
        Elements selects = doc.select("img[src]");
        for (Element sel : selects) {
            // 获取img的相对地址
            String imgSrcRela = sel.attr("src").trim();
            // 判断如果是相对地址
            if (imgSrcRela.startsWith("/")) {
                // absUrl resolves against the base URI set above; a leading "/" resolves from the
                // host root, replacing any path in imgHost.
                String imgSrcAbs = sel.absUrl("src");
                sel.attr("src", imgSrcAbs);
                sel.attr("style", "width:" + "100" + "%");
            }
        }
        Elements ps = doc.getElementsByTag("p");
        return ps.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void buyNow(MallGoodsDetailBean.AttrsBean attrsBean, int num) {
        // The chosen attribute and quantity are stored in fields and then sent with goodsId in one
        // order request.
        attr_id = "" + attrsBean.getId();
        this.num = num;
        doBuyCardGoods(goodsId, attr_id, this.num);
    }
}
