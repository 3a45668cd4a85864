/*
 * A RelativeLayout that shows one look's photos as swipeable pages with a page indicator, plus an
 * info bar whose content depends on whether the look has a blog, a collection or a video. setLook
 * must run before updatePlayIcon or any touch handling, because those read the look field it sets.
 * setLook also rebuilds the photo URL list, the share URL and a fresh PhotoPagerAdapter. Each page
 * is a LooksView built by the inner adapter and handed the two shared listeners below. Hashtag and
 * product taps open other screens and log analytics events, while touches on a photo open a video
 * player, a full-screen viewer or the detail screen, depending on the type icon's visibility.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.g;
import com.blankj.utilcode.util.i;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.alltools.auth_share.ShareUrls;
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls;
import com.zenmetix.androidapp.mainmodule.activitys.CollectionActivity;
import com.zenmetix.androidapp.mainmodule.activitys.LookDetailActivity;
import com.zenmetix.androidapp.mainmodule.activitys.LooksFragmentActivity;
import com.zenmetix.androidapp.mainmodule.activitys.ProductDetailActivity;
import com.zenmetix.androidapp.mainmodule.activitys.ShowBigImageActivity;
import com.zenmetix.androidapp.mainmodule.activitys.VideoPlaybackActivity;
import com.zenmetix.androidapp.mainmodule.activitys.WebViewOfBrowserActivity;
import com.zenmetix.androidapp.mainmodule.bean.ProductDetailBean;
import com.zenmetix.androidapp.mainmodule.bean2vo.LookBeanVo;
import com.zenmetix.androidapp.view.looksview.LookTagListener;
import com.zenmetix.androidapp.view.looksview.LooksView;
import com.zenmetix.androidapp.view.looksview.TagVo;
import com.zenmetix.androidapp.vo.Looks2ImageVo;
import com.zhpan.indicator.IndicatorView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsBundles;
import unnamed.ApiCallback;
import unnamed.CallbackWrapper;
import unnamed.ProductApi;

public class LookPhotosView extends RelativeLayout {

    /**
     * Its visibility doubles as a mode switch: once updatePlayIcon sets it GONE, photo touches
     * open media viewers instead of the look detail screen.
     */
    private ImageView typeIcon;
    private ViewPager viewPager;
    private IndicatorView indicator;
    private PhotoPagerAdapter adapter;
    private LookBeanVo look;
    private TextView titleView;
    private ImageView playIconView;
    /**
     * Refilled by setLook in the same order as the look's photos; it is handed to the full-screen
     * viewer and sets the pager's offscreen page limit.
     */
    private ArrayList<String> photoUrls = new ArrayList<>();
    /**
     * Share link built in setLook and copied into every result of getCurItem.
     */
    private String lookUrl;
    private TextView actionView;
    private LinearLayout infoLayout;
    /**
     * Overlay that is visible only while playAnimation runs.
     */
    private ImageView animationView;

    /**
     * Passed through the adapter to every page's LooksView; plain tag clicks do nothing here.
     */
    private LookTagListener tagListener = new LookTagListener() {
        @Override
        public void onTagClick(TagVo tagVo) {

        }

        @Override
        public void onHashtagClick(String hashtag) {
            LooksFragmentActivity.startWithHashTag(getContext(), hashtag);
            FirebaseAnalytics.getInstance(getContext()).logEvent("look_look",
                    AnalyticsBundles.createActionBundle("OpenLookList", "LooksFeedPage_TagClick"));
        }

        @Override
        public void onProductClick(String productId) {
            // Integer.parseInt throws NumberFormatException for a non-numeric id, and the product
            // screen opens only after the detail request succeeds.
            ProductApi.loadProductDetail(Integer.parseInt(productId), new CallbackWrapper<>(new ApiCallback<ProductDetailBean>() {
                @Override
                public void onSuccess(ProductDetailBean response) {
                    ProductDetailActivity.launch(getContext(), response.getProduct());
                    FirebaseAnalytics.getInstance(getContext()).logEvent("look_look",
                            AnalyticsBundles.createActionBundle("OpenProduct", "LooksFeedPage_TagClick"));
                }

                // Failed loads are dropped, so the tap gives no visible feedback.
                @Override
                public void onError(String error) {
                }
            }));
        }
    };

    /**
     * Shared by every page, so a touch anywhere on any photo takes the same route.
     */
    private LooksView.LookTouchListener touchListener = new LooksView.LookTouchListener() {
        @Override
        public void onLookTouch(MotionEvent motionEvent) {
            // A video URL takes priority over photos, e.g. a look with a video and three photos
            // opens the player, never the image viewer.
            if (typeIcon.getVisibility() == View.GONE) {
                if (look.getVideoUrl() != null) {
                    com.blankj.utilcode.util.a.e(new Intent(getContext(), VideoPlaybackActivity.class).
                            putExtra("com.zenmetix.android.extra.LOOK_VIDEO_URL", look.getVideoUrl()));
                } else {
                    Intent intent = new Intent(getContext(), ShowBigImageActivity.class);
                    // The viewer gets every photo URL under the key "data", not just the current
                    // page.
                    intent.putStringArrayListExtra("data", photoUrls);
                    getContext().startActivity(intent);
                }

            } else {
                Intent intent = new Intent(getContext(), LookDetailActivity.class);
                // The look bean travels to the detail screen as a Gson JSON string extra.
                intent.putExtra("com.zenmetix.android.extra.LOOK_BEAN", new Gson().toJson(look.getLookBean()));
                com.blankj.utilcode.util.a.e(intent);
            }
        }
    };

    public LookPhotosView(Context context) {
        super(context);
        initView();
    }

    public LookPhotosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LookPhotosView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Shared by all three constructors; inflating with this as root attaches the layout so the id
     * lookups below resolve.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_look_photos, this);
        setBackgroundColor(getResources().getColor(R.color.switchTrackSelected));

        typeIcon = findViewById(R.id.look_icon);
        animationView = findViewById(R.id.animation);
        titleView = findViewById(R.id.title);
        infoLayout = findViewById(R.id.info_layout);
        actionView = findViewById(R.id.action);
        playIconView = findViewById(R.id.video_play_icon);

        viewPager = findViewById(R.id.view_pager);
        indicator = findViewById(R.id.indicator);
        indicator.setSliderColor(g.a(R.color.feedsImageBackground), g.a(R.color.dim4));
        indicator.setSliderWidth(getResources().getDimension(R.dimen.get_size_7));
        indicator.setSliderGap(getResources().getDimension(R.dimen.get_size_1));
        indicator.setSlideMode(3);
        indicator.setIndicatorStyle(4);
        // Bound once here; setLook only refreshes it after swapping the adapter.
        indicator.setupWithViewPager(viewPager);
    }

    /**
     * No method here makes the type icon visible again, so after this call touches stay in
     * media-viewer mode for later looks too.
     */
    public void updatePlayIcon() {
        typeIcon.setVisibility(GONE);
        // For a look without a video, the play icon is hidden only if it is showing.
        if (look.getVideoUrl() != null) {
            playIconView.setVisibility(VISIBLE);
        } else {
            View playVideoView = findViewById(R.id.video_play_icon);
            if (playVideoView.getVisibility() == VISIBLE) {
                playIconView.setVisibility(GONE);
            }
        }
    }

    /**
     * Returns an empty Looks2ImageVo when setLook has not run yet, because the adapter is still
     * null.
     */
    public Looks2ImageVo getCurItem() {
        Looks2ImageVo imageVo = new Looks2ImageVo();
        if (adapter != null) {
            // The pager index matches the adapter's list index, since every photo becomes exactly
            // one page.
            LookBeanVo.LookPhotoVo photo = (LookBeanVo.LookPhotoVo) adapter.getPhotos().get(viewPager.getCurrentItem());
            imageVo.setHeight(photo.getHeight());
            imageVo.setImage(photo.getPhotoUrl());
            // The photo's tag list is cast to ArrayList, so the photo must hold one.
            imageVo.setTagVos((ArrayList<TagVo>) photo.getTagVos());
            // The type comes from the look, not the photo, and the URL is the look's share link.
            imageVo.setType(look.getLookType());
            imageVo.setWidth(photo.getWidth());
            imageVo.setUrl(lookUrl);
        }
        return imageVo;
    }

    /**
     * Builds a new set on each call. Both scales grow from 0 to 2.2 while alpha falls from 1 to
     * 0.2, all over 2100 ms.
     */
    public void playAnimation() {
        ObjectAnimator alphaAnimator1 = new ObjectAnimator();
        ObjectAnimator  alphaAnimator2 = new ObjectAnimator() ;
        ObjectAnimator  scaleAnimator = new ObjectAnimator();
        AnimatorSet animatorSet = new AnimatorSet();
        //组合动画
        float sc = 2.2f;
        alphaAnimator2 = ObjectAnimator.ofFloat(animationView, "scaleX",0, sc);
        scaleAnimator= ObjectAnimator.ofFloat(animationView, "scaleY", 0, sc);
        alphaAnimator1 = ObjectAnimator.ofFloat(animationView, "alpha", 1f, 0.2f);
        animatorSet.playTogether(alphaAnimator2,scaleAnimator,alphaAnimator1);
        animatorSet.setDuration(2100);
        // Shows the overlay when the set starts and hides it at the end, so it is not left on
        // screen between runs.
        animatorSet.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        animationView.setVisibility(GONE);
                                    }
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        super.onAnimationStart(animation);
                                        animationView.setVisibility(VISIBLE);
                                    }
                                }
        );
        animatorSet.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Branch priority is blog, then collection, then video, then none. For example, a look with
     * both a blog and a video shows the "read blog" action and hides the play icon.
     */
    public void setLook(final LookBeanVo look) {
        this.look = look;
        // The share link is built from the look's user name and its umid.
        lookUrl = ShareUrls.buildLookUrl(i.c(look.getUserName()), look.getUmid());

        // Clearing first stops URLs from a previously bound look from leaking into the viewer.
        photoUrls.clear();
        for (LookBeanVo.LookPhotoVo photo : look.getPhotos()) {
            photoUrls.add(photo.getPhotoUrl());
        }
        typeIcon.setImageResource(look.getLookType());
        if (look.getBlog() != null) {
            actionView.setText(R.string.read_blog);
            actionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The blog id is turned into a string by concatenating it with "".
                    WebViewOfBrowserActivity.startWithUrl(getContext(), ZenmeTixUrls.blogUrl(look.getBlog().getBid() + ""));
                }
            });
            infoLayout.setVisibility(VISIBLE);
            titleView.setText(look.getTitle());
            titleView.setVisibility(VISIBLE);
            actionView.setVisibility(VISIBLE);
            playIconView.setVisibility(GONE);

        } else if (look.getCollection() != null) {
            actionView.setText(R.string.collection);
            actionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), CollectionActivity.class);
                    // The collection is passed to the next screen as a Gson JSON string extra.
                    intent.putExtra("com.zenmetix.android.extra.COLLECTION", new Gson().toJson(look.getCollection()));
                    getContext().startActivity(intent);
                }
            });

            infoLayout.setVisibility(VISIBLE);
            titleView.setText(look.getTitle());
            titleView.setVisibility(VISIBLE);
            actionView.setVisibility(VISIBLE);
            playIconView.setVisibility(GONE);
        } else if (look.getVideoUrl() != null) {
            // For a video look the info bar stays visible only to host the play icon; the title
            // and action are hidden.
            infoLayout.setVisibility(VISIBLE);
            titleView.setVisibility(GONE);
            actionView.setVisibility(GONE);
            playIconView.setVisibility(VISIBLE);
        } else {
            infoLayout.setVisibility(GONE);
            titleView.setVisibility(GONE);
            actionView.setVisibility(GONE);
            playIconView.setVisibility(GONE);
        }
        // Passed to every page's LooksView; it is false for any look with a video URL.
        boolean loopable = look.getVideoUrl() == null;

        adapter = new PhotoPagerAdapter(look.getPhotos(), tagListener, loopable);
        // With the limit equal to the photo count, every page stays created while swiping. For
        // example, 4 photos give a limit of 4.
        viewPager.setOffscreenPageLimit(photoUrls.size());
        // A fresh adapter per look, so pages from the previous look are discarded.
        viewPager.setAdapter(adapter);
        // Makes the indicator pick up the new page count from the new adapter.
        indicator.notifyDataChanged();
    }

    /**
     * Gives one page per photo; each page is a FrameLayout that wraps a centred LooksView.
     */
    class PhotoPagerAdapter extends PagerAdapter {
        private List<LookBeanVo.LookPhotoVo> photos;
        private LookTagListener listener;
        private boolean loopable = false;

        public PhotoPagerAdapter(List<LookBeanVo.LookPhotoVo> photos, LookTagListener listener, boolean loopable) {
            this.listener = listener;
            this.photos = photos;
            this.loopable = loopable;
        }

        @Override
        public int getCount() {
            // A null photo list yields zero pages instead of a NullPointerException.
            return photos == null ? 0 : photos.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // The page object returned by instantiateItem is the FrameLayout itself, so identity
            // comparison is enough.
            return view == o;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the ViewPager destroy and recreate every page when the data set
            // is reported changed.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same FrameLayout that instantiateItem added.
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The full-size wrapper lets the WRAP_CONTENT LooksView sit centred within the page.
            FrameLayout frameLayout = new FrameLayout(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;

            // touchListener is the outer view's field, so every page reports touches to the same
            // handler.
            LooksView looksView = new LooksView(getContext(), photos.get(position), loopable, listener, touchListener);
            looksView.setLayoutParams(params);

            frameLayout.addView(looksView);

            container.addView(frameLayout);
            if (looksView.getTags() == null && typeIcon.getVisibility() == View.VISIBLE) ;
            // Returning the wrapper keeps isViewFromObject and destroyItem consistent with what
            // was added.
            return frameLayout;
        }

        /**
         * Returns the list given to the constructor; getCurItem indexes it by pager position.
         */
        public List<LookBeanVo.LookPhotoVo> getPhotos() {
            return photos;
        }
    }
}
