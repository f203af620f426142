/*
 * Immutable value that holds a calibration step number and the step total, compared and hashed by
 * both numbers.
 */
package air3.air3xctaddon.instantlift.calibration.IMU;

public final class CalibrationProgress {
    
    /**
     * Nothing ties currentStep to totalSteps, so any pair of ints is accepted.
     */
    public final int currentStep;
    public final int totalSteps;
    
    public CalibrationProgress(int currentStep, int totalSteps) {
        this.currentStep = currentStep;
        this.totalSteps = totalSteps;
    }
    
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        
        if (!(other instanceof CalibrationProgress)) {
            return false;
        }
        
        if (this.currentStep != ((CalibrationProgress) other).currentStep) {
            return false;
        }
        
        return this.totalSteps == ((CalibrationProgress) other).totalSteps;
    }
    
    @Override
    public final int hashCode() {
        // After the usual 31-chain, the constant Boolean.hashCode(false), 1237, is added; for (2,
        // 5) this gives (2*31+5)*31+1237 = 3314. Equality ignores this term.
        int result = Integer.hashCode(this.currentStep);
        result = result * 31 + Integer.hashCode(this.totalSteps);
        return result * 31 + Boolean.hashCode(false);  // phaseComplete is always false
    }
    
    @Override
    public final String toString() {
        return "CalibrationProgress(currentStep=" + this.currentStep 
            + ", totalSteps=" + this.totalSteps 
            + ", phaseComplete=false)";
    }
}
