// Stand-in for hongyangAndroid FlowLayout (com.zhy.view.flowlayout.TagView): the checkable frame that holds
// one tag view inside a TagFlowLayout.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * Wraps one tag view and carries its checked state, which is passed on to the tag view as its
 * activated and selected state so state-list drawables show the selection.
 */
public class TagView extends FrameLayout implements Checkable {

    private boolean checked;

    public TagView(Context context) {
        super(context);
    }

    public View getTagView() {
        return getChildAt(0);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        View tagView = getTagView();
        if (tagView != null) {
            tagView.setActivated(checked);
            tagView.setSelected(checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
