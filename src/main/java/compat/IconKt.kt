/*
 * Lets Java code call compose-material's Icon with an ImageVector. A composable lambda turns the
 * packed tint back into a Color, or uses LocalContentColor when the tint is 0.
 */
@file:JvmName("IconKt")

package compat

import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

// Java-callable form of compose-material's Icon(ImageVector, ...) under its JVM name Icon-ww6aTOc:
// tint as a packed Color long, default-argument mask last.
private val iconBody: @Composable (ImageVector, String?, Modifier, Long) -> Unit = { vector, description, modifier, tint ->
    Icon(vector, description, modifier, if (tint == 0L) LocalContentColor.current else Color(tint.toULong()))
}

/**
 * Bit 8 of the mask sends 0 as the tint, which means LocalContentColor; a given tint whose packed
 * long is 0 is treated the same way.
 */
@Suppress("UNCHECKED_CAST")
fun Icon_ww6aTOc(vector: ImageVector, description: String?, modifier: Modifier?, tint: Long, composer: Composer, changed: Int, defaults: Int) {
    (iconBody as ComposableLambda).invoke(
        vector, description, modifier ?: Modifier, if (defaults and 8 != 0) 0L else tint, composer, 0)
}
