/*
 * Prepares the shared data store from the application context, then binds the vario service
 * through the given connection with auto-create and also starts it, so unbinding alone does not
 * stop it.
 */
package air3.air3xctaddon.ui

import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.instantlift.VarioService.VarioService
import android.content.Context
import android.content.Intent
import android.util.Log

suspend fun BindVarioServiceEffect(
    context: Context,
    serviceConnection: VarioServiceConnection
) {
    DataStoreHolder.initialize(context.applicationContext)
    val intent = Intent(context, VarioService::class.java)
    context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    context.startService(intent)
    Log.d("MainScreen", "Attempting to bind VarioService")
}
