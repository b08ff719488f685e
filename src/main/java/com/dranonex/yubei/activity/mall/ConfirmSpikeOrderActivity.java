/*
 * Shows the confirmation page for one spike-sale order named by the "oid" intent extra, lets the
 * user pick a delivery address and a shopping ticket, and submits the order before opening the
 * payment screen. Each network call runs on a new thread through OkHttpUtils. Its callback posts a
 * numbered message to the handler, which parses the JSON on the thread that built the handler: 0
 * and 1 for loading the page, 2 and 3 for submitting. Address and ticket choices arrive through
 * the @Subscribe methods and update addressId, card_id and the shown totals, which getAllData
 * reads when the pay button is pressed.
 */
package com.dranonex.yubei.activity.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.mine.ChoiceAddressActivity;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mall.ConfirmSpikeGoodsBean;
import com.dranonex.yubei.bean.mine.AddressBean;
import com.dranonex.yubei.bean.mine.MyShoppingTicketBean;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.event.CheckShopTicketEvent;
import com.dranonex.yubei.event.ChoiceAddressEvent;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmSpikeOrderActivity extends BaseActivity {

    /**
     * Kept so that anonymous classes and the inner threads can reach the activity as a Context
     * without writing the qualified this.
     */
    private Context context = ConfirmSpikeOrderActivity.this;

    private GlideImageLoader imageLoader = new GlideImageLoader();

    /**
     * Rebuilt from the "product" array on each page load; an empty list makes getAllData refuse to
     * submit.
     */
    private List<ConfirmSpikeGoodsBean> list_goods = new ArrayList<>();

    /**
     * Order id taken from the intent; 0 means none was given, so no page data is requested.
     */
    private int oid = 0;
    /**
     * Chosen address id, with -1 meaning no address yet; getAllData blocks submission while it is
     * -1.
     */
    private int addressId = -1;

    /**
     * Id of the chosen shopping ticket as text; an empty string means none and is still sent as
     * the "shoppingCard" parameter.
     */
    private String card_id = "";

    // 购物券抵扣金额
    private double disaccount = 0;
    /**
     * Set just before the submit request and cleared by handler messages 2 and 3, so repeated taps
     * on pay send only one request at a time.
     */
    private boolean isSubmitting = false;//提交中

    // 两个小数点格式化
    DecimalFormat fnum = new DecimalFormat("##0.00");

    private TitleBar titleBar;
    private LinearLayout ll_confirmOrder_noAddress;
    private RelativeLayout rl_haveAddress;
    private TextView tv_address;
    private TextView tv_tel;
    private TextView tv_detail_address;
    private LinearLayout ll_confirmOrder_goods;
    private EditText et_confrimOrder_remark;
    private TextView tv_confirmOrder_subTotal;
    private LinearLayout ll_confirmOrder_shopTicket;
    private TextView tv_lable_shopTicket;
    private TextView tv_content_shopTicket;
    private LinearLayout ll_confirmOrder_offerTicket;
    private TextView tv_lable_offerTicket;
    private TextView tv_content_offerTicket;
    private LinearLayout ll_confirmOrder_bottom;
    private TextView tv_confirmOrder_offerTxt;
    private TextView tv_confirmOrder_amount;
    private TextView tv_confirmOrder_payNow;

    /**
     * Server "pay_money" string from the page load; checkShopTicket parses it as a double to work
     * out the shown amount after a ticket.
     */
    private String totalPrice;

    // 格式化数字
    private DecimalFormat df;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_confirm_order);

        df = new DecimalFormat("0.00");

        // A missing extra falls back to 0, which initView treats as "no order" and skips the load.
        oid = getIntent().getIntExtra("oid", 0);
        sLog("oid===" + oid);

        initView();
    }

    @Override
    public void initView() {
        super.initView();

        titleBar = findViewById(R.id.tb_confirmOrder);

        ll_confirmOrder_noAddress = findViewById(R.id.ll_confirmOrder_noAddress);
        rl_haveAddress = findViewById(R.id.rl_haveAddress);
        tv_address = findViewById(R.id.tv_address);
        tv_tel = findViewById(R.id.tv_tel);
        tv_detail_address = findViewById(R.id.tv_detail_address);

        ll_confirmOrder_goods = findViewById(R.id.ll_confirmOrder_goods);

        et_confrimOrder_remark = findViewById(R.id.et_confrimOrder_remark);

        tv_confirmOrder_subTotal = findViewById(R.id.tv_confirmOrder_subTotal);

        ll_confirmOrder_shopTicket = findViewById(R.id.ll_confirmOrder_shopTicket);
        tv_lable_shopTicket = findViewById(R.id.tv_lable_shopTicket);
        tv_content_shopTicket = findViewById(R.id.tv_content_shopTicket);

        ll_confirmOrder_offerTicket = findViewById(R.id.ll_confirmOrder_offerTicket);
        // The offer-ticket row stays hidden; nothing later in this class shows it again.
        ll_confirmOrder_offerTicket.setVisibility(View.GONE);
        tv_lable_offerTicket = findViewById(R.id.tv_lable_offerTicket);
        tv_content_offerTicket = findViewById(R.id.tv_content_offerTicket);

        ll_confirmOrder_bottom = findViewById(R.id.ll_confirmOrder_bottom);

        tv_confirmOrder_offerTxt = findViewById(R.id.tv_confirmOrder_offerTxt);
        tv_confirmOrder_amount = findViewById(R.id.tv_confirmOrder_amount);
        tv_confirmOrder_payNow = findViewById(R.id.tv_confirmOrder_payNow);

        titleBar.setOnTitleBarListener(this);

        ll_confirmOrder_noAddress.setOnClickListener(this);
        rl_haveAddress.setOnClickListener(this);
        ll_confirmOrder_shopTicket.setOnClickListener(this);
        ll_confirmOrder_offerTicket.setOnClickListener(this);
        tv_confirmOrder_payNow.setOnClickListener(this);

        // These calls must come after setOnClickListener, because registering a listener makes a
        // view clickable again; the shop-ticket row is enabled only once parsePageData sees card
        // == 1.
        ll_confirmOrder_shopTicket.setClickable(false);
        ll_confirmOrder_offerTicket.setClickable(false);

        if (oid != 0){
            getPageData(oid);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()){
            case R.id.ll_confirmOrder_noAddress:// 前往选择地址
                go2ChoiceAddress();
                break;
            case R.id.rl_haveAddress:// 地址信息
                go2ChoiceAddress();
                break;
            case R.id.ll_confirmOrder_shopTicket:// 选择购物券
                go2ShopTicketList();
                break;
            case R.id.tv_confirmOrder_payNow:// 确认支付
                // Ignores the tap while a submit request is still in flight.
                if (isSubmitting){
                    break;
                }
                getAllData();

                break;
        }
    }

    /**
     * The request must not run on the main thread, so it is sent from a new thread; both outcomes
     * come back through the handler rather than touching views from the network callback.
     */
    private void getPageData(final int oid){
        new Thread(){
            @Override
            public void run() {
                super.run();
                List<RParams> list = new ArrayList<>();
                list.add(new RParams("order_id", oid + ""));

                OkHttpUtils.doPost(context, StringUtil.getConfirmSpikeOrderData, list, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Reads the whole body here on the callback thread and passes only the
                        // string on; parsing and view updates wait for the handler.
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
     * Runs on the handler's thread via message 1. It fills the subtotal and pay amount, the
     * default address, the ticket hint and the goods rows from "data"; any missing key or wrong
     * type raises JSONException, which goes to dateErr.
     */
    private void parsePageData(String result){

        Log.i("testtest", "parsePageData:" + result);
        sLog(result);

        try {
            JSONObject jsonObject = new JSONObject(result);

            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");

            // Any status other than 200 only shows the server message and leaves the page as it
            // is.
            if (status_code == 200){
                JSONObject dataObject = jsonObject.getJSONObject("data");

                String totalMoney = dataObject.getString("total_money");

                totalPrice = dataObject.getString("pay_money");

                // Subtotal shows "total_money", while the bottom amount starts at "pay_money";
                // checkShopTicket later recomputes the bottom amount from totalPrice.
                tv_confirmOrder_subTotal.setText("￥" + totalMoney);
                tv_confirmOrder_amount.setText("￥" + totalPrice);

                // A single "cost_price" for the whole order, shown struck through as the original
                // price on every goods row.
                String costPrice = dataObject.getString("cost_price");

                JSONArray addressArray = dataObject.getJSONArray("address");
                // 默认地址
                if (addressArray != null && addressArray.length() > 0){
                    // 有默认地址
                    JSONObject addressObject = (JSONObject) addressArray.get(0);

                    // Only the first entry of "address" is used as the default. Its shown text
                    // joins province_id, city_id, area_id and address with no separators: for
                    // example "11", "01", "05" and "Main St 1" give "110105Main St 1".
                    int id = addressObject.getInt("id");
                    String province_id = addressObject.getString("province_id");
                    String city_id = addressObject.getString("city_id");
                    String area_id = addressObject.getString("area_id");
                    String name = addressObject.getString("name");
                    String address = addressObject.getString("address");
                    String phone = addressObject.getString("phone");

                    setAddressData(true, id, province_id + city_id + area_id + address, name, phone);
                }else {
                    // 没有默认地址
                    setAddressData(false, -1, "", "", "");
                }

                // 购物券
                int card = dataObject.getInt("card");
                // card == 1 enables the ticket row and shows a hint; any other value keeps it
                // disabled. In both branches the deduction label stays hidden until a ticket is
                // actually chosen.
                if (card == 1){
                    ll_confirmOrder_shopTicket.setClickable(true);
                    tv_lable_shopTicket.setVisibility(View.GONE);
                    tv_content_shopTicket.setText("您有购物券可以使用");
                }else {
                    ll_confirmOrder_shopTicket.setClickable(false);
                    tv_lable_shopTicket.setVisibility(View.GONE);
                    tv_content_shopTicket.setText("没有可用的购物券");
                }

                // 商品列表
                JSONArray pdtArray = dataObject.getJSONArray("product");
                // Cleared before refilling so that a repeated load cannot leave duplicate products
                // behind.
                list_goods.clear();
                if (pdtArray != null && pdtArray.length() > 0){
                    for (int i = 0; i < pdtArray.length(); i++) {
                        JSONObject pdtObj = (JSONObject) pdtArray.get(i);
                        Gson gson = new Gson();

                        ConfirmSpikeGoodsBean confirmGoodsBean = gson.fromJson(pdtObj.toString(), ConfirmSpikeGoodsBean.class);

                        list_goods.add(confirmGoodsBean);
                    }

                    // Rows are rebuilt only when products exist; with an empty array the old rows
                    // stay and list_goods stays empty.
                    addGoodsView(list_goods, costPrice);
                }

            }else {
                showToast("" + message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            dateErr();
        }
    }

    /**
     * Checks run in order: goods first, then address, so a page that never loaded reports an order
     * failure before asking for an address.
     */
    private void getAllData(){
        if (list_goods == null || list_goods.size() == 0) {
            showToast("下单失败");
            return;
        }

        // 收货地址id
        if (addressId == -1){
            showToast("请选择收货地址");
            return;
        }

        // 备注消息
        String mark = et_confrimOrder_remark.getText().toString();

        sLog("oid=" + oid);
        sLog("addressId=" + addressId);
        sLog("card_id=" + card_id);
        sLog("mark=" + mark);

        // Flag is raised only after both checks pass, so a refused submit leaves the button
        // usable.
        isSubmitting = true;
        doConfirmOrder(oid, addressId, card_id, mark);
    }

    /**
     * The server receives only the ticket id, not the deduction shown on screen; the amount to pay
     * comes back as "pay_money" in the response and is what go2Pay forwards.
     */
    private void doConfirmOrder(final int oid, final int addressId, final String card_id, final String mark){
        new Thread(){
            @Override
            public void run() {
                super.run();
                List<RParams> list = new ArrayList<>();

                list.add(new RParams("order_id", oid + ""));
                list.add(new RParams("address", addressId + ""));
                list.add(new RParams("shoppingCard", card_id));
                list.add(new RParams("content", mark + ""));

                OkHttpUtils.doPost(context, StringUtil.doConfirmSpikeOrder, list, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String res = response.body().string();

                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        msg.obj = res;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /**
     * Runs on the handler's thread via message 3. On status 200 it takes "order_no" and
     * "pay_money" from "data" and opens payment; otherwise it shows the server message so the user
     * can retry, because isSubmitting has already been cleared.
     */
    private void parseConfirmOrder(String result){
        sLog(result);

        try {
            JSONObject jsonObject = new JSONObject(result);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");

            if (status_code == 200){
                JSONObject dataObject = jsonObject.getJSONObject("data");
                int oid = dataObject.getInt("id");
                String moeny = dataObject.getString("pay_money");
                String order_no = dataObject.getString("order_no");

                go2Pay(order_no, moeny);
            }else {
                showToast("" + message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * With b true it shows the address block and stores id as addressId. With b false it shows the
     * "choose address" prompt and resets addressId to -1, so submission is blocked until an
     * address arrives through updataAddress.
     */
    private void setAddressData(boolean b, int id, String address, String name, String tel){
        if (b){
            ll_confirmOrder_noAddress.setVisibility(View.GONE);
            rl_haveAddress.setVisibility(View.VISIBLE);

            addressId = id;
            tv_address.setText("" + name);
            tv_tel.setText("" + tel);
            tv_detail_address.setText("" + address);
        }else {
            ll_confirmOrder_noAddress.setVisibility(View.VISIBLE);
            rl_haveAddress.setVisibility(View.GONE);

            addressId = -1;
        }
    }

    private void go2ShopTicketList(){
        Intent intent = new Intent(context, ShopTicketActivity.class);
        // Passes the current ticket id on only when one is chosen, so the list can mark it; "type"
        // is always sent as an empty string.
        if (!TextUtils.isEmpty(card_id)) {
            intent.putExtra("cardId", card_id);
        }
        intent.putExtra("type", "");
        startActivity(intent);
    }

    private void go2OfferTicketList(){
        startActivity(new Intent(context, OfferTicketActivity.class));
    }

    /**
     * Finishes this page after starting payment, so going back from payment does not return to an
     * order that was already submitted.
     */
    private void go2Pay(String orderSn, String money){
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("orderSn", orderSn);
        intent.putExtra("money", money);

        startActivity(intent);

        finish();
    }

    /**
     * Inflates one item row per product into ll_confirmOrder_goods after clearing its children.
     * Each row shows the product's own total_money as its price, and the shared originPrice struck
     * through.
     */
    private void addGoodsView(List<ConfirmSpikeGoodsBean> list_goods, String originPrice){
        ll_confirmOrder_goods.removeAllViews();

        for (int i = 0; i < list_goods.size(); i++) {
            ConfirmSpikeGoodsBean confirmGoodsBean = list_goods.get(i);

            String name = confirmGoodsBean.getProduct_title();
            String price = confirmGoodsBean.getTotal_money();
            int count = confirmGoodsBean.getNumber();

            String imgUrl = confirmGoodsBean.getProduct_photo();

            // With a null parent the XML layout params are not applied, so MATCH_PARENT width and
            // WRAP_CONTENT height are set by hand on the next lines.
            View v = LayoutInflater.from(context).inflate(R.layout.item_confirm_goods, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(lp);

            RoundedImageView iv_icon = v.findViewById(R.id.img_item_confirmGoods);
            TextView tv_name = v.findViewById(R.id.tv_name_item_confirmGoods);
            TextView tv_options = v.findViewById(R.id.tv_option_item_confirmGoods);
            TextView tv_price = v.findViewById(R.id.tv_price_item_confirmGoods);
            TextView tv_count = v.findViewById(R.id.tv_count_item_confirmGoods);
            // 原价
            TextView tv_orginalPrice = v.findViewById(R.id.tv_orginal_price);

            imageLoader.displayImage(context, imgUrl, iv_icon);

            tv_name.setText("" + name);

            // Spike items have no option text, so the field is blanked.
            tv_options.setText("");

            tv_price.setText("￥" + price);
            tv_orginalPrice.setText("￥" + originPrice);
            tv_orginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线

            tv_count.setText("×" + count);

            ll_confirmOrder_goods.addView(v);
        }
    }

    private void go2ChoiceAddress(){
        startActivity(new Intent(context, ChoiceAddressActivity.class));
    }

    @Subscribe
    public void updataAddress(ChoiceAddressEvent event){
        AddressBean addressBean = event.getAddressBean();
        if (addressBean != null){
            int id = addressBean.getId();
            String name = addressBean.getName();
            String tel = addressBean.getPhone();

            setAddressData(true, id, addressBean.getAddress(), name, tel);
        }
    }

    @Override
    public void onLeftClick(View view) {
        super.onLeftClick(view);
        finish();
    }

    @Subscribe
    public void checkShopTicket(CheckShopTicketEvent event){
        MyShoppingTicketBean ticketBean = event.getTicketBean();

        if (ticketBean == null){
            tv_lable_shopTicket.setVisibility(View.GONE);
            tv_content_shopTicket.setText("您有购物券可以使用");

            card_id = "";

            disaccount = 0.0;

            // df gives two decimals, so a zero deduction reads "0.00".
            tv_confirmOrder_offerTxt.setText("已优惠" + df.format(disaccount) + "元");
            tv_confirmOrder_amount.setText("￥" + df.format(Double.valueOf(totalPrice)));
        }else {
            int id = ticketBean.getId();
            String money = ticketBean.getMoney();

            card_id = id + "";
            sLog("cardID==" + card_id);

            disaccount = Double.valueOf(ticketBean.getMoney());

            tv_lable_shopTicket.setVisibility(View.VISIBLE);
            tv_content_shopTicket.setText("抵扣" + money + "元");

            if (Double.valueOf(totalPrice) - disaccount > 0){
                tv_confirmOrder_offerTxt.setText("已优惠" + disaccount + "元");
                tv_confirmOrder_amount.setText("￥" + df.format(Double.valueOf(totalPrice) - disaccount));
            }else {
                tv_confirmOrder_amount.setText("￥" + df.format(0));
                tv_confirmOrder_offerTxt.setText("已优惠" + totalPrice + "元");
            }
        }
    }

    /**
     * Created as a field while the activity is being built, so it is bound to that thread's looper
     * and handleMessage runs there, where views may be touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                // A failed page load closes the activity, since there is nothing to confirm
                // without data.
                case 0:
                    showToast("加载失败");
                    finish();
                    break;

                case 1:
                    String result = (String) msg.obj;
                    parsePageData(result);
                    break;

                case 2:
                    // Both submit outcomes clear the flag before anything else, so a failure or
                    // server error lets the user tap pay again.
                    isSubmitting = false;
                    showToast("下单失败");
                    break;

                case 3:
                    isSubmitting = false;
                    String orderResult = (String) msg.obj;
                    parseConfirmOrder(orderResult);
                    break;
            }
        }
    };
}
