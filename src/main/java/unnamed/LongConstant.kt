/*
 * Long constant typed as builtIns.longType. Its toString prints source such as 5.toLong().
 */
package unnamed

internal class LongConstant(value: Long): ValueHolder2<Long>(value) {
    override fun map(module: MessageBean): KotlinType {
        return module.builtIns.longType;
    }

    override fun toString(): String {
        return getValue().toLong().toString() + ".toLong()";
    }
}
