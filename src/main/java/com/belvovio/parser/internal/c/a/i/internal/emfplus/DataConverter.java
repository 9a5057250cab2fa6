/*
 * Converts parsed path records into graphics paths. Each point-type record is packed into one
 * byte, and the point list is built with mJ.a.a using a flag taken from bit 0x800 of b().
 */
package com.belvovio.parser.internal.c.a.i.internal.emfplus;

import com.belvovio.parser.internal.c.a.i.internal.ji.g;
import com.belvovio.parser.internal.graphics.path.B;
import com.belvovio.parser.internal.c.a.i.internal.mC.W;
import com.belvovio.parser.internal.c.a.i.internal.mC.Z;
import com.belvovio.parser.internal.c.a.i.internal.mC.aa;
import com.belvovio.parser.internal.c.a.i.internal.mC.d;

public class DataConverter
{
    public static B toPath(final W pathData) {
        final byte[] bytes = toBytes(pathData.e());
        final g points = pathData.c();
        // For example, b() of 0x0801 gives true and 0x0401 gives false.
        return new B(com.belvovio.parser.internal.c.a.i.internal.mJ.a.a(points, (pathData.b() & 0x800) > 0, false), bytes);
    }

    private static byte[] toBytes(final d[] items) {
        final byte[] bytes = new byte[items.length];
        int index = 0;
        // Any item that is not Z is cast to aa, so a third type would throw ClassCastException.
        // Only the low 8 bits are kept: 0x1A3 is stored as 0xA3.
        for (final d item : items) {
            if (item instanceof Z) {
                bytes[index] = (byte)(((Z)items[index]).a() & 0xFF);
            }
            else {
                bytes[index] = (byte)(((aa)items[index]).a() & 0xFF);
            }
            ++index;
        }
        return bytes;
    }
}
