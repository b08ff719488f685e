/*
 * Runs the first step of real-name verification. Tapping one of three ID-photo slots opens the
 * gallery, and the chosen image is compressed and uploaded; the server's path is stored for that
 * slot and its preview is loaded. Tapping next requests a verification token and hands it to
 * RPSDK, whose callback reports the outcome back to the server. Network calls finish on OkHttp
 * callbacks off the main thread and post a numbered Message to handler, which shows a toast or
 * calls the matching parse method on the main thread. centerType carries the tapped slot from the
 * tap to the upload response.
 */
package com.dranonex.yubei.activity.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.security.rp.RPSDK;
import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.utils.CheckNumberUtil;
import com.dranonex.yubei.utils.FileUtil;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.dranonex.yubei.utils.ImageUtil;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.SpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.hjq.bar.TitleBar;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;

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
 *          实名认证界面:第一部
 */
public class RealNameStepOneActivity extends BaseActivity {

    @BindView(R.id.tb_realName_Step1)
    TitleBar titleBar;

    @BindView(R.id.et_realName_userName)
    EditText et_UserName;
    @BindView(R.id.et_realName_IdCard)
    EditText et_IdCard;

    @BindView(R.id.img_realName_CardPositive)
    RoundedImageView img_CardPositive;
    @BindView(R.id.img_realName_CardNagetive)
    RoundedImageView img_CardNagetive;
    @BindView(R.id.img_realName_handheld)
    RoundedImageView img_Handheld;

    @BindView(R.id.tv_nextStep)
    TextView tv_NextStep;

    private Context context = this;
    private GlideImageLoader imageLoader = new GlideImageLoader();

    /**
     * Request code for the gallery pick; onActivityResult ignores results with any other code.
     */
    private int IMAGE = 100;
    /**
     * Picked image as a local file, replaced on each pick.
     */
    private File actualImage;
    /**
     * Compressed copy of actualImage; this is the file that gets uploaded.
     */
    private File compressedImage;
    /**
     * Created in initView; it must exist before doUploadPic or sendResult shows it.
     */
    private ZLoadingDialog dialog;

    /**
     * Slot for the current pick: 1 front, 2 back, 3 handheld, -1 until a slot is tapped;
     * parseUploadPic fills nothing for any other value.
     */
    private int centerType = -1;

    private String url_positive = "";                   //身份证正面
    private String url_nagetive = "";                   //身份证反面
    private String url_handheld = "";                   //手持身份证人像面

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes: 0 and 1 are upload failure and response, 2 a network prompt, 3 a submit
            // response, 4 and 5 token failure and response, 6 and 7 verify-result failure and
            // response.
            switch (msg.what){
                case 0:
                    dialog.dismiss();
                    showToast("上传失败");
                    break;
                case 1:
                    dialog.dismiss();
                    String str_res = (String) msg.obj;
                    parseUploadPic(str_res);
                    break;
                case 2:
                    dialog.dismiss();
                    showToast("检查网络情况");
                    break;
                case 3:
                    dialog.dismiss();
                    String str_send = (String) msg.obj;
                    parseSubmitResult(str_send);
                    break;
                // The token cases leave the dialog alone, since getToken never shows it.
                case 4:
                    showToast("提交失败");
                    break;
                // On success parseToken goes straight on to RPSDK.start.
                case 5:
                    String str_send1 = (String) msg.obj;
                    parseToken(str_send1);
                    break;
                case 6:
                    dialog.dismiss();
                    showToast("验证提交失败");
                    break;
                case 7:
                    dialog.dismiss();
                    String veri_res = (String) msg.obj;
                    parseVerifyResult(veri_res);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.layout_real_name_step1);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar.setOnTitleBarListener(this);

