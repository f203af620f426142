/*
 * Immutable health snapshot that holds a calibration quality, two status maps and a text status,
 * and compares them by value across all four.
 */
package air3.air3xctaddon.instantlift;

import helpers.ComposeNodeHelper;

import java.util.Map;

public final class SystemHealth {
    public final float calibrationQuality;

    /**
     * Declared as Object although the constructor accepts only a Map, so code reading this field
     * back has to cast it.
     */
    public final Object sensorStatus;

    public final Object audioStatus;

    public final String fusionEngineStatus;

    public SystemHealth(float calibrationQuality, Map sensorStatus, Map audioStatus, String fusionEngineStatus) {
        this.calibrationQuality = calibrationQuality;
        this.sensorStatus = sensorStatus;
        this.audioStatus = audioStatus;
        this.fusionEngineStatus = fusionEngineStatus;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof SystemHealth) {
            SystemHealth other = (SystemHealth)object;
            // Calls equals on this instance's reference fields, so a null sensorStatus,
            // audioStatus or fusionEngineStatus throws NullPointerException. The maps compare by
            // Map.equals: the same key-value pairs, in any order.
            if (Float.compare(this.calibrationQuality, other.calibrationQuality) == 0 && this.sensorStatus.equals(other.sensorStatus) && this.audioStatus.equals(other.audioStatus) && this.fusionEngineStatus.equals(other.fusionEngineStatus)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Boolean.hashCode(true) is the constant 1231, so it shifts every hash by the same amount and
     * never separates equal objects. The map hashes follow Map.hashCode, which does not depend on
     * order.
     */
    public int hashCode() {
        // battery optimization is always reported as enabled
        return Boolean.hashCode(true) + ComposeNodeHelper.combineStringHash((this.audioStatus.hashCode() + (this.sensorStatus.hashCode() + Float.hashCode(this.calibrationQuality) * 31) * 31) * 31, 31, this.fusionEngineStatus);
    }

    public String toString() {
        // batteryOptimized=true is fixed text; no field stores it.
        return "SystemHealth(calibrationQuality=" + this.calibrationQuality + ", sensorStatus=" + this.sensorStatus + ", audioStatus=" + this.audioStatus + ", fusionEngineStatus=" + this.fusionEngineStatus + ", batteryOptimized=true)";
    }
}
