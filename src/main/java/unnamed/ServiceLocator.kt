/*
 * Builds the chat websocket service and a coroutine scope for work around it. An OkHttp client
 * feeds Scarlet's websocket factory, and the socket's lifecycle joins the application-foreground
 * lifecycle with the auth binder built from the given AuthManager. A private stream adapter
 * factory turns Scarlet streams into kotlinx Flows, so EchoService methods declared to return Flow
 * are consumed by collecting them in coroutines.
 */
package unnamed

import com.tinder.scarlet.Scarlet
import com.tinder.scarlet.Stream
import com.tinder.scarlet.StreamAdapter
import com.tinder.scarlet.lifecycle.android.AndroidLifecycle
import com.tinder.scarlet.utils.getRawType
import com.tinder.scarlet.websocket.okhttp.newWebSocketFactory
import com.zenmetix.androidapp.ZenmeTixApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import okhttp3.OkHttpClient
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * Builds the chat websocket service: Scarlet over OkHttp on WebSocketRequestProvider's request,
 * connected while the app is in the foreground and the user is signed in.
 */
object ServiceLocator {

    fun createEchoService(authManager: AuthManager): EchoService {
        // A read timeout of 0 turns the timeout off, since a websocket may stay silent for long
        // stretches; the 30-second pings let OkHttp notice a dead connection instead.
        val client = OkHttpClient.Builder()
            .readTimeout(0, TimeUnit.SECONDS)
            .pingInterval(30, TimeUnit.SECONDS)
            .build()
        return Scarlet.Builder()
            .webSocketFactory(client.newWebSocketFactory(WebSocketRequestProvider()))
            .lifecycle(AndroidLifecycle.ofApplicationForeground(ZenmeTixApp.getInstance()).combineWith(AuthLifecycleBinder(authManager)))
            .addStreamAdapterFactory(FlowStreamAdapterFactory)
            .build()
            .create(EchoService::class.java)
    }

    /**
     * SupervisorJob keeps one failing child from cancelling its siblings or the scope; every
     * launch in it runs on the IO dispatcher.
     */
    fun createCoroutineScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Lets Scarlet service methods return kotlinx Flow: each collection starts the stream and
     * disposes of it when the collection ends.
     */
    private object FlowStreamAdapterFactory : StreamAdapter.Factory {
        override fun create(type: Type): StreamAdapter<Any, Any> {
            // Any return type other than Flow makes this throw IllegalArgumentException, naming
            // the offending type.
            require(type.getRawType() == Flow::class.java) { "Only Flow is supported: $type" }
            return object : StreamAdapter<Any, Any> {
                override fun adapt(stream: Stream<Any>): Any = callbackFlow<Any> {
                    val disposable = stream.start(object : Stream.Observer<Any> {
                        override fun onNext(data: Any) {
                            // trySend is used because this callback is not a coroutine and cannot
                            // suspend.
                            trySend(data)
                        }

                        override fun onError(throwable: Throwable) {
                            close(throwable)
                        }

                        override fun onComplete() {
                            close()
                        }
                    })
                    // The block runs when the collector stops or the channel closes through
                    // onError or onComplete, so the Scarlet stream is disposed however the
                    // collection ends.
                    awaitClose { disposable.dispose() }
                }
            }
        }
    }
}
