/*
 * Shows AreaGoodsBean items in a RecyclerView as mall_area_item rows, each with an image, a
 * current price and a crossed-out cost price. onCreateViewHolder inflates a row and MyViewHolder
 * looks up its three views. onBindViewHolder fills them from the list entry at the same position
 * and wires the image to the IItemClickListener passed to the constructor. Each click hands that
 * listener the bean and the stored mType.
 */
package com.dranonex.yubei.adapter.mall;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.mall.AreaGoodsBean;
import com.dranonex.yubei.utils.GlideImageLoader;

import java.util.List;

public class AreaAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Held by reference, so getItemCount and binding read the caller's list as it stands at that
     * moment; changes to it show only after a notify call.
     */
    private List<AreaGoodsBean> mList;
    /**
     * Always replaced by the constructor argument, then returned unchanged with every click.
     */
    private int mType = -1;

    private IItemClickListener mListener;

    private GlideImageLoader imageLoader = new GlideImageLoader();


    public AreaAdapter(Context mContext, List<AreaGoodsBean> mList, IItemClickListener mListener, int mType) {
        this.mContext = mContext;
        this.mList = mList;
        this.mListener = mListener;
        this.mType = mType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params while leaving it to the RecyclerView to add the view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.mall_area_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        MyViewHolder holder1 = (MyViewHolder) holder;
        holder1.tvCurPrice.setText("￥"+mList.get(position).getPrice());
        holder1.tvPrice.setText("￥"+mList.get(position).getCost_price());
        // setFlags replaces the paint's flags with strike-through alone, so the cost price is
        // drawn crossed out.
        holder1.tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // Only the image reacts to taps; the listener gets the bean at the position this view was
        // bound with.
        holder1.ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(mList.get(position),mType);
            }
        });

        imageLoader.displayImage(mContext,mList.get(position).getProduct_image(), holder1.ivIcon);
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivIcon;
        public TextView tvPrice, tvCurPrice;
        public MyViewHolder(View itemView) {
            super(itemView);
            tvCurPrice = itemView.findViewById(R.id.tv_cur_price);
            tvPrice = itemView.findViewById(R.id.tv_price);
            ivIcon = itemView.findViewById(R.id.iv_iocn);
        }
    }


    public interface IItemClickListener{
        public void onItemClick(AreaGoodsBean bean, int mType);
    }
}
