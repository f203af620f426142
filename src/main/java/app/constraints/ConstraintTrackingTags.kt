/*
 * Holds one log tag, built by the work library's Logger with its prefix.
 */
package app.constraints

import androidx.work.Logger

/**
 * Prefixed log tag.
 */
abstract class ConstraintTrackingTags {
    companion object {
        @JvmField
        val TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")
    }
}
