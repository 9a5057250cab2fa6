/*
 * Reads a text format record. Version, flags, languages, alignment and layout values come in a
 * fixed order, followed by the tab-stop and range counts. The partly filled TextFormat then goes
 * to ArrayRecordReader, which reads the arrays those counts describe straight after them in the
 * stream.
 */
package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.c.a.s.internal.readers.BinaryArrayReader;
import com.belvovio.parser.internal.c.a.s.internal.enums.LanguageHelper;
import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.graphics3.CharRangeTabStops;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.graphics3.TextFormat;

public class ImageHeaderReader extends RecordReader {
    public RecordBase read(BinaryReader dataStream) {
        TextFormat result = new TextFormat();
        result.setVersion(BinaryArrayReader.readVersion(dataStream));
        result.setStringFormatFlags(dataStream.readUInt32() & 0x00000000ffffffffL);
        // Raw ints are mapped to languages by LanguageHelper; the digit language is converted the
        // same way.
        result.setLanguage(LanguageHelper.toLanguage(dataStream.readInt32()));
        result.setStringAlignment(dataStream.readInt32() & 0x00000000ffffffffL);
        result.setLineAlign(dataStream.readUInt32() & 0x00000000ffffffffL);
        result.setDigitSubstitution(dataStream.readUInt32() & 0x00000000ffffffffL);
        result.setDigitLanguage(LanguageHelper.toLanguage(dataStream.readInt32()));
        result.setFirstTabOffset(dataStream.readSingle());
        result.setHotkeyPrefix(dataStream.readInt32());
        result.setLeadingMargin(dataStream.readSingle());
        result.setTrailingMargin(dataStream.readSingle());
        result.setTracking(dataStream.readSingle());
        result.setTrimming(dataStream.readInt32());
        // Both counts must be set before the array read below, because ArrayRecordReader takes
        // them from this same object.
        result.setTabstopCount(dataStream.readInt32());
        result.setRangeCount(dataStream.readInt32());
        result.setStringFormatData((CharRangeTabStops)new ArrayRecordReader(result).read(dataStream));
        return result;
    }
}
