/*
 * Recolors @ and # tags in editable text after every change. It strips the existing foreground
 * color spans, scans the text for tag ranges and colors each range with one fixed color. A tag
 * opens at the first @ or # seen outside a tag and closes at the next space or newline, so
 * markerIndices fills with start/end pairs.
 */
package com.zenmetix.androidapp.view;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Hashtag highlight watcher.
 */
public class HashtagHighlightWatcher implements TextWatcher {
    private int length;
    private char[] chars;
    private List<Integer> markerIndices = new ArrayList<>();
    private boolean inTag;
    private int tagCount;


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every ForegroundColorSpan is removed, including ones not set here, so repeated edits do
        // not stack colors.
        ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
        //所有的ForeGroundSpan全部取消,避免叠加
        for (int i = 0; i < spans.length; i++) {
            s.removeSpan(spans[i]);
        }

        chars = s.toString().toCharArray();
        length = chars.length;

        markerIndices.clear();
        inTag = false;

        for (int i = 0; i < length; i++) {
            // An @ or # inside an open tag is ignored. Example: "hi #a@b c" records a start at 3,
            // then the space at 7 closes it, giving the range [3, 7).
            if (("@".equals("" + chars[i]) || "#".equals("" + chars[i])) && !inTag) {
                markerIndices.add(i);
                inTag = true;
            }
            if (inTag) {
                if (" ".equals("" + chars[i]) || "\n".equals("" + chars[i])) {
                    markerIndices.add(i);
                    inTag = false;
                }
            }
        }

        tagCount = markerIndices.size();
        // An odd count means the text ends inside a tag, so the text length closes the last range.
        if (tagCount % 2 == 1) {
            markerIndices.add(s.length());
            tagCount++;
        }

        for (int i = 0; i < tagCount / 2; i++) {
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#507daf"));
            s.setSpan(
                    span,
                    markerIndices.get(2 * i), markerIndices.get(2 * i + 1),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);   //将每个HashTag变色
        }
    }
}
