/*
 * Lists the user's bank or credit cards one page at a time and returns either the chosen card or a
 * choice to pay from balance through the default EventBus. The int extra "type" (default 2) sets
 * the add-button label, the add screen that opens, the type sent to the server, and whether a
 * kind-3 balance row heads the list. getListData fetches a page of 30 on a new thread and passes
 * the body or a failure to handler. On handler's thread, parseListData appends to or rebuilds
 * list_bank and takes pageCount from the response meta. currentPage and pageCount are shared by
 * refresh, load-more and the handler, and together they decide whether more pages are requested.
 */
package com.dranonex.yubei.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.adapter.mine.ChoiceBankAdapter;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mine.BankBean;
import com.dranonex.yubei.bean.mine.BankEntity;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.custom.MyLinearLayoutManager;
import com.dranonex.yubei.event.BankCardChangedEvent;
import com.dranonex.yubei.event.ChoiceBankEvent;
import com.dranonex.yubei.event.ChoiceYueEvent;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comments：银行卡选择界面  type为1表示银行卡  type为2表示信用卡  type为4时列表首项为余额
 */
public class ChoiceBankActivity extends BaseActivity
{

    private Context            context     = this;
    private TitleBar           titleBar;
    private RecyclerView       recyclerView;
    private MyLinearLayoutManager        layoutManager;
    private SmartRefreshLayout refreshLayout;
    private ChoiceBankAdapter adapter;
    /**
     * Adapter's backing list, changed in place: page 1 replaces its contents and later pages
     * append to it.
     */
    private List<BankEntity> list_bank = new ArrayList<>();
    private int type = 2;
    /**
     * Pages count from 1. pageCount holds the server's last_page and starts at 1, so load-more
     * does nothing until a response reports more pages.
     */
    private int currentPage    = 1;
    private int               pageCount   = 1;
    private TextView tv_addBank;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_choice_bank);
        // Read before initView, which uses type for the button label, the adapter and the first
        // request.
        type = getIntent().getIntExtra("type",2);
        initView();
    }


    @Override
    public void initView()
    {
        super.initView();
        titleBar = findViewById(R.id.tb_choiceBank);
        refreshLayout = findViewById(R.id.refresh_choiceBank);
        initRefresh(refreshLayout,context);
        recyclerView = findViewById(R.id.rv_choiceBank);
        tv_addBank = findViewById(R.id.tv_addBank);
        // Only type 2 gets the credit-card label; 1, 3, 4 and any other value get the bank-card
        // label, in line with go2AddCard.
        if(type == 1){
            tv_addBank.setText("添加银行卡");
        }else if(type == 2){
            tv_addBank.setText("添加信用卡");
        }else{
            tv_addBank.setText("添加银行卡");
        }
        layoutManager = new MyLinearLayoutManager(context, MyLinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChoiceBankAdapter(list_bank,context,type);
        recyclerView.setAdapter(adapter);
        titleBar.setOnTitleBarListener(this);
        tv_addBank.setOnClickListener(this);
        adapter.setOnItemChildClickListener(childClickListener);
        getListData(currentPage,type);
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context)
    {
        super.initRefresh(refreshLayout,context);
        refreshLayout.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refreshLayout)
            {
                doRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout)
            {
                // With last_page 3 and currentPage 2, this fetches page 3. Once currentPage
                // reaches 3, further pulls only mark that no more data exists.
                if(currentPage < pageCount){
                    doLoadMore();
                }else{
                    refreshLayout.setNoMoreData(true);
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void doRefresh()
    {
        super.doRefresh();
        // Returning to page 1 also clears the no-more-data flag set at the last page, so load-more
        // works again after a refresh.
        currentPage = 1;
        refreshLayout.setNoMoreData(false);
        getListData(currentPage,type);
    }

    @Override
    public void doLoadMore()
    {
        super.doLoadMore();
        // currentPage advances before the request, and handler steps it back if that page fails.
        currentPage = currentPage + 1;
        getListData(currentPage,type);
    }

    /**
     * Any BankCardChangedEvent delivered through EventBus restarts the list from page 1.
     */
    @Subscribe
    public void bankListChanged(BankCardChangedEvent event) {
        doRefresh();
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        int id = view.getId();
        if(id == R.id.tv_addBank){
            go2AddCard();
        }
    }

    @Override
    public void onLeftClick(View view)
    {
        super.onLeftClick(view);
        finish();
    }

    /**
     * Card rows respond on tv_choice_choiceBank and post their BankBean in a ChoiceBankEvent. The
     * balance row responds on tv_choice_choiceYue and posts an empty ChoiceYueEvent. Either way
     * the screen closes.
     */
    private BaseQuickAdapter.OnItemChildClickListener childClickListener = (adapter, view, position) -> {
        int id = view.getId();
        if(id == R.id.tv_choice_choiceBank){
            /** 选择银行卡   **/
            BankBean data = list_bank.get(position).getData();
            EventBus.getDefault().post(new ChoiceBankEvent(data));
            finish();
        }else if(id == R.id.tv_choice_choiceYue){
            /** 选择使用余额支付    **/
            EventBus.getDefault().post(new ChoiceYueEvent());
            finish();
        }
    };

    /** 获取银行卡列表数据   **/
    private void getListData(int currentPage,int type){
        // currentPage and type here are the method's parameters, copied when the thread is
        // created, so the request asks for the page chosen at call time. parseListData later reads
        // the fields instead.
        new Thread(){
            @Override
            public void run()
            {
                super.run();
                List<RParams> list = new ArrayList<>();
                list.add(new RParams("page",""+currentPage));
                list.add(new RParams("pageSize","30"));
                // Types 1 and 2 are sent as they are, 3 and 4 are both sent as 1, and any other
                // value sends no type parameter.
                if(type == 1 || type==2){
                    list.add(new RParams("type",""+type));
                }else if(type == 3 || type == 4){
                    list.add(new RParams("type","1"));
                }
                OkHttpUtils.doPost(context, StringUtil.getBankCardList, list, new Callback()
                {
                    @Override
                    public void onFailure(Call call, IOException e)
                    {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException
                    {
                        // May run off the main thread, so it only forwards the raw body to handler
                        // as message 1.
                        String string = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = string;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /** 解析列表数据   **/
    private void parseListData(String json){
        sLog(json);
        try
        {
            JSONObject obj = new JSONObject(json);
            int status_code = obj.getInt("status_code");
            String message = obj.getString("message");
            if(status_code == 200){
                // Page 1 starts a fresh list. For type 4 the kind-3 balance row goes in first, so
                // it stays on top as card pages are appended after it.
                if(currentPage == 1) list_bank.clear();
                if(type == 4 && currentPage == 1){
                    list_bank.add(new BankEntity(3,null));
                }
                // getJSONObject throws when meta is missing, so a success response without meta
                // goes to the catch block and none of its cards are added.
                JSONObject meta = obj.getJSONObject("meta");
                if(meta!=null){
                    pageCount = meta.getInt("last_page");
                }
                JSONArray data = obj.getJSONArray("data");
                if(data!=null && data.length()>0){
                    for(int i=0;i<data.length();i++){
                        JSONObject data_single = (JSONObject) data.get(i);
                        BankBean bean = new Gson().fromJson(data_single.toString(), BankBean.class);
                        list_bank.add(new BankEntity(0,bean));
                    }
                }else{
                    // An empty page goes to setEmpty, which acts only on page 1.
                    setEmpty();
                }
            }else{
                showToast(""+message);
                setEmpty();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            dateErr(e);
            setEmpty();
        }
        adapter.notifyDataSetChanged();
    }

    /** 设置空布局   **/
    private void setEmpty(){
        // For type 1 with an empty page 1, the list is left with one kind-1 row. For type 4, only
        // the balance row added earlier remains. An empty later page leaves the cards already
        // loaded as they are.
        if(type != 4 && currentPage==1){
            list_bank.clear();
            list_bank.add(new BankEntity(1,null));
        }
    }

    /**
     * Created during activity construction, so it is bound to the main thread's Looper; the list
     * and views change only here.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what){
                // Both the refresh and the load-more indicators are ended, because the handler
                // cannot tell which gesture started the request. A failed page 1 shows a single
                // kind-2 row. A failed later page keeps the rows and steps currentPage back, for
                // example from 3 to 2, so the next load-more asks for page 3 again.
                case 0:
                    /** 请求失败    **/
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    if(currentPage == 1){
                        list_bank.clear();
                        list_bank.add(new BankEntity(2,null));
                        adapter.notifyDataSetChanged();
                    }else{
                        currentPage = currentPage - 1;
                    }
                    break;
                // Both indicators end as successful before parsing; parseListData reports a
                // non-200 status with a toast.
                case 1:
                    /** 请求成功    **/
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                    String json = (String)msg.obj;
                    parseListData(json);
                    break;
            }
        }
    };

    /** 跳转至添加银行卡或信用卡界面   **/
    private void go2AddCard(){
        // Only type 2 opens the credit-card form; every other type opens the bank-card form.
        if(type == 1){
            addBankCard();
        }else if(type == 2){
            addCreditCard();
        }else{
            addBankCard();
        }
    }

    /** 添加  **/
    private void addBankCard(){
        /** 添加银行卡   **/
        Intent intent = new Intent(context, AddBankCardActivity.class);
        startActivity(intent);
    }

    private void addCreditCard(){
        /** 添加信用卡    **/
        Intent intent = new Intent(context, AddCreditCardActivity.class);
        startActivity(intent);
    }
}
