/*
 * Hosts a four-tab bottom bar that swaps one fragment at a time into a shared container, routes
 * deep-link URIs to product detail screens, and runs the app-update flow. On creation it builds
 * the tab views, shows the mall tab, and starts a background user-info request whose reply returns
 * through a Handler and decides whether the first tab appears. EventBus subscribers take
 * page-change, version and install-permission events. The update path compares version codes to
 * show an upgrade dialog, while the download path checks permissions, downloads the package and
 * installs it after the unknown-sources setting returns OK.
 */
package com.dranonex.yubei;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dranonex.yubei.activity.mall.BargainGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.GroupGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.HotGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.MallGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.SpikeGoodsDetailActivity;
import com.dranonex.yubei.app.App;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.event.ChangePageEvent;
import com.dranonex.yubei.event.PermissionEvent;
import com.dranonex.yubei.event.VersionEvent;
import com.dranonex.yubei.fragment.homepage.Fg_HomePage;
import com.dranonex.yubei.fragment.mall.Fg_Mall;
import com.dranonex.yubei.fragment.mine.Fg_Mine;
import com.dranonex.yubei.fragment.share.Fg_Share;
import com.dranonex.yubei.utils.AppUtils;
import com.dranonex.yubei.utils.DownloadUtils;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.widget.NormalDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab clicks reach onClick because initView registers this activity as the listener of each tab
 * container.
 */
public class MainActivity extends BaseActivity {

    /**
     * Assigned in onCreate before the first tab switch; both tab-switch methods begin their
     * transactions on it, so it must be set before setTabSelection runs.
     */
    private FragmentManager fragmentManager;
    /**
     * Tab containers in the order home, mall, share, mine, matching tab indices 0 to 3;
     * parseUserMsg may hide the first one.
     */
    private LinearLayout ll_HomePage;
    private LinearLayout ll_SecondPage;
    private LinearLayout ll_ThreedPage;
    private LinearLayout ll_FourPage;
    /**
     * Icon and label views per tab, reset by clearSelection and highlighted by whichever
     * tab-switch method runs.
     */
    private ImageView img_first;
    private ImageView img_second;
    private ImageView img_three;
    private ImageView img_four;
    private TextView tv_first;
    private TextView tv_second;
    private TextView tv_three;
    private TextView tv_four;
    /**
     * Each fragment is created the first time its tab is chosen and afterwards only shown or
     * hidden, so it is added to the container at most once while its field holds it.
     */
    private Fg_HomePage fg_HomePage;
    private Fg_Mall fg_mall;
    private Fg_Share fg_share;
    private Fg_Mine fg_Mine;
    /**
     * The activity itself, used as the Context for intents, dialogs, network calls and permission
     * checks.
     */
    private Context context = this;
    /**
     * Label colors as hex strings, parsed with Color.parseColor on every tab change.
     */
    private String checkedColor = "#29A0F6";
    private String uncheckedColor = "#999999";
    /**
     * Equal to 1, the message code getUserMsg sends for a successful reply, so handleMessage
     * parses only that case; the failure code 0 falls through its switch.
     */
    private static final int INSTALL_TOKEN = 1;
    private ProgressDialog progressDialog;//安装的进度条
    /**
     * Overwritten by every version event in setVersionMsg; downloadApk refuses to run while it is
     * null or empty.
     */
    private String downloadUrl = "";         //服务器apk的下载路径
    private String release = "";              //更新日志
    /**
     * Created anew by each downloadApk call; intallApk reads the download id from it, so a
     * download must have started before installing.
     */
    private DownloadUtils downloadUtils;
    private NormalDialog dialog_updata;     //升级对话框

