/*
 * Lists users for one of four modes picked by the "typeId" extra: 1 for followings, 2 for
 * followers, 3 for recommended and 4 for likers. Loading goes through FansPresenter, which hands
 * results back to showFans. onCreate reads the intent, sets up the title and headers for that
 * mode, and then issues the first load. Only the recommended mode adds a filter header and
 * load-more paging: choosing a filter resets to page 0 and reloads, and scrolling to the end
 * requests the next page. Tapping a row opens that user's closet by name.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.FollowFans;
import com.zenmetix.androidapp.view.HeadGlobalFashionerView;
import com.zenmetix.androidapp.view.MSTitleBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseQuickAdapter;
import unnamed.FansPresenter;
import unnamed.FansView;
import unnamed.FollowFansAdapter;

public class UsersActivity extends BaseActivity implements FansView, HeadGlobalFashionerView.FashionerSelectedListener, BaseQuickAdapter.OnItemClickListener2, BaseQuickAdapter.OnItemClickListener {
    private MSTitleBar titleBar;
    private RecyclerView recyclerView;
    private FollowFansAdapter adapter;
    private ArrayList<FollowFans> fans = new ArrayList<>();
    private FansPresenter presenter = new FansPresenter(this);
    /**
     * Pages are counted from 0. Page 0 means showFans replaces the list instead of appending to
     * it.
     */
    private int page = 0;
    private int pageSize = 20;
    /**
     * A null filter means the recommended list is unfiltered. The value is set by
     * onFashionerSelected and reused by onLoadMore.
     */
    private String filter = null;
    private byte typeId;
    private String userMid;
    private String userName;

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing typeId defaults to 1, the followings mode. Values outside 1–4 load nothing
            // and show the likers title.
            typeId = intent.getByteExtra("typeId", (byte) 1);
            userMid = intent.getStringExtra("umid");
            userName = intent.getStringExtra("usrName");
        } else {
            finish();
        }
    }

    private void loadData() {
        switch (typeId) {
            case 1: // followings
                presenter.loadFollowings(userName);
                break;
            case 2: // followers
                presenter.loadFollowers(userName);
                break;
            case 3: // recommended
                presenter.loadRecommended(pageSize, page, filter);
                break;
            case 4: // likers
                presenter.loadLikers(userMid);
                break;
        }
    }

    private void initViews() {
        titleBar = (MSTitleBar) findViewById(R.id.title_bar);
        recyclerView = (RecyclerView) findViewById(R.id.rlv_edited_products);
        adapter = new FollowFansAdapter(R.layout.fragment_item, fans);
        if (typeId == 1) {//followed
            titleBar.setSubtitle(R.string.followed_toolbar_title);
        } else if (typeId == 2) { //followers
            titleBar.setSubtitle(R.string.followerList);
        } else if (typeId == 3) {  // recommender
            titleBar.setSubtitle(R.string.recommender);

            // In the recommended mode, the filter header and a one-pixel divider view are added as
            // two headers, and load-more is turned on for the list.
            HeadGlobalFashionerView fashionerView = new HeadGlobalFashionerView(this).setListener(this);
            adapter.addHeaderView(fashionerView);
            View view = new View(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            view.setLayoutParams(params);
            view.setBackgroundColor(getResources().getColor(R.color.divider_line));
            adapter.addHeaderView(view);
            adapter.setOnLoadMoreListener(this, recyclerView);

        } else { //likers
            titleBar.setSubtitle(R.string.likers);
        }
        titleBar.showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFashionerSelected(int itemType) {
        page = 0;
        if (itemType == 1) {
            filter = null;
        } else if (itemType == 2) {
            filter = "ismstar";
        } else {
            filter = "isofficial";
        }
        presenter.loadRecommended(pageSize, page, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_edited_products);
        readIntent();
        initViews();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        switch (typeId) {
            case 1:
                analytics.setCurrentScreen(this, "user_followings_list_v {用户关注的人列表}", null);
                break;
            case 2:
                analytics.setCurrentScreen(this, "user_followers_list_v {用户粉丝列表}", null);
                break;
            case 3:
                analytics.setCurrentScreen(this, "user_whotofollow_list_v {用户推荐列表}", null);
                break;
            case 4:
                analytics.setCurrentScreen(this, "look_likers_list_v {点赞用户列表}", null);
                break;
        }

    }

    @Override
    public void showFans(List<FollowFans> fans) {
        if (page == 0) {
            this.fans.clear();
        } else {
            if (fans != null && fans.size() > 0) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
        }
        this.fans.addAll(fans);
        adapter.notifyDataSetChanged();
        if (page == 0) {
            // Clears an end state left by the previous filter once the list is refilled.
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onLoadMore() {
        // The pre-increment asks for the next page and leaves page at that value, so showFans
        // takes the append path for the response.
        presenter.loadRecommended(pageSize, ++page, filter);

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FollowFans follower = fans.get(position);
        Intent intent = new Intent(this, UserClosetActivity.class);
        intent.putExtra("usrName", follower.getName());
        startActivity(intent);
    }

}
