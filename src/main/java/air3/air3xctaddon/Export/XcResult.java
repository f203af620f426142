/*
 * Holds a score and a distance as an immutable pair, with equality and hashing over both values.
 */
package air3.air3xctaddon.Export;

public final class XcResult {

    public final double score;
    public final double distance;

    public XcResult(double score, double distance) {
        this.score = score;
        this.distance = distance;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof XcResult)) {
                return false;
            }
            XcResult that = (XcResult) other;
            // Double.compare counts NaN as equal to NaN and 0.0 as different from -0.0, unlike ==,
            // which keeps equals consistent with Double.hashCode.
            if ((Double.compare(this.score, that.score) != 0) || (Double.compare(this.distance, that.distance) != 0)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Worked example: a score hash of 3 and a distance hash of 4 give 4 + 3 * 31 = 97.
        return Double.hashCode(this.distance) + Double.hashCode(this.score) * 31;
    }

    @Override
    public final String toString() {
        return "XcResult(score=" + this.score + ", distance=" + this.distance + ")";
    }
}
