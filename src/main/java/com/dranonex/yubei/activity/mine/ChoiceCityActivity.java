/*
 * Fetches the city list from the server and returns the tapped city through the default EventBus
 * as a ChoiceCityEvent carrying its CityProxyBean. getListData runs the request on a new thread,
 * and its callback passes the body or a failure to handler. On handler's thread the JSON is parsed
 * into list_city and the adapter is redrawn. The whole list arrives in one response, so only
 * pull-down refresh is offered, and each successful fetch replaces the list.
 */
package com.dranonex.yubei.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.adapter.mine.ChoiceCityAdapter;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mine.CityProxyBean;
import com.dranonex.yubei.custom.MyLinearLayoutManager;
import com.dranonex.yubei.event.ChoiceCityEvent;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceCityActivity extends BaseActivity
{

    private Context context = this;
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private MyLinearLayoutManager layoutManager;
    private SmartRefreshLayout refreshLayout;
    private ChoiceCityAdapter adapter;
    /**
     * Adapter's backing list, changed in place. It holds only parsed cities and never placeholder
     * rows, so a response with no cities shows an empty list.
     */
    private List<CityProxyBean> list_city = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_choice_city);
        initView();
    }

    @Override
    public void initView()
    {
        super.initView();
        titleBar = findViewById(R.id.tb_choiceCity);
        refreshLayout = findViewById(R.id.refresh_choiceCity);
        // Set up before the first fetch, since handler ends the refresh animation on
        // refreshLayout.
        initRefresh(refreshLayout,context);
        recyclerView = findViewById(R.id.rv_choiceCity);
        layoutManager = new MyLinearLayoutManager(context, MyLinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChoiceCityAdapter(list_city);
        recyclerView.setAdapter(adapter);
        titleBar.setOnTitleBarListener(this);
        adapter.setOnItemChildClickListener(childClickListener);
        getListData();
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context)
    {
        super.initRefresh(refreshLayout,context);
        // Load-more is switched off because the endpoint is requested without paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refreshLayout)
            {
                doRefresh();
            }
        });
    }

    @Override
    public void doRefresh()
    {
        super.doRefresh();
        getListData();
    }

    @Override
    public void onLeftClick(View view)
    {
        super.onLeftClick(view);
        finish();
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        view.getId();
    }

    /**
     * Only taps on tv_choice_choiceCity count. The row's CityProxyBean is posted in a
     * ChoiceCityEvent and the screen closes.
     */
    private BaseQuickAdapter.OnItemChildClickListener childClickListener = (adapter, view, position) -> {
        int id = view.getId();
        if(id == R.id.tv_choice_choiceCity){
            /** 城市选择成功并返回    **/
            CityProxyBean bean = list_city.get(position);
            EventBus.getDefault().post(new ChoiceCityEvent(bean));
            finish();
        }
    };

    /** 获取列表数据   **/
    private void getListData(){
        new Thread(){
            @Override
            public void run()
            {
                super.run();
                OkHttpUtils.doPost(context, StringUtil.getCityProxyList, new Callback()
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

    /** 解析列表数据    **/
    private void parseListData(String json){
        sLog(json);
        try
        {
            JSONObject obj = new JSONObject(json);
            int status_code = obj.getInt("status_code");
            String message = obj.getString("message");
            if(status_code == 200){
                // The old rows are cleared only on status 200, so each successful fetch fully
                // replaces them; a 200 with an empty data array leaves the list empty.
                list_city.clear();
                JSONArray data = obj.getJSONArray("data");
                if(data!=null && data.length()>0){
                    for(int i=0;i<data.length();i++){
                        JSONObject data_single = (JSONObject) data.get(i);
                        // Each element needs id and name strings. A missing key throws
                        // JSONException and ends the loop, leaving only the rows parsed before it.
                        String id = data_single.getString("id");
                        String name = data_single.getString("name");
                        list_city.add(new CityProxyBean(id,name));
                    }
                }
            }else{
                // On a non-200 status or malformed JSON the earlier rows stay on screen.
                showToast(""+message);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            dateErr(e);
        }
        // Called on every path, including failures that left list_city unchanged.
        adapter.notifyDataSetChanged();
    }

    /**
     * Created during activity construction, so it is bound to the main thread's Looper and may
     * change views and list_city.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what){
                // A failed request only ends the refresh as failed. The list keeps what it showed
                // before, which is empty after the first launch.
                case 0:
                    /** 请求失败    **/
                    refreshLayout.finishRefresh(false);
                    break;
                // Success ends the refresh before parsing, so a non-200 answer still counts as a
                // finished refresh.
                case 1:
                    /** 请求成功    **/
                    refreshLayout.finishRefresh(true);
                    String json = (String)msg.obj;
                    parseListData(json);
                    break;
            }
        }
    };

}
