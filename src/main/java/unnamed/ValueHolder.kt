/*
 * Base for value wrappers whose equality, hash and string form come from the wrapped value, with
 * subclasses mapping a MessageBean to a MessageModel.
 */
package unnamed

internal abstract class ValueHolder<out T>(val value: T) {
    override fun equals(other: Any?): Boolean {
        // 我们认为拥有相同值的包装类相同
        return this === other || (other is ValueHolder<*> && value == other.value)
    }

    override fun hashCode(): Int {
        return value?.hashCode() ?: 0
    }

    override fun toString(): String {
        return value.toString()
    }

    abstract fun map(message: MessageBean): MessageModel
}
