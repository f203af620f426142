/*
 * Immutable result that links a deceleration id and timestamp to an
 * UnifiedLiftDetector.AnalysisDecision, an acceleration value, a list of blocking reasons and an
 * AnalysisDetails object. Equality and hashing cover all six fields.
 */
package air3.air3xctaddon.instantlift.VarioService;

import helpers.ComposeNodeHelper;

import java.util.ArrayList;

public final class DropAnalysisResult {
    public final long validDecelerationId;

    public final long timestamp;

    public final UnifiedLiftDetector.AnalysisDecision result;

    public final float worldZAcceleration;

    /**
     * The constructor stores the caller's list without copying it. Later edits to that list show
     * up here and change equals and hashCode, so a result used as a map key must not have its list
     * changed.
     */
    public final ArrayList<String> blockingReasons;

    public final AnalysisDetails details;

    public DropAnalysisResult(long validDecelerationId, long timestamp, UnifiedLiftDetector.AnalysisDecision result, float worldZAcceleration, ArrayList<String> blockingReasons, AnalysisDetails details) {
        this.validDecelerationId = validDecelerationId;
        this.timestamp = timestamp;
        this.result = result;
        this.worldZAcceleration = worldZAcceleration;
        this.blockingReasons = blockingReasons;
        this.details = details;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof DropAnalysisResult) {
            DropAnalysisResult other = (DropAnalysisResult)object;
            // result is compared by identity with ==, while blockingReasons and details use
            // equals. A null blockingReasons or details on this instance throws
            // NullPointerException.
            if (this.validDecelerationId == other.validDecelerationId && this.timestamp == other.timestamp && this.result == other.result && Float.compare(this.worldZAcceleration, other.worldZAcceleration) == 0 && this.blockingReasons.equals(other.blockingReasons) && this.details.equals(other.details)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        // The list hash follows List.hashCode and depends on order. ArrayList.equals also requires
        // the same order, so the same reasons listed in a different order are neither equal nor
        // likely to hash alike.
        return this.details.hashCode() + (this.blockingReasons.hashCode() + ComposeNodeHelper.combineFloatHash((this.result.hashCode() + ComposeNodeHelper.combineLongHash(this.timestamp, Long.hashCode(this.validDecelerationId) * 31, 31)) * 31, 31, this.worldZAcceleration)) * 31;
    }

    public String toString() {
        return "DropAnalysisResult(validDecelerationId=" + this.validDecelerationId + ", timestamp=" + this.timestamp + ", result=" + this.result + ", worldZAcceleration=" + this.worldZAcceleration + ", blockingReasons=" + this.blockingReasons + ", details=" + this.details + ")";
    }
}
