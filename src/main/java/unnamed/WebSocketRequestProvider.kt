/*
 * Builds the OkHttp request Scarlet uses to open the websocket: the base URL with "https" changed
 * to "wss" plus "/ws/connect/", sending an authorization header only when the token is non-empty.
 */
package unnamed

import com.tinder.scarlet.websocket.okhttp.request.RequestFactory
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls
import okhttp3.Request

class WebSocketRequestProvider:RequestFactory {
    override fun createRequest(): Request {
        val httpRequestBuilder = Request.Builder()
        val auth = LocaleUtils.getAuthorization()
        if (auth.length > 0) {
            httpRequestBuilder.addHeader("authorization", auth)
        }
        return httpRequestBuilder.url(ZenmeTixUrls.getBaseUrl().replace("https", "wss") + "/ws/connect/").build()
    }

    companion object
}
