/*
 * Lets the user pick one task from a list sent in the intent, then uploads a tracklog to that
 * task. onCreate reads the ambiguousTasks, fileName, igcFile and cupId extras and closes at once
 * if any is missing. Otherwise it turns each map into a TddTask and shows TddTaskSelectionDialog.
 * A selection launches uploadTddTask, which uploads on the IO dispatcher and broadcasts the
 * result. It then opens the result dialog, updates the Compose states, logs the attempt and
 * finishes.
 */
package air3.air3xctaddon.Export

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TddTaskSelectionActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // as? yields null when the extra is absent or not an ArrayList. The element type is
        // unchecked, so a wrong element type fails only in the mapping below.
        @Suppress("UNCHECKED_CAST")
        val ambiguousTasks = intent.getSerializableExtra("ambiguousTasks") as? ArrayList<HashMap<String, Any>>
        val fileName = intent.getStringExtra("fileName") ?: ""
        val igcContent = readIgcContent(intent.getStringExtra("igcFile")) ?: ""
        val cupId = intent.getStringExtra("cupId") ?: ""

        // A missing string extra has already become an empty string, so an empty value counts as
        // missing here and no UI is shown.
        if (ambiguousTasks == null || fileName.isEmpty() || igcContent.isEmpty() || cupId.isEmpty()) {
            Log.e("TddTaskSelection", "Missing required data")
            finish()
            return
        }

        // id, compName and date must be Strings or the cast throws ClassCastException. Distances
        // accept any Number: an Int 12 becomes 12.0, and a missing or non-numeric value becomes
        // 0.0.
        val tasks = ambiguousTasks.map { map ->
            TddTask(
                id = map["id"] as String,
                compName = map["compName"] as String,
                date = map["date"] as String,
                distTDD = (map["distTDD"] as? Number)?.toDouble() ?: 0.0,
                distClassic = (map["distClassic"] as? Number)?.toDouble() ?: 0.0
            )
        }

        setContent {
            val coroutineScope = rememberCoroutineScope()
            val uploadSuccess = remember { mutableStateOf<Boolean?>(null) }
            val uploadMessage = remember { mutableStateOf("") }
            // isUploading is set to true on selection and set back to false in uploadTddTask once
            // the result is in.
            val isUploading = remember { mutableStateOf(false) }

            TddTaskSelectionDialog(
                tasks = tasks,
                onTaskSelected = { task ->
                    isUploading.value = true
                    coroutineScope.launch {
                        // The scope comes from rememberCoroutineScope, so the upload is cancelled
                        // if this composition leaves.
                        uploadTddTask(igcContent, fileName, cupId, task, uploadSuccess, uploadMessage, isUploading)
                    }
                }
            )
        }
    }

    private suspend fun uploadTddTask(
        igcContent: String,
        fileName: String,
        cupId: String,
        task: TddTask,
        uploadSuccess: MutableState<Boolean?>,
        uploadMessage: MutableState<String>,
        isUploading: MutableState<Boolean>
    ) {
        val exportTracklogManager = ExportTracklogManager(this)
        // The upload call runs on Dispatchers.IO, and the coroutine resumes on its launching
        // dispatcher for the broadcast and startActivity.
        val result = withContext(Dispatchers.IO) {
            exportTracklogManager.uploadToTddCup(cupId, task.id, fileName, igcContent)
        }

        val resultIntent = Intent("air3.air3xctaddon.UPDATE_UPLOAD_RESULT")
        // setPackage limits delivery to receivers in this app's package.
        resultIntent.setPackage(packageName)
        resultIntent.putExtra("success", result.success)
        resultIntent.putExtra("message", result.message)
        sendBroadcast(resultIntent)
        // The upload dialog was closed for the selection, so the result opens it again.
        startActivity(Intent(this, TracklogUploadResultDialogActivity::class.java).apply {
            putExtra("uploading", false)
            putExtra("success", result.success)
            putExtra("message", result.message)
            putExtra("serverKey", "tdd_cup")
            putExtra("fileName", fileName)
            // Forwards the igcFile extra exactly as received, not the content read from it.
            putExtra("igcFile", intent.getStringExtra("igcFile"))
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION)
        })

        // Compose state is written on the Main dispatcher.
        withContext(Dispatchers.Main) {
            uploadSuccess.value = result.success
            uploadMessage.value = result.message
            isUploading.value = false
        }
        // Logging and finish come last, after the broadcast, the result dialog and the state
        // updates.
        TracklogUploadLogger.logUpload(this, fileName, "tdd_cup", task.compName, result.success, result.message, "TASK_SELECTION")
        finish()
    }
}
