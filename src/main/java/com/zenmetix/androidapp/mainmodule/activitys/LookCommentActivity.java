/*
 * Shows the comments of one look, lets the current user post new ones, and offers user suggestions
 * while an @ or # tag is being typed. readIntent takes the look id, the comment count and an
 * optional opening comment from the intent. onCreate then either asks CommentPresenter for the
 * comments or seeds the list with that opening comment, and initViews wires both lists and the
 * input. mentionWatcher recolors tags and, when the cursor sits inside a tag, passes the tag text
 * to the presenter. onUsersLoaded fills usrList with suggestions, and onItemClick splices the
 * chosen one into the input at the cursor.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.activities.LooksFragmentActivity;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.CommentUsrBean;
import com.zenmetix.androidapp.mainmodule.bean2vo.CommentVo;
import com.zenmetix.androidapp.view.MSTitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.CommentUserAdapter;
import unnamed.CommentAdapter2;
import unnamed.CommentPresenter;
import unnamed.CommentUserCallback;

/**
 * Comment screen for one look. It lists the comments, posts new ones and suggests users while an @
 * or # tag is typed. Item clicks registered in initViews arrive in onItemClick and onItemChildClick below.
 */
public class LookCommentActivity extends BaseActivity implements CommentUserCallback,
        OnItemChildClickListener, OnItemClickListener
{
    private RecyclerView commentList;
    /**
     * Suggestion list under the input; it is set to GONE whenever no tag sits at the cursor.
     */
    private RecyclerView commentUsrList;
    private MSTitleBar titleBar;

    // user info
    private String usrName;
    /**
     * Details of the opening comment, filled only when the intent carries a "usrId" extra.
     */
    private String usrImage;
    private String usrComment;
    private String usrTime;
    private int usrType;

    /**
     * Built in readIntent only when "usrId" is present, otherwise null; sendComment copies its
     * comment id into each new comment.
     */
    private CommentVo subjectComment;

    /**
     * Backs commentAdapter, so the positions passed to onItemChildClick index into this list.
     */
    private ArrayList<CommentVo> comments = new ArrayList<>();
    private CommentAdapter2 commentAdapter;

    // look info
    private String commentId;

    /**
     * Created in onCreate before readIntent; used to load comments, load suggestions for a tag and
     * report a posted comment.
     */
    private CommentPresenter commentPresenter;
    /**
     * Taken from the "commentSum" extra with default 0; onCreate loads comments only when it is
     * above zero.
     */
    private int commentSum;

    // For Edit Text
    private EditText commentInput;
    /**
     * Enabled and red only while the input holds text; grey and disabled when it is empty.
     */
    private TextView sendButton;

    /**
     * Text of the tag being completed, including its leading @ or #. onItemClick relies on that leading
     * character being counted.
     */
    private String mentionKeyword;

    /**
     * Sends the current text, then clears the input, which runs mentionWatcher with empty text so
     * the button is disabled and the suggestions hidden, then hides the keyboard.
     */
    private View.OnClickListener sendClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            sendComment(commentInput.getText().toString());
            commentInput.setText("");
            KeyboardUtils.hideSoftInput(LookCommentActivity.this);
        }
    };

    /**
     * The fields below are scratch state, overwritten on every callback.
     */
    private TextWatcher mentionWatcher = new TextWatcher()
    {
        private int cursorPos;// 当前光标的位置
        private int textLength;
        private char[] textChars;
        // Filled in pairs by afterTextChanged: even entries are tag starts, odd entries are tag
        // ends.
        private List<Integer> tagIndexs = new ArrayList<>();
        private int tagLength;
        private boolean isInTag;
        private int spaceIndex;
        private int enterIndex;
        private int charAt;
        private int letterIndex;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        // Despite the parameter names, onTextChanged passes the positions of the last @ and the
        // last #. The keyword runs from the later of the two up to the cursor, so for "hi @an"
        // with the cursor at 6, @ is at 3, # is -1, and the keyword is "@an".
        private void showMention(String text, int spaceIndex, int enterIndex)
        {
            if(spaceIndex != -1 && enterIndex != -1){
                mentionKeyword = text.substring(Math.max(spaceIndex, enterIndex), cursorPos);
                commentPresenter.loadCommentUsers(mentionKeyword);
            }else if(spaceIndex != -1){
                mentionKeyword = text.substring(spaceIndex, cursorPos);
                commentPresenter.loadCommentUsers(mentionKeyword);
            }else if(enterIndex != -1){
                mentionKeyword = text.substring(enterIndex, cursorPos);
                commentPresenter.loadCommentUsers(mentionKeyword);
            }else {
                clearUsrList();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Keeps the send button in step with whether the input is empty.
            if(s.length() == 0){
                sendButton.setEnabled(false);
                sendButton.setClickable(false);
                sendButton.setTextColor(Color.GRAY);
            }else {
                sendButton.setEnabled(true);
                sendButton.setClickable(true);
                sendButton.setTextColor(Color.RED);
            }

            // Only the text before the cursor is examined, so suggestions follow the tag being
            // edited, not the last tag in the field.
            cursorPos = commentInput.getSelectionStart();
            String text = s.toString().substring(0, cursorPos);

            spaceIndex = text.lastIndexOf(" ");
            enterIndex = text.lastIndexOf("\n");
            charAt = text.lastIndexOf("@");
            letterIndex = text.lastIndexOf("#");

            // Each branch compares the last tag character with the last space or newline; a later
            // whitespace means the tag has ended, so suggestions are cleared. For "@an x", the
            // space at 3 is after the @ at 0, so the list clears.
            if(spaceIndex != -1 && enterIndex != -1){
                if(Math.max(charAt, letterIndex) < Math.max(spaceIndex, enterIndex)){
                    clearUsrList();
                    return;
                }

                showMention(text, charAt, letterIndex);
            }else if(spaceIndex != -1){
                if(Math.max(charAt, letterIndex) < spaceIndex){
                    clearUsrList();
                    return;
                }

                showMention(text, charAt, letterIndex);
            }else if(enterIndex != -1){
                if(Math.max(charAt, letterIndex) < enterIndex){
                    clearUsrList();
                    return;
                }

                showMention(text, charAt, letterIndex);
          }else {
                showMention(text, charAt, letterIndex);
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Old spans are removed first, so the coloring always reflects the current text only.
            ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
            for (int i = 0; i < spans.length; i++)
            {
                s.removeSpan(spans[i]);
            }

            textChars = s.toString().toCharArray();
            textLength = textChars.length;
            tagIndexs.clear();
            isInTag = false;
            // An @ or # opens a tag only when no tag is open, and a space or newline closes it. In
            // "a @bo c #x", starts are at 2 and 8 and an end is at 5.
            for (int i = 0; i < textLength; i++)
            {
                if(("@".equals(textChars[i] + "") || "#".equals(textChars[i] + "")) && !isInTag){
                    tagIndexs.add(i);
                    isInTag = true;
                }

                if(isInTag && (" ".equals(textChars[i] + "") || "\n".equals(textChars[i] + ""))){
                    tagIndexs.add(i);
                    isInTag = false;
                }
            }

            tagLength = tagIndexs.size();

            // An odd count means the last tag is unterminated, so it runs to the end of the text;
            // in the example 10 is added, giving spans [2,5) and [8,10).
            if(tagLength % 2 == 1){
                tagIndexs.add(s.length());
                tagLength++;
            }

            for (int i = 0; i < tagLength / 2; i++)
            {
                ForegroundColorSpan what = new ForegroundColorSpan(Color.parseColor("#507daf"));  // ? 是否放在循环里
                // Exclusive-exclusive spans do not stretch over text typed at either edge; the
                // next change recolors everything anyway.
                s.setSpan(what, tagIndexs.get(i * 2), tagIndexs.get(i * 2 + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    };

    private List<CommentUsrBean> usrList = new ArrayList<>();
    private CommentUserAdapter commentUsrAdapter;

    /**
     * Without an intent or an "id" extra the activity is finished.
     */
    private void readIntent()
    {
        Intent intent = getIntent();
        if(intent == null || !intent.hasExtra("id"))
        {
            finish();
            return;
        }

        commentId = intent.getStringExtra("id");
        commentSum = intent.getIntExtra("commentSum", 0);

        // Without "usrId" no opening comment is built and subjectComment stays null.
        if(!intent.hasExtra("usrId"))
        {
            return;
        }

        intent.getStringExtra("usrId");
        usrName = intent.getStringExtra("usrName");
        usrImage = intent.getStringExtra("usrImage");
        usrComment = intent.getStringExtra("usrComment");
        usrTime = intent.getStringExtra("usrTime");
        usrType = intent.getIntExtra("usrType", 0);

        subjectComment = new CommentVo();
        subjectComment.setComment(usrComment);
        subjectComment.setSubject(true);
        subjectComment.setImageUrl(usrImage);
        subjectComment.setName(usrName);
        subjectComment.setTime(usrTime);
        subjectComment.setUsrType(usrType);
    }

    /**
     * Hides the suggestion list and empties its data; it depends on commentUsrAdapter, which
     * initViews creates.
     */
    private void clearUsrList(){
        commentUsrList.setVisibility(View.GONE);
        usrList.clear();
        commentUsrAdapter.notifyDataSetChanged();
    }

    /**
     * The button starts disabled to match the empty input. The watcher is attached here, after
     * sendButton and the user adapter it touches have been set.
     */
    private void initViews()
    {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setSubtitle(R.string.str_comments);
        titleBar.showBackButton();

        // Comment List View
        commentList = findViewById(R.id.rv_pull);

        commentAdapter = new CommentAdapter2(R.layout.item_user_comment, comments);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        commentList.setAdapter(commentAdapter);

        // Comment Edit
        sendButton = findViewById(R.id.sendButton);
        sendButton.setEnabled(false);
        sendButton.setClickable(false);
        sendButton.setTextColor(Color.GRAY);
        sendButton.setOnClickListener(sendClickListener);


        commentInput = findViewById(R.id.commentInput);
        commentInput.addTextChangedListener(mentionWatcher);

        commentAdapter.setOnItemChildClickListener(this);

        // User List
        commentUsrList = findViewById(R.id.commentUsrList);
        commentUsrAdapter = new CommentUserAdapter(usrList);
        commentUsrList.setLayoutManager(new LinearLayoutManager(this));
        commentUsrList.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        commentUsrList.setAdapter(commentUsrAdapter);

        commentUsrAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_look_comment);
        // The presenter must exist before readIntent and loadComments; initViews runs last.
        commentPresenter = new CommentPresenter(this);

        readIntent();

        // A non-zero count loads the comments from the presenter; a zero count shows only the
        // opening comment.
        if(commentSum > 0) {
            commentPresenter.loadComments(30, 0, commentId);
        }else {
            comments.add(subjectComment);
        }

        initViews();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Reports this screen to analytics each time it comes to the front.
        analytics.setCurrentScreen(LookCommentActivity.this, "looks_comments_v {美搭评论页}", null);
    }

    /**
     * A non-empty result replaces the suggestions. A null or empty one only hides the list and
     * leaves the old entries in usrList.
     */
    @Override
    public void onUsersLoaded(List<CommentUsrBean> userList)
    {
        if(userList != null && userList.size() > 0){
            commentUsrList.setVisibility(View.VISIBLE);
            usrList.clear();
            usrList.addAll(userList);

            commentUsrAdapter.notifyDataSetChanged();
        }else {
            commentUsrList.setVisibility(View.GONE);
        }
    }

    /**
     * The comment is appended and shown at once, before it is reported with the look id. Its time
     * is the current clock formatted as "hh:mm:ss", and its name is the app's current user.
     */
    public void sendComment(String comment){
        CommentVo cmt = new CommentVo();
        if(subjectComment != null){
            cmt.setCommentId(subjectComment.getCommentId());
        }
        cmt.setComment(comment);
        cmt.setTime(new SimpleDateFormat("hh:mm:ss").format(new Date()));
        cmt.setSubject(false);
        cmt.setName(ZenmeTixApp.getInstance().getUser().getUsername());

        comments.add(cmt);
        commentAdapter.notifyDataSetChanged();

        commentPresenter.reportComment(commentId, comment);
    }

    // A suggested user was picked: complete the mention at the cursor
    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position)
    {
        // Drops as many leading characters of the suggestion text as were typed after the tag
        // character (keyword length minus 1), then appends a space. With keyword "@an" and
        // suggestion text "anna", two characters are dropped and "na " is inserted, giving "@anna
        // ".
        String selectedMention = usrList.get(position).getV().substring(mentionKeyword.length() - 1) + " ";
        // The text goes in at the selection end, where the typed tag stops; the cursor is then
        // placed after the inserted text and its space.
        int end = commentInput.getSelectionEnd();
        String text1 = commentInput.getText().toString().substring(0, end);
        String text2 = commentInput.getText().toString().substring(end);

        String text = text1 + selectedMention + text2;
        commentInput.setText(text);
        int cursorPos = text1.length() + selectedMention.length();
        commentInput.setSelection(cursorPos);
    }

    // Reply button, tag/mention or avatar clicked inside a comment
    @Override
    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position)
    {
        // Replying fills the input with "@name " and moves the cursor to the end, so typing
        // continues after the mention.
        if(view.getId() == R.id.img_reply){
            commentInput.setText("");
            commentInput.setText("@" + comments.get(position).getName() + " ");
            commentInput.setSelection(commentInput.getText().toString().length());
        }else if(view.getId() == R.id.tv_name){
            // A name view without a tag is ignored.
            if(view.getTag() == null){
                return;
            }

            String usrKey = view.getTag().toString();

            // A tag containing # opens the looks for that hash tag. Otherwise the first character
            // is dropped and the rest is sent as the user name.
            if(usrKey.contains("#")){
                LooksFragmentActivity.Launcher.startWithHashTag(LookCommentActivity.this, usrKey);
            }else{
                Intent intent = new Intent(this, UserClosetActivity.class);
                intent.putExtra("usrName", usrKey.substring(1));
                startActivity(intent);
            }
        }else if(view.getId() == R.id.commentUsrImage){
            // For an avatar, the comment's name is URL-decoded before it is passed on.
            Intent intent = new Intent(this, UserClosetActivity.class);
            intent.putExtra("usrName", com.blankj.utilcode.util.EncodeUtils.urlDecode(comments.get(position).getName()));
            startActivity(intent);
        }
    }
}
