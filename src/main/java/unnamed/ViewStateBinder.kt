/*
 * Coroutine context element that creates a state and later binds a former state.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

interface ViewStateBinder<out S> : CoroutineContext.Element {
	fun createState(context: CoroutineContext): S
	fun bindState(context: CoroutineContext, formerState: @UnsafeVariance S)
}
