package air3.air3xctaddon

import android.content.Context
import android.widget.Toast

/**
 * Shows a short toast with the sms_permission_required string resource.
 */
internal fun showSmsPermissionToast(context: Context) {
    Toast.makeText(context, context.getString(R.string.sms_permission_required), Toast.LENGTH_SHORT).show()
}
