/*
 * A NamedHolder that also exposes a fixed, non-null value.
 */
package unnamed

class ValueHolder3(coroutineContext: HolderName?, override val value: Any) :
    NamedHolder(coroutineContext), ValueHolder
