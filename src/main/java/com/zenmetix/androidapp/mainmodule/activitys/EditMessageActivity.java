/*
 * Edits message text that supports @ and # mentions. A watcher recolours every mention run and,
 * while the cursor sits inside one, sends the text from its trigger character to the cursor to
 * CommentPresenter2. The presenter's users come back through onCommentUsers into a suggestion
 * list. Tapping a suggestion splices it into the text at the cursor. Done returns the trimmed text
 * with result code 264; every click handled here closes the screen.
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

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.e;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.CommentUsrBean;
import com.zenmetix.androidapp.view.MSTitleBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseQuickAdapter;
import unnamed.CommentAdapter;
import unnamed.CommentPresenter2;
import unnamed.CommentUsersCallback;

public class EditMessageActivity extends BaseActivity implements CommentUsersCallback, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private RecyclerView mentionList;
    private EditText messageInput;
    private List<CommentUsrBean> mentionUsers = new ArrayList<>();
    private CommentAdapter mentionAdapter;
    private CommentPresenter2 mentionPresenter;
    private MSTitleBar titleBar;
    private TextWatcher mentionWatcher = new TextWatcher() {
        private int cursor;
        private String textBeforeCursor;
        private int lastSpace;
        private int lastNewline;
        private int lastAt;
        private int lastHash;
        // Alternating start and end offsets of mention runs, rebuilt on each edit.
        private List<Integer> mentionPositions = new ArrayList<>();
        private int charCount;
        private char[] chars;
        private boolean inMention;
        private int spanCount;

        // The query runs from the later of the last @ or # up to the cursor and includes that
        // character. For "hi @jo" with the cursor at 6, @ sits at 3 and the query is "@jo". With
        // neither character present, the list is hidden.
        private void updateMentionQuery(String text, int last, int lastHash2) {
            if (last != -1 && lastHash2 != -1) {
                mentionQuery = text.substring(Math.max(last, lastHash2), cursor);
                mentionPresenter.loadComments(mentionQuery);
            } else if (last != -1) {
                mentionQuery = text.substring(last, cursor);
                mentionPresenter.loadComments(mentionQuery);
            } else if (lastHash2 != -1) {
                mentionQuery = text.substring(lastHash2, cursor);
                mentionPresenter.loadComments(mentionQuery);
            } else {
                hideMentions();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Old colour spans are removed first so text that stopped being a mention loses its
            // colour.
            ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
            for (int i = 0; i < spans.length; i++) {
                s.removeSpan(spans[i]);
            }
            chars = s.toString().toCharArray();
            charCount = chars.length;
            mentionPositions.clear();
            inMention = false;
            for (int i = 0; i < charCount; i++) {
                if (("" + chars[i]).equals("@") || ("" + chars[i]).equals("#")) {
                    if (!inMention) {
                        mentionPositions.add(i);
                        inMention = true;
                    }
                }
                if (inMention && (("" + chars[i]).equals(" ") || ("" + chars[i]).equals("\n"))) {
                    mentionPositions.add(i);
                    inMention = false;
                }
            }
            spanCount = mentionPositions.size();
            // An odd count means the last run is still open, so it extends to the end of the text.
            if (spanCount % 2 == 1) {
                mentionPositions.add(s.length());
                spanCount++;
            }
            for (int i = 0; i < spanCount / 2; i++) {
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#507daf"));
                // 33 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE, so text typed at a run's end takes its
                // colour.
                s.setSpan(span, mentionPositions.get(i * 2).intValue(), mentionPositions.get((i * 2) + 1).intValue(), 33);
            }
        }

        @Override
        public void onTextChanged(CharSequence newText, int start, int before, int count) {
            // Decides whether the cursor is still inside a mention: only an @ or # after the last
            // space or newline before the cursor counts. "hi @jo" queries, while "@jo x" hides the
            // list because the space at 3 follows the @ at 0.
            cursor = messageInput.getSelectionStart();
            textBeforeCursor = newText.toString().substring(0, cursor);
            lastSpace = textBeforeCursor.lastIndexOf(" ");
            lastNewline = textBeforeCursor.lastIndexOf("\n");
            lastAt = textBeforeCursor.lastIndexOf("@");
            lastHash = textBeforeCursor.lastIndexOf("#");
            // Handles text before the cursor that lacks a space, a newline, or both; the else-if
            // compares against the later separator when both exist.
            if (lastSpace == -1 || lastNewline == -1) {
                if (lastSpace != -1) {
                    if (Math.max(lastAt, lastHash) < lastSpace) {
                        hideMentions();
                    } else {
                        updateMentionQuery(textBeforeCursor, lastAt, lastHash);
                    }
                } else if (lastNewline != -1) {
                    if (Math.max(lastAt, lastHash) < lastNewline) {
                        hideMentions();
                    } else {
                        updateMentionQuery(textBeforeCursor, lastAt, lastHash);
                    }
                } else {
                    updateMentionQuery(textBeforeCursor, lastAt, lastHash);
                }
            } else if (Math.max(lastAt, lastHash) < Math.max(lastSpace, lastNewline)) {
                hideMentions();
            } else {
                updateMentionQuery(textBeforeCursor, lastAt, lastHash);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    };
    /**
     * The last query sent; the suggestion tap uses its length to decide how much of the chosen
     * text to insert.
     */
    private String mentionQuery;
    /**
     * Starting text from extra "p".
     */
    private String initialText;

    private void readIntent() {
        Intent intent = getIntent();
        initialText = intent.getStringExtra("p");
    }

    private void hideMentions() {
        mentionList.setVisibility(View.GONE);
        mentionUsers.clear();
        mentionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_message);
        readIntent();
        initViews();
    }

    private void initViews() {
        titleBar = (MSTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(R.string.edit_collection_comment).setLeftClickListener(this);
        titleBar.setRightText(R.string.complete, this);
        titleBar.setRightTextColor(getResources().getColor(R.color.colorPrimaryDark));
        mentionList = (RecyclerView) findViewById(R.id.recycler_view);
        mentionAdapter = new CommentAdapter(R.layout.item_comment_mention, mentionUsers);
        mentionList.setLayoutManager(new LinearLayoutManager(this));
        mentionList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mentionList.setAdapter(mentionAdapter);
        mentionAdapter.a(this);
        mentionPresenter = new CommentPresenter2(this);
        messageInput = (EditText) findViewById(R.id.message_input);
        messageInput.addTextChangedListener(mentionWatcher);
        // setText fires mentionWatcher, so the starting mentions are coloured. That is why the
        // presenter and list are set up before this call.
        messageInput.setText(this.initialText);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_done) {
            setResult(264, new Intent().putExtra("data", messageInput.getText().toString().trim()));
        }
        e.a(this);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String screenName = "post_look_eidt_message_v";
        this.analytics.setCurrentScreen(this, screenName, null);
    }

    @Override
    public void onCommentUsers(List<CommentUsrBean> des) {
        // A null or empty result only hides the list.
        if (des == null || des.size() <= 0) {
            mentionList.setVisibility(View.GONE);
            return;
        }
        mentionList.setVisibility(View.VISIBLE);
        mentionUsers.clear();
        mentionUsers.addAll(des);
        mentionAdapter.notifyDataSetChanged();
    }

    @Override
    public void a(BaseQuickAdapter adapter, View view, int position) {
        // Drops the first mentionQuery.length() - 1 characters of the suggestion and adds a space.
        // With query "@jo" and the value "john", this inserts "hn " at the cursor.
        String mentionText = mentionUsers.get(position).getV().substring(mentionQuery.length() - 1) + " ";
        int selectionStart = messageInput.getSelectionEnd();
        // These two substrings rebuild exactly the text before the cursor; for "hi @jo" with the
        // cursor at 6, that is "hi @j" plus "o".
        String textBeforeSelection = messageInput.getText().toString().substring(0, selectionStart - 1);
        if (TextUtils.isEmpty(textBeforeSelection)) {
            textBeforeSelection = messageInput.getText().toString().substring(selectionStart - 1, selectionStart);
        } else {
            textBeforeSelection = textBeforeSelection + messageInput.getText().toString().substring(selectionStart - 1, selectionStart);
        }
        String mentionResult = textBeforeSelection + mentionText + messageInput.getText().toString().substring(selectionStart);
        int mentionStartIndex = textBeforeSelection.length();
        messageInput.setText(mentionResult);
        // Places the cursor just after the inserted text and its trailing space.
        messageInput.setSelection(mentionText.length() + mentionStartIndex);
    }
}
