/*
 * Shows the user's bank cards in a paged, pull-to-refresh list and lets them pick one for payment.
 * initView sets up the list and requests page 1. The refresh and load-more listeners adjust
 * currentPage and call getListData, which sends the request and passes the result to handler as
 * message 0 (failure) or 1 (response body). On success, parseListData clears or extends list_bank
 * and updates pageCount. Tapping a card posts a ChoicePayBankEvent with its BankBean and closes
 * the screen, while a BankCardChangedEvent reloads from page 1.
 */
package com.dranonex.yubei.activity.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.mine.AddBankCardActivity;
import com.dranonex.yubei.activity.mine.AddCreditCardActivity;
import com.dranonex.yubei.adapter.mall.ChoicePayBankAdapter;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mine.BankBean;
import com.dranonex.yubei.bean.mine.BankEntity;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.custom.MyLinearLayoutManager;
import com.dranonex.yubei.event.BankCardChangedEvent;
import com.dranonex.yubei.event.ChoicePayBankEvent;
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
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//选择支付银行
public class ChoicePayBankActivity extends BaseActivity {

    private Context context = this;
    /**
     * Backing list shared with the adapter. Entries built with first argument 0 hold a card;
     * entries built with 1 or 2 and null data are single placeholder rows for an empty or a failed
     * first page.
     */
    private List<BankEntity> list_bank = new ArrayList<>();

    /**
     * Page last requested, starting at 1; handler steps it back by one when a load-more request
     * fails.
     */
    private int currentPage = 1;
    /**
     * last_page from the latest successful response; load-more only requests while currentPage is
     * below it.
     */
    private int pageCount = 1;

    private ChoicePayBankAdapter adapter;
    private MyLinearLayoutManager layoutManager;


    @BindView(R.id.tb_choicePayBank)
    TitleBar titleBar;
    @BindView(R.id.rv_choicePayBank)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_choicePayBank)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_choicePayBank_addBankCard)
    TextView tv_addBankCard;
    @BindView(R.id.tv_choicePayBank_addCreditCard)
    TextView tv_addCreditCard;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.layout_choice_pay_bank);

        initView();
    }

    @Override
    public void initView() {
        super.initView();
        initRefresh(refreshLayout, context);
        layoutManager = new MyLinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChoicePayBankAdapter(list_bank, context);
        recyclerView.setAdapter(adapter);

        titleBar.setOnTitleBarListener(this);
        adapter.setOnItemChildClickListener(childClickListener);
        // Initial load; currentPage is still 1 at this point.
        getListData(currentPage);
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            // Example: with last_page 3, pages 2 and 3 are fetched. Once currentPage is 3, the
            // next pull marks no more data instead of requesting page 4.
            if (currentPage < pageCount) {
                doLoadMore();
            } else {
                refreshlayout.setNoMoreData(true);
                refreshlayout.finishLoadMore();
            }
        });
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            doRefresh();
        });
    }

    //点击事件
    @OnClick({R.id.tv_choicePayBank_addBankCard, R.id.tv_choicePayBank_addCreditCard})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_choicePayBank_addBankCard:
                //添加储蓄卡
                startActivity(new Intent(context, AddBankCardActivity.class));
                break;
            case R.id.tv_choicePayBank_addCreditCard:
                //添加信用卡
                startActivity(new Intent(context, AddCreditCardActivity.class));
                break;
        }
    }

    //刷新
    @Override
    public void doRefresh() {
        super.doRefresh();

        // Back to the first page, and the no-more-data flag is cleared so load-more works again
        // after the last page was reached earlier.
        currentPage = 1;
        refreshLayout.setNoMoreData(false);
        getListData(currentPage);
    }

    //加载更多
    @Override
    public void doLoadMore() {
        super.doLoadMore();

        // Advanced before the request is sent; handler undoes this on failure, so the same page is
        // tried again next time.
        currentPage = currentPage + 1;
        getListData(currentPage);
    }

    //列表点击
    private BaseQuickAdapter.OnItemChildClickListener childClickListener = (adapter, view, position) -> {
        switch (view.getId()) {
            case R.id.item_choicePayBank:
                //选中支付银行卡
                BankBean bankBean = list_bank.get(position).getData();
                EventBus.getDefault().post(new ChoicePayBankEvent(bankBean));
                finish();
                break;
        }
    };

    //银行卡列表更改时
    @Subscribe
    public void bankListChanged(BankCardChangedEvent event){
        doRefresh();
    }

    //数据为空时,设置一条空数据
    private void setEmpty() {
        // Only page 1 is replaced; an empty or failed later page leaves the cards already loaded
        // in place.
        if (currentPage == 1) {
            list_bank.clear();
            list_bank.add(new BankEntity(1, null));
        }
    }

    //获取银行卡列表
    private void getListData(int currentPage) {
        // The request starts on a new thread, and both callbacks only send messages to handler, so
        // list and view changes are left to handler's thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> rParamsList = new ArrayList<>();
                // Uses the page passed in, fixed at call time, not the field; page size is always
                // 30.
                rParamsList.add(new RParams("page", "" + currentPage));
                rParamsList.add(new RParams("pageSize", "30"));
                OkHttpUtils.doPost(context, StringUtil.getBankCardList, rParamsList, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read here on the callback thread, and only the resulting
                        // string is handed on for parsing.
                        String str_response = response.body().string();

                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = str_response;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    //解析银行卡列表数据
    private void parseListData(String str_response){
        sLog(str_response);
        try {
            JSONObject jsonObject = new JSONObject(str_response);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200) {
                //第一页时清空,加载更多时追加
                if (currentPage == 1) {
                    list_bank.clear();
                }
                //解析分页
                JSONObject jsonObject_meta = jsonObject.getJSONObject("meta");
                if (jsonObject_meta != null) {
                    // Feeds the currentPage < pageCount check in the load-more listener.
                    pageCount = jsonObject_meta.getInt("last_page");
                }
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = (JSONObject) jsonArray.get(i);
                        // Each array element is turned into a BankBean with Gson and wrapped with
                        // type 0.
                        BankBean bankBean = new Gson().fromJson(item.toString(), BankBean.class);
                        list_bank.add(new BankEntity(0, bankBean));
                    }
                } else {
                    //数据为空时
                    setEmpty();
                }
            } else {
                // On a status other than 200 the server message is shown, and page 1 falls back to
                // the empty placeholder.
                showToast("" + message);
                //数据为空时
                setEmpty();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparsable JSON also ends in setEmpty, and notifyDataSetChanged below still runs, so
            // the list redraws in every case.
            dateErr(e);
            //数据为空时
            setEmpty();
        }
        adapter.notifyDataSetChanged();
    }
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Both finish calls are made because the same handler serves refresh and
                    // load-more, whichever one is running.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    // A failed first page shows one placeholder with code 2. A failed later page
                    // keeps the list and steps currentPage back, e.g. a failure on page 3 returns
                    // it to 2.
                    if (currentPage == 1) {
                        list_bank.clear();
                        list_bank.add(new BankEntity(2, null));
                        adapter.notifyDataSetChanged();
                    } else {
                        currentPage = currentPage - 1;
                    }
                    break;
                case 1:
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                    String str_response = (String) msg.obj;
                    parseListData(str_response);
                    break;
            }
        }
    };

    //标题栏点击事件
    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        // The left title-bar button closes the screen without posting a selection.
        finish();
    }
}
