/*
 * Reads a DeviceState body into records[0] in a fixed field order. The order is a brush rectangle,
 * pen style, width, join and cap, a pen color, fill modes, a transform, a text color, then origin,
 * extent and bitmap fields. A palette read by DibImageReader comes last. Every read advances the
 * shared stream, so moving any setter call shifts all later fields. The method always returns
 * true.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.RgbQuad;
import com.belvovio.parser.internal.metafile.records3.DeviceState;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public class LargeHeaderReader {
    public static boolean read(EmfRecord2[] records, com.belvovio.parser.internal.imaging.io.Stream stream) {
        // start of the record, before its 8-byte header
        long recordStart = (stream.getPosition() - 8);

        com.belvovio.parser.internal.imaging.io.BinaryReader reader = new com.belvovio.parser.internal.imaging.io.BinaryReader(stream);
        DeviceState record = new DeviceState(records[0]);
        record.setBrush((Rectangle2) new com.belvovio.parser.internal.wmf.records.ObjectFactory2().read(reader));
        record.setPenStyle(reader.readInt32());
        record.setPenWidth(reader.readInt32());
        record.setPenJoin(reader.readInt32());
        record.setPenCap(reader.readInt32());
        record.setPenColor((RgbQuad) new com.belvovio.parser.internal.wmf.records.PenFactory().read(reader));
        record.setFillMode(reader.readInt32());
        record.setPolyFillMode(reader.readInt32());
        record.setTransform((com.belvovio.parser.internal.c.a.s.internal.emf.Matrix2) new com.belvovio.parser.internal.imagereaders.PaletteEntryReader().read(reader));
        record.setTextColor((RgbQuad) new com.belvovio.parser.internal.wmf.records.PenFactory().read(reader));
        // OriginX is kept as an unsigned 32-bit value here; only its low 16 bits are used further
        // down.
        record.setOriginX((reader.readUInt32()) & 0xffffffffL);
        record.setOriginY(reader.readUInt32());
        record.setExtentX(reader.readUInt32());
        record.setExtentY(reader.readUInt32());
        record.setBitmapHandle(reader.readUInt32());
        record.setRop(reader.readInt32());
        record.setBkMode(reader.readInt32());
        // DibImageReader gets the record start, the record size, OriginY, ExtentX, ExtentY and
        // BitmapHandle, plus only the low 16 bits of OriginX. An OriginX of 0x00012345 passes
        // 0x2345.
        record.setPalette(new com.belvovio.parser.internal.wmf.records.DibImageReader(recordStart, record.getSize(), record.getOriginY(), record.getExtentX(), record.getExtentY(), record.getBitmapHandle(), (int) (record.getOriginX() & 0xffffL)).read(reader));
        records[0] = record;
        return true;
    }

}
