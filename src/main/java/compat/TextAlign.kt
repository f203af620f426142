package compat

// Java-callable forms of compose-ui's TextAlign value class (JVM names box-impl, getCenter-e0LSkKk):
// the alignment as its int, boxed into the TextAlign that Text takes.
class TextAlign {
    companion object {
        fun getCenter_e0LSkKk(): Int = androidx.compose.ui.text.style.TextAlign.Center.hashCode()

        /**
         * Returns the TextAlign whose hash code equals value; a value that matches no entry throws
         * NoSuchElementException.
         */
        @JvmStatic
        fun box_impl(value: Int): Any =
            androidx.compose.ui.text.style.TextAlign.values().first { it.hashCode() == value }
    }
}
