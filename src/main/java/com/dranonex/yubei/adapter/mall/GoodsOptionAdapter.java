/*
 * Supplies tag views to a flow tag layout from a list the adapter owns. onlyAddAll appends,
 * clearAndAddAll replaces the contents and clearOption empties the list, and each one ends with
 * notifyDataSetChanged so the tags are rebuilt. getView inflates a new item_goods_option view for
 * every call and sets its text only for GoodsOptionBean elements.
 */
package com.dranonex.yubei.adapter.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.mall.GoodsOptionBean;
import com.test.bangju.flowtaglayout.OnInitSelectedPosition;

import java.util.ArrayList;
import java.util.List;

public class GoodsOptionAdapter<T> extends BaseAdapter implements OnInitSelectedPosition{
    private final Context mContext;
    private final List<T> mDataList;
    public GoodsOptionAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }
    @Override
    public int getCount() {
        return mDataList.size();
    }
    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays with its element only while the list
        // order is unchanged.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_goods_option, null);
        TextView tvTag = (TextView) inflate.findViewById(R.id.tv_tag);
        T data = mDataList.get(position);
        // Elements of any other type keep the layout's default text.
        if (data instanceof GoodsOptionBean) {
            tvTag.setText(((GoodsOptionBean) data).getTitle());
        }
        return inflate;
    }
    public void onlyAddAll(List<T> data) {
        // ArrayList.addAll throws on a null list, so callers must pass an empty list to add
        // nothing.
        mDataList.addAll(data);
        notifyDataSetChanged();
    }
    public void clearAndAddAll(List<T> data) {
        mDataList.clear();
        // Clearing first and then delegating lets a single notify cover both steps.
        onlyAddAll(data);
    }
    public void clearOption() {
        mDataList.clear();
        notifyDataSetChanged();
    }
    @Override
    public boolean isSelectedPosition(int position) {
        // Every position reports false, so no tag is marked as selected through this method.
        return false;
    }
}
