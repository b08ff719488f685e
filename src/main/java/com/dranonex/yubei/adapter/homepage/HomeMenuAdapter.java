/*
 * Feeds a list-backed view of home menu entries, each showing a name and an image given as an int
 * resource id. getView recycles row views through a holder kept in each view's tag. Each row is
 * inflated and searched once, and later calls only rebind the name and image for the new position.
 */
package com.dranonex.yubei.adapter.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.homepage.HomeMunuBean;
import com.dranonex.yubei.utils.GlideImageLoader;

import java.util.List;

public class HomeMenuAdapter extends BaseAdapter {
    private Context context;
    private List<HomeMunuBean> list;
    private GlideImageLoader imageLoader = new GlideImageLoader();
    public HomeMenuAdapter(Context context, List<HomeMunuBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position as the id, so ids do not stay attached to an entry when items are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeMunuBean home=list.get(position);
        String title=home.getName();
        int id=home.getImg();

        MallTypeViewHolder viewHolder;
        // A null convertView means no recycled row is available. Otherwise the holder saved in its
        // tag replaces the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_menu,
                    null);
            viewHolder = new MallTypeViewHolder();
            viewHolder.iv_item_homeMenu = (ImageView) convertView.findViewById(R.id.iv_item_homeMenu);
            viewHolder.tv_item_homeMenu = (TextView) convertView.findViewById(R.id.tv_item_homeMenu);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MallTypeViewHolder) convertView.getTag();
        }
        // Both views are set on every call because a recycled row still holds the previous
        // position's content. String concatenation turns a null name into the text null instead of
        // throwing.
        viewHolder.tv_item_homeMenu.setText(""+title);
        imageLoader.displayImage(context,id,viewHolder.iv_item_homeMenu);
        return convertView;
    }

    class MallTypeViewHolder {
        ImageView iv_item_homeMenu;
        TextView tv_item_homeMenu;

    }
}
