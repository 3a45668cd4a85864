/*
 * Interface combining TypeScopeProvider and dn1, adding getMembers that returns a list of jn1.
 */
package unnamed

interface ContributedScope : TypeScopeProvider, dn1 {
    fun getMembers(): List<jn1>
}
