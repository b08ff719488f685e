/*
 * A bottom sheet for choosing a product spec and a quantity before buying. onCreateView fills in
 * the name, member price and first image from the detail bean. setUiBeforShow then wires up a
 * single-choice tag list of specs, the quantity picker and the confirm button. The fields checked,
 * price and count hold the current choice. Picking a tag sets price from that spec and resets the
 * picker to 1, and each picker input updates count and redraws price times count. Confirm passes
 * the spec and count to buyNow and dismisses. The add-to-cart button is hidden.
 */
package com.dranonex.yubei.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.adapter.mall.GoodsOptionAdapter2;
import com.dranonex.yubei.bean.mall.MallGoodsDetailBean;
import com.dranonex.yubei.custom.NumberPickerView;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.dranonex.yubei.utils.ToastUtil;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.test.bangju.flowtaglayout.FlowTagLayout;
import com.test.bangju.flowtaglayout.OnTagSelectListener;

import java.util.List;

/**
 * 功能描述:
 * 商品详情界面 商品可选属性弹窗
 */

public class CardGoodsOptionDialog extends BottomBaseDialog<CardGoodsOptionDialog> {
    private Context context;
    private List<MallGoodsDetailBean.AttrsBean> list_option;
    private GlideImageLoader imageLoader = new GlideImageLoader();

    private MallGoodsDetailBean bean = null;
    /**
     * Null means no spec is chosen. Confirm is blocked on this only when list_option is non-empty.
     */
    private MallGoodsDetailBean.AttrsBean checked = null;//选中的属性

    private ImageView img_goodsOption;
    private TextView tv_goodsName_goodsOption;
    private TextView tv_goodsPrice_goodsOption;
    private FlowTagLayout flowTagLayout;

    private GoodsOptionAdapter2<MallGoodsDetailBean.AttrsBean> mTagAdapter;
    private CheckOptionListener listener;
    private NumberPickerView numberPicker_goodsOption;

    /**
     * Starts at 1 to match the picker's initial value, and is replaced on each picker input.
     */
    private int count = 1;
    /**
     * Stays 0 until a tag is picked or, when there are no specs, until it is taken from the bean's
     * member price.
     */
    private double price = 0;

    private TextView tv_add2Car;
    private TextView tv_buyNow;

    public CardGoodsOptionDialog(Context context, List<MallGoodsDetailBean.AttrsBean> list_option, MallGoodsDetailBean bean, CheckOptionListener listener) {
        super(context);
        this.context = context;
        this.list_option = list_option;
        this.bean = bean;
        this.listener = listener;

    }


    /**
     * The view fields set here are read by setUiBeforShow, so this must run before it.
     */
    @Override
    public View onCreateView() {
        View view = View.inflate(context, R.layout.dialog_goods_option, null);
        img_goodsOption = (ImageView) view.findViewById(R.id.img_goodsOption);
        tv_goodsName_goodsOption = (TextView) view.findViewById(R.id.tv_goodsName_goodsOption);
        tv_goodsPrice_goodsOption = (TextView) view.findViewById(R.id.tv_goodsPrice_goodsOption);
        flowTagLayout = (FlowTagLayout) view.findViewById(R.id.flow_goodsOption);
        numberPicker_goodsOption = (NumberPickerView) view.findViewById(R.id.numberPicker_goodsOption);

        if (bean != null) {
            tv_goodsName_goodsOption.setText(bean.getTitle() + "");
            tv_goodsPrice_goodsOption.setText("￥" + bean.getMember_price());
            // Shows the first entry of the bean's image list as the opening picture.
            imageLoader.displayImage(context, bean.getImage().get(0), img_goodsOption);
        }


        tv_add2Car = (TextView) view.findViewById(R.id.tv_add2Car);
        tv_buyNow = (TextView) view.findViewById(R.id.tv_buyNow);


        view.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5)));
        return view;
    }


    @Override
    public void setUiBeforShow() {
        mTagAdapter = new GoodsOptionAdapter2<>(context);
        //单选
        flowTagLayout.setTagCheckedMode(1);
        flowTagLayout.setAdapter(mTagAdapter);
        flowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // The loop leaves the spec at the last index in the list in checked, price and the
                // picture.
                if (selectedList != null && selectedList.size() > 0) {
                    for (int i : selectedList) {
                        MallGoodsDetailBean.AttrsBean item = (MallGoodsDetailBean.AttrsBean) parent.getAdapter().getItem(i);
                        checked = item;

                        String member_price = item.getMember_price();
                        // A null or non-numeric member_price throws here.
                        price = Double.parseDouble(member_price);
                        // Example: member_price "12.5" with count 2 shows "￥25.0".
                        tv_goodsPrice_goodsOption.setText("￥" + price * count);
                        imageLoader.displayImage(context, item.getPhoto(), img_goodsOption);
                        // Resets the quantity to 1 and sets the stock cap the picker checks
                        // against to 999.
                        numberPicker_goodsOption.setCurrentNum(1).setCurrentInventory(999);
                    }

                } else {
                    // Deselecting the tag clears the choice and shows a zero price.
                    checked = null;
                    tv_goodsPrice_goodsOption.setText("￥" + 0.0);
                    numberPicker_goodsOption.setCurrentNum(1);
                }
            }
        });

        // With specs, the tag list is filled. Without them it is hidden and price comes from the
        // bean, so the quantity total still has a base.
        if (list_option.size() > 0) {
            mTagAdapter.onlyAddAll(list_option);
        }else {
            flowTagLayout.setVisibility(View.GONE);
            if (bean != null) {
                price = Double.parseDouble(bean.getMember_price());
            }
        }


        tv_add2Car.setVisibility(View.GONE);
        tv_buyNow.setText("确定");
        tv_buyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With specs but none chosen, a toast asks for one. With no specs, checked stays
                // null and buyNow is still called with it.
                if (checked == null && list_option.size() >0) {
                    ToastUtil.showToast_S(context, "请选择规格");
                } else {
                    listener.buyNow(checked, count);
                    dismiss();
                }
            }
        });


        // Quantity starts at 1 with a minimum of 1. Hitting the stock or max limit shows a toast,
        // while going under the minimum is ignored.
        numberPicker_goodsOption
                .setMinDefaultNum(1)
                .setCurrentNum(1)//设置中间初始值
                .setmOnClickInputListener(new NumberPickerView.OnClickInputListener() {
                    @Override
                    public void onWarningForInventory(int inventory) {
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
                        // Example: price 12.5 and input 3 set count to 3 and show "￥37.5".
                        count = currentInput;
                        tv_goodsPrice_goodsOption.setText("￥" + price * count);
                    }
                });
    }


    /**
     * This class calls only buyNow. add2Car is never invoked here because its button is hidden.
     */
    public interface CheckOptionListener {
        void buyNow(MallGoodsDetailBean.AttrsBean checked, int count);

        void add2Car(MallGoodsDetailBean.AttrsBean checked, int count);
    }
}
