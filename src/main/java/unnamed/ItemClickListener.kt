package unnamed

import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * The app's name for BRVAH's row click listener.
 */
typealias ItemClickListener = OnItemClickListener
