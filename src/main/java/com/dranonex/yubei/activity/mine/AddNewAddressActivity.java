/*
 * Collects a recipient name, phone, region and street address, and posts them to the server as a
 * new address. On creation it reads the raw address JSON into parallel nested lists of beans (name
 * plus id) and display strings, indexed province, then city, then area; the three-level picker
 * uses these lists. The indexes the user picks map back into the bean lists, and the chosen names
 * and ids are stored in fields. Pressing add checks the inputs in order, then a background thread
 * posts the form. The request callback hands the result to a main-thread Handler, which shows the
 * server message and, on status 200, posts an AddressChangeEvent and closes the screen.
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

public class AddNewAddressActivity extends BaseActivity{

    private TitleBar titleBar;
    private EditText et_name_addNewAddress;
    private EditText et_mobile_addNewAddress;
    private TextView tv_province_addNewAddress;
    private EditText et_detailAddress_addNewAddress;
    private TextView tv_addNewAddress;

    private Context context=this;

    /**
     * Entry i of list_province lines up with entry i of list_city and list_area, and the same
     * alignment holds at each deeper level. The string lists below hold the same names in the same
     * order, and the picker reads those.
     */
    private List<ProvinceBean> list_province=new ArrayList<>();
    private List<List<CityBean>> list_city=new ArrayList<>();
    private List<List<List<AreaBean>>> list_area=new ArrayList<>();

    private List<String> list_provinceStr=new ArrayList<>();
    private List<List<String>> list_cityStr=new ArrayList<>();
    private List<List<List<String>>> list_areaStr=new ArrayList<>();

    /**
     * Names and ids of the region last chosen in the picker. They stay empty until a choice is
     * made. Only the ids (the _v fields) are sent to the server.
     */
    private String province="",province_v="";
    private String city="",city_v="";
    private String area="",area_v="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_new_address);
        // Called after setContentView, because initView looks up views from that layout.
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar = findViewById(R.id.tb_addNewAddress);
        et_name_addNewAddress = findViewById(R.id.et_name_addNewAddress);
        et_mobile_addNewAddress = findViewById(R.id.et_mobile_addNewAddress);
        tv_province_addNewAddress = findViewById(R.id.tv_province_addNewAddress);
        et_detailAddress_addNewAddress = findViewById(R.id.et_detailAddress_addNewAddress);
        tv_addNewAddress = findViewById(R.id.tv_addNewAddress);
        // The activity itself receives title-bar and click events, which are handled by the
        // onLeftClick and onClick overrides below.
        titleBar.setOnTitleBarListener(this);
        tv_province_addNewAddress.setOnClickListener(this);
        tv_addNewAddress.setOnClickListener(this);
        // The address file is parsed synchronously on the main thread, so the lists are filled
        // before the user can open the picker.
        initAddressData();
    }

    @Override
    public void onLeftClick(View view) {
        super.onLeftClick(view);
        finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_province_addNewAddress://选择地区
                checkAddressPicker(tv_province_addNewAddress);

                break;
            case R.id.tv_addNewAddress://点击添加
                getAllData();

                break;
        }
    }

    /*
     * 获取地址json“address”数据并存储
     * */
    private void initAddressData()
    {
        InputStream is = getResources().openRawResource(R.raw.address);
        try {
            InputStreamReader isr = new InputStreamReader(is, "UTF8");
            BufferedReader br = new BufferedReader(isr);
            // Lines are joined with no separator. This is harmless for JSON, where line breaks
            // only appear as whitespace between tokens.
            StringBuffer sb = new StringBuffer("");
            String line;
            try {
                while ((line=br.readLine())!=null)
                {
                    sb.append(line);
                }
                String jsonDate=sb.toString().trim();
                //解析地址数据
                parseAddress(jsonDate);

            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs in finally, so the raw resource stream is closed whether reading succeeded
                // or failed.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * 解析 获取到的 地址json“address”数据
     * */
    private void parseAddress(String jsonDate) {
        try {
            // Expects a top-level "data" array of provinces. Each item has "name", "id" and a
            // "list" of cities, and each city has a "list" of areas. For example,
            // data[0].list[1].list[2] ends up at list_area.get(0).get(1).get(2).
            JSONObject jsonObject=new JSONObject(jsonDate);
            JSONArray jsonArray1=jsonObject.getJSONArray("data");
            for (int i=0;i<jsonArray1.length();i++)
            {
                JSONObject jsonObject1= (JSONObject) jsonArray1.get(i);
                String province=jsonObject1.getString("name");
                String pvalue=jsonObject1.getString("id");
                ProvinceBean provinceBean=new ProvinceBean(province,pvalue);
                list_province.add(provinceBean);
                list_provinceStr.add(province);
                List<CityBean> cityBeanList=new ArrayList<>();
                List<String> cityStrList=new ArrayList<>();
                // The per-province city and area lists are built fully inside the inner loops and
                // added to the outer lists only afterwards, which keeps the indexes aligned with
                // list_province.
                List<List<AreaBean>> areaBeanList_2=new ArrayList<>();
                List<List<String>> areaStrList_2=new ArrayList<>();
                JSONArray jsonArray2=jsonObject1.getJSONArray("list");
                for (int j=0;j<jsonArray2.length();j++)
                {
                    JSONObject jsonObject2= (JSONObject) jsonArray2.get(j);
                    String city=jsonObject2.getString("name");
                    String cvalue=jsonObject2.getString("id");
                    CityBean cityBean=new CityBean(city,cvalue);
                    cityBeanList.add(cityBean);
                    cityStrList.add(city);
                    List<AreaBean> areaBeanList_3=new ArrayList<>();
                    List<String> areaStrList_3=new ArrayList<>();
                    JSONArray jsonArray3=jsonObject2.getJSONArray("list");
                    for (int k=0;k<jsonArray3.length();k++)
                    {
                        JSONObject jsonObject3= (JSONObject) jsonArray3.get(k);
                        String area=jsonObject3.getString("name");
                        String avalue=jsonObject3.getString("id");
                        AreaBean areaBean=new AreaBean(area,avalue);
                        areaBeanList_3.add(areaBean);
                        areaStrList_3.add(area);
                    }
                    areaBeanList_2.add(areaBeanList_3);
                    areaStrList_2.add(areaStrList_3);
                }
                list_city.add(cityBeanList);
                list_cityStr.add(cityStrList);
                list_area.add(areaBeanList_2);
                list_areaStr.add(areaStrList_2);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /*
     * 地址选择器
     * */
    private void checkAddressPicker(final TextView tv_address)
    {
       // The listener receives the indexes selected on the three wheels, not the text shown.
       final OptionsPickerView pickerView=new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
           @Override
           public void onOptionsSelect(int options1, int options2, int options3, View v) {
               // Maps the indexes back to beans. For example, options 2, 0, 3 read
               // list_province[2], list_city[2][0] and list_area[2][0][3].
               String province=list_province.get(options1).getProvince();
               String p_value=list_province.get(options1).getValue();
               String city=list_city.get(options1).get(options2).getCity();
               String c_value=list_city.get(options1).get(options2).getValue();
               String area=list_area.get(options1).get(options2).get(options3).getArea();
               String a_value=list_area.get(options1).get(options2).get(options3).getValue();
               AddNewAddressActivity.this.province=province;
               AddNewAddressActivity.this.province_v=p_value;
               AddNewAddressActivity.this.city=city;
               AddNewAddressActivity.this.city_v=c_value;
               AddNewAddressActivity.this.area=area;
               AddNewAddressActivity.this.area_v=a_value;
               // Shows the three names joined with no separator. getAllData later checks this text
               // to decide whether a region was chosen.
               tv_address.setText(province+city+area);
           }
       }).setSubmitText("确定")//确定按钮文字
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
               .setSelectOptions(5,0,0)  //设置默认选中项
               .setOutSideCancelable(true)//点击外部dismiss
               .isDialog(false)//是否显示为对话框样式
               .build();
        // If parsing produced nothing, a toast is shown instead of the picker.
        if (list_provinceStr.size()>0&&list_cityStr.size()>0&&list_areaStr.size()>0) {
            pickerView.setPicker(list_provinceStr, list_cityStr, list_areaStr);//三级选择器
            pickerView.show();
        } else {
            ToastUtil.showToast_S(context,"没有选择可以选");
        }
    }

    /*
    * 确认添加
    * */
    private void getAllData()
    {
        // The checks run in order: name, phone, region, street. A true result moves on to the next
        // check, and the first false result shows that field's prompt and stops.
        if (CheckNumberUtil.checkEditTextIsNull(et_name_addNewAddress))
        {
            if (CheckNumberUtil.checkEditTextIsNull(et_mobile_addNewAddress))
            {
                // The region check looks at the text view's text, not the stored ids. The ids are
                // filled only together with that text, in the picker listener.
                if (CheckNumberUtil.checkTextViewIsNull(tv_province_addNewAddress))
                {
                    if (CheckNumberUtil.checkEditTextIsNull(et_detailAddress_addNewAddress))
                    {
                        String name=et_name_addNewAddress.getText().toString();
                        String phone=et_mobile_addNewAddress.getText().toString();
                        String detailAddress=et_detailAddress_addNewAddress.getText().toString();
                        // is_default is always 2 here. The name, phone and street are sent as
                        // typed, and the region is sent as the ids from the picker.
                        doSave(province_v,city_v,area_v,2,name,phone,detailAddress);
                    }
                    else
                    {
                        showToast("请输入街道、楼牌号等");
                    }

                }
                else
                {
                    showToast("请选择所在地区");
                }

            }
            else
            {
                showToast("请输入联系联系电话");
            }
        }
        else
        {
            showToast("请输入收件人姓名");
        }
    }

    private void doSave(final String province_id, final String city_id, final String area_id, final int is_default, final String name, final String phone, final String address)
    {
        // The request is started from a new thread. All results go back through handler, so toasts
        // and finish run on the main thread.
        new Thread()
        {
            @Override
            public void run() {
                super.run();
                List<RParams> list=new ArrayList<>();
                list.add(new RParams("province_id",province_id));
                list.add(new RParams("city_id",city_id));
                list.add(new RParams("area_id",area_id));
                // The integer is sent as its decimal string, for example "2".
                list.add(new RParams("is_default",""+is_default));
                list.add(new RParams("name",name));
                list.add(new RParams("phone",phone));
                list.add(new RParams("address",address));
                OkHttpUtils.doPost(context, StringUtil.addNewAddress, list, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // what 0 means the request itself failed. No response text is available in
                        // this case.
                        handler.sendEmptyMessage(0);

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read into a String on the callback's thread, and the Handler
                        // receives only that String.
                        String response1=response.body().string();
                        Message message=handler.obtainMessage();
                        // what 1 tells handleMessage that obj holds the raw response text to
                        // parse.
                        message.what=1;
                        message.obj=response1;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();

    }

    private void parseSave(String response)
    {
        try {
            JSONObject jsonObject=new JSONObject(response);
            // Both status_code and message are required. If either is missing, a JSONException is
            // thrown and the error goes to dateErr instead of showing a toast.
            int status=jsonObject.getInt("status_code");
            String message=jsonObject.getString("message");
            if (status==200)
            {
                showToast(""+message);
                // The event is posted before finish, so subscribers to AddressChangeEvent are told
                // about the new address while this screen closes.
                EventBus.getDefault().post(new AddressChangeEvent());
                finish();
            }
            else
            {
                showToast(""+message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message codes come from doSave's callback: 0 for a failed request, 1 for a
            // received response.
            switch (msg.what)
            {
                case 0:

                    showToast("保存失败");

                    break;
                case 1:
                    String response=(String)msg.obj;
                    parseSave(response);
                    break;
            }
        }
    };
}
