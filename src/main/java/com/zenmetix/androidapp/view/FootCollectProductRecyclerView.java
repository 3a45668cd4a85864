/*
 * A combined view that shows a two-column staggered feed of looks and collections with paging,
 * plus a question-and-answer list headed by a fixed prompt entry. The caller registers a
 * LoadMoreListener and then feeds pages through appendItems; the stored item count and cursor are
 * handed back on the next load-more. Taps on feed cards open a blog page, a collection or a look
 * detail screen, and child taps handle the more-actions sheet, following and opening a user
 * profile. setQuestions replaces the question list, and a tap on any of its rows opens the
 * messages screen. items is package-visible so SheetOptionListener can remove a deleted look from
 * the feed.
 */
package com.zenmetix.androidapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.mainmodule.activities.CollectionActivity;
import com.zenmetix.androidapp.mainmodule.activities.LookDetailActivity;
import com.zenmetix.androidapp.mainmodule.activities.MessagesActivity;
import com.zenmetix.androidapp.mainmodule.activities.SignInActivity;
import com.zenmetix.androidapp.mainmodule.activities.UserAccountActivity;
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfBrowserActivity;
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean;
import com.zenmetix.androidapp.mainmodule.bean.SheetOptionBean;
import com.zenmetix.androidapp.mainmodule.bean2vo.LookBeanVo;
import com.zenmetix.androidapp.mainmodule.bean2vo.MessageVo;
import com.zenmetix.androidapp.mainmodule.entitys.QuestionAnswerEntity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BagItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import unnamed.FeedAdapter;
import unnamed.ImageLoader;
import unnamed.LinkMovementHelper;
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls;
import unnamed.MoreActionsSheet;
import unnamed.ResourceUtils;
import unnamed.ResponseCallback;
import unnamed.UserApi;

public class FootCollectProductRecyclerView extends RelativeLayout {
    /**
     * Shared with FeedAdapter, so changes here show after the adapter is notified.
     */
    List<BagItem> items = new ArrayList<>();
    private TextView summaryText;
    private RecyclerView mainList;
    private FeedAdapter mainAdapter;
    private QuestionAnswerAdapter questionAdapter;
    /**
     * Zero means no page has been shown yet, which makes the next appendItems reset the feed.
     */
    private int itemCount = 0;
    /**
     * Cursor from the last page, passed back when more items are requested.
     */
    private String nextCursor = "";
    private LoadMoreListener loadMoreListener;
    private TextView headerTitle;
    private LinearLayout footerLayout;
    /**
     * Shared with questionAdapter; it is refilled in place so the adapter keeps the same list.
     */
    private List<BagItem> questionItems = new ArrayList<>();
    private List<MessageVo> messages = new ArrayList<>();
    private CollectionBean collection;
    private RecyclerView questionList;
    @SuppressLint("NonConstantResourceId")
    private final OnItemChildClickListener itemClickListener = this::onChildViewClick;


    public FootCollectProductRecyclerView(Context context) {
        super(context);
        initViews();
    }

