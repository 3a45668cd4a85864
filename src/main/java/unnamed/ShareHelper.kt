package unnamed

import android.net.Uri
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.ZenmeTixApp

/**
 * Titles and site links that shares send: store, product, look, user closet and collection
 * pages. Links are absolute on the site's base address and lead back into the app's routes.
 */
object ShareHelper {

    private fun page(path: String): String = UrlConfig.baseUrl + path

    private fun text(id: Int, vararg args: Any?): String = ZenmeTixApp.getInstance().getString(id, *args)

    @JvmStatic
    fun storeUrl(storeName: String?): String = page("/store/" + Uri.encode(storeName ?: "") + "/")

    @JvmStatic
    fun storeShareUrl(storeName: String?): String = storeUrl(storeName)

    @JvmStatic
    fun buildStoreUrl(storeName: String?): String = storeUrl(storeName)

    @JvmStatic
    fun getMerchantUrl(storeName: String?): String = storeUrl(storeName)

    /** A product's page from its purl, which may already be a path or a full address. */
    @JvmStatic
    fun buildShareUrl(purl: String?): String {
        val link = purl ?: ""
        return when {
            link.startsWith("http") -> link
            link.startsWith("/") -> page(link)
            else -> page("/product/$link")
        }
    }

    @JvmStatic
    fun buildProductUrl(purl: String?): String = buildShareUrl(purl)

    @JvmStatic
    fun buildProductTitle(designer: String?, name: String?): String = text(R.string.share_product_title, designer, name)

    @JvmStatic
    fun lookShareUrl(userName: String?, umid: Any?): String = page("/look/$umid/")

    @JvmStatic
    fun buildUrl(userName: String?, umid: Any?): String = lookShareUrl(userName, umid)

    @JvmStatic
    fun buildShareUrl(userName: String?, umid: Any?): String = lookShareUrl(userName, umid)

    @JvmStatic
    fun lookShareTitle(userName: String?): String = text(R.string.share_looks_title, userName)

    @JvmStatic
    fun buildTitle(userName: String?): String = lookShareTitle(userName)

    /** The share title of a user's closet. */
    @JvmStatic
    fun title(userName: String?): String = text(R.string.share_closet_title, userName)

    /** A tab (looks, lists, ...) of a user's closet. */
    @JvmStatic
    fun link(userName: String?, tab: String?): String = page("/u/" + Uri.encode(userName ?: "") + "/" + (tab ?: "") + "/")

    @JvmStatic
    fun collectionTitle(name: String?, owner: String?): String = text(R.string.share_collection_title, owner, name)

    @JvmStatic
    fun collectionUrl(collectionId: String?): String = page("/collection/$collectionId/")
}
