/*
 * Implements a ByteString whose bytes are spread over several arrays instead of one. The first
 * segments.size entries of directory hold cumulative end offsets, and the next segments.size
 * entries hold each slice's start position inside its array. rangeEquals, hashCode, toByteArray
 * and write walk the slices directly. base64, hex, lowercasing and toString first copy everything
 * into a contiguous ByteString, and the superclass is handed EMPTY data.
 */
package unnamed

class SegmentedByteString(
    @Transient val segments: Array<ByteArray>,
    @Transient val directory: IntArray
) : ByteString(ByteString.EMPTY.data) {

    /**
     * For example, slices of lengths 3 and 5 give a directory starting [3, 8, ...], so size is 8.
     */
    override val size: Int
        get() = directory[segments.size - 1]

    override fun base64(): String = toByteString().base64()

    override fun hex(): String = toByteString().hex()

    override fun toAsciiLowercase(): ByteString = toByteString().toAsciiLowercase()

    override fun digest(algorithm: String): ByteString = HexDigests.digest(this, algorithm)

    override fun internalArray(): ByteArray = toByteArray()

    /**
     * With those slices and pos 5, the segment is 1 and its offset is 3, so the byte read is at 5
     * - 3 plus slice 1's start position.
     */
    override fun internalGet(pos: Int): Byte {
        checkOffsetAndCount(directory[segments.size - 1].toLong(), pos.toLong(), 1L)
        val segment = Segments.segmentIndex(this, pos)
        val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
        val segmentPos = directory[segments.size + segment]
        return segments[segment][pos - segmentOffset + segmentPos]
    }

    /**
     * Each loop step compares only up to the end of the current slice. With slices ending at 3 and
     * 8, offset 2 and count 4 compare 1 byte and then 3 bytes. Only this side's bounds are checked
     * here; bounds on other are left to other.rangeEquals.
     */
    override fun rangeEquals(offset: Int, other: ByteString, otherOffset: Int, byteCount: Int): Boolean {
        if (offset < 0 || offset > size - byteCount) return false

        var otherOffset = otherOffset
        var segmentIndex = Segments.segmentIndex(this, offset)
        var offset = offset
        var byteCount = byteCount
        while (byteCount > 0) {
            val segmentOffset = if (segmentIndex == 0) 0 else directory[segmentIndex - 1]
            val segmentSize = directory[segmentIndex] - segmentOffset
            val stepSize = minOf(byteCount, segmentSize + segmentOffset - offset)
            val segmentPos = directory[segments.size + segmentIndex] + (offset - segmentOffset)
            if (!other.rangeEquals(otherOffset, segments[segmentIndex], segmentPos, stepSize)) {
                return false
            }
            otherOffset += stepSize
            offset += stepSize
            byteCount -= stepSize
            segmentIndex++
        }
        return true
    }

    /**
     * Unlike the ByteString overload, this one checks the bounds on both sides before walking the
     * slices.
     */
    override fun rangeEquals(offset: Int, other: ByteArray, otherOffset: Int, byteCount: Int): Boolean {
        if (offset < 0 || offset > size - byteCount ||
            otherOffset < 0 || otherOffset > other.size - byteCount) {
            return false
        }

        var otherOffset = otherOffset
        var segmentIndex = Segments.segmentIndex(this, offset)
        var offset = offset
        var byteCount = byteCount
        while (byteCount > 0) {
            val segmentOffset = if (segmentIndex == 0) 0 else directory[segmentIndex - 1]
            val segmentSize = directory[segmentIndex] - segmentOffset
            val stepSize = minOf(byteCount, segmentSize + segmentOffset - offset)
            val segmentPos = directory[segments.size + segmentIndex] + (offset - segmentOffset)
            // Compares stepSize bytes of the current slice, starting at segmentPos, against other
            // starting at otherOffset.
            if (!rangeEquals(segments[segmentIndex], segmentPos, other, otherOffset, stepSize)) {
                return false
            }
            otherOffset += stepSize
            offset += stepSize
            byteCount -= stepSize
            segmentIndex++
        }
        return true
    }

    override fun toString(): String {
        return toByteString().toString()
    }

    /**
     * Copies all slices into a new contiguous ByteString, so every delegating method pays for a
     * full copy.
     */
    private fun toByteString(): ByteString = ByteString(toByteArray())

    private fun writeReplace(): Any {
        return toByteString()
    }

    override fun equals(other: Any?): Boolean {
        return when {
            other === this -> true
            // Equality is by content with any ByteString of the same size, segmented or not.
            other is ByteString && other.size == size && rangeEquals(0, other, 0, size) -> true
            else -> false
        }
    }

    /**
     * The result is cached in the inherited hashCode field, with 0 meaning not yet computed, so
     * content that hashes to 0 is recomputed on every call. The hash is 31 * result + byte over
     * all bytes in order.
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result != 0) return result

        result = 1
        var s = 0
        for (i in segments.indices) {
            val segmentPos = directory[segments.size + i]
            val nextSegmentOffset = directory[i]
            val segment = segments[i]
            val segmentSize = nextSegmentOffset - s
            for (j in segmentPos until segmentPos + segmentSize) {
                result = 31 * result + segment[j]
            }
            s = nextSegmentOffset
        }
        hashCode = result
        return result
    }

    /**
     * Each slice's length is its cumulative end minus the previous end, held in s; its bytes are
     * copied from its start position into result in order.
     */
    override fun toByteArray(): ByteArray {
        val result = ByteArray(size)
        var resultPos = 0
        var s = 0
        for (i in segments.indices) {
            val segmentPos = directory[segments.size + i]
            val nextSegmentOffset = directory[i]
            val segmentSize = nextSegmentOffset - s
            segments[i].copyInto(result, resultPos, segmentPos, segmentPos + segmentSize)
            resultPos += segmentSize
            s = nextSegmentOffset
        }
        return result
    }

    /**
     * Appends bytes offset until offset + byteCount to buffer. Each loop step builds one Segment
     * over the slice from segmentPos to segmentPos + stepSize of the current array.
     */
    override fun write(buffer: Buffer, offset: Int, byteCount: Int) {
        var offset = offset
        val s = offset + byteCount
        var segmentIndex = Segments.segmentIndex(this, offset)
        while (offset < s) {
            val segmentOffset = if (segmentIndex == 0) 0 else directory[segmentIndex - 1]
            val segmentSize = directory[segmentIndex] - segmentOffset
            // A step stops at whichever comes first, the end of the requested range or the end of
            // the current slice.
            val stepSize = minOf(s, segmentSize + segmentOffset) - offset
            val segmentPos = directory[segments.size + segmentIndex] + (offset - segmentOffset)
            val newSegment = Segment(segments[segmentIndex], segmentPos, segmentPos + stepSize, true, false)

            // An empty buffer gets the new segment as a one-element circular list; otherwise it is
            // pushed after head.prev, which is the tail.
            if (buffer.head == null) {
                newSegment.prev = newSegment
                newSegment.next = newSegment.prev
                buffer.head = newSegment.next
            } else {
                buffer.head!!.prev!!.push(newSegment)
            }
            offset += stepSize
            segmentIndex++
        }
        // The buffer's size is raised once, by the full byteCount, after all segments are linked.
        buffer.size += byteCount
    }
}
