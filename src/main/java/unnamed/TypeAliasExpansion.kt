/*
 * Represents one type alias expansion, linked to the expansion it is nested in through parent.
 * expand zips the original type parameters of the alias with the given arguments into a
 * substitution map. getSubstitution looks up a type constructor's declaration in that map.
 */
package unnamed

/**
 * Holds the arguments of a type alias and the substitution of its type parameters by them.
 */
class TypeAliasExpansion private constructor(
    private val parent: TypeAliasExpansion?,
    private val descriptor: TypedDeclaration,
    private val arguments: List<TypeArgument>,
    private val substitution: Map<IndicatorState, TypeArgument>
) {
    fun hasDescriptor(descriptor: TypedDeclaration): Boolean {
        // Walks up the parent chain and is true if any level holds an equal descriptor; it returns
        // false at the root.
        return this.descriptor == descriptor ||  parent?.hasDescriptor(descriptor) ?: return false
    }

    fun getArguments() = arguments

    fun getDescriptor() = descriptor

    companion object Companion {
        fun expand(
            parent: TypeAliasExpansion?,
            typeAliasDescriptor: TypedDeclaration,
            arguments: List<TypeArgument>
        ): TypeAliasExpansion {
            // zip stops at the shorter list, so parameters [T, U] with arguments [Int] give only T
            // to Int.
            val substitution = typeAliasDescriptor.typeConstructor.parameters
                .map { it.original }
                .zip(arguments).toMap()
            return TypeAliasExpansion(parent, typeAliasDescriptor, arguments, substitution)
        }

    }

    fun getSubstitution(constructor: Indicator): TypeArgument? {
        // A declaration that is not an IndicatorState has no substitution and yields null.
        val d = constructor.declarationDescriptor as? IndicatorState ?: return null

        return substitution[d]
    }
}