    /**
     * 升级对话框的进出动画
     */
    private BounceTopEnter mBasIn;
    private SlideBottomExit mBasOut;
    /**
     * 判断2秒时间内是否连续按了两次back按钮
     */
    private boolean mIsExit;
    /**
     * Holds the last detail-screen intent built from a deep link in onCreate.
     */
    private Intent intent;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // initView must run before setTabSelection, which writes to the tab views; it also starts
        // the user-info request.
        initView();
        fragmentManager = getSupportFragmentManager();
        // Index 1 makes the mall tab the opening page, so any detail screen started from a link
        // below opens on top of it.
        setTabSelection(1);

        //处理app scheme 相关闻题
        Uri uri = getIntent().getData();
        String id = null;
        String product_id = null;
        String order_id = null;
        String type = null;
        // On a normal launch with no data URI the whole routing block is skipped.
        if (uri != null) {
            id = uri.getQueryParameter("id");
            product_id = uri.getQueryParameter("product_id");
            order_id = uri.getQueryParameter("order_id");
            type = uri.getQueryParameter("type");
            if (product_id == null && order_id == null) {
                String s = uri.toString();
                // Reached when neither product_id nor order_id was found, as when the link arrives
                // with HTML-escaped separators. Dropping "amp;" turns
                // "?type=3&amp;id=5&amp;product_id=7" into "?type=3&id=5&product_id=7", and the
                // parameters are read again from the cleaned string.
                if (s.contains("amp;")){
                    s = s.replaceAll("amp;", "");
                }
                Uri u = Uri.parse(s);
                id = u.getQueryParameter("id");
                product_id = u.getQueryParameter("product_id");
                order_id = u.getQueryParameter("order_id");
                type = u.getQueryParameter("type");
            }

            // A missing type is treated as unknown. id, and product_id where used, must be decimal
            // integers, else the link is ignored. An unknown type opens nothing and
            // leaves the mall tab showing.
            if (type == null) {
                type = "";
            }
            // Integer.valueOf throws NumberFormatException on null as well as on non-numeric text,
            // so a link such as ?type=1&id=12, which lacks product_id, lands in the catch and
            // opens nothing.
            try {
            if (type.equals("0")) {
                intent = new Intent(context, MallGoodsDetailActivity.class);
                intent.putExtra("id", Integer.valueOf(id));
                startActivity(intent);
            } else if (type.equals("3")) {
                intent = new Intent(context, GroupGoodsDetailActivity.class);
                intent.putExtra("id", Integer.valueOf(id));
                intent.putExtra("pid", Integer.valueOf(product_id));
                // order_id is passed through as the raw string and may be null; this screen
                // receives the product id under the key pid.
                intent.putExtra("order_id", order_id);
                startActivity(intent);
            } else if (type.equals("1")) {
                intent = new Intent(context, SpikeGoodsDetailActivity.class);
                intent.putExtra("id", Integer.valueOf(id));
                intent.putExtra("product_id", Integer.valueOf(product_id));
                // The spike screen also receives a fixed integer type of 1.
                intent.putExtra("type", 1);
                startActivity(intent);
            } else if (type.equals("4")) {
                intent = new Intent(context, HotGoodsDetailActivity.class);
                intent.putExtra("id", Integer.valueOf(id));
                intent.putExtra("product_id", Integer.valueOf(product_id));
                startActivity(intent);
            } else if (type.equals("2")) {
                intent = new Intent(context, BargainGoodsDetailActivity.class);
                intent.putExtra("id", Integer.valueOf(id));
                intent.putExtra("product_id", Integer.valueOf(product_id));
                startActivity(intent);
            }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        ll_HomePage = (LinearLayout) findViewById(R.id.ll_bottom_HomePage);
        ll_SecondPage = (LinearLayout) findViewById(R.id.ll_bottom_SecondPage);
        ll_ThreedPage = (LinearLayout) findViewById(R.id.ll_bottom_ThreedPage);
        ll_FourPage = (LinearLayout) findViewById(R.id.ll_bottom_FourPage);
        img_first = (ImageView) findViewById(R.id.img_HomePage);
        img_second = (ImageView) findViewById(R.id.img_SecondPage);
        img_three = (ImageView) findViewById(R.id.img_ThreedPage);
        img_four = (ImageView) findViewById(R.id.img_FourPage);
        tv_first = (TextView) findViewById(R.id.tv_HomePage);
        tv_second = (TextView) findViewById(R.id.tv_SecondPage);
        tv_three = (TextView) findViewById(R.id.tv_ThreedPage);
        tv_four = (TextView) findViewById(R.id.tv_FourPage);

        // Passing this routes every tab click to onClick below.
        ll_HomePage.setOnClickListener(this);
        ll_SecondPage.setOnClickListener(this);
        ll_ThreedPage.setOnClickListener(this);
        ll_FourPage.setOnClickListener(this);
        // Because the request starts here, the first tab can disappear shortly after the screen is
        // shown, once the reply is parsed.
        getUserMsg();//获取用户信息
    }

    /**
     * 获取用户信息
     */
    private void getUserMsg() {
        // The request is issued from a new thread and both callbacks post to handler, so
        // parseUserMsg and its view changes run on the main thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkHttpUtils.doPost(context, StringUtil.getUserMsg, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Failure posts code 0, which handleMessage ignores, so the first tab
                        // keeps its layout visibility.
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read in full on the callback thread; an empty body reaches
                        // parseUserMsg as an empty string and is dropped there.
                        String  result = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INSTALL_TOKEN:
                    String result = (String) msg.obj;
                    parseUserMsg(result);
                    break;
            }
        }
    };

    /**
     * 解析用户信息数据
     *
     * @param result 服务器返回的json
     */
    private void parseUserMsg(String result) {
        // An empty reply changes nothing.
        if (result.equals("")) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            // A missing key or malformed JSON throws JSONException and goes to dateErr; any status
            // other than 200 leaves the first tab as it was.
            int status_code = json.getInt("status_code");
            String message = json.getString("message");
            if (status_code == 200) {
                JSONObject dataObject = json.getJSONObject("data");
                Log.i("data", dataObject.toString());
                String is_repayment = dataObject.getString("is_repayment");
                // Only the exact string 1 shows the first tab; any other value, for example 0,
                // removes it from the bar with GONE.
                if (is_repayment.equals("1")) {
                    ll_HomePage.setVisibility(View.VISIBLE);
                } else {
                    ll_HomePage.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Container ids map to tab indices: home 0, mall 1, share 2, mine 3.
        switch (v.getId()) {
            case R.id.ll_bottom_FourPage:
                setTabSelection(3);
                break;
            case R.id.ll_bottom_HomePage:
                setTabSelection(0);
                break;
            case R.id.ll_bottom_SecondPage:
                setTabSelection(1);
                break;
            case R.id.ll_bottom_ThreedPage:
                setTabSelection(2);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化数据或者还原
     */
    private void clearSelection() {
        // Returns every tab to its unselected icon and grey label so that the caller can highlight
        // just one.
        img_first.setImageResource(R.drawable.bt_zhihuan_uncliced);
        tv_first.setTextColor(Color.parseColor(uncheckedColor));
        img_second.setImageResource(R.drawable.mall);
        tv_second.setTextColor(Color.parseColor(uncheckedColor));
        img_three.setImageResource(R.drawable.share);
        tv_three.setTextColor(Color.parseColor(uncheckedColor));
        img_four.setImageResource(R.drawable.mine);
        tv_four.setTextColor(Color.parseColor(uncheckedColor));

    }

    //将所有页面隐藏
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        //如果不为空，就先隐藏起来
        if (fg_HomePage != null) {
            fragmentTransaction.hide(fg_HomePage);
        }
        if (fg_mall != null) {
            fragmentTransaction.hide(fg_mall);
        }
        if (fg_share != null) {
            fragmentTransaction.hide(fg_share);
        }
        if (fg_Mine != null) {
            fragmentTransaction.hide(fg_Mine);
        }
    }

    /**
     * 显示选中的页卡
     *
     * @param index 页卡序号
     */
    private void setTabSelection(int index) {
        // Clearing, hiding all fragments, then selecting one leaves a single tab highlighted and a
        // single fragment visible; an index outside 0 to 3 matches no case, so every tab stays
        // grey and the container shows nothing.
        clearSelection();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);
        switch (index) {
            case 0:
                img_first.setImageResource(R.drawable.bt_zhihuan_cliced);
                tv_first.setTextColor(Color.parseColor(checkedColor));
                if (fg_HomePage == null) {
                    //创建对象
                    fg_HomePage = new Fg_HomePage();
                    // The tag names the fragment inside the manager, but later calls decide
                    // between add and show from the field, not the tag.
                    fragmentTransaction.add(R.id.Fragment, fg_HomePage, "homePageFragment");

                } else {
                    fragmentTransaction.show(fg_HomePage);//显示

                }
                break;
            case 1:
                img_second.setImageResource(R.drawable.mall_click);
                tv_second.setTextColor(Color.parseColor(checkedColor));
                if (fg_mall == null) {
                    fg_mall = new Fg_Mall();
                    fragmentTransaction.add(R.id.Fragment, fg_mall, "secondPageFragment");

                } else {
                    fragmentTransaction.show(fg_mall);//显示

                }
                break;
            case 2:
                img_three.setImageResource(R.drawable.share_click);
                tv_three.setTextColor(Color.parseColor(checkedColor));
                if (fg_share == null) {
                    fg_share = new Fg_Share();
                    fragmentTransaction.add(R.id.Fragment, fg_share, "threePageFragment");

                } else {
                    fragmentTransaction.show(fg_share);//显示
                }
                break;
            case 3:
                img_four.setImageResource(R.drawable.mine_click);
                tv_four.setTextColor(Color.parseColor(checkedColor));
                if (fg_Mine == null) {
                    fg_Mine = new Fg_Mine();
                    fragmentTransaction.add(R.id.Fragment, fg_Mine, "fourPageFragment");
                } else {
                    fragmentTransaction.show(fg_Mine);//显示
                }
                break;
        }
        // A plain commit throws IllegalStateException if it runs after the activity's state has
        // been saved; this path is reached from onCreate and from clicks.
        fragmentTransaction.commit();

    }

    @Subscribe
    public void changePage(ChangePageEvent event) {
        // The event's page uses the same 0 to 3 indices as the tab clicks.
        int page = event.getPage();
        setInPageSelection(page);
    }

    /**
     * Follows the same steps as setTabSelection; only the way the transaction is committed
     * differs.
     */
    private void setInPageSelection(int index) {
        clearSelection();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);
        switch (index) {
            case 0:
                img_first.setImageResource(R.drawable.bt_zhihuan_cliced);
                tv_first.setTextColor(Color.parseColor(checkedColor));
                if (fg_HomePage == null) {
                    //创建对象
                    fg_HomePage = new Fg_HomePage();
                    fragmentTransaction.add(R.id.Fragment, fg_HomePage, "homePageFragment");

                } else {
                    fragmentTransaction.show(fg_HomePage);//显示

                }
                break;
            case 1:
                img_second.setImageResource(R.drawable.mall_click);
                tv_second.setTextColor(Color.parseColor(checkedColor));
                if (fg_mall == null) {
                    fg_mall = new Fg_Mall();
                    fragmentTransaction.add(R.id.Fragment, fg_mall, "secondPageFragment");

                } else {
                    fragmentTransaction.show(fg_mall);//显示

                }
                break;
            case 2:
                img_three.setImageResource(R.drawable.share_click);
                tv_three.setTextColor(Color.parseColor(checkedColor));
                if (fg_share == null) {
                    fg_share = new Fg_Share();
                    fragmentTransaction.add(R.id.Fragment, fg_share, "threePageFragment");

                } else {
                    fragmentTransaction.show(fg_share);//显示
                }
                break;
            case 3:
                img_four.setImageResource(R.drawable.mine_click);
                tv_four.setTextColor(Color.parseColor(checkedColor));
                if (fg_Mine == null) {
                    fg_Mine = new Fg_Mine();
                    fragmentTransaction.add(R.id.Fragment, fg_Mine, "fourPageFragment");
                } else {
                    fragmentTransaction.show(fg_Mine);//显示
                }
                break;
        }
        // commitAllowingStateLoss lets an event switch tabs even after state has been saved, at
        // the cost that the switch may be lost if the activity is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按回退键退出应用
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Worked case: back at 0 s shows the toast and sets the flag; back again at 1.5 s
            // finishes; a second press at 2.5 s finds the flag cleared and only shows the toast
            // again.
            if (mIsExit) {
                finish();
            } else {
                showToast("再按一次退出");
                mIsExit = true;
                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        mIsExit = false;
                    }
                }, 2000);
            }
            // Returning true consumes the back key, so the default handling does not close the
            // screen on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 升级相关
     */
    @Subscribe
    public void setVersion(VersionEvent event) {
        // getSum supplies the server's numeric version code that is compared below; the version
        // string is passed on but never compared.
        String version = event.getVersion();
        int versionCode = event.getSum();
        String url = event.getUrl();
        String content = event.getRelease();
        setVersionMsg(version, versionCode, url, content);
    }

    /**
     * 设置升级弹框
     *
     * @param versionCode 版本比较值
     * @param content     更新内容
     * @param url         服务器下载链接
     */
    public void setVersionMsg(String version, int versionCode, String url, String content) {
        // Example: installed code 5 against event code 6 shows the dialog, while equal or higher
        // installed codes show nothing; the URL and notes are stored in either case.
        int version_code = AppUtils.getVersionCode(context);
        downloadUrl = url;
        release = content;
        if (version_code < versionCode) {//有新的版本显示升级弹框
            showUpdataDialog(content);
        }
    }

    /**
     * 显示更新提示对话框
     */
    private void showUpdataDialog(String message) {

        // A new dialog is built on each call and kept in dialog_updata so that the button
        // callbacks can dismiss it.
        dialog_updata = new NormalDialog(context);
        dialog_updata.title("发现新版本").content("" + message).style(1)
                .titleTextSize(20)
                .showAnim(mBasIn)
                .dismissAnim(mBasOut)
                .show();
        // Outside taps cannot dismiss the dialog, and each of its two buttons ends this activity.
        dialog_updata.setCanceledOnTouchOutside(false);
        dialog_updata.setOnBtnClickL(
                () -> {//取消
                    dialog_updata.dismiss();
                    finish();
                },
                () -> {//打开浏览器然后下载
                    dialog_updata.dismiss();
                    // The confirm button opens a fixed download page in the browser through
                    // ACTION_VIEW; it does not use downloadUrl or downloadApk.
                    Uri uri = Uri.parse("https://app-download.example/download");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    finish();
                });

    }

    /**
     * 请求安装
     */
    public void requestAllPower() {
        // The download starts at once only when both write-storage and install-packages are
        // already granted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.REQUEST_INSTALL_PACKAGES) == PackageManager.PERMISSION_GRANTED) {
            downloadApk();
        } else {
            // Only the write-storage rationale is checked; when it applies, the user is told to
            // grant the permissions in settings and no request is made.
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showToast("请去设置里面允许读写权限和安装权限");
            } else {
                String permissionStrings[] = {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.REQUEST_INSTALL_PACKAGES
                };
                // The answer comes back in onRequestPermissionsResult under this same request
                // code.
                ActivityCompat.requestPermissions(MainActivity.this, permissionStrings, StringUtil.requestCode_Install);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == StringUtil.requestCode_Install) {
            // Only the first result, the write-storage entry, decides; the read-storage and
            // install-packages results are not examined.
            boolean result = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (result) {
                downloadApk();
            } else {
                showToast("下载失败，请先允许文件读取权限");
            }
        }
    }

    /**
     * 下载Apk
     */
    public void downloadApk() {
        // A null or empty URL, as before any version event has arrived, produces a failure toast
        // instead of a download.
        if (downloadUrl != null && !downloadUrl.equals("")) {
            downloadUtils = new DownloadUtils(context);
            downloadUtils.setSetting(false);
            downloadUtils.downloadAPK(downloadUrl, "余呗.apk");
        } else {
            showToast("下载失败");
        }
    }

    /**
     * 安装已下载的apk
     */
    public void intallApk() {
        // downloadUtils must already have been set by downloadApk; the id it returns names the
        // download that is installed.
        long downloadId = downloadUtils.getDownloadId();
        downloadUtils.installAPK(downloadId);
    }

    @Subscribe
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void setInstallPermission(PermissionEvent event) {
        // Only a false setting opens the unknown-sources screen; a true setting does nothing here.
        boolean is_setting = event.isSetting();
        if (!is_setting) {           //未开启安装未知应用权限
            startInstallPermissionSettingActivity();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        //注意这个是8.0新API
        Uri packageURI = Uri.parse("package:" + getPackageName());
        // The package URI opens the setting for this app only, and request code 10086 ties its
        // result to onActivityResult.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, 10086);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10086) {
            // RESULT_OK installs the downloaded package; any other result shows a failure toast.
            if (resultCode == RESULT_OK) {
                //安装
                intallApk();
            } else {
                showToast("安装失败，请先允许安装权限");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles links that arrive while this activity already exists; unlike onCreate it does
        // not strip escaped separators, so only a plain query string is parsed.
        Uri uri = intent.getData();
        if (uri != null) {
            // The flag is set on App before any parsing, even when the link ends up opening
            // nothing.
            App.isFromBrowser = true;
            Log.i("result", uri.toString());
            String id = uri.getQueryParameter("id");
            String product_id = uri.getQueryParameter("product_id");
            String order_id = uri.getQueryParameter("order_id");
            String type = uri.getQueryParameter("type");
            if (type == null) {
                type = "";
            }
            // Uses the same type mapping and NumberFormatException handling as onCreate, but
            // builds a local intent1, so the intent field is left unchanged.
            try {
            if (type.equals("0")) {
                Intent intent1 = new Intent(context, MallGoodsDetailActivity.class);
                intent1.putExtra("id", Integer.valueOf(id));
                startActivity(intent1);
            } else if (type.equals("3")) {
                Intent intent1 = new Intent(context, GroupGoodsDetailActivity.class);
                intent1.putExtra("id", Integer.valueOf(id));
                intent1.putExtra("pid", Integer.valueOf(product_id));
                intent1.putExtra("order_id", order_id);
                startActivity(intent1);
            } else if (type.equals("1")) {
                Intent intent1 = new Intent(context, SpikeGoodsDetailActivity.class);
                intent1.putExtra("id", Integer.valueOf(id));
                intent1.putExtra("product_id", Integer.valueOf(product_id));
                intent1.putExtra("type", 1);
                startActivity(intent1);
            } else if (type.equals("4")) {
                Intent intent1 = new Intent(context, HotGoodsDetailActivity.class);
                intent1.putExtra("id", Integer.valueOf(id));
                intent1.putExtra("product_id", Integer.valueOf(product_id));
                startActivity(intent1);
            } else if (type.equals("2")) {
                Intent intent1 = new Intent(context, BargainGoodsDetailActivity.class);
                intent1.putExtra("id", Integer.valueOf(id));
                intent1.putExtra("product_id", Integer.valueOf(product_id));
                startActivity(intent1);
            }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

}
