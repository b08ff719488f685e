/*
 * Lets the user pick one coupon for an order: a single product (type 0, with product id, attribute
 * id and quantity from the Intent) or cart entries (any other type, with a cart id). The matching
 * endpoint is posted from a background thread, and the main-thread handler ends the refresh and
 * splits the JSON into usable tickets (status 1) and the rest. Each group is drawn as inflated
 * rows inside its own LinearLayout. The choice goes out through EventBus as a
 * CheckOfferTicketEvent: the ticket when a usable row is tapped, or null when the do-not-use
 * button is pressed.
 */
package com.dranonex.yubei.activity.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mall.TicketBean;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.event.CheckOfferTicketEvent;
import com.dranonex.yubei.utils.DisplayUtils;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferTicketActivity extends BaseActivity {

    private Context context = this;
    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout ll_canuse, ll_noUse;
    private TextView tv_offerTicket_noUse, tv_offerTicket_sure;

    /**
     * Rebuilt from each successful response; the row click listeners and checked flags act on
     * these same objects.
     */
    private List<TicketBean> list_canUse = new ArrayList<>();
    private List<TicketBean> list_noUse = new ArrayList<>();

    /**
     * 0 selects the single-product request; any other value selects the cart request.
     */
    private int type = 0;

    //单个商品
    private int product_id = 0;
    private String attr_id = "";
    private int number = 1;

    //多个商品from购物车
    private String cart_id = "";

    /**
     * Id of the ticket to show as already chosen. It is compared as text with each ticket's
     * numeric id, so a null or unmatched value leaves nothing checked.
     */
    private String discountId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_offer_ticket);

        type = getIntent().getIntExtra("type", 0);

        if (type == 0) {
            product_id = getIntent().getIntExtra("product_id", 0);
            attr_id = getIntent().getStringExtra("attr_id");
            number = getIntent().getIntExtra("number", 1);
        } else {
            cart_id = getIntent().getStringExtra("cart_id");
        }

        discountId = getIntent().getStringExtra("discountId");

        initView();
    }

    @Override
    public void initView() {
        super.initView();

        titleBar = findViewById(R.id.tb_offerTicket);
        // Must be found before initRefresh is called on it just below.
        refreshLayout = findViewById(R.id.refresh_offerTicket);
        initRefresh(refreshLayout, context);
        ll_canuse = findViewById(R.id.ll_offerTicket_canUse);
        ll_noUse = findViewById(R.id.ll_offerTicket_noUse);
        tv_offerTicket_noUse = findViewById(R.id.tv_offerTicket_noUse);
        tv_offerTicket_sure = findViewById(R.id.tv_offerTicket_sure);

        titleBar.setOnTitleBarListener(this);
        tv_offerTicket_noUse.setOnClickListener(this);
        tv_offerTicket_sure.setOnClickListener(this);

        // The first load starts at once; the handler fills both sections when it answers.
        if (type == 0) {
            getListData_one(product_id, attr_id, number);
        } else {
            getListData_shopcart(cart_id);
        }
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        // Only pull-to-refresh is offered, since the tickets arrive in one response with no
        // paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshLayout1 -> doRefresh());
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        // Repeats the same request as the first load, with the values read from the Intent.
        if (type == 0) {
            getListData_one(product_id, attr_id, number);
        } else {
            getListData_shopcart(cart_id);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_offerTicket_noUse:
                // Flags are cleared before the null event is posted; the rows are not redrawn
                // because the screen closes right after.
                cleanStatu(list_canUse);
                EventBus.getDefault().post(new CheckOfferTicketEvent(null));
                finish();
                break;
            case R.id.tv_offerTicket_sure:
                // Confirm only closes, because the chosen ticket was already posted when its row
                // was tapped.
                finish();
                break;
        }
    }

    private void initData() {

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    refreshLayout.finishRefresh(false);
                    break;
                case 1:
                    refreshLayout.finishRefresh(true);
                    String result = (String) msg.obj;
                    parseListData(result);
                    break;
            }
        }
    };

    private void getListData_one(int product_id, String attr_id, int number) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                // Numbers are sent as their decimal text.
                params.add(new RParams("product_id", "" + product_id));
                params.add(new RParams("attr_id", attr_id));
                params.add(new RParams("number", "" + number));
                OkHttpUtils.doPost(context, StringUtil.getOfferTicket_oneGoods, params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Every HTTP response is passed on; success is decided from status_code in
                        // the body.
                        String result = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = result;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    private void getListData_shopcart(String cart_id) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                params.add(new RParams("cart_id", cart_id));
                OkHttpUtils.doPost(context, StringUtil.getOfferTicket_shopCart, params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = result;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    private void parseListData(String result) {
        sLog(result);
        try {
            JSONObject object = new JSONObject(result);
            int status_code = object.getInt("status_code");
            String message = object.getString("message");
            if (status_code == 200) {
                // Cleared only on status 200, so a rejected response or a JSON error redraws the
                // sections from the previous load.
                list_canUse.clear();
                list_noUse.clear();
                JSONArray jsonArray = object.getJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = (JSONObject) jsonArray.get(i);
                        // optInt gives 0 when id is missing, and the text form allows comparison
                        // with discountId; for example, id 15 becomes "15" and matches a
                        // discountId of "15".
                        String id = String.valueOf(o.optInt("id"));
                        TicketBean ticketBean = new Gson().fromJson(o.toString(), TicketBean.class);
                        if (ticketBean != null) {
                            if (id.equals(discountId)) {
                                //说明当前位置设置为选中
                                ticketBean.setChecked(true);
                            }
                            // Only status 1 counts as usable; every other status value goes to the
                            // unusable section.
                            if (ticketBean.getStatus() == 1) {
                                list_canUse.add(ticketBean);
                            } else {
                                list_noUse.add(ticketBean);
                            }
                        }
                    }
                }
            } else {
                showToast("" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }

        // Both sections are redrawn, so a section whose list came back empty is hidden rather than
        // left showing the rows of an earlier load.
        updata_CanUseTicket(list_canUse);
        updata_NoUseTicket(list_noUse);
    }

    private void updata_CanUseTicket(List<TicketBean> list) {
        // Old rows are removed first, so each call rebuilds the section instead of appending;
        // setChecked relies on this to redraw the selection.
        ll_canuse.removeAllViews();
        if (list.size() > 0) {
            ll_canuse.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                final TicketBean ticketBean = list.get(i);

                String money = ticketBean.getMoney();
                String man_money_desc = ticketBean.getMan_money();
                String use_data_type_desc = ticketBean.getUse_type_name();
                String end_time = ticketBean.getEnd_time();
                boolean checked = ticketBean.isChecked();

                View view = LayoutInflater.from(context).inflate(R.layout.item_ticket, null);
                // Each row is full width and 100dp tall, with 15dp side margins and a 17dp gap
                // above, converted to pixels for the current screen.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(context, 100));
                layoutParams.setMargins(DisplayUtils.dp2px(context, 15), DisplayUtils.dp2px(context, 17), DisplayUtils.dp2px(context, 15), DisplayUtils.dp2px(context, 0));
                view.setLayoutParams(layoutParams);

                ImageView checked_img = view.findViewById(R.id.img_ticket_checked);

                TextView tv_money = view.findViewById(R.id.tv_ticket_money);
                TextView tv_money_desc = view.findViewById(R.id.tv_ticket_money_desc);
                TextView tv_desc = view.findViewById(R.id.tv_ticket_desc);
                TextView tv_time = view.findViewById(R.id.tv_ticket_time);

                // The check mark follows the ticket's flag, which is set from discountId on load
                // or by a tap.
                if (checked) {
                    checked_img.setVisibility(View.VISIBLE);
                } else {
                    checked_img.setVisibility(View.GONE);
                }

                tv_money.setText("￥" + money);
                tv_money_desc.setText("满" + man_money_desc + "可用");
                tv_desc.setText(use_data_type_desc);
                tv_time.setText("有效期：" + end_time);

                // Copy of the loop index for the click listener, which needs an effectively final
                // value.
                int index = i;

                view.setOnClickListener(view1 -> {
                    // The list here is list_canUse, so the tap updates its flags and redraws it
                    // before posting the ticket; the screen stays open.
                    setChecked(list, index);
                    EventBus.getDefault().post(new CheckOfferTicketEvent(ticketBean));
                });

                ll_canuse.addView(view);
            }
        } else {
            ll_canuse.setVisibility(View.GONE);
        }
    }

    private void updata_NoUseTicket(List<TicketBean> list) {
        ll_noUse.removeAllViews();
        if (list.size() > 0) {
            ll_noUse.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                TicketBean ticketBean = list.get(i);

                String money = ticketBean.getMoney();
                // Unusable rows fill the same slots from other fields: the name instead of the
                // threshold sentence, and the usage-time type instead of the end date. Their
                // amount is grey, the check mark is hidden, and no click listener is set, so they
                // cannot be picked.
                String man_money_desc = ticketBean.getName();
                String use_data_type_desc = ticketBean.getUse_type_name();
                String end_time = ticketBean.getUse_time_type_name();
                boolean checked = ticketBean.isChecked();

                View view = LayoutInflater.from(context).inflate(R.layout.item_ticket, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(context, 100));
                layoutParams.setMargins(DisplayUtils.dp2px(context, 15), DisplayUtils.dp2px(context, 17), DisplayUtils.dp2px(context, 15), DisplayUtils.dp2px(context, 0));
                view.setLayoutParams(layoutParams);

                ImageView checked_img = view.findViewById(R.id.img_ticket_checked);

                TextView tv_money = view.findViewById(R.id.tv_ticket_money);
                TextView tv_money_desc = view.findViewById(R.id.tv_ticket_money_desc);
                TextView tv_desc = view.findViewById(R.id.tv_ticket_desc);
                TextView tv_time = view.findViewById(R.id.tv_ticket_time);

                tv_money.setTextColor(Color.parseColor("#666666"));
                checked_img.setVisibility(View.GONE);

                tv_money.setText("￥" + money);
                tv_money_desc.setText(man_money_desc);
                tv_desc.setText(use_data_type_desc);
                tv_time.setText("有效期：" + end_time);

                ll_noUse.addView(view);
            }
        } else {
            ll_noUse.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLeftClick(View view) {
        super.onLeftClick(view);
        finish();
    }

    //清空优惠券选中状态
    private void cleanStatu(List<TicketBean> list) {
        // Only the flags change; the caller decides whether to redraw.
        for (int i = 0; i < list.size(); i++) {
            TicketBean ticketBean = list.get(i);
            ticketBean.setChecked(false);
        }
    }

    //设置选中状态
    private void setChecked(List<TicketBean> list, int position) {
        // Clearing every flag first leaves exactly one ticket checked after a tap; for example,
        // tapping row 2 after row 0 was checked leaves only row 2 checked, and the section is
        // redrawn.
        cleanStatu(list);
        TicketBean ticketBean = list.get(position);
        ticketBean.setChecked(true);
        updata_CanUseTicket(list);
    }
}
