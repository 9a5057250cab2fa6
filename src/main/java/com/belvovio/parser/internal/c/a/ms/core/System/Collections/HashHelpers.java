package com.belvovio.parser.internal.c.a.ms.core.System.Collections;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentException;

/**
 * The prime sizes of hash tables, as System.Collections.HashHelpers chooses them.
 */
public final class HashHelpers {

    private static final int HASH_PRIME = 101;

    private HashHelpers() {
    }

    public static boolean isPrime(int candidate) {
        // Odd candidates are tried against odd divisors up to their square root. Of the even
        // numbers only 2 is prime.
        if ((candidate & 1) != 0) {
            int limit = (int) Math.sqrt(candidate);
            for (int divisor = 3; divisor <= limit; divisor += 2) {
                if (candidate % divisor == 0) {
                    return false;
                }
            }
            return true;
        }
        return candidate == 2;
    }

    /**
     * The smallest prime of at least min that, less one, is not a multiple of 101.
     */
    public static int getPrime(int min) {
        if (min < 0) {
            throw new ArgumentException("Hashtable's capacity overflowed and went negative. Check load factor, capacity and the current size of the table.");
        }
        for (int i = min | 1; i < Integer.MAX_VALUE; i += 2) {
            // For example, getPrime(602) skips 607, as 606 is 6 × 101, and returns 613.
            if (isPrime(i) && (i - 1) % HASH_PRIME != 0) {
                return i;
            }
        }
        // Reached only when no odd number below Integer.MAX_VALUE qualifies.
        return min;
    }
}
