/*
 * Comment text view that rebuilds a string word by word into styled spans: words prefixed "mSs:"
 * lose the prefix and get textColor, and words or lines starting with "@" or "#" become
 * TagClickableSpans in linkColor. A tapped tag writes its text into the view's tag, and the
 * movement method set at the end lets the spans receive taps.
 */
package com.zenmetix.androidapp.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import unnamed.LinkMovementHelper;

public class MyCommentTextView extends AppCompatTextView {

    private int textColor = 0xFF000000;
    private int linkColor = Color.parseColor("#507daf");

    public MyCommentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyCommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCommentTextView(Context context) {
        super(context);
    }

    class TagClickableSpan extends ClickableSpan {

        private String text;

        public TagClickableSpan(String text) {
            this.text = text;
        }

        @Override
        public void onClick(View widget) {
            // The tap leaves its token on the widget's tag, so code reading getTag after the tap
            // gets, for example, "#sale".
            widget.setTag(text);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(linkColor);
        }
    }

    /**
     * Spans each newline-separated line of a word that starts with "@" or "#"; start skips one
     * extra position per newline, so for "hi\n#tag" at 10, "#tag" covers 13 to 17.
     */
    private void applySpans(SpannableStringBuilder builder, String str, int start) {
        String array[] = str.split("\n");
        for (String at : array) {
            if (at.startsWith("@") || at.startsWith("#")) {
                builder.setSpan(new TagClickableSpan(at), start, start + at.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start += (at.length() + 1);
            } else {
                start += (at.length() + 1);
            }
        }
    }

    public void setMyText(int text) {
        setMyText(getContext().getResources().getText(text).toString());
    }

    public void setMyText(String str) {
        if (str == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // start tracks the builder position, and each word adds its length plus one for the
        // appended space; a "mSs:" word is reassigned to its stripped form so the count matches
        // what was appended, e.g. "mSs:Bob hi" colors 0 to 3 and puts "hi" at 4.
        String[] array = str.split(" ");
        int start = 0;
        for (String s : array) {
            if (s.startsWith("mSs:")) {
                s = s.substring(4);
                builder.append(s + " ");
                builder.setSpan(new ForegroundColorSpan(textColor), start,
                        start + s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (s.startsWith("@") || s.startsWith("#")) {// 处理@开头、#开头的字符串。
                builder.append(s + " ");// 空格也算一位
                builder.setSpan(new TagClickableSpan(s), start, start + s.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                applySpans(builder, s, start);
            } else {
                builder.append(s + " ");
                // 处理换行在手机上的显示
                applySpans(builder, s, start);
            }
            start += (s.length() + 1);
        }
        setText(builder);

        setMovementMethod(LinkMovementHelper.getInstance());
        // A transparent highlight keeps tapped spans from being painted with a highlight color.
        setHighlightColor(0x00000000);
    }
}
