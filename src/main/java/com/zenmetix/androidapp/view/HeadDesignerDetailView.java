/*
 * Shows a designer's header (logo, description, follow button and three text actions) and turns
 * taps into callbacks or follow requests. setDesigner binds a DesignerBean and must run before the
 * logo or like button is tapped, since onClick reads that bean. setListener supplies the
 * DetailListener that onClick calls for logo taps, guest users and description toggles. The follow
 * state lives in the bean's favorited flag: each change sends MerchantApi.setFavorite, flips the
 * flag locally right after, and redraws the button from it through setBtnLikeStatus. The other
 * three text views take their click handlers from the host rather than from this class.
 */
package com.zenmetix.androidapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.bean.DesignerBean;

import unnamed.ImageLoader;
import unnamed.MerchantApi;
import unnamed.PromptDialog;
import unnamed.ResponseCallback;

public class HeadDesignerDetailView extends LinearLayout implements View.OnClickListener {
    private LinearLayout contentLayout;
    private ImageView logoView;
    private DesignerBean designer;
    private TextView likeButton;
    private TextView messageView;
    private TextView secondaryView;
    private TextView actionView;
    private TextView descriptionView;
    private TextView thirdView;
    /**
     * Receives shop visits, login requests and description toggles; onClick calls it without a
     * null check, so it must be set before those taps.
     */
    private HeadDesignerDetailView.DetailListener listener;

    /**
     * Inflates the layout into this view itself and caches the children; only the logo, like
     * button and description route clicks to onClick here, while the other text views get handlers
     * from the public setters.
     */
    private void initViews() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.lay_headview_designer, this);
        this.contentLayout = this.findViewById(R.id.content_layout);
        this.logoView = this.findViewById(R.id.designer_logo);
        this.logoView.setOnClickListener(this);
        this.likeButton = this.findViewById(R.id.iv_like);
        this.likeButton.setOnClickListener(this);
        this.messageView = this.findViewById(R.id.text_message);
        this.secondaryView = this.findViewById(R.id.text_secondary);
        this.actionView = this.findViewById(R.id.text_action);
        this.thirdView = this.findViewById(R.id.text_third);

        this.descriptionView = this.findViewById(R.id.designer_desc);
        this.descriptionView.setOnClickListener(this);
    }

    public HeadDesignerDetailView(Context context) {
        super(context);
        this.initViews();
    }

    public HeadDesignerDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    public HeadDesignerDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews();
    }

    /**
     * Runs when the unfollow dialog is confirmed: sends the negated flag (false for a followed
     * designer), flips the local flag to match, redraws the button and closes the dialog.
     */
    private void confirmUnfavorite(PromptDialog promptDialog, View v) {
        MerchantApi.setFavorite(this.designer.getDurl(), !this.designer.isFavorited(), new ResponseCallback<>());
        this.designer.setFavorited(!this.designer.isFavorited());
        this.setBtnLikeStatus(this.designer.isFavorited());
        promptDialog.dismiss();
    }

    /**
     * Chooses both icon and label from one flag, e.g. true gives btn_follow with label_liked and
     * false gives btn_like with label_like; the icon is drawn at the start of the text at its own
     * size.
     */
    private void setBtnLikeStatus(boolean isLiked) {
        Drawable drawable;
        drawable = ResourcesCompat.getDrawable(this.getResources(), isLiked ? R.drawable.btn_follow : R.drawable.btn_like, null);
        String text = getResources().getString(isLiked ? R.string.label_liked : R.string.label_like);
        this.likeButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        this.likeButton.setText(text);
    }

    /**
     * Goes through the same onClick path as a real tap, so the login check and the unfollow prompt
     * still apply.
     */
    public void triggerLike() {
        this.likeButton.performClick();
    }

    public void setActionClickListener(View.OnClickListener l) {
        this.actionView.setOnClickListener(l);
    }

    public void setThirdClickListener(View.OnClickListener l) {
        this.thirdView.setOnClickListener(l);
    }

    public void setSecondaryClickListener(View.OnClickListener l) {
        this.secondaryView.setOnClickListener(l);
    }

    public DesignerBean getDesigner() {
        return this.designer;
    }

    public void showContent() {
        this.contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike setMessage, also makes the message visible and switches the action text to the
     * settings label.
     */
    public void showMessage(String label) {
        this.messageView.setVisibility(View.VISIBLE);
        this.messageView.setText(label);
        this.actionView.setText(this.getResources().getString(R.string.btn_setting_title));
    }

    public void setMessage(String text) {
        this.messageView.setText(text);
    }

    @Override
    @SuppressLint({"NewApi", "NonConstantResourceId"})
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.designer_logo:
                this.listener.onVisitShop(designer.getDurl());
                break;
            case R.id.iv_like:
                // Check if it's a guest user
                if (!ZenmeTixApp.getInstance().isLoggedIn()) {
                    this.listener.onLoginRequired();
                    return;
                }
                // Unfollow the designer/merchant
                if (this.designer.isFavorited()) {
                    // The dialog only asks for confirmation; the request itself is made in
                    // confirmUnfavorite from its confirm listener.
                    PromptDialog promptDialog =
                            new PromptDialog(this.getContext(), this.getContext().getString(R.string.unfollow_prompt), this.getContext().getString(R.string.unfollow_message, this.designer.getName()));
                    promptDialog.setConfirmListener((v) -> {
                        this.confirmUnfavorite(promptDialog, v);
                    });
                    promptDialog.show();
                } else { // Follow the designer/merchant
                    // Following needs no confirmation: the request goes out with true and the
                    // local flag is flipped at once, without waiting for the response.
                    MerchantApi.setFavorite(this.designer.getDurl(), !this.designer.isFavorited(), new ResponseCallback<>());
                    this.designer.setFavorited(!this.designer.isFavorited());
                    this.setBtnLikeStatus(this.designer.isFavorited());
                }

                break;
            case R.id.designer_desc:
                // Toggle the description between collapsed and expanded
                if (descriptionView.getMaxLines() == 100) {
                    this.descriptionView.setMaxLines(3);
                } else {
                    this.descriptionView.setMaxLines(100);
                }
                // The listener hears about every toggle, in both directions.
                this.listener.onDescriptionToggled();
                break;
        }

    }

    public interface DetailListener {
        void onVisitShop(String url);

        void onDescriptionToggled();

        void onLoginRequired();
    }

    /**
     * Stores the bean for later clicks, then binds the logo, the description and the like state.
     */
    public void setDesigner(DesignerBean designer) {
        this.designer = designer;
        // With a logo URL the view gets an opaque white background (color int -1) under the loaded
        // image; without one it only gets the placeholder color and no image is loaded.
        if (!TextUtils.isEmpty(designer.getLogo())) {
            this.logoView.setBackgroundColor(-1);
            ImageLoader.loadImage(this.getContext(), this.logoView, designer.getLogo());
        } else {
            this.logoView.setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.place_holder));

        }

        this.descriptionView.setText(designer.getDescription());
        this.setBtnLikeStatus(designer.isFavorited());
    }

    public void setListener(DetailListener listener) {
        this.listener = listener;
    }
}
