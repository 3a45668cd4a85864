/*
 * Search bar built by inflating a layout into this LinearLayout. Typing, clicks on its buttons and
 * the keyboard search action go to two kinds of optional listener, and each one that is set gets
 * called. The clear button and the extra button swap places as the trimmed text becomes non-empty
 * or empty. The chainable setters reveal optional buttons and attach click handlers to them.
 * Construction also sets dark status bar icons on the host activity's window.
 */
package com.zenmetix.androidapp.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenmetix.androidapp.R;

import unnamed.StatusBarUtil;

public class SearchEditView extends LinearLayout implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {
    private EditText searchInput;
    private ImageView extraButton;
    private ImageView clearButton;
    /**
     * Remembers whether the extra button should come back when the trimmed text becomes empty
     * again.
     */
    private boolean showExtra = false;
    private SearchListener listener;
    private OnSearchListener onSearchListener;

    public interface SearchListener{
        void onBackPressed();
        void onMoreClicked();
        void onQuerySubmitted(String query);
        void onQueryChanged(String query);
    }

    /**
     * Listener of the Kotlin screens. Each screen overrides the callbacks it needs; the rest do
     * nothing. Text changes are reported trimmed, a submitted query raw.
     */
    public interface OnSearchListener {
        default void onTextChanged(String txt) {}
        default void onTextChange(String txt) {}
        /** The trimmed text became empty. */
        default void onEmptyHook() {}
        default void onSearch(String txt) {}
        default void onSearchSubmit(String txt) {}
        default void onClear() {}
        /** The back (cancel) button was pressed. */
        default void onCancel() {}
    }

    public SearchEditView(Context context) {
        super(context);
        initViews();
    }

    public SearchEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        // Inflation has to come before the findViewById calls, because every view looked up here
        // comes from this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_search_edittext, this);
        clearButton = findViewById(R.id.search_clear_button);
        clearButton.setOnClickListener(this);
        extraButton = findViewById(R.id.search_extra_button);
        extraButton.setOnClickListener(this);
        searchInput = findViewById(R.id.search_input);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
        findViewById(R.id.search_back_button).setOnClickListener(this);
        // Needs the host window, so the view must be created with an activity context or a wrapper
        // around one.
        StatusBarUtil.setDarkStatusIcon(hostWindow());
    }

    private Window hostWindow() {
        Context context = getContext();
        Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            // Unwraps only one ContextWrapper level, so this works only when the base context of
            // the wrapper is the activity.
            activity = (Activity) ((ContextWrapper) context).getBaseContext();
        }
        return activity != null ? activity.getWindow() : null;
    }

    public void hideBackButton(){
        findViewById(R.id.search_back_button).setVisibility(GONE);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Whitespace-only text counts as empty, so "  " keeps the clear button hidden.
        if(searchInput.getText().toString().trim().length() > 0){
            clearButton.setVisibility(VISIBLE);
            extraButton.setVisibility(GONE);
        }else{
            clearButton.setVisibility(GONE);
            if(showExtra){
                extraButton.setVisibility(VISIBLE);
            }
        }
    }

    public void setExtraButtonVisible(boolean isVisible){
        showExtra = isVisible;
        if(isVisible) {
            extraButton.setVisibility(VISIBLE);
        }else{
            // Hiding here uses INVISIBLE, which keeps the button's space, while afterTextChanged
            // uses GONE, which removes it.
            extraButton.setVisibility(View.INVISIBLE);
        }
    }

    public SearchEditView setLeftActionListener(OnClickListener leftActionClickListener) {
        findViewById(R.id.search_left_action_button).setVisibility(VISIBLE);
        findViewById(R.id.search_left_action_button).setOnClickListener(leftActionClickListener);
        return this;
    }

    public SearchEditView setRightActionListener(OnClickListener rightActionClickListener) {
        findViewById(R.id.search_right_action_button).setVisibility(VISIBLE);
        findViewById(R.id.search_right_action_button).setOnClickListener(rightActionClickListener);
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if(listener != null){
            // Both listener types get the trimmed text. The text is read from the field and not
            // from the charSequence argument.
            listener.onQueryChanged(searchInput.getText().toString().trim());
        }
        if (onSearchListener != null) {
            String txt = searchInput.getText().toString().trim();
            onSearchListener.onTextChanged(txt);
            onSearchListener.onTextChange(txt);
            // Fires on each change that leaves the trimmed text empty, including the change caused
            // by the clear button.
            if (txt.isEmpty()) {
                onSearchListener.onEmptyHook();
            }
        }
    }

    public EditText getEditText(){
        return searchInput;
    }

    public String getInputStr(){
        return searchInput.getText().toString().trim();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.search_clear_button:
                // Setting "" runs the text watcher callbacks, including onEmptyHook, before
                // onClear is called.
                searchInput.setText("");
                if (onSearchListener != null) {
                    onSearchListener.onClear();
                }
                break;
            case R.id.search_back_button:
                if(listener != null){
                    listener.onBackPressed();
                }
                if (onSearchListener != null) {
                    onSearchListener.onCancel();
                }
                break;
            case R.id.search_extra_button:
                if(listener != null){
                    listener.onMoreClicked();
                }
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // A submitted query is passed on raw and untrimmed. Returning false leaves the search
        // action unconsumed, so the default editor handling still runs. Every other action returns
        // true and is treated as handled.
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            if(listener != null){
                listener.onQuerySubmitted(textView.getText().toString());
            }
            if (onSearchListener != null) {
                onSearchListener.onSearch(textView.getText().toString());
                onSearchListener.onSearchSubmit(textView.getText().toString());
            }
            return false;
        }

        return true;
    }

    public void setEditTextOnClickListener(View.OnClickListener editTextClick){
        // Making the field non-focusable means a tap fires the click listener and doesn't focus
        // the field for typing.
        searchInput.setCursorVisible(false);
        searchInput.setFocusable(false);
        searchInput.setFocusableInTouchMode(false);
        searchInput.setOnClickListener(editTextClick);
    }

    public void setListener(SearchListener listener){
        this.listener = listener;
    }

    public void setListener(OnSearchListener listener) {
        this.onSearchListener = listener;
    }

    /** Shows the search box ready for typing, with the clear button hidden until there is text. */
    public void initView() {
        clearButton.setVisibility(GONE);
        // Focus lands in the input so that typing can start.
        searchInput.requestFocus();
    }

    /** Shows or hides the back (cancel) button. */
    public void setShowCancel(boolean show) {
        findViewById(R.id.search_back_button).setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowBackButton(boolean show) {
        // Same as setShowCancel.
        setShowCancel(show);
    }

    /** Shows the cart button on the right and sends its clicks to the listener. */
    public SearchEditView setRightClickListener(OnClickListener rightClickListener) {
        findViewById(R.id.toolbar_search_cart).setVisibility(VISIBLE);
        findViewById(R.id.toolbar_search_cart).setOnClickListener(rightClickListener);
        return this;
    }

    /** Shows the country flag and sends its clicks to the listener. */
    public SearchEditView setCountryClickListener(OnClickListener countryClickListener) {
        findViewById(R.id.search_country_flag).setVisibility(VISIBLE);
        findViewById(R.id.search_country_flag).setOnClickListener(countryClickListener);
        return this;
    }

    /** Loads the flag of the current country into the flag button. */
    public SearchEditView setCountryFlag(String flagUrl) {
        // Glide loads the image asynchronously into the flag view. This doesn't make the flag
        // visible; setCountryClickListener does.
        Glide.with(this).load(flagUrl).into((ImageView) findViewById(R.id.search_country_flag));
        return this;
    }
}
