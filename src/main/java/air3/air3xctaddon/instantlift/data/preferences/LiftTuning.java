/*
 * Fixed tuning tables for lift detection and tone output, held as parallel arrays of five entries
 * each. Most arrays step evenly from index 0 to 4. windowMs, debounceMs and holdMs stay the same
 * at every index.
 */
package air3.air3xctaddon.instantlift.data.preferences;

public abstract class LiftTuning {
    public static final int[] cycleFrequency;
    public static final float[] cycleMsScale;
    public static final long[] debounceMs;
    public static final long[] durationMs;
    public static final long[] holdMs;
    public static final float[] liftHigh;
    public static final float[] liftLow;
    public static final int[] minDuration;
    public static final float[] pitchLimit;
    public static final float[] pitchOffset;
    public static final float[] rollLimit;
    public static final float[] speedScale;
    public static final float[] thresholdLow;
    public static final long[] windowMs;
    /**
     * Initialized inline, in its own declaration, rather than in the static block. It goes from 6
     * to 14 in steps of 2.
     */
    public static final int[] freqHz = {6, 8, 10, 12, 14};

    static {
        // liftHigh sits 0.02 above liftLow at every index. At index 0 that is 0.08 against 0.06;
        // at index 4 it is 0.06 against 0.04.
        liftHigh = new float[]{0.08f, 0.075f, 0.07f, 0.065f, 0.06f};
        liftLow = new float[]{0.06f, 0.055f, 0.05f, 0.045f, 0.04f};
        speedScale = new float[]{1.0f, 1.1f, 1.2f, 1.3f, 1.4f};
        pitchOffset = new float[]{-0.6f, -0.7f, -0.8f, -0.9f, -1.0f};
        cycleFrequency = new int[]{4, 5, 6, 7, 8};
        // minDuration is not evenly stepped: indices 1 to 3 share 5.
        minDuration = new int[]{4, 5, 5, 5, 6};
        cycleMsScale = new float[]{1.8f, 1.9f, 2.0f, 2.1f, 2.2f};
        // pitchLimit rises by 0.025 per index, from -0.3 to -0.2. rollLimit rises by 0.05, from
        // -0.6 to -0.4.
        pitchLimit = new float[]{-0.3f, -0.275f, -0.25f, -0.225f, -0.2f};
        rollLimit = new float[]{-0.6f, -0.55f, -0.5f, -0.45f, -0.4f};
        thresholdLow = new float[]{0.4f, 0.35f, 0.3f, 0.25f, 0.2f};
        durationMs = new long[]{700, 750, 800, 850, 900};
        windowMs = new long[]{800, 800, 800, 800, 800};
        debounceMs = new long[]{500, 500, 500, 500, 500};
        holdMs = new long[]{500, 500, 500, 500, 500};
    }
}
