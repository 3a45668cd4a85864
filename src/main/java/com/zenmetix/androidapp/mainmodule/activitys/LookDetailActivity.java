/*
 * Shows one look, read from a Gson JSON intent extra, in a header view above a two-column
 * staggered grid of further looks, which LooksRepository loads in batches and hands back through
 * showLooks. Taps on the header and bottom bar go through one listener keyed on view id, and grid
 * taps go through separate item, child and long-press listeners. Every path resolves a LookBeanVo
 * and calls shared helpers that like, follow, comment, share, collect or open a user page. Like
 * and follow changes are applied to the local object and redrawn first, and ZenmeTixApi is called
 * without waiting for a reply. onCreate must build the views before reading the intent, because
 * readLookFromIntent writes into headView and the count labels, and the first load needs
 * currentLook's ids.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.e;
import com.blankj.utilcode.util.z;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.alltools.auth_share.ShareInfo;
import com.zenmetix.androidapp.alltools.auth_share.ShareItemClickListener;
import com.zenmetix.androidapp.alltools.auth_share.ShareOptionsDialog;
import com.zenmetix.androidapp.alltools.auth_share.ShareUrls;
import com.zenmetix.androidapp.mainmodule.bean.ItemListBean;
import com.zenmetix.androidapp.mainmodule.bean.LookBean;
import com.zenmetix.androidapp.mainmodule.bean.SheetOptionBean;
import com.zenmetix.androidapp.mainmodule.bean.UserBean;
import com.zenmetix.androidapp.mainmodule.bean2vo.Banner;
import com.zenmetix.androidapp.mainmodule.bean2vo.LookBeanVo;
import com.zenmetix.androidapp.view.HeadLookDetailView;
import com.zenmetix.androidapp.vo.LookEditorVo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.a80;
import unnamed.au;
import unnamed.bu;
import unnamed.CallbackWrapper;
import unnamed.AnalyticsBundles;
import unnamed.du;
import unnamed.i80;
import unnamed.LocaleUtils;
import unnamed.LookListAdapter;
import unnamed.LooksRepository;
import unnamed.ZenmeTixApi;
import unnamed.OptionSheet;
import unnamed.qt;
import unnamed.zt;

/**
 * Implements LooksView2 so the presenter built below can deliver loaded looks back through
 * showLooks; the banner, who-to-follow and editor callbacks are left empty.
 */
public class LookDetailActivity extends FragmentActivity implements LooksRepository.LooksView2 {
    private RecyclerView recyclerView;
    private OptionSheet moreSheet;
    private OptionSheet editorSheet;

