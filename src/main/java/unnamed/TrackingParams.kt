/*
 * Builds tracking event maps that all share action, page, section and ts entries. Each builder
 * adds its own id key: bid, cid or pid. The cid-based builders also set type to "list" or "post".
 */
package unnamed

object TrackingParams {
    private fun buildBaseParams(action: String, page: String, section: String, ts: String): MutableMap<String, String> {
        // A fresh HashMap on each call, so the builders can add entries without affecting one
        // another; key order is unspecified.
        return hashMapOf(
            "action" to action,
            "page" to page,
            "section" to section,
            "ts" to ts
        )
    }

    fun bidParams(action: String, bid: String, page: String, section: String, ts: String): Map<String, String> {
        return buildBaseParams(action, page, section, ts).apply { put("bid", bid) }
    }

    fun listParams(action: String, cid: String, page: String, section: String, ts: String): Map<String, String> {
        // For example, listParams("click", "7", "home", "top", "t") gives action, page, section,
        // ts, cid=7 and type=list.
        return buildBaseParams(action, page, section, ts).apply {
            put("cid", cid)
            put("type", "list")
        }
    }

    fun postParams(action: String, cid: String, page: String, section: String, ts: String): Map<String, String> {
        return buildBaseParams(action, page, section, ts).apply {
            put("cid", cid)
            put("type", "post")
        }
    }

    fun productParams(action: String, pid: String, page: String, section: String, ts: String): Map<String, String> {
        return buildBaseParams(action, page, section, ts).apply { put("pid", pid) }
    }
}
