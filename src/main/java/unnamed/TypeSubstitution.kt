/*
 * Extension shortcuts that forward substitution and refinement of a RefinableClass to
 * ScopeRefiner, with the receiver first.
 */
package unnamed

fun RefinableClass.substitute(typeSubstitution: TypeSubstitution, kotlinTypeRefiner: SettingsProvider): RefinedScope =
    ScopeRefiner.substitute(this, typeSubstitution, kotlinTypeRefiner)

fun RefinableClass.refine(kotlinTypeRefiner: SettingsProvider): RefinedScope =
    ScopeRefiner.refine(this, kotlinTypeRefiner)
