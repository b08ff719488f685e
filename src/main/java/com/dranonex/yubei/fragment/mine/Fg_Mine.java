/*
 * Shows the signed-in user's profile screen: avatar, name, invitation code, level badge, income
 * totals, fan counts, proxy entries and a service phone, and routes taps to other screens. Profile
 * data takes one path whether it comes from the cache or the network: the raw JSON goes to
 * parseUserMsg, which caches it under "usermsg" and fills the views. Network replies arrive on
 * background callbacks and reach the views only through handler, using message codes 0 to 3. An
 * avatar change runs from the dialog callback through a permission check, the picker,
 * onActivityResult, the upload and parseUploadPic, and ends with a profile refresh.
 */
package com.dranonex.yubei.fragment.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.login.AgreementActivity;
import com.dranonex.yubei.activity.mine.AboutActivity;
import com.dranonex.yubei.activity.mine.AddressListActivity;
import com.dranonex.yubei.activity.mine.CityProxyActivity;
import com.dranonex.yubei.activity.mine.FinalProxyActivity;
import com.dranonex.yubei.activity.mine.MyBankActivity;
import com.dranonex.yubei.activity.mine.MyCollectionActivity;
import com.dranonex.yubei.activity.mine.MyFanActivity;
import com.dranonex.yubei.activity.mine.MyFooterActivity;
import com.dranonex.yubei.activity.mine.MyIncomeActivity;
import com.dranonex.yubei.activity.mine.MyOrderActivity;
import com.dranonex.yubei.activity.mine.MyShoppingTicketActivity;
import com.dranonex.yubei.activity.mine.MyTicketActivity;
import com.dranonex.yubei.activity.mine.MyWalletActivity;
import com.dranonex.yubei.activity.mine.RefundListActivity;
import com.dranonex.yubei.activity.mine.SafetyCenterActivity;
import com.dranonex.yubei.activity.mine.UserMsgActivity;
import com.dranonex.yubei.base.BaseFragment;
import com.dranonex.yubei.dialog.ChangeIconDialog;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.SpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.gyf.barlibrary.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心 -主界面
 */
public class Fg_Mine extends BaseFragment implements ChangeIconDialog.ChangeIconListener {

    /**
     * Every view lookup, request, toast and Intent in this fragment uses this context, so onAttach
     * must run before initView.
     */
    private Context context;
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout rl_userMsg,rl_userDetail;
    private RoundedImageView iv_mine_userIcon;
    private ImageView img_mine_level;
    private TextView tv_mine_userName,tv_mine_userCode,tv_mine_phone;
    /**
     * Each of these rows is sent to onClick, which maps its id to a screen, and the order rows to
     * a tab index.
     */
    private LinearLayout ll_myOrder,ll_nopay,ll_noSend,ll_noCollect,ll_exchangeBack;  //我的订单
    private LinearLayout ll_mine_bank,ll_myWallet;
    private LinearLayout ll_myIncome,ll_todayIncome,ll_expectedIncome;
    private TextView tv_todayIncome,tv_expectedIncome,tv_myFance,tv_myFance_today;
    private LinearLayout ll_myFance;
    /**
     * ll_finalProxy and ll_cityProxy start in whatever state the layout gives them, and
     * updataProxyShow then shows or hides them from server flags.
     */
    private LinearLayout ll_myCollection,ll_myFooter,ll_myShopTicket,ll_myOfferTicket,ll_finalProxy,ll_cityProxy,ll_myAddress,ll_safetyCenter,ll_about,ll_kefu;
    /**
     * Loading dialog for the avatar upload. doUploadPic shows it, and handler cases 2 and 3 and
     * parseUploadPic dismiss it.
     */
    private ZLoadingDialog dialog;
    /**
     * One loader is shared by the avatar and the level badge.
     */
    private GlideImageLoader imageLoader = new GlideImageLoader();


