/*
 * Internal two-value enum that tells package scopes from classifier scopes.
 */
package unnamed

internal enum class ScopeKind {
    PACKAGE,
    CLASSIFIER,
}
