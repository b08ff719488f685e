/*
 * Base for dialog fragments: a restored instance dismisses itself at once, onCreateView removes
 * the title and gives the window a transparent background, and onStart sizes the window to 85% of
 * screen width with content height. Subclasses supply their views and override onClick.
 */
package com.dranonex.yubei.base;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dranonex.yubei.utils.LogUtil;

public class BaseDialog extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog that the system recreates has lost what its constructor was given, the listener
        // above all, so it closes instead of showing.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog, so sizing is skipped.
        // Example: a 1080 px wide display gives a 918 px window; the int cast drops any fraction.
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;//px
            dialog.getWindow().setLayout((int) (width * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //去除title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去除边框
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Window features must be requested before the dialog gets content, which DialogFragment
        // sets after this returns; subclasses overriding this should call super to keep both
        // window changes.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void sLog(String string) {
        LogUtil.logE(string);
    }

    @Override
    public void onClick(View view) {

    }
}
