/*
 * Loads a list of shopping coupons, shows them in a refreshable list and lets the user pick one,
 * reporting the pick through EventBus as a CheckShopTicketEvent. onCreate reads cardId and type
 * from the intent, then initView wires the views and calls getTicketList. getTicketList posts on a
 * background thread and passes the outcome to the main-thread handler, which calls
 * parseTicketList. list_ticket is the shared state: the adapter renders it, parseTicketList and
 * setEmpty rebuild it, and setChecked and cleanAllChecked flip the checked flag on its rows.
 */
package com.dranonex.yubei.activity.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.adapter.mall.ShoppingTicketAdapter;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mine.MyShoppingTicketBean;
import com.dranonex.yubei.bean.mine.MyShoppingTicketEntity;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.custom.MyLinearLayoutManager;
import com.dranonex.yubei.event.CheckShopTicketEvent;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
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

public class ShopTicketActivity extends BaseActivity{
    private Context context=this;
    private SmartRefreshLayout refreshLayout;
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private TextView tv_noUse,tv_sure;
    private MyLinearLayoutManager layoutManager;

    /**
     * Rows for the adapter. Type 0 rows carry a coupon bean; type 1 (empty) and type 2 (load
     * failure) rows carry null data. The adapter holds this same list, so changes show only after
     * notifyDataSetChanged.
     */
    private List<MyShoppingTicketEntity> list_ticket=new ArrayList<>();
    private ShoppingTicketAdapter adapter;
    /**
     * cardId is the id of the coupon already chosen and is used to pre-check its row; type "4"
     * switches to the hot card endpoint.
     */
    private String cardId, type; // 4:热门


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shop_ticket);

        // type must be supplied, because getTicketList calls type.equals on it.
        cardId=getIntent().getStringExtra("cardId");
        type=getIntent().getStringExtra("type");

        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar=findViewById(R.id.tb_shopTicket);
        refreshLayout=findViewById(R.id.refresh_shopTicket);
        initRefresh(refreshLayout,context);

        recyclerView=findViewById(R.id.rv_shopTicket);
        tv_noUse=findViewById(R.id.tv_shopTicket_noUse);
        tv_sure=findViewById(R.id.tv_shopTicket_sure);

        layoutManager=new MyLinearLayoutManager(context,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets list_ticket itself, not a copy, so the list must not be replaced.
        adapter=new ShoppingTicketAdapter(list_ticket);
        recyclerView.setAdapter(adapter);

        titleBar.setOnTitleBarListener(this);
        tv_noUse.setOnClickListener(this);
        tv_sure.setOnClickListener(this);

        adapter.setOnItemChildClickListener(childClickListener);

        // The first load starts here; after that only pull-to-refresh reloads.
        getTicketList();
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context mContext) {
        super.initRefresh(refreshLayout, mContext);
        refreshLayout.setOnRefreshListener(refreshLayout1 -> doRefresh());
        // Load-more is off because the request always asks for page 1 with up to 30 coupons.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        getTicketList();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()){
            // Unchecks every row and posts a null event, which tells listeners that no coupon is
            // used.
            case R.id.tv_shopTicket_noUse://不使用
                cleanAllChecked(list_ticket);
                EventBus.getDefault().post(new CheckShopTicketEvent(null));
                finish();
                break;
            // Only closes the screen, because the choice was already posted when the row was
            // tapped.
            case R.id.tv_shopTicket_sure://确定
                finish();
                break;
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case 0:
                    refreshLayout.finishRefresh(false);
                    list_ticket.clear();
                    // A failure shows a type 2 row, which keeps it apart from the type 1 row for
                    // an empty result.
                    list_ticket.add(new MyShoppingTicketEntity(2,null));
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    refreshLayout.finishRefresh(true);

                    String data= (String) msg.obj;
                    parseTicketList(data);
                    break;
            }
        }
    };

    /**
     * 设置空布局
     */
    private void setEmpty(){
        // Does not notify the adapter; the caller must do that, as parseTicketList does at its
        // end.
        list_ticket.clear();
        list_ticket.add(new MyShoppingTicketEntity(1,null));
    }

    /**
     * 获取优惠券列表
     */
    private void getTicketList(){

        // The request runs off the main thread, and both callbacks forward to the handler instead
        // of touching views.
        new Thread(){
            @Override
            public void run() {
                super.run();
                List<RParams> paramsList=new ArrayList<>();
                paramsList.add(new RParams("status","1"));
                paramsList.add(new RParams("page","1"));
                paramsList.add(new RParams("pageSize","30"));
                String path= type.equals("4") ? StringUtil.GetHotCardList :  StringUtil.getShoppingCard;
                Log.i("aaaaa",path);
                OkHttpUtils.doPost(context, path,paramsList, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read here; a body that is not JSON reaches parseTicketList
                        // and ends in its catch block.
                        String data=response.body().string();
                        Message message=handler.obtainMessage();
                        message.what=1;
                        message.obj=data;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();


    }

    /**
     * 解析优惠券列表
     */
    private void parseTicketList(String data){
        try {
            Log.i("data",data);
            JSONObject object=new JSONObject(data);
            // A missing status_code or message throws JSONException, which leads to the empty row.
            int status_code=object.getInt("status_code");
            String message=object.getString("message");

            if (status_code==200){
                list_ticket.clear();
                JSONArray data_array=object.getJSONArray("data");
                // For example, "data":[] takes the else branch and leaves a single type 1 row.
                if (null!=data_array&&data_array.length()>0){
                    for (int i=0;i<data_array.length();i++){
                        JSONObject data_=(JSONObject) data_array.get(i);
                        // optInt gives 0 when id is missing. A coupon with id 12 becomes "12", and
                        // it is pre-checked when cardId is "12".
                        String id=String.valueOf(data_.optInt("id"));
                        MyShoppingTicketBean ticketBean=new Gson().fromJson(data_.toString(),MyShoppingTicketBean.class);
                        if (id.equals(cardId)){
                            ticketBean.setChecked(true);
                        }
                        list_ticket.add(new MyShoppingTicketEntity(0,ticketBean));
                    }
                }else{
                    setEmpty();
                }

            }else{
                showToast(message+"");
                setEmpty();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
            setEmpty();

        }
        // One notify covers every branch above, including the error paths.
        adapter.notifyDataSetChanged();
    }

    private BaseQuickAdapter.OnItemChildClickListener childClickListener=(adapter, view, position) -> {
        if (view.getId()==R.id.item_ticket){//选择优惠券
            MyShoppingTicketBean ticketBean=list_ticket.get(position).getData();
            // Tapping a row that is already checked does nothing and posts no event.
            if (!ticketBean.isChecked()){
                //选中
                setChecked(list_ticket,position);
                EventBus.getDefault().post(new CheckShopTicketEvent(ticketBean));
            }
        }
    };


    @Override
    public void onLeftClick(View v) {
        finish();
    }


    /**
     * 选中checked
     */
    private void setChecked(List<MyShoppingTicketEntity> list,int position){
        // Clearing first means at most one coupon is checked at any time.
        cleanAllChecked(list);
        MyShoppingTicketBean ticketBean= list.get(position).getData();
        ticketBean.setChecked(true);

        adapter.notifyDataSetChanged();
    }

    private void cleanAllChecked(List<MyShoppingTicketEntity> list){
        for (int i=0;i<list.size();i++){
            // Only type 0 rows are touched, because the other row types hold null data.
            if (list.get(i).getItemType()==0){
                MyShoppingTicketBean ticketEntity=list.get(i).getData();
                ticketEntity.setChecked(false);
            }
        }
    }

}
