/*
 * Reads a bitmap information header from the stream into a BitmapInfoHeader2, consuming 40 bytes
 * in this order: size, width, height, planes, bit count, compression, image size, two
 * pels-per-meter values, colors used and colors important. Bit count and compression are checked
 * against the BitCount and BitmapCompression enums before they are stored. An undefined value
 * throws ReaderException, and the stream is left just past the rejected field.
 */
package com.belvovio.parser.internal.wmf.records;

import com.belvovio.parser.internal.lib.imaging.core.ms.System.ValueRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.BitmapInfoHeader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.lib.imaging.core.internal.enums.BitCount;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.BitmapCompression;
import com.belvovio.parser.internal.lib.imaging.core.internal.io.StreamReader2;
import com.belvovio.parser.internal.lib.imaging.core.internal.exceptions.ReaderException;

public class BitmapInfoHeaderReader extends ExtensionHolder {
    public Item read(StreamReader2 dataStream) {
        BitmapInfoHeader2 record = new BitmapInfoHeader2();

        record.setSize(dataStream.readUInt32());
        record.setWidth(dataStream.readInt32());
        record.setHeight(dataStream.readInt32());
        record.setPlanes(dataStream.readUInt16());

        int bitCount = dataStream.readUInt16();

        // The check runs before the setter, so a rejected bit count is never stored, but its two
        // bytes have already been consumed.
        if (!ValueRecordBase.isDefined(ObjectCasts.typeOf(BitCount.class), bitCount))
            throw new ReaderException("Invalid BitCount value for BitmapInfoHeader") ;
        else
            record.setBitCount(bitCount &0xffff);

        // Compression is an unsigned 32-bit value held in a long, and the mask keeps it in the
        // range 0 to 0xFFFFFFFF.
        long compression = dataStream.readUInt32();
        if (!ValueRecordBase.isDefined(ObjectCasts.typeOf(BitmapCompression.class), compression))
            throw new ReaderException("Invalid Compression value for BitmapInfoHeader");
        else
            record.setCompression(compression & 0xffffffffL);

        // The remaining fields are stored unchecked. DibImageReader.imageSize uses ImageSize as
        // the pixel byte count for any compression other than 0, 3 or 11.
        record.setImageSize(dataStream.readUInt32());
        record.setXPelsPerMeter(dataStream.readInt32());
        record.setYPelsPerMeter(dataStream.readInt32());
        record.setColorUsed(dataStream.readUInt32());
        record.setColorImportant(dataStream.readUInt32());

        return record;
    }
}
