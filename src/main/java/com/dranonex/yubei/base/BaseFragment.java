/*
 * Base fragment that screens extend to share login-state handling and common UI setup. A subclass
 * calls initView once its view exists, which registers the fragment with EventBus, and onDestroy
 * unregisters it; registering the same instance twice makes EventBus throw. While registered,
 * login and logout events arrive at loginSucceed and logoutSucceed, which hand off to the
 * overridable hooks doRefresh(String) and doLogout. The access token lives in shared preferences
 * under the key "token": the token helpers write, read and remove it, and loginSucceed reads it
 * again. The other helpers set up a pull-to-refresh layout, an image banner, a loading dialog and
 * the status bar, open the ad screen, and read the page count from list responses.
 */
package com.dranonex.yubei.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.other.AdActivity;
import com.dranonex.yubei.bean.BannerBean;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.event.LoginSuccessEvent;
import com.dranonex.yubei.event.LogoutEvent;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.dranonex.yubei.utils.LogUtil;
import com.dranonex.yubei.utils.SpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.dranonex.yubei.utils.ToastUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.SimpleImmersionFragment;
import com.hjq.bar.OnTitleBarListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends SimpleImmersionFragment implements View.OnClickListener, OnTitleBarListener {

    public static String TAG = "TAG";
    public static int SUCCEED_CODE = 200;//成功状态码

    /**
     * Host captured in onAttach; loginSucceed reads preferences through it, so it stays null until
     * the fragment has been attached.
     */
    private Context context;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Defers to the parent; a subclass that needs a layout overrides this and inflates its
        // own.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Empty default, so a subclass that sets this fragment as a click listener overrides only the
     * clicks it handles.
     */
    @Override
    public void onClick(View v) {

    }

    public void initView(View view){
        //EventBus注册
        EventBus.getDefault().register(this);
    }

    /**
     * 保存token
     * @param token
     */
    public void saveAccessToken(Context mContext,String token){
        // Concatenating with "" stores a null token as the text "null", so a later getAccessToken
        // returns "null" rather than the empty default.
        SpUtils.put(mContext,"token",""+token);
    }

    /**
     * 获取token
     */
    public String getAccessToken(Context mContext){
        // Returns an empty string when no token has been saved under "token".
        String access_token = (String) SpUtils.get(mContext,"token","");
        return access_token;
    }

    /**
     * 退出登录，移除token
     */
    public void removeAccessToken(Context mContext){
        // Once the key is gone, getAccessToken falls back to its empty-string default, as after a
        // fresh install.
        SpUtils.remove(mContext,"token");
    }

    public void onSaveInstanceState(@NonNull Bundle outState) {

    }

    /**
     * 初始化刷新
     * @param refreshLayout
     */
    public void initRefresh(SmartRefreshLayout refreshLayout,Context context){
        // A drag rate of 0.3 moves the content by 30% of the finger's travel, so a 200-pixel pull
        // shows as 60.
        refreshLayout.setDragRate(0.3f);
        // SmartRefreshLayout takes these heights in dp, so header and footer are each 60 dp tall.
        refreshLayout.setHeaderHeight(60);
        refreshLayout.setFooterHeight(60);
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
    }

    /**
     * 初始化轮播图
     */
    public void initBanner(Banner banner,final List<BannerBean> list){
        // One URL is built per entry, in list order, so banner position i always matches list
        // entry i; each entry needs a non-null image path, because contains is called on it.
        List<String> bannerUrls = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String url = list.get(i).getAd_img();
            // The check looks for "http" anywhere in the path, so a full address is used as given,
            // while a relative path such as "/img/a.png" becomes StringUtil.baseUrl followed by
            // "/img/a.png".
            if(url.contains("http")){
                bannerUrls.add(url);
            }else {
                bannerUrls.add(StringUtil.baseUrl+url);
            }
        }
        // With no entries, the banner is hidden instead of showing an empty slider.
        if(bannerUrls.size() > 0){
            banner.setVisibility(View.VISIBLE);
        }else{
            banner.setVisibility(View.GONE);
        }
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(bannerUrls);
        banner.setBannerAnimation(Transformer.Default);
        banner.isAutoPlay(true);
        // 10000 ms, so each slide stays on screen for ten seconds before auto-play moves on.
        banner.setDelayTime(10000);
        banner.setBannerStyle(BannerConfig.NOT_INDICATOR);
        // A click looks up the entry at the same index in the captured list and passes its link to
        // go2AdPlay; if the caller changes that list later, clicks see the change.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                String ad_link = list.get(position).getAd_link();
                go2AdPlay(ad_link);
            }
        });
        // start comes after all the setters, because it builds the pages from the settings applied
        // above.
        banner.start();
    }

    /**
     * 轮播图，跳转参数
     * @param tz_loc
     */
    private void go2AdPlay(String tz_loc) {
    }

    /**
     * 显示Toast
     */
    public void showToast(Context context,String message){
        // Concatenating with "" shows a null message as the text "null" instead of failing.
        ToastUtil.showToast_S(context,""+message);
    }

    /**
     * 输出Log
     * @param msg
     */
    public void sLog(String msg){
        LogUtil.logE(msg);
    }

    /**
     * 输出Log
     * @param msg
     */
    public void sLog2(String msg){
        LogUtil.logE2(msg);
    }

    /**
     * 数据格式异常处理
     * @param e
     */
    public void dateErr(Exception e){
        // Logs a fixed marker line first and then the exception's text; the overload below logs
        // only the marker.
        sLog("数据异常");
        sLog(e.toString());
    }
    public void dateErr(){
        sLog("数据异常");
    }

    /**
     * Empty hooks for subclasses. This doRefresh is separate from doRefresh(String), the one
     * loginSucceed calls, so overriding one does not change the other.
     */
    public void doRefresh() {
    }

    public void doLoadMore() {
    }

    /**
     * Empty OnTitleBarListener defaults; a subclass overrides only the title bar buttons it uses.
     */
    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onLeftClick(View v) {

    }

    @Override
    public void onTitleClick(View v) {

    }

    /**
     * 初始化Loading动画
     * @param context
     * @param text
     * @param type
     * @return
     */
    public ZLoadingDialog initLoading(Context context,String text,Z_TYPE type){
        // Builds and configures the dialog but does not show it; the caller calls show and later
        // dismiss. getResources needs the fragment to be attached, or Fragment throws
        // IllegalStateException.
        ZLoadingDialog loadingDialog = new ZLoadingDialog(context);
        // Touches outside the dialog do not dismiss it, and the background colour has alpha 00, so
        // only the animation and hint text are visible.
        loadingDialog.setLoadingBuilder(type)//设置类型
                .setLoadingColor(getResources().getColor(R.color.blue_black))//颜色
                .setHintText(text)
                .setCanceledOnTouchOutside(false)
                .setHintTextSize(16)
                .setHintTextColor(Color.GRAY)
                .setDurationTime(1)
                .setDialogBackgroundColor(Color.parseColor("#00FFFFFF")); //设置透明背景色
        return loadingDialog;
    }

    /**
     * The token is read fresh from preferences rather than from the event, so it must be saved
     * under "token" before the event is posted. With the default thread mode, this runs on
     * the posting thread.
     */
    @Subscribe
    public void loginSucceed(LoginSuccessEvent event){
        // When no token has been saved, doRefresh receives the empty string.
        String access_token = (String) SpUtils.get(context,"token","");
        doRefresh(access_token);
    }

    /**
     * 如果登录成功，会执行这个方法
     * @param access_token
     */
    public void doRefresh(String access_token){
        //重写这个方法
    }

    @Subscribe
    public void logoutSucceed(LogoutEvent event){
        // Like the login handler, this runs on the posting thread and only forwards to the
        // overridable doLogout.
        doLogout();
    }

    /**
     * 如果退出登录，会执行这个方法
     */
    public void doLogout(){
        //重写这个方法
    }

    @Override
    public void onDestroy() {
        // Unregistering after super stops login and logout events from reaching a destroyed
        // fragment; it pairs with the register call in initView.
        super.onDestroy();
        //EventBus解注册
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initImmersionBar() {
        // reset comes first so that bar settings left by another page do not carry over into this
        // one.
        ImmersionBar.with(this)
                .reset()
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true) //原理: 如果当前设备支持状态栏字体变色,会设置状态栏字体为黑色,如果当前设备不支持状态栏字体变色,会使状态栏透明
                .keyboardEnable(true)  //解决软键盘与底部输入框冲突问题
                .flymeOSStatusBarFontColor(R.color.black)
                .statusBarDarkFont(true, 0.2f) //状态栏深色字体，不支持时按该透明度处理
                .init();  //必须调用方可应用以上所配置的所有参数
    }

    private void doPost(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                List<RParams> rParamsList = new ArrayList<>();
                rParamsList.add(new RParams("", ""));
            }
        }.start();
    }

    private void doParse(String data){
        sLog(data);
        try {
            JSONObject jsonObject =  new JSONObject(data);
            int status_code =jsonObject.getInt("status_code");
            String message =jsonObject.getString("message");
            if(status_code!=200){
                showToast(context,""+message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void go2Ad(Context context,String title,String linkUrl){
        // Puts title and linkUrl under the extra keys "title" and "url". The fragment's own
        // startActivity is used, so the fragment must be attached; context only builds the intent.
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",linkUrl);
        startActivity(intent);
    }

    /**
     * 列表获取多少页
     * @param object
     * @return
     * @throws JSONException
     */
    public int parseLastPage(JSONObject object)throws JSONException{
        // A null object returns 0. Otherwise "meta" and its "last_page" must both be present,
        // because getJSONObject and getInt throw JSONException, which reaches the caller. Example:
        // {"meta":{"last_page":3}} returns 3.
        int lastPage = 0;
        if(object != null){
            JSONObject meta = object.getJSONObject("meta");
            if(meta !=null){
                lastPage = meta.getInt("last_page");
            }
        }
        return lastPage;
    }

    /**
     * 去登录
     * @param context
     */
    public void go2Login(Context context){

    }
}
