/*
 * getHighByte returns bits 8-15, so 0x4008 gives 0x40, and hasExtendedFlag tests bit 16.
 */
package com.belvovio.parser.internal.mapi.internal.emfplus;

public class BitFields {

    public static int getHighByte(int value) {
        return (value & 0xFF00) >> 8;
    }

    public static boolean hasExtendedFlag(int flags) {
        return (flags & 65536/*1<<16*/) > 0;
    }
}
