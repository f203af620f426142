package compat

// Java-callable forms of compose-ui's Color constants (JVM names get<Name>-0d7_KjU) and members
// (hashCode-impl, toString-impl): the colour as its packed long.
class Color {
    companion object {
        /**
         * toLong keeps the ULong's bits. toULong on the way back therefore restores the same
         * colour.
         */
        fun getWhite_0d7_KjU(): Long = androidx.compose.ui.graphics.Color.White.value.toLong()
        @JvmStatic
        fun hashCode_impl(value: Long): Int = androidx.compose.ui.graphics.Color(value.toULong()).hashCode()
        @JvmStatic
        fun toString_impl(value: Long): String = androidx.compose.ui.graphics.Color(value.toULong()).toString()
    }
}
