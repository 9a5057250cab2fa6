/*
 * Tracks the statistics that pick a Golomb parameter k and map signed error values to and from the
 * order used in the code. update accumulates into an estimate, a sample count and a negative
 * count, and halves all three when the count reaches the limit. computeK, computeMap and
 * decodeMapped read the same counters, so their results depend on every earlier call to update.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;

public class GolombParameterState
{
    private int estimate;

    private int step;

    // Only the low 8 bits of the limit are kept.
    private int limit;

    private int count;

    private int negativeCount;

    public GolombParameterState()
    {
    }

    public GolombParameterState(int initialMy, int step, int limit)
    {
        this.estimate = initialMy;
        this.step = step;
        this.limit = (byte) limit & 0xFF;
        this.count = 1;
        this.negativeCount = 0;
    }

    public final int getStep()
    {
        return this.step;
    }

    /**
     * Finds the smallest k for which count << k reaches estimate + (count >> 1) * step; for
     * example, count 1, estimate 4 and step 0 give n = 1, 2, 4, so k = 2.
     */
    public final int computeK()
    {
        int k = 0;
        int eval = this.estimate + (this.count >> 1) * this.step;
        int n = this.count;
        while (n < eval)
        {
            n <<= 1;

            Debug.assertTrueMessage(k <= 32, "Condition k <= 32 is violated.");
            k++;
        }

        return k;
    }

    /**
     * Only the sign of errVal is used, to count negatives. When count equals the limit, the totals
     * are halved before the increment; with a limit of 64, count goes 64, 32, 33.
     */
    public final void update(int errVal, int near)
    {
        if (errVal < 0)
        {
            this.negativeCount++;
        }

        this.estimate += ((near + 1 - this.step) >> 1);
        if (this.count == limit)
        {
            this.estimate >>= 1;
            this.count >>= 1;
            this.negativeCount >>= 1;
        }

        this.count++;
    }

    /**
     * The magnitude is (map + 1) / 2 for odd maps and map / 2 for even ones; for example, map 5
     * gives 3. With k non-zero, odd maps are negative, so 5 gives -3. With k = 0 and fewer than
     * half the samples negative, even maps are negative.
     */
    public final int decodeMapped(int map, int k)
    {
        int errValAbs = (map + (map & 1)) / 2;
        boolean errValSign = (map & 1) == 1;
        if (!((k == 0) && (2 * this.negativeCount < this.count)) == errValSign)
        {
            Debug.assertTrueMessage((map & 1) == computeMap(-errValAbs, k), "Condition map == ComputeMap(-errValAbs, k) is violated.");
            return -errValAbs;
        }
        else
        {
            Debug.assertTrueMessage((map & 1) == computeMap(errValAbs, k), "Condition map == ComputeMap(errValAbs, k) is violated.");
            return errValAbs;
        }
    }

    public final int computeMap(int errVal, int k)
    {
        if ((k == 0) && (errVal > 0) && (2 * this.negativeCount < this.count))
        {
            return 1;
        }

        if (errVal < 0 && 2 * negativeCount >= count)
        {
            return 1;
        }

        if (errVal < 0 && k != 0)
        {
            return 1;
        }

        return 0;
    }
}
