/*
 * Shows one mall product, loaded by the id passed in the launching intent, and lets the user
 * collect it, add it to the cart, buy it, share it or open its brand's zone. Every server call
 * runs on a new thread. Its OkHttp callback only reads the body and posts it to handler under a
 * message code, so JSON parsing and view updates happen on the thread that created handler.
 * parseGoodsDetail fills detailBean and the share fields, and later actions read them. buyNow
 * saves attr_id and num so that the order response, which arrives later, can pass them to
 * ConfirmOrderActivity.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonex.yubei.MainActivity;
import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.homepage.UpgradeActivity;
import com.dranonex.yubei.app.App;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.BannerBean;
import com.dranonex.yubei.bean.mall.MallGoodsDetailBean;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.dialog.GoodsOptionDialog;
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

public class MallGoodsDetailActivity extends BaseActivity implements GoodsOptionDialog.CheckOptionListener, InviteListener {

    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private Banner banner;
    private TextView tv_goodsName_goodsDetail, tv_price_goodsDetail, tv_oldprice_goodsDetail, tv_sales_goodsDetail, tv_storeName_goodsDetail, tv_go2Store_goodsDetail
            , tv_collection_goodsDetail, tv_goodsDetail_addShopcar, tv_goodsDetail_buy, tv_upLevel_txt, tv_becomeMember;
    private ImageView img_start_goodsDetail, img_collection_goodsDetail;
    private WebView web_goodsDetail;
    private LinearLayout ll_becomeMember, ll_store_goodsDetail;
    private RelativeLayout rl_collection_goodsDetail;

    /**
     * Kept as a field so the anonymous callbacks and threads below can pass the activity where a
     * Context is needed.
     */
    private Context context = this;
    private GlideImageLoader imageLoader = new GlideImageLoader();
    /**
     * Banner entries rebuilt from the detail's image list on each load; only the image field of
     * each entry is filled.
     */
    private List<BannerBean> list_banner = new ArrayList<>();
    /**
     * Product id from the intent extra "id"; it stays 0 when the extra is absent, and that 0 is
     * still sent as the request id.
     */
    private int goodsId = 0;
    /**
     * Null until the first successful detail response; the click handlers and setOptionData check
     * it before use.
     */
    private MallGoodsDetailBean detailBean = null;
    /**
     * Chosen attribute id and quantity, saved by buyNow and read back in parseConfirmOrder once
     * the order response arrives.
     */
    private String attr_id="";
    private int num=1;
    /**
     * Empty until parseGoodsDetail copies them from the detail; the share button does nothing
     * while shareUrl is empty or null.
     */
    private String shareUrl="",shareTitle="",shareDesc="",goodsUrl;
    /**
     * Scaled share image, written by the prepareBitmap thread and read by handler cases 8 and 9.
     */
    private Bitmap shareBitmap=null;

    /**
     * Reused by fromBrowserRetrurnType for whichever route back to MainActivity it takes.
     */
    private Intent intent;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetImmersionBar();
        setContentView(R.layout.layout_goods_detail);
        goodsId = getIntent().getIntExtra("id",0);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar = findViewById(R.id.tb_goodsDetail);
        refreshLayout = findViewById(R.id.refresh_goodsDetail);
        initRefresh(refreshLayout,context);
        banner = findViewById(R.id.banner_goodsDetail);
        tv_goodsName_goodsDetail = findViewById(R.id.tv_goodsName_goodsDetail);
        img_start_goodsDetail = findViewById(R.id.img_start_goodsDetail);
        tv_price_goodsDetail = findViewById(R.id.tv_price_goodsDetail);
        tv_oldprice_goodsDetail = findViewById(R.id.tv_oldprice_goodsDetail);
        tv_oldprice_goodsDetail.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //删除线
        tv_sales_goodsDetail = findViewById(R.id.tv_sales_goodsDetail);
        ll_becomeMember = findViewById(R.id.ll_becomeMember);
        tv_upLevel_txt = findViewById(R.id.tv_upLevel_txt);
        tv_becomeMember = findViewById(R.id.tv_becomeMember);
        ll_store_goodsDetail = findViewById(R.id.ll_store_goodsDetail);
        tv_storeName_goodsDetail = findViewById(R.id.tv_storeName_goodsDetail);
        tv_go2Store_goodsDetail = findViewById(R.id.tv_go2Store_goodsDetail);
        web_goodsDetail = findViewById(R.id.web_goodsDetail);
        rl_collection_goodsDetail = findViewById(R.id.rl_collection_goodsDetail);
        img_collection_goodsDetail = findViewById(R.id.img_collection_goodsDetail);
        tv_collection_goodsDetail = findViewById(R.id.tv_collection_goodsDetail);
        tv_goodsDetail_addShopcar = findViewById(R.id.tv_goodsDetail_addShopcar);
        tv_goodsDetail_buy = findViewById(R.id.tv_goodsDetail_buy);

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
                // Both checks are needed: before any detail loads shareUrl is "", and after a load
                // it takes whatever getUrl returned, which may be null.
                if(shareUrl!=null){
                    if(!shareUrl.equals("")){
                        showShareDialog();
                    }
                }
            }
        });
        // Hidden at start; parseGoodsDetail shows it only when the detail names a next membership
        // level.
        tv_becomeMember.setVisibility(View.GONE);
        tv_becomeMember.setOnClickListener(this);
        ll_store_goodsDetail.setOnClickListener(this);
        rl_collection_goodsDetail.setOnClickListener(this);
        tv_goodsDetail_addShopcar.setOnClickListener(this);
        tv_goodsDetail_buy.setOnClickListener(this);
        // First load; a pull-to-refresh later repeats the same request for the same goodsId.
        getGoodsDetailData(goodsId);
    }

    @Override
    public void initRefresh(SmartRefreshLayout view, Context context) {
        super.initRefresh(view, context);
        // Each pull calls doRefresh, which refetches the detail; handler later ends the pull with
        // finishRefresh on either outcome.
        view.setOnRefreshListener(refresh->{
            doRefresh();
        });
        // The page holds a single product, so there is nothing to page in.
        view.setEnableLoadMore(false);
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        getGoodsDetailData(goodsId);
    }

    /**
     * Made with the no-argument constructor while the activity is being built, so it posts to the
     * main looper. Message codes pair up per request: 0/1 detail failure/response, 2/3 cart, 4/5
     * collection, 6/7 order, and 8/9 for the two share targets.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // Passing false ends the pull animation and marks it as failed, so the spinner
                    // does not hang after a network error.
                    refreshLayout.finishRefresh(false);
                    showToast("获取失败，请刷新重试");
                    break;
                case 2:
                    showToast("加入购物车失败");
                    break;
                case 1:
                    refreshLayout.finishRefresh(true);
                    String data = (String) msg.obj;
                    parseGoodsDetail(data);
                    break;
                case 3:
                    String data3 = (String) msg.obj;
                    parseAdd2Cart(data3);
                    break;
                case 4:
                    showToast("");
                    break;
                case 5:
                    String data5 = (String) msg.obj;
                    parseCollection(data5);
                    break;
                case 6:
                    showToast("下单失败");
                    break;
                case 7:
                    String data7 = (String) msg.obj;
                    parseConfirmOrder(data7);
                    break;
                case 8:
                    //微信好友分享
                    if(shareBitmap==null){
                        // Fallback image if prepareBitmap has not left a bitmap; the same fallback
                        // is used in case 9.
                        shareBitmap= BitmapFactory.decodeResource(getResources(),R.drawable.x);
                    }
                    // The true flag here and the false flag in case 9 are the only difference
                    // between the two share targets.
                    ShareUtils.shareWeixin_Url(context,shareUrl,shareTitle,shareDesc,true,shareBitmap);
                    break;
                case 9:
                    //微信朋友圈分享url
                    if(shareBitmap==null){
                        shareBitmap= BitmapFactory.decodeResource(getResources(),R.drawable.x);
                    }
                    ShareUtils.shareWeixin_Url(context,shareUrl,shareTitle,shareDesc,false,shareBitmap);
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Both cart and buy buttons open the same option dialog; which action follows depends on
        // whether the dialog calls add2Car or buyNow.
        switch (view.getId()){
            case R.id.tv_becomeMember:
                go2Upgrade();
                break;
            case R.id.ll_store_goodsDetail:
                //去品牌专区
                if(detailBean!=null){
                    go2BrandZone(detailBean.getBrand_id());
                }
                break;
            case R.id.rl_collection_goodsDetail:
                doCollection(goodsId);
                break;
            case R.id.tv_goodsDetail_addShopcar:
                setOptionData(detailBean);//弹出参数选择，加入购物车
                break;
            case R.id.tv_goodsDetail_buy:
                setOptionData(detailBean);//弹出参数选择，直接购买
                break;
        }
    }

    private void go2Upgrade(){
        startActivity(new Intent(context, UpgradeActivity.class));
    }

    /**
     * Only 0 means not collected; any other value, not just 1, shows the collected icon and text.
     */
    private void setCollectionStatus(int status){
        //status 1,用户已收藏 0,未收藏
        if(status==0){
            img_collection_goodsDetail.setImageResource(R.drawable.collection);
            tv_collection_goodsDetail.setText("收藏");
        }else{
            img_collection_goodsDetail.setImageResource(R.drawable.collectioned);
            tv_collection_goodsDetail.setText("已收藏");
        }
    }

    /**
     * The thread only builds the parameter list and starts the POST; the result comes back through
     * handler as code 0 or 1.
     */
    private void getGoodsDetailData(int id){
        new Thread(){
            @Override
            public void run() {
                super.run();
                List<RParams> list=new ArrayList<>();
                list.add(new RParams("id",""+id));
                OkHttpUtils.doPost(context, StringUtil.getGoodsDetail, list, new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        // Failure carries no data; handler only ends the refresh and shows a retry
                        // message.
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        // The body is read here, off the main thread, and only the resulting
                        // string is posted to handler.
                        String data= response.body().string();
                        Message message=handler.obtainMessage();
                        message.what=1;
                        message.obj=data;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    /**
     * Runs on the main thread via handler code 1. A status_code of 200 refreshes every detail
     * view; any other code only shows the server's message and keeps the views as they were.
     */
    private void parseGoodsDetail(String data){
        try {
            Log.i("data",data);
            JSONObject object=new JSONObject(data);
            // A missing status_code or data key throws JSONException, which goes to dateErr
            // instead of updating views.
            int status_code=object.getInt("status_code");
            if(status_code==200){
                JSONObject jsonObject=object.getJSONObject("data");
                if(jsonObject!=null){
                    detailBean=new Gson().fromJson(jsonObject.toString(),MallGoodsDetailBean.class);
                    // Cleared before refilling so a refresh does not append the same images again.
                    list_banner.clear();
                    if(detailBean!=null){
                        shareTitle=detailBean.getTitle();
                        shareDesc=detailBean.getTitle();
                        goodsUrl=detailBean.getPhoto();
                        shareUrl=detailBean.getUrl();
                        List<String> image_list=detailBean.getImage();
                        if(image_list!=null&&image_list.size()>0){
                            for(int i=0;i<image_list.size();i++){
                                BannerBean bannerBean=new BannerBean("","",image_list.get(i));
                                list_banner.add(bannerBean);
                            }
                        }
                        // initBanner returns early on an empty list, so a product with no images
                        // leaves the banner as it was.
                        initBanner(banner,list_banner);//可左右滑动的轮播
                        tv_goodsName_goodsDetail.setText(""+detailBean.getTitle());
                        String level_icon=detailBean.getLevel_icon();//商品等级logo
                        imageLoader.displayImage(context,level_icon,img_start_goodsDetail);
                        // The ¥ sign is prefixed; the large price is the member price and the
                        // struck-through one is the regular price.
                        tv_price_goodsDetail.setText("\u00A5"+detailBean.getMember_price());
                        tv_oldprice_goodsDetail.setText("\u00A5"+detailBean.getPrice());
                        tv_sales_goodsDetail.setText("销量："+detailBean.getSales());
                        String next_level_name=detailBean.getNext_level_name();
                        String next_level_price=detailBean.getNext_level_price();

                        // An empty next level name means the user already has the best price. With
                        // next level name "Gold" and price "99" the text becomes
                        // "开通Gold，立享Gold会员价99" and the upgrade button is shown.
                        if(next_level_name.equals("")){
                            tv_upLevel_txt.setText("已获得最大优惠");
                            tv_becomeMember.setVisibility(View.GONE);
                        }else{
                            tv_upLevel_txt.setText("开通"+next_level_name+"，立享"+next_level_name+"会员价"+next_level_price);
                            tv_becomeMember.setVisibility(View.VISIBLE);
                        }
                        tv_storeName_goodsDetail.setText(""+detailBean.getBrand());
                        // The page has no base URL, so root-relative image paths are made absolute
                        // before the HTML reaches the WebView.
                        String  contentData=processImgPercent(""+detailBean.getContent(), StringUtil.imageUrl);
                        web_goodsDetail.loadDataWithBaseURL(null, contentData, "text/html", "UTF-8", null);
                        // Shared state with parseCollection, which flips this value on the model
                        // after each successful toggle.
                        int collection=detailBean.getCollection();
                        setCollectionStatus(collection);//收藏状态
                    }
                }
            }else{
                // On a non-200 code the message is shown and the views keep their previous values.
                String message=object.getString("message");
                showToast(""+message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * Posts product id, chosen attribute id and quantity; the response returns through handler as
     * code 2 on failure or 3 with the body.
     */
    private void doAdd2Cart(int goodsId,int attr_id,int count){
        new Thread(){
            @Override
            public void run() {
                super.run();
                List<RParams> list=new ArrayList<>();
                list.add(new RParams("product_id",""+goodsId));
                list.add(new RParams("attr_id",""+attr_id));
                list.add(new RParams("number",""+count));
                OkHttpUtils.doPost(context, StringUtil.addShopCart, list, new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        String data= response.body().string();
                        Message message=handler.obtainMessage();
                        message.what=3;
                        message.obj=data;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    /**
     * Shows the server's message whatever status_code is; the cart state on this page is not
     * changed.
     */
    private void parseAdd2Cart(String data){
        sLog(data);
        try {
            JSONObject object=new JSONObject(data);
            int status_code=object.getInt("status_code");
            String message=object.getString("message");
            showToast(""+message);
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * The same request toggles collection on the server; type and promotion_id are sent as fixed
     * "0" values.
     */
    private void doCollection(int goodsId){
        new Thread(){
            @Override
            public void run() {
                super.run();
                List<RParams> list=new ArrayList<>();
                list.add(new RParams("product_id",""+goodsId));
                list.add(new RParams("type","0"));
                list.add(new RParams("promotion_id","0"));
                OkHttpUtils.doPost(context, StringUtil.doCollection, list, new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        handler.sendEmptyMessage(4);
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        String data= response.body().string();
                        Message message=handler.obtainMessage();
                        message.what=5;
                        message.obj=data;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    /**
     * On status 200 the local state is flipped instead of reread from the server: collection 0
     * becomes 1 and shows the collected icon, 1 becomes 0. This relies on detailBean having been
     * set by an earlier detail load.
     */
    private void parseCollection(String data){
        try {
            JSONObject object=new JSONObject(data);
            int status_code=object.getInt("status_code");
            String message=object.getString("message");
            if(status_code==200){
                if(detailBean.getCollection()==0){
                    detailBean.setCollection(1);
                    setCollectionStatus(1);
                }else{
                    detailBean.setCollection(0);
                    setCollectionStatus(0);
                }
                showToast(""+message);
            }else{
                showToast(""+message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr();
        }
    }

    /**
     * Shows the image of each entry as an auto-playing carousel; the entries' links are read on
     * click but not used further.
     */
    public void initBanner(Banner banner, List<BannerBean> list){
        if(list.size() == 0){
            return;
        }
        List<String> images = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Only the image field of each BannerBean reaches the banner; the indexes still match
            // list, so a click position maps back to the same entry.
            images.add(list.get(i).getAd_img());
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
        // Delay in milliseconds, so each image stays for 10 seconds before auto-play moves on.
        banner.setDelayTime(10000);
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                String ad_link = list.get(position).getAd_link();
            }
        });
        banner.start();
    }

    /**
     * Does nothing before the detail has loaded or when the product has no attribute list, so no
     * dialog opens in those cases.
     */
    private void setOptionData(MallGoodsDetailBean detailBean){
        if(detailBean!=null){
            List<MallGoodsDetailBean.AttrsBean> attrsBeans=detailBean.getAttrs();
            if(attrsBeans!=null&&attrsBeans.size()>0){
                showOption(attrsBeans,detailBean);
            }
        }
    }

    /**
     * This activity is passed as the CheckOptionListener, so the dialog's choice comes back
     * through add2Car or buyNow.
     */
    private void showOption(List<MallGoodsDetailBean.AttrsBean> list,MallGoodsDetailBean bean){
        GoodsOptionDialog dialog = new GoodsOptionDialog(context,list,bean,this);
        dialog.show();
    }

    /**
     * Same request shape as doAdd2Cart but to the order-confirm endpoint; results come back as
     * code 6 or 7.
     */
    private void doConfirmOrder(int goodsId,int attr_id,int count){
        new Thread(){
            @Override
            public void run() {
                super.run();
                List<RParams> list=new ArrayList<>();
                list.add(new RParams("product_id",""+goodsId));//商品id
                list.add(new RParams("attr_id",""+attr_id));//属性id
                list.add(new RParams("number",""+count));//下单数量
                OkHttpUtils.doPost(context, StringUtil.doGoodsConfirmorder, list, new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        handler.sendEmptyMessage(6);
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        String data= response.body().string();
                        Message message=handler.obtainMessage();
                        message.what=7;
                        message.obj=data;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    /**
     * On status 200 the response's data object is sent on as a JSON string together with goodsId,
     * plus the attr_id and num that buyNow saved before the request.
     */
    private void parseConfirmOrder(String data){
        try {
            JSONObject object=new JSONObject(data);
            int status_code=object.getInt("status_code");
            String message=object.getString("message");
            if(status_code==200){
                showToast(""+message);
                JSONObject jsonObject=object.getJSONObject("data");
                if(jsonObject!=null){
                    //解析json正常，跳转到结算页面
                    go2ConfirmOrder(jsonObject.toString(),goodsId,attr_id,num);//转json字符串到结算页面
                }
            }else{
                showToast(""+message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr();
        }
    }

    /**
     * Extra types matter to the reader: product_id and num are ints, attr_id is a String, and data
     * is the raw order JSON.
     */
    private void go2ConfirmOrder(String data,int goodId,String attr_id,int num){
        Intent intent=new Intent(context, ConfirmOrderActivity.class);
        intent.putExtra("data",data);
        intent.putExtra("product_id",goodId);
        intent.putExtra("attr_id",attr_id);
        intent.putExtra("num",num);
        startActivity(intent);
    }

    /**
     * The brand id comes from the loaded detail; onClick only calls this when detailBean is set.
     */
    private void go2BrandZone(int brandId){
        Intent intent=new Intent(context, BrandZoneActivity.class);
        intent.putExtra("id",brandId);
        startActivity(intent);
    }

    @Override
    public void add2Car(MallGoodsDetailBean.AttrsBean bean, int num) {
        // Uses a local attribute id because the cart response needs no follow-up navigation,
        // unlike buyNow.
        int attr_id=bean.getId();
        doAdd2Cart(goodsId,attr_id,num);
    }

    @Override
    public void buyNow(MallGoodsDetailBean.AttrsBean bean, int num) {
        // Saved in fields before the request starts, because the async response handled in
        // parseConfirmOrder needs them to open the confirm page.
        attr_id=""+bean.getId();
        this.num=num;
        doConfirmOrder(goodsId,bean.getId(),num);
    }

    /**
     * 将以"/"开头的图片相对路径转为绝对路径并设置宽度，返回所有p元素
     *
     * @param bodyHTML 商品详情html
     * @param baseUrl 图片基础地址
     * @return p元素的html
     */
    public  String processImgPercent(String bodyHTML,String baseUrl){
        // Jsoup wraps even a fragment in a full document, so the selects below work on a page that
        // holds only body markup.
        Document doc = Jsoup.parse(bodyHTML);
        if(doc==null){
            return "";
        }
        // Sets the base that absUrl resolves against. With src "/upload/a.jpg", the root-relative
        // path is joined to the host of baseUrl.
        doc.setBaseUri(baseUrl);
        Elements elements = doc.select("img[src]");
        for (Element ele:elements){
            // Only sources starting with "/" are rewritten; absolute URLs and other relative forms
            // keep their src and get no width style.
            if(ele.attr("src").trim().startsWith("/")){
                ele.attr("src", ele.absUrl("src"));//将图片相对路径转为绝对路径
                ele.attr("style", "width:100%");
            }
        }
        // Only p elements are returned, as their outer HTML, so content that sits outside any p,
        // such as a bare img in the body, does not reach the WebView.
        Elements eleid = doc.getElementsByTag("p");//指定Elements是p的元素
        return eleid.toString();
    }

    //分享
    private void showShareDialog(){
        // Added by a fragment transaction with commitAllowingStateLoss, so it still commits if the
        // activity state has already been saved; the InviteListener methods below handle the
        // choices.
        InviteShareDialog dialog=new InviteShareDialog(this,"goodsdetail");
        getSupportFragmentManager().beginTransaction()
                .add(dialog,"InviteShareDialog").commitAllowingStateLoss();
    }

    @Override
    public void share2Wechat() {
        // Both share targets first fetch and scale the product photo; the share itself runs later
        // from handler.
        prepareBitmap(goodsUrl,true);
    }

    @Override
    public void share2WechatPyq() {
        prepareBitmap(goodsUrl,false);
    }

    @Override
    public void copy2Url() {

    }

    @Override
    public void savePic() {

    }

    //准备分享的图片
    private void prepareBitmap(String goodsUrl,boolean isWx){
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Downloads the photo on this worker thread; on a null result the bundled drawable
                // is used instead.
                Bitmap originalBitmap = ImageUtil.getNetworkBitmap(goodsUrl);
                if(originalBitmap==null){
                    originalBitmap=BitmapFactory.decodeResource(getResources(),R.drawable.x);
                }
                // Scales the image to a fixed 108 by 108 pixels for the share thumbnail.
                shareBitmap= Bitmap.createScaledBitmap(originalBitmap, 108, 108, true);
                // createScaledBitmap can return the same object when no scaling is needed, and
                // recycling it then would also recycle shareBitmap; the check prevents that.
                if(shareBitmap!=originalBitmap){
                    originalBitmap.recycle();
                }
                // The share runs on the handler thread: code 8 for the friend target, 9 for the
                // moments target.
                if(isWx){
                    //微信好友
                    handler.sendEmptyMessage(8);
                }else{
                    //朋友圈
                    handler.sendEmptyMessage(9);
                }
            }
        }.start();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is taken on ACTION_DOWN and consumed by returning true, so the default back
        // handling does not also finish the activity.
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
            fromBrowserRetrurnType();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 判断是否有要返回的activity
     */
    private void fromBrowserRetrurnType(){
        //是从浏览器进来的
        if(App.isFromBrowser){
            // When the activity was opened from a browser link, the user is sent to MainActivity
            // instead of leaving the app. The route depends on whether isLaunchedActivity reports
            // MainActivity as already launched.
            if(isLaunchedActivity(this, MainActivity.class)){
                intent=new Intent(this,MainActivity.class);
                // MainActivity is started with FLAG_ACTIVITY_NEW_TASK before this page finishes.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }else{
                intent=new Intent(this,MainActivity.class);
                // TaskStackBuilder builds MainActivity's declared parent stack and then
                // MainActivity itself, so back from there follows that stack.
                TaskStackBuilder.create(this).addParentStack(intent.getComponent())
                        .addNextIntent(intent).startActivities();
                finish();
            }
        }else{
            // Normal entry: just close this page and return to whatever opened it.
            finish();
        }

    }



}
