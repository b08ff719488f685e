// Small replacement for FlycoDialog's NormalDialog, written for this project.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.utils.CornerUtils;

/**
 * An alert with a title, a content text and two buttons (left "取消", right "确定"). The buttons
 * call the listeners given to {@link #setOnBtnClickL} in that order; a button without a listener
 * just closes the dialog. STYLE_ONE puts the title on the left above a divider, STYLE_TWO centres
 * title and content. Null animations are allowed and mean none.
 */
public class NormalDialog extends Dialog {
    public static final int STYLE_ONE = 0;
    public static final int STYLE_TWO = 1;

    private String title = "温馨提示";
    private String content = "";
    private int style = STYLE_ONE;
    private float titleTextSize = 18;
    private BaseAnimatorSet showAnim, dismissAnim;
    private OnBtnClickL[] listeners = new OnBtnClickL[0];
    private View root;
    private boolean dismissing;

    public NormalDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public NormalDialog title(String title) {
        this.title = title;
        return this;
    }

    public NormalDialog content(String content) {
        this.content = content;
        return this;
    }

    public NormalDialog style(int style) {
        this.style = style;
        return this;
    }

    public NormalDialog titleTextSize(float sp) {
        this.titleTextSize = sp;
        return this;
    }

    public NormalDialog showAnim(BaseAnimatorSet anim) {
        this.showAnim = anim;
        return this;
    }

    public NormalDialog dismissAnim(BaseAnimatorSet anim) {
        this.dismissAnim = anim;
        return this;
    }

    public void setOnBtnClickL(OnBtnClickL... listeners) {
        this.listeners = listeners == null ? new OnBtnClickL[0] : listeners;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context c = getContext();
        float dp = c.getResources().getDisplayMetrics().density;
        boolean centred = style == STYLE_TWO;

        LinearLayout box = new LinearLayout(c);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackground(CornerUtils.cornerDrawable(Color.WHITE, 5 * dp));

        TextView tvTitle = text(c, title, titleTextSize, Color.BLACK, centred);
        tvTitle.setPadding((int) (15 * dp), (int) (15 * dp), (int) (15 * dp), (int) (10 * dp));
        box.addView(tvTitle);
        if (!centred) {
            box.addView(line(c), new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, (int) dp)));
        }
        TextView tvContent = text(c, content, 15, Color.DKGRAY, centred);
        tvContent.setPadding((int) (15 * dp), (int) (10 * dp), (int) (15 * dp), (int) (20 * dp));
        box.addView(tvContent);
        box.addView(line(c), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, (int) dp)));

        LinearLayout buttons = new LinearLayout(c);
        box.addView(buttons);
        // Both buttons always show, with the fixed labels "取消" and "确定". The library's
        // NormalDialog also lets callers set the number of buttons and their texts.
        String[] labels = {"取消", "确定"};
        for (int i = 0; i < labels.length; i++) {
            if (i > 0) {
                buttons.addView(line(c), new LinearLayout.LayoutParams(
                        Math.max(1, (int) dp), LinearLayout.LayoutParams.MATCH_PARENT));
            }
            TextView b = text(c, labels[i], 15, Color.parseColor("#3F7EE8"), true);
            b.setPadding(0, (int) (12 * dp), 0, (int) (12 * dp));
            final int index = i;
            b.setOnClickListener(v -> {
                if (index < listeners.length && listeners[index] != null) {
                    listeners[index].onBtnClick();
                } else {
                    dismiss();
                }
            });
            buttons.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        root = box;
        setContentView(box);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout((int) (c.getResources().getDisplayMetrics().widthPixels * 0.88f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        dismissing = false;
        if (showAnim != null && root != null) {
            showAnim.playOn(root, null);
        }
    }

    @Override
    public void dismiss() {
        if (dismissAnim == null || root == null || !isShowing()) {
            super.dismiss();
        } else if (!dismissing) {
            dismissing = true;
            dismissAnim.playOn(root, NormalDialog.super::dismiss);
        }
    }

    private static TextView text(Context c, String s, float sp, int color, boolean centred) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setTextColor(color);
        t.setGravity(centred ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
        return t;
    }

    private static View line(Context c) {
        View v = new View(c);
        v.setBackgroundColor(Color.parseColor("#DDDDDD"));
        return v;
    }
}
