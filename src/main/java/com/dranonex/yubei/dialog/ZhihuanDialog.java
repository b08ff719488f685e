/*
 * Plain Dialog that offers three choices and a close button. onCreate sets the layout, blocks
 * dismissal by outside touches, then calls initView to style each option's text and wire the
 * clicks. Each option reports 4, 3 or 2 through setType and dismisses; the close icon reports
 * close() and dismisses. setListener must be called before any click, because every handler calls
 * mListener directly.
 */
package com.dranonex.yubei.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranonex.yubei.R;

public class ZhihuanDialog extends Dialog {
    /**
     * Kept for resource lookups in initView.
     */
    private Context mContext;
    private TextView mRb4to2;
    private TextView mRb3to1;
    private TextView mRb2to1;
    private OnTypeSelectListener mListener;
    private ImageView mIvClose;


    /**
     * Uses the CustomDialog style; the other constructors take a theme or cancel settings from the
     * caller.
     */
    public ZhihuanDialog(Context context) {
        super(context,R.style.CustomDialog);
        mContext = context;
    }

    public ZhihuanDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected ZhihuanDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    public void setListener(OnTypeSelectListener listener){
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wisdom_type_layout);
        // Only outside touches are blocked; the back key still follows the dialog's cancelable
        // setting.
        setCanceledOnTouchOutside(false);

        // Has to follow setContentView, because findViewById finds nothing until the content is
        // set.
        initView();
    }

    private void initView() {
        mRb4to2 = findViewById(R.id.rb_4huan2);
        mRb3to1 = findViewById(R.id.rb_3huan1);
        mRb2to1 = findViewById(R.id.rb_2huan1);
        mIvClose = findViewById(R.id.iv_close);
        String big1 = mContext.getResources().getString(R.string.wisdom_4huan2);
        String big2 = mContext.getResources().getString(R.string.wisdom_3huan1);
        String big3 = mContext.getResources().getString(R.string.wisdom_2huan1);
        SpannableString s1 = new SpannableString(big1);
        SpannableString s2 = new SpannableString(big2);
        SpannableString s3 = new SpannableString(big3);
        // A single color span instance is applied to all three strings.
        ForegroundColorSpan span=new ForegroundColorSpan(mContext.getResources().getColor(R.color.black));
        // Styles the text from the first occurrence of the marker "建议" to the end in black at 35
        // pixels. Each string resource must contain that marker, because indexOf returns -1
        // otherwise and setSpan rejects a negative start.
        s1.setSpan(span, big1.indexOf("建议"), big1.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        s1.setSpan(new AbsoluteSizeSpan(35), big1.indexOf("建议"), big1.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mRb4to2.setText(s1);

        s2.setSpan(span, big2.indexOf("建议"), big2.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        s2.setSpan(new AbsoluteSizeSpan(35), big2.indexOf("建议"), big2.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mRb3to1.setText(s2);

        s3.setSpan(span, big3.indexOf("建议"), big3.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        s3.setSpan(new AbsoluteSizeSpan(35), big3.indexOf("建议"), big3.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mRb2to1.setText(s3);
        mRb4to2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first option reports 4, the next two report 3 and 2, and every option
                // dismisses right after its callback.
                mListener.setType(4);
                dismiss();
            }
        });
        mRb3to1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.setType(3);
                dismiss();
            }
        });
        mRb2to1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.setType(2);
                dismiss();
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells the listener the dialog was closed without a choice, then dismisses.
                mListener.close();
                dismiss();
            }
        });
    }

    public interface OnTypeSelectListener{
        void setType(int type);
        void close();
    }
}
