// Small replacement written for this project for the SmartRefreshLayout library
// (com.scwang.smartrefresh.layout): the footer below the content; SmartRefreshLayout writes its
// state ("上拉加载更多", "正在加载...", "没有更多数据了" ...) into it as text.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsFooter extends TextView {

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setTextSize(14);
        setText("上拉加载更多");
    }
}
