/*
 * Builds 16-bit PCM tone buffers at 22050 Hz and offers static shaping helpers: a high-pass
 * filter, a soft clipper, a raised-cosine fade curve, a frequency-banded factor table and a linear
 * interpolator. synthesize sweeps the frequency, adds harmonics, then filters and fades the tone
 * before adding a silent tail. The phase field carries the oscillator angle from one synthesize
 * call to the next on the same instance.
 */
package air3.air3xctaddon.instantlift.audio;

import helpers.ComposeNodeHelper;

import java.util.Arrays;
import kotlin.random.Random;

import util.MathUtils;

public final class ToneSynthesizer {
    /**
     * Oscillator angle in radians, reduced modulo 2π after each synthesize call so the next tone
     * starts where the last one stopped.
     */
    public double phase;
    public final Random.Default random = Random.Default;

    // DC-blocking filter, applied in place
    public static void applyHighPass(short[] arr) {
        int length = arr.length;
        float filtered = 0.0f;
        float previous = 0.0f;
        for (int index = 0; index < length; index++) {
            float sample = arr[index];
            // One-pole filter y = (y_prev + x - x_prev) × 0.995; a constant input of 1000 gives
            // 995, then about 990, and decays toward 0.
            filtered = (filtered + sample - previous) * 0.995f;
            arr[index] = (short) MathUtils.clampInt((int) filtered, -32768, 32767);
            previous = sample;
        }
    }

    public static double softClip(double value) {
        double limit = 0.8;
        double absValue = Math.abs(value);
        // Inputs within ±0.8 pass unchanged; above that, tanh bends the excess so the magnitude
        // approaches 1 without reaching it, e.g. 1.0 becomes 0.8 + tanh(1) × 0.2 ≈ 0.952.
        if (absValue <= limit) {
            return value;
        }
        double sign = Math.signum(value);
        double span = 1.0 - limit;
        double normalized = (Math.tanh((Math.abs(value) - limit) / span) * span) + limit;
        return normalized * sign;
    }

    public static float fadeWindow(int position, int length, int fade_in, int fade_out) {
        // Fade lengths below 1 are raised to 1, so the divisions below never divide by zero.
        int resolved_fade_in = fade_in < 1 ? 1 : fade_in;
        int resolved_fade_out = fade_out < 1 ? 1 : fade_out;
        double angle;
        if (position < resolved_fade_in) {
            angle = Math.cos(((double)position / (double)resolved_fade_in) * Math.PI);
        } else {
            if (position < length - resolved_fade_out) {
                return 1.0f;
            }
            // The last sample gives progress 0 and a result of 0; with length 100 and fade 10,
            // position 95 gives progress 0.4 and a result of about 0.35.
            double clamped_progress = MathUtils.clampDouble((double)((length - position) - 1) / (double)resolved_fade_out, 0.0, 1.0);
            angle = Math.cos(Math.PI * clamped_progress);
        }
        return (float)(0.5 - angle * 0.5);
    }

    public static float getPitchFactor(float frequency) {
        // The factor steps down in 100 Hz bands: 250 Hz falls in the second band and gets 1.7,
        // while 500 Hz and above get 1.0.
        if (frequency < 200.0f) {
            return 2.0f;
        }
        if (frequency < 300.0f) {
            return 1.7f;
        }
        if (frequency < 400.0f) {
            return 1.4f;
        }
        if (frequency < 500.0f) {
            return 1.2f;
        }
        return 1.0f;
    }

    public static float interpolate(int step, int steps, float from, float to) {
        float t = ((float)step) / ((float)steps);
        float diff = to - from;
        // Endpoints closer than 0.1 return from unchanged; otherwise the result is linear, e.g.
        // step 5 of 10 from 400 to 600 gives 500.
        if (Math.abs(diff) < 0.1f) {
            return from;
        }
        return from + diff * t;
    }

    public final short[] synthesize(float amplitude, float targetFrequency, float initialFrequency, int durationMs) {
        // A 200 ms tone gives 4410 samples and a buffer of 1102 + 4410 = 5512, since 0.05 × 22050
        // = 1102.5 is truncated.
        int sampleCount = (int) (22050 * durationMs / 1000.0);
        double sampleRate = 22050;
        // extra 50 ms of trailing silence
        short[] buffer = new short[(int) (0.05 * sampleRate) + sampleCount];
        int peak = (int) (32767 * amplitude);

        double phase_local = phase;
        for (int index = 0; index < sampleCount; index++) {
            float fraction = ((float) index) / sampleCount;
            // The frequency for each sample comes from lerpFloat of the start and target
            // frequencies at the fraction of the tone already produced.
            float frequency = ComposeNodeHelper.lerpFloat(initialFrequency, targetFrequency, fraction, targetFrequency);

            double signal = Math.sin(phase_local);
            // overtones are only added while they stay below 8 kHz
            if (2 * frequency < 8000.0f) {
                float overtoneScale = frequency < 300.0f ? 1.4f : 1.0f;
                double secondHarmonic = Math.sin(2 * phase_local) * 0.2;
                double scale = overtoneScale;
                signal = secondHarmonic * scale + signal;
                if (3 * frequency < 8000.0f) {
                    signal = Math.sin(3 * phase_local) * 0.12 * scale + signal;
                }
            }
            // With harmonics the sum can reach about 1.3 × 1.4 of the peak, so loud tones are
            // clamped to the short range.
            buffer[index] = (short) MathUtils.clampInt((int) (peak * signal), -32768, 32767);
            // The phase advances by 2π × f / 22050 radians per sample, about 0.125 at 440 Hz.
            phase_local += 6.283185307179586 * frequency / sampleRate;
        }
        phase = phase_local % 6.283185307179586;
        // Only the tone part is filtered and faded; the silent tail of buffer stays zero, as new
        // Java arrays start zeroed.
        short[] tone = Arrays.copyOf(buffer, sampleCount);
        applyHighPass(tone);
        int length = tone.length;
        double lengthAsDouble = length;

        // quadratic fade-in over the first 10 % of the tone
        int fade_in = (int) (0.1 * lengthAsDouble);
        if (fade_in < 1) {
            fade_in = 1;
        }
        // Each sample is scaled by (k / fade_in)², so the first sample becomes 0; with 4410
        // samples, fade_in is 441.
        for (int k = 0; k < fade_in; k++) {
            float fade = ((float) k) / fade_in;
            tone[k] = (short) (int) (tone[k] * (fade * fade));
        }
        // quadratic fade-out over the last 30 % of the tone
        int fadeOutStart = (int) (lengthAsDouble * 0.7);
        int fade_out = length - fadeOutStart;
        for (int k = fadeOutStart; k < length; k++) {
            float fade = 1.0f - ((float) (k - fadeOutStart)) / fade_out;
            tone[k] = (short) (int) (tone[k] * (fade * fade));
        }
        // silence the last few samples
        for (int k = length - Math.min(5, length / 20); k < length; k++) {
            tone[k] = 0;
        }
        System.arraycopy(tone, 0, buffer, 0, sampleCount);
        return buffer;
    }
}
