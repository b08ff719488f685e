/*
 * Shows the order-confirmation screen for goods checked out from the shopping cart and submits the
 * order. onCreate takes a JSON string and a cart id from the launching Intent, and parsePageData
 * uses them to fill in the address, the goods rows, the subtotal, the payable amount and whether
 * either kind of ticket can be chosen. Address and ticket choices come back through the @Subscribe
 * handlers, which store the chosen ids and recompute the payable amount from pay_money minus both
 * deductions. Tapping pay checks the cart id and address, posts the order on a background thread,
 * and a Handler parses the reply and opens the payment screen.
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
import android.view.LayoutInflater;
import android.view.View;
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
 *  1、获取传过的数据
 *  2、显示地址信息
 *  3、显示商品信息
 *  4、由用户输入留言
 *  5、优惠券、购物券的选择（如果有数据，可以进行选择，如果没有数据，则不提供选择）
 *  6、提交订单，跳到付款界面
 */

public class ConfirmShopcartOrderActivity extends BaseActivity {

    private TitleBar titleBar;
    private LinearLayout ll_confirmOrder_noAddress;
    /**
     * Shown only while an address is selected; it swaps with ll_confirmOrder_noAddress in
     * setAddressData.
     */
    private RelativeLayout rl_haveAddress;           //有收货地址布局
    private TextView tv_address;                     //收货人姓名
    private TextView tv_tel;                         //收货人电话
    private TextView tv_detail_address;              //收货人地址
    private LinearLayout ll_confirmOrder_goods;  //商品详细信息布局
    private EditText et_confrimOrder_remark;           //留言
    private TextView tv_confirmOrder_subTotal;         //小计
    private LinearLayout ll_confirmOrder_shopTicket;    //购物券布局
    private TextView tv_lable_shopTicket;               //购物券标签
    private TextView tv_content_shopTicket;             //购物券内容
    private LinearLayout ll_confirmOrder_offerTicket;  //优惠券布局
    private TextView tv_lable_offerTicket;              //优惠券标签
    private TextView tv_content_offerTicket;            //优惠券内容
    private LinearLayout ll_confirmOrder_bottom;        //底部布局
    private TextView tv_confirmOrder_offerTxt;          //已优惠
    private TextView tv_confirmOrder_amount;            //合计金额
    private TextView tv_confirmOrder_payNow;            //立即支付

    private Context context = this;
    private GlideImageLoader imageLoader = new GlideImageLoader();
    private List<ConfirmGoodsBean> list_goods = new ArrayList<>();
    private String data = "";
    /**
     * -1 means no delivery address is selected, and getAllData refuses to submit in that state.
     */
    private int addressId = -1;
    /**
     * Read from the Intent in onCreate; an empty or null value makes getAllData stop with a
     * failure toast.
     */
    private String cart_id = "";    //获取购物车的ID
    /**
     * Empty means no offer coupon is chosen; it is sent to the server as is and passed to the
     * coupon list so the current choice can be marked.
     */
    private String discount_id = "";    //获取优惠券的ID
    /**
     * Empty means no shopping ticket is chosen; it is sent with the order like discount_id.
     */
    private String card_id = "";        //获取购物券的ID

