/*
 * Declares a read interface that extends wn3 and the standard ReadableByteChannel, so any
 * implementation can also serve as a NIO channel. Besides the one- and two-letter members, it adds
 * fixed-width reads (readByte, readShort, readInt, readLong), readFully into a caller's byte array
 * and a counted skip. Every member except a, j and s0 carries @Throws(IOException::class), so Java
 * callers of those methods must handle the checked exception. s0 exposes the source as a
 * java.io.InputStream.
 */
package unnamed

import java.io.IOException
import java.io.InputStream
import java.nio.channels.ReadableByteChannel
import java.nio.charset.Charset

interface dj : wn3, ReadableByteChannel {
    fun a(): wi
    fun j(): wi
    @Throws(IOException::class)
    fun S(): Boolean
    @Throws(IOException::class)
    fun J(byteCount: Long)
    @Throws(IOException::class)
    fun d(byteCount: Long): Boolean
    @Throws(IOException::class)
    fun readByte(): Byte
    @Throws(IOException::class)
    fun readShort(): Short
    @Throws(IOException::class)
    fun readInt(): Int
    @Throws(IOException::class)
    fun readLong(): Long
    @Throws(IOException::class)
    fun r0(): Long
    @Throws(IOException::class)
    fun N(byteCount: Long): vk
    @Throws(IOException::class)
    fun T(options: jl2): Int
    @Throws(IOException::class)
    fun C(byteCount: Long): ByteArray
    @Throws(IOException::class)
    fun readFully(sink: ByteArray)
    @Throws(IOException::class)
    fun a0(sink: tm3): Long
    @Throws(IOException::class)
    fun d0(charset: Charset): String
    @Throws(IOException::class)
    fun B(): String
    @Throws(IOException::class)
    fun p(limit: Long): String
    @Throws(IOException::class)
    fun w(sink: wi, byteCount: Long)
    @Throws(IOException::class)
    fun skip(byteCount: Long)
    fun s0(): InputStream
}
