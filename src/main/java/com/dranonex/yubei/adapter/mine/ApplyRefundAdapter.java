/*
 * Fills a grid of refund photos plus an add tile. The item type picks both the layout and the
 * binder: type 0 carries a local File, type 2 a remote URL string, and type 1 is the add tile.
 * Each binder only loads an image and registers child clicks, so the hosting screen's child-click
 * listener handles removal, preview and adding.
 */
package com.dranonex.yubei.adapter.mine;

import android.content.Context;
import android.widget.ImageView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.mine.ApplyRefundEntity;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.List;

public class ApplyRefundAdapter extends BaseMultiItemQuickAdapter<ApplyRefundEntity, BaseViewHolder> {

    /**
     * One loader per adapter, reused for every row it binds.
     */
    private GlideImageLoader imageLoader = new GlideImageLoader();

    private Context context;

    public ApplyRefundAdapter(List<ApplyRefundEntity> data, Context context) {
        super(data);
        this.context = context;
        // Types 0 and 2 share one picture layout, so both binders look up the same view ids.
        addItemType(0, R.layout.item_public_pic);
        addItemType(1, R.layout.item_public_add);
        addItemType(2, R.layout.item_public_pic);
    }

    @Override
    protected void convert(BaseViewHolder helper, ApplyRefundEntity item) {
        switch (item.getItemType()) {
            case 0:
                setPicData(helper, item);
                break;
            case 1:
                setAddData(helper, item);
                break;
            case 2:
                setUrlData(helper, item);
                break;
        }
    }

    private void setUrlData(BaseViewHolder helper, ApplyRefundEntity item) {
        // The cast requires a type 2 entity to carry a String; any other payload here throws
        // ClassCastException.
        String pic = (String) item.getData();
        ImageView img_pic = helper.getView(R.id.img_item_public_pic);
        imageLoader.displayImage(context, pic, img_pic);
        helper.addOnClickListener(R.id.img_item_public_colse)
                .addOnClickListener(R.id.img_item_public_pic);
    }

    private void setPicData(BaseViewHolder helper, ApplyRefundEntity item) {
        // A type 0 entity must carry a java.io.File, so the image is read from local storage
        // rather than fetched from a URL.
        File pic = (File) item.getData();
        ImageView img_pic = helper.getView(R.id.img_item_public_pic);
        imageLoader.displayImage(context, pic, img_pic);
        helper.addOnClickListener(R.id.img_item_public_colse)
                .addOnClickListener(R.id.img_item_public_pic);
    }

    private void setAddData(BaseViewHolder helper, ApplyRefundEntity item) {
        // There is no image to load, so only the tap on the add tile is reported.
        helper.addOnClickListener(R.id.item_public_add);
    }
}
