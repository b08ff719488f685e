/*
 * Animates its own height between a retracted height and the height measured after its first
 * layout. A new instance starts expanded with a 200 ms duration, and it posts a task that captures
 * the measured height once. expand, collapse and toggleExpand set the state and then run a height
 * animation; toggleExpand also reports the new state to the listener.
 */
package com.dranonex.yubei.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ExpandLayout extends LinearLayout {

    /**
     * Height in pixels when collapsed; at the default 0 the layout shrinks to nothing.
     */
    private float retractHeight = 0;
    private int viewHeight;                 // 布局的高度
    private boolean isExpand;               // 是否是展开状态
    private long animationDuration;         // 动画持续时间
    private View layoutView;
    private toogleChangeListener listener;

    public ExpandLayout(Context context) {
        this(context, null);
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setListener(toogleChangeListener listener) {
        this.listener = listener;
    }

    public interface toogleChangeListener {
        void onToogleChanged(boolean open);
    }

    private void initView() {
        layoutView = this;
        isExpand = true;
        animationDuration = 200;
        setViewDimensions();
    }

    public void initExpand(boolean expand) {  // 设置初始展开状态
        isExpand = expand;
        if (!expand) {
            // A 10 ms toggle waits 5 ms and runs for 5 ms, so the starting state shows almost at
            // once. The heights are read when the animator is built, so they must already be known
            // at this point.
            animateToggle(10);
        }
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setRetractHeight(float retractHeight) {
        this.retractHeight = retractHeight;
    }

    private void setViewDimensions() {
        layoutView.post(new Runnable() {
            @Override
            public void run() {
                // Only the first positive measurement is kept, so later content changes do not
                // update the expanded height.
                if (viewHeight <= 0) {
                    viewHeight = layoutView.getMeasuredHeight();
                }
            }
        });
    }

    public static void changeViewHeight(View layoutView, int height) {
        ViewGroup.LayoutParams layoutParams = layoutView.getLayoutParams();
        // The view must already have layout params, which holds once it is in a parent.
        layoutParams.height = height;
        layoutView.requestLayout();
    }

    private void animateToggle(long duration) {

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(
                isExpand ? new float[]{retractHeight, viewHeight} : new float[]{viewHeight, retractHeight});
        // Half the duration is a start delay and half is the run. With 200 ms the height holds for
        // 100 ms, then moves, say, from 600 to 0 over 100 ms.
        valueAnimator.setDuration(duration / 2);
        valueAnimator.setStartDelay(duration / 2);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fValue = (Float) valueAnimator.getAnimatedValue();
                ExpandLayout.changeViewHeight(layoutView, (int) fValue);
            }
        });
        valueAnimator.start();
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void collapse() {
        isExpand = false;
        animateToggle(animationDuration);
    }

    public void expand() {
        isExpand = true;
        animateToggle(animationDuration);
    }

    public void toggleExpand() {
        if (isExpand) {
            collapse();
        } else {
            expand();
        }
        // The listener is called without a null check, so setListener has to be called before
        // toggleExpand.
        listener.onToogleChanged(isExpand);
    }
}
