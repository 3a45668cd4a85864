package unnamed

import java.io.IOException
import java.util.zip.Deflater
import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement

/**
 * A sink that uses DEFLATE to compress written data to another sink.
 * Call [close] when done writing data to finish the underlying stream.
 */
class DeflaterSink internal constructor(private val sink: cj, private val deflater: Deflater) :
    tm3 {

    private var closed: Boolean = false

    constructor(sink: tm3, deflater: Deflater) : this(yh2.a(sink), deflater)

    @Throws(IOException::class)
    override fun e0(source: wi, byteCount: Long) {
        c.b(source.size(), 0L, byteCount)
        var remaining = byteCount
        while (remaining > 0) {
            // Share bytes from the head segment of 'source' with the deflater.
            val head = source.a!!
            // Deflate at most what the head segment holds. Larger writes loop across segments.
            val deflateBytes = Math.min(remaining, (head.c - head.b).toLong()).toInt()
            deflater.setInput(head.a, head.b, deflateBytes)

            // Deflate those bytes into sink.
            deflate(false)

            // Mark those bytes as read.
            source.C0(source.size() - deflateBytes)
            head.b += deflateBytes
            // A fully consumed head is unlinked and handed to le3.b, and the next segment becomes
            // the head.
            if (head.b == head.c) {
                source.a = head.b()
                le3.b(head)
            }

            remaining -= deflateBytes.toLong()
        }
    }

    @IgnoreJRERequirement
    @Throws(IOException::class)
    private fun deflate(syncFlush: Boolean) {
        val buffer = sink.a()
        while (true) {
            val s = buffer.F0(1)

            val deflated: Int
            val data = s.a
            val offset = s.c
            // Output goes into the free tail of the segment, from c up to the end of its 8192-byte
            // array.
            val limit = 8192 - offset

            deflated = if (syncFlush) {
                deflater.deflate(data, offset, limit, Deflater.SYNC_FLUSH)
            } else {
                deflater.deflate(data, offset, limit)
            }

            // Each produced byte advances both the segment limit and the buffer size, so the two
            // stay equal.
            if (deflated > 0) {
                s.c += deflated
                buffer.C0(buffer.size() + deflated)
                sink.o()
            } else if (deflater.needsInput()) {
                // An unused empty segment is unlinked rather than left in the buffer.
                if (s.b == s.c) {
                    buffer.a = s.b()
                    le3.b(s)
                }
                return
            }
        }
    }

    @Throws(IOException::class)
    fun finish() {
        deflater.finish()
        // After finish(), this drains the remaining compressed output and the stream trailer.
        deflate(false)
    }

    @Throws(IOException::class)
    override fun flush() {
        // SYNC_FLUSH makes everything written so far decodable before the underlying sink is
        // flushed.
        deflate(true)
        sink.flush()
    }

    override fun c(): i04 = sink.c()

    @Throws(IOException::class)
    override fun close() {
        // Closing twice is a no-op.
        if (closed) return

        // Emit deflated data to the underlying sink. If this fails, we still need
        // to close the deflater and the sink; otherwise we risk leaking resources.
        var thrown: Throwable? = null
        try {
            finish()
        } catch (e: Throwable) {
            thrown = e
        }

        try {
            deflater.end()
        } catch (e: Throwable) {
            if (thrown == null) {
                thrown = e
            }
        }

        try {
            sink.close()
        } catch (e: Throwable) {
            if (thrown == null) {
                thrown = e
            }
        }

        closed = true

        // Only the first failure is rethrown. Later ones are dropped, yet all three steps still
        // run.
        if (thrown != null) throw thrown
    }

    override fun toString() = "DeflaterSink(${sink})"
}
