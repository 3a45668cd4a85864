/*
 * Shows one image with tag views placed over it at stored X/Y positions, inside a FrameLayout
 * where child 0 is the image and the later children are tags. Each data-object constructor follows
 * one of three build paths. The draft path works out a fitted size and adds a touch listener that
 * reports short taps. The circle path adds a click listener that clears tag circles on the first
 * click and forwards later clicks. The read-only path adds tags with no callback. The width and
 * height set by these paths replace the measured size in onMeasure.
 */
package com.zenmetix.androidapp.view.looksview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenmetix.androidapp.mainmodule.bean2vo.CircleImageViewVo;
import com.zenmetix.androidapp.vo.Looks2ImageVo;
import com.zenmetix.androidapp.vo.LooksDraftVo;

import java.util.List;

import unnamed.ImageLoadUtils;

public class LooksView extends FrameLayout {

    /**
     * Target pixel size of the view. When both are 0, onMeasure keeps whatever size the parent's
     * spec gives.
     */
    private int width, height;
    private Context context;
    private List<TagVo> tagVos;
    private String imageUrl;
    /**
     * Handed to every tag view at build time, and true only on the draft path.
     */
    private boolean editable;
    private TagCallback callback;
    private OnTapListener tapListener;
    private List<TagView> tags;
    /**
     * Position of the last ACTION_DOWN on the image. ACTION_UP compares against it to tell a tap
     * from a drag.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Stored draft width and height, set only when the draft's height is non-zero. While it is
     * null, initViews asks ImageLoadUtils for a size based on the image URL instead.
     */
    private int[] size;

    /**
     * Draft path: tags are editable and wired to the callback. A zero draft height leaves size
     * null, so the size comes from the image itself.
     */
    public LooksView(@NonNull Context context, LooksDraftVo looksVo, TagCallback callback, OnTapListener tapListener) {
        super(context);
        this.imageUrl = looksVo.getImageUrl();
        this.tagVos = looksVo.getTags();
        this.context = context;
        this.editable = true;
        this.callback = callback;
        this.tapListener = tapListener;
        if (looksVo.getHeight() != 0) {
            size = new int[]{looksVo.getWidth(), looksVo.getHeight()};
        }
        initViews();
    }

    /**
     * Uses the supplied width and height unchanged. Tags are not editable but still get the
     * callback.
     */
    public LooksView(@NonNull Context context, CircleImageViewVo circleImageViewVo, TagCallback callback, OnTapListener tapListener) {
        super(context);
        this.imageUrl = circleImageViewVo.getImage();
        this.tagVos = circleImageViewVo.getTagVos();
        this.context = context;
        this.editable = false;
        this.callback = callback;
        this.tapListener = tapListener;
        this.width = circleImageViewVo.getWidth();
        this.height = circleImageViewVo.getHeight();
        buildEditableLayout();
    }

    /**
     * Read-only path with no callback and no tap listener, so each tag is given a null callback.
     */
    public LooksView(@NonNull Context context, Looks2ImageVo looks2ImageVo) {
        super(context);
        this.imageUrl = looks2ImageVo.getImage();
        this.tagVos = looks2ImageVo.getTagVos();
        this.context = context;
        this.editable = false;
        this.width = looks2ImageVo.getWidth();
        this.height = looks2ImageVo.getHeight();
        buildReadOnlyLayout();
    }

