package unnamed

import com.chad.library.adapter.base.listener.OnItemLongClickListener

/**
 * The app's name for BRVAH's row long-click listener.
 */
typealias ItemLongClickListener = OnItemLongClickListener
