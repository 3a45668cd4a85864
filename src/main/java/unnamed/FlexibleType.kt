/*
 * Holds a lower and an upper bound type and forwards arguments, constructor, member scope,
 * nullability and built-ins to whatever type getDelegate returns. Subclasses choose the delegate
 * and how it renders. toString goes through the default renderer.
 */
package unnamed

abstract class FlexibleType(
    val lowerBound: TypeRef,
    val upperBound: TypeRef
) : TypeBase(null), FlexibleMarker {

    abstract fun getDelegate(): TypeRef

    override fun getArguments(): List<TypeArgument> = getDelegate().arguments

    override fun getConstructor(): TypeConstructor = getDelegate().constructor

    override fun getMemberScope(): Indicator = getDelegate().memberScope

    override fun isMarkedNullable(): Boolean = getDelegate().isMarkedNullable()

    override fun getBuiltIns(): BuiltIns = getDelegate().builtIns

    abstract fun renderType(renderer: Renderer, options: RenderOptions): String

    override fun toString(): String = Renderer.DEFAULT.render(this)
}
