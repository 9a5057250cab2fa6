/*
 * Resamples a multi-stop gradient into a color array in two passes: interpolateByStops takes
 * count+1 evenly spaced colors across the stop positions, then interpolateUniform spreads them
 * over count times samplesPerStop entries, capped at maxSamples. sampleCountFor picks count from
 * the segment count and size. makeMonotonic edits the caller's stops array in place before
 * sampling.
 */
package com.belvovio.parser.internal.engine.shared.core.internal.gradient;

import com.belvovio.parser.internal.engine.shared.core.internal.drawing.Color;

public class GradientSampler {
    private final int maxSamples;
    private final int samplesPerStop;

    public GradientSampler(int maxSamples, int samplesPerStop) {
        this.maxSamples = maxSamples;
        this.samplesPerStop = samplesPerStop;
    }

    public Color[] sampleAt(Color[] colors, float[] stops, double size) {
        return sampleByCount(colors, stops, sampleCountFor(colors.length - 1, size));
    }

    private int sampleCountFor(int stopCount, double size) {
        // stopCount is colors.length - 1, the number of segments; 4 colors at size 300 give 64,
        // and with samplesPerStop 256 and maxSamples 4096 the 16384 samples are capped to 4096.
        if (stopCount == 2) {
            return 16;
        } else if (stopCount == 3) {
            return size < 128 ? 16 : 64;
        } else {
            if (size < 128) {
                return 48;
            } else if (size < 512) {
                return 64;
            } else {
                return 256;
            }
        }
    }

    public Color[] sampleByCount(Color[] colors, float[] stops, int count) {
        makeMonotonic(stops);

        int samples = count * samplesPerStop;
        samples = Math.min(maxSamples, samples);

        Color[] interpolated = interpolateByStops(count + 1, colors, stops);
        return interpolateUniform(samples, interpolated, (double) samples / count);
    }

    /**
     * Raises any stop below its predecessor, so 0, 0.6, 0.4, 1 becomes 0, 0.6, 0.6, 1 in the
     * caller's array.
     */
    private void makeMonotonic(float[] stops) {
        for (int i = 0; i < stops.length - 1; i++) {
            float prevStop = stops[i];
            if (stops[i + 1] < prevStop) {
                stops[i + 1] = prevStop;
            }
        }
    }

    private Color[] interpolateByStops(int count, Color[] colors, float[] stops) {
        Color[] result = new Color[count];

        int startStop = 0;
        for (int i = 0; i < count; i++) {
            double ratio = (double) i / (count - 1);

            // Scans forward to the segment holding ratio, stopping at the last segment when the
            // last stop is below 1.
            while (startStop + 2 < stops.length && stops[startStop + 1] < ratio) {
                startStop++;
            }

            Color start = colors[startStop];
            Color end = colors[startStop + 1];

            double prevStop = stops[startStop];
            // The min holds the blend at the segment's end color when ratio lies past the last
            // stop.
            double stopDistance = Math.min(1.0, (ratio - prevStop) / (stops[startStop + 1] - prevStop));

            result[i] = ColorBlender.blendColorsByAlpha(start, end, 1 - stopDistance, stopDistance);
        }

        return result;
    }

    private Color[] interpolateUniform(int count, Color[] colors, double stepSize) {
        Color[] result = new Color[count];

        Color start = colors[0];
        Color end = colors[1];
        int startStop = 0;
        double prevStop = 0;

        for (int i = 0; i < result.length; i++) {
            // Moves to the next pair once i passes the segment's end: with 1024 samples and count
            // 4, stepSize is 256, indexes 0 to 256 blend colors 0 and 1, and index 257 switches to
            // colors 1 and 2.
            if ((startStop + 1) * stepSize < i) {
                startStop++;
                prevStop = startStop * stepSize;
                start = colors[startStop];
                end = colors[startStop + 1];
            }

            double stopDistance = (i - prevStop) / stepSize;
            result[i] = ColorBlender.blendColorsByAlpha(start, end, 1 - stopDistance, stopDistance);
        }

        return result;
    }
}
