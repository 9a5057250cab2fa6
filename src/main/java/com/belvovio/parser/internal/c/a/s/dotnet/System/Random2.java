package com.belvovio.parser.internal.c.a.s.dotnet.System;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.ms.System.DisposableAttribute;

/**
 * Represents a pseudo-random number generator, a device that produces a sequence of numbers that meet certain statistical
 * requirements for randomness.
 */
@DisposableAttribute
public class Random2 {
    private int inext;
    private int inextp;
    // Array to be filled with seed values.
    private int[] seedArray = new int[56];


    public Random2() {
        // The int cast keeps only the low 32 bits of the clock, so two instances made within the
        // same millisecond produce the same sequence.
        this((int) System.currentTimeMillis());
    }

    public Random2(int seed) {
        int lastStored;
        int seedBase = 161803398;
        // Math.abs(Integer.MIN_VALUE) stays negative, so that seed makes lastStored overflow; every
        // other seed gives a value below 161803398 plus 2^31.
        lastStored = seedBase - Math.abs(seed);
        this.seedArray[55] = lastStored;
        int nextValue = 1;
        for (int i = 1; i < 55; i++) {
            // Stepping by 21 modulo 55 visits every slot from 1 to 54 exactly once, because 21 and
            // 55 share no factor.
            int index = (0x15 * i) % 55;
            this.seedArray[index] = nextValue;
            nextValue = lastStored - nextValue;
            if (nextValue < 0) {
                // Negative differences are wrapped back into the range 0 to 2^31-2 by adding
                // Int32.MaxValue.
                nextValue += 0x7fffffff;
            }

            lastStored = this.seedArray[index];
        }

        for (int k = 1; k < 5; k++) {
            for (int n = 1; n < 56; n++) {
                // Four passes of mixing each slot with the one 30 places ahead spread the seed
                // across the whole table.
                this.seedArray[n] -= this.seedArray[1 + ((n + 30) % 55)];
                if (this.seedArray[n] < 0) {
                    this.seedArray[n] += 0x7fffffff;
                }
            }
        }

        this.inext = 0;
        // inext and inextp start 21 apart, and nextInternal keeps that lag as both cycle through
        // slots 1 to 55.
        this.inextp = 0x15;
        seed = 1;
    }

    private double getSampleDouble() {
        int value = this.nextInternal();
        int signDraw = this.nextInternal();
        // The parity of a second draw picks the sign, which widens the spread to cover ranges
        // wider than Int32.MaxValue.
        if ((signDraw % 2) == 0) {
            value = -value;
        }

        double result = value;
        // After the shift the value lies in 0 to about 2^32-3, and dividing by 4294967293 maps it
        // to the unit interval.
        result += 2147483646.0;
        return (result / 4294967293.0);
    }

    /**
     * Returns a non-negative random number.
     */
    private int nextInternal() {
        int inext = this.inext;
        int inextp = this.inextp;
        inext++;
        // Slot 0 is never used, so both indexes wrap to 1 after 55.
        if (inext >= 56) {
            inext = 1;
        }

        inextp++;
        if (inextp >= 56) {
            inextp = 1;
        }

        int value = this.seedArray[inext] - this.seedArray[inextp];
        if (value < 0) {
            value += 0x7fffffff;
        }

        // The result replaces the slot it came from, so each draw changes the state used by later
        // draws.
        this.seedArray[inext] = value;
        this.inext = inext;
        this.inextp = inextp;
        return value;
    }

    /**
     * Returns a non-negative random number.
     */
    public int Next() {
        return this.nextInternal();
    }

    /**
     * Returns a non-negative random number less than the specified maximum.
     *
     * @param maxValue exclusive upper bound
     */
    public int Next(int maxValue) {
        if (maxValue < 0) {
            throw new ArgumentOutOfRangeException("maxValue", "Max value is less than min value.");
        }
        // A maxValue of 0 always gives 0, because sample() is below 1.
        return (int) (this.sample() * maxValue);
    }

    /**
     * Returns a random number within a specified range.
     *
     * @param minValue inclusive lower bound
     * @param maxValue exclusive upper bound
     */
    public int Next(int minValue, int maxValue) {
        if (minValue > maxValue) {
            throw new ArgumentOutOfRangeException("minValue", "Min value is greater than max value.");
        }
        long range = (long) maxValue - minValue;
        // When the range fits in an int, one draw is enough. Otherwise, for example from
        // Int32.MinValue to Int32.MaxValue, the widened sample is needed.
        if (range <= 0x7fffffffL) {
            return (int) (this.sample() * range) + minValue;
        }
        return (int) (long) (this.getSampleDouble() * range) + minValue;
    }

    /*
     *  Fills the elements of a specified array of bytes with random numbers.
     */
    public void NextBytes(byte[] buffer) {
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        }
        for (int i = 0; i < buffer.length; i++)
            buffer[i] = (byte) (this.nextInternal() % 256);

    }

    /*
     * Returns a random number between 0.0 and 1.0.
     */
    public double NextDouble() {
        return this.sample();
    }

    /**
     * Returns random value.
     */
    protected double sample() {
        // The factor is 1/Int32.MaxValue, and nextInternal stays below Int32.MaxValue, so the
        // result lies in [0, 1).
        return this.nextInternal() * 4.6566128752457969E-10;
    }
}
