/*
 * Contract that turns a MessageBean into a MessageBean through transform.
 */
package unnamed

interface MessageTransformer {
    fun transform(messageBean: MessageBean): MessageBean
}
