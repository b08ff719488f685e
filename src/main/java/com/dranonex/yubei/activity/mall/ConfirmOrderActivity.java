/*
 * Shows an order confirmation screen built from a JSON string passed in the launching Intent, lets
 * the user pick a delivery address, a shop voucher and a discount coupon, and submits the order.
 * parsePageData fills in the address, the goods rows, whether vouchers and coupons are available,
 * and the first subtotal and payable amounts. The @Subscribe handlers then update the address, the
 * chosen voucher and coupon ids, and the shown discount and payable amount as choices arrive.
 * Pressing pay reads the first goods item and the chosen ids and posts them from a background
 * thread. The Handler brings the reply back to the main thread, where status 200 opens the payment
 * screen and closes this one.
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
import com.dranonex.yubei.bean.mall.ConfirmGoodsBean;
import com.dranonex.yubei.bean.mall.TicketBean;
import com.dranonex.yubei.bean.mine.AddressBean;
import com.dranonex.yubei.bean.mine.MyShoppingTicketBean;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.event.CheckOfferTicketEvent;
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

/**
 * 确认订单
 */
public class ConfirmOrderActivity extends BaseActivity {

    private Context context = this;
    private TitleBar titleBar;
    private LinearLayout ll_confirmOrder_noAddress, //无收货人信息
            ll_confirmOrder_goods,//商品信息
            ll_confirmOrder_bottom,//底部
            ll_confirmOrder_shopTicket, //店铺购物券
            ll_confirmOrder_offerTicket;//优惠券
    private RelativeLayout rl_haveAddress;//有收货人信息
    private TextView tv_address; //收货人
    private TextView tv_tel; //收货人电话
    private TextView tv_detail_address; //收货人详细地址
    private EditText et_confrimOrder_remark; //备注

    private TextView tv_confirmOrder_offerTxt; //已优惠多少
    private TextView tv_confirmOrder_amount; //实付金额
    private TextView tv_confirmOrder_payNow; //现在支付

    private TextView tv_lable_shopTicket, tv_content_shopTicket;//店铺购物券
    private TextView tv_lable_offerTicket, tv_content_offerTicket;//优惠券

    private TextView tv_confirmOrder_subTotal;//商品小计

    private GlideImageLoader imageLoader = new GlideImageLoader();
    /**
     * Goods parsed from the page JSON; only the first item's id, spec id and quantity go into the
     * order request.
     */
    private List<ConfirmGoodsBean> list_goods = new ArrayList<>();

    /**
     * Raw page JSON taken from the Intent's data extra and parsed once, at the end of initView.
     */
    private String data = ""; //json数据

    /**
     * -1 means no delivery address is chosen; getAllData refuses to submit while it stays -1.
     */
    private int addressId = -1;
    /**
     * Empty means no coupon is chosen; the value goes into the order request even when empty, and
     * to the coupon list as discountId only when set.
     */
    private String discount_id = ""; //优惠券Id
    private String card_id = ""; //购物券Id
    /**
     * attr_id, num and product_id come from the Intent and are used only to open the coupon list;
     * submission reads these values from the goods bean instead.
     */
    private String attr_id = ""; //规格Id
    private int num = 1; //商品个数

    private int product_id = 0;//商品Id

    private DecimalFormat df;
    /**
     * Amount of the chosen shop voucher, 0 when none; it is combined with coupon whenever either
     * choice changes.
     */
    private double disaccount = 0;//购物券优惠额度
    /**
     * Set before the request starts and cleared by the handler on any reply, so repeated taps on
     * pay are ignored in between.
     */
    private boolean isSubmitting = false;//提交中
    private double coupon = 0;//优惠券优惠额度
    /**
     * pay_money from the page JSON, kept as a string and parsed with Double.valueOf on every
     * recalculation; the shown payable amount is this minus both discounts, floored at 0.
     */
    private String totalPrice;//要付的总金额

