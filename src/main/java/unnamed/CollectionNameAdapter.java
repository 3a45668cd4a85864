/*
 * Binds CollectionBean.CollectionsBean entries to rows of a layout the caller chooses, writing
 * only each name into tv_name.
 */
package unnamed;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean;

import java.util.List;

/**
 * Rows of the older add-to-collection screen: one collection name each.
 */
public class CollectionNameAdapter extends BaseQuickAdapter<CollectionBean.CollectionsBean, BaseViewHolder> {

    /**
     * The layout is passed in by the caller and must contain a tv_name view, since convert sets
     * its text.
     */
    public CollectionNameAdapter(int layoutResId, List<CollectionBean.CollectionsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CollectionBean.CollectionsBean item) {
        holder.setText(R.id.tv_name, item.getName());
    }
}
