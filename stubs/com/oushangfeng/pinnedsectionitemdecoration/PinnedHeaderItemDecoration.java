// Stand-in for PinnedSectionItemDecoration by oushangfeng
// (com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration): keeps the current section header
// of a RecyclerView drawn at its top.
package com.oushangfeng.pinnedsectionitemdecoration;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decoration for a vertical list: the header row (the items of the pinned view type) of the
 * section at the top of the list is drawn over the top edge; the next header pushes it up as it
 * arrives. The pinned row is a view holder of the list's own adapter, bound to that header.
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {

    private final int pinnedType;
    private RecyclerView.ViewHolder pinnedHolder;
    private int pinnedPosition = RecyclerView.NO_POSITION;

    private PinnedHeaderItemDecoration(Builder builder) {
        pinnedType = builder.pinnedType;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager) || adapter == null
                || parent.getChildCount() == 0) {
            return;
        }
        int first = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        int header = RecyclerView.NO_POSITION;
        for (int i = first; i >= 0 && i < adapter.getItemCount(); i--) {
            if (adapter.getItemViewType(i) == pinnedType) {
                header = i;
                break;
            }
        }
        if (header == RecyclerView.NO_POSITION) {
            return;
        }
        if (pinnedHolder == null) {
            pinnedHolder = adapter.createViewHolder(parent, pinnedType);
            pinnedPosition = RecyclerView.NO_POSITION;
        }
        View pinned = pinnedHolder.itemView;
        if (header != pinnedPosition) {
            adapter.bindViewHolder(pinnedHolder, header);
            pinnedPosition = header;
        }
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        ViewGroup.LayoutParams lp = pinned.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        pinned.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        pinned.layout(0, 0, pinned.getMeasuredWidth(), pinned.getMeasuredHeight());

        // The next header, when it reaches the pinned row, pushes it up.
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > header && position != RecyclerView.NO_POSITION
                    && adapter.getItemViewType(position) == pinnedType) {
                int top = child.getTop() - parent.getPaddingTop();
                if (top < pinned.getMeasuredHeight()) {
                    offset = top - pinned.getMeasuredHeight();
                }
                break;
            }
        }
        int save = canvas.save();
        canvas.translate(parent.getPaddingLeft(), parent.getPaddingTop() + offset);
        pinned.draw(canvas);
        canvas.restoreToCount(save);
    }

    /** Builds the decoration for the given header view type. */
    public static class Builder {
        private final int pinnedType;

        public Builder(int pinnedHeaderType) {
            pinnedType = pinnedHeaderType;
        }

        public PinnedHeaderItemDecoration create() {
            return new PinnedHeaderItemDecoration(this);
        }
    }
}
