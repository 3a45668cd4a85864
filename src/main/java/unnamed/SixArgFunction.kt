/*
 * Adds no members to BaseFunction; of its seven type parameters, only R reaches it.
 */
package unnamed

interface SixArgFunction<P1, P2, P3, P4, P5, P6, R> : BaseFunction<R>
