/*
 * Maps a Java type parameter to an IndicatorState; the nested object always returns null.
 */
package unnamed

interface JavaTypeMapper {
    fun mapJavaType(javaTypeParameter: JavaTypeParam): IndicatorState?

    object NullJavaTypeMapper : JavaTypeMapper {
        override fun mapJavaType(javaTypeParameter: JavaTypeParam): IndicatorState? {
            return null
        }
    }
}
