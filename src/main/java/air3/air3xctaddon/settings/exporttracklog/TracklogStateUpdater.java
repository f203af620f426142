/*
 * Callback that either clears a selected export config or loads one into many editor states. With
 * clearing set, it only writes null to indexState. Otherwise it stores defaultIndex and copies
 * each config field into its state, with fixed fallbacks for missing values. For two server keys
 * it then starts a background load into cloudState or tddState. Every state is supplied by the
 * caller and is only written here, never read.
 */
package air3.air3xctaddon.settings.exporttracklog;

import androidx.compose.runtime.MutableState;

import air3.air3xctaddon.settings.TracklogExportConfig;

public final class TracklogStateUpdater implements kotlin.jvm.functions.Function0 {
    /**
     * When true, invoke writes null to indexState and touches no other state.
     */
    public final boolean clearing;
    /**
     * Stored in indexState when not clearing; for example, 2 becomes Integer 2.
     */
    public final int defaultIndex;
    public final TracklogExportConfig config;
    public final MutableState indexState;
    public final MutableState typeState;
    public final MutableState nameState;
    /**
     * Receives the config's password, or an empty string if it has none.
     */
    public final MutableState descriptionState;
    /**
     * Receives the glider name, empty when missing.
     */
    public final MutableState notesState;
    public final MutableState valueState;
    public final MutableState valueTextState;
    /**
     * Receives getGliderType unchanged, with no fallback applied.
     */
    public final MutableState rateState;
    public final MutableState labelState;
    public final MutableState keyState;
    public final MutableState modeState;
    public final MutableState safetyState;
    public final MutableState qualityState;
    /**
     * extraState through extraStateFive receive, in order, the TDD cup id and name and the vol
     * wing class, manufacturer and glider type, each empty when missing.
     */
    public final MutableState extraState;
    public final MutableState extraStateTwo;
    public final MutableState extraStateThree;
    public final MutableState extraStateFour;
    public final MutableState extraStateFive;
    /**
     * activity and cloudState are used only when the highcloud load is launched.
     */
    public final ExportTracklogActivity activity;
    public final MutableState cloudState;
    /**
     * Used only by the tdd_cup load.
     */
    public final MutableState tddState;

    /**
     * Stores references only; nothing is read from the config until invoke.
     */
    public TracklogStateUpdater(boolean clearing, int defaultIndex, TracklogExportConfig tracklogExportConfig, MutableState indexState,
                         MutableState typeState, MutableState nameState, MutableState descriptionState,
                         MutableState notesState, MutableState valueState, MutableState valueTextState,
                         MutableState rateState, MutableState labelState, MutableState keyState,
                         MutableState modeState, MutableState safetyState, MutableState qualityState,
                         MutableState extraState, MutableState extraStateTwo, MutableState extraStateThree,
                         MutableState extraStateFour, MutableState extraStateFive,
                         ExportTracklogActivity activity, MutableState cloudState, MutableState tddState) {
        this.clearing = clearing;
        this.defaultIndex = defaultIndex;
        this.config = tracklogExportConfig;
        this.indexState = indexState;
        this.typeState = typeState;
        this.nameState = nameState;
        this.descriptionState = descriptionState;
        this.notesState = notesState;
        this.valueState = valueState;
        this.valueTextState = valueTextState;
        this.rateState = rateState;
        this.labelState = labelState;
        this.keyState = keyState;
        this.modeState = modeState;
        this.safetyState = safetyState;
        this.qualityState = qualityState;
        this.extraState = extraState;
        this.extraStateTwo = extraStateTwo;
        this.extraStateThree = extraStateThree;
        this.extraStateFour = extraStateFour;
        this.extraStateFive = extraStateFive;
        this.activity = activity;
        this.cloudState = cloudState;
        this.tddState = tddState;
    }

