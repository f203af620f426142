/*
 * Draws a dropdown picker in Compose: the current choice is shown as clickable text, and tapping
 * it opens a menu listing the given strings. Choosing an entry stores it in the local selection,
 * closes the menu and then reports it to the caller's callback. Both the open flag and the
 * selection are remembered state kept between recompositions. The abstract class holds nothing but
 * the companion's function.
 */
package air3.air3xctaddon.RowConfig

import android.content.Context
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.DropdownMenu
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

abstract class DropdownMenuSpinners {
    companion object {

        @Composable
        fun DropdownMenuSpinner(
            list: List<String>?,
            selectedItem: String,
            onItemSelected: (String) -> Unit,
            label: String,
            context: Context,
            modifier: Modifier
        ) {
            // Starts closed; the text's click opens the menu and both dismissal and item clicks
            // close it.
            val expanded = remember { mutableStateOf(false) }
            // Seeded from selectedItem only when first composed; because remember has no key, a
            // later selectedItem from the caller does not replace it, and only menu clicks change
            // it.
            val selectedOption = remember { mutableStateOf(selectedItem) }

            // Runs on every recomposition, such as each open or close of the menu.
            Log.d("DropdownMenuSpinner", "Rendering DropdownMenuSpinner with Items: $list, Selected: ${selectedOption.value}, Expanded: ${expanded.value}")

            // The menu is placed inside this Box, so it opens against the box's top-start corner.
            Box(
                modifier = modifier
                    .background(MaterialTheme.colors.surface)
                    .focusable(),
                contentAlignment = Alignment.TopStart
            ) {
                // Display the selected item
                Text(
                    text = selectedOption.value,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colors.surface)
                        .padding(8.dp)
                        .clickable { expanded.value = true },
                    fontSize = 14.sp,
                    textAlign = TextAlign.Start
                )

                // Dropdown menu
                DropdownMenu(
                    expanded = expanded.value,
                    onDismissRequest = { expanded.value = false },
                    modifier = Modifier
                        .width(800.dp)
                        .heightIn(max = 300.dp) // Set max height
                ) {
                    // A null list draws an empty menu, and an empty list does the same.
                    list?.forEach { item ->
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(MaterialTheme.colors.surface)
                                .clickable {
                                    // Steps 137 to 139 run in order: for a click on "Stop GoPro
                                    // Recording", the shown text changes and the menu closes
                                    // before onItemSelected receives that string.
                                    Log.d("DropdownMenuSpinner", "Item Clicked: $item")
                                    selectedOption.value = item
                                    expanded.value = false
                                    onItemSelected.invoke(item)
                                }
                                .padding(8.dp)
                        ) {
                            // Uses onSurface to stand out against the surface background set on
                            // the row.
                            Text(item, color = MaterialTheme.colors.onSurface)
                        }
                    }
                }
            }
        }
    }
}
