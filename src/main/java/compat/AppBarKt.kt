/*
 * Lets Java code call compose-material's TopAppBar. The entry function passes its arguments to a
 * composable lambda that unpacks the colour longs into Color and the float into Dp. The
 * default-argument mask decides whether each colour and the elevation are taken from the theme.
 */
@file:JvmName("AppBarKt")

package compat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TopAppBar
import androidx.compose.material.contentColorFor
import androidx.compose.material.primarySurface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Java-callable form of compose-material's TopAppBar(title, ...) under its JVM name TopAppBar-xWeB9-s:
// colours as packed longs, elevation as its float, default-argument mask last.
@Suppress("UNCHECKED_CAST")
private val appBarBody: @Composable (Any, Modifier, Any?, Any?, Long, Long, Float, Int) -> Unit =
    { title, modifier, navigationIcon, actions, background, content, elevation, defaults ->
        val backgroundColor = if (defaults and 16 != 0) MaterialTheme.colors.primarySurface else Color(background.toULong())
        TopAppBar(
            title = { (title as Function2<Composer, Int, Any?>).invoke(currentComposer, 0) },
            modifier = modifier,
            navigationIcon = (navigationIcon as Function2<Composer, Int, Any?>?)?.let { icon -> { icon.invoke(currentComposer, 0) } },
            actions = { (actions as Function3<RowScope, Composer, Int, Any?>?)?.invoke(this, currentComposer, 0) },
            backgroundColor = backgroundColor,
            contentColor = if (defaults and 32 != 0) contentColorFor(backgroundColor) else Color(content.toULong()),
            elevation = if (defaults and 64 != 0) AppBarDefaults.TopAppBarElevation else elevation.dp
        )
    }

/**
 * A null modifier becomes the empty Modifier. In the mask, bit 16 picks primarySurface, bit 32
 * contentColorFor the background and bit 64 the default elevation; for example, a mask of 80 gives
 * a themed background and default elevation but the passed content colour.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun TopAppBar_xWeB9_s(
    title: Any, modifier: Modifier?, navigationIcon: Any?, actions: Any?, backgroundColor: Long, contentColor: Long,
    elevation: Float, composer: Composer, changed: Int, defaults: Int
) {
    (appBarBody as androidx.compose.runtime.internal.ComposableLambda).invoke(
        title, modifier ?: Modifier, navigationIcon, actions, backgroundColor, contentColor, elevation, defaults, composer, 0)
}
