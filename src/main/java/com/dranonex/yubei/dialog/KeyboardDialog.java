/*
 * Builds a full-width dialog pinned to the bottom of the screen, with a number pad whose grid
 * cells come from KEYS through KeyAdapter. Every tap goes to press, which edits the password
 * buffer, redraws the dots in ll_pwd and then calls the listener. Set the listener with
 * setKeyboardLintener before the user types; while it is null, digits are still recorded but
 * nothing is reported.
 */
package com.dranonex.yubei.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.custom.KeyboardGirdView;
import com.dranonex.yubei.listener.IKeyboardListener;

/**
 * Bottom sheet for the 6-digit payment password: six boxes showing a dot per digit and a number
 * pad. Every change is reported through onPasswordChange; the sixth digit reports
 * onPasswordComplete. "忘记密码" reports onForgetPwd.
 */
public class KeyboardDialog extends Dialog {
    /**
     * The grid position is the index into this array. Index 9 is a blank cell that press ignores,
     * and "删除" deletes the last digit.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
    private IKeyboardListener listener;
    /**
     * Kept for the whole life of the dialog; only the delete key shrinks it.
     */
    private final StringBuilder password = new StringBuilder();
    /**
     * Each child is cast to TextView and stands for one box, so the layout must hold only
     * TextViews.
     */
    private LinearLayout ll_pwd;

    public KeyboardDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public void setKeyboardLintener(IKeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_keyboard);
        getWindow().setGravity(Gravity.BOTTOM);
        // Full screen width and only as tall as the content, so it sits like a bottom sheet.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ll_pwd = findViewById(R.id.ll_keyboard_pwd);
        findViewById(R.id.tv_keyboard_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_keyboard_forget).setOnClickListener(v -> {
            if (listener != null) {
                listener.onForgetPwd();
            }
        });
        KeyboardGirdView gridView = findViewById(R.id.gv_keyboard);
        gridView.setAdapter(new KeyAdapter());
        gridView.setOnItemClickListener((parent, view, position, id) -> press(KEYS[position]));
    }

    /**
     * Returns without redrawing or notifying when nothing changes: delete on an empty buffer, the
     * blank key, or a digit once six are held. For example, after "123456", pressing "7" does
     * nothing; delete leaves "12345" and reports onPasswordChange("12345").
     */
    private void press(String key) {
        if (key.equals("删除")) {
            if (password.length() == 0) {
                return;
            }
            password.deleteCharAt(password.length() - 1);
        } else if (key.equals("") || password.length() >= 6) {
            return;
        } else {
            password.append(key);
        }
        // Box i shows a dot while i is below the length; with 3 digits, boxes 0 to 2 are filled
        // and the rest are cleared.
        for (int i = 0; i < ll_pwd.getChildCount(); i++) {
            ((TextView) ll_pwd.getChildAt(i)).setText(i < password.length() ? "●" : "");
        }
        if (listener != null) {
            listener.onPasswordChange(password.toString());
            // Comes after onPasswordChange, and fires again each time the length climbs back to 6
            // after a delete.
            if (password.length() == 6) {
                listener.onPasswordComplete(password.toString());
            }
        }
    }

    private class KeyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return KEYS.length;
        }

        @Override
        public Object getItem(int position) {
            return KEYS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled cell when there is one, so every property is set again on each
            // call.
            TextView tv = convertView == null ? new TextView(getContext()) : (TextView) convertView;
            tv.setGravity(Gravity.CENTER);
            tv.setMinHeight(150);
            tv.setTextSize(22);
            tv.setTextColor(0xFF333333);
            tv.setText(KEYS[position]);
            return tv;
        }
    }
}
