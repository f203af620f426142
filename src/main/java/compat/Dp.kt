package compat

// Java-callable forms of compose-ui's Dp members (JVM names constructor-impl, hashCode-impl, box-impl,
// toString-impl): a Dp is its float.
object Dp {
    /**
     * A Dp is only its float, so 8f stays 8f here. box_impl wraps it as 8.dp.
     */
    @JvmStatic
    fun constructor_impl(value: Float): Float = value
    @JvmStatic
    fun hashCode_impl(value: Float): Int = androidx.compose.ui.unit.Dp(value).hashCode()
    @JvmStatic
    fun box_impl(value: Float): Any = androidx.compose.ui.unit.Dp(value)
    @JvmStatic
    fun toString_impl(value: Float): String = androidx.compose.ui.unit.Dp(value).toString()
}
