/*
 * Shows the user's bank cards as a paged, pull-to-refresh list and lets them add a debit or credit
 * card or unbind one. Adding a card first checks real-name status, which can lead to a camera
 * permission check, a token request, the RPSDK verification flow and an upload of the result.
 * Every request runs on a new thread through OkHttpUtils.doPost, and its callback posts a Message
 * whose `what` code picks a branch in `handler`, where the reply is parsed. The methods share
 * list_bank, which backs the adapter, the paging counters currentPage and pageCount, and
 * clickType, which onClick sets before the real-name check and parseIsRealName reads when the
 * reply arrives.
 */
package com.dranonex.yubei.activity.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.security.rp.RPSDK;
import com.dranonex.yubei.R;
import com.dranonex.yubei.adapter.mine.BankAdapter;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mine.BankBean;
import com.dranonex.yubei.bean.mine.BankEntity;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.custom.MyLinearLayoutManager;
import com.dranonex.yubei.dialog.UnBindBankDialog;
import com.dranonex.yubei.event.BankCardChangedEvent;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UnBindBankDialog.UnBindListener so the unbind dialog opened from a row can call back
 * into doUnbind with the chosen card.
 */
public class MyBankActivity extends BaseActivity implements UnBindBankDialog.UnBindListener {
    private Context context = this;
    private TitleBar titleBar;
    private TextView tv_addCreditCard, tv_addBankCard;
    private MyLinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private BankAdapter adapter;
    private ZLoadingDialog dialog;
    /**
     * The adapter keeps this same list instance, so every change clears or adds to it in place and
     * then calls notifyDataSetChanged. Assigning a new list would leave the adapter showing the
     * old one.
     */
    private List<BankEntity> list_bank = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * currentPage is the 1-based page last requested, and pageCount is the meta.last_page value
     * from the most recent successful reply. With last_page 3, load-more fetches pages 2 and 3,
     * and the next pull marks no more data instead of sending a request.
     */
    private int currentPage = 1, pageCount = 1;
    //点击类型：0-添加银行卡 1-添加信用卡
    private int clickType = 0;

    @SuppressLint("HandlerLeak")
    private android.os.Handler handler = new android.os.Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // On a failed list request, a first-page load replaces the list with one type-2
                // placeholder. A later page instead undoes the increment from doLoadMore. For
                // example, a failed load of page 2 resets currentPage to 1, so the next pull asks
                // for page 2 again.
                case 0://失败
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    if(currentPage == 1){
                        list_bank.clear();
                        list_bank.add(new BankEntity(2,null));
                        adapter.notifyDataSetChanged();
                    }else{
                        currentPage--;
                    }
                    break;
                case 1://获取银行卡列表
                    // Ends the refresh or the load-more, whichever this reply was for.
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore();
                    String list = (String) msg.obj;
                    parseBankList(list);
                    break;

                // Codes 2 and 3 answer checkIsRealName, and both dismiss the loading dialog that
                // method showed.
                case 2://检查实名认证失败
                    dialog.dismiss();
                    showToast("添加失败");
                    break;

                case 3://检查实名认证
                    dialog.dismiss();
                    String isRealName = (String) msg.obj;
                    parseIsRealName(isRealName);
                    break;

                // Codes 4 and 5 answer getToken, which shows no loading dialog, so neither branch
                // dismisses one.
                case 4://检查网络
                    showToast("检查网络情况");
                    break;
                case 5://获取token
                    String token_msg = (String) msg.obj;
                    parseToken(token_msg);
                    break;

                // Codes 6 and 7 answer sendResult and close the loading dialog it opened.
                case 6:
                    dialog.dismiss();
                    showToast("提交实名结果失败");
                    break;

