/*
 * Binds shopping-cart rows. Type 0 is a cart item with a selection checkbox, photo, title,
 * options, member price and a quantity picker; types 1 and 2 are empty and network placeholders
 * that bind nothing. A full bind fills every field, while a bind with payloads refreshes only the
 * checkbox and picker from the backing list. A quantity change writes the new number into the
 * item's bean and posts a ShopcarCountChangedEvent on the default EventBus. The list given to the
 * constructor is held both by the base adapter and by the list field, which the partial bind
 * indexes by position.
 */
package com.dranonex.yubei.adapter.mall;

import android.content.Context;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.mall.ShopCarBean;
import com.dranonex.yubei.bean.mall.ShopCarEntity;
import com.dranonex.yubei.custom.NumberPickerView;
import com.dranonex.yubei.event.ShopcarCountChangedEvent;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.dranonex.yubei.utils.ToastUtil;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShopCarAdapter extends BaseMultiItemQuickAdapter<ShopCarEntity, BaseViewHolder> {

    private GlideImageLoader imageLoader;
    private Context context;
    /**
     * Same list reference handed to super; the payload bind reads rows from it by position.
     */
    private List<ShopCarEntity> list;


    public ShopCarAdapter(List<ShopCarEntity> data, Context context) {
        super(data);
        imageLoader = new GlideImageLoader();
        this.context = context;
        list = data;

        addItemType(0, R.layout.item_shopcar);
        addItemType(1, R.layout.item_empty);
        addItemType(2, R.layout.item_network);

    }

    @Override
    protected void convert(BaseViewHolder helper, ShopCarEntity item) {
        // Only type 0 has data to bind; the placeholder types fall through with nothing set.
        switch (item.getItemType()) {
            case 0:  //商品
                setGoodsData(helper, item);
                break;

        }

    }

    private void setGoodsData(BaseViewHolder helper, ShopCarEntity item) {
        ShopCarBean data = item.getData();
        String title = data.getTitle();
        String attr_name = data.getAttr_name();
        String member_price = data.getMember_price();
        int number = data.getNumber();
        boolean isChecked = data.isChecked();
        String photo = data.getPhoto();

        CheckBox checkBox = helper.getView(R.id.checkbox_item_shopcar);
        // The checkbox is driven from the bean on each bind, so a recycled row never keeps another
        // item's tick.
        if (isChecked) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        RoundedImageView img = helper.getView(R.id.img_item_shopcar);
        imageLoader.displayImage(context, photo, img);


        NumberPickerView numberPickerView = helper.getView(R.id.numberPicker_shopcar);
        // Minimum quantity is 1. The picker is reset to the bean's number and given a fresh
        // listener tied to this row's bean.
        numberPickerView
                .setMinDefaultNum(1)
                .setCurrentNum(number)
                .setmOnClickInputListener(new NumberPickerView.OnClickInputListener() {
                    @Override
                    public void onWarningForInventory(int ret) {
                        ToastUtil.showToast_S(context, "超过最大库存");
                    }

                    @Override
                    public void onWarningMaxInput(int maxInput) {
                        ToastUtil.showToast_S(context, "超过最大限制量");
                    }

                    @Override
                    public void onWarningMinInput(int minInput) {
                    }

                    @Override
                    public void onInput(int pickerValue) {
                        // Writes the picked quantity into the bean before posting, so subscribers
                        // reading the bean see the new number. isChecked is the value captured
                        // when the row was bound, not read again at input time.
                        data.setNumber(pickerValue);

                        EventBus.getDefault().post(new ShopcarCountChangedEvent(isChecked, data));
                    }
                });

        // Appending an empty string turns a null title or option into the text "null" rather than
        // passing null to setText.
        helper.setText(R.id.tv_name_item_shopcar, title + "")
                .setText(R.id.tv_option_item_shopcar, attr_name + "")
                .setText(R.id.tv_price_item_shopcar, "￥" + member_price);

        // Both the row and the delete image are child-click targets, told apart by view id in the
        // host's listener.
        helper.addOnClickListener(R.id.item_shopcar).addOnClickListener(R.id.img_del_item_shopcar);

    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {

        // With no payloads this is a normal full bind through convert. A non-empty payload, as
        // sent by notifyItemChanged with a payload, takes the lighter path that refreshes only the
        // checkbox and quantity and leaves the image and text untouched.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Position indexes the constructor's list directly.
            ShopCarBean data = list.get(position).getData();
            boolean isChecked = data.isChecked();
            int number = data.getNumber();

            CheckBox checkBox = holder.getView(R.id.checkbox_item_shopcar);
            if (isChecked) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            NumberPickerView numberPickerView = holder.getView(R.id.numberPicker_shopcar);
            // Re-attaches a listener equivalent to the one in setGoodsData, capturing this bind's
            // bean and checked state.
            numberPickerView
                    .setMinDefaultNum(1)
                    .setCurrentNum(number)
                    .setmOnClickInputListener(new NumberPickerView.OnClickInputListener() {
                        @Override
                        public void onWarningForInventory(int ret) {
                            ToastUtil.showToast_S(context, "超过最大库存");
                        }

                        @Override
                        public void onWarningMaxInput(int maxInput) {
                            ToastUtil.showToast_S(context, "超过最大限制量");
                        }

                        @Override
                        public void onWarningMinInput(int minInput) {
                        }

                        @Override
                        public void onInput(int pickerValue) {
                            data.setNumber(pickerValue);

                            EventBus.getDefault().post(new ShopcarCountChangedEvent(isChecked, data));
                        }
                    });

        }
    }

}
