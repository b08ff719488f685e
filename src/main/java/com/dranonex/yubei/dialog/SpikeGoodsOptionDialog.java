/*
 * Bottom sheet dialog where the user picks one goods option from a row of tags and a quantity,
 * then hands both to the caller's listener. onCreateView inflates the layout and finds the views.
 * setUiBeforShow then wires the adapter, the tag selection, the buy button and the number picker.
 * The tag listener and the picker listener write the shared fields checked, price and count, and
 * the buy button reads checked and count when pressed. With an empty option list the tag area is
 * hidden, and buying goes ahead with a null option.
 */
package com.dranonex.yubei.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.adapter.mall.GoodsOptionAdapter;
import com.dranonex.yubei.bean.mall.GoodsOptionBean;
import com.dranonex.yubei.custom.NumberPickerView;
import com.dranonex.yubei.utils.ToastUtil;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.test.bangju.flowtaglayout.FlowTagLayout;
import com.test.bangju.flowtaglayout.OnTagSelectListener;

import java.util.List;

public class SpikeGoodsOptionDialog extends BottomBaseDialog<SpikeGoodsOptionDialog> {
    private ImageView img_goodsOption;
    private TextView tv_goodsName_goodsOption;
    private TextView tv_goodsPrice_goodsOption;
    private FlowTagLayout flowTagLayout;
    private NumberPickerView numberPicker_goodsOption;
    private TextView tv_buyNow;

    private Context context;
    private List<GoodsOptionBean> list_option;
    private GoodsOptionAdapter<GoodsOptionBean> mTagAdapter;
    private CheckOptionListener listener;
    /**
     * Reset to null when the tag selection is cleared; the buy button rejects null only while
     * options exist.
     */
    private GoodsOptionBean checked = null; //当前选中
    /**
     * Only the picker's onInput changes this, so it stays 1 until the user touches the picker,
     * matching setCurrentNum(1).
     */
    private int count = 1;  //购买数量  默认一个
    /**
     * Copied from the last selected option and left unchanged when the selection is cleared.
     */
    private double price = 0.00d;   //物品价格  默认0.00

    /**
     * Receives the chosen option, which is null when no options were offered, and the quantity.
     */
    public interface CheckOptionListener {
        void buyNow(GoodsOptionBean goodsOptionBean, int count);
    }

    /**
     * list_option must be non-null because setUiBeforShow calls size() on it.
     */
    public SpikeGoodsOptionDialog(Context context, List<GoodsOptionBean> list_option, CheckOptionListener listener) {
        super(context);
        this.context = context;
        this.list_option = list_option;
        this.listener = listener;
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(context, R.layout.dialog_spike_goods_option, null);
        img_goodsOption = (ImageView) inflate.findViewById(R.id.img_goodsOption);
        tv_goodsName_goodsOption = (TextView) inflate.findViewById(R.id.tv_goodsName_goodsOption);
        tv_goodsPrice_goodsOption = (TextView) inflate.findViewById(R.id.tv_goodsPrice_goodsOption);
        flowTagLayout = (FlowTagLayout) inflate.findViewById(R.id.flow_goodsOption);
        numberPicker_goodsOption = (NumberPickerView) inflate.findViewById(R.id.numberPicker_goodsOption);
        tv_buyNow = (TextView) inflate.findViewById(R.id.tv_buyNow);
        // White background with 5dp rounded corners; dp2px converts the radius to pixels for this
        // screen.
        inflate.setBackgroundDrawable(
                CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5))
        );
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // Depends on onCreateView having run first, because flowTagLayout and the other view
        // fields are assigned there.
        mTagAdapter = new GoodsOptionAdapter<>(context);
        //单选模式
        flowTagLayout.setTagCheckedMode(1);
        flowTagLayout.setAdapter(mTagAdapter);

        flowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // Each index is looked up in the adapter. If several arrived, the last one would
                // win for both checked and price. A null or empty list clears checked but keeps
                // the old price.
                if (selectedList != null && selectedList.size() > 0) {
                    for (Integer integer : selectedList) {
                        GoodsOptionBean item = (GoodsOptionBean) parent.getAdapter().getItem(integer);
                        checked = item;
                        price = item.getPrice();
                        double calculate = price * count;
                    }
                } else {
                    checked = null;
                }
            }
        });


        // Tags are filled only when there is something to show; an empty list hides the flow
        // layout instead.
        if (list_option.size() > 0) {
            mTagAdapter.onlyAddAll(list_option);
        } else {
            flowTagLayout.setVisibility(View.GONE);
        }


        tv_buyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with three options and none tapped, a toast asks for a choice and the
                // dialog stays open. With an empty list, checked stays null and the listener is
                // still called with null and the count.
                if (checked == null && list_option.size() > 0) {
                    ToastUtil.showToast_S(context, "请选择规格");
                    return;
                }
                // The listener runs before dismiss, so it sees the dialog still showing.
                listener.buyNow(checked, count);
                dismiss();
            }
        });

        //单品购买数量设置
        numberPicker_goodsOption.setMinDefaultNum(1).setCurrentNum(1).setmOnClickInputListener(new NumberPickerView.OnClickInputListener() {
            @Override
            public void onWarningMaxInput(int maxValue) {
                ToastUtil.showToast_S(context, "超过最大限制量");
            }

            // No feedback at the lower bound; setMinDefaultNum(1) is the floor given to the
            // picker.
            @Override
            public void onWarningMinInput(int minValue) {

            }

            @Override
            public void onWarningForInventory(int inventory) {
                ToastUtil.showToast_S(context, "超过最大库存");
            }

            @Override
            public void onInput(int inputCount) {
                // Keeps count in step with the picker, so the buy button sends the current
                // quantity. For example, stepping up to 3 leads to buyNow(checked, 3).
                count = inputCount;
                double calculate = price * count;
            }
        });

    }
}
