/*
 * Shows the account overview screen as a three-column grid list whose rows are rebuilt from
 * scratch by refreshItems out of the fragment's current state: signed-in user, first account
 * banner, coupons, notice counts, and wishlist and recent collections. loadData starts the
 * requests, and each success stores its result in a field and calls refreshItems, so rows fill in
 * as replies arrive in any order. Taps are dispatched by comparing a row's text with string
 * resources, and they open sign-in instead when the target needs a signed-in user. A broadcast
 * receiver, registered in initViews and unregistered in onDestroy, reloads on login, logout or
 * country change, and a scroll listener fades in the compact toolbar.
 */
package com.zenmetix.androidapp.mainmodule.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ApiUrls;
import com.zenmetix.androidapp.alltools.retrofitservice.netcore.ProgressSubscriber;
import com.zenmetix.androidapp.alltools.retrofitservice.netcore.ResultCallback;
import com.zenmetix.androidapp.alltools.utils.AnalyticsBundles;
import com.zenmetix.androidapp.alltools.utils.ImageLoader;
import com.zenmetix.androidapp.mainmodule.activitys.CollectionActivity;
import com.zenmetix.androidapp.mainmodule.activitys.ContactUsActivity;
import com.zenmetix.androidapp.mainmodule.activitys.FeedbackActivity;
import com.zenmetix.androidapp.mainmodule.activitys.InviteFriendActivity;
import com.zenmetix.androidapp.mainmodule.activitys.SettingActivity;
import com.zenmetix.androidapp.mainmodule.activitys.SignInActivity;
import com.zenmetix.androidapp.mainmodule.activitys.SingleFragmentActivity;
import com.zenmetix.androidapp.mainmodule.activitys.UserClosetActivity;
import com.zenmetix.androidapp.mainmodule.activitys.UserProfileActivity;
import com.zenmetix.androidapp.mainmodule.activitys.WebViewOfStaticActivity;
import com.zenmetix.androidapp.mainmodule.base.BaseFragment;
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity;
import com.zenmetix.androidapp.mainmodule.bean.BannersBean;
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean;
import com.zenmetix.androidapp.mainmodule.bean.CouponsBean;
import com.zenmetix.androidapp.mainmodule.bean.NoticeCount;
import com.zenmetix.androidapp.mainmodule.bean.UserBean;
import com.zenmetix.androidapp.mainmodule.bean2vo.Banner;
import com.zenmetix.androidapp.mainmodule.entitys.AccountOverviewEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AccountOverviewAdapter;
import unnamed.ApiRequests;
import unnamed.BaseItemAdapter;
import unnamed.CollectionApi;
import unnamed.CouponRequests;
import unnamed.NetworkExecutor;
import unnamed.OnRefreshListener;
import unnamed.RefreshLayout;

