/*
 * Turns an EMF+ path record into a GraphicsPath2 by pairing its converted points with one type
 * byte per entry. Flag bit 0x800 is passed on to the point conversion.
 */
package com.belvovio.parser.internal.core.api.engine.internal.emfplus;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.geometry.PointConverter;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.drawing.model.Attributes;
import com.belvovio.parser.internal.drawing.model.Entity2;
import com.belvovio.parser.internal.drawing.model.FormatRecord;
import com.belvovio.parser.internal.drawing.model.PackedNibbleRecord;

public class FontInfoFactory {

    public static GraphicsPath2 toPath(FormatRecord pathRecord) {
        byte[] bits = toBytes(pathRecord.getEntries());

        ArrayUtils arrayUtils = pathRecord.getStyleInfo();
        boolean isLastPointClosed = (pathRecord.getFlags() & 0x800) > 0;
        return new GraphicsPath2(PointConverter.toPointArray(arrayUtils, isLastPointClosed, false), bits);
    }

    private static byte[] toBytes(Entity2[] entries) {
        byte[] bytes = new byte[entries.length];

        int i = 0;
        // Entries that are not PackedNibbleRecord are cast to Attributes, so a third type throws
        // ClassCastException. Only the low eight bits are kept; for example, a packed value of
        // 0x1A3 becomes the byte 0xA3.
        for (Entity2 entry : entries) {
            if (entry instanceof PackedNibbleRecord) {
                bytes[i] = (byte) (((PackedNibbleRecord) entries[i]).getPacked() & 0xff);
            } else {
                bytes[i] = (byte) (((Attributes) entries[i]).getBits() & 0xff);
            }

            i++;
        }

        return bytes;
    }
}
