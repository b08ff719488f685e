/*
 * Shows an agreement page whose id comes from the launching intent's "type" extra, defaulting to
 * 2. initView sets up pull-to-refresh and the title bar, then getAgreementData posts the id on a
 * background thread. The OkHttp callback passes either a failure code or the raw body to handler,
 * which ends the refresh and hands the body to parseAgreementData. That parser checks status_code,
 * sets the title and loads the HTML after processImgPercent has made root-relative image sources
 * absolute and kept only the paragraph elements. Pulling down repeats the same request with the
 * same type.
 */
package com.dranonex.yubei.activity.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AgreementActivity extends BaseActivity {

    private Context context = this;
    /**
     * Agreement id sent to the server. onCreate overwrites it before initView reads it, so the 2
     * here only matters if it is read earlier.
     */
    private int type = 2;

    @BindView(R.id.tb_agreement)
    TitleBar titleBar;
    @BindView(R.id.web_agreement)
    WebView webView;
    @BindView(R.id.refresh_agreement)
    SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.layout_agreement);
        // The extra is read before initView so that the first request uses it. Without the extra,
        // the id stays 2.
        type = getIntent().getIntExtra("type", 2);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        initRefresh(refreshLayout, context);
        titleBar.setOnTitleBarListener(this);
        getAgreementData(type);
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        // Only pull-to-refresh is enabled, because a single document has no further pages to load.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(refresh -> doRefresh());
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        getAgreementData(type);
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Ends the refresh animation marked as unsuccessful, so the layout can be
                    // pulled again.
                    refreshLayout.finishRefresh(false);
                    showToast("获取信息失败，刷新试试");
                    break;
                case 1:
                    refreshLayout.finishRefresh(true);
                    String response = (String) msg.obj;
                    parseAgreementData(response);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The id is sent under the form key "id" as the string form of the int, so 2 becomes "2".
     */
    private void getAgreementData(int id) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                params.add(new RParams("id", id + ""));
                OkHttpUtils.doPost(context, StringUtil.getAgreement, params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read here, off the main thread, and only the resulting
                        // String is passed on.
                        String res = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = res;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    private void parseAgreementData(String res) {
        try {
            JSONObject root_obj = new JSONObject(res);
            // getInt and getString throw JSONException when a key is missing, which lands in the
            // catch and dateErr.
            int status = root_obj.getInt("status_code");
            String msg = root_obj.getString("message");
            // Only status 200 is read for a data object. Any other status shows the server's
            // message instead.
            if (status == 200) {
                JSONObject object = root_obj.getJSONObject("data");

                String title = object.getString("title");
                String content = object.getString("content");
                titleBar.setTitle(title + "");
                // Image sources are rewritten first because the page is given no base URL and
                // could not resolve server-relative paths.
                content = processImgPercent(content + "", StringUtil.imageUrl);
                // The content is passed as-is with UTF-8 as the encoding; no base or history URL.
                webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            } else {
                showToast(msg + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    public String processImgPercent(String html, String serverUrl) {
        Document htmlDoc = Jsoup.parse(html);
        if (htmlDoc == null) {
            return "";
        }
        //设置baseUrl,相对路径的媒体文件，如图片等通过baseUrl "外链"到webview
        htmlDoc.setBaseUri(serverUrl);

        Elements imgElements = htmlDoc.select("img[src]");
        for (Element imgElement : imgElements) {
            String src = imgElement.attr("src").trim();
            // Only root-relative paths are rewritten, and absUrl resolves them against the base
            // URI set above.
            if (src.startsWith("/")) {
                String absUrl = imgElement.absUrl("src");
                imgElement.attr("src", absUrl);
                imgElement.attr("style", "width:100%");
            }
        }
        Elements pElements = htmlDoc.getElementsByTag("p");
        // Elements.toString joins the outer HTML of each p element, one element per line.
        return pElements.toString();
    }
}
