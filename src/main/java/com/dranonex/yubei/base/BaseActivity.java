/*
 * Shared base for screens: onCreate applies a white status bar through ImmersionBar unless a
 * subclass opts out, and registers with EventBus, and onDestroy undoes both, so every subclass
 * receives events such as an invalid token, which sends the user to login, or a login success,
 * which triggers a refresh. Subclasses call setLayout to set content and bind views, and override
 * the empty hooks they need, such as doRefresh, doLoadMore and the title bar clicks. Helpers cover
 * the token stored through SpUtils under the key token, WebView settings, pull-to-refresh styling,
 * loading dialogs, paging metadata and task checks.
 */
package com.dranonex.yubei.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.login.LoginActivity;
import com.dranonex.yubei.activity.other.AdActivity;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.event.LoginSuccessEvent;
import com.dranonex.yubei.event.NoUseEvent;
import com.dranonex.yubei.event.TokenInvalueEvent;
import com.dranonex.yubei.utils.LogUtil;
import com.dranonex.yubei.utils.SpUtils;
import com.dranonex.yubei.utils.ToastUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OSUtils;
import com.hjq.bar.OnTitleBarListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity implements View.OnClickListener, OnTitleBarListener {

    /**
     * Looked up lazily by hideSoftKeyBoard and cleared in onDestroy.
     */
    private InputMethodManager mInputMethodManager;
    private WebSettings webSettings;
    public String TAG = "TAG";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
        // Every subclass instance registers here and unregisters in onDestroy, so each live screen
        // gets the bus events handled below.
        EventBus.getDefault().register(this);
    }

    /**
     * Content must be set before ButterKnife.bind, since binding finds views in the inflated
     * layout; calling setContentView alone leaves bound fields unset.
     */
    public void setLayout(int resId) {
        setContentView(resId);
        doBind();
    }

    /**
     * Returning false in a subclass skips bar setup in onCreate, onResume and
     * onConfigurationChanged, and the release in onDestroy.
     */
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    public void doBind(){
        ButterKnife.bind(this);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Turns on JavaScript, DOM storage, file access and geolocation, hides the on-screen zoom
     * buttons while keeping built-in zoom, bypasses the cache, and gives the view focus at the
     * end.
     */
    public void initWebSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);//将图片调整到适合componentWebview的大小
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        webSettings.setSaveFormData(true);//保存表单数据
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不加载缓存内容
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //允许https页面加载http图片等资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.requestFocus();
    }

    public void initView() {

    }

    public void initRefresh(SmartRefreshLayout smartRefreshLayout, Context context) {
        //显示下拉高度/手指真实下拉高度=阻尼效果，原来高度+摩擦摩擦力*=现在高度
        smartRefreshLayout.setDragRate(0.3f);
        // SmartRefreshLayout takes these heights in dp.
        smartRefreshLayout.setHeaderHeight(60);
        smartRefreshLayout.setFooterHeight(60);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
    }

    public void saveAccessToken(Context context, String token) {
        // The "" + prefix stores a null token as the text null.
        SpUtils.put(context, "token", "" + token);
    }

    public String getAccessToken(Context context) {
        // Returns an empty string when no token was saved; go2Login writes an empty string rather
        // than removing the key, so callers see both cases alike.
        return (String) SpUtils.get(context, "token", "");
    }

    public void removeAccessToken(Context context) {
        SpUtils.remove(context, "token");
    }

    public void go2Login(Context context) {
        startActivity(new Intent(context, LoginActivity.class));
        SpUtils.put(context, "token", "");
        // Finishing after starting login keeps back navigation from returning to this screen; the
        // token is cleared in between.
        finish();
    }

    public void setAlphaStatu() {

    }

    @Subscribe
    public void noUse(NoUseEvent event) {

    }

    @Subscribe
    public void tokenInvalue(TokenInvalueEvent event) {
        //从新登录
        go2Login(this);
    }

    public void showToast(String msg) {
        ToastUtil.showToast_S(this, "" + msg);
    }

    public void sLog(String msg) {
        LogUtil.logE(msg);
    }

    public void sLog2(String log) {
        LogUtil.logE2(log);
    }

    public void dateErr(Exception e) {
        sLog("数据异常");
        sLog(e.toString());
    }

    public void dateErr() {
        sLog("数据异常");
    }

    public void doRefresh() {
    }

    public void doRefresh(String order_type) {
    }

    public void doLoadMore() {
    }

    /**
     * Returns the dialog without showing it; callers show and dismiss it, and a touch outside does
     * not cancel it.
     */
    public ZLoadingDialog initLoading(Context context, String text, Z_TYPE type) {
        ZLoadingDialog dialog = new ZLoadingDialog(context);
        dialog.setLoadingBuilder(type)//设置类型
                .setLoadingColor(getResources().getColor(R.color.blue_black))//颜色
                .setHintText(text)
                .setCanceledOnTouchOutside(false)
                .setHintTextSize(16)//设置字体大小
                .setHintTextColor(Color.GRAY)//设置字体颜色
                .setDurationTime(1)//设置动画时间百分比
                .setDialogBackgroundColor(Color.parseColor("#00FFFFFF")); //设置背景色
        return dialog;
    }

    @Subscribe
    public void loginSucceed(LoginSuccessEvent event) {
        //登录成功,刷新服务器
        String token = (String) SpUtils.get(this, "token", "");
        doRefresh(token);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //EMUI3.x上重新显示时需要重新初始化状态栏
        if (OSUtils.isEMUI3_x()) {
            if (isImmersionBarEnabled()) {
                ImmersionBar.with(this).init();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering lets the bus drop its reference to this finished screen.
        EventBus.getDefault().unregister(this);
        mInputMethodManager = null;
        if (isImmersionBarEnabled()) {
            ImmersionBar.with(this).destroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the bar after changes such as rotation that the activity handles without
        // being recreated.
        if (isImmersionBarEnabled()) {
            ImmersionBar.with(this).init();
        }

    }

    protected void initImmersionBar() {
        // Same styling as resetImmersionBar, which first resets and turns fitsSystemWindows off;
        // change both together.
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .barColor(R.color.white)
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.colorPrimary)
                .init();
    }

    ///////////////////////////////////////////////////////////////////////////
    // TitleBarListener
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onLeftClick(View v) {
    }

    @Override
    public void onRightClick(View v) {
    }

    @Override
    public void onTitleClick(View v) {
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyBoard() {
        View localView = getCurrentFocus();
        if (this.mInputMethodManager == null) {
            this.mInputMethodManager = ((InputMethodManager) getSystemService("input_method"));
        }
        // With no focused view there is no window token to pass, so the keyboard is left alone.
        if ((localView != null) && (this.mInputMethodManager != null)) {
            this.mInputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 2);
        }
    }

    public void resetImmersionBar() {
        ImmersionBar.with(this).reset().fitsSystemWindows(false)
                .statusBarColor(R.color.white)
                .barColor(R.color.white)
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.colorPrimary)
                .init();
    }

    private void doPost() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                params.add(new RParams("", ""));
            }
        }.start();
    }

    private void doParse(String json) {
        sLog(json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code != 200) {
                showToast("" + message);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static int SUCCEED_CODE = 200;


    private class GoodsDetailWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            WebSettings webSettings = view.getSettings();
            webSettings.setJavaScriptEnabled(true);
            BaseActivity.this.webSettings.setBlockNetworkImage(false);
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            WebSettings webSettings = view.getSettings();
            webSettings.setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }
    }

    public int parseLastPage(JSONObject jsonObject) throws JSONException {
        // A missing meta or last_page throws JSONException to the caller, since getJSONObject and
        // getInt throw rather than return null; 0 comes back only for a null jsonObject. Example:
        // {"meta":{"last_page":3}} gives 3.
        int last_page = 0;
        if (jsonObject != null) {
            JSONObject meta = jsonObject.getJSONObject("meta");
            if (meta != null) {
                last_page = meta.getInt("last_page");
            }
        }
        return last_page;
    }

    public void go2Ad(Context context, String type, String url) {
        // type travels as the title extra beside the url for AdActivity.
        Intent i = new Intent(context, AdActivity.class);
        i.putExtra("title", type);
        i.putExtra("url", url);
        startActivity(i);
    }

    /**
     * Resolves the class to a component and checks whether it is the base activity of any of at
     * most 10 running tasks; a class that does not resolve gives false. Since API 21
     * getRunningTasks reports only the caller's own tasks.
     */
    public boolean isLaunchedActivity(@NonNull Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        ComponentName cn = intent.resolveActivity(context.getPackageManager());
        boolean isLaunched = false;
        if (null != cn) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
                if (taskInfo.baseActivity.equals(cn)) {
                    isLaunched = true;
                    break;
                }
            }
        }
        return isLaunched;
    }
}
