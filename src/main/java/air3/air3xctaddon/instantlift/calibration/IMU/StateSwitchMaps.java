/*
 * Builds ordinal-to-case tables for CalibrationPhase and CalibrationState in which each listed
 * ordinal n maps to case n + 1.
 */
package air3.air3xctaddon.instantlift.calibration.IMU;

public abstract class StateSwitchMaps {

    public static final int[] $SwitchMap$air3$air3xctaddon$instantlift$calibration$IMU$IMUCalibrationViewModel$CalibrationPhase;
    public static final int[] $SwitchMap$air3$air3xctaddon$instantlift$calibration$IMU$IMUCalibrationViewModel$CalibrationState;

    static {
        // Ordinal to case index tables
        int[] phaseMap = new int[IMUCalibrationViewModel.CalibrationPhase.values().length];
        // Phases at ordinals 0 to 3 become cases 1 to 4. The table is sized by values().length, so
        // the phase enum needs at least four constants for these writes to fit.
        try {
            phaseMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            phaseMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            phaseMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            phaseMap[3] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$air3$air3xctaddon$instantlift$calibration$IMU$IMUCalibrationViewModel$CalibrationPhase = phaseMap;
        // States at ordinals 0 to 7 become cases 1 to 8, for example ordinal 5 to case 6; any
        // state past ordinal 7 reads 0, which no case matches.
        int[] stateMap = new int[IMUCalibrationViewModel.CalibrationState.values().length];
        try {
            stateMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[6] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[7] = 8;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$air3$air3xctaddon$instantlift$calibration$IMU$IMUCalibrationViewModel$CalibrationState = stateMap;
    }
}
