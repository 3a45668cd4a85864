/*
 * Tests whether a valid-kind class descriptor's fully qualified name is registered.
 */
package unnamed

fun FqNameRegistry.containsClassFqName(classDescriptor: ClassDescriptor) =
    DescriptorChecks.isValidKind(classDescriptor) && fqNames.contains(classDescriptor.fqNameOrNull()?.toSafe())
