// Stand-in for ms Banner (com.ms.banner.Banner): an auto-playing image carousel built on androidx ViewPager,
// with an optional row of page dots.
package com.ms.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.holder.HolderCreator;
import com.ms.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Carousel of pages made by a {@link HolderCreator}. {@link #start()} shows the pages and starts
 * auto play, which moves to the next page every few seconds and wraps to the first. Style 0 shows
 * no dots; any other style shows one dot per page, using the drawables of
 * {@link #setIndicatorRes} when set.
 */
public class Banner extends FrameLayout {

    /**
     * Auto play waits a fixed 3000 ms between pages, and this stub offers no way to change it,
     * unlike the library, whose delay can be set.
     */
    private static final long DELAY_MS = 3000;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> datas = new ArrayList<>();
    private HolderCreator<? extends BannerViewHolder> creator;
    private OnBannerClickListener clickListener;
    private int bannerStyle = 1;
    private int indicatorUnselectedRes;
    private int indicatorSelectedRes;
    private boolean isStart;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            int count = datas.size();
            if (isStart && count > 1 && isAttachedToWindow()) {
                // With 3 pages, page 2 moves to (2 + 1) % 3 = 0, an animated scroll back across
                // every page, unlike the library's endless loop, which carries on to the first
                // page without scrolling back.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
                handler.postDelayed(this, DELAY_MS);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setGravity(Gravity.CENTER);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        indicatorParams.bottomMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        addView(indicator, indicatorParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setIndicatorRes(int unselectedRes, int selectedRes) {
        indicatorUnselectedRes = unselectedRes;
        indicatorSelectedRes = selectedRes;
        return this;
    }

    public Banner setPages(List<?> datas, HolderCreator<? extends BannerViewHolder> creator) {
        this.datas.clear();
        if (datas != null) {
            this.datas.addAll(datas);
        }
        this.creator = creator;
        return this;
    }

    public Banner setOnBannerClickListener(OnBannerClickListener listener) {
        clickListener = listener;
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    /** Shows the pages set with {@link #setPages} and starts auto play. */
    public Banner start() {
        viewPager.setAdapter(new PageAdapter());
        buildIndicator();
        startAutoPlay();
        return this;
    }

    public boolean isStart() {
        return isStart;
    }

    public void startAutoPlay() {
        isStart = true;
        handler.removeCallbacks(autoPlay);
        handler.postDelayed(autoPlay, DELAY_MS);
    }

    public void stopAutoPlay() {
        isStart = false;
        handler.removeCallbacks(autoPlay);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isStart) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        // Style 0 hides the dots and every other value shows one dot per page, so the library's
        // number styles, which show a page count, show dots here.
        indicator.setVisibility(bannerStyle == 0 || datas.size() < 2 ? GONE : VISIBLE);
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < datas.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            indicator.addView(new ImageView(getContext()), params);
        }
        updateIndicator(viewPager.getCurrentItem());
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ImageView dot = (ImageView) indicator.getChildAt(i);
            int res = i == position ? indicatorSelectedRes : indicatorUnselectedRes;
            if (res != 0) {
                dot.setImageResource(res);
            } else {
                dot.setImageDrawable(null);
                dot.setBackgroundColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            }
        }
    }

    private class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            BannerViewHolder<Object> holder = (BannerViewHolder<Object>) creator.createViewHolder();
            View page = holder.createView(container.getContext(), position, datas.get(position));
            page.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onBannerClick(datas, position);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