    DecimalFormat fnum = new DecimalFormat("##0.00");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_confirm_order);
        // Two-decimal pattern used for the payable amount, e.g. 80 is shown as 80.00.
        df = new DecimalFormat("0.00");

        // The local Intent hides the data field, hence this.data for the JSON string; num defaults
        // to 1 and product_id to 0 when those extras are absent.
        Intent data = getIntent();
        this.data = data.getStringExtra("data");
        this.attr_id = data.getStringExtra("attr_id");
        this.num = data.getIntExtra("num", 1);
        this.product_id = data.getIntExtra("product_id", 0);
        sLog("商品id=" + product_id);
        sLog("规格id=" + attr_id);
        sLog("数量=" + num);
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

        // Must run after the listeners above: setOnClickListener makes a view clickable, so the
        // setClickable(false) calls in parsePageData would otherwise be undone.
        parsePageData(data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_confirmOrder_noAddress:
                go2ChoiceAddress();
                break;

            case R.id.rl_haveAddress:
                go2ChoiceAddress();
                break;


            case R.id.ll_confirmOrder_shopTicket:
                go2ShopTicketList();
                break;

            case R.id.ll_confirmOrder_offerTicket:
                go2OfferTicketList(product_id, attr_id, num);
                break;

            case R.id.tv_confirmOrder_payNow:
                // Ignore taps while an order request is in flight.
                if (isSubmitting) {
                    break;
                }
                getAllData();
                break;
        }
    }

    /**
     * 解析界面数据
     *
     * @param data json
     */
    private void parsePageData(String data) {
        Log.i("data", data);
        try {
            // Any missing key or wrong type throws JSONException, which stops the parse at that
            // point and calls dateErr; views already set keep their values.
            JSONObject jb = new JSONObject(data);
            String total_money = jb.getString("total_money");
            totalPrice = jb.getString("pay_money");
            //初始的小计金额
            tv_confirmOrder_subTotal.setText("￥" + total_money);
            //初始的实付金额
            tv_confirmOrder_amount.setText("￥" + totalPrice);
            //解析 ”address“
            JSONArray ja_address = jb.getJSONArray("address");
            // Only the first address is used; the detail text joins province, city, area and
            // street with no separator.
            if (ja_address != null && ja_address.length() > 0) {
                JSONObject jb_address = (JSONObject) ja_address.get(0);
                int id = jb_address.getInt("id");
                String province_name = jb_address.getString("province_name");
                String city_name = jb_address.getString("city_name");
                String area_name = jb_address.getString("area_name");
                String name = jb_address.getString("name");
                String add = jb_address.getString("address");
                String phone = jb_address.getString("phone");
                setAddressData(true, id, province_name + city_name + area_name + add, name, phone);
            } else {
                // An empty array shows the no-address prompt and resets addressId to -1.
                setAddressData(false, -1, "", "", "");
            }

            //解析”discount“
            int discount = jb.getInt("discount");
            // discount is a flag: 1 enables the coupon row, any other value makes it ignore taps.
            if (discount == 1) {//有优惠券
                ll_confirmOrder_offerTicket.setClickable(true);
                tv_lable_offerTicket.setVisibility(View.GONE);
                tv_content_offerTicket.setText("您有优惠券可以使用");
            } else {
                ll_confirmOrder_offerTicket.setClickable(false);
                tv_lable_offerTicket.setVisibility(View.GONE);
                tv_content_offerTicket.setText("没有可用的优惠券");
            }

            //解析"card"
            int card = jb.getInt("card");
            // Same flag handling for the shop voucher row.
            if (card == 1) {
                ll_confirmOrder_shopTicket.setClickable(true);
                tv_lable_shopTicket.setVisibility(View.GONE);
                tv_content_shopTicket.setText("您有购物券可以使用");
            } else {
                ll_confirmOrder_shopTicket.setClickable(false);
                tv_lable_shopTicket.setVisibility(View.GONE);
                tv_content_shopTicket.setText("没有可用的购物券");
            }

            //解析”product“
            JSONArray ja_product = jb.getJSONArray("product");
            // Cleared first so a second parse does not append duplicates; with an empty product
            // array the goods container is left unchanged.
            list_goods.clear();
            if (ja_product != null && ja_product.length() > 0) {
                for (int i = 0; i < ja_product.length(); i++) {
                    JSONObject jb_product = (JSONObject) ja_product.get(i);
                    // Each product object is turned back into a string and mapped to
                    // ConfirmGoodsBean by Gson.
                    ConfirmGoodsBean bean = new Gson().fromJson(jb_product.toString(), ConfirmGoodsBean.class);
                    list_goods.add(bean);
                }
                addGoodsView(list_goods);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            dateErr();
        }
    }

    /**
     * 设置收货人信息
     */
    private void setAddressData(boolean isHaveAddress, int addressId, String detailAddress, String name, String phone) {

        // Only the true branch stores the given id; the false branch always resets it to -1 and
        // ignores the id argument.
        if (isHaveAddress) {
            this.ll_confirmOrder_noAddress.setVisibility(View.GONE);
            this.rl_haveAddress.setVisibility(View.VISIBLE);

            this.addressId = addressId;
            // Appending "" turns a null value into the text "null" rather than passing null to
            // setText.
            this.tv_address.setText(name + "");
            this.tv_tel.setText(phone + "");
            this.tv_detail_address.setText(detailAddress + "");
        } else {
            this.ll_confirmOrder_noAddress.setVisibility(View.VISIBLE);
            this.rl_haveAddress.setVisibility(View.GONE);
            this.addressId = -1;
        }
    }

    /**
     * 跳转到商店购物券列表界面
     */
    private void go2ShopTicketList() {
        Intent intent = new Intent(context, ShopTicketActivity.class);
        // The current voucher id is passed only when one is chosen; type is always an empty string
        // here.
        if (!TextUtils.isEmpty(card_id)) {
            intent.putExtra("cardId", card_id);
        }
        intent.putExtra("type", "");
        startActivity(intent);
    }


    /**
     * 跳转到优惠券列表界面
     */
    private void go2OfferTicketList(int product_id, String attr_id, int number) {
        // Passes the Intent's product, spec and quantity, type 0 for an order-time coupon, and the
        // chosen coupon id only when one is set.
        Intent intent = new Intent(context, OfferTicketActivity.class);
        intent.putExtra("product_id", product_id);
        intent.putExtra("attr_id", attr_id);
        intent.putExtra("number", number);
        intent.putExtra("type", 0); //下单时用的优惠券
        if (!TextUtils.isEmpty(discount_id)) {
            intent.putExtra("discountId", discount_id);
        }
        startActivity(intent);
    }

    /**
     * 跳转到支付界面
     */
    private void go2Pay(String orderSn, String money) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("orderSn", orderSn);
        intent.putExtra("money", money);
        // Finishing right after the start lets the payment screen replace this one, so going back
        // does not return to the confirmation.
        startActivity(intent);

        //关闭界面
        finish();
    }


    /**
     * 将当前商品的项添加到商品列表
     */
    private void addGoodsView(List<ConfirmGoodsBean> data) {
        // Rebuilds the container from scratch each time, one inflated row per bean.
        ll_confirmOrder_goods.removeAllViews();

        for (int i = 0; i < data.size(); i++) {
            ConfirmGoodsBean bean = data.get(i);
            String name = bean.getTitle();
            String price = bean.getMember_money();
            String original_price = bean.getMoney();
            int count = bean.getNumber();
            String imgUrl = bean.getPhoto();

            // Inflated with a null parent, so the XML root's layout params are not applied;
            // full-width, wrap-height params are set by hand on the next lines.
            View view = LayoutInflater.from(context).inflate(R.layout.item_confirm_goods, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);

            RoundedImageView img = view.findViewById(R.id.img_item_confirmGoods);//商品图片
            TextView tv_name = view.findViewById(R.id.tv_name_item_confirmGoods);//商品名字
            TextView tv_option = view.findViewById(R.id.tv_option_item_confirmGoods);//商品规格
            TextView tv_price = view.findViewById(R.id.tv_price_item_confirmGoods);//商品现在的价格
            TextView tv_original_price = view.findViewById(R.id.tv_orginal_price);//商品原价
            TextView tv_count = view.findViewById(R.id.tv_count_item_confirmGoods);//商品数量

            imageLoader.displayImage(context, imgUrl, img);
            tv_name.setText(name + "");
            // The spec line is always left blank.
            tv_option.setText("");
            tv_price.setText("￥" + price);
            tv_original_price.setText("￥" + original_price);
            // Draws the original price struck through; setFlags replaces the paint's whole flag
            // set with this one flag.
            tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//添加删除线
            tv_count.setText("×" + count);

            ll_confirmOrder_goods.addView(view);
        }
    }

    /**
     * 跳转到选择地址界面
     */
    private void go2ChoiceAddress() {
        Intent intent = new Intent(context, ChoiceAddressActivity.class);
        startActivity(intent);
    }


    /**
     * EventBus
     * 更新收货地址
     */
    @Subscribe
    public void updataAddress(ChoiceAddressEvent event) {
        // A null bean leaves the current address untouched; the detail shown here is only
        // getAddress(), without the province, city and area prefix that parsePageData adds.
        AddressBean bean = event.getAddressBean();
        if (bean != null) {
            int id = bean.getId();
            String name = bean.getName();
            String phone = bean.getPhone();
            String detailAddress = bean.getAddress();
            setAddressData(true, id, detailAddress, name, phone);
        }
    }


    /**
     * 获取界面中所有数据
     */
    private void getAllData() {
        // Nothing to order when the goods list is empty.
        if (list_goods == null || list_goods.size() == 0) {
            showToast("下单失败");
            return;
        }
        if (addressId == -1) {
            showToast("请选择收货地址");
            return;
        }

        String content = et_confrimOrder_remark.getText().toString();//备注

        // Only the first goods entry is submitted; its id, attr_id and number are used instead of
        // the Intent values.
        ConfirmGoodsBean bean = list_goods.get(0);//商品信息

        int product_id = bean.getId();

        int attr_id = bean.getAttr_id();
        int number = bean.getNumber();
        int address_id = this.addressId;
        String discount_id = this.discount_id; //优惠券id
        String card_id = this.card_id; //购物券id

        // Flag set before the thread starts, so a second tap during the request is ignored.
        isSubmitting = true;
        doOrder(product_id, attr_id, number, address_id, discount_id, card_id, content);
    }


    /**
     * 下单
     */
    private void doOrder(int product_id, int attr_id, int number, int address_id, String discount_id, String card_id, String content) {
        // The request is made from a new thread, and OkHttp callbacks run off the main thread, so
        // results are sent through handler.
        new Thread() {
            @Override
            public void run() {
                super.run();

                List<RParams> rParamsArrayList = new ArrayList<>();
                rParamsArrayList.add(new RParams("product_id", product_id + ""));
                rParamsArrayList.add(new RParams("attr_id", attr_id + ""));
                rParamsArrayList.add(new RParams("number", number + ""));
                rParamsArrayList.add(new RParams("address_id", address_id + ""));
                // An empty discount_id or card_id is sent as an empty string, meaning no coupon or
                // voucher.
                rParamsArrayList.add(new RParams("discount_id", discount_id));
                rParamsArrayList.add(new RParams("card_id", card_id));
                rParamsArrayList.add(new RParams("content", content));

                OkHttpUtils.doPost(context, StringUtil.doOrder, rParamsArrayList, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read to a string here on the callback thread, then handed to
                        // the main thread as msg.obj with what = 1.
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

    /**
     * handler
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Created on the main thread while the activity is built, so messages are handled on the
        // main looper; what 0 means network failure, what 1 carries the response body.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reset for both outcomes so pay can be tapped again.
            isSubmitting = false;

            switch (msg.what) {
                case 0:
                    showToast("下单失败");
                    break;

                case 1:
                    String data = (String) msg.obj;
                    parseOrder(data);
                    break;
            }
        }
    };

    /**
     * 解析下单返回的数据
     *
     * @param data json
     */
    private void parseOrder(String data) {

        try {
            JSONObject jb = new JSONObject(data);
            // On status_code 200 it reads data.order_no and data.money and opens payment; the
            // server message is shown as a toast in every parsed case, success included.
            int statusCode = jb.getInt("status_code");
            String message = jb.getString("message");

            if (statusCode == 200) {
                JSONObject dataJB = jb.getJSONObject("data");
                String order_no = dataJB.getString("order_no"); //订单号
                String money = dataJB.getString("money"); //订单显示的金额
                sLog("订单号=" + order_no);
                sLog("金额=" + money);
                //跳转到支付界面
                go2Pay(order_no, money);
            }
            showToast("" + message);
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr();
        }
    }

    @Override
    public void onLeftClick(View view) {
        super.onLeftClick(view);
        // The title bar's back button closes the screen without submitting.
        finish();
    }

    /**
     * EventBus
     * 选择购物券
     */
    @Subscribe
    public void checkShopTicket(CheckShopTicketEvent event) {
        MyShoppingTicketBean bean = event.getTicketBean();
        // A null bean means the voucher was cleared: id and amount reset and only the coupon is
        // subtracted.
        if (bean == null) {
            tv_lable_shopTicket.setVisibility(View.GONE);
            tv_content_shopTicket.setText("您有购物券可以使用");
            card_id = "";
            disaccount = 0;

            // In this branch the discount text shows the coupon alone, printed with Double's
            // toString, e.g. 20.0.
            tv_confirmOrder_offerTxt.setText("已优惠" + coupon + "元");
            //实付金额
            if (Double.valueOf(totalPrice) - coupon > 0) {
                tv_confirmOrder_amount.setText("￥" + df.format(Double.valueOf(totalPrice) - coupon));
            } else {
                tv_confirmOrder_amount.setText("￥" + df.format(0));
            }

        } else {
            int id = bean.getId();
            String money = bean.getMoney();
            card_id = id + "";
            sLog("cardID==" + card_id);
            disaccount = Double.valueOf(bean.getMoney());

            tv_lable_shopTicket.setVisibility(View.VISIBLE);
            tv_content_shopTicket.setText("抵扣" + money + "元");

            // Discount text is capped at the total. Example: total 100.00, coupon 20, voucher 90:
            // 90 + 20 - 100 = 10 > 0, so it shows 100.0.
            if (disaccount + coupon - Double.valueOf(totalPrice) > 0) {
                tv_confirmOrder_offerTxt.setText("已优惠" + Double.valueOf(totalPrice) + "元");
            } else {
                tv_confirmOrder_offerTxt.setText("已优惠" + (disaccount + coupon) + "元");
            }
            //实付金额
            if (Double.valueOf(totalPrice) - coupon > 0) {
                if (Double.valueOf(totalPrice) - coupon - disaccount > 0) {
                    tv_confirmOrder_amount.setText("￥" + df.format(Double.valueOf(totalPrice) - coupon - disaccount));
                } else {
                    tv_confirmOrder_amount.setText("￥" + df.format(0));
                }
            } else {
                tv_confirmOrder_amount.setText("￥" + df.format(0));
            }
        }
    }

    /**
     * EventBus
     * 选择优惠券
     */
    @Subscribe
    public void checkOfferTicket(CheckOfferTicketEvent event) {
        TicketBean bean = event.getTicketBean();
        // A null bean means the coupon was cleared: id and amount reset and only the voucher is
        // subtracted.
        if (bean == null) {
            tv_lable_offerTicket.setVisibility(View.GONE);
            tv_content_offerTicket.setText("您有优惠券可以使用");
            discount_id = "";
            coupon = 0;
            // Voucher amount capped at the total, e.g. a voucher of 120 on a total of 100 shows
            // 100.0.
            tv_confirmOrder_offerTxt.setText("已优惠" + Math.min(disaccount, Double.valueOf(totalPrice)) + "元");
            //实付金额
            if (Double.valueOf(totalPrice) - disaccount > 0) {
                tv_confirmOrder_amount.setText("￥" + df.format(Double.valueOf(totalPrice) - disaccount));
            } else {
                tv_confirmOrder_amount.setText("￥" + df.format(0));
            }
        } else {
            int id = bean.getId();
            String money = bean.getMoney();
            String name = bean.getName();
            String useType = bean.getUse_type_name();
            String useTime = bean.getUse_time_type_name();
            discount_id = id + "";
            coupon = Double.valueOf(bean.getMoney());

            tv_lable_offerTicket.setVisibility(View.VISIBLE);
            tv_content_offerTicket.setText("抵扣" + money + "元");

            // Same cap as in checkShopTicket: the sum of both discounts is shown, but never more
            // than the total.
            if (disaccount + coupon - Double.valueOf(totalPrice) > 0) {
                tv_confirmOrder_offerTxt.setText("已优惠" + Double.valueOf(totalPrice) + "元");
            } else {
                tv_confirmOrder_offerTxt.setText("已优惠" + (disaccount + coupon) + "元");
            }
            //实付金额
            if (Double.valueOf(totalPrice) - disaccount > 0) {
                if (Double.valueOf(totalPrice) - disaccount - coupon > 0) {
                    tv_confirmOrder_amount.setText("￥" + df.format(Double.valueOf(totalPrice) - disaccount - coupon));
                } else {
                    tv_confirmOrder_amount.setText("￥" + df.format(0));
                }
            } else {
                tv_confirmOrder_amount.setText("￥" + df.format(0));
            }
        }
    }
}
