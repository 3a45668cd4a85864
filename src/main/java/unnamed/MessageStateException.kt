/*
 * IllegalStateException subtype that carries only a message, with no cause.
 */
package unnamed

public class MessageStateException(
    message: String
) : IllegalStateException(message)
