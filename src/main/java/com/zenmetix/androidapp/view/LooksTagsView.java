/*
 * Shows one look as a swipeable set of tagged images, with a type icon, an optional blog or story
 * link and a burst animation. setData must run first. It builds a share URL, collects every image
 * URL, sizes the view to the tallest image, and creates a LooksPagerAdapter whose pages are
 * LooksView instances. Tag events from those pages go through itemListener, which opens a
 * designer's looks or a product screen and logs an analytics event. Tapping any image opens a
 * full-screen viewer with all of the look's URLs, and getCurItem reads whichever page the
 * ViewPager currently shows.
 */
package com.zenmetix.androidapp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.d;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.alltools.auth_share.ShareLinks;
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ApiUrls;
import com.zenmetix.androidapp.mainmodule.activitys.CollectionActivity;
import com.zenmetix.androidapp.mainmodule.activitys.LooksFragmentActivity;
import com.zenmetix.androidapp.mainmodule.activitys.ProductDetailActivity;
import com.zenmetix.androidapp.mainmodule.activitys.ShowBigImageActivity;
import com.zenmetix.androidapp.mainmodule.activitys.WebViewOfBrowserActivity;
import com.zenmetix.androidapp.mainmodule.bean.ProductDetailBean;
import com.zenmetix.androidapp.mainmodule.bean2vo.CircleImageViewVo;
import com.zenmetix.androidapp.mainmodule.bean2vo.CircleVo;
import com.zenmetix.androidapp.view.looksview.LooksView;
import com.zenmetix.androidapp.view.looksview.TagCallback;
import com.zenmetix.androidapp.view.looksview.TagVo;
import com.zenmetix.androidapp.vo.Looks2ImageVo;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.ApiObserver;
import unnamed.EventParams;
import unnamed.ProductApi;

public class LooksTagsView extends RelativeLayout {

    private ImageView typeIcon;
    private ImageView burstView;

    private ViewPager viewPager;
    private LooksPagerAdapter pagerAdapter;
    private TextView blogButton;
    private TextView blogLabel;

    /**
     * Share URL of the current look, built in setData and copied into every result of getCurItem.
     */
    private String imageUrl;
    /**
     * URLs of all images of the current look in page order; setData refills it, and it is handed
     * to the full-screen viewer on tap.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();

    /**
     * Height of the tallest image of the current look, which is also used as this view's own
     * height.
     */
    private int maxHeight = 0;

    /**
     * Copies the image on the ViewPager's current page, plus the look's share URL, into a new
     * Looks2ImageVo. Before setData has run the adapter is null, so an empty object is returned.
     * The cast requires getTagVos to return an ArrayList.
     */
    public Looks2ImageVo getCurItem() {

        Looks2ImageVo vo = new Looks2ImageVo();

        if (pagerAdapter != null) {
            CircleImageViewVo imagePojo = pagerAdapter.getImages().get(viewPager.getCurrentItem());
            vo.setHeight(imagePojo.getHeight());
            vo.setImage(imagePojo.getImage());
            vo.setTagVos((ArrayList<TagVo>) imagePojo.getTagVos());
            vo.setType(imagePojo.getType());
            vo.setWidth(imagePojo.getWidth());
            vo.setUrl(imageUrl);
        }

        return vo;
    }

    /**
     * Receives tag events from every LooksView page built by the adapter.
     */
    private TagCallback itemListener = new TagCallback() {
        @Override
        public void onTagClick(TagVo info) {
        }


        // Treats the tag value as a designer name: it opens that designer's looks and logs the
        // OpenDesignerLooks event.
        @Override
        public void onTagUpdated(String tagValue) {
            LooksFragmentActivity.startByDesigners(getContext(), tagValue);
            FirebaseAnalytics.getInstance(getContext()).logEvent
                    ("look_look", EventParams.create
                            ("OpenDesignerLooks", "LooksFeedPage_TagClick"));
        }

        // Parses the id as an integer product id, so a non-numeric id throws NumberFormatException
        // before any request is made. The product screen opens and the event is logged only after
        // loading succeeds; errors are ignored.
        @Override
        public void onTagRemoved(String id) {
            //跳转到商品详情页
            ProductApi.loadProductInfo(
                    Integer.parseInt(id),
                    new ApiObserver(new ApiCallback<ProductDetailBean>() {
                        @Override
                        public void onSuccess(ProductDetailBean data) {
                            ProductDetailActivity.start(getContext(), data.getProduct());

                            FirebaseAnalytics.getInstance(getContext()).logEvent
                                    ("look_look", EventParams.create
                                            ("OpenProduct", "LooksFeedPage_TagClick"));
                        }

                        @Override
                        public void onError(String message) {

                        }
                    })
            );
        }
    };

