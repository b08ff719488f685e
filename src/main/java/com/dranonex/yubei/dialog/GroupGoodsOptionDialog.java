/*
 * Bottom sheet for a group-buy item that reuses the goods option layout and relabels its two
 * buttons as buy alone and start a group. onCreateView keeps the views in fields and sets the
 * labels; setUiBeforShow then fills the tag row and wires the buttons and the number picker.
 * Selecting a tag sets the shared checked and price fields, and the picker updates count. Each
 * button passes checked and count to its CheckOptionListener method and then dismisses. Nothing
 * here changes the name, price or image views.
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

public class GroupGoodsOptionDialog extends BottomBaseDialog<GroupGoodsOptionDialog> {

    private Context context;

    private TextView tv_add2Car, tv_buyNow, tv_goodsName_goodsOption, tv_goodsPrice_goodsOption;

    private ImageView img_goodsOption;

    private NumberPickerView numberPicker_goodsOption;

    //商品规格数据
    private FlowTagLayout flowTagLayout;
    private GoodsOptionAdapter<GoodsOptionBean> mTagAdapter;
    private List<GoodsOptionBean> list_option;
    /**
     * The selected option, or null; with an empty option list both buttons pass null to the
     * listener.
     */
    private GoodsOptionBean checked = null;

    private CheckOptionListener listener;

    /**
     * Quantity; it starts at 1 and is replaced by each picker input.
     */
    private int count = 1;
    /**
     * Price of the last selected option, read from the bean as a number rather than parsed from
     * text.
     */
    private double price = 0;

    public interface CheckOptionListener {
        /**
         * buyNow is called from the left button, which is labelled for buying alone; startGroup is
         * called from the right button.
         */
        void buyNow(GoodsOptionBean bean, int count);
        void startGroup(GoodsOptionBean bean, int count);
    }

    /**
     * list_option must not be null, because its size is checked in setUiBeforShow and in both
     * click handlers.
     */
    public GroupGoodsOptionDialog(Context context, List<GoodsOptionBean> list_option, CheckOptionListener listener) {
        super(context);
        this.context = context;
        this.list_option = list_option;

        this.listener = listener;
    }

    @Override
    public View onCreateView() {

        View view = View.inflate(context, R.layout.dialog_goods_option, null);
        img_goodsOption = view.findViewById(R.id.img_goodsOption);
        tv_goodsName_goodsOption = view.findViewById(R.id.tv_goodsName_goodsOption);
        tv_goodsPrice_goodsOption = view.findViewById(R.id.tv_goodsPrice_goodsOption);

        flowTagLayout = view.findViewById(R.id.flow_goodsOption);
        numberPicker_goodsOption = view.findViewById(R.id.numberPicker_goodsOption);

        tv_add2Car = view.findViewById(R.id.tv_add2Car);
        tv_buyNow = view.findViewById(R.id.tv_buyNow);

        // The shared layout's button ids keep their cart and buy-now names, but here tv_add2Car
        // means buying alone and tv_buyNow means starting a group.
        tv_add2Car.setText("单独购买");
        tv_buyNow.setText("发起拼团");

        view.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5f)));
        return view;
    }

    @Override
    public void setUiBeforShow() {

        mTagAdapter = new GoodsOptionAdapter<>(context);
        // Single-check mode; if several indices are reported, the loop leaves checked on the last
        // one.
        flowTagLayout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);
        flowTagLayout.setAdapter(mTagAdapter);
        flowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    for (int index : selectedList) {
                        GoodsOptionBean tagBean = (GoodsOptionBean) parent.getAdapter().getItem(index);

                        checked = tagBean;

                        price = tagBean.getPrice();
                        double sum = price * count;
                    }
                } else {
                    // Deselecting clears checked, so the buttons prompt for a specification again
                    // while options exist.
                    checked = null;
                }
            }
        });

        // An empty option list hides the tag row and lets either button go ahead without a
        // specification.
        if (list_option.size() > 0) {
            mTagAdapter.onlyAddAll(list_option);
        } else {
            flowTagLayout.setVisibility(View.GONE);
        }

        tv_add2Car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button calls buyNow, not an add-to-cart method, despite its view id.
                if (checked == null && list_option.size() > 0) {
                    ToastUtil.showToast_S(context, "请选择规格");
                } else {
                    listener.buyNow(checked, count);
                    dismiss();
                }
            }
        });

        tv_buyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button starts a group after the same specification check.
                if (checked == null && list_option.size() > 0) {
                    ToastUtil.showToast_S(context, "请选择规格");
                } else {
                    listener.startGroup(checked, count);
                    dismiss();
                }
            }
        });

        // Quantity starts at 1 and is kept at 1 or more; onInput is the only place count changes,
        // and the inventory and maximum warnings only show toasts.
        numberPicker_goodsOption.setMinDefaultNum(1).setCurrentNum(1).setmOnClickInputListener(new NumberPickerView.OnClickInputListener() {
            @Override
            public void onWarningForInventory(int maxInventory) {
                ToastUtil.showToast_S(context, "超过最大库存");
            }

            @Override
            public void onWarningMinInput(int minInput) {

            }

            @Override
            public void onWarningMaxInput(int maxInput) {
                ToastUtil.showToast_S(context, "超过最大限制量");
            }

            @Override
            public void onInput(int currentInput) {
                count = currentInput;
                double sum = price * count;
            }
        });


    }

}
