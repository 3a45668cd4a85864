package unnamed

import java.net.URLEncoder

/**
 * The referral info a shared or opened item carries: kept for the next requests, and encoded for a
 * link's query.
 */
object TokenStore {

    fun saveRefInfo(refInfo: String?) {
        LocaleUtils.saveRefInfo(refInfo)
    }

    fun encodeRefInfo(refInfo: String?): String = URLEncoder.encode(refInfo ?: "", "UTF-8")
}
