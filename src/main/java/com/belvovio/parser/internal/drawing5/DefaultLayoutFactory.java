/*
 * Builds a new FormatTable on every call, holding empty adjust-value and rule arrays, null in the
 * other optional slots, and two fixed GeometryPathSegments entries whose command bytes and
 * coordinate pairs are given inline.
 */
package com.belvovio.parser.internal.drawing5;

class DefaultLayoutFactory {
    public static FormatTable create() {
        return new FormatTable(new AdjustValueEntry[] {}, new FormatRule[] {}, null, null,
                new GeometryPathSegments[] {
                        new GeometryPathSegments(new byte[] { (byte) 0x1, (byte) 0x2, (byte) 0x1, (byte) 0x2 },
                                new long[] { 5, 0, 5, 10, 0, 5, 10, 5 }, 10, 10, (byte) 0, true, false),
                        new GeometryPathSegments(new byte[] { (byte) 0x1, (byte) 0x2, (byte) 0x2, (byte) 0x2, (byte) 0x0 }, new long[]
                        { 0, 0, 0, 10, 10, 10, 10, 0 }, 10, 10, (byte) 0x1, false, true) }, null,
                null);
    }
}
