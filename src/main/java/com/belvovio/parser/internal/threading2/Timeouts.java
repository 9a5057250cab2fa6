/*
 * Sentinel -1 that means no timeout, used by ThreadingTimer for its due time and period.
 */
package com.belvovio.parser.internal.threading2;

public class Timeouts {
    public static int infinite = -1;
}
