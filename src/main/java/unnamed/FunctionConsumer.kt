/*
 * Adapts a Kotlin function to an RxJava Consumer, forwarding each accepted value.
 */
package unnamed

import io.reactivex.functions.Consumer

internal class FunctionConsumer<T>(private val function: Function1<T, Unit>) : Consumer<T> {
    override fun accept(t: T) = function.invoke(t)
}
