/*
 * Builds a credit card repayment plan form. The card comes from the first entry of a JSON array in
 * the intent, or later from a ChoiceBankEvent; the repayment dates come from a
 * ChoiceCalendarEvent; the consumption region comes from a province and city picker filled by a
 * server call; the bill and plan amounts come from two text fields. Each network call runs on a
 * new thread, and the callbacks of the ad, region and submit calls post a Message whose what code
 * tells the main-thread handler which parser to run after it dismisses the loading dialog. The
 * fields creditCardID, billDay, payDay, distance_bill_date, the two rates, dayCount, mHuanType and
 * locationCode are state shared by the parsers, the event handlers and getAllData. The region must
 * be picked after the plan amount is final, because editing that amount clears it, and a
 * successful submit opens a preview page with the returned plan id.
 */
package com.dranonex.yubei.activity.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.login.AgreementActivity;
import com.dranonex.yubei.activity.mall.CardTicketGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.MallGoodsDetailActivity;
import com.dranonex.yubei.activity.mine.AddCreditCardActivity;
import com.dranonex.yubei.activity.mine.ChoiceBankActivity;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.BannerBean;
import com.dranonex.yubei.bean.mine.BankBean;
import com.dranonex.yubei.bean.mine.CityBean;
import com.dranonex.yubei.bean.mine.ProvinceBean;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.custom.OneButtonDialog;
import com.dranonex.yubei.dialog.ZhihuanDialog;
import com.dranonex.yubei.event.ChoiceBankEvent;
import com.dranonex.yubei.event.ChoiceCalendarEvent;
import com.dranonex.yubei.event.OnSubmitPlanSuccessEvent;
import com.dranonex.yubei.utils.CheckNumberUtil;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.dranonex.yubei.utils.ToastUtil;
import com.bigkoo.pickerview.OptionsPickerView;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Implements ZhihuanDialog.OnTypeSelectListener so the mode dialog opened by showHuanTypeDialog
 * reports back through setType and close. Clicks on the card block, calendar icon, region views,
 * agreement text and submit button are routed through onClick, and title bar clicks through
 * onLeftClick and onRightClick.
 */
public class ZhihuanActivity extends BaseActivity implements ZhihuanDialog.OnTypeSelectListener {
    //页面标题
    private TitleBar titleBar;
    //页面内容块儿
    private RelativeLayout rl_card;
    private CircularImageView img_cardIcon;
    private TextView tv_cardName;
    //选择信用卡 之后  的 账期数据
    private TextView tv_bankDay;
    //账单金额  和  提示块儿金额
    private EditText et_zhihuan_account;
    //还款日期
    private TextView tv_zhihuan_repaymentDay;//由 日历控件决定
    private ImageView img_zhihuan_rili;
    private TextView tv_zhihuan_hint;
    private EditText et_zhihuan_plantAccount;
    private TextView tv_zhihuan_timeHint;//和账单金额同步提示
    //消费地区
    private TextView tv_zhihuan_useArea;//由城市选择器决定
    private ImageView img_zhihuan_dizi;
    //协议同意
    private CheckBox checkbox_zhihuan;
    private TextView tv_zhihuan_xieyi;
    //提交计划
    private TextView tv_zhihuan_submit;
    //广告展示页
    private Banner banner;
    //加载框
    private ZLoadingDialog dialog;

    /**
     * Kept as a field so anonymous callbacks, background threads and intents can use the activity
     * as a Context.
     */
    private Context context = this;
    private GlideImageLoader imageLoader = new GlideImageLoader();
    /**
     * Banner items from the last parseAD call. The list is cleared and refilled only when the ad
     * response has status 200, and the click listener installed in initBanner reads from this same
     * list.
     */
    private List<BannerBean> list_banner = new ArrayList<>();

    /**
     * City code of the chosen region, sent as region_id. The empty string means no region is
     * chosen, which getAllData rejects, and the plan amount watcher resets it to empty on every
     * edit.
     */
    private String locationCode = "";        //地区code
    /**
     * Id of the selected card. It stays -1 until parseBank or choiceBank sets it, and both
     * getAllData and getAllData_checkAddress refuse to continue while it is -1.
     */
    private int creditCardID = -1;           //信用卡自增Id
    /**
     * JSON array text from the intent extra bank. parseBank reads only element 0, and an empty
     * string skips parsing.
     */
    private String bankStr = "";             //从银行卡列表获取到的 当前选择银行卡 比对规则的参数
    /**
     * Bill and repayment days of the selected card, shown in tv_bankDay and passed to the calendar
     * page. Both start at 1 until a card is parsed or chosen.
     */
    private int billDay = 1;                 //账单日
    private int payDay = 1;                  //还款日
    /**
     * Number of repayment dates chosen on the calendar, counted by choiceCalendar. While it is 0,
     * neither the bill amount watcher nor choiceCalendar recomputes the minimum reserve hint.
     */
    private int dayCount = 0;                //选择的还款天数  用于进行金额变更的时候计算最低金额

