/*
 * Carries a blocked submit outcome made of a list of violations, a message and the integer
 * trackPts, and compares them field by field. Hashing and string building hand part of their work
 * to ComposeNodeHelper.
 */
package air3.air3xctaddon.Export;

import java.util.List;

import helpers.ComposeNodeHelper;


public final class BlockedResult extends TddSubmitResult {

    public final Object violations;

    public final String message;
    public final int trackPts;

    public BlockedResult(List violationsList, String messageIn, int trackPoints) {
        this.violations = violationsList;
        this.message = messageIn;
        this.trackPts = trackPoints;
    }

    @Override
    public final boolean equals(Object other) {
        return (this == other) ||
            ((other instanceof BlockedResult) && (this.violations.equals(((BlockedResult) other).violations)) && (this.message.equals(((BlockedResult) other).message)) && (this.trackPts == ((BlockedResult) other).trackPts));
    }

    @Override
    public final int hashCode() {
        // The violations hash times 31 and the message go to ComposeNodeHelper.combineHash, and
        // the trackPts hash is added to that result.
        return Integer.hashCode(this.trackPts) + ComposeNodeHelper.combineHash(this.violations.hashCode() * 31, 31, this.message);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Blocked(violations=");
        sb.append(this.violations);
        sb.append(", message=");
        sb.append(this.message);
        sb.append(", trackPts=");
        // The builder already holds the violations and the message; trackPts and the closing
        // parenthesis go to ComposeNodeHelper.finishToString, which returns the finished string.
        return ComposeNodeHelper.finishToString(sb, this.trackPts, ")");
    }
}
