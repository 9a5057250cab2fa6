/*
 * Provides ceiling division of a long by an int, with a result of at least one.
 */
package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.ported.imaging.runtime.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.ported.imaging.runtime.ms.System.Random2;

public class MathHelper {
    private static final Object lock = new Object();
    private static final Dictionary<Object, String> pageCache = new Dictionary();
    private static Random2 streamCache = new Random2();

    public static long ceilDivide(long a, int b) {
        long result = 1L;
        // The result starts at 1 and is computed only when b is positive and a exceeds b, so a
        // equal to b, a at or below zero, or b at or below zero all give 1. For example, a=10, b=3
        // gives 3+1=4, and a=9, b=3 gives 3.
        if(b > 0 && a > (long)b) {
            result = a % (long)b != 0L?a / (long)b + 1L:a / (long)b;
        }

        return result;
    }
}
