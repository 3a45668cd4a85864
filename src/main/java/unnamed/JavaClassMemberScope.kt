/*
 * Indexes a class's methods, fields and nested classes by name, keeping only members that pass the
 * given filter. Methods must also not be excluded by JavaMethodChecks. The lookup maps are built
 * once at construction, while the name sets for functions and variables are recomputed from the
 * class on each call.
 */
package unnamed

open class JavaClassMemberScope(
    private val jClass: MessageSource,
    private val memberFilter: (TypeScopeProvider) -> Boolean
) : MemberScope {
    /**
     * Methods pass both the caller's filter and the exclusion check; fields and classes pass only
     * the caller's filter.
     */
    private val functionFilter: (JavaMethod) -> Boolean = { m -> memberFilter(m) && !JavaMethodChecks.isExcluded(m) }

    /**
     * Grouped into lists so overloads that share a name are all kept, in source order.
     */
    private val functionsByName = jClass.methods
        .asSequence().filter(functionFilter).groupBy { it.name }
    /**
     * associateBy keeps only the last field for a repeated name.
     */
    private val fieldsByName = jClass.fields
        .asSequence().filter(memberFilter).associateBy { it.name }
    /**
     * Despite its name, this map is keyed by nested class name and backs the classifier lookups.
     */
    private val methodsByName = jClass.classes
        .filter(memberFilter).associateBy { it.name }

    override fun getFunctionNames(): Set<Name> {
        // A LinkedHashSet drops duplicate overload names while keeping first-seen order, and it
        // uses the same filter as functionsByName so the names match the lookups.
        return jClass.methods
            .asSequence().filter(functionFilter).mapTo(LinkedHashSet()) { it.name }
    }

    override fun getVariableNames(): Set<Name> {
        return jClass.fields
            .asSequence().filter(memberFilter).mapTo(LinkedHashSet()) { it.name }
    }

    override fun getContributedClassifier(name: Name): JavaClass? {
        return methodsByName[name]
    }

    override fun getContributedVariable(name: Name): JavaField? {
        return fieldsByName[name]
    }

    override fun getContributedFunctions(name: Name): Collection<JavaMethod> {
        // An unknown or filtered-out name gives an empty list rather than null.
        return functionsByName[name] ?: emptyList()
    }

    override fun getClassifierNames(): Set<Name> {
        return methodsByName.keys
    }
}
