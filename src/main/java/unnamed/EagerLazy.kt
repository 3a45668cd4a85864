package unnamed

import java.io.Serializable

/**
 * A Lazy whose value is supplied up front, so it always reports initialized.
 */
public class EagerLazy<T>(
    override val value: T
) : Lazy<T>, Serializable {

    override fun isInitialized(): Boolean = true
    override fun toString(): String = value.toString()

}