    @Override
    public final Object invoke() {
        boolean clearing = this.clearing;
        // Gives null when clearing and the boxed defaultIndex otherwise; this write happens in
        // both modes.
        Integer selectedIndex = clearing ? null : Integer.valueOf(this.defaultIndex);
        this.indexState.setValue(selectedIndex);
        // Load the stored config into the editor fields unless the selection was cleared
        if (!clearing) {
            this.typeState.setValue("");
            TracklogExportConfig tracklogConfig = this.config;
            // serverKey is used with equals below, so the config must return a non-null key.
            String serverKey = tracklogConfig.getServerKey();
            String competitionId = tracklogConfig.getCompetitionId();
            // Read once and written twice, as an Integer to valueState and as text to
            // valueTextState; for example, 30 gives 30 and "30".
            int uploadDelay = tracklogConfig.getUploadDelay();
            this.typeState.setValue(serverKey);
            this.nameState.setValue(tracklogConfig.getUser());
            String password = tracklogConfig.getPass();
            if (password == null) {
                password = "";
            }
            this.descriptionState.setValue(password);
            String glider = tracklogConfig.getGlider();
            if (glider == null) {
                glider = "";
            }
            this.notesState.setValue(glider);
            this.typeState.setValue(serverKey);
            this.valueState.setValue(Integer.valueOf(uploadDelay));
            this.valueTextState.setValue(String.valueOf(uploadDelay));
            this.rateState.setValue(tracklogConfig.getGliderType());
            // A null competition id becomes an empty string for the field, but the check further
            // down still uses the original value.
            this.labelState.setValue(competitionId == null ? "" : competitionId);
            String competitionName = tracklogConfig.getCompetitionName();
            if (competitionName == null) {
                competitionName = "";
            }
            this.keyState.setValue(competitionName);
            String dhvClass = tracklogConfig.getDhvClass();
            if (dhvClass == null) {
                // A missing class, safety or quality falls back to 2/3, safe or good rather than
                // an empty string, so those editors always start with a value.
                dhvClass = "2/3";
            }
            this.modeState.setValue(dhvClass);
            String pilotSafety = tracklogConfig.getPilotSafety();
            if (pilotSafety == null) {
                pilotSafety = "safe";
            }
            this.safetyState.setValue(pilotSafety);
            String pilotQuality = tracklogConfig.getPilotQuality();
            if (pilotQuality == null) {
                pilotQuality = "good";
            }
            this.qualityState.setValue(pilotQuality);
            String tddCupId = tracklogConfig.getTddCupId();
            if (tddCupId == null) {
                tddCupId = "";
            }
            this.extraState.setValue(tddCupId);
            String tddCupName = tracklogConfig.getTddCupName();
            if (tddCupName == null) {
                tddCupName = "";
            }
            this.extraStateTwo.setValue(tddCupName);
            String volWingClass = tracklogConfig.getVolWingClass();
            if (volWingClass == null) {
                volWingClass = "";
            }
            this.extraStateThree.setValue(volWingClass);
            String volManufacturer = tracklogConfig.getVolManufacturer();
            if (volManufacturer == null) {
                volManufacturer = "";
            }
            this.extraStateFour.setValue(volManufacturer);
            String volGliderType = tracklogConfig.getVolGliderType();
            if (volGliderType == null) {
                volGliderType = "";
            }
            this.extraStateFive.setValue(volGliderType);
            // Highcloud data is loaded only when a competition id is set and not blank; an id of
            // three spaces counts as blank and skips the load.
            if (serverKey.equals("highcloud") && competitionId != null && !kotlin.text.StringsKt.isBlank(competitionId)) {
                kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope_, c_) -> LoadHighcloudTracklogsKt.loadHighcloudTracklogs(this.activity, this.cloudState, c_));
            }
            // The tdd_cup load needs no id and runs whenever that key is selected; both loads
            // start only after every state above has been written.
            if (serverKey.equals("tdd_cup")) {
                kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope_, c_) -> LoadTddCupTracklogsKt.loadTddCupTracklogs(this.tddState, c_));
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
