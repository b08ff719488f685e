/*
 * Bottom sheet where the user picks one specification of a mall item and a quantity, then passes
 * both to the caller through CheckOptionListener. onCreateView inflates the layout, keeps its
 * views in fields and fills in the item's name, formatted price and first image from the bean.
 * setUiBeforShow uses those fields to wire the tag row, the two action buttons and the number
 * picker, so it must run after onCreateView. Selecting a tag writes the shared checked and price
 * fields and refreshes the price, image and stock. The picker keeps count up to date, and both
 * buttons read checked and count before dismissing.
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

import java.text.DecimalFormat;
import java.util.List;

public class GoodsOptionDialog extends BottomBaseDialog<GoodsOptionDialog> {

    private Context context;

    private TextView tv_add2Car, tv_buyNow, tv_goodsName_goodsOption, tv_goodsPrice_goodsOption;

    private ImageView img_goodsOption;

    private NumberPickerView numberPicker_goodsOption;

    private GlideImageLoader imageLoader = new GlideImageLoader();

    //商品规格数据
    private FlowTagLayout flowTagLayout;
    /**
     * Adapter for the tag row; it is created in setUiBeforShow and filled from list_option only
     * when that list is non-empty.
     */
    private GoodsOptionAdapter2<MallGoodsDetailBean.AttrsBean> mTagAdapter;
    private List<MallGoodsDetailBean.AttrsBean> list_option;
    private MallGoodsDetailBean bean = null;
    /**
     * The selected specification, or null when none is selected; both buttons pass it to the
     * listener, so with an empty option list the listener receives null.
     */
    private MallGoodsDetailBean.AttrsBean checked = null;

    private CheckOptionListener listener;

    /**
     * Quantity reported to the listener; it starts at 1 and is overwritten by each onInput from
     * the picker.
     */
    private int count = 1;
    /**
     * Member price of the last selected specification, parsed from its string form each time a tag
     * is selected.
     */
    private double price = 0;

    public interface CheckOptionListener {

        void add2Car(MallGoodsDetailBean.AttrsBean bean, int count);

        void buyNow(MallGoodsDetailBean.AttrsBean bean, int count);

    }

    /**
     * list_option must not be null, because setUiBeforShow and both click handlers call size() on
     * it; if bean is null, the name, price and image stay as the layout defines them.
     */
    public GoodsOptionDialog(Context context, List<MallGoodsDetailBean.AttrsBean> list_option, MallGoodsDetailBean bean, CheckOptionListener listener) {
        super(context);
        this.context = context;
        this.list_option = list_option;
        this.bean = bean;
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

        // The member price string is parsed to a double and shown with two decimals, so "12.5"
        // becomes ￥12.50; a non-numeric string makes the parse throw.
        if (bean != null) {
            tv_goodsName_goodsOption.setText("" + bean.getTitle());
            tv_goodsPrice_goodsOption.setText("￥" + new DecimalFormat("0.00").format(Double.valueOf(bean.getMember_price())));
            // Only the item's first image is shown until a specification with its own photo is
            // selected.
            imageLoader.displayImage(context, bean.getImage().get(0), img_goodsOption);
        }

        tv_add2Car = view.findViewById(R.id.tv_add2Car);
        tv_buyNow = view.findViewById(R.id.tv_buyNow);
        // White background with 5dp rounded corners, converted to pixels.
        view.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5f)));
        return view;
    }

    @Override
    public void setUiBeforShow() {

        mTagAdapter = new GoodsOptionAdapter2<>(context);
        // Single-check mode is requested; whatever indices are reported, the loop leaves checked
        // set to the last one.
        flowTagLayout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);
        flowTagLayout.setAdapter(mTagAdapter);
        flowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    for (int index : selectedList) {
                        MallGoodsDetailBean.AttrsBean tagBean = (MallGoodsDetailBean.AttrsBean) parent.getAdapter().getItem(index);

                        checked = tagBean;

                        // The selected specification's member price replaces the item price, so
                        // "8" is shown as ￥8.00.
                        String str = tagBean.getMember_price();
                        price = Double.parseDouble(str);
                        double sum = price;
                        tv_goodsPrice_goodsOption.setText("￥" + new DecimalFormat("0.00").format(sum));

                        imageLoader.displayImage(context, tagBean.getPhoto(), img_goodsOption);

                        // The picker goes back to 1 and takes this specification's stock as its
                        // inventory, so each specification starts from a fresh quantity.
                        numberPicker_goodsOption.setCurrentNum(1).setCurrentInventory(tagBean.getStock());
                    }
                } else {
                    // Deselecting clears checked and restores the item's own price, so the buttons
                    // show the prompt again while options exist.
                    checked = null;
                    if (bean != null) {
                        double sum = Double.parseDouble(bean.getMember_price());
                        tv_goodsPrice_goodsOption.setText("￥" + new DecimalFormat("0.00").format(sum));
                    }
                    numberPicker_goodsOption.setCurrentNum(1);
                }
            }
        });

        // With no options the tag row is hidden, and the buttons then go ahead with a null
        // specification.
        if (list_option.size() > 0) {
            mTagAdapter.onlyAddAll(list_option);
        } else {
            flowTagLayout.setVisibility(View.GONE);
        }

        tv_add2Car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A specification is required only when options exist; otherwise the listener is
                // called and the dialog is dismissed.
                if (checked == null && list_option.size() > 0) {
                    ToastUtil.showToast_S(context, "请选择规格");
                } else {
                    listener.add2Car(checked, count);
                    dismiss();
                }
            }
        });

        tv_buyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checked == null && list_option.size() > 0) {
                    ToastUtil.showToast_S(context, "请选择规格");
                } else {
                    listener.buyNow(checked, count);
                    dismiss();
                }
            }
        });

        // The minimum and starting quantity are both 1, which matches the initial count; only
        // onInput changes count, while the warning callbacks just show toasts.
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
            }
        });


    }

}
