/*
 * Shows the comment thread for one look, product or collection, which arrives as JSON in the
 * launching Intent. It lets the user post comments, reply, like, delete, and expand or collapse
 * reply threads. readIntentExtras picks the target and seeds `messages`, and initViews then hands
 * that list to the adapter. Presenter results come back through onMessagesLoaded, onRepliesLoaded
 * and onMessageSent, and each edits `messages` and refreshes the adapter. Replies live in the same
 * flat list, right after their parent row, so collapsing works on list positions. Typing "@" or
 * "#" opens a picker activity whose result is spliced into the input.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.g;
import com.blankj.utilcode.util.i;
import com.blankj.utilcode.util.n;
import com.blankj.utilcode.util.z;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean;
import com.zenmetix.androidapp.mainmodule.bean.LookBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;
import com.zenmetix.androidapp.mainmodule.bean.SheetOptionBean;
import com.zenmetix.androidapp.mainmodule.bean2vo.MessageVo;
import com.zenmetix.androidapp.view.MSTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CommentApi;
import unnamed.MessagesAdapter;
import unnamed.MessagesPresenter;
import unnamed.OptionSheet;
import unnamed.qt;
import unnamed.zt;

public class MessagesActivity extends BaseActivity implements zt, MessagesPresenter.Callback {

    private MSTitleBar titleBar;
    private RecyclerView recyclerView;
    private MessagesAdapter adapter;
    private TextView sendButton;
    private EditText inputEditText;
    /**
     * Built at field initialisation with this activity as its callback, so results arrive in the
     * Callback methods below.
     */
    private MessagesPresenter presenter = new MessagesPresenter(this);
    /**
     * readIntentExtras replaces this with a new list for product and collection targets, so it
     * must run before initViews passes the list to the adapter.
     */
    private ArrayList<MessageVo> messages= new ArrayList<>();
    private OptionSheet actionSheet;
    /**
     * Set when the more-options icon is tapped; the sheet listener reads the tapped message back
     * from it.
     */
    private SheetOptionBean<MessageVo> sheetOption;
    /**
     * Non-null while composing a reply: sendComment then posts a reply instead of a top-level
     * comment, and onMessageSent clears it after placing the reply.
     */
    private MessageVo replyTo;
    /**
     * readIntentExtras sets at most one of look, product and collection, because its branches are
     * exclusive; that one decides the target id and type code used when posting.
     */
    private LookBean look;
    private ProductBean product;
    private CollectionBean collection;
    /**
     * Synthetic first row built from the look; onMessagesLoaded re-adds it at the top after
     * clearing the list.
     */
    private MessageVo lookMessage;
    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            sendComment(inputEditText.getText().toString());
            // Clearing the hint also drops any reply target name that the reply option put there.
            inputEditText.setText("");
            inputEditText.setHint("");
            n.c(MessagesActivity.this);
        }
    };
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Empty input disables the send button and any text enables it, so an empty comment
            // cannot be sent.
            if(charSequence.length() == 0){
                sendButton.setEnabled(false);
                sendButton.setClickable(false);
                sendButton.setTextColor(Color.GRAY);
            }else{
                sendButton.setEnabled(true);
                sendButton.setClickable(true);
                sendButton.setTextColor(g.a(2131099895));
            }
            // count > 0 means characters were just inserted, so deleting back to a trailing "@" or
            // "#" does not reopen a picker. Request codes 5 and 3 are matched in onActivityResult.
            if(charSequence.toString().endsWith("@") && count > 0){
                startActivityForResult(new Intent(MessagesActivity.this, AddFriendsActivity.class), 5);
            } else if(charSequence.toString().endsWith("#") && count > 0){
                startActivityForResult(new Intent(MessagesActivity.this, AddTopicActivity.class), 3);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit and recolours the whole text, not just the changed part.
            highlightMentions(s);
        }
    };
    private OptionSheet.OptionSheetListener sheetListener = new OptionSheet.OptionSheetListener() {
        @Override
        public void onOptionSelected(SheetOptionBean.OptionBean optionBean) {
            MessageVo messageVo = sheetOption.getData();
            messages.indexOf(messageVo);
            // Options are matched by their displayed text against string resources; only a match
            // on the second resource deletes, both through the presenter and locally.
            if(optionBean.getTxt().equals(getResources().getString(2131886260)))
            {

            }
            else
            {
                if(optionBean.getTxt().equals(getResources().getString(2131886249)))
                {
                    presenter.deleteMessage(messageVo);
                    // The row is removed locally right away, without waiting for a presenter
                    // result.
                    messages.remove(messageVo);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * A pending reply takes priority over the page target, so a reply is posted against the
     * parent's msgCid even on a product or collection page. Otherwise the checks run look, then
     * product, then collection, and each has its own type code.
     */
    private void sendComment(String message){
        if (progressHud != null){
            progressHud.l();
        }
        if(replyTo != null){
            int msgCid = replyTo.getMsgCid();
            presenter.postReply(msgCid + "", message);
        }else if(look != null){
            presenter.postMessage(look.getUmid(), message, "um");
        } else if(product != null){
            presenter.postMessage(product.getPid() + "", message, "pd");
        } else if(collection != null){
            presenter.postMessage(collection.getId() + "", message, "cl");
        }
    }
    /**
     * Checks the product, collection and look extras in that order and uses only the first one
     * present. The product and collection paths also need the MESSAGES extra as a JSON list. A
     * missing or empty extra returns early, before loadMessages is called.
     */
    private void readIntentExtras(){
        if(getIntent() == null){
            finish();
        } else if(getIntent().hasExtra("com.zenmetix.android.extra.PRODUCT")){
            String productString = getIntent().getStringExtra("com.zenmetix.android.extra.PRODUCT");
            if(productString == null || productString.isEmpty()) return;
            Gson gson = new Gson();
            product = gson.fromJson(productString, ProductBean.class);
            String messagesString = getIntent().getStringExtra("com.zenmetix.android.extra.MESSAGES");
            if(messagesString == null || messagesString.isEmpty()) return;
            // The TypeToken keeps the generic List<MessageVo> type, which Gson cannot get from a
            // plain class literal.
            messages = gson.fromJson(messagesString, new TypeToken<List<MessageVo>>(){}.getType());
            presenter.loadMessages(0, product.getPid() + "", "pd");

        } else if(getIntent().hasExtra("com.zenmetix.android.extra.COLLECTION")){
            String collectionString = getIntent().getStringExtra("com.zenmetix.android.extra.COLLECTION");
            if(collectionString == null || collectionString.isEmpty()) return;
            Gson gson = new Gson();
            collection = gson.fromJson(collectionString, CollectionBean.class);
            String messagesString = getIntent().getStringExtra("com.zenmetix.android.extra.MESSAGES");
            if(messagesString == null || messagesString.isEmpty()) return;
            messages = gson.fromJson(messagesString, new TypeToken<List<MessageVo>>(){}.getType());
            presenter.loadMessages(0, collection.getId() + "", "cl");

        }else if(getIntent().hasExtra("com.zenmetix.android.extra.LOOK_BEAN")){
            String lookString = getIntent().getStringExtra("com.zenmetix.android.extra.LOOK_BEAN");
            if(lookString == null || lookString.isEmpty()) return;
            Gson gson = new Gson();
            look = gson.fromJson(lookString, LookBean.class);
            // The look path reads no MESSAGES extra; it starts the list with the look row and
            // waits for loadMessages.
            lookMessage = new MessageVo(look);
            messages.add(lookMessage);
            presenter.loadMessages(0, look.getUmid(), "um");
        }
    }

    // collapses the shown reply thread below the given message
    private void removeReplies(MessageVo message){
        // Walks down one level per pass. Each pass finds the span of rows whose parent cid equals
        // the current message's msgCid, collects it, and continues from the span's last row.
        // Example: rows A, r1, r2, r2a, r2b with r2a and r2b under r2. Pass one collects r1..r2
        // (positions 1–2), and pass two starts at r2 and collects r2a..r2b. Rows sitting inside a
        // span, such as replies shown under r1, are collected with it.
        List<MessageVo> removedItems = new ArrayList<>();
        int startPosition = -1, endPosition = -1;
        while (message.getRepliedMessages().size() > 0){
            startPosition = endPosition = -1;
            for(int index = 0; index < messages.size(); index++){
                if(messages.get(index).getParentMessage() != null && messages.get(index).getParentMessage().getCid() == message.getMsgCid()){
                    if(startPosition == -1){
                        startPosition = index;
                    }else{
                        startPosition = Math.min(index, startPosition);
                    }
                    if(endPosition == -1){
                        endPosition = index;
                    }else {
                        endPosition = Math.max(index, endPosition);
                    }
                }
            }
            // the replies of this message are not shown
            if(startPosition == -1)

                break;
            // subList's end is exclusive, hence endPosition + 1 for a span longer than one row.
            if(startPosition == endPosition && startPosition != -1){
                removedItems.add(messages.get(endPosition));
            }else {
                removedItems.addAll(messages.subList(startPosition, endPosition + 1));
            }

            // startPosition never exceeds endPosition, so this is the span's last row; deeper
            // replies shown later sit after it.
            message = messages.get(Math.max(startPosition, endPosition));

            if(message.getRepliedMessages().size() <= 0)

                break;
        }

        // Removal happens once, after the walk, so positions found in later passes still refer to
        // the unchanged list.
        messages.removeAll(removedItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Works on the trimmed text. Empty input becomes the mention plus a space. Otherwise a
     * trailing "@" or "#" that opened the picker is dropped before appending, so "hi @" becomes
     * "hi " followed by the mention, with the cursor at the end.
     */
    private void insertMention(String mention){
        String commentString = inputEditText.getText().toString().trim();
        if(TextUtils.isEmpty(commentString)){
            inputEditText.setText(mention.trim() + " ");
        } else {
            if(commentString.endsWith("@") || commentString.endsWith("#")){
                commentString = commentString.substring(0, commentString.length()-1);
            }
            commentString += mention;
            inputEditText.setText(commentString);
            inputEditText.setSelection(commentString.length());
        }

    }
    // colorize @mentions and #topics
    private void highlightMentions(Editable s) {
        // remove previous coloring
        ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
        // Every existing foreground colour span is removed before recolouring, so stale highlights
        // from earlier edits do not remain.
        for (int index = spans.length; index-- > 0; )
            s.removeSpan(spans[index]);
        //find and color all words starting with a '@' or '#', containing letters, numbers, underscores and dots and followed by whitespace

        Pattern pattern = Pattern.compile("(@|#)[\\p{L}0-9_〜ー.]+\\s");
        Matcher matcher = pattern.matcher(s.toString());
        while (matcher.find()) {
            ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(2131099896));

            s.setSpan(fcs, matcher.start(), matcher.end(), 0);
        }
    }

    /**
     * Expects readIntentExtras to have run, because the adapter is constructed with whatever
     * `messages` holds at this point.
     */
    private void initViews(){

        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(2131886340);
        titleBar.showBackButton();

        recyclerView = findViewById(R.id.rv_comments);
        adapter = new MessagesAdapter(2131558674, messages);
        adapter.g(R.id.iv_more_options,R.id.tv_user,R.id.iv_comment_user_avatar, R.id.reply_option, R.id.like_option, R.id.tv_view_replies);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        sendButton = findViewById(R.id.tv_send);
        // The send button starts disabled to match the empty input, since the watcher reacts only
        // to later edits.
        sendButton.setEnabled(false);
        sendButton.setClickable(false);
        sendButton.setTextColor(Color.GRAY);
        sendButton.setOnClickListener(sendClickListener);
        inputEditText = findViewById(R.id.et_input);
        inputEditText.addTextChangedListener(textWatcher);
        adapter.r0(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558435);
        // Order matters: the intent is read before views are built so the adapter gets the list
        // readIntentExtras chose.
        readIntentExtras();
        initViews();
    }

    @Override
    public void s0(qt baseQuickAdapter, View view, int position) {
        // Dispatches on the id of the tapped child view within the row at position.
        MessageVo item = messages.get(position);
        if(view.getId() == R.id.iv_more_options){
            sheetOption = new SheetOptionBean<>(3847, item);
            actionSheet = new OptionSheet(this, sheetOption);
            actionSheet.setOptionSheetListener(sheetListener);
            actionSheet.show();
        }else if(view.getId() == R.id.tv_user){
            // A tag starting with "#" opens nothing, a leading "@" is stripped before the username
            // lookup, and any other tag is used as is.
            if(view.getTag() == null) return;
            String tagString = view.getTag().toString();
            if (tagString.startsWith("#")){

            } else {
                if (tagString.startsWith("@")) {
                    UserAccountActivity.startWithUsername(this, i.a(tagString.substring(1)));
                } else {
                    UserAccountActivity.startWithUsername(MessagesActivity.this, i.a(tagString));
                }
            }
        }else if(view.getId() == R.id.iv_comment_user_avatar){
            UserAccountActivity.startWithUsername(this, i.a(messages.get(position).getUsername()));
        }else if(view.getId() == R.id.like_option){
            // Likes only go one way here: an already liked row returns. Otherwise the flag and
            // count change and the row redraws before the API call, so the display does not wait
            // for the request.
            if(item.isLiked()){
                return;
            }
            item.setLiked(true);
            item.setLikeCount(item.getLikeCount() + 1);
            baseQuickAdapter.notifyItemChanged(position);
            CommentApi.likeMessage(item.getMsgCid());
        }else if(view.getId() == R.id.reply_option){
            // The next send posts a reply to this item; the hint shows a prefix plus the username
            // so the user sees the target.
            replyTo = item;
            inputEditText.setText("");
            inputEditText.setHint(String.format("%s%s", z.b(2131886692), item.getUsername()));
            inputEditText.setSelection(inputEditText.getText().toString().length());
            inputEditText.setFocusable(true);
        }else if(view.getId() == R.id.tv_view_replies){
            // Collapsing removes rows locally. Expanding asks the presenter, which answers in
            // onRepliesLoaded.
            if(item.isShowComments()){
                item.setShowComments(false);
                removeReplies(item);
            } else {
                if (progressHud != null) {
                    progressHud.l();
                }
                presenter.loadReplies(messages.get(position));
            }

        }
    }

    @Override
    public void onMessagesLoaded(List<MessageVo> list) {
        if(progressHud != null){
            progressHud.i();
        }
        // Replaces the whole list, keeping the look row first when there is one.
        messages.clear();
        if(lookMessage != null){
            messages.add(lookMessage);
        }
        messages.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRepliesLoaded(MessageVo message, List<MessageVo> subMessages) {
        if(progressHud != null){
            progressHud.i();
        }
        // If the parent row is no longer in the list, the loaded replies are not shown.
        int index = messages.indexOf(message);
        if(-1 != index){
            messages.addAll(index + 1, subMessages);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMessageSent(MessageVo message) {
        if(progressHud != null){
            progressHud.i();
        }
        // A new reply goes directly under its parent, ahead of replies already shown there; for
        // example, a parent at 3 puts the reply at 4. Top-level comments go to the end.
        if(replyTo != null){
            int index = messages.indexOf(replyTo);
            if(index != -1){
                messages.add(index + 1, message);
            }
            replyTo = null;
        }else {
            messages.add(message);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen name on every resume, not just the first.
        firebaseAnalytics.setCurrentScreen(this, "look_comments_page", null);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3 with result 4 and request 5 with result 6 both insert the "data" extra into
        // the input; other combinations are ignored.
        if (requestCode == 3 && resultCode == 4) {
            insertMention(data.getStringExtra("data"));
        } else if(requestCode == 5 && resultCode == 6) {
            insertMention(data.getStringExtra("data"));
        }
    }
}
