/*
 * Converts between hex text and byte or char arrays; output is always lowercase, and input may use
 * either case.
 */
package cn.belnorex.utils

object HexUtil {
    private val HEX_CHARS_LOWER = "0123456789abcdef".toCharArray()
    @JvmStatic
    private fun charToInt(c: Char) =
        if ('0' <= c && c <= '9') c.code - '0'.code else
            if ('A' <= c && c <= 'F') c.code - 'A'.code + 10 else
                if ('a' <= c && c <= 'f') c.code - 'a'.code + 10 else
                    throw IllegalArgumentException("Invalid char:$c")

    @JvmStatic
    fun hexToBytes(s: String): ByteArray {
        if (s.length % 2 != 0) throw IllegalArgumentException("Invalid hex string:$s")
        // Odd lengths are rejected; each pair forms one byte, e.g. "1aF0" gives 0x1A and 0xF0 (-16
        // as a Byte).
        return ByteArray(s.length / 2) { (charToInt(s[it * 2]) shl 4 or charToInt(s[it * 2 + 1])).toByte() }
    }
    @JvmStatic
    fun bytesToHex(bytes: ByteArray) =
        CharArray(bytes.size * 2) { i ->
            (bytes[i / 2].toInt() and 0xff).let { unsigned ->
                HEX_CHARS_LOWER[if (i % 2 == 0) unsigned ushr 4 else unsigned and 0xf]
            }
        }.let { String(it) }
    @JvmStatic
    fun charsToHex(chars: CharArray) =
        CharArray(chars.size * 4) { i ->
            (chars[i / 4].code).let { unsigned ->
                HEX_CHARS_LOWER[when (i % 4) {
                    0 -> unsigned ushr 12
                    1 -> (unsigned ushr 8) and 0xf
                    2 -> (unsigned ushr 4) and 0xf
                    else -> unsigned and 0xf
                }]
            }
        }.let {
            String(it)
        }
}