    public LooksTagsView(Context context) {
        super(context);
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setData(CircleVo circle) {

        // The share URL is built from the user name passed through d.b and from the circle id.
        imageUrl = ShareLinks.buildLookApiUrl(d.b(circle.getUsrName()), circle.getCircleId());
        // The list and the maximum are reset so that values from a previously shown look do not
        // carry over.
        imageUrls.clear();
        maxHeight = 0;
        for (CircleImageViewVo vo : circle.getImages()) {
            imageUrls.add(vo.getImage());
            // Example: images 400 and 600 pixels high give a maxHeight of 600. An empty image list
            // leaves it at 0.
            maxHeight = Math.max(maxHeight, vo.getHeight());
        }

        // Requires layout params to exist already, from a parent or set directly; otherwise
        // getLayoutParams returns null.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = maxHeight;

        setLayoutParams(lp);


        // The look type is itself a drawable resource id and is used directly as the icon.
        typeIcon.setImageResource(circle.getType());


        // getStrBlog holds the label text at index 0 and the target key at index 1.
        if (circle.getStrBlog() != null) {
            // For any type other than the two mdicon1 drawables, the button opens
            // CollectionActivity with the key as its id extra. For those two types it opens the
            // blog URL for the key in the in-app browser.
            if (circle.getType() != R.drawable.mdicon1n && circle.getType() != R.drawable.mdicon1) {
                blogButton.setText(R.string.view_story);
                blogButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), CollectionActivity.class);
                        intent.putExtra("id", circle.getStrBlog()[1]);
                        getContext().startActivity(intent);
                    }
                });
            } else {
                blogButton.setText(R.string.view_blog);
                blogButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebViewOfBrowserActivity.startWithUrl(getContext(), ApiUrls.getBlogUrl(circle.getStrBlog()[1]));
                    }
                });
            }
            blogLabel.setText(circle.getStrBlog()[0]);
            blogLabel.setVisibility(VISIBLE);
            blogButton.setVisibility(VISIBLE);
        } else {
            blogLabel.setVisibility(GONE);
            blogButton.setVisibility(GONE);
        }
        // A new adapter is created on each call, so the pages of the previous look are replaced
        // entirely.
        pagerAdapter = new LooksPagerAdapter(circle.getImages(), itemListener);
        // Setting the offscreen limit to the number of images keeps every page alive once it has
        // been built, instead of destroying it on swipe.
        viewPager.setOffscreenPageLimit(imageUrls.size());
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Builds one centred LooksView per image and forwards a tap on any page to the full-screen
     * viewer.
     */
    class LooksPagerAdapter extends PagerAdapter implements LooksView.OnTapListener {
        private List<CircleImageViewVo> images;
        private TagCallback tagListener;

        public LooksPagerAdapter(List<CircleImageViewVo> images, TagCallback tagListener) {
            this.images = images;
            this.tagListener = tagListener;
        }

        @Override
        public int getCount() {
            if (images == null) return 0;

            return images.size();
        }

        public List<CircleImageViewVo> getImages() {
            return images;
        }

        /**
         * Each page object is the FrameLayout that instantiateItem added to the container, so an
         * identity comparison is enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The LooksView is wrapped in a FrameLayout with centred wrap-content params, so an
            // image smaller than the pager sits in its middle.
            FrameLayout frame = new FrameLayout(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;

            LooksView view = new LooksView(getContext(), images.get(position), tagListener, this);
            view.setLayoutParams(params);

            frame.addView(view);

            container.addView(frame);
            return frame;
        }

        /**
         * Returning POSITION_NONE makes the ViewPager rebuild every page whenever
         * notifyDataSetChanged is called.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Sends all image URLs of the look under the data extra; neither the event nor the tapped
         * page is passed on.
         */
        @Override
        public void onTap(MotionEvent event) {
            Intent intent = new Intent(getContext(), ShowBigImageActivity.class);
            intent.putStringArrayListExtra("data", imageUrls);
            getContext().startActivity(intent);
        }
    }

    /**
     * Inflates looks_view_detail into this layout and caches its child views. Every constructor
     * calls it, so the fields are set before setData or playAnimation use them.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.looks_view_detail, this);
        typeIcon = (ImageView) findViewById(R.id.img_layout_multiple_article_type);
        burstView = (ImageView) findViewById(R.id.burst_view);
        blogLabel = (TextView) findViewById(R.id.TouHead_blog);
        blogButton = (TextView) findViewById(R.id.btVisitBlog);
        viewPager = (ViewPager) findViewById(R.id.multiple_viewPager);
    }

    public LooksTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LooksTagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Over 2000 ms the burst image grows from scale 0 to twice its size on both axes while it
     * fades from opaque to transparent. The listener shows it only while the set runs and sets it
     * to GONE at the end.
     */
    public void playAnimation() {
        ObjectAnimator burstScaleXAnim = new ObjectAnimator();
        burstScaleXAnim = ObjectAnimator.ofFloat(
                burstView,
                "scaleX",
                new float[]{0.f, 2.0f});

        ObjectAnimator burstScaleYAnim = new ObjectAnimator();
        burstScaleYAnim = ObjectAnimator.ofFloat(
                burstView,
                "scaleY",
                new float[]{0.f, 2.0f});

        ObjectAnimator burstAlphaAnim = new ObjectAnimator();
        burstAlphaAnim = ObjectAnimator.ofFloat(
                burstView,
                "alpha",
                new float[]{1.0f, 0.0f});

        AnimatorSet setAnimPlus = new AnimatorSet();
        setAnimPlus.playTogether(burstScaleXAnim, burstScaleYAnim, burstAlphaAnim);

        setAnimPlus.setDuration(2000);
        setAnimPlus.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                burstView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                burstView.setVisibility(GONE);

            }
        });
        setAnimPlus.start();
    }
}
