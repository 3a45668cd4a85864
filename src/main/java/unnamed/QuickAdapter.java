package unnamed;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * BRVAH list adapter base of the older screens, with a row click listener that receives this
 * adapter type.
 */
public abstract class QuickAdapter<T, VH extends QuickViewHolder> extends BaseQuickAdapter<T, VH> {

    /**
     * Told the position of a tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(QuickAdapter adapter, View view, int position);
    }

    public QuickAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        setOnItemClickListener((com.chad.library.adapter.base.listener.OnItemClickListener)
                (adapter, view, position) -> listener.onItemClick(this, view, position));
    }
}
