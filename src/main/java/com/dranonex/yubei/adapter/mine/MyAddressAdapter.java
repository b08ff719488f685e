/*
 * Lists the user's saved addresses. Each type 0 row shows the contact, phone, joined address and a
 * default marker, and registers four tap targets (the row, set-default, edit and delete) for the
 * host's child-click listener. Types 1 and 2 only inflate the empty and network-error layouts.
 */
package com.dranonex.yubei.adapter.mine;

import android.content.Context;
import android.widget.ImageView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.mine.AddressBean;
import com.dranonex.yubei.bean.mine.AddressEntity;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * -------------------------------------------------
 * <p>
 * Description：我的地址
 * -------------------------------------------------
 */
public class MyAddressAdapter extends BaseMultiItemQuickAdapter<AddressEntity, BaseViewHolder> {

    private GlideImageLoader imageLoader = new GlideImageLoader();

    private Context context;

    public MyAddressAdapter(List<AddressEntity> data, Context context) {
        super(data);
        this.context = context;
        addItemType(0, R.layout.item_address);
        addItemType(1, R.layout.item_empty);
        addItemType(2, R.layout.item_network);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressEntity item) {
        switch (item.getItemType()) {
            case 0:
                setIncomeData(helper, item);
                break;
        }
    }

    /**
     * Binds one AddressBean into an address row.
     */
    private void setIncomeData(BaseViewHolder helper, AddressEntity item) {
        AddressBean entity = item.getData();

        String name = entity.getName();
        String mobile = entity.getPhone();
        String pro = entity.getProvince_name();
        String city = entity.getCity_name();
        String area = entity.getArea_name();
        String addressDetail = entity.getAddress();

        int is_default = entity.getIs_default();

        ImageView img_isDefault = helper.getView(R.id.img_setDefault);

        // Only is_default 1 counts as the default; any other value, including 0, shows the
        // unchecked icon. Both branches set the image, so a recycled row never keeps the previous
        // row's check.
        if (is_default == 1) {
            img_isDefault.setImageResource(R.drawable.checked);
        } else {
            img_isDefault.setImageResource(R.drawable.unchecked);
        }


        // The address line is the four parts joined without separators, as in the address picker.
        helper.setText(R.id.item_address_name, name)
                .setText(R.id.item_address_mobile, mobile)
                .setText(R.id.item_address_address, pro + city + area + addressDetail);

        // The host tells the four targets apart by view id in its child-click callback.
        helper.addOnClickListener(R.id.item_address)
                .addOnClickListener(R.id.ll_setDefault)
                .addOnClickListener(R.id.item_address_edit)
                .addOnClickListener(R.id.item_address_delete);
    }

}
