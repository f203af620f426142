/*
 * Carries a submit outcome made of a message and a list of candidate items. Equality and hashing
 * cover both fields, so instances built from equal lists and equal messages compare equal.
 */
package air3.air3xctaddon.Export;

import java.util.List;



public final class AmbiguousTask extends TddSubmitResult {

    public final Object candidates;

    public final String message;

    public AmbiguousTask(String messageIn, List candidatesIn) {
        this.candidates = candidatesIn;
        this.message = messageIn;
    }

    @Override
    public final boolean equals(Object other) {
        return (this == other) ||
            ((other instanceof AmbiguousTask) && (this.candidates.equals(((AmbiguousTask) other).candidates)) && (this.message.equals(((AmbiguousTask) other).message)));
    }

    @Override
    public final int hashCode() {
        // Worked example: a message hash of 5 and a candidates hash of 2 give 5 + 2 * 31 = 67.
        return this.message.hashCode() + this.candidates.hashCode() * 31;
    }

    @Override
    public final String toString() {
        return "AmbiguousTask(candidates=" + this.candidates + ", message=" + this.message + ")";
    }
}
