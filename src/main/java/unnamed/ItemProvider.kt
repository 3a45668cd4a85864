/*
 * Base class for one row type of a MultiTypeAdapter. Subclasses supply the view type, the layout
 * and the binding. All other hooks default to doing nothing or returning false, and the default
 * holder simply inflates layoutId. The provider keeps the ids of child views that take clicks, and
 * reaches its adapter through a weak reference set by attachAdapter.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.ref.WeakReference

abstract class ItemProvider<T> {
    lateinit var context: Context
    /**
     * Held weakly so the provider does not keep the adapter alive; attachedAdapter is null before
     * attachAdapter runs or once the adapter has been collected.
     */
    private var adapterRef: WeakReference<MultiTypeAdapter<T>>? = null

    /**
     * Built on first use without locking, so two threads reaching it first at the same moment
     * could each create a list.
     */
    private val childClickIdList: ArrayList<Int> by lazy(LazyThreadSafetyMode.NONE) {
        ArrayList<Int>()
    }

    private val longClickIdList: ArrayList<Int> by lazy(LazyThreadSafetyMode.NONE) {
        ArrayList<Int>()
    }

    /**
     * Returns the live list, not a copy, so anything added through it changes the provider's ids.
     */
    val childClickIds: ArrayList<Int>
        get() = childClickIdList

    val longClickIds: ArrayList<Int>
        get() = longClickIdList

    open val attachedAdapter: MultiTypeAdapter<T>?
        get() = if (null != adapterRef) adapterRef!!.get() else null

    abstract val itemViewType: Int

    abstract val layoutId: Int

    abstract fun convert(helper: BaseViewHolder, item: T)

    open fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {}

    open fun convertWithPayloads(helper: BaseViewHolder, item: T, payloads: List<Any>) {}

    /**
     * Ids add up across calls, and duplicates are kept.
     */
    fun addChildClickIds(vararg ids: Int) {
        for (id in ids) {
            childClickIdList.add(id)
        }
    }

    open fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(parent.inflateItemView(layoutId))
    }

    open fun onViewAttached(holder: BaseViewHolder) {}

    open fun onViewDetached(holder: BaseViewHolder) {}

    open fun onItemClick(helper: BaseViewHolder, view: View, data: T, position: Int) {}

    /**
     * The default false reports the long click as not handled.
     */
    open fun onItemLongClick(
        helper: BaseViewHolder, view: View, data: T, position: Int
    ): Boolean {
        return false
    }

    open fun onItemChildClick(
        helper: BaseViewHolder, view: View, data: T, position: Int
    ) {
    }

    open fun onItemChildLongClick(
        helper: BaseViewHolder, view: View, data: T, position: Int
    ): Boolean {
        return false
    }

    /**
     * Calling this again replaces the earlier adapter reference.
     */
    fun attachAdapter(adapter: MultiTypeAdapter<T>) {
        adapterRef = WeakReference(adapter)
    }
}
