package unnamed

import com.chad.library.adapter.base.listener.OnItemChildClickListener

/**
 * The app's name for BRVAH's listener of clicks on a row's child views.
 */
typealias CouponDataListener = OnItemChildClickListener
