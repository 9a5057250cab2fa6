/*
 * Narrows an int to a short by keeping its low 16 bits, so 40000 becomes -25536.
 */
package com.belvovio.parser.internal.mapi.internal.conversion;

public class ShortConverter {

    public static short toShort(int value) {
        return (short) value;
    }
}
