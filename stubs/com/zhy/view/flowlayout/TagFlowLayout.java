// Stand-in for hongyangAndroid FlowLayout (com.zhy.view.flowlayout.TagFlowLayout): a FlowLayout whose tags
// come from a TagAdapter and can be tapped and selected.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the tags of a {@link TagAdapter}, each wrapped in a {@link TagView}; the tags the adapter
 * names in setSelected start selected. A tap toggles the tag's
 * selection (the adapter hears it through onSelected/unSelected) and then calls the
 * {@link OnTagClickListener}.
 */
public class TagFlowLayout extends FlowLayout {

    /** Called when a tag is tapped; returns whether the tap was handled. */
    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        rebuildTags();
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void rebuildTags() {
        removeAllViews();
        TagAdapter tagAdapter = adapter;
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            View tagView = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            TagView holder = new TagView(getContext());
            ViewGroup.LayoutParams own = tagView.getLayoutParams();
            MarginLayoutParams lp = own instanceof MarginLayoutParams
                    ? new MarginLayoutParams((MarginLayoutParams) own)
                    : new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tagView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            holder.addView(tagView);
            addView(holder, lp);
            final int position = i;
            holder.setOnClickListener(v -> onTagTapped(holder, position));
            if (tagAdapter.setSelected(i, tagAdapter.getItem(i))) {
                holder.setChecked(true);
                tagAdapter.onSelected(i, tagView);
            }
        }
    }

    private void onTagTapped(TagView holder, int position) {
        holder.toggle();
        if (holder.isChecked()) {
            adapter.onSelected(position, holder.getTagView());
        } else {
            adapter.unSelected(position, holder.getTagView());
        }
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(holder, position, this);
        }
    }
}
