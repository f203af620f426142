package compat

// Java-callable form of compose-ui's Dp constructor (JVM name constructor-impl): a Dp is its float.
object Dp {
    @JvmStatic
    fun constructor_impl(value: Float): Float = value
}
