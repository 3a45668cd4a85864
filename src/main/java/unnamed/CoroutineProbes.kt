package unnamed

import kotlin.coroutines.Continuation

/**
 * No-op probe; hands [completion] back unchanged.
 */
@Suppress("Unused", "UNUSED_PARAMETER")
public fun <T> probeCoroutineCreated(completion: Continuation<T>): Continuation<T> {
    // Returns the same instance, so the coroutine resumes through its original continuation.
    return completion
}

/**
 * No-op probe.
 */
@Suppress("Unused", "UNUSED_PARAMETER")
public fun probeCoroutineResumed(frame: Continuation<*>): Unit {}

/**
 * No-op probe.
 */
@Suppress("Unused", "UNUSED_PARAMETER")
public fun probeCoroutineSuspended(frame: Continuation<*>): Unit {}
