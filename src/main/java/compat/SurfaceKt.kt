/*
 * Lets Java code call compose-material's Surface. A composable lambda unpacks the colour longs and
 * the elevation float and runs the content as a Composer function. Mask bits choose the theme
 * defaults in their place.
 */
@file:JvmName("SurfaceKt")

package compat

import androidx.compose.foundation.BorderStroke
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

// Java-callable form of compose-material's Surface(modifier, shape, color, ...) under its JVM name
// Surface-F-jzlyU: colours as packed longs, elevation as its float, default-argument mask last.
@Suppress("UNCHECKED_CAST")
private val surfaceBody: @Composable (Modifier, Shape?, Long, Long, BorderStroke?, Float, Any, Int) -> Unit =
    { modifier, shape, color, contentColor, border, elevation, content, defaults ->
        val background = if (defaults and 4 != 0) MaterialTheme.colors.surface else Color(color.toULong())
        Surface(
            modifier = modifier,
            shape = if (defaults and 2 != 0 || shape == null) androidx.compose.ui.graphics.RectangleShape else shape,
            color = background,
            contentColor = if (defaults and 8 != 0) contentColorFor(background) else Color(contentColor.toULong()),
            border = border,
            elevation = if (defaults and 32 != 0) 0.dp else elevation.dp
        ) { (content as Function2<Composer, Int, Any?>).invoke(currentComposer, 0) }
    }

/**
 * A null modifier becomes the empty Modifier. Bit 2 or a null shape gives RectangleShape, bit 4
 * the theme surface colour, bit 8 contentColorFor the background, and bit 32 zero elevation. For
 * example, a mask of 44 keeps only the passed shape, border and content.
 */
@Suppress("UNUSED_PARAMETER")
fun Surface_F_jzlyU(
    modifier: Modifier?, shape: Shape?, color: Long, contentColor: Long, border: BorderStroke?, elevation: Float,
    content: Any, composer: Composer, changed: Int, defaults: Int
) {
    (surfaceBody as ComposableLambda).invoke(
        modifier ?: Modifier, shape, color, contentColor, border, elevation, content, defaults, composer, 0)
}
