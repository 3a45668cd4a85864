/*
 * Wraps a Byte as a ValueHolder2 whose type comes from the module's builtIns.
 */
package unnamed

/** Represents a Byte value */
internal class ByteValue(value: Byte) : ValueHolder2<Byte>(value) {

    override fun getType(module: MessageBean): tl3 = module.builtIns.byteType

    /**
     * Renders as a conversion expression, so 5 prints as "5.toByte()".
     */
    override fun toString(): String = "${value.toInt()}.toByte()"
}
