/*
 * Provides a base coroutine that is its own Job, Continuation and CoroutineScope, built on
 * JobSupport. Construction can link it to the parent Job in the given context, and its own context
 * is that parent context plus itself. Resuming passes the result through makeCompletingOnce, and
 * the final state reaches subclasses through onCompleted or onCancelled and through afterResume.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job

@Suppress("LeakingThis")
public abstract class AbstractCoroutine<in T>(
        parentContext: CoroutineContext,
        initParentJob: Boolean,
        active: Boolean
) : JobSupport(active), Job, Continuation<T>, CoroutineScope {

    /**
     * Runs before the context property below is initialised, which is why it reads the Job from
     * parentContext.
     */
    init {
        if (initParentJob) initParentJob(parentContext[Job])
    }

    /**
     * The context of this coroutine that includes this coroutine as a [Job].
     */
    public final override val context: CoroutineContext = parentContext + this

    public override val coroutineContext: CoroutineContext
        get() = context

    protected open fun afterResume(state: Any?) {
        afterCompletion(state)
    }

    protected open fun onCompleted(value: T) {}

    protected open fun onCancelled(cause: Throwable, handled: Boolean) {}

    public override val isActive: Boolean
        get() = super.isActive

    protected override fun cancellationExceptionMessage(): String {
        return "${this::class.java.simpleName} was cancelled"
    }

    public fun <R> start(start: CoroutineStart, receiver: R, block: suspend R.() -> T) {
        start(block, receiver, this)
    }

    /**
     * A CompletedExceptionally state reports its cause and handled flag; any other state is cast
     * to T and treated as the successful value.
     */
    protected final override fun onCompletionInternal(state: Any?) {
        if (state is CompletedExceptionally) onCancelled(state.cause, state.handled)
        else @Suppress("UNCHECKED_CAST") onCompleted(state as T)
    }

    public final override fun resumeWith(result: Result<T>) {
        val state = makeCompletingOnce(result.toState())
        // Completion continues once the children have finished
        if (state === COMPLETING_WAITING_CHILDREN) return
        afterResume(state)
    }

    public final override fun handleOnCompletionException(exception: Throwable) {
        handleCoroutineException(context, exception)
    }

    override fun nameString(): String {
        // For a context named worker the result is "worker": followed by the base name; with no
        // name the base name is returned unchanged.
        val coroutineName = context.coroutineName ?: return super.nameString()
        return "\"$coroutineName\":${super.nameString()}"
    }
}
