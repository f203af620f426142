package helpers

import android.content.Context
import android.widget.Toast

/** Hash steps of the data classes' hashCode (value added to the running hash, times the multiplier) and a toast. */
object ComposeNodeHelper {
    @JvmStatic fun combineIntHash(value: Int, hash: Int, multiplier: Int): Int = (Integer.hashCode(value) + hash) * multiplier
    @JvmStatic fun hashIntWith(value: Int, hash: Int, multiplier: Int): Int = (Integer.hashCode(value) + hash) * multiplier
    @JvmStatic fun hashCombine(value: Int, hash: Int, multiplier: Int): Int = (Integer.hashCode(value) + hash) * multiplier
    @JvmStatic fun combineBooleanHash(hash: Int, multiplier: Int, value: Boolean): Int = (value.hashCode() + hash) * multiplier
    @JvmStatic fun combineStringHash(hash: Int, multiplier: Int, value: String?): Int = ((value?.hashCode() ?: 0) + hash) * multiplier

    @JvmStatic fun combineHash(hash: Int, multiplier: Int, value: Any?): Int = ((value?.hashCode() ?: 0) + hash) * multiplier
    @JvmStatic fun finishToString(sb: StringBuilder, value: Int, suffix: String): String = sb.append(value).append(suffix).toString()

    @JvmStatic fun showToast(context: Context, resId: Int, toastContext: Context, duration: Int) {
        Toast.makeText(toastContext, context.getString(resId), duration).show()
    }
}
