/*
 * Fills a list for picking an address. Each type 0 row shows one address, while type 1 and 2 rows
 * only inflate the empty and network-error layouts. The host screen handles selection when it
 * receives taps on the row through the adapter's child-click listener.
 */
package com.dranonex.yubei.adapter.mine;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.mine.AddressBean;
import com.dranonex.yubei.bean.mine.AddressEntity;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * -------------------------------------------------
 * <p>
 * Description：地址选择
 * -------------------------------------------------
 */
public class ChoiceAddressAdapter extends BaseMultiItemQuickAdapter<AddressEntity, BaseViewHolder> {

    public ChoiceAddressAdapter(List<AddressEntity> data) {
        super(data);
        addItemType(0, R.layout.item_choice_address);
        addItemType(1, R.layout.item_empty);
        addItemType(2, R.layout.item_network);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressEntity item) {
        switch (item.getItemType()) {
            case 0:
                setAddressData(helper, item);
                break;
        }
    }

    /**
     * Reads the AddressBean wrapped by the entity and writes the name, phone and full address into
     * the row.
     */
    private void setAddressData(BaseViewHolder helper, AddressEntity item) {
        AddressBean entity = item.getData();

        String name = entity.getName();
        String mobile = entity.getPhone();
        String pro = entity.getProvince_name();
        String city = entity.getCity_name();
        String area = entity.getArea_name();
        String addressDetail = entity.getAddress();


        // The address line joins province, city, area and street with no separator, so parts "P",
        // "C", "A" and "D" give "PCAD".
        helper.setText(R.id.item_choiceAddress_name, name)
                .setText(R.id.item_choiceAddress_mobile, mobile)
                .setText(R.id.item_choiceAddress_address, pro + city + area + addressDetail);

        helper.addOnClickListener(R.id.item_choiceAddress);
    }

}
