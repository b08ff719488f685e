/*
 * Collects a refund or return request for one sub-order and sends it to the server. The sub-order
 * number and the maximum refundable amount come from the launching intent. The user picks a
 * handling type and a reason, enters an amount and a remark, and attaches up to five pictures.
 * Each picture is uploaded as soon as it is chosen, and its server path is kept in list_smeta in
 * step with the thumbnails in list_pic. Both network calls report back through one Handler by
 * message code, and a successful submit posts OrderChangedEvent, opens the success screen and
 * closes this one.
 */
package com.dranonex.yubei.activity.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranonex.yubei.R;
import com.dranonex.yubei.adapter.mine.ApplyRefundAdapter;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mine.ApplyRefundEntity;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.custom.MyGridLayoutManager;
import com.dranonex.yubei.event.OrderChangedEvent;
import com.dranonex.yubei.utils.CheckNumberUtil;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.SpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.bigkoo.pickerview.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.TitleBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退货
 */
public class ApplyRefundActivity extends BaseActivity {

    @BindView(R.id.tb_applyRefund)
    TitleBar titleBar;

    @BindView(R.id.tv_applyRefund_dealType)
    TextView tv_dealType;
    @BindView(R.id.tv_applyRefund_reasonType)
    TextView tv_reasonType;

    @BindView(R.id.et_applyRefund_amount)
    EditText et_amount;

    @BindView(R.id.ll_applyRefund_amount)
    LinearLayout ll_amount;

    @BindView(R.id.et_applyRefund_remark)
    EditText et_remark;

    @BindView(R.id.rv_applyRefund)
    RecyclerView recyclerView;

    @BindView(R.id.tv_applyRefund_hint)
    TextView tv_hint;

    @BindView(R.id.tv_applyRefund_submit)
    TextView tv_submit;
    @BindView(R.id.tv_applyRefund_cancle)
    TextView tv_cancle;

    /**
     * Set to the activity itself in the constructor and used wherever a Context is needed,
     * including inside the worker threads.
     */
    private Context context;
    private MyGridLayoutManager layoutManager;
    private ApplyRefundAdapter adapter;

    /**
     * Grid items: uploaded pictures (type 2), newest first, then at most one add tile (type 1)
     * with a null path. Indexes match list_smeta one to one, so every insert or removal must touch
     * both lists at the same position.
     */
    private List<ApplyRefundEntity> list_pic = new ArrayList<>();
    /**
     * Server paths sent as the photo field; the add tile's slot holds an empty string so getSmeta
     * skips it.
     */
    private List<String> list_smeta = new ArrayList<>();
    private List<String> list_dealType = new ArrayList<>();
    private List<String> list_reasonType = new ArrayList<>();

    private ZLoadingDialog dialog;
    /**
     * Handling type sent to the server as the 1-based position in list_dealType; it stays 1 if the
     * picker is never used.
     */
    private int dealType = 1;

    private String order_son_no = "";
    /**
     * Maximum refundable sum from the intent, shown in the hint and used as the upper limit in
     * getAllData.
     */
    private String amount = "";