    /**
     * The XML constructors add no children and leave width and height at 0, so onMeasure keeps
     * the size the parent's spec gives.
     */
    public LooksView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LooksView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public List<TagView> getTags() {
        return tags;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so a measured size always exists. The fixed size then replaces both
        // dimensions whenever either value is non-zero.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (width != 0 || height != 0) {
            setMeasuredDimension(width, height);
        }
    }

    /**
     * Only updates the field. Tags already added keep the value they were built with.
     */
    public void setEdit(boolean edit) {
        this.editable = edit;
    }

    public void setTags(List<TagView> tags) {
        this.tags = tags;
    }

    /**
     * Tags are built with the constructor's boolean flag set to true and receive the callback. The
     * image reacts to clicks through the listener below, not to raw touches.
     */
    private void buildEditableLayout() {
        ImageView imageView = new ImageView(context);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER;
        ImageLoadUtils.loadImageWithSize(context, imageView, imageUrl, width, height);
        imageView.setLayoutParams(flp);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // First click reveals the tags, later clicks are passed on
                if (getTag() == null) {
                    // getTag and setTag resolve to this LooksView, not the image, so the shown
                    // state stays on the view for its lifetime.
                    setTag("show");
                    clearCircles();
                } else {
                    // A click carries no MotionEvent, so the listener receives null here.
                    tapListener.onTap(null);
                }
            }
        });
        addView(imageView);
        if (tagVos != null) {
            for (TagVo tagVo : tagVos) {
                TagView tagView = new TagView(context, tagVo, true);
                tagView.setX(tagVo.getPositionX());
                tagView.setY(tagVo.getPositionY());
                tagView.setEdit(editable);
                tagView.setCallback(callback);
                this.addView(tagView);
            }
        }
    }

    private void buildReadOnlyLayout() {
        ImageView imageView = new ImageView(context);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER;
        ImageLoadUtils.loadImageWithSize(context, imageView, imageUrl, width, height);
        imageView.setLayoutParams(flp);
        addView(imageView);
        if (tagVos != null) {
            for (TagVo tagVo : tagVos) {
                TagView tagView = new TagView(context, tagVo);
                tagView.setX(tagVo.getPositionX());
                tagView.setY(tagVo.getPositionY());
                tagView.setEdit(editable);
                tagView.setCallback(null);
                this.addView(tagView);
            }
        }
    }

    /**
     * The size is settled before any view is made, because the image load and every TagView
     * constructor take it. fitToScreen starts from the stored draft size and getFittedSize from
     * the URL; in both cases index 0 is read as width and index 1 as height.
     */
    private void initViews() {
        int[] sizes;
        if (size != null) {
            sizes = ImageLoadUtils.fitToScreen(context, size);
            width = sizes[0];
            height = sizes[1];
        } else {
            sizes = ImageLoadUtils.getFittedSize(context, imageUrl);
            width = sizes[0];
            height = sizes[1];
        }

        ImageView imageView = new ImageView(context);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER;
        ImageLoadUtils.loadImageWithSize(context, imageView, imageUrl, width, height);
        imageView.setLayoutParams(flp);
        // Uses a touch listener rather than a click listener so the tap test can compare the down
        // and up positions.
        imageView.setOnTouchListener(touchListener);

        addView(imageView);
        for (TagVo tagVo : tagVos) {
            TagView tagView = new TagView(context, tagVo, sizes);
            tagView.setX(tagVo.getPositionX());
            tagView.setY(tagVo.getPositionY());
            tagView.setEdit(editable);
            tagView.setCallback(callback);
            this.addView(tagView);
        }
    }

    /**
     * Calls setCircle(false) on each tag, so every child after index 0 must be a TagView.
     */
    public void clearCircles() {
        int count = getChildCount();
        // Child 0 is the image, the rest are tags
        for (int i = 1; i < count; i++) {
            View view = getChildAt(i);
            ((TagView) view).setCircle(false);
        }
    }

    private View.OnTouchListener touchListener = new OnTouchListener() {
        // Returns true for every event so the image keeps receiving the gesture through ACTION_UP.
        // Other actions, such as moves, are ignored.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap is an up event within 5 pixels of the down event on both axes. Down at
                    // (100, 200) and up at (103, 198) differ by 3 and 2, so onTap fires; up at
                    // (106, 200) differs by 6, so it does not.
                    boolean isTap = Math.abs(touchDownX - event.getX()) < 5 &&
                            Math.abs(touchDownY - event.getY()) < 5;
                    if (isTap) {
                        tapListener.onTap(event);
                    }
                    break;
            }
            return true;
        }
    };

    public void setShow(boolean show) {
    }

    /**
     * Receives the up event for touch taps, or null for taps from the circle path's click
     * listener.
     */
    public interface OnTapListener {
        void onTap(MotionEvent event);
    }
}
