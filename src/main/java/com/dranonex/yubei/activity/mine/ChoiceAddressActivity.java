/*
 * Shows the user's shipping addresses in a pull-to-refresh list and returns the tapped one through
 * the default EventBus. getListData starts a request on a new thread. Its OkHttp callback passes
 * either the body or a failure to handler, which rebuilds list_data on its own thread and redraws
 * the adapter. The list is fetched from initView, on every pull-down refresh and whenever an
 * AddressChangeEvent arrives. A right title-bar click opens the add-address screen.
 */
package com.dranonex.yubei.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.adapter.mine.ChoiceAddressAdapter;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mine.AddressBean;
import com.dranonex.yubei.bean.mine.AddressEntity;
import com.dranonex.yubei.custom.MyLinearLayoutManager;
import com.dranonex.yubei.event.AddressChangeEvent;
import com.dranonex.yubei.event.ChoiceAddressEvent;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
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
 * Comments：收货地址选择界面
 */
public class ChoiceAddressActivity extends BaseActivity
{

    private Context            context     = this;
    private TitleBar           titleBar;
    private RecyclerView       recyclerView;
    private MyLinearLayoutManager        layoutManager;
    private SmartRefreshLayout refreshLayout;
    private ChoiceAddressAdapter adapter;
    /**
     * Backing list given to the adapter when it is built. It is cleared and refilled in place, so
     * the adapter always reads the same list object. Entries built with a null bean fill it on
     * their own when there are no addresses or loading failed.
     */
    private List<AddressEntity> list_data = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_choice_address);
        initView();
    }

    @Override
    public void initView()
    {
        super.initView();
        titleBar = findViewById(R.id.tb_choiceAddress);
        refreshLayout = findViewById(R.id.refresh_choiceAddress);
        // refreshLayout is assigned before this, since handler later ends the refresh animation on
        // that field.
        initRefresh(refreshLayout,context);
        recyclerView = findViewById(R.id.rv_choiceAddress);
        layoutManager = new MyLinearLayoutManager(context, MyLinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChoiceAddressAdapter(list_data);
        recyclerView.setAdapter(adapter);
        titleBar.setOnTitleBarListener(this);
        adapter.setOnItemChildClickListener(childClickListener);
        getListData();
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
        // The addresses come in one unpaged response, so only pull-down refresh is enabled.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void doRefresh()
    {
        super.doRefresh();
        getListData();
    }

    /**
     * Refetches the whole list whenever an AddressChangeEvent is delivered to this activity
     * through EventBus.
     */
    @Subscribe
    public void addressListChanged(AddressChangeEvent event) {
        doRefresh();
    }

    @Override
    public void onLeftClick(View view)
    {
        super.onLeftClick(view);
        finish();
    }

    @Override
    public void onRightClick(View view)
    {
        super.onRightClick(view);
        go2AddAddress();
    }

    /**
     * Only taps on the item_choiceAddress view count. The row's AddressBean is posted as a
     * ChoiceAddressEvent and the screen closes, so the result travels over EventBus rather than as
     * an activity result.
     */
    private BaseQuickAdapter.OnItemChildClickListener childClickListener = (adapter, view, position) -> {
        int id = view.getId();
        if(id == R.id.item_choiceAddress){
            AddressBean data = list_data.get(position).getData();
            EventBus.getDefault().post(new ChoiceAddressEvent(data));
            finish();
        }
    };

    /** 获取列表数据  **/
    private void getListData(){
        new Thread(){
            @Override
            public void run()
            {
                super.run();
                // These callback methods may run off the main thread, so they never touch views.
                // They only send message 0 for a failure or message 1 with the body text to
                // handler.
                OkHttpUtils.doPost(context, StringUtil.getAddressList, new Callback()
                {
                    @Override
                    public void onFailure(Call call, IOException e)
                    {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException
                    {
                        String string;
                        try
                        {
                            // Reading the body can throw on its own; that case is reported as
                            // message 0, the same as a failed request.
                            string = response.body().string();
                        }
                        catch (IOException e)
                        {
                            handler.sendEmptyMessage(0);
                            return;
                        }
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = string;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /** 解析列表数据  **/
    private void parseListData(String json){
        try
        {
            JSONObject obj = new JSONObject(json);
            int status_code = obj.getInt("status_code");
            String message = obj.getString("message");
            if(status_code == 200){
                // On status 200 the list is rebuilt from scratch: each element of data becomes a
                // kind-0 entry holding a Gson-parsed AddressBean, so three objects give three
                // rows.
                list_data.clear();
                JSONArray data = obj.getJSONArray("data");
                if(data!=null && data.length()>0){
                    for(int i=0;i<data.length();i++){
                        JSONObject jo = (JSONObject) data.get(i);
                        AddressBean bean = new Gson().fromJson(jo.toString(), AddressBean.class);
                        list_data.add(new AddressEntity(0,bean));
                    }
                }else{
                    // An empty data array becomes a single kind-1 entry, the same entry used for a
                    // non-200 status or unparsable JSON.
                    list_data.clear();
                    list_data.add(new AddressEntity(1,null));
                }
            }else{
                // On a non-200 status the server's message is shown and the list collapses to the
                // kind-1 entry.
                showToast(""+message);
                list_data.clear();
                list_data.add(new AddressEntity(1,null));
            }
        }
        catch (JSONException e)
        {
            // A body that is not JSON, or that lacks status_code, message or data, throws here.
            e.printStackTrace();
            dateErr(e);
            list_data.clear();
            list_data.add(new AddressEntity(1,null));
        }
        // Runs on every path, since every branch above has changed list_data.
        adapter.notifyDataSetChanged();
    }

    /**
     * Created with the no-argument constructor while the activity is being constructed, so it is
     * bound to the main thread's Looper and may change views and list_data.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what){
                // Message 0 means the request or the body read failed. The refresh ends as failed
                // and the list becomes one kind-2 entry, which differs from the kind-1 entry used
                // when the server answers with no addresses.
                case 0:
                    /** 请求失败  **/
                    refreshLayout.finishRefresh(false);
                    showToast("获取收货地址失败");
                    list_data.clear();
                    list_data.add(new AddressEntity(2,null));
                    adapter.notifyDataSetChanged();
                    break;
                // Message 1 ends the refresh as successful before parsing, so a non-200 or
                // malformed body still counts as a finished refresh. parseListData then decides
                // which rows appear.
                case 1:
                    /** 请求成功  **/
                    refreshLayout.finishRefresh(true);
                    String json = (String)msg.obj;
                    parseListData(json);
                    break;
            }
        }
    };

    /** 去添加新地址的操作  **/
    private void go2AddAddress(){
        Intent intent = new Intent(context, AddNewAddressActivity.class);
        startActivity(intent);
    }
}
