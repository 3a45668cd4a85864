/*
 * Contract converting one MessageSource into a MessageResult via map.
 */
package unnamed

interface MessageMapper {
    fun map(messageSource: MessageSource): MessageResult
}
