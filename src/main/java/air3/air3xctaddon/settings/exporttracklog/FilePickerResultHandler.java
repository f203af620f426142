/*
 * Handles the Uri returned by a document picker by updating three Compose states and then starting
 * an upload of the picked file on the IO dispatcher, using the captured context and export config.
 * The same three states are handed to the upload call.
 */
package air3.air3xctaddon.settings.exporttracklog;

import android.content.Context;
import android.net.Uri;

import androidx.compose.runtime.MutableState;

import air3.air3xctaddon.settings.TracklogExportConfig;

public final class FilePickerResultHandler implements kotlin.jvm.functions.Function1 {
    public final MutableState loadingState;
    public final MutableState uriState;
    public final MutableState pickerState;
    public final Context context;
    public final TracklogExportConfig tracklogConfig;

    public FilePickerResultHandler(MutableState loadingState, MutableState uriState, MutableState pickerState, Context context, TracklogExportConfig tracklogConfig) {
        this.loadingState = loadingState;
        this.uriState = uriState;
        this.pickerState = pickerState;
        this.context = context;
        this.tracklogConfig = tracklogConfig;
    }

    @Override
    public final Object invoke(Object obj) {
        Uri it = (Uri) obj;
        // A null Uri means the picker was cancelled
        if (it != null) {
            // The loading flag and the state resets happen on the calling thread before the
            // launch, so the UI shows them before the upload begins.
            ExportTracklogColumn.setFlag(this.loadingState, true);
            this.uriState.setValue(null);
            this.pickerState.setValue(Boolean.TRUE);
            // it is captured by the lambda, so the Uri stays available after invoke returns.
            kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope_, c_) -> UploadPickedTracklogKt.uploadPickedTracklog(this.context, it, this.tracklogConfig, this.loadingState, this.pickerState, this.uriState, c_));
        }
        return kotlin.Unit.INSTANCE;
    }
}
