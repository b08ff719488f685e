/*
 * Shows the user's shipping addresses in a pull-to-refresh list and lets them delete an address,
 * edit it, add a new one, or mark one as default. Each server request (load list, set default,
 * delete) starts on a new thread through OkHttpUtils.doPost. Its callback sends the handler a
 * message with a numeric code and the raw reply body, and the handler parses the JSON and updates
 * list_data on the thread that created it. A pull gesture, an AddressChangeEvent, or a successful
 * set-default or delete all go through doRefresh, which reloads the whole list. Deleting first
 * shows a confirmation dialog, and that dialog's doSure callback starts the delete request.
 */
package com.dranonex.yubei.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.adapter.mine.MyAddressAdapter;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mine.AddressBean;
import com.dranonex.yubei.bean.mine.AddressEntity;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.custom.MyLinearLayoutManager;
import com.dranonex.yubei.dialog.UsuallyDialog;
import com.dranonex.yubei.event.AddressChangeEvent;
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
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListActivity extends BaseActivity implements UsuallyDialog.UsuallyListener {

    private Context context = this;
    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private MyLinearLayoutManager layoutManager;
    private MyAddressAdapter adapter;
    /**
     * Backing list shared with the adapter by reference, so changes here show after
     * notifyDataSetChanged. Entries with type 0 wrap a real AddressBean. Entries with type 1
     * (empty list or unusable reply) and type 2 (network failure) carry null data.
     */
    private List<AddressEntity> list_data = new ArrayList<>();


    // 0/1: list load failed/succeeded, 2/3: set default failed/succeeded, 4/5: delete failed/succeeded
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str;
            switch (msg.what) {
                case 0:
                    // Ends the refresh spinner in its failed state. The first load also lands
                    // here, even though no pull gesture started it.
                    refreshLayout.finishRefresh(false);
                    showToast("获取收货地址失败");
                    // Drops any stale rows and leaves a single type-2 placeholder, so a failed
                    // reload shows one failure row instead of old addresses.
                    list_data.clear();
                    list_data.add(new AddressEntity(2, null));
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    refreshLayout.finishRefresh(true);
                    str = (String) msg.obj;
                    parseListData(str);
                    break;
                case 2:
                    showToast("设置失败");
                    break;
                case 3:
                    str = (String) msg.obj;
                    parseSetDefault(str);
                    break;
                case 4:
                    showToast("删除地址失败");
                    break;
                case 5:
                    str = (String) msg.obj;
                    parseDel(str);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_address_list);
        // initView also starts the first list load, so no pull is needed to fill the screen.
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar = (TitleBar) findViewById(R.id.tb_myAddress);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_myAddress);
        initRefresh(refreshLayout, context);
        recyclerView = (RecyclerView) findViewById(R.id.rv_myAddress);
        layoutManager = new MyLinearLayoutManager(context, LinearLayout.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyAddressAdapter(list_data, context);
        recyclerView.setAdapter(adapter);
        // The left button closes the screen and the right button opens the add-address screen,
        // through onLeftClick and onRightClick below.
        titleBar.setOnTitleBarListener(this);
        adapter.setOnItemChildClickListener(childClickListener);
        getListData();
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
        // Each list reply replaces the whole list, so paging by load-more is turned off.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        getListData();
    }

    @Subscribe
    public void addressListChanged(AddressChangeEvent event) {
        doRefresh();
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        go2AddAddress();
    }

    /**
     * position indexes list_data directly. These child views are on address rows, so getData is
     * expected to hold a bean here.
     */
    private BaseQuickAdapter.OnItemChildClickListener childClickListener = (adapter, view, position) -> {
        AddressBean addressBean;
        switch (view.getId()) {
            case R.id.item_address_delete:
                showDelDialog(list_data.get(position).getData());
                break;
            case R.id.item_address_edit:
                go2EditAddress(list_data.get(position).getData());
                break;
            case R.id.ll_setDefault:
                addressBean = list_data.get(position).getData();
                // Tapping the address that is already default sends no request.
                if (addressBean.getIs_default() == 1) break;
                setDefault(addressBean);
                break;
        }
    };

    private void getListData() {
        new Thread() {
            @Override
            public void run() {
                super.run();

                // The callback may run on a worker thread, so it touches no views and only hands
                // results to the handler.
                OkHttpUtils.doPost(context, StringUtil.getAddressList, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read to a string here, off the handler's thread, and only
                        // that string is passed on.
                        String str = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = str;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /**
     * Fills the list from the reply. With status_code 200 and, for example, three objects in
     * "data", Gson maps each to an AddressBean and three type-0 rows result. An empty array, any
     * other status, or a JSONException leaves exactly one type-1 row.
     */
    private void parseListData(String str) {
        try {
            JSONObject obj = new JSONObject(str);
            int status = obj.getInt("status_code");
            // getString throws if "message" is absent, so such a reply goes to the catch branch
            // even when the status is 200.
            String msg = obj.getString("message");
            if (status == 200) {
                list_data.clear();
                JSONArray array = obj.getJSONArray("data");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject dataOjb = (JSONObject) array.get(i);
                        AddressBean bean = new Gson().fromJson(dataOjb.toString(), AddressBean.class);
                        list_data.add(new AddressEntity(0, bean));
                    }
                } else {
                    list_data.clear();
                    list_data.add(new AddressEntity(1, null));
                }
            } else {
                showToast(msg + "");
                list_data.clear();
                list_data.add(new AddressEntity(1, null));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
            list_data.clear();
            list_data.add(new AddressEntity(1, null));
        }
        // Runs after every branch, including the catch, so the adapter always sees the rebuilt
        // list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the address's full record to the edit endpoint with is_default forced to 1. The name,
     * phone, address and region ids are all copied from the bean.
     */
    private void setDefault(AddressBean bean) {
        new Thread() {
            @Override
            public void run() {
                super.run();

                List<RParams> params = new ArrayList<>();
                // Numeric ids are turned into strings with + "" because every RParams value here
                // is a string.
                params.add(new RParams("province_id", bean.getProvince_id() + ""));
                params.add(new RParams("city_id", bean.getCity_id() + ""));
                params.add(new RParams("area_id", bean.getArea_id() + ""));
                params.add(new RParams("is_default", 1 + ""));
                params.add(new RParams("name", bean.getName()));
                params.add(new RParams("phone", bean.getPhone()));
                params.add(new RParams("address", bean.getAddress()));
                params.add(new RParams("id", bean.getId() + ""));
                OkHttpUtils.doPost(context, StringUtil.editAddress, params, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String str = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        msg.obj = str;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /**
     * On status 200 the list is reloaded instead of flipping one flag locally, so the default
     * marks in view come from the server's reply. Any other status only shows the server's
     * message.
     */
    private void parseSetDefault(String str) {
        try {
            JSONObject obj = new JSONObject(str);
            int status = obj.getInt("status_code");
            String msg = obj.getString("message");
            if (status == 200) {
                showToast(msg + "");
                doRefresh();
            } else {
                showToast(msg + "");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * The bean goes into the dialog and comes back through doSure, so no list position has to be
     * kept while the dialog is open.
     */
    private void showDelDialog(AddressBean bean) {
        UsuallyDialog dialog = new UsuallyDialog(context, "删除收货地址", "确认删除收货地址？", bean,this);
        // commitAllowingStateLoss lets the dialog be added even if the activity's state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().add(dialog, "UsuallyDialog").commitAllowingStateLoss();
    }

    /**
     * Only the address id is posted. The result comes back to the handler as code 4 or 5.
     */
    private void delAddress(int id) {
        new Thread() {
            @Override
            public void run() {
                super.run();

                List<RParams> params = new ArrayList<>();
                params.add(new RParams("id", id + ""));
                OkHttpUtils.doPost(context, StringUtil.delAddress, params, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(4);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String str = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 5;
                        msg.obj = str;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();

    }

    /**
     * On status 200 the list reloads and the server's message is shown. Any other status shows the
     * message and leaves the list unchanged.
     */
    private void parseDel(String str) {
        try {
            JSONObject obj = new JSONObject(str);
            int status = obj.getInt("status_code");
            String msg = obj.getString("message");
            if (status == 200) {
                doRefresh();
                showToast(msg + "");
            } else {
                showToast(msg + "");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * The edit screen receives only the address id, as an int extra under "id".
     */
    private void go2EditAddress(AddressBean bean) {
        Intent intent = new Intent(context, EditAddressActivity.class);
        intent.putExtra("id", bean.getId());
        startActivity(intent);
    }

    private void go2AddAddress() {
        Intent intent = new Intent(context, AddNewAddressActivity.class);
        startActivity(intent);
    }

    @Override
    public void doSure(Object bean) {
        AddressBean addressBean = (AddressBean) bean;
        if (addressBean != null) delAddress(addressBean.getId());
    }

}
