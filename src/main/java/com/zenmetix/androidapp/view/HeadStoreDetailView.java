/*
 * Header for a store page: it inflates view_head_store_detail, fills its child views from a
 * MerchantBean in setMerchant, and turns taps on those children into calls on a
 * StoreDetailListener. onClick reads the merchant and the listener on every tap, so setListener
 * and setMerchant must both have run before the first click. Favoriting is the one action handled
 * here: it checks login, sends the request, and flips the merchant's flag and icon at once, and
 * the callback undoes the flip on failure. The description tap is the only one that also changes
 * the view itself, switching between two and a hundred lines.
 */
package com.zenmetix.androidapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.Utils;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.bean.MerchantBean;
import com.willy.ratingbar.ScaleRatingBar;

import unnamed.ApiCallback;
import unnamed.ImageLoader;
import unnamed.MerchantApi;
import unnamed.ResponseCallback;

public class HeadStoreDetailView extends LinearLayout implements View.OnClickListener {
    private StoreDetailListener listener;
    private ImageView logoImage;
    private ScaleRatingBar ratingBar;
    private TextView shareWeiboButton;
    private TextView shareWechatButton;
    private TextView shareQqButton;
    private TextView offersText;
    private TextView descriptionText;
    /**
     * The merchant last passed to setMerchant; onClick reads it for each action, and the favorite
     * callback compares against it to tell whether the view still shows the same bean.
     */
    private MerchantBean merchant;
    private TextView nameText;
    private TextView closetButton;
    private LinearLayout offersLayout;
    private LinearLayout instructionsLayout;
    private ImageView favoriteButton;

