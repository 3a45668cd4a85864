/*
 * Declares bag entries as multi-item list entities exposing an integer itemType.
 */
package unnamed

import com.chad.library.adapter.base.entity.MultiItemEntity

interface BagItem : MultiItemEntity {
    override val itemType: Int
}
