/*
 * Narrows an int to a short by keeping the low 16 bits, so 70000 becomes 4464.
 */
package com.belvovio.parser.internal.conversion;

public class ShortConverter {

    public static short toShort(int value) {
        return (short)value;
    }
}
