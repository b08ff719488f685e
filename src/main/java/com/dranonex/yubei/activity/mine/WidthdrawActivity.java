/*
 * Withdraws money either to a bank card or to a balance. onCreate reads type and agent_id from the
 * Intent. getPageData then posts them, and parsePageData fills in the first returned card if there
 * is one, the withdrawable amount, the minimum and fee text, and the ad banner. The target can
 * change later through ChoiceBankEvent or ChoiceYueEvent, which set status to 1 or 2. On confirm,
 * getAllData checks the typed amount and that a target is set, and doWidthdraw posts it. A
 * status_code of 200 posts WidthDrawSucceedEvent on the default EventBus and closes the screen.
 * Network callbacks only send codes 0 to 3 to handler, which splits page-load results from submit
 * results.
 */
package com.dranonex.yubei.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.mall.CardTicketGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.MallGoodsDetailActivity;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.BannerBean;
import com.dranonex.yubei.bean.mine.BankBean;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.event.ChoiceBankEvent;
import com.dranonex.yubei.event.ChoiceYueEvent;
import com.dranonex.yubei.event.WidthDrawSucceedEvent;
import com.dranonex.yubei.utils.CheckNumberUtil;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidthdrawActivity extends BaseActivity {
    private Context context=this;

    /**
     * Loading dialog. doWidthdraw shows it, and handler codes 2 and 3 dismiss it.
     */
    private ZLoadingDialog dialog;
    private TitleBar titleBar;
    private RelativeLayout rl_noBank,rl_bank;
    private CircularImageView img_bankIcon;
    private TextView tv_bankName_widthdraw,tv_bankCode_widthdraw;
    private EditText et_widthdraw;
    private TextView tv_all_widthdraw,tv_total_canWidthdraw,tv_sure_widthdraw,tv_widthDraw_rate;
    private Banner banner;

    private GlideImageLoader imageLoader=new GlideImageLoader();
    private List<BannerBean> list_banner=new ArrayList<>();
    /**
     * Read from the Intent with a default of 1. It is sent with both requests and also decides
     * which type extra ChoiceBankActivity receives.
     */
    private int type=1;
    private int status=1;//1银行卡，2余额
    private String agent_id="";
    /**
     * Stays -1 until a card is set, and is sent only when status is 1.
     */
    private int bankId=-1;
    /**
     * Kept as the server's strings and parsed only on submit. With the "0" defaults, any positive
     * amount fails the balance check until page data arrives.
     */
    private String canwidthDraw="0",minMoney="0";
    /**
     * Set by updataBankData for a card or the balance. parsePageData clears it when no card is
     * returned.
     */
    private boolean isChoiceCard=false;

    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Shared by cases 1 and 3.
            String result="";
            switch (msg.what){
                case 0:
                    showToast("获取信息失败");
                    break;
                case 1:
                    result= (String) msg.obj;
                    parsePageData(result);
                    break;
                case 2:
                    // The dialog is dismissed before parsing, so it closes even when the result
                    // cannot be parsed.
                    dialog.dismiss();
                    showToast("提现失败，检查网络");
                    break;
                case 3:
                    dialog.dismiss();
                    result= (String) msg.obj;
                    parseWidthDrawResult(result);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_widthdraw);
        // Defaults to 1 when the extra is absent.
        type=getIntent().getIntExtra("type",1);
        agent_id=getIntent().getStringExtra("agent_id");
        // Both a missing extra and the literal text "null" become an empty string. This keeps
        // agent_id non-null for both requests.
        if(agent_id==null||agent_id.equals("null")){
            agent_id="";
        }
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar=findViewById(R.id.tb_widthdraw);
        rl_noBank=findViewById(R.id.rl_noBank);
        rl_bank=findViewById(R.id.rl_bank);
        img_bankIcon=findViewById(R.id.img_bankIcon);
        tv_bankName_widthdraw=findViewById(R.id.tv_bankName_widthdraw);
        tv_bankCode_widthdraw=findViewById(R.id.tv_bankCode_widthdraw);
        et_widthdraw=findViewById(R.id.et_widthdraw);
        tv_all_widthdraw=findViewById(R.id.tv_all_widthdraw);
        tv_total_canWidthdraw=findViewById(R.id.tv_total_canWidthdraw);
        tv_sure_widthdraw=findViewById(R.id.tv_sure_widthdraw);
        tv_widthDraw_rate=findViewById(R.id.tv_widthDraw_rate);
        banner=findViewById(R.id.img_ad_widthdraw);

        // Built once here. It has to exist before doWidthdraw calls show.
        dialog=initLoading(context,getString(R.string.loading), Z_TYPE.ROTATE_CIRCLE);

        titleBar.setOnTitleBarListener(this);
        rl_noBank.setOnClickListener(this);
        rl_bank.setOnClickListener(this);
        tv_all_widthdraw.setOnClickListener(this);
        tv_sure_widthdraw.setOnClickListener(this);

        // First page request, using the values read in onCreate.
        getPageData(type,agent_id);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            // Both the empty-card row and the chosen-card row open the same picker.
            case R.id.rl_noBank:
                go2ChoiceBank();
                break;
            case R.id.rl_bank://选择银行卡
                go2ChoiceBank();
                break;
            case R.id.tv_all_widthdraw:
                widthdrawAll();
                break;
            case R.id.tv_sure_widthdraw:
                getAllData();
                break;
        }
    }

    @Subscribe
    public void choiceBank(ChoiceBankEvent event){
        BankBean bankBean=event.getBankBean();
        if(bankBean!=null){
            status=1;
            rl_noBank.setVisibility(View.GONE);
            rl_bank.setVisibility(View.VISIBLE);
            // The card number is cut to its last four characters before display.
            String code=get4Afater(bankBean.getCode());
            updataBankData(bankBean.getId(),bankBean.getBank_icon(),bankBean.getBank_name(),code,true);
        }
    }

    @Subscribe
    public void choiceYue(ChoiceYueEvent event){
        // Balance target. bankId keeps its old value but is not sent, because doWidthdraw adds
        // bank_id only when status is 1.
        status=2;
        rl_noBank.setVisibility(View.GONE);
        rl_bank.setVisibility(View.VISIBLE);
        updataBankData(-1,"","","",false);

    }

    /**
     * Stores the raw strings that widthdrawAll and getAllData use later. The rate is only
     * displayed.
     */
    private void updataPageData(String money,String min,String rate){
        this.canwidthDraw=money;
        this.minMoney=min;
        tv_total_canWidthdraw.setText("可提现："+money+"元");
        tv_widthDraw_rate.setText("单笔提现不低于"+min+"元，提现手续费："+rate);
    }

    private void updataBankData(int id,String bankIcon,String bankName,String bank4Num,boolean isBank){
        // Set for both cards and the balance. getAllData checks this flag before submitting.
        isChoiceCard=true;
        if(isBank){
            this.bankId=id;
            imageLoader.displayImage(context,bankIcon,img_bankIcon);
            tv_bankName_widthdraw.setText(bankName);
            tv_bankCode_widthdraw.setText("尾号"+bank4Num+"储蓄卡");

            tv_bankCode_widthdraw.setVisibility(View.VISIBLE);
        }else {
            // The balance target uses a local drawable and hides the card-number line.
            imageLoader.displayImage(context,R.drawable.mywallet,img_bankIcon);
            tv_bankName_widthdraw.setText("提现到余额");
            tv_bankCode_widthdraw.setText("");
            tv_bankCode_widthdraw.setVisibility(View.GONE);
        }

    }


    /**
     * 初始化banner
     * @param mBanner
     */
    public void initBanner(Banner mBanner, List<BannerBean> list_ad){
        // URLs are collected in list order, so the click position indexes list_ad directly.
        List<String> imagesPath = new ArrayList<>();
        int length=list_ad.size();
        for(int i=0;i<length;i++){
            String url=list_ad.get(i).getAd_img();
            imagesPath.add(url);
        }
        // With no ads the banner is hidden, but it is still configured and started with an empty
        // list.
        if(imagesPath.size()>0){
            mBanner.setVisibility(View.VISIBLE);
        }else {
            mBanner.setVisibility(View.GONE);
        }

        //设置图片加载器
        mBanner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        mBanner.setImages(imagesPath);
        //设置banner动画效果
        mBanner.setBannerAnimation(Transformer.Default);
        //设置自动轮播
        mBanner.isAutoPlay(true);
        //设置轮播时间
        mBanner.setDelayTime(10000);
        //设置banner样式
        mBanner.setBannerStyle(0);

        // Type 1 is a product: is_card 1 opens card detail, otherwise goods detail, with
        // product_id parsed by Integer.valueOf. Type 2 opens ad_link through go2Ad. An empty id or
        // link does nothing.
        mBanner.setOnBannerListener(position -> {
            if(list_ad.get(position).getType()==1){//商品
                if(!TextUtils.isEmpty(list_ad.get(position).getProduct_id())){
                    if(list_ad.get(position).getIs_card()==1){//购卡
                        go2CardDetail(Integer.valueOf(list_ad.get(position).getProduct_id()));
                    }else {//购物
                        go2GoodsDetail(Integer.valueOf(list_ad.get(position).getProduct_id()));
                    }
                }
            }else if(list_ad.get(position).getType()==2){
                if(!TextUtils.isEmpty(list_ad.get(position).getAd_link())){
                    String adTitle=list_ad.get(position).getAd_name();
                    String adUrl=list_ad.get(position).getAd_link();
                    go2Ad(context,adTitle,adUrl);
                }
            }


        });
        //banner设置方法全部调用完毕时最后调用
        mBanner.start();
    }

    private void go2GoodsDetail(int id){
        Intent intent = new Intent(context, MallGoodsDetailActivity.class);
        intent.putExtra("id",id);
        startActivity(intent);
    }

    private void go2CardDetail(int id){
        Intent intent = new Intent(context, CardTicketGoodsDetailActivity.class);
        intent.putExtra("id",id);
        startActivity(intent);
    }


    /**
     * 去选择银行
     */
    private void go2ChoiceBank(){
        Intent intent=new Intent(context,ChoiceBankActivity.class);
        // A page opened with type 1 sends 3 to the picker; any other type sends 4.
        if(type==1){
            intent.putExtra("type",3);
        }else {
            intent.putExtra("type",4);
        }
        startActivity(intent);
    }

    /**
     * 全部提现
     */
    private void widthdrawAll(){
        // Fills the field with the withdrawable amount exactly as the server sent it.
        et_widthdraw.setText(canwidthDraw);
    }

    /**
     * 提现
     */
    private void getAllData(){//提现需要的数据
        // The amount is read and checked only when checkEditTextIsNull returns true. Otherwise the
        // user is asked to enter an amount.
        if(CheckNumberUtil.checkEditTextIsNull(et_widthdraw)){
            String money=et_widthdraw.getText().toString();
            // Input that is not a number, such as ".", is refused with a message.
            float fCanWithdraw,fTotal,fMin;
            try {
                fCanWithdraw=Float.parseFloat(money);
                fTotal=Float.parseFloat(canwidthDraw);
                fMin=Float.parseFloat(minMoney);
            }catch (NumberFormatException e){
                showToast("请输入正确的提现金额");
                return;
            }
            // Checks run in this order: balance, then minimum, then target. Example with
            // canwidthDraw "100" and minMoney "10": "150" fails the balance, "5" fails the
            // minimum, and "50" submits only if a target is set. Both bounds are inclusive, so
            // "100" and "10" pass.
            if(fCanWithdraw<=fTotal){
                if(fCanWithdraw>=fMin){
                    if(isChoiceCard){
                        // The typed text itself is sent as money, not the parsed float.
                        doWidthdraw(bankId,money,status,type,agent_id);
                    }else {
                        showToast("请选择储蓄卡");
                    }
                }else {
                    showToast("单笔提现不低于"+minMoney+"元");
                }
            }else {
                showToast("余额不足");
            }

        }else {
            showToast("请输入提现金额");
        }
    }

    /**
     * 获取界面数据
     */
    private void getPageData(int type,String agent_id){
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Every parameter is sent as a string. Concatenating with "" turns numbers into
                // text.
                List<RParams> list_params=new ArrayList<>();
                list_params.add(new RParams("type",type+""));
                list_params.add(new RParams("agent_id",agent_id+""));
                OkHttpUtils.doPost(context, StringUtil.widthgrawPageData, list_params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Same body-to-handler hand-off as the submit request, but with code 1.
                        String result=response.body().string();
                        Message message=handler.obtainMessage();
                        message.what=1;
                        message.obj=result;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    /**
     * 解析界面数据
     * @param result
     */
    private void parsePageData(String result){
        sLog(result);
        try {
            JSONObject jsonObject=new JSONObject(result);
            int status_code=jsonObject.getInt("status_code");
            String message=jsonObject.getString("message");
            if(status_code==200){
                JSONObject object=jsonObject.getJSONObject("data");

                Log.i("data",object.toString());

                // Only the first entry of the bank array is used as the default card.
                JSONArray bankJsonArray=object.getJSONArray("bank");

                if(bankJsonArray!=null&&bankJsonArray.length()>0){
                    JSONObject bankJsonObject= (JSONObject) bankJsonArray.get(0);
                    int id=bankJsonObject.getInt("id");
                    String bankIcon=bankJsonObject.getString("bank_icon");
                    String bankName=bankJsonObject.getString("bank_name");
                    String code=get4Afater(bankJsonObject.getString("code"));

                    rl_noBank.setVisibility(View.GONE);
                    rl_bank.setVisibility(View.VISIBLE);
                    updataBankData(id,bankIcon,bankName,code,true);
                }else {
                    // With no card, the flag is cleared so that submitting asks for a card until
                    // one is chosen.
                    isChoiceCard=false;
                    rl_noBank.setVisibility(View.VISIBLE);
                    rl_bank.setVisibility(View.GONE);
                }

                // These keys are read after the bank section. If one is missing, JSONException
                // skips the amount text and the banner.
                String total_widthDraw=object.getString("money");
                String min_widthDraw=object.getString("min");
                String rate=object.getString("rate");
                updataPageData(total_widthDraw,min_widthDraw,rate);

                JSONArray jsonArray=object.getJSONArray("ad");
                // The list is cleared before refilling, so a reload does not duplicate ads.
                list_banner.clear();
                if(jsonArray != null&&jsonArray.length()>0){
                    for(int i = 0; i< jsonArray.length(); i++){
                        JSONObject jsonGood= (JSONObject) jsonArray.get(i);
                        BannerBean mall=new Gson().fromJson(jsonGood.toString(),BannerBean.class);
                        list_banner.add(mall);
                    }
                }
                initBanner(banner,list_banner);
            }else {
                showToast(""+message);
            }
        }catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * 提现
     */
    private void doWidthdraw(int bankId,String money,int status,int type,String agent_id){//提现需要的数据
        // The dialog is shown before the request thread starts.
        dialog.show();
        new Thread(){
            @Override
            public void run() {
                super.run();

                List<RParams> list_params=new ArrayList<>();
                // bank_id is added only for status 1. Balance withdrawals send no card id.
                if(status==1){//银行卡
                    list_params.add(new RParams("bank_id",bankId+""));
                }
                list_params.add(new RParams("money",money));
                list_params.add(new RParams("status",status+""));
                list_params.add(new RParams("type",type+""));
                // agent_id is not null here, because onCreate replaced null with an empty string.
                list_params.add(new RParams("agent_id",agent_id));
                OkHttpUtils.doPost(context, StringUtil.doWidthDraw, list_params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result=response.body().string();
                        Message message=handler.obtainMessage();
                        message.what=3;
                        message.obj=result;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    /**
     * 提交结果
     * @param result
     */
    private void parseWidthDrawResult(String result){
        try {
            JSONObject jsonObject=new JSONObject(result);
            int status_code=jsonObject.getInt("status_code");
            String message=jsonObject.getString("message");
            if(status_code==200){
                showToast(""+message);

                // The event is posted before finish, so any subscriber hears of the success while
                // the screen closes.
                EventBus.getDefault().post(new WidthDrawSucceedEvent());//提现成功提交事件

                finish();
            }else {
                showToast(""+message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

    /**
     * 后四位
     */
    public static String get4Afater(String num){
        String t="";
        // null, an empty string and the literal text "null" all give an empty result.
        if(num==null||num.equals("null")||num.equals("")){
            t="";
        }else {
            // Example: "6222021234567890" has length 16, so start is 12 and the result is "7890".
            // A number of four or fewer characters, such as "123", is returned unchanged.
            int end=num.length();
            int start=end-4;
            if(num.length()>4){
                t=num.substring(start,end);
            }else {
                t=num;
            }
        }
        return t;
    }
}
