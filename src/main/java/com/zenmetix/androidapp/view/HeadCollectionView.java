/*
 * Builds the editable header of a collection page: an owner row, a CollectionTopCoverView cover, a
 * description with clickable tags, an item count and action buttons. The constructors inflate the
 * layout and cache its children. setData fills everything from a CollectionBean, and updateCover
 * and showDescription can refresh parts of it afterwards. The cover's aspect ratio is changed
 * through a ConstraintSet built around the header layout. The setOn...ClickListener methods pass
 * taps on each control to the caller and return this, so calls can be chained.
 */
package com.zenmetix.androidapp.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.BitmapUtils2;

public class HeadCollectionView extends LinearLayout {

    private ImageView ownerIcon;
    private TextView ownerNameText;
    private TextView updateTimeText;
    private TextView descriptionText;
    private CollectionTopCoverView coverView;
    private TextView editButton;
    private TextView moveButton;
    private TextView publishButton;
    private TextView headerButton;
    private TextView itemCountText;

    public HeadCollectionView(Context context) {
        super(context);
        initViews();
    }

    public HeadCollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HeadCollectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_head_collection, this);
        ownerIcon = findViewById(R.id.image_owner);
        ownerNameText = findViewById(R.id.text_name);
        updateTimeText = findViewById(R.id.text_time);
        descriptionText = findViewById(R.id.text_collection_desc);
        coverView = findViewById(R.id.top);
        editButton = findViewById(R.id.button_edit);
        moveButton = findViewById(R.id.button_move);
        publishButton = findViewById(R.id.button_publish);
        headerButton = findViewById(R.id.button_header);
        itemCountText = findViewById(R.id.text_count);
        coverView.setBackgroundColor(getResources().getColor(R.color.bgDefaultBox));
    }
    /**
     * An empty url picks the ratio 10:3 and the placeholder, and any other url picks 5:3 and the
     * cover image. At the same width, 10:3 makes the cover half as tall as 5:3. loadImage runs in
     * both cases, with pos passed through.
     */
    public void updateCover(String url, int pos){
        ConstraintLayout layout = findViewById(R.id.header);
        ConstraintSet set = new ConstraintSet();
        set.i(layout);
        if (TextUtils.isEmpty(url)){
            set.A(coverView.getId(), "10:3");
            coverView.showPlaceholder();
        }else {
            set.A(coverView.getId(), "5:3");
            coverView.showCoverImage();
        }
        set.d(layout);
        coverView.loadImage(url, pos);
    }

    /**
     * Only sliceDesc is displayed. Visibility is set back to VISIBLE on each non-empty call, so a
     * description hidden by an earlier call reappears.
     */
    public void showDescription(String fullDesc, String sliceDesc){
        if (TextUtils.isEmpty(sliceDesc)) {
            descriptionText.setVisibility(View.GONE);
        } else {
            descriptionText.setVisibility(View.VISIBLE);
            // Makes @mentions and #topics followed by whitespace clickable
            String rStr = "(@|#)[\\p{L}0-9_\u301c\u30fc.]+\\s";
            Pattern pattern = Pattern.compile(rStr);
            Matcher matcher = pattern.matcher(sliceDesc);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sliceDesc);
            // Each match gets its own span, and the tag text includes the trailing whitespace. For
            // example, in "hi @tom and" the span covers "@tom " from index 3 to 8. A tag at the
            // very end of the string has no whitespace after it, so it stays plain.
            while (matcher.find()){
                spannableStringBuilder.setSpan(new TagClickableSpan(sliceDesc.substring(matcher.start(),matcher.end())), matcher.start(), matcher.end(), 0);
            }
            descriptionText.setMovementMethod(SpanClickMovementMethod.getInstance());
            descriptionText.setText(spannableStringBuilder);
        }
    }

    public HeadCollectionView setOnDescriptionClickListener(OnClickListener listener){
        descriptionText.setOnClickListener(listener);
        return this;
    }
    /**
     * The cover listeners attach to children looked up inside coverView, so these ids must exist
     * in the cover's own layout.
     */
    public HeadCollectionView setOnCoverEditClickListener(OnClickListener listener){
        coverView.findViewById(R.id.button_image_add).setOnClickListener(listener);
        return this;
    }
    public HeadCollectionView setOnEditClickListener(OnClickListener listener){
        editButton.setOnClickListener(listener);
        return this;
    }
    public HeadCollectionView setOnHeaderClickListener(OnClickListener listener){
        headerButton.setOnClickListener(listener);
        return this;
    }
    public HeadCollectionView setOnMoveClickListener(OnClickListener listener){
        moveButton.setOnClickListener(listener);
        return this;
    }

    public HeadCollectionView setOnCoverActionClickListener(OnClickListener listener){
        coverView.findViewById(R.id.text_cover_action).setOnClickListener(listener);
        return this;
    }

    public HeadCollectionView setOnPublishClickListener(OnClickListener listener){
        publishButton.setOnClickListener(listener);
        return this;
    }

    /**
     * When a cover exists, the view is shown and the image is loaded at its stored offset. It
     * switches to cover-image mode only when isSignUserCollection holds, and the ratio is not
     * changed on this path. Without a cover, the placeholder is shown. The cover then stays
     * visible at 10:3 only when isSignUserCollection holds, and is hidden otherwise.
     */
    public void setData(CollectionBean collection){

        if(!TextUtils.isEmpty(collection.getCover())){

            coverView.setVisibility(VISIBLE);
            coverView.loadImage(collection.getCover(), collection.getCover_offset());
            if (collection.isSignUserCollection()){
                coverView.showCoverImage();
            }
        }else{
            coverView.showPlaceholder();
            if (collection.isSignUserCollection()){
                ConstraintLayout layout = findViewById(R.id.header);
                ConstraintSet set = new ConstraintSet();
                set.i(layout);
                set.A(coverView.getId(), "10:3");
                set.d(layout);
                coverView.setVisibility(VISIBLE);
            }else {
                coverView.setVisibility(GONE);
            }
        }
        BitmapUtils2.loadPlaceholder(getContext(), ownerIcon, collection.getLsuicon());
        ownerNameText.setText(collection.getLsuname());

        // An empty fullDesc is passed, because only the description itself is rendered.
        showDescription("", collection.getDescription());

        updateTimeText.setText(getContext().getString(R.string.text_update_on) + collection.getUpdate_datetime());

        // The plural form is picked from the raw count, while the displayed number is grouped;
        // 12345 items show as 12,345 where the grouping separator is a comma.
        itemCountText.setText(getResources().getQuantityString(R.plurals.items_with_count, collection.getItems(), new DecimalFormat(",###").format(collection.getItems())));

        // Each action button is shown only when its matching permission flag on the bean is true.
        editButton.setVisibility(collection.isCanEditInfo()?VISIBLE:GONE);
        moveButton.setVisibility(collection.isCanMoveItem()?VISIBLE:GONE);
        publishButton.setVisibility(collection.isCanPublish()?VISIBLE:GONE);
    }
}
