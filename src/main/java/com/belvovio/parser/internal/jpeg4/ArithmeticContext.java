/*
 * Holds the adaptive statistics of one coding context: rangeSum accumulates magnitudes (A[Q] in
 * the assertions), signSum a bias (B[Q]), count the occurrences (N[Q]), and state a clamped
 * correction. update folds in each coded value, and getPrediction and getNormalizationShift read
 * the current statistics for the next one.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class ArithmeticContext {

    private int rangeSum;
    private int signSum;
    private int state;
    private int count;

    public ArithmeticContext() {
        this(0);
    }

    public ArithmeticContext(int pn) {
        this.rangeSum = pn;
        this.signSum = 0;
        this.state = 0;
        this.count = 1;
    }

    public final int getState() {
        return this.state;
    }

    public final int getPrediction(int k) {
        if (k == 0)
            return ProbabilityTables.lookup((2 * this.signSum) + this.count - 1);
        else {
            return 0;
        }
    }

    public final void update(int a, int b, int uk) {
        Debug.assertTrueWithMessage(this.count != 0, "Condition N[Q] != 0 is violated.");

        rangeSum = rangeSum + MathHelper.abs(a);
        signSum = signSum + a * (2 * b + 1);
        Debug.assertTrueWithMessage(rangeSum < 65536 * 256, "Condition A[Q] < 65536 * 256 is violated.");
        Debug.assertTrueWithMessage(MathHelper.abs(signSum) < 65536 * 256, "Condition Abs(B[Q]) < 65536 * 256 is violated.");
        // Once count reaches the limit uk, all three sums are halved, e.g. count 64 becomes 32 and
        // then 33.
        if (count == uk) {
            rangeSum >>= 1;
            signSum >>= 1;
            count >>= 1;
        }
        count++;

        // Keeps signSum between -count+1 and 0 by moving state one step per update, clamped to
        // -128..127.
        if (signSum <= -count) {
            signSum += count;
            if (state > -128)
                state--;
            if (signSum <= -count) {
                signSum = -count + 1;
            }
        } else if (signSum > 0) {
            signSum -= count;
            if (state < 127)
                state++;
            if (signSum > 0)
                signSum = 0;
        }

        Debug.assertTrueWithMessage(count != 0, "Condition N[Q] != 0 is violated.");
    }

    public final int getNormalizationShift() {
        int result = 0;
        // Finds the smallest k with count shifted left by k at least rangeSum; count 4 and
        // rangeSum 20 give k = 3.
        while ((count << result) < rangeSum) {
            Debug.assertTrueWithMessage(result <= 32, "Condition k <= 32 is violated.");
            result++;
        }
        return result;
    }
}
