/*
 * Runs the screen where a user tags products on a look's photos or on its video before posting,
 * with all edits kept in the shared editorVo object. onCreate builds the views and adapters in
 * initViews and only then calls loadIntentData, because loading fills those adapters and chooses
 * between photo mode (pager, cover strip, product list) and video mode (video view, frame covers,
 * upload progress). Photos and covers are sent as JSON to PublishLookService, and the broadcast
 * receiver writes the returned photoUrl back onto the matching entry. The Next action hands the
 * serialized editorVo to LookSubmitStyleActivity, and the product and tag lists are kept in step
 * through onActivityResult, the tag listener and the delete buttons.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.u;
import com.blankj.utilcode.util.v;
import com.blankj.utilcode.util.w;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseImageActivity;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;
import com.zenmetix.androidapp.mainmodule.bean.SheetOptionBean;
import com.zenmetix.androidapp.service.PublishLookService;
import com.zenmetix.androidapp.view.MSTitleBar;
import com.zenmetix.androidapp.view.UploadProgressBar;
import com.zenmetix.androidapp.view.looksview.LookTagListener;
import com.zenmetix.androidapp.view.looksview.TagVo;
import com.zenmetix.androidapp.vo.LookEditorPhotoVo;
import com.zenmetix.androidapp.vo.LookEditorVo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.BaseRecyclerAdapter;
import unnamed.BitmapUtils2;
import unnamed.ItemClickListener;
import unnamed.OptionSheet;
import unnamed.PhotoPagerAdapter;
import unnamed.ProductAdapter;
import unnamed.VideoFrameExtractor;
import unnamed.ViewItemClickListener;

/**
 * Extends BaseImageActivity, which delivers picked image paths through the overridden
 * onImagesSelected and supplies openMatisseSelector and firebaseAnalytics.
 */
public class LookPhotoAddTagActivity extends BaseImageActivity {

    /**
     * Shown only in photo mode, and hidden as soon as any pager page is touched.
     */
    private TextView tagHintText;

    private ViewPager viewPager;
    /**
     * Built in initViews over the first editorVo's photo list; showPhotoMode passes it the current
     * list again, because loadIntentData may replace editorVo.
     */
    private PhotoPagerAdapter pagerAdapter;

    /**
     * playToggleContainer switches video play and pause; coverContainer is the overlay that
     * playVideoWithFade fades to zero alpha.
     */
    private FrameLayout playToggleContainer, coverContainer;
    private ImageView playIcon;
    private VideoView videoView;
    private UploadProgressBar uploadProgressBar;
    private TextView videoTipText;

    private RecyclerView productList;
    /**
     * Shows the products list, so it only sees changes when that same list instance is mutated and
     * notified.
     */
    private ProductAdapter productAdapter;

    private RecyclerView photoCoverList;
    /**
     * Renders photoItems, the cover strip under the pager.
     */
    private PhotoAdapter photoAdapter;

    private MSTitleBar titleBar;

    private TextView addTagButton;
    /**
     * Holds the whole look being edited; every handler reads and writes through this field, so
     * replacing it in loadIntentData changes what all of them see.
     */
    private LookEditorVo editorVo = new LookEditorVo();
    /**
     * Mirror of the cover strip: a copy of the photos or video covers plus an optional trailing
     * empty "add" tile, always rebuilt in place by refreshCoverList.
     */
    private List<LookEditorPhotoVo> photoItems = new ArrayList<>();
    /**
     * Mirror of the current pager photo's products; always cleared and refilled from editorVo
     * rather than reassigned, so productAdapter keeps the same list.
     */
    private List<ProductBean> products = new ArrayList<>();

