/*
 * Drives a registration screen. It wires up the form views and loads a province/city/area tree
 * from a raw JSON resource into parallel bean and name lists for a three-level linked picker. It
 * also sends verification-code and registration requests through OkHttpUtils. Each request is
 * posted from a new worker thread, and its OkHttp callback turns the outcome into a Message whose
 * what code the main-thread handler dispatches to dismiss the loading dialog and parse the JSON
 * reply. The picker's selection sets locationCode, which registration sends as the address. A
 * successful code reply starts the countdown timer on the get-code button, and onDestroy cancels
 * it.
 */
package com.dranonex.yubei.activity.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mine.AreaBean;
import com.dranonex.yubei.bean.mine.CityBean;
import com.dranonex.yubei.bean.mine.ProvinceBean;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.custom.CountDownTimer_Code;
import com.dranonex.yubei.utils.CheckNumberUtil;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.dranonex.yubei.utils.ToastUtil;
import com.bigkoo.pickerview.OptionsPickerView;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    /**
     * Alias for the activity, so anonymous listeners and callbacks can pass the activity where a
     * bare this would refer to the inner object.
     */
    private Context context = this;
    private TitleBar titleBar;
    private EditText et_register_mobile;
    private EditText et_register_code;
    private TextView tv_register_getCode;
    private EditText et_register_psd;
    private EditText et_register_confirmpsd;
    private LinearLayout ll_register_location;
    private TextView tv_register_location;
    private EditText et_register_inviteCode;
    private CheckBox checkbox_register;
    private TextView tv_register_xieyi;
    private TextView tv_register;

    private ZLoadingDialog dialog;
    private CountDownTimer_Code timer;

    /**
     * Bean lists keep names plus ids; index i of each top-level list belongs to province i, and
     * index j of an inner list belongs to city j of that province.
     */
    private List<ProvinceBean> list_province = new ArrayList<>();
    private List<List<CityBean>> list_city = new ArrayList<>();
    private List<List<List<AreaBean>>> list_area = new ArrayList<>();

    /**
     * Name-only mirrors of the bean lists with the same nesting and indices, because the picker is
     * fed strings while selections are resolved back through the bean lists.
     */
    private List<String> list_provinceStr = new ArrayList<>();
    private List<List<String>> list_cityStr = new ArrayList<>();
    private List<List<List<String>>> list_areaStr = new ArrayList<>();
    private String province = "";
    private String city = "";
    private String area = "";
    /**
     * Stays empty until the picker's select callback sets it; registration sends this value rather
     * than the location text shown on screen.
     */
    private String locationCode = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_register);

        // Runs after setContentView because every findViewById in initView needs the inflated
        // layout.
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar = (TitleBar) findViewById(R.id.tb_register);
        et_register_mobile = (EditText) findViewById(R.id.et_register_mobile);
        et_register_code = (EditText) findViewById(R.id.et_register_code);
        tv_register_getCode = (TextView) findViewById(R.id.tv_register_getCode);
        et_register_psd = (EditText) findViewById(R.id.et_register_psd);
        et_register_confirmpsd = (EditText) findViewById(R.id.et_register_confirmpsd);
        ll_register_location = (LinearLayout) findViewById(R.id.ll_register_location);
        tv_register_location = (TextView) findViewById(R.id.tv_register_location);
        et_register_inviteCode = (EditText) findViewById(R.id.et_register_inviteCode);
        checkbox_register = (CheckBox) findViewById(R.id.checkbox_register);
        tv_register_xieyi = (TextView) findViewById(R.id.tv_register_xieyi);
        tv_register = (TextView) findViewById(R.id.tv_register);

        // Shown before each network request and dismissed by every branch of the handler, so each
        // request path must end in exactly one handler message.
        dialog = initLoading(context, getString(R.string.loading), Z_TYPE.ROTATE_CIRCLE);
        // A 60000 ms span with 1000 ms steps gives 60 one-second ticks, bound to the get-code
        // view; it is only started after the server accepts a code request.
        timer = new CountDownTimer_Code(60000, 1000, tv_register_getCode);

        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });

        // The activity itself is the click listener; onClick routes these four views by id.
        tv_register_getCode.setOnClickListener(this);
        ll_register_location.setOnClickListener(this);
        tv_register_xieyi.setOnClickListener(this);
        tv_register.setOnClickListener(this);

        // Parses synchronously on the UI thread during setup, so the picker lists are already
        // filled by the time any click can open the picker.
        initAddressData();
    }

    private void initAddressData() {
        // Reads the whole resource as UTF-8, joining lines without their line breaks, then trims
        // the result and hands it to parseAddress.
        InputStream inputStream = getResources().openRawResource(R.raw.address);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF8"));
            StringBuffer stringBuffer = new StringBuffer("");
            String str;
            try {
                while ((str = reader.readLine()) != null) {
                    stringBuffer.append(str);
                }
                String json = stringBuffer.toString().trim();
                parseAddress(json);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects an object whose "data" array holds provinces, each with "name", "id" and a "list" of
     * cities, each city again with "name", "id" and a "list" of areas. For example, if the first
     * province has two cities and its first city has three areas, list_area.get(0).size() is 2 and
     * list_area.get(0).get(0).size() is 3.
     */
    private void parseAddress(String json) {
        try {
            JSONObject jsonObject2 = new JSONObject(json);
            JSONArray jsonArray1 = jsonObject2.getJSONArray("data");
            for (int r = 0; r < jsonArray1.length(); r++) {
                JSONObject jsonObject3 = (JSONObject) jsonArray1.get(r);
                String provinceName = jsonObject3.getString("name");
                String provinceId = jsonObject3.getString("id");
                ProvinceBean provinceBean = new ProvinceBean(provinceName, provinceId);
                list_province.add(provinceBean);
                list_provinceStr.add(provinceName);

                // Fresh lists per province, appended to the top-level lists only after all of its
                // cities are read, so they line up with the province entry added above.
                List<CityBean> citys = new ArrayList<>();
                List<String> citysStr = new ArrayList<>();
                List<List<AreaBean>> areas = new ArrayList<>();
                List<List<String>> areasStr = new ArrayList<>();

                JSONArray jsonArray2 = jsonObject3.getJSONArray("list");
                for (int s = 0; s < jsonArray2.length(); s++) {
                    JSONObject jsonObject4 = (JSONObject) jsonArray2.get(s);
                    String cityName = jsonObject4.getString("name");
                    String cityId = jsonObject4.getString("id");
                    citys.add(new CityBean(cityName, cityId));
                    citysStr.add(cityName);

                    // Per-city area lists, added to the province's area lists in the same order as
                    // the city itself.
                    List<AreaBean> areas1 = new ArrayList<>();
                    List<String> areasStr1 = new ArrayList<>();

                    JSONArray jsonArray3 = jsonObject4.getJSONArray("list");
                    for (int t = 0; t < jsonArray3.length(); t++) {
                        JSONObject jsonObject5 = (JSONObject) jsonArray3.get(t);
                        String areaName = jsonObject5.getString("name");
                        String areaId = jsonObject5.getString("id");
                        areas1.add(new AreaBean(areaName, areaId));
                        areasStr1.add(areaName);
                    }
                    areas.add(areas1);
                    areasStr.add(areasStr1);
                }
                list_city.add(citys);
                list_cityStr.add(citysStr);
                list_area.add(areas);
                list_areaStr.add(areasStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_register_getCode:
                getAllData_Code();
                break;
            case R.id.ll_register_location:
                checkAddressPicker(tv_register_location);
                break;
            case R.id.tv_register_xieyi:
                go2Agreement();
                break;
            case R.id.tv_register:
                getAllData_register();
                break;
        }
    }

    /**
     * The picker receives the string lists, so the three indices it reports are positions in them
     * and are reused directly on the bean lists. For example, a selection of (2, 1, 0) reads
     * province 2, its city 1 and that city's area 0, whose getValue() becomes locationCode.
     */
    private void checkAddressPicker(final TextView textView) {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String province_str = list_province.get(options1).getProvince();
                String city_str = list_city.get(options1).get(options2).getCity();
                String area_str = list_area.get(options1).get(options2).get(options3).getArea();
                locationCode = list_area.get(options1).get(options2).get(options3).getValue();

                province = province_str;
                city = city_str;
                area = area_str;
                // Shows the three names joined with no separator; this text also serves as the
                // "location chosen" check during registration.
                textView.setText(province_str + city_str + area_str);
            }
        }).setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText("请选择所在地")
                .setSubCalSize(14)
                .setTitleSize(18)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setContentTextSize(16)
                .setLinkage(true)
                .setCyclic(false, false, false)
                .setSelectOptions(5, 0, 0)
                .setOutSideCancelable(true)
                .isDialog(false)
                .build();
        // With an empty tree (for example, when parsing failed at the start) the picker is never
        // shown and a toast appears instead.
        if (list_provinceStr.size() > 0 && list_cityStr.size() > 0 && list_areaStr.size() > 0) {
            pvOptions.setPicker(list_provinceStr, list_cityStr, list_areaStr);
            pvOptions.show();
        } else {
            ToastUtil.showToast_S(context, "没有选择可以选");
        }
    }

    private void go2Agreement() {
        // Opens the agreement screen with an int extra "type" set to 7.
        Intent intent = new Intent(context, AgreementActivity.class);
        intent.putExtra("type", 7);
        startActivity(intent);
    }

    /**
     * Sends a code request only when the mobile check passes; otherwise it shows a prompt. The
     * dialog is dismissed later by handler case 0 or 1.
     */
    private void getAllData_Code() {
        if (CheckNumberUtil.checkEditTextIsNull(et_register_mobile)) {
            String mobile = et_register_mobile.getText().toString();
            dialog.show();
            getCode(mobile);
        } else {
            showToast("请输入手机号码");
        }
    }

    /**
     * Checks run in a fixed order (mobile, code, password, confirmation, location text, agreement
     * box), and only the first failing one produces its prompt.
     */
    private void getAllData_register() {
        if (CheckNumberUtil.checkEditTextIsNull(et_register_mobile)) {
            if (CheckNumberUtil.checkEditTextIsNull(et_register_code)) {
                if (CheckNumberUtil.checkEditTextIsNull(et_register_psd)) {
                    if (CheckNumberUtil.checkEditTextIsNull(et_register_confirmpsd)) {
                        if (CheckNumberUtil.checkTextViewIsNull(tv_register_location)) {
                            if (checkbox_register.isChecked()) {
                                String mobile = et_register_mobile.getText().toString();
                                String code = et_register_code.getText().toString();
                                String psd = et_register_psd.getText().toString();
                                String confirmpsd = et_register_confirmpsd.getText().toString();
                                String location = locationCode;
                                // The invite code is optional: when its check fails, an empty
                                // string is sent instead.
                                String inviteCode = CheckNumberUtil.checkEditTextIsNull(et_register_inviteCode)?et_register_inviteCode.getText().toString():"";

                                // A plain String.equals, so the two passwords must match exactly,
                                // including case and spaces.
                                if (psd.equals(confirmpsd)) {
                                    if (checkbox_register.isChecked()) {
                                        dialog.show();
                                        doRegister(mobile, code, psd, confirmpsd, location, inviteCode);
                                    }else {
                                        showToast("请同意余呗服务协议");
                                    }
                                }else {
                                    showToast("两次输入密码不一致");
                                }
                            }else {
                                showToast("请同意余呗服务协议");
                            }
                        }else {
                            showToast("请选择所在地区");
                        }
                    }else {
                        showToast("请输入确认密码");
                    }
                }else {
                    showToast("请输入登录密码");
                }
            }else {
                showToast("请输入验证码");
            }
        }else {
            showToast("请输入手机号码");
        }
    }

    /**
     * Starts a thread that only issues the POST; the reply comes back through the handler so that
     * parsing and toasts run on the thread that owns the handler.
     */
    private void getCode(final String mobile){
        Thread once = new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                params.add(new RParams("phone", mobile));
                OkHttpUtils.doPost(context, StringUtil.sendCode, params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read into a String inside the callback, and only the text
                        // travels to the handler as message.obj.
                        String result = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = result;
                        handler.sendMessage(message);
                    }
                });
            }
        };
        once.start();
    }

    /**
     * Reads "status_code" and "message"; the message is shown in both cases, but the countdown
     * starts only on 200. A missing key or non-JSON text goes to dateErr.
     */
    private void parseGetCode(String res){
        try {
            JSONObject jsonObject = new JSONObject(res);
            int code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (code==200) {
                showToast(message);
                if (timer != null) {
                    timer.start();
                }
            }else {
                showToast(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * Sends all six form values as POST params under the field names the server reads, including
     * the already-compared confirmation.
     */
    private void doRegister(final String mobile, final String code, final String psd,
                            final String confirmpsd, final String location, final String inviteCode) {
        Thread once = new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                params.add(new RParams("phone", mobile));
                params.add(new RParams("code", code));
                params.add(new RParams("password", psd));
                params.add(new RParams("password_confirmation", confirmpsd));
                params.add(new RParams("address", location));
                params.add(new RParams("invitation_code", inviteCode));
                OkHttpUtils.doPost(context, StringUtil.register, params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        message.obj = result;
                        handler.sendMessage(message);
                    }
                });
            }
        };
        once.start();
    }

    /**
     * On 200 it shows a success toast and closes the screen; only on other codes is "message" read
     * and shown, and a parse failure goes to dateErr.
     */
    private void parseRegister(String res) {
        try {
            JSONObject jsonObject = new JSONObject(res);
            int status_code = jsonObject.getInt("status_code");
            if (status_code == 200) {
                showToast("注册成功");
                finish();
            }else {
                String message = jsonObject.getString("message");
                showToast(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * Created during field initialisation, so it binds to the looper of the thread constructing
     * the activity. Codes 0 and 1 are the code request's failure and reply, and 2 and 3 are
     * registration's.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dialog.dismiss();
                    showToast("获取失败");
                    break;
                case 1:
                    dialog.dismiss();
                    String result2 = (String) msg.obj;
                    parseGetCode(result2);
                    break;
                case 2:
                    dialog.dismiss();
                    showToast("注册失败");
                    break;
                case 3:
                    dialog.dismiss();
                    String result = (String) msg.obj;
                    parseRegister(result);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer updates the get-code view after the screen is
        // destroyed; nulling it makes the null check in parseGetCode skip it.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
