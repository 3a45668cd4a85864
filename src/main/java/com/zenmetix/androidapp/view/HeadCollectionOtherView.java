/*
 * Builds a read-only header for a collection: the constructors inflate a fixed layout and cache
 * its child views, and setData then fills them from a CollectionBean. The cover area's height
 * depends on whether a cover URL exists. A badge icon is picked from two flags. The description is
 * hidden when it is blank or still equals one of the hint strings. setData relies on the cached
 * views, so it only works after construction.
 */
package com.zenmetix.androidapp.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.v;
import com.blankj.utilcode.util.x;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean;

import unnamed.BitmapUtils2;

public class HeadCollectionOtherView extends LinearLayout {

    private ImageView coverView;
    private ImageView lsuIconView;
    private ImageView badgeView;
    private TextView nameText;
    private TextView lsuNameText;
    private TextView updateTimeText;
    private TextView descriptionText;

    public HeadCollectionOtherView(Context context) {
        super(context);
        initViews();
    }

    public HeadCollectionOtherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HeadCollectionOtherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor calls this, so the fields are set before setData can run; inflating with
     * this as root attaches the layout as children of this view.
     */
    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_head_collection_other, this);
        coverView = findViewById(R.id.image_cover);
        lsuIconView = findViewById(R.id.image_icon);
        badgeView = findViewById(R.id.image_badge);
        nameText = findViewById(R.id.text_name);
        lsuNameText = findViewById(R.id.text_user_name);
        updateTimeText = findViewById(R.id.text_time);
        descriptionText = findViewById(R.id.text_desc);

    }
    public void setData(CollectionBean collection){
        // With no cover the image area becomes a short strip of fixed height. With a cover, the
        // height is 0.35 times the value of v.c() and the image loads centered without scaling.
        if (TextUtils.isEmpty(collection.getCover())) {
            RelativeLayout.LayoutParams itemsLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, x.a(50f));
            coverView.setLayoutParams(itemsLp);
        } else {
            RelativeLayout.LayoutParams itemsLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (v.c() * 0.35));
            coverView.setLayoutParams(itemsLp);

            coverView.setScaleType(ImageView.ScaleType.CENTER);
            BitmapUtils2.loadImage(getContext(), coverView, collection.getCover());
        }
        BitmapUtils2.loadPlaceholder(getContext(), lsuIconView, collection.getLsuicon());
        // Stays 0 when neither flag holds, so no badge image is set. The star check comes first,
        // so it wins when both flags are set.
        int lsBadgeRes = 0;
        if (collection.isLsmstar()==1) {
            lsBadgeRes = R.mipmap.ic_star;
        } else if (collection.isLsofficial()) {
            lsBadgeRes = R.mipmap.ic_ms;
        }
        badgeView.setImageResource(lsBadgeRes);
        nameText.setText(collection.getName());
        lsuNameText.setText(collection.getLsuname());
        // The localized prefix and the raw datetime string are joined directly, with no separator
        // added here.
        updateTimeText.setText(getContext().getString(R.string.text_update_on) + collection.getUpdate_datetime());

        // A description equal to either the add or edit hint text counts as empty, so the hint
        // wording is never shown as a real description.
        if (TextUtils.isEmpty(collection.getDescription()) || collection.getDescription().equals(getResources().getString(R.string.hint_add_description)) || collection.getDescription().equals(getResources().getString(R.string.hint_edit_description))) {
            descriptionText.setVisibility(View.GONE);
        } else {
            descriptionText.setText(collection.getDescription());
        }

    }
}
