package unnamed

import com.chad.library.adapter.base.listener.OnItemChildClickListener

/**
 * The app's name for BRVAH's row child-view click listener.
 */
typealias ItemChildClickListener = OnItemChildClickListener
