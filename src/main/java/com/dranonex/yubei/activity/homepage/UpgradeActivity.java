/*
 * Shows the member upgrade page: the user's avatar, name and current level, followed by one card
 * per level loaded from the server. Opening the activity, and each pull-to-refresh, calls
 * getPageData, which starts the request on a new thread. The callback sends the result to handler
 * as message 3 on failure or message 4 with the body string. handler ends the refresh and, on
 * success, passes the JSON to parsePageData. That method fills the header through updataUserMsg
 * and rebuilds the cards in addView, where tapping an unclaimed level posts a page-change event
 * and closes the activity.
 */
package com.dranonex.yubei.activity.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.homepage.UpgradeBean;
import com.dranonex.yubei.custom.StretchyTextView;
import com.dranonex.yubei.dialog.ReceiveMemberFaildDialog;
import com.dranonex.yubei.event.ChangePageEvent;
import com.dranonex.yubei.utils.DisplayUtils;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.github.siyamed.shapeimageview.CircularImageView;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeActivity extends BaseActivity implements ReceiveMemberFaildDialog.Go2ShoppingListener {
    @BindView(R.id.tb_upgrade)
    TitleBar titleBar;
    @BindView(R.id.img_upgrade_userIcon)
    CircularImageView img_userIcon;
    @BindView(R.id.tv_upgrade_userName)
    TextView tv_userName;
    @BindView(R.id.img_upgrade_level)
    CircularImageView img_level;
    @BindView(R.id.tv_upgrade_level)
    TextView tv_level;
    @BindView(R.id.rl_upgrade_level)
    RelativeLayout rl_level;
    @BindView(R.id.ll_upgrade)
    LinearLayout ll_upgrade;
    @BindView(R.id.refresh_upgrade)
    SmartRefreshLayout refreshlayout;

    /**
     * The activity itself, used as the Context for requests, image loading and inflation,
     * including inside the network callback.
     */
    private Context context = this;
    private GlideImageLoader imageLoader = new GlideImageLoader();
    private int targetHeight = 350;

    /**
     * Created on the thread that builds the activity, so the refresh layout and views are touched
     * only there; the network callbacks never change the UI directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    // Ends the refresh marked as failed, so the user can pull again.
                    refreshlayout.finishRefresh(false);
                    showToast("获取数据失败");
                    break;
                case 4:
                    // The refresh is ended before parsing, so a body that fails to parse still
                    // stops the spinner.
                    refreshlayout.finishRefresh(true);
                    String jsonStr = (String) msg.obj;
                    parsePageData(jsonStr);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.layout_upgrade);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar.setOnTitleBarListener(this);

        // Sets up pull-to-refresh, then loads the data once; later loads come only from pulls.
        initRefresh(refreshlayout, context);

        getPageData();
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        // Only pull-down is used, because the whole level list arrives in one response and there
        // is no paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                doRefresh();
            }
        });
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        getPageData();
    }

    private void getPageData() {
        // Nothing is applied to views from here; both callbacks only post a message to handler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkHttpUtils.doPost(context, StringUtil.getUpgradeData, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(3);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read on the callback's thread, and only the resulting string
                        // is passed to the handler, as msg.obj.
                        String str = response.body().string();
                        Message msg = handler.obtainMessage();
                        msg.what = 4;
                        msg.obj = str;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /**
     * Expects status_code and message, and when status_code is 200 also data.user and data.level.
     * A missing key throws JSONException, which goes to dateErr instead of updating the page. Any
     * other status shows the server's message as a toast.
     */
    private void parsePageData(String jsonStr) {
        try {
            JSONObject rootObject = new JSONObject(jsonStr);
            int status_code = rootObject.getInt("status_code");
            String message = rootObject.getString("message");
            if (status_code == 200) {
                JSONObject data = rootObject.getJSONObject("data");
                Log.i("data", data.toString());

                JSONObject user = data.getJSONObject("user");
                updataUserMsg(user.getString("avatar"), user.getString("name"), user.getString("level_name"), user.getString("level_icon"));

                JSONArray array = data.getJSONArray("level");
                List<UpgradeBean> list = new ArrayList<>();
                // An empty level array still reaches addView as an empty list, which hides the
                // card container.
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = (JSONObject) array.get(i);
                        // Each element is turned back into a string so that Gson can map it onto
                        // UpgradeBean.
                        UpgradeBean upgradeBean = new Gson().fromJson(jsonObject.toString(), UpgradeBean.class);
                        list.add(upgradeBean);
                    }
                }

                addView(list);
            } else {
                showToast(message + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    private void updataUserMsg(String headUrl, String name, String levelName, String levelUrl) {
        imageLoader.displayImage(context, headUrl, img_userIcon);
        tv_userName.setText(name + "");
        tv_level.setText(levelName + "");
        imageLoader.displayImage(context, levelUrl, img_level);
    }

    /**
     * Rebuilds the cards from scratch: removeAllViews runs first, so a refresh replaces the old
     * cards instead of adding to them.
     */
    private void addView(List<UpgradeBean> list) {
        if (list.size() > 0) {
            ll_upgrade.setVisibility(View.VISIBLE);
            ll_upgrade.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                UpgradeBean bean = list.get(i);
                String name = bean.getName();
                String info = bean.getDesc();
                String condition = bean.getNote();
                String rightUrl = bean.getIcon();
                final int is_level = bean.getIs_level();//等级是否已经领取，0 未领取，1 已领取

                // Inflated without a parent, so its layout params are set by hand just below.
                View view = LayoutInflater.from(context).inflate(R.layout.item_upgrade, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Every card gets a 10dp top margin, and only the last also gets 10dp at the
                // bottom. With three levels, that gives 10dp above each card and 10dp below the
                // third.
                if (i == list.size() - 1) {
                    params.setMargins(0, DisplayUtils.dp2px(context, 10), 0, DisplayUtils.dp2px(context, 10));
                } else {
                    params.setMargins(0, DisplayUtils.dp2px(context, 10), 0, 0);
                }
                view.setLayoutParams(params);

                CircularImageView img_align =  view.findViewById(R.id.item_upgrade_icon);
                TextView tv_name = view.findViewById(R.id.item_upgrade_levelName);
                TextView tv_right = view.findViewById(R.id.item_upgrade_receive);
                TextView tv_info = view.findViewById(R.id.upgrade_info);
                StretchyTextView upgradeInfoView = view.findViewById(R.id.stretch_view);
                // The server separates lines with '|', and both texts swap each one for a newline,
                // so "a|b" shows as two lines.
                tv_info.setText(info.replace("|","\n"));
                upgradeInfoView.setContent(condition.replace("|","\n"));
                upgradeInfoView.setMaxLineCount(3);
                imageLoader.displayImage(context, rightUrl, img_align);
                tv_name.setText(name + "");
                // Only is_level 1 greys and disables the button; every other value, not just 0,
                // gets the claim style.
                if (is_level == 1) {
                    tv_right.setBackgroundResource(R.drawable.bg_round_gray);
                    tv_right.setClickable(false);
                    tv_right.setText("已领取");
                } else {
                    tv_right.setBackgroundResource(R.drawable.bg_get_code);
                    tv_right.setClickable(true);
                    tv_right.setText("免费领取");
                }
                // The listener is set in both branches and checks is_level again. Setting a click
                // listener makes a view clickable again, which undoes setClickable(false), so this
                // check is what actually blocks taps on claimed levels.
                tv_right.setOnClickListener(v -> {
                    if (is_level != 1) {
                        go2Mall();
                    }
                });
                ll_upgrade.addView(view);
            }
        } else {
            ll_upgrade.setVisibility(View.GONE);
        }
    }

    /**
     * Maps card index 0, 1 or 2 to a failure dialog that states the required single-order amount;
     * any other index does nothing.
     */
    private void doReceiveMember(int index) {
        if (index == 0) {
            showFaildDialog("尚未完成单笔订单支付满998元");
        } else if (index == 1) {
            showFaildDialog("尚未完成单笔订单支付满398元");
        } else if (index == 2) {
            showFaildDialog("尚未完成单笔订单支付满198元");
        }
    }

    private void go2Mall() {
        // Tells EventBus subscribers to switch to page 1, then closes this screen.
        EventBus.getDefault().post(new ChangePageEvent(1));
        finish();
    }

    private void showFaildDialog(String msg) {
        ReceiveMemberFaildDialog dialog = new ReceiveMemberFaildDialog(context, msg, this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the dialog be added even after the activity's state has
        // been saved, where commit would throw.
        transaction.add(dialog, "ReceiveMemberFaildDialog").commitAllowingStateLoss();
    }

    /**
     * The title bar's left button runs the base handling, then closes the screen.
     */
    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

    /**
     * Called by ReceiveMemberFaildDialog through its listener interface; here it only shows a
     * toast.
     */
    @Override
    public void go2Shopping() {
        showToast("去购物");
    }
}
