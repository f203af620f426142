/*
 * Builds ordinal-to-case tables for CalibrationPhase and MovementTestType so a switch can map each
 * constant to a case number.
 */
package air3.air3xctaddon.instantlift.calibration.IMU;

public abstract class MovementSwitchMaps {

    public static final int[] $SwitchMap$air3$air3xctaddon$instantlift$calibration$IMU$IMUCalibrationViewModel$CalibrationPhase;

    static {
        // Ordinal to case index tables
        int[] phaseMap = new int[IMUCalibrationViewModel.CalibrationPhase.values().length];
        // Phases at ordinals 0 to 3 map to cases 1 to 4; any later phase ordinal reads 0.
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
        // Movement test types at ordinals 0 to 4 get cases 1 to 5, so the enum needs at least five
        // constants for these writes to fit in the table.
        int[] movementMap = new int[IMUCalibrationViewModel.MovementTestType.values().length];
        try {
            movementMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            movementMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            movementMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            movementMap[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            movementMap[4] = 5;
        } catch (NoSuchFieldError e) {}
    }

}
