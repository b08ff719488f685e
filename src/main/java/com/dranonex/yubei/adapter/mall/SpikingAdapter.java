/*
 * Binds in-progress flash-sale goods. Type 0 rows show image, titles, struck-through cost price,
 * sale price, a sold-versus-total progress bar with percentage, and a countdown to the sale end.
 * Each bind computes the countdown from the end_at string and the device clock, both handled in
 * yyyy-MM-dd HH:mm:ss. It then either starts the RushBuyCountDownTimerView or replaces the label
 * with an ended message. A view tag on the remaining-time label keeps its original text so
 * recycled rows can restore it. Types 1 (network) and 2 (empty) bind nothing.
 */
package com.dranonex.yubei.adapter.mall;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.mall.SpikingGoodsBean;
import com.dranonex.yubei.bean.mall.SpikingGoodsEntity;
import com.dranonex.yubei.custom.RushBuyCountDownTimerView;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SpikingAdapter extends BaseMultiItemQuickAdapter<SpikingGoodsEntity, BaseViewHolder> {

    private GlideImageLoader imageLoader;
    private Context context;

    public SpikingAdapter(List<SpikingGoodsEntity> data, Context context) {
        super(data);
        imageLoader = new GlideImageLoader();
        this.context = context;
        addItemType(0, R.layout.item_spiking_goods);
        addItemType(2, R.layout.item_empty);
        addItemType(1, R.layout.item_network);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpikingGoodsEntity item) {
        switch (item.getItemType()) {
            case 0:
                setGoodsData(helper, item);
                break;
        }
    }

    private void setGoodsData(BaseViewHolder helper, SpikingGoodsEntity item) {
        SpikingGoodsBean bean = item.getData();
        String title = bean.getTitle();
        String product_title = bean.getProduct_title();
        String price = bean.getPrice();
        String cost_price = bean.getCost_price();

        bean.getStartd_at();
        String end_at = bean.getEnd_at();
        String longimg = bean.getLongimg();
        int sales_volume = bean.getSales_volume(); //已售数量
        int num = bean.getNum();                   //商品总量

        ImageView img = helper.getView(R.id.img_item_spiking);
        imageLoader.displayImage_roundConner(context, longimg, img, 4);

        helper.setText(R.id.tv_item_spiking_name, product_title);
        helper.setText(R.id.tv_item_spiking_title, title);

        helper.setText(R.id.tv_item_cost_price_value, cost_price);
        TextView tv_cost_price = helper.getView(R.id.tv_item_cost_price_value);
        tv_cost_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        ProgressBar pb = helper.getView(R.id.pb);
        // The bar's maximum is the total quantity and its progress the sold count, e.g. num 200
        // and sales_volume 50 fill it to a quarter.
        pb.setMax(num);
        pb.setProgress(sales_volume);
        TextView tv_price = helper.getView(R.id.tv_item_price);
        tv_price.setText("到手价￥" + price);
        helper.setText(R.id.tv_sell_num, "已抢" + sales_volume + "件");

        DecimalFormat df = new DecimalFormat("#.00");
        // Float division before scaling gives a fractional percentage: 50 of 200 is 0.25 × 100 =
        // 25, which #.00 formats as 25.00. A share under 1 percent such as 0.5 formats as .50,
        // since # requires no leading digit.
        String percentage = df.format((float) sales_volume / num * 100);
        helper.setText(R.id.tv_sell_percent, percentage + "%");

        helper.addOnClickListener(R.id.item_spiking);

        //倒计时
        RushBuyCountDownTimerView rushBuyCountDownTimerView = helper.getView(R.id.tv_remain_time);

        TextView tv_spiking_restTime = helper.getView(R.id.tv_item_spiking_restTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The current time is formatted and then reparsed, so both instants have whole-second
        // precision and use the same default time zone.
        String date = dateFormat.format(new Date());
        try {
            Date startTime = dateFormat.parse(end_at); //结束时间
            Date date1 = dateFormat.parse(date);//当前系统时间
            // Keeping the first 10 digits of the millisecond epoch value yields seconds for
            // 13-digit values, e.g. 1700000000000 ms becomes 1700000000.
            Integer currentTime = Integer.valueOf(String.valueOf(date1.getTime()).substring(0, 10));//当前时间戳
            Integer endTime = Integer.valueOf(String.valueOf(startTime.getTime()).substring(0, 10));//结束时间戳
            // Remaining seconds. For example, an end 3600 s after now gives 3600, which is added
            // to the timer before it starts.
            int time = endTime - currentTime;
            if (time > 0) {
                rushBuyCountDownTimerView.setVisibility(View.VISIBLE);
                // A tag exists only if this recycled view earlier showed an ended sale; its saved
                // text replaces the ended message.
                if (tv_spiking_restTime.getTag() != null) {
                    tv_spiking_restTime.setText((CharSequence) tv_spiking_restTime.getTag());
                }
                rushBuyCountDownTimerView.addTime(time);
                rushBuyCountDownTimerView.start();
            } else {
                rushBuyCountDownTimerView.setVisibility(View.GONE);
                // Saves the label's original text once, before the first overwrite, so a later
                // live bind of this view can put it back.
                if (tv_spiking_restTime.getTag() == null) {
                    tv_spiking_restTime.setTag(tv_spiking_restTime.getText());
                }
                tv_spiking_restTime.setText("活动已结束");
            }

        } catch (ParseException e) {
            // An end_at that doesn't match the pattern is only logged, leaving the countdown view
            // and label as the recycled view had them.
            e.printStackTrace();
        }

    }

}