    /**
     * Days left until the repayment day. It is taken from the server field distance_bill_date in
     * parseBank or computed from the current date in choiceBank. Its digit count decides where the
     * red span starts in the hint.
     */
    private int distance_bill_date = 0;      //账单距离天数
    /**
     * Starting values used by caculatePlanMinMoney until parseBank replaces them with the card's
     * rate and single_payment values. choiceBank does not touch them.
     */
    private double rate_feilv = 0.79;        //日费率
    private double rate_handle = 0.50;       //手续费
    /**
     * Mode code read from the num extra: 2 or 3 selects mode 1, 4 selects mode 2, 5 opens the mode
     * dialog, and any other value keeps the default.
     */
    private int num = 0;

    private String bankName = "";            //银行名称
    /**
     * Repayment mode, 1 or 2. It is fed to caculatePlanMinMoney and passed to the calendar page as
     * num, and it is set from num in onCreate, from the dialog in setType, or in onActivityResult.
     */
    private int mHuanType = 1;//自主还款模式  传1 智能还款模式  传2。

    /**
     * Receives messages posted from background network threads, which may not touch views, and
     * runs the UI work on the main thread where this no-argument Handler was created as a field.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Codes: 0 means submit failed, 1 is the submit response, 2 means the region request
            // failed, 3 is the region response, 4 means the ad request failed, 5 is the ad
            // response, and 7 finishes the page. Every branch except 7 dismisses the loading
            // dialog before doing anything else.
            switch (msg.what) {
                case 0:
                    dialog.dismiss();
                    showToast("提交失败");
                    break;
                case 1:
                    dialog.dismiss();
                    String submitJson = (String) msg.obj;
                    parseSubmit(submitJson);
                    break;
                case 2:
                    dialog.dismiss();
                    showToast("检查网络链接");
                    break;
                case 3:
                    dialog.dismiss();
                    String json = (String) msg.obj;
                    parseAddress(json);
                    break;
                // A failed ad request only hides the spinner; the banner and the hint text are
                // left untouched.
                case 4:
                    dialog.dismiss();
                    break;
                case 5:
                    dialog.dismiss();
                    String data = (String) msg.obj;
                    parseAD(data);
                    break;
                case 7:
                    finish();
                    break;
            }
        }
    };

    /**
     * Both extras are read before initView because initView parses bankStr at once. A non-numeric
     * num extra makes Integer.parseInt throw NumberFormatException.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_zhihuan);
        bankStr = getIntent().getStringExtra("bank");
        String number = getIntent().getStringExtra("num");
        if (!TextUtils.isEmpty(number)) {
            num = Integer.parseInt(number);
        }
        initView();
        // The mode mapping runs after initView. With num 5, the dialog decides the mode later
        // through setType, and mHuanType stays 1 until then.
        if (num == 2 || num == 3) {
            mHuanType = 1;
        } else if (num == 4) {
            mHuanType = 2;
        } else if (num == 5) {
            showHuanTypeDialog();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Binds every view and creates the loading dialog before getAdData shows it. It then registers
     * this activity as the click and title bar listener, attaches the two text watchers, loads the
     * card from bankStr and requests the banner data.
     */
    @Override
    public void initView() {
        super.initView();
        titleBar = findViewById(R.id.tb_zhihuan);
        rl_card = findViewById(R.id.rl_card);
        img_cardIcon = findViewById(R.id.img_cardIcon);
        tv_cardName = findViewById(R.id.tv_cardName);
        tv_bankDay = findViewById(R.id.tv_bankDay);
        tv_zhihuan_timeHint = findViewById(R.id.tv_zhihuan_timeHint);
        et_zhihuan_account = findViewById(R.id.et_zhihuan_account);
        tv_zhihuan_repaymentDay = findViewById(R.id.tv_zhihuan_repaymentDay);
        img_zhihuan_rili = findViewById(R.id.img_zhihuan_rili);
        tv_zhihuan_hint = findViewById(R.id.tv_zhihuan_hint);
        et_zhihuan_plantAccount = findViewById(R.id.et_zhihuan_plantAccount);
        tv_zhihuan_useArea = findViewById(R.id.tv_zhihuan_useArea);
        img_zhihuan_dizi = findViewById(R.id.img_zhihuan_dizi);
        checkbox_zhihuan = findViewById(R.id.checkbox_zhihuan);
        tv_zhihuan_xieyi = findViewById(R.id.tv_zhihuan_xieyi);
        tv_zhihuan_submit = findViewById(R.id.tv_zhihuan_submit);
        banner = findViewById(R.id.img_ad_zhihuan);

        dialog = initLoading(context, getString(R.string.loading), Z_TYPE.ROTATE_CIRCLE);

        titleBar.setOnTitleBarListener(this);
        rl_card.setOnClickListener(this);
        img_zhihuan_rili.setOnClickListener(this);
        tv_zhihuan_useArea.setOnClickListener(this);
        img_zhihuan_dizi.setOnClickListener(this);
        tv_zhihuan_xieyi.setOnClickListener(this);
        tv_zhihuan_submit.setOnClickListener(this);

        //设置监听 实时刷新提示信息
        et_zhihuan_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Recomputes the hint only when the bill field is non-empty and dates have been
            // chosen. Clearing the field, or having dayCount at 0, leaves the previous hint text
            // in place.
            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    if (dayCount > 0) {
                        // The bill amount is converted with String2Int and combined with the
                        // card's two rates, the number of chosen dates and the mode to get the
                        // minimum reserve amount shown in red.
                        double money = CheckNumberUtil.caculatePlanMinMoney(CheckNumberUtil.String2Int(s.toString()),
                                rate_feilv, dayCount, rate_handle, mHuanType);//计算并获取最低金额
                        String textstr = "提示：距离还款日还有" + distance_bill_date + "天，建议信用卡内预留金额大于" + money + "元";
                        SpannableString spanText = new SpannableString(textstr);
                        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.red));
                        // The prefix before the distance is 10 characters, and the text after it
                        // up to 大于 is 14 characters. So the amount starts at index 25 for a
                        // one-digit distance such as 5, and at index 26 for a two-digit distance
                        // such as 12. The red span runs from there to the end of the text.
                        if (distance_bill_date > 9) {
                            spanText.setSpan(span, 26, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            spanText.setSpan(span, 25, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        tv_zhihuan_timeHint.setText(spanText);
                    }
                }
            }
        });

        //计划金额变更后 清空已选择的消费地区
        et_zhihuan_plantAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each edit of the plan amount drops the chosen region, because the region list is
            // requested with that amount as repayment_money and must be picked again for a new
            // amount.
            @Override
            public void afterTextChanged(Editable s) {
                locationCode = "";
                tv_zhihuan_useArea.setText("");
            }
        });

        // Runs last so the hint views and the loading dialog already exist when parseBank and
        // getAdData use them.
        parseBank(bankStr);
        getAdData();//获取 广告
    }

    /*
    根据银行卡列表数据  解析 第一张卡 进行设置显示
     */
    private void parseBank(String bankStr) {
        // Takes only the first card of the array: it sets creditCardID, the bill and repayment
        // days, the distance and the two rates, then refreshes the card block. An empty array
        // changes nothing. A missing key throws JSONException after any earlier fields were
        // already assigned, so those fields keep their new values, updataCardData is skipped and
        // dateErr reports the error.
        if (bankStr.equals("")) {
            return;
        }
        try {
            JSONArray array = new JSONArray(bankStr);
            if (array.length() > 0) {
                JSONObject bank_obj = (JSONObject) array.get(0);
                creditCardID = bank_obj.getInt("id");
                bank_obj.getString("code");
                String icon = bank_obj.getString("bank_icon");
                String name = bank_obj.getString("bank_code_str");
                bank_obj.getString("bank_name");
                billDay = bank_obj.getInt("bill_date");
                payDay = bank_obj.getInt("repayment_date");
                distance_bill_date = bank_obj.getInt("distance_bill_date");//账单距离天数
                rate_feilv = bank_obj.getDouble("rate");
                rate_handle = bank_obj.getDouble("single_payment");
                sLog("费率：" + rate_feilv);
                sLog("手续费：" + rate_handle);
                updataCardData(icon, name, billDay, payDay, distance_bill_date);//刷新显示当前选择内容
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /*
    获取广告数据
     */
    private void getAdData() {
        // Shows the spinner, then a background thread posts to the ad endpoint. The callback hands
        // the response body to the handler as code 5, or sends code 4 on failure, and the handler
        // dismisses the spinner in both cases.
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkHttpUtils.doPost(context, StringUtil.getZhihuanAd, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(4);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String str_json = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 5;
                        msg.obj = str_json;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /**
     * Expects status_code 200 with data.ad as the banner array and data.articl.desc as the hint
     * text, and maps each ad object to a BannerBean with Gson. For any other status nothing is
     * cleared, so the banner is rebuilt from whatever list_banner already held.
     */
    private void parseAD(String json) {
        try {
            JSONObject object = new JSONObject(json);
            int json_code = object.getInt("status_code");
            object.getString("message");
            if (json_code == 200) {
                JSONObject obj = object.getJSONObject("data");
                Log.i("data", obj.toString());
                JSONArray arrAD = obj.getJSONArray("ad");//轮播广告包含的商品
                list_banner.clear();
                if (arrAD != null && arrAD.length() > 0) {
                    for (int i = 0; i < arrAD.length(); i++) {
                        JSONObject ads = (JSONObject) arrAD.get(i);
                        BannerBean ad = new Gson().fromJson(ads.toString(), BannerBean.class);
                        list_banner.add(ad);
                    }
                }
                JSONObject articl = obj.getJSONObject("articl");
                String wisdomDesc = articl.getString("desc");
                tv_zhihuan_hint.setText(wisdomDesc);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
        // Called after the try block, so it also runs when parsing failed. With an empty list,
        // initBanner hides the banner.
        initBanner(banner, list_banner);
    }

    /*
    调取接口，获取 合法的区域列表，用于之后的选择
     */
    private void getAddressData(String money) {
        // Sends the plan amount as repayment_money. The response comes back to the handler as code
        // 3, and a failure as code 2, which shows a network toast.
        Log.i("testtest", "getAddressData:" + money);
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list = new ArrayList<>();
                list.add(new RParams("repayment_money", money));
                OkHttpUtils.doPost(context, StringUtil.getAddressData_new, list, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String json = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        msg.obj = json;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /*
    展示地址列表，并准备选择
     */
    private void parseAddress(String json) {
        // Builds four parallel structures from data: province beans with codes, per-province lists
        // of city beans with codes, and the plain name lists the picker displays. Index i in list1
        // and list2 therefore matches index i in listPro and listCity. A non-200 status shows the
        // server message in a dialog, and malformed JSON gives a toast and no picker.
        Log.i("testtest", "parseAddress:" + json);
        try {
            JSONObject obj = new JSONObject(json);
            int statusCode = obj.getInt("status_code");
            String message = obj.getString("message");
            if (statusCode == 200) {
                JSONArray arr = obj.getJSONArray("data");
                List<ProvinceBean> listPro = new ArrayList<>();
                List<List<CityBean>> listCity = new ArrayList<>();
                List<String> list1 = new ArrayList<>();
                List<List<String>> list2 = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject provinceDate = (JSONObject) arr.get(i);
                    String province = provinceDate.getString("name");
                    String province_code = provinceDate.getString("code");
                    listPro.add(new ProvinceBean(province, province_code));
                    list1.add(province);
                    //上方 省份得到了  下面得到市
                    List<CityBean> cityList = new ArrayList<>();
                    List<String> pro_city = new ArrayList<>();
                    JSONArray listCityArr = provinceDate.getJSONArray("list");
                    for (int j = 0; j < listCityArr.length(); j++) {
                        JSONObject cityDate = (JSONObject) listCityArr.get(j);
                        String city = cityDate.getString("name");
                        String city_code = cityDate.getString("code");
                        cityList.add(new CityBean(city, city_code));
                        pro_city.add(city);
                    }
                    listCity.add(cityList);
                    list2.add(pro_city);
                }
                checkAddressPicker(tv_zhihuan_useArea, listPro, listCity, list1, list2);

            } else {
                showDialog(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast("获取区域信息失败");
        }
    }


    /**
     * Opens the mode dialog with this activity as its listener, then sets its window to 90% of the
     * screen width, for example 972 px on a 1080 px wide screen.
     */
    private void showHuanTypeDialog() {
        Intent intent = new Intent(this, SelectWisdomTypeActivity.class);
        ZhihuanDialog dialog = new ZhihuanDialog(this);
        dialog.setListener(this);
        dialog.show();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (dm.widthPixels * 0.9);
        dialog.getWindow().setAttributes(params);
    }


    /**
     * Shows a server message in a one-button dialog whose positive and negative callbacks both
     * just dismiss it. The window is set to 80% of the screen width, for example 864 px on a 1080
     * px wide screen.
     */
    private void showDialog(String msg) {
        OneButtonDialog dialog = new OneButtonDialog(this);
        dialog.setMessage(msg);
        dialog.setOnClickBottomListener(new OneButtonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (dm.widthPixels * 0.8);
        dialog.getWindow().setAttributes(params);
    }

    /*
    选择区域
     */
    private void checkAddressPicker(TextView tv, List<ProvinceBean> listPro, List<List<CityBean>> listCity,
                                    List<String> list1, List<List<String>> list2) {
        // Builds a linked two-level picker. On confirm, options1 indexes the province and options2
        // the city inside it; the city's getValue code becomes locationCode, and the province name
        // followed by the city name goes into tv. options3 is ignored because only two levels are
        // set.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(context, (options1, options2, options3, v) -> {
            String province = listPro.get(options1).getProvince();
            String city = listCity.get(options1).get(options2).getCity();
            locationCode = listCity.get(options1).get(options2).getValue();
            tv.setText(province + city);
        })
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText("请选择所在地")
                .setSubCalSize(14)
                .setTitleSize(18)
                .setTitleColor(0xFF000000)
                .setSubmitColor(0xFF000000)
                .setCancelColor(0xFF000000)
                .setContentTextSize(16)
                .setLinkage(true)
                .setCyclic(false, false, false)
                .setSelectOptions(0, 0, 0)
                .setOutSideCancelable(true)
                .isDialog(false)
                .build();
        // The picker is shown only when both name lists have entries; an empty region list gives a
        // toast instead.
        if (list1.size() > 0 && list2.size() > 0) {
            pvOptions.setPicker(list1, list2);// 二级选择器
            pvOptions.show();
        } else {
            ToastUtil.showToast_S(context, "没有选择可以选");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_card:
                go2ChoiceCard();
                break;
            case R.id.img_zhihuan_rili:
                go2ChoiceData(billDay, payDay);
                break;
            case R.id.tv_zhihuan_useArea:
                getAllData_checkAddress();
                break;
            case R.id.img_zhihuan_dizi:
                getAllData_checkAddress();
                break;
            case R.id.tv_zhihuan_xieyi:
                go2Agreement();
                break;
            case R.id.tv_zhihuan_submit:
                getAllData();
                break;
        }
    }

    /**
     * Shows the card icon, name and days, and keeps the name in bankName for the preview page.
     * This hint does not use the calculated minimum: with a bill amount above 100 it shows that
     * amount itself in red. For example, bill 5000 and distance 3 give text ending 大于5000元, with
     * the span starting at index 25. Otherwise an asterisk stands in the amount's place.
     */
    private void updataCardData(String cardIcon, String cardName, int billDay, int payDay, int distance_billDay) {
        imageLoader.displayImage(context, cardIcon, img_cardIcon);
        tv_cardName.setText("" + cardName);
        this.bankName = cardName;
        tv_bankDay.setText("账单日(" + billDay + ") | 还款日 （" + payDay + "）");
        String timeHint = et_zhihuan_account.getText().toString();
        if (timeHint != null && !timeHint.equals("")) {
            if (CheckNumberUtil.String2Int(timeHint) > 100) {
                String str = "提示：距离还款日还有" + distance_billDay + "天，建议信用卡内预留金额大于" + timeHint + "元";
                SpannableString spanText = new SpannableString(str);
                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.red));
                if (distance_billDay > 9) {
                    spanText.setSpan(span, 26, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    spanText.setSpan(span, 25, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                tv_zhihuan_timeHint.setText(spanText);
            } else {
                tv_zhihuan_timeHint.setText("提示：距离还款日还有" + distance_billDay + "天，建议信用卡内预留金额大于*元");
            }
        } else {
            tv_zhihuan_timeHint.setText("提示：距离还款日还有" + distance_billDay + "天，建议信用卡内预留金额大于*元");
        }
    }

    /**
     * The region fetch needs a selected card and a non-empty plan amount, since that amount is
     * sent with the request. Each missing piece gets its own toast.
     */
    private void getAllData_checkAddress() {
        if (creditCardID != -1) {
            if (CheckNumberUtil.checkEditTextIsNull(et_zhihuan_plantAccount)) {
                String planAccount = et_zhihuan_plantAccount.getText().toString();
                getAddressData(planAccount);
            } else {
                showToast("请输入计划金额");
            }
        } else {
            showToast("请选择银行卡");
        }
    }

    /**
     * Checks in this order: a card, a bill amount, a bill amount above 100 (so exactly 100 fails),
     * repayment dates, a plan amount, a region with both its text and locationCode set, then the
     * agreement checkbox. The first failure shows its toast and stops, and doSubmit runs only when
     * every check passes.
     */
    private void getAllData() {
        if (creditCardID != -1) {
            if (CheckNumberUtil.checkEditTextIsNull(et_zhihuan_account)) {
                String billAccount = et_zhihuan_account.getText().toString();
                if (CheckNumberUtil.String2Int(billAccount) > 100) {
                    if (CheckNumberUtil.checkTextViewIsNull(tv_zhihuan_repaymentDay)) {
                        if (CheckNumberUtil.checkEditTextIsNull(et_zhihuan_plantAccount)) {
                            String planAccount = et_zhihuan_plantAccount.getText().toString();
                            CheckNumberUtil.String2Int(planAccount);
                            int bill = CheckNumberUtil.String2Int(billAccount);
                            CheckNumberUtil.getSmallInput(bill, dayCount);//最小金额
                            CheckNumberUtil.getBigInput(bill, dayCount);//最大金额
                            if (CheckNumberUtil.checkTextViewIsNull(tv_zhihuan_useArea) && !locationCode.equals("")) {
                                int mBankId = creditCardID;
                                String repayDay = tv_zhihuan_repaymentDay.getText().toString();
                                if (checkbox_zhihuan.isChecked()) {
                                    doSubmit(mBankId, locationCode, planAccount, billAccount, repayDay);
                                } else {
                                    showToast("请同意用户协议");
                                }
                            } else {
                                showToast("请选择消费地区");
                            }
                        } else {
                            showToast("请输入计划金额");
                        }
                    } else {
                        showToast("请选择还款日期");
                    }
                } else {
                    showToast("账单金额必须大于100");
                }
            } else {
                showToast("请输入账单金额");
            }
        } else {
            showToast("选择信用卡");
        }
    }

    /*
    提交数据   计划数据
     */
    private void doSubmit(int bank_card_id, String locationCode, String planCount, String billCount, String repayment_time) {
        // Posts the card id, the city code as region_id, the plan amount as repayment_money, the
        // bill amount as statement_money, and the calendar's comma-separated dates as
        // repayment_time. The response reaches the handler as code 1, and a failure as code 0.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list = new ArrayList<>();
                list.add(new RParams("bank_card_id", bank_card_id + ""));
                list.add(new RParams("region_id", locationCode + ""));
                list.add(new RParams("repayment_money", planCount));
                list.add(new RParams("statement_money", billCount));
                list.add(new RParams("repayment_time", repayment_time));
                OkHttpUtils.doPost(context, StringUtil.submitPlan_new, list, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String json = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = json;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    private void parseSubmit(String json) {
        // On status 200, takes the new plan id from data.id, shows the server message and opens
        // the preview. Any other status only shows the server message, leaving the form as it was
        // filled.
        sLog2(json);
        try {
            JSONObject obj = new JSONObject(json);
            int statusCode = obj.getInt("status_code");
            String message = obj.getString("message");
            if (statusCode == 200) {
                JSONObject dataObj = obj.getJSONObject("data");
                int pid = dataObj.getInt("id");
                showToast(message + "");
                submitSucceed(pid);
            } else {
                showToast(message + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * For request code 100, maps result with the same rules as onCreate and setType: 2 or 3 gives
     * mode 1, 4 gives mode 2, and -1 finishes. A missing extra defaults to 1, which matches no
     * branch, so the current mode is kept.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            int  result = data.getIntExtra("result", 1);
            if (result == 2 || result == 3) {
                mHuanType = 1;
            } else if (result == 4) {
                mHuanType = 2;
            } else if (result == -1) {
                finish();
            }
        }
    }

    /**
     * Applies a card chosen on the card list: the id, days, icon and name come from the BankBean.
     * The rates are not reloaded, and the chosen dates and dayCount are kept.
     */
    @Subscribe
    public void choiceBank(ChoiceBankEvent event) {
        Calendar calendar = null;
        BankBean bankBean = event.getBankBean();
        if (bankBean != null) {
            creditCardID = bankBean.getId();
            billDay = bankBean.getBill_date();
            payDay = bankBean.getRepayment_date();
            calendar = Calendar.getInstance();//获取系统的日期，年  月
            int day = calendar.get(Calendar.DAY_OF_MONTH);//天
            // Before the repayment day in the month, the distance is payDay - day; for example,
            // day 3 and payDay 10 give 7. On or after it, the distance is the rest of this month
            // plus payDay; for example, day 20 and payDay 5 in a 30-day month give 30 - 20 + 5 =
            // 15, and a day equal to payDay gives a full month.
            if (day < payDay) {
                distance_bill_date = payDay - day;
            } else {
                // Calendar.MONTH counts from 0, hence the +1 to match the 1-to-12 months that
                // getMonthOfDay expects.
                distance_bill_date = getMonthOfDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1) - day + payDay;
            }
            updataCardData(bankBean.getBank_icon(), bankBean.getBank_code_name(), billDay, payDay, distance_bill_date);
        }
    }

    /**
     * Returns the number of days in a 1-based month, applying the Gregorian leap-year rule only to
     * February. Any month outside 1 to 12 gives 0.
     */
    private int getMonthOfDay(int year, int mounth) {
        boolean flag = (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);  //闰年
        switch (mounth) {  //得到天数
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                return flag ? 29 : 28;
        }
        return 0;
    }

    /*
    提交完成
     */
    @Subscribe
    public void submitPlanSuccess(OnSubmitPlanSuccessEvent event) {
        // Closes this form when an OnSubmitPlanSuccessEvent arrives.
        finish();
    }

    /*
    从日历页面选择完成 返回还款时间
     */
    @Subscribe
    public void choiceCalendar(ChoiceCalendarEvent event) {
        // Takes the chosen dates as one comma-separated string; null or empty input keeps the
        // earlier dates and count. dayCount is the number of parts, so 3,8,15 gives 3, and the
        // string itself is shown and later submitted as repayment_time.
        String time = event.getChoiceTime();
        if (time == null || time.equals("")) {
            return;
        }
        String[] choiceData = time.split(",");
        dayCount = choiceData.length;//设置选择天数
        tv_zhihuan_repaymentDay.setText(time);
        String money = et_zhihuan_account.getText().toString();
        // Recomputes the red minimum reserve hint the same way the bill amount watcher does, so
        // the hint follows whichever of the two inputs changed last.
        if (!money.equals("")) {
            if (dayCount > 0) {
                double minMoney = CheckNumberUtil.caculatePlanMinMoney(CheckNumberUtil.String2Int(money),
                        rate_feilv, dayCount, rate_handle, mHuanType);//计算并获取最低金额

                String textstr = "提示：距离还款日还有" + distance_bill_date + "天，建议信用卡内预留金额大于" + minMoney + "元";
                SpannableString spanText = new SpannableString(textstr);
                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.red));
                if (distance_bill_date > 9) {
                    spanText.setSpan(span, 26, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    spanText.setSpan(span, 25, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                tv_zhihuan_timeHint.setText(spanText);
            }
        }

    }


    /**
     * Passes the card's days and the mode under num. The page is started without a request code;
     * this activity takes the chosen dates from ChoiceCalendarEvent in choiceCalendar.
     */
    private void go2ChoiceData(int billday, int payday) {
        Intent intent = new Intent(context, ChoiceCalendarActitivty.class);
        intent.putExtra("billday", billday);
        intent.putExtra("payday", payday);
        intent.putExtra("num", mHuanType);
        startActivity(intent);
    }

    /**
     * Opens the card list with type 2. This page takes a chosen card from ChoiceBankEvent in
     * choiceBank.
     */
    private void go2ChoiceCard() {
        Intent intent = new Intent(context, ChoiceBankActivity.class);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    /**
     * Opens the agreement page with type 3. Opening it does not tick checkbox_zhihuan, which
     * getAllData requires.
     */
    private void go2Agreement() {
        Intent intent = new Intent(context, AgreementActivity.class);
        intent.putExtra("type", 3);
        startActivity(intent);
    }

    /**
     * Collects the image URLs and hides the banner when there are none. The images autoplay,
     * changing every 10000 ms (10 seconds), and no indicator is shown.
     */
    public void initBanner(Banner banner, List<BannerBean> banners) {
        List<String> bannerImgs = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            bannerImgs.add(banners.get(i).getAd_img());
        }
        if (bannerImgs.size() > 0) {
            banner.setVisibility(View.VISIBLE);
        } else {
            banner.setVisibility(View.GONE);
        }
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(bannerImgs);
        banner.setBannerAnimation(Transformer.Default);
        banner.isAutoPlay(true);
        banner.setDelayTime(10000);
        banner.setBannerStyle(BannerConfig.NOT_INDICATOR);
        // Clicks read from the same list. Type 1 with a product id opens the card ticket detail
        // when is_card is 1, and the goods detail otherwise. Type 2 with a link opens it through
        // go2Ad, using the ad name as title. Other types do nothing. Integer.valueOf throws
        // NumberFormatException for a non-numeric product id.
        banner.setOnBannerListener(index -> {
            if (banners.get(index).getType() == 1) {
                //商品 点击
                if (!TextUtils.isEmpty(banners.get(index).getProduct_id())) {
                    if (banners.get(index).getIs_card() == 1) {
                        go2CardDetail(Integer.valueOf(banners.get(index).getProduct_id()));
                    } else {
                        go2GoodsDetail(Integer.valueOf(banners.get(index).getProduct_id()));
                    }
                }
            } else if (banners.get(index).getType() == 2) {
                if (!TextUtils.isEmpty(banners.get(index).getAd_link())) {
                    String title = banners.get(index).getAd_name();
                    String url = banners.get(index).getAd_link();
                    go2Ad(context, title, url);
                }
            }
        });
        banner.start();
    }

    /**
     * Opens the plan preview with the id returned by the submit call and the bank name stored by
     * updataCardData. That name stays empty if no card was ever shown.
     */
    private void submitSucceed(int pid) {
        Intent intent = new Intent(context, PlanPreviewActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("bankname", bankName);
        startActivity(intent);
    }

    private void go2GoodsDetail(int product_id) {
        Intent intent = new Intent(context, MallGoodsDetailActivity.class);
        intent.putExtra("id", product_id);
        startActivity(intent);
    }

    private void go2CardDetail(int product_id) {
        Intent intent = new Intent(context, CardTicketGoodsDetailActivity.class);
        intent.putExtra("id", product_id);
        startActivity(intent);
    }

    /**
     * The title bar's left button closes the form, and the right button opens the add credit card
     * page.
     */
    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        Intent intent = new Intent(context, AddCreditCardActivity.class);
        startActivity(intent);
    }

    /**
     * 网络返回富文本图片内容  无法按照屏幕进行适配的问题java层解决
     *
     * @param htmlDetail 富文本内容
     * @param htmlTag    用于补全相对图片地址的基础地址
     * @return 所有 p 标签的内容
     */
    public String processImgPercent(String htmlDetail, String htmlTag) {
        // Sets htmlTag as the base URI so absUrl can resolve relative sources. Only img tags whose
        // src starts with / are rewritten to an absolute address and given width:100%; other
        // images keep their src and style. The returned string is the outer HTML of every p
        // element joined together, so content outside p tags, including images not inside a p, is
        // dropped.
        Document doc = Jsoup.parse(htmlDetail);

        if (doc == null) {
            return "";
        }
        doc.setBaseUri(htmlTag);
        Elements allElements = doc.select("img[src]");
        for (Element element : allElements) {
            String src = element.attr("src").trim();
            if (src.startsWith("/")) {
                String absUrl = element.absUrl("src");//转换结果
                element.attr("src", absUrl);
                element.attr("style", "width:100%");//在img标签中添加style属性
            }
        }
        Elements allPElements = doc.getElementsByTag("p");
        String allPElString = allPElements.toString();
        return allPElString;
    }

    //代理监听回调
    @Override
    public void setType(int type) {
        //上传 服务自行选择情况
        uploadType(type);
        //自行决定
        if (type == 2 || type == 3) {
            // The dialog's choice is first reported to the server by uploadType, then mapped: 2 or
            // 3 gives mode 1, 4 gives mode 2, and -1 closes the form. Other values keep the
            // current mode.
            mHuanType = 1;
        } else if (type == 4) {
            mHuanType = 2;
        } else if (type == -1) {
            finish();
        }
    }

    /**
     * 上传 自行选择或者代理选择结果
     */
    private void uploadType(int type) {
        // Posts the chosen type as num on a background thread. The response is closed unread and
        // failures are ignored, so nothing on screen depends on this call.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> rParams = new ArrayList<>();
                rParams.add(new RParams("num", type + ""));
                OkHttpUtils.doPost(ZhihuanActivity.this, StringUtil.PostWisdomType, rParams, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.close();
                    }
                });
            }
        }.start();
    }

    /**
     * Called by the mode dialog's close action. It finishes the form without reporting any type to
     * the server.
     */
    @Override
    public void close() {
        finish();
    }
}