    private OptionSheet optionSheet;
    /**
     * Options are matched by their displayed text against the localized exit and leave strings, so
     * any other option falls through and does nothing. Exit passes the editorVo JSON to u.b().o
     * under LOOK_DRAFT_BOX, while leave calls u.b().s with the same key; both then make the same w
     * calls and finish.
     */
    private OptionSheet.OptionSheetListener optionListener = new OptionSheet.OptionSheetListener() {
        @Override
        public void onOptionSelected(SheetOptionBean.OptionBean optionBean) {
            if (optionBean.getTxt().equals(getResources().getString(R.string.exit))) {
                u.b().o("LOOK_DRAFT_BOX", new Gson().toJson(editorVo));
                if (w.a(PublishLookService.class)) {
                    w.d(PublishLookService.class);
                }
                finish();
            } else if (optionBean.getTxt().equals(getResources().getString(R.string.leave))) {
                u.b().s("LOOK_DRAFT_BOX");
                if (w.a(PublishLookService.class)) {
                    w.d(PublishLookService.class);
                }
                finish();
            }
        }

        // Dismissing the sheet leaves the screen unchanged.
        @Override
        public void onCancel() {

        }
    };

    /**
     * Registered in initViews for the action equal to the package name, and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("com.zenmetix.android.extra.POST_LOOK_PHOTO_VO")) {
                // indexOf below relies on LookEditorPhotoVo.equals to find the stored entry that
                // matches this deserialized copy.
                LookEditorPhotoVo photoVo = new Gson().fromJson(intent.getStringExtra("com.zenmetix.android.extra.POST_LOOK_PHOTO_VO"), LookEditorPhotoVo.class);
                if (editorVo.isVideo()) {
                    int index = editorVo.getEditorVideoVo().getVideoCovers().indexOf(photoVo);
                    if (-1 != index) {
                        // Only photoUrl is copied onto the stored entry, so its tags, products and
                        // file path stay as edited here; an index of -1 means no match and nothing
                        // changes.
                        editorVo.getEditorVideoVo().getVideoCovers().get(index).setPhotoUrl(photoVo.getPhotoUrl());
                    }
                } else {
                    int index = editorVo.getPhotos().indexOf(photoVo);
                    if (-1 != index) {
                        editorVo.getPhotos().get(index).setPhotoUrl(photoVo.getPhotoUrl());
                    }
                }
            }

            // Checked separately from the photo extra, so one broadcast can both update a URL and
            // close the screen.
            if (intent.hasExtra("com.zenmetix.android.extra.LOOK_CONFIRM_POST")) {
                finish();
            }
        }
    };

    /**
     * Shared by the title bar's back control and its Next title, told apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.left_container) {
                handleBackAction();
            }

            if (v.getId() == R.id.title_tv) {
                // In video mode the video value stays empty until the upload's onComplete stores
                // the returned id, so Next is refused until then.
                if (editorVo.isVideo() && editorVo.getEditorVideoVo().getVideo().isEmpty()) {
                    ToastUtils.r(R.string.video_is_not_ready);
                    return;
                }

                Intent intent = new Intent(LookPhotoAddTagActivity.this, LookSubmitStyleActivity.class);
                intent.putExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO", new Gson().toJson(editorVo));
                startActivity(intent);

                // After the submit screen is started, the same editorVo JSON is also passed to
                // u.b().o under LOOK_DRAFT_BOX.
                u.b().o("LOOK_DRAFT_BOX", new Gson().toJson(editorVo));
            }
        }
    };

    /**
     * Photo mode merges all picked paths through addPhotos; video mode uses only the first path,
     * as one new cover appended to the video covers.
     */
    @Override
    public void onImagesSelected(ArrayList<String> imgList) {
        if (!editorVo.isVideo()) {
            addPhotos(imgList);
        } else {
            // Assumes the picked list has at least one entry.
            editorVo.getEditorVideoVo().getVideoCovers().add(new LookEditorPhotoVo(imgList.get(0)));
            refreshCoverList(editorVo.getEditorVideoVo().getVideoCovers());
            photoAdapter.notifyDataSetChanged();

            // Only the new cover is published: with 4 covers, lastIndex is 3 and subList(3, 4)
            // holds just that cover.
            int lastIndex = editorVo.getEditorVideoVo().getVideoCovers().size() - 1;
            publishPhotos(editorVo.getEditorVideoVo().getVideoCovers().subList(lastIndex, lastIndex + 1));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 2817 is the request code the add-tag button uses to open LookBuildTagActivity.
        if (requestCode == 2817) {
            if (resultCode == RESULT_OK) {
                if (data.hasExtra("com.zenmetix.android.extra.TAG")) {
                    // The tag and product go to the photo currently shown in the pager.
                    int index = viewPager.getCurrentItem();

                    TagVo tag = new Gson().fromJson(data.getStringExtra("com.zenmetix.android.extra.TAG"), TagVo.class);
                    // When the PRODUCT extra is missing, Gson gets a null string and returns null,
                    // so only the tag is added.
                    ProductBean product = new Gson().fromJson(data.getStringExtra("com.zenmetix.android.extra.PRODUCT"), ProductBean.class);
                    if (product != null) {
                        editorVo.getPhotos().get(index).getProducts().add(product);
                    }
                    products.clear();
                    // Refills the mirror from the photo's own list so the product row matches that
                    // photo.
                    products.addAll(editorVo.getPhotos().get(index).getProducts());
                    productAdapter.notifyDataSetChanged();
                    editorVo.getPhotos().get(index).getTags().add(tag);

                    // The pager is only refreshed in photo mode, where it is visible.
                    if (!editorVo.isVideo()) {
                        pagerAdapter.refresh();
                    }
                }
            }
        }

        // Checked for every request code, so any child screen returning 204 closes this one as
        // well.
        if (resultCode == 204) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tag_buying_product);

        // Must come before loadIntentData, which shows modes and fills adapters that initViews
        // creates.
        initViews();
        loadIntentData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call at the end of initViews.
        unregisterReceiver(receiver);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the back key is handled here; returning true stops the default back handling from
        // also finishing the activity.
        if (keyCode != KeyEvent.KEYCODE_BACK)
            return super.onKeyUp(keyCode, event);

        handleBackAction();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback only in video mode, where the video view is in use.
        if (editorVo.isVideo()) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        firebaseAnalytics.setCurrentScreen(this, "look_post_add_product_page", null);
    }

