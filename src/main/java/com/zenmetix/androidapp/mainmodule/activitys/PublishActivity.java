/*
 * Publishes or edits a post built from a stored or passed-in draft, picking one of four flows by
 * the integer "type" extra: 289 (look draft), 290 (collection), 291 (blog) or 293 (editing an
 * existing post). onCreate runs restoreDraft, which fills exactly one draft field plus the
 * entities shown in the horizontal list, or finishes the activity when there is nothing to show.
 * initViews then seeds the comment text from that draft, and submitPublish later reads the same
 * draft field to build the request. The back key and back button route through a save/discard
 * dialog, except in flow 293. Topic, friend and message screens return text that onActivityResult
 * and the topic tags append to the comment view.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.k;
import com.blankj.utilcode.util.p;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.BlogsBean;
import com.zenmetix.androidapp.mainmodule.bean2vo.CollectionVo;
import com.zenmetix.androidapp.service.PostLooksService;
import com.zenmetix.androidapp.view.MSTitleBar;
import com.zenmetix.androidapp.view.MyCommentTextView;
import com.zenmetix.androidapp.view.MyTagFlowLayout;
import com.zenmetix.androidapp.view.looksview.TagVo;
import com.zenmetix.androidapp.vo.BlogDraftBoxVo;
import com.zenmetix.androidapp.vo.CollectionDraftBoxVo;
import com.zenmetix.androidapp.vo.LooksDraftBoxVo;
import com.zenmetix.androidapp.vo.LooksDraftVo;
import com.zenmetix.androidapp.vo.LooksPopupVo;
import com.zenmetix.androidapp.vo.PublishEntity;
import com.zenmetix.androidapp.vo.PublishLooksTopicsVo;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.CallbackWrapper;
import unnamed.DraftDialog;
import unnamed.PublishEntityAdapter;
import unnamed.RequestHelper;
import unnamed.ResultCallback2;
import unnamed.eg;
import unnamed.fg;
import unnamed.n40;
import unnamed.o40;
import unnamed.t40;

public class PublishActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Items shown by PublishEntityAdapter, each tagged 1 for an image, 2 for a collection or 3 for
     * a blog; filled only by restoreDraft.
     */
    private List<PublishEntity> entities = new ArrayList();
    private List<PublishLooksTopicsVo> topicGroups = new ArrayList();
    /**
     * Multipart fields for createPost; submitPublish clears it on every call, so a second tap
     * never carries a "link" or id left over from the first.
     */
    private HashMap<String, t40> requestParts = new HashMap();
    /**
     * Only one of the three draft fields is set: looksDraft for 289 and 293, collectionDraft for
     * 290 and blogDraft for 291. Code that reads one must check publishType first.
     */
    private LooksDraftBoxVo looksDraft;
    private CollectionDraftBoxVo collectionDraft;
    private BlogDraftBoxVo blogDraft;
    private int publishType;
    private MyCommentTextView commentView;
    private MSTitleBar titleBar;
    private RecyclerView entityList, topicsList;
    /**
     * Read from the "umid" extra and sent only with the 293 edit request.
     */
    private String umediaId;
    private DraftDialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        restoreDraft();
        // Nothing to publish: the views below need a loaded draft
        if (isFinishing()) {
            return;
        }
        // Topic groups are built before initViews because TopicsAdapter receives topicGroups by
        // reference.
        loadTopicGroups();
        initViews();
    }

    private void restoreDraft() {
        // Each exit path calls finish() and returns, leaving the draft fields null. onCreate then
        // stops on isFinishing(), so nothing later dereferences them.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        if (intent.hasExtra("type")) {
            // The 289 default is never used, because a missing "type" extra already finishes the
            // activity.
            publishType = intent.getIntExtra("type", 289);
        } else {
            finish();
            return;
        }

        switch (publishType) {
            case 290:
                // Fresh data from the intent wins over a stored draft. The comment text is seeded
                // from the collection's intro, and the image entity is added before the collection
                // entity so the image appears first.
                if (intent.hasExtra("imageUrl") && intent.hasExtra("collection")) {
                    collectionDraft = new CollectionDraftBoxVo();
                    collectionDraft.setCollectionVo(new Gson().fromJson(intent.getStringExtra("collection"), CollectionVo.class));
                    collectionDraft.setImageUrl(intent.getStringExtra("imageUrl"));
                    collectionDraft.setEditContent(collectionDraft.getCollectionVo().getIntro());
                    entities.add(new PublishEntity(1, collectionDraft.getImageUrl()));
                    entities.add(new PublishEntity(2, collectionDraft.getCollectionVo()));
                } else if (!TextUtils.isEmpty(k.a().c("DRAFT_BOX_COLLECTION"))) {
                    collectionDraft = new Gson().fromJson(k.a().c("DRAFT_BOX_COLLECTION"), CollectionDraftBoxVo.class);
                    entities.add(new PublishEntity(1, collectionDraft.getImageUrl()));
                    entities.add(new PublishEntity(2, collectionDraft.getCollectionVo()));
                } else {
                    finish();
                    return;
                }
                break;
            case 291:
                if (intent.hasExtra("imageUrl") && intent.hasExtra("blog")) {
                    blogDraft = new BlogDraftBoxVo();
                    // A new blog share starts with an empty comment, unlike a collection, which
                    // starts from its intro.
                    blogDraft.setEditContent("");
                    blogDraft.setBlogsBean(new Gson().fromJson(intent.getStringExtra("blog"), BlogsBean.class));
                    blogDraft.setImageUrl(intent.getStringExtra("imageUrl"));
                    entities.add(new PublishEntity(1, blogDraft.getImageUrl()));
                    entities.add(new PublishEntity(3, blogDraft.getBlogsBean()));
                } else if (!TextUtils.isEmpty(k.a().c("DRAFT_BOX_BLOG"))) {
                    blogDraft = new Gson().fromJson(k.a().c("DRAFT_BOX_BLOG"), BlogDraftBoxVo.class);
                    entities.add(new PublishEntity(1, blogDraft.getImageUrl()));
                    entities.add(new PublishEntity(3, blogDraft.getBlogsBean()));
                } else {
                    finish();
                    return;
                }
                break;
            case 289:
                // Flow 289 has no intent payload and depends only on the JSON under
                // DRAFT_BOX_LOOK. Each draft adds one image entity, so three drafts give three
                // images.
                if (!TextUtils.isEmpty(k.a().c("DRAFT_BOX_LOOK"))) {
                    looksDraft = new Gson().fromJson(k.a().c("DRAFT_BOX_LOOK"), LooksDraftBoxVo.class);
                    for (LooksDraftVo looksDraftVo : looksDraft.getDrafts()) {
                        entities.add(new PublishEntity(1, looksDraftVo.getImageUrl()));
                    }
                } else {
                    finish();
                    return;
                }
                break;
            case 293:
                if (intent.hasExtra("data")) {
                    // Flow 293 takes its draft from the "data" extra only and never reads the
                    // stored draft keys.
                    umediaId = intent.getStringExtra("umid");
                    looksDraft = new Gson().fromJson(intent.getStringExtra("data"), LooksDraftBoxVo.class);
                    for (LooksDraftVo looksDraftVo : looksDraft.getDrafts()) {
                        entities.add(new PublishEntity(1, looksDraftVo.getImageUrl()));
                    }
                } else {
                    finish();
                    return;
                }
                break;
            default:
                finish();
                return;
        }
    }

    private void loadTopicGroups() {
        PublishLooksTopicsVo discover = new PublishLooksTopicsVo();
        discover.setTitleId(R.string.searchFragment_discover);
        // subList(1, size - 1) drops the first and last popup from each list: for five popups it
        // keeps indices 1 to 3. Every list therefore needs at least two entries, or subList
        // throws.
        discover.setTopics(ZenmeTixApp.getInstance().getLooksPopupsFirst().subList(1, ZenmeTixApp.getInstance().getLooksPopupsFirst().size() - 1));
        topicGroups.add(discover);
        PublishLooksTopicsVo personality = new PublishLooksTopicsVo();
        personality.setTitleId(R.string.HomeTabInspiration_ColorPalette);
        personality.setTopics(ZenmeTixApp.getInstance().getLooksPopupsSecond().subList(1, ZenmeTixApp.getInstance().getLooksPopupsSecond().size() - 1));
        topicGroups.add(personality);
        PublishLooksTopicsVo power = new PublishLooksTopicsVo();
        power.setTitleId(R.string.HomeTabInspiration_ColorKnowhow);
        power.setTopics(ZenmeTixApp.getInstance().getLooksPopupsThird().subList(1, ZenmeTixApp.getInstance().getLooksPopupsThird().size() - 1));
        topicGroups.add(power);
    }

    private void initViews() {
        titleBar = findViewById(R.id.titlebar_ms);
        // The title is registered with this activity as its click listener, which is how right_tv
        // reaches submitPublish in onClick.
        titleBar.setSubtitle(R.string.PublishDialogActivity_Title).showBackButton(this)
                .setTitle(R.string.glb_elt_post, this).setTitleColor(getResources().getColor(R.color.black_pink));
        entityList = findViewById(R.id.entity_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.k(RecyclerView.HORIZONTAL);
        entityList.setLayoutManager(manager);
        entityList.setAdapter(new PublishEntityAdapter(entities));
        topicsList = findViewById(R.id.topics_recycler_view);
        topicsList.setLayoutManager(new LinearLayoutManager(this));
        topicsList.setAdapter(new TopicsAdapter(R.layout.item_look_topic, topicGroups));
        exitDialog = new DraftDialog(this, 2);
        // The dialog's buttons also report to onClick, through the cancel, release, save and
        // discard cases.
        exitDialog.setOnButtonClickListener(this);
        commentView = findViewById(R.id.commentEditView);
        if (publishType == 290) {
            commentView.setMyText(collectionDraft.getEditContent());
        } else if (publishType == 291) {
            commentView.setMyText(blogDraft.getEditContent());
        } else {
            // Flows 289 and 293 share looksDraft. The text is set only when it is non-empty,
            // leaving the view as inflated otherwise.
            if (!TextUtils.isEmpty(looksDraft.getEditContent()))
                commentView.setMyText(looksDraft.getEditContent());
        }
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the current text under "p"; request 263 comes back in onActivityResult
                // with result 264.
                startActivityForResult(new Intent(PublishActivity.this, EditMessageActivity.class)
                        .putExtra("p", commentView.getText().toString()), 263);
            }
        });
        findViewById(R.id.topicView).setOnClickListener(this);
        findViewById(R.id.atfriendsView).setOnClickListener(this);
    }

    private void submitPublish() {
        requestParts.clear();
        // These two parts go with every createPost call; each branch below adds its own id part.
        requestParts.put("typ", t40.a(n40.b("multipart/form-data"), "m"));
        requestParts.put("words", t40.a(n40.b("multipart/form-data"), commentView.getText().toString().trim()));
        if (publishType == 290) {
            requestParts.put("collection_id", t40.a(n40.b("multipart/form-data"), collectionDraft.getCollectionVo().getId()));
            // A URL without "http" is taken as a local file path and uploaded as the image part.
            // Otherwise no file is sent and the collection's own image URL goes in a "link" part.
            if (!collectionDraft.getImageUrl().contains("http")) {
                RequestHelper.createPost(createImagePart(collectionDraft.getImageUrl()), requestParts, new CallbackWrapper(new ResultCallback2<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject response) {
                        // On success the collection key is set to "", which restoreDraft's isEmpty
                        // check treats as having no draft.
                        k.a().b("DRAFT_BOX_COLLECTION", "");
                        p.a(R.string.publish_done_tip);
                        finish();
                    }

                    @Override
                    public void onError(String errorMsg) {

                    }
                }));
            } else {
                requestParts.put("link", t40.a(n40.b("multipart/form-data"), collectionDraft.getCollectionVo().getImageUrl()));
                RequestHelper.createPost(null, requestParts, new CallbackWrapper(new ResultCallback2<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject response) {
                        k.a().b("DRAFT_BOX_COLLECTION", "");
                        p.a(R.string.publish_done_tip);
                        finish();
                    }

                    @Override
                    public void onError(String errorMsg) {

                    }
                }));
            }
        } else if (publishType == 291) {
            requestParts.put("blogpost_id", t40.a(n40.b("multipart/form-data"), "" + blogDraft.getBlogsBean().getBid()));
            // The blog flow always uploads the image through createImagePart, so its imageUrl must
            // be a non-empty local path.
            RequestHelper.createPost(createImagePart(blogDraft.getImageUrl()), requestParts, new CallbackWrapper(new ResultCallback2<JsonObject>() {
                @Override
                public void onSuccess(JsonObject response) {
                    k.a().b("DRAFT_BOX_BLOG", "");
                    p.a(R.string.publish_done_tip);
                    finish();
                }

                @Override
                public void onError(String errorMsg) {

                }
            }));
        } else if (publishType == 293) {
            // Editing sends a plain string map through editPost instead of multipart parts, and
            // touches no draft key on success.
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("umedia_id", umediaId);
            requestParams.put("typ", "m");
            requestParams.put("words", commentView.getText().toString().trim());
            JsonArray jsonArray = new JsonArray();
            // Only the first draft's size and tags are sent; any further drafts in looksDraft are
            // ignored here.
            int originW = looksDraft.getDrafts().get(0).getWidth();
            int originH = looksDraft.getDrafts().get(0).getHeight();
            // Tag coordinates are sent relative to the image size
            for (TagVo tagVo : looksDraft.getDrafts().get(0).getTags()) {
                JsonObject jsonObject = new JsonObject();
                // Multiplying by 1.0f forces float division. A tag at x = 300 on a 600-pixel-wide
                // image is sent as 0.5, while int division would give 0.
                jsonObject.addProperty("x", tagVo.getX() * 1.0f / originW);
                jsonObject.addProperty("y", tagVo.getY() * 1.0f / originH);
                jsonObject.addProperty("position", tagVo.getPosition());
                jsonObject.addProperty("designer_name", tagVo.getDesignerName());
                jsonObject.addProperty("product_id", tagVo.getProductId());
                jsonArray.add(jsonObject);
            }
            requestParams.put("tags", jsonArray.toString());
            RequestHelper.editPost(requestParams, new CallbackWrapper(new ResultCallback2<JsonObject>() {
                @Override
                public void onSuccess(JsonObject response) {
                    p.a(R.string.PublishDialogActivity_LooksDone);
                    finish();
                }

                @Override
                public void onError(String errorMsg) {

                }
            }));
        } else {
            // Flow 289 does not wait for a response. The comment text is written back into the
            // draft, the draft JSON is passed to k.a().b under DRAFT_BOX_LOOK, and then
            // PostLooksService is started and the screen closes.
            looksDraft.setEditContent(commentView.getText().toString().trim());
            k.a().b("DRAFT_BOX_LOOK", new Gson().toJson(looksDraft));
            startService(new Intent(this, PostLooksService.class));
            finish();
        }
    }

    private o40.b createImagePart(String path) {
        // An empty or null path fails at once with NullPointerException, before any File is built.
        if (TextUtils.isEmpty(path)) {
            throw new NullPointerException("path == null");
        }
        File file = new File(path);
        t40 requestBody = t40.a(
                n40.b("application/octet-stream"), file);

        // The file is sent as the form field "image", named by its last path segment, with a
        // generic binary media type.
        return o40.b.a("image", file.getName(), requestBody);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Topic (3/4) and friend (5/6) results share this branch. The returned text is appended
        // after a space, or replaces an empty comment: "hi" plus "#x" gives "hi #x ".
        if ((requestCode == 3 && resultCode == 4) || (requestCode == 5 && resultCode == 6)) {
            String text = commentView.getText().toString().trim();
            String atFriends = data.getStringExtra("data");
            if (TextUtils.isEmpty(text)) {
                commentView.setMyText(atFriends + "");
            } else {
                commentView.setMyText(text + " " + atFriends + " ");
            }
        }
        if (requestCode == 263 && resultCode == 264) {
            // The message editor result replaces the whole text rather than appending, with one
            // trailing space added.
            commentView.setMyText(data.getStringExtra("data") + " ");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image_view:
                // Flow 293 never shows the dialog, so the save and discard cases below only run
                // for types 289 to 291.
                if (publishType == 293) {
                    finish();
                } else {
                    exitDialog.show();
                }
                break;
            case R.id.right_tv:
                submitPublish();
                break;
            case R.id.cancel_dialog_btn:
                exitDialog.dismiss();
                break;
            case R.id.release_dialog_btn:
                exitDialog.dismiss();
                // Releasing a look draft reopens EditTagActivity before this screen closes; the
                // other types just close.
                if (publishType == 289) {
                    startActivity(new Intent(this, EditTagActivity.class));
                }
                finish();
                break;
            case R.id.save_dialog_btn:
                switch (publishType) {
                    case 289:
                        // Each case writes the current trimmed comment into its draft and stores
                        // that draft's JSON under its own key; the next restoreDraft fallback
                        // reads it back.
                        looksDraft.setEditContent(commentView.getText().toString().trim());
                        k.a().b("DRAFT_BOX_LOOK", new Gson().toJson(looksDraft));
                        break;
                    case 290:
                        collectionDraft.setEditContent(commentView.getText().toString().trim());
                        k.a().b("DRAFT_BOX_COLLECTION", new Gson().toJson(collectionDraft));
                        break;
                    case 291:
                        blogDraft.setEditContent(commentView.getText().toString().trim());
                        k.a().b("DRAFT_BOX_BLOG", new Gson().toJson(blogDraft));
                        break;
                }
                exitDialog.dismiss();
                finish();
                break;
            case R.id.discard_dialog_btn:
                switch (publishType) {
                    case 289:
                        // Discarding sets the type's key to "", so restoreDraft finishes at once
                        // the next time no intent data is given.
                        k.a().b("DRAFT_BOX_LOOK", "");
                        break;
                    case 290:
                        k.a().b("DRAFT_BOX_COLLECTION", "");
                        break;
                    case 291:
                        k.a().b("DRAFT_BOX_BLOG", "");
                        break;
                }
                exitDialog.dismiss();
                finish();
                break;
            case R.id.topicView:
                startActivityForResult(new Intent(this, AddTopicActivity.class), 3);
                break;
            case R.id.atfriendsView:
                startActivityForResult(new Intent(this, AddFriendsActivity.class), 5);
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the dialog can keep the activity open instead
        // of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (publishType == 293) {
                finish();
            } else {
                exitDialog.show();
            }
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        firebaseAnalytics.setCurrentScreen(this, "post_look_preview_pgae {发布美搭预览页面}", null);
    }

    private class TopicsAdapter extends eg<PublishLooksTopicsVo, fg> {

        public TopicsAdapter(int layoutResId, List<PublishLooksTopicsVo> data) {
            super(layoutResId, data);
        }

        @Override
        protected void a(fg helper, PublishLooksTopicsVo item) {
            // Each row binds one topic group; its tags are rebuilt from item.getTopics() every
            // time the row is bound.
            helper.d(R.id.tips_tv, item.getTitleId());
            MyTagFlowLayout discoverLayout = helper.itemView.findViewById(R.id.topic_tfl);
            discoverLayout.setAdapter(new TagAdapter<LooksPopupVo>(item.getTopics()) {
                @Override
                public View getView(FlowLayout parent, int position, LooksPopupVo o) {
                    TextView each = (TextView) View.inflate(TopicsAdapter.this.x, R.layout.item_look_popular, null);
                    each.setText(o.getTitle());
                    return each;
                }
            });
            discoverLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // A tapped topic is appended like a topic-screen result: "hi" plus "Red" gives
                    // "hi Red ", and an empty comment gives "Red ".
                    String text = commentView.getText().toString().trim();
                    String topicText = item.getTopics().get(position).getTitle();
                    if (TextUtils.isEmpty(text)) {
                        commentView.setMyText(topicText + " ");
                    } else {
                        commentView.setMyText(text + " " + topicText + " ");
                    }
                    return true;
                }
            });
            helper.itemView.findViewById(R.id.look_topic_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the group's title resource id as "type". Request code 3 routes the
                    // result through the same onActivityResult branch as topicView.
                    startActivityForResult(new Intent(x, AddTopicActivity.class)
                            .putExtra("type", item.getTitleId()), 3);
                }
            });
        }
    }
}
