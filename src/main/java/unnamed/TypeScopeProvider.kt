/*
 * Combines three source interfaces and adds access to a type scope.
 */
package unnamed

interface TypeScopeProvider : ClassifierSource, DeclarationSource, PackageSource {
    fun getTypeScope(): MessageSource
}
