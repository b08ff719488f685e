/*
 * A yes/no dialog that confirms an order has been received. Cancel only closes it. Sure hands the
 * stored order number to the listener's confirmReceipt and then closes it. The context, order
 * number and listener come only from the three-argument constructor.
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
import com.dranonex.yubei.listener.OrderListListener;

/**
 * 功能描述:确认收货
 */

public class ConfirmReceiptOrderDialog extends BaseDialog {

    private Context context;

    private OrderListListener listener;
    /**
     * Passed unchanged to the listener; nothing in this class checks or changes it.
     */
    private String orderSn;

    public ConfirmReceiptOrderDialog(Context context, String orderSn, OrderListListener listener) {
        this.context = context;
        this.orderSn = orderSn;
        this.listener = listener;

    }

    /** Used when the system recreates the dialog, which BaseDialog then closes. */
    public ConfirmReceiptOrderDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Inflates against the stored context with no parent, rather than through the supplied
        // inflater.
        View view = View.inflate(context, R.layout.dialog_confirm_receipt_order, null);
        TextView tv_cancle = (TextView) view.findViewById(R.id.confirmReceipt_cancle);
        TextView tv_sure = (TextView) view.findViewById(R.id.confirmReceipt_sure);
        tv_cancle.setOnClickListener(this);
        tv_sure.setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.confirmReceipt_cancle:
                dismiss();
                break;
            case R.id.confirmReceipt_sure:
                // The listener runs before dismiss. If the listener is null, this throws before
                // the dialog closes.
                listener.confirmReceipt(orderSn);
                dismiss();
                break;
        }
    }
}
