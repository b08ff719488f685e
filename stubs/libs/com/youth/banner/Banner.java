// Small replacement written for this project for the Banner 1.x library (com.youth.banner). A
// looping ViewPager of images loaded by the given ImageLoader, with optional auto play, a row of
// dots for the current image and clicks reported to OnBannerListener with 0-based positions. The
// pager holds one extra page at each end (pager position 1 is image 0), as the 1.x banner did.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {

    private final ViewPager pager;
    private final LinearLayout dots;
    private List<?> images = new ArrayList<>();
    /** The images of the last start(), so later changes to the caller's list wait for start(). */
    private final List<Object> shown = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private int style = BannerConfig.CIRCLE_INDICATOR;
    private int gravity = BannerConfig.CENTER;
    private boolean started;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            int n = shown.size();
            if (autoPlay && n > 1) {
                int current = pager.getCurrentItem();
                if (current >= n + 1) {
                    pager.setCurrentItem(1, false);
                    current = 1;
                }
                pager.setCurrentItem(current + 1);
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = dp(8);
        addView(dots, params);
        pager.addOnPageChangeListener(this);
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setImages(List<?> images) {
        this.images = images;
    }

    public void setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            pager.setPageTransformer(true, transformer.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setBannerStyle(int style) {
        this.style = style;
    }

    /**
     * Only CENTER is recognised here, and any other value puts the dots at the end side, including
     * the LEFT gravity that Banner 1.x places on the left.
     */
    public void setIndicatorGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
    }

    /** Shows the images set so far; call again after changing them. */
    public void start() {
        removeCallbacks(next);
        shown.clear();
        shown.addAll(images);
        pager.setAdapter(new Pages());
        buildDots();
        if (!shown.isEmpty()) {
            pager.setCurrentItem(1, false);
        }
        started = true;
        play();
    }

    private void play() {
        removeCallbacks(next);
        if (started && autoPlay && shown.size() > 1) {
            postDelayed(next, delayTime);
        }
    }

    /** The image index of a pager position. */
    private int toReal(int position) {
        int n = shown.size();
        return n == 0 ? 0 : ((position - 1) % n + n) % n;
    }

    private void buildDots() {
        dots.removeAllViews();
        int n = shown.size();
        // Every style except NOT_INDICATOR draws the same row of circle dots here, whereas Banner
        // 1.x shows a page number or titles for its number and title styles.
        dots.setVisibility(style == BannerConfig.NOT_INDICATOR || n < 2 ? GONE : VISIBLE);
        ((LayoutParams) dots.getLayoutParams()).gravity = Gravity.BOTTOM
                | (gravity == BannerConfig.CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.END);
        int size = dp(6);
        for (int i = 0; i < n; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            dots.addView(new View(getContext()), params);
        }
        selectDot(0);
    }

    private void selectDot(int selected) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? Color.WHITE : Color.parseColor("#80000000"));
            dots.getChildAt(i).setBackground(dot);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectDot(toReal(position));
    }

    /** Once a swipe settles on an end page, jumps to the same image in the middle pages. */
    @Override
    public void onPageScrollStateChanged(int state) {
        int n = shown.size();
        if (state == ViewPager.SCROLL_STATE_IDLE && n > 0) {
            int current = pager.getCurrentItem();
            if (current == 0) {
                pager.setCurrentItem(n, false);
            } else if (current == n + 1) {
                pager.setCurrentItem(1, false);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(next);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            play();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        play();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private class Pages extends PagerAdapter {

        @Override
        public int getCount() {
            return shown.isEmpty() ? 0 : shown.size() + 2;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final int real = toReal(position);
            ImageView view = imageLoader != null ? imageLoader.createImageView(getContext())
                    : new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(view);
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), shown.get(real), view);
            }
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.OnBannerClick(real);
                }
            });
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
