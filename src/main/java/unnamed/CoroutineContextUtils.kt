@file:JvmName("CoroutineContextUtils")

package unnamed

/**
 * Combines [originalContext] with [appendContext]. Copyable entries of the original context are
 * merged with the entry of the same key from [appendContext]; without such an entry they are copied
 * when [isNewCoroutine] is set. Copyable entries left in [appendContext] are always copied.
 */
private fun mergeContexts(originalContext: v60, appendContext: v60, isNewCoroutine: Boolean): v60 {
    val originalHasCopyable = hasCopyableEntries(originalContext)
    val appendHasCopyable = hasCopyableEntries(appendContext)
    // With no copyable entries on either side, a plain combine gives the same result.
    if (!originalHasCopyable && !appendHasCopyable) {
        return originalContext.j0(appendContext)
    }
    // Keys merged during the fold are removed from here, so those append entries are not added a
    // second time at the end.
    var leftoverContext = appendContext
    val folded = originalContext.s<v60>(EmptyContext.INSTANCE) { result, element ->
        if (element !is CopyableEntry) {
            result.j0(element)
        } else {
            val newElement = leftoverContext.e(element.key)
            if (newElement == null) {
                // An unmatched copyable entry is copied only for a new coroutine and is passed on
                // as is otherwise.
                result.j0(if (isNewCoroutine) element.copyForNewChild() else element)
            } else {
                leftoverContext = leftoverContext.u(element.key)
                result.j0(element.mergeWith(newElement))
            }
        }
    }
    // Whatever is left had no match in the original, so its copyable entries are always copied.
    if (appendHasCopyable) {
        leftoverContext = leftoverContext.s<v60>(EmptyContext.INSTANCE) { result, element ->
            if (element is CopyableEntry) result.j0(element.copyForNewChild()) else result.j0(element)
        }
    }
    return folded.j0(leftoverContext)
}

private fun hasCopyableEntries(context: v60): Boolean =
    context.s(false) { result, element -> result || element is CopyableEntry }

/**
 * Merges the scope's context with [context] and adds the default context
 * when neither the result is the default nor it holds an interceptor.
 */
fun withDefaultDispatcher(scope: ContextScope, context: v60): v60 {
    val combined = mergeContexts(scope.context, context, true)
    // This is an identity check. The default is added only when the result is not the default
    // itself and holds no interceptor.
    return if (combined !== DefaultContexts.getDefault() && combined.e(Interceptor.KEY) == null) {
        combined.j0(DefaultContexts.getDefault())
    } else {
        combined
    }
}

/**
 * Walks the caller frames of [continuation] up to the first [ContinuationOwner].
 * Returns null when a [BoundaryFrame] or the end of the chain comes first.
 */
fun findContinuationOwner(continuation: ContinuationFrame): ContinuationOwner<*>? {
    var frame: ContinuationFrame = continuation
    while (true) {
        // The boundary check runs before each step, and the owner check only after a step. So the
        // starting frame is never returned as the owner.
        if (frame is BoundaryFrame<*>) return null
        frame = frame.callerFrame ?: return null
        if (frame is ContinuationOwner<*>) return frame
    }
}

/**
 * Saves [context] and [oldValue] in the owner of [continuation], if the context is marked for it.
 */
fun updateThreadContext(continuation: a60<*>, context: v60, oldValue: Any?): ContinuationOwner<*>? {
    if (continuation !is ContinuationFrame) return null
    // Only contexts that hold a k74.a_4 element are saved.
    if (context.e(k74.a_4) == null) return null
    val result = findContinuationOwner(continuation)
    result?.saveContext(context, oldValue)
    return result
}

/**
 * Always returns null.
 */
fun describeContext(context: v60): String? = null
