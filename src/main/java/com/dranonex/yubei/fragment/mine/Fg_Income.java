/*
 * Shows one paged list of income or expense records for a prepaid or balance account, chosen by
 * cate and type and optionally narrowed by agent_id. initView builds the list and asks for page 1,
 * and the load-more listener asks for further pages while currentPage is below pageCount. Each
 * request runs on a worker thread and its result comes back to handler as a message, so list_data
 * and the adapter are changed only from handleMessage and parseListData. currentPage, pageCount
 * and list_data are shared by these steps, and a failed later page is stepped back so it can be
 * asked for again.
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
import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.adapter.mine.IncomeAdapter;
import com.dranonex.yubei.base.BaseFragment;
import com.dranonex.yubei.bean.mine.IncomeBean;
import com.dranonex.yubei.bean.mine.IncomeEntity;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.custom.MyLinearLayoutManager;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:我的-收入/支出-（预付/余额）数据列表
 */
public class Fg_Income extends BaseFragment {

    private int cate;//0收入；1支出
    private String agent_id = "";
    private int type;//0预付；1余额；
    /**
     * channel goes to the adapter but is not sent in the request; it stays 0 when the agent_id
     * constructor is used.
     */
    private int channel;

    private Context context;

    private List<IncomeEntity> list_data = new ArrayList<>();
    private RecyclerView recyclerView;
    private MyLinearLayoutManager layoutManager;
    private IncomeAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * currentPage is the page last asked for; pageCount is the last page the server reported and
     * starts at 1, so load-more requests nothing until a response sets it.
     */
    private int currentPage = 1;
    private int pageCount = 1;

    /**
     * This form leaves agent_id as "", and that value is still sent as the agent_id parameter.
     */
    public Fg_Income(int cate, int type, int channel) {
        this.cate = cate;
        this.type = type;
        this.channel = channel;
        keepArguments();
    }

    /**
     * channel stays 0 with this constructor.
     */
    public Fg_Income(int cate, int type, String agent_id) {
        this.cate = cate;
        this.type = type;
        this.agent_id = agent_id;
        keepArguments();
    }

    /**
     * Used when the system recreates the fragment; the constructor's values then come back from
     * the arguments.
     */
    public Fg_Income() {
    }

    /**
     * Copies the constructor values into the arguments so onAttach can restore them if the system
     * recreates the fragment through the empty constructor, which sets no fields.
     */
    private void keepArguments() {
        Bundle args = new Bundle();
        args.putInt("cate", cate);
        args.putInt("type", type);
        args.putInt("channel", channel);
        args.putString("agent_id", agent_id);
        setArguments(args);
    }

    /**
     * Updates both the field and the stored argument so a recreated fragment keeps the new id; no
     * request is made here, so the value takes effect from the next page or refresh.
     */
    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
        if (getArguments() != null) {
            getArguments().putString("agent_id", agent_id);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // onAttach runs before onCreateView, so context and the restored fields are ready when
        // initView starts the first request.
        Bundle args = getArguments();
        if (args != null) {
            cate = args.getInt("cate");
            type = args.getInt("type");
            channel = args.getInt("channel");
            agent_id = args.getString("agent_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_income, container, false);
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        refreshLayout = view.findViewById(R.id.refresh_income);
        initRefresh(refreshLayout, context);
        recyclerView = view.findViewById(R.id.rv_income);
        layoutManager = new MyLinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given list_data itself; responses only clear or add to this list and then
        // call notifyDataSetChanged, so the field must not be replaced by a new list.
        adapter = new IncomeAdapter(list_data, type, channel);
        recyclerView.setAdapter(adapter);
        //数据请求
        getListData(cate, type, currentPage, agent_id);
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        // Pull-to-refresh is switched off; only load-more is wired here.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with pageCount 3, currentPage 1 or 2 leads to a request for the next
                // page, while at 3 the footer is marked as having no more data.
                if (currentPage < pageCount) {
                    doLoadMore();
                } else {
                    refreshLayout.setNoMoreData(true);
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        // The list is not cleared here; parseListData clears it when the page 1 response arrives,
        // so old rows stay visible until then.
        currentPage = 1;
        refreshLayout.setNoMoreData(false);
        getListData(cate, type, currentPage, agent_id);
    }

    @Override
    public void doLoadMore() {
        super.doLoadMore();
        // The page is raised before the request is sent; if the request fails, handler or
        // parseListData lowers it again.
        currentPage += 1;
        getListData(cate, type, currentPage, agent_id);
    }

    /**
     * 无数据填充样式
     *
     * @param page
     */
    private void setEmpty(int page) {
        // Only page 1 gets the placeholder row (entity kind 1 with no bean); an empty later page
        // leaves the rows already loaded.
        if (page == 1) {
            list_data.clear();
            list_data.add(new IncomeEntity(1, null));
        }
    }

    /**
     * 获取记录数据
     *
     * @param cate         0收入；1支出
     * @param type         0预付；1余额
     * @param currentPage
     * @param agent_id
     */
    private void getListData(final int cate, final int type, final int currentPage, final String agent_id) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Every value is sent as a string, for example cate 1 becomes "1"; pageSize is
                // fixed at 30 rows.
                List<RParams> params = new ArrayList<>();
                params.add(new RParams("cate", cate + ""));
                params.add(new RParams("type", type + ""));
                params.add(new RParams("agent_id", agent_id));
                params.add(new RParams("pageSize", "30"));
                params.add(new RParams("page", currentPage + ""));
                // The callback touches no views; it only posts a message so that handleMessage
                // does the UI work on the handler's thread.
                OkHttpUtils.doPost(context, StringUtil.getRecordList, params, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read into a string before the message is sent, so
                        // handleMessage receives plain text.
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
                    // A failed request only stops the load-more indicator and steps a later
                    // page back; the list stays as it is.
                    refreshLayout.finishLoadMore();
                    // Page 1 is never lowered, so currentPage stays at 1 or above.
                    if (currentPage > 1) {
                        currentPage -= 1;
                    }
                    break;
                case 1:
                    refreshLayout.finishLoadMore();
                    String data = (String) msg.obj;
                    parseListData(data);
                    break;
            }
        }
    };

    /**
     * 解析记录数据
     *
     * @param info
     */
    private void parseListData(String info) {
        try {
            if (type == 1) {
                Log.i("data", info);
            }
            JSONObject jsonObject = new JSONObject(info);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200) {
                // A page 1 response replaces the list, while later pages append to it.
                if (currentPage == 1) {
                    list_data.clear();
                }
                // pageCount is refreshed on every successful page, so the load-more check uses the
                // latest count from the server.
                pageCount = parseLastPage(jsonObject);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = (JSONObject) jsonArray.get(i);
                        Gson gson = new Gson();
                        IncomeBean bean = gson.fromJson(object.toString(), IncomeBean.class);
                        // Real records use entity kind 0, which the adapter can tell apart from
                        // the kind-1 placeholder.
                        list_data.add(new IncomeEntity(0, bean));
                    }
                } else {
                    setEmpty(currentPage);
                }
            } else {
                showToast(context, message + "");
                setEmpty(currentPage);
                // Stepping back lets the next load-more ask for the same page again; for example,
                // a failed page 2 resets currentPage to 1, so the next attempt requests page 2
                // once more.
                if (currentPage > 1) {
                    currentPage -= 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
            // On a malformed response the page counter is left as it is; only page 1 shows the
            // placeholder.
            setEmpty(currentPage);
        }
        // Runs after each parse path, including the error ones, so the shown list matches
        // list_data once a response is handled.
        adapter.notifyDataSetChanged();
    }
}
