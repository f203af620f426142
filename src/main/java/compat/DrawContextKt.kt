@file:JvmName("DrawContextKt")

package compat

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawContext

// Java-callable form of compose-ui's DrawContext size setter under its JVM name setSize-uvyYCjk: the
// size as its packed long (width's float bits high, height's low).
fun setSize_uvyYCjk(drawContext: DrawContext, size: Long) {
    // ushr keeps the width's sign bit from spreading into the value. toInt keeps the low 32 bits,
    // which are the height's float bits.
    drawContext.size = Size(Float.fromBits((size ushr 32).toInt()), Float.fromBits(size.toInt()))
}
