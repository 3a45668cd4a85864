/*
 * Abstract ValueHolder subclass that passes its value through a protected constructor.
 */
package unnamed

internal abstract class ValueHolder2<T> protected constructor(value: T) : ValueHolder<T>(value)