    /**
     * The server's pay_money as a string; both ticket handlers parse it again on every event to
     * get the amount before deductions.
     */
    private String totalPrice;
    /**
     * Amount of the chosen shopping ticket, or 0 when none is chosen; the offer-coupon handler
     * also subtracts it.
     */
    private double disaccount = 0;//获取选中的购物券的值
    /**
     * Set just before the request starts and cleared in the handler, so repeated taps on pay send
     * only one order at a time.
     */
    private boolean isSubmitting = false;//提交中
    /**
     * Amount of the chosen offer coupon, or 0 when none is chosen; the shopping-ticket handler
     * also subtracts it.
     */
    private double coupon = 0; //获取选中的优惠券的值
    DecimalFormat fnum = new DecimalFormat("##0.00");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_confirm_order);
        // df must be set before initView, because the ticket handlers format every payable amount
        // with it.
        df = new DecimalFormat("0.00");
        // The extras are read before initView, since initView ends by parsing data.
        data = getIntent().getStringExtra("data");
        cart_id = getIntent().getStringExtra("cart_id");

        initView();
    }

    @Override
    public void initView() {
        super.initView();

        //初始化控件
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

        //添加点击事件
        titleBar.setOnTitleBarListener(this);
        // The listeners are set here, before parsePageData. setOnClickListener makes a view
        // clickable again, so the setClickable(false) calls in parsePageData only take effect
        // because they run afterwards.
        ll_confirmOrder_noAddress.setOnClickListener(this);
        rl_haveAddress.setOnClickListener(this);
        ll_confirmOrder_shopTicket.setOnClickListener(this);
        ll_confirmOrder_offerTicket.setOnClickListener(this);
        tv_confirmOrder_payNow.setOnClickListener(this);


        //处理数据
        parsePageData(data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            // Both address layouts open the same picker; the result comes back through
            // updataAddress.
            case R.id.rl_haveAddress:
            case R.id.ll_confirmOrder_noAddress:  //添加收货地址
                go2ChoiceAddress();
                break;
            case R.id.ll_confirmOrder_shopTicket: //使用购物券：跳到可使用的购物券列表即可
                go2ShopTicketList();
                break;
            case R.id.ll_confirmOrder_offerTicket: //使用优惠券：跳到可使用的优惠券列表即可
                go2OfferTicketList(cart_id);
                break;
            case R.id.tv_confirmOrder_payNow:    //提交订单，跳到付款界面
                // Ignores the tap while a submitted order is still waiting for its reply.
                if (isSubmitting) {
                    break;
                }
                getAllData();
                break;
        }
    }

    /**
     * 处理页面数据
     * @param data
     */
    private void parsePageData(String data) {

        // Expects total_money, pay_money, address, discount, card and product. A missing key or
        // wrong type throws JSONException and ends the method with dateErr, so anything after the
        // failing key is left unfilled.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String total_money = jsonObject.getString("total_money");
            totalPrice = jsonObject.getString("pay_money");

            // total_money is shown as the subtotal, and pay_money as the amount still to pay
            // before any ticket is applied.
            tv_confirmOrder_subTotal.setText("￥" + total_money);
            tv_confirmOrder_amount.setText("￥" + totalPrice);

            //处理地址
            JSONArray jsonArray_address = jsonObject.getJSONArray("address");
            if (null != jsonArray_address && jsonArray_address.length() > 0) {
                // Only the first address in the array is used as the default delivery address.
                JSONObject object = (JSONObject) jsonArray_address.get(0);
                int id = object.getInt("id");
                String province_name = object.getString("province_name");
                String city_name = object.getString("city_name");
                String area_name = object.getString("area_name");
                String name = object.getString("name");
                String address = object.getString("address");
                String phone = object.getString("phone");

                // Joined with no separators, for example province, city, area and street written
                // one after another, matching updataAddress.
                String detailAddr = "" + province_name + city_name + area_name + address;

                setAddressData(true, id, detailAddr, name, phone);
            } else {
                setAddressData(false, -1, "", "", "");
            }

            //处理优惠券信息
            int discount = jsonObject.getInt("discount");
            // discount is a flag: 1 makes the coupon row tappable, and any other value disables it
            // and shows that no coupon is available.
            if (discount == 1) {
                ll_confirmOrder_offerTicket.setClickable(true);
                tv_lable_offerTicket.setVisibility(View.GONE);
                tv_content_offerTicket.setText("您有优惠券可以使用");
            } else {
                ll_confirmOrder_offerTicket.setClickable(false);
                tv_lable_offerTicket.setVisibility(View.GONE);
                tv_content_offerTicket.setText("没有可用的优惠券");
            }

            //处理购物券信息
            int card = jsonObject.getInt("card");
            // card works the same way for the shopping-ticket row.
            if (card == 1) {
                ll_confirmOrder_shopTicket.setClickable(true);
                tv_lable_shopTicket.setVisibility(View.GONE);
                tv_content_shopTicket.setText("您有购物券可以使用");
            } else {
                ll_confirmOrder_shopTicket.setClickable(false);
                tv_lable_shopTicket.setVisibility(View.GONE);
                tv_content_shopTicket.setText("没有可用的购物券");
            }

            //处理商品信息
            JSONArray jsonArray_product = jsonObject.getJSONArray("product");
            // Cleared first so that parsing again does not add duplicate goods.
            list_goods.clear();

            if (null != jsonArray_product && jsonArray_product.length() > 0) {
                for (int i = 0; i < jsonArray_product.length(); i++) {
                    JSONObject object = (JSONObject) jsonArray_product.get(i);
                    Gson gson = new Gson();
                    // Each product object is mapped straight onto ConfirmGoodsBean by Gson, so its
                    // field names must match the JSON keys.
                    ConfirmGoodsBean goodsBean = gson.fromJson(object.toString(), ConfirmGoodsBean.class);

                    list_goods.add(goodsBean);
                }

                addGoodsView(list_goods);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            dateErr();
        }
    }

    /**
     * 设置地址信息
     * @param hasAddr 是否有地址信息
     * @param addressId 地址ID
     * @param detailAddr 详细地址
     * @param Name 收货人姓名
     * @param phone 收货人电话
     */
    private void setAddressData(boolean hasAddr, int addressId, String detailAddr, String Name, String phone) {
        //根据是否有地址显示相对应的布局
        if (hasAddr) {
            // With an address, its id is kept for the order request; without one, addressId
            // returns to -1 so submitting is blocked.
            ll_confirmOrder_noAddress.setVisibility(View.GONE);
            rl_haveAddress.setVisibility(View.VISIBLE);
            this.addressId = addressId;

            tv_address.setText("" + Name);
            tv_tel.setText("" + phone);
            tv_detail_address.setText("" + detailAddr);
        } else {
            ll_confirmOrder_noAddress.setVisibility(View.VISIBLE);
            rl_haveAddress.setVisibility(View.GONE);
            this.addressId = -1;
        }

    }

    /**
     * 跳到购物券列表
     */
    private void go2ShopTicketList() {
        Intent intent = new Intent(context, ShopTicketActivity.class);
        // The current choice is passed only when one exists, so the list opens with nothing
        // preselected otherwise.
        if (!TextUtils.isEmpty(card_id)) {
            intent.putExtra("cardId", card_id);
        }
        intent.putExtra("type", "");
        startActivity(intent);
    }

    /**
     * 跳到优惠券列表
     */
    private void go2OfferTicketList(String cart_id) {
        Intent intent = new Intent(context, OfferTicketActivity.class);
        // Opens the coupon list in the mode chosen by type 1 and passes the cart id so the list
        // can work out which coupons apply.
        intent.putExtra("type", 1);
        intent.putExtra("cart_id", cart_id);
        if (!TextUtils.isEmpty(discount_id)) {
            intent.putExtra("discountId", discount_id);
        }
        startActivity(intent);
    }

    /**
     * 跳到付款页面
     *
     * @param orderSn
     * @param money
     */
    private void go2Pay(String orderSn, String money) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("orderSn", orderSn);
        intent.putExtra("money", money);
        startActivity(intent);

        // Closes the confirmation screen after opening payment, so going back from payment does
        // not return to an order already placed.
        finish();
    }

    /**
     * 添加商品的布局
     *
     * @param list
     */
    private void addGoodsView(List<ConfirmGoodsBean> list) {

        // Existing rows are removed first, so each call shows the list exactly once.
        ll_confirmOrder_goods.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            ConfirmGoodsBean goodsBean = list.get(i);
            String title = goodsBean.getTitle();
            String member_money = goodsBean.getMember_money();
            String money = goodsBean.getMoney();
            int number = goodsBean.getNumber();
            String photo = goodsBean.getPhoto();

            // Inflated without a parent, so the row gets no layout params from the XML; the next
            // line sets full width and content height by hand.
            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(context).inflate(R.layout.item_confirm_goods, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            RoundedImageView img_item_confirmGoods = view.findViewById(R.id.img_item_confirmGoods);
            TextView tv_name_item_confirmGoods = view.findViewById(R.id.tv_name_item_confirmGoods);
            TextView tv_option_item_confirmGoods = view.findViewById(R.id.tv_option_item_confirmGoods);
            TextView tv_price_item_confirmGoods = view.findViewById(R.id.tv_price_item_confirmGoods);
            TextView tv_count_item_confirmGoods = view.findViewById(R.id.tv_count_item_confirmGoods);
            TextView tv_orginal_price = view.findViewById(R.id.tv_orginal_price);

            imageLoader.displayImage(context, photo, img_item_confirmGoods);
            tv_name_item_confirmGoods.setText("" + title);
            // The option text is always left empty.
            tv_option_item_confirmGoods.setText("");
            tv_price_item_confirmGoods.setText("￥" + member_money);
            tv_orginal_price.setText("￥" + money);
            // Draws the original price struck through next to the member price.
            tv_orginal_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv_count_item_confirmGoods.setText("×" + number);

            ll_confirmOrder_goods.addView(view);
        }

    }

    /**
     * 跳到添加地址界面
     */
    private void go2ChoiceAddress() {
        Intent intent = new Intent(context, ChoiceAddressActivity.class);
        startActivity(intent);
    }

    /**
     * 更新地址
     *
     * @param addressEvent
     */
    @Subscribe
    public void updataAddress(ChoiceAddressEvent addressEvent) {
        // A null bean in the event is ignored and the current address stays as it was.
        AddressBean addressBean = addressEvent.getAddressBean();
        if (null != addressBean) {
            int addressId = addressBean.getId();
            String name = addressBean.getName();
            String province_name = addressBean.getProvince_name();
            String city_name = addressBean.getCity_name();
            String area_name = addressBean.getArea_name();
            String address = addressBean.getAddress();
            String phone = addressBean.getPhone();

            String detailAddr = "" + province_name + city_name + area_name + address;

            setAddressData(true, addressId, detailAddr, name, phone);
        }
    }

    private void getAllData() {

        // A cart id is required; without it the order fails at once and nothing is sent.
        if (cart_id == null || cart_id.equals("")) {
            showToast("下单失败");
            return;
        }

        if (addressId == -1) {
            showToast("请选择收货地址");
            return;
        }

        String content = et_confrimOrder_remark.getText().toString();

        // Set before the request starts; only the handler clears it, when it gets a result
        // message.
        isSubmitting = true;
        doOrder(cart_id, addressId, discount_id, card_id, content);
    }

    private void doOrder(final String cart_id, final int addressId, String discount_id, String card_id, String mark) {
        sLog("cart_id==" + cart_id);
        sLog("addressId==" + addressId);
        sLog("discount_id==" + discount_id);
        sLog("card_id==" + card_id);
        sLog("mark==" + mark);

        // The request runs on a new thread. Both callbacks pass their result to handler instead of
        // touching views directly.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> list = new ArrayList<>();
                list.add(new RParams("cart_id", cart_id));
                list.add(new RParams("address_id", "" + addressId));
                list.add(new RParams("discount_id", discount_id));
                list.add(new RParams("card_id", card_id));
                list.add(new RParams("content", mark));

                OkHttpUtils.doPost(context, StringUtil.doShopcartOrder, list, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // what = 0 means the network call failed; the handler shows a failure
                        // toast.
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read here, on the callback thread, and passed as message.obj
                        // with what = 1.
                        String json = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = json;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    private void parseOrder(String json) {
        sLog(json);
        try {
            JSONObject jsonObject = new JSONObject(json);

            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");

            // On status 200, data must hold order_no and money, which go to the payment screen.
            if (status_code == 200) {
                JSONObject data = jsonObject.getJSONObject("data");
                String order_no = data.getString("order_no");
                String money = data.getString("money");
                sLog("订单号=" + order_no);
                sLog("金额=" + money);
                go2Pay(order_no, money);
            }

            // The server message is shown as a toast for every status, including success after
            // payment has been opened.
            showToast("" + message);

        } catch (JSONException e) {
            e.printStackTrace();
            dateErr();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared for both success and failure so the pay button works again.
            isSubmitting = false;
            switch (msg.what) {
                case 0:
                    showToast("下单失败");
                    break;
                case 1:
                    String json = (String) msg.obj;
                    parseOrder(json);
                    break;
            }
        }
    };

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }


    @Subscribe
    public void checkShopTicket(CheckShopTicketEvent shopTicketEvent) {
        // A null ticket means the selection was cleared.
        MyShoppingTicketBean ticketBean = shopTicketEvent.getTicketBean();
        if (null == ticketBean) { //未选择购物券
            tv_lable_shopTicket.setVisibility(View.GONE);
            tv_content_shopTicket.setText("您有购物券可以使用");
            card_id = "";
            disaccount = 0;

            // With no shopping ticket, only the coupon remains. For example, pay_money 100 and
            // coupon 20 show 已优惠20.0元 and ￥80.00. The amount is floored at 0 but this text is not.
            tv_confirmOrder_offerTxt.setText("已优惠" + coupon + "元");
            if (Double.valueOf(totalPrice) - coupon > 0) {
                tv_confirmOrder_amount.setText("￥" + df.format(Double.valueOf(totalPrice) - coupon));
            } else {
                tv_confirmOrder_amount.setText("￥" + df.format(0));
            }

        } else {
            int ticket_id = ticketBean.getId();
            String ticket_money = ticketBean.getMoney();
            card_id = "" + ticket_id;
            sLog("cardID==" + card_id);
            // The ticket's money string is parsed as a double; the discount shown is the total of
            // both deductions, capped at pay_money.
            disaccount = Double.valueOf(ticketBean.getMoney());

            tv_lable_shopTicket.setVisibility(View.VISIBLE);
            tv_content_shopTicket.setText("抵扣" + ticket_money + "元");

            // Worked case: pay_money 100, coupon 20 and ticket 90 give 110 > 100, so the discount
            // shows 100.0, and 100 - 20 - 90 < 0 makes the amount ￥0.00.
            if (disaccount + coupon - Double.valueOf(totalPrice) > 0) {
                tv_confirmOrder_offerTxt.setText("已优惠" + Double.valueOf(totalPrice) + "元");
            } else {
                tv_confirmOrder_offerTxt.setText("已优惠" + (disaccount + coupon) + "元");
            }

            // The outer check handles a coupon that already covers the whole price; the inner one
            // handles the ticket pushing the total below 0. Both show ￥0.00.
            if (Double.valueOf(totalPrice) - coupon > 0) {
                if (Double.valueOf(totalPrice) - coupon - disaccount > 0)
                    tv_confirmOrder_amount.setText("￥" + df.format(Double.valueOf(totalPrice) - coupon - disaccount));
                else
                    tv_confirmOrder_amount.setText("￥" + df.format(0));
            } else {
                tv_confirmOrder_amount.setText("￥" + df.format(0));
            }

        }
    }

    /**
     * Assigned in onCreate as a pattern with two decimals, so 80 is shown as 80.00.
     */
    private DecimalFormat df;

    @Subscribe
    public void checkOfferTicket(CheckOfferTicketEvent offerTicketEvent) {
        TicketBean ticketBean = offerTicketEvent.getTicketBean();
        // A null ticket means the coupon choice was cleared, so only the shopping ticket is still
        // deducted.
        if (null == ticketBean) { //未选择优惠券
            tv_lable_offerTicket.setVisibility(View.GONE);
            tv_content_offerTicket.setText("您有优惠券可以使用");
            discount_id = "";
            coupon = 0;

            // The discount is the shopping ticket capped at pay_money. For example, ticket 30 and
            // pay_money 100 give 已优惠30.0元 and ￥70.00.
            tv_confirmOrder_offerTxt.setText("已优惠" + Math.min(disaccount, Double.valueOf(totalPrice)) + "元");
            if (Double.valueOf(totalPrice) - disaccount > 0) {
                tv_confirmOrder_amount.setText("￥" + df.format(Double.valueOf(totalPrice) - disaccount));
            } else {
                tv_confirmOrder_amount.setText("￥" + df.format(0));
            }

        } else {
            int ticket_id = ticketBean.getId();
            String ticket_money = ticketBean.getMoney();
            String ticket_name = ticketBean.getName();
            String usr_type_name = ticketBean.getUse_type_name();
            String use_time_type_name = ticketBean.getUse_time_type_name();
            discount_id = "" + ticket_id;
            // The coupon amount is parsed from its money string; the name and usage fields read
            // above are not displayed here.
            coupon = Double.valueOf(ticketBean.getMoney());

            tv_lable_offerTicket.setVisibility(View.VISIBLE);
            tv_content_offerTicket.setText("抵扣" + ticket_money + "元");

            // Mirrors the shopping-ticket handler: the combined deduction is capped at pay_money
            // for the discount text.
            if (disaccount + coupon - Double.valueOf(totalPrice) > 0) {
                tv_confirmOrder_offerTxt.setText("已优惠" + Double.valueOf(totalPrice)+ "元");
            } else {
                tv_confirmOrder_offerTxt.setText("已优惠" + (disaccount + coupon) + "元");
            }

            // Subtracts the shopping ticket first and then the coupon, showing ￥0.00 once either
            // step reaches 0 or less. For example, 100 - 30 - 20 gives ￥50.00.
            if (Double.valueOf(totalPrice) - disaccount > 0) {
                if (Double.valueOf(totalPrice) - disaccount - coupon > 0)
                    tv_confirmOrder_amount.setText("￥" + df.format(Double.valueOf(totalPrice) - disaccount - coupon));
                else
                    tv_confirmOrder_amount.setText("￥" + df.format(0));
            } else {
                tv_confirmOrder_amount.setText("￥" + df.format(0));
            }
        }
    }

}