    public ApplyRefundActivity() {
        context = this;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.layout_apply_refund);
        order_son_no = getIntent().getStringExtra("order_son_no");
        amount = getIntent().getStringExtra("amount");
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        // Seeds the grid with the add tile and its matching empty path, so the two lists are
        // aligned from the start.
        list_pic.add(new ApplyRefundEntity(null, 1));
        list_smeta.add("");
        // Five columns, matching the five-item cap applied in parseUploadPic.
        layoutManager = new MyGridLayoutManager(context, 5);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ApplyRefundAdapter(list_pic, context);
        recyclerView.setAdapter(adapter);
        dialog = initLoading(context, getString(R.string.loading), Z_TYPE.ROTATE_CIRCLE);
        titleBar.setOnTitleBarListener(this);
        // Taps on a thumbnail's close button and on the add tile are routed to childClickListener.
        adapter.setOnItemChildClickListener(childClickListener);
        tv_hint.setText("提示：您可退款的最大金额为¥" + amount);
        initChoiceData();
    }

    /**
     * Option order matters: the picked position plus one becomes dealType, so reordering or
     * inserting entries in list_dealType changes the type code sent to the server.
     */
    private void initChoiceData() {
        list_dealType.add("仅退款");
        list_dealType.add("退货退款");
        list_dealType.add("换货");

        list_reasonType.add("7天无理由退货");
        list_reasonType.add("物品损坏");
        list_reasonType.add("其它原因");
    }

    @OnClick({R.id.tv_applyRefund_cancle, R.id.tv_applyRefund_dealType, R.id.tv_applyRefund_submit, R.id.tv_applyRefund_reasonType})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_applyRefund_cancle:
                finish();
                break;
            case R.id.tv_applyRefund_submit:
                getAllData();
                break;
            case R.id.tv_applyRefund_dealType:
                choiceDealType(list_dealType);
                break;
            case R.id.tv_applyRefund_reasonType:
                choiceReasonType(list_reasonType);
                break;
        }
    }

    @Override
    public void onLeftClick(View view) {
        super.onLeftClick(view);
        finish();
    }

    /**
     * Removing at the same position from both lists keeps paths aligned with thumbnails. For
     * example, with five pictures and no add tile, closing one leaves four pictures whose last
     * item is type 2, so the add tile is appended again.
     */
    private BaseQuickAdapter.OnItemChildClickListener childClickListener = (adapter, view, position) -> {
        switch (view.getId()) {
            case R.id.img_item_public_colse:
                list_pic.remove(position);
                list_smeta.remove(position);
                // Restore the "add" item once the list no longer ends with it
                if (list_pic.get(list_pic.size() - 1).getItemType() != 1) {
                    list_pic.add(new ApplyRefundEntity(null, 1));
                    list_smeta.add("");
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.item_public_add:
                // Storage and camera permissions are requested first; the gallery opens only when
                // all of them are granted.
                checkPermission();
                break;
        }
    };

    private void choiceDealType(List<String> options1Items) {
        OptionsPickerView pvNoLinkOptions = new OptionsPickerView.Builder(context, (options1, option2, options3, v) -> {
            tv_dealType.setText(options1Items.get(options1));
            tv_dealType.setTextColor(getResources().getColor(R.color.black_));
            // The picker reports a zero-based index, so the first option gives type 1 and the
            // third gives 3.
            dealType = options1 + 1;
        }).setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText("选择")
                .setSubCalSize(16)
                .setTitleSize(18)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setContentTextSize(18)
                .setLinkage(false)
                .setCyclic(false, false, false)
                .setSelectOptions(0, 0, 0)
                .setOutSideCancelable(true)
                .isDialog(false)
                .build();

        pvNoLinkOptions.setPicker(options1Items);
        pvNoLinkOptions.show();
    }

    private void choiceReasonType(List<String> options1Items) {
        // Only the displayed text changes; getAllData reads the reason back from this TextView,
        // not from a field.
        OptionsPickerView pvNoLinkOptions = new OptionsPickerView.Builder(context, (options1, option2, options3, v) -> {
            tv_reasonType.setText(options1Items.get(options1));
            tv_reasonType.setTextColor(getResources().getColor(R.color.black_));
        }).setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText("选择")
                .setSubCalSize(16)
                .setTitleSize(18)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setContentTextSize(18)
                .setLinkage(false)
                .setCyclic(false, false, false)
                .setSelectOptions(0, 0, 0)
                .setOutSideCancelable(true)
                .isDialog(false)
                .build();

        pvNoLinkOptions.setPicker(options1Items);
        pvNoLinkOptions.show();
    }

    /**
     * Opens the picture selector for a single image, with a camera option that saves photos under
     * getPath(); the pick comes back to onActivityResult under request code 188.
     */
    private void openAluba() {
        String path = getPath();
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .hideBottomControls(true)
                .isCamera(true)
                .previewImage(true)
                .imageSpanCount(4)
                .imageFormat(".png")
                .setOutputCameraPath(path)
                .compress(false)
                .maxSelectNum(1)
                .forResult(188);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; cancelled picks are ignored.
        if (resultCode == -1) {
            switch (requestCode) {
                case 188:
                    // maxSelectNum(1) limits the selection to one image, so only the first item is
                    // read.
                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    sLog(list.get(0).getPath());
                    String picPath = list.get(0).getPath();
                    File file = new File(picPath);
                    doUploadPic(file);
                    break;

            }
        }
    }

    //获取权限
    private void checkPermission() {
        SoulPermission.getInstance().checkAndRequestPermissions(
                Permissions.build(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.CAMERA), new CheckRequestPermissionsListener() {
                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {
                        openAluba();
                    }

                    @Override
                    public void onPermissionDenied(Permission[] refusedPermissions) {
                        showToast("获取权限失败，无法打开相册");
                    }
                });
    }

    /**
     * Returns the Camera folder on external storage whether mkdirs creates it or it already
     * exists, in which case mkdirs returns false, so both branches give the same path.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/Camera/";
        File file = new File(path);
        if (file.mkdirs()) {
            return path;
        }
        return path;
    }

    /**
     * Shows the loading dialog, then posts the picture as multipart form field img with the stored
     * token as a Bearer header. The OkHttp callbacks run off the main thread, so they only send
     * message 0 (failure) or 1 (response body) to handler, which dismisses the dialog and updates
     * the grid.
     */
    private void doUploadPic(File file) {
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkHttpClient okHttpClient = OkHttpUtils.getInstance();

                String token = (String) SpUtils.get(context, "token", "");
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
                RequestBody fileBody = new MultipartBody.Builder()//创建MultipartBody.Builder，用于添加请求的数据
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("img", file.getName(), requestBody)
                        .build();
                Request request = new Request
                        .Builder()
                        .header("Authorization", "Bearer " + token)
                        .header("Accept", "application/json")
                        .post(fileBody)
                        .url(StringUtil.upLoadPic)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new okhttp3.Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read on the callback thread and handed over as a String in
                        // message.obj.
                        String responseText = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = responseText;
                        handler.sendMessage(message);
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
                case 0:
                    dialog.dismiss();
                    showToast("上传失败");
                    break;
                case 1:
                    dialog.dismiss();
                    String responseText = (String) msg.obj;
                    parseUploadPic(responseText);
                    break;
                case 2:
                    dialog.dismiss();
                    showToast("提交失败");
                    break;
                case 3:
                    dialog.dismiss();
                    String responseText02 = (String) msg.obj;
                    parseSubmitResult(responseText02);
                    break;
            }
        }
    };

    /**
     * Expects JSON with status_code and message. On 200 the data object supplies path, which is
     * kept for submission, and api_path, which is shown as the thumbnail. Any other code shows the
     * server message, and malformed JSON goes to dateErr.
     */
    private void parseUploadPic(String _str) {
        try {
            JSONObject jsonObject = new JSONObject(_str);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data != null) {
                    String path = data.getString("path");
                    String api_path = data.getString("api_path");
                    // New pictures go in at index 0 in both lists, so the add tile stays last.
                    list_pic.add(0, new ApplyRefundEntity(api_path, 2));
                    list_smeta.add(0, path);
                    // Caps the grid at five items by dropping the last one. With four pictures
                    // plus the add tile, a fifth upload makes six items and the add tile is the
                    // one dropped, leaving five pictures until one is closed.
                    if (list_pic.size() > 5) {
                        list_pic.remove(list_pic.size() - 1);
                        list_smeta.remove(list_smeta.size() - 1);
                    }
                    adapter.notifyDataSetChanged();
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
     * Joins the non-empty paths with commas in list order, e.g. ["b", "a", ""] gives "b,a"; an
     * empty list, or one holding only the add tile's empty string, gives "".
     */
    private String getSmeta(List<String> list) {
        String smeta = "";
        if (list.size() == 0) {
            return "";
        }
        for (int i = 0; i < list.size(); i++) {
            String str = list.get(i);
            if (!str.equals("")) {
                if (i == 0) {
                    smeta = str;
                } else {
                    smeta += ("," + str);
                }
            }
        }
        return smeta;
    }

    /**
     * If checkEditTextIsNull returns false the user is asked for an amount. Otherwise the entry is
     * compared numerically with the maximum from the intent: with amount "99.5", entering 100 is
     * refused while 99.5 passes. The remark may be empty.
     */
    private void getAllData() {
        if (CheckNumberUtil.checkEditTextIsNull(et_amount)) {
            String goodAmount = et_amount.getText().toString();
            double maxAmount = CheckNumberUtil.String2Double(amount);
            if (CheckNumberUtil.String2Double(goodAmount) > maxAmount) {
                showToast("金额不能超过最大金额");
            } else {
                String reason = tv_reasonType.getText().toString();
                String smeta = getSmeta(list_smeta);
                String remark = et_remark.getText().toString();
                doSubmit(order_son_no, goodAmount, dealType, reason, remark, smeta);
            }
        } else {
            showToast("请输入金额");
        }
    }

    /**
     * Sends the six form fields through OkHttpUtils.doPost on a worker thread; results reach
     * handler as message 2 (failure) or 3 (response body). The type goes out as its decimal
     * string, e.g. 2 becomes "2".
     */
    private void doSubmit(String order_son_no, String money, int type, String reason, String explain, String photo) {
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list_param = new ArrayList<>();
                list_param.add(new RParams("order_son_no", order_son_no));
                list_param.add(new RParams("money", money));
                list_param.add(new RParams("type", "" + type));
                list_param.add(new RParams("reason", reason));
                list_param.add(new RParams("explain", explain));
                list_param.add(new RParams("photo", photo));
                OkHttpUtils.doPost(context, StringUtil.applyRefund, list_param, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseText = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        message.obj = responseText;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    /**
     * On status 200, OrderChangedEvent is posted before leaving so that subscribers to it can
     * refresh. The success screen is then started and this activity finished, so going back from
     * the success screen skips the form. Other codes show the server message.
     */
    private void parseSubmitResult(String _str) {
        try {
            JSONObject jsonObject = new JSONObject(_str);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200) {
                EventBus.getDefault().post(new OrderChangedEvent());
                go2Succeed();
                finish();
            } else {
                showToast("" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    private void go2Succeed() {
        Intent intent = new Intent(context, ApplyRefundSucceedActivity.class);
        startActivity(intent);
    }
}
