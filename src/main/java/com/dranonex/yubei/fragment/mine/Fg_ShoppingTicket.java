/*
 * Shows the shopping tickets for one status in a pull-to-refresh list, fetched from the server one
 * page at a time. Each fetch runs on a new thread and posts its outcome to a Handler.
 * handleMessage stops the refresh or load-more animation, then either shows a failure entry or
 * passes the JSON to parseTicketData. currentPage and pageCount are shared by the listeners, the
 * handler and the parser. Refresh resets to page 1, load more advances only while currentPage is
 * below the server's last_page, and failures step the page back so the same page is requested
 * again.
 */
package com.dranonex.yubei.fragment.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.adapter.mine.MyShoppingTicketAdapter;
import com.dranonex.yubei.base.BaseFragment;
import com.dranonex.yubei.bean.mine.MyShoppingTicketBean;
import com.dranonex.yubei.bean.mine.MyShoppingTicketEntity;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.custom.MyLinearLayoutManager;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fg_ShoppingTicket extends BaseFragment {
    private Context context;
    /**消费券列表*/
    private List<MyShoppingTicketEntity> list_data = new ArrayList<>();
    private MyShoppingTicketAdapter adapter;
    private MyLinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Sent to the server as the status filter. It is set by the status constructor and restored
     * from the arguments in onAttach.
     */
    private int status = 1;
    /**
     * The 1-based page of the latest request. Page 1 results replace list_data; later pages are
     * appended.
     */
    private int currentPage = 1;
    /**
     * Taken from meta.last_page. Starting at 1 blocks load more until a response reports more
     * pages. Example: with last_page 3, loads are allowed while currentPage is 1 or 2; at 3 the
     * listener marks no more data.
     */
    private int pageCount = 1;

    /**构造方法*/
    public Fg_ShoppingTicket(int status){
        this.status = status;
        // The status is also kept in the arguments, so an instance rebuilt with the no-arg
        // constructor gets it back in onAttach.
        Bundle args = new Bundle();
        args.putInt("status", status);
        setArguments(args);
    }

    /**
     * Used when the system recreates the fragment; status then comes back from the arguments.
     */
    public Fg_ShoppingTicket(){
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        if (getArguments() != null) {
            status = getArguments().getInt("status");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_my_ticket, container,false);
        initView(view);

        return view;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        refreshLayout = view.findViewById(R.id.refresh_myTicket);
        initRefresh(refreshLayout,context);

        recyclerView = view.findViewById(R.id.rv_myTicket);
        layoutManager = new MyLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MyShoppingTicketAdapter(list_data);
        recyclerView.setAdapter(adapter);
        getShoppingTicketData(status,currentPage);
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                doRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for another page only while the server reports more. Otherwise it stops the
                // footer and marks the list as finished.
                if(currentPage<pageCount){
                    doLoadMore();
                }else{
                    refreshLayout.finishLoadMore();
                    refreshLayout.setNoMoreData(true);
                }
            }
        });
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        currentPage = 1;
        // Clears the no-more-data mark left by reaching the last page, so load more works again
        // after a refresh.
        refreshLayout.setNoMoreData(false);
        getShoppingTicketData(status,currentPage);
    }

    @Override
    public void doLoadMore() {
        super.doLoadMore();
        // The page is advanced before the request, and the handler or parser steps it back if that
        // page fails.
        currentPage++;
        getShoppingTicketData(status,currentPage);
    }

    private BaseQuickAdapter.OnItemChildClickListener childClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            view.getId();
        }
    };

    /**
     * The no-arg Handler constructor binds it to the creating thread's looper, so network
     * callbacks reach the views and list_data only through it. what 0 means the request failed; 1
     * carries the response body in obj.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = "";
            switch (msg.what){
                case 0://失败
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    if(currentPage == 1){//如果是第1页没数据则显示空置图
                        list_data.clear();
                        // A type 2 entity with no bean is used only when the first page fails to
                        // load; setEmpty uses type 1 instead.
                        list_data.add(new MyShoppingTicketEntity(2,null));
                        adapter.notifyDataSetChanged();
                    }else{
                        // Undoes the increment from doLoadMore. For example, a failed request for
                        // page 3 returns currentPage to 2, so the next load more asks for page 3
                        // again.
                        currentPage--;
                    }
                    break;
                case 1://成功
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                    data = (String) msg.obj;
                    parseTicketData(data);
                    break;
            }
        }
    };

    /**
     * Replaces the list with a single type 1 entity with no bean, but only on page 1; an empty
     * later page keeps the rows already loaded. The caller notifies the adapter.
     */
    private void setEmpty(int currentPage){
        if(currentPage == 1){
            list_data.clear();
            list_data.add(new MyShoppingTicketEntity(1,null));
        }
    }

    /**
     * The parameters shadow the fields, so the request uses the values passed at call time. Page
     * size is fixed at 30, and both callbacks report only through handler.
     */
    private void getShoppingTicketData(int status,int currentPage){
        new Thread(){
            @Override
            public void run() {
                super.run();
                List<RParams> list_params = new ArrayList<>();
                list_params.add(new RParams("status",status + ""));
                list_params.add(new RParams("page",currentPage + ""));
                list_params.add(new RParams("pageSize","30"));
                OkHttpUtils.doPost(context, StringUtil.GetHotCardList, list_params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = data;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /**解析数据*/
    private void parseTicketData(String data){
        Log.i("data",data);
        try {
            // A missing status_code, message, meta or data key makes org.json throw; the catch
            // then shows the empty entry on page 1.
            JSONObject obj = new JSONObject(data);
            int statusCode = obj.getInt("status_code");
            String msg = obj.getString("message");
            if(statusCode == 200){
                if(currentPage == 1){list_data.clear();}//清空数据源防止重复


                JSONObject objMeta = obj.getJSONObject("meta");
                if (objMeta != null){
                    pageCount = objMeta.getInt("last_page");
                }

                JSONArray objArray = obj.getJSONArray("data");
                if(objArray != null && objArray.length()>0){
                    for(int i=0;i<objArray.length();i++){
                        JSONObject canteenObj = (JSONObject) objArray.get(i);
                        // Gson maps each array element to a bean through its JSON text. The bean
                        // is wrapped as a type 0 entity and appended after any rows already
                        // loaded.
                        MyShoppingTicketBean shoppingTicketBean = new Gson().fromJson(canteenObj.toString(),MyShoppingTicketBean.class);
                        list_data.add(new MyShoppingTicketEntity(0,shoppingTicketBean));
                    }
                }else{
                    setEmpty(currentPage);
                }
            }else{
                showToast(context, "" + msg);
                setEmpty(currentPage);
                // The server rejected the page. Page 1 shows the empty entry, while a later page
                // is stepped back so it can be retried.
                if(currentPage > 1) currentPage--;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
            setEmpty(currentPage);
        }
        // Runs after every outcome, including the catch, so cleared or appended rows always reach
        // the adapter.
        adapter.notifyDataSetChanged();
    }
}
