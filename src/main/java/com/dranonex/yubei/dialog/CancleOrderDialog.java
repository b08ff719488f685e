/*
 * A cancel-order dialog in which four reason rows act as a single-choice group. Tapping a row
 * hides every check mark, shows that row's mark and stores a fixed reason text. Confirm sends the
 * order number and the stored reason to the listener and then closes, but only after a row has
 * been picked; until then a toast asks for a reason and the dialog stays open. Cancel only closes.
 * The context, order number and listener are set only by the three-argument constructor, and the
 * no-argument one leaves them null.
 */
package com.dranonex.yubei.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseDialog;
import com.dranonex.yubei.listener.OrderListListener;
import com.dranonex.yubei.utils.ToastUtil;

/**
 * 功能描述:取消订单的弹窗
 */

public class CancleOrderDialog extends BaseDialog {

    /**
     * Used both to inflate the layout and to show the toast.
     */
    private Context context;

    private LinearLayout ll_misstakeCollector;
    private LinearLayout ll_misstakeOption;
    private LinearLayout ll_noWantBuy;
    private LinearLayout ll_otherReason;
    private ImageView img_misstakeCollector;
    private ImageView img_misstakeOption;
    private ImageView img_noWantBuy;
    private ImageView img_otherReason;

    /**
     * Stays empty until a row is tapped; the confirm branch treats empty or null as no choice
     * made.
     */
    private String reason = "";

    private OrderListListener listener;
    private String orderSn;

    public CancleOrderDialog(Context context, String orderSn, OrderListListener listener) {
        this.context = context;
        this.orderSn = orderSn;
        this.listener = listener;

    }

    /** Used when the system recreates the dialog, which BaseDialog then closes. */
    public CancleOrderDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Inflates against the stored context with no parent, rather than through the supplied
        // inflater and container.
        View view = View.inflate(context, R.layout.dialog_cancle_order, null);
        TextView tv_cancle = (TextView) view.findViewById(R.id.cancleOrder_cancle);
        TextView tv_sure = (TextView) view.findViewById(R.id.cancleOrder_sure);
        ll_misstakeCollector = (LinearLayout) view.findViewById(R.id.ll_misstakeCollector);
        ll_misstakeOption = (LinearLayout) view.findViewById(R.id.ll_misstakeOption);
        ll_noWantBuy = (LinearLayout) view.findViewById(R.id.ll_noWantBuy);
        ll_otherReason = (LinearLayout) view.findViewById(R.id.ll_otherReason);
        img_misstakeCollector = (ImageView) view.findViewById(R.id.img_misstakeCollector);
        img_misstakeOption = (ImageView) view.findViewById(R.id.img_misstakeOption);
        img_noWantBuy = (ImageView) view.findViewById(R.id.img_noWantBuy);
        img_otherReason = (ImageView) view.findViewById(R.id.img_otherReason);


        // All six views send their clicks to this class's onClick, which tells them apart by view
        // id.
        tv_cancle.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        ll_misstakeCollector.setOnClickListener(this);
        ll_misstakeOption.setOnClickListener(this);
        ll_noWantBuy.setOnClickListener(this);
        ll_otherReason.setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View v) {
        // The base class's click handling runs before the id switch on every click.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancleOrder_cancle:
                dismiss();
                break;
            case R.id.cancleOrder_sure:
                // Example: pressing confirm straight after opening leaves reason as "", so only
                // the toast shows and the listener is not called.
                if (reason == null || reason.equals("")) {
                    ToastUtil.showToast_S(context, "请选择取消原因");
                } else {
                    // The listener is called before dismiss, so it runs while the dialog is still
                    // showing.
                    listener.cancleOrder(orderSn, reason);
                    dismiss();
                }
                break;
            case R.id.ll_misstakeCollector:
                setStatus(0);
                break;
            case R.id.ll_misstakeOption:
                setStatus(1);
                break;
            case R.id.ll_noWantBuy:
                setStatus(2);
                break;
            case R.id.ll_otherReason:
                setStatus(3);
                break;
        }
    }


    /**
     * INVISIBLE rather than GONE keeps each mark's space, so the rows keep their layout when marks
     * are toggled.
     */
    private void cleanStatus() {
        img_misstakeCollector.setVisibility(View.INVISIBLE);
        img_misstakeOption.setVisibility(View.INVISIBLE);
        img_noWantBuy.setVisibility(View.INVISIBLE);
        img_otherReason.setVisibility(View.INVISIBLE);

    }

    /**
     * Index 0 to 3 maps to the rows in the order the click switch lists them. Any other index
     * clears every mark and leaves reason unchanged. Example: tapping ll_noWantBuy calls
     * setStatus(2), which leaves only img_noWantBuy visible and sets reason to "不想买了".
     */
    private void setStatus(int i) {
        cleanStatus();
        switch (i) {
            case 0:
                img_misstakeCollector.setVisibility(View.VISIBLE);
                reason = "收货人信息有误";
                break;
            case 1:
                img_misstakeOption.setVisibility(View.VISIBLE);
                reason = "商品数量或款式填错";
                break;
            case 2:
                img_noWantBuy.setVisibility(View.VISIBLE);
                reason = "不想买了";
                break;
            case 3:
                img_otherReason.setVisibility(View.VISIBLE);
                reason = "其他原因";
                break;
        }
    }
}
