/*
 * Predicate that accepts a callable when its computed JVM signature is a key of the
 * special-signature table.
 */
package unnamed

internal class ContainsKeyPredicate(private val functionDescriptor: FunctionDescriptor)
    : Function1<CallableDescriptor, Boolean> {
    override fun invoke(descriptor: CallableDescriptor): Boolean {
        return BuiltinMethodsBase.specialSignatures.containsKey(JvmSignatures.computeSignature(descriptor))
    }
}
