/*
 * Reads a font record whose total byte length is given at construction: five 16-bit values, eight
 * single bytes, then the face name. The face name byte count is capped by both the remaining
 * length and 32. The text is decoded only up to the first zero byte, and both the raw bytes and
 * the trimmed name are stored.
 */
package com.belvovio.parser.internal.wmf.records;

import com.belvovio.parser.internal.lib.imaging.core.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.FontRecord;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.lib.imaging.core.internal.io.StreamReader2;

public class FontRecordReader extends ExtensionHolder {

    /**
     * Declared record length in bytes, treated as unsigned 32-bit when sizing the face name.
     */
    private long length;

    public FontRecordReader(long length)
    {
        this.length = length;
    }

    public Item read(StreamReader2 dataStream) {
        // Start position, used to measure the 18 fixed bytes already read when sizing the face
        // name. Length 50 leaves 32 bytes, length 60 is capped at 32, and length 10 gives max(0,
        // -8) = 0.
        long baseStreamPosition = dataStream.getStream().getPosition();
        FontRecord record = new FontRecord();

        record.setOrientation(dataStream.readInt16());
        record.setWeight(dataStream.readInt16());
        record.setHeight(dataStream.readInt16());
        record.setWidth(dataStream.readInt16());
        record.setEscapement(dataStream.readInt16());

        record.setCharSet(dataStream.readByte());
        record.setOutPrecision(dataStream.readByte());
        record.setClipPrecision(dataStream.readByte());
        record.setQuality(dataStream.readByte());
        record.setPitchAndFamily(dataStream.readByte());
        record.setItalic(dataStream.readByte());
        record.setUnderline(dataStream.readByte());
        record.setStrikeOut(dataStream.readByte());
        // Face name takes the rest of the record, at most 32 bytes
        record.setFaceNameBytes(dataStream.readBytes((int) Math.max(0L, MathHelper.min((this.length & 0xffffffffL) - (dataStream.getStream().getPosition() - baseStreamPosition), 32L))));

        // Face name ends at the first zero byte
        int len = 0;
        // Without a zero byte, the whole array of up to 32 bytes becomes the name, and an empty
        // array gives an empty name.
        while (len < record.getFaceNameBytes().length && (record.getFaceNameBytes()[len]& 0xff) != 0)
            len++;

        // Only the first len bytes are decoded, using AsciiEncoding.getDefault().
        record.setFaceName(AsciiEncoding.getDefault().getString(record.getFaceNameBytes(), 0, len));

        return record;
    }
}
