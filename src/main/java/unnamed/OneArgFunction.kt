/*
 * Adds no members to d51 and passes type parameters P and R through.
 */
package unnamed

interface OneArgFunction<P, R> : d51<P, R>
