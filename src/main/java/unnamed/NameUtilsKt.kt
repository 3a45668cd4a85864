/*
 * Extension helpers that append one identifier segment to a qualified name; the FqNameUnsafe
 * variant converts its result with toSafe().
 */
package unnamed

fun FqName.child2(name: String): FqName = childName(this, name)

fun FqNameUnsafe.child3(name: String): FqName = childNameSafe(this, name)

private fun childName(fqName: FqName, name: String): FqName = fqName.child(Name.identifier(name))

private fun childNameSafe(fqName: FqNameUnsafe, name: String): FqName = fqName.child(Name.identifier(name)).toSafe()