    /**
     * The context is stored here, before onCreateView runs, so that initView can already use it.
     * It always holds the host Activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        // reset() clears any bar settings left by another screen before this fragment's status bar
        // colour and window fitting are applied.
        ImmersionBar.with(this)
                .reset()
                .statusBarColor(R.color.blue_dark)
                .flymeOSStatusBarFontColor(R.color.black)  //修改flyme OS状态栏字色
                .fitsSystemWindows(true)
                .keyboardEnable(true) //解决软键盘与底部输入框冲突问题
                .init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view that is returned.
        View view = inflater.inflate(R.layout.fg_mine,container,false);
        // All fields are bound here, before the view is returned, so click and handler code can
        // use them from then on.
        initView(view);
        return view;
    }


    @Override
    public void initView(View v) {
        super.initView(v);
        refreshLayout = v.findViewById(R.id.refresh_mine);
        // initRefresh needs context, so it relies on onAttach having run already.
        initRefresh(refreshLayout, context);
        rl_userMsg = v.findViewById(R.id.rl_userMsg);
        rl_userDetail = v.findViewById(R.id.rl_userDetail);
        iv_mine_userIcon = v.findViewById(R.id.iv_mine_userIcon);
        img_mine_level = v.findViewById(R.id.img_mine_level);
        tv_mine_userName = v.findViewById(R.id.tv_mine_userName);
        tv_mine_userCode = v.findViewById(R.id.tv_mine_userCode);
        ll_myOrder = v.findViewById(R.id.ll_myOrder);
        ll_nopay = v.findViewById(R.id.ll_nopay);
        ll_noSend = v.findViewById(R.id.ll_noSend);
        ll_noCollect = v.findViewById(R.id.ll_noCollect);
        ll_exchangeBack = v.findViewById(R.id.ll_exchangeBack);   //退货
        ll_mine_bank = v.findViewById(R.id.ll_mine_bank);
        ll_myWallet = v.findViewById(R.id.ll_myWallet);
        ll_myIncome = v.findViewById(R.id.ll_myIncome);
        ll_todayIncome = v.findViewById(R.id.ll_todayIncome);
        tv_todayIncome = v.findViewById(R.id.tv_todayIncome);
        ll_expectedIncome = v.findViewById(R.id.ll_expectedIncome);
        tv_expectedIncome = v.findViewById(R.id.tv_expectedIncome);
        ll_myFance = v.findViewById(R.id.ll_myFance);
        tv_myFance = v.findViewById(R.id.tv_myFance);
        tv_myFance_today = v.findViewById(R.id.tv_myFance_today);
        ll_myCollection = v.findViewById(R.id.ll_myCollection);
        ll_myFooter = v.findViewById(R.id.ll_myFooter);
        ll_myShopTicket = v.findViewById(R.id.ll_myShopTicket);
        ll_myOfferTicket = v.findViewById(R.id.ll_myOfferTicket);
        ll_finalProxy = v.findViewById(R.id.ll_finalProxy);
        ll_cityProxy = v.findViewById(R.id.ll_cityProxy);
        ll_myAddress = v.findViewById(R.id.ll_myAddress);
        ll_safetyCenter = v.findViewById(R.id.ll_safetyCenter);
        ll_about = v.findViewById(R.id.ll_about);
        ll_kefu = v.findViewById(R.id.ll_kefu);
        tv_mine_phone = v.findViewById(R.id.tv_mine_phone);

        // The dialog is rebuilt on each view creation, so it always belongs to the current view.
        dialog = initLoading(context, getString(R.string.loading), Z_TYPE.ROTATE_CIRCLE);

        // The fragment is the single click listener, and onClick tells the sources apart by view
        // id.
        rl_userDetail.setOnClickListener(this);
        iv_mine_userIcon.setOnClickListener(this);
        ll_myOrder.setOnClickListener(this);
        ll_nopay.setOnClickListener(this);
        ll_noSend.setOnClickListener(this);
        ll_noCollect.setOnClickListener(this);
        ll_exchangeBack.setOnClickListener(this);
        ll_mine_bank.setOnClickListener(this);
        ll_myWallet.setOnClickListener(this);
        ll_myIncome.setOnClickListener(this);
        ll_todayIncome.setOnClickListener(this);
        ll_expectedIncome.setOnClickListener(this);
        ll_myFance.setOnClickListener(this);
        ll_myCollection.setOnClickListener(this);
        ll_myFooter.setOnClickListener(this);
        ll_myShopTicket.setOnClickListener(this);
        ll_myOfferTicket.setOnClickListener(this);
        ll_finalProxy.setOnClickListener(this);
        ll_cityProxy.setOnClickListener(this);
        ll_myAddress.setOnClickListener(this);
        ll_safetyCenter.setOnClickListener(this);
        ll_about.setOnClickListener(this);
        ll_kefu.setOnClickListener(this);

        //先从本地获取用户数据,每次加载都获取一次
        String userLocal = getLocalUserMsg();
        // The cached string is a full earlier response, so the screen fills at once. On first
        // launch the cache returns "", and parseUserMsg exits early, leaving the layout defaults
        // until the network reply arrives.
        parseUserMsg(userLocal);

        //再重新从网络获取
        getUserMsg();
    }

    @Override
    public void initRefresh (SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        // Pull-to-refresh reloads the profile, and the handler ends the animation on success or
        // failure.
        refreshLayout.setOnRefreshListener(refreshlayout -> doRefresh());
        // The profile is a single record, so load-more is turned off.
        refreshLayout.setEnableLoadMore(false);
    }

    //刷新从服务器重新获取数据
    @Override
    public void doRefresh() {
        super.doRefresh();
        // The refresh indicator started by the pull is finished in handler case 0 or 1, not here.
        getUserMsg();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids without a case are ignored. The order rows pass tab indexes: 0 for all orders, 1 for
        // unpaid, 2 for awaiting shipment and 3 for awaiting receipt.
        switch (v.getId()){
            case R.id.rl_userDetail :
                go2UserMsg();
                break;

            case R.id.iv_mine_userIcon:
                //修改头像
                showChangeIconDialog();
                break;

            case R.id.ll_myOrder :
                //全部订单
                go2MyOrder(0);
                break;

            // The unpaid-orders row opens the order screen on tab 1.
            case R.id.ll_nopay  :
                go2MyOrder(1);
                break;

            case R.id.ll_noSend:
                //待发货
                go2MyOrder(2);
                break;

            // The awaiting-receipt row opens the order screen on tab 3.
            case R.id.ll_noCollect:
                go2MyOrder(3);
                break;

            case R.id.ll_exchangeBack:
                go2ExchangeBack();
                break;

            case R.id.ll_mine_bank:
                go2MyBank();
                break;

            case R.id.ll_myWallet:
                go2MyWallet();
                break;

            // The income row and today's-income row both open the same income detail screen.
            case R.id.ll_myIncome:
                go2MyIncome();
                break;

            case R.id.ll_todayIncome:
                go2MyIncome();
                break;

            case R.id.ll_expectedIncome:
                //预计收益说明
                go2Description();
                break;

            case R.id.ll_myFance:
                go2MyFan();
                break;

            case R.id.ll_myCollection:    //我的收藏
                go2MyCollection();
                break;

            case R.id.ll_myFooter:   //我的足迹
                go2MyFooter();
                break;

            case R.id.ll_myShopTicket:     //店铺优惠券
                go2MyShoppingTicket();
                break;

            case R.id.ll_myOfferTicket:     //商品优惠券
                // Only bigtype 1 is ever passed from this fragment.
                go2MyTicket(1);
                break;

            case R.id.ll_cityProxy:     //城市代理
                go2CityProxy();
                break;

            case R.id.ll_finalProxy:     //总代理
                go2FinalProxy();
                break;

            case R.id.ll_myAddress:     //我的地址
                go2AddressList();
                break;

            case R.id.ll_safetyCenter:     //安全中心
                go2SafetyCenter();
                break;

            case R.id.ll_about:     //关于云贝
                go2About();
                break;

            case R.id.ll_kefu:      //客服
                // phoneNumber stays "" until a successful profile parse, and in that case
                // callPhone returns without doing anything.
                callPhone(phoneNumber);
                break;
        }
    }


    /*************更换头像*************/
    //选择头像的弹窗
    private void showChangeIconDialog(){
        // The fragment is passed as the ChangeIconListener, so the dialog's choice comes back
        // through modifyIcon.
        ChangeIconDialog changeIconDialog = new ChangeIconDialog(context, this);
        // commitAllowingStateLoss does not throw when the state is already saved. In that case the
        // dialog may simply not appear.
        getFragmentManager().beginTransaction().add(changeIconDialog,"ChangeIconDialog").commitAllowingStateLoss();
    }

