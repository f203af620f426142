@file:JvmName("TextKt")

package compat

import androidx.compose.material.LocalContentColor
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

// Java-callable form of compose-material's Text under its JVM name Text-4IGK_g (Java can't name it).
// Takes the compiled parameter list (Color as a packed long, default-argument mask last) and
// honours text, modifier, color, fontWeight, textAlign, maxLines and style.
private val textBody: @Composable (String, Modifier, Long, FontWeight?, TextAlign?, Int, TextStyle?) -> Unit =
    { text, modifier, color, fontWeight, textAlign, maxLines, style ->
        Text(text, modifier, if (color == 0L) Color.Unspecified else Color(color.toULong()),
            fontWeight = fontWeight, textAlign = textAlign, maxLines = maxLines, style = style ?: LocalTextStyle.current)
    }

/**
 * Default bits: 4 (color) passes 0L, which the body reads as Color.Unspecified, as it does an
 * explicit 0L; 0x2000 (maxLines) gives Int.MAX_VALUE; 0x10000 (style) passes null, read as
 * LocalTextStyle.current. A null modifier becomes Modifier. The changed flags are not passed on:
 * the body always gets 0.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun Text__4IGK_g(
    text: String, modifier: Modifier?, color: Long, fontSize: Long, fontStyle: Any?, fontWeight: FontWeight?,
    fontFamily: Any?, letterSpacing: Long, textDecoration: Any?, textAlign: Any?, lineHeight: Long,
    overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int, onTextLayout: Any?, style: TextStyle?,
    composer: Composer, changed: Int, changed1: Int, defaults: Int
) {
    (textBody as ComposableLambda).invoke(
        text, modifier ?: Modifier, if (defaults and 4 != 0) 0L else color, fontWeight, textAlign,
        if (defaults and 0x2000 != 0) Int.MAX_VALUE else maxLines, if (defaults and 0x10000 != 0) null else style,
        composer, 0)
}
