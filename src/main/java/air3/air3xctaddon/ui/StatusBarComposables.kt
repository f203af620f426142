@file:JvmName("StatusBarComposables")

package air3.air3xctaddon.ui

import air3.air3xctaddon.MainActivity
import air3.air3xctaddon.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Card
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/** The main screen: the app bar and the folder tiles. */
@Composable
fun MainStatusBar(viewModel: Any?, activity: MainActivity) {
    val sections = listOf(
        listOf("Settings", "Play sound"),
        listOf("Vario", "App launch"),
        listOf("Safe Landing Reporting", "Tracklog export"),
        listOf("Zello", "Telegram", "Go Pro")
    )
    Scaffold(topBar = { TopAppBar(title = { Text(stringResource(R.string.app_name)) }) }) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            items(sections.size) { index ->
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    for (name in sections[index]) {
                        Card(modifier = Modifier.weight(1f).height(70.dp), elevation = 4.dp) {
                            Text(FolderLabel.localizedName(name), modifier = Modifier.padding(12.dp))
                        }
                    }
                }
            }
        }
    }
}
