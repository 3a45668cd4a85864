/*
 * A source whose suspending collect passes values of T to a FlowCollector.
 */
package unnamed

interface Flow<out T> {
   suspend fun collect(collector: FlowCollector<T>)
}
