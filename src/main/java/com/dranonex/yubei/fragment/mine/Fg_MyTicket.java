/*
 * Shows one paged list of the user's discount tickets, filtered by status (unused, used or expired
 * according to the field comment). initView builds the list and asks for page 1; pull-to-refresh
 * restarts from page 1, and load-more asks for the next page while currentPage is below pageCount.
 * Each request runs on a worker thread and hands its result to handler as a message, which closes
 * the indicators and passes the body to parseTicketData. currentPage, pageCount and list_data are
 * shared by these steps, and a failed later page is stepped back so it can be requested again.
 */
package com.dranonex.yubei.fragment.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.adapter.mine.MyTicketAdapter;
import com.dranonex.yubei.base.BaseFragment;
import com.dranonex.yubei.bean.mine.MyTicketBean;
import com.dranonex.yubei.bean.mine.MyTicketEntity;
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
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:我的-我的赠券-列表
 */
public class Fg_MyTicket extends BaseFragment {

    private Context context;
    /**
     * 1未使用；2已使用；3已过期*/
    private int status = 1;
    private RecyclerView recyclerView;
    private MyLinearLayoutManager layoutManager;
    private List<MyTicketEntity> list_data = new ArrayList<>();
    private MyTicketAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    private int currentPage = 1;
    private int pageCount = 1;

    /**
     * status is also put into the arguments so onAttach can restore it when the system recreates
     * the fragment through the empty constructor.
     */
    public Fg_MyTicket(int status) {
        this.status = status;
        Bundle args = new Bundle();
        args.putInt("status", status);
        setArguments(args);
    }

    /**
     * Used when the system recreates the fragment; status then comes back from the arguments.
     */
    public Fg_MyTicket() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // Runs before onCreateView, so the restored status and context are in place when initView
        // sends the first request.
        if (getArguments() != null) {
            status = getArguments().getInt("status");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_my_ticket, container, false);
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        refreshLayout = view.findViewById(R.id.refresh_myTicket);
        initRefresh(refreshLayout, context);
        recyclerView = view.findViewById(R.id.rv_myTicket);
        layoutManager = new MyLinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets list_data itself; responses only clear or add to this list and then
        // notify, so the list object must stay the same.
        adapter = new MyTicketAdapter(list_data);
        recyclerView.setAdapter(adapter);
        //数据请求
        getShoppingTicketData(status, currentPage);
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        // A pull goes through doRefresh, which restarts from page 1.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                doRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // pageCount starts at 1, so before a response sets it, load-more only marks the
                // footer as having no more data; with pageCount 4, pages 2 to 4 are requested in
                // turn.
                if (currentPage < pageCount) {
                    doLoadMore();
                } else {
                    refreshLayout.finishLoadMore();
                    refreshLayout.setNoMoreData(true);
                }
            }
        });
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        // The old rows stay on screen until the page 1 response clears them in parseTicketData.
        currentPage = 1;
        refreshLayout.setNoMoreData(false);
        getShoppingTicketData(status, currentPage);
    }

    @Override
    public void doLoadMore() {
        super.doLoadMore();
        // The page is raised before the request is sent; a failure lowers it again.
        currentPage += 1;
        getShoppingTicketData(status, currentPage);
    }

    /**
     * 无数据填充样式
     *
     * @param page
     */
    private void setEmpty(int page) {
        // Only page 1 gets the kind-1 placeholder; an empty later page keeps the loaded rows. This
        // method notifies the adapter itself, and parseTicketData notifies it again afterwards.
        if (page == 1) {
            list_data.clear();
            list_data.add(new MyTicketEntity(1, null));
            adapter.notifyDataSetChanged();
        }
    }

    private BaseQuickAdapter.OnItemChildClickListener childClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            view.getId();
        }
    };

    /**
     * 代金券列表数据
     *
     * @param status
     * @param currentPage
     */
    private void getShoppingTicketData(final int status, final int currentPage) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Values are sent as strings, for example status 2 becomes "2", with a fixed page
                // size of 30.
                List<RParams> list = new ArrayList<>();
                list.add(new RParams("page", currentPage + ""));
                list.add(new RParams("status", status + ""));
                list.add(new RParams("pageSize", "30"));
                // The callback only posts messages and leaves all view work to handleMessage on
                // the handler's thread.
                OkHttpUtils.doPost(context, StringUtil.getDiscountCard, list, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read into a string before sending, so the message carries
                        // plain text.
                        String data = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = data;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    // 0：请求失败；1：请求成功，obj 为响应内容
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Both the refresh and the load-more indicator are closed; the flag records
                    // whether the request succeeded.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    // On page 1 the list is replaced by a kind-2 row, which differs from the
                    // kind-1 empty placeholder; on later pages the loaded rows stay and the page
                    // is stepped back, for example a failed page 3 returns currentPage to 2.
                    if (currentPage==1) {
                        list_data.clear();
                        list_data.add(new MyTicketEntity(2, null));
                        adapter.notifyDataSetChanged();
                    } else {
                        currentPage -= 1;
                    }
                    break;
                case 1:
                    // Both indicators close as successful whatever the body holds; status_code is
                    // checked only in parseTicketData.
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                    String data = (String) msg.obj;
                    parseTicketData(data);
                    break;
            }
        }
    };

    /**
     * 代金券列表解析
     *
     * @param info
     */
    private void parseTicketData(String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200) {
                // A page 1 response replaces the list, while later pages append to it.
                if (currentPage == 1) {
                    list_data.clear();
                }
                JSONObject meta = jsonObject.getJSONObject("meta");
                if (meta != null) {
                    // last_page sets pageCount, which limits load-more; getJSONObject throws when
                    // meta is missing, which sends control to the catch block.
                    pageCount = meta.getInt("last_page");
                }
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = (JSONObject) jsonArray.get(i);
                        Gson gson = new Gson();
                        MyTicketBean bean = gson.fromJson(object.toString(), MyTicketBean.class);
                        // Kind 0 marks a real ticket row.
                        list_data.add(new MyTicketEntity(0, bean));
                    }
                } else {
                    setEmpty(currentPage);
                }
            } else {
                showToast(context, message + "");
                setEmpty(currentPage);
                // Stepping back makes the next load-more ask for the same page again.
                if (currentPage > 1) {
                    currentPage -= 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
            // Malformed JSON leaves currentPage unchanged; only page 1 shows the placeholder.
            setEmpty(currentPage);
        }
        // Runs after every parse path, so the view matches list_data.
        adapter.notifyDataSetChanged();
    }
}
