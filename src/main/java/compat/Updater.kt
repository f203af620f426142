package compat

import androidx.compose.runtime.Composer

// Java-callable form of compose-runtime's Updater.set under its JVM name set-impl: the updater is
// its composer.
object Updater {
    /**
     * Wraps the composer in compose-runtime's Updater, whose set applies block to the current
     * node.
     */
    @JvmStatic
    fun <T, V> set_impl_2(composer: Composer, value: V, block: T.(V) -> Unit) {
        androidx.compose.runtime.Updater<T>(composer).set(value, block)
    }
}
