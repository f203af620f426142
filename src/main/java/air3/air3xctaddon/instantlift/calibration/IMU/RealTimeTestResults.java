/*
 * Immutable result that holds the number of lifts detected in the real-time test, compared by that
 * count.
 */
package air3.air3xctaddon.instantlift.calibration.IMU;

public final class RealTimeTestResults {

    public final int liftsDetected;

    public RealTimeTestResults(int liftsDetected) {
        this.liftsDetected = liftsDetected;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RealTimeTestResults)) {
            return false;
        }
        RealTimeTestResults that = (RealTimeTestResults) other;
        return this.liftsDetected == that.liftsDetected;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself, so the hash is the lift count (4 for four
        // lifts), consistent with equals.
        return Integer.hashCode(this.liftsDetected);
    }

    @Override
    public final String toString() {
        return "RealTimeTestResults(liftsDetected=" + this.liftsDetected + ")";
    }
}
