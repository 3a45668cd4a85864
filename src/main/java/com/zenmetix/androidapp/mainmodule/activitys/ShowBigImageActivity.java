/*
 * Shows a list of image URLs full screen in a ViewPager, one zoomable PhotoView per page, with an
 * "n/total" counter and a back button. The URLs come from the "data" string-list extra.
 * parseIntent reads them before initViews builds the counter and the pager from them, so that
 * order in onCreate is required.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenmetix.androidapp.R;

import java.util.List;

import unnamed.ImageLoadUtils;
import unnamed.WindowStyler;

public class ShowBigImageActivity extends FragmentActivity {
    /**
     * Shared with ImagePagerAdapter, which reads this field each time it creates a page.
     */
    private List<String> imageUrls;
    private int imageCount;
    private ViewPager viewPager;
    private TextView pageIndicator;

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null || !intent.hasExtra("data")) {
            // finish() does not end onCreate, so initViews still runs. imageUrls then stays null,
            // which getCount treats as zero pages, and the counter shows "1/0".
            finish();
            return;
        }
        imageUrls = intent.getStringArrayListExtra("data");
        imageCount = imageUrls.size();
    }

    private void initViews() {
        pageIndicator = findViewById(R.id.tv_image_index);
        // The counter starts at 1 because the pager opens on its first page.
        pageIndicator.setText("1/" + imageCount);

        WindowStyler.setTransparentStatusBar(getWindow());
        WindowStyler.setStatusBarColor(getWindow(), Color.parseColor("#000000"), 1);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager = findViewById(R.id.activity_show_big_image_vp);
        viewPager.setAdapter(new ImagePagerAdapter(imageUrls));
        viewPager.a(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so the third of five images shows "3/5".
                pageIndicator.setText((position + 1) + "/" + imageCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_image);

        parseIntent();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalytics.getInstance(this)
                .setCurrentScreen(this, "view_big_photo_v {查看大图页}", null);
    }

    /**
     * Creates pages on demand and removes them when the pager drops them; the object kept for each
     * page is the PhotoView itself.
     */
    class ImagePagerAdapter extends PagerAdapter {

        private List<String> imageUrls;

        public ImagePagerAdapter(List<String> imageUrls) {
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the view as its own key, so an identity check is all that is
            // needed.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(ShowBigImageActivity.this);
            // Reads the activity's list rather than this adapter's field; both refer to the list
            // that initViews passed in.
            ImageLoadUtils.loadImage(ShowBigImageActivity.this, photoView, ShowBigImageActivity.this.imageUrls.get(position));
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
