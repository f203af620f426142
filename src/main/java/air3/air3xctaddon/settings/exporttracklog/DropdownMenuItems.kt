/*
 * Builds the item list for one of several dropdown menus and returns it as a ColumnScope lambda,
 * which the caller places inside a menu body. The kind argument picks one branch. That branch
 * walks the items map in iteration order and emits one DropdownMenuItem per entry, labelled
 * through DropdownTextItem with a number specific to the branch. Each entry's click handler is an
 * action object built from the entry key plus the shared selectedState and expandedState, so every
 * item works with the same two caller-owned states. The returned lambda must run inside
 * composition because it calls remember.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.RowConfig.DropdownTextItem
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// kind selects which dropdown's entries, click action and item text are built.
fun DropdownMenuItems(
    items: Map<*, String>,
    selectedState: MutableState<Any?>,
    expandedState: MutableState<Boolean>,
    kind: Int,
): @Composable ColumnScope.() -> Unit = {
    when (kind) {
        // Kinds 0, 1 and 3 to 6 share one shape, where AppLogger gets the key and an index that
        // rises with the kind but skips kind 2, so kind 0 maps to 0, kind 3 to 2 and kind 6 to 5.
        0 -> {
            (items as Map<String, String>).forEach { (key, label) ->
                val onClick = remember(key) {
                    // Keying remember on the entry key keeps the same action object across
                    // recompositions. It builds a new one only when the key at this loop position
                    // changes, for example after the map gains, loses or reorders entries.
                    AppLogger(key, selectedState, expandedState, 0)
                }
                // onClick::invoke is bound to the remembered object, so each click calls that
                // instance's invoke with no arguments.
                DropdownMenuItem(
                    content = DropdownTextItem(label, 2),
                    onClick = onClick::invoke,
                )
            }
        }

        1 -> {
            (items as Map<String, String>).forEach { (key, label) ->
                val onClick = remember(key) {
                    AppLogger(key, selectedState, expandedState, 1)
                }
                DropdownMenuItem(
                    content = DropdownTextItem(label, 3),
                    onClick = onClick::invoke,
                )
            }
        }

        // Kind 2 expects Int keys, and each index goes to TaskAction, which takes no extra number
        // unlike the AppLogger branches.
        2 -> {
            (items as Map<Int, String>).forEach { (index, label) ->
                val onClick = remember(index) {
                    TaskAction(index, selectedState, expandedState)
                }
                DropdownMenuItem(
                    content = DropdownTextItem(label, 4),
                    onClick = onClick::invoke,
                )
            }
        }

        3 -> {
            (items as Map<String, String>).forEach { (key, label) ->
                val onClick = remember(key) {
                    AppLogger(key, selectedState, expandedState, 2)
                }
                // Text numbers are never shared between branches; they run 2, 3, 4, 6 to 12, 14,
                // 15, 16 and finally 18 in the else branch.
                DropdownMenuItem(
                    content = DropdownTextItem(label, 6),
                    onClick = onClick::invoke,
                )
            }
        }

        4 -> {
            (items as Map<String, String>).forEach { (key, label) ->
                val onClick = remember(key) {
                    AppLogger(key, selectedState, expandedState, 3)
                }
                DropdownMenuItem(
                    content = DropdownTextItem(label, 7),
                    onClick = onClick::invoke,
                )
            }
        }

        5 -> {
            (items as Map<String, String>).forEach { (key, label) ->
                val onClick = remember(key) {
                    AppLogger(key, selectedState, expandedState, 4)
                }
                DropdownMenuItem(
                    content = DropdownTextItem(label, 8),
                    onClick = onClick::invoke,
                )
            }
        }

        6 -> {
            (items as Map<String, String>).forEach { (key, label) ->
                val onClick = remember(key) {
                    AppLogger(key, selectedState, expandedState, 5)
                }
                DropdownMenuItem(
                    content = DropdownTextItem(label, 9),
                    onClick = onClick::invoke,
                )
            }
        }

        // Kinds 7, 8 and 10 to 12 pass SelectOptionAction indices 0 to 4 in that order and skip
        // kind 9, so kind 10, for example, passes index 2 with text number 14.
        7 -> {
            (items as Map<String, String>).forEach { (option, label) ->
                val onClick = remember(option) {
                    SelectOptionAction(option, selectedState, expandedState, 0)
                }
                DropdownMenuItem(
                    content = DropdownTextItem(label, 10),
                    onClick = onClick::invoke,
                )
            }
        }

        8 -> {
            (items as Map<String, String>).forEach { (option, label) ->
                val onClick = remember(option) {
                    SelectOptionAction(option, selectedState, expandedState, 1)
                }
                DropdownMenuItem(
                    content = DropdownTextItem(label, 11),
                    onClick = onClick::invoke,
                )
            }
        }

        9 -> {
            (items as Map<Int, String>).forEach { (typeId, label) ->
                val onClick = remember(typeId) {
                    // Kind 9 expects Int keys and casts selectedState to MutableState<Int>, so the
                    // caller's state must hold Int values for this kind.
                    GliderTypeSelectAction(typeId, selectedState as MutableState<Int>, expandedState)
                }
                DropdownMenuItem(
                    content = DropdownTextItem(label, 12),
                    onClick = onClick::invoke,
                )
            }
        }

        10 -> {
            (items as Map<String, String>).forEach { (option, label) ->
                val onClick = remember(option) {
                    SelectOptionAction(option, selectedState, expandedState, 2)
                }
                DropdownMenuItem(
                    content = DropdownTextItem(label, 14),
                    onClick = onClick::invoke,
                )
            }
        }

        11 -> {
            (items as Map<String, String>).forEach { (option, label) ->
                val onClick = remember(option) {
                    SelectOptionAction(option, selectedState, expandedState, 3)
                }
                DropdownMenuItem(
                    content = DropdownTextItem(label, 15),
                    onClick = onClick::invoke,
                )
            }
        }

        12 -> {
            (items as Map<String, String>).forEach { (option, label) ->
                val onClick = remember(option) {
                    SelectOptionAction(option, selectedState, expandedState, 4)
                }
                DropdownMenuItem(
                    content = DropdownTextItem(label, 16),
                    onClick = onClick::invoke,
                )
            }
        }

        else -> {
            (items as Map<String, String>).forEach { (option, label) ->
                val onClick = remember(option) {
                    // Any kind not matched above, including 13 and negative values, falls through
                    // to here and uses SelectOptionAction index 5 with text number 18.
                    SelectOptionAction(option, selectedState, expandedState, 5)
                }
                DropdownMenuItem(
                    content = DropdownTextItem(label, 18),
                    onClick = onClick::invoke,
                )
            }
        }
    }
}