    /**
     * Editing an existing look skips the exit sheet: it calls u.b().s with LOOK_DRAFT_BOX and
     * finishes at once.
     */
    private void handleBackAction() {
        if (editorVo.isEditLook()) {
            u.b().s("LOOK_DRAFT_BOX");
            finish();
        } else {
            optionSheet.show();
        }
    }

    /**
     * Photo paths are handled first; when the editor extra is also present it replaces editorVo
     * entirely, and the mode is chosen from that object.
     */
    private void loadIntentData() {
        if (getIntent().hasExtra("com.zenmetix.android.extra.LOOK_PHOTO_PATHS")) {
            addPhotos(getIntent().getStringArrayListExtra("com.zenmetix.android.extra.LOOK_PHOTO_PATHS"));
        }
        if (getIntent().hasExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO")) {
            editorVo = new Gson().fromJson(getIntent().getStringExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO"), LookEditorVo.class);
            if (!editorVo.isVideo()) {
                showPhotoMode();
            } else {
                setupVideo();
            }
        }
    }

    /**
     * Switches the layout to video mode, prepares cover frames and plays the video, or uploads it
     * if it has no id yet.
     */
    private void setupVideo() {
        videoView.setVisibility(View.VISIBLE);
        tagHintText.setVisibility(View.GONE);
        videoTipText.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);

        if (editorVo.getEditorVideoVo().getVideo().startsWith("https://")) {
            videoView.setVideoURI(Uri.parse(editorVo.getEditorVideoVo().getVideo()));
        } else {
            videoView.setVideoURI(Uri.parse(editorVo.getEditorVideoVo().getFilePath()));
        }
        uploadProgressBar.setProgress(1);
        // Landscape fills the width, portrait fills the height, and both are centered; a square
        // video keeps the layout's own params.
        if (editorVo.getEditorVideoVo().getWidth() > editorVo.getEditorVideoVo().getHeight()) {
            videoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        } else if (editorVo.getEditorVideoVo().getHeight() > editorVo.getEditorVideoVo().getWidth()) {
            videoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }

        // When covers already exist, the first one is shown as the video background until playback
        // starts, and only that first cover is published.
        if (editorVo.getEditorVideoVo().getVideoCovers().size() > 0) {
            refreshCoverList(editorVo.getEditorVideoVo().getVideoCovers());
            if (videoView.getBackground() == null && editorVo.getEditorVideoVo().getVideoCovers().size() > 0) {
                videoView.setBackground(loadBackgroundDrawable(editorVo.getEditorVideoVo().getVideoCovers().get(0).getFilePath()));
            }
            publishPhotos(editorVo.getEditorVideoVo().getVideoCovers().subList(0, 1));

            // Covers are fixed in video mode, so their delete buttons are hidden.
            photoAdapter.setDeleteHidden(true);
            photoAdapter.notifyDataSetChanged();
        } else if (editorVo.getEditorVideoVo().getVideo().isEmpty()) {
            VideoFrameExtractor extractor = new VideoFrameExtractor(editorVo.getEditorVideoVo().getFilePath(), new VideoFrameExtractor.FramesCallback() {
                @Override
                public void onFramesExtracted(List<String> frameList) {
                    List<LookEditorPhotoVo> photoList = new ArrayList<>();
                    for (String imgPath : frameList) {
                        photoList.add(new LookEditorPhotoVo(imgPath));
                    }
                    editorVo.getEditorVideoVo().setVideoCovers(photoList);

                    refreshCoverList(editorVo.getEditorVideoVo().getVideoCovers());
                    publishPhotos(photoItems.subList(0, 1));

                    photoAdapter.setDeleteHidden(true);
                    photoAdapter.notifyDataSetChanged();
                }
            });
            extractor.startExtraction();
        }

        // A non-empty video value is played straight away with the cover overlay hidden; otherwise
        // the local file is uploaded and playback waits for progress to reach 100.
        if (!editorVo.getEditorVideoVo().getVideo().isEmpty()) {
            videoView.start();
            coverContainer.setVisibility(View.GONE);
        } else {
            ApiClient.uploadVideo(editorVo.getEditorVideoVo().getFilePath(), new ApiClient.UploadCallback() {
                @Override
                public void onComplete(int videoId, String errorMsg) {
                    // A null or empty error message counts as success; the numeric id is stored as
                    // text, so 5123 becomes "5123" and unlocks Next.
                    if (errorMsg == null || errorMsg.isEmpty()) {
                        editorVo.getEditorVideoVo().setVideo(videoId + "");
                    }
                }

                @Override
                public void onProgress(int progress) {
                    // The progress bar and playback are touched only through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadProgressBar.setProgress(progress);
                            if (progress >= 100) {
                                // Any progress report of 100 or more starts the fade-in playback.
                                onVideoUploaded();
                            }
                        }
                    });
                }
            });
        }
    }

    private void onVideoUploaded() {
        // Posts to the main looper so playback and animation start on the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> playVideoWithFade());
    }

    /**
     * Starts playback, waits 600 ms, then animates the cover overlay's alpha from 1 to 0 over 750
     * ms, so the overlay is fully transparent about 1350 ms after start.
     */
    private void playVideoWithFade() {
        videoView.start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Clears the cover image set as the video background in setupVideo on
                        // every frame, so the video itself shows through as the overlay fades.
                        videoView.setBackground(null);
                        coverContainer.setAlpha((float) animation.getAnimatedValue());
                    }
                });
                animator.setDuration(750);
                animator.start();
            }
        }, 600);
    }

    /**
     * Binds the views, wires every listener and adapter, and registers the broadcast receiver; it
     * runs once from onCreate.
     */
    private void initViews() {
        titleBar = findViewById(R.id.toolbar);
        titleBar.setSubtitle(R.string.post_look);
        titleBar.setBackClickListener(clickListener);
        titleBar.setTitle(R.string.next, clickListener);
        titleBar.setTitleColor(getResources().getColor(R.color.fullBlack));

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new PhotoPagerAdapter(this, editorVo.getPhotos(), tagListener, true);
        viewPager.setAdapter(pagerAdapter);
        // On each page change, the product row and the strip's highlight are synced to the photo
        // at that position.
        viewPager.c(new ViewPager.j() {
            @Override
            public void onPageSelected(int position) {
                products.clear();
                products.addAll(editorVo.getPhotos().get(position).getProducts());
                productAdapter.notifyDataSetChanged();

                photoAdapter.setSelectedPosition(position);
                photoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pagerAdapter.setPageListener(new PhotoPagerAdapter.PagerPageListener() {
            @Override
            public void onPageTouched() {
                tagHintText.setVisibility(View.GONE);
            }
        });

        playToggleContainer = (FrameLayout) findViewById(R.id.play_toggle_container);
        // Toggles playback; the play icon shows only while paused.
        playToggleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playIcon.setVisibility(View.VISIBLE);
                } else {
                    videoView.start();
                    playIcon.setVisibility(View.GONE);
                }
            }
        });
        playIcon = (ImageView) findViewById(R.id.btn_play);
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });
        // At the end of the video it rewinds to 0 and shows the play icon again.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playIcon.setVisibility(View.VISIBLE);
                videoView.seekTo(0);
            }
        });
        coverContainer = findViewById(R.id.cover_display_container);
        uploadProgressBar = findViewById(R.id.upload_progress_bar);
        videoTipText = findViewById(R.id.tv_video_tips);

        addTagButton = findViewById(R.id.add_tag_button);
        addTagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TagVo tag = new TagVo();
                // The new tag starts with x and y both set to a quarter of v.a();
                // LookBuildTagActivity returns the finished tag under request 2817.
                tag.setX((float) (v.a() * 0.25));
                tag.setY((float) (v.a() * 0.25));
                startActivityForResult(new Intent(LookPhotoAddTagActivity.this, LookBuildTagActivity.class).putExtra("com.zenmetix.android.extra.TAG", new Gson().toJson(tag)), 2817);
            }
        });

        photoCoverList = (RecyclerView) findViewById(R.id.look_cover_photo_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        photoCoverList.setLayoutManager(manager);
        // The adapter holds photoItems itself, so refreshCoverList's in-place changes appear after
        // notifyDataSetChanged.
        photoAdapter = new PhotoAdapter(R.layout.item_look_cover_photo, photoItems);
        photoAdapter.addChildClickViewIds(R.id.image_delete);
        photoCoverList.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // Tapping the trailing empty tile opens the picker: one image for a new video
                // cover, or up to 9 minus the current photo count in photo mode (6 photos allow
                // 3), never below 0.
                if (editorVo.isVideo()) {
                    if (!photoItems.get(position).isEmptyPhoto()) {
                        // A tapped cover is published only while the first strip item has no
                        // photoUrl.
                        if (photoItems.get(0).getPhotoUrl().isEmpty()) {
                            publishPhotos(photoItems.subList(position, position + 1));
                        }
                        // The chosen cover index is stored on the video object as well as
                        // highlighted in the strip.
                        editorVo.getEditorVideoVo().setCurrentVideoCoverIndex(position);
                        photoAdapter.setSelectedPosition(position);
                        adapter.notifyDataSetChanged();
                    } else {
                        openMatisseSelector(1);
                    }
                } else {
                    if (!photoItems.get(position).isEmptyPhoto()) {
                        photoAdapter.setSelectedPosition(position);
                        adapter.notifyDataSetChanged();

                        viewPager.N(position, true);
                    } else {
                        ArrayList<String> selectedPaths = new ArrayList<>();
                        for (int i = 0; i < editorVo.getPhotos().size(); i++) {
                            selectedPaths.add(editorVo.getPhotos().get(i).getFilePath());
                        }
                        openMatisseSelector(Math.max(9 - editorVo.getPhotos().size(), 0));
                    }
                }
            }
        });
        // Strip positions match photo indexes because refreshCoverList copies the photos in order
        // and the only extra item is the trailing tile, which has no delete button.
        photoAdapter.setOnItemChildClickListener(new ViewItemClickListener() {
            @Override
            public void onViewItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                if (view.getId() == R.id.image_delete) {
                    editorVo.getPhotos().remove(position);
                    refreshCoverList(editorVo.getPhotos());
                    photoAdapter.notifyDataSetChanged();
                    pagerAdapter.refresh();
                }
            }
        });

        productList = (RecyclerView) findViewById(R.id.product_tag_list);
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(RecyclerView.HORIZONTAL);
        productList.setLayoutManager(manager1);
        productAdapter = new ProductAdapter(R.layout.item_look_tagged_product, products);
        productAdapter.addChildClickViewIds(R.id.image_delete);
        productList.setAdapter(productAdapter);
        // Deleting a product removes it from the current photo, refills the mirror, and then
        // removes the first tag whose pid matches the product's pid.
        productAdapter.setOnItemChildClickListener(new ViewItemClickListener() {
            @Override
            public void onViewItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                if (view.getId() == R.id.image_delete) {
                    ProductBean product = editorVo.getPhotos().get(viewPager.getCurrentItem()).getProducts().remove(position);
                    products.clear();
                    products.addAll(editorVo.getPhotos().get(viewPager.getCurrentItem()).getProducts());
                    adapter.notifyDataSetChanged();

                    TagVo foundedTag = null;
                    for (TagVo tag : editorVo.getPhotos().get(viewPager.getCurrentItem()).getTags()) {
                        // The product's pid is turned into text before comparing, so pid 42
                        // matches a tag pid of "42".
                        if (("" + product.getPid()).equals(tag.getPid())) {
                            foundedTag = tag;
                            break;
                        }
                    }
                    // When no tag matches, foundedTag stays null, and removing null leaves a list
                    // without null entries unchanged.
                    editorVo.getPhotos().get(viewPager.getCurrentItem()).getTags().remove(foundedTag);
                    pagerAdapter.refresh();
                }
            }
        });
        tagHintText = (TextView) findViewById(R.id.tag_hint_text);

        optionSheet = new OptionSheet(this, new SheetOptionBean<>(3841));
        optionSheet.setListener(optionListener);

        // RECEIVER_NOT_EXPORTED keeps the receiver from getting broadcasts sent by other apps.
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(getPackageName()), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Sends the given photos as one JSON extra to PublishLookService; results return through the
     * broadcast receiver's POST_LOOK_PHOTO_VO extra.
     */
    private void publishPhotos(List<LookEditorPhotoVo> photos) {
        Intent intent = new Intent(this, PublishLookService.class);
        intent.putExtra("com.zenmetix.android.extra.WILL_POST_PHOTOS", new Gson().toJson(photos));
        startService(intent);
    }

    /**
     * Decodes the image file into a drawable for the video background.
     */
    private Drawable loadBackgroundDrawable(String imgPath) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(imgPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new BitmapDrawable(bitmap);
    }

    /**
     * Merges new paths into the photo list: existing photos stay first, and paths equal to an
     * existing photo are skipped, so [A, B] plus [B, C] gives [A, B, C].
     */
    private void addPhotos(List<String> paths) {
        List<LookEditorPhotoVo> srcPhotos = editorVo.getPhotos();
        List<LookEditorPhotoVo> addList = new ArrayList<>();

        for (String imagePath : paths) {
            LookEditorPhotoVo photo = new LookEditorPhotoVo(imagePath);
            if (!srcPhotos.contains(photo)) {
                addList.add(photo);
            }
        }
        // addList is built separately because srcPhotos is the same list as editorVo.getPhotos(),
        // which is cleared next; refilling in place keeps that list instance shared.
        addList.addAll(0, srcPhotos);

        editorVo.getPhotos().clear();
        editorVo.getPhotos().addAll(addList);

        // Re-renders in whichever mode the look is in, so the new photos show at once.
        if (editorVo.isVideo()) {
            setupVideo();
        } else {
            showPhotoMode();
        }
    }

    /**
     * Switches the layout to photo mode and reloads the pager, strip, highlight and product row
     * from editorVo.
     */
    private void showPhotoMode() {
        videoView.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);
        tagHintText.setVisibility(View.VISIBLE);
        coverContainer.setVisibility(View.GONE);
        videoTipText.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);

        pagerAdapter.setPhotos(editorVo.getPhotos());
        pagerAdapter.refresh();

        refreshCoverList(editorVo.getPhotos());

        photoAdapter.setSelectedPosition(viewPager.getCurrentItem());
        photoAdapter.notifyDataSetChanged();

        // Guards the empty case; with no photos, the product row keeps its old contents.
        if (editorVo.getPhotos().size() > 0) {
            products.clear();
            products.addAll(editorVo.getPhotos().get(0).getProducts());
            productAdapter.notifyDataSetChanged();
        }

        // Publishes the whole photo list each time, not only the newly added photos.
        publishPhotos(editorVo.getPhotos());
    }

    /**
     * Copies the given list into photoItems and appends one empty "add" tile only when there are
     * fewer than 9 items and userMediaId is 0; 3 photos give 4 items, 9 give 9.
     */
    public void refreshCoverList(List<LookEditorPhotoVo> coverPhotos) {
        photoItems.clear();
        photoItems.addAll(coverPhotos);
        if (photoItems.size() < 9 && editorVo.getUserMediaId() == 0) {
            photoItems.add(new LookEditorPhotoVo());
        }
    }

    /**
     * Called by the pager when a tag is removed from a photo: the tag is dropped from the current
     * photo, and for type 2 tags the product with the same pid is removed from both the photo and
     * the mirror list.
     */
    private LookTagListener tagListener = new LookTagListener() {
        @Override
        public void onTagRemoved(TagVo tagVo) {
            editorVo.getPhotos().get(viewPager.getCurrentItem()).getTags().remove(tagVo);
            pagerAdapter.refresh();
            if (tagVo.getType() == 2) {
                ProductBean rproduct = null;
                for (ProductBean product : products) {
                    if (tagVo.getPid().equals("" + product.getPid())) {
                        rproduct = product;
                        break;
                    }
                }
                // If no product matched, rproduct is null, and both removals look for a null
                // entry.
                editorVo.getPhotos().get(viewPager.getCurrentItem()).getProducts().remove(rproduct);
                products.remove(rproduct);
                productAdapter.notifyDataSetChanged();
            }
        }

        // Tag clicks and long clicks are ignored on this screen.
        @Override
        public void onTagClick(String pid) {

        }

        @Override
        public void onTagLongClick(String pid) {

        }
    };

    /**
     * Strip adapter drawing each cover or photo thumbnail, the selection border and the delete
     * button, with an empty item shown as the "add" tile.
     */
    private static class PhotoAdapter extends BaseRecyclerAdapter<LookEditorPhotoVo, BaseViewHolder> {

        /**
         * Starts at 0, so the first item is highlighted until a page or cover is chosen.
         */
        private int selectedPosition = 0;

        /**
         * Set to true in video mode, where covers cannot be deleted.
         */
        private boolean deleteHidden = false;

        public PhotoAdapter(int layoutResId, List<LookEditorPhotoVo> photos) {
            super(layoutResId, photos);
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }

        public void setDeleteHidden(boolean deleteHidden) {
            this.deleteHidden = deleteHidden;
        }

        @Override
        protected void convert(BaseViewHolder helper, LookEditorPhotoVo item) {
            // The empty tile shows the add icon on the placeholder background, with its cover,
            // border and delete views hidden.
            if (item.isEmptyPhoto()) {
                helper.getView(R.id.image_cover).setVisibility(View.GONE);
                helper.getView(R.id.item_selected_border).setVisibility(View.GONE);
                helper.getView(R.id.image_delete).setVisibility(View.GONE);

                ((ImageView) helper.getView(R.id.image)).setImageResource(R.drawable.icon_add_dark);
                ((ImageView) helper.getView(R.id.image)).setBackgroundColor(getContext().getResources().getColor(R.color.imageViewBgColor));
            } else {
                helper.getView(R.id.image_cover).setVisibility(View.GONE);
                helper.getView(R.id.image_delete).setVisibility(deleteHidden ? View.GONE : View.VISIBLE);

                // A local file is preferred and loaded at the 60 dp size; the photoUrl is the
                // fallback, and with neither the image is left as it is.
                if (!item.getFilePath().isEmpty()) {
                    BitmapUtils2.loadImageSized(getContext(), helper.getView(R.id.image), item.getFilePath(), (int) getContext().getResources().getDimension(R.dimen.size_60_dp), (int) getContext().getResources().getDimension(R.dimen.size_60_dp));
                } else if (!item.getPhotoUrl().isEmpty()) {
                    BitmapUtils2.loadImage(getContext(), helper.getView(R.id.image), item.getPhotoUrl());
                }
                // INVISIBLE rather than GONE keeps the border's space, so items do not shift when
                // the selection moves.
                if (helper.getAdapterPosition() == selectedPosition) {
                    helper.getView(R.id.item_selected_border).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.item_selected_border).setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