    public HeadStoreDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public HeadStoreDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HeadStoreDetailView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_head_store_detail,this);
        logoImage = findViewById(R.id.iv_store_logo);
        logoImage.setOnClickListener(this);
        favoriteButton = findViewById(R.id.iv_favorite);
        favoriteButton.setOnClickListener(this);
        instructionsLayout = findViewById(R.id.ll_instructions);

        shareWeiboButton = findViewById(R.id.tv_share_weibo);
        shareWeiboButton.setOnClickListener(this);
        shareWechatButton = findViewById(R.id.tv_share_wechat);
        shareWechatButton.setOnClickListener(this);
        shareQqButton = findViewById(R.id.tv_share_qq);
        shareQqButton.setOnClickListener(this);
        offersLayout = findViewById(R.id.ll_offers);
        closetButton = findViewById(R.id.tv_closet);
        closetButton.setOnClickListener(this);
        offersText = findViewById(R.id.tv_offers);
        offersText.setOnClickListener(this);
        nameText = findViewById(R.id.tv_name);
        nameText.setOnClickListener(this);
        ratingBar = findViewById(R.id.rating_bar);
        descriptionText = findViewById(R.id.tv_description);
        descriptionText.setOnClickListener(this);
    }

    public MerchantBean getMerchant() {
        return merchant;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_store_logo:
                listener.onBrandClick(merchant.getName());
                break;
            case R.id.iv_favorite:
                if(!ZenmeTixApp.getInstance().isLoggedIn()){
                    listener.onLoginRequired();
                    return;
                }
                // The request carries the inverted flag, and the icon flips right away without
                // waiting. A failed request puts the flag and icon back.
                final MerchantBean target = merchant;
                final boolean wanted = !merchant.isFavorited();
                // The flag is read before the flip below, so the request carries the new wanted
                // state: a merchant not yet favorited sends true.
                MerchantApi.favoriteMerchant(merchant.getMurl(), !merchant.isFavorited(),new ResponseCallback<>(new ApiCallback() {
                    @Override
                    public void onSuccess(Object data) {

                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Trace: with wanted true, the bean goes back to false and the icon to
                        // ic_favorite_border; with wanted false, back to true and ic_favorite.
                        target.setFavorited(!wanted);
                        if (target == merchant) {
                            favoriteButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), wanted ? R.drawable.ic_favorite_border : R.drawable.ic_favorite, null));
                        }
                    }
                }));
                // This flip must stay after the request is built; placed above it, the request
                // would send the old state.
                merchant.setFavorited(!merchant.isFavorited());
                Drawable d = merchant.isFavorited() ? ResourcesCompat.getDrawable(getResources(), R.drawable.ic_favorite, null) : ResourcesCompat.getDrawable(getResources(), R.drawable.ic_favorite_border, null);
                favoriteButton.setImageDrawable(d);
                break;
            case R.id.tv_share_weibo:
                // The three share buttons pass the same murl with their own code, 0, 1 or 2, so
                // the listener tells them apart only by that number.
                listener.onLinkClick(merchant.getMurl(),0);
                break;
            case R.id.tv_share_wechat:
                listener.onLinkClick(merchant.getMurl(),1);
                break;
            case R.id.tv_share_qq:
                listener.onLinkClick(merchant.getMurl(),2);
                break;
            case R.id.tv_closet:
                listener.onClosetClick(merchant.getClosetuname());
                break;
            case R.id.tv_offers:
                listener.onOffersClick();
                break;
            case R.id.tv_name:
                listener.onMerchantClick(merchant);
                break;
            case R.id.tv_description:
                // A max-lines value of 100 marks the expanded state; any other value, including
                // the one the layout starts with, counts as collapsed, so the first tap expands
                // unless the layout already sets 100.
                if (descriptionText.getMaxLines() == 100) {
                    descriptionText.setMaxLines(2);
                } else {
                    descriptionText.setMaxLines(100);
                }
                listener.onDescriptionToggle();
                break;
        }
    }

    public void setListener(StoreDetailListener listener) {
        this.listener = listener;
    }

    public void setMerchant(MerchantBean merchant) {
        this.merchant = merchant;
        if (!TextUtils.isEmpty(merchant.getLogo())) {
            logoImage.setBackgroundColor(Color.WHITE);
            ImageLoader.load(Utils.getApp(), logoImage, merchant.getLogo());
        } else {
            logoImage.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_F6F6F6));
        }

        // overall is scaled by a tenth for the rating bar, e.g. 45 becomes 4.5.
        ratingBar.setRating((float) (merchant.getOverall() * 0.1));

        if (merchant.isHasinstruction())
            instructionsLayout.setVisibility(View.VISIBLE);
        else
            instructionsLayout.setVisibility(View.GONE);

        // The offers row hides only when there is neither a closet name nor a positive offer
        // count; otherwise the closet button and the offer text are shown or hidden on their own,
        // e.g. a closet name with zero offers shows the row and button but not the text.
        if (TextUtils.isEmpty(merchant.getClosetuname()) && merchant.getOfferCount() <= 0)
            offersLayout.setVisibility(View.GONE);
        else {
            offersLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(merchant.getClosetuname()))
                closetButton.setVisibility(View.VISIBLE);
            else
                closetButton.setVisibility(View.GONE);
            if (merchant.getOfferCount() > 0) {
                // getQuantityString picks the plural form for the count and formats the count into
                // it; the replace also fills any "*" placeholder, so with a count of 3 a form
                // written as "* sales" reads "3 sales".
                String str = getContext().getResources().getQuantityString(R.plurals.store_sale_count, merchant.getOfferCount(), merchant.getOfferCount());
                str = str.replace("*", "" + merchant.getOfferCount());
                offersText.setText(str);
                offersText.setVisibility(View.VISIBLE);
            } else
                offersText.setVisibility(View.GONE);
        }
        nameText.setText(merchant.getName());
        descriptionText.setText(merchant.getDescription());
        // The icon is set from the bean's flag on every call, so showing a new merchant also
        // replaces any icon left by an earlier toggle.
        Drawable d = merchant.isFavorited() ? ResourceUtils.getDrawable(R.drawable.ic_favorite) : ResourceUtils.getDrawable(R.drawable.ic_favorite_border);
        favoriteButton.setImageDrawable(d);

    }

    public interface StoreDetailListener{
        void onLoginRequired();
        void onMerchantClick(MerchantBean merchantBean);
        void onLinkClick(String url, int type);
        void onClosetClick(String code);
        void onOffersClick();
        void onDescriptionToggle();
        void onBrandClick(String brandUname);
    }
}
