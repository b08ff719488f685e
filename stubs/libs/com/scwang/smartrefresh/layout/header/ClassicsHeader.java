// Small replacement written for this project for the SmartRefreshLayout library
// (com.scwang.smartrefresh.layout): the header above the content; SmartRefreshLayout writes its
// state ("下拉可以刷新", "正在刷新..." ...) into it as text.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsHeader extends TextView {

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setTextSize(14);
        setText("下拉可以刷新");
    }
}
