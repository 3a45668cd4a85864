/*
 * Shows one merchant's store page: a header with logo, name, rating and review count, buttons to
 * share, write a review, visit the site or open the merchant's closet, and a two-tab pager of
 * fragments. onCreate wires the views first, then reads the merchant passed as JSON in the intent,
 * binds it at once and refetches it from the network, so the header and tabs can be drawn twice.
 * The merchant field is the shared state every handler reads. tabTitles and tabFragments belong to
 * this activity and are handed by reference to the pager adapter, so adding to them changes what
 * the pager shows. Child fragments call back through the listener methods to update the review
 * count or to request a refetch.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.m;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.e;
import com.blankj.utilcode.util.z;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.alltools.auth_share.ShareOptionsDialog;
import com.zenmetix.androidapp.alltools.auth_share.ShareItemClickListener;
import com.zenmetix.androidapp.alltools.auth_share.ShareInfo;
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.base.BaseFragment;
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity;
import com.zenmetix.androidapp.mainmodule.bean.MerchantBean;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.StoreFeedFragment;
import unnamed.StoreOverviewFragment;
import unnamed.BitmapUtils2;
import unnamed.ApiCallback;
import unnamed.CallbackWrapper;
import unnamed.ApiCacheHelper;

public class StoreActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, StoreOverviewFragment.OnStoreChangeListener {

    private ShareOptionsDialog shareDialog;
    private AppBarLayout appBar;
    private Toolbar toolbar;
    private ImageView logoView;
    private TextView nameView;
    private ScaleRatingBar ratingBar;
    private TextView ratingView;
    private TextView reviewCountView;
    private TextView writeReviewButton;
    private TextView visitButton;
    private TextView closetButton;
    private SlidingTabLayout tabLayout;
    private StoreTabAdapter pagerAdapter;
    /**
     * Titles and fragments are kept index-aligned: setupTabs always appends a title together with
     * its fragment, and the adapter reads both lists by the same position.
     */
    private List<String> tabTitles = new ArrayList<String>();
    private List<Fragment> tabFragments = new ArrayList<Fragment>();
    /**
     * Index of the visible tab, written by the page listener and read by setupTabs to choose which
     * fragment to refresh; starts at 0, the first tab.
     */
    private int currentPage = 0;
    private ViewPager viewPager;
    private StoreOverviewFragment productsFragment;
    private StoreFeedFragment reviewsFragment;
    /**
     * Current merchant; null until the intent JSON is parsed, and replaced wholesale by each
     * successful fetch.
     */
    private MerchantBean merchant;

    /**
     * Reloads the merchant by its murl and, on success, swaps in the new bean and re-runs binding
     * and tab setup. It does nothing without a current merchant, and a null result or an error
     * leaves the screen as it was.
     */
    private void fetchMerchant() {
        String merchantUrl;
        if(merchant == null) return;
        merchantUrl = merchant.getMurl();
        if(!merchantUrl.isEmpty()) {
            ApiCacheHelper.fetchStoreInfo(merchantUrl, new CallbackWrapper<>(new ApiCallback<MerchantBean>() {
                @Override
                public void onSuccess(MerchantBean bean) {
                    if(bean == null) {
                        return;
                    }
                    merchant = bean;
                    bindMerchant();
                    // Re-running tab setup adds no duplicate tabs, because titles already present
                    // are skipped; it only refreshes the visible fragment.
                    setupTabs();
                }

                @Override
                public void onError(String message) {
                }
            }));
        }
    }

    private void readIntent() {
        String merchantJson = getIntent().getStringExtra("com.zenmetix.android.extra.STORE");
        String merchantName = getIntent().getStringExtra("com.zenmetix.android.extra.STORE_NAME");

        // With a merchant in the intent, the page is drawn at once from that copy and then
        // refreshed from the network by fetchMerchant.
        if(merchantJson != null && !merchantJson.isEmpty()) {
            merchant = new Gson().fromJson(merchantJson, MerchantBean.class);
            bindMerchant();
            setupTabs();
            fetchMerchant();
        }
        if(merchantJson == null && merchantName != null && !merchantName.isEmpty()) {
            fetchMerchant();
        }
    }

    /**
     * Adds each of the two tabs at most once, appending a tab only if its title is not yet in
     * tabTitles. Existing fragments are reused, so later calls keep the fragments built from the
     * first merchant. It then refreshes whichever fragment matches currentPage.
     */
    private void setupTabs() {
        if (merchant == null) return;
        tabLayout.setVisibility(View.VISIBLE);
        if(!tabTitles.contains(z.b(2131887207))) {
            if(productsFragment == null)
                productsFragment = StoreOverviewFragment.newInstance(merchant);
            tabTitles.add(z.b(2131887207));
            tabFragments.add(productsFragment);
        }
        if(!tabTitles.contains(z.b(2131887206))) {
            if(reviewsFragment == null)
                reviewsFragment = StoreFeedFragment.newInstance(merchant);
            tabTitles.add(z.b(2131887206));
            tabFragments.add(reviewsFragment);
        }
        pagerAdapter.m();
        tabLayout.h();
        // Example: if the user is on the second tab when a refetch completes, currentPage is 1 and
        // only the reviews fragment reloads.
        if(currentPage == 0) {
            productsFragment.onRefresh();
        } else if (currentPage == 1) {
            reviewsFragment.onRefresh();
        }
    }

    private void bindMerchant() {
        if (merchant == null) return;
        BitmapUtils2.loadImage(this, logoView, merchant.getLogo());
        nameView.setText(merchant.getName());
        // The overall score is scaled by 0.1 for the bar; an overall of 45, for example, gives a
        // rating of 4.5.
        ratingBar.setRating((float) (merchant.getOverall() * 0.1));
        ratingView.setText(z.a("%.1f", (merchant.getOverall() * 0.1)));
        appBar.getTotalScrollRange();
    }

    private void initViews() {
        e.c(this, true);
        // setup toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreActivity.this.finish();
            }
        });
        // share button
        findViewById(R.id.share).setOnClickListener(this);
        // content
        logoView = findViewById(R.id.store_logo);
        nameView = findViewById(R.id.store_name);
        ratingBar = findViewById(R.id.store_rating_bar);
        ratingView = findViewById(R.id.store_rating);
        reviewCountView = findViewById(R.id.store_review_count);
        writeReviewButton = findViewById(R.id.write_review_button);
        writeReviewButton.setOnClickListener(this);

        visitButton = findViewById(R.id.visit_site_button);
        visitButton.setOnClickListener(this);

        closetButton = findViewById(R.id.visit_closet_button);
        closetButton.setOnClickListener(this);

        // tabs
        tabLayout = findViewById(R.id.tabs);
        // The adapter receives these same list objects, so entries that setupTabs adds later are
        // read through it.
        pagerAdapter = new StoreTabAdapter(getSupportFragmentManager(), tabTitles, tabFragments);

        viewPager = findViewById(R.id.view_pagers);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        viewPager.c(new ViewPager.j() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Storing the position lets setupTabs refresh the right fragment later. The cast
                // requires every fragment in tabFragments to extend BaseFragment.
                currentPage = position;
                ((BaseFragment) tabFragments.get(position)).onRefresh();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        appBar = findViewById(R.id.app_bar);
        appBar.addOnOffsetChangedListener(this);
        appBar.getTotalScrollRange();

        shareDialog = new ShareOptionsDialog(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

    }

    /**
     * Serializes the merchant to JSON under the STORE extra, the key that readIntent parses back.
     */
    public static void launch(Context context, MerchantBean merchant) {
        Intent intent = new Intent(context, StoreActivity.class);
        intent.putExtra("com.zenmetix.android.extra.STORE", new Gson().toJson(merchant));
        context.startActivity(intent);
    }

    @Override
    public void onReviewCountChanged(int reviewCount) {
        // Updates both the model and the header label. It requires merchant to be set; the
        // fragments that call back are created only after a non-null merchant check.
        merchant.setReviewCount(reviewCount);
        reviewCountView.setText(z.a(z.b(2131887199), reviewCount));
    }

    @Override
    public void onStoreChanged() {
        // A change reported by a child fragment triggers a full refetch, which rebinds the header
        // and refreshes the current tab.
        fetchMerchant();
    }

    @Override
    public void onClick(View v) {
        // Every branch reads merchant, so clicks assume it has been loaded. Share and visit-site
        // build the same shop link from murl.
        if(v.getId() == R.id.share) {
            String link = ZenmeTixUrls.buildUrl("shop/?merchants=" + merchant.getMurl());
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setTitle(merchant.getName());
            shareInfo.setLink(link);
            shareInfo.setMessage(merchant.getDescription());
            shareInfo.setImageUrl(merchant.getLogo());
            ShareItemClickListener listener = new ShareItemClickListener(this, shareInfo);
            shareDialog.setItemClickListener(listener);
            shareDialog.show();
        } else if(v.getId() == R.id.write_review_button) {
            WriteStoreReviewActivity.start(this, merchant);
        } else if(v.getId() == R.id.visit_site_button) {
            String url = ZenmeTixUrls.buildUrl("shop/?merchants=" + merchant.getMurl());
            URLParseActivity.launch(this, url, "");
        } else if(v.getId() == R.id.visit_closet_button) {
            UserAccountActivity.startWithUsername(this, merchant.getClosetuname());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558490);
        // Views and the adapter must exist before readIntent, because binding and tab setup write
        // into them.
        initViews();
        readIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen on each resume to the analytics field inherited from the base
        // activity.
        firebaseAnalytics.setCurrentScreen(this, "user_closet_page", null);
    }

    /**
     * Pager adapter over the activity's own lists. f returns the title count, h the title at a
     * position and w the fragment at a position, so both lists must stay the same length. k only
     * delegates to the superclass.
     */
    private static class StoreTabAdapter extends m {

        private List<String> titles;
        private List<Fragment> fragments;

        public StoreTabAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm, 1);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public int f() {
            return titles.size();
        }

        @Override
        public CharSequence h(int position) {
            return titles.get(position);
        }

        @Override
        public Object k(ViewGroup container, int position) {
            return super.k(container, position);
        }

        @Override
        public Fragment w(int position) {
            return fragments.get(position);
        }
    }
}
