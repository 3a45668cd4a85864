/*
 * Wraps plain constant values in ValueHolder objects. createConstant matches each boxed primitive
 * or String to its own value class and turns null into NullValue. Each primitive array is
 * converted element by element through createPrimitiveArray. Its array type is looked up later
 * from a module's builtIns. Values of any other type give null.
 */
package unnamed

object AnnotationValueFactory {
    /**
     * The type lambda ignores the module and always returns the type given here.
     */
    fun createArray(value: List<ValueHolder<*>>, type: KotlinType): ArrayValueHolder {
        return ArrayValueHolder(value) { module ->
            type
        }
    }

    private fun createPrimitiveArray(value: List<Any>, primitiveType: PrimitiveType): ArrayValueHolder {
        // mapNotNull drops any element that createConstant cannot convert.
        val values =
            value.toList().mapNotNull { createConstant(it) }
        return ArrayValueHolder(values) { module ->
            module.builtIns.getPrimitiveArrayKotlinType(primitiveType)
        }
    }

    fun createConstant(value: Any?): ValueHolder<*>? {
        return when (value) {
            is Byte -> ByteValue(value)
            is Short -> ShortValue(value)
            is Int -> IntValue(value)
            is Long -> LongConstant(value)
            is Char -> CharValue(value)
            is Float -> FloatValue(value)
            is Double -> DoubleValue(value)
            is Boolean -> BooleanValue(value)
            is String -> StringValue(value)
            is ByteArray -> createPrimitiveArray(value.toList(), PrimitiveType.BYTE)
            is ShortArray -> createPrimitiveArray(value.toList(), PrimitiveType.SHORT)
            is IntArray -> createPrimitiveArray(value.toList(), PrimitiveType.INT)
            is LongArray -> createPrimitiveArray(value.toList(), PrimitiveType.LONG)
            is CharArray -> createPrimitiveArray(value.toList(), PrimitiveType.CHAR)
            is FloatArray -> createPrimitiveArray(value.toList(), PrimitiveType.FLOAT)
            is DoubleArray -> createPrimitiveArray(value.toList(), PrimitiveType.DOUBLE)
            is BooleanArray -> createPrimitiveArray(value.toList(), PrimitiveType.BOOLEAN)
            // null becomes NullValue while unsupported types return null, so callers can tell an
            // explicit null from an unknown value.
            null -> NullValue()
            else -> null
        }
    }
}
