package compat

// Java-callable forms of compose-ui's Color constants (JVM names get<Name>-0d7_KjU): the colour as
// its packed long.
class Color {
    companion object {
        fun getWhite_0d7_KjU(): Long = androidx.compose.ui.graphics.Color.White.value.toLong()
    }
}
