package unnamed

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A list row that reports its view type, for multi-type adapters.
 */
interface TypedItem : MultiItemEntity
