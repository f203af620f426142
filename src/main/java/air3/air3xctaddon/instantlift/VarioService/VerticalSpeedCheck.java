/*
 * Immutable record of a speed check: the current speed, the lower and upper bounds, and the
 * outcome flag.
 */
package air3.air3xctaddon.instantlift.VarioService;

import helpers.ComposeNodeHelper;

public final class VerticalSpeedCheck {
    public final float currentSpeed;

    public final float minAcceptable;

    public final float maxAcceptable;

    public final boolean isWithinRange;

    /**
     * isWithinRange is passed in, not computed. The constructor never compares currentSpeed with
     * the bounds, so the flag holds whatever the caller decided, and the bounds are not checked to
     * be in order.
     */
    public VerticalSpeedCheck(float currentSpeed, float minAcceptable, float maxAcceptable, boolean isWithinRange) {
        this.currentSpeed = currentSpeed;
        this.minAcceptable = minAcceptable;
        this.maxAcceptable = maxAcceptable;
        this.isWithinRange = isWithinRange;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof VerticalSpeedCheck)) {
            return false;
        } else {
            VerticalSpeedCheck other = (VerticalSpeedCheck)object;
            // Compares the three floats in order with Float.compare, so NaN equals NaN and 0.0f
            // differs from -0.0f. The flag is compared last.
            if (Float.compare(this.currentSpeed, other.currentSpeed) != 0) {
                return false;
            } else if (Float.compare(this.minAcceptable, other.minAcceptable) != 0) {
                return false;
            } else if (Float.compare(this.maxAcceptable, other.maxAcceptable) != 0) {
                return false;
            } else {
                return this.isWithinRange == other.isWithinRange;
            }
        }
    }

    public int hashCode() {
        // currentSpeed * 31 seeds the chain, and minAcceptable and then maxAcceptable are folded
        // in. Boolean.hashCode adds 1231 or 1237 for the flag.
        return Boolean.hashCode(this.isWithinRange) + ComposeNodeHelper.combineFloatHash(ComposeNodeHelper.combineFloatHash(Float.hashCode(this.currentSpeed) * 31, 31, this.minAcceptable), 31, this.maxAcceptable);
    }

    public String toString() {
        return "VerticalSpeedCheck(currentSpeed=" + this.currentSpeed + ", minAcceptable=" + this.minAcceptable + ", maxAcceptable=" + this.maxAcceptable + ", isWithinRange=" + this.isWithinRange + ")";
    }
}
