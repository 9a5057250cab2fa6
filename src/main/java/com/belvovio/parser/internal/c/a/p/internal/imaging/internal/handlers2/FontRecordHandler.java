/*
 * Fills a FontRecord's LogFont from the stream, after the base class's read. The fixed part is
 * five signed 16-bit metrics and eight single-byte attributes. Next comes a Unicode face name that
 * uses whatever remains of the record, measured by the record length from WmfRecordUtils minus the
 * bytes read since the reader's mark. Any bytes still left after the name, if more than two, are
 * kept as the trailer. Writing emits the metrics, the eight attribute bytes, a 32-bit flags word
 * and the trailer if one is set.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfRecordUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfWriter;
import com.belvovio.parser.internal.c.a.p.internal.fonts.LogFont;
import com.belvovio.parser.internal.c.a.p.internal.wmfobjects.ByteValue;
import com.belvovio.parser.internal.c.a.p.internal.wmfobjects.FontRecord;
import com.belvovio.parser.internal.c.a.p.internal.wmfobjects.GraphicsObject;
import com.belvovio.parser.internal.c.a.p.internal.wmfobjects.IntList;

public class FontRecordHandler extends UnsupportedWriteHandler {

    public FontRecordHandler() {
    }

    @Override
    public void read(GraphicsObject objectToRead, WmfStreamReader streamReader, IntList list) {
        FontRecord fontec = TypeUtils.tryCast(objectToRead, FontRecord.class);

        if (fontec == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(),
                    " don't read object ",
                    ObjectUtils.getType(objectToRead).getName()));
        }

        super.read(objectToRead, streamReader, list);

        // This is the same object as fontec. Its LogFont is filled in place rather than replaced.
        LogFont logFontObject = ((FontRecord) objectToRead).getLogFont();

        // The five metrics are read as signed 16-bit values, in a fixed order that the write
        // method also keeps.
        logFontObject.setHeight(streamReader.readInt16());
        logFontObject.setWidth(streamReader.readInt16());
        logFontObject.setEscapement(streamReader.readInt16());
        logFontObject.setOrientation(streamReader.readInt16());
        logFontObject.setWeight(streamReader.readInt16());

        // Each attribute takes one byte. Pitch-and-family is wrapped in a ByteValue; the writer
        // unwraps it again.
        logFontObject.setItalic(streamReader.readByte());
        logFontObject.setUnderline(streamReader.readByte());
        logFontObject.setStrikeOut(streamReader.readByte());

        logFontObject.setCharSet(streamReader.readByte());

        logFontObject.setOutPrecision(streamReader.readByte());
        logFontObject.setClipPrecision(streamReader.readByte());

        logFontObject.setQuality(streamReader.readByte());
        logFontObject.setPitchAndFamily(new ByteValue(streamReader.readByte()));

        // Bytes left in the record after the fixed fields hold the face name
        long prevPosition = WmfRecordUtils.getRecordLength(list);
        // The remainder relies on the mark sitting where the measured record length starts.
        // Example: a record length of 50 with 18 bytes read since the mark passes 32 to
        // readUnicodeString.
        int chars = (int) (prevPosition - (streamReader.getPosition() - streamReader.getMark()));

        fontec.getLogFont().setFaceName(streamReader.readUnicodeString(chars));

        // The remainder is recomputed from the new position, so it reflects what readUnicodeString
        // actually consumed.
        chars = (int) (prevPosition - (streamReader.getPosition() - streamReader.getMark()));

        // A remainder of 2 bytes or fewer is left unread and is not stored as a trailer.
        if (chars > 2)
        {
            fontec.setTrailer(streamReader.readBytes(chars));
        }
    }

    @Override
    public void write(GraphicsObject wobj, WmfWriter wr) {
        FontRecord fontec = TypeUtils.tryCast(wobj, FontRecord.class);


        if (fontec == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(),
                    " don't write object ",
                    ObjectUtils.getType(wobj).getName()));
        }

        LogFont logFontObject = fontec.getLogFont();

        // Metrics are narrowed to short for writeWord; values outside the 16-bit range lose their
        // high bits.
        wr.writeWord((short) logFontObject.getHeight());
        wr.writeWord((short) logFontObject.getWidth());
        wr.writeWord((short) logFontObject.getEscapement());
        wr.writeWord((short) logFontObject.getOrientation());
        wr.writeWord((short) logFontObject.getWeight());

        // Eight attribute bytes follow the five words, beginning with clip precision and quality.
        wr.writeByte(logFontObject.getClipPrecision());
        wr.writeByte(logFontObject.getQuality());
        wr.writeByte(logFontObject.getItalic());
        wr.writeByte(logFontObject.getUnderline());
        wr.writeByte(logFontObject.getStrikeOut());
        wr.writeByte(logFontObject.getCharSet());
        wr.writeByte(logFontObject.getOutPrecision());
        wr.writeByte(logFontObject.getPitchAndFamily().getValue());

        // Flags are written as a doubleword after the attribute bytes.
        wr.writeDword(logFontObject.getFlags());

        // The trailer is written only when it is non-null, with no length prefix.
        if (fontec.getTrailer() != null) {
            wr.writeBytes(fontec.getTrailer());
        }
    }
}
