package unnamed

import com.zenmetix.androidapp.mainmodule.bean.CollectionBean

/**
 * The "add to collection" screen as its presenter sees it: the user's matching collections, or none.
 */
interface AddItem2CollectionView {
    fun onCollectionsLoaded(list: MutableList<CollectionBean>)

    fun onCollectionsEmpty()
}
