/*
 * Confirmation dialog for unbinding a bank card. It holds the BankBean given at construction and,
 * on confirm, passes that same bean back through doUnbind before closing. Both buttons route
 * through one onClick that switches on the view id, and cancel only closes.
 */
package com.dranonex.yubei.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseDialog;
import com.dranonex.yubei.bean.mine.BankBean;

/**
 * 解绑银行卡弹框
 */
public class UnBindBankDialog extends BaseDialog {
    private Context context;
    /**
     * The dialog never reads this itself; it only hands it back to the listener.
     */
    private BankBean bankBean;
    private UnBindListener listener;

    public UnBindBankDialog(Context context, BankBean bankBean, UnBindListener listener) {
        this.context = context;
        this.bankBean = bankBean;
        this.listener = listener;
    }

    /** Used when the system recreates the dialog, which BaseDialog then closes. */
    public UnBindBankDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        View inflate = View.inflate(context, R.layout.dialog_unbind, null);

        TextView unbind_cancle = (TextView) inflate.findViewById(R.id.unbind_cancle);
        TextView unbind_sure = (TextView) inflate.findViewById(R.id.unbind_sure);
        // The dialog is its own click listener, so clicks land in the onClick override below.
        unbind_cancle.setOnClickListener(this);
        unbind_sure.setOnClickListener(this);

        return inflate;
    }

    @Override
    public void onClick(View v) {
        // Keeps BaseDialog's own click handling ahead of the id switch.
        super.onClick(v);
        // Ids other than the two buttons fall through with no action.
        switch (v.getId()) {
            case R.id.unbind_cancle:
                dismiss();
                break;
            case R.id.unbind_sure:
                listener.doUnbind(bankBean);
                dismiss();
                break;
        }
    }

    public interface UnBindListener {
        void doUnbind(BankBean bankBean);
    }
}
