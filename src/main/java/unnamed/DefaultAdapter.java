package unnamed;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * This adds only the constructor and behaves exactly like BaseQuickAdapter.
 */
public abstract class DefaultAdapter extends BaseQuickAdapter {
    public DefaultAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }
}
