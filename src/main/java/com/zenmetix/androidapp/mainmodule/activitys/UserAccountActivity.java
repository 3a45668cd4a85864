/*
 * Shows one user's account page: a collapsing header with avatar, bio, follow and message buttons
 * and follower counts, above a pager of that user's looks, collections and, when they have any,
 * blogs. It is started either with a JSON-serialized user bean or with just a username; with only
 * a username the full profile is fetched from the API before the header is bound and the tabs are
 * built. The tab title and fragment lists are shared by reference with the pager adapter, so
 * setupTabs appends to them and then notifies the adapter. The activity handles its own clicks and
 * app bar scroll offsets, fading the toolbar and showing a compact header as the bar collapses.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.m;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.e;
import com.blankj.utilcode.util.g;
import com.blankj.utilcode.util.z;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.alltools.auth_share.ShareItemClickListener;
import com.zenmetix.androidapp.alltools.auth_share.ShareInfo;
import com.zenmetix.androidapp.alltools.auth_share.ShareOptionsDialog;
import com.zenmetix.androidapp.alltools.auth_share.ShareUrls;
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.base.BaseFragment;
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo;
import com.zenmetix.androidapp.mainmodule.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.BitmapUtils2;
import unnamed.BlogListFragment;
import unnamed.CallbackWrapper;
import unnamed.FollowStateListener;
import unnamed.LookListFragment;
import unnamed.ZenmeTixApi;
import unnamed.UserCollectionFragment;

/**
 * Acts as the follow-state listener, so follow changes for the shown user update its follower
 * count and button, and onRefresh reloads the profile by username.
 */
