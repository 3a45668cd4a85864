/*
 * A ReceiverBase carrying a declaration; toString prints only that declaration inside braces.
 */
package unnamed

class ReceiverContext (
        val declarationDescriptor: Declaration,
        receiverType: ReceiverType,
        extra: ReceiverInfo?
) : ReceiverBase(receiverType, extra) {

    override fun toString(): String = "Cxt { $declarationDescriptor }"
}
