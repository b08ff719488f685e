/*
 * Edits one saved shipping address, identified by the id passed in the intent. It fills a
 * three-level province/city/area picker from a bundled JSON resource and fetches the address from
 * the server to prefill the form. Network requests run on background threads and only post
 * messages (what codes 0 to 3) to a Handler, which parses the JSON and updates the views on the
 * main thread. The region names and ids are shared by the loaded address, the picker callback and
 * the save request, so a save sends whichever region was set last. A successful save posts
 * AddressChangeEvent over EventBus and closes the screen.
 */
package com.dranonex.yubei.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mine.AddressBean;
import com.dranonex.yubei.bean.mine.AreaBean;
import com.dranonex.yubei.bean.mine.CityBean;
import com.dranonex.yubei.bean.mine.ProvinceBean;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.event.AddressChangeEvent;
import com.dranonex.yubei.utils.CheckNumberUtil;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.dranonex.yubei.utils.ToastUtil;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;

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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressActivity extends BaseActivity{


    /**
     * Activity reference used by the picker builder, the network calls and toasts.
     */
    private Context context = this;
    private TitleBar titleBar;
    private EditText et_name_addNewAddress,et_mobile_addNewAddress,et_detailAddress_addNewAddress;
    private TextView tv_province_addNewAddress,tv_addNewAddress;

    /**
     * Three parallel lists: province index i matches list_city.get(i) and list_area.get(i), city
     * index j matches list_area.get(i).get(j). Only parseAddress fills them.
     */
    private List<ProvinceBean> list_province=new ArrayList<>();
    private List<List<CityBean>> list_city=new ArrayList<>();
    private List<List<List<AreaBean>>> list_area=new ArrayList<>();

    /**
     * Display names in the same nested shape as the bean lists, because the picker takes strings;
     * its selected indices are mapped back into the bean lists.
     */
    private List<String> list_provinceStr=new ArrayList<>();
    private List<List<String>> list_cityStr=new ArrayList<>();
    private List<List<List<String>>> list_areaStr=new ArrayList<>();

    /**
     * Name fields are shown to the user and the _v fields hold the ids sent to the server. They
     * start empty and are set by updataPageData or by the picker.
     */
    private String province ="";
    private String province_v ="";
    private String city ="";
    private String city_v ="";
    private String area ="";
    private String area_v ="";

    /**
     * Stays null until a detail response with status 200 is parsed; getAllData will not save while
     * it is null.
     */
    private AddressBean addressBean=null;
    /**
     * Defaults to 0 when the intent has no "id" extra; the same value is used to fetch and to
     * save.
     */
    private int id=0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_new_address);
        // Read before initView, because initView starts the detail request with this id.
        id= getIntent().getIntExtra("id",0);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar= (TitleBar)findViewById(R.id.tb_addNewAddress);
        titleBar.setTitle("编辑地址");
        et_name_addNewAddress=(EditText)findViewById(R.id.et_name_addNewAddress);
        et_mobile_addNewAddress=(EditText)findViewById(R.id.et_mobile_addNewAddress);
        tv_province_addNewAddress=(TextView) findViewById(R.id.tv_province_addNewAddress);
        et_detailAddress_addNewAddress=(EditText) findViewById(R.id.et_detailAddress_addNewAddress);
        tv_addNewAddress=(TextView) findViewById(R.id.tv_addNewAddress);

        titleBar.setOnTitleBarListener(this);
        tv_province_addNewAddress.setOnClickListener(this);
        tv_addNewAddress.setOnClickListener(this);


        // Parses the local region data on the main thread before the request, so the picker lists
        // are ready when the user taps.
        initAddressData();

        // The result arrives later through the handler; until then addressBean is null.
        getAddressDetail(id);


    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_province_addNewAddress:
                // The picker writes the chosen region back into this same TextView.
                checkAddressPicker(tv_province_addNewAddress);
                break;
            case R.id.tv_addNewAddress:
                // Validates the fields and, if they all pass, starts the save request.
                getAllData();
                break;
        }
    }




    /**
     * 加载本地地址数据
     */
    private void initAddressData(){
        // Reads the bundled region JSON resource; the stream is closed in the finally block even
        // when decoding or reading fails.
        InputStream inputStream=getResources().openRawResource(R.raw.address);
        try {
            InputStreamReader inputStreamReader=new InputStreamReader(inputStream,"UTF8");
            BufferedReader bufferedReader=new BufferedReader(inputStreamReader);
            StringBuffer stringBuffer=new StringBuffer("");
            String str = "";
            try {
                // Lines are appended without separators, so the line breaks are dropped from the
                // JSON text.
                while ((str=bufferedReader.readLine())!=null){
                    stringBuffer.append(str);
                }
                // If reading throws, nothing is parsed, the lists stay empty and the picker shows
                // a toast.
                parseAddress(stringBuffer.toString().trim());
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
     * Expects an object whose "data" array holds provinces, each with a "list" of cities, each
     * with a "list" of areas, and every entry carrying "name" and "id". A JSONException stops
     * parsing and is only logged.
     */
    private void parseAddress(String json) {
        try {
            JSONObject jsonObject=new JSONObject(json);
            JSONArray jsonArray_province=jsonObject.getJSONArray("data");

            for (int i = 0; i < jsonArray_province.length(); i++) {
                JSONObject object_province= (JSONObject) jsonArray_province.get(i);
                //省份
                String provinceStr = object_province.getString("name");
                String provinceId = object_province.getString("id");
                // Bean and display name are added together so both lists share the same index.
                ProvinceBean provinceBean=new ProvinceBean(provinceStr,provinceId);
                list_province.add(provinceBean);
                list_provinceStr.add(provinceStr);
                //城市
                List<CityBean> cities=new ArrayList<>();
                List<String> cities_s=new ArrayList<>();
                List<List<AreaBean>> areaBeans=new ArrayList<>();
                List<List<String>> areas_s=new ArrayList<>();

                JSONArray jsonArray_city=object_province.getJSONArray("list");
                for (int j = 0; j < jsonArray_city.length(); j++) {
                    JSONObject object_city= (JSONObject) jsonArray_city.get(j);
                    //城市
                    String cityStr = object_city.getString("name");
                    String cityId = object_city.getString("id");
                    CityBean cityBean=new CityBean(cityStr,cityId);
                    cities.add(cityBean);
                    cities_s.add(cityStr);
                    //地区
                    List<AreaBean> areas=new ArrayList<>();
                    List<String> areas1=new ArrayList<>();
                    JSONArray jsonArray_area=object_city.getJSONArray("list");
                    for (int l = 0; l < jsonArray_area.length(); l++) {
                        JSONObject object_area= (JSONObject) jsonArray_area.get(l);
                        //地区
                        String areaStr = object_area.getString("name");
                        String areaId = object_area.getString("id");
                        AreaBean areaBean=new AreaBean(areaStr,areaId);
                        areas.add(areaBean);
                        areas1.add(areaStr);
                    }
                    // Added even when a city has no areas, so the area lists keep the same indices
                    // as the cities.
                    areaBeans.add(areas);
                    areas_s.add(areas1);
                }
                // One entry per province, pushed after its cities are read, keeps all four lists
                // aligned by province index.
                list_city.add(cities);
                list_cityStr.add(cities_s);
                list_area.add(areaBeans);
                list_areaStr.add(areas_s);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //地址联动选择
    private void checkAddressPicker(TextView tv){
        // The callback gets the three wheel indices and looks them up in the bean lists; for
        // example options1=2, option2=0, options3=1 reads list_province.get(2),
        // list_city.get(2).get(0) and list_area.get(2).get(0).get(1).
        OptionsPickerView pickerView=new OptionsPickerView.Builder(context, (options1, option2, options3, v) -> {
            String p11=list_province.get(options1).getProvince();
            String p1= list_province.get(options1).getValue();
            String c11=list_city.get(options1).get(option2).getCity();
            String c1=list_city.get(options1).get(option2).getValue();
            String a11=list_area.get(options1).get(option2).get(options3).getArea();
            String a1=list_area.get(options1).get(option2).get(options3).getValue();

            province=p11;
            province_v=p1;
            city=c11;
            city_v=c1;
            area=a11;
            area_v=a1;

            // Names are joined with no separator, matching the text that updataPageData shows.
            tv.setText(p11+c11+a11);
        })
                .setSubmitText("确定")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setTitleText("请选择所在地")//标题
                .setSubCalSize(14)//确定和取消文字大小
                .setTitleSize(18)//标题文字大小
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色
                .setContentTextSize(16)//滚轮文字大小
                .setLinkage(true)//设置是否联动
                .setCyclic(false, false, false)//循环与否
                .setSelectOptions(5, 0, 0)  //设置默认选中项
                .setOutSideCancelable(true)//点击外部dismiss
                .isDialog(false)//是否显示为对话框样式
                .build();
        // Only the outer lists are checked; they are empty when the resource could not be read or
        // parsed.
        if (list_provinceStr.size()>0 && list_cityStr.size()>0 && list_areaStr.size()>0){
            pickerView.setPicker(list_provinceStr, list_cityStr, list_areaStr);//添加数据源
            pickerView.show();
        }else{
            ToastUtil.showToast_S(context,"没有选择可以选");
        }

    }



    /**
     * 获取地址详情
     */
    private void getAddressDetail(int id){
        // The request is started on a new thread. The callback does no UI work and only forwards
        // results to the handler.
        new Thread(){
            @Override
            public void run() {
                super.run();
                List<RParams> rParams_arr=new ArrayList<>();
                rParams_arr.add(new RParams("id",""+id));
                OkHttpUtils.doPost(context, StringUtil.getAddressDetail, rParams_arr, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // What 0 makes the handler show a failure toast and close the screen,
                        // since there is nothing to edit.
                        handler.sendEmptyMessage(0);
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read on the callback thread and handed to the handler as
                        // msg.obj with what 1.
                        String str=response.body().string();
                        Message message=handler.obtainMessage();
                        message.what=1;
                        message.obj=str;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    /***
     * 获取地址详情解析
     */
    private void parseAddressDetail(String json){
        try {
            JSONObject jsonObject=new JSONObject(json);
            // A missing "status_code" or "message" throws JSONException, which goes to the catch
            // and calls dateErr.
            int status_code=jsonObject.getInt("status_code");
            String message=jsonObject.getString("message");
            if (status_code==200){
                JSONObject data_object=jsonObject.getJSONObject("data");
                 // The "data" object is turned back into text so Gson can map it onto AddressBean.
                 addressBean=new Gson().fromJson(data_object.toString(),AddressBean.class);
                if (addressBean!=null){
                    updataPageData(addressBean);
                }
            }else{
                // For a non-200 status, addressBean stays null, so a later save attempt shows a
                // toast and closes the screen.
                showToast(""+message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            dateErr();
        }
    }

    /**
     * Copies the stored region names and ids into the shared fields, so saving without opening the
     * picker sends the same region again.
     */
    private void updataPageData(AddressBean addressBean){
        province=addressBean.getProvince_name();
        // Ids are kept as text, the same form the picker stores.
        province_v=""+addressBean.getProvince_id();
        city=addressBean.getCity_name();
        city_v=""+addressBean.getCity_id();
        area=addressBean.getArea_name();
        area_v=""+addressBean.getArea_id();

        et_name_addNewAddress.setText(""+addressBean.getName());
        et_mobile_addNewAddress.setText(""+addressBean.getPhone());
        tv_province_addNewAddress.setText(province+city+area);
        et_detailAddress_addNewAddress.setText(""+addressBean.getAddress());
    }




    /**
     * 获取全部数据
     */
    private void getAllData(){
        // Null when the detail request failed or has not returned yet; the screen closes instead
        // of sending a save.
        if (addressBean==null){
            showToast("编辑失败");
            finish();
        }else if (CheckNumberUtil.checkEditTextIsNull(et_name_addNewAddress)) {
            if (CheckNumberUtil.checkEditTextIsNull(et_mobile_addNewAddress)) {
                if (CheckNumberUtil.checkTextViewIsNull(tv_province_addNewAddress)) {
                    if (CheckNumberUtil.checkEditTextIsNull(et_detailAddress_addNewAddress)) {

                        String name = et_name_addNewAddress.getText().toString();
                        String mobile = et_mobile_addNewAddress.getText().toString();
                        String detailAddress = et_detailAddress_addNewAddress.getText().toString();

                        // Region ids come from the shared fields, not from the TextView text, and
                        // is_default is copied from the loaded address so the edit keeps that
                        // flag.
                        doSave(id,province_v,city_v,area_v,addressBean.getIs_default(),name,mobile,detailAddress);

                    } else {
                        showToast("请输入街道、楼牌号等");
                    }
                } else {
                    showToast("请选择所在地区");
                }
            } else {
                showToast("请输入联系联系电话");
            }
        } else {
            showToast("请输入收件人姓名");
        }
    }

    /**
     * 保存
     */
    private void doSave(int id,String province,String city,String area,int isDefault,String name,String mobile,String detailAddress){
        new Thread(){
            @Override
            public void run() {
                super.run();
                List<RParams> rParams_arr=new ArrayList<>();
                rParams_arr.add(new RParams("province_id",province));
                rParams_arr.add(new RParams("city_id",city));
                rParams_arr.add(new RParams("area_id",area));
                rParams_arr.add(new RParams("is_default",""+isDefault));
                rParams_arr.add(new RParams("name",""+name));
                rParams_arr.add(new RParams("phone",""+mobile));
                rParams_arr.add(new RParams("address",""+detailAddress));
                // The id tells the server which record to update.
                rParams_arr.add(new RParams("id",""+id));
                OkHttpUtils.doPost(context, StringUtil.editAddress, rParams_arr, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // What 2 only shows a toast; the screen stays open so the user can try
                        // again.
                        handler.sendEmptyMessage(2);
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String str=response.body().string();
                        Message message=handler.obtainMessage();
                        message.what=3;
                        message.obj=str;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    /**
     * Status 200 shows the server message, posts the change event and closes the screen. Any other
     * status shows the message and keeps the form open.
     */
    private void parseSave(String json){
        try {
            JSONObject jsonObject=new JSONObject(json);
            int status_code=jsonObject.getInt("status_code");
            String message=jsonObject.getString("message");
            if (status_code==200){
                showToast(""+message);
                // Posted before finish so that subscribers can react to the changed address.
                EventBus.getDefault().post(new AddressChangeEvent());
                finish();
            }else{
                showToast(""+message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * Created on the main thread during construction, so handleMessage runs there. Codes 0 and 1
     * are the detail failure and response, 2 and 3 are the save failure and response.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    showToast("获取地址详情失败");
                    finish();
                    break;
                case 1:
                    String json= (String) msg.obj;
                    parseAddressDetail(json);
                    break;
                case 2:
                    showToast("保存失败");
                    break;
                case 3:
                    String json1= (String) msg.obj;
                    parseSave(json1);
                    break;
            }
        }
    };

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }
}