public class UserAccountActivity
        extends BaseActivity
        implements
        AppBarLayout.OnOffsetChangedListener,
        View.OnClickListener,
        FollowStateListener {

    //tab fragements
    private LookListFragment looksFragment;
    private UserCollectionFragment collectionsFragment; // actually this is collections
    /**
     * Created only when the loaded user has at least one blog, and stays null otherwise.
     */
    private BlogListFragment blogsFragment;

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;

    private FrameLayout collapsedHeader;
    private FrameLayout expandedHeader;

    private TextView usernameText;
    private TextView bioText;
    private TextView followButton;
    private TextView messageButton;

    private TextView followersLabel;
    private TextView followersCountText;
    private TextView followingLabel;
    private TextView followingCountText;

    private TextView wordsText;

    private TabsPagerAdapter pagerAdapter;

    /**
     * Index of the selected page; setupTabs uses it to pick which fragment to refresh, and the
     * share link maps it to a tab name (0 looks, 1 collections, anything else blogs).
     */
    private int currentPagerTab = 0;
    /**
     * Shared by reference with pagerAdapter and only ever appended to; setupTabs checks titles
     * first, so calling it again adds no duplicate tab.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<Fragment> tabFragments = new ArrayList<>();
    /**
     * Set only from the API response in loadUserInfo, so a user opened through startWithBean keeps
     * 0 and gets no blogs tab.
     */
    private int userBlogsCount = 0;

    private UserBean currentUser;

    /**
     * Scroll range of the app bar, used as the divisor in onOffsetChanged; it is read again
     * whenever the header content can change height.
     */
    private int appBarHeight;

    private ShareOptionsDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_account);

        // Views must be found before readArgs, because reading the arguments can bind the header
        // and build the tabs right away.
        findViews();
        readArgs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void findViews() {

        e.c(this, true);
        // Start with the primary status bar color; onOffsetChanged restores this same color
        // whenever the bar is fully expanded.
        getWindow().setStatusBarColor(g.a(R.color.colorPrimary));

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_share).setOnClickListener(this);

        collapsedHeader = findViewById(R.id.ll_headview_small);
        // set collapse header visible with toolbar. (initial be gone)
        collapsedHeader.setVisibility(View.GONE);
        expandedHeader = findViewById(R.id.fl_bg_greymat_account);

        usernameText = findViewById(R.id.tv_user_name);
        bioText = findViewById(R.id.tv_user_bio);
        // The bio stays hidden until bindUserViews finds a non-empty one.
        bioText.setVisibility(View.GONE);
        followButton = findViewById(R.id.btn_follow);
        followButton.setOnClickListener(this);
        messageButton = findViewById(R.id.btn_message);
        messageButton.setOnClickListener(this);

        followersLabel = findViewById(R.id.tv_followers);
        followersLabel.setOnClickListener(this);
        followersCountText = findViewById(R.id.tv_followers_count);
        followersCountText.setOnClickListener(this);
        followingLabel = findViewById(R.id.tv_following);
        followingLabel.setOnClickListener(this);
        followingCountText = findViewById(R.id.tv_following_count);
        followingCountText.setOnClickListener(this);

        wordsText = findViewById(R.id.tv_words_truncate);
        wordsText.setOnClickListener(this);

        tabLayout = findViewById(R.id.tab_user_account_tabs);

        // The adapter holds the same list objects as the activity, so tabs appended later appear
        // after notifyDataSetChanged without building a new adapter.
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), tabTitles, tabFragments);
        viewPager = findViewById(R.id.vp_tab_usr_account);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);

        viewPager.c(new ViewPager.j() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Records the page for setupTabs and the share link, then refreshes the newly
                // shown fragment; every fragment in the list has to be a BaseFragment for this
                // cast to work.
                currentPagerTab = position;
                ((BaseFragment) tabFragments.get(position)).refreshData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        appBarLayout = findViewById(R.id.abl_user_account);
        appBarLayout.addOnOffsetChangedListener(this);
        // The header holds no user data yet, so this range can be outdated; bindUserViews and
        // onOffsetChanged read it again.
        appBarHeight = appBarLayout.getTotalScrollRange();

        shareDialog = new ShareOptionsDialog(this);
    }

    private void readArgs() {
        // The two extras match the two launchers, startWithBean and startWithUsername.
        String uAccountBeanJSON = getIntent().getStringExtra("com.zenmetix.android.extra.USER_BEAN");
        String uAccountName = getIntent().getStringExtra("com.zenmetix.android.extra.USER_NAME");

        // A full bean is bound immediately with no network call.
        if (uAccountBeanJSON != null && !uAccountBeanJSON.isEmpty()) {
            currentUser = new Gson().fromJson(uAccountBeanJSON, UserBean.class);
            bindUserViews();
            setupTabs();
        }

        //根据usrName加载user Info
        if (uAccountBeanJSON == null && uAccountName != null && !uAccountName.isEmpty()) {
            // Only the username is known here, so a placeholder bean carries it into loadUserInfo,
            // which replaces it with the server copy; an empty bean string also skips this branch,
            // because it needs the bean extra to be absent.
            currentUser = new UserBean();
            currentUser.setUsername(uAccountName);
            loadUserInfo();
        }
    }

    private void loadUserInfo() {
        String usrName = currentUser.getUsername();

        // An empty username sends no request, leaving the page unbound.
        if (!usrName.isEmpty()) {
            ZenmeTixApi.refreshUserInfo(
                    usrName,
                    new CallbackWrapper<>(new ApiCallback<LoginUsrInfo>() {
                        @Override
                        public void onSuccess(LoginUsrInfo uAccountUser) {
                            // The server user replaces currentUser, but the follow flag and blog
                            // count come from the wrapper object, so both are copied before
                            // binding and building the tabs.
                            if (uAccountUser != null && uAccountUser.getLsuser() != null) {
                                UserAccountActivity.this.currentUser = uAccountUser.getLsuser();
                                UserAccountActivity.this.currentUser.setFollow(uAccountUser.isFollowing());

                                // Must be set before setupTabs, which adds the blogs tab only when
                                // this count is positive.
                                userBlogsCount = uAccountUser.getBlogs();

                                bindUserViews();
                                setupTabs();
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            // A failed load only shows a toast; the page keeps whatever it showed
                            // before.
                            ToastUtils.s(z.b(R.string.load_failed));
                        }
                    })
            );
        }
    }

    /**
     * setup tab fragments
     */
    private void setupTabs() {

        if (currentUser == null) return;

        //账户为private时，或未登录用户查看仅登录可见的主页时，不显示主页内容
        if (currentUser.getPrivacy().equals("m") && !currentUser.isSignUser()) {
            // Privacy code "m" hides the content from everyone except the account owner; it
            // returns before the tab bar is made visible and before any fragment is added.
            ToastUtils.r(R.string.account_private);
            return;
        }

        // Privacy code "u" hides the content only from a viewer who is not logged in, unless the
        // page is the viewer's own.
        if (currentUser.getPrivacy().equals("u")) {
            if (!currentUser.isSignUser() && !ZenmeTixApp.getInstance().isLoggedIn()) {
                ToastUtils.r(R.string.account_private_u);
                return;
            }
        }

        tabLayout.setVisibility(View.VISIBLE);

        // set looks fragment with usrname
        if (!tabTitles.contains(z.b(R.string.looks))) {
            // Fragment instances are created once and reused, so a second setupTabs call after a
            // reload keeps the same looks fragment.
            if (looksFragment == null) {
                looksFragment = LookListFragment.newInstance(currentUser);
            }
            tabTitles.add(z.b(R.string.looks));
            tabFragments.add(looksFragment);
        }

        // set collections and blogs fragments with usr name
        if (!currentUser.getCloset_dsp().equals("o") || currentUser.isSignUser()) {
            //Collection fragment
            if (!tabTitles.contains(z.b(R.string.collections))) {
                // Collections and blogs are shown unless the closet display code is "o", which
                // limits them to the owner.
                if (collectionsFragment == null) {
                    collectionsFragment = UserCollectionFragment.newInstance(currentUser);
                }
                tabTitles.add(z.b(R.string.collections));
                tabFragments.add(collectionsFragment);
            }

            //Blogs fragment
            if (userBlogsCount > 0)
                if (!tabTitles.contains(z.b(R.string.blogs))) {
                    // Added after collections, so when present the blogs tab is always at index 2.
                    if (blogsFragment == null) {
                        blogsFragment = BlogListFragment.newInstance(currentUser);
                    }
                    tabTitles.add(z.b(R.string.blogs));
                    tabFragments.add(blogsFragment);
                }
        }

        // The adapter reads the shared lists directly and is told here that pages were appended;
        // the tab strip call follows so it matches the new page count.
        pagerAdapter.notifyDataSetChanged();
        tabLayout.h();

        //refresh current fragment
        if (currentPagerTab == 0) {
            // Refreshes the fragment at the saved page index; index 2 relies on the blogs fragment
            // existing.
            looksFragment.refreshData();
        } else if (currentPagerTab == 1) {
            collectionsFragment.refreshData();
        } else if (currentPagerTab == 2) {
            blogsFragment.refreshData();// must have blogs fragment
        }
    }


    /**
     * bind user info
     */
    private void bindUserViews() {
        if (currentUser == null) return;

        //collapsed header
        ImageView ivIconC = collapsedHeader.findViewById(R.id.sdv_user_icon);
        // Both headers contain views with the same ids, so each lookup is scoped to its own header
        // to fill the collapsed and expanded copies.
        BitmapUtils2.loadImage(this, ivIconC, currentUser.getIcon());
        ImageView ivtype = collapsedHeader.findViewById(R.id.iv_user_type);
        // The user's type id is used directly as a drawable resource.
        ivtype.setImageResource(currentUser.getTypeId());

        //expand header
        ImageView ivIconE = expandedHeader.findViewById(R.id.sdv_user_icon);
        BitmapUtils2.loadImage(this, ivIconE, currentUser.getIcon());
        ImageView ivtypeE = expandedHeader.findViewById(R.id.iv_user_type);
        ivtypeE.setImageResource(currentUser.getTypeId());


        usernameText.setText(currentUser.getUsername());

        if (!currentUser.getBio().isEmpty()) {
            bioText.setText(currentUser.getBio());
            bioText.setVisibility(View.VISIBLE);
        } else {
            bioText.setVisibility(View.GONE);
        }

        followButton.setVisibility(View.VISIBLE);

        // On the owner's own page the follow button acts as an edit button, which onClick turns
        // into opening the profile editor, and messaging is hidden.
        if (currentUser.isSignUser()) {
            // The spaces around the label pad the button text; updateFollowState uses the same
            // padding.
            followButton.setText("  " + z.b(R.string.edit) + "  ");
            messageButton.setVisibility(View.GONE);
        } else {
            if (currentUser.isFollow()) {
                followButton.setText("  " + z.b(R.string.following) + "  ");
                followButton.setSelected(true);
            } else {
                followButton.setText("  " + z.b(R.string.follow) + "  ");
                followButton.setSelected(false);
            }

            messageButton.setText("  " + z.b(R.string.message) + "  ");
            messageButton.setVisibility(View.VISIBLE);
        }

        // Appending an empty string turns the int count into text; passing the int alone to
        // setText would be treated as a string resource id.
        followingCountText.setText(currentUser.getFollowingCount()+"");
        followersCountText.setText(currentUser.getFollowers()+"");

        wordsText.setText(currentUser.getWords());

        // header content changed, read the scroll range again
        appBarHeight = appBarLayout.getTotalScrollRange();
    }

    // update follower count and follow button when the shown user's follow state changes
    @Override
    public void updateFollowState(int usrId, boolean followed) {
        // Events for other users are ignored. The count changes locally by one rather than being
        // reloaded, e.g. 10 followers becomes 11 on follow and returns to 10 on unfollow.
        if (usrId == currentUser.getUid()) {
            currentUser.setFollow(followed);
            if (followed) {
                currentUser.setFollowers(currentUser.getFollowers() + 1);
            } else {
                currentUser.setFollowers(currentUser.getFollowers() - 1);
            }
            this.followersCountText.setText(currentUser.getFollowers()+"");

            // Uses the same labels and selected state as bindUserViews, so both paths render the
            // button alike.
            if (currentUser.isFollow()) {
                followButton.setText("  " + z.b(R.string.following) + "  ");
                followButton.setSelected(true);
            } else {
                followButton.setText("  " + z.b(R.string.follow) + "  ");
                followButton.setSelected(false);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Fetches again by the current username; on success it rebinds the header and calls
        // setupTabs, which adds only the tabs still missing.
        loadUserInfo();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_share) {
            ShareInfo shareBean = new ShareInfo();
            String title = ShareUrls.getShareTitle(currentUser.getUsername());
            shareBean.setTitle(title);
            // Maps the page index to the link's tab name, e.g. index 1 gives "collections"; any
            // index other than 0 or 1 gives "blogs".
            String currentTab = currentPagerTab == 0 ? "looks" : (currentPagerTab == 1 ? "collections" : "blogs");
            String link = ShareUrls.buildUserTabUrl(currentUser.getUsername(),currentTab);
            shareBean.setLink(link);
            shareBean.setMessage(currentUser.getWords());
            shareBean.setImageUrl(currentUser.getIcon());

            // A new listener is set on each click so it carries the share info built just above.
            shareDialog.setItemClickListener(new ShareItemClickListener(this,shareBean));
            shareDialog.show();

        } else if (view.getId() == R.id.btn_follow) {

            if (currentUser.isSignUser()) {
                launchActivity(UserProfileActivity.class);
            } else {
                // The follow flag is flipped before the request and the wrapper is given a null
                // callback, so the views below change without waiting for the response.
                currentUser.setFollow(!currentUser.isFollow());
                String follow = currentUser.isFollow() ? "follow" : "unfollow";

                ZenmeTixApi.follow2(
                        currentUser.getUid() + "",
                        follow,
                        new CallbackWrapper<>(null)
                );

                // Going through updateFollowState keeps the count and button in step; the looks
                // fragment then gets the same state for its own items.
                updateFollowState(currentUser.getUid(), currentUser.isFollow());
                // set LookListFragment follow state as well
                if (looksFragment != null) {
                    looksFragment.syncFollowState(currentUser.getUid(), currentUser.isFollow());
                }
            }

        } else if (view.getId() == R.id.btn_message) {
            if (!currentUser.isSignUser()) {
                // Messaging opens the web messages page for the shown username; it is only
                // reachable for other users, since the button is hidden on the owner's page.
                WebViewOfBrowserActivity.startWithUrl(
                        this,
                        ZenmeTixUrls.messagesUrl("", currentUser.getUsername()));
            }

        } else if (view.getId() == R.id.tv_following || view.getId() == R.id.tv_following_count) {
            //following users
            Intent intent = new Intent(this, UsersActivity.class);
            // The type is stored as a byte extra: 1 asks for the users this user follows, 2 for
            // their followers.
            intent.putExtra("typeId", (byte) 1); //following
            intent.putExtra("usrName", currentUser.getUsername());
            startActivity(intent);

        } else if (view.getId() == R.id.tv_followers || view.getId() == R.id.tv_followers_count) {
            //followers
            Intent intent = new Intent(this, UsersActivity.class);
            intent.putExtra("typeId", (byte) 2); //followers
            intent.putExtra("usrName", currentUser.getUsername());
            startActivity(intent);

        } else if (view.getId() == R.id.tv_words_truncate) {
            // truncate/expand words
            if (wordsText.getMaxLines() == 3) {
                // Toggles the text between 3 and 100 lines, and the scroll range is read again
                // because the header height changes.
                wordsText.setMaxLines(100);
                appBarHeight = appBarLayout.getTotalScrollRange();
            } else {
                wordsText.setMaxLines(3);
                appBarHeight = appBarLayout.getTotalScrollRange();
            }
        }
    }


    /**
     * OffsetChangeListener for app bar
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Reads the range again if it is still 0, e.g. when this runs before the header has
        // content.
        if (appBarHeight == 0)
            appBarHeight = appBarLayout.getTotalScrollRange();

        // Converts the offset into a percent of the range: with a range of 300 px and an offset of
        // -150, 150 * 100 / 300 = 50.
        verticalOffset = Math.abs(verticalOffset) * 100 / appBarHeight;

        // Capped at 100 because the stored range can lag behind the real one.
        if (verticalOffset > 100)
            verticalOffset = 100;

        // The percent goes in as a 0 to 1 fraction, e.g. 50 becomes 0.5, and the resulting color
        // paints the toolbar and, once scrolled, the status bar.
        int alphaColor = g.b(-1, verticalOffset / 100f);

        toolbar.setBackgroundColor(alphaColor);
        // At 0 the bar is fully expanded, so the status bar goes back to the primary color.
        if (verticalOffset == 0) {
            getWindow().setStatusBarColor(g.a(R.color.colorPrimary));
        } else {
            getWindow().setStatusBarColor(alphaColor);
        }

        // The compact header shows only past 66 percent collapse, e.g. 67 shows it and 66 hides
        // it.
        if (verticalOffset > (66))
            collapsedHeader.setVisibility(View.VISIBLE);
        else
            collapsedHeader.setVisibility(View.GONE);

    }

    /**
     * Reads titles and fragments straight from the activity's lists, so its page count and pages
     * follow later appends.
     */
    private static class TabsPagerAdapter extends m {

        private List<String> titles;
        private List<Fragment> fragments;

        public TabsPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm, 1);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the existing instance from the shared list rather than creating a fragment.
            return fragments.get(position);
        }

    }

    /**
     * Serializes the user to JSON for the bean extra; readArgs binds it directly, so no blog count
     * is known and no blogs tab appears unless the profile is later reloaded.
     */
    public static void startWithBean(Context context, UserBean user) {
        Gson gson = new Gson();
        context.startActivity(new Intent(context, UserAccountActivity.class)
                .putExtra("com.zenmetix.android.extra.USER_BEAN", gson.toJson(user))
        );
    }

    /**
     * Passes only the username, so the page stays empty until the API returns the profile.
     */
    public static void startWithUsername(Context context, String usrName) {
        context.startActivity(new Intent(context, UserAccountActivity.class)
                .putExtra("com.zenmetix.android.extra.USER_NAME", usrName)
        );
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to analytics each time the activity resumes.
        firebaseAnalytics.setCurrentScreen(this, "user_closet_page", null);
    }
}
