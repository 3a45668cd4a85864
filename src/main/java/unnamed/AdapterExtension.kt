package unnamed

import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * The app's name for BRVAH's load-more module of an adapter.
 */
typealias AdapterExtension = LoadMoreModule
