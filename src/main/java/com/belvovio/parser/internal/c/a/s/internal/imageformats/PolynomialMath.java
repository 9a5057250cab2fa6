/*
 * Works on real polynomials stored as coefficient arrays with the constant term at index 0, so
 * poly[i] multiplies x^i. Evaluation, trimming of trailing zero coefficients, differentiation and
 * long division are the building blocks. sturmSequence chains derivative and divideWithRemainder
 * into a Sturm chain, and countSignChanges compares that chain at two bounds. findRealRoots
 * combines these with Newton iteration and deflation to collect roots within [a, b]. Every method
 * is static and no state is shared.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.drawing5.Collections.ArrayList;

public class PolynomialMath {
    /**
     * Keeps xi equal to x^i while walking up the array; e.g. {1, 2, 3} at x = 2 gives 1 + 4 + 12 =
     * 17, and an empty array yields 0.
     */
    public static double evaluate(double[] poly, double x) {
        double result = 0;
        double xi = 1;
        for (int i = 0; i < poly.length; i++) {
            result += poly[i] * xi;
            xi *= x;
        }
        return result;
    }

    /**
     * Returns the count of coefficients up to and including the highest nonzero one, which is one
     * more than the mathematical degree: {1, 0, 3, 0} gives 3, and an all-zero or empty array
     * gives 0.
     */
    public static int degree(double[] poly) {
        int i;
        for (i = poly.length - 1; i >= 0; i--) {
            if (com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.abs(poly[i]) > 0) {
                break;
            }
        }
        return i + 1;
    }

    /**
     * Hands back the caller's own array when nothing needs trimming, so a caller that will modify
     * the result should use trimmedCopy.
     */
    public static double[] trim(double[] poly) {
        int n = degree(poly);
        if (n == poly.length) {
            return poly;
        }
        double[] trimmed = new double[n];
        for (int i = 0; i < n; i++) {
            trimmed[i] = poly[i];
        }
        return trimmed;
    }

    /**
     * Always returns a new array, which divideWithRemainder needs because it overwrites its
     * remainder in place.
     */
    public static double[] trimmedCopy(double[] poly) {
        int n = degree(poly);
        if (n == poly.length) {
            return poly.clone();
        }
        double[] trimmed = new double[n];
        for (int i = 0; i < n; i++) {
            trimmed[i] = poly[i];
        }
        return trimmed;
    }

    /**
     * Coefficient i times i moves to slot i - 1; e.g. {5, 3, 2}, meaning 5 + 3x + 2x^2, becomes
     * {3, 4}, one entry shorter than the trimmed input.
     */
    public static double[] derivative(double[] poly)
    {
        int n = degree(poly);
        double[] deriv = new double[n - 1];
        for (int i = 1; i < n; i++)
            deriv[i-1] = poly[i] * i;
        return deriv;
    }

    /**
     * Returns the quotient and stores the remainder in remainderHolder[0], whose incoming value is
     * never read. The dividend is copied first, so the caller's array is not changed. The divisor
     * is trimmed so its last entry is the leading coefficient used in each step.
     */
    public static double[] divideWithRemainder(double[] dividend, double[] divisor, double[][] remainderHolder) {
        double[] rem = trimmedCopy(dividend);
        double[] div = trim(divisor);

        // A divisor with more coefficients than the dividend gives an empty quotient and the whole
        // dividend as remainder.
        int quotientLength = rem.length - div.length + 1;
        if (quotientLength <= 0) {
            remainderHolder[0] = rem;
            return new double[] { };
        }

        double[] qout = new double[quotientLength];


        // Works from the highest quotient term down; e.g. {-1, 0, 1} divided by {-1, 1}: k = 1
        // sets q1 = 1 and leaves {-1, 1, 0}, k = 0 sets q0 = 1 and leaves {0, 0, 0}, so the
        // quotient is {1, 1} and the trimmed remainder is empty.
        for (int k = quotientLength - 1; k >= 0; k--) {
            qout[k] = rem[k + div.length - 1] / div[div.length - 1]; // highest coefficient of the remainder divided by highest coefficient of the divisor

            for (int i = 0; i < div.length; i++) {
                rem[k + i] -= div[i] * qout[k];
            }

            // Sets the cancelled top term to exactly zero so a rounding leftover cannot survive
            // into the final trim.
            rem[k + div.length - 1] = 0;
        }

        remainderHolder[0] = trim(rem);
        return qout;
    }

    /**
     * Entry 0 is the trimmed polynomial, entry 1 its derivative, and each later entry is the
     * negated remainder of dividing the two before it. Without trailing zeros, entry 0 is the
     * caller's array itself.
     */
    public static double[][] sturmSequence(double[] poly) {
        int n = degree(poly);
        if (n < poly.length) {
            poly = java.util.Arrays.copyOfRange(poly, 0, n);
        }

        // Each remainder is shorter than its divisor, so n slots are enough; Math.max keeps one
        // slot for a zero polynomial.
        double[][] seq = new double[Math.max(n, 1)][];

        seq[0] = poly;

        if (n > 1) {
            seq[1] = derivative(poly);
        }

        int i;
        // Stops once the newest entry is a constant or empty, or when the array is full.
        for (i = 1; i < seq.length - 1 && seq[i].length > 1; i++) {
            double[][] remHolder = new double[1][];
            remHolder[0] = seq[i + 1];
            divideWithRemainder(seq[i - 1], seq[i], remHolder);
            seq[i + 1] = remHolder[0];
            // Negating in place only touches the new remainder array produced inside
            // divideWithRemainder, never an earlier entry.
            for (int j = 0; j < seq[i + 1].length; j++) {
                seq[i + 1][j] = -seq[i + 1][j];
            }
        }

        // i now indexes the last examined entry, which is kept only if nonempty, so a zero final
        // remainder is dropped before the array is cut.
        if (i < seq.length) {
            if (seq[i].length > 0) {
                i++;
            }
        }

        if (i < seq.length) {
            seq = java.util.Arrays.copyOfRange(seq, 0, i);
        }

        return seq;
    }

    /**
     * Returns sign changes along the chain at a minus those at b. A product above -1e-5 is not a
     * change, and prev moves only on a change or while still 0; e.g. values 2, -3, 0, 4 give 2
     * changes.
     */
    public static int countSignChanges(double[][] sequence, double a, double b) {
        int signChanges = 0;
        int signChanges0 = 0;

        double prev = 0;

        for (double[] p
                : sequence) {
            double curr = evaluate(p, a);

            if (curr * prev < -1e-5) {
                prev = curr;
                signChanges++;
            }

            if (prev == 0) {
                prev = curr;
            }

        }

        // Reset so the first value at b sets the starting sign afresh.
        prev = 0;

        for (double[] p
                : sequence) {
            double curr = evaluate(p, b);

            if (curr * prev < -1e-5) {
                prev = curr;
                signChanges0++;
            }

            if (prev == 0) {
                prev = curr;
            }

        }

        return signChanges - signChanges0;
    }

    /**
     * Returns the roots found inside [a, b], sorted. Exact roots at a and b are divided out first;
     * then Newton iteration from the midpoint finds one root per round, which is deflated out
     * until the Sturm count reaches zero or Newton does not settle.
     */
    public static double[] findRealRoots(double[] poly, double a, double b) {
        double eps = 1e-8;
        double polyEps = 1e-3;

        ArrayList list = new ArrayList();

        double[] remPoly = null;


        // Divides out (x - a) once per multiplicity, adding a each time; degree() > 0 ends the
        // loop once the polynomial is empty.
        while (degree(poly) > 0 && evaluate(poly, a) == 0) {
            double[][] remHolder0 = new double[1][];
            remHolder0[0] = remPoly;
            poly = divideWithRemainder(poly, new double[]{-a, 1}, remHolder0);
            remPoly = remHolder0[0];

            list.addItem(a);
        }

        while (degree(poly) > 0 && evaluate(poly, b) == 0) {
            double[][] remHolder0 = new double[1][];
            remHolder0[0] = remPoly;
            poly = divideWithRemainder(poly, new double[]{-b, 1}, remHolder0);
            remPoly = remHolder0[0];

            list.addItem(b);
        }

        // The chain and count are built after the endpoint roots are removed, so rootCounter
        // covers only the roots still left.
        double[][] sturm = sturmSequence(poly);

        int rootCounter = countSignChanges(sturm, a, b);

        while (rootCounter > 0) {

            // sturm[1] is the derivative of the current poly, giving the p / p' Newton step.
            double[] derivative = sturm[1];

            double estimate = (a + b) / 2;
            // A huge starting step lets the first iteration pass the shrinking test.
            double delta = 1E300;
            double lastDelta;

            // Newton iteration until the step stops shrinking or becomes small enough
            do {
                lastDelta = delta;
                // If p' is zero here the step is infinite or NaN, every comparison in the loop
                // test fails, and the round ends.
                delta = -evaluate(poly, estimate) / evaluate(derivative, estimate);


                estimate += delta;

            }
            while (com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.abs(lastDelta) >= com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.abs(delta) && com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.abs(delta) >= eps);

            // Accepts the estimate only if the last step was below 1e-8 and |p(estimate)| is below
            // 1e-3; otherwise the search ends and returns what has been found.
            if (com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.abs(delta) < eps && com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.abs(evaluate(poly, estimate)) < polyEps) {
                // Keeps dividing out (x - estimate) while it still evaluates near zero, so a
                // repeated root is taken in one round; estimates outside [a, b] are removed but
                // not recorded.
                do {
                    double[][] remHolder01 = new double[1][];
                    remHolder01[0] = remPoly;
                    poly = divideWithRemainder(poly, new double[]{-estimate, 1}, remHolder01);
                    remPoly = remHolder01[0];

                    if (a <= estimate && estimate <= b) {
                        list.addItem(estimate);
                    }
                }
                while (degree(poly) > 1 && com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.abs(evaluate(poly, estimate)) < polyEps);

                // Rebuilt for the deflated polynomial so the next count covers only the roots
                // left.
                sturm = sturmSequence(poly);

                rootCounter = countSignChanges(sturm, a, b);
            } else {
                break;
            }

        }

        // Sorted while still boxed, then converted to the double[] result.
        list.sort();

        return (double[]) com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2.convertArray(list.toArray(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(Double.TYPE)));
    }
}
