/*
 * Shows a refreshable list of notices fetched from the server. initView and each pull-to-refresh
 * call getInformationList, which starts the request from a worker thread. The response callback
 * hands the body to the handler, which runs on the thread that created the activity, so parsing
 * and adapter updates happen there. Parsed beans are sorted, locally stored InformationBean rows
 * are deleted, and the list is rebuilt as type-0 rows, or as one type-2 row with no bean when
 * nothing was parsed. Loading more is turned off, so each result replaces the whole list.
 */
package com.dranonex.yubei.activity.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.adapter.homepage.InformationAdapter;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.homepage.InformationBean;
import com.dranonex.yubei.bean.homepage.InformationEntity;
import com.dranonex.yubei.custom.MyLinearLayoutManager;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class InformationActivity extends BaseActivity {
    private Context context = this;

    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;


    /**
     * The adapter is built on this list, which is only cleared and refilled in place, followed by
     * notifyDataSetChanged.
     */
    private List<InformationEntity> list_data = new ArrayList<>();
    /**
     * Holds the beans from the latest response and is cleared at the start of each parse.
     */
    private List<InformationBean> list_information = new ArrayList<>();

    private MyLinearLayoutManager layoutManager;
    private InformationAdapter adapter;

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
                    String obj = (String) msg.obj;
                    parseInformationList(obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_information);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar = findViewById(R.id.tb_information);
        refreshLayout = findViewById(R.id.refresh_information);
        initRefresh(refreshLayout, context);
        recyclerView = findViewById(R.id.rv_information);
        layoutManager = new MyLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new InformationAdapter(list_data);
        recyclerView.setAdapter(adapter);

        titleBar.setOnTitleBarListener(this);
        adapter.setOnItemChildClickListener(childClickListener);
        getInformationList();
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        refreshLayout.setOnRefreshListener(refreshLayout1 -> doRefresh());
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        getInformationList();
    }

    private void initData(List<InformationBean> list){
        list_data.clear();
        // An empty list still produces one row, a type-2 entity with a null bean, so the adapter
        // always has a row to show.
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                list_data.add(new InformationEntity(0,list.get(i)));
            }
        }else {
            list_data.add(new InformationEntity(2,null));
        }
        adapter.notifyDataSetChanged();
    }

    private List<InformationBean> searchLocal(){
        List<InformationBean> list = new ArrayList<>();
        // A null result from LitePal is replaced by an empty list, so callers can iterate without
        // a null check.
        List<InformationBean> list_data = LitePal.findAll(InformationBean.class);
        if (list_data == null){
            return list;
        }else {
            return list_data;
        }
    }

    private void cleanLocal(){
        LitePal.deleteAll(InformationBean.class);
    }

    private void addAllData(List<InformationBean> list){
        // Deletes every locally stored InformationBean before rebuilding the rows. Nothing new is
        // saved here.
        cleanLocal();
        initData(list);
    }

    private void initData2(){

    }

    private BaseQuickAdapter.OnItemChildClickListener childClickListener = (adapter, view, position) -> {
       switch (view.getId()){
           default:
               break;
       }
    };

    private void getInformationList(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                // The thread only starts the request. Results arrive through the callback and are
                // forwarded to the handler instead of touching views from the callback.
                OkHttpUtils.doPost(context, StringUtil.getNotice, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read into a String here, off the handler's thread, and
                        // passed along as the message object.
                        String string = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = string;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    private void parseInformationList(String obj){
        list_information.clear();
        try {
            JSONObject jsonObject = new JSONObject(obj);
            // getInt and getString throw if status_code or message is missing, which lands in the
            // catch block.
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200){
                JSONArray dataArray = jsonObject.getJSONArray("data");
                if (dataArray != null && dataArray.length()>0){
                    for (int i=0;i<dataArray.length();i++){
                        JSONObject jsonObject1 = (JSONObject) dataArray.get(i);
                        Gson gson = new Gson();
                        InformationBean bean = gson.fromJson(jsonObject1.toString(),InformationBean.class);
                        // Inserting at index 0 reverses the server order, so items A, B, C become
                        // C, B, A before the sort below.
                        list_information.add(0,bean);
                    }
                }
            }else {
                // A non-200 status leaves the bean list empty, so the screen ends up with the
                // single type-2 row.
                showToast(""+message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
        // This runs even after a JSON error, so anything parsed before the failure is still sorted
        // and shown. The sort relies on InformationBean's own ordering.
        Collections.sort(list_information);
        addAllData(list_information);
    }

    @Override
    public void onLeftClick(View view) { //点击左边
        super.onLeftClick(view);
        finish();
    }
}
