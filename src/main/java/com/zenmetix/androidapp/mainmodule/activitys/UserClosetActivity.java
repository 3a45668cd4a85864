/*
 * Hosts a user's closet fragment under a title bar that fades in as the content scrolls, with
 * pull-to-refresh and a share menu. The launch intent must carry "usrName"; without it the screen
 * finishes before any view is set up. The fragment runs in own-closet mode when the logged-in
 * user's name matches. Every reload path, the pull gesture as well as the fragment callbacks, ends
 * in the fragment's loadUser.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.ScreenUtils;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.alltools.auth_share.ShareMenuListener;
import com.zenmetix.androidapp.alltools.auth_share.ShareTargetDialog;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.view.MSUCTitleBar;
import com.zenmetix.androidapp.view.StickyScrollView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.IUserAccountFragmentListener;
import unnamed.UserClosetFragment;

public class UserClosetActivity extends BaseActivity implements StickyScrollView.OnScrollViewListener, View.OnClickListener, IUserAccountFragmentListener {

    private MSUCTitleBar titleBar;

    private String userName;

    private UserClosetFragment closetFragment;

    private FragmentManager fragmentManager;

    private SmartRefreshLayout refreshLayout;

    private boolean isCloset;

    //授权的分享
    private ShareTargetDialog shareDialog;

    /**
     * The scroll distance in pixels at which the title bar alpha from onScrolled reaches 1; it is
     * set in initViews.
     */
    private int scrollLimit = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_closet);

        readIntent();
        // readIntent may already have called finish, and initViews dereferences userName, so setup
        // stops here.
        if (isFinishing()) return;

        initViews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if(intent != null && intent.hasExtra("usrName")) {
            userName = intent.getStringExtra("usrName");
            // iscloset defaults to false and is passed through to the fragment.
            isCloset = intent.getBooleanExtra("iscloset", false);
        } else {
            finish();
        }
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);

        titleBar = findViewById(R.id.headerLayout);
        titleBar.setTitle(userName);

        // Own-closet mode needs a logged-in user whose username equals the requested name; in any
        // other case, including when nobody is logged in, the closet is shown as someone else's.
        if(ZenmeTixApp.getInstance().getUser() != null && userName.equals(ZenmeTixApp.getInstance().getUser().getUsername())) {
            closetFragment = UserClosetFragment.newInstance(userName, true, isCloset);
        } else {
            closetFragment = UserClosetFragment.newInstance(userName, false, isCloset);
        }

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content, closetFragment);
        transaction.commit();
        titleBar.showBackButton(this);
        titleBar.setIconResource(R.mipmap.btn_sub_pin);
        titleBar.setIconClickListener(this);
        // The title bar starts fully transparent, and onScrolled fades it in.
        titleBar.setRootAlpha(0f);
        // The limit is 70% of the screen width, truncated to int. For example, 1920 gives 1344.
        scrollLimit = (int) (ScreenUtils.getScreenWidth()*0.7);
        closetFragment.setScrollListener(this);
        //分享
        shareDialog = new ShareTargetDialog(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                closetFragment.loadUser();
                // finishRefresh() is called as soon as loadUser() returns, not from a load callback.
                UserClosetActivity.this.refreshLayout.finishRefresh();
            }
        });



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to PDKClient.getInstance(), whatever its request
        // code.
        com.pinterest.android.pdk.PDKClient.getInstance().onOauthResponse(requestCode, resultCode, data);
    }

    /*
     * 进入分享列表
     * */
    private void gotoShare() {
        // Does nothing until the fragment has share data; the menu listener is rebuilt on each
        // call with the current data.
        if(closetFragment.getAuthShare() != null) {
            shareDialog.setOnItemClickListener(new ShareMenuListener(this, closetFragment.getAuthShare()));
            shareDialog.show();
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back and close buttons both leave, and the share and primary icons both open the
            // share menu.
            case R.id.back_button:
            case R.id.img_close:
                finish();
                break;

            case R.id.img_share:
            case R.id.primary_icon:
                gotoShare();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //statistics start
        analytics.setCurrentScreen(this, "user_closet_v {用户衣橱页面}", null);
        //statistics end
    }

    // The own looks list asks its host to reload the user's header
    @Override
    public void onReload() {
        // refreshUserInfo and onRefresh both route here, so every reload request reloads the
        // fragment's user.
        closetFragment.loadUser();
    }

    @Override
    public void refreshUserInfo() {
        onReload();
    }

    @Override
    public void onRefresh() {
        onReload();
    }

    @Override
    public void onScrolled(StickyScrollView stickyScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Alpha grows linearly with scroll: with a limit of 756 on a 1080-wide screen, scrollY 378
        // gives 0.5, and scrolling past the limit passes values above 1.
        titleBar.setRootAlpha(scrollY*1f/scrollLimit);
    }
}
