package app.filter2

import logging.AppLog
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * This class tracks accelerometer readings that are near 1 g. It reports a change when their
 * smoothed direction moves far enough from the last accepted reference. The reference starts
 * pointing along +z.
 */
class OrientationDetector() {

    var lastChangeTime: Long = 0
    // --- State --- 
    // List to store vectors for the smoothing window
    val recentGravityWindow = ArrayDeque<FloatArray>()
    /**
     * The reference changes only when a change is reported, so gradual drift is measured against
     * the last reported orientation.
     */
    private var referenceGravity: FloatArray = floatArrayOf(0f, 0f, 1f) // Initial reference: Up

    // --- Configuration ---
    private val windowSize = 15                // Number of samples to average for stability check
    private val similarityThreshold = 0.5f     // Cosine similarity threshold (e.g., 0.5 means 60 degrees difference)

    /**
     * Detects a major change in device orientation based on accelerometer data.
     * Compares the current stable gravity vector against a reference vector.
     *
     * @param accelValues The current accelerometer sensor values.
     * @param timestamp The timestamp of the current sensor event.
     * @return true if a major orientation change was detected.
     */
    fun detectOrientationChange(accelValues: FloatArray, timestamp: Long): Boolean {
        val x = accelValues[0]
        val y = accelValues[1]
        val z = accelValues[2]

        val magnitude = sqrt(x * x + y * y + z * z)
        // Check if the total acceleration is close to gravity (9.81 m/s^2)
        val isNearGravity = !(abs(magnitude - 9.81f) > 2.0f) // Allow a small tolerance

        if (!isNearGravity) {
            // Movement or strong vibration: skip this sample
            return false
        } else {
            // 1. Normalize the current accelerometer vector
            val currentNormalizedGravity = FloatArray(3)
            for (i in 0..2) {
                // The division is safe here because magnitude is at least 7.81.
                currentNormalizedGravity[i] = accelValues[i] / magnitude
            }

            // 2. Update the smoothing window
            recentGravityWindow.addLast(currentNormalizedGravity)
            if (recentGravityWindow.size > windowSize) {
                recentGravityWindow.removeFirst()
            }

            // 3. Check for a significant change if the window is full
            if (recentGravityWindow.size >= windowSize) { // Use >= for robustness
                // 4. Calculate the average gravity vector over the window
                val smoothedGravity = FloatArray(3)
                for (gravityVec in recentGravityWindow) {
                    for (i in 0..2) {
                        smoothedGravity[i] += gravityVec[i]
                    }
                }
                for (i in 0..2) {
                    smoothedGravity[i] /= recentGravityWindow.size.toFloat()
                }

                // Re-normalize the smoothed vector (important due to averaging)
                val smoothedMagnitude = sqrt(smoothedGravity[0] * smoothedGravity[0] +
                                                smoothedGravity[1] * smoothedGravity[1] +
                                                smoothedGravity[2] * smoothedGravity[2])
                // Avoid division by zero if window contained zero vectors (shouldn't happen here)
                if (smoothedMagnitude > 0.1f) { 
                    for (i in 0..2) {
                        smoothedGravity[i] /= smoothedMagnitude
                    }
                    // 5. Calculate Cosine Similarity (Dot Product) between smoothed and reference gravity
                    val cosineSimilarity = (smoothedGravity[0] * referenceGravity[0] +
                            smoothedGravity[1] * referenceGravity[1] +
                            smoothedGravity[2] * referenceGravity[2])

                    // 6. Check if the similarity drops below the threshold
                    if (cosineSimilarity < similarityThreshold) {
                        // Reports come at least 1000 ms apart in timestamp units. A change inside
                        // that gap is neither reported nor adopted as the new reference.
                        if (timestamp - lastChangeTime > 1000) {
                            AppLog.info(
                                "SensorFusionEngine",
                                "Orientation change detected! Similarity: $cosineSimilarity"
                            )

                            referenceGravity = smoothedGravity.copyOf(3)
                            lastChangeTime = timestamp
                            return true
                        }
                    }
            }
        }
            return false
        }
    }
}
