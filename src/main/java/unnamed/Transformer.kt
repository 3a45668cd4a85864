package unnamed

/**
 * Turns a [Transformable] into a new one.
 */
abstract class Transformer {

    /**
     * Returns the transformed form of [calls].
     */
    abstract fun transform(calls: Transformable): Transformable
}
