package unnamed;

import com.zenmetix.androidapp.mainmodule.bean.CollectionBean;
import com.zenmetix.androidapp.mainmodule.bean.ItemListBean;
import com.zenmetix.androidapp.mainmodule.bean2vo.MessageVo;

import java.util.List;

/**
 * A screen or adapter that shows a collection under the names its implementers use. Each
 * presenter call leads to one of these; a callback of the same shape under another name leads on
 * to the next, so an implementer overrides only the ones it handles.
 */
public interface CollectionView extends ICollectionActivityView {

    default void onCollectionLoaded(CollectionBean bean) {
    }

    default void onItemsLoaded(List<ItemListBean.ItemBean> items, boolean hasMore) {
        onItemPageLoaded(items, hasMore);
    }

    default void onItemPageLoaded(List<ItemListBean.ItemBean> items, boolean hasMore) {
    }

    default void onMoreItemsLoaded(List<ItemListBean.ItemBean> items) {
        onItemsLoaded(items);
    }

    default void onItemsLoaded(List<ItemListBean.ItemBean> items) {
    }

    default void onMessagesLoaded(List<MessageVo> messages) {
    }

    default void onSimilarMediaLoaded(List<BagItem> items, String startCondition) {
        onBagItemsLoaded(items, startCondition);
    }

    default void onBagItemsLoaded(List<BagItem> items, String startCondition) {
    }

    @Override
    default void showCollection(CollectionBean bean) {
        onCollectionLoaded(bean);
    }

    @Override
    default void showItems(List<ItemListBean.ItemBean> items, boolean hasMore) {
        onItemsLoaded(items, hasMore);
    }

    @Override
    default void appendItems(List<ItemListBean.ItemBean> items) {
        onMoreItemsLoaded(items);
    }

    @Override
    default void showComments(List<MessageVo> comments) {
        onMessagesLoaded(comments);
    }

    @Override
    default void showMixedList(List<BagItem> items, String startCondition) {
        onSimilarMediaLoaded(items, startCondition);
    }
}
