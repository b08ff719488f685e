// Small replacement written for this project for the BaseRecyclerViewAdapterHelper 2.x library
// (com.chad.library.adapter.base): a row that tells BaseMultiItemQuickAdapter its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
