/*
 * Lists bank entries to choose a payment bank from, with each row's layout picked by item type.
 * Bank rows show the bank's icon in a circular image, its name and its type name, and register the
 * row for child clicks. Empty and network-error rows are left as their layouts draw them. No span
 * lookup is set, so every row uses the layout manager's default sizing.
 */
package com.dranonex.yubei.adapter.mall;

import android.content.Context;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.mine.BankBean;
import com.dranonex.yubei.bean.mine.BankEntity;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.List;

public class ChoicePayBankAdapter extends BaseMultiItemQuickAdapter<BankEntity,BaseViewHolder> {

    private Context context;
    private GlideImageLoader imageLoader = new GlideImageLoader();

    public ChoicePayBankAdapter(List<BankEntity> data, Context context) {
        super(data);
        this.context = context;
        // item types: 0 bank, 1 empty, 2 network error
        addItemType(0,R.layout.item_choice_paybank);
        addItemType(1,R.layout.item_empty);
        addItemType(2,R.layout.item_network);
    }

    @Override
    protected void convert(BaseViewHolder helper, BankEntity item) {
        // Only bank rows carry data; types 1 and 2 are drawn by their layouts alone.
        switch (item.getItemType()){
            case 0:
                setBankData(helper,item);
                break;
        }
    }

    private void setBankData(BaseViewHolder helper, BankEntity item) {
        BankBean bean = item.getData();
        String bank_name=bean.getBank_name();
        String bank_icon=bean.getBank_icon();
        String type_name=bean.getType_name();

        CircularImageView imageView = helper.getView(R.id.icon_choicePayBank);
        imageLoader.displayImage(context,bank_icon,imageView);

        helper.setText(R.id.tv_bankName_choicePayBank,bank_name)
                .setText(R.id.tv_bankType_choicePayBank,type_name);
        // Registers the row id so taps on it reach the adapter's child-click listener.
        helper.addOnClickListener(R.id.item_choicePayBank);
    }
}
