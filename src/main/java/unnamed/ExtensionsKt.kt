/*
 * Null-returning accessors for extensions on Extendable messages.
 */
package unnamed

import unnamed.ProtoMessage.Extendable
import unnamed.ProtoMessage.Extension

fun <M : Extendable<M>, T> Extendable<M>.getExtension(extension: Extension<M, T>): T? {
    return if (hasExtension(extension)) getExtensionValue(extension) else null
}

fun <M : Extendable<M>, T> Extendable<M>.getRepeatedExtension(extension: Extension<M, List<T>>, index: Int): T? {
    // With a count of 3, index 2 reads the element and index 3 yields null.
    return if (index < getExtensionCount(extension)) getExtensionElement(extension, index) else null
}