        // The dialog is created only here, so initView must run before any click reaches
        // onViewClicked.
        dialog = initLoading(context,getString(R.string.loading), Z_TYPE.ROTATE_CIRCLE);
    }


    @OnClick({R.id.tv_nextStep, R.id.img_realName_CardPositive, R.id.img_realName_CardNagetive,R.id.img_realName_handheld})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_realName_CardPositive:
                //身份证正面
                centerType = 1;
                openAlbum();
                break;
            case R.id.img_realName_CardNagetive:
                //身份证反面
                centerType = 2;
                openAlbum();
                break;
            case R.id.img_realName_handheld:
                //手持身份证人像面
                centerType = 3;
                openAlbum();
                break;
            case R.id.tv_nextStep:
                //提交实名验证
                getToken();
                break;
            default:
                break;
        }
    }

    private void submitStepOne() {
    }

    /**
     * Checks in a fixed order and toasts the first problem found: name, ID number text, ID format
     * via checkIDCard, then the front, back and handheld uploads. checkEditTextIsNull returning
     * true is the filled case, since false leads to the prompt. When every check passes it only
     * logs the values.
     */
    private void getAllData() {
        if (CheckNumberUtil.checkEditTextIsNull(et_UserName)) {
            if (CheckNumberUtil.checkEditTextIsNull(et_IdCard)) {
                if(CheckNumberUtil.checkIDCard(et_IdCard.getText().toString())){
                    if (url_positive != null && !url_positive.equals("")) {
                        if (url_nagetive != null && !url_nagetive.equals("")) {
                            if (url_handheld != null && !url_handheld.equals("")) {
                                String s_UserName = et_UserName.getText().toString();
                                String s_IdCard = et_IdCard.getText().toString();
                                sLog("name=" + s_UserName);
                                sLog("IDCard=" + s_IdCard);
                                sLog("正面照=" + url_positive);
                                sLog("反面照=" + url_nagetive);
                                sLog("手持照=" + url_handheld);
                            } else {
                                showToast("请上传手持身份证人像面");
                            }
                        } else {
                            showToast("请上传身份证反面");
                        }
                    } else {
                        showToast("请上传身份证正面");
                    }

                }else {
                    showToast("请输入正确的身份证");
                }
            } else {
                showToast("请输入身份证号码");
            }
        } else {
            showToast("请输入姓名");
        }
    }

    /**
     * Starts RPSDK verification with the server-issued token. The listener sends the outcome
     * through sendResult for pass, fail and user cancel. In-audit and exception outcomes are only
     * logged.
     */
    private void go2NextStep(String token){
        // Captured so the anonymous listener can reach the activity's context.
        RealNameStepOneActivity activity = this;
        RPSDK.start(token, context,
                new RPSDK.RPCompletedListener() {
                    @Override
                    public void onAuditResult(RPSDK.AUDIT audit, String token, String msg) {
                        //实名认证回调
                        Toast.makeText(activity.context, "" + audit, Toast.LENGTH_SHORT).show();
                        if (audit == RPSDK.AUDIT.AUDIT_PASS) {
                            sLog("认证通过");
                            sendResult();
                        } else if (audit == RPSDK.AUDIT.AUDIT_FAIL) {
                            sLog("认证不通过");
                            sendResult();
                        } else if (audit == RPSDK.AUDIT.AUDIT_IN_AUDIT) {
                            sLog("认证中，通常不会出现");
                        }else if (audit == RPSDK.AUDIT.AUDIT_NOT) {
                            sLog("未认证，用户取消");
                            sendResult();
                        }else if (audit == RPSDK.AUDIT.AUDIT_EXCEPTION) {
                            sLog("系统异常");
                        }
                    }
                });
    }

    private void openAlbum() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, IMAGE);   //B:请求相册
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick that returns no data, such as a cancelled one, changes nothing, and centerType
        // keeps its value.
        if (data == null) {
            return;
        }
        if (requestCode == IMAGE) {
            Uri uri = data.getData();
            ImageUtil.getImageAbsolutePath(RealNameStepOneActivity.this, uri);
            try {
                // If copying the Uri to a file throws, only the stack trace is printed and no
                // upload happens.
                actualImage = FileUtil.from(context, uri);
                compressImage();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //B:缩略图地址
    public void compressImage() {
        // With no file to compress, the user is told no image was chosen.
        if (actualImage == null) {
            showToast("没有选择图片");
        } else {
            //Compress image in main thread
            try {
                // Uses Compressor's default settings; an IOException here skips the upload.
                compressedImage = new Compressor(context)
                        .compressToFile(actualImage);
                doUploadPic(compressedImage);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the loading dialog, then from a new thread sends a multipart POST to
     * StringUtil.upLoadPic. The file goes in form field img, with a Bearer token read from SpUtils
     * key token (empty string if absent). Callbacks only post to handler: 0 on failure, and 1 with
     * the body text on any HTTP response, whatever its status.
     */
    private void doUploadPic(File file){
        dialog.show();
        new Thread() {
            public void run() {
                super.run();
                OkHttpClient client = OkHttpUtils.getInstance();
                //从SP获取Token
                String token = (String) SpUtils.get(context, "token", "");
                RequestBody body = RequestBody.create(MediaType.parse("image/png"), file);
                RequestBody formBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)        //设置类型
                        .addFormDataPart("img", file.getName(), body)
                        .build();

                Request request = new Request.Builder()
                        .header("Authorization", "Bearer " + token)
                        .header("Accept", "application/json")
                        .post(formBody)
                        .url(StringUtil.upLoadPic)
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // string() reads the whole body and closes it, so the body can be read
                        // only once.
                        String res = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = res;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /**
     * Expects JSON with status_code and message, and on 200 a data object holding path and
     * api_path. path is stored as the slot's url, and api_path is loaded into the slot's preview.
     * For example, centerType 2 fills url_nagetive and img_CardNagetive.
     */
    private void parseUploadPic(String str){
        try {
            JSONObject jsonObject = new JSONObject(str);
            // getInt and getString throw JSONException on a missing key, which ends in dateErr.
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200){
                //A:获取成功
                JSONObject data = jsonObject.getJSONObject("data");
                if (data != null){
                    String path = data.getString("path");              //上传返回的地址
                    String api_path = data.getString("api_path");      //需要转换的地址
                    if (centerType == 1){
                        imageLoader.displayImage(context, api_path, img_CardPositive);
                        url_positive = path;
                    }else if (centerType == 2){
                        imageLoader.displayImage(context, api_path, img_CardNagetive);
                        url_nagetive = path;
                    }else if (centerType == 3){
                        imageLoader.displayImage(context, api_path, img_Handheld);
                        url_handheld = path;
                    }
                }
            }else {
                //A:获取失败
                showToast("" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * Only a non-200 status_code is shown, as a toast of the server message; success is silent.
     */
    private void parseSubmitResult(String str){
        sLog(str);
        try {
            JSONObject jsonObject = new JSONObject(str);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code != 200){
                //A:提交失败
                showToast("" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    //获取token
    private void getToken(){
        // Posts to StringUtil.getToken through OkHttpUtils.doPost from a new thread. The response
        // body reaches handler as code 5, and a failure as code 4.
        new Thread(){
            public void run(){
                super.run();
                OkHttpUtils.doPost(context, StringUtil.getToken, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(4);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String res = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 5;
                        msg.obj = res;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /**
     * On status 200 reads data.token and passes it to go2NextStep; otherwise it toasts the server
     * message. A missing key throws JSONException and goes to dateErr, so RPSDK is not started.
     */
    private void parseToken(String str){
        try {
            JSONObject jsonObject = new JSONObject(str);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200){
                //A:获取成功
                JSONObject data = jsonObject.getJSONObject("data");
                if (data != null){
                    String token = data.getString("token");              //实名认证token
                    sLog("token received");
                    // 申请到token之后，才能跳转到实名认证页面
                    go2NextStep(token);
                }
            }else {
                //A:获取失败
                showToast("" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    //提交实名认证结果
    private void sendResult(){
        dialog.show();
        new Thread(){
            public void run(){
                super.run();
                OkHttpUtils.doPost(context, StringUtil.submitVerifyResult, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(6);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String res = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 7;
                        msg.obj = res;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /**
     * Toasts the server message whatever the status code; a malformed body goes to dateErr
     * instead.
     */
    private void parseVerifyResult(String str){
        sLog(str);
        try {
            JSONObject jsonObject = new JSONObject(str);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200){
                //A:获取成功
                showToast("" + message);
            }else {
                //A:获取失败
                showToast("" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /*************************************
     TitleBar回调事件
     *************************************/
    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

}
