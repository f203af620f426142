/*
 * Supplies a composable lambda object that draws one line of text inside a RowScope, such as the
 * content slot of a menu item or button. The variant chosen at construction selects a branch of a
 * when, but every branch renders the same Material Text with the stored label. The fallback branch
 * handles values outside 0–19 the same way, so the output depends only on the text.
 */
package air3.air3xctaddon.RowConfig

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

// Content for dropdown menu items (and, for variant 17, a text button) that shows the given label.
class DropdownTextItem(
    val text: String,
    val variant: Int,
) : @Composable (RowScope) -> Unit {
    /**
     * The framework calls this composable entry point with the receiving row. The scope parameter
     * is never read, so the text gets no row-specific modifier such as weight or alignment.
     */
    @Composable
    override fun invoke(scope: RowScope) {
        // All branches are identical, so a new variant value needs no branch of its own unless its
        // rendering must differ, because else already covers it.
        when (variant) {
            0 -> {
                // Material (not Material3) Text takes its style from LocalTextStyle and its color
                // from LocalContentColor, so the surrounding menu or button theme decides how the
                // label looks.
                androidx.compose.material.Text(
                    text = text,
                )
            }
            1 -> {
                androidx.compose.material.Text(
                    text = text,
                )
            }
            2 -> {
                androidx.compose.material.Text(
                    text = text,
                )
            }
            3 -> {
                androidx.compose.material.Text(
                    text = text,
                )
            }
            4 -> {
                androidx.compose.material.Text(
                    text = text,
                )
            }
            5 -> {
                androidx.compose.material.Text(
                    text = text,
                )
            }
            6 -> {
                androidx.compose.material.Text(
                    text = text,
                )
            }
            7 -> {
                androidx.compose.material.Text(
                    text = text,
                )
            }
            8 -> {
                androidx.compose.material.Text(
                    text = text,
                )
            }
            9 -> {
                androidx.compose.material.Text(
                    text = text,
                )
            }
            10 -> {
                androidx.compose.material.Text(
                    text = text,
                )
            }
            11 -> {
                androidx.compose.material.Text(
                    text = text,
                )
            }
            12 -> {
                androidx.compose.material.Text(
                    text = text,
                )
            }
            13 -> {
                androidx.compose.material.Text(
                    text = text,
                )
            }
            14 -> {
                androidx.compose.material.Text(
                    text = text,
                )
            }
            15 -> {
                androidx.compose.material.Text(
                    text = text,
                )
            }
            16 -> {
                androidx.compose.material.Text(
                    text = text,
                )
            }
            17 -> {
                androidx.compose.material.Text(
                    text = text,
                )
            }
            18 -> {
                androidx.compose.material.Text(
                    text = text,
                )
            }
            19 -> {
                androidx.compose.material.Text(
                    text = text,
                )
            }
            else -> {
                // Reached for negative variants and any value above 19, rendering exactly as the
                // numbered branches do.
                androidx.compose.material.Text(
                    text = text,
                )
            }
        }
    }
}
