/*
 * coerceIn returns min or max when value lies outside them, so clamp(12, 0, 10) is 10. It throws
 * IllegalArgumentException when min > max.
 */
package util

/** Clamping helpers called from Java and Kotlin. */
object MathUtils {
    @JvmStatic fun clamp(value: Float, min: Float, max: Float): Float = value.coerceIn(min, max)
    @JvmStatic fun clamp(value: Int, min: Int, max: Int): Int = value.coerceIn(min, max)
    @JvmStatic fun clampInt(value: Int, min: Int, max: Int): Int = value.coerceIn(min, max)
    @JvmStatic fun clampDouble(value: Double, min: Double, max: Double): Double = value.coerceIn(min, max)
}