    private SmartRefreshLayout refreshLayout;
    private ImageView backButton;
    private HeadLookDetailView headView;
    private LooksRepository presenter = new LooksRepository(this);
    private LookListAdapter adapter;
    private LookBeanVo currentLook;
    /**
     * The same list instance is handed to the adapter in initViews, so every add, remove or
     * reorder here must be followed by an adapter notify call to show up on screen.
     */
    private List<LookBeanVo> looks = new ArrayList<>();
    private TextView likeView;
    private TextView commentView;
    private TextView collectionView;
    private TextView shareView;
    /**
     * One option set is reused for every more-sheet; showMoreSheet swaps in the target look with
     * setData, and moreOptionListener reads it back with getData.
     */
    private SheetOptionBean<LookBeanVo> ownerOptions = new SheetOptionBean<>(3842);
    /**
     * Holds the number of looks loaded so far, which is also the offset for the next request; zero
     * means the next result replaces the list instead of extending it.
     */
    private int currentPage = 0;
    /**
     * Serves the header and bottom bar, so every branch acts on currentLook rather than on a grid
     * item.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.back_ib) {
                finish();
            } else if (view.getId() == R.id.user_photo_iv || view.getId() == R.id.user_name_tvw || view.getId() == R.id.user_name1_tvw) {
                openUserPage(currentLook.getUserName());
            } else if (view.getId() == R.id.look_more_view) {
                showMoreSheet(currentLook);
            } else if (view.getId() == R.id.like_view) {
                toggleLike(currentLook);
                // Redraws the bar from currentLook; when the user is signed out toggleLike changes
                // nothing, so the same values are drawn again.
                refreshCounts();
            } else if (view.getId() == R.id.all_comments_btn) {
                openComments(currentLook);
            } else if (view.getId() == R.id.collection_view) {
                addToCollection(currentLook);
            } else if (view.getId() == R.id.comment_view || view.getId() == R.id.look_comments_btn || view.getId() == R.id.look_description_view) {
                if (view.getTag() != null) {
                    // '#' tags are ignored, '@' tags name a user, the comment-count label opens the comments
                    String tag = view.getTag().toString();
                    if (!tag.startsWith("#")) {
                        if (tag.startsWith("@")) {
                            openUserPage(tag.substring(1));
                        } else if (tag.startsWith(LocaleUtils.applySavedLocale(ZenmeTixApp.getInstance()).getString(R.string.all_comment, "" + currentLook.getCommentCount()))) {
                            openComments(currentLook);
                        } else {
                            openUserPage(tag);
                        }
                    }
                } else
                    openComments(currentLook);
            } else if (view.getId() == R.id.look_share_btn) {
                shareLook(currentLook);
            }
        }
    };
    /**
     * Opens a new detail page for the tapped grid look, passing it under the same extra key that
     * readLookFromIntent reads.
     */
    private bu itemClickListener = new bu() {
        @Override
        public void g0(qt adapter, View view, int position) {
            Intent intent = new Intent(LookDetailActivity.this, LookDetailActivity.class);
            intent.putExtra("com.zenmetix.android.extra.LOOK_BEAN", new Gson().toJson(looks.get(position).getLookBean()));
            startActivity(intent);
        }
    };
    /**
     * Handles taps on sub-views inside a grid cell; the look is taken from looks at the given
     * position.
     */
    private zt childClickListener = new zt() {
        @Override
        public void s0(qt adapter, View view, int position) {
            LookBeanVo vo = looks.get(position);
            switch (view.getId()) {
                case R.id.look_more_view:
                    showMoreSheet(vo);
                    break;
                case R.id.look_like_rlt:
                    toggleLike(vo);
                    // The look was changed in place, so a full redraw is enough to show the new
                    // like state and count.
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.user_name_tvw:
                case R.id.user_info_view:
                case R.id.user_name1_tvw:
                    openUserPage(vo.getUserName());
                    break;
                case R.id.look_comments_rlt:
                    openComments(vo);
                    break;
                case R.id.follow_btn:
                    toggleFollow(vo);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * Builds a fresh editor option set on every long press, choosing one of two sets by whether
     * the look is already an editor pick, and returns true so the press is consumed.
     */
    private au longClickListener = new au() {
        @Override
        public boolean a(qt adapter, View view, int position) {

            LookBeanVo vo = looks.get(position);

            if (vo.isEditorPick()) {
                editorOptions = new SheetOptionBean<>(3844);
            } else
                editorOptions = new SheetOptionBean<>(3843);

            editorOptions.setData(vo);
            editorSheet = new OptionSheet(LookDetailActivity.this, editorOptions);
            editorSheet.setListener(editorOptionListener);
            editorSheet.show();

            return true;
        }
    };
    /**
     * Options are told apart by comparing their text with localized strings, so the sheet's labels
     * must match these resources exactly.
     */
    private OptionSheet.OptionSheetListener moreOptionListener = new OptionSheet.OptionSheetListener() {
        @Override
        public void onOptionSelected(SheetOptionBean.OptionBean optionBean) {
            LookBeanVo vo = ownerOptions.getData();
            int position = looks.indexOf(vo);
            if (optionBean.getTxt().equals(z.b(R.string.all_report))) {
                // report has no action on this page
            } else if (optionBean.getTxt().equals(z.b(R.string.all_delete))) {
                // The delete request is sent without waiting for its result, and the deleted look
                // is then broadcast as JSON with the package name as the action.
                ZenmeTixApi.deleteLooks2(vo.getUmid(), new CallbackWrapper<>());

                sendBroadcast(new Intent(getPackageName()).putExtra("com.zenmetix.android.extra.LOOK_BEAN", new Gson().toJson(vo)));

                // Deleting the look this page is built around closes the page; any other look is
                // only dropped from the grid.
                if (vo.getUmid().equals(currentLook.getUmid())) {
                    finish();
                    return;
                }
                looks.remove(position);
                adapter.notifyDataSetChanged();
                FirebaseAnalytics.getInstance(LookDetailActivity.this).logEvent("look_look", AnalyticsBundles.createActionBundle("ClickToDelete", "LookDetailPage"));
            }

        }

        @Override
        public void onDismiss() {
        }
    };
    private SheetOptionBean<LookBeanVo> editorOptions;
    /**
     * Each branch sends the look's umid and an action word through presenter.followUser, then
     * updates the local list to match.
     */
    private OptionSheet.OptionSheetListener editorOptionListener = new OptionSheet.OptionSheetListener() {
        @Override
        public void onOptionSelected(SheetOptionBean.OptionBean optionBean) {
            LookBeanVo vo = editorOptions.getData();
            int position = looks.indexOf(vo);

            if (optionBean.getTxt().equals(getResources().getString(R.string.feed_more_editor_pick))) {
                presenter.followUser(vo.getUmid(), "pick");
                // The redraw happens before the move to the front; the scroll shows index 0 but
                // the moved order waits for the next notify.
                vo.setEditorPick(true);
                adapter.notifyDataSetChanged();
                looks.remove(position);
                looks.add(0, vo);
                recyclerView.scrollToPosition(0);
            } else if (optionBean.getTxt().equals(getResources().getString(R.string.remove_editor_pick))) {
                presenter.followUser(vo.getUmid(), "unpick");
                vo.setEditorPick(false);
                // Only the changed cell is redrawn, since the list order stays the same.
                adapter.notifyItemChanged(position);
            } else if (optionBean.getTxt().equals(getResources().getString(R.string.hide_from_editor_picks))) {
                presenter.followUser(vo.getUmid(), "hide");
                looks.remove(position);
                adapter.notifyDataSetChanged();
            } else if (optionBean.getTxt().equals(getResources().getString(R.string.look_option_delete))) {
                presenter.followUser(vo.getUmid(), "rm");
                looks.remove(position);
                adapter.notifyDataSetChanged();
            } else if (optionBean.getTxt().equals(getResources().getString(R.string.feed_more_editor_top))) {
                presenter.followUser(vo.getUmid(), "top");
                looks.remove(position);
                looks.add(0, vo);
                recyclerView.scrollToPosition(0);
                adapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onDismiss() {
        }
    };
    private ShareOptionsDialog shareDialog;

    /**
     * Fills the reused share dialog with this look's user name, description, look URL and first
     * photo, so the look needs at least one photo.
     */
    private void shareLook(LookBeanVo lookBean) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle(ShareUrls.formatTitle(lookBean.getUserName()));
        shareInfo.setMessage(lookBean.getLookBean().getDescription());
        shareInfo.setLink(ShareUrls.buildLookUrl(lookBean.getUserName(), lookBean.getUmid()));
        shareInfo.setImageUrl(lookBean.getPhotos().get(0).getPhotoUrl());

        shareDialog.setItemClickListener(new ShareItemClickListener(LookDetailActivity.this, shareInfo));
        shareDialog.show();
    }

    private void loadFirstPage() {
        currentPage = 0;
        // Resetting the offset to zero makes showLooks clear the grid before adding the result;
        // the empty string is passed as is.
        presenter.loadLooksSorted(currentPage, "", currentLook.getUmid(), currentLook.getUid());
    }

    /**
     * Only follows: a look whose author is already followed opens that user's page instead of
     * unfollowing, and signed-out users are sent to sign in.
     */
    private void toggleFollow(LookBeanVo vo) {

        if (!ZenmeTixApp.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, SignInActivity.class));
            return;
        }
        if (!vo.isFollowing()) {
            vo.setFollowing(true);
            adapter.notifyDataSetChanged();
            // The uid is joined with an empty string to pass it as text.
            ZenmeTixApi.follow2(vo.getUid() + "", "follow", new CallbackWrapper<>(null));
        } else {
            openUserPage(vo.getUserName());
        }
    }

    private void readLookFromIntent() {
        String json = getIntent().getStringExtra("com.zenmetix.android.extra.LOOK_BEAN");
        // A missing or empty extra leaves currentLook unset and the header empty.
        if (json == null || json.isEmpty())
            return;

        currentLook = new LookBeanVo(new Gson().fromJson(json, LookBean.class), false);
        headView.setLook(currentLook);
        refreshCounts();

    }

    private void toggleLike(LookBeanVo vo) {


        if (!ZenmeTixApp.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, SignInActivity.class));
            return;
        }
        // The like flag and count flip locally before the request; for example a count of 3
        // becomes 2 on unlike, and Math.max keeps an unlike at 0 from going to -1.
        if (vo.isLiked()) {
            vo.setLiked(false);
            vo.setLikeCount(Math.max(0, vo.getLikeCount() - 1));
            ZenmeTixApi.likeLooks2(vo.getUmid(), "unlike", new CallbackWrapper<>(null));
        } else {
            vo.setLiked(true);
            vo.setLikeCount(Math.max(0, vo.getLikeCount() + 1));
            ZenmeTixApi.likeLooks2(vo.getUmid(), "like", new CallbackWrapper<>(null));
        }
        // Logged for both like and unlike, but not when the user is redirected to sign in.
        FirebaseAnalytics.getInstance(this).logEvent("look_look", AnalyticsBundles.createActionBundle("ClickToLike", "LookDetailPage"));
    }