    //打开相册
    private void openAluba() {
        //头像采集存储路径(跟相机一个路径)
        String picPath = getPath();

        // Opens a single-image picker that also allows taking a photo, with camera output saved
        // under getPath(), and no compression. The chosen file comes back to onActivityResult with
        // PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .hideBottomControls(true)
                .isCamera(true)
                .previewImage(true)
                .imageSpanCount(4)
                .imageFormat (".png")
                .setOutputCameraPath(picPath)
                .compress(false)
                .maxSelectNum( 1)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    //更新个人信息界面
    private void updataUserMsg(String icon,String name,String phone,int lev){
        // icon is the URL string from the "avatar" field.
        imageLoader.displayImage(context,icon,iv_mine_userIcon);
        tv_mine_userName.setText(name+"");
        // The third argument receives the profile's "code" field, shown after the invitation-code
        // label.
        tv_mine_userCode.setText("邀请码："+phone);

        // Levels 1 to 4 each get a badge drawable, and any other value hides the badge. For
        // example, level 0 or 5 sets it to GONE.
        if(lev == 1){
            img_mine_level.setVisibility(View.VISIBLE);
            imageLoader.displayImage(context,R.drawable.lv_normal,img_mine_level);
        }
        /*白银*/
        else if(lev == 2){
            img_mine_level.setVisibility(View.VISIBLE);
            imageLoader.displayImage(context,R.drawable.lv_silver,img_mine_level);
        }
        /*黄金*/
        else if(lev == 3){
            img_mine_level.setVisibility(View.VISIBLE);
            imageLoader.displayImage(context,R.drawable.lv_glode,img_mine_level);
        }
        /*钻石*/
        else if(lev == 4){
            img_mine_level.setVisibility(View.VISIBLE);
            imageLoader.displayImage(context,R.drawable.black_zhuanshi,img_mine_level);
        }else{
            img_mine_level.setVisibility(View.GONE);
        }
    }

    private void updataMoney(String todayIncome,String expected,String fan,String todayFan){
        // The server strings are shown as they are, with only a unit suffix added and no number
        // formatting.
        tv_todayIncome.setText(todayIncome+"元");
        tv_expectedIncome.setText(expected+"元");
        tv_myFance.setText(fan+"人");
        tv_myFance_today.setText("今日粉丝+"+todayFan);
    }

    private void updataProxyShow(int isFinal,int isCity,String phone){
        // Only the value 1 shows a proxy row, and 0 or any other value hides it.
        if(isFinal == 1){
            ll_finalProxy.setVisibility(View.VISIBLE);
        }else{
            ll_finalProxy.setVisibility(View.GONE);
        }

        if(isCity == 1){
            ll_cityProxy.setVisibility(View.VISIBLE);
        }else {
            ll_cityProxy.setVisibility(View.GONE);
        }

        // The stored number serves both the service row click and the retry after the call
        // permission is granted.
        phoneNumber = phone;
        tv_mine_phone.setText(""+phone);
        sLog(phone);
    }


    //从网络获取用户信息
    private void getUserMsg(){
        // The callbacks below never touch views. They only post messages, because they may run off
        // the main thread.
        new Thread(){
            @Override
            public void run() {
                super.run();
                OkHttpUtils.doPost(context,StringUtil.getUserMsg, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // what 0 means the profile request failed.
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // string() reads and consumes the body, so it is read once, and the raw
                        // JSON is passed on as obj.
                        String msg = response.body().string();
                        // obtainMessage takes a pooled Message that is already aimed at this
                        // handler.
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = msg;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result;
            switch (msg.what){
                case 0 :
                    // This ends the pull animation with a failure state, and the views keep their
                    // cached content.
                    refreshLayout.finishRefresh(false);
                    break;

                //解析用户信息结果
                case 1 :
                    // The refresh is finished before parsing, so even a non-200 or malformed body
                    // stops the spinner.
                    refreshLayout.finishRefresh(true);
                    result = (String) msg.obj;
                    parseUserMsg(result);
                    break;

                case 2 :
                    // This closes the upload dialog opened in doUploadPic.
                    dialog.dismiss();
                    showToast(context,"上传失败");
                    break;

                //上传头像结果
                case 3 :
                    dialog.dismiss();
                    result = (String) msg.obj;
                    parseUploadPic(result);
                    break;
            }
        }
    };

    /**
     * Takes either the cached string or a fresh body of the form {status_code, message,
     * data{...}}. An empty string means nothing is cached.
     */
    private void parseUserMsg(String msg){
        if(msg.equals("")){
            return;
        }
        JSONObject object;
        try {
            object = new JSONObject(msg);
            // A missing status_code or message throws JSONException, which goes to the catch
            // block.
            int statusCode = object.getInt("status_code");
            String message = object.getString("message");
            // Only status 200 is cached and shown. Any other status just shows the server message,
            // so the earlier cache and views stay.
            if(statusCode == 200){
                //同步本地用户信息
                saveUserMsg(msg);

                // The raw body is cached before these fields are read. Every field below is
                // required, and one missing key throws before any view changes.
                JSONObject data = object.getJSONObject("data");
                Log.i("data",data.toString());
                String avatar = data.getString("avatar");   //头像
                String name  = data.getString("name");      //姓名
                String code = data.getString("code");       //邀请码
                int level_id = data.getInt("level_id");     //等级

                // getString turns numeric JSON values into text, so a count such as 12 arrives as
                // "12".
                String profitLogCount = data.getString("ProfitLogCount");    //已兑换
                String estimateProfitLogCount = data.getString("estimateProfitLogCount");   //预计兑换
                String num = data.getString("num");         //粉丝
                String todayNum = data.getString("todayNum");   //今日新增粉丝

                // getInt also accepts numeric strings such as "1". The flags feed updataProxyShow,
                // where only 1 shows the row.
                int is_terminal = data.getInt("is_terminal");    //是否是终端 打款代理  1是，0 否
                int is_genter = data.getInt("is_genter");        //是否是城市代理   1是，0 否

                String admin_phone = data.getString("admin_phone");    //客户服务电话

                //更新显示
                updataUserMsg(avatar,name,code,level_id);

                //更新下方金额信息
                updataMoney(profitLogCount,estimateProfitLogCount,num,todayNum);

                //更新代理显示和客服电话
                updataProxyShow(is_terminal,is_genter,admin_phone);
            }else{
                // This shows the server's message for a non-200 status.
                showToast(context,""+message);
            }
        }catch (JSONException e){
            e.printStackTrace();
            // On a JSON error no view is updated, so the screen keeps showing what it had.
            dateErr(e);
        }
    }


    //跳转向个人详情
    private void go2UserMsg(){
        Intent intent = new Intent(context,UserMsgActivity.class);
        startActivity(intent);
    }

    //跳转向我的订单页
    private void go2MyOrder(int index){
        Intent intent = new Intent(context,MyOrderActivity.class);
        // The tab to open is passed under the extra key "index".
        intent.putExtra("index",index);
        startActivity(intent);
    }

    //跳转向退货退款
    private void go2ExchangeBack(){
        Intent intent = new Intent(context,RefundListActivity.class);
        startActivity(intent);
    }


    //跳转向我的银行卡
    private void go2MyBank(){
        Intent intent = new Intent(context,MyBankActivity.class);
        startActivity(intent);
    }

    //跳转向我的钱包
    private void go2MyWallet(){
        Intent intent = new Intent(context,MyWalletActivity.class);
        startActivity(intent);
    }

    //跳转向我的收益明细
    private void go2MyIncome(){
        Intent intent = new Intent(context,MyIncomeActivity.class);
        startActivity(intent);
    }

    //跳转向 关于预计收益 介绍
    private void go2Description(){
        Intent intent = new Intent(context,AgreementActivity.class);
        intent.putExtra("type",5);
        startActivity(intent);
    }

    //跳转到我的粉丝
    private void go2MyFan(){
        Intent intent = new Intent(context,MyFanActivity.class);
        startActivity(intent);
    }

    //跳转向我的收藏
    private void go2MyCollection(){
        Intent intent = new Intent(context,MyCollectionActivity.class);
        startActivity(intent);
    }

    //跳转向我的足迹
    private void go2MyFooter(){
        Intent intent = new Intent(context,MyFooterActivity.class);
        startActivity(intent);
    }

    //跳转向我的店铺优惠券
    private void go2MyShoppingTicket(){
        Intent intent = new Intent(context,MyShoppingTicketActivity.class);
        startActivity(intent);
    }

    //跳转向我的平台优惠券
    private void go2MyTicket(int bigtype){
        Intent intent = new Intent(context,MyTicketActivity.class);
        // The coupon category is passed under the extra key "bigtype".
        intent.putExtra("bigtype",bigtype);
        startActivity(intent);
    }

    //跳转向 总代理
    private void go2FinalProxy(){
        Intent intent = new Intent(context,FinalProxyActivity.class);
        startActivity(intent);
    }

    //跳转向 城市代理
    private void go2CityProxy(){
        Intent intent = new Intent(context,CityProxyActivity.class);
        startActivity(intent);
    }

    //跳转向我的地址
    private void go2AddressList(){
        Intent intent = new Intent(context,AddressListActivity.class);
        startActivity(intent);
    }

    //跳转向安全中心
    private void go2SafetyCenter(){
        Intent intent = new Intent(context,SafetyCenterActivity.class);
        startActivity(intent);
    }

    //跳转向关于我们
    private void go2About(){
        Intent intent = new Intent(context,AboutActivity.class);
        startActivity(intent);
    }



    //检查权限并申请
    public boolean checkReadPermission(String permission, int requestCode)
    {
        // Returns true only if the permission is already granted. Otherwise it starts an
        // asynchronous request and returns false, so the caller must wait for
        // onRequestPermissionsResult.
        boolean result = true;
        int permissionStatus = ContextCompat.checkSelfPermission(context, permission);
        if(permissionStatus != PackageManager.PERMISSION_GRANTED)
        {
            // Fragment.requestPermissions sends the answer to this fragment's
            // onRequestPermissionsResult with the same request code.
            requestPermissions(new String[]
                    {permission}, requestCode);
            result = false;
        }
        return result;
    }

    //检查权限
    private void checkWritePermission(){
        // Storage and camera permissions are requested together. The picker opens only when all
        // three are granted, and any refusal shows a toast instead.
        SoulPermission.getInstance().checkAndRequestPermissions(
                Permissions.build(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA),
                new CheckRequestPermissionsListener() {
                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {
                        //同意时调用
                        openAluba();
                    }

                    @Override
                    public void onPermissionDenied(Permission[] refusedPermissions) {
                        showToast(context,"获取权限失败，无法修改头像");
                    }
                });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the call-permission request code is handled here.
        if (requestCode == REQUEST_CALL_PERMISSION) {
            // Only a non-empty answer with a denied first entry shows the toast. An empty answer
            // skips this branch and calls callPhone again, which checks once more and asks again
            // if the permission is still not granted.
            if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast(context,"请允许拨号权限后再试");
            }else {
                // On grant, the call is retried with the number saved by updataProxyShow.
                callPhone(phoneNumber);
            }
        }
    }

    /**
     * This code links the call-permission request in callPhone to the result check above.
     */
    public static final int REQUEST_CALL_PERMISSION = 10111;
    /**
     * Empty until the profile supplies admin_phone.
     */
    private String phoneNumber = "";
    //拨打电话
    public void callPhone(String phone) {
        // Nothing happens when no number is known yet.
        if(phone == null || phone.equals("")) return;
        // If the permission is missing, this only starts the request, and the call is placed later
        // from onRequestPermissionsResult.
        if ( checkReadPermission(Manifest.permission.CALL_PHONE,REQUEST_CALL_PERMISSION)){
            // ACTION_CALL places the call directly, without the dialer's confirmation, which is
            // why CALL_PHONE is required.
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            startActivity(intent);
        }
    }


    /*****************************************/
    private void doUploadPic(File head){
        // The dialog is shown on the calling thread before the worker starts, and it is closed in
        // handler cases 2 or 3.
        dialog.show();
        new Thread(){
            @Override
            public void run() {
                super.run();
                // This uses the shared client from OkHttpUtils, not a new one.
                OkHttpClient client = OkHttpUtils.getInstance();

                // The login token is read from preferences for the Authorization header.
                String token = (String) SpUtils.get(context,"token","");
                // The chosen file is sent as the request body with the content type declared as
                // image/png.
                RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), head);
                // A multipart form with a single part named "avatar" that carries the file under
                // its own name.
                MultipartBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)//表单类型
                        .addFormDataPart("avatar", head.getName(), fileBody)
                        .build();

                Request request = new Request.Builder().header("Authorization", "Bearer " + token)
                        .header("Accept", "application/json")
                        .post(requestBody)
                        .url(StringUtil.changeUserIcon)
                        .build();
                //创建一个Call对象,参数就是Request请求对象
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // what 2 means the upload failed.
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String msg = response.body().string();
                        Message message = handler.obtainMessage();
                        // what 3 carries the upload reply to parseUploadPic.
                        message.what = 3;
                        message.obj = msg;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    /**
     * Reads the upload reply. On status 200 with data it reloads the whole profile through
     * doRefresh, so the new avatar comes from the profile request.
     */
    private void parseUploadPic(String msg){
        JSONObject object;
        try {
            object = new JSONObject(msg);
            int statusCode = object.getInt("status_code");
            String message = object.getString("message");
            if(statusCode == 200){
                JSONObject data = object.getJSONObject("data");
                if (data!=null){
                    // These values are read and not kept. If either key is missing, a
                    // JSONException is thrown and the refresh is skipped.
                    data.getString("path");
                    data.getString("api_path");

                    //刷新以显示新头像
                    doRefresh();
                }else{
                    dialog.dismiss();
                }
            }else{
                dialog.dismiss();
                showToast(context,""+message);
            }
        }catch (JSONException e){
            dialog.dismiss();
            e.printStackTrace();
            dateErr(e);
        }
    }

    //同步用户信息
    private void saveUserMsg(String user){
        // The key "usermsg" stores the whole raw response, which getLocalUserMsg reads back on the
        // next initView.
        SpUtils.put(context,"usermsg",user);
    }

    private String getLocalUserMsg(){
        // Returns "" when nothing has been saved, and parseUserMsg treats that as no data.
        return (String) SpUtils.get(context,"usermsg","");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void modifyIcon() {
        // Called back from ChangeIconDialog. It starts the chain of permissions, then the picker,
        // then onActivityResult, then the upload.
        checkWritePermission();
    }

    private String getPath(){
        // The folder is named Camera and sits at the root of external storage, the same folder the
        // picker uses for camera shots.
        String paths = Environment.getExternalStorageDirectory() + "/Camera/";
        File file = new File(paths);
        // mkdirs returns false when the folder already exists or cannot be made, and the same path
        // is returned either way.
        if(file.mkdirs()){
            return paths;
        }
        return paths;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择器
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // maxSelectNum is 1, so the first entry is the picked image, and getPath gives its
            // local file path.
            String url = selectList.get(0).getPath();
            File f = new File(url);
            // The uncompressed file is uploaded, because compression is turned off in openAluba.
            doUploadPic(f);
        }
    }
}
