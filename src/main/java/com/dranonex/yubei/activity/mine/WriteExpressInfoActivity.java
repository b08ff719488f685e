/*
 * Collects a courier company and tracking number for the record whose id comes in the launching
 * intent, then posts them to the server. Tapping the selector fetches the courier list on a worker
 * thread, and the handler passes the response to parsePageData, which fills a wheel picker.
 * Picking an entry fills the name field and remembers that courier's id. Submit checks both
 * fields, shows the loading dialog and posts from a background thread; the handler hides the
 * dialog and closes the screen when the server answers with status 200. Network results reach the
 * screen only as handler messages 0 to 3.
 */
package com.dranonex.yubei.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mine.ExpressInfoBean;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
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

public class WriteExpressInfoActivity extends BaseActivity {

    @BindView(R.id.tb_refundDetail)
    TitleBar tbRefundDetail;
    @BindView(R.id.edit_express_name)
    EditText editExpressName;
    @BindView(R.id.edit_express_sn)
    EditText editExpressSn;
    /**
     * Record id read from the intent extra "id"; since doSubmit concatenates it with an empty
     * string, an absent extra is sent as the text "null".
     */
    private String id;
    /**
     * Name last chosen in the picker; it stays null until the first pick, and while null doSubmit
     * sends an empty express_id.
     */
    private String expressname;
    /**
     * Id of the picked courier, taken from dataBeanList at the same index as expressname.
     */
    private String expressid = "";
    /**
     * Courier entries from the last successful list response; its order matches expresslist, so a
     * picker position maps straight to an id.
     */
    private List<ExpressInfoBean.DataBean> dataBeanList = new ArrayList<>();
    /**
     * Display names fed to the picker; cleared before each fetch, otherwise every tap would append
     * another copy of each name.
     */
    private List<String> expresslist = new ArrayList<>();
    private ZLoadingDialog dialog;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showToast("获取信息失败");
                    break;
                case 1:
                    String data = (String) msg.obj;
                    parsePageData(data);
                    break;
                case 2:
                    dialog.dismiss();
                    showToast("提交失败");
                    break;
                case 3:
                    dialog.dismiss();
                    String data2 = (String) msg.obj;
                    parseSubmitResult(data2);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_express_info);
        ButterKnife.bind(this);
        tbRefundDetail.setOnTitleBarListener(this);
        // Runs after setContentView and binding, so the loading dialog exists before any submit
        // tap can call dialog.show().
        initView();
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");

        dialog = initLoading(this, getString(R.string.wait), Z_TYPE.ROTATE_CIRCLE);
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

    @OnClick({R.id.ll_select, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_select:
                expresslist.clear();
                getExpressName();
                break;
            case R.id.tv_submit:
                // The courier name may be picked or typed; a typed name is sent with an empty id.
                if (editExpressName.getText().toString().trim().length() > 0) {
                    if (editExpressSn.getText().toString().trim().length() > 0) {
                        doSubmit();
                    } else {
                        showToast("请填写快递单号");
                    }
                } else {
                    showToast("请选择快递公司");
                }
                break;
        }
    }

    public void getExpressName() {
        // The callback posts message 0 on an IOException, or message 1 with the raw body, which is
        // read whatever the HTTP status is.
        new Thread() {
            @Override
            public void run() {
                super.run();

                List<RParams> params = new ArrayList<>();
                OkHttpUtils.doGet(WriteExpressInfoActivity.this, StringUtil.getLogisticList, params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body can be read only once, so it is read here, off the main thread,
                        // and handed over as a String.
                        String data = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = data;
                        handler.sendMessage(message);
                    }
                });

            }
        }.start();
    }

    private void parsePageData(String data) {
        try {
            Log.i("data", data);
            JSONObject jsonObject = new JSONObject(data);
            // getInt and getString throw JSONException when a key is missing, which sends control
            // to dateErr.
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200) {
                // Gson parses the same text a second time into the bean, and its list replaces
                // dataBeanList wholesale.
                ExpressInfoBean infoBean = new Gson().fromJson(data, ExpressInfoBean.class);
                dataBeanList = infoBean.getData();
                // An empty courier list shows neither the picker nor a message.
                if (!dataBeanList.isEmpty()) {
                    for (ExpressInfoBean.DataBean dataBean : dataBeanList) {
                        expresslist.add(dataBean.getName());
                    }
                    showInfo();
                }
            } else {
                showToast("" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    private void doSubmit() {
        // Shown before the thread starts; only message 2 or 3 dismisses it.
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();

                List<RParams> params = new ArrayList<>();
                params.add(new RParams("id", "" + id));
                params.add(new RParams("express_sn", editExpressSn.getText().toString().trim()));
                params.add(new RParams("express_name", editExpressName.getText().toString().trim()));
                // The remembered id is sent only while the trimmed field still equals the trimmed
                // picked name: pick "A Express", then edit it to "A Express 2", and express_id
                // becomes "".
                params.add(new RParams("express_id", expressname != null && editExpressName.getText().toString().trim().equals(expressname.trim()) ? expressid : ""));
                OkHttpUtils.doPost(WriteExpressInfoActivity.this, StringUtil.SubmitInfo, params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        message.obj = data;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    private void parseSubmitResult(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            // On 200 the server's message is shown and the screen closes; any other code shows the
            // message and keeps the form open for another try.
            if (status_code == 200) {
                showToast("" + message);
                finish();
            } else {
                showToast("" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    public void showInfo() {
        // options1 indexes expresslist, and the same index is valid in dataBeanList because both
        // lists were filled by the same loop in the same order.
        OptionsPickerView pvInfo = new OptionsPickerView.Builder(this, (options1, option2, options3, v) -> {
            expressid = dataBeanList.get(options1).getId();
            expressname = expresslist.get(options1);
            editExpressName.setText(expressname);

        })
                .setSubmitText("确定")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setTitleText("选择")//标题
                .setSubCalSize(16)//确定和取消文字大小
                .setTitleSize(18)//标题文字大小
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色
                .setContentTextSize(18)//滚轮文字大小
                .setLinkage(false)//设置是否联动
                .setCyclic(false, false, false)//循环与否
                .setSelectOptions(0, 0, 0)  //设置默认选中项
                .setOutSideCancelable(true)//点击外部dismiss
                .isDialog(false)//是否显示为对话框样式
                .build();
        // Only one wheel level is supplied, so option2 and options3 in the callback go unused.
        pvInfo.setPicker(expresslist);//一级选择器
        pvInfo.show();
    }
}
