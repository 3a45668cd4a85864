/*
 * Builds small Bundle objects for Firebase Analytics event parameters; each function puts its
 * arguments under fixed keys, and a null argument is stored as a null value.
 */
@file:JvmName("AnalyticsBundleKt")

package unnamed

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

fun contentTypeBundle(type: String?): Bundle {
    return Bundle().apply {
        putString(FirebaseAnalytics.Param.CONTENT_TYPE, type)
    }
}

fun actionLabelBundle(action: String?, label: String?): Bundle {
    return Bundle().apply {
        putString("ms_action", action)
        putString("ms_label", label)
    }
}

fun itemNameBundle(itemName: String?): Bundle {
    return Bundle().apply {
        putString(FirebaseAnalytics.Param.ITEM_NAME, itemName)
    }
}