public class MineFragment extends BaseFragment {
    private View rootView;
    /**
     * Starts empty so refreshItems can read the notice total before the count request answers. It
     * is replaced whole by each reply or by setNoticeCount.
     */
    private NoticeCount noticeCount = new NoticeCount();
    /**
     * Row order for the grid, rebuilt by every refreshItems call; items is then built from it, one
     * entry per type.
     */
    private List<AOItemType> itemTypes = new ArrayList<>();
    /**
     * Null until the coupon request succeeds, then handed as-is to the offers row.
     */
    private List<CouponsBean> coupons;
    /**
     * Found by collection name in loadData and null until found. It is reset to null on login or
     * logout, and while null the matching row opens nothing.
     */
    private CollectionBean.CollectionsBean wishlistCollection;
    private CollectionBean.CollectionsBean recentCollection;
    private LinearLayout toolbarLayout;
    private RecyclerView recyclerView;
    private AccountOverviewAdapter accountAdapter;
    /**
     * The adapter's current data and also the list the span lookup indexes, so both must refer to
     * the same list; refreshItems keeps them together by handing this list to setNewData.
     */
    private List<MultiItemEntity> items;
    /**
     * First account banner or null. refreshItems adds the banner row only while this is non-null,
     * which is what lets the banner tap read it.
     */
    private Banner banner;
    /**
     * Accumulated vertical offset, summed from scroll deltas with the sign flipped, so scrolling
     * down makes it negative; only its absolute value is used.
     */
    private int scrollY = 0;
    /**
     * Column count shared by the layout manager, the span lookup and getAlignment.
     */
    private final int spanCount = 3;
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // Reloads every section; each reply rebuilds the rows itself when it arrives.
            loadData();
            refreshLayout.d(100);
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Handles the compact toolbar's own views, which are wired in initViews; views inside
            // rows go through itemChildClickListener instead.
            if (v.getId() == R.id.n_avatar || v.getId() == R.id.n_username) {
                if(!ZenmeTixApp.getInstance().isUserLogged()){
                    startActivity(new Intent(getActivity(),SignInActivity.class));
                    return;
                }
                launchActivity(UserProfileActivity.class);
                AnalyticsBundles.itemNameBundle("Mine Tap UserInfo {更多编辑信息}");
            } else if(v.getId() == R.id.img_update){
                // Counts are cleared and the rows rebuilt before the updates screen opens, so the
                // badge and the row total drop to zero right away rather than on the next reply.
                noticeCount.clearAll();
                refreshItems();
                Intent intent = new Intent(activity,SingleFragmentActivity.class);
                intent.putExtra("type",35);
                startActivity(intent);
                AnalyticsBundles.itemNameBundle("Mine Tap Updates {更多更新}");
            } else if(v.getId() == R.id.img_setting){
                launchActivity(SettingActivity.class);
                AnalyticsBundles.itemNameBundle("Mine Nav Setting {更多设置}");
            }
        }
    };
    private BaseItemAdapter.ItemClickListener itemClickListener = new BaseItemAdapter.ItemClickListener() {
        @Override
        public void onItemClick(BaseItemAdapter adapter, View view, int position) {
            Log.d(className, "onItemClick: " + position);
            // Position 0 is the user info row, which is left to its child views. Every other row
            // is cast to AccountOverviewEntity and told apart by its text.
            if (position == 0) return;
            AccountOverviewEntity aoe = (AccountOverviewEntity) items.get(position);
            // Text is compared with the same string resources refreshItems used to build the rows,
            // so both sides follow any change to a resource.
            if (aoe.getText().equals(getResources().getString(R.string.more_item_my_orders))) {
                if (ZenmeTixApp.getInstance().isUserLogged()) {
                    WebViewOfStaticActivity.startWebView(activity, getString(R.string.title_my_order), ApiUrls.getOrdersUrl());
                } else {
                    getActivity().startActivity(new Intent(activity, SignInActivity.class));
                }
                // Logged whether or not the user was signed in.
                AnalyticsBundles.itemNameBundle("Mine Tap Orders {更多订单}");
            } else if (aoe.getText().equals(getResources().getString(R.string.more_item_coupon))) {
                Intent intent = new Intent(activity, SingleFragmentActivity.class);
                intent.putExtra("store", "");
                intent.putExtra("type", 2);
                startActivity(intent);
                AnalyticsBundles.itemNameBundle("Mine Tap Offers {更多折扣码}");
            } else if (aoe.getText().equals(getResources().getString(R.string.more_item_user_wishlist))) {
                if(!ZenmeTixApp.getInstance().isUserLogged()){
                    startActivity(new Intent(getActivity(),SignInActivity.class));
                    return;
                }
                // When no wishlist has been found yet, the tap opens nothing but is still logged
                // below.
                if (null != wishlistCollection) {
                    Intent intent = new Intent(activity, CollectionActivity.class);
                    intent.putExtra("id", "" + wishlistCollection.getId());
                    intent.putExtra("isSelect", false);
                    startActivity(intent);
                }
                AnalyticsBundles.itemNameBundle("Mine Tap User WishList {更多用户心愿单}");
            } else if (aoe.getText().equals(getResources().getString(R.string.more_item_user_Recent))) {
                if(!ZenmeTixApp.getInstance().isUserLogged()){
                    startActivity(new Intent(getActivity(),SignInActivity.class));
                    return;
                }
                if (null != recentCollection) {
                    Intent intent = new Intent(activity, CollectionActivity.class);
                    intent.putExtra("isSelect", false);
                    intent.putExtra("id", "" + recentCollection.getId());
                    startActivity(intent);
                }
                AnalyticsBundles.itemNameBundle("Mine Tap User Recent {更多用户最近浏览}");
            } else if (aoe.getText().equals(getResources().getString(R.string.more_item_user_collections))) {
                if(!ZenmeTixApp.getInstance().isUserLogged()){
                    startActivity(new Intent(getActivity(),SignInActivity.class));
                    return;
                }
                Intent intent = new Intent(activity, UserClosetActivity.class);
                intent.putExtra("usrId", "" + ZenmeTixApp.getInstance().getUsr().getUid());
                intent.putExtra("usrName", ZenmeTixApp.getInstance().getUsr().getUsername());
                startActivity(intent);
                AnalyticsBundles.itemNameBundle("Mine Tap User Collections {更多用户收藏夹}");
            } else if (!aoe.getText().equals(getResources().getString(R.string.more_item_user_collections))) {
                if (aoe.getText().equals(getResources().getString(R.string.more_item_invite_friend))) {
                    // Signed-out state is judged here by a null user rather than by isUserLogged.
                    if (ZenmeTixApp.getInstance().getUsr() == null) {
                        getActivity().startActivity(new Intent(activity, SignInActivity.class));
                    } else {
                        launchActivity(InviteFriendActivity.class);
                    }
                    AnalyticsBundles.itemNameBundle("Mine Tap Invite {更多邀请好友}");
                } else if (aoe.getText().equals(getResources().getString(R.string.more_item_influence))) {
                    WebViewOfStaticActivity.startWebView(activity, getString(R.string.more_item_influence), ApiUrls.getInfluencerUrl());
                    AnalyticsBundles.itemNameBundle("Mine Tap Influencer Affiliation {更多博主联盟}");
                } else if (aoe.getText().equals(getResources().getString(R.string.more_item_qsk))) {
                    WebViewOfStaticActivity.startWebView(activity, getString(R.string.more_item_qsk), ApiUrls.getFaqUrl());
                    AnalyticsBundles.itemNameBundle("Mine Tap Help Center {更多帮助中心}");
                } else if (aoe.getText().equals(getResources().getString(R.string.more_item_link))) {
                    getActivity().startActivity(
                            new Intent(getActivity(), SingleFragmentActivity.class)
                                    .putExtra("type", 5));
                    AnalyticsBundles.itemNameBundle("Mine Tap LinkBuilder {更多短链}");

                } else if (aoe.getText().equals(getResources().getString(R.string.more_item_handbook))) {
                    // The handbook URL needs the user's id, so a signed-out tap goes to sign-in
                    // before getUsr is read.
                    if(!ZenmeTixApp.getInstance().isUserLogged()){
                        startActivity(new Intent(getActivity(),SignInActivity.class));
                        return;
                    }
                    WebViewOfStaticActivity.startWebView(activity, getString(R.string.more_item_handbook),
                            ApiUrls.getRewardHandbookUrl(ZenmeTixApp.getInstance().getUsr().getUid()));
                    AnalyticsBundles.itemNameBundle("Mine Tap Influencer Handbook {更多博主指南}");
                } else if (aoe.getText().equals(getResources().getString(R.string.more_item_about))) {
                    Intent intent = new Intent(getActivity(), SingleFragmentActivity.class)
                            .putExtra("type", 4);
                    getActivity().startActivity(intent);
                    AnalyticsBundles.itemNameBundle("Mine Tap About {更多关于}");
                } else if (aoe.getText().equals(getResources().getString(R.string.more_item_contact_us))) {
                    startActivity(new Intent(getActivity(), ContactUsActivity.class));
                    AnalyticsBundles.itemNameBundle("Mine Tap Contact {更多联系}");
                } else if (aoe.getText().equals(getResources().getString(R.string.more_item_feedback))) {
                    if(!ZenmeTixApp.getInstance().isUserLogged()){
                        startActivity(new Intent(getActivity(),SignInActivity.class));
                        return;
                    }
                    launchActivity(FeedbackActivity.class);
                    AnalyticsBundles.itemNameBundle("Mine Tap Feedback {更多意见反馈}");
                }
            }
        }
    };
    private BaseItemAdapter.OnItemChildClickListener itemChildClickListener = new BaseItemAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseItemAdapter adapter, View view, int position) {
            // Handles views inside the rows; the update and setting buttons repeat the toolbar's
            // handling in clickListener.
            if (view.getId() == R.id.img_update) {
                noticeCount.clearAll();
                refreshItems();
                Intent intent = new Intent(activity,SingleFragmentActivity.class);
                intent.putExtra("type",35);
                startActivity(intent);
                AnalyticsBundles.itemNameBundle("Mine Tap Updates {更多更新}");
            } else if(view.getId() == R.id.img_setting){
                launchActivity(SettingActivity.class);
                AnalyticsBundles.itemNameBundle("Mine Nav Setting {更多设置}");
            } else if (view.getId() == R.id.avatar ||
                    view.getId() == R.id.tv_username ||
                    view.getId() == R.id.tv_about_me) {
                if(!ZenmeTixApp.getInstance().isUserLogged()){
                    startActivity(new Intent(getActivity(),SignInActivity.class));
                    return;
                }
                launchActivity(UserProfileActivity.class);
                AnalyticsBundles.itemNameBundle("Mine Tap UserInfo {更多编辑信息}");
            } else if (view.getId() == R.id.bg_user_closet) {
                // Unlike the collections row, this passes the user name and the iscloset flag but
                // no user id.
                if (ZenmeTixApp.getInstance().getUsr() == null) {
                    getActivity().startActivity(new Intent(activity, SignInActivity.class));
                } else {
                    Intent intent = new Intent(activity, UserClosetActivity.class);
                    intent.putExtra("usrName", ZenmeTixApp.getInstance().getUsr().getUsername());
                    intent.putExtra("iscloset", true);
                    startActivity(intent);
                }
            } else if (view.getId() == R.id.bg_membercard) {
                if(!ZenmeTixApp.getInstance().isUserLogged()){
                    startActivity(new Intent(getActivity(),SignInActivity.class));
                    return;
                }
                AnalyticsBundles.itemNameBundle("Mine Tap Loyalty {更多会员介绍}");
                WebViewOfStaticActivity.startWebView(activity, getString(R.string.more_item_my_loyalty), ApiUrls.getAccountLoyaltyUrl());
            } else if (view.getId() == R.id.img_member_fqa) {
                WebViewOfStaticActivity.startWebView(activity, getString(R.string.more_item_loyalty_intro), ApiUrls.getLoyaltyUrl());
                AnalyticsBundles.itemNameBundle("Mine Tap My Loyalty {更多我的会员}");
            } else if(view.getId()==R.id.img_banner){
                // banner is non-null here because the banner row is built only while it is set.
                // The target and its type go both to the URL handler and, joined by a pipe, to the
                // analytics event.
                URLParseActivity.start(getActivity(), banner.getTarget(), banner.getTarget_type());
                analytics.logEvent("banner_tap", AnalyticsBundles.contentTypeAndContentBundle("AccountBanner", banner.getTarget_type() + "|" + banner.getTarget()));
            }
        }
    };

    /**
     * Replaces the counts without rebuilding the rows; they show on the next refreshItems, such as
     * the one onResume runs.
     */
    public void setNoticeCount(NoticeCount noticeCount) {
        this.noticeCount = noticeCount;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run before refreshItems, which writes into the adapter, the toolbar and
        // rootView that initViews sets up. loadData comes last so its replies find them in place.
        rootView = View.inflate(activity, R.layout.fragment_account_overview, null);
        initViews();
        refreshItems();
        loadData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        analytics.setCurrentScreen(activity, "account_overview_v {账号总览}", null);
        // Rebuilds the rows on every return, so a sign-in state or country changed elsewhere shows
        // without waiting for a reply.
        refreshItems();
    }

    private void initViews() {
        // The action filtered on is the app's package name; onDestroy unregisters this receiver.
        activity.registerReceiver(loginReceiver,new IntentFilter(activity.getPackageName()));
        toolbarLayout = rootView.findViewById(R.id.lly_toolbar);
        rootView.findViewById(R.id.n_username).setOnClickListener(clickListener);
        rootView.findViewById(R.id.n_avatar).setOnClickListener(clickListener);
        rootView.findViewById(R.id.img_update).setOnClickListener(clickListener);
        rootView.findViewById(R.id.img_setting).setOnClickListener(clickListener);

        SmartRefreshLayout refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);

        recyclerView = rootView.findViewById(R.id.rcv_main);
        recyclerView.setPadding(0, 0, 0, 25);
        // items is still unset here; refreshItems, called right after initViews, gives the adapter
        // its first list.
        accountAdapter = new AccountOverviewAdapter(items);
        recyclerView.setAdapter(accountAdapter);
        accountAdapter.setOnItemClickListener(itemClickListener);
        accountAdapter.setOnItemChildClickListener(itemChildClickListener);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Item type 4 takes one of the three columns, while 0, 1 and every other type take
                // the whole row. The lookup reads items, so items must match the adapter's data at
                // every position.
                switch (items.get(position).getItemType()) {
                    case 0:
                        return spanCount;
                    case 1:
                        return spanCount;
                    case 4:
                        return 1;
                    default:
                        return spanCount;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Both bounds are read in pixels from dimension resources on each scroll event.
                int minTranslation = getResources().getDimensionPixelSize(R.dimen.dp_5);
                int maxTranslation = getResources().getDimensionPixelSize(R.dimen.dp_50);
                scrollY = scrollY - dy;
                // Below the lower bound the toolbar is hidden and fully transparent.
                if (Math.abs(scrollY) < minTranslation) {
                    toolbarLayout.setVisibility(View.GONE);
                    toolbarLayout.setAlpha(0f);
                } else if (Math.abs(scrollY) >= minTranslation && Math.abs(scrollY) < maxTranslation) {
                    // Within the band, alpha is the offset divided by 145; for example, an offset
                    // of 29 px lying in the band gives 29 / 145 = 0.2.
                    double temp = Math.abs(scrollY);
                    double ttt = Math.abs(temp / 145f);
                    toolbarLayout.setVisibility(View.VISIBLE);
                    toolbarLayout.setAlpha((float) ttt);
                } else if (Math.abs(scrollY) >= maxTranslation) {
                    toolbarLayout.setVisibility(View.VISIBLE);
                    toolbarLayout.setAlpha(1f);
                }
            }
        });
    }

    private void loadData() {
        // Failures in these requests are ignored, so each field keeps its previous value and the
        // rows stay as they were.
        ApiRequests.loadAccountBanners(new ProgressSubscriber<>(new ResultCallback<BannersBean>() {
            @Override
            public void onSuccess(BannersBean bean) {
                // Only the first banner is used. An empty list leaves no banner row.
                banner = bean.getBanners().isEmpty() ? null : bean.getBanners().get(0);
                refreshItems();
            }

            @Override
            public void onFailure(String msg) {

            }
        }));

        // The reply list replaces coupons whole before the rows are rebuilt.
        CouponRequests.loadProductCoupons(100, 0, new ProgressSubscriber<>(new ResultCallback<List<CouponsBean>>() {
            @Override
            public void onSuccess(List<CouponsBean> list) {
                coupons = list;
                refreshItems();
            }

            @Override
            public void onFailure(String msg) {

            }
        }));
        // Notice counts feed both the toolbar badge and the total on the user info row.
        NetworkExecutor.execute(new ProgressSubscriber<>(new ResultCallback<NoticeCount>() {
            @Override
            public void onSuccess(NoticeCount bean) {
                noticeCount = bean;
                refreshItems();
            }

            @Override
            public void onFailure(String msg) {
            }
        }));

        // The collection lookup below needs the user's id, so it runs only when signed in; the
        // three requests above run either way.
        if (!ZenmeTixApp.getInstance().isUserLogged()) return;

        CollectionApi.getCollectionList2(20, 0, "" + ZenmeTixApp.getInstance().getUsr().getUid(), new ProgressSubscriber<>(new ResultCallback<CollectionBean>() {
            @Override
            public void onSuccess(CollectionBean collectionBean) {
                // Only collections named exactly Recent and Want are kept, and the rest are
                // skipped. The rows are rebuilt once per collection in the reply, including
                // skipped ones, so an empty reply rebuilds nothing.
                for (CollectionBean.CollectionsBean bean : collectionBean.getCollections()) {
                    if (bean.getName().equals("Recent")) {
                        recentCollection = bean;
                    } else if (bean.getName().equals("Want")) {
                        wishlistCollection = bean;
                    }
                    refreshItems();
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        }));
    }

    private void refreshItems() {
        // A reply that arrives after the fragment has left its activity has no resources to
        // build rows with.
        if (!isAdded()) return;
        // The base order is built fresh on each call; the inserts below place rows relative to
        // entries already in it.
        itemTypes = new ArrayList<>(Arrays.asList(AOItemType.USERINFO,
                AOItemType.MYOFFER, AOItemType.USERWISHLIST, AOItemType.USERRECENT,
                AOItemType.USERCOLLECTIONS, AOItemType.INVITEFRIEND,
                AOItemType.HELPCENTER, AOItemType.FEEDBACK,
                AOItemType.INFLUPROGRAM, AOItemType.ABOUTUS, AOItemType.CONTACTUS));
        // The orders row goes at index 1, right after the user info row, and only when the
        // selected country is Chinese.
        if (ZenmeTixApp.getInstance().getSelectedCountry().isChinese() && !itemTypes.contains(AOItemType.USERORDER))
            itemTypes.add(1, AOItemType.USERORDER);

        // For a publisher, the program row is swapped for the link builder and handbook rows. Both
        // are inserted at the same index after feedback, so the later insert pushes the handbook
        // down. Without the orders row, feedback sits at 7, both go to 8, and the result reads
        // FEEDBACK, INFLULINKBUILDER, INFLUHANDBOOK, ABOUTUS.
        if (ZenmeTixApp.getInstance().isUserLogged() && ZenmeTixApp.getInstance().getUsr().isIspublisher()) {
            itemTypes.remove(AOItemType.INFLUPROGRAM);
            int feedbackIndex = itemTypes.indexOf(AOItemType.FEEDBACK);
            if (!itemTypes.contains(AOItemType.INFLUHANDBOOK)) {
                itemTypes.add(feedbackIndex + 1, AOItemType.INFLUHANDBOOK);
            }
            if (!itemTypes.contains(AOItemType.INFLULINKBUILDER)) {
                itemTypes.add(feedbackIndex + 1, AOItemType.INFLULINKBUILDER);
            }
        } else {
            // Everyone else keeps the program row right after feedback and gets neither publisher
            // row.
            itemTypes.remove(AOItemType.INFLUHANDBOOK);
            itemTypes.remove(AOItemType.INFLULINKBUILDER);
            int feedbackIndex = itemTypes.indexOf(AOItemType.FEEDBACK);
            if (!itemTypes.contains(AOItemType.INFLUPROGRAM)) {
                itemTypes.add(feedbackIndex + 1, AOItemType.INFLUPROGRAM);
            }
        }

        // The banner row sits right after the collections row, and only while a banner is held.
        if (null == banner) {
            itemTypes.remove(AOItemType.ADBANNER);
        } else {
            int collectionIndex = itemTypes.indexOf(AOItemType.USERCOLLECTIONS);
            if (!itemTypes.contains(AOItemType.ADBANNER)) {
                itemTypes.add(collectionIndex + 1, AOItemType.ADBANNER);
            }
        }
        items = new ArrayList<>();
        // cellIndex counts only rows built with an icon and alignment, so full rows (user info,
        // orders, offers, banner) don't shift the pattern. For example, wishlist is 0 and left,
        // recent is 1 and middle, collections is 2 and right, the banner is skipped, and invite is
        // 3 and left.
        int cellIndex = -1;
        for (AOItemType type : itemTypes) {
            if (type.equals(AOItemType.USERINFO)) {
                // The user may be null when signed out; the notice total is shown on this row.
                items.add(new AccountOverviewEntity(ZenmeTixApp.getInstance().getUsr(), noticeCount.noticeTotal()));
            } else if (type.equals(AOItemType.USERORDER)) {
                items.add(new AccountOverviewEntity(getResources().getString(R.string.more_item_my_orders)));
            } else if (type.equals(AOItemType.MYOFFER)) {
                items.add(new AccountOverviewEntity(getResources().getString(R.string.more_item_coupon), coupons));
            } else if (type.equals(AOItemType.USERWISHLIST)) {
                cellIndex++;
                items.add(new AccountOverviewEntity(getResources().getString(R.string.more_item_user_wishlist), "", R.mipmap.ic_more_item_wishlist, getAlignment(cellIndex)));
            } else if (type.equals(AOItemType.USERRECENT)) {
                cellIndex++;
                items.add(new AccountOverviewEntity(getResources().getString(R.string.more_item_user_Recent), "", R.mipmap.ic_more_item_my_orders, getAlignment(cellIndex)));
            } else if (type.equals(AOItemType.USERCOLLECTIONS)) {
                cellIndex++;
                items.add(new AccountOverviewEntity(getResources().getString(R.string.more_item_user_collections), "", R.mipmap.ic_more_item_collections, getAlignment(cellIndex)));
            } else if (type.equals(AOItemType.ADBANNER)) {
                items.add(new AccountOverviewEntity(banner));
            } else if (type.equals(AOItemType.INVITEFRIEND)) {
                cellIndex++;
                items.add(new AccountOverviewEntity(getResources().getString(R.string.more_item_invite_friend), "", R.mipmap.ic_more_item_invite_friends, getAlignment(cellIndex)));
            } else if (type.equals(AOItemType.HELPCENTER)) {
                cellIndex++;
                items.add(new AccountOverviewEntity(getResources().getString(R.string.more_item_qsk), "", R.mipmap.ic_more_item_qsk, getAlignment(cellIndex)));
            } else if (type.equals(AOItemType.INFLUPROGRAM)) {
                cellIndex++;
                items.add(new AccountOverviewEntity(getResources().getString(R.string.more_item_influence), "", R.mipmap.ic_more_item_influence, getAlignment(cellIndex)));
            } else if (type.equals(AOItemType.INFLULINKBUILDER)) {
                cellIndex++;
                items.add(new AccountOverviewEntity(getResources().getString(R.string.more_item_link), "", R.mipmap.ic_more_item_link, getAlignment(cellIndex)));
            } else if (type.equals(AOItemType.INFLUHANDBOOK)) {
                cellIndex++;
                items.add(new AccountOverviewEntity(getResources().getString(R.string.more_item_handbook), "", R.mipmap.ic_more_item_handbook, getAlignment(cellIndex)));
            } else if (type.equals(AOItemType.ABOUTUS)) {
                cellIndex++;
                items.add(new AccountOverviewEntity(getResources().getString(R.string.more_item_about), "", R.mipmap.ic_more_item_about, getAlignment(cellIndex)));
            } else if (type.equals(AOItemType.CONTACTUS)) {
                cellIndex++;
                items.add(new AccountOverviewEntity(getResources().getString(R.string.more_item_contact_us), "", R.mipmap.ic_update_item_look_comments, getAlignment(cellIndex)));
            } else if (type.equals(AOItemType.FEEDBACK)) {
                cellIndex++;
                items.add(new AccountOverviewEntity(getResources().getString(R.string.more_item_feedback), "", R.mipmap.ic_more_item_feedback, getAlignment(cellIndex)));
            }
        }
        // Swaps in the new list, which is also the list the span lookup reads.
        accountAdapter.setNewData(items);
        // The toolbar badge follows the notice total and is shown for any total above zero.
        if (noticeCount.noticeTotal() > 0) {
            rootView.findViewById(R.id.n_update_badge).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.n_update_badge).setVisibility(View.GONE);
        }

        UserBean user = ZenmeTixApp.getInstance().getUsr();
        // A null user gets the placeholder avatar and sign-in text in the compact toolbar.
        if (null == user) {
            ((ImageView) toolbarLayout.findViewById(R.id.img_head)).setImageResource(R.mipmap.ic_avatar_placeholder_small);
            ((ImageView) toolbarLayout.findViewById(R.id.img_type)).setImageResource(0);
            ((TextView) toolbarLayout.findViewById(R.id.n_username)).setText(R.string.sign_btn_login);
        } else {
            // Avatar, type icon and name all come from the current user.
            ImageLoader.loadAvatar(getContext(), (ImageView) toolbarLayout.findViewById(R.id.img_head), user.getIcon());
            ((ImageView) toolbarLayout.findViewById(R.id.img_type)).setImageResource(user.getTypeId());
            ((TextView) toolbarLayout.findViewById(R.id.n_username)).setText(user.getUsername());
        }
    }

    // Position of a grid cell within its row: first column "left", last column "right", middle "".
    private String getAlignment(int cellIndex) {
        // cellIndex is never negative here because refreshItems raises it from -1 before each
        // call. For example, cellIndex 4 gives 4 % 3 = 1, a middle cell, so the alignment is "".
        int i = cellIndex % spanCount;
        String alignment = "";

        switch (i) {
            case 0:
                alignment = "left";
                break;
            case 2:
                alignment = "right";
        }
        return alignment;
    }

    /**
     * Row kinds. The list built in refreshItems, not the declaration order here, sets where each
     * row appears.
     */
    public enum AOItemType {
        USERINFO, USERORDER, MYOFFER, MYOFFERPREVIEW, USERWISHLIST, USERRECENT, USERCOLLECTIONS, INFLULINKBUILDER, INFLUHANDBOOK, INFLUPROGRAM, INVITEFRIEND,
        ABOUTUS, CONTACTUS, FEEDBACK, HELPCENTER, ADBANNER;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews.
        activity.unregisterReceiver(loginReceiver);
    }
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Login or logout drops the stored collections, reruns every request and fetches the
            // notice counts once more.
            if (intent.hasExtra("logout") || intent.hasExtra("login")) {
                // The other account's wishlist and recent lists are looked up again.
                wishlistCollection = null;
                recentCollection = null;
                loadData();
                NetworkExecutor.execute(new ProgressSubscriber<NoticeCount>(new ResultCallback<NoticeCount>() {
                    @Override
                    public void onSuccess(NoticeCount bean) {
                        noticeCount = bean;
                        refreshItems();
                    }

                    @Override
                    public void onFailure(String msg) {
                    }
                }));
            }
            // Checked separately from the login extras, so one intent can trigger both. The rows
            // are rebuilt because the orders row depends on the selected country.
            if (intent.hasExtra("refresh_countyry")) {
                refreshItems();
            }
        }
    };
}
