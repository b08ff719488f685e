/*
 * Shows the user's profile: name, phone, code, registration time, level, real-name status and
 * address. On creation and on each pull-to-refresh, getUserMsg posts to StringUtil.getUserMsg from
 * a new thread. Its callback hands a failure or the raw body to handler, which ends the refresh
 * indicator and, on success, runs parseUserMsg on the handler's thread. parseUserMsg accepts only
 * status_code 200, maps the data object to UserMsgBean with Gson, and updataUserMsg copies its
 * fields into the text views.
 */
package com.dranonex.yubei.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mine.UserMsgBean;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.google.gson.Gson;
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

public class UserMsgActivity extends BaseActivity {
    /**
     * The activity itself, kept in a field so the anonymous listener, thread and callback classes
     * below can pass it on.
     */
    private Context context=this;

    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout ll_userMsg_name,ll_userMsg_mobile,ll_userMsg_inviteCode,ll_userMsg_registerTime,ll_userMsg_level,
            ll_userMsg_bindName,ll_userMsg_residentAddress;
    private TextView tv_userMsg_name,tv_userMsg_mobile,tv_userMsg_inviteCode,tv_userMsg_registerTime,tv_userMsg_level,
            tv_userMsg_bindName,tv_userMsg_residentAddress;

    /**
     * Created while the activity's fields are initialised, so it uses the Looper of the thread
     * that constructs the activity. Code 0 means the request failed; code 1 carries the body
     * string in obj.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // Failure and success both call finishRefresh, so a refresh started by
                    // doRefresh is ended on either outcome.
                    refreshLayout.finishRefresh(false);
                    sLog("获取用户信息失败");
                    break;
                case 1:
                    refreshLayout.finishRefresh(true);
                    // The body string read in onResponse.
                    String result = (String) msg.obj;
                    parseUserMsg(result);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_msg);

        // initView must run after setContentView, because it looks up views from that layout and
        // then starts the first load.
        initView();
    }

    @Override
    public void initView() {
        super.initView();

        titleBar=findViewById(R.id.tb_userMsg);
        refreshLayout=findViewById(R.id.refresh_userMsg);
        // Must follow the lookup of refreshLayout, because the listener is attached to that
        // instance.
        initRefresh(refreshLayout,context);

        ll_userMsg_name=findViewById(R.id.ll_userMsg_name);
        tv_userMsg_name=findViewById(R.id.tv_userMsg_name);
        ll_userMsg_mobile=findViewById(R.id.ll_userMsg_mobile);
        tv_userMsg_mobile=findViewById(R.id.tv_userMsg_mobile);

        ll_userMsg_inviteCode=findViewById(R.id.ll_userMsg_inviteCode);
        tv_userMsg_inviteCode=findViewById(R.id.tv_userMsg_inviteCode);
        ll_userMsg_registerTime=findViewById(R.id.ll_userMsg_registerTime);
        tv_userMsg_registerTime=findViewById(R.id.tv_userMsg_registerTime);
        ll_userMsg_level=findViewById(R.id.ll_userMsg_level);
        tv_userMsg_level=findViewById(R.id.tv_userMsg_level);
        ll_userMsg_bindName=findViewById(R.id.ll_userMsg_bindName);
        tv_userMsg_bindName=findViewById(R.id.tv_userMsg_bindName);
        ll_userMsg_residentAddress=findViewById(R.id.ll_userMsg_residentAddress);
        tv_userMsg_residentAddress=findViewById(R.id.tv_userMsg_residentAddress);
        

        // The title bar and every row report clicks to this activity's onClick and onLeftClick.
        titleBar.setOnTitleBarListener(this);
        ll_userMsg_name.setOnClickListener(this);
        ll_userMsg_mobile.setOnClickListener(this);
        ll_userMsg_inviteCode.setOnClickListener(this);
        ll_userMsg_registerTime.setOnClickListener(this);
        ll_userMsg_level.setOnClickListener(this);
        ll_userMsg_bindName.setOnClickListener(this);
        ll_userMsg_residentAddress.setOnClickListener(this);

        // First load. It takes the same path as a pull-to-refresh.
        getUserMsg();
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        // Pulling down calls doRefresh, which requests the profile again.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                doRefresh();
            }
        });
        // Load-more is turned off because the page shows a single record and has nothing to
        // append.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        // The new result comes back through handler, which also ends the refresh.
        getUserMsg();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            default:
                break;
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserMsg(){
        // The callback touches no view. It only posts message codes to handler, so all UI work
        // happens in handleMessage.
        new Thread(){
            @Override
            public void run() {
                super.run();
                OkHttpUtils.doPost(context, StringUtil.getUserMsg, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read completely in the callback, and only the resulting
                        // string crosses to the handler.
                        String result=response.body().string();
                        Message message=handler.obtainMessage();
                        message.what=1;
                        message.obj=result;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }


    /**
     * 解析
     */
    private void parseUserMsg(String result){
        // The raw response goes to sLog before parsing.
        sLog(result);
        try {
            JSONObject jsonObject=new JSONObject(result);
            // getInt and getString throw JSONException when a key is missing or has the wrong
            // type. Control then jumps to the catch block and dateErr.
            int status_code=jsonObject.getInt("status_code");
            String message=jsonObject.getString("message");
            if(status_code==200){
                // For 200 the data key must hold an object. Gson fills UserMsgBean from it by
                // matching field names.
                JSONObject object=jsonObject.getJSONObject("data");
                UserMsgBean bean=new Gson().fromJson(object.toString(),UserMsgBean.class);
                // The null check keeps updataUserMsg from being called without a bean.
                if(bean!=null){
                    updataUserMsg(bean);
                }
            }else {
                // Concatenating with "" turns a null message into the text "null" instead of
                // passing null.
                showToast(""+message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }


    /**
     * Each getter is concatenated with "", so an absent value shows as the word null rather than
     * being passed as null.
     */
    private void updataUserMsg(UserMsgBean bean){
        tv_userMsg_name.setText(""+bean.getName());
        tv_userMsg_mobile.setText(""+bean.getPhone());
        tv_userMsg_inviteCode.setText(""+bean.getCode());
        tv_userMsg_registerTime.setText(""+bean.getCreated_at());
        tv_userMsg_level.setText(""+bean.getLevel_name());
        tv_userMsg_bindName.setText(""+bean.getIs_real_status_name());
        // Address is optional. When it is absent, the address view keeps whatever text it already
        // had.
        UserMsgBean.AddressBean addressBean=bean.getAddress();
        if(addressBean!=null){
            // Province, city and area names are joined with no separator.
            tv_userMsg_residentAddress.setText(addressBean.getProvince_name()+addressBean.getCity_name()+addressBean.getArea_name());
        }
    }


    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }
}
