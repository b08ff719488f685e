/*
 * Shows the installed version name and, when the user taps the check button, asks the server for
 * the latest version and compares its version_id with the installed version code. The request is
 * started on a new thread. Its callback posts the result to handler, which runs on the main
 * thread, dismisses the loading dialog and parses the JSON. If the server version is newer, a
 * two-button dialog appears; both buttons close this screen, and one first opens a download page
 * in the browser. A separate download path uses downloadUrl and release as stored by
 * setVersionMsg. requestAllPower checks permissions before downloadApk, onRequestPermissionsResult
 * continues after the system prompt, and returning from the unknown-sources settings screen leads
 * to intallApk.
 */
package com.dranonex.yubei.activity.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.event.PermissionEvent;
import com.dranonex.yubei.utils.AppUtils;
import com.dranonex.yubei.utils.DownloadUtils;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.hjq.bar.TitleBar;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity{
    
    private Context context = this;
    private ZLoadingDialog dialog;
    
    private TitleBar titleBar;
    private TextView tv_currentVersion,tv_checkUpdata;
    
    private NormalDialog dialog_updata;
    private DownloadUtils downloadUtils;
    
    private BounceTopEnter mBasIn;
    private SlideBottomExit mBasOut;
    
    /**
     * Stays empty until setVersionMsg stores the server's apk_url; downloadApk stops with a toast
     * while it is null or empty.
     */
    private String downloadUrl = "";
    private String release="";
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_about);
    
        initView();
    }
    
    @Override
    public void initView() {
        super.initView();
    
        titleBar = findViewById(R.id.tb_about);
        tv_currentVersion = findViewById(R.id.tv_currentVersion);
        tv_checkUpdata = findViewById(R.id.tv_checkUpdata);
    
        titleBar.setOnTitleBarListener(this);
        tv_checkUpdata.setOnClickListener(this);
        
        // Created once here and reused for every check. getVersionData shows it, and handler
        // dismisses it on both success and failure.
        dialog = initLoading(context,getString(R.string.loading), Z_TYPE.ROTATE_CIRCLE);
        
        showCurrentVersion(tv_currentVersion);
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.tv_checkUpdata:
                getVersionData();
                break;
        }
    }
    
    //显示当前版本
    private void showCurrentVersion(TextView tv_currentVersion) {
        tv_currentVersion.setText("V-" + AppUtils.getVersionName(context));
    }
    
    //获取最新版本数据
    private void getVersionData() {
        // Shown on the main thread before the worker thread starts, so the spinner is visible
        // while the request is in flight.
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list = new ArrayList<>();
                list.add(new RParams("app_type", "1"));
    
                // The callbacks touch no views. They pass results to handler as what 0 (failure)
                // or what 1 (success, with the body string).
                OkHttpUtils.doPost(context, StringUtil.getVersion, list, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }
        
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read here, on the callback's thread, and only the resulting
                        // String crosses to the main thread in message.obj.
                        String responseBody = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = responseBody;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }
    
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dialog.dismiss();
                    showToast("获取信息失败");
                    break;
                case 1:
                    dialog.dismiss();
                    String jsonData = (String) msg.obj;
                    parseVerdionData(jsonData);
                    break;
            }
        }
    };
    
    //解析版本更新数据
    private void parseVerdionData(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // getInt and getString throw JSONException if a key is missing, including message, so
            // a reply without it goes to the catch block.
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            // A non-200 status, or an empty data array, ends here with no toast and no dialog;
            // only the first element of data is used.
            if (status_code == 200) {
                JSONArray data = jsonObject.getJSONArray("data");
                if (data != null&&data.length()>0) {
                    JSONObject jsonObject1 = (JSONObject) data.get(0);
                    String version_name =jsonObject1.getString("version_name");//版本号
                    String release =jsonObject1.getString("release");    //描述
                    int version_id =jsonObject1.getInt("version_id");   //版本ID
                    String apk_url =jsonObject1.getString("apk_url");    //下载链接
                    
                    setVersionMsg(version_name,version_id,apk_url,release);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse errors are printed and then handed to dateErr.
            dateErr(e);
        }
    }
    
    //设置版本信息并检测是否更新
    public void setVersionMsg(String version_name, int version_id, String apk_url,String release) {
        // Example: an installed version code of 5 and a server version_id of 6 show the update
        // dialog; a version_id of 5 or lower shows the already-latest toast.
        int versionCode = AppUtils.getVersionCode(context);
        // Stored even when no update is needed, and overwritten on every successful check.
        this.downloadUrl = apk_url;
        this.release=release;
        
        if (versionCode >= version_id) {
            showToast("已经是最新版本了！");
        } else {    //需要更新
            showUpdataDialog(release);
        }
    }
    
    //显示更新dialog
    private void showUpdataDialog(String message){
        dialog_updata = new NormalDialog(context);
        dialog_updata.title("发现新版本")
                .content(""+message)
                .style(NormalDialog.STYLE_TWO)
                .titleTextSize(20f)
                .showAnim(mBasIn)
                .dismissAnim(mBasOut)
                .show();
        
        // Taps outside do not dismiss the dialog, so the user must press one of its two buttons.
        dialog_updata.setCanceledOnTouchOutside(false);
        
        // The first listener goes to the first button and only closes the screen. The second opens
        // a fixed web page with ACTION_VIEW and then closes the screen.
        dialog_updata.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog_updata.dismiss();
                finish();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog_updata.dismiss();
                Uri uri = Uri.parse("https://www.app-site.example/download");
                startActivity(new Intent(Intent.ACTION_VIEW,uri));
                finish();
            }
        });
    }
    
    //调用读写文件权限和安装应用权限
    public void requestAllPower() {
        // Downloads at once only if both write-storage and install-packages are already granted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.REQUEST_INSTALL_PACKAGES) == PackageManager.PERMISSION_GRANTED) {//已有权限
            downloadApk();
        } else {//未获得权限
            // Only the write-storage permission is checked for a rationale. When it is true, the
            // user is told to use the settings; otherwise the system prompt for all three
            // permissions is shown.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showToast("请去设置里面允许读写权限和安装权限");
            } else {//权限请求
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES}, StringUtil.requestCode_Install);
            }
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case StringUtil.requestCode_Install:
                // Only the first result is checked, which belongs to WRITE_EXTERNAL_STORAGE, the
                // first entry in the requested array; the other two results do not affect the
                // outcome.
                boolean isSucceed = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (isSucceed) {    //成功
                    downloadApk();
                } else {
                    showToast("下载失败，请先允许文件读取权限");
                }
        }
    }
    
    public void downloadApk() {
        if (downloadUrl==null||downloadUrl.equals("")){
            showToast("下载失败");
            return;
        }
        // Each download gets a new DownloadUtils instance. intallApk reads its download id from
        // this field, so downloadApk must run before intallApk.
        downloadUtils = new DownloadUtils(context);
        downloadUtils.setSetting(true);
        downloadUtils.downloadAPK(downloadUrl,"余呗.apk");
    }
    
    public void intallApk() {
        // Requires the downloadUtils set by downloadApk; before any download it is null.
        long downloadId = downloadUtils.getDownloadId();
        downloadUtils.installAPK(downloadId);
    }
    
    //设置未知应用安装权限(8.0)
    @Subscribe
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void setInstallPermission(PermissionEvent event) {
        // Runs when a PermissionEvent is posted through EventBus; only an event whose isSetting is
        // true opens the settings screen.
        if (event.isSetting()) {
            startInstallPermissionSettingActivity();
        }
    }
    
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        // The package: URI points the unknown-sources settings screen at this app's own entry.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        // The same request code is matched in onActivityResult to tell this result apart from
        // others.
        startActivityForResult(intent, 10086);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10086) {
            // RESULT_OK installs the APK from the last download; any other result only shows a
            // toast.
            if (resultCode == RESULT_OK) {
                intallApk();
            } else {
                showToast("安装失败，请先允许安装权限");
            }
        }
    }
    
    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }
}
