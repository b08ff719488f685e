/*
 * A GridView whose constructors pass straight through; the only change is in how it measures its
 * height.
 */
package com.dranonex.yubei.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 高度按全部内容展开，便于嵌套在滚动布局中
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In AT_MOST mode GridView adds up its row heights to the bound. This bound is large
        // enough for every row to fit, so the height the parent offered is ignored.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(134217727, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
