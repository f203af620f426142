/*
 * Wraps a function so it can be registered as a LiveData Observer. onChanged forwards each value
 * to callback. equals and hashCode defer to that same function, so an adapter equals any Observer
 * that is also a FunctionAdapter with an equal delegate.
 */
package air3.air3xctaddon.instantlift

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter
import air3.air3xctaddon.instantlift.ConfigUpdateListener as ObserverCallback

/** Adapter to bridge Kotlin lambda to Android LiveData Observer */
class FunctionObserverAdapter(
    val callback: (Any?) -> Any?,
    val mode: Int,
) : Observer<Any?>, FunctionAdapter {

    /**
     * Mode 0 first casts callback to ObserverCallback, so with mode 0 a callback of any other type
     * throws ClassCastException on every call.
     */
    override fun onChanged(value: Any?) {
        when (mode) {
            0 -> (callback as ObserverCallback).invoke(value)
            else -> callback.invoke(value)
        }
    }

    override fun equals(other: Any?): Boolean {
        return when (mode) {
            0 -> other is Observer<*> && other is FunctionAdapter && (callback as ObserverCallback) == other.functionDelegate
            else -> (other is Observer<*> && other is FunctionAdapter && callback == other.functionDelegate)
        }
    }

    override fun getFunctionDelegate(): Function<*> =
        when (mode) {
            0 -> callback as ObserverCallback
            else -> callback
        }

    override fun hashCode(): Int {
        return when (mode) {
            0 -> (callback as ObserverCallback).hashCode()
            else -> callback.hashCode()
        }
    }
}
