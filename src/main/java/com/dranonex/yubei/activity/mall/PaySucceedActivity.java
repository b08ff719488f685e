/*
 * Shows the outcome of a paid order using values PayActivity puts in the intent: consignee, phone,
 * joined address, amount and a numeric status. The status alone decides whether the headline says
 * success or failure. The two buttons either open the order's detail page or close this screen.
 */
package com.dranonex.yubei.activity.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.mine.OrderDetailActivity;
import com.dranonex.yubei.base.BaseActivity;
import com.hjq.bar.TitleBar;

public class PaySucceedActivity extends BaseActivity {

    private Context context = this;
    private TitleBar titleBar;
    private TextView tv_paySucceed,tv_paySucceed_address,tv_paySucceed_tel,
            tv_paySucceed_detailAddress,tv_paySucceed_money,tv_paySucceed_order,tv_paySucceed_back;
    private ImageView img_paySucceed;

    /**
     * The int defaults survive missing extras, but getStringExtra returns null for an absent key,
     * so the string defaults are replaced by null in onCreate.
     */
    private int status = 0;
    private int order_id = 0;
    private String pay_money = "0.0";
    private String address = "";
    private String consignee = "";
    private String phone = "";

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                default:
                    return;
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pay_succeed);
        // Keys must match those written by PayActivity: the order id arrives under "oid" and the
        // phone under "mobile".
        status = getIntent().getIntExtra("status",0);
        order_id = getIntent().getIntExtra("oid",0);
        pay_money = getIntent().getStringExtra("pay_money");
        address = getIntent().getStringExtra("address");
        consignee = getIntent().getStringExtra("consignee");
        phone = getIntent().getStringExtra("mobile");
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar = findViewById(R.id.tb_paySucceed);
        img_paySucceed = findViewById(R.id.img_paySucceed);
        tv_paySucceed = findViewById(R.id.tv_paySucceed);
        tv_paySucceed_address = findViewById(R.id.tv_paySucceed_address);
        tv_paySucceed_tel = findViewById(R.id.tv_paySucceed_tel);
        tv_paySucceed_detailAddress = findViewById(R.id.tv_paySucceed_detailAddress);
        tv_paySucceed_money = findViewById(R.id.tv_paySucceed_money);
        tv_paySucceed_order = findViewById(R.id.tv_paySucceed_order);
        tv_paySucceed_back = findViewById(R.id.tv_paySucceed_back);

        titleBar.setOnTitleBarListener(this);
        tv_paySucceed_order.setOnClickListener(this);
        tv_paySucceed_back.setOnClickListener(this);
        // Argument order differs from field order: consignee is the name, phone is the tel and
        // address is the detail address.
        updataData(consignee,phone,address,pay_money,status);

    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_paySucceed_order:
                //查看订单
                go2OrderDetail(order_id);
                break;
            case R.id.tv_paySucceed_back:
                //返回首页
                doBackHome();
                break;
        }
    }

    /**
     * 更新UI
     * @param name
     * @param tel
     * @param detailAddress
     * @param money
     * @param status
     */
    private void updataData(String name,String tel,String detailAddress,String money,int status) {
        tv_paySucceed_address.setText("收货人："+name);
        tv_paySucceed_tel.setText(tel);
        tv_paySucceed_detailAddress.setText(detailAddress);
        tv_paySucceed_money.setText("￥"+money);
        // Status 2 or 4 shows the success text; any other value, including the default 0 when the
        // extra is missing, shows the failure text.
        if (status == 2 || status == 4){
            tv_paySucceed.setText("支付成功");
        }else {
            tv_paySucceed.setText("支付失败");
        }

    }

    /**
     * 跳转订单详情
     * @param orderId
     */
    private void go2OrderDetail(int orderId){
        // order_id is 0 when the extra was missing, and it is forwarded unchanged under "oid".
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("oid",orderId);
        startActivity(intent);
    }

    /**
     * 回到首页
     */
    private void doBackHome(){
        // Only finishes this screen; PayActivity already finished itself, so back navigation goes
        // to the activity below it.
        finish();
    }


}
