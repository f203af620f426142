/*
 * Immutable value that carries thirteen settings: three float thresholds, three int reading
 * counts, four long values and three float vertical speed values. Equality, hashing and the text
 * form each cover all thirteen fields in declaration order, so two events are equal only when
 * every setting matches.
 */
package air3.air3xctaddon.instantlift.calibration.IMU;

public final class ThresholdUpdateEvent {
    
    public final float accThreshold;
    public final float decThreshold;
    public final float strongAccThreshold;
    public final int accReadings;
    public final int decReadings;
    public final int strongAccReadings;
    /**
     * These four long values are carried as given; this class fixes no unit or range for them.
     */
    public final long antiFalseLift;
    public final long antiLiftBounce;
    public final long antiFalseDrop;
    public final long antiDropBounce;
    public final float minNegVertSpeed;
    public final float minNegVertSpeedStrongLift;
    public final float maxPosVertSpeed;
    
    /**
     * Arguments are stored as given with no range or ordering checks, so callers must keep the
     * exact parameter order; swapping two floats such as accThreshold and decThreshold compiles
     * without error.
     */
    public ThresholdUpdateEvent(float accThreshold, float decThreshold, float strongAccThreshold, int accReadings, int decReadings, int strongAccReadings, long antiFalseLift, long antiLiftBounce, long antiFalseDrop, long antiDropBounce, float minNegVertSpeed, float minNegVertSpeedStrongLift, float maxPosVertSpeed) {
        this.accThreshold = accThreshold;
        this.decThreshold = decThreshold;
        this.strongAccThreshold = strongAccThreshold;
        this.accReadings = accReadings;
        this.decReadings = decReadings;
        this.strongAccReadings = strongAccReadings;
        this.antiFalseLift = antiFalseLift;
        this.antiLiftBounce = antiLiftBounce;
        this.antiFalseDrop = antiFalseDrop;
        this.antiDropBounce = antiDropBounce;
        this.minNegVertSpeed = minNegVertSpeed;
        this.minNegVertSpeedStrongLift = minNegVertSpeedStrongLift;
        this.maxPosVertSpeed = maxPosVertSpeed;
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof ThresholdUpdateEvent))
            return false;
        ThresholdUpdateEvent that = (ThresholdUpdateEvent) obj;
        // Float.compare is used instead of ==, so two events whose accThreshold is NaN are equal,
        // while 0.0f and -0.0f count as different.
        if (Float.compare(this.accThreshold, that.accThreshold) != 0)
            return false;
        if (Float.compare(this.decThreshold, that.decThreshold) != 0)
            return false;
        if (Float.compare(this.strongAccThreshold, that.strongAccThreshold) != 0)
            return false;
        // The int and long fields compare with plain !=, since those types have no NaN or signed
        // zero.
        if (this.accReadings != that.accReadings)
            return false;
        if (this.decReadings != that.decReadings)
            return false;
        if (this.strongAccReadings != that.strongAccReadings)
            return false;
        if (this.antiFalseLift != that.antiFalseLift)
            return false;
        if (this.antiLiftBounce != that.antiLiftBounce)
            return false;
        if (this.antiFalseDrop != that.antiFalseDrop)
            return false;
        if (this.antiDropBounce != that.antiDropBounce)
            return false;
        if (Float.compare(this.minNegVertSpeed, that.minNegVertSpeed) != 0)
            return false;
        if (Float.compare(this.minNegVertSpeedStrongLift, that.minNegVertSpeedStrongLift) != 0)
            return false;
        return Float.compare(this.maxPosVertSpeed, that.maxPosVertSpeed) == 0;
    }
    
    @Override
    public final int hashCode() {
        // Float.hashCode works from the float's bit pattern, which matches Float.compare in
        // equals: 0.0f and -0.0f hash differently and every NaN hashes alike, so equal events
        // always share a hash.
        int result = Float.hashCode(this.accThreshold);
        result = result * 31 + Float.hashCode(this.decThreshold);
        result = result * 31 + Float.hashCode(this.strongAccThreshold);
        // Each step multiplies the running result by 31 and adds the next field, wrapping on int
        // overflow; for example, an accThreshold of 1.0f starts the chain at its bit pattern,
        // 1065353216.
        result = result * 31 + Integer.hashCode(this.accReadings);
        result = result * 31 + Integer.hashCode(this.decReadings);
        result = result * 31 + Integer.hashCode(this.strongAccReadings);
        // Long.hashCode folds each long into an int by XORing its high and low 32 bits, so a value
        // of 500 hashes to 500.
        result = result * 31 + Long.hashCode(this.antiFalseLift);
        result = result * 31 + Long.hashCode(this.antiLiftBounce);
        result = result * 31 + Long.hashCode(this.antiFalseDrop);
        result = result * 31 + Long.hashCode(this.antiDropBounce);
        result = result * 31 + Float.hashCode(this.minNegVertSpeed);
        result = result * 31 + Float.hashCode(this.minNegVertSpeedStrongLift);
        return result * 31 + Float.hashCode(this.maxPosVertSpeed);
    }
    
    @Override
    public final String toString() {
        // The text lists every field as name=value in declaration order inside
        // ThresholdUpdateEvent(...), with floats in StringBuilder's float form, for example 1.0
        // for 1.0f.
        StringBuilder sb = new StringBuilder();
        sb.append("ThresholdUpdateEvent(accThreshold=");
        sb.append(this.accThreshold);
        sb.append(", decThreshold=");
        sb.append(this.decThreshold);
        sb.append(", strongAccThreshold=");
        sb.append(this.strongAccThreshold);
        sb.append(", accReadings=");
        sb.append(this.accReadings);
        sb.append(", decReadings=");
        sb.append(this.decReadings);
        sb.append(", strongAccReadings=");
        sb.append(this.strongAccReadings);
        sb.append(", antiFalseLift=");
        sb.append(this.antiFalseLift);
        sb.append(", antiLiftBounce=");
        sb.append(this.antiLiftBounce);
        sb.append(", antiFalseDrop=");
        sb.append(this.antiFalseDrop);
        sb.append(", antiDropBounce=");
        sb.append(this.antiDropBounce);
        sb.append(", minNegVertSpeed=");
        sb.append(this.minNegVertSpeed);
        sb.append(", minNegVertSpeedStrongLift=");
        sb.append(this.minNegVertSpeedStrongLift);
        sb.append(", maxPosVertSpeed=");
        sb.append(this.maxPosVertSpeed);
        sb.append(')');
        return sb.toString();
    }
}
