/*
 * Confirms an activity or group-buy order for a single product: onCreate reads the intent extras,
 * including a JSON string "data", and parsePageData uses it to fill in the address,
 * shopping-ticket state, totals and one product row. Address and ticket choices made on other
 * screens come back through the @Subscribe methods, which update addressId, card_id and the
 * displayed amount. Pressing pay checks goods and address, sets isSubmitting, and doConfirmOrder
 * posts the fields on a background thread. The HTTP callback hands the result to handler, which
 * clears isSubmitting and then either shows a failure toast or parses the reply and opens
 * PayActivity with the server's order number and amount.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.mine.ChoiceAddressActivity;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mall.ConfirmActivityGoodsBean;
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
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmActivityOrderActivity extends BaseActivity {
    /**
     * Held as a field so that intents, view inflation and OkHttpUtils all use this activity as
     * their context.
     */
    private Context context = this;
    private TitleBar titleBar;
    private LinearLayout ll_confirmOrder_noAddress;
    private RelativeLayout rl_haveAddress;
    private TextView tv_address,tv_tel,tv_detail_address;
    //动态添加商品
    private LinearLayout ll_confirmOrder_goods;
    private EditText et_confrimOrder_remark;
    private TextView tv_confirmOrder_subTotal;
    private LinearLayout ll_confirmOrder_shopTicket;
    private TextView tv_lable_shopTicket,tv_content_shopTicket;
    private LinearLayout ll_confirmOrder_offerTicket;
    private TextView tv_lable_offerTicket,tv_content_offerTicket;
    private LinearLayout ll_confirmOrder_bottom;
    private TextView tv_confirmOrder_offerTxt,tv_confirmOrder_amount;
    private TextView tv_confirmOrder_payNow;
    /**
     * Formats amounts to two decimals, so 12.5 becomes "12.50"; it is created in onCreate before
     * any ticket event can use it.
     */
    private DecimalFormat df;
    /**
     * pay_money text from the page data; checkShopTicket parses it with Double.valueOf, so it must
     * be numeric.
     */
    private String totalPrice;
    private GlideImageLoader imageLoader;
    private List<ConfirmActivityGoodsBean> list_goods ;
    /**
     * onCreate overwrites this from the intent, with 1 when the extra is absent. Value 3 adds the
     * group type to the order request, and the value is also passed to ShopTicketActivity.
     */
    private int type = 2;
    private String data = "";
    private int addressId = -1;//收货地址id，-1表示没有
    /**
     * Sent as shopping_card_id; an empty string means no ticket is chosen.
     */
    private String card_id = "";//取消选中购物券传""
    private String order_id = "";//拼单id，团长不需要
    private int id = 0;//活动id
    private int product_id=0;//商品id
    private int group_type =1;//拼单状态
    /**
     * Ticket value subtracted for display only; the amount paid comes from the server reply.
     */
    private double disaccount=0;
    /**
     * Blocks double submission: set just before the request is sent and cleared in handler on both
     * failure and reply.
     */
    private boolean isSubmitting = false;//提交中
    DecimalFormat fnum = new DecimalFormat("##0.00");


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_confirm_order);
        imageLoader = new GlideImageLoader();
        list_goods = new ArrayList<>();
        df = new DecimalFormat("0.00");
        // Intent default 1 replaces the field default 2.
        type = this.getIntent().getIntExtra("type",1);
        order_id = this.getIntent().getStringExtra("order_id");
        id = this.getIntent().getIntExtra("id",0);
        product_id = this.getIntent().getIntExtra("product_id",0);
        data = this.getIntent().getStringExtra("data");
        group_type = this.getIntent().getIntExtra("group_type",1);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar = (TitleBar) findViewById(R.id.tb_confirmOrder);

        ll_confirmOrder_noAddress = (LinearLayout) findViewById(R.id.ll_confirmOrder_noAddress);
        rl_haveAddress = (RelativeLayout) findViewById(R.id.rl_haveAddress);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_detail_address = (TextView) findViewById(R.id.tv_detail_address);
        //商品列表
        ll_confirmOrder_goods = (LinearLayout) findViewById(R.id.ll_confirmOrder_goods);
        et_confrimOrder_remark = (EditText) findViewById(R.id.et_confrimOrder_remark);
        //商品总价
        tv_confirmOrder_subTotal  = (TextView) findViewById(R.id.tv_confirmOrder_subTotal);
        //购物券
        ll_confirmOrder_shopTicket = (LinearLayout) findViewById(R.id.ll_confirmOrder_shopTicket);
        tv_lable_shopTicket = (TextView) findViewById(R.id.tv_lable_shopTicket);
        tv_content_shopTicket = (TextView) findViewById(R.id.tv_content_shopTicket);
        //优惠券
        ll_confirmOrder_offerTicket = (LinearLayout) findViewById(R.id.ll_confirmOrder_offerTicket);
        // The offer-ticket row stays hidden, and its click case does nothing.
        ll_confirmOrder_offerTicket.setVisibility(View.GONE);
        tv_lable_offerTicket = (TextView) findViewById(R.id.tv_lable_offerTicket);
        tv_content_offerTicket = (TextView) findViewById(R.id.tv_content_offerTicket);
        //底部
        ll_confirmOrder_bottom = (LinearLayout) findViewById(R.id.ll_confirmOrder_bottom);
        tv_confirmOrder_offerTxt = (TextView) findViewById(R.id.tv_confirmOrder_offerTxt);
        tv_confirmOrder_amount = (TextView) findViewById(R.id.tv_confirmOrder_amount);
        tv_confirmOrder_payNow = (TextView) findViewById(R.id.tv_confirmOrder_payNow);

        titleBar.setOnTitleBarListener(this);
        ll_confirmOrder_noAddress.setOnClickListener(this);
        rl_haveAddress.setOnClickListener(this);
        ll_confirmOrder_shopTicket.setOnClickListener(this);
        ll_confirmOrder_offerTicket.setOnClickListener(this);
        tv_confirmOrder_payNow.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so this must follow it; parsePageData enables
        // the row only when card is 1.
        ll_confirmOrder_shopTicket.setClickable(false);
        // Runs last because it writes into every view bound above.
        parsePageData(data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.ll_confirmOrder_noAddress:
                //添加地址
                go2ChoiceAddress();
                break;
            case R.id.rl_haveAddress:
                //切换地址
                go2ChoiceAddress();
                break;
            case R.id.ll_confirmOrder_shopTicket:
                go2ShopTicketList();
                break;
            case R.id.ll_confirmOrder_offerTicket:
                break;
            case R.id.tv_confirmOrder_payNow:
                // A tap while a request is pending is ignored.
                if (isSubmitting){
                    break;
                }
                getAllData();
                break;
        }
    }

    private void getAllData(){
        // list_goods stays empty when page parsing failed before the product was read, so the
        // order cannot be placed.
        if (list_goods==null||list_goods.size()==0){
            showToast("下单失败");
            return;
        }
        if (addressId==-1){
            showToast("请选择收货地址");
            return;
        }
        final String mark = et_confrimOrder_remark.getText().toString();
        sLog("拼单id,团长不需要="+order_id);
        sLog("活动id="+id);
        sLog("商品id="+product_id);
        sLog("地址id="+addressId);
        sLog("购物卡id="+card_id);
        sLog("mark="+mark);
        sLog("拼单状态="+group_type);
        // Set before the thread starts, so a second tap before the reply arrives is already
        // rejected.
        isSubmitting = true;
        doConfirmOrder(order_id,id,addressId,card_id,product_id,mark,group_type);
    }

    private void parsePageData(String data){
        try {
            // getString/getInt/getJSONArray/getJSONObject throw when a key is missing, so one
            // absent key jumps to dateErr and leaves every later section, such as address, ticket
            // and goods, at its initial state.
            JSONObject jsonObject  = new JSONObject(data);
            String total_money = jsonObject.getString("total_money");//商品总金额
            totalPrice = jsonObject.getString("pay_money");//支付总金额
            tv_confirmOrder_subTotal.setText("￥" + total_money);//商品总价格
            tv_confirmOrder_amount.setText("￥" + totalPrice);//支付总金额
            String cost_price = jsonObject.getString("cost_price");

            //address
            JSONArray address_array = jsonObject.getJSONArray("address");
            // Only the first address is used; an empty array shows the add-address prompt and
            // keeps addressId at -1.
            if (address_array!=null&&address_array.length()>0){
                JSONObject address_jsonObject = (JSONObject) address_array.get(0);
                int address_id = address_jsonObject.getInt("id");
                String province_id = address_jsonObject.getString("province_id");
                String city_id = address_jsonObject.getString("city_id");
                String area_id = address_jsonObject.getString("area_id");
                String name = address_jsonObject.getString("name");
                String address = address_jsonObject.getString("address");
                String phone = address_jsonObject.getString("phone");
                // Province, city and area ids are joined to the street address with no separator.
                setAddressData(true,address_id,province_id+city_id+area_id+address,name,phone);
            }else {
                setAddressData(false,-1,"","","");
            }

            //card  =1 有购物券，否则没有
            int card = jsonObject.getInt("card");
            if (card==1){
                //有购物券
                ll_confirmOrder_shopTicket.setClickable(true);
                tv_lable_shopTicket.setVisibility(View.GONE);
                tv_content_shopTicket.setText("您有购物券可以使用");
            }else {
                //没有购物券
                ll_confirmOrder_shopTicket.setClickable(false);
                tv_lable_shopTicket.setVisibility(View.GONE);
                tv_content_shopTicket.setText("没有可用的购物券");
            }

            // The page always holds one product, so the goods list has at most one entry.
            JSONObject product = jsonObject.getJSONObject("product");
            list_goods.clear();
            if (product!=null){
                Gson gson = new Gson();
                ConfirmActivityGoodsBean goodsBean = gson.fromJson(product.toString(),ConfirmActivityGoodsBean.class);
                // cost_price comes from the top level of the page data, not from product, so it is
                // copied onto the bean for the struck-through original price.
                goodsBean.setCost_price(cost_price);
                list_goods.add(goodsBean);
                addGoodsView(list_goods);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr();
        }
    }

    /**
     * 设置收货地址数据或者添加收货地址
     */
    private void setAddressData(boolean type,int address_id,String address_value,String name,String phone){
        // This boolean shadows the int field type. True stores address_id, which enables
        // submission; false resets addressId to -1 but leaves the old texts in the hidden layout.
        if (type){
            ll_confirmOrder_noAddress.setVisibility(View.GONE);
            rl_haveAddress.setVisibility(View.VISIBLE);
            addressId = address_id;
            tv_address.setText(name+"");
            tv_tel.setText(phone+"");
            tv_detail_address.setText(address_value+"");
        }else {
            ll_confirmOrder_noAddress.setVisibility(View.VISIBLE);
            rl_haveAddress.setVisibility(View.GONE);
            addressId = -1;
        }
    }

    /**
     * 进入购物券列表，type=跳转页面时使用
     */
    private void go2ShopTicketList(){
        Intent intent = new Intent(context,ShopTicketActivity.class);
        // The current card_id is passed so the list can show the selection; type is sent as a
        // String, not an int.
        if (!TextUtils.isEmpty(card_id)){
                intent.putExtra("cardId",card_id);
        }
        intent.putExtra("type",type+"");
        startActivity(intent);
    }

    /**
     * 进入优惠券列表
     */
    private void go2OfferTicketList(){
        startActivity(new Intent(context,OfferTicketActivity.class));
    }

    /**
     * 提交订单
     * product_id 商品id
     * mark 留言
     * group_type 拼单状态
     * card_id 购物卡id，为空表示没有
     */
    private void doConfirmOrder(final String order_id, final int id, final int addressId, final String card_id, final int product_id, final String mark, final int group_type){
        // The request is built off the main thread, and the callback reports through handler,
        // whose methods then run where it was created.
        new Thread(){
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                params.add(new RParams("order_id",order_id));
                params.add(new RParams("id",id+""));
                params.add(new RParams("address_id",addressId+""));
                // An empty card_id here means no ticket is used.
                params.add(new RParams("shopping_card_id",card_id));
                params.add(new RParams("product_id",product_id+""));
                params.add(new RParams("msg",mark));
                // This reads the activity field type, since it is not a parameter; only type 3
                // sends group_type.
                if (type==3){
                    //拼单状态
                    params.add(new RParams("type",group_type+""));
                }
                OkHttpUtils.doPost(context, StringUtil.doActivityOrder, params, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // what 0 means the request failed, and handler shows the failure toast.
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The raw body is passed as message.obj, and parseConfirmOrder decodes it
                        // once it reaches handler.
                        String body = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = body;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    /**
     * 解析提交订单接口数据
     */
    private void parseConfirmOrder(String data){
        try {
            JSONObject jsonObject = new JSONObject(data);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            // Any other code shows the server's message and keeps the user on this screen.
            if (status_code==200){
                JSONObject obj = jsonObject.getJSONObject("data");
                Log.i("data",obj.toString());
                String order_no = obj.getString("order_no");//订单号
                String pay_money = obj.getString("pay_money");//总价格
                // The amount passed on is the server's pay_money, not the discounted value shown
                // locally.
                int payType = type;
                String orderNo = order_no;
                String payMoney = pay_money;
                go2Pay(payType,orderNo,payMoney);
            }else {
                showToast(message+"");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * 进入支付界面
     */
    private void go2Pay(int type,String orderSn,String money){
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("orderSn",orderSn);
        intent.putExtra("money",money);
        startActivity(intent);
        // Finishing means that going back from payment does not return to this confirmation
        // screen.
        finish();
    }

    /**
     * 动态添加商品到界面
     */
    private void addGoodsView(List<ConfirmActivityGoodsBean> list_goods){
        // Clearing first keeps a repeated parse from adding duplicate rows.
        ll_confirmOrder_goods.removeAllViews();
        for (int i=0;i<list_goods.size();i++){
            final ConfirmActivityGoodsBean goodsBean = list_goods.get(i);
            String title = goodsBean.getTitle();
            String price = goodsBean.getPrice();
            String cost_price = goodsBean.getCost_price();
            String photo = goodsBean.getPhoto();

            // Inflated with no parent, so the layout params are set by hand before the row is
            // added.
            View view = LayoutInflater.from(context).inflate(R.layout.item_confirm_goods,null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            RoundedImageView img_item_confirmGoods = (RoundedImageView) view.findViewById(R.id.img_item_confirmGoods);
            TextView tv_name_item_confirmGoods = (TextView) view.findViewById(R.id.tv_name_item_confirmGoods);
            TextView tv_option_item_confirmGoods = (TextView) view.findViewById(R.id.tv_option_item_confirmGoods);
            TextView tv_price_item_confirmGoods = (TextView) view.findViewById(R.id.tv_price_item_confirmGoods);
            TextView tv_count_item_confirmGoods = (TextView) view.findViewById(R.id.tv_count_item_confirmGoods);
            //商品原价
            TextView tv_orginal_price = (TextView) view.findViewById(R.id.tv_orginal_price);
            imageLoader.displayImage(context,photo,img_item_confirmGoods);
            tv_name_item_confirmGoods.setText(title+"");
            tv_option_item_confirmGoods.setText("");
            tv_price_item_confirmGoods.setText("￥" + price+"");
            // The quantity is fixed at 1 because the page data carries a single product with no
            // count.
            tv_count_item_confirmGoods.setText("×" + 1+"");
            tv_orginal_price.setText("￥"+cost_price);//原价
            // setFlags replaces the paint flags with the strike-through flag to mark the original
            // price.
            tv_orginal_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中线

            ll_confirmOrder_goods.addView(view);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared before the switch so that both outcomes allow another attempt.
            isSubmitting = false;
            switch (msg.what){
                case 0:
                    showToast("下单失败");
                    break;
                case 1:
                    String data = (String) msg.obj;
                    parseConfirmOrder(data);
                    break;
            }
        }
    };

    /**
     * 跳转添加选择地址界面
     */
    private void go2ChoiceAddress(){
        startActivity(new Intent(context, ChoiceAddressActivity.class));
    }

    @Subscribe
    public void updataAddress(ChoiceAddressEvent event){
        AddressBean addressBean = event.getAddressBean();
        // A null bean is ignored. Only the street address field is shown, without the province,
        // city and area ids that parsePageData joins.
        if (addressBean!=null){
            int id = addressBean.getId();
            String address = addressBean.getAddress();
            String shoujianren = addressBean.getName();
            String tel = addressBean.getPhone();
            setAddressData(true,id,address,shoujianren,tel);
        }
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

    @Subscribe
    public void checkShopTicket(CheckShopTicketEvent event){
        MyShoppingTicketBean ticketBean = event.getTicketBean();
        // A null ticket means the selection was cleared, so the full totalPrice and a zero
        // discount are shown again.
        if (ticketBean==null){
            //恢复初始化
            tv_lable_shopTicket.setVisibility(View.GONE);
            tv_content_shopTicket.setText("您有购物券可以使用");
            card_id = "";
            disaccount = 0;
            tv_confirmOrder_offerTxt.setText("已优惠"+df.format(disaccount)+"元");
            tv_confirmOrder_amount.setText("￥"+df.format(Double.valueOf(totalPrice)));
        }else {
            //使用购物券
            int ticketId = ticketBean.getId();
            String money = ticketBean.getMoney();
            card_id = ticketId+"";
            sLog("cardID=="+card_id);
            disaccount = Double.valueOf(ticketBean.getMoney());
            tv_lable_shopTicket.setVisibility(View.VISIBLE);
            tv_content_shopTicket.setText("抵扣"+money+"元");
            // With totalPrice "100.00" and a ticket of "30", the amount shows ￥70.00 and the label
            // shows 已优惠30.0元, because the double is printed without df. A ticket of 120 shows
            // ￥0.00 and 已优惠100.00元, which is the total rather than the ticket value.
            if (Double.valueOf(totalPrice)-disaccount>0){
                //如果已经大于0，说明购物券总额可以抵扣
                tv_confirmOrder_amount.setText("￥"+df.format(Double.valueOf(totalPrice)-disaccount));
                tv_confirmOrder_offerTxt.setText("已优惠"+disaccount+"元");
            }else {
                //购物券金额不小于总价，把总价抵扣完了
                tv_confirmOrder_amount.setText("￥"+df.format(0));
                tv_confirmOrder_offerTxt.setText("已优惠"+totalPrice+"元");
            }
        }
    }
}