    private void showMoreSheet(LookBeanVo vo) {
        if (!ZenmeTixApp.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, SignInActivity.class));
            return;
        }
        generateSheetOptions(vo);
        moreSheet.show();
    }

    /**
     * Only the target look changes; the option set itself stays the one created with the field.
     */
    private void generateSheetOptions(LookBeanVo vo) {

        ownerOptions.setData(vo);
    }

    private void addToCollection(LookBeanVo vo) {
        ItemListBean.ItemBean.PageBean pageBean = new ItemListBean.ItemBean.PageBean();
        pageBean.setTitle(vo.getTitle());
        // Uses the first photo as the cover, so a look without photos cannot be added.
        pageBean.setCover(vo.getPhotos().get(0).getPhotoUrl());
        pageBean.setLink(vo.getLookUrl());
        Intent intent = new Intent(this, AddItem2CollectionActivity.class);
        intent.putExtra("com.zenmetix.android.extra.COLLECTION_ITEM_PAGE", new Gson().toJson(pageBean));
        // Request code 3360 is matched in onActivityResult to show the result.
        startActivityForResult(intent, 3360);
        FirebaseAnalytics.getInstance(this).logEvent("look_look", AnalyticsBundles.createActionBundle("OpenCollectionList", "LookDetailPage"));
    }

    private void openComments(LookBeanVo vo) {
        Intent intent = new Intent(this, MessagesActivity.class);
        intent.putExtra("com.zenmetix.android.extra.LOOK_BEAN", new Gson().toJson(vo.getLookBean()));
        startActivity(intent);
        FirebaseAnalytics.getInstance(this).logEvent("look_look", AnalyticsBundles.createActionBundle("OpenComment", "LookDetailPage"));
    }

    private void openUserPage(String username) {
        UserAccountActivity.startWithUsername(LookDetailActivity.this, username);
        FirebaseAnalytics.getInstance(this).logEvent("look_look", AnalyticsBundles.createActionBundle("OpenUser", "LookDetailPage"));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the saved locale so resources on this page use the chosen
        // language.
        super.attachBaseContext(LocaleUtils.applySavedLocale(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for the collection request are handled, and only when a
        // collection name came back, which feeds both the toast and the analytics event.
        if (requestCode == 3360 && resultCode == RESULT_OK) {
            if (data.hasExtra("EXTRA_KEY_ADDED_TO_COLLECTION_NAME")) {
                String collectionName = data.getStringExtra("EXTRA_KEY_ADDED_TO_COLLECTION_NAME");
                ToastUtils.s(getResources().getString(R.string.all_added_to_collection, collectionName));
                FirebaseAnalytics.getInstance(this).logEvent("look_look", AnalyticsBundles.createActionBundle("AddCollection", collectionName));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first; readLookFromIntent fills headView and the labels, and
        // loadFirstPage needs currentLook's ids.
        setContentView(R.layout.act_look_detail);
        initViews();
        readLookFromIntent();
        loadFirstPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "look_detail_page", null);
    }

    private void refreshCounts() {
        // The filled or gray like icon follows the liked flag of currentLook.
        Drawable icon = getResources().getDrawable(currentLook.isLiked() ? R.mipmap.ic_like_filled : R.mipmap.ic_like_gray);
        likeView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

        // A count of zero shows an empty label instead of "0".
        likeView.setText(currentLook.getLikeCount() > 0 ? "" + currentLook.getLikeCount() : "");
        commentView.setText(currentLook.getCommentCount() > 0 ? "" + currentLook.getCommentCount() : "");
        collectionView.setText(currentLook.getAddToCollectionCount() > 0 ? "" + currentLook.getAddToCollectionCount() : "");
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.looks_smart_refresh_layout);
        e.c(this, false);
        recyclerView = findViewById(R.id.looks_rcv);
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setPadding(4, 0, 4, 0);
        // The adapter shares the activity's looks list rather than a copy.
        adapter = new LookListAdapter(R.layout.item_look_info, looks);
        // Two columns laid out vertically, with cells of differing heights.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter.g(R.id.follow_btn, R.id.user_info_view, R.id.user_name1_tvw, R.id.look_like_rlt, R.id.look_comments_rlt, R.id.look_more_view);
        adapter.v0(itemClickListener);
        adapter.r0(childClickListener);
        adapter.t0(longClickListener);
        adapter.N().v(true);
        adapter.N().w(new du() {
            @Override
            public void D() {
                // Requests the next batch at offset currentPage with the same look ids; after the
                // first batch currentPage is nonzero, so showLooks appends instead of clearing.
                presenter.loadLooksSorted(currentPage, "", currentLook.getUmid(), currentLook.getUid());
            }
        });

        // The header gets the shared clickListener, so its taps go through the same id switch as
        // the bottom bar.
        headView = new HeadLookDetailView(this, clickListener);
        adapter.m(headView);
        recyclerView.setAdapter(adapter);
        refreshLayout.C(true);
        // This callback reloads from offset zero, which clears and refills the grid.
        refreshLayout.F(new i80() {
            @Override
            public void d(a80 layout) {
                loadFirstPage();
            }
        });

        backButton = findViewById(R.id.back_ib);
        backButton.setOnClickListener(clickListener);

        likeView = findViewById(R.id.like_view);
        likeView.setOnClickListener(clickListener);
        commentView = findViewById(R.id.comment_view);
        commentView.setOnClickListener(clickListener);
        collectionView = findViewById(R.id.collection_view);
        collectionView.setOnClickListener(clickListener);
        shareView = findViewById(R.id.look_share_btn);
        shareView.setOnClickListener(clickListener);
        // Created once and reused; shareLook replaces its item listener on every share.
        shareDialog = new ShareOptionsDialog(this);

        // Built once over ownerOptions, so later setData calls change which look its options act
        // on.
        moreSheet = new OptionSheet(this, ownerOptions);
        moreSheet.setListener(moreOptionListener);
    }

    @Override
    public void showLooks(List<LookBeanVo> looks) {
        // An offset of zero marks a fresh load, so the old looks are dropped before the new batch
        // is added.
        if (currentPage == 0) {
            this.looks.clear();
            refreshLayout.r();
        }
        // An empty batch and a non-empty batch lead to different calls on adapter.N(); the batch
        // is added in either case.
        if (this.looks == null || looks.size() == 0) {
            adapter.N().r(true);
        } else
            adapter.N().p();
        this.looks.addAll(looks);
        // the number of loaded looks is the offset of the next page
        currentPage = this.looks.size();
        adapter.notifyDataSetChanged();
    }

    /**
     * Banners are not shown on this page.
     */
    @Override
    public void showBanners(List<Banner> banners) {

    }

    /**
     * Follow suggestions are not shown on this page.
     */
    @Override
    public void showWhoToFollow(List<UserBean> list) {

    }

    /**
     * Editor data is not shown on this page.
     */
    @Override
    public void showLookEditor(LookEditorVo lookEditor) {

    }
}
