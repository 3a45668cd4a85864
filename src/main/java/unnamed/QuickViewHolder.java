package unnamed;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Row view holder of {@link QuickAdapter}.
 */
public class QuickViewHolder extends BaseViewHolder {

    public QuickViewHolder(View view) {
        super(view);
    }
}
