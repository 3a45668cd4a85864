/*
 * Marks a type as able to carry annotations, exposed through one property.
 */
package unnamed

/**
 * 已注释的意思为可以被添加注解
 */
interface Annotated {

    val annotations: Annotations
}
