/*
 * Annotated declaration exposing a return type and a default type, either of which may be null.
 */
package unnamed

interface TypedDeclaration : Annotated {
    fun getReturnType(): TypeRef?

    override fun getAnnotations(): MessageResult

    fun getDefaultType(): TypeRef?
}
