package compat

// Java-callable forms of compose-ui's IntSize members (JVM names unbox-impl, getWidth-impl): an IntSize is
// its width and height packed in one long, the width in the high 32 bits.
object IntSize {
    /**
     * Example: 100×50 packs to (100 shl 32) or 50. The mask stops a negative height from filling
     * the width's half, and shr keeps the width's sign.
     */
    @JvmStatic
    fun unbox_impl(boxed: Any): Long {
        val size = boxed as androidx.compose.ui.unit.IntSize
        return (size.width.toLong() shl 32) or (size.height.toLong() and 0xFFFFFFFFL)
    }
    @JvmStatic
    fun getWidth_impl(packed: Long): Int = (packed shr 32).toInt()
}
