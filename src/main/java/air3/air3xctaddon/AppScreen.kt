@file:JvmName("AppScreen")

package air3.air3xctaddon

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/** The About screen: the app's name, its version and what it does. */
@Composable
fun Content() {
    val context = LocalContext.current
    val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    Column(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(stringResource(R.string.menu_about), style = MaterialTheme.typography.h6)
        Text(stringResource(R.string.app_name), style = MaterialTheme.typography.h5)
        Text(stringResource(R.string.about_version, version))
        Text(stringResource(R.string.about_text), style = MaterialTheme.typography.body2)
    }
}
