/*
 * Short constant typed as built-in short; 5 prints "5.toShort()".
 */
package unnamed

internal class ShortValue(value: Short) : ValueHolder2<Short>(value) {
    override fun map(module: MessageBean): KotlinType {
        return module.builtIns.shortType
    }

    override fun toString(): String {
        return "$value.toShort()"
    }
}
