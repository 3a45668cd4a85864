/*
 * Inline wrapper holding either a success value or a Failure around a Throwable in one untyped
 * field; every state query checks whether that field is a Failure.
 */
package unnamed

import java.io.Serializable

@JvmInline
public value class Result<out T> constructor(
    @PublishedApi
    internal val value: Any?
) : Serializable {
    public val isSuccess: Boolean get() = value !is Failure

    public val isFailure: Boolean get() = value is Failure

    public fun exceptionOrNull(): Throwable? =
        when (value) {
            is Failure -> value.exception
            else -> null
        }

    public class Failure(
        @JvmField
        public val exception: Throwable
    ) : Serializable {
        /**
         * Two failures are equal when their exceptions are equal, and hashCode is taken from the
         * exception to match.
         */
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Failure($exception)"
    }

    public companion object {
    }
}
