/*
 * Byte-level helpers: they compare ranges of two arrays, check offset and count bounds, render
 * bytes and ints as hex text, and reverse the byte order of Int and Short values.
 */
package unnamed

/**
 * There are no bounds checks here, so callers must keep both ranges inside their arrays. A
 * byteCount of 0 returns true.
 */
internal fun rangeEquals(a: ByteArray, aOffset: Int, b: ByteArray, bOffset: Int, byteCount: Int): Boolean {
  for (i in 0 until byteCount) {
    if (a[i + aOffset] != b[i + bOffset]) return false
  }
  return true
}

fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
  // Or-ing the two values lets one sign-bit test catch either one being negative. Comparing size -
  // offset instead of adding offset + byteCount avoids overflow. For example, size 10, offset 8
  // and byteCount 3 throws because 2 < 3.
  if (offset.or(byteCount) < 0L || offset > size || size - offset < byteCount) {
    throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
  }
}

/** Returns a human-readable string that describes `this`. */
internal fun Byte.byteToHex(): String {
  // Masking with 0xf keeps both indexes in 0..15, even for negative bytes that toInt()
  // sign-extends. Byte -1 gives indexes 15 and 15.
  val charArray = charArrayOf(
      HexDigits.digits[toInt() shr 4 and 0xf],
      HexDigits.digits[toInt() and 0xf]
  )
  return String(charArray)
}

internal fun Int.intToHex(): String {
  // Zero is handled first because stripping leading '0' characters would otherwise leave an empty
  // string.
  if (this == 0) {
    return "0"
  }
  val charArray = charArrayOf(
      HexDigits.digits[this shr 28 and 0xf],
      HexDigits.digits[this shr 24 and 0xf],
      HexDigits.digits[this shr 20 and 0xf],
      HexDigits.digits[this shr 16 and 0xf],
      HexDigits.digits[this shr 12 and 0xf],
      HexDigits.digits[this shr 8 and 0xf],
      HexDigits.digits[this shr 4 and 0xf],
      HexDigits.digits[this and 0xf]
  )
  var start = 0
  val limit = charArray.size
  // For 255 the nibbles are 0,0,0,0,0,0,15,15, so this loop skips any leading characters equal to
  // '0'. Negative values keep all eight.
  while (start < limit && charArray[start] == '0') {
    start++
  }
  return String(charArray, start, charArray.size - start)
}

/**
 * Swaps the four bytes end to end, so 0x11223344 becomes 0x44332211.
 */
internal fun Int.reverseInt(): Int = ((this and 0x000000FF shl 24) or
        (this and 0xFF000000.toInt() ushr 24) or
        (this and 0x00FF0000 ushr 8) or
        (this and 0x0000FF00 shl 8))

/**
 * Swaps the two bytes, so 0x1234 becomes 0x3412.
 */
internal fun Short.reverseShort(): Short =
        ((0xffff and this.toInt()).let {
            (0x000000FF and it shl 8 or (0x0000FF00 and it ushr 8))
        }).toShort()
