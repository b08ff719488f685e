/*
 * Confirmation dialog for stopping a plan. Cancel only closes it, while confirm calls the
 * listener's stopPlanSure and then closes. The view is inflated from the stored context, so a
 * normal show must go through the two-argument constructor.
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

/**
 * 停用计划确认弹框
 */
public class StopPlanDialog extends BaseDialog {
    private Context context;
    private StopPlanListener listener;
    /**
     * Stores both values for later: the context for inflation in onCreateView and the listener for
     * the confirm click.
     */
    public StopPlanDialog(Context context, StopPlanListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Used when the system recreates the dialog, which BaseDialog then closes. */
    public StopPlanDialog() {
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removes the title bar and clears the window background, so only the inflated layout's
        // own shape is visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Inflates with the stored context instead of the supplied inflater, with no parent
        // attached.
        View inflate = View.inflate(context, R.layout.dialog_stop_plan, null);
        initView(inflate);
        return inflate;
    }

    private void initView(View inflate) {
        TextView stopPlan_cancle = (TextView) inflate.findViewById(R.id.stopPlan_cancle);
        TextView stopPlan_sure = (TextView) inflate.findViewById(R.id.stopPlan_sure);

        stopPlan_cancle.setOnClickListener(v -> {
            dismiss();
        });

        // The callback fires before dismiss; the cancel button never reaches the listener.
        stopPlan_sure.setOnClickListener(v -> {
            listener.stopPlanSure();
            dismiss();
        });
    }

    public interface StopPlanListener{
        void stopPlanSure();
    }
}
