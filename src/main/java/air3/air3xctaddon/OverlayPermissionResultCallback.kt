/*
 * Reacts to the return from the overlay permission settings screen by re-checking the permission
 * in the activity's coroutine scope, ignoring the result code.
 */
package air3.air3xctaddon

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import kotlinx.coroutines.launch

/**
 * Callback for the overlay permission result.
 */
class OverlayPermissionResultCallback(val activity: MainActivity) : ActivityResultCallback<ActivityResult> {
    
    override fun onActivityResult(result: ActivityResult) {
        activity.activityScope.launch { checkSystemAlertWindow(activity) }
    }
}
