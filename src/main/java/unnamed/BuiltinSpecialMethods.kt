/*
 * Maps function descriptors to special built-in names by their computed JVM signatures. It also
 * tests for removeAt and finds built-in functions whose overridden chain holds a signature from
 * the special table.
 */
package unnamed

object BuiltinSpecialMethods : BuiltinMethodsBase() {
    /**
     * Yields null both when no signature can be computed and when that signature has no entry in
     * specialSignatures.
     */
    fun getSpecialSignatureFor(functionDescriptor: FunctionDescriptor): Name?
        = BuiltinMethodsBase.specialSignatures[JvmSignatures.computeSignature(functionDescriptor) ?: return null]

    fun hasSpecialBuiltinOverride(functionDescriptor: FunctionDescriptor): Boolean
            = BuiltIns.isBuiltinFunctionDescriptor(functionDescriptor) && ClassFqNames.findFirstOverridden(functionDescriptor, predicate = ContainsKeyPredicate(functionDescriptor)) != null

    fun FunctionDescriptor.isRemoveAtByIndex(): Boolean {
        if (name.asString() != "removeAt")
            return false
        return JvmSignatures.computeSignature(this) == BuiltinMethodsBase.removeAtSignature.signature
    }
}
