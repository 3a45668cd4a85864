/*
 * Internal interface that adds nothing to Annotated beyond a separate type.
 */
package unnamed

internal interface KeyedElement : Annotated
