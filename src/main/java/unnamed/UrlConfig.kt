package unnamed

import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls

/**
 * The site host the app talks to: the TEST_HOST setting when set, else the default host.
 */
object UrlConfig {

    val baseUrl: String
        get() = ZenmeTixUrls.baseHost()

    fun getCurrentHost(): String {
        return ZenmeTixUrls.baseHost()
    }
}
