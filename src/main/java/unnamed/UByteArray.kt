/*
 * Wraps a ByteArray as a read-only Collection of UByte and reads each stored byte back as
 * unsigned. Membership checks compare signed byte values, since toByte keeps the same bits. A
 * private iterator walks the storage by index.
 */
package unnamed

import java.util.Arrays
import java.util.NoSuchElementException

public inline class UByteArray @PublishedApi internal constructor(
    @PublishedApi
    internal val storage: ByteArray
) : Collection<UByte> {
    override val size: Int get() = storage.size

    override fun contains(element: UByte): Boolean {
        return element.toByte() in storage
    }

    override fun containsAll(elements: Collection<UByte>): Boolean {
        // The cast lets elements of other types be rejected by the is-check instead of failing a
        // UByte cast.
        return (elements as Collection<*>).all { it is UByte && it.toByte() in storage }
    }

    override fun isEmpty(): Boolean = storage.isEmpty()

    override fun iterator(): Iterator<UByte> {
        return UByteArrayIterator(storage)
    }

    override fun toString(): String {
        return "UByteArray(storage=${Arrays.toString(storage)})"
    }

    private class UByteArrayIterator(private val array: ByteArray) : Iterator<UByte> {
        private var index = 0

        override fun hasNext(): Boolean = index < array.size
        override fun next(): UByte = nextByte()

        fun nextByte(): UByte {
            if (index >= array.size) throw NoSuchElementException(index.toString())
            return array[index++].toUByte()
        }
    }
}
