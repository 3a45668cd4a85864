/*
 * Lists the four components of types in order: first, second, third, fourth.
 */
package unnamed

fun MessageBean.collectTypes(): Collection<ValueType> = listOf<ValueType>(
    types.first,
    types.second,
    types.third,
    types.fourth
)
