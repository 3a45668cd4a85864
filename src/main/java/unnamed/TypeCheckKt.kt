/*
 * Because && binds tighter than ||, any string type counts, as do non-special primitive or
 * unsigned types.
 */
package unnamed

fun ValueType.isValueTypeLike() =
    (BuiltInTypeChecks.isPrimitive(this) || UnsignedTypeChecks.isUnsigned(this)) &&
            !TypeChecks.isSpecial(this) || BuiltInTypeChecks.isString(this)
