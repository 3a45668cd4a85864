/*
 * Shows a search keyword in a header row and reports taps on it through a single Callback. Only a
 * constructor taking a Context exists, so the view is built from code and not inflated from XML
 * attributes.
 */
package com.zenmetix.androidapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmetix.androidapp.R;

public class HeadLookKeywordView extends LinearLayout {
    private HeadLookKeywordView.Callback callback;
    private View rootView;
    private TextView keywordView;
    private String searchText;

    public HeadLookKeywordView(Context context) {
        super(context);
        this.rootView = LayoutInflater.from(context).inflate(R.layout.lay_headview_home_look_keyword, this, true);
        this.initViews(this.rootView);
    }

    private void initViews(View view) {
        this.keywordView = view.findViewById(R.id.search_edit_text);
        this.keywordView.setOnClickListener((v) -> {
            this.onKeywordClicked(v);
        });
    }

    /**
     * Calls the callback without a null check, so setCallBack must run before the keyword can be
     * tapped.
     */
    private void onKeywordClicked(View view) {
        this.callback.onKeywordClick();
    }

    public void setCallBack(HeadLookKeywordView.Callback callBack) {
        this.callback = callBack;
    }

    /**
     * Keeps the text in searchText and also shows it in the keyword view.
     */
    public void setSearchTxt(String searchTxt) {
        this.searchText = searchTxt;
        this.keywordView.setText(searchTxt);
    }

    public interface Callback {
        void onKeywordClick();
    }
}
