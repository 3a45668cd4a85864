// Stand-in for hongyangAndroid FlowLayout (com.zhy.view.flowlayout.TagAdapter): supplies the tag views of a
// TagFlowLayout and hears which tags get selected.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Data and views for a {@link TagFlowLayout}. Subclasses build each tag's view in
 * {@link #getView(FlowLayout, int, Object)} and may react to selection in {@link #onSelected} and
 * {@link #unSelected}; {@link #setSelected} picks the tags selected from the start.
 * {@link #notifyDataChanged()} makes the layout rebuild its tags.
 */
public abstract class TagAdapter<T> {

    private final List<? extends T> tagDatas;
    private TagFlowLayout attachedLayout;

    public TagAdapter(List<? extends T> datas) {
        tagDatas = datas;
    }

    void attach(TagFlowLayout layout) {
        attachedLayout = layout;
    }

    public int getCount() {
        return tagDatas == null ? 0 : tagDatas.size();
    }

    public T getItem(int position) {
        return tagDatas.get(position);
    }

    public void notifyDataChanged() {
        if (attachedLayout != null) {
            attachedLayout.rebuildTags();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Returns whether the tag at position starts out selected. */
    public boolean setSelected(int position, T t) {
        return false;
    }

    /** Called when the tag at position becomes selected. */
    public void onSelected(int position, View view) {
    }

    /** Called when the tag at position stops being selected. */
    public void unSelected(int position, View view) {
    }
}
