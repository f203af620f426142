/*
 * Zero-argument callback whose behaviour is picked by actionType. Type 0 removes a saved tracklog
 * export config and refreshes the list. Type 1 raises a flag and loads competitions. Any other
 * value applies a chosen TddCup. The three Object fields are cast differently in each branch, so
 * whoever constructs it must pass types that match the actionType given.
 */
package air3.air3xctaddon.settings.exporttracklog;

import air3.air3xctaddon.Export.TddCup;
import air3.air3xctaddon.settings.SettingsRepository;
import air3.air3xctaddon.settings.TracklogExportConfig;

import android.content.Context;

import androidx.compose.runtime.MutableState;

public final class CollectorAction implements kotlin.jvm.functions.Function0 {
    public final int actionType;
    public final MutableState stateHolder;
    public final Object activityOrKey;
    public final Object contextOrState;
    public final Object dataOrState;

    /**
     * Shortcut for the competition-loading branch: it fixes actionType at 1 and stores the
     * activity, the context and the state that is later passed to the loader.
     */
    public CollectorAction(MutableState stateHolder, ExportTracklogActivity activity, Context context, MutableState similarCupsState) {
        this.actionType = 1;
        this.stateHolder = stateHolder;
        this.activityOrKey = activity;
        this.contextOrState = context;
        this.dataOrState = similarCupsState;
    }

    @Override
    public final Object invoke() {
        int actionType = this.actionType;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Object dataOrState = this.dataOrState;
        Object tddCupState = this.contextOrState;
        Object activityOrKey = this.activityOrKey;
        switch (actionType) {
            case 0:
                // The config is removed by key and the list state is re-read before the background
                // delete is launched.
                SettingsRepository.INSTANCE.clearTracklogExportConfig((String) activityOrKey);
                this.stateHolder.setValue(SettingsRepository.INSTANCE.getTracklogExportConfigs());
                // contextOrState must be a Context and dataOrState a TracklogExportConfig; the
                // deletion runs on the IO dispatcher.
                kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope_, c_) -> DeleteTracklogConfigsKt.deleteTracklogConfigs((Context) tddCupState, (TracklogExportConfig) dataOrState, c_));
                return unit;
            case 1:
                // stateHolder is set true before the launch, so it is already true when the loader
                // receives it.
                this.stateHolder.setValue(Boolean.TRUE);
                kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope_, c_) -> LoadAndApplyCompetitionsKt.loadAndApplyCompetitions((ExportTracklogActivity) activityOrKey, (Context) tddCupState, (MutableState) dataOrState, this.stateHolder, c_));
                return unit;
            default:
                // activityOrKey must be a TddCup here; its id goes to stateHolder, its name to
                // contextOrState, and dataOrState is set false.
                TddCup tddCup = (TddCup) activityOrKey;
                this.stateHolder.setValue(tddCup.getId());
                ((MutableState) tddCupState).setValue(tddCup.getName());
                ((MutableState) dataOrState).setValue(Boolean.FALSE);
                return unit;
        }
    }

    public CollectorAction(Object activityOrKey, MutableState stateHolder, Object contextOrState, Object dataOrState, int actionType) {
        this.actionType = actionType;
        this.activityOrKey = activityOrKey;
        this.stateHolder = stateHolder;
        this.contextOrState = contextOrState;
        this.dataOrState = dataOrState;
    }
}
