@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import java.io.IOException
import okhttp3.Interceptor
import unnamed.Response
import okhttp3.internal.http.RealInterceptorChain

object RequestChainInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // This works only with OkHttp's own chain. The exchange is opened first so that later
        // interceptors proceed with it attached.
        val realChain = chain as RealInterceptorChain
        // Opens an exchange for the call and proceeds with a chain that carries it
        return realChain.copy(exchange = realChain.call.initExchange(realChain)).proceed(realChain.request)
    }
}
