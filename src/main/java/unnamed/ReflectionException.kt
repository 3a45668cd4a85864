/*
 * Exception wrapping an IllegalAccessException as cause; its message becomes the cause's toString.
 */
package unnamed

class ReflectionException(
    illegalAccessException: IllegalAccessException
) : Exception(
    /** cause = */
    illegalAccessException
)
