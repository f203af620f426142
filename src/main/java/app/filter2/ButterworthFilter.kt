/*
 * Smooths three-value samples with a one-pole low-pass, where each output moves the fraction alpha
 * from the stored state toward the input. The first sample after construction or reset seeds the
 * state and is returned unchanged. After that, filter and reset share filteredState and
 * isInitialized.
 */
package app.filter2

import logging.AppLog

class ButterworthFilter {
    val alpha: Float
    var filteredState: FloatArray = FloatArray(3)

    var isInitialized = false

    constructor() {
        val cutoffFrequency = 10.0f
        val sampleRate = 100f
        val rc = 1.0f / (2 * Math.PI.toFloat() * cutoffFrequency)
        val dt = 1.0f / sampleRate
        // With a 10 Hz cutoff at 100 Hz, rc is about 0.0159 and dt is 0.01, so alpha is about
        // 0.386.
        alpha = dt / (rc + dt)
    }

    fun filter(input: FloatArray): FloatArray {
        AppLog.log("ButterworthFilter", "Filter Input: [${input[0]}, ${input[1]}, ${input[2]}], alpha=$alpha, isInitialized=$isInitialized")

        if (!isInitialized) {
            // This copy keeps the in-place updates below from altering the caller's array.
            filteredState = input.copyOf()
            isInitialized = true
            AppLog.log("ButterworthFilter", "Filter Initialized with: [${filteredState[0]}, ${filteredState[1]}, ${filteredState[2]}]")
            return input.copyOf()
        }

        val output = FloatArray(3)
        for (i in input.indices) {
            // For example, a state of 0 and an input of 1 give an output of about 0.386.
            output[i] = alpha * input[i] + (1 - alpha) * filteredState[i]
            filteredState[i] = output[i]
        }

        AppLog.log("ButterworthFilter", "Filter Output: [${output[0]}, ${output[1]}, ${output[2]}]")
        return output
    }

    /** Forgets the state, so the next sample seeds the filter again. */
    fun reset() {
        filteredState = FloatArray(3)
        isInitialized = false
    }
}
