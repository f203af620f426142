/*
 * Holds one ordinal-indexed table for CalibrationPhase in which only the phase at ordinal 2 maps
 * to case 1; every other phase reads 0, the no-match value.
 */
package air3.air3xctaddon.instantlift.calibration.IMU;

public abstract class PhaseSwitchMap {

    public static final int[] $SwitchMap$air3$air3xctaddon$instantlift$calibration$IMU$IMUCalibrationViewModel$CalibrationPhase;

    static {
        // Ordinal to case index table
        int[] phaseMap = new int[IMUCalibrationViewModel.CalibrationPhase.values().length];
        try {
            phaseMap[2] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$air3$air3xctaddon$instantlift$calibration$IMU$IMUCalibrationViewModel$CalibrationPhase = phaseMap;
    }
}
