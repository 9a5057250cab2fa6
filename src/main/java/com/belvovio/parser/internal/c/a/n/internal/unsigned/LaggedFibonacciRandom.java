/*
 * Subtractive pseudo-random generator. The constructor fills a 56-slot table (slot 0 unused) from
 * the seed and stirs it. Every output then comes from advance, which subtracts two slots 21 apart
 * and writes the difference back. The public methods scale advance's results into bounded ints,
 * bytes or doubles, so each call mutates shared state, with no synchronization.
 */
package com.belvovio.parser.internal.c.a.n.internal.unsigned;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentOutOfRangeException;

public class LaggedFibonacciRandom {
    private int next;
    private int nextp;
    private static final int MBIG = Integer.MAX_VALUE;
    private static final int MSEED = 161803398;
    private static final int MZ = 0;
    private int[] seedArray = new int[56];

    public LaggedFibonacciRandom(int seed) {
        // fill the subtractive generator's state from the seed
        int value = MSEED - Math.abs(seed);
        seedArray[55] = value;
        int prev = 1;
        int idx;
        for (int k = 1; k < 55; k++) {
            // Because 21 and 55 share no factor, k from 1 to 54 visits each slot 1 to 54 exactly
            // once; slot 55 was set just above.
            idx = (21 * k) % 55;
            seedArray[idx] = prev;
            prev = value - prev;
            if (prev < 0)
                prev += Integer.MAX_VALUE;

            value = seedArray[idx];
        }

        for (int k = 1; k < 5; k++)
            for (idx = 1; idx < 56; idx++) {
                // Four stirring passes: each slot subtracts the one 31 positions on in the 1..55
                // ring, adding MAX_VALUE back when negative. For example, slot 1 uses slot 32 and
                // slot 30 uses slot 6.
                seedArray[idx] -= seedArray[1 + (idx + 30) % 55];
                if (seedArray[idx] < 0)
                    seedArray[idx] += Integer.MAX_VALUE;
            }

        next = 0;
        // The two cursors start 21 apart; advance increments both and wraps 56 to 1, so they stay
        // 21 apart around the ring.
        nextp = 21;
    }

    public LaggedFibonacciRandom() {
        // Seeds from the clock time truncated to int, so instances created within the same
        // millisecond produce the same sequence.
        this((int) System.currentTimeMillis());
    }

    private double nextFraction() {
        int v1 = advance();
        int v2 = advance();

        if (v2 % 2 == 0)
            v1 = -v1;
        // A second draw picks the sign of v1, spreading it over -2147483646..2147483646; the shift
        // and divide then map that range onto 0 up to just below 1.
        return ((double) v1 + 2147483646.0) / 4294967293.0;
    }

    private int advance() {
        int idxA = next;
        int idxB = nextp;

        if (++idxA >= 56)
            idxA = 1;
        if (++idxB >= 56)
            idxB = 1;

        int value = seedArray[idxA] - seedArray[idxB];

        // Wrapping by MBIG keeps the stored difference non-negative.
        if (value < 0)
            value += MBIG;

        seedArray[idxA] = value;
        next = idxA;
        nextp = idxB;

        return value;
    }

    public int nextInt() {
        return advance();
    }

    public int nextBoundedInt(int maxValue) {
        if (maxValue < 0)
            throw new ArgumentOutOfRangeException("maxValue", "Max value is less than min value.");

        // The product is truncated toward zero, so maxValue 0 yields 0.
        return (int) (sampleUnit() * maxValue);
    }

    public int nextRangeInt(int minValue, int maxValue) {
        if (minValue > maxValue)
            throw new ArgumentOutOfRangeException("minValue", "Min value is greater than max value.");

        long range = (long) maxValue - minValue;
        // Spans wider than MBIG, such as minValue -2 with maxValue Integer.MAX_VALUE (range
        // 2147483649), switch to nextFraction, which consumes two steps. Otherwise minValue -10
        // with maxValue 10 gives sampleUnit() * 20 - 10.
        return range <= MBIG ? (int) (sampleUnit() * range) + minValue : (int) ((long) (nextFraction() * range)) + minValue;
    }

    public void nextBytes(byte[] buffer) {
        if (buffer == null)
            throw new ArgumentNullException("buffer");

        for (int i = 0; i < buffer.length; ++i) {
            // Uses one generator step per byte; for a non-negative draw the remainder is 0..255,
            // and the cast maps 128..255 to negative bytes.
            buffer[i] = (byte) (advance() % 256);
        }
    }

    public double nextDouble() {
        return sampleUnit();
    }

    protected double sampleUnit() {
        return advance() * 4.656612875245797E-10;
    }
}
