/*
 * Holds two tables, indexed by ordinal, that turn CalibrationState and CalibrationPhase constants
 * into small case numbers for switch statements.
 */
package air3.air3xctaddon.instantlift.calibration.IMU;

/**
 * Switch mapping tables for calibration state and phase
 */

public abstract class CalibrationSwitchMaps {

    public static final int[] $SwitchMap$air3$air3xctaddon$instantlift$calibration$IMU$IMUCalibrationViewModel$CalibrationState;
    public static final int[] $SwitchMap$air3$air3xctaddon$instantlift$calibration$IMU$IMUCalibrationViewModel$CalibrationPhase;

    static {
        // Ordinal to case index tables
        int[] stateMap = new int[IMUCalibrationViewModel.CalibrationState.values().length];
        // Each table is sized from its enum's constant count, so an ordinal with no entry stays 0,
        // which matches no case; states at ordinals 1, 3, 5 and 6 map to cases 1 to 4.
        try {
            stateMap[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[3] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[5] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[6] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$air3$air3xctaddon$instantlift$calibration$IMU$IMUCalibrationViewModel$CalibrationState = stateMap;
        // Only the phase at ordinal 3 gets a case, 1; every other phase reads 0.
        int[] phaseMap = new int[IMUCalibrationViewModel.CalibrationPhase.values().length];
        try {
            phaseMap[3] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$air3$air3xctaddon$instantlift$calibration$IMU$IMUCalibrationViewModel$CalibrationPhase = phaseMap;
    }
}
