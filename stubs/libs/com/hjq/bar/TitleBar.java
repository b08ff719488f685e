// Small replacement written for this project for the TitleBar library (com.hjq.bar). A bar with a
// left (back) action, a centred title and a right action; clicks go to OnTitleBarListener with the
// clicked view. Layout attributes (app namespace): title, leftTitle, rightTitle, leftIcon,
// rightIcon, backButton (default true: the left action shows a back arrow).
package com.hjq.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout {

    private static final String NS = "http://schemas.android.com/apk/res-auto";

    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private OnTitleBarListener listener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int pad = dp(12);
        setMinimumHeight(dp(48));
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        // The title goes first so the left and right actions lie above it and get their clicks.
        titleView = newText(Gravity.CENTER, 18, dp(60));
        leftView = newText(Gravity.START | Gravity.CENTER_VERTICAL, 15, pad);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.parseColor("#222222"));
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        rightView = newText(Gravity.END | Gravity.CENTER_VERTICAL, 15, pad);

        // Attributes are read only from the layout tag's AttributeSet, so values that come from a
        // style or theme are not seen here. The library resolves them as styled attributes.
        titleView.setText(text(attrs, "title"));
        leftView.setText(text(attrs, "leftTitle"));
        rightView.setText(text(attrs, "rightTitle"));
        Drawable leftIcon = icon(attrs, "leftIcon");
        if (leftIcon == null && (attrs == null || attrs.getAttributeBooleanValue(NS, "backButton", true))) {
            leftIcon = new BackArrow(dp(10), dp(18), dp(2));
        }
        leftView.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, null, null);
        leftView.setCompoundDrawablePadding(dp(4));
        rightView.setCompoundDrawablesWithIntrinsicBounds(icon(attrs, "rightIcon"), null, null, null);
        showIfSet(leftView);
        showIfSet(rightView);

        leftView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLeftClick(v);
            }
        });
        titleView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTitleClick(v);
            }
        });
        rightView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRightClick(v);
            }
        });
    }

    public void setOnTitleBarListener(OnTitleBarListener l) {
        listener = l;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private TextView newText(int gravity, float sp, int pad) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(sp);
        view.setTextColor(Color.parseColor("#444444"));
        boolean centre = gravity == Gravity.CENTER;
        view.setPadding(pad, 0, pad, 0);
        addView(view, new LayoutParams(centre ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    private void showIfSet(TextView view) {
        Drawable[] icons = view.getCompoundDrawables();
        boolean empty = TextUtils.isEmpty(view.getText()) && icons[0] == null;
        view.setVisibility(empty ? GONE : VISIBLE);
    }

    private CharSequence text(AttributeSet attrs, String name) {
        if (attrs == null) {
            return null;
        }
        int res = attrs.getAttributeResourceValue(NS, name, 0);
        return res != 0 ? getContext().getText(res) : attrs.getAttributeValue(NS, name);
    }

    private Drawable icon(AttributeSet attrs, String name) {
        int res = attrs == null ? 0 : attrs.getAttributeResourceValue(NS, name, 0);
        return res != 0 ? getContext().getResources().getDrawable(res, getContext().getTheme()) : null;
    }

    /** A "<" chevron drawn with lines, the default back icon. */
    private static class BackArrow extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int w;
        private final int h;

        BackArrow(int w, int h, int stroke) {
            this.w = w;
            this.h = h;
            paint.setColor(Color.parseColor("#444444"));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            Path path = new Path();
            float s = paint.getStrokeWidth();
            path.moveTo(w - s, s);
            path.lineTo(s, h / 2f);
            path.lineTo(w - s, h - s);
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return w;
        }

        @Override
        public int getIntrinsicHeight() {
            return h;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter filter) {
            paint.setColorFilter(filter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
