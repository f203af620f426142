/*
 * Integrates vertical acceleration into a clamped vertical speed and reports whether recent
 * acceleration is steady. Each update() drops samples older than 150 ms from both deques and
 * records the new acceleration. It integrates that acceleration with a clamped time step when
 * confidence and magnitude allow. It then judges stability from the spread of samples in the last
 * 30 ms. State carries across calls through verticalSpeed and lastTimestamp until reset().
 */
package app.filter2;

import java.util.ArrayList;

import kotlin.Pair;
import java.util.Collections;
import util.MathUtils;

public final class VerticalSpeedEstimator {
    /**
     * Samples more than this many milliseconds older than the current timestamp are pruned from
     * both deques.
     */
    private static final long DEFAULT_ACCEL_SPOT_CHECK_THRESHOLD_MS = 150;
    /**
     * Stability is only judged once the pruned acceleration deque holds at least this many
     * samples, counting the new one.
     */
    private static final int DEFAULT_MIN_SAMPLES = 2;
    private static final long DEFAULT_WINDOW_MS = 30;
    private static final float DEFAULT_STABLE_ACCEL_THRESHOLD = 0.8F;
    private static final float DEFAULT_SPEED_DECAY = 0.9995F;
    private static final float DEFAULT_MIN_CONFIDENCE = 0.05F;
    private static final float DEFAULT_GAIN_SCALE = 1.5F;
    private static final float DEFAULT_ACCEL_DEADBAND = 0.1F;
    private static final float DEFAULT_NEAR_ZERO_ACCEL = 0.03F;
    private static final float DEFAULT_MAX_SPEED = 30.0F;
    private static final float DEFAULT_MIN_DT = 0.005F;
    private static final float DEFAULT_MAX_DT = 0.03F;
    private static final float DEFAULT_MAX_ACCEL_SANITY = 50.0F;

    public final kotlin.collections.ArrayDeque accelSamples = new kotlin.collections.ArrayDeque();
    public final kotlin.collections.ArrayDeque<Pair<Float, Long>> speedSamples = new kotlin.collections.ArrayDeque<>();
    public float verticalSpeed;
    public long lastTimestamp;
    public boolean highAcceleration;
    public final long windowMs = DEFAULT_WINDOW_MS;
    public final float stabilityThreshold = DEFAULT_STABLE_ACCEL_THRESHOLD;
    public final float decayFactor = DEFAULT_SPEED_DECAY;
    public final float minConfidence = DEFAULT_MIN_CONFIDENCE;
    public final float gainScale = DEFAULT_GAIN_SCALE;
    public final float accelDeadband = DEFAULT_ACCEL_DEADBAND;
    public final float nearZeroThreshold = DEFAULT_NEAR_ZERO_ACCEL;

    public final VerticalSpeedData update(float verticalAccel, float confidence, long timestampMs) {
        boolean isStable;
        long cutoffTime = timestampMs - DEFAULT_ACCEL_SPOT_CHECK_THRESHOLD_MS;
        while (!accelSamples.isEmpty() && ((Number) ((Pair) accelSamples.first()).getSecond()).longValue() < cutoffTime) {
            accelSamples.removeFirst();
        }
        while (!speedSamples.isEmpty() && ((Number) ((Pair) speedSamples.first()).getSecond()).longValue() < cutoffTime) {
            speedSamples.removeFirst();
        }
        accelSamples.addLast(new Pair(Float.valueOf(verticalAccel), Long.valueOf(timestampMs)));
        highAcceleration = Math.abs(verticalAccel) > accelDeadband;
        // A lastTimestamp of 0 means there is no previous sample, so the first step, and the first
        // after reset(), uses 0.01 s. Otherwise the gap is clamped to 0.005..0.03 s: 50 ms becomes
        // 0.03, and a backwards timestamp becomes 0.005.
        float dt = this.lastTimestamp != 0L ? MathUtils.clamp((float)(timestampMs - this.lastTimestamp) / 1000.0F, DEFAULT_MIN_DT, DEFAULT_MAX_DT) : 0.01F;
        // Readings with low confidence or with |a| of 50 or more leave the speed unchanged, but
        // the sample still counts toward stability.
        if (confidence >= minConfidence && Math.abs(verticalAccel) < DEFAULT_MAX_ACCEL_SANITY) {
            boolean isHigh = highAcceleration;
            float effectiveGain = isHigh ? gainScale * 1.2f : gainScale;
            // Example: a first call with a = 1.0 is above the 0.1 deadband, so the gain is 1.5 *
            // 1.2 = 1.8 and the speed grows by 1.0 * 0.01 * 1.8 = 0.018.
            verticalSpeed += verticalAccel * dt * effectiveGain;
            if (!isHigh && Math.abs(verticalAccel) < nearZeroThreshold) {
                // Decaying by 0.9995 per step only while the acceleration is near zero lets the
                // integrated speed relax toward zero during quiet readings.
                verticalSpeed *= decayFactor;
            }
            verticalSpeed = MathUtils.clamp(verticalSpeed, -DEFAULT_MAX_SPEED, DEFAULT_MAX_SPEED);
        }
        // The speed is recorded on every call, even when integration was skipped.
        speedSamples.addLast(new Pair(Float.valueOf(verticalSpeed), Long.valueOf(timestampMs)));
        if (accelSamples.size() >= DEFAULT_MIN_SAMPLES) {
            ArrayList<Pair<Float, Long>> recentAccel = new ArrayList<>();
            for (Object sample : accelSamples) {
                // Only samples within windowMs (30 ms) of the current time count, and the new
                // sample always qualifies.
                if (timestampMs - ((Number) ((Pair) sample).getSecond()).longValue() <= windowMs) {
                    recentAccel.add((Pair<Float, Long>) sample);
                }
            }
            ArrayList<Float> accelValues = new ArrayList<>(recentAccel.size());
            for (Pair<Float, Long> sampleFlt : recentAccel) {
                accelValues.add(sampleFlt.getFirst());
            }
            if (!accelValues.isEmpty()) {
                Float max = Collections.max(accelValues);
                if (max != null) {
                    float maxAccel = max.floatValue();
                    Float min = Collections.min(accelValues);
                    // Stable means max minus min is below 0.8; for example, values 0.2 and 0.7
                    // differ by 0.5 and count as stable.
                    isStable = min != null && maxAccel - min.floatValue() < stabilityThreshold;
                } else {
                    isStable = false;
                }
            } else {
                isStable = false;
            }
        } else {
            isStable = false;
        }
        lastTimestamp = timestampMs;
        return new VerticalSpeedData(verticalSpeed, verticalAccel, confidence, timestampMs, isStable);
    }

    /** Clears the samples and the integrated speed. */
    public final void reset() {
        accelSamples.clear();
        speedSamples.clear();
        verticalSpeed = 0.0f;
        lastTimestamp = 0L;
        highAcceleration = false;
    }
}
