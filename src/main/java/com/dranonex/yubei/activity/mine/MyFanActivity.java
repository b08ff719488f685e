/*
 * Shows three fan counts for the current user and reloads them on pull-to-refresh, with load-more
 * turned off. getUserMsg posts to the getUserMsg endpoint on a new thread. Its OkHttp callback
 * forwards the outcome to a Handler as message 0 (failure) or 1 (body string). The Handler ends
 * the refresh spinner and passes the body to parseUserMsg. parseUserMsg reads num, realNameNum and
 * realNameNums from data and writes them into the three TextViews through updataData.
 */
package com.dranonex.yubei.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFanActivity extends BaseActivity {
    private Context context = this;
    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private TextView tv_myFan_total;
    private TextView tv_realName;
    private TextView tv_noName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_fan);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar = findViewById(R.id.tb_myFan);
        refreshLayout = findViewById(R.id.refresh_myFan);
        initRefresh(refreshLayout, context);

        tv_myFan_total = findViewById(R.id.tv_myFan_total);
        tv_realName = findViewById(R.id.tv_realName);
        tv_noName = findViewById(R.id.tv_noName);

        titleBar.setOnTitleBarListener(this);
        getUserMsg();
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        // Load-more is disabled; after the first load in initView, doRefresh is the only path that
        // repeats the request.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                doRefresh();
            }
        });
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        getUserMsg();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            default:
                break;
        }
    }

    private void getUserMsg() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // No request parameters are passed here; the callback never touches views and only
                // posts a message, reading the body into a string first.
                OkHttpUtils.doPost(context, StringUtil.getUserMsg, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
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

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://失败
                    // On failure the spinner stops as failed and the TextViews keep whatever they
                    // last showed.
                    refreshLayout.finishRefresh(false);
                    sLog("获取用户信息失败");
                    break;
                case 1:
                    refreshLayout.finishRefresh(true);
                    String string = (String) msg.obj;
                    parseUserMsg(string);
                    break;
                default:
                    break;
            }
        }
    };

    private void parseUserMsg(String string) {
        // An empty body returns before parsing and leaves the views unchanged; a body that is not
        // JSON goes to dateErr instead.
        if (string.equals("")) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(string);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code == 200) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                String myFanTotal = jsonObject1.getString("num");
                String realNameNum = jsonObject1.getString("realNameNum");
                String realNameNums = jsonObject1.getString("realNameNums");
                // Arguments are passed in a different order than they are read: realNameNums fills
                // tv_realName and realNameNum fills tv_noName.
                updataData(myFanTotal,realNameNums,realNameNum);
            } else {
                showToast("" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    private void updataData(String myFanTotal,String realName,String noName) {
        tv_myFan_total.setText(myFanTotal);
        tv_realName.setText(realName);
        tv_noName.setText(noName);
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }
}
