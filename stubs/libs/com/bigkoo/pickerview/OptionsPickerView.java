// Small replacement for Android-PickerView's OptionsPickerView, written for this project.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

/**
 * An options picker: one to three wheels (NumberPickers) in a dialog with a cancel button, a
 * title and a submit button. With nested lists the wheels are linked: the second wheel shows the
 * sublist of the first wheel's choice, the third that of the first two. Submit calls
 * {@link OnOptionsSelectListener} with the chosen indexes (0 for a wheel that is not used) and
 * closes the dialog. Shown at the bottom, or centred with {@code isDialog(true)}.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String submitText = "确定", cancelText = "取消", titleText = "";
        private int subCalSize = 17, titleSize = 18, contentTextSize = 18;
        private int titleColor = Color.BLACK, submitColor = Color.BLUE, cancelColor = Color.BLUE;
        private boolean linkage = true, cancelable = true, dialog;
        private final boolean[] cyclic = new boolean[3];
        private final int[] select = new int[3];

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setSubmitText(String s) { submitText = s; return this; }

        public Builder setCancelText(String s) { cancelText = s; return this; }

        public Builder setTitleText(String s) { titleText = s; return this; }

        /** Text size (sp) of the submit and cancel buttons. */
        public Builder setSubCalSize(int sp) { subCalSize = sp; return this; }

        public Builder setTitleSize(int sp) { titleSize = sp; return this; }

        public Builder setTitleColor(int c) { titleColor = c; return this; }

        public Builder setSubmitColor(int c) { submitColor = c; return this; }

        public Builder setCancelColor(int c) { cancelColor = c; return this; }

        public Builder setContentTextSize(int sp) { contentTextSize = sp; return this; }

        public Builder setLinkage(boolean b) { linkage = b; return this; }

        public Builder setCyclic(boolean c1, boolean c2, boolean c3) {
            cyclic[0] = c1;
            cyclic[1] = c2;
            cyclic[2] = c3;
            return this;
        }

        public Builder setSelectOptions(int o1, int o2, int o3) {
            select[0] = o1;
            select[1] = o2;
            select[2] = o3;
            return this;
        }

        public Builder setOutSideCancelable(boolean b) { cancelable = b; return this; }

        public Builder isDialog(boolean b) { dialog = b; return this; }

        @SuppressWarnings("rawtypes")
        public OptionsPickerView build() {
            return new OptionsPickerView<>(this);
        }
    }

    private final Builder b;
    private List<T> list1;
    private List<List<T>> list2;
    private List<List<List<T>>> list3;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private Dialog dialog;

    private OptionsPickerView(Builder builder) {
        b = builder;
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        list1 = options1;
        list2 = options2;
        list3 = options3;
        dialog = null;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show() {
        if (dialog == null) {
            dialog = create();
        }
        dialog.show();
    }

    private Dialog create() {
        Context c = b.context;
        float dp = c.getResources().getDisplayMetrics().density;
        final Dialog d = new Dialog(c);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCanceledOnTouchOutside(b.cancelable);

        LinearLayout box = new LinearLayout(c);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(c);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor("#F5F5F5"));
        TextView cancel = text(c, b.cancelText, b.subCalSize, b.cancelColor, dp);
        TextView title = text(c, b.titleText, b.titleSize, b.titleColor, dp);
        TextView submit = text(c, b.submitText, b.subCalSize, b.submitColor, dp);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        box.addView(bar);

        LinearLayout row = new LinearLayout(c);
        box.addView(row);
        int levels = list3 != null ? 3 : list2 != null ? 2 : 1;
        for (int i = 0; i < 3; i++) {
            wheels[i] = null;
        }
        for (int i = 0; i < levels; i++) {
            final int level = i;
            NumberPicker p = new NumberPicker(c);
            p.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // In this version the content text size is ignored before Android 10, since
            // NumberPicker.setTextSize exists only from API 29. The library's own wheels apply the
            // size on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, b.contentTextSize,
                        c.getResources().getDisplayMetrics()));
            }
            p.setOnValueChangedListener((picker, oldVal, newVal) -> {
                for (int j = level + 1; b.linkage && j < 3; j++) {
                    fillSub(j, 0);
                }
            });
            wheels[i] = p;
            row.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        fill(wheels[0], list1, b.select[0], b.cyclic[0]);
        fillSub(1, b.select[1]);
        fillSub(2, b.select[2]);

        cancel.setOnClickListener(v -> d.dismiss());
        submit.setOnClickListener(v -> {
            if (b.listener != null) {
                b.listener.onOptionsSelect(value(0), value(1), value(2), v);
            }
            d.dismiss();
        });

        d.setContentView(box);
        Window w = d.getWindow();
        if (w != null) {
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (b.dialog) {
                w.setGravity(Gravity.CENTER);
                w.setLayout((int) (c.getResources().getDisplayMetrics().widthPixels * 0.85f),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                w.setGravity(Gravity.BOTTOM);
                w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        return d;
    }

    /** Fills the wheel at level 1 or 2 with the sublist of the choices on the wheels before it. */
    private void fillSub(int level, int select) {
        if (wheels[level] == null) {
            return;
        }
        List<T> items;
        if (level == 1) {
            items = at(list2, value(0));
        } else {
            List<List<T>> l = at(list3, value(0));
            items = at(l, value(1));
        }
        fill(wheels[level], items, select, b.cyclic[level]);
    }

    private int value(int level) {
        return wheels[level] == null ? 0 : wheels[level].getValue();
    }

    private static <E> E at(List<E> list, int i) {
        return list != null && i >= 0 && i < list.size() ? list.get(i) : null;
    }

    private static void fill(NumberPicker p, List<?> items, int select, boolean cyclic) {
        int n = items == null ? 0 : items.size();
        String[] labels = new String[Math.max(1, n)];
        labels[0] = "";
        for (int i = 0; i < n; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(labels.length - 1);
        p.setDisplayedValues(labels);
        p.setValue(Math.max(0, Math.min(select, labels.length - 1)));
        p.setWrapSelectorWheel(cyclic && labels.length > 1);
    }

    private static TextView text(Context c, String s, int sp, int color, float dp) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        t.setPadding((int) (15 * dp), (int) (12 * dp), (int) (15 * dp), (int) (12 * dp));
        return t;
    }
}
