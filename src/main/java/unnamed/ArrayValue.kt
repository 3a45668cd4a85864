/*
 * Annotation array argument; each stored element is wrapped through AnnotationArgument.create.
 */
package unnamed

class ArrayValue(type: Name?, private val values: Array<Any?>) : AnnotationArgument(type, null), ArrayValue2 {

    override fun getElements(): List<AnnotationArgument> = values.map { AnnotationArgument.create(it!!, null) }
}
