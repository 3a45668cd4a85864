package unnamed;

import com.zenmetix.androidapp.mainmodule.bean.CollectionBean;
import com.zenmetix.androidapp.mainmodule.bean.ItemListBean;
import com.zenmetix.androidapp.mainmodule.bean2vo.MessageVo;

import java.util.List;

/**
 * What CollectionPresenter hands to its screen: the collection, a first or a further page of its
 * items, its comments and the similar looks and collections below it.
 */
public interface ICollectionActivityView {

    void showCollection(CollectionBean bean);

    /**
     * hasMore is true when the first page holds more than 20 items.
     */
    void showItems(List<ItemListBean.ItemBean> items, boolean hasMore);

    void appendItems(List<ItemListBean.ItemBean> items);

    void showComments(List<MessageVo> comments);

    void showMixedList(List<BagItem> items, String startCondition);
}
