/*
 * Lets the user pick one of three options, which send the values 4, 3 or 2. The chosen value is
 * posted to the server as "num" and returned to the calling activity in the "result" extra. Each
 * option's label is styled before display. The post runs on a worker thread, and its callback
 * sends a Message to mHandler, which sets the result and finishes. The back arrow, the back key, a
 * failed call and a non-successful HTTP reply all return result -1 with RESULT_OK, so a caller
 * tells cancellation apart only by the -1 value.
 */
package com.dranonex.yubei.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SelectWisdomTypeActivity extends BaseActivity{
    private TextView mRb4to2;
    private TextView mRb3to1;
    private TextView mRb2to1;
    private TitleBar mTb;
    /**
     * The Message codes used by mHandler. A success message carries the chosen type in obj; a
     * failure message carries -1.
     */
    private final int MSG_UPLOAD_SUCCESS = 100;
    private final int MSG_UPLOAD_FAIL = 101;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wisdom_type_layout);
        init();
    }

    public void init() {
        mRb4to2 = (TextView) findViewById(R.id.rb_4huan2);
        mRb3to1 = (TextView) findViewById(R.id.rb_3huan1);
        mRb2to1 = (TextView) findViewById(R.id.rb_2huan1);
        mTb = (TitleBar) findViewById(R.id.tb_zhihuan);
        mTb.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                Intent intent = new Intent();
                // -1 means no selection; onBackPressed returns the same value, so both exits look
                // the same to the caller.
                intent.putExtra("result", -1);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {

            }
        });

        //从“建议”开始到末尾的文字改为黑色并放大字号
        String style4to2 = getResources().getString(R.string.wisdom_4huan2);
        String style3to1 = getResources().getString(R.string.wisdom_3huan1);
        String style2to1 = getResources().getString(R.string.wisdom_2huan1);
        SpannableString span4to2 = new SpannableString(style4to2);
        SpannableString span3to1 = new SpannableString(style3to1);
        SpannableString span2to1 = new SpannableString(style2to1);
        ForegroundColorSpan  colorSpan= new ForegroundColorSpan (getResources().getColor(R.color.black));
        // If the resource text lacks the marker, indexOf returns -1 and setSpan throws
        // IndexOutOfBoundsException, so each of the three string resources must contain it. The
        // same span range is applied to all three labels.
        span4to2.setSpan(colorSpan, style4to2.indexOf("建议"), style4to2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // The single-argument AbsoluteSizeSpan takes raw pixels, so 35 is not scaled by screen
        // density. INCLUSIVE_INCLUSIVE only matters if text is later inserted at the span edges.
        span4to2.setSpan(new AbsoluteSizeSpan(35), style4to2.indexOf("建议"), style4to2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mRb4to2.setText(span4to2);

        span3to1.setSpan(colorSpan, style3to1.indexOf("建议"), style3to1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        span3to1.setSpan(new AbsoluteSizeSpan(35), style3to1.indexOf("建议"), style3to1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mRb3to1.setText(span3to1);

        span2to1.setSpan(colorSpan, style2to1.indexOf("建议"), style2to1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        span2to1.setSpan(new AbsoluteSizeSpan(35), style2to1.indexOf("建议"), style2to1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mRb2to1.setText(span2to1);

        mRb4to2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping this label sends num=4 and, if the reply is successful, returns result 4
                // to the caller; the other two labels send 3 and 2 the same way.
                setType (4);
            }
        });
        mRb3to1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setType (3);
            }
        });
        mRb2to1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setType (2);
            }
        });
    }

    /**
     * Results go through mHandler rather than calling setResult or finish from the callback.
     * mHandler was created on the main thread while the activity was built, so handleMessage runs
     * there.
     */
    private void setType (int type) {
        new Thread () {
            @Override
            public void run() {
                super.run();
                List<RParams> params = new ArrayList<>();
                // Concatenating with "" turns the int into its decimal text, e.g. 3 becomes "3".
                params.add(new RParams("num", type + "" ));
                OkHttpUtils.doPost(SelectWisdomTypeActivity.this, StringUtil.PostWisdomType, params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message message = mHandler.obtainMessage();
                        message.what = MSG_UPLOAD_FAIL;
                        message.obj = -1;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // isSuccessful is true only for HTTP codes 200–299. The body is never
                        // read, so the server's payload does not affect the result, and close
                        // releases the response.
                        boolean ok = response.isSuccessful();
                        response.close();
                        Message message = mHandler.obtainMessage();
                        message.what = ok ? MSG_UPLOAD_SUCCESS : MSG_UPLOAD_FAIL;
                        // obj holds an autoboxed Integer, which handleMessage unboxes with its
                        // (int) cast.
                        message.obj = ok ? type : -1;
                        mHandler.sendMessage(message);

                    }
                });
            }
        }.start();
    }

    /**
     * Both codes are handled the same way. They differ only in the value carried in obj: the type
     * on success, -1 on failure.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPLOAD_FAIL:
                case MSG_UPLOAD_SUCCESS:
                    // This cast relies on every sender storing an Integer in obj, which both
                    // callback paths in setType do.
                    int result = (int) msg.obj;
                    Intent intent = new Intent();
                    intent.putExtra("result", result);
                    setResult(RESULT_OK, intent);
                    finish();

                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The back key returns the same -1 result as the title bar's back arrow, rather than the
        // default cancelled result.
        Intent intent = new Intent();
        intent.putExtra("result", -1);
        setResult(RESULT_OK, intent);
        finish();
    }
}
