/*
 * Each hash step computes (hash of value + hash) * multiplier in wrapping Int arithmetic, so a
 * chain feeds each step's result in as the next hash. For example, combineIntHash(5, 10, 31) is (5
 * + 10) * 31 = 465. The variants differ only in value type and argument order.
 */
package helpers

import android.content.Context
import android.widget.Toast

/** Hash steps of the data classes' hashCode (value added to the running hash, times the multiplier), toString and lerp steps, and a toast. */
object ComposeNodeHelper {
    @JvmStatic fun combineIntHash(value: Int, hash: Int, multiplier: Int): Int = (Integer.hashCode(value) + hash) * multiplier
    @JvmStatic fun hashIntWith(value: Int, hash: Int, multiplier: Int): Int = (Integer.hashCode(value) + hash) * multiplier
    @JvmStatic fun hashCombine(value: Int, hash: Int, multiplier: Int): Int = (Integer.hashCode(value) + hash) * multiplier
    /**
     * A Boolean hashes to 1231 for true and 1237 for false.
     */
    @JvmStatic fun combineBooleanHash(hash: Int, multiplier: Int, value: Boolean): Int = (value.hashCode() + hash) * multiplier
    /**
     * Long.hashCode folds the value's two 32-bit halves together with xor.
     */
    @JvmStatic fun combineLongHash(value: Long, hash: Int, multiplier: Int): Int = (java.lang.Long.hashCode(value) + hash) * multiplier
    @JvmStatic fun hashLongWith(value: Long, hash: Int, multiplier: Int): Int = (java.lang.Long.hashCode(value) + hash) * multiplier
    @JvmStatic fun combineFloatHash(hash: Int, multiplier: Int, value: Float): Int = (java.lang.Float.hashCode(value) + hash) * multiplier
    @JvmStatic fun hashFloatWith(hash: Int, multiplier: Int, value: Float): Int = (java.lang.Float.hashCode(value) + hash) * multiplier
    /**
     * A null value counts as 0.
     */
    @JvmStatic fun combineStringHash(hash: Int, multiplier: Int, value: String?): Int = ((value?.hashCode() ?: 0) + hash) * multiplier

    @JvmStatic fun combineHash(hash: Int, multiplier: Int, value: Any?): Int = ((value?.hashCode() ?: 0) + hash) * multiplier
    /**
     * Appends value and then suffix, and returns the finished string.
     */
    @JvmStatic fun finishToString(sb: StringBuilder, value: Int, suffix: String): String = sb.append(value).append(suffix).toString()

    /** Appends label, value and the next label, as the generated toString does. */
    @JvmStatic fun appendLabeledLong(sb: StringBuilder, label: String, value: Long, nextLabel: String) {
        sb.append(label).append(value).append(nextLabel)
    }

    /** (from - to) * fraction + offset. */
    @JvmStatic fun lerpFloat(from: Float, to: Float, fraction: Float, offset: Float): Float = (from - to) * fraction + offset

    /**
     * The text is looked up through context, while the toast is shown on toastContext.
     */
    @JvmStatic fun showToast(context: Context, resId: Int, toastContext: Context, duration: Int) {
        Toast.makeText(toastContext, context.getString(resId), duration).show()
    }
}