                case 7://解析认证结果
                    dialog.dismiss();
                    String result = (String) msg.obj;
                    parseVerifyResult(result);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_bank);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar = findViewById(R.id.tb_myBank);
        refreshLayout = findViewById(R.id.refresh_bankList);
        // The refresh and load-more listeners are attached here, before the first page is
        // requested.
        initRefresh(refreshLayout,context);
        recyclerView = findViewById(R.id.rv_bankList);
        tv_addBankCard = findViewById(R.id.tv_addBankCard);
        tv_addCreditCard = findViewById(R.id.tv_addCreditCard);
        layoutManager = new MyLinearLayoutManager(context,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BankAdapter(list_bank,context);
        recyclerView.setAdapter(adapter);
        // This one loading dialog is shared by checkIsRealName and sendResult.
        dialog = initLoading(context,getString(R.string.loading), Z_TYPE.ROTATE_CIRCLE);

        titleBar.setOnTitleBarListener(this);
        tv_addBankCard.setOnClickListener(this);
        tv_addCreditCard.setOnClickListener(this);
        adapter.setOnItemChildClickListener(childClickListener);

        //获取银行卡列表
        getBankList(currentPage);
    }

    @Override
    public void initRefresh(SmartRefreshLayout smartRefreshLayout, Context context) {
        super.initRefresh(smartRefreshLayout, context);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                doRefresh();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more fetches only while pages remain. Otherwise it marks no more data and
                // ends the load-more right away, so the footer is not left spinning.
                if(currentPage < pageCount){
                    doLoadMore();
                }else{
                    refreshLayout.setNoMoreData(true);
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        // Going back to page 1 makes parseBankList clear the old rows. Clearing the no-more-data
        // flag lets load-more work again after an earlier pull reached the last page.
        currentPage = 1;
        refreshLayout.setNoMoreData(false);
        getBankList(currentPage);
    }

    @Override
    public void doLoadMore() {
        super.doLoadMore();
        // The page is raised before the request. Handler code 0 or a non-200 reply in
        // parseBankList lowers it again if that page fails.
        currentPage++;
        getBankList(currentPage);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.tv_addBankCard:
                clickType = 0;
                checkIsRealName();
                break;
            case R.id.tv_addCreditCard:
                clickType = 1;
                checkIsRealName();
                break;
        }
    }

    @Subscribe
    public void bankListChanged(BankCardChangedEvent event){
        doRefresh();
    }

    /**
     *   添加银行卡
     */
    private void addBankCard(){
         startActivity(new Intent(context, AddBankCardActivity.class));
    }

    /**
     *   添加信用卡
     */
    private void addCreditCard(){
        startActivity(new Intent(context, AddCreditCardActivity.class));
    }

    /**
     * Puts in a type-1 placeholder only when page 1 is loading, so an empty or failed later page
     * leaves the rows already loaded in place. Type 0 wraps a real card, and types 1 and 2 carry
     * null data.
     */
    private void setEmpty(){
        if(currentPage == 1){
            list_bank.clear();
            list_bank.add(new BankEntity(1,null));
        }
    }

    //**************************************添加银行卡*******************************************
    /**
     *
     获取银行卡列表
     */
    private void getBankList(final int page){
        // Asks for one page with a fixed page size of 30 and an empty type. The reply string
        // reaches the handler as code 1, and an IO failure as code 0.
        new Thread(){
            @Override
            public void run() {
                super.run();

                List<RParams> list_p = new ArrayList<>();
                list_p.add(new RParams("page",""+page));
                list_p.add(new RParams("pageSize","30"));
                list_p.add(new RParams("type",""));
                OkHttpUtils.doPost(context, StringUtil.getBankCardList,list_p , new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read on the callback thread and passed on as a raw string,
                        // so all parsing happens on the main thread.
                        String res = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = res;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();


    }

    /**
     * On status 200, page 1 replaces the list and later pages append to it, and pageCount is
     * updated from meta. A non-200 reply shows the server message, sets the placeholder for page 1
     * and undoes the page increment for later pages. A JSON error only sets the placeholder. Every
     * path ends by notifying the adapter.
     */
    private void parseBankList(String res){
        try {
            JSONObject object = new JSONObject(res);
            int status_code = object.getInt("status_code");
            String message = object.getString("message");
            if(status_code == 200){
                // The list is cleared when the reply arrives rather than when the request is sent,
                // so the old rows stay visible during the refresh.
                if(currentPage == 1) list_bank.clear();
                JSONObject meta = object.getJSONObject("meta");
                if(meta != null){
                    pageCount = meta.getInt("last_page");
                }
                JSONArray data = object.getJSONArray("data");
                if(data != null && data.length() > 0){
                    for(int i=0;i<data.length();i++){
                        JSONObject objdata = (JSONObject) data.get(i);
                        BankBean bb = new Gson().fromJson(objdata.toString(), BankBean.class);
                        list_bank.add(new BankEntity(0,bb));
                    }
                }else{
                    setEmpty();
                }
            }else{
                showToast(""+message);
                setEmpty();
                if(currentPage > 1) currentPage--;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
            setEmpty();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     *    检查是否已实名认证
     */
    private void checkIsRealName(){
        // The loading dialog is shown before the request thread starts and is dismissed by handler
        // code 2 or 3.
        dialog.show();
        new Thread(){
            @Override
            public void run() {
                super.run();
                OkHttpUtils.doPost(context, StringUtil.checkIsRealName, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String res = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        msg.obj = res;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /**
     *    解析实名结果
     */
    private void parseIsRealName(String res){
        // The route depends on data.is_real_name. "3" opens the add screen chosen by clickType,
        // "1" or "4" opens the authorization dialog, and any other value shows a toast saying
        // review is in progress. A non-200 status shows the server message.
        try {
            JSONObject object = new JSONObject(res);
            int status_code = object.getInt("status_code");
            String message = object.getString("message");
            if(status_code == 200){
                JSONObject data = object.getJSONObject("data");
                String is_real_name = data.getString("is_real_name");
                //3审核通过
                if(is_real_name.equals("3")){
                    if(clickType == 0){
                        addBankCard();
                    }else{
                        addCreditCard();
                    }
                }else if(is_real_name.equals("1") || is_real_name.equals("4")){
                    showDialog();
                }else{
                    showToast("实名认证审核中");
                }
            }else{
                showToast(""+message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    /**
     * 授权页面
     */
    public void showDialog(){
        // This local dialog hides the loading-dialog field of the same name, so that field is
        // untouched here. Because it is not cancelable, only its two buttons close it.
        final Dialog dialog = new Dialog(this,R.style.Dialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_normal_dialog,null);
        dialog.setCancelable(false);
        dialog.setContentView(dialogView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.show();
        Button btnNegative = dialogView.findViewById(R.id.negativeButton);
        Button btnPositive = dialogView.findViewById(R.id.positiveButton);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The positive button continues the verification chain with the camera permission
                // check.
                checkCameraPermission();
            }
        });
    }

    /**
     *  权限检查
     */
    private void checkCameraPermission() {
        // If the camera permission is granted, a verification token is requested. If it is denied,
        // an alert on the top activity points the user to the app's permission settings, and
        // nothing happens when there is no top activity.
        SoulPermission.getInstance().checkAndRequestPermission(Manifest.permission.CAMERA, new CheckRequestPermissionListener() {
            @Override
            public void onPermissionOk(Permission permission) {
                getToken();
            }

            @Override
            public void onPermissionDenied(Permission permission) {
                Activity top = SoulPermission.getInstance().getTopActivity();
                if(top == null){
                    return;
                }
                final String permissionName = permission.getPermissionNameDesc();
                new AlertDialog.Builder(top)
                        .setTitle("提示")
                        .setMessage(permissionName + "异常，请前往设置－>权限管理，打开" + permissionName + "。")
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SoulPermission.getInstance().goPermissionSettings();
                            }
                        })
                        .create()
                        .show();
            }
        });
    }

    /**
     * 获取实名token
     */
    private void getToken(){
        // The token request shows no loading dialog. Its reply reaches the handler as code 5, and
        // a failure as code 4, which shows a network-check toast.
        new Thread(){
            @Override
            public void run() {
                super.run();
                OkHttpUtils.doPost(context, StringUtil.getToken, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(4);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String token = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 5;
                        msg.obj = token;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /**
     *    解析token
     */
    private void parseToken(String res){
        // On status 200, data.token is handed to RPSDK. Any other status only shows the server
        // message.
        try {
            JSONObject object = new JSONObject(res);
            int status_code = object.getInt("status_code");
            String message = object.getString("message");
            if(status_code == 200){//200表示成功
                JSONObject data = object.getJSONObject("data");
                if(data != null){
                    String token = data.getString("token");
                    go2Shiming(token);
                }
            }else{
                showToast(""+message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    private void go2Shiming(String token){
        // Only the pass and fail outcomes report to the server through sendResult. The in-audit,
        // not-verified and exception outcomes just log, and the user-cancel outcome also shows a
        // toast.
        RPSDK.start(token, context,
                (auditStatus, code, msg) -> {
                    if (auditStatus == RPSDK.AUDIT.AUDIT_PASS) {
                        sLog("认证通过");
                        sendResult();
                    } else if (auditStatus == RPSDK.AUDIT.AUDIT_FAIL) {
                        sLog("认证不通过");
                        sendResult();
                    } else if (auditStatus == RPSDK.AUDIT.AUDIT_IN_AUDIT) {
                        sLog("认证中，通常不会出现");
                    } else if (auditStatus == RPSDK.AUDIT.AUDIT_NOT) {
                        sLog("未认证，用户取消");
                        showToast("未认证，用户取消");
                    } else if (auditStatus == RPSDK.AUDIT.AUDIT_EXCEPTION) {
                        sLog("系统异常");
                    }
                });
    }

    /**
     * Posts with no parameters to the submit-result endpoint. The loading dialog stays up until
     * handler code 6 or 7.
     */
    private void sendResult(){
        dialog.show();
        new Thread(){
            @Override
            public void run() {
                super.run();
                OkHttpUtils.doPost(context, StringUtil.submitVerifyResult, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(6);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String str = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 7;
                        msg.obj = str;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /**
     * The server message is shown for both success and error codes. Only a JSON error skips the
     * toast.
     */
    private void parseVerifyResult(String str){
        sLog(str);
        try {
            JSONObject object = new JSONObject(str);
            int status_code = object.getInt("status_code");
            String message = object.getString("message");
            if(status_code == 200){//200表示成功
                showToast(""+message);
            }else{
                showToast(""+message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    //解绑银行卡
    private BaseQuickAdapter.OnItemChildClickListener childClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            switch (view.getId()){
                case R.id.tv_unBind:
                    showUnBindWarnDialog(list_bank.get(position).getData());

                    break;
            }
        }
    };

    private void showUnBindWarnDialog(BankBean bean){
        UnBindBankDialog dialog = new UnBindBankDialog(context,bean,this);
        // commitAllowingStateLoss lets the dialog be added even after the activity state has been
        // saved, at the cost of the dialog not being restored with that state.
        getSupportFragmentManager().beginTransaction().add(dialog,"UnBindBankDialog").commitAllowingStateLoss();

    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        // The left title-bar button closes this screen.
        finish();
    }

    @Override
    public void doUnbind(BankBean bean) {
        // Opens UnBindBankActivity with the card's id under the "bankid" extra.
        Intent intent = new Intent(context, UnBindBankActivity.class);
        intent.putExtra("bankid",bean.getId());
        startActivity(intent);
    }
}