    public FootCollectProductRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FootCollectProductRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_foot_collect_products, this);
        headerTitle =  findViewById(R.id.btn_more);
        summaryText = findViewById(R.id.tv_section_title);
        footerLayout = findViewById(R.id.ll_view_more_items);

        mainList = findViewById(R.id.recycle_view);
        mainList.setBackgroundColor(0xffffffff);
        mainList.setPadding(4,0,4,15);
        mainAdapter = new FeedAdapter(items);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mainList.setLayoutManager(layoutManager);
        mainList.setAdapter(mainAdapter);
        mainList.setFocusableInTouchMode(false);
        // Child clicks are reported only for these view ids.
        mainAdapter.addChildClickViewIds(R.id.user_account_btn_follow,R.id.rly_user_info,R.id.tv_name,R.id.btn_more);
        mainAdapter.setOnItemClickListener(this::onMainItemClick);
        mainAdapter.setOnItemChildClickListener(itemClickListener);
        // When the user scrolls to the end, the load-more module calls onLoadMore.
        mainAdapter.getLoadMoreModule().setEnableLoadMore(true);
        mainAdapter.getLoadMoreModule().setOnLoadMoreListener(this::onLoadMore);
        questionItems.clear();
        // The default prompt entry is added so the question list shows something before
        // setQuestions is called.
        questionItems.add(new QuestionAnswerEntity(ResourceUtils.getString(R.string.product_qa_default_question), ResourceUtils.getString(R.string.product_qa_default_answer)));
        questionList =  findViewById(R.id.recycle_view_qa);
        questionAdapter = new QuestionAnswerAdapter(questionItems);
        questionAdapter.setOnItemClickListener(this::onQuestionItemClick);
        questionList.setLayoutManager(new LinearLayoutManager(getContext()));
        questionList.setAdapter(questionAdapter);

    }

    private void onMainItemClick(BaseQuickAdapter adapter, View view, int i) {
        BagItem item = items.get(i);
        // Type 0 items are LookBeanVo and open a blog page, a collection or a look detail, checked
        // in that order; any other type is serialized whole as a collection.
        if(item.getItemType()==0){
            LookBeanVo lookBeanVo = (LookBeanVo) item;
            if(lookBeanVo.getBlog()!=null) {
                // The blog id is turned into a string by appending it to "".
                WebViewOfBrowserActivity.Companion.launch(getContext(), ZenmeTixUrls.getBlogUrl(lookBeanVo.getBlog().getBid() + ""));
            }else if(lookBeanVo.getCollection()!=null){
                Intent intent = new Intent(getContext(), CollectionActivity.class);
                intent.putExtra("com.zenmetix.android.extra.COLLECTION", new Gson().toJson(lookBeanVo.getCollection()));
                getContext().startActivity(intent);
            }else{
                Intent intent = new Intent(getContext(), LookDetailActivity.class);
                intent.putExtra("com.zenmetix.android.extra.LOOK_BEAN", new Gson().toJson(lookBeanVo.getLookBean()));
                getContext().startActivity(intent);
            }
        }else{
            Intent intent = new Intent(getContext(), CollectionActivity.class);
            intent.putExtra("com.zenmetix.android.extra.COLLECTION", new Gson().toJson(item));
            getContext().startActivity(intent);
        }
    }

    /**
     * setOnSimilarMediaLoadMoreListener must have been called before load-more fires, since the
     * listener is used without a check.
     */
    private void onLoadMore() {
        loadMoreListener.loadMore(itemCount,nextCursor);
    }

    /**
     * Every row opens the same screen, carrying the collection and messages from the last
     * setQuestions call as JSON.
     */
    private void onQuestionItemClick(BaseQuickAdapter adapter,View view, int i) {
        Intent intent = new Intent(getContext(), MessagesActivity.class);
        intent.putExtra("com.zenmetix.android.extra.COLLECTION", new Gson().toJson(collection));
        intent.putExtra("com.zenmetix.android.extra.MESSAGES", new Gson().toJson(messages));
        getContext().startActivity(intent);
    }

    /**
     * itemCountStr is only shown in the summary header on the first page; the paging count comes
     * from the list size.
     */
    public void appendItems(String itemCountStr, List<BagItem> items, String nextCursor) {
        // First page: show the header and start a fresh list
        if(itemCount==0) {
            summaryText.setText(getResources().getString(R.string.product_qa_summary,itemCountStr));
            summaryText.setVisibility(View.VISIBLE);
            mainList.setVisibility(View.VISIBLE);
            this.items.clear();
        }
        // An empty page tells the load-more module there is nothing more; otherwise it marks this
        // load complete so the next one can fire.
        if(items.isEmpty()){
            mainAdapter.getLoadMoreModule().loadMoreEnd(true);
        }else{
            mainAdapter.getLoadMoreModule().loadMoreComplete();
        }
        this.items.addAll(items);
        // itemCount becomes the total held, for example 20 after a first page of 20 and 40 after a
        // second. If the first page is empty it stays 0, so the next call is again treated as the
        // first page.
        itemCount = this.items.size();
        this.nextCursor = nextCursor;
        mainAdapter.notifyDataSetChanged();

    }
    private void onChildViewClick(BaseQuickAdapter adapter, View view,int i) {
        BagItem item = items.get(i);
        switch (view.getId()){
            // A signed-out user is sent to sign-in instead of seeing the sheet.
            case R.id.btn_more:
                if (!ZenmeTixApp.getInstance().isLoggedIn()) {
                    getContext().startActivity(new Intent(getContext(), SignInActivity.class));
                    return;
                }
                if(item.getItemType()==0){
                    // The sheet is only offered for looks; for other item types the tap does
                    // nothing after the sign-in check.
                    SheetOptionBean<LookBeanVo> postOptionBean = new SheetOptionBean<>(3842);
                    postOptionBean.setData((LookBeanVo) item);
                    MoreActionsSheet sheet = new MoreActionsSheet(getContext(), postOptionBean);
                    sheet.show();
                    // The listener keeps the item and adapter so a delete can remove that item
                    // from the feed and redraw it.
                    sheet.setOptionSheetListener(new SheetOptionListener(this,postOptionBean,item,adapter));
                }
                break;
            case R.id.user_account_btn_follow:
                if (!ZenmeTixApp.getInstance().isLoggedIn()) {
                    getContext().startActivity(new Intent(getContext(), SignInActivity.class));
                    return;
                }
                // Follow state and user id are read from LookBeanVo or CollectionBean depending on
                // the item type.
                boolean isFollow = item.getItemType()==0? ((LookBeanVo)item).isFollowing():((CollectionBean)item).getFollowing();
                int uid = item.getItemType()==0? ((LookBeanVo)item).getUid():((CollectionBean)item).getUserid();
                // Only a user not yet followed is followed; a tap on someone already followed does
                // nothing. The local flag flips and the list redraws before the request is sent,
                // and nothing here reverts it.
                if(!isFollow){
                    if(item.getItemType()==0){
                        ((LookBeanVo)item).setFollowing(true);
                    }else{
                        ((CollectionBean)item).setFollowing(true);
                    }
                    adapter.notifyDataSetChanged();
                    UserApi.updateFollow(""+uid,"follow",new ResponseCallback<>(null));
                }
                break;
            case R.id.imv_avatar:
            case R.id.rly_user_info:
            case R.id.tv_name:
                // The profile is opened by user name, taken from the look or the collection
                // depending on type.
                String uName = item.getItemType()==0? ((LookBeanVo)item).getUserName():((CollectionBean)item).getLsuname();
                UserAccountActivity.Launcher.startByUserName(getContext(),uName);
                break;

        }
    }
    public void setOnSimilarMediaLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * The listener is attached to the btn_more view found in initViews, which is shown along with
     * the footer.
     */
    public void showFooter(OnClickListener listener) {
        footerLayout.setVisibility(View.VISIBLE);
        headerTitle.setOnClickListener(listener);
    }
    public void hideFooter() {
        footerLayout.setVisibility(GONE);
    }

    /**
     * Builds the default prompt entry followed by one entry per message in order, then copies them
     * into the shared questionItems. The collection and messages are kept for onQuestionItemClick.
     */
    public void setQuestions(CollectionBean collection, List<MessageVo> qaMessageVos) {
        List<BagItem> items = new ArrayList();
        items.add(new QuestionAnswerEntity(ResourceUtils.getString(R.string.product_qa_default_question), ResourceUtils.getString(R.string.product_qa_default_answer)));
        messages = qaMessageVos;
        for (MessageVo qaMessageVo: messages
             ) {
            items.add(new QuestionAnswerEntity(qaMessageVo));
        }
        this.collection = collection;
        questionItems.clear();
        questionItems.addAll(items);
        questionAdapter.notifyDataSetChanged();
    }

    public static class QuestionAnswerAdapter extends BaseMultiItemQuickAdapter<BagItem, BaseViewHolder> {
        public QuestionAnswerAdapter(List<BagItem> items) {
            super(items);
            // Type 10 uses the header layout and type 11 the message layout; other types have no
            // layout registered here.
            addItemType(10, R.layout.item_qa_header);
            addItemType(11, R.layout.item_qa_message);
        }

        @Override
        protected void convert(BaseViewHolder helper, BagItem item) {
            // Header entries only set the title and the input hint.
            if (item.getItemType() == 10) {
                QuestionAnswerEntity qaEntity = (QuestionAnswerEntity) item;
                TextView titleTx = helper.getView(R.id.tv_pdt_detail_qa_title);
                titleTx.setText(qaEntity.getTitle());
                TextView hintTx = helper.getView(R.id.btn_input_qa);
                hintTx.setText(qaEntity.getHint());

            }else  if (item.getItemType() == 11) {
                QuestionAnswerEntity qaEntity = (QuestionAnswerEntity) item;
                MessageVo qaMessageVo = qaEntity.getQaMessageVo();
                TextView userNameTx = helper.getView(R.id.tv_username);
                userNameTx.setText(qaMessageVo.getUsername());

                TextView tvSaleTime = helper.getView(R.id.tv_time);
                tvSaleTime.setText(qaMessageVo.getTimeFormat());

                ImageView ivAuthorIcon = helper.getView(R.id.iv_avatar);
                ImageLoader.loadImage(getContext(), ivAuthorIcon, qaMessageVo.getUserIconUrl());

                // The user type value is used directly as a drawable resource id.
                helper.setImageResource(R.id.iv_user_type,qaMessageVo.getUserType());
                AppCompatTextView tvBody = helper.getView(R.id.tv_message_content);
                tvBody.setText(qaMessageVo.getCommentTextSpanBuilder());
                tvBody.setMovementMethod(LinkMovementHelper.getInstance());
                TextView tvLikeCount = helper.getView(R.id.btn_like);
                // A like count of zero or less leaves the text blank, leaving just the heart icon.
                tvLikeCount.setText(qaMessageVo.getLikeCount()>0?""+qaMessageVo.getLikeCount():"");
                Drawable drawable = ResourcesCompat.getDrawable(getContext().getResources(), qaMessageVo.isLiked()? R.drawable.ic_heart_filled: R.drawable.ic_heart_outline, null);
                tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                // The replies button shows only when there are comments; isShowComments picks
                // between two format strings, both filled with the count.
                if(qaMessageVo.getCommentCount()>0){
                    if(qaMessageVo.isShowComments()) {
                        ((TextView) helper.getView(R.id.btn_view_replies)).setText(String.format(ResourceUtils.getString(R.string.product_qa_answer_count),qaMessageVo.getCommentCount()));
                    }else{
                        ((TextView) helper.getView(R.id.btn_view_replies)).setText(String.format(ResourceUtils.getString(R.string.product_qa_answer_count_one),qaMessageVo.getCommentCount()));
                    }
                    helper.getView(R.id.btn_view_replies).setVisibility(VISIBLE);
                }else{
                    helper.getView(R.id.btn_view_replies).setVisibility(GONE);
                }

                helper.getView(R.id.v_left_view).setVisibility(qaMessageVo.getParentMessage()!=null?View.VISIBLE:GONE);
                // Replies show a reply-to label made of the localized prefix followed by the
                // parent message's user name.
                if (qaMessageVo.getParentMessage()!=null) {
                    helper.getView(R.id.v_left_view).setVisibility(View.VISIBLE);
                    helper.getView(R.id.tv_reply_to_name).setVisibility(View.VISIBLE);
                    TextView replayUserNameTx = helper.getView(R.id.tv_reply_to_name);
                    replayUserNameTx.setText(String.format("%s%s",ResourceUtils.getString(R.string.product_qa_reply_to),qaMessageVo.getParentMessage().getLsuname()));
                }else{
                    helper.getView(R.id.v_left_view).setVisibility(View.GONE);
                    helper.getView(R.id.tv_reply_to_name).setVisibility(View.GONE);
                }
                // The look's head message hides the like, reply and more buttons.
                if(qaMessageVo.isLookHeadMessage()){
                    helper.getView(R.id.btn_like).setVisibility(View.GONE);
                    helper.getView(R.id.btn_reply).setVisibility(View.GONE);
                    helper.getView(R.id.btn_more_action).setVisibility(View.GONE);
                }else{
                    helper.getView(R.id.btn_like).setVisibility(View.VISIBLE);
                    helper.getView(R.id.btn_reply).setVisibility(View.VISIBLE);
                    helper.getView(R.id.btn_more_action).setVisibility(View.VISIBLE);
                }
            }
        }
    }
    /**
     * Asks the owner for the next page, given how many items are held and the cursor from the last
     * page.
     */
    public interface LoadMoreListener {
        void loadMore(int itemCount,String nextCursor);
    }

}
