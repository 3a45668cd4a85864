package unnamed;

import com.zenmetix.androidapp.mainmodule.bean.CollectionBean;

import java.util.List;

/**
 * The older add-to-collection screen as its presenter sees it: the user's matching collections,
 * or none.
 */
public interface AddToCollectionView {
    void showCollections(List<CollectionBean.CollectionsBean> collections);

    void showEmpty();
}
